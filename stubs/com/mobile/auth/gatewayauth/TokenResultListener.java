// Stand-in for the carrier phone-number sign-in SDK's TokenResultListener: a token request's answer,
// a JSON ret with code and msg (and token on 600000).
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {

    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
