/*
 * Plays a radio channel through AudioService: after the base class has loaded the channel it calls
 * play(), which starts the stream, shows the playing state and wires the play button to toggle
 * between pause and another play(). playing mirrors what the button last asked for, not the
 * service's state.
 */
package com.zenbefen.android.factory.fragment;

import android.view.View;
import android.widget.Button;

import com.zenbefen.android.factory.modlivestyle9.R;
import com.zenbefen.android.factory.service.AudioService;

/** A radio channel: played in the background audio player, with play / pause. */
public class ModLiveStyle9DetailAudioFragment extends ModLiveStyle9DetailFragment {
    private boolean playing;

    public ModLiveStyle9DetailAudioFragment() {
        // No-argument form used when the fragment is re-created; the id is then read from the
        // arguments in getContentView.
        this(null);
    }

    public ModLiveStyle9DetailAudioFragment(String id) {
        super(id);
    }

    @Override
    protected int layout() {
        return R.layout.mod_live9_detail_audio;
    }

    @Override
    protected void play() {
        AudioService.play(mContext, channel.getM3u8());
        setPlaying(true);
        // Each play() sets the listener again, replacing the previous one, so toggling does not
        // stack listeners.
        mContentView.findViewById(R.id.mod_live9_detail_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playing) {
                    AudioService.pause(mContext);
                    setPlaying(false);
                } else {
                    // Resuming goes through play(), so it sends AudioService.play with the
                    // channel's url again and rewires the button.
                    play();
                }
            }
        });
    }

    private void setPlaying(boolean playing) {
        this.playing = playing;
        stateView.setText(playing ? R.string.mod_live9_playing : R.string.mod_live9_paused);
        ((Button) mContentView.findViewById(R.id.mod_live9_detail_play))
                .setText(playing ? R.string.mod_live9_pause : R.string.mod_live9_play);
    }

    /** Keeps the radio channel last listened to (it plays on after the screen closes). */
    public void saveSharePre() {
        // Stores nothing until a channel has loaded.
        if (channel != null) mSharedPreferenceService.put("mod_live9_last_audio_channel", channel.getId());
    }
}
