/*
 * Shows icons for URLs from one file per URL under the cache folder's hoo_icons directory.
 * loadIcon shows a cached file directly; otherwise Downloader fetches the icon, the converter
 * streams the body into that file, onNext shows it, and errors are only logged. getLocalFile and
 * loadIcon both name files through fileFor, so a later call finds an earlier download.
 */
package e1;

import android.graphics.BitmapFactory;
import android.widget.ImageView;
import com.zenbefen.android.lib_base.base.BaseApplication;
import download.DownloadChannel;
import download.DownloadObserver;
import download.Downloader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import okhttp3.ResponseBody;
import task.DownloadTask;
import task.RequestConfig;

/** Mini-program icons: fetched once into the cache folder, then shown from there. */
public class ImageUtil {
    /** The cache file of the icon at url, or null when there is none yet. */
    public static File getLocalFile(String url) {
        if (url == null || url.isEmpty()) return null;
        File f = fileFor(url);
        return f.exists() ? f : null;
    }

    public static void showIcon(ImageView view, File file) {
        // A null file leaves the view as it is; an unreadable file decodes to null, which clears
        // the image.
        if (file != null) view.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
    }

    public static void loadIcon(ImageView view, String url) {
        if (url == null || url.isEmpty()) return;
        File cached = getLocalFile(url);
        if (cached != null) {
            showIcon(view, cached);
            return;
        }
        File target = fileFor(url);
        Downloader.INSTANCE.execute(new RequestConfig(url, true, null, null), new DownloadTask<>(File.class, body -> {
            // The copy happens inside the converter because the response closes once convert
            // returns; an IOException is rethrown unchecked so that Downloader reports it through
            // onError.
            try (InputStream in = ((ResponseBody) body).byteStream(); FileOutputStream out = new FileOutputStream(target)) {
                in.transferTo(out);
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
            return target;
        }, new DownloadObserver<File>() {
            public void onSubscribe() {}
            public void onNext(File f) { showIcon(view, f); }
            public void onError(Throwable e) { LogUtil.log("ImageUtil", "icon " + url + ": " + e); }
            public void onComplete() {}
        }, target.getParent(), target.getName()), DownloadChannel.Network);
    }

    private static File fileFor(String url) {
        File dir = new File(BaseApplication.application.getCacheDir(), "hoo_icons");
        dir.mkdirs();
        // The name is the url's hashCode in hex, e.g. a hash of 255 gives "ff.png"; mkdirs creates
        // the folder on first use.
        return new File(dir, Integer.toHexString(url.hashCode()) + ".png");
    }
}
