package d1;

import com.zenbefen.hoonet.framework.NetworkCallback;
import com.zenbefen.hoosdk.framework.HooSDK;
import com.zenbefen.hoosdk.model.HooAppInfoResult;
import e1.SpUtil;
import network.HttpMethod;
import network.RequestManager;
import network.RequestType;
import network.ResponseObserver;
import network.UrlBuilder;
import request.HttpRequest;
import request.ResponseSubscriber;
import utils.JsonUtil;
import java.util.HashMap;
import java.util.Map;

/**
 * Requests to the mini-program server named by the SDK's base URL, signed with the host's key and
 * secret: the app's package info, a version check against the installed version, and the full
 * app info for a download. An HTTP or parse failure reaches onFailure(null).
 */
public class AppInfoRequest {
    private static final AppInfoRequest INSTANCE = new AppInfoRequest();

    public static AppInfoRequest getInstance() {
        return INSTANCE;
    }

    public void getWgtInfo(String appId, NetworkCallback<HooAppInfoResult> callback) {
        send("app/info", params(appId), callback);
    }

    /** Asks whether a newer version than the installed one exists; cachedJson is the last app info received. */
    public void getAppInfoWithCache(String appId, boolean isDebug, String cachedJson, NetworkCallback<HooAppInfoResult> callback) {
        Map<String, Object> p = params(appId);
        p.put("debug", isDebug ? 1 : 0);
        p.put("version", SpUtil.getVersion(appId, ""));
        send("app/version", p, callback);
    }

    public void getDetailAppInfo(String appId, boolean isDebug, NetworkCallback<HooAppInfoResult> callback) {
        Map<String, Object> p = params(appId);
        p.put("debug", isDebug ? 1 : 0);
        send("app/detail", p, callback);
    }

    private Map<String, Object> params(String appId) {
        HooSDK sdk = HooSDK.getInstance();
        Map<String, Object> p = new HashMap<>();
        p.put("appid", appId);
        p.put("hoo_key", sdk.getHooKey());
        p.put("hoo_secret", sdk.getHooSecret());
        return p;
    }

    private void send(String path, Map<String, Object> params, NetworkCallback<HooAppInfoResult> callback) {
        String url = UrlBuilder.INSTANCE.build(HooSDK.getInstance().getHooBaseUrl(), path);
        RequestManager.INSTANCE.execute(new HttpRequest(url, params, HttpMethod.POST),
                new ResponseSubscriber<>(String.class, new ResponseObserver<String>() {
                    @Override
                    public void onNext(String body) {
                        HooAppInfoResult result;
                        try {
                            result = callback.getMapper() != null ? callback.getMapper().map(body)
                                    : JsonUtil.INSTANCE.fromJson(body, HooAppInfoResult.class);
                        } catch (RuntimeException e) {
                            callback.onFailure(null);
                            return;
                        }
                        if (result != null) result.json = body;
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onFailure(null);
                    }
                }), RequestType.Network);
    }
}
