// Stand-in for the Getui push SDK (com.igexin.sdk, not served by any registry): the app's intent
// service base. The push service starts it with one message; it hands the message to the callback.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends Service {
    public static final String EXTRA_KIND = "gt_kind", EXTRA_DATA = "gt_data";
    public static final int SERVICE_PID = 1, CLIENT_ID = 2, MESSAGE_DATA = 3, ONLINE_STATE = 4,
            COMMAND_RESULT = 5, NOTIFICATION_ARRIVED = 6, NOTIFICATION_CLICKED = 7, DEVICE_TOKEN = 8;

    @Override
    public IBinder onBind(Intent intent) { return null; }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Object data = intent.getSerializableExtra(EXTRA_DATA);
        switch (intent.getIntExtra(EXTRA_KIND, 0)) {
            case SERVICE_PID: onReceiveServicePid(this, (Integer) data); break;
            case CLIENT_ID: onReceiveClientId(this, (String) data); break;
            case MESSAGE_DATA: onReceiveMessageData(this, (GTTransmitMessage) data); break;
            case ONLINE_STATE: onReceiveOnlineState(this, (Boolean) data); break;
            case COMMAND_RESULT: onReceiveCommandResult(this, (GTCmdMessage) data); break;
            case NOTIFICATION_ARRIVED: onNotificationMessageArrived(this, (GTNotificationMessage) data); break;
            case NOTIFICATION_CLICKED: onNotificationMessageClicked(this, (GTNotificationMessage) data); break;
            case DEVICE_TOKEN: onReceiveDeviceToken(this, (String) data); break;
        }
        return START_NOT_STICKY;
    }

    public abstract void onReceiveServicePid(Context context, int pid);
    public abstract void onReceiveClientId(Context context, String clientid);
    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);
    public abstract void onReceiveOnlineState(Context context, boolean online);
    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);
    public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage message);
    public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage message);
    public void onReceiveDeviceToken(Context context, String token) { }
}
