package com.zenbefen.android.factory.parse;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenbefen.android.factory.bean.MixMediaBean;
import com.zenbefen.android.factory.bean.MixMediaChannelBean;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.player.bean.PlayBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/** The mixed-media style 16 replies: JSON arrays of channels, columns or programmes. */
public class MixMediaJsonParse {
    private static final Gson GSON = new Gson();

    /** The JSON array json as a list of type (the factory parsers' common step); null when it is no such array. */
    static <T> ArrayList<T> parse(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The channels of a channel list reply; null when it is no such array. */
    public static ArrayList<MixMediaBean> getLiveData(String json) {
        return parse(json, new TypeToken<ArrayList<MixMediaBean>>() {}.getType());
    }

    /** The columns of a column list reply; null when it is no such array. */
    public static ArrayList<VodBean> getVodList(String json) {
        return parse(json, new TypeToken<ArrayList<VodBean>>() {}.getType());
    }

    /** The channels of a channel detail reply; null when it is no such array. */
    public static List getChannelData(String json) {
        return parse(json, new TypeToken<ArrayList<MixMediaChannelBean>>() {}.getType());
    }

    /** The programmes of a schedule reply; null when it is no such array. */
    public static ArrayList<PlayBean> getProgramData(String json) {
        return parse(json, new TypeToken<ArrayList<PlayBean>>() {}.getType());
    }
}
