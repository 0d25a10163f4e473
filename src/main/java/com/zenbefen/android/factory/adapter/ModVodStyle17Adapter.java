/*
 * Shows VodBean items three per list row, each cell with a cover image and a name, and opens a
 * detail screen for the tapped cell. It keeps its own items list, which appendData extends and
 * clearData empties. getCount, getView and the tap listeners all read this list rather than the
 * inherited one. getView sizes the three images from the screen width, fills the row, and treats
 * the last row apart when the item count is not a multiple of three.
 */
package com.zenbefen.android.factory.adapter;

import android.annotation.SuppressLint;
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
import com.zenbefen.android.factory.modvodstyle17.R;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.util.ArrayList;
import java.util.Map;

public class ModVodStyle17Adapter extends DataListAdapter {
	private Context mContext;
	private Map<String, String> module_data;
	/**
	 * Holds beans in append order; row p of the list reads indices 3p to 3p+2.
	 */
	private ArrayList<VodBean> items = new ArrayList<>();

	public ModVodStyle17Adapter(Context mContext,
			Map<String, String> module_data) {
		super();
		this.mContext = mContext;
		this.module_data = module_data;

	}

	@Override
	public void appendData(ArrayList items) {
		// Appends after the existing items and refreshes the list so getCount picks up the new
		// rows.
		this.items.addAll(items);
		notifyDataSetChanged();
	}

	@Override
	public void clearData() {
		// Empties the list without notifying, so the view keeps its old rows until the next
		// notifyDataSetChanged or appendData.
		items.clear();
	}

	@Override
	public int getCount() {
		// Three items per row, rounding up. 7 items give 9 / 3 = 3 rows, 6 items give 2, and none give 0.
		return (items.size() + 2) / 3;
	}

