/*
 * Plays a TV channel in a VideoView sized to 16:9 of the screen width; play() stops the background
 * audio first, then starts the m3u8 stream. The view follows the fragment's pause, resume and view
 * teardown, and pause and resume touch playback only once a channel has loaded.
 */
package com.zenbefen.android.factory.fragment;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.VideoView;

import com.zenbefen.android.factory.modlivestyle9.R;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;

/** A TV channel: played in a 16:9 video view; the background audio stops first. */
public class ModLiveStyle9DetailVideoFragment extends ModLiveStyle9DetailFragment {
    private VideoView videoView;

    public ModLiveStyle9DetailVideoFragment() {
        this(null);
    }

    public ModLiveStyle9DetailVideoFragment(String id) {
        super(id);
    }

    @Override
    protected int layout() {
        return R.layout.mod_live9_detail_video;
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        // The base inflates the layout and starts the channel request before videoView is looked
        // up here.
        View view = super.getContentView(inflater);
        videoView = view.findViewById(R.id.mod_live9_detail_video);
        // Height follows the width in integer arithmetic: a Variable.WIDTH of 1080 gives 1080 * 9
        // / 16 = 607.
        videoView.getLayoutParams().height = Variable.WIDTH * 9 / 16;
        return view;
    }

    @Override
    protected void play() {
        Util.stopService(mContext);
        videoView.setVideoURI(Uri.parse(channel.getM3u8()));
        videoView.start();
        stateView.setText(R.string.mod_live9_playing);
    }

    @Override
    public void onPause() {
        super.onPause();
        // channel is null until the load succeeded, and before that the view has no source to
        // pause.
        if (channel != null) videoView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (channel != null) videoView.start();
    }

    @Override
    public void onDestroyView() {
        // Stops playback before the base tears the view down, so the player does not outlive its
        // view.
        videoView.stopPlayback();
        super.onDestroyView();
    }
}
