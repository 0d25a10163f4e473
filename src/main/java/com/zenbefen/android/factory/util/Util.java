package com.zenbefen.android.factory.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.zenbefen.android.factory.bean.DBCacheBean;
import com.zenbefen.android.factory.db.FactoryDb;
import com.zenbefen.android.factory.service.AudioService;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.lib_base.base.BaseApplication;

/** Small helpers of the factory screens. */
public class Util {

    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) BaseApplication.Companion.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    /** dp to px at the screen density. */
    public static int toDip(float dp) {
        return (int) (dp * Variable.DESITY + 0.5f);
    }

    public static int dip2px(float dp) {
        return toDip(dp);
    }

    public static void setVisibility(View view, int visibility) {
        if (view != null) view.setVisibility(visibility);
    }

    /** The address of the image scaled to width x height by the image server. */
    public static String getImageUrlByWidthHeight(String url, int width, int height) {
        if (isEmpty(url)) return url;
        return Uri.parse(url).buildUpon().appendQueryParameter("w", String.valueOf(width))
                .appendQueryParameter("h", String.valueOf(height)).build().toString();
    }

    /** The cached row of type cls saved under key, or null. */
    public static Object find(FactoryDb db, Class<? extends DBCacheBean> cls, String key) {
        return db.find(cls, key);
    }

    public static void save(FactoryDb db, Class<? extends DBCacheBean> cls, String data, String key) {
        db.save(cls, key, data);
    }

    /** Stops the background audio player. */
    public static void stopService(Context context) {
        context.stopService(new Intent(context, AudioService.class));
    }

    /** Whether the active network is Wi-Fi. */
    public static boolean isWifiActive(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
