/*
 * Setters chain by returning this; the ratio and portrait width take effect only at
 * onOrientationPortrait, and the listener only when a button or playback calls it. initAdData or
 * setVideoUrl hand an address to play, which replaces any MediaPlayer and prepares it
 * asynchronously. When the start clip completes, play runs again with the stored content address.
 * The surface callbacks keep holder current, so the picture is attached whenever a player and a
 * surface both exist. onPause and onResume share resumeOnResume, so only playback they stopped
 * restarts.
 */
package com.zenbefen.android.factory.player;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.player.bean.ADBaseBean;
import com.zenbefen.android.factory.player.bean.PlayBean;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.ModuleActionBar;

import java.util.Map;

import logging.AppLogger;

/**
 * The factory screens' player: a view playing a stream through Android's MediaPlayer, with the
 * channel logo, the programme name, play/pause, share and full-screen buttons. A start clip of
 * its ads plays before the content. In landscape it fills the screen, hides the screen's action
 * bar and shows a back button and the schedule (the drama list).
 */
public class VideoPlayerBase extends RelativeLayout implements SurfaceHolder.Callback {
    private final int type;
    private final ImageView logoView, playView, backView;
    private final TextView nameView;
    private final ListView dramaList;
    /**
     * Null before the first play and after every release; each use checks for null first.
     */
    private MediaPlayer player;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed; play attaches it when present, and
     * surfaceCreated attaches it to a player made earlier.
     */
    private SurfaceHolder holder;
    private VideoPlayListener listener;
    private ModuleActionBar actionBar;
    private ADBaseBean adbasebean;
    /**
     * Played after the start clip ends, and by the play button once the player has been released.
     */
    private String contentUrl;
    /**
     * playingAd makes completion start the content instead of reporting finish; resumeOnResume
     * records that onPause stopped a playing stream.
     */
    private boolean playingAd, resumeOnResume;
    /**
     * 16:9 until setVideoLayoutBaseData; a portraitWidth of 0 makes portrait fall back to full
     * width and wrapped height.
     */
    private int ratioW = 16, ratioH = 9, portraitWidth;

