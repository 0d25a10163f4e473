/*
 * Shows a live-channel list in a pull-to-refresh ListViewLayout whose header holds a second,
 * non-scrolling list. On refresh, getLiveData fills the header from the "channel_tv" endpoint, and
 * onLoadMore fills the main list from "channel_gb". Each one first shows any cached response from
 * fdb, keyed by its URL, then replaces it with valid network data and stores that. Loading more
 * pages is disabled throughout. onResume tells both adapters to redraw.
 */
package com.zenbefen.android.factory;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.adapter.ModLiveStyle9Adapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.ModLiveStyle9Bean;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.modlivestyle9.R;
import com.zenbefen.android.factory.parse.ModLiveStyle9JsonParse;
import com.zenbefen.android.factory.ui.views.NoScrollListview;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;

/**
 * 直播新模板
 */
public class ModLiveStyle9Fragment extends BaseSimpleFragment implements DataLoadListener{
	private ModLiveStyle9Adapter headerAdapter;
	private NoScrollListview mod_live9_list_header_Listlayout;
	private LinearLayout mod_live9_list_header_mark_layout,mod_live9_list_header_baselayout;
	private ListViewLayout listViewLayout;
	
	@Override
	protected View getContentView(LayoutInflater inflater) {
		super.getContentView(inflater);
		 // The height is read from attrs/menuActualHeight, falling back to attrs/menuHeight and
		 // then to 0. It is read only when the module is not a "more" module, and is passed
		 // through Util.toDip to the layout.
		 int height = 0;
		if (!ConfigureUtils.isMoreModule(sign)) {
			height = ConfigureUtils.getMultiNum(ConfigureUtils.config_map, "attrs/menuActualHeight", ConfigureUtils.getMultiNum(ConfigureUtils.config_map, "attrs/menuHeight",0));
		}
		listViewLayout = new ListViewLayout(mContext, null, 0, Util.toDip(height));
		listViewLayout.setBackgroundColor(0xfff9f9f9);
		// This needs listViewLayout to exist already, because it attaches the header to it, and it
		// also creates headerAdapter.
		initLiveHeader();
		// Blocking descendant focus stops focusable views inside rows from taking focus away from
		// the rows themselves.
		listViewLayout.getListView().setDescendantFocusability(android.widget.AdapterView.FOCUS_BLOCK_DESCENDANTS);
		listViewLayout.setAdapter(new ModLiveStyle9Adapter(mContext, module_data));
		listViewLayout.setListLoadCall(this);
		// Paging is off from the start, and every response handler below keeps it off.
		listViewLayout.setPullLoadEnable(false);
		listViewLayout.firstLoad();
		return listViewLayout;
	}
	
	@Override
	protected boolean isBelowActionBar() {
		return true;
	}
	
