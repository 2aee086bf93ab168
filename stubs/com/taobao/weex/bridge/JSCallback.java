// Stand-in for the uni-app (Weex) host's JSCallback: a script callback; invoke answers once,
// invokeAndKeepAlive leaves it open for more answers.
package com.taobao.weex.bridge;

public interface JSCallback {

    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
