package com.zenbefen.android.factory.bean;

import java.util.Map;

/** A live channel's detail: its stream, the programme on air, its logo, page and picture ratio. */
public class MixMediaChannelBean {
    private String id;
    private String name;
    private String cur_program_name;
    private String logo_square;
    private String content_url;
    private String m3u8;
    private int ratio_width;
    private int ratio_height;
    private Map<String, String> share;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCur_program_name() {
        return cur_program_name;
    }

    public String getLogo_square() {
        return logo_square;
    }

    public String getContent_url() {
        return content_url;
    }

    public String getM3u8() {
        return m3u8;
    }

    /** The picture's width:height, 16:9 when the server gives none. */
    public int getRatioWidth() {
        return ratio_width > 0 && ratio_height > 0 ? ratio_width : 16;
    }

    public int getRatioHeight() {
        return ratio_width > 0 && ratio_height > 0 ? ratio_height : 9;
    }

    public Map<String, String> getShareMap() {
        return share;
    }
}
