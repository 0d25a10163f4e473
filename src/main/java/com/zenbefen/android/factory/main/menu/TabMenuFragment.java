/*
 * Builds a bottom tab menu that swaps module fragments in a content frame. On first inflation it
 * sizes and styles the tab bar from template settings, then requests app configuration. The
 * handler stores the response, parses its modules into shared ConfigureUtils maps and builds at
 * most five tabs, with extra modules reached through a "更多" tab. Selecting a tab, by position or
 * by module sign, goes through changeChild, which reuses fragments cached by module id and
 * replaces the frame contents. The titles list, the shared ConfigureUtils maps and currentModuleId
 * link these steps, so tabs exist only after a response has been handled.
 */
package com.zenbefen.android.factory.main.menu;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.app.weinan.R;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBAppBean;
import com.zenbefen.android.factory.bean.ModuleBean;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.ui.views.interfaces.OnPageSelectListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.JsonUtil;
import com.zenbefen.android.factory.util.UmengUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.tab.TabLayout;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.CustomToast;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description Tab样式菜单
 */
public class TabMenuFragment extends BaseSimpleFragment {

	private TabLayout tabLayout;
	private View mContentView;
	LayoutInflater mInflater;
	/**
	 * Tab entries in display order; each TabData tag is the module's string map, read back by "id"
	 * and "sign" when tabs are built or selected.
	 */
	final List<TabData> titles = new ArrayList<>();
	/**
	 * Case 0 handles the configuration response requested by getAppData, with the body in obj and
	 * the request url under "url" in the message's data bundle.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					// obj is converted before the emptiness check, so message 0 must carry a
					// non-null obj.
					String result = msg.obj.toString();
					if (!Util.isEmpty(result)) {
						DBAppBean dbAppBean = new DBAppBean();
						dbAppBean.setData(result);
						dbAppBean.setUrl(msg.getData().getString("url"));

						// Stored DBAppBean entries are removed before the new one is saved, so the
						// latest response is stored together with its url.
						fdb.deleteByWhere(DBAppBean.class, null);
						fdb.save(dbAppBean);

						JsonUtil.parseAd(result);

						// Tabs are rebuilt from the modules in each handled response.
						List<ModuleBean> list = ConfigureUtils.parseModule(result);
						adapterModuleData(list);

						// The upgrade dialog appears only when the response yields a non-empty
						// upgrade url.
						String up_url = JsonUtil.parseUpInfo(result);
						if (!TextUtils.isEmpty(up_url)) {
							UpInfoUtil.showUpgradeDialog(mContext, up_url);
						}
					}
					break;
			}
			// Returning false lets the Handler go on to its own handleMessage after this callback.
			return false;
		}
	});

	/**
	 * Lookups go to the inflated content view, so this works only after onCreateView has set
	 * mContentView.
	 */
	@Override
	protected View findViewById(int id) {

		return mContentView.findViewById(id);
	}

	/**
	 * Tab bar height from the menuHeight template value after Util.toDip; also used to size icons
	 * in menu style 2.
	 */
	private int menuHeight;

