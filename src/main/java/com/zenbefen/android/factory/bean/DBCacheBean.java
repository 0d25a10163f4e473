package com.zenbefen.android.factory.bean;

/** A cached server reply: its text, kept under its url, with the time it was saved. */
public abstract class DBCacheBean {
    public String url;
    String data;
    String save_time;

    public void setRow(String url, String data, String saveTime) {
        this.url = url;
        this.data = data;
        this.save_time = saveTime;
    }

    public String getData() {
        return data;
    }

    public String getSave_time() {
        return save_time;
    }
}
