/*
 * Binds VodBean entries into list rows showing a thumbnail, name, title and a keyword or
 * update-time line. getView reuses rows through ViewHolder, and a tap on a row opens the audio or
 * video detail page of its entry through Go2Util, for the module given in module_data.
 */
package com.zenbefen.android.factory.style;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ImageOption;
import com.zenbefen.android.factory.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 点播样式5
 */
public class Vod5Adapter extends DataListAdapter {

	private ImageLoader loader = ImageLoader.getInstance();
	private Context context;
	private Map<String, String> module_data;

	/**
	 * The no-argument constructor leaves context and module_data null, so getView needs the other
	 * constructor.
	 */
	public Vod5Adapter() {
		super();
	}

	public Vod5Adapter(Context context, Map<String, String> module_data) {
		super();
		this.context = context;
		this.module_data = module_data;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.column_list_item, null);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.column_item_layout);
			holder.img_picture = (ImageView) convertView.findViewById(R.id.column_item_iv);
			holder.tv_name = (TextView) convertView.findViewById(R.id.column_item_name);
			holder.tv_program = (TextView) convertView.findViewById(R.id.column_item_brief);
			holder.tv_time = (TextView) convertView.findViewById(R.id.column_item_channel);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final VodBean bean = (VodBean) items.get(position);

		holder.tv_name.setText(bean.getName());
		// Keywords take precedence. Only when they are empty does the line show the content update
		// time, and it stays blank if that time is empty or not a number.
		if (!TextUtils.isEmpty(bean.getKeywords()))
			holder.tv_time.setText(bean.getKeywords());
		else {
			holder.tv_time.setText("");
			if (!TextUtils.isEmpty(bean.getContent_update_time())) {
				try {
					// The update time is in seconds, so it is multiplied by 1000 for Date. For
					// example, "1500000000" becomes 1500000000000 ms. A non-numeric value is
					// printed and the text is left empty.
					holder.tv_time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(bean.getContent_update_time()) * 1000)));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
		// Names use the template's main colour, or black if none is configured.
		holder.tv_name.setTextColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "colorScheme/main", "#000000"));
		holder.tv_program.setText(bean.getTitle());
		// The thumbnail is fixed at 64 by 48 dp, and the same size is passed to
		// getImageUrlByWidthHeight to request a matching image.
		holder.img_picture.setLayoutParams(new LinearLayout.LayoutParams(Util.toDip(64), Util.toDip(48)));

		String logo_url = bean.getIcon();
		// A null icon shows the bundled default logo. Any non-null icon, including an empty one,
		// goes through the image loader.
		if (logo_url != null) {
			String url = Util.getImageUrlByWidthHeight(logo_url, Util.toDip(64), Util.toDip(48));
			ConfigureUtils.loadingImg(url, holder.img_picture, ImageOption.def_50);
		} else {
			holder.img_picture.setImageResource(R.drawable.default_logo_50);
		}

		// The tap handler captures this position's final bean. It is set again on every bind, so a
		// reused row opens its new entry.
		holder.layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Map<String, String> args = new HashMap<String, String>();
				args.put("id", bean.getId());
				args.put("name", bean.getName());
				// Audio entries ("1") open VodAudioDetails and all others open VodDetails. Both
				// pass the entry's id and name and the module's "go/VodTypeFive" value.
				if (bean.getIs_audio().equals("1")) {
					Go2Util.goTo(context, Go2Util.join(module_data.get("sign"), "VodAudioDetails", args), bean.getOutlink(),ConfigureUtils.getMultiValue(module_data, "go/VodTypeFive", ""),null);
				} else {
					Go2Util.goTo(context, Go2Util.join(module_data.get("sign"), "VodDetails", args), bean.getOutlink(),ConfigureUtils.getMultiValue(module_data, "go/VodTypeFive", ""),null);
				}
			}
		});
		return convertView;
	}

	static class ViewHolder {
		ImageView img_picture;
		TextView tv_name, tv_time, tv_program;
		LinearLayout layout;
	}

}
