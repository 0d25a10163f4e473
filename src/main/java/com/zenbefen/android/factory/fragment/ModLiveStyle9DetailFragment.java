/*
 * Base of the live style 9 channel screens: getContentView takes the id from the constructor or
 * the "id" argument, inflates the subclass's layout, then requests the channel detail. On success
 * the first channel fills the title, name and programme texts and the subclass's play() starts it;
 * on failure the state text shows a connection error. channel stays null until that load succeeds,
 * so subclass code that touches it must check.
 */
package com.zenbefen.android.factory.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.ModLiveStyle9ChannelBean;
import com.zenbefen.android.factory.modlivestyle9.R;
import com.zenbefen.android.factory.parse.ModLiveStyle9JsonParse;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.util.HGLNet;

import java.util.List;

/** A live style 9 channel screen: loads the channel's detail, shows it and plays it. */
public abstract class ModLiveStyle9DetailFragment extends BaseSimpleFragment {
    protected String id;
    protected ModLiveStyle9ChannelBean channel;
    protected TextView stateView;

    /**
     * Package-private, so only subclasses in this package create it; a null id means the id comes
     * from the arguments.
     */
    ModLiveStyle9DetailFragment(String id) {
        this.id = id;
    }

    /** The channel screen's layout, with the name, programme and state texts. */
    protected abstract int layout();

    /** Plays the loaded channel. */
    protected abstract void play();

    @Override
    protected View getContentView(LayoutInflater inflater) {
        // Called for its side effects only; its returned view is replaced by the inflation below.
        super.getContentView(inflater);
        // A fragment built with a null id must have arguments set, or getArguments() returns null
        // and this call throws.
        if (id == null) id = getArguments().getString("id");
        mContentView = inflater.inflate(layout(), null);
        // Looked up before loadChannel so both callbacks can write to it.
        stateView = mContentView.findViewById(R.id.mod_live9_detail_state);
        loadChannel();
        return mContentView;
    }

    @Override
    protected boolean isBelowActionBar() {
        return true;
    }

    private void loadChannel() {
        // The id is appended as is, not URL-encoded; id 12 gives the channel_detail address plus
        // &channel_id=12.
        String url = ConfigureUtils.getUrl(api_data, "channel_detail") + "&channel_id=" + id;
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (!isAdded()) return; // the screen was left meanwhile: nothing to show or play
                List<ModLiveStyle9ChannelBean> channels = ModLiveStyle9JsonParse.getChannelData(response);
                if (channels == null || channels.isEmpty()) {
                    stateView.setText(R.string.mod_live9_no_channel);
                    return;
                }
                // Only the first channel of the reply is used; any more are ignored.
                channel = channels.get(0);
                actionBar.setTitle(channel.getName());
                ((TextView) mContentView.findViewById(R.id.mod_live9_detail_name)).setText(channel.getName());
                ((TextView) mContentView.findViewById(R.id.mod_live9_detail_program)).setText(
                        mContext.getString(R.string.mod_live9_now_playing, channel.getCur_program()));
                // Runs last, after channel is set, since the subclasses read channel.getM3u8().
                play();
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                if (!isAdded()) return;
                stateView.setText(R.string.error_connection);
                // With no network only the state text changes; the toast appears when the device
                // is connected but the request still failed.
                if (Util.isConnected()) showToast(R.string.error_connection, 100);
            }
        });
    }
}
