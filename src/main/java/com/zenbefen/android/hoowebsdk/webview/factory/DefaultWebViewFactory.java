package com.zenbefen.android.hoowebsdk.webview.factory;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.webkit.WebSettings;

import com.zenbefen.android.hoobase.util.StringUtils;
import com.zenbefen.android.hoowebsdk.webview.DefaultWebView;
import com.zenbefen.android.hoowebsdk.webview.framework.external.IWebView;
import com.zenbefen.android.hoowebsdk.webview.framework.external.IWebViewFactory;

import config.AppInfo;

public class DefaultWebViewFactory implements IWebViewFactory {

    /**
     * Appends the app marker only when userAgentTag lacks "m2oSmartCity_"; otherwise userAgentTag is
     * trusted to carry it and the app info built here is dropped. With old UA "X" and userAgentTag
     * null the result is
     * "X m2oSmartCity_<companyId> NIMBUS_<appId>_<versionName>_<versionCode> ", ending in a space.
     */
    public static String buildUserAgent(String userAgentTag, String oldUserAgent) {
        String tagNewUa = "m2oSmartCity_" + AppInfo.companyId + " NIMBUS_" + AppInfo.appId + "_" + AppInfo.appVersionName + "_" + AppInfo.appVersionCode;
        // The contains check is the only guard against the marker appearing twice in the final UA.
        if (StringUtils.isEmpty(userAgentTag) || !userAgentTag.contains("m2oSmartCity_")) {
            //传入的UA为空或者没有标记m2oSmartCity_xxxx时，在原有的UA后拼上新标记和传入的UA
            return oldUserAgent + " " + tagNewUa + " " + (userAgentTag == null ? "" : userAgentTag);
        }
        //传入的UA包含标记时，在原有UA的最后拼上传入的UA
        return oldUserAgent + " " + userAgentTag;
    }

    /**
     * Overridable; it never touches the user agent, so a subclass can change settings without
     * losing the UA built in createIWebView.
     */
    @Override
    public void configuringWebSettings(WebSettings settings) {
        //媒体文件播放是否需要用户操作，false表示不需要用户操作
        settings.setMediaPlaybackRequiresUserGesture(false);
        //是否支持HTML的viewport标签或使用宽视口
        settings.setUseWideViewPort(true);
        //是否支持多窗口。如果设置为true，主程序要实现{@link WebChromeClient#onCreateWindow(WebView, boolean, boolean, Message)}
        settings.setSupportMultipleWindows(true);
        //是否将内容宽度调整到适合WebView控件的大小
        settings.setLoadWithOverviewMode(true);
        //设置WebView是否支持缩放
        settings.setBuiltInZoomControls(true);
        //是否使用内置缩放机制时显示屏幕缩放控件
        settings.setDisplayZoomControls(false);
        //是否开启dom存储API
        settings.setDomStorageEnabled(true);
        //不使用缓存，只从网络加载
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //是否允许JavaScript打开新窗口。
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        //是否允许执行JavaScript
        settings.setJavaScriptEnabled(true);
        //是否启用数据库存储API
        settings.setDatabaseEnabled(true);
        //是否启用地理位置定位
        settings.setGeolocationEnabled(true);
        //设置WebView是否自动加载图片
        settings.setLoadsImagesAutomatically(true);
        //设置WebView是否从网络上加载资源
        settings.setBlockNetworkLoads(false);
        //设置WebView是否从网络上下载图片
        settings.setBlockNetworkImage(false);
        //是否允许文件URL中的JavaScript访问任意来源的内容
        settings.setAllowUniversalAccessFromFileURLs(false);
        //是否允许WebView从文件系统加载数据。
        settings.setAllowFileAccess(true);
        //是否允许文件URL中的JavaScript访问其他文件URL的内容
        settings.setAllowFileAccessFromFileURLs(false);
        //不提示保存密码
        settings.setSavePassword(false);
        //以兼容模式允许HTTPS页面加载HTTP资源
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        //设置WebView文本缩放百分比
        settings.setTextZoom(100);
    }

    @Override
    public IWebView createIWebView(Context context, String userAgentTag) {
        // MutableContextWrapper lets the view's base context be replaced later with setBaseContext
        // without recreating the WebView.
        final MutableContextWrapper contextWrapper = new MutableContextWrapper(context);
        final DefaultWebView webView = new DefaultWebView(contextWrapper);
        // The UA read here is the WebView default, so the result extends it rather than replacing
        // it.
        final WebSettings settings = webView.getSettings();
        //设置UA，拼上应用信息和传入的UA
        settings.setUserAgentString(buildUserAgent(userAgentTag, settings.getUserAgentString()));
        //配置其他设置
        configuringWebSettings(settings);

        return webView;
    }
}
