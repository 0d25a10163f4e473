package com.zenbefen.android.factory.bean;

/** A live channel (TV or radio) in the mixed-media style 16 channel grids. */
public class MixMediaBean {
    private String id;
    private String name;
    private String logo;
    private String outlink;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getOutlink() {
        return outlink;
    }
}
