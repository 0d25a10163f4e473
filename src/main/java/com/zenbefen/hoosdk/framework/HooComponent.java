/*
 * Lets host views join the mini-program runtime as Weex components over a view of type T. The
 * constructor passes its arguments unchanged to WXComponent.
 */
package com.zenbefen.hoosdk.framework;

import android.view.View;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

/** Base of the host's native mini-program components (registered with HooSDK.registerComponent). */
public abstract class HooComponent<T extends View> extends WXComponent<T> {
    public HooComponent(WXSDKInstance instance, WXVContainer parent, boolean isLazy, BasicComponentData basicComponentData) {
        super(instance, parent, isLazy, basicComponentData);
    }
}