	private void initLiveHeader(){
		View viewheader = LayoutInflater.from(mContext).inflate(R.layout.mod_live9_header_layout, null);
		mod_live9_list_header_Listlayout = (NoScrollListview) viewheader.findViewById(R.id.mod_live9_list_header_list);
		mod_live9_list_header_baselayout = (LinearLayout) viewheader.findViewById(R.id.mod_live9_list_header_baselayout);
		mod_live9_list_header_mark_layout = (LinearLayout) viewheader.findViewById(R.id.mod_live9_list_header_mark2_layout);
		listViewLayout.setHeaderView(viewheader);
		// The header list uses its own adapter instance of the same class over the same
		// module_data.
		headerAdapter = new ModLiveStyle9Adapter(mContext, module_data);
		mod_live9_list_header_Listlayout.setDivider(null);
		mod_live9_list_header_Listlayout.setAdapter(headerAdapter);
	}
	private void getLiveData(){
		// The count parameter is Variable.DEFAULT_COUNT. The full URL, count included, is also the
		// cache key.
		final String url = ConfigureUtils.getUrl(api_data,"channel_tv")+"&count="+Variable.DEFAULT_COUNT;
		DBListBean bean = (DBListBean)Util.find(fdb, DBListBean.class,url);
		if (bean != null) {
			ArrayList<ModLiveStyle9Bean> newItems = ModLiveStyle9JsonParse.getLiveData(bean.getData());
			// An empty or unparsable result hides the whole header section.
			if(newItems != null && newItems.size()>0){
				Util.setVisibility(mod_live9_list_header_baselayout, View.VISIBLE);
				headerAdapter.clearData();
				headerAdapter.appendData(newItems);
			}else{
				Util.setVisibility(mod_live9_list_header_baselayout, View.GONE);
			}
		}
		mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
			@Override
			public void successResponse(String response) {
				// Only valid responses are cached and shown. An invalid response or a network
				// error, which has no listener here, leaves the cached header content in place.
				if (ValidateHelper.isValidData( mContext, response)) {
					Util.save(fdb, DBListBean.class, response, url);
					ArrayList<ModLiveStyle9Bean> newItems = ModLiveStyle9JsonParse.getLiveData(response);
					if(newItems != null && newItems.size()>0){
						Util.setVisibility(mod_live9_list_header_baselayout, View.VISIBLE);
						headerAdapter.clearData();
						headerAdapter.appendData(newItems);
					}else{
						Util.setVisibility(mod_live9_list_header_baselayout, View.GONE);
					}
				}
			}
		}, null);
	}
	@Override
	public void onResume() {
		super.onResume();
		notifyList();
	}
	/**
	 * Both adapters are null-checked before being notified, so a resume that comes before the
	 * views are built does nothing.
	 */
	private void notifyList() {
		if(headerAdapter!=null){
			headerAdapter.notifyDataSetChanged();
		}
		if (listViewLayout != null && listViewLayout.getAdapter() != null) {
			listViewLayout.getAdapter().notifyDataSetChanged();
		}
	}
	
	
	@Override
	public void onLoadMore(final DataListView xListLayout,
			final boolean isRefresh) {
		// Only a refresh reloads the header. A load-more call leaves it unchanged.
		if (isRefresh) {
			getLiveData();
		}
		final DataListAdapter adapter = xListLayout.getAdapter();
		final String url = ConfigureUtils.getUrl(api_data,"channel_gb");
		// The cached main list is shown only on a refresh while the list is empty, which is the
		// first load. Later refreshes keep the current rows until the network answers.
		if (isRefresh && xListLayout.getAdapter().isEmpty()) {
			DBListBean bean = (DBListBean)Util.find(fdb, DBListBean.class,url);
			if (bean != null) {
				ArrayList<ModLiveStyle9Bean> newItems = ModLiveStyle9JsonParse.getLiveData(bean.getData());
				adapter.clearData();
				xListLayout.setRefreshTime(bean.getSave_time());
				adapter.appendData(newItems);
				xListLayout.showData(false);
			}
		}
		mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
			@Override
			public void successResponse(String response) {
				try {
					if(ValidateHelper.isValidData( mActivity, response)) {
						// The marker layout is shown on any valid response, even one that parses
						// to no items.
						Util.setVisibility(mod_live9_list_header_mark_layout, View.VISIBLE);
						if (isRefresh) {
							// Only refresh responses are cached, so the cache always holds the
							// first page.
							Util.save(fdb, DBListBean.class, response, url);
						}
						ArrayList<ModLiveStyle9Bean> items = ModLiveStyle9JsonParse.getLiveData(response);
						// With no items, a refresh keeps the old rows. A load-more call instead
						// shows a "no more data" toast.
						if (items != null && items.size() != 0) {
							if (isRefresh) {
								adapter.clearData();
								xListLayout.updateRefreshTime();
							}
							adapter.appendData(items);
						}else{
							if(!isRefresh){
								CustomToast.showToast(mContext, getResources().getString(R.string.no_more_data), 0);
							}
						}
						xListLayout.setPullLoadEnable(false);
					} else {
						// An invalid response changes the UI only on refresh. It shows the failure
						// view and hides the marker layout.
						if (isRefresh) {
							xListLayout.setPullLoadEnable(false);
							xListLayout.showFailure();
							Util.setVisibility(mod_live9_list_header_mark_layout, View.GONE);
						}
					}
				}catch (Exception e){
				}finally {
					// Any exception during parsing or updating is caught silently. This finally
					// block still calls showData(true) on every success callback.
					xListLayout.showData(true);
				}
			}
		}, new HGLNet.ErrorResponseListener() {
			@Override
			public void errorResponse(String error) {
				// A network error shows the failure view for both refresh and load-more. The toast
				// appears only when a connection is reported.
				xListLayout.showFailure();
				if (isRefresh) {
					xListLayout.setPullLoadEnable(false);
				}
				if (Util.isConnected()) {
					showToast(R.string.error_connection, 100);
				}
			}
		});
	}
}
