/*
 * Clients call play or pause, which send start commands; onStartCommand then resumes the current
 * stream, pauses it or opens a new one. open replaces the MediaPlayer and prepares it
 * asynchronously, and onPrepared starts it and sets prepared, which guards pause and resume. Any
 * setup or playback error releases the player and stops the service.
 */
package com.zenbefen.android.factory.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.IBinder;

import java.io.IOException;

import logging.AppLogger;

/**
 * The background audio player (live radio): plays the stream it is given until paused or
 * stopped; stopping the service stops the sound.
 */
public class AudioService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
    private static final String ACTION_PLAY = "com.zenbefen.android.factory.audio.PLAY";
    private static final String ACTION_PAUSE = "com.zenbefen.android.factory.audio.PAUSE";
    private static final String EXTRA_URL = "url";

    private MediaPlayer player;
    private String url;
    /**
     * False from open until onPrepared; start and pause are called only when it is true.
     */
    private boolean prepared;

    public static void play(Context context, String url) {
        context.startService(new Intent(context, AudioService.class).setAction(ACTION_PLAY).putExtra(EXTRA_URL, url));
    }

    public static void pause(Context context) {
        context.startService(new Intent(context, AudioService.class).setAction(ACTION_PAUSE));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or an unknown action does nothing.
        String action = intent == null ? null : intent.getAction();
        if (ACTION_PAUSE.equals(action)) {
            if (player != null && prepared && player.isPlaying()) player.pause();
        } else if (ACTION_PLAY.equals(action)) {
            String newUrl = intent.getStringExtra(EXTRA_URL);
            // With the same address, resume without reopening; if it is still preparing,
            // onPrepared starts it. Any other address opens a new player.
            if (player != null && newUrl != null && newUrl.equals(url)) {
                if (prepared) player.start();
            } else {
                open(newUrl);
            }
        }
        // The system does not recreate the service if it is killed.
        return START_NOT_STICKY;
    }

    private void open(String newUrl) {
        release();
        // Set after release, which clears url and prepared.
        url = newUrl;
        player = new MediaPlayer();
        player.setAudioAttributes(new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).setUsage(AudioAttributes.USAGE_MEDIA).build());
        player.setOnPreparedListener(this);
        player.setOnErrorListener(this);
        try {
            player.setDataSource(newUrl);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            AppLogger.INSTANCE.warn("AudioService", "cannot play " + newUrl + ": " + e);
            release();
            stopSelf();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Marks the player ready so that later pause and play commands can act on it.
        prepared = true;
        mp.start();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        AppLogger.INSTANCE.warn("AudioService", "playback error " + what + "/" + extra + " on " + url);
        release();
        stopSelf();
        // Returning true marks the error handled, so no completion callback follows.
        return true;
    }

    private void release() {
        if (player != null) player.release();
        player = null;
        // Cleared so that a later play with the same address reopens instead of resuming a player
        // that no longer exists.
        url = null;
        prepared = false;
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
