/* Stand-in for the Weex SDK (as bundled in DCloud uni-app), which no registry serves: only the members the app uses. */
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
