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
        // an outlink with no scheme names a page ("weather", "collect"...): the module of that sign
        if (!TextUtils.isEmpty(outlink) && Uri.parse(outlink).getScheme() == null) {
            Bundle bundle = extra == null ? new Bundle() : new Bundle(extra);
            bundle.putString("sign", outlink);
            startExtraModule(context, bundle);
            return;
        }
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
            // no screen named: the module's detail screen for an item (a link with arguments), else the module's own screen
            if (TextUtils.isEmpty(screen)) {
                ConfigureUtils.init(context);
                Map<String, String> module = ConfigureUtils.getModuleData(uri.getAuthority());
                String type = ConfigureUtils.getMultiValue(module, "module_type", "");
                screen = !uri.getQueryParameterNames().isEmpty() ? ConfigureUtils.getMultiValue(module, "go/detail", "")
                        : "web".equals(type) ? "Web" : type;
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

    /** Opens the module's comment screen for the item in bundle; toCreate opens it ready to write one. */
    public static void goToComment(Context context, String sign, boolean toCreate, Bundle bundle) {
        Bundle extra = new Bundle(bundle);
        extra.putBoolean("toCreate", toCreate);
        goTo(context, join(sign, "Comment", null), null, null, extra);
    }

    /** Sign-in (the account stand-in); once signed in, the user is kept in Variable and LOGIIN_CALLBACK runs. */
    public static void goLoginActivity(final Context context, String sign) {
        account.AccountSdk.INSTANCE.login(context, user -> {
            try {
                org.json.JSONObject u = new org.json.JSONObject(user);
                com.zenbefen.android.factory.variable.Variable.SETTING_USER_TOKEN = u.optString("token");
                com.zenbefen.android.factory.variable.Variable.SETTING_USER_ID = u.optString("id");
                com.zenbefen.android.factory.variable.Variable.SETTING_USER_NAME = u.optString("name");
                com.zenbefen.android.factory.variable.Variable.SETTING_USER_AVATAR = u.optString("avatar");
                com.zenbefen.android.factory.variable.Variable.SETTING_USER_MOBILE = u.optString("mobile");
            } catch (org.json.JSONException e) {
                AppLogger.INSTANCE.warn("Go2Util", "bad user " + user);
            }
            if (com.zenbefen.android.factory.variable.Variable.LOGIIN_CALLBACK != null) {
                com.zenbefen.android.factory.variable.Variable.LOGIIN_CALLBACK.loginCallBack(context);
            }
            return kotlin.Unit.INSTANCE;
        });
    }

    public static void goUserCenterActivity(Context context, String sign) {
        goTo(context, join(sign, "UserCenter", null), null, null, null);
    }

    /** Shares the bundle's content (the share stand-in), for the module sign. */
    public static void goShareActivity(Context context, String sign, Bundle bundle, Map<String, String> shareMap) {
        Map<String, Object> params = new java.util.HashMap<String, Object>();
        params.put("sign", sign);
        for (String key : bundle.keySet()) params.put(key, bundle.get(key));
        if (shareMap != null) params.putAll(shareMap);
        sharesdk.ShareSdk.INSTANCE.share(context instanceof Activity ? (Activity) context : null, params,
                ok -> kotlin.Unit.INSTANCE);
    }

    /** Opens a module outside the menu (bundle "sign"): web modules in the Web screen, others in their type's screen. */
    public static void startExtraModule(Context context, Bundle bundle) {
        String sign = bundle.getString("sign");
        Map<String, String> module = ConfigureUtils.getModuleData(sign);
        String outlink = ConfigureUtils.getMultiValue(module, "webview", "");
        if (!outlink.isEmpty()) bundle.putString("url", outlink);
        goTo(context, join(sign, outlink.isEmpty() ? ConfigureUtils.getMultiValue(module, "module_type", "") : "Web", null), null, null, bundle);
    }

    /** Opens the module's screen classStem with args and the extras. */
    public static void startDetailActivity(Context context, String sign, String classStem, Map<String, String> args, Bundle extras) {
        goTo(context, join(sign, classStem, args), "", "", extras);
    }
}
