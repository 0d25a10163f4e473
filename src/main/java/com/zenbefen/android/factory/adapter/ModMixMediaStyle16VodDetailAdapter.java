/*
 * Shows VodBean items in a two-column grid, with row n holding items 2n and 2n+1 from the
 * inherited items list, each cell showing a thumbnail and title. Cell size is computed once in the
 * constructor and applied when a row view is first inflated. getView stores each bound bean as its
 * cell layout's tag. The click listeners read that tag and pass it to goVodPalyer, which opens the
 * player target built from the module's uniqueid.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.os.Bundle;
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

public class ModMixMediaStyle16VodDetailAdapter extends DataListAdapter {

    private Context mContext;
    private String sign;
    private int width;
    private int hight;
    private LinearLayout.LayoutParams params;
    private Map<String, String> module_data;

    public ModMixMediaStyle16VodDetailAdapter(Context context, Map<String, String> module_data) {
        this.mContext = context;
        this.module_data = module_data;
        this.sign = ConfigureUtils.getMultiValue(module_data, "uniqueid", null);
        // Each cell is half the screen width after 31 dp-converted units are removed, and hight is
        // 0.7526 of that. If WIDTH is 1080 and toDip(31) returns 93, width is 493 and hight is
        // 371.
        width = (Variable.WIDTH - Util.toDip(31)) / 2;
        hight = (int) (width * 0.7526);
        // Both images of every row share this single LayoutParams instance.
        params = new LinearLayout.LayoutParams(width, hight);
    }

    static class ViewHolder {
        public LinearLayout mixmedia16_vod_detail_list_item_layout01;
        private ImageView mixmedia16_vod_detail_list_item_image01;
        private TextView mixmedia16_vod_detail_list_item_title01;
        public LinearLayout mixmedia16_vod_detail_list_item_layout02;
        private ImageView mixmedia16_vod_detail_list_item_image02;
        private TextView mixmedia16_vod_detail_list_item_title02;
    }

    @Override
    public int getCount() {
        // This is the ceiling of size / 2: 5 items give 3 rows, 4 give 2, and an empty list gives
        // 0.
        return items.size() == 0 ? 0 : (items.size() - 1) / 2 + 1;
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        ViewHolder vh;

        if (contentView == null) {
            vh = new ViewHolder();
            contentView = LayoutInflater.from(mContext).inflate(R.layout.mixmedia16_vod_detail_list_item, null);
            vh.mixmedia16_vod_detail_list_item_layout01 = (LinearLayout) contentView.findViewById(R.id.mixmedia16_vod_detail_list_item_layout01);
            vh.mixmedia16_vod_detail_list_item_image01 = (ImageView) contentView.findViewById(R.id.mixmedia16_vod_detail_list_item_image01);
            vh.mixmedia16_vod_detail_list_item_title01 = (TextView) contentView.findViewById(R.id.mixmedia16_vod_detail_list_item_title01);
            vh.mixmedia16_vod_detail_list_item_layout02 = (LinearLayout) contentView.findViewById(R.id.mixmedia16_vod_detail_list_item_layout02);
            vh.mixmedia16_vod_detail_list_item_image02 = (ImageView) contentView.findViewById(R.id.mixmedia16_vod_detail_list_item_image02);
            vh.mixmedia16_vod_detail_list_item_title02 = (TextView) contentView.findViewById(R.id.mixmedia16_vod_detail_list_item_title02);
            // Sizing happens only at inflate time, because every reused row already carries the
            // shared params.
            vh.mixmedia16_vod_detail_list_item_image01.setLayoutParams(params);
            vh.mixmedia16_vod_detail_list_item_image02.setLayoutParams(params);
            contentView.setTag(vh);

        } else {
            vh = (ViewHolder) contentView.getTag();
        }

        final int index01 = position * 2;
        final int index02 = position * 2 + 1;

        // A single-item row is drawn when the position equals size / 2, which can only happen for
        // odd sizes (for example row 2 of 5 items). It is also drawn when the list holds one item,
        // so size / 2 is 0.
        if (position == (items.size() / 2) || (items.size() / 2) == 0) {
            try {
                VodBean vodBean01 = (VodBean) items.get(index01);
                vh.mixmedia16_vod_detail_list_item_title01.setText(vodBean01.getTitle());
                ImageLoaderUtil.loadingImg(mContext, vodBean01.getIndexpic(), vh.mixmedia16_vod_detail_list_item_image01, Util.toDip(width), Util.toDip(hight));
                vh.mixmedia16_vod_detail_list_item_layout01.setVisibility(View.VISIBLE);
                // The empty cell is made INVISIBLE rather than GONE, so the filled cell keeps its
                // half-width slot.
                vh.mixmedia16_vod_detail_list_item_layout02.setVisibility(View.INVISIBLE);
                vh.mixmedia16_vod_detail_list_item_layout01.setTag(vodBean01);
                // Clearing the tag keeps a recycled cell from reopening the bean from its earlier
                // binding; goVodPalyer ignores the null.
                vh.mixmedia16_vod_detail_list_item_layout02.setTag(null);
            } catch (Exception e) {
            }

        } else {
            try {
                VodBean vodBean01 = (VodBean) items.get(index01);
                VodBean vodBean02 = (VodBean) items.get(index02);
                vh.mixmedia16_vod_detail_list_item_title01.setText(vodBean01.getTitle());
                vh.mixmedia16_vod_detail_list_item_title02.setText(vodBean02.getTitle());
                ImageLoaderUtil.loadingImg(mContext, vodBean01.getIndexpic(), vh.mixmedia16_vod_detail_list_item_image01, Util.toDip(width), Util.toDip(hight));
                ImageLoaderUtil.loadingImg(mContext, vodBean02.getIndexpic(), vh.mixmedia16_vod_detail_list_item_image02, Util.toDip(width), Util.toDip(hight));
                vh.mixmedia16_vod_detail_list_item_layout01.setVisibility(View.VISIBLE);
                vh.mixmedia16_vod_detail_list_item_layout02.setVisibility(View.VISIBLE);

                // These tags carry the beans to the click listeners below.
                vh.mixmedia16_vod_detail_list_item_layout01.setTag(vodBean01);
                vh.mixmedia16_vod_detail_list_item_layout02.setTag(vodBean02);
            } catch (Exception e) {
            }

        }

        // Listeners take the bean from the clicked view's tag, so they stay correct across
        // recycling without capturing the position.
        vh.mixmedia16_vod_detail_list_item_layout01.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                goVodPalyer((VodBean) v.getTag());
            }
        });

        vh.mixmedia16_vod_detail_list_item_layout02.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                goVodPalyer((VodBean) v.getTag());
            }
        });
        return contentView;
    }

    /**
     * Does nothing for a null bean. Otherwise it puts the id and the whole bean in a bundle and
     * passes them to Go2Util.goTo, along with the joined sign-and-ModMixMediaStyle16Detail3 target
     * and the bean's outlink.
     */
    protected void goVodPalyer(VodBean bean) {
        if (bean != null) {

            Bundle bundle = new Bundle();
            bundle.putString("id", bean.getId());
            bundle.putSerializable("vod_bean", bean);
            Go2Util.goTo(mContext, Go2Util.join(sign, "ModMixMediaStyle16Detail3", null), bean.getOutlink(), "", bundle);
        }

    }

}
