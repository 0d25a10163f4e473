package com.zenbefen.android.util;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

/** Other apps for web pages: install from a link, open (or its market page), installed or not. */
public class HandlerWebAppUtil {
    /** The package named by an app link (…/com.example.app.apk or …?package=com.example.app), or "". */
    public static String getApkName(String url) {
        if (TextUtils.isEmpty(url)) return "";
        Uri uri = Uri.parse(url);
        String pkg = uri.getQueryParameter("package");
        if (TextUtils.isEmpty(pkg)) {
            String last = uri.getLastPathSegment();
            pkg = last != null && last.endsWith(".apk") ? last.substring(0, last.length() - 4) : "";
        }
        return pkg;
    }

    /** Downloads the package into dir through the system's downloads; its notification opens the installer. */
    public static void downloadAndInstall(Context context, String url, String dir) {
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        dm.enqueue(new DownloadManager.Request(Uri.parse(url))
                .setMimeType("application/vnd.android.package-archive")
                .setDestinationUri(Uri.fromFile(new File(dir, getApkName(url) + ".apk")))
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED));
    }

    /** Opens the app (at mainActivity when named); when it is not installed, its market page. */
    public static void openApp(Context context, String packageName, String mainActivity) {
        Intent intent = TextUtils.isEmpty(mainActivity)
                ? context.getPackageManager().getLaunchIntentForPackage(packageName)
                : new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName(packageName, mainActivity));
        if (intent == null || !getAppState(packageName, context)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            CustomToast.showToast(context, "打开失败");
        }
    }

    public static boolean getAppState(String packageName, Context context) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
