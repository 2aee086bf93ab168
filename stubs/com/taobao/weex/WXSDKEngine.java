// Stand-in for the uni-app (Weex) host's WXSDKEngine: only the module base class the plug-in extends.
package com.taobao.weex;

import com.taobao.weex.common.WXModule;

public class WXSDKEngine {

    /** A module the host destroys with its page. */
    public abstract static class DestroyableModule extends WXModule {
        public abstract void destroy();
    }
}
