// Stand-in for the Getui push SDK (com.igexin.sdk, not served by any registry). It counts starts,
// records feedback messages, and deliver() starts the registered intent service with a message, as
// the push service would.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    public int initializeCount;
    public Class<? extends GTIntentService> intentService;
    /** "taskId/messageId/actionId" of each feedback message sent. */
    public final List<String> feedback = new ArrayList<>();

    public static PushManager getInstance() { return INSTANCE; }

    public void initialize(Context context) { initializeCount++; }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
        intentService = service;
    }

    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        feedback.add(taskId + "/" + messageId + "/" + actionId);
        return true;
    }

    public void deliver(Context context, int kind, Serializable data) {
        context.startService(new Intent(context, intentService)
                .putExtra(GTIntentService.EXTRA_KIND, kind).putExtra(GTIntentService.EXTRA_DATA, data));
    }

    public void reset() {
        initializeCount = 0;
        intentService = null;
        feedback.clear();
    }
}
