package com.zenbefen.android.factory.parse;

import com.google.gson.reflect.TypeToken;
import com.zenbefen.android.factory.bean.ModLiveStyle9Bean;
import com.zenbefen.android.factory.bean.ModLiveStyle9ChannelBean;

import java.util.ArrayList;
import java.util.List;

/** The live style 9 replies: JSON arrays of channel objects. */
public class ModLiveStyle9JsonParse {
    /** The channels of a channel list reply; null when it is no such array. */
    public static ArrayList<ModLiveStyle9Bean> getLiveData(String json) {
        return MixMediaJsonParse.parse(json, new TypeToken<ArrayList<ModLiveStyle9Bean>>() {}.getType());
    }

    /** The channels of a channel detail reply; null when it is no such array. */
    public static List<ModLiveStyle9ChannelBean> getChannelData(String json) {
        return MixMediaJsonParse.parse(json, new TypeToken<ArrayList<ModLiveStyle9ChannelBean>>() {}.getType());
    }
}
