// Stand-in for the uni-app (Weex) host's WXSDKInstance: the page instance and its Context.
package com.taobao.weex;

import android.content.Context;

public class WXSDKInstance {

    private final Context context;

    public WXSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