	@SuppressLint({"InflateParams", "NewApi"})
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mInflater = inflater;
		// A missing or unparsable menuHeight falls back to 1 before conversion.
		menuHeight = Util.toDip(ConvertUtils.toInt(ConfigureUtils.getSingleValue(ConfigureUtils.template_map, "menuHeight", "1"), 1));// 导航高度
		// The view is built once and reused when the fragment's view is recreated, so styling and
		// the data request happen only on the first call.
		if (mContentView == null) {
			mContentView = inflater.inflate(R.layout.main_tab, null);
			tabLayout = (TabLayout) findViewById(R.id.tab_layout);
			RelativeLayout.LayoutParams lpt = (RelativeLayout.LayoutParams) tabLayout.getLayoutParams();
			lpt.height = menuHeight;
			tabLayout.setLayoutParams(lpt);
			InputStream is = null;
			NinePatchDrawable patchy = null;
			Bitmap image = null;
			// The asset decides the background: a bitmap carrying a nine-patch chunk becomes a
			// stretchable NinePatchDrawable, and any other bitmap is used as a plain drawable.
			try {
				// 从assets读取菜单背景图
				is = getResources().getAssets().open("menu_picture.9.png");
				Bitmap bitmap = BitmapFactory.decodeStream(is);
				byte[] chunk = bitmap.getNinePatchChunk();
				// 判断是否为9图
				if (NinePatch.isNinePatchChunk(chunk)) {
					patchy = new NinePatchDrawable(bitmap, chunk, new Rect(), null);
				} else {
					image = bitmap;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// Applied in finally, so a background is set even when opening or decoding fails;
				// with neither drawable the configured colour is used.
				if (patchy != null) {
					tabLayout.setBackgroundDrawable(patchy);
				} else if (image != null) {
					tabLayout.setBackgroundDrawable(new BitmapDrawable(image));
				} else {
					tabLayout.setBackgroundColor(ConfigureUtils.parseColor(ConfigureUtils.getSingleValue(ConfigureUtils.template_map, "menuBackgroundColor", "#ffffff")));
					// Alpha is the configured fraction times 255, e.g. the default 0.2 gives 51,
					// applied to the colour drawable just set.
					tabLayout.getBackground().setAlpha((int) (255f * ConvertUtils.toFloat(ConfigureUtils.getSingleValue(ConfigureUtils.template_map, "menuBackgroundAlpha", "0.2"), 0.2f)));// 背景透明度
				}
			}
			View divider = findViewById(R.id.divider);
			RelativeLayout.LayoutParams dividerpar = (RelativeLayout.LayoutParams) divider.getLayoutParams();
			// Divider height defaults to 1 before conversion; height and colour both come from the
			// template.
			int menuDividerHeight = ConfigureUtils.getMultiNum(ConfigureUtils.template_map, "menuDividerHeight", 1);
			dividerpar.height = Util.toDip(menuDividerHeight);
			divider.setBackgroundColor(ConfigureUtils.parseColor(ConfigureUtils.getSingleValue(ConfigureUtils.template_map, "menuDividerColor", "#00ffffff")));
			/*********************** 开机广告 ******************************/
			getAppData();
		}

		// A reused view may still be attached to the container from an earlier creation; detaching
		// it avoids adding a view that already has a parent.
		ViewGroup parent = (ViewGroup) mContentView.getParent();
		if (parent != null) {
			parent.removeView(mContentView);
		}
		return mContentView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/****************************** 获取APP刷新数据 **************************************************/
	private void getAppData() {
		// The query carries the version code and name, the debug flag and the AD_IMG preference,
		// which is empty if never stored.
		String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "baseset/advertisement") + "&version_code=" + Util.getVersionCode(getActivity()) + "&version="
				+ Util.getVersionName(getActivity()) + "&debug=" + Util.getDebug() + "&adimg=" + mSharedPreferenceService.get("AD_IMG", "");
		// handler's case 0 processes this request's response.
		loadData(url, handler, 0L);
	}

