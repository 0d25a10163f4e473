/* Stand-in for the DCloud uni-app mini-program SDK, which no registry serves: only the members the app uses. */
package io.dcloud.feature.uniapp.common;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXModule;

/** uni-app module base: the runtime sets both instance fields before calling a JS method. */
public class UniModule extends WXModule {
    public WXSDKInstance mUniSDKInstance;
}
