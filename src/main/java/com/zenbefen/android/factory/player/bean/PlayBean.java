package com.zenbefen.android.factory.player.bean;

/** A playable item: a live stream, or a programme of a channel's schedule. */
public class PlayBean {
    private String id;
    private String title;
    private String m3u8;
    private String dates;
    private String start_time;
    private String stime;
    private String display;
    private String zhi_play;
    private boolean canplay;
    private boolean live;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getM3u8() {
        return m3u8;
    }

    public void setM3u8(String m3u8) {
        this.m3u8 = m3u8;
    }

    /** The day, yyyy-MM-dd. */
    public String getDates() {
        return dates;
    }

    /** The start, HH:mm. */
    public String getStart_time() {
        return start_time;
    }

    /** The time shown in the schedule. */
    public String getStime() {
        return stime;
    }

    /** "0": hidden from catch-up. */
    public String getDisplay() {
        return display;
    }

    /** "1": on air now. */
    public String getZhi_play() {
        return zhi_play;
    }

    public boolean isCanplay() {
        return canplay;
    }

    public void setCanplay(boolean canplay) {
        this.canplay = canplay;
    }

    public boolean isLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }
}
