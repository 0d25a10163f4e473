/*
 * Read-only holder for one live style 9 list channel: every field is a string with only a getter,
 * and nothing shown here sets them, so each stays null unless filled from outside.
 */
package com.zenbefen.android.factory.bean;

/** A live channel in the live style 9 lists. */
public class ModLiveStyle9Bean {
    private String id;
    private String name;
    private String logo;
    /**
     * A string rather than a boolean, so any test of it compares text.
     */
    private String audio_only;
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

    public String getAudio_only() {
        return audio_only;
    }

    public String getOutlink() {
        return outlink;
    }
}
