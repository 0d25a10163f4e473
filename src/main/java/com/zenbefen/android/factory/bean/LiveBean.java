package com.zenbefen.android.factory.bean;

/** A live channel of the live lists, with the programme on air. */
public class LiveBean {
    private String id;
    private String name;
    private String logo;
    private String time;
    private String program;
    /** "1" for a radio (audio only) channel. */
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

    public String getTime() {
        return time;
    }

    public String getProgram() {
        return program;
    }

    public String getAudio_only() {
        return audio_only;
    }

    public String getOutlink() {
        return outlink;
    }
}
