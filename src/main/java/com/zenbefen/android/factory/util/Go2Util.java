package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;

import logging.AppLogger;
import sharesdk.ShareSdk;

/**
 * The factory navigator. A link names a module (its sign), a screen and string arguments; the
 * screen "X" is the activity com.zenbefen.android.factory.XActivity, started with the Bundle
 * extra "extra" holding "sign", the arguments and any extra bundle.
 */
public class Go2Util {
    private static final String SCHEME = "factory";
    private static final String SCREEN_PACKAGE = "com.zenbefen.android.factory.";

    public static String join(String sign, String screen, Map<String, String> args) {
        Uri.Builder builder = new Uri.Builder().scheme(SCHEME).authority(sign == null ? "" : sign).appendPath(screen);
        if (args != null) {
            for (Map.Entry<String, String> e : args.entrySet()) {
                builder.appendQueryParameter(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        return builder.build().toString();
    }

    /**
     * Opens outlink when it is set; otherwise the screen of link, or the screen named by goConfig
     * (a module's configured replacement for it).
     */
    public static void goTo(Context context, String link, String outlink, String goConfig, Bundle extra) {
        Intent intent;
        if (!TextUtils.isEmpty(outlink)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(outlink));
        } else {
            Uri uri = Uri.parse(link);
            Bundle bundle = new Bundle();
            bundle.putString("sign", uri.getAuthority());
            for (String name : uri.getQueryParameterNames()) bundle.putString(name, uri.getQueryParameter(name));
            if (extra != null) bundle.putAll(extra);
            String screen = TextUtils.isEmpty(goConfig) ? uri.getLastPathSegment() : goConfig;
            // no screen named: the module's detail screen
            if (TextUtils.isEmpty(screen)) {
                ConfigureUtils.init(context);
                screen = ConfigureUtils.getMultiValue(ConfigureUtils.getModuleData(uri.getAuthority()), "go/detail", "");
            }
            intent = new Intent().setClassName(context, SCREEN_PACKAGE + screen + "Activity").putExtra("extra", bundle);
        }
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppLogger.INSTANCE.warn("Go2Util", "no screen for " + intent);
        }
    }

    /** Shares the item (the bundle's title, content, content_url, pic_url and the share map) through the share panel. */
    public static void goShareActivity(Context context, String sign, Bundle bundle, Map<String, String> shareMap) {
        Map<String, Object> params = new HashMap<String, Object>();
        for (String key : bundle.keySet()) params.put(key, bundle.get(key));
        if (shareMap != null) params.putAll(shareMap);
        ShareSdk.INSTANCE.share(context instanceof Activity ? (Activity) context : null, params, ok -> Unit.INSTANCE);
    }

    /** Opens the module's comment screen for the item in bundle; toCreate opens it ready to write one. */
    public static void goToComment(Context context, String sign, boolean toCreate, Bundle bundle) {
        Bundle extra = new Bundle(bundle);
        extra.putBoolean("toCreate", toCreate);
        goTo(context, join(sign, "Comment", null), null, null, extra);
    }
}
