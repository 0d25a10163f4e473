package com.zenbefen.android.hoowebsdk.webview.framework.external;

import android.content.Context;
import android.view.View;
import android.webkit.ValueCallback;

/** The web SDK's web view, as bridge handlers see it. */
public interface IWebView {
    /** The arguments the host gave the page (JSON text), or null. */
    String getCustomArguments();

    Context getContext();

    boolean post(Runnable action);

    /** Shows a native view over the page at the given place (px, page coordinates). */
    void addViewToSameLayer(View view, RenderParams params);

    void evaluateJavascript(String script, ValueCallback<String> resultCallback);
}
