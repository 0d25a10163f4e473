/*
 * Holds one VOD item of a column as read by Gson and builds the map that sharing the item needs;
 * the two ratio fields take their JSON names through @SerializedName, the other fields match their
 * keys by name.
 */
package com.zenbefen.android.factory.bean;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

/** A VOD item of a column. */
public class VodDetailBean {
    private String id;
    private String title;
    /**
     * Has no getter; it leaves the bean only through getShareMap, under the key "content".
     */
    private String brief;
    private String publish_time;
    private String indexpic;
    private String video;
    private String content_url;
    private String is_audio;
    /**
     * Filled from the JSON key ratio_width; when the key is absent it stays 0, and no 16:9
     * fallback is applied here.
     */
    @SerializedName("ratio_width")
    private int ratioWidth;
    @SerializedName("ratio_height")
    private int ratioHeight;
    private String outlink;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public String getIndexpic() {
        return indexpic;
    }

    public String getVideo() {
        return video;
    }

    public String getContent_url() {
        return content_url;
    }

    public String getIs_audio() {
        return is_audio;
    }

    public int getRatioWidth() {
        return ratioWidth;
    }

    public int getRatioHeight() {
        return ratioHeight;
    }

    public String getOutlink() {
        return outlink;
    }

    /** What a share of this item carries. */
    public HashMap<String, String> getShareMap() {
        // A new map on each call, so a caller may change it; keys title, content, content_url and
        // pic_url take title, brief, content_url and indexpic, and a missing field puts a null
        // value.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("title", title);
        map.put("content", brief);
        map.put("content_url", content_url);
        map.put("pic_url", indexpic);
        return map;
    }
}
