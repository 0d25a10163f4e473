package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/** What the statistics reports name: the content (id, title), its kind and its address. */
public class CloudStatisticsShareBean implements Serializable {
    public String id;
    public String title;
    public String type;
    public String url;
}
