/*
 * Lays out VodBean items two per list row, each cell showing an icon, a name and an optional
 * "updated to" line, and routes taps to a detail screen. The constructor reads the module's sign,
 * an optional detail URL and the update-date switch from module_data, and fixes the image size.
 * getCount and getView together map row positions onto pairs of items. goVodDetail chooses between
 * URL routing and a built-in detail activity.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modmixmediastyle1.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.ConvertUtils;

import java.util.Map;

public class ModMixMediaStyle1VodAdapter extends DataListAdapter {

	private Context context;
	private Map<String, String> module_data;
	private int width;
	private int height;
	private String sign;
	private String goToVodDetailUrl;
	private Boolean showUpdateDate;

	public ModMixMediaStyle1VodAdapter(Context context,
			Map<String, String> module_data) {
		this.context = context;
		this.module_data = module_data;
		sign = ConfigureUtils.getMultiValue(module_data, "uniqueid", "");
		// Two columns fill the screen width minus Util.dip2px(29.5) of margins, and the height
		// keeps a 0.695652 ratio: with Variable.WIDTH 1080 and an 89-pixel margin, width is 495
		// and height is 344.
		width = (Variable.WIDTH - Util.dip2px(16 + 13.5f))/2;
		height = (int) (width*0.695652);
		goToVodDetailUrl = ConfigureUtils.getMultiValue(module_data,"attrs/goToVodDetailUrl", "");
		// The string flag is converted with ConvertUtils.toBoolean, and "1" is passed to
		// getMultiValue as the fallback.
		showUpdateDate = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/showUpdateDate", "1"));
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.mixmedia_list_item, null);
			holder.mixmedia_list_item4_audio_layout1 = (RelativeLayout) convertView.findViewById(R.id.mixmedia_list_item4_audio_layout1);
			holder.mixmedia_list_item4_audio_image1 = (ImageView)convertView.findViewById(R.id.mixmedia_list_item4_audio_image1);
			holder.mixmedia_list_item4_audio_name1 = (TextView) convertView.findViewById(R.id.mixmedia_list_item4_audio_name1);
			holder.mixmedia_list_item4_audio_biref1 = (TextView) convertView.findViewById(R.id.mixmedia_list_item4_audio_biref1);
			
			holder.mixmedia_list_item4_audio_layout2 = (RelativeLayout) convertView.findViewById(R.id.mixmedia_list_item4_audio_layout2);
			holder.mixmedia_list_item4_audio_image2 = (ImageView) convertView.findViewById(R.id.mixmedia_list_item4_audio_image2);
			holder.mixmedia_list_item4_audio_name2 = (TextView)convertView.findViewById(R.id.mixmedia_list_item4_audio_name2);
			holder.mixmedia_list_item4_audio_biref2 = (TextView)convertView.findViewById(R.id.mixmedia_list_item4_audio_biref2);
			
			// One LayoutParams is built per inflated row and shared by both images of that row.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					width,
					height);
			holder.mixmedia_list_item4_audio_image1.setLayoutParams(params);
			holder.mixmedia_list_item4_audio_image2.setLayoutParams(params);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Row position p covers items 2p and 2p+1. The first always exists because getCount rounds
		// up; the second exists only while its index is below items.size().
		int index01 = position * 2;
		final int index02 = position * 2 + 1;
		final VodBean bean01 = (VodBean) items.get(index01);
		ImageLoaderUtil.loadingImgWithOutAnim(context, bean01.getIcon(), holder.mixmedia_list_item4_audio_image1,width,height);
		holder.mixmedia_list_item4_audio_name1.setText(bean01.getName());
		holder.mixmedia_list_item4_audio_biref1.setText(context.getString(R.string.update_to)+bean01.getUpdated_at());
		holder.mixmedia_list_item4_audio_layout1.setOnClickListener(new OnClickEffectiveListener() {
			
			@Override
			public void onClickEffective(View v) {
				goVodDetail(bean01);
			}
		});
		// With 5 items, row 2 has index02 equal to 5, which fails this test, so only item 4 is
		// shown.
		if (index02 < items.size()) {
			Util.setVisibility(holder.mixmedia_list_item4_audio_layout2,
					View.VISIBLE);
			final VodBean bean02 = (VodBean) items.get(index02);
			ImageLoaderUtil.loadingImgWithOutAnim(context, bean02.getIcon(), holder.mixmedia_list_item4_audio_image2,width,height);
			holder.mixmedia_list_item4_audio_name2.setText(bean02.getName());
			holder.mixmedia_list_item4_audio_biref2.setText(context.getString(R.string.update_to)+bean02.getUpdated_at());
			holder.mixmedia_list_item4_audio_layout2.setOnClickListener(new OnClickEffectiveListener() {
				
				@Override
				public void onClickEffective(View v) {
					goVodDetail(bean02);
				}
			});
		} else {// INVISIBLE占位
			Util.setVisibility(holder.mixmedia_list_item4_audio_layout2,
					View.INVISIBLE);
		}
		// The update-date lines are shown or removed on every bind, whether or not the second cell
		// is in use.
		holder.mixmedia_list_item4_audio_biref2.setVisibility(showUpdateDate?View.VISIBLE:View.GONE);
		holder.mixmedia_list_item4_audio_biref1.setVisibility(showUpdateDate?View.VISIBLE:View.GONE);
		return convertView;
	}

	@Override
	public int getCount() {
		// Rounds up to whole rows: 5 items give 3 rows, 4 give 2, and none give 0.
		return items.size() % 2 == 0 ? items.size() / 2
				: items.size() / 2 + 1;
	}
	class ViewHolder {
		RelativeLayout mixmedia_list_item4_audio_layout1;
		ImageView mixmedia_list_item4_audio_image1;
		TextView mixmedia_list_item4_audio_name1;
		TextView mixmedia_list_item4_audio_biref1;
		
		RelativeLayout mixmedia_list_item4_audio_layout2;
		ImageView mixmedia_list_item4_audio_image2;
		TextView mixmedia_list_item4_audio_name2;
		TextView mixmedia_list_item4_audio_biref2;
	}
	/**
	 * A non-empty goToVodDetailUrl sends the bean id as column_id to that URL through
	 * Go2Util.goTo. Otherwise the id and name open ModMixMediaStyle1Detail2 under this module's
	 * sign.
	 */
	private void goVodDetail(VodBean bean){
		Bundle bundle = new Bundle();
		if (!TextUtils.isEmpty(goToVodDetailUrl)) {
			bundle.putString("column_id", bean.getId());
			Go2Util.goTo(context, "", goToVodDetailUrl, "", bundle);
			
		}else{
			bundle.putString("id", bean.getId());
			bundle.putString("name", bean.getName());
			Go2Util.startDetailActivity(context, sign,"ModMixMediaStyle1Detail2",null,bundle);
		}
	}
	
	
}
