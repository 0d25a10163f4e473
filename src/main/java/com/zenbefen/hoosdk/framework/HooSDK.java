package com.zenbefen.hoosdk.framework;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import androidx.lifecycle.MutableLiveData;
import e1.LogUtil;
import io.dcloud.feature.sdk.DCUniMPSDK;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's mini-program SDK over the uni-app runtime: it keeps the key, secret and server of the
 * host, registers the host's JS module and components with the runtime, opens a mini-program
 * through its welcome screen, and releases and starts a downloaded package.
 */
public class HooSDK {
    /** The JS module name under which the expand module answers mini-programs. */
    public static final String EXPAND_MODULE_NAME = "HooExpandModule";

    public interface InitCallback {
        void onResult(boolean result);
    }

    private static final HooSDK INSTANCE = new HooSDK();

    public Class<? extends HooExpandModule> mBaseModule = HooExpandModule.class;
    private final Map<String, Class<? extends HooComponent>> mComponents = new LinkedHashMap<>();
    private final MutableLiveData<Boolean> mFinishLiveData = new MutableLiveData<>();
    private String mHooKey = "";
    private String mHooSecret = "";
    private HooSdkInitConfig mConfig;
    private Application mApp;
    private String mHooAppId = "";
    private boolean mDebugHooApp;

    public static HooSDK getInstance() {
        return INSTANCE;
    }

    public void registerComponent(String name, Class<? extends HooComponent> cls) {
        mComponents.put(name, cls);
    }

    public void initialize(Application app, String hooKey, String hooSecret, HooSdkInitConfig config, InitCallback callback) {
        mHooKey = hooKey;
        mHooSecret = hooSecret;
        mConfig = config;
        mApp = app;
        DCUniMPSDK runtime = DCUniMPSDK.getInstance();
        runtime.initialize(app);
        runtime.registerModule(EXPAND_MODULE_NAME, mBaseModule);
        for (Map.Entry<String, Class<? extends HooComponent>> e : config.getCustomHooComponents().entrySet()) {
            runtime.registerComponent(e.getKey(), e.getValue());
        }
        for (Map.Entry<String, Class<? extends HooComponent>> e : mComponents.entrySet()) {
            runtime.registerComponent(e.getKey(), e.getValue());
        }
        for (Map.Entry<String, Class<? extends com.zenbefen.hoosdk.framework.module.HooModule>> e : config.getCustomHooModules().entrySet()) {
            runtime.registerModule(e.getKey(), e.getValue());
        }
        callback.onResult(runtime.isInitialize());
    }

    public boolean isInitialized() {
        return mConfig != null;
    }

    /** Opens the mini-program appId: its welcome screen fetches, downloads or releases it. */
    public void openHooApp(Context context, String appId, boolean debug) {
        mHooAppId = appId;
        mDebugHooApp = debug;
        Intent intent = new Intent(context, HooAppWelcomeActivity.class);
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Releases the package at path to the runtime and starts it; the welcome screen closes on the finish value. */
    public void releaseHooAppWithPath(String path) {
        String appId = mHooAppId;
        DCUniMPSDK runtime = DCUniMPSDK.getInstance();
        runtime.releaseWgtToRunPath(appId, path, (code, message) -> {
            LogUtil.log("HooSDK", "release " + appId + ": " + code + " " + message);
            if (code == 1) {
                try {
                    runtime.openUniMP(mApp, appId);
                } catch (Exception e) {
                    LogUtil.log("HooSDK", "open " + appId + " failed: " + e.getMessage());
                    return;
                }
                mFinishLiveData.postValue(true);
            }
        });
    }

    public MutableLiveData<Boolean> getFinishLiveData() {
        return mFinishLiveData;
    }

    public String getHooAppId() {
        return mHooAppId;
    }

    public boolean isDebugHooApp() {
        return mDebugHooApp;
    }

    public String getHooKey() {
        return mHooKey;
    }

    public String getHooSecret() {
        return mHooSecret;
    }

    public String getHooBaseUrl() {
        return mConfig == null ? "" : mConfig.getHooBaseUrl();
    }
}
