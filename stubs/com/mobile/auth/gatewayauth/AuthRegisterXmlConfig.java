// Stand-in for the carrier phone-number sign-in SDK's AuthRegisterXmlConfig: a layout inflated into
// the login page, and the delegate that binds it.
package com.mobile.auth.gatewayauth;

import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;

public class AuthRegisterXmlConfig {

    int layoutId;
    AbstractPnsViewDelegate delegate;

    public static class Builder {
        private final AuthRegisterXmlConfig config = new AuthRegisterXmlConfig();

        public Builder setLayout(int layoutId, AbstractPnsViewDelegate delegate) {
            config.layoutId = layoutId;
            config.delegate = delegate;
            return this;
        }

        public AuthRegisterXmlConfig build() {
            return config;
        }
    }
}
