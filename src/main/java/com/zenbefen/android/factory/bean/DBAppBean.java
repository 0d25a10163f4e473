package com.zenbefen.android.factory.bean;

/** The cached app-data reply (module list, ads, upgrade). */
public class DBAppBean extends DBCacheBean {
    public void setData(String data) {
        this.data = data;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