    public VideoPlayerBase(Context context, int type) {
        super(context);
        this.type = type;
        setBackgroundColor(Color.BLACK);
        // Added first so the logo, buttons, bar and list added later sit above the picture.
        SurfaceView surface = new SurfaceView(context);
        // Registering this view is what makes surfaceCreated and surfaceDestroyed keep holder
        // current.
        surface.getHolder().addCallback(this);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        logoView = new ImageView(context);
        LayoutParams logoLp = new LayoutParams(Util.toDip(40), Util.toDip(40));
        logoLp.addRule(ALIGN_PARENT_RIGHT);
        logoLp.setMargins(0, Util.toDip(50), Util.toDip(10), 0);
        addView(logoView, logoLp);

        backView = button(R.drawable.player_icon_back_white, R.string.factory_back);
        // Shown only in landscape, by onOrientationLandscape.
        backView.setVisibility(GONE);
        addView(backView, new LayoutParams(Util.toDip(45), Util.toDip(45)));

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        // ARGB: black at alpha 0x66 (102 of 255), so the picture shows through the bar.
        bar.setBackgroundColor(0x66000000);
        playView = button(R.drawable.player_icon_play, R.string.mixmedia16_play);
        nameView = new TextView(context);
        nameView.setTextColor(Color.WHITE);
        nameView.setSingleLine(true);
        ImageView shareView = button(R.drawable.mixmedia_share_icon, R.string.mixmedia16_share);
        ImageView fullView = button(R.drawable.player_icon_full_screen, R.string.mixmedia16_full_screen);
        int size = Util.toDip(40);
        bar.addView(playView, new LinearLayout.LayoutParams(size, size));
        // Width 0 with weight 1 gives the name whatever space the three 40-dip buttons leave;
        // single line keeps the bar one row tall.
        bar.addView(nameView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(shareView, new LinearLayout.LayoutParams(size, size));
        bar.addView(fullView, new LinearLayout.LayoutParams(size, size));
        LayoutParams barLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        barLp.addRule(ALIGN_PARENT_BOTTOM);
        addView(bar, barLp);

        dramaList = new ListView(context);
        dramaList.setBackgroundColor(0xccffffff);
        // Shown in landscape only once an adapter has been set.
        dramaList.setVisibility(GONE);
        LayoutParams dramaLp = new LayoutParams(Util.toDip(240), LayoutParams.MATCH_PARENT);
        dramaLp.addRule(ALIGN_PARENT_RIGHT);
        addView(dramaList, dramaLp);

        playView.setOnClickListener(v -> togglePlay());
        // Share, full-screen and back clicks made before setOnVideoPlayListener do nothing.
        shareView.setOnClickListener(v -> {
            if (listener != null) listener.share();
        });
        fullView.setOnClickListener(v -> {
            if (listener != null) listener.fullScreen();
        });
        backView.setOnClickListener(v -> {
            if (listener != null) listener.back();
        });
    }

    /**
     * Builds a padded icon whose accessibility description comes from a string resource; callers
     * add it and set its click handler.
     */
    private ImageView button(int drawable, int description) {
        ImageView view = new ImageView(getContext());
        view.setImageResource(drawable);
        view.setContentDescription(getContext().getString(description));
        int pad = Util.toDip(8);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    /** This player offers no offline copies: the setting is not kept. */
    public void setShowOfflineBtn(boolean show) {
    }

    /** The holder's action bar, hidden while the player fills the screen. */
    public VideoPlayerBase showWithActionBar(ModuleActionBar bar) {
        actionBar = bar;
        return this;
    }

    /** The picture's ratio and the player's width in portrait (px). */
    public VideoPlayerBase setVideoLayoutBaseData(String sign, Map<String, String> module_data, int ratioW, int ratioH, int width) {
        // Only the ratio and width are stored; they change the size at the next
        // onOrientationPortrait, not here.
        this.ratioW = ratioW;
        this.ratioH = ratioH;
        portraitWidth = width;
        return this;
    }

    public VideoPlayerBase setOnVideoPlayListener(VideoPlayListener listener) {
        this.listener = listener;
        return this;
    }

    /** The holder turns the player (onOrientationPortrait / onOrientationLandscape): the setting is not kept. */
    public VideoPlayerBase setAutoRoate(boolean autoRotate) {
        return this;
    }

    /** This player uploads no play records: the data is not kept. */
    public VideoPlayerBase setUploadData(boolean upload, String id, String name, String unused1, String unused2) {
        return this;
    }

    public VideoPlayerBase displayLogo(String url) {
        // A null or empty address leaves whatever logo is already shown.
        if (!TextUtils.isEmpty(url)) Glide.with(getContext()).load(url).into(logoView);
        return this;
    }

    public VideoPlayerBase setProgramName(String name) {
        nameView.setText(name);
        return this;
    }

    public void onOrientationPortrait() {
        int width = portraitWidth > 0 ? portraitWidth : ViewGroup.LayoutParams.MATCH_PARENT;
        // Multiply before dividing to keep precision: width 1080 at 16:9 gives 1080 * 9 / 16 = 607
        // (integer division drops the .5).
        int height = portraitWidth > 0 ? portraitWidth * ratioH / ratioW : ViewGroup.LayoutParams.WRAP_CONTENT;
        resize(width, height);
        if (actionBar != null) actionBar.setVisibility(VISIBLE);
        backView.setVisibility(GONE);
        dramaList.setVisibility(GONE);
    }

    public void onOrientationLandscape() {
        resize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (actionBar != null) actionBar.setVisibility(GONE);
        backView.setVisibility(VISIBLE);
        // The schedule appears only once setDramaAdapter has given the list an adapter.
        dramaList.setVisibility(dramaList.getAdapter() == null ? GONE : VISIBLE);
    }

    private void resize(int width, int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Before the view is added to a parent it has no layout params, so fresh ones carry the
        // size.
        if (lp == null) lp = new LayoutParams(width, height);
        lp.width = width;
        lp.height = height;
        setLayoutParams(lp);
    }

    /** Plays the bean's stream (when it may be played), after the ads' start clip. */
    public void initAdData(ADBaseBean ad, PlayBean bean) {
        // The ad is stored even when the bean may not be played, so getAdbasebean returns it while
        // nothing plays.
        adbasebean = ad;
        if (bean.isCanplay()) initAdData(ad, bean.getM3u8());
    }

    /** Plays url after the ads' start clip. */
    public void initAdData(ADBaseBean ad, String url) {
        adbasebean = ad;
        contentUrl = url;
        // The clip plays first only when the ad names a start address; otherwise the content plays
        // at once and completion reports finish.
        playingAd = ad != null && !TextUtils.isEmpty(ad.startUrl);
        play(playingAd ? ad.startUrl : url);
    }

    public ADBaseBean getAdbasebean() {
        return adbasebean;
    }

    /** Plays url at once. */
    public void setVideoUrl(String url) {
        contentUrl = url;
        // Cleared so that this stream's completion calls finish instead of replaying contentUrl.
        playingAd = false;
        play(url);
    }

    /** The schedule shown beside the picture in full screen. */
    public void setDramaAdapter(DataListAdapter adapter) {
        dramaList.setAdapter(adapter);
    }

    private void play(String url) {
        // Releasing first keeps at most one MediaPlayer and resets the button to the play icon.
        release();
        player = new MediaPlayer();
        // Playback starts only after asynchronous preparation, and the button turns to pause only
        // then.
        player.setOnPreparedListener(mp -> {
            mp.start();
            playView.setImageResource(R.drawable.player_icon_pause);
        });
        // playingAd is cleared before play(contentUrl), so the content's own completion reaches
        // the listener instead of looping.
        player.setOnCompletionListener(mp -> {
            if (playingAd) {
                playingAd = false;
                play(contentUrl);
            } else if (listener != null) {
                listener.finish();
            }
        });
        // Returning true marks the error as handled, so MediaPlayer skips the completion callback:
        // an ad error neither chains to the content nor calls finish.
        player.setOnErrorListener((mp, what, extra) -> {
            AppLogger.INSTANCE.warn("VideoPlayerBase", "cannot play " + url + " (" + what + ")");
            release();
            return true;
        });
        try {
            player.setDataSource(url);
            // Without a surface yet, surfaceCreated attaches the display later.
            if (holder != null) player.setDisplay(holder);
            player.prepareAsync();
        } catch (Exception e) {
            AppLogger.INSTANCE.warn("VideoPlayerBase", "cannot play " + url + ": " + e);
            release();
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /**
     * Playing: pause. A player that is not playing: start it. No player, after a release: play
     * contentUrl anew without the ad.
     */
    private void togglePlay() {
        if (isPlaying()) {
            player.pause();
            playView.setImageResource(R.drawable.player_icon_play);
        } else if (player != null) {
            player.start();
            playView.setImageResource(R.drawable.player_icon_pause);
        } else if (contentUrl != null) {
            play(contentUrl);
        }
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        playView.setImageResource(R.drawable.player_icon_play);
    }

    public long getCurrentPosition() {
        // The MediaPlayer position in milliseconds, or 0 when there is no player.
        return player == null ? 0 : player.getCurrentPosition();
    }

    public void onResume() {
        // Restarts only what onPause paused; clearing the flag either way makes a second onResume
        // do nothing.
        if (resumeOnResume && player != null) {
            player.start();
            playView.setImageResource(R.drawable.player_icon_pause);
        }
        resumeOnResume = false;
    }

    public void onPause() {
        // Only a playing stream is paused and flagged, so a stream the user paused stays paused
        // after onResume.
        if (isPlaying()) {
            player.pause();
            resumeOnResume = true;
        }
    }

    public void onStop() {
        // The player is kept while stopped; only onDestroy releases it.
        onPause();
    }

    public void onDestroy() {
        release();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.holder = holder;
        if (player != null) player.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        this.holder = null;
        // Detaches the picture from the destroyed surface; surfaceCreated reattaches a new one.
        if (player != null) player.setDisplay(null);
    }
}
