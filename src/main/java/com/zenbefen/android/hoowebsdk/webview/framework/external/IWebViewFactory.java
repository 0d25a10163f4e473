package com.zenbefen.android.hoowebsdk.webview.framework.external;

import android.content.Context;
import android.webkit.WebSettings;

/** Makes the web SDK's web views; [userAgentTag] is the host's user-agent tag. */
public interface IWebViewFactory {
    void configuringWebSettings(WebSettings settings);

    IWebView createIWebView(Context context, String userAgentTag);
}
