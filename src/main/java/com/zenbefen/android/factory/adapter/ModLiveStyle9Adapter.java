/*
 * Shows the module's items as a two-column grid: each list row holds the items at indexes
 * 2*position and 2*position+1 of the inherited items list. The constructor reads the module
 * settings and sizes every tile image from the screen width, so all rows share one width and
 * height. getView binds one or two tiles per row, reusing a ViewHolder stored in the row's tag,
 * and tapping a tile opens that item's detail page through goVodDetail.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.ModLiveStyle9Bean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modlivestyle9.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.util.HashMap;
import java.util.Map;

public class ModLiveStyle9Adapter extends DataListAdapter {

    private Context mContext;
    private Map<String, String> module_data;
    private int width;
    private int height;
    private String sign;
    private String goToVodDetailUrl;

    public ModLiveStyle9Adapter(Context context, Map<String, String> moduleData) {
        mContext = context;
        module_data = moduleData;
        sign = ConfigureUtils.getMultiValue(module_data, "uniqueid", "");
        // Each tile takes half of the screen width left after a fixed dp margin; for example,
        // WIDTH 1080 with the margin at 88 px gives (1080 - 88) / 2 = 496 px.
        width = (Variable.WIDTH - Util.dip2px(29.5f)) / 2;
        // The height keeps a fixed ratio to the width: 496 * 0.699421 = 346.9, which the int cast
        // cuts to 346.
        height = (int) (width * 0.699421);
        goToVodDetailUrl = ConfigureUtils.getMultiValue(moduleData, "attrs/goToVodDetailUrl", "");
    }

    @Override
    public int getCount() {
        // Row count is items.size() / 2 rounded up, so the last row can hold a single item: 5
        // items give 3 rows, 4 give 2 and 0 give 0.
        return items.size() % 2 == 0 ? items.size() / 2 : items.size() / 2 + 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.mod_live9_vod_list_item, null);
            holder.mod_live9_list_item_audio_layout1 = (RelativeLayout) convertView.findViewById(R.id.mod_live9_list_item_audio_layout1);
            holder.mod_live9_list_item_audio_image1 = (ImageView) convertView.findViewById(R.id.mod_live9_list_item_audio_image1);
            holder.mod_live9_list_item_audio_name1 = (TextView) convertView.findViewById(R.id.mod_live9_list_item_audio_name1);
            holder.mod_live9_list_item_audio_layout2 = (RelativeLayout) convertView.findViewById(R.id.mod_live9_list_item_audio_layout2);
            holder.mod_live9_list_item_audio_image2 = (ImageView) convertView.findViewById(R.id.mod_live9_list_item_audio_image2);
            holder.mod_live9_list_item_audio_name2 = (TextView) convertView.findViewById(R.id.mod_live9_list_item_audio_name2);
            // Only freshly inflated rows get sized here; recycled rows keep these params, and both
            // images share this one object.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            holder.mod_live9_list_item_audio_image1.setLayoutParams(params);
            holder.mod_live9_list_item_audio_image2.setLayoutParams(params);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // each row shows two items side by side
        int pos1 = position * 2;
        // On the last row of an odd-sized list pos2 equals items.size(), so it must be checked
        // before use.
        final int pos2 = pos1 + 1;
        // pos1 is always in range because getCount rounds up only for the second slot.
        final ModLiveStyle9Bean bean01 = (ModLiveStyle9Bean) items.get(pos1);
        ImageLoaderUtil.loadingCircleImage(mContext, bean01.getLogo(), holder.mod_live9_list_item_audio_image1, width, height, Util.dip2px(6), 0);
        holder.mod_live9_list_item_audio_name1.setText(bean01.getName());
        // The listener is set again on every bind so that a recycled row never opens the item it
        // showed before.
        holder.mod_live9_list_item_audio_layout1.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                goVodDetail(bean01);
            }
        });
        if (pos2 < items.size()) {
            Util.setVisibility(holder.mod_live9_list_item_audio_layout2, View.VISIBLE);
            final ModLiveStyle9Bean bean02 = (ModLiveStyle9Bean) items.get(pos2);
            ImageLoaderUtil.loadingCircleImage(mContext, bean02.getLogo(), holder.mod_live9_list_item_audio_image2, width, height, Util.dip2px(6), 0);
            holder.mod_live9_list_item_audio_name2.setText(bean02.getName());
            holder.mod_live9_list_item_audio_layout2.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View view) {
                    goVodDetail(bean02);
                }
            });
        } else {
            // INVISIBLE keeps the empty second slot's space in the row instead of collapsing it,
            // and the next bind of this recycled row makes it visible again.
            Util.setVisibility(holder.mod_live9_list_item_audio_layout2, View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Builds the detail route from the module's uniqueid and the ModLiveStyle9Detail1 target,
     * passing the item's id and audio flag as parameters along with its outlink.
     */
    private void goVodDetail(ModLiveStyle9Bean bean) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", bean.getId());
        map.put("isAudio", bean.getAudio_only());
        Go2Util.goTo(mContext, Go2Util.join(module_data.get("uniqueid"), "ModLiveStyle9Detail1", map), bean.getOutlink(), "", null);
    }


    /**
     * Holds the six views of one row, found once at inflation and then reused through the row's
     * tag.
     */
    class ViewHolder {
        RelativeLayout mod_live9_list_item_audio_layout1;
        ImageView mod_live9_list_item_audio_image1;
        TextView mod_live9_list_item_audio_name1;
        RelativeLayout mod_live9_list_item_audio_layout2;
        ImageView mod_live9_list_item_audio_image2;
        TextView mod_live9_list_item_audio_name2;
    }

}
