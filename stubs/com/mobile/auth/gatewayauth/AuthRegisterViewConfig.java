// Stand-in for the carrier phone-number sign-in SDK's AuthRegisterViewConfig: a view added to the
// login page, with an optional click handler.
package com.mobile.auth.gatewayauth;

import android.view.View;

public class AuthRegisterViewConfig {

    View view;
    CustomInterface customInterface;

    public static class Builder {
        private final AuthRegisterViewConfig config = new AuthRegisterViewConfig();

        public Builder setView(View view) {
            config.view = view;
            return this;
        }

        /** The page has one body; the root id is not used. */
        public Builder setRootViewId(int rootViewId) {
            return this;
        }

        public Builder setCustomInterface(CustomInterface customInterface) {
            config.customInterface = customInterface;
            return this;
        }

        public AuthRegisterViewConfig build() {
            return config;
        }
    }
}
