/*
 * Shows VodBean items two per list row, each cell with a cover image and a title, and opens a
 * player screen for the tapped cell. The constructor reads the module's sign and fixes one shared
 * image size. getCount and getView map row positions onto item pairs. Each cell layout carries its
 * bean as a view tag, and the tap listener hands that tag to goVodPalyer.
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
import com.zenbefen.android.factory.modvodstyle17.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.util.Map;

public class ModVodStyle17DetailAdapter extends DataListAdapter {

	private Context mContext;
	private Map<String, String> module_data;
	private String sign;

	public ModVodStyle17DetailAdapter(Context context,
			Map<String, String> module_data) {
		this.mContext = context;
		this.module_data = module_data;
		// The null fallback is later passed into Go2Util.join when the route is built.
		sign = ConfigureUtils.getMultiValue(module_data, "uniqueid", null);
		// Screen width minus Util.toDip(31) is halved for two columns, with the height at 0.7526
		// of the width; every inflated row shares the one params object built below.
		width = (Variable.WIDTH - Util.toDip(31)) / 2;
		hight = (int) (width * 0.7526);
		params = new LinearLayout.LayoutParams(width, hight);
	}

	@Override
	public int getCount() {
		// Rounds up to whole rows: 5 items give (4 / 2) + 1 = 3 rows, and 4 give 2. The zero check
		// matters because (0 - 1) / 2 + 1 is 1 in Java integer division.
		return items.size() == 0 ? 0 : (items.size() - 1) / 2 + 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.vod17_detail_list_item, null);
			holder.vod17_detail_list_item_layout01 = (LinearLayout) convertView
					.findViewById(R.id.vod17_detail_list_item_layout01);
			holder.vod17__detail_list_item_image01 = (ImageView) convertView
					.findViewById(R.id.vod17__detail_list_item_image01);
			holder.vod17_detail_list_item_title01 = (TextView) convertView
					.findViewById(R.id.vod17_detail_list_item_title01);

			holder.vod17_detail_list_item_layout02 = (LinearLayout) convertView
					.findViewById(R.id.vod17_detail_list_item_layout02);
			holder.vod17_detail_list_item_image02 = (ImageView) convertView
					.findViewById(R.id.vod17_detail_list_item_image02);
			holder.vod17_detail_list_item_title02 = (TextView) convertView
					.findViewById(R.id.vod17_detail_list_item_title02);
			holder.vod17__detail_list_item_image01.setLayoutParams(params);
			holder.vod17_detail_list_item_image02.setLayoutParams(params);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		int index01 = position * 2;
		int index02 = position * 2 + 1;
		// The single-cell branch catches the last row of an odd count: with 5 items, row 2 equals
		// 5 / 2 and shows item 4 alone. With an even count, position never reaches items.size() /
		// 2, so every row takes the two-cell branch.
		if (position == items.size() / 2 || (items.size() / 2 == 0)) {
			try {
				VodBean vodBean01 = (VodBean) items.get(index01);
				holder.vod17_detail_list_item_title01.setText(vodBean01
						.getTitle());
				ImageLoaderUtil.loadingImg(mContext, vodBean01.getIndexpic(),
						holder.vod17__detail_list_item_image01,
						Util.toDip(width),Util.toDip(hight));
				// The empty second cell stays INVISIBLE and keeps its space, so the first cell stays
				// at column width.
				holder.vod17_detail_list_item_layout01.setVisibility(View.VISIBLE);
				holder.vod17_detail_list_item_layout02.setVisibility(View.INVISIBLE);
				holder.vod17_detail_list_item_layout01.setTag(vodBean01);
				// The view may be recycled from a full row, so its old bean is cleared; a null tag
				// makes goVodPalyer do nothing.
				holder.vod17_detail_list_item_layout02.setTag(null);
			} catch (Exception e) {
			}
		} else {
			try {
				VodBean vodBean01 = (VodBean) items.get(index01);
				VodBean vodBean02 = (VodBean) items.get(index02);
				holder.vod17_detail_list_item_title01.setText(vodBean01
						.getTitle());
				holder.vod17_detail_list_item_title02.setText(vodBean02
						.getTitle());
				ImageLoaderUtil.loadingImg(mContext, vodBean01.getIndexpic(),
						holder.vod17__detail_list_item_image01,
						Util.toDip(width),Util.toDip(hight));
				ImageLoaderUtil.loadingImg(mContext, vodBean02.getIndexpic(),
						holder.vod17_detail_list_item_image02,
						Util.toDip(width), Util.toDip(hight));
				holder.vod17_detail_list_item_layout01.setVisibility(View.VISIBLE);
				holder.vod17_detail_list_item_layout02.setVisibility(View.VISIBLE);
				// The beans are stored on the cell layouts so the listeners below can read them
				// back from the tapped view.
				holder.vod17_detail_list_item_layout01.setTag(vodBean01);
				holder.vod17_detail_list_item_layout02.setTag(vodBean02);
			} catch (Exception e) {
			}
		}
		// Listeners are set on every bind, outside the try blocks, and read the bean from the
		// clicked view's tag at tap time.
		holder.vod17_detail_list_item_layout01
				.setOnClickListener(new OnClickEffectiveListener() {
					@Override
					public void onClickEffective(View v) {
						VodBean vodBean01 = (VodBean) v.getTag();
						goVodPalyer(vodBean01);
					}
				});
		holder.vod17_detail_list_item_layout02
				.setOnClickListener(new OnClickEffectiveListener() {
					@Override
					public void onClickEffective(View v) {
						VodBean vodBean02 = (VodBean) v.getTag();
						goVodPalyer(vodBean02);
					}
				});
		return convertView;
	}

	static class ViewHolder {
		private ImageView vod17__detail_list_item_image01;
		private ImageView vod17_detail_list_item_image02;
		private LinearLayout vod17_detail_list_item_layout01;
		private LinearLayout vod17_detail_list_item_layout02;
		private TextView vod17_detail_list_item_title01;
		private TextView vod17_detail_list_item_title02;
	}

	private int width;
	private int hight;
	private LinearLayout.LayoutParams params;

	protected void goVodPalyer(VodBean vodBean) {
		// A null bean, such as one from a cleared tag, is ignored. Otherwise the id and the
		// serializable bean go to the route built from the sign and ModVodStyle17Detail2, and the
		// bean's outlink is passed as well.
		if (vodBean != null) {
			Bundle bundle = new Bundle();
			bundle.putString("id", vodBean.getId());
			bundle.putSerializable("vod_bean", vodBean);
			Go2Util.goTo(mContext,
					Go2Util.join(sign, "ModVodStyle17Detail2", null),
					vodBean.getOutlink(), "", bundle);
		}
	}


}
