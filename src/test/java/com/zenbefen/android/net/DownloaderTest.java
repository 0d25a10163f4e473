/*
 * A Robolectric test of Downloader.execute with a DownloadTask whose converter writes the response
 * body to a file named from its content type, run against LocalApiServer with a served path and
 * with a path that answers 404. Observer callbacks are collected in one list and Await.until polls
 * it while the main looper runs. It ends by checking that saveContent writes a string into a file
 * in the files folder.
 */
package com.zenbefen.android.net;

import com.zenbefen.android.app.weinan.start.AppHost;
import download.DownloadChannel;
import download.DownloadObserver;
import download.Downloader;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import localserver.LocalApiServer;
import okhttp3.ResponseBody;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import task.DownloadTask;
import task.RequestConfig;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {

    @Test
    public void downloadsIntoFolder_andSavesContent() throws Exception {
        // boot returns the host itself, so host.app is usable straight away.
        AppHost host = new AppHost().boot();
        File dir = new File(host.app.getFilesDir(), "ad");
        List<Object> events = new ArrayList<>();
        // Records each callback in order: the marker strings, the file passed to onNext, or the
        // error.
        DownloadObserver<File> observer = new DownloadObserver<>() {
            @Override public void onSubscribe() { events.add("subscribe"); }
            @Override public void onNext(File f) { events.add(f); }
            @Override public void onError(Throwable e) { events.add(e); }
            @Override public void onComplete() { events.add("complete"); }
        };
        try (LocalApiServer server = LocalApiServer.start()) {
            // The content type's subtype names the extension, so image/png gives HomeAd.png; the
            // IOException is wrapped because the lambda cannot throw a checked exception.
            DownloadTask<File> task = new DownloadTask<>(File.class, result -> {
                ResponseBody body = (ResponseBody) result;
                File f = new File(dir, "HomeAd." + body.contentType().subtype());
                dir.mkdirs();
                try (FileOutputStream out = new FileOutputStream(f)) {
                    body.byteStream().transferTo(out);
                } catch (java.io.IOException e) {
                    throw new java.io.UncheckedIOException(e);
                }
                return f;
            }, observer, dir.getPath(), "HomeAd");
            Downloader.INSTANCE.execute(new RequestConfig(server.getBase() + "/files/ad.png", true, null, null), task, DownloadChannel.Network);
            // Waits for subscribe, the file and complete.
            Await.until(() -> events.size() >= 3);
            File f = new File(dir, "HomeAd.png");
            assertEquals(List.of("subscribe", f, "complete"), events);
            // The saved file opens with 0x89, the first byte of the PNG signature, so the body was
            // written as served.
            assertEquals(0x89, Files.readAllBytes(f.toPath())[0] & 0xff);

            events.clear();
            // The same task is reused for a path the server does not have.
            Downloader.INSTANCE.execute(new RequestConfig(server.getBase() + "/nothing", true, null, null), task, DownloadChannel.Network);
            Await.until(() -> events.size() >= 2);
            // After subscribe, the second event is the error, whose text contains the HTTP 404
            // status.
            assertTrue(events.get(1).toString().contains("HTTP 404"));
        }

        // The third and fourth RequestConfig arguments are expected to become the file name and
        // its content.
        Downloader.INSTANCE.saveContent(new RequestConfig("", false, "notification_version_code", "12"));
        assertEquals("12", Files.readString(new File(host.app.getFilesDir(), "notification_version_code").toPath()));
    }
}
