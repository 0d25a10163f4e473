/*
 * One receiver handles two kinds of broadcast. A push message becomes a notification whose tap
 * intent targets this same receiver with ACTION_OPEN and the message's extras. That second
 * broadcast then opens the outlink.
 */
package com.zenbefen.android.comp_getuipush

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import be.OutlinkNavigator
import com.zenbefen.android.lib_base.R

/**
 * Shows a pass-through push message (extras from GeituiIntentService) as a notification; a tap on it
 * comes back here and opens the message's outlink.
 */
class GeituiNotificationReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == ACTION_OPEN) {
            // Returning here keeps a tap from posting a new notification.
            OutlinkNavigator.open(intent.getStringExtra("outlink"), context)
            return
        }
        val title = intent.getStringExtra("title").orEmpty()
        val content = intent.getStringExtra("content").orEmpty()
        val id = intent.getStringExtra("id").orEmpty()
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist from Android 8 on; creating one that already exists only updates its
        // name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL, context.getString(R.string.hmas_push_channel), NotificationManager.IMPORTANCE_DEFAULT)
            )
        }
        // Messages with the same id share one notification slot and replace each other. Without an
        // id, the low 32 bits of the clock give a new slot each time.
        val notifyId = if (id.isNotEmpty()) id.hashCode() else System.currentTimeMillis().toInt()
        val open = Intent(context, GeituiNotificationReceiver::class.java).setAction(ACTION_OPEN).putExtras(intent)
        // notifyId is also the request code, so each notification keeps its own PendingIntent;
        // otherwise FLAG_UPDATE_CURRENT would overwrite the extras of one shared intent.
        val tap = PendingIntent.getBroadcast(
            context, notifyId, open, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val notification = NotificationCompat.Builder(context, CHANNEL)
            .setSmallIcon(R.drawable.hmas_push_small_icon)
            .setContentTitle(title)
            .setContentText(content)
            .setStyle(NotificationCompat.BigTextStyle().bigText(content))
            .setContentIntent(tap)
            .setAutoCancel(true)
            .build()
        manager.notify(notifyId, notification)
    }

    companion object {
        const val ACTION_OPEN = "com.zenbefen.android.comp_getuipush.OPEN_PUSH"
        private const val CHANNEL = "hmas_push"
    }
}
