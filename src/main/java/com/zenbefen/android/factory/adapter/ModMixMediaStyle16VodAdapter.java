/*
 * Lays out a flat list of VodBean items as rows of three thumbnails with names, where row n shows
 * items 3n, 3n+1 and 3n+2 from the inherited items list. getView reuses row views through a
 * ViewHolder and sizes the three images from the screen width. It then fills the cells, hides any
 * cell with no item in a final short row, and wires each cell to open its item's detail.
 * goVodDetail chooses between a configured link and the module's own detail screen, using the
 * uniqueid and goToVodDetailUrl values read once in the constructor.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modmixmediastyle16.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.util.Map;

public class ModMixMediaStyle16VodAdapter extends DataListAdapter {

    private Context mContext;
    private String sign;
    private Map<String, String> module_data;
    private String goToVodDetailUrl;

    public ModMixMediaStyle16VodAdapter(Context mContext, Map<String, String> module_data) {
        this.mContext = mContext;
        this.module_data = module_data;
        // sign is the module uniqueid that goes to startDetailActivity; an empty goToVodDetailUrl
        // selects that path in goVodDetail.
        sign = ConfigureUtils.getMultiValue(module_data, "uniqueid", "");
        goToVodDetailUrl = ConfigureUtils.getMultiValue(module_data, "attrs/goToVodDetailUrl", "");
    }

    /**
     * Caches the three cells of a row, each a layout that wraps an image and a name, so recycled
     * rows skip findViewById.
     */
    class ViewHolder {
        public LinearLayout mixmedia16_list_vod_layout01;
        public LinearLayout mixmedia16_list_vod_layout02;
        public LinearLayout mixmedia16_list_vod_layout03;
        public ImageView mixmedia16_list_vod_image01;
        public ImageView mixmedia16_list_vod_image02;
        public ImageView mixmedia16_list_vod_image03;
        public TextView mixmedia16_list_vod_name01;
        public TextView mixmedia16_list_vod_name02;
        public TextView mixmedia16_list_vod_name03;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.mixmedia16_list_item, null);
            vh.mixmedia16_list_vod_layout01 = (LinearLayout) convertView.findViewById(R.id.mixmedia16_list_item_layout01);
            vh.mixmedia16_list_vod_layout02 = (LinearLayout) convertView.findViewById(R.id.mixmedia16_list_item_layout02);
            vh.mixmedia16_list_vod_layout03 = (LinearLayout) convertView.findViewById(R.id.mixmedia16__list_item_layout03);
            vh.mixmedia16_list_vod_image01 = (ImageView) convertView.findViewById(R.id.mixmedia16__list_item_img01);
            vh.mixmedia16_list_vod_image02 = (ImageView) convertView.findViewById(R.id.mixmedia16__list_item_img02);
            vh.mixmedia16_list_vod_image03 = (ImageView) convertView.findViewById(R.id.mixmedia16_list_item_img03);
            vh.mixmedia16_list_vod_name01 = (TextView) convertView.findViewById(R.id.mixmedia16__list_item_name01);
            vh.mixmedia16_list_vod_name02 = (TextView) convertView.findViewById(R.id.mixmedia16__list_item_name02);
            vh.mixmedia16_list_vod_name03 = (TextView) convertView.findViewById(R.id.mixmedia16__list_item_name03);
            // The holder is stored as the tag so that a recycled convertView can retrieve it in
            // the else branch.
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Each row position maps to three consecutive item indices; for position 2 these are 6, 7
        // and 8.
        final int index01 = position * 3;
        final int index02 = position * 3 + 1;
        final int index03 = position * 3 + 2;

        // Each cell takes a third of the screen width after 34 dp-converted units are removed; the
        // shift by zero leaves the value unchanged. If WIDTH is 1080 and toDip(34) returns 102,
        // width is 326 and height is 228, the 0.70 product truncated.
        int width = ((Variable.WIDTH - Util.toDip(34)) / 3) >> 0;
        int height = (int) (width * 0.70);

        // All three images share one LayoutParams object because they are the same size.
        LinearLayout.LayoutParams parmas = new LinearLayout.LayoutParams(width, height);
        vh.mixmedia16_list_vod_image01.setLayoutParams(parmas);
        vh.mixmedia16_list_vod_image02.setLayoutParams(parmas);
        vh.mixmedia16_list_vod_image03.setLayoutParams(parmas);
        try {
            // Only the row whose position equals size / 3 is treated as a final partial row. For 8
            // items that is row 2, holding items 6 and 7; for 7 items, row 2 holds only item 6.
            if (position == (items.size() / 3)) {
                if ((items.size() % 3) == 0) {

                    VodBean bean01 = (VodBean) items.get(index01);
                    VodBean bean02 = (VodBean) items.get(index02);
                    VodBean bean03 = (VodBean) items.get(index03);

                    vh.mixmedia16_list_vod_name01.setText(bean01.getName());
                    vh.mixmedia16_list_vod_name02.setText(bean02.getName());
                    vh.mixmedia16_list_vod_name03.setText(bean03.getName());

                    ImageLoaderUtil.loadingImg(mContext, bean01.getIndexpic(), vh.mixmedia16_list_vod_image01, width, height);
                    ImageLoaderUtil.loadingImg(mContext, bean02.getIndexpic(), vh.mixmedia16_list_vod_image02, width, height);
                    ImageLoaderUtil.loadingImg(mContext, bean03.getIndexpic(), vh.mixmedia16_list_vod_image03, width, height);

                } else if ((items.size() % 3) == 2) {
                    VodBean bean01 = (VodBean) items.get(index01);
                    VodBean bean02 = (VodBean) items.get(index02);

                    vh.mixmedia16_list_vod_name01.setText(bean01.getName());
                    vh.mixmedia16_list_vod_name02.setText(bean02.getName());

                    // Unused cells are made INVISIBLE rather than GONE so the filled cells keep
                    // their column widths. The second cell may come hidden from a one-item bind.
                    vh.mixmedia16_list_vod_layout02.setVisibility(View.VISIBLE);
                    vh.mixmedia16_list_vod_layout03.setVisibility(View.INVISIBLE);

                    ImageLoaderUtil.loadingImg(mContext, bean01.getIndexpic(), vh.mixmedia16_list_vod_image01, width, height);
                    ImageLoaderUtil.loadingImg(mContext, bean02.getIndexpic(), vh.mixmedia16_list_vod_image02, width, height);

                } else {
                    // This is the remainder-1 case: only the first cell has an item, so the other
                    // two cells are hidden.
                    VodBean bean01 = (VodBean) items.get(index01);
                    vh.mixmedia16_list_vod_name01.setText(bean01.getName());
                    vh.mixmedia16_list_vod_layout03.setVisibility(View.INVISIBLE);
                    vh.mixmedia16_list_vod_layout02.setVisibility(View.INVISIBLE);
                    ImageLoaderUtil.loadingImg(mContext, bean01.getIndexpic(), vh.mixmedia16_list_vod_image01, width, height);
                }

            } else {

                // Full rows set both cells back to VISIBLE because a recycled view may come from a
                // partial row that hid them.
                vh.mixmedia16_list_vod_layout03.setVisibility(View.VISIBLE);
                vh.mixmedia16_list_vod_layout02.setVisibility(View.VISIBLE);

                VodBean bean01 = (VodBean) items.get(index01);
                VodBean bean02 = (VodBean) items.get(index02);
                VodBean bean03 = (VodBean) items.get(index03);

                vh.mixmedia16_list_vod_name01.setText(bean01.getName());
                vh.mixmedia16_list_vod_name02.setText(bean02.getName());
                vh.mixmedia16_list_vod_name03.setText(bean03.getName());

                // Full rows load images through loadingCircleImage with a 6 dp value converted by
                // dip2px, while the partial-row branches use loadingImg.
                ImageLoaderUtil.loadingCircleImage(mContext, bean01.getIndexpic(), vh.mixmedia16_list_vod_image01, width, height, Util.dip2px(6), 0);
                ImageLoaderUtil.loadingCircleImage(mContext, bean02.getIndexpic(), vh.mixmedia16_list_vod_image02, width, height, Util.dip2px(6), 0);
                ImageLoaderUtil.loadingCircleImage(mContext, bean03.getIndexpic(), vh.mixmedia16_list_vod_image03, width, height, Util.dip2px(6), 0);

            }

            // Listeners are set on every bind because the view may be recycled. Each one reads
            // items at click time using its captured index rather than holding the bean.
            vh.mixmedia16_list_vod_layout01.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    VodBean bean01 = (VodBean) items.get(index01);
                    goVodDetail(bean01);
                }
            });

            vh.mixmedia16_list_vod_layout02.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    VodBean bean02 = (VodBean) items.get(index02);
                    goVodDetail(bean02);
                }
            });

            vh.mixmedia16_list_vod_layout03.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    VodBean bean03 = (VodBean) items.get(index03);
                    goVodDetail(bean03);
                }
            });

        } catch (Exception e) {
        }

        // The view is returned even if binding threw, because the catch above swallows any
        // exception from lookups or image loading.
        return convertView;
    }

    @Override
    public int getCount() {
        // This is ceil(size / 3), e.g. 7 items give 3 rows, and an empty list gives none.
        return ((items.size() + 2) / 3);

    }

    /**
     * When goToVodDetailUrl is configured, the item id goes to that link as column_id. Otherwise
     * the id and name go to the ModMixMediaStyle16Detail2 screen under this module's sign.
     */
    private void goVodDetail(VodBean bean) {
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(goToVodDetailUrl)) {
            bundle.putString("column_id", bean.getId());
            Go2Util.goTo(mContext, "", goToVodDetailUrl, "", bundle);
        } else {
            bundle.putString("id", bean.getId());
            bundle.putString("name", bean.getName());
            Go2Util.startDetailActivity(mContext, sign, "ModMixMediaStyle16Detail2", null, bundle);
        }
    }

}
