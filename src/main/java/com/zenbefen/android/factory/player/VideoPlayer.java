package com.zenbefen.android.factory.player;

import android.content.Context;

/** Makes the factory screens' players. */
public class VideoPlayer {
    /** Whether the QiNiu player is in the app (looked up by the screens); the media player plays otherwise. */
    public static boolean openQiuNiu;

    /** A player of the type (11: live channel) playing through Android's media player. */
    public static VideoPlayerBase createVideoPlayer(Context context, int type) {
        return new VideoPlayerBase(context, type);
    }
}
