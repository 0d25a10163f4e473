package com.zenbefen.android.factory.bean;

import java.util.List;

/** The cloud weather service's answer: the weather now and the forecast days. */
public class WeatherCloudBean {
    /** A weather icon. */
    public static class Icon {
        private String url;

        public String getUrl() {
            return url;
        }
    }

    private String now_tmp;
    private Icon nowICon;
    private List<WeatherCloudDayBean> dailyBean;

    public String getNow_tmp() {
        return now_tmp;
    }

    public Icon getNowICon() {
        return nowICon;
    }

    public List<WeatherCloudDayBean> getDailyBean() {
        return dailyBean;
    }
}