	/**
	 * Rebuilds ConfigureUtils.module_list in response order, then builds the tabs from it. A
	 * module with no entry in module_datas is added only when its type is "2", as a new webview
	 * entry built from its outlink. A module with an entry has its icon and title overwritten in
	 * place, plus its outlink when its type is "2". Every added entry is also put in app_datas
	 * under the module id.
	 */
	protected void adapterModuleData(List<ModuleBean> lists) {
		ConfigureUtils.module_list = new ArrayList<Map<String, String>>();
		for (ModuleBean bean : lists) {
			if (ConfigureUtils.module_datas.get(bean.getModule_id()) == null) {
				if (bean.getType().equals("2")) {
					Map<String, String> map = new HashMap<String, String>();
					// changeChild keys fragments by "id", so the outlink uses its module id.
					map.put("id", bean.getModule_id());
					map.put("sign", bean.getModule_id());
					map.put("webview", bean.getOutlink());
					map.put("name", bean.getTitle());
					map.put("icon", bean.getIcon());
					ConfigureUtils.module_list.add(map);
					ConfigureUtils.app_datas.put(bean.getModule_id(), map);
				}
			} else {
				if (bean.getType().equals("2")) {
					ConfigureUtils.module_datas.get(bean.getModule_id()).put("webview", bean.getOutlink());
				}
				ConfigureUtils.module_datas.get(bean.getModule_id()).put("icon", bean.getIcon());
				ConfigureUtils.module_datas.get(bean.getModule_id()).put("name", bean.getTitle());
				ConfigureUtils.module_list.add(ConfigureUtils.module_datas.get(bean.getModule_id()));
				ConfigureUtils.app_datas.put(bean.getModule_id(), ConfigureUtils.module_datas.get(bean.getModule_id()));
			}
		}

		List<Map<String, String>> list = ConfigureUtils.module_list;

		/*********** 底部导航 ***************/

		titles.clear();
		// With no modules, titles is emptied and the tab bar is not touched.
		if (list != null && list.size() > 0) {
			int count = list.size();
			// 判断菜单模块是否大于5个，如果大于5个，则显示四个，填写更多为第5个
			if (list.size() > 5) {
				// More than five modules gives four module tabs plus a "更多" tab, e.g. seven
				// modules show modules 0 to 3 and the other three are not tabs; exactly five
				// modules show all five.
				count = 4;
				for (int i = 0; i < count; i++) {
					titles.add(new TabData(list.get(i).get("name"), list.get(i)));
				}
				// The more entry goes into app_datas under "more", the same as its sign, so
				// changeChild can find it.
				Map<String, String> map = new HashMap<>();
				map.put("id", "0");
				map.put("name", "更多");
				map.put("english_name", "More");
				map.put("module_type", "more");
				map.put("navBarTitle", "更多");
				map.put("sign", "more");
				titles.add(new TabData("更多", map));
				ConfigureUtils.app_datas.put("more", map);
			} else {
				for (int i = 0; i < count; i++) {
					titles.add(new TabData(list.get(i).get("name"), list.get(i)));
				}
			}
			tabLayout.setMaxCount(5);
			tabLayout.setShowType(1);
			int[][] states =
					new int[][]{new int[]{android.R.attr.state_selected},
							new int[]{-android.R.attr.state_selected},};
			// A selected tab takes the press colour; any other state matches the not-selected row
			// and takes the normal colour.
			int[] colors = new int[]{ConfigureUtils.parseAttrColor("menuTextPressColor"), ConfigureUtils.parseAttrColor("menuTextNormalColor"),};
			final ColorStateList colorStateList = new ColorStateList(states, colors);
			final int textSize = ConvertUtils.toInt(ConfigureUtils.getSingleValue(ConfigureUtils.template_map, "menuTextSize", "1"), 1);
			// Builds each tab's view. Which views show depends on the menu style: 1 shows the name
			// above the English name, 2 shows only an icon, and 3 shows a 30dp icon with the name.
			// Other styles keep the layout's default visibility.
			tabLayout.setInitTagCallback(new TabLayout.InitTagCallback() {

				@SuppressWarnings("unchecked")
				@Override
				public View getView(int position, TabData bean) {
					Map<String, String> map = (Map<String, String>) bean.getTag();
					View tabView = mInflater.inflate(R.layout.main_tab_item, null);
					ImageView icon = (ImageView) tabView.findViewById(R.id.iv_tab_icon);
					TextView textBig = (TextView) tabView.findViewById(R.id.tv_tab_text_big);
					TextView text = (TextView) tabView.findViewById(R.id.tv_tab_text);
					text.setTextColor(colorStateList);// 文本颜色跟随模块选中状态
					textBig.setTextColor(colorStateList);// 文本颜色跟随模块选中状态
					text.setTextSize(textSize);
					textBig.setTextSize(textSize);
					String id = ConfigureUtils.getMultiValue(map, "id", "");
					String name = ConfigureUtils.getMultiValue(map, "name", "");
					String english_name = ConfigureUtils.getMultiValue(map, "english_name", "");
					switch (ConfigureUtils.getMenuStyle()) {
						case 1:
							textBig.setVisibility(View.VISIBLE);
							text.setVisibility(View.VISIBLE);
							textBig.setText(name);
							text.setText(english_name);
							break;
						case 2:
							icon.setVisibility(View.VISIBLE);
							// A square icon the height of the bar less Util.toDip(6).
							int menuHW = menuHeight - Util.toDip(6);
							icon.setLayoutParams(new LinearLayout.LayoutParams(menuHW, menuHW));
							icon.setImageDrawable(ConfigureUtils.getModuleIconSelector(id));
							break;
						case 3:
							icon.setVisibility(View.VISIBLE);
							text.setVisibility(View.VISIBLE);
							text.setText(name);
							icon.setLayoutParams(new LinearLayout.LayoutParams(Util.toDip(30), Util.toDip(30)));
							icon.setImageDrawable(ConfigureUtils.getModuleIconSelector(id));
							break;
					}
					return tabView;
				}
			});
			tabLayout.setPageSelectListener(new OnPageSelectListener() {

				@SuppressWarnings("unchecked")
				@Override
				public void onPageSelect(int position) {
					switchModual(position);
				}
			});
			tabLayout.setTags(titles);
			// 更改滑动条样式
			ImageView cursor_underline = (ImageView) tabLayout.getCursorView().findViewById(R.id.cursor);
			// The cursor colour comes from tabmoduleselectcolor.
			cursor_underline.setBackgroundColor(ConfigureUtils.parseColor(ConfigureUtils.getSingleValue(ConfigureUtils.template_map, "tabmoduleselectcolor", "#00ffffff")));
			// 延时选中第一个模块
			new Handler().postDelayed(new Runnable() {

				// The first tab is selected 100 ms after the tabs are set, through the same path
				// as a tap.
				@Override
				public void run() {
					switchModual(0);
				}
			}, 100);
		}
	}

