/*
 * Shows the home screen's modules as a top tab bar over a swipeable pager, built from a module
 * list fetched from the server. onCreateView reads the menu colours, builds the pager view and
 * styles the tab strip, then calls getAppData to request the data. The reply comes back through
 * handler, which stores and parses the JSON and passes the modules to adapterModuleData. That
 * method rebuilds the shared ConfigureUtils.module_list, fills titles and fralist, wires the tab
 * views and pages, and selects the first tab. switchModual, switchModualBySign and containsModual
 * then move between tabs by position, sign or id.
 */
package com.zenbefen.android.factory.main.menu;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.app.weinan.R;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBAppBean;
import com.zenbefen.android.factory.bean.ModuleBean;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.interfaces.HomeEvent;
import com.zenbefen.android.factory.ui.views.interfaces.OnPageSelectListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.JsonUtil;
import com.zenbefen.android.factory.util.UmengUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.tab.FragmentPagerView;
import com.zenbefen.android.factory.views.tab.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * tab样式菜单
 */
public class TopTabMenuFragment extends BaseSimpleFragment {

	/**
	 * Tab labels, each tagged with its module map, rebuilt on every adapterModuleData call and
	 * read by position in switchModual and containsModual.
	 */
	private List<TabData> titles = new ArrayList<TabData>();
	/**
	 * Pages for the pager, one per tab whose sign has a fragment, so it can be shorter than
	 * titles.
	 */
	private List<Fragment> fralist = new ArrayList<Fragment>();

	private LayoutInflater mInflater;

	private int menuBackgroundColor,menuBackgroundAlpha;
	private FragmentPagerView tabPagerView;
	private TabLayout tabLayout;
	private ImageView leftsetting;


	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getConfigData();
		mInflater = inflater;
		tabPagerView = new FragmentPagerView(mContext, R.layout.main_top_tab,
				module_data, actionBar);
		tabPagerView.setEnablePager(true);

