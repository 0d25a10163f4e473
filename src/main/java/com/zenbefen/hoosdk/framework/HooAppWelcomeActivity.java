/*
 * Runs the loading screen for a hosted app. It first shows the icon and name cached from an
 * earlier launch. It then asks the server for the app's info. On code 200 with a result, it shows
 * the fresh icon and name. Next, getDetailAppInfo runs if no version is cached or debug mode is
 * on, and checkHooAppVersion runs otherwise. Both either cache the metadata and download the
 * package, or launch the stored copy; every failure ends in showError. A shared finish LiveData on
 * the HooSDK singleton closes the screen 1000 ms after it turns true.
 */
package com.zenbefen.hoosdk.framework;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import b1.DownloadUtil;

import com.zenbefen.hoonet.framework.NetworkCallback;
import com.zenbefen.hoosdk.R;
import com.zenbefen.hoosdk.model.HooAppConfigInfo;
import com.zenbefen.hoosdk.model.HooAppInfoResult;
import com.zenbefen.hoosdk.view.LoadingView;

import d1.AppInfoRequest;

import e1.ImageUtil;
import e1.ImmersiveUtil;
import e1.LogUtil;
import e1.PathUtil;
import e1.SpUtil;
import e1.ViewUtil;

import u0.Mapper;

public class HooAppWelcomeActivity extends AppCompatActivity {
    private static final String TAG = "HooAppWelcomeActivity";
    private ImageView mIcon;
    private TextView mName;
    private TextView mErrorHint;
    private LoadingView mLoadingView;
    /**
     * Set when the object is constructed, before onCreate, so showError can always use it to load
     * drawables.
     */
    private Context mContext = this;
    private TextView mTvUniDeviceToken;

    public static final long FINISH_DELAY = 500L;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.log(TAG, "onCreate");
        setContentView(R.layout.activity_hoo_app_welcone);

