package com.zenbefen.android.factory.bean;

/** One forecast day of the cloud weather service. */
public class WeatherCloudDayBean {
    private String tmpMin;
    private String tmpMax;

    public String getTmpMin() {
        return tmpMin;
    }

    public String getTmpMax() {
        return tmpMax;
    }
}
