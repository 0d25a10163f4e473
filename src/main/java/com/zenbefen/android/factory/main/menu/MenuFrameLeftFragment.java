/*
 * Builds the app's left-side menu, a list of module entries shown one, two or three per row,
 * styled by template settings that are read when the fragment object is created. On start it first
 * fills the list from the cached response in the local database, then asks the server for fresh
 * data, caches it and rebuilds the list. Both paths go through adapterModuleData, which rewrites
 * the shared ConfigureUtils.module_list and app_datas, hands the list to the adapter and opens the
 * first module. The adapter groups entries into rows by menu style and highlights the chosen
 * entry. On the first row it draws, it shifts the list down to center it or align it to the
 * bottom.
 */
package com.zenbefen.android.factory.main.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.app.weinan.R;
import com.zenbefen.android.factory.base.BaseFragment;
import com.zenbefen.android.factory.bean.DBAppBean;
import com.zenbefen.android.factory.bean.ModuleBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ImageOption;
import com.zenbefen.android.factory.util.JsonUtil;
import com.zenbefen.android.factory.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuFrameLeftFragment extends BaseFragment {
	/**
	 * Layout settings are read from the template once, when the fragment is constructed. A
	 * menuGravity of 2 centers the list vertically and 3 pushes it to the bottom; any other value
	 * leaves it at the top.
	 */
	int menuGravity = ConvertUtils.toInt(ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "menuGravity", "0"));
	private int paddingLeft = ConvertUtils.toInt(ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "paddingLeft", "0"));
	private int paddingTop = ConvertUtils.toInt(ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "paddingTop", "0"));
	private int paddingRight = ConvertUtils.toInt(ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "paddingRight", "0"));
	private int paddingBottom = ConvertUtils.toInt(ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "paddingBottom", "0"));
	private int moduleSeparatorLineColor = ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "moduleSeparatorlineColor", "#dddddd");
	private int menuSize = ConvertUtils.toInt(ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "menuSize", "0"));
	private int moduleSpacing = ConvertUtils.toInt(ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "moduleSpacing", "0"));
	/**
	 * Width-to-height ratio used for cells and icons: height = width / moduleSizePercent, so the
	 * default 1 gives square cells.
	 */
	private float moduleSizePercent = ConvertUtils.toFloat(ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "moduleSizePercent", "1"));
	private int menuTextSize = ConvertUtils.toInt(ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "menuTextSize", "0"));
	private int menuIconSize = ConvertUtils.toInt(ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "menuIconSize", "0"));
	private int menuDividerColor = ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "menuDividerColor", "#dddddd");
	private int menuDividerHeight = ConvertUtils.toInt(ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "menuDividerHeight", "0"));

	private int menuItemBgNormalColor =ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "menuItemBgNormalColor", "#ffffff");
	/**
	 * Opacity applied to the normal cell background, scaled to 0..255: 0.5 gives (int)(0.5*255) =
	 * 127.
	 */
	private float menuItemBgNormalAlpha = ConvertUtils.toFloat(ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "menuItemBgNormalAlpha", "1")) ;
	/**
	 * An empty value turns off all checked-item highlighting in the adapter.
	 */
	private String menuCheckedColor =ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "menuCheckedColor", "");

	private ListView mListView;
	private RelativeLayout mListLayout;
	private ImageView mHeaderLogo,mHeaderCenterLogo;
	private MenuFrameLeftAdapter mAppAdapter;
	private LinearLayout mFailLoadLayout;
	private LinearLayout mRequestLayout;
	private RelativeLayout mMenuHeaderLayout;
	public LayoutInflater mInflater;
	private View topSpace;

	/**
	 * Stays true until cached modules are shown, and decides whether a network error shows the
	 * failure layout.
	 */
	private boolean mDBIsNull = true;
	public static final String NEW_LAB_KEY = "new_module_ids";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A blank header row, added once above the list when the adapter is first created.
		topSpace = new View(mContext);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The cache is read before the network request, so stored modules appear at once.
		// onCreateView has already run at this point, so the views that adapterModuleData touches
		// exist.
		getAppDataFromDB();
		getAppData();
	}

	@SuppressLint("InlinedApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mContentView = inflater.inflate(R.layout.menu_frame_left_layout, null);
		InputStream is = null;
		Bitmap image = null;
		// Uses an asset image as the menu background if one can be decoded, and falls back to the
		// template color otherwise. The background is set in the finally block, so it is applied
		// even when the asset is missing.
		try {
			is = getResources().getAssets().open("menu_picture.png");
			image = BitmapFactory.decodeStream(is);
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if(is!=null){
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (image != null) {
				mContentView.setBackgroundDrawable(new BitmapDrawable(image));
			} else {
				mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map,"menuBackgroundColor","#ffffff"));
			}
		}
		// Views must be looked up before the gravity below is applied to mListLayout.
		getViews();

		if (menuGravity == 2) {
			mListLayout.setGravity(Gravity.CENTER_VERTICAL);
		} else if (menuGravity == 3) {
			mListLayout.setGravity(Gravity.BOTTOM);
		}

		return mContentView;
	}

	private void getViews() {
		mListView = (ListView) mContentView.findViewById(R.id.menu_frame_left_listview);
		// The template paddings are converted with Util.toDip. Further down, the adapter's
		// separator logic only tests whether they are positive.
		mListView.setPadding(Util.toDip(paddingLeft), Util.toDip(paddingTop), Util.toDip(paddingRight), Util.toDip(paddingBottom));
		mListLayout = (RelativeLayout) mContentView.findViewById(R.id.menu_frame_left_listview_layout);
		mFailLoadLayout = (LinearLayout) mContentView.findViewById(R.id.loading_failure_layout);
		mRequestLayout = (LinearLayout) mContentView.findViewById(R.id.request_layout);
		mFailLoadLayout.setVisibility(View.GONE);
		mMenuHeaderLayout = (RelativeLayout) mContentView.findViewById(R.id.menu_frame_left_header_layout);
		mHeaderLogo = (ImageView) mContentView.findViewById(R.id.menu_frame_left_header_logo);
		mHeaderCenterLogo = (ImageView) mContentView.findViewById(R.id.menu_frame_left_header_center_logo);

		// The header shows only when the single value is 1. Its multi value "center" selects the
		// centered logo; any other value keeps the side logo.
		if(ConvertUtils.toInt(ConfigureUtils.getSingleValue(ConfigureUtils.template_map, "show_menu_navigate", "0"))==1){
			mMenuHeaderLayout.setVisibility(View.VISIBLE);
			mMenuHeaderLayout.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "colorScheme/main", "#ffffff"));
			if(ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "show_menu_navigate", "0").equals("center")){
				mHeaderCenterLogo.setImageResource(R.drawable.daohanglogo);
				mHeaderLogo.setVisibility(View.GONE);
			}else {
				mHeaderLogo.setImageResource(R.drawable.daohanglogo);
				mHeaderCenterLogo.setVisibility(View.GONE);
			}
		}
	}

	private void getAppDataFromDB() {
		// Only the first stored row is used. getAppData deletes every row before it saves a new
		// one, so at most one response is cached.
		List<DBAppBean> appDatas = fdb.findAll(DBAppBean.class);
		DBAppBean bean = null;
		if (appDatas != null && appDatas.size() > 0) {
			bean = appDatas.get(0);
			if (bean != null) {
				String data = bean.getData();
				if (!TextUtils.isEmpty(data)) {
					List<ModuleBean> list = ConfigureUtils.parseModule(bean.getData());
					if (list != null && list.size() > 0) {
						// Marks that cached modules are on screen, so a later network failure
						// keeps them and does not show the failure layout.
						mDBIsNull = false;
						mRequestLayout.setVisibility(View.GONE);
						adapterModuleData(list);
					}
				}
			}
		}
	}

	private void getAppData() {
		// Without a connection this only warns; the request is still sent.
		if (!Util.isConnected()) {
			showToast(R.string.no_connection);
		}
		// The advertisement endpoint URL gets the app version code, the version name, the debug
		// flag and the stored AD_IMG value as query parameters.
		final String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "baseset/advertisement") + "&version_code="
				+ String.valueOf(Util.getVersionCode(getActivity())) + "&version="
				+ Util.getVersionName(getActivity()) + "&debug=" + Util.getDebug() + "&adimg="
				+ mSharedPreferenceService.get("AD_IMG", "");
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

			@Override
			public void successResponse(String response) {
				if (!Util.isEmpty(response)) {
					DBAppBean dbAppBean = new DBAppBean();
					dbAppBean.setData(response);
					dbAppBean.setUrl(url);
					// Replaces the cache: all DBAppBean rows are deleted, then the new response is
					// saved together with its URL.
					fdb.deleteByWhere(DBAppBean.class, null);
					fdb.save(dbAppBean);
					JsonUtil.parseAd(response);
					List<ModuleBean> list = ConfigureUtils.parseModule(response);
					// An empty parsed list still reaches adapterModuleData, which then clears the
					// menu. The upgrade check runs only when parsing returned a list.
					if (list != null) {

						adapterModuleData(list);
						String up_url = JsonUtil.parseUpInfo(response);
						if (!TextUtils.isEmpty(up_url)) {
							UpInfoUtil.showUpgradeDialog(mContext, up_url);
						}
					}
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {

			@Override
			public void errorResponse(String error) {
				if (!Util.isConnected()) {
					showToast(R.string.no_connection);
				} else {
					showToast(R.string.error_connection);
				}
				// With cached modules already showing, the error ends at the toast. With none, the
				// loading view gives way to a failure view that retries the request when tapped.
				if (mDBIsNull) {
					mRequestLayout.setVisibility(View.GONE);
					mFailLoadLayout.setVisibility(View.VISIBLE);
					mFailLoadLayout.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Shows the loading view again before retrying, so a repeated failure
							// switches back to the failure view.
							mRequestLayout.setVisibility(View.VISIBLE);
							mFailLoadLayout.setVisibility(View.GONE);
							getAppData();
						}
					});
				}
			}
		});
	}

	private void adapterModuleData(List<ModuleBean> list) {
		// Builds a new list on every call. The adapter keeps its own reference, so refreshes must
		// pass this list through setModuleData.
		ConfigureUtils.module_list = new ArrayList<Map<String, String>>();
		for (ModuleBean bean : list) {
			// A module with no entry in module_datas is kept only if its type is "2". It then gets
			// a new map with the module id as "sign" and its outlink as "webview"; modules of any
			// other type are skipped.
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
				continue;
			}
			// Known modules reuse the map object from module_datas, so the new name, icon and link
			// are also visible through module_datas and app_datas.
			if (bean.getType().equals("2")) {
				ConfigureUtils.module_datas.get(bean.getModule_id()).put("webview", bean.getOutlink());
			}
			ConfigureUtils.module_datas.get(bean.getModule_id()).put("icon", bean.getIcon());
			ConfigureUtils.module_datas.get(bean.getModule_id()).put("name", bean.getTitle());
			ConfigureUtils.module_list.add(ConfigureUtils.module_datas.get(bean.getModule_id()));
			ConfigureUtils.app_datas.put(bean.getModule_id(), ConfigureUtils.module_datas.get(bean.getModule_id()));
		}
		mListView.setVisibility(View.VISIBLE);
		mRequestLayout.setVisibility(View.GONE);
		if (mAppAdapter != null) {
			mAppAdapter.setModuleData(ConfigureUtils.module_list);
			mAppAdapter.notifyDataSetChanged();
		} else {
			// Removing topSpace before adding it keeps a single header. The header is added before
			// setAdapter, which older ListView versions require.
			try {
				mListView.removeHeaderView(topSpace);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				mListView.addHeaderView(topSpace);
			} catch (Exception e) {
				e.printStackTrace();
			}
			mAppAdapter = new MenuFrameLeftAdapter();
			mListView.setAdapter(mAppAdapter);
		}
		
		// Every call with at least one module, both from the cache and from the network, opens the
		// first module. This matches the adapter's initial checkedModuleId.
		if(ConfigureUtils.module_list.size()>0){
			moduleOnClick(mContext, ConfigureUtils.module_list.get(0));
		}
	}

	/**
	 * Navigates using the module's "sign" and its "webview" link, which is null for modules that
	 * have none.
	 */
	private void moduleOnClick(Context c, Map<String, String> map) {
		Go2Util.goTo(c, Go2Util.join(map.get("sign"), "", null), map.get("webview"), "", null);
	}

	/**
	 * Turns the flat module list into rows: menu style 3 puts two modules in each row, style 4
	 * puts three, and any other style puts one.
	 */
	private class MenuFrameLeftAdapter extends BaseAdapter {
		/**
		 * One-shot flag: the vertical margin for gravity 2 or 3 is worked out only on the first
		 * getView call.
		 */
		private boolean hasSetPar = true;
		private List<Map<String, String>> list = ConfigureUtils.module_list;
		/**
		 * The "sign" of the highlighted module. It starts as the first module, the same one
		 * adapterModuleData opens.
		 */
		private String checkedModuleId;

		public MenuFrameLeftAdapter() {
			if (list != null && list.size() > 0) {
				checkedModuleId=list.get(0).get("sign");
			}
		}
		@Override
		public int getCount() {
			// Rounds the row count up so a partial last row is still shown. With 5 modules, style
			// 3 gives 5/2+1 = 3 rows and style 4 gives 5/3+1 = 2 rows.
			return ConfigureUtils.getMenuStyle() == 3 ? (list.size() % 2 == 0 ? list.size() / 2 : list.size() / 2 + 1) :
				ConfigureUtils.getMenuStyle() == 4 ?  (list.size() % 3 == 0 ? list.size() / 3 : list.size() / 3 + 1) : list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public void setModuleData(List<Map<String, String>> moduleList) {
			list = moduleList;
		}

		public Map<String, String> getLeft(int position) {
			// Index of a row's first cell: position*2 for style 3, position*3 for style 4,
			// position otherwise. With style 4, row 2 starts at 6.
			return ConfigureUtils.getMenuStyle() == 3 ? list.get(position * 2) : ConfigureUtils.getMenuStyle() == 4 ? list.get(position * 3) : list.get(position);
		}

		public Map<String, String> getMiddle(int position) {
			// Called only for style 3 or 4 (see the guard in getView), giving the second index,
			// position*2+1 or position*3+1.
			return ConfigureUtils.getMenuStyle() == 3 ? list.get(position * 2 + 1) : list.get(position * 3 + 1);
		}

		public Map<String, String> getRight(int position) {
			// Called only for style 4, giving the third index, position*3+2.
			return list.get(position * 3 + 2);
		}

		public View getViewLayout() {
			int id;
			//判断是否需要竖分割线
			if (ConfigureUtils.hasSeparatorline()) {
				id = R.layout.menu_frame_left_list_item_5;
			} else {
				int style = ConfigureUtils.getMenuStyle();
				switch (style) {
					case 1:
						id = R.layout.menu_frame_left_list_item_1;
						break;

					case 2:
						id = R.layout.menu_frame_left_list_item_2;
						break;
					case 3:
						id = R.layout.menu_frame_left_list_item_3;
						break;
					default:
						id = R.layout.menu_frame_left_list_item_4;
						break;
				}
			}
			return mInflater.inflate(id, null);
		}

		/**
		 * The cell currently painted with the checked color, so a click elsewhere can repaint it
		 * with the normal color.
		 */
		private View oldCheckedView;

		@SuppressLint("InlinedApi")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Sizes, colors and lines are set only when a row view is first inflated. Recycled
			// views keep them, and only the position-dependent parts are set again below.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getViewLayout();
				holder.itemLayout1 = convertView.findViewById(R.id.item_layout1);
				holder.itemLayout2 = convertView.findViewById(R.id.item_layout2);
				holder.itemLayout3 = convertView.findViewById(R.id.item_layout3);
				holder.img1 = (ImageView) convertView.findViewById(R.id.appcenter_listitem_img1);
				holder.img2 = (ImageView) convertView.findViewById(R.id.appcenter_listitem_img2);
				holder.img3 = (ImageView) convertView.findViewById(R.id.appcenter_listitem_img3);
				holder.txt1 = (TextView) convertView.findViewById(R.id.appcenter_listitem_txt1);
				holder.txt2 = (TextView) convertView.findViewById(R.id.appcenter_listitem_txt2);
				holder.txt3 = (TextView) convertView.findViewById(R.id.appcenter_listitem_txt3);
				holder.space = convertView.findViewById(R.id.frame_line);

				holder.topLine = convertView.findViewById(R.id.item_top_line);
				holder.bottomLine = convertView.findViewById(R.id.item_bottom_line);
				holder.leftLine = convertView.findViewById(R.id.item_left_line);
				holder.leftCenterLine = convertView.findViewById(R.id.item_left_center_line);
				holder.rightCenterLine = convertView.findViewById(R.id.item_right_center_line);
				holder.rightLine = convertView.findViewById(R.id.item_right_line);

				// A spacing of 0 shows the spacer only on the first row. Otherwise the spacer
				// becomes a square of dip2px(moduleSpacing) on each side.
				if (holder.space != null) {
					if (moduleSpacing == 0) {
						if (position == 0) {
							holder.space.setVisibility(View.VISIBLE);
						} else {
							holder.space.setVisibility(View.GONE);
						}
					} else {
						LinearLayout.LayoutParams space_lp = (LinearLayout.LayoutParams) holder.space.getLayoutParams();
						space_lp.height = Util.dip2px(moduleSpacing);
						space_lp.width = space_lp.height;
						holder.space.setLayoutParams(space_lp);
					}
				}
				if (ConfigureUtils.hasSeparatorline()) {
					// Horizontal lines span the full width and vertical lines the full height.
					// Both are moduleSeparatorlineWidth thick, 1 by default.
					LinearLayout.LayoutParams line_lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.toDip(ConvertUtils.toInt(ConfigureUtils.getSingleValue(ConfigureUtils.template_map, "moduleSeparatorlineWidth", "1"))));
					LinearLayout.LayoutParams line_lp2 = new LinearLayout.LayoutParams(Util.toDip(ConvertUtils.toInt(ConfigureUtils.getSingleValue(ConfigureUtils.template_map, "moduleSeparatorlineWidth", "1"))), LinearLayout.LayoutParams.MATCH_PARENT);
					holder.topLine.setLayoutParams(line_lp1);
					holder.bottomLine.setLayoutParams(line_lp1);
					holder.leftLine.setLayoutParams(line_lp2);
					holder.leftCenterLine.setLayoutParams(line_lp2);
					holder.rightCenterLine.setLayoutParams(line_lp2);
					holder.rightLine.setLayoutParams(line_lp2);
					holder.topLine.setBackgroundColor(moduleSeparatorLineColor);
					holder.bottomLine.setBackgroundColor(moduleSeparatorLineColor);
					holder.leftLine.setBackgroundColor(moduleSeparatorLineColor);
					holder.leftCenterLine.setBackgroundColor(moduleSeparatorLineColor);
					holder.rightCenterLine.setBackgroundColor(moduleSeparatorLineColor);
					holder.rightLine.setBackgroundColor(moduleSeparatorLineColor);
					// The top line belongs only to the first row, and only when there is top
					// padding. Side lines are hidden when the matching padding is 0 or less.
					if (position == 0) {
						holder.topLine.setVisibility(View.VISIBLE);
					} else {
						holder.topLine.setVisibility(View.GONE);
					}
					if (paddingLeft <= 0) {
						holder.leftLine.setVisibility(View.GONE);
					}
					if (paddingRight <= 0) {
						holder.rightLine.setVisibility(View.GONE);
					}
					if (paddingTop <= 0) {
						holder.topLine.setVisibility(View.GONE);
					}
				}
				// Style 3 cells share the row width with weight 1. Their height is the menuSize
				// square plus room for one text line of menuTextSize + 8.
				if (ConfigureUtils.getMenuStyle() == 3) {
					LinearLayout.LayoutParams line_lp = new LinearLayout.LayoutParams(Util.parseSize320(menuSize), Util.parseSize320(menuSize) + Util.toDip(menuTextSize + 8), 1);
					holder.itemLayout1.setLayoutParams(line_lp);
					holder.itemLayout2.setLayoutParams(line_lp);
					holder.itemLayout3.setLayoutParams(line_lp);
				} else {
					int width = Util.parseSize320(menuSize);
					// With a width of 100 and moduleSizePercent 2, the image part is 50, plus
					// dip2px(menuTextSize + 8) for the label.
					int hight = (int) (Float.valueOf(width) / moduleSizePercent);
					LinearLayout.LayoutParams lp_item_1 = (LinearLayout.LayoutParams) holder.itemLayout1.getLayoutParams();
					lp_item_1.width = width;
					lp_item_1.height = Util.dip2px(menuTextSize + 8) + hight;
					holder.itemLayout1.setLayoutParams(lp_item_1);

					LinearLayout.LayoutParams lp_item_2 = (LinearLayout.LayoutParams) holder.itemLayout2.getLayoutParams();
					lp_item_2.width = width;
					lp_item_2.height = Util.dip2px(menuTextSize + 8) + hight;
					holder.itemLayout2.setLayoutParams(lp_item_2);

					LinearLayout.LayoutParams lp_item_3 = (LinearLayout.LayoutParams) holder.itemLayout3.getLayoutParams();
					lp_item_3.width = width;
					lp_item_3.height = Util.dip2px(menuTextSize + 8) + hight;
					holder.itemLayout3.setLayoutParams(lp_item_3);
				}

				int width = Util.parseSize320(menuIconSize);
				// Icons follow the same ratio: a width of 60 with a ratio of 1.5 gives a height of
				// 40.
				int hight = (int) (Float.valueOf(width) / moduleSizePercent);
				LinearLayout.LayoutParams lp_icon_1 = (LinearLayout.LayoutParams) holder.img1.getLayoutParams();
				lp_icon_1.height = hight;
				lp_icon_1.width =width;
				holder.img1.setLayoutParams(lp_icon_1);

				LinearLayout.LayoutParams lp_icon_2 = (LinearLayout.LayoutParams) holder.img2.getLayoutParams();
				lp_icon_2.height = hight;
				lp_icon_2.width = width;
				holder.img2.setLayoutParams(lp_icon_2);

				LinearLayout.LayoutParams lp_icon_3 = (LinearLayout.LayoutParams) holder.img3.getLayoutParams();
				lp_icon_3.height = hight;
				lp_icon_3.width = width;
				holder.img3.setLayoutParams(lp_icon_3);

				// All three labels share one ColorStateList, so their color can change with the
				// view's state.
				ColorStateList colorStateList = ConfigureUtils.getMenuTextColor();
				holder.txt1.setTextColor(colorStateList);
				holder.txt2.setTextColor(colorStateList);
				holder.txt3.setTextColor(colorStateList);
				holder.txt1.setTextSize(menuTextSize);
				holder.txt2.setTextSize(menuTextSize);
				holder.txt3.setTextSize(menuTextSize);

				View divider = convertView.findViewById(R.id.divider);
				if (divider != null) {
					divider.setBackgroundColor(menuDividerColor);
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) divider.getLayoutParams();
					// menuDividerHeight is used as raw pixels, unlike the other sizes, which are
					// converted.
					lp.height = menuDividerHeight;
					divider.setLayoutParams(lp);
				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				// A recycled row may come from another position, so the first-row-only spacer and
				// top separator are set again.
				if (holder.space != null && moduleSpacing == 0) {
					holder.space.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
				}
				if (ConfigureUtils.hasSeparatorline()) {
					holder.topLine.setVisibility(position == 0 && paddingTop > 0 ? View.VISIBLE : View.GONE);
				}
			}
			// An out-of-range index throws inside this try and is only printed, so the row is
			// still returned.
			try {
				Map<String, String> bean = getLeft(position);
				if (bean != null) {
					holder.itemLayout1.setVisibility(View.VISIBLE);
					// A local icon is set first, then the "icon" URL is loaded into the same view.
					holder.img1.setImageDrawable(ConfigureUtils.getModuleIcon(bean.get("id")));
					ConfigureUtils.loadingImgWithOutAnim(bean.get("icon"), holder.img1, ImageOption.def_trans);
					holder.txt1.setText(bean.get("name"));
					// The module map is stored as the tag so the click listener can read which
					// module was tapped.
					holder.itemLayout1.setTag(bean);

					// When the highlight is on, every bound cell is repainted, because a recycled
					// view may still carry another module's highlight.
					if(!TextUtils.isEmpty(menuCheckedColor)){
						if (TextUtils.equals(checkedModuleId, bean.get("sign"))) {
							oldCheckedView = holder.itemLayout1;
							holder.itemLayout1.setBackgroundColor(ConfigureUtils.parseColor(menuCheckedColor));
						}else{
							holder.itemLayout1.setBackgroundColor(menuItemBgNormalColor);
							holder.itemLayout1.getBackground().setAlpha((int)(menuItemBgNormalAlpha*255));
						}
					}

				}
				try {
					holder.itemLayout1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							moduleOnClick(mContext, (Map<String, String>) v.getTag());

							// Paints the tapped cell, returns the previous one to the normal color
							// and alpha, and records the new module so later getView calls
							// highlight it.
							if(!TextUtils.isEmpty(menuCheckedColor)){
								v.setBackgroundColor(ConfigureUtils.parseColor(menuCheckedColor));
								if (oldCheckedView!=null&&oldCheckedView!=v) {
									oldCheckedView.setBackgroundColor(menuItemBgNormalColor);
									oldCheckedView.getBackground().setAlpha((int)(menuItemBgNormalAlpha*255));
								}
								oldCheckedView=v;
								checkedModuleId = ((Map<String, String>) v.getTag()).get("sign");
							}
						}
					});
				} catch (Exception e) {
					showToast("goWhich Error1 : " + e);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The second cell is filled only if its index exists. For styles other than 3 and 4
			// neither branch runs, and the cell keeps its layout default.
			if ((ConfigureUtils.getMenuStyle() == 3 && position * 2 + 1 < list.size()) || (ConfigureUtils.getMenuStyle() == 4 && position * 3 + 1 < list.size())) {
				Map<String, String> bean = null;
				try {
					bean = getMiddle(position);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				if (bean != null) {
					holder.itemLayout2.setVisibility(View.VISIBLE);
					holder.img2.setImageDrawable(ConfigureUtils.getModuleIcon(bean.get("id")));
					ConfigureUtils.loadingImgWithOutAnim(bean.get("icon"), holder.img2, ImageOption.def_trans);
					holder.txt2.setText(bean.get("name"));
					holder.itemLayout2.setTag(bean);

					if(!TextUtils.isEmpty(menuCheckedColor)){
						if (TextUtils.equals(checkedModuleId, bean.get("sign"))) {
							oldCheckedView = holder.itemLayout2;
							holder.itemLayout2.setBackgroundColor(ConfigureUtils.parseColor(menuCheckedColor));
						}else{
							holder.itemLayout2.setBackgroundColor(menuItemBgNormalColor);
							holder.itemLayout2.getBackground().setAlpha((int)(menuItemBgNormalAlpha*255));
						}
					}
				}
				try {
					holder.itemLayout2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							moduleOnClick(mContext, (Map<String, String>) v.getTag());
							if(!TextUtils.isEmpty(menuCheckedColor)){
								v.setBackgroundColor(ConfigureUtils.parseColor(menuCheckedColor));
								if (oldCheckedView!=null&&oldCheckedView!=v) {
									oldCheckedView.setBackgroundColor(menuItemBgNormalColor);
									oldCheckedView.getBackground().setAlpha((int)(menuItemBgNormalAlpha*255));
								}
								oldCheckedView=v;
								checkedModuleId = ((Map<String, String>) v.getTag()).get("sign");
							}
						}
					});
				} catch (Exception e) {
					showToast("goWhich Error2 : " + e);
				}
			} else if ((ConfigureUtils.getMenuStyle() == 3 && position * 2 + 1 >= list.size()) || (ConfigureUtils.getMenuStyle() == 4 && position * 3 + 1 >= list.size())) {
				// INVISIBLE rather than GONE keeps the empty cell's space, so a partial last row
				// stays aligned with the rows above it.
				holder.itemLayout2.setVisibility(View.INVISIBLE);
			}

			// The third cell exists only in style 4. With 7 modules, row 2 has index 8 ≥ 7, so the
			// cell is hidden.
			if (ConfigureUtils.getMenuStyle() == 4 && position * 3 + 2 < list.size()) {
				Map<String, String> bean = null;
				try {
					bean = getRight(position);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (bean != null) {
					holder.itemLayout3.setVisibility(View.VISIBLE);
					holder.img3.setImageDrawable(ConfigureUtils.getModuleIcon(bean.get("id")));
					ConfigureUtils.loadingImgWithOutAnim(bean.get("icon"), holder.img3, ImageOption.def_trans);

					holder.txt3.setText(bean.get("name"));
					holder.itemLayout3.setTag(bean);

					if(!TextUtils.isEmpty(menuCheckedColor)){
						if (TextUtils.equals(checkedModuleId, bean.get("sign"))) {
							oldCheckedView = holder.itemLayout3;
							holder.itemLayout3.setBackgroundColor(ConfigureUtils.parseColor(menuCheckedColor));
						}else{
							holder.itemLayout3.setBackgroundColor(menuItemBgNormalColor);
							holder.itemLayout3.getBackground().setAlpha((int)(menuItemBgNormalAlpha*255));
						}
					}
				}
				try {
					holder.itemLayout3.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							moduleOnClick(mContext, (Map<String, String>) v.getTag());
							if(!TextUtils.isEmpty(menuCheckedColor)){
								v.setBackgroundColor(ConfigureUtils.parseColor(menuCheckedColor));
								if (oldCheckedView!=null&&oldCheckedView!=v) {
									oldCheckedView.setBackgroundColor(menuItemBgNormalColor);
									oldCheckedView.getBackground().setAlpha((int)(menuItemBgNormalAlpha*255));
								}
								oldCheckedView=v;
								checkedModuleId = ((Map<String, String>) v.getTag()).get("sign");
							}
						}
					});
				} catch (Exception e) {
					showToast("goWhich Error3 : " + e);
				}
			} else if (ConfigureUtils.getMenuStyle() == 4 && position * 3 + 2 >= list.size()) {
				holder.itemLayout3.setVisibility(View.INVISIBLE);
			}

			// Estimates the list height as (spacing + first row height) × rows and compares it
			// with the container. If the list is shorter, centering gives the gap to each side by
			// halves; bottom gravity gives the whole gap to the top.
			if (hasSetPar && (menuGravity == 2 || menuGravity == 3)) {
				// measure(0, 0) asks for the row's natural size, since the row is not yet
				// attached.
				convertView.measure(0, 0);
				int itemViewHight = convertView.getMeasuredHeight();
				int listHight = (moduleSpacing + itemViewHight) * getCount();
				int layoutHight = mListLayout.getHeight();
				if (listHight < layoutHight) {
					// Example: a container 1000 high and 4 rows of 150 with no spacing give a list
					// of 600. The gap is 400, so centering sets margins of 200 each and bottom
					// gravity sets a top margin of 400.
					int padspace = (int) ((layoutHight - listHight) * 0.5);
					RelativeLayout.LayoutParams listpar = (RelativeLayout.LayoutParams) mListView.getLayoutParams();
					switch (menuGravity) {
						case 2:
							listpar.topMargin = padspace;
							listpar.bottomMargin = padspace;
							break;
						case 3:
							listpar.topMargin = layoutHight - listHight;
							break;
						default:
							break;
					}
					mListView.setLayoutParams(listpar);
				}
				// Cleared even when no margin was applied, for example when the container was
				// still 0 high, so the check never runs again for this adapter.
				hasSetPar = false;
			}
			return convertView;
		}

		/**
		 * Caches a row's looked-up views in its tag. Which views a row has depends on the inflated
		 * layout, which is why space is checked for null.
		 */
		class ViewHolder {
			View itemLayout1;
			View itemLayout2;
			View itemLayout3;
			ImageView img1;
			ImageView img2;
			ImageView img3;
			TextView txt1;
			TextView txt2;
			TextView txt3;
			View space;

			View topLine;
			View bottomLine;
			View leftLine;
			View leftCenterLine;
			View rightCenterLine;
			View rightLine;
		}
	}
}
