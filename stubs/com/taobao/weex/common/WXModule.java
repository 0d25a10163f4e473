/* Stand-in for the Weex SDK (as bundled in DCloud uni-app), which no registry serves: only the members the app uses. */
package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;

public class WXModule {
    public WXSDKInstance mWXSDKInstance;

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
