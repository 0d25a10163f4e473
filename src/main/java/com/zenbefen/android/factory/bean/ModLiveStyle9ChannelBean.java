package com.zenbefen.android.factory.bean;

/** A live channel's detail: its stream and the programme on now. */
public class ModLiveStyle9ChannelBean {
    private String id;
    private String name;
    private String m3u8;
    private String audio_only;
    private String cur_program;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getM3u8() {
        return m3u8;
    }

    public String getAudio_only() {
        return audio_only;
    }

    public String getCur_program() {
        return cur_program;
    }
}