		//菜单按钮
		leftsetting = (ImageView) tabPagerView.getTabPagerView().findViewById(R.id.leftsetting);
		// The same colour and alpha are applied to the menu button and the tab strip so they look
		// like one bar.
		leftsetting.setBackgroundColor(menuBackgroundColor);
		leftsetting.getBackground().setAlpha(menuBackgroundAlpha);
		// The hosting activity must implement HomeEvent, or this cast fails when the button is
		// tapped.
		leftsetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((HomeEvent)getActivity()).rightClick();
			}
		});
		tabLayout = tabPagerView.getTagLayout();
		tabLayout.setShowType(1);
		// Show type 1 and the 40 dp extra width are passed on to TabLayout as they stand.
		tabLayout.setExtraWidthPixels(Util.toDip(40));
		tabLayout.setBackgroundColor(menuBackgroundColor);
		tabLayout.getBackground().setAlpha(menuBackgroundAlpha);
		LinearLayout.LayoutParams lpt = (LinearLayout.LayoutParams) tabLayout.getLayoutParams();
		lpt.height = Util.toDip(45);
		tabLayout.setLayoutParams(lpt);
		// Runs last, after tabLayout is assigned, because the reply handler builds tabs on it.
		getAppData();
		return tabPagerView;
	}

	private void getConfigData() {
		// Missing settings fall back to a white background.
		menuBackgroundColor = ConfigureUtils.parseColor(ConfigureUtils.getSingleValue(ConfigureUtils.template_map, "menuBackgroundColor", "#ffffff"));
		// The configured alpha is a fraction from 0 to 1, scaled to 0 to 255 and truncated. For
		// example "0.5" gives 127 and the default "0.2" gives 51; text that cannot be parsed also
		// falls back to 0.2.
		menuBackgroundAlpha = (int)(255 * ConvertUtils.toFloat(ConfigureUtils.getSingleValue(ConfigureUtils.template_map, "menuBackgroundAlpha", "0.2"), 0.2f));
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 加载栏目数据
	 */
	private void getAppData() {
		// Version code, version name, debug flag and the stored AD_IMG value (empty if none) are
		// appended as extra query parameters.
		String url = ConfigureUtils.getUrl(ConfigureUtils.api_map,
				"baseset/advertisement")
				+ "&version_code="
				+ String.valueOf(Util.getVersionCode(getActivity()))
				+ "&version="
				+ Util.getVersionName(getActivity())
				+ "&debug="
				+ Util.getDebug()
				+ "&adimg="
				+ mSharedPreferenceService.get("AD_IMG", "");
		// handler is passed so that the response is processed in handleMessage below.
		loadData(url, handler, 0L);
	}

	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Message 0 carries the response JSON in obj and the request URL in its data
				// bundle. An empty body changes nothing.
				String json = msg.obj.toString();
				if (!Util.isEmpty(json)) {
					DBAppBean db = new DBAppBean();
					db.setData(json);
					db.setUrl(msg.getData().getString("url"));
					// deleteByWhere runs before save, and the row saved holds the newest JSON and
					// its URL.
					fdb.deleteByWhere(DBAppBean.class, null);
					fdb.save(db);

					JsonUtil.parseAd(json);
					List<ModuleBean> moduleList = ConfigureUtils
							.parseModule(json);
					adapterModuleData(moduleList);
					String up_url = JsonUtil.parseUpInfo(json);
					// An upgrade dialog appears only when the response contains a non-empty
					// upgrade URL.
					if (!TextUtils.isEmpty(up_url)) {
						UpInfoUtil.showUpgradeDialog(mContext, up_url);
					}
				}
				break;
			}
			// Returning false lets the Handler's own handleMessage run as well.
			return false;
		}
	});

	/**
	 * Rebuilds ConfigureUtils.module_list in server order and updates app_datas to match. A module
	 * already in module_datas has its shared map changed in place: name and icon always, webview
	 * only for type "2". An unknown module is added only if it is type "2", as a new map with
	 * sign, webview, name and icon. Other unknown modules are dropped.
	 */
	protected void adapterModuleData(List<ModuleBean> moduleList) {
		ConfigureUtils.module_list = new ArrayList<Map<String, String>>();

		for (ModuleBean bean : moduleList) {
			if (ConfigureUtils.module_datas.get(bean.getModule_id()) == null) {
				if (bean.getType().equals("2")) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("sign", bean.getModule_id());
					map.put("webview", bean.getOutlink());
					map.put("name", bean.getTitle());
					map.put("icon", bean.getIcon());
					ConfigureUtils.module_list.add(map);
					ConfigureUtils.app_datas.put(bean.getModule_id(), map);
				}
			} else {
				if (bean.getType().equals("2")) {
					ConfigureUtils.module_datas.get(bean.getModule_id()).put(
							"webview", bean.getOutlink());
				}
				ConfigureUtils.module_datas.get(bean.getModule_id()).put("icon",
						bean.getIcon());
				ConfigureUtils.module_datas.get(bean.getModule_id()).put("name",
						bean.getTitle());

				ConfigureUtils.module_list
						.add(ConfigureUtils.module_datas.get(bean
								.getModule_id()));
				ConfigureUtils.app_datas.put(bean.getModule_id(),
						ConfigureUtils.module_datas.get(bean.getModule_id()));
			}
		}

		List<Map<String, String>> moduelDatas = ConfigureUtils.module_list;
		titles.clear();
		fralist.clear();
		// An empty module list leaves titles and fralist cleared and does not set up the tab
		// callbacks or pager.
		if (moduelDatas != null && moduelDatas.size() > 0) {
			int count = moduelDatas.size();
			// Up to five modules each get a tab. With six or more, only the first four get tabs
			// and a fifth "更多" tab is added. For example, seven modules give four module tabs plus
			// "更多".
			if (moduelDatas.size() > 5) {

				count = 4;
				for (int i = 0; i < count; i++) {
					titles.add(new TabData(moduelDatas.get(i).get("name"), moduelDatas.get(i)));
					Fragment fra = ConfigureUtils.getFragment(moduelDatas.get(i).get("sign"));
					if (fra != null) {
						fralist.add(fra);
					}
				}

				Map<String, String> map = new HashMap<String, String>();
				map.put("id", "0");
				map.put("name", "更多");
				map.put("english_name", "More");
				map.put("module_type", "more");
				map.put("navBarTitle", "更多");
				map.put("sign", "more");
				// The "more" tab has no fragment added to fralist, and its map is registered in
				// app_datas under the sign "more".
				titles.add(new TabData("更多", map));
				ConfigureUtils.app_datas.put("more", map);

			} else {
				for (int i = 0; i < count; i++) {
					titles.add(new TabData(moduelDatas.get(i).get("name"), moduelDatas.get(i)));
					Fragment fra = ConfigureUtils.getFragment(moduelDatas.get(i).get("sign"));
					if (fra != null) {
						fralist.add(fra);
					}
				}
			}


			// A selected tab uses menuTextPressColor and every other tab uses menuTextNormalColor.
			int[][] states = new int[][]{
					new int[]{android.R.attr.state_selected},
					new int[]{-android.R.attr.state_selected},
			};

			int[] color = new int[]{
					ConfigureUtils.parseAttrColor("menuTextPressColor"),
					ConfigureUtils.parseAttrColor("menuTextNormalColor")
			};
			ColorStateList colorStateList = new ColorStateList(states, color);
			// A missing or non-numeric menuTextSize gives 1, which setTextSize reads as 1 sp.
			final int textSize = ConvertUtils.toInt(ConfigureUtils.getSingleValue(ConfigureUtils.template_map, "menuTextSize", "1"),1);
			tabLayout.setInitTagCallback(new TabLayout.InitTagCallback() {
				@Override
				public View getView(int position, TabData bean) {
					Map<String,String> map = (Map<String,String>) bean.getTag();
					View tabView = mInflater.inflate(R.layout.main_top_tab_item, null);
					ImageView icon = (ImageView) tabView.findViewById(R.id.iv_tab_icon);
					TextView text = (TextView) tabView.findViewById(R.id.tv_tab_text);
					text.setTextColor(colorStateList);
					text.setTextSize(textSize);
					icon.setVisibility(View.VISIBLE);
					text.setVisibility(View.VISIBLE);
					// Maps built for new type "2" modules have no "id", so they get "" here when
					// the icon selector is chosen.
					String id = ConfigureUtils.getMultiValue(map, "id","");
					String name = ConfigureUtils.getMultiValue(map, "name","");
					text.setText(name);
					icon.setLayoutParams(new LinearLayout.LayoutParams(Util.toDip(30), Util.toDip(30)));
					icon.setImageDrawable(ConfigureUtils.getModuleIconSelector(id));
					return tabView;
				}
			});

			tabLayout.setPageSelectListener(new OnPageSelectListener() {
				@Override
				public void onPageSelect(int position) {
					switchModual(position);
				}
			});
			// The inflate callback and the page listener are set before setTags, so both are in
			// place while the tabs are built.
			tabLayout.setTags(titles);

			ImageView cursor_underline = (ImageView) tabLayout.getCursorView().findViewById(R.id.cursor);
			cursor_underline.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "tabmoduleselectcolor", "#00000000"));

			tabPagerView.setViews(fralist,this.getFragmentManager());

			// Runs 100 ms later, after setViews has been called, to select the first tab and log
			// its sign.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					switchModual(0);
				}
			},100);
		}
	}

	/**
	 * Records the position, moves the pager to it and logs a UmengUtil event named after the tab's
	 * sign. The position must be inside titles.
	 */
	public void switchModual(int position) {
		mPos = position;
		TabData bean = titles.get(position);
		tabPagerView.getViewPager().setCurrentItem(position);
		UmengUtil.onEvent(mContext, ((Map<String,String>)bean.getTag()).get("sign"));
	}

	private int mPos = 0;
	public void switchModualBySign(String sign){
		// Finds the tab whose id matches the module with this sign. If there is none (-1), the
		// module opens through Go2Util.startExtraModule instead, with its sign in a bundle.
		mPos = containsModual(ConfigureUtils.getModuleData(sign).get("id"));
		if(titles.size()>mPos && mPos >= 0){
			switchModual(mPos);
		}else{
			Bundle bundle = new Bundle();
			bundle.putString("sign", sign);
			Go2Util.startExtraModule(mContext, bundle);
		}
	}

	/**
	 * Linear search that returns the index of the first tab whose tag id equals id, or -1. A null
	 * id never matches.
	 */
	public int containsModual(String id){
		int pos = -1;
		for (int i = 0; i < titles.size(); i ++){
			// tabs built from outlink modules carry no "id"
			String tagId = ((Map<String,String>) titles.get(i).getTag()).get("id");
			if (tagId != null && tagId.equals(id)) {
				pos = i;
				return pos;
			}
		}
		return pos;
	}

}
