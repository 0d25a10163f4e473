package com.zenbefen.android.factory.util;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * The factory configuration, read once from the asset {@value #CONFIG_ASSET}: the app maps
 * (template, config, api) and each module's map and api map, keyed by the module's sign. Nested
 * objects are flattened to slash paths ("attrs/menuHeight", "colorScheme/main").
 * API addresses are relative to the host named by the setting {@value #API_HOST_PROPERTY}
 * (a system property), or else by the api map's "host".
 */
public class ConfigureUtils {
    public static final String CONFIG_ASSET = "factory/configure.json";
    public static final String API_HOST_PROPERTY = "factory.api.host";

    public static Map<String, String> template_map = new HashMap<String, String>();
    public static Map<String, String> config_map = new HashMap<String, String>();
    public static Map<String, String> api_map = new HashMap<String, String>();
    public static Map<String, String> baseset_map = new HashMap<String, String>();
    public static final Map<String, Map<String, String>> module_datas = new HashMap<String, Map<String, String>>();
    private static final Map<String, Map<String, String>> api_datas = new HashMap<String, Map<String, String>>();
    /** The menu's modules in the server's order, and every module shown by sign (menus fill both). */
    public static java.util.List<Map<String, String>> module_list = new java.util.ArrayList<Map<String, String>>();
    public static final Map<String, Map<String, String>> app_datas = new HashMap<String, Map<String, String>>();
    private static final Set<String> more_modules = new HashSet<String>();
    private static boolean loaded;

    public static synchronized void init(Context context) {
        if (loaded) return;
        try (InputStream in = context.getAssets().open(CONFIG_ASSET)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            JSONObject root = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
            template_map = flatten(root.optJSONObject("template"));
            config_map = flatten(root.optJSONObject("config"));
            api_map = flatten(root.optJSONObject("api"));
            baseset_map = flatten(root.optJSONObject("baseset"));
            JSONObject modules = root.optJSONObject("modules");
            if (modules != null) {
                for (Iterator<String> it = modules.keys(); it.hasNext(); ) {
                    String sign = it.next();
                    JSONObject module = modules.getJSONObject(sign);
                    module_datas.put(sign, flatten(module));
                    api_datas.put(sign, flatten(module.optJSONObject("api")));
                }
            }
            JSONArray more = root.optJSONArray("more_modules");
            for (int i = 0; more != null && i < more.length(); i++) more_modules.add(more.getString(i));
            loaded = true;
        } catch (Exception e) {
            throw new IllegalStateException("factory configuration " + CONFIG_ASSET + " unreadable", e);
        }
    }

    private static Map<String, String> flatten(JSONObject object) {
        Map<String, String> map = new HashMap<String, String>();
        if (object != null) flatten("", object, map);
        return map;
    }

    private static void flatten(String prefix, JSONObject object, Map<String, String> map) {
        for (Iterator<String> it = object.keys(); it.hasNext(); ) {
            String key = it.next();
            Object value = object.opt(key);
            if (value instanceof JSONObject) flatten(prefix + key + "/", (JSONObject) value, map);
            else map.put(prefix + key, String.valueOf(value));
        }
    }

    /** The JSON object text as a map of slash paths; empty for null or no object. */
    public static Map<String, String> toMap(String json) {
        try {
            return json == null ? new HashMap<String, String>() : flatten(new JSONObject(json));
        } catch (org.json.JSONException e) {
            return new HashMap<String, String>();
        }
    }

    public static Map<String, String> getModuleData(String sign) {
        Map<String, String> map = module_datas.get(sign);
        return map == null ? new HashMap<String, String>() : map;
    }

    public static Map<String, String> getApiData(String sign) {
        Map<String, String> map = api_datas.get(sign);
        return map == null ? new HashMap<String, String>() : map;
    }

    /** A module opened from the "more" page, not from the bottom menu. */
    public static boolean isMoreModule(String sign) {
        return more_modules.contains(sign);
    }

    public static String getMultiValue(Map<String, String> map, String path, String def) {
        String value = map == null ? null : map.get(path);
        return TextUtils.isEmpty(value) ? def : value;
    }

    public static int getMultiNum(Map<String, String> map, String path, int def) {
        try {
            return (int) Float.parseFloat(getMultiValue(map, path, String.valueOf(def)));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The colour at path, else the default colour text; 0 (transparent) when neither parses. */
    public static int getMultiColor(Map<String, String> map, String path, String def) {
        for (String text : new String[]{getMultiValue(map, path, def), def}) {
            try {
                if (!TextUtils.isEmpty(text)) return Color.parseColor(text);
            } catch (IllegalArgumentException ignored) {
                // try the default
            }
        }
        return 0;
    }

    /** The api address under key: absolute as configured, or relative to the api host. */
    public static String getUrl(Map<String, String> map, String key) {
        String value = getMultiValue(map, key, "");
        if (value.isEmpty() || Uri.parse(value).getScheme() != null) return value;
        return System.getProperty(API_HOST_PROPERTY, getMultiValue(api_map, "host", "")) + value;
    }

    /** The api address under key, or def when the key is not configured. */
    public static String getUrl(Map<String, String> map, String key, String def) {
        String url = getUrl(map, key);
        return url.isEmpty() ? def : url;
    }

    /** The weather address (api "weather/weather_url") for the city (already URL-encoded). */
    public static String getWeatherUrl(String city) {
        String url = getUrl(api_map, "weather/weather_url");
        return url + (url.contains("?") ? "&" : "?") + "city=" + city;
    }

    /** The share platforms configured (config "attrs/sharePlat", comma separated); empty: no sharing. */
    public static List<String> readSharePlat() {
        List<String> plats = new ArrayList<String>();
        for (String plat : getMultiValue(config_map, "attrs/sharePlat", "").split(",")) {
            if (!plat.trim().isEmpty()) plats.add(plat.trim());
        }
        return plats;
    }

    /** Whether content can be added to favourites (config "attrs/isCanFaver" = "1"). */
    public static boolean isCanFaver() {
        return "1".equals(getMultiValue(config_map, "attrs/isCanFaver", "0"));
    }

    public static void loadingImg(String url, ImageView imageView, DisplayImageOptions options) {
        com.zenbefen.android.factory.util.ui.ImageLoaderUtil.loadingImg(imageView.getContext(), url, imageView, options.getImageResOnLoading());
    }

    /** Loads url into imageView with no fade-in; no address keeps what the view shows. */
    public static void loadingImgWithOutAnim(String url, ImageView imageView, DisplayImageOptions options) {
        if (TextUtils.isEmpty(url)) return;
        Glide.with(imageView.getContext()).load(url).dontAnimate().placeholder(options.getImageResOnLoading()).into(imageView);
    }

    public static void loadingImg(String url, ImageView imageView) {
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }

    /** A module of type "about" shows the app's about-us text. */
    public static boolean isAboutUs(String moduleType) {
        return "about".equals(moduleType);
    }

    /** The address of the about-us text (api "about/about_url"). */
    public static String getAboutUsUrl() {
        return getUrl(api_map, "about/about_url");
    }

    public static String getSingleValue(Map<String, String> map, String key, String def) {
        return getMultiValue(map, key, def);
    }

    /** The colour of text, or 0 (transparent) when it is no colour. */
    public static int parseColor(String text) {
        return getMultiColor(null, "", text);
    }

    /** The template's colour attribute name (black when unset). */
    public static int parseAttrColor(String name) {
        return getMultiColor(template_map, name, "#000000");
    }

    /** The menu style (template "menuStyle"): 1 text, 2 icon, 3 icon and text, 4 side list. */
    public static int getMenuStyle() {
        return getMultiNum(template_map, "menuStyle", 1);
    }

    /** The module list of the app-data reply {"module":[{module_id,type,title,icon,outlink}]}. */
    public static java.util.List<com.zenbefen.android.factory.bean.ModuleBean> parseModule(String response) {
        java.util.List<com.zenbefen.android.factory.bean.ModuleBean> list = new java.util.ArrayList<com.zenbefen.android.factory.bean.ModuleBean>();
        JSONArray modules;
        try {
            modules = new JSONObject(response).optJSONArray("module");
        } catch (org.json.JSONException e) {
            return list;
        }
        for (int i = 0; modules != null && i < modules.length(); i++) {
            JSONObject m = modules.optJSONObject(i);
            list.add(new com.zenbefen.android.factory.bean.ModuleBean(m.optString("module_id"), m.optString("type"),
                    m.optString("title"), m.optString("icon"), m.optString("outlink")));
        }
        return list;
    }

    /** Whether the side menu draws lines between its modules (template "moduleSeparatorline" = "1"). */
    public static boolean hasSeparatorline() {
        return "1".equals(getMultiValue(template_map, "moduleSeparatorline", "0"));
    }

    /** The menu text colours: the press colour when pressed or selected, else the normal colour. */
    public static android.content.res.ColorStateList getMenuTextColor() {
        int press = parseAttrColor("menuTextPressColor");
        return new android.content.res.ColorStateList(new int[][]{{android.R.attr.state_pressed}, {android.R.attr.state_selected}, {}},
                new int[]{press, press, parseAttrColor("menuTextNormalColor")});
    }

    /** A module's menu icon (the same as its tab icon). */
    public static android.graphics.drawable.Drawable getModuleIcon(String id) {
        return getModuleIconSelector(id);
    }

    /** A module's tab icon: the checked colour when selected, else the normal colour. */
    public static android.graphics.drawable.Drawable getModuleIconSelector(String id) {
        android.graphics.drawable.StateListDrawable icon = new android.graphics.drawable.StateListDrawable();
        icon.addState(new int[]{android.R.attr.state_selected}, new android.graphics.drawable.ColorDrawable(parseAttrColor("menuTextPressColor")));
        icon.addState(new int[0], new android.graphics.drawable.ColorDrawable(parseAttrColor("menuTextNormalColor")));
        return icon;
    }

    /**
     * The page of the module sign: a WebFragment showing its "webview" link for web modules (type
     * "web", or a link without a type), else the fragment class named by its type
     * (com.zenbefen.android.factory.TYPEFragment); null when it has none.
     */
    public static androidx.fragment.app.Fragment getFragment(String sign) {
        Map<String, String> module = app_datas.containsKey(sign) ? app_datas.get(sign) : getModuleData(sign);
        String type = getMultiValue(module, "module_type", "");
        android.os.Bundle args = new android.os.Bundle();
        args.putString("sign", sign);
        androidx.fragment.app.Fragment fragment;
        if ("web".equals(type) || (type.isEmpty() && !getMultiValue(module, "webview", "").isEmpty())) {
            args.putString("outLink", getMultiValue(module, "webview", ""));
            fragment = new com.zenbefen.android.factory.WebFragment();
        } else {
            try {
                fragment = (androidx.fragment.app.Fragment) Class.forName("com.zenbefen.android.factory." + type + "Fragment")
                        .getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException | ClassCastException e) {
                return null;
            }
        }
        fragment.setArguments(args);
        return fragment;
    }
}
