/*
 * Answers mini-program JS calls. Most calls are forwarded as a named request with JSON text
 * parameters to the registered request bridge, and its AIDL reply goes back to the JS callback.
 * System and host info are built here as JSON text. The shortcut call reaches the bridge only when
 * the instance's context is an Activity. The uiThread flag on each JSMethod tells the runtime
 * which thread to call it on.
 */
package com.zenbefen.hoosdk.framework;

import android.content.Context;
import android.content.pm.PackageInfo;
import bridge.HooBridgeRegistry;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.zenbefen.android.lib_architecture.framework.HooAidlCallback;
import hoorequest.HooRequestBridge;
import io.dcloud.feature.uniapp.common.UniModule;

/**
 * The host's JS module for mini-programs. The base answers through the registered request bridge;
 * the host's subclass (HooSDK.mBaseModule) adds and overrides methods.
 */
public class HooExpandModule extends UniModule {

    /**
     * Shared path for the callback-style methods: the reply is passed on unchanged. With no bridge
     * registered, the callback gets null at once.
     */
    private static void request(String method, String params, JSCallback callback) {
        HooRequestBridge bridge = HooBridgeRegistry.INSTANCE.getBridge();
        // The Stub wrapper lets the bridge answer over AIDL; no relay is made when JS passed no
        // callback.
        HooAidlCallback relay = callback == null ? null : new HooAidlCallback.Stub() {
            @Override
            public void callback(String reply) {
                callback.invoke(reply);
            }
        };
        if (bridge == null) {
            if (callback != null) callback.invoke(null);
        } else {
            bridge.request(method, params, relay);
        }
    }

    @JSMethod(uiThread = false)
    public String getRequestHeader() {
        // A one-element array lets the anonymous callback store the reply, because a captured
        // local must be effectively final.
        String[] header = new String[1];
        HooRequestBridge bridge = HooBridgeRegistry.INSTANCE.getBridge();
        if (bridge != null) bridge.request("getRequestHeader", "{}", new HooAidlCallback.Stub() {
            @Override
            public void callback(String reply) {
                header[0] = reply;
            }
        });
        // Holds a reply only if the bridge called back before request returned. Otherwise, or with
        // no bridge, the result is null.
        return header[0];
    }

    @JSMethod(uiThread = false)
    public void getUserInfo(JSONObject data, JSCallback callback) {
        request("getUserInfo", data.toJSONString(), callback);
    }

    @JSMethod(uiThread = false)
    public void getMobile(JSCallback callback) {
        request("getMobile", "{}", callback);
    }

    @JSMethod(uiThread = false)
    public String getAppSystemInfo() {
        JSONObject info = new JSONObject();
        info.put("platform", "android");
        info.put("osVersion", android.os.Build.VERSION.RELEASE);
        info.put("model", android.os.Build.MODEL);
        return info.toJSONString();
    }

    @JSMethod(uiThread = true)
    public void navigateTo(JSONObject data, JSCallback callback) {
        request("navigateTo", data.toJSONString(), callback);
    }

    @JSMethod(uiThread = true)
    public void createShortCut(String params) {
        HooRequestBridge bridge = HooBridgeRegistry.INSTANCE.getBridge();
        if (bridge != null && mUniSDKInstance.getContext() instanceof android.app.Activity) {
            // String.valueOf turns a null params into the text "null".
            bridge.createShortcut((android.app.Activity) mUniSDKInstance.getContext(), String.valueOf(params));
        }
    }

    /** The host app's package, name and version, and the mini-program it runs. */
    @JSMethod(uiThread = false)
    public String getHostInfo(JSONObject params) {
        Context context = mUniSDKInstance.getContext();
        JSONObject info = new JSONObject();
        info.put("packageName", context.getPackageName());
        info.put("appName", String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager())));
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            info.put("versionName", pi.versionName);
            // A failure in this block leaves out whichever version fields were not yet put, while
            // the other fields are still returned.
            info.put("versionCode", pi.getLongVersionCode());
        } catch (Exception ignored) {
        }
        // The id from the last HooSDK.openHooApp call, or "" before any call.
        info.put("hooAppId", HooSDK.getInstance().getHooAppId());
        return info.toJSONString();
    }
}
