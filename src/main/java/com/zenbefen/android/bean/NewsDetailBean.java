/*
 * Holds one content item's detail as fields with snake_case names, exposed unchanged by getters.
 * With no constructor or setters, the fields can only be filled reflectively.
 */
package com.zenbefen.android.bean;

import java.util.Map;

/** A content item's detail (the video detail screen's data). */
public class NewsDetailBean {
    /**
     * Every String field stays null when its value is absent.
     */
    private String bundle_id;
    private String module_id;
    private String content_fromid;
    private String column_id;
    private String column_name;
    private String title;
    private String brief;
    private String content;
    private String content_url;
    private String indexpic;
    private String video_url;
    private String source;
    /** Epoch seconds. */
    private String publish_time;
    /** Milliseconds. */
    private String duration;
    /**
     * Unset ints stay 0, so a missing ratio reads as 0 by 0, not as null.
     */
    private int ratio_width;
    private int ratio_height;
    /**
     * Null when absent; otherwise getShareMap returns the stored map as is.
     */
    private Map<String, String> shareMap;

    public String getBundle_id() { return bundle_id; }
    public String getModule_id() { return module_id; }
    public String getContent_fromid() { return content_fromid; }
    public String getColumn_id() { return column_id; }
    public String getColumn_name() { return column_name; }
    public String getTitle() { return title; }
    public String getBrief() { return brief; }
    public String getContent() { return content; }
    public String getContent_url() { return content_url; }
    public String getIndexpic() { return indexpic; }
    public String getVideo_url() { return video_url; }
    public String getSource() { return source; }
    public String getPublish_time() { return publish_time; }
    /**
     * duration and publish_time are strings, so any arithmetic on them needs parsing first.
     */
    public String getDuration() { return duration; }
    public int getRatio_width() { return ratio_width; }
    public int getRatio_height() { return ratio_height; }
    public Map<String, String> getShareMap() { return shareMap; }
}
