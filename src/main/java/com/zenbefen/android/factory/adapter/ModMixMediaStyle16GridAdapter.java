/*
 * Binds the MixMediaBean items held by DataListAdapter to grid cells, reusing recycled views. Each
 * bind loads the logo as a circular image, sets the name and attaches a tap handler for that
 * cell's bean. A tap goes through goLiveDetail, which follows the outlink through Go2Util or else
 * replaces the activity's content with the channel's detail fragment.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zenbefen.android.factory.bean.MixMediaBean;
import com.zenbefen.android.factory.fragment.ModMixMediaStyle16LiveDetailVideoFragment;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modmixmediastyle16.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

import java.util.Map;

/**
 * The channel grid of the mixed-media style 16 page (one cell a channel: logo and name). A tap
 * opens the channel's link, or else its live detail over the page (back returns to the page).
 */
public class ModMixMediaStyle16GridAdapter extends DataListAdapter {
    private final Context mContext;
    private final String sign;

    public ModMixMediaStyle16GridAdapter(Context context, Map<String, String> module_data) {
        mContext = context;
        // The module's sign, "" if absent, is handed to the detail fragment.
        sign = ConfigureUtils.getMultiValue(module_data, "sign", "");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.mixmedia16_grid_item, parent, false);
        }
        final MixMediaBean bean = (MixMediaBean) items.get(position);
        ImageView logo = convertView.findViewById(R.id.mixmedia16_grid_item_logo);
        ImageLoaderUtil.loadingCircleImage(mContext, bean.getLogo(), logo, Util.toDip(64), Util.toDip(64), Util.toDip(6), 0);
        ((TextView) convertView.findViewById(R.id.mixmedia16_grid_item_name)).setText(bean.getName());
        // The listener is set on every bind, because a recycled cell may have shown another bean.
        convertView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                goLiveDetail(bean);
            }
        });
        return convertView;
    }

    private void goLiveDetail(MixMediaBean bean) {
        // A non-empty outlink takes precedence over the live detail.
        if (!TextUtils.isEmpty(bean.getOutlink())) {
            Go2Util.goTo(mContext, "", bean.getOutlink(), "", null);
            return;
        }
        // mContext is cast to FragmentActivity, so this branch needs the adapter to be built with
        // one.
        ModMixMediaStyle16LiveDetailVideoFragment detail = new ModMixMediaStyle16LiveDetailVideoFragment(bean.getId());
        Bundle args = new Bundle();
        args.putString("sign", sign);
        detail.setArguments(args);
        ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, detail).addToBackStack(null).commit();
    }
}
