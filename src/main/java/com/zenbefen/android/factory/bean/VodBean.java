/*
 * Holds one VOD column or programme as plain strings with getters only; being Serializable, a
 * whole item can be put into a Bundle or Intent extra.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/** A VOD column or programme in the factory lists. */
public class VodBean implements Serializable {
    private String id;
    private String name;
    private String indexpic;
    private String title;
    private String icon;
    private String outlink;
    /**
     * Kept as the server's text; unlike content_update_time no unit is stated for it.
     */
    private String updated_at;
    private String keywords;
    /** Epoch seconds. */
    private String content_update_time;
    /** "1" for an audio programme. */
    private String is_audio;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIndexpic() {
        return indexpic;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getOutlink() {
        return outlink;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public String getKeywords() {
        return keywords;
    }

    public String getContent_update_time() {
        return content_update_time;
    }

    /**
     * Returns the raw text; an audio programme reads "1", so a test like "1".equals(getIs_audio())
     * also handles null.
     */
    public String getIs_audio() {
        return is_audio;
    }
}
