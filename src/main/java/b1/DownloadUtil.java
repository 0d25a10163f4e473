/*
 * Streams the response body into a ".part" file beside the target and renames it to the target
 * path once the copy has finished. The observer then logs and, when release is set, hands the
 * file's path to the SDK to release.
 */
package b1;

import com.zenbefen.hoosdk.framework.HooSDK;
import download.DownloadChannel;
import download.DownloadObserver;
import download.Downloader;
import e1.LogUtil;
import e1.PathUtil;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import okhttp3.ResponseBody;
import task.DownloadTask;
import task.RequestConfig;

/** Downloads a mini-program package to basePath + appPath(appId), then (if asked) releases and starts it. */
public class DownloadUtil {
    public static void download(String url, String appId, String basePath, boolean release) {
        // Plain concatenation adds no separator, so basePath or the app path must carry it.
        File target = new File(basePath + PathUtil.getAppPath(appId));
        File part = new File(target.getPath() + ".part");
        Downloader.INSTANCE.execute(new RequestConfig(url, true, null, null), new DownloadTask<>(File.class, body -> {
            try (InputStream in = ((ResponseBody) body).byteStream(); FileOutputStream out = new FileOutputStream(part)) {
                in.transferTo(out);
            } catch (IOException e) {
                // Wrapped unchecked because the lambda cannot throw the checked IOException.
                throw new UncheckedIOException(e);
            }
            // A failed rename throws instead of returning, so no path is returned for a file still
            // named .part.
            if (!part.renameTo(target)) throw new UncheckedIOException(new IOException("cannot move " + part));
            return target;
        }, new DownloadObserver<File>() {
            public void onSubscribe() {}
            public void onNext(File f) {
                LogUtil.log("DownloadUtil", "downloaded " + appId + " to " + f);
                if (release) HooSDK.getInstance().releaseHooAppWithPath(f.getPath());
            }
            // Errors are only logged here.
            public void onError(Throwable e) { LogUtil.log("DownloadUtil", "download " + url + " failed: " + e); }
            public void onComplete() {}
        }, basePath, target.getName()), DownloadChannel.Network);
    }
}
