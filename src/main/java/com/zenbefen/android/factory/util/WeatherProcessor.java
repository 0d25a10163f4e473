package com.zenbefen.android.factory.util;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.zenbefen.android.factory.bean.WeatherCloudBean;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.HGLNet;

/**
 * Asks the cloud weather service (api "weather/cloud_url") for the city's weather. The handler
 * gets what {@link #WEATHER_OK} with the WeatherCloudBean, or {@link #WEATHER_FAILED} with null
 * when the service could not be reached or gave no weather.
 */
public class WeatherProcessor {
    public static final int WEATHER_OK = 1;
    public static final int WEATHER_FAILED = 3;

    public void getCloudWeather(Context context, final Handler handler) {
        ConfigureUtils.init(context);
        String url = Uri.parse(ConfigureUtils.getUrl(ConfigureUtils.api_map, "weather/cloud_url")).buildUpon()
                .appendQueryParameter("city", Variable.CITY_NAME).build().toString();
        new HGLNet().request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                WeatherCloudBean bean = null;
                try {
                    bean = new Gson().fromJson(response, WeatherCloudBean.class);
                } catch (JsonParseException e) {
                    // no weather in the reply
                }
                handler.obtainMessage(bean == null ? WEATHER_FAILED : WEATHER_OK, bean).sendToTarget();
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                handler.obtainMessage(WEATHER_FAILED, null).sendToTarget();
            }
        });
    }
}
