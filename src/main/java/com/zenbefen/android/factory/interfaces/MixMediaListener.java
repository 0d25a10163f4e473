package com.zenbefen.android.factory.interfaces;

import com.zenbefen.android.factory.bean.VideoRateBean;
import com.zenbefen.android.factory.player.bean.PlayBean;

import java.util.ArrayList;

/** What a channel's schedule asks of the live screen: play a stream or a programme, retitle. */
public interface MixMediaListener {
    void loadVideoUrl(String url);

    void loadVideoHandler(String m3u8, ArrayList<VideoRateBean> streams);

    void loadVideoHandler(PlayBean bean, ArrayList<VideoRateBean> streams);

    void setProgramText(String channelName, String programName);
}
