package com.zenbefen.android.factory.comment;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.util.HGLNet;

import org.json.JSONObject;

import java.util.Map;

/**
 * Asks the content server (api "comment/count_url") how many comments an item has and sends the
 * handler a message what=2000, arg1=count. A failed request sends nothing.
 */
public class CommentCountProcessor {
    public static final int COMMENT_COUNT = 2000;

    public void getCommentCount(Context context, Map<String, String> params, final Handler handler) {
        Uri.Builder url = Uri.parse(ConfigureUtils.getUrl(ConfigureUtils.api_map, "comment/count_url")).buildUpon();
        for (Map.Entry<String, String> e : params.entrySet()) {
            url.appendQueryParameter(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        new HGLNet().request(url.build().toString(), new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    handler.sendMessage(Message.obtain(handler, COMMENT_COUNT, new JSONObject(response).getInt("count"), 0));
                } catch (Exception e) {
                    // no count in the reply
                }
            }
        }, null);
    }
}
