/*
 * Builds a ListView of PlayBean rows filled by one "program" request; load() refills the shared
 * programs list, computes livePosition for day 0 only and picks the selected row, and play() sends
 * a tap either to the live stream or to catch-up through the MixMediaListener. The static
 * canSeeBack is rewritten by each instance's onCreateView, so the schedule created last decides it
 * for every row.
 */
package com.zenbefen.android.factory.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenbefen.android.factory.adapter.ModMixMediaStyle16LiveProgramAdapter;
import com.zenbefen.android.factory.base.BaseFragment;
import com.zenbefen.android.factory.interfaces.MixMediaListener;
import com.zenbefen.android.factory.parse.MixMediaJsonParse;
import com.zenbefen.android.factory.player.bean.PlayBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.DataConvertUtil;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;
import java.util.Map;

/**
 * A live channel's schedule for one day (api "program" with channel_id and day: 0 today, 1 yesterday…). The
 * programme on air is marked (on the first load; else the row nowPosition). A tap on it plays the
 * live stream; a tap on an earlier programme plays it back when the module allows catch-up
 * (attrs/canSeeBack). The list is also handed to the player (event "refreshDrama").
 */
public class ModMixMediaStyle16LiveProgramFragment extends BaseFragment {
    /**
     * One pattern for now and for each start time, so both sides of a comparison are minutes.
     */
    private static final String TIME = "yyyy-MM-dd HH:mm";
    /** Whether earlier programmes can be played back (read by the schedule's rows). */
    public static boolean canSeeBack;

    private final Map<String, String> module_data;
    private final String channelName, channelId;
    private final int day, nowPosition;
    private final boolean isFirst;
    private final ArrayList<PlayBean> programs = new ArrayList<PlayBean>();
    private ModMixMediaStyle16LiveProgramAdapter adapter;
    private MixMediaListener listener;
    /**
     * -1 until a day-0 load finds a started programme; other days keep -1, so none of their rows
     * plays live.
     */
    private int livePosition = -1;

    /** flag: the caller's switch, false for the live screen (no other use here). */
    public ModMixMediaStyle16LiveProgramFragment(Map<String, String> module_data, String channelName, String channelId,
                                                 int day, int nowPosition, boolean isFirst, boolean flag) {
        this.module_data = module_data;
        this.channelName = channelName;
        this.channelId = channelId;
        this.day = day;
        this.nowPosition = nowPosition;
        this.isFirst = isFirst;
    }

    public void setLiveInteractiveListener(MixMediaListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Re-read on each view creation from the module's attrs, defaulting to "0" when the key is
        // absent.
        canSeeBack = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/canSeeBack", "0"));
        ListView list = new ListView(mContext);
        adapter = new ModMixMediaStyle16LiveProgramAdapter(mContext, programs, module_data);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                play(position);
            }
        });
        load(list);
        return list;
    }

    private void load(final ListView list) {
        String sign = ConfigureUtils.getMultiValue(module_data, "sign", "");
        // For example channelId 7 and day 1 give the sign's program address plus
        // &channel_id=7&day=1.
        String url = ConfigureUtils.getUrl(ConfigureUtils.getApiData(sign), "program") + "&channel_id=" + channelId + "&day=" + day;
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                ArrayList<PlayBean> items = MixMediaJsonParse.getProgramData(response);
                // A failed parse keeps the old rows, and a reply that arrives after the screen was
                // left touches nothing.
                if (items == null || !isAdded()) return;
                programs.clear();
                programs.addAll(items);
                // Only today's schedule has a programme on air.
                livePosition = day == 0 ? onAirPosition() : -1;
                // The first schedule marks the live row; any other uses the caller's nowPosition.
                int selected = isFirst ? livePosition : nowPosition;
                adapter.setSelected(selected);
                // selected is -1 when nothing has started or the day is not today, so the list
                // then scrolls to the top.
                list.setSelection(Math.max(0, selected));
                // Posts the adapter itself under the module's sign, so the player works on these
                // same rows.
                EventUtil.getInstance().post(new EventBean(sign, "refreshDrama", adapter));
            }
        }, null);
    }

    /** The last programme that has started (-1: none yet). */
    private int onAirPosition() {
        String now = DataConvertUtil.getNowTime(TIME);
        int position = -1;
        for (int i = 0; i < programs.size(); i++) {
            PlayBean p = programs.get(i);
            // The loop never stops early, so the last started row wins: with starts 08:00, 09:00
            // and 10:00 and now 09:30, rows 0 and 1 qualify and 1 is returned.
            if (!DataConvertUtil.compareTime(DataConvertUtil.formatTime(p.getDates() + " " + p.getStart_time(), TIME), now, TIME)) position = i;
        }
        return position;
    }

    private void play(int position) {
        // The row is fetched before the listener check, so position must be a valid index.
        PlayBean bean = programs.get(position);
        if (listener == null) return;
        // The live row plays the channel's stream url rather than the programme object.
        if (position == livePosition) {
            listener.loadVideoHandler(bean.getM3u8(), null);
        } else if (canSeeBack && !"0".equals(bean.getDisplay()) && (day > 0 || position < livePosition)) {
            bean.setCanplay(true);
            listener.loadVideoHandler(bean, null);
        } else {
            // Future rows, and past rows without catch-up, do nothing and leave the selection as
            // it is.
            return;
        }
        // Selection and title change only after a stream was handed to the listener.
        adapter.setSelected(position);
        listener.setProgramText(channelName, bean.getTitle());
    }
}
