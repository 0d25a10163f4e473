package e1;

import com.zenbefen.android.lib_base.base.BaseApplication;
import com.zenbefen.hoosdk.framework.HooSDK;
import com.zenbefen.hoosdk.model.HooAppInfoResult;
import java.io.File;

/** Where mini-program packages are kept: basePath + appPath(appId). */
public class PathUtil {
    /** Keeps the app info just received for the current app. */
    public static void saveWgtInfo(HooAppInfoResult result) {
        SpUtil.saveCachedAppInfo(HooSDK.getInstance().getHooAppId(), result.json);
    }

    public static String getBasePath() {
        File dir = new File(BaseApplication.application.getFilesDir(), "hooapp");
        dir.mkdirs();
        return dir.getPath() + File.separator;
    }

    public static String getAppPath(String appId) {
        return appId + ".wgt";
    }
}
