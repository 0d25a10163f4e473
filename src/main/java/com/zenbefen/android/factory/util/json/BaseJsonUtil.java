package com.zenbefen.android.factory.util.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenbefen.android.factory.bean.WeatherBean;

import java.util.List;

/** Parsers of the factory servers' common replies. */
public class BaseJsonUtil {
    private static final Gson GSON = new Gson();

    /** The days of the weather address's reply (a JSON array); a malformed reply throws. */
    public static List<WeatherBean> getWeatherList(String json) {
        return GSON.fromJson(json, new TypeToken<List<WeatherBean>>() {}.getType());
    }
}
