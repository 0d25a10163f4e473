/* Stand-in for the Weex SDK (as bundled in DCloud uni-app), which no registry serves: only the members the app uses. */
package com.taobao.weex;

import android.content.Context;

public class WXSDKInstance {
    private final Context mContext;

    public WXSDKInstance(Context context) { mContext = context; }

    public Context getContext() { return mContext; }
}