	@Override
	public Object getItem(int position) {
		// A row covers up to three beans, so no single item is returned; getItemId simply reuses
		// the position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.vod_style17_list_item, null);
			viewHolder.mLayout01 = (LinearLayout) convertView
					.findViewById(R.id.vodstyle17_list_item_layout01);
			viewHolder.mLayout02 = (LinearLayout) convertView
					.findViewById(R.id.vodstyle17_list_item_layout02);
			viewHolder.mLayout03 = (LinearLayout) convertView
					.findViewById(R.id.vodstyle17_list_item_layout03);
			viewHolder.mImage01 = (ImageView) convertView
					.findViewById(R.id.vodstyle17_list_item_img01);
			viewHolder.mImage02 = (ImageView) convertView
					.findViewById(R.id.vodstyle17_list_item_img02);
			viewHolder.mImage03 = (ImageView) convertView
					.findViewById(R.id.vodstyle17_list_item_img03);
			viewHolder.mName01 = (TextView) convertView
					.findViewById(R.id.vodstyle17_list_item_name01);
			viewHolder.mName02 = (TextView) convertView
					.findViewById(R.id.vodstyle17_list_item_name02);
			viewHolder.mName03 = (TextView) convertView
					.findViewById(R.id.vodstyle17_list_item_name03);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Row p covers items 3p, 3p+1 and 3p+2.
		final int index01 = position * 3;
		final int index02 = position * 3 + 1;
		final int index03 = position * 3 + 2;
		// Three columns share the screen width minus Util.toDip(50), and the shift by zero leaves
		// the value unchanged. Each image is 0.7 times as tall as it is wide: a width of 300 gives
		// a height of 210.
		int width = ((Variable.WIDTH - Util.toDip(50)) / 3)>>0;
		LinearLayout.LayoutParams layouParams = new LinearLayout.LayoutParams(
				width,
				(int)(width*0.7));
		viewHolder.mImage01.setLayoutParams(layouParams);
		viewHolder.mImage02.setLayoutParams(layouParams);
		viewHolder.mImage03.setLayoutParams(layouParams);
		// Any exception thrown while binding, such as an index past the end of items, is caught
		// and the view is returned as it stands.
		try {
			// The last row, at position items.size() / 3, exists only when the count leaves a
			// remainder. With 7 items it is row 2, holding item 6 alone; with 8 items it holds
			// items 6 and 7.
			if (position == items.size() / 3) {
				if (items.size() % 3 == 0) {
					final VodBean bean01 = items.get(index01);
					final VodBean bean02 = items.get(index02);
					final VodBean bean03 = items.get(index03);
					viewHolder.mName01.setText(bean01.getName());
					viewHolder.mName02.setText(bean02.getName());
					viewHolder.mName03.setText(bean03.getName());
					ImageLoaderUtil.loadingImg(mContext, bean01.getIndexpic(),
							viewHolder.mImage01, width,(int)(width*0.7));
					ImageLoaderUtil.loadingImg(mContext, bean02.getIndexpic(),
							viewHolder.mImage02, width,(int)(width*0.7));
					ImageLoaderUtil.loadingImg(mContext, bean03.getIndexpic(),
							viewHolder.mImage03, width,(int)(width*0.7));
				} else if (items.size() % 3 == 2) {
					final VodBean bean01 = items.get(index01);
					final VodBean bean02 = items.get(index02);
					viewHolder.mName01.setText(bean01.getName());
					viewHolder.mName02.setText(bean02.getName());
					// The unused third cell is INVISIBLE rather than GONE, so the two filled cells
					// keep their column widths.
					viewHolder.mLayout02.setVisibility(View.VISIBLE);
					viewHolder.mLayout03.setVisibility(View.INVISIBLE);
					ImageLoaderUtil.loadingImg(mContext, bean01.getIndexpic(),
							viewHolder.mImage01, width,(int)(width*0.7));
					ImageLoaderUtil.loadingImg(mContext, bean02.getIndexpic(),
							viewHolder.mImage02, width,(int)(width*0.7));
				} else if (items.size() % 3 == 1) {
					final VodBean bean01 = items.get(index01);
					viewHolder.mName01.setText(bean01.getName());
					viewHolder.mLayout03.setVisibility(View.INVISIBLE);
					viewHolder.mLayout02.setVisibility(View.INVISIBLE);
					ImageLoaderUtil.loadingImg(mContext, bean01.getIndexpic(),
							viewHolder.mImage01, width,(int)(width*0.7));
				}
			} else {
				// A recycled view may come from a last row that hid cells two or three, so full
				// rows make both visible again.
				viewHolder.mLayout03.setVisibility(View.VISIBLE);
				viewHolder.mLayout02.setVisibility(View.VISIBLE);
				final VodBean bean01 = items.get(index01);
				final VodBean bean02 = items.get(index02);
				final VodBean bean03 = items.get(index03);
				viewHolder.mName01.setText(bean01.getName());
				viewHolder.mName02.setText(bean02.getName());
				viewHolder.mName03.setText(bean03.getName());
				// Full rows load through loadingCircleImage with Util.dip2px(6) and 0 as extra
				// arguments, while last-row cells use plain loadingImg.
				ImageLoaderUtil.loadingCircleImage(mContext, bean01.getIndexpic(),
						viewHolder.mImage01, width,(int)(width*0.7),Util.dip2px(6),0);
				ImageLoaderUtil.loadingCircleImage(mContext, bean02.getIndexpic(),
						viewHolder.mImage02, width,(int)(width*0.7),Util.dip2px(6),0);
				ImageLoaderUtil.loadingCircleImage(mContext, bean03.getIndexpic(),
						viewHolder.mImage03, width,(int)(width*0.7),Util.dip2px(6),0);
			}
			// Each listener reads its bean from items by the captured index at tap time, not at
			// bind time.
			viewHolder.mLayout01
					.setOnClickListener(new OnClickEffectiveListener() {
						@Override
						public void onClickEffective(View v) {
							final VodBean bean01 = items.get(index01);
							goVodDetail(bean01);
						}
					});
			viewHolder.mLayout02
					.setOnClickListener(new OnClickEffectiveListener() {
						@Override
						public void onClickEffective(View v) {
							final VodBean bean02 = items.get(index02);
							goVodDetail(bean02);
						}
					});
			viewHolder.mLayout03
					.setOnClickListener(new OnClickEffectiveListener() {
						@Override
						public void onClickEffective(View v) {
							final VodBean bean03 = items.get(index03);
							goVodDetail(bean03);
						}
					});
		} catch (Exception e) {
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView mImage01;
		ImageView mImage02;
		ImageView mImage03;
		LinearLayout mLayout01;
		LinearLayout mLayout02;
		LinearLayout mLayout03;
		TextView mName01;
		TextView mName02;
		TextView mName03;
	}

	/**
	 * Passes the bean's id and name to the detail screen ModVodStyle17Detail1, using the uniqueid
	 * value read straight from module_data as the sign.
	 */
	private void goVodDetail(VodBean vodBean) {
		Bundle bundle = new Bundle();
		bundle.putString("id", vodBean.getId());
		bundle.putString("name",vodBean.getName());
		Go2Util.startDetailActivity(mContext, module_data.get("uniqueid"),
				"ModVodStyle17Detail1", null, bundle);
	}
}
