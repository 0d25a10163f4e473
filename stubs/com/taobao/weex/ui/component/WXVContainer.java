/* Stand-in for the Weex SDK (as bundled in DCloud uni-app), which no registry serves: only the members the app uses. */
package com.taobao.weex.ui.component;

import android.view.ViewGroup;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;

public class WXVContainer<T extends ViewGroup> extends WXComponent<T> {
    private final T mView;

    public WXVContainer(WXSDKInstance instance, T view, float width, float height) {
        super(instance, null, false, new BasicComponentData<T>("div", new java.util.HashMap<>()));
        mView = view;
        setLayoutSize(width, height);
        createView();
    }

    @Override
    protected T initComponentHostView(android.content.Context context) { return mView; }
}
