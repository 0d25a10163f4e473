/*
 * Shows a two-button upgrade dialog; only confirming sends url to whichever app handles a VIEW
 * intent.
 */
package com.zenbefen.android.factory.main.menu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** The upgrade offer: "升级" opens the new version's link. */
public class UpInfoUtil {
    public static void showUpgradeDialog(final Context context, final String url) {
        // The cancel button has no handler, so it only closes the dialog, and url is parsed only
        // when the user confirms.
        new AlertDialog.Builder(context).setTitle("发现新版本").setMessage("是否升级到最新版本？")
                .setPositiveButton("升级", (d, w) -> context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))))
                .setNegativeButton("取消", null).show();
    }
}