        // The LiveData belongs to the HooSDK singleton, so whatever sets it to true closes this
        // screen; observing with this activity as owner drops the observer when the activity is
        // destroyed.
        MutableLiveData<Boolean> finishLiveData = HooSDK.getInstance().getFinishLiveData();
        finishLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean onFinish) {
                // The null check is needed because the value is reset to null after handling, and
                // unboxing a null Boolean would throw.
                if (onFinish != null && onFinish) {
                    LogUtil.log(TAG, "onChanged");
                    // LiveData delivers only once the activity is started, after initView has
                    // bound mName, so posting the delayed finish through that view is safe here.
                    mName.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The value is reset to null afterwards because LiveData replays its
                            // last value to new observers; a later welcome screen would otherwise
                            // close itself at once.
                            finish();

                            //发送完消息，把消息置为Null
                            finishLiveData.setValue(null);
                        }
                    }, 1000);
                }
            }
        });

        // Must run before showCacheBasicInfo and the network callbacks, which all write to the
        // view fields bound here.
        initView();
        ImmersiveUtil.applyImmersive(this);
        //适配刘海屏
        ImmersiveUtil.applyDisplayCutout(this);

        //显示缓存的基本信息
        showCacheBasicInfo();

        //获取wgt相关信息
        getWgtInfoPackage();
    }

    private void initView() {
        mIcon = findViewById(R.id.iv_uni_icon);
        mName = findViewById(R.id.tv_uni_name);
        mLoadingView = findViewById(R.id.tv_uni_loading);
        mErrorHint = findViewById(R.id.tv_uni_error_hint);
        mTvUniDeviceToken = findViewById(R.id.tv_uni_devicetoken);
    }

    /**
     * Takes the icon as the server returned it and hands it to loadIcon, unlike the cached path,
     * which resolves a local file first.
     */
    private void showBasicInfo(String icon, String name) {
        LogUtil.log(TAG, "showBasicInfo");
        mName.setText(name);
        ImageUtil.loadIcon(mIcon, icon);
    }

    //显示基本信息: 缓存的
    private void showCacheBasicInfo() {
        LogUtil.log(TAG, "showBasicInfo");
        HooSDK hooSDK = HooSDK.getInstance();
        // Icon and name are keyed by app id and written by the download branches below; on a first
        // launch both default to empty strings.
        String icon = SpUtil.getIcon(hooSDK.getHooAppId(), "");
        String name = SpUtil.getName(hooSDK.getHooAppId(), "");
        mName.setText(name);
        ImageUtil.showIcon(mIcon, ImageUtil.getLocalFile(icon));
    }

    /**
     * With isShowErr false, only the hint icon goes back to the loading plane and the device token
     * view is hidden; visibility of the loading view and hint is left as it is.
     */
    private void showError(String errMsg, boolean isShowErr) {
        LogUtil.log(TAG, "showError --- ");
        if (!isShowErr) {
            //不显示错误：恢复加载图标
            ViewUtil.setIconDrawable(mContext, mErrorHint, R.drawable.icon_uni_loading_plane);
            mTvUniDeviceToken.setVisibility(View.GONE);
        } else {
            //显示错误提示
            if (TextUtils.isEmpty(errMsg) || TextUtils.equals("null", errMsg)) {
                errMsg = "数据异常，请稍后重试";
            }
            // The authorization-failure text from the server gets the permission-denied icon and
            // is swapped for a hint to contact the administrator.
            if (errMsg.equals("授权失败")) {
                ViewUtil.setIconDrawable(mContext, mErrorHint, R.drawable.icon_uni_permission_denied);
                errMsg = "请联系管理员获取体验权限";
            } else {
                ViewUtil.setIconDrawable(mContext, mErrorHint, R.drawable.icon_uni_error_hint);
            }
            mErrorHint.setText(errMsg);
            // Swaps the loading animation for the error hint and shows the device token view
            // beside it.
            mLoadingView.setVisibility(View.GONE);
            mErrorHint.setVisibility(View.VISIBLE);
            mTvUniDeviceToken.setVisibility(View.VISIBLE);
        }
    }

    //1.获取wgt相关信息
    public void getWgtInfoPackage() {
        LogUtil.log(TAG, "getWgtInfoPackage");

        HooSDK hooSDK = HooSDK.getInstance();
        String hooAppId = hooSDK.getHooAppId();
        AppInfoRequest.getInstance().getWgtInfo(hooAppId, new NetworkCallback<HooAppInfoResult>() {
            @Override
            public void onSuccess(HooAppInfoResult hooAppInfoResult) {
                if (hooAppInfoResult != null) {
                    // The result is saved before its code is checked, so error responses are
                    // stored too.
                    PathUtil.saveWgtInfo(hooAppInfoResult);
                    int code = hooAppInfoResult.getCode();
                    if (code != 200) {
                        //提示错误信息
                        showError(hooAppInfoResult.getMessage(), true);
                    } else {
                        //显示图标和应用名
                        HooAppConfigInfo appConfigResult = hooAppInfoResult.getHooResult();
                        if (appConfigResult != null) {
                            showBasicInfo(hooAppInfoResult.getHooResult().getIcon(), hooAppInfoResult.getHooResult().getName());

                            String uniVersion = SpUtil.getVersion(HooSDK.getInstance().getHooAppId(), "");
                            // An empty cached version means no package has been recorded yet, so a
                            // full fetch is needed; debug mode always forces one, even when a
                            // version is cached.
                            if (TextUtils.isEmpty(uniVersion) || HooSDK.getInstance().isDebugHooApp()) {
                                //缓存的版本号为空,或者处于调试模式，需要完整下载APP
                                getDetailAppInfo();
                            } else {
                                checkHooAppVersion();
                            }
                        } else {
                            showError(hooAppInfoResult.getMessage(), true);
                        }
                    }
                } else {
                    showError("数据解析异常", true);
                }
            }

            @Override
            public void onFailure(HooAppInfoResult hooAppInfoResult) {
                LogUtil.log(TAG, "getWgtInfoPackage - onFailure");
                String message = "当前网络不稳定";
                // A server message, when present, replaces the default unstable-network text.
                if (hooAppInfoResult != null) {
                    message = hooAppInfoResult.getMessage();
                }
                showError(message, true);
            }

            @Override
            public Mapper<String, HooAppInfoResult> getMapper() {
                return null;
            }
        });
    }

    private void checkHooAppVersion() {
        LogUtil.log(TAG, "checkHooAppVersion");
        HooSDK hooSDK = HooSDK.getInstance();

        AppInfoRequest appInfoRequest = AppInfoRequest.getInstance();
        String hooAppId = hooSDK.getHooAppId();
        // The cached app JSON is sent with the request; an empty string goes when nothing is
        // cached.
        String appJson = SpUtil.getCachedAppInfo(HooSDK.getInstance().getHooAppId(), "");
        appInfoRequest.getAppInfoWithCache(hooAppId, false, appJson, new NetworkCallback<HooAppInfoResult>() {
            @Override
            public void onSuccess(HooAppInfoResult result) {
                LogUtil.log(TAG, "checkHooAppVersion ---- onSuccess");
                // Both a non-200 code and a missing result lead to the error hint with the
                // server's message.
                if (result.getCode() != 200 || result.getHooResult() == null) {
                    //提示错误信息
                    showError(result.getMessage(), true);
                } else {
                    //有新版本则缓存信息并下载，否则直接启动本地的小程序
                    HooAppConfigInfo versionInfo = result.getHooResult();

                    // Only the nested new-version info is used when an update exists; the outer
                    // result fields are ignored in that branch.
                    boolean newVersion = versionInfo.isNewVersion();
                    if (newVersion) {
                        HooAppConfigInfo newVersionInfo = versionInfo.getNewVersionInfo();
                        String appKey = hooSDK.getHooAppId();

                        //保存版本号
                        SpUtil.saveVersion(appKey, newVersionInfo.getVersion());

                        //缓存图标信息，下次启动时，利用该缓存信息显示缓存
                        SpUtil.saveIcon(appKey, newVersionInfo.getIcon());
                        //缓存应用名称，下次启动时，利用该缓存信息显示缓存
                        SpUtil.saveName(appKey, newVersionInfo.getName());

                        DownloadUtil.download(newVersionInfo.getUrl(), hooSDK.getHooAppId(), PathUtil.getBasePath(), true);
                    } else {
                        // With no update, the local package is launched from the base path joined
                        // with the app's relative path.
                        HooSDK.getInstance().releaseHooAppWithPath(PathUtil.getBasePath() + PathUtil.getAppPath(HooSDK.getInstance().getHooAppId()));
                    }
                }
            }

            @Override
            public void onFailure(HooAppInfoResult result) {
                LogUtil.log(TAG, "checkHooAppVersion ---- onFailure");
                //提示错误信息
                showError(result == null ? "当前网络不稳定" : result.getMessage(), true);
            }

            @Override
            public Mapper<String, HooAppInfoResult> getMapper() {
                return null;
            }
        });
    }

    /**
     * Unlike checkHooAppVersion, this always downloads, using the top-level result's version,
     * icon, name and URL rather than a nested new-version entry.
     */
    private void getDetailAppInfo() {
        HooSDK hooSDK = HooSDK.getInstance();
        boolean isDebug = hooSDK.isDebugHooApp();
        AppInfoRequest.getInstance().getDetailAppInfo(HooSDK.getInstance().getHooAppId(), isDebug, new NetworkCallback<HooAppInfoResult>() {
            @Override
            public void onSuccess(HooAppInfoResult result) {
                LogUtil.log(TAG, "getDetailAppInfo ---- onSuccess");
                if (result.getCode() != 200 || result.getHooResult() == null) {
                    //提示错误信息
                    showError(result.getMessage(), true);
                } else {
                    //缓存应用信息并下载
                    HooAppConfigInfo appConfigInfo = result.getHooResult();

                    String appKey = HooSDK.getInstance().getHooAppId();
                    //保存版本号
                    SpUtil.saveVersion(appKey, appConfigInfo.getVersion());

                    //缓存图标信息，下次启动时，利用该缓存信息显示缓存
                    SpUtil.saveIcon(appKey, appConfigInfo.getIcon());
                    //缓存应用名称，下次启动时，利用该缓存信息显示缓存
                    SpUtil.saveName(appKey, appConfigInfo.getName());

                    // The package is downloaded into the shared base path under the app id, the
                    // same place the version-check branch launches from.
                    DownloadUtil.download(appConfigInfo.getUrl(), appKey, PathUtil.getBasePath(), true);
                }
            }

            @Override
            public void onFailure(HooAppInfoResult result) {
                LogUtil.log(TAG, "getDetailAppInfo - onFailure");
                //提示错误信息
                showError(result == null ? "当前网络不稳定" : result.getMessage(), true);
            }

            @Override
            public Mapper<String, HooAppInfoResult> getMapper() {
                return null;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the loading animation so it does not keep running after the screen is gone.
        mLoadingView.stopAnimation();
    }
}
