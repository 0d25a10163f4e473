package com.zenbefen.android.factory.bean;

/** One stream of a channel at one bit rate. */
public class VideoRateBean {
    public String name;
    public String url;
}
