// Stand-in for the carrier phone-number sign-in SDK's AbstractPnsViewDelegate: binds the views of a
// layout registered on the login page once it is inflated.
package com.mobile.auth.gatewayauth.ui;

import android.view.View;

public abstract class AbstractPnsViewDelegate {

    private View rootView;

    public abstract void onViewCreated(View view);

    /** Called by the login page with the inflated layout, before onViewCreated. */
    public void setRootView(View view) {
        rootView = view;
    }

    public View findViewById(int id) {
        return rootView.findViewById(id);
    }
}
