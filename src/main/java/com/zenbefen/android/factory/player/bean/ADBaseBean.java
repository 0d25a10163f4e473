package com.zenbefen.android.factory.player.bean;

/** A player's advertising: the clip played before the content (none when startUrl is empty). */
public class ADBaseBean {
    public String startUrl;
    public String startLink;
}
