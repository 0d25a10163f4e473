/*
 * Lists a programme's audio VodBean entries, one row per item from the inherited items list, each
 * showing a title and formatted duration. Playback state is read from SharedPreferenceService on
 * every bind. The row whose saved play name matches this adapter's program, and whose saved URL
 * matches the item's video, is highlighted, and its position is kept for getPosition. Tapping a
 * row posts PLAY_ACTION with the bean through EventUtil under the module uniqueid.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modmixmediastyle16.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.SharedPreferenceService;

import java.util.Map;

public class ModMixMediaStyle16VodDetailAudioAdapter extends DataListAdapter {
    private Context mContext;
    private String sign;
    private String program;
    private SharedPreferenceService mSharedPreferenceService;
    private int buttonColor;
    /**
     * Holds the index of the last row bound as playing. It is -1 until such a row is bound, and no
     * code here sets it back.
     */
    private int cur_pos=-1;

    public static String PLAY_ACTION = "mixmedia_vod_play_audio";

    public ModMixMediaStyle16VodDetailAudioAdapter(Context context, Map<String, String> module_data, String program) {
        this.mContext = context;
        this.program = program;
        mSharedPreferenceService=SharedPreferenceService.getInstance(mContext);
        sign = ConfigureUtils.getMultiValue(module_data, "uniqueid", null);
        buttonColor = ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#ef4850");
    }

    class ViewHolder {
        TextView program_name;
        TextView program_time;
        ImageView program_play_marker;
    }

    /**
     * Treats time as milliseconds. 3725000 gives 3725 seconds, so hours 1, minutes 2, seconds 5
     * and "01:02′05″ "; 125000 gives "02′05″ " with no hour part. Both forms end in a space.
     */
    public static String generateTime(long time) {
        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format("%02d:%02d′%02d″ ", hours, minutes, seconds);
        } else {
            return String.format("%02d′%02d″ ", minutes, seconds);
        }
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder vh = new ViewHolder();

        // Each call inflates a new row and discards the recycled view, so the ViewHolder lives
        // only inside this call.
        view = LayoutInflater.from(mContext).inflate(R.layout.mixmedia16_vod_detail_audio_program_item, null);
        vh.program_name = (TextView) view.findViewById(R.id.program_name);
        vh.program_time = (TextView) view.findViewById(R.id.program_time);
        vh.program_play_marker = (ImageView) view.findViewById(R.id.program_play_marker);
        // Fixes each row at a 46 dp-converted height and caps the title at the screen width less
        // 120 dp-converted units.
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Util.toDip(46f)));
        vh.program_name.setMaxWidth(Variable.WIDTH - Util.toDip(120));
        final VodBean bean = (VodBean) items.get(position);
        // Both saved values must match: the play name against this adapter's program, and the play
        // URL against the item's video. Each defaults to an empty string when unset.
        if (TextUtils.equals(mSharedPreferenceService.get("vod_play_name",""),program)&&
        TextUtils.equals(mSharedPreferenceService.get("vod_play_url",""),bean.getVideo())){
            cur_pos=position;
            //播放或者暂停的图标
            if(TextUtils.equals(mSharedPreferenceService.get("audio_play_state",""),"pause")){
                ThemeUtil.setImageResource(mContext, vh.program_play_marker, R.drawable.mixmedia16_audio_pause);
            }else {
                ThemeUtil.setGifResource(mContext, vh.program_play_marker, R.raw.mixmedia_audio_isliving);
            }
            vh.program_name.setTextColor(buttonColor);
            vh.program_time.setTextColor(buttonColor);
            vh.program_name.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        }else {
            vh.program_name.setEllipsize(TextUtils.TruncateAt.END);
            vh.program_name.setFocusableInTouchMode(false);
            vh.program_name.setTextColor(0xff333333);
            vh.program_time.setTextColor(0xff999999);
            ThemeUtil.setImageResource(mContext, vh.program_play_marker, R.drawable.mixmedia16_audio_play_icon3);
        }
        vh.program_name.setText(bean.getTitle());
        vh.program_time.setText(generateTime(ConvertUtils.toLong(bean.getDuration())));

        view.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Playback is not started here; the bean is sent as an event keyed by sign and
                // PLAY_ACTION.
                EventUtil.getInstance().post(sign,PLAY_ACTION,bean);
            }
        });


        return view;
    }

    public int getPosition(){
        return cur_pos;
    }
}
