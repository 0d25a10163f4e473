/*
 * Binds each VodBean in the inherited items list to one grid cell showing its title and cover
 * image, and opens a detail screen when a cell is tapped. The constructor fixes one image size for
 * all cells. getView recycles cells through a ViewHolder and rebinds the tap listener. goVodPalyer
 * packs the tapped bean into a Bundle for Go2Util.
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

public class ModMixMediaStyle16VodPlayerGridAdapter extends DataListAdapter {

	private Context mContext;
	private Map<String, String> module_data;
	private String sign;

	public ModMixMediaStyle16VodPlayerGridAdapter(Context context,
			Map<String, String> module_data) {
		this.mContext = context;
		this.module_data = module_data;
		sign = ConfigureUtils.getMultiValue(module_data, "uniqueid", "");
		// Two columns share the screen width minus a fixed gutter, and the height keeps a 0.7526
		// ratio: with Variable.WIDTH 720 and Util.toDip(31) returning 62, width is 329 and hight
		// is 247.
		width = (Variable.WIDTH - Util.toDip(31)) / 2;
		hight = (int) (width * 0.7526);
		params = new LinearLayout.LayoutParams(width, hight);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.mixmedia16_vod_play_header_grid_item, null);
			holder.image_iv = (ImageView) convertView.findViewById(R.id.image_iv);
			holder.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
			// Every inflated cell gets this same LayoutParams instance, so all images take the
			// size fixed in the constructor.
			holder.image_iv.setLayoutParams(params);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final VodBean bean = (VodBean) items.get(position);
		holder.title_tv.setText(bean.getTitle());
		ImageLoaderUtil.loadingImg(mContext, bean.getIndexpic(),
				holder.image_iv, Util.toDip(width), Util.toDip(hight));
		// The listener is replaced on each bind, so a recycled cell opens the bean it now shows
		// and not the one it was created for.
		convertView.setOnClickListener(new OnClickEffectiveListener() {

			@Override
			public void onClickEffective(View v) {
				goVodPalyer(bean);
			}
		});
		return convertView;
	}

	static class ViewHolder {
		private TextView title_tv;
		private ImageView image_iv;
	}

	private int width;
	private int hight;
	private LinearLayout.LayoutParams params;

	protected void goVodPalyer(VodBean vodBean) {
		// A null bean starts nothing; otherwise the id and the whole serializable bean go in the
		// Bundle to the detail screen ModMixMediaStyle16Detail3 under this module's uniqueid sign.
		if (vodBean != null) {
			Bundle bundle = new Bundle();
			bundle.putString("id", vodBean.getId());
			bundle.putSerializable("vod_bean", vodBean);
			Go2Util.startDetailActivity(mContext, sign, "ModMixMediaStyle16Detail3", null, bundle);
		}
	}
}
