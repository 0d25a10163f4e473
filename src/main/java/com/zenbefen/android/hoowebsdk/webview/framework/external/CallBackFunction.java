package com.zenbefen.android.hoowebsdk.webview.framework.external;

/** The answer to one bridge message: what is passed here reaches the page's callback. */
public interface CallBackFunction {
    void onCallBack(String data);
}
