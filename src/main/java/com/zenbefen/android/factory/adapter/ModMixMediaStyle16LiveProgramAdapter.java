/*
 * Binds a list of PlayBean programme entries into rows that show start time and title, plus a side
 * mark for live or selected entries. The list is held by reference, so getCount and getView read
 * whatever it holds at call time. The selected index comes from the parent DataListAdapter through
 * setSelected. Row colour and mark depend on the bean's display and zhi_play flags, a time
 * comparison of the programme start against now, and the fragment's static canSeeBack flag.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbefen.android.factory.fragment.ModMixMediaStyle16LiveProgramFragment;
import com.zenbefen.android.factory.modmixmediastyle16.R;
import com.zenbefen.android.factory.player.bean.PlayBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.util.DataConvertUtil;

import java.util.List;
import java.util.Map;

public class ModMixMediaStyle16LiveProgramAdapter extends DataListAdapter {

    private Context mContext;
    private List<PlayBean> list;
    private int buttonColor;

    public ModMixMediaStyle16LiveProgramAdapter(Context mContext, List<PlayBean> list, Map<String, String> module_data) {
        this.mContext = mContext;
        this.list = list;
        // Falls back to the given hex colour when the module config has no button background
        // colour; this colour marks the selected row.
        buttonColor = ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#ef4850");
    }

    @Override
    public int getCount() {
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

    public List getItems() {
        return list;
    }

    public void setSelected(int select) {
        super.setSelected(select);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is ignored, so no text, colour or
        // visibility carries over between bindings.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.mixmedia16_program_list_item, null);

        TextView mTime = (TextView) convertView.findViewById(R.id.item_time);
        TextView mName = (TextView) convertView.findViewById(R.id.item_name);
        TextView mMark = (TextView) convertView.findViewById(R.id.item_mark);

        PlayBean bean = list.get(position);

        mTime.setText(bean.getStime());
        mName.setText(bean.getTitle());

        // Built as the date, a space, then the start time, to fit the yyyy-MM-dd HH:mm pattern
        // passed to formatTime below.
        String time = bean.getDates() + " " + bean.getStart_time();

        Util.setVisibility(mMark, View.INVISIBLE);// 缺省状态下不可见

        // A row with display "0", or one for which compareTime returns true when given its start
        // time and the current minute, is greyed and gets no mark.
        if ("0".equals(bean.getDisplay()) || DataConvertUtil.compareTime(DataConvertUtil.formatTime(time, "yyyy-MM-dd HH:mm"), DataConvertUtil.getNowTime("yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm")) {

            mName.setTextColor(0xffb4b4b4);
            mTime.setTextColor(0xffb4b4b4);

        } else {
            if ("1".equals(bean.getDisplay()) && "1".equals(bean.getZhi_play())) {
                //正在直播
                Util.setVisibility(mMark, View.VISIBLE);
                mMark.setText(mContext.getString(R.string.living));
            }
            // This check runs after the live check, so a selected live row shows the playing text
            // instead of the living text.
            if (selected == position) {
                mMark.setText(mContext.getString(R.string.playing));
                Util.setVisibility(mMark, View.VISIBLE);
                mName.setTextColor(buttonColor);
                mTime.setTextColor(buttonColor);
                mMark.setTextColor(buttonColor);
            } else {

                if (ModMixMediaStyle16LiveProgramFragment.canSeeBack) {//回看可见
                    mName.setTextColor(0xff666666);
                    mTime.setTextColor(0xff666666);
                    mMark.setTextColor(0xff666666);
                } else {

                    mName.setTextColor(0xffb4b4b4);
                    mTime.setTextColor(0xffb4b4b4);
                    mMark.setTextColor(0xffb4b4b4);
                }
            }
        }

        return convertView;
    }

}
