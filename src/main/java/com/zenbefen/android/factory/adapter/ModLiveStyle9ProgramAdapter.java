/*
 * Lists program entries (PlayBean) for a channel and colours each row by its state. Rows that have
 * display "0", or for which compareTime on the start time and the current time returns true, are
 * drawn grey with no mark; the rest can show a live label. The inherited selected index picks the
 * row marked as playing and tints it with the configured button colour. Other rows use a darker or
 * lighter grey, chosen by the static canSeeBack flag of ModLiveStyle9ProgramFragment and read at
 * bind time.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbefen.android.factory.fragment.ModLiveStyle9ProgramFragment;
import com.zenbefen.android.factory.modlivestyle9.R;
import com.zenbefen.android.factory.player.bean.PlayBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.util.DataConvertUtil;

import java.util.List;
import java.util.Map;

public class ModLiveStyle9ProgramAdapter extends DataListAdapter {

    private List<PlayBean> list;
    private Context mContext;
    private int buttonColor;

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view then asks for no rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public List getItems() {
        return list;
    }

    public ModLiveStyle9ProgramAdapter(Context context, List<PlayBean> list, Map<String, String> moduleData) {
        this.mContext = context;
        this.list = list;
        // Falls back to the colour #ef4850 when the module has no button_backgroundcolor
        // attribute.
        buttonColor = ConfigureUtils.getMultiColor(moduleData, "attrs/button_backgroundcolor", "#ef4850");
    }

    @Override
    public void setSelected(int selected) {
        super.setSelected(selected);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so no colour or mark
        // carries over from an earlier bind.
        View view = LayoutInflater.from(mContext).inflate(R.layout.mod_live9_program_list_item, null);
        TextView mTime = (TextView) view.findViewById(R.id.item_time);
        TextView mName = (TextView) view.findViewById(R.id.item_name);
        TextView mMark = (TextView) view.findViewById(R.id.item_mark);
        PlayBean bean = list.get(position);
        mTime.setText(bean.getStime());
        mName.setText(bean.getTitle());
        // Joins the date and start time, for example 2020-01-01 plus 08:30, and formats them into
        // the same pattern as currTime so the two can be compared.
        String startTime = DataConvertUtil.formatTime(bean.getDates() + " " + bean.getStart_time(), "yyyy-MM-dd HH:mm");
        String currTime = DataConvertUtil.getNowTime("yyyy-MM-dd HH:mm");
        // The mark starts hidden; only the live or playing branches below show it.
        Util.setVisibility(mMark, View.INVISIBLE);
        if ("0".equals(bean.getDisplay()) || DataConvertUtil.compareTime(startTime, currTime, "yyyy-MM-dd HH:mm")) {
            mName.setTextColor(0xFFb4b4b4);
            mTime.setTextColor(0xFFb4b4b4);
        } else {
            // Rows with both display and zhi_play set to "1" get the living label, which the
            // selected branch may then overwrite.
            if ("1".equals(bean.getDisplay()) && "1".equals(bean.getZhi_play())) {
                Util.setVisibility(mMark, View.VISIBLE);
                mMark.setText(mContext.getString(R.string.living));
            }
            // The selected row always shows the playing label and takes the button colour on all
            // three texts.
            if (selected == position) {
                mMark.setText(mContext.getString(R.string.live_playing));
                Util.setVisibility(mMark, View.VISIBLE);
                mName.setTextColor(buttonColor);
                mTime.setTextColor(buttonColor);
                mMark.setTextColor(buttonColor);
            } else {
                // The flag is read only while a row is built, so a change shows up only when rows
                // are bound again.
                if (ModLiveStyle9ProgramFragment.canSeeBack) {
                    mName.setTextColor(0xFF666666);
                    mTime.setTextColor(0xFF666666);
                    mMark.setTextColor(0xFF666666);
                } else {
                    mName.setTextColor(0xFFb4b4b4);
                    mTime.setTextColor(0xFFb4b4b4);
                    mMark.setTextColor(0xFFb4b4b4);
                }
            }
        }
        return view;
    }

}