	/**
	 * Index of the last selected tab, set by both switchModual overloads.
	 */
	private int mPos = 0;

	/**
	 * Marks the tab at position and shows its module by the sign in its tag; position must lie
	 * within titles.
	 */
	@SuppressWarnings("unchecked")
	public void switchModual(int position) {
		mPos = position;
		TabData bean = titles.get(position);
		tabLayout.updatePosition(position, true);
		changeChild(((Map<String, String>) bean.getTag()).get("sign"));
	}

	/**
	 * Selects a module by sign. If its id matches a tab, that tab is selected; otherwise Go2Util
	 * opens the module outside this menu, e.g. a fifth module when the "更多" tab is in use. A sign
	 * with no module data does nothing.
	 */
	public void switchModual(String sign) {
		Map<String, String> moduleData = ConfigureUtils.getModuleData(sign);
		if (moduleData != null) {
			mPos = containsModual(moduleData.get("id"));
			if (titles.size() > mPos && mPos >= 0) {
				TabData bean = titles.get(mPos);
				tabLayout.updatePosition(mPos, true);
				changeChild(((Map<String, String>) bean.getTag()).get("sign"));
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("sign", sign);
				Go2Util.startExtraModule(mContext, bundle);
			}
		}
	}

	/**
	 * 判断模块是否在底部tab导航栏中，返回其位置，不在则返回-1
	 */
	public int containsModual(String id) {
		// Linear scan of at most five tabs; the first tag whose id equals id wins.
		for (int i = 0; i < titles.size(); i++) {
			@SuppressWarnings("unchecked")
			Map<String, String> map = ((Map<String, String>) titles.get(i).getTag());
			if (map.get("id") != null && map.get("id").equals(id)) {
				return i;
			}
		}
		return -1;
	}

	/************************ 切换子模块 ********************/
	private String currentModuleId;
	// 将已经创建fragment放入fmap中，方便再次使用
	private HashMap<String, Fragment> fmap = new HashMap<String, Fragment>();

	/**
	 * Shows the module registered in app_datas under sign in R.id.frameLayout. Fragments are
	 * cached in fmap by module id and created through ConfigureUtils.getFragment on first use.
	 */
	public void changeChild(String sign) {
		UmengUtil.onEvent(mContext, sign);
		Fragment fragment = null;
		Map<String, String> map = ConfigureUtils.app_datas.get(sign);
		try {
			fragment = fmap.get(map.get("id"));
			// Reselecting the module already shown returns before any transaction.
			if (TextUtils.equals(currentModuleId, map.get("id"))) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (fragment == null || isLoginChange(fragment)) {
			fragment = ConfigureUtils.getFragment(sign);
			// A module with no configured fragment shows a toast and leaves the current module
			// showing.
			if (fragment == null) {
				CustomToast.showToast(getActivity(), "该模块未配置");
				return;
			}
			fmap.put(map.get("id"), fragment);
		}
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		// The previous module's fragment is removed before replace puts the new one in the frame.
		Fragment oldFragment = fmap.get(currentModuleId);
		if (oldFragment != null) {
			ft.remove(oldFragment);
		}
		currentModuleId = map.get("id");
		ft.replace(R.id.frameLayout, fragment);
		// Allowing state loss lets a switch made after the activity has saved its state still
		// commit.
		ft.commitAllowingStateLoss();
	}

	// 登录状态是否发生变化
	private boolean isLoginChange(Fragment fragment) {
		return false;
	}

}
