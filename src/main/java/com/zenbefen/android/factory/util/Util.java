/*
 * Static helpers for the factory screens: network state from ConnectivityManager, view setters
 * that skip a null view, dp and width-based size conversion, package version lookups, device-info
 * JSON built on one shared map, intents for mail and SMS, stopping AudioService, and thin
 * delegations to FactoryDb and ValidateHelper. Methods that take no Context reach the app through
 * BaseApplication.Companion.getApplication(), so that application must be set up before they are
 * called.
 */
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

    /**
     * Checks the network through the application context, so it needs no Context argument.
     */
    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) BaseApplication.Companion.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // When the service is missing or there is no active network, info stays null and the
        // result is false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Both null and "" count as empty.
     */
    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * A null view is ignored rather than throwing.
     */
    public static void setText(android.widget.TextView view, String text) {
        if (view != null) view.setText(text);
    }

    public static String enCodeUtf8(String text) throws java.io.UnsupportedEncodingException {
        // Form-encodes the text, so "a b&c" becomes "a+b%26c".
        return java.net.URLEncoder.encode(text, "UTF-8");
    }

    /** The app's string resId. */
    public static String getString(int resId) {
        return BaseApplication.Companion.getApplication().getString(resId);
    }

    /** dp to px at the screen density. */
    public static int toDip(float dp) {
        // Adding 0.5 before the int cast rounds a positive result to the nearest pixel: 3 dp at
        // density 1.5 gives 4.5 + 0.5, which is 5. DESITY is 1 until it is set, so any earlier
        // call returns the dp value itself.
        return (int) (dp * Variable.DESITY + 0.5f);
    }

    public static int dip2px(float dp) {
        // Gives the same result as toDip.
        return toDip(dp);
    }

    /** A size given for a 320 px wide design, scaled to the screen's width. */
    public static int parseSize320(int size) {
        // Multiplies before dividing, so integer truncation happens only once: a size of 100 on a
        // 1080 px screen gives 108000 / 320, which is 337.
        return size * BaseApplication.Companion.getApplication().getResources().getDisplayMetrics().widthPixels / 320;
    }

    public static void setVisibility(View view, int visibility) {
        if (view != null) view.setVisibility(visibility);
    }

    /** The address of the image scaled to width x height by the image server. */
    public static String getImageUrlByWidthHeight(String url, int width, int height) {
        // A null or empty url is returned unchanged, so null stays null.
        if (isEmpty(url)) return url;
        // Any existing query is kept and w and h are added after it, so "/img/a.jpg" at 200 x 100
        // becomes "/img/a.jpg?w=200&h=100".
        return Uri.parse(url).buildUpon().appendQueryParameter("w", String.valueOf(width))
                .appendQueryParameter("h", String.valueOf(height)).build().toString();
    }

    /** The cached row of type cls saved under key, or null. */
    public static Object find(FactoryDb db, Class<? extends DBCacheBean> cls, String key) {
        // Passes the arguments straight to the database and returns its row as a plain Object,
        // which the caller casts to cls.
        return db.find(cls, key);
    }

    public static void save(FactoryDb db, Class<? extends DBCacheBean> cls, String data, String key) {
        // The parameters arrive as data then key, but FactoryDb.save takes key then data, so
        // callers must keep this method's order.
        db.save(cls, key, data);
    }

    /** Stops the background audio player. */
    public static void stopService(Context context) {
        // Context.stopService only returns false when the service is not running, so calling this
        // twice is harmless.
        context.stopService(new Intent(context, AudioService.class));
    }

    /** Whether the active network is Wi-Fi. */
    public static boolean isWifiActive(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A connected mobile network gives false; only a connected network of type Wi-Fi gives
        // true.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static String getVersionName(Context context) {
        try {
            // Flag 0 asks for no extra package details. The name is looked up for this app's own
            // package, and a failed lookup gives "".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The device as JSON text for web pages, with where it is. */
    public static String getDeviceInfo(Context context, String latitude, String longitude) {
        // deviceInfo builds a new map on each call, so the keys added here never reach other
        // callers.
        java.util.Map<String, String> map = deviceInfo(context);
        map.put("latitude", latitude);
        map.put("longitude", longitude);
        return JsonUtil.map2json(map);
    }

    /** The device as JSON text for web pages, with why its place is unknown. */
    public static String getDeviceInfo(Context context, String locationError) {
        java.util.Map<String, String> map = deviceInfo(context);
        // The error case carries an errorCode key in place of the two coordinates.
        map.put("errorCode", locationError);
        return JsonUtil.map2json(map);
    }

    /**
     * These are the keys both getDeviceInfo variants share. types holds the device model and
     * device_token holds the ANDROID_ID setting. appversion is "" when the version lookup fails.
     */
    private static java.util.Map<String, String> deviceInfo(Context context) {
        java.util.Map<String, String> map = new java.util.HashMap<String, String>();
        map.put("system", "Android");
        map.put("systemVersion", android.os.Build.VERSION.RELEASE);
        map.put("types", android.os.Build.MODEL);
        map.put("program_name", context.getPackageName());
        map.put("appversion", getVersionName(context));
        map.put("device_token", android.provider.Settings.Secure.getString(context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID));
        return map;
    }

    public static void sendEmail(Context context, String to, String subject, String body) {
        // A mailto: URI with ACTION_SENDTO offers the intent only to mail apps. A null subject or
        // body is simply left out.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + to));
        if (subject != null) intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        if (body != null) intent.putExtra(Intent.EXTRA_TEXT, body);
        context.startActivity(intent);
    }

    public static void sendMsg(Context context, String tel, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + tel));
        // The body goes in the "sms_body" extra that SMS apps read; a null body is left out.
        if (body != null) intent.putExtra("sms_body", body);
        context.startActivity(intent);
    }

    /** A usable server reply, as ValidateHelper judges it (an error object's text is shown). */
    public static boolean isValidData(Context context, String response) {
        return ValidateHelper.isValidData(context, response);
    }

    public static int getVersionCode(Context context) {
        try {
            // Returns 0 when the package lookup fails.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** 1 in a debuggable build, else 0. */
    public static int getDebug() {
        // Masks the application flags with FLAG_DEBUGGABLE and turns any set bit into 1.
        return (BaseApplication.Companion.getApplication().getApplicationInfo().flags
                & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0 ? 1 : 0;
    }

    /** Whether a service of the class named is running in this app. */
    @SuppressWarnings("deprecation")
    public static boolean isServiceRunning(String className) {
        android.app.ActivityManager am = (android.app.ActivityManager) BaseApplication.Companion.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for as many entries as the system returns. A match needs the
        // exact fully qualified class name, such as AudioService.class.getName().
        for (android.app.ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            if (info.service.getClassName().equals(className)) return true;
        }
        return false;
    }

    /** A handler on context's main thread. */
    public static android.os.Handler getHandler(Context context) {
        // Each call creates a new Handler, and work posted to it runs on the context's main
        // looper.
        return new android.os.Handler(context.getMainLooper());
    }
}
