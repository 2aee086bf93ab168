// Stand-in for the carrier phone-number sign-in SDK's CustomInterface: a click on a registered view.
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface CustomInterface {

    void onClick(Context context);
}
