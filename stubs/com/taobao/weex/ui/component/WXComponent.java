/* Stand-in for the Weex SDK (as bundled in DCloud uni-app), which no registry serves: only the members the app uses. */
package com.taobao.weex.ui.component;

import android.content.Context;
import android.view.View;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;

/** A native view of a page: the runtime creates the host view, then sets the props. */
public abstract class WXComponent<T extends View> {
    private final WXSDKInstance mInstance;
    private final WXVContainer mParent;
    private T mHost;
    private float mLayoutWidth, mLayoutHeight;

    public WXComponent(WXSDKInstance instance, WXVContainer parent, boolean isLazy, BasicComponentData data) {
        mInstance = instance;
        mParent = parent;
    }

    protected abstract T initComponentHostView(Context context);

    public T createView() {
        if (mHost == null) mHost = initComponentHostView(mInstance.getContext());
        return mHost;
    }

    public T getHostView() { return mHost; }

    public WXSDKInstance getInstance() { return mInstance; }

    public Context getContext() { return mInstance.getContext(); }

    public WXVContainer getParent() { return mParent; }

    public void setLayoutSize(float width, float height) { mLayoutWidth = width; mLayoutHeight = height; }

    public float getLayoutWidth() { return mLayoutWidth; }

    public float getLayoutHeight() { return mLayoutHeight; }

    public void onActivityPause() {}

    public void onActivityResume() {}

    public void onActivityDestroy() {}
}
