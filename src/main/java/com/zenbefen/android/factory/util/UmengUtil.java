package com.zenbefen.android.factory.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/** Analytics events, handed to Umeng's MobclickAgent. */
public class UmengUtil {
    public static void onEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }
}
