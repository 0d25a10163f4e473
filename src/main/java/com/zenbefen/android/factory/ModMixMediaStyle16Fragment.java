/*
 * Builds a list screen whose header holds three channel sections (TV, radio, other) and an "all
 * channels" title above a main column list. getContentView creates the list layout, fills the
 * header through initLiveHeader and registers the fragment as the list's load listener. onLoadMore
 * loads the header sections on refresh and always loads the main list. Each load first shows any
 * response cached in fdb under the request URL, then requests the network, which replaces the
 * shown items and caches valid responses. A section is hidden when its parsed list is empty, and
 * onResume re-notifies every adapter.
 */
package com.zenbefen.android.factory;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.adapter.ModMixMediaStyle16GridAdapter;
import com.zenbefen.android.factory.adapter.ModMixMediaStyle16VodAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.MixMediaBean;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.modmixmediastyle16.R;
import com.zenbefen.android.factory.parse.MixMediaJsonParse;
import com.zenbefen.android.factory.ui.views.NoScrollGridView;
import com.zenbefen.android.factory.ui.views.NoScrollListview;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;

public class ModMixMediaStyle16Fragment extends BaseSimpleFragment implements DataLoadListener {

    /**
     * Created in getContentView and returned as the fragment's view; initLiveHeader attaches the
     * header to it, so it must exist before that call.
     */
    private ListViewLayout listViewLayout;
    /**
     * The three header adapters are created in initLiveHeader and filled by getHeaderLiveData or
     * getHeaderVodData; the two grid adapters serve TV and radio, the list adapter serves other
     * channels.
     */
    private ModMixMediaStyle16GridAdapter headerDsAdapter;
    private	ModMixMediaStyle16GridAdapter headerGbAdapter;
    private ModMixMediaStyle16VodAdapter headerQtAdapter;
    /**"看电视"/"听广播"/"其他频道"视图（用于控制隐藏和显示）  */
    private LinearLayout mixmedia_list_header_baselayout_ds,mixmedia_list_header_baselayout_gb,mixmedia_list_header_baselayout_qt,mixmedia_list_header_name_layout_all;


    @Override
    protected boolean isBelowActionBar() {
        return true;
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        super.getContentView(inflater);

        // The list is offset by the menu height only when the module is not flagged as a "more"
        // module. The value comes from attrs/menuActualHeight, falling back to attrs/menuHeight
        // and then to 0, and is passed through Util.toDip.
        int menuHight = 0;
        if (!ConfigureUtils.isMoreModule(sign)) {
            menuHight = ConfigureUtils.getMultiNum(ConfigureUtils.config_map,
                    "attrs/menuActualHeight", ConfigureUtils.getMultiNum(
                            ConfigureUtils.config_map, "attrs/menuHeight", 0));
        }

        listViewLayout = new ListViewLayout(mContext, null, 0 , Util.toDip(menuHight));
        listViewLayout.setBackgroundColor(0xfff9f9f9);
        // Must run after listViewLayout is assigned, because initLiveHeader ends by setting the
        // header view on it.
        initLiveHeader();
        // Stops child views inside list rows from taking focus, so rows themselves get focus and
        // clicks.
        listViewLayout.getListView().setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        listViewLayout.setAdapter(new ModMixMediaStyle16VodAdapter(mContext,module_data));
        listViewLayout.setListLoadCall(this);
        // Paging is off here, and every load path in onLoadMore turns it off again, so only
        // refreshes fetch the main list.
        listViewLayout.setPullLoadEnable(false);
        // Called only once the header, adapter and load listener are in place.
        listViewLayout.firstLoad();
        return listViewLayout;
    }

    /**
     * 设置各个headerview
     */
    private void initLiveHeader() {
        View listHeaderView = LayoutInflater.from(mContext).inflate(R.layout.mixmedia16_header_layout, null);
        mixmedia_list_header_baselayout_ds = listHeaderView.findViewById(R.id.mixmedia_list_header_baselayout_ds);
        TextView mixmedia_list_header_name_ds = listHeaderView.findViewById(R.id.mixmedia_list_header_name_ds);
        NoScrollGridView mixmedia2_list_header_gridlayout_ds = listHeaderView.findViewById(R.id.mixmedia_list_header_grid_ds);

        mixmedia_list_header_baselayout_gb= listHeaderView.findViewById(R.id.mixmedia_list_header_baselayout_gb);
        TextView mixmedia_list_header_name_gb= listHeaderView.findViewById(R.id.mixmedia_list_header_name_gb);
        NoScrollGridView mixmedia2_list_header_gridlayout_gb = listHeaderView.findViewById(R.id.mixmedia_list_header_grid_gb);

        mixmedia_list_header_baselayout_qt= listHeaderView.findViewById(R.id.mixmedia_list_header_baselayout_qt);
        TextView mixmedia_list_header_name_qt= listHeaderView.findViewById(R.id.mixmedia_list_header_name_qt);
        NoScrollListview mixmedia2_list_header_gridlayout_qt = listHeaderView.findViewById(R.id.mixmedia_list_header_grid_qt);

        mixmedia_list_header_name_layout_all = listHeaderView.findViewById(R.id.mixmedia_list_header_name_layout_all);
        TextView mixmedia_list_header_name_all = listHeaderView.findViewById(R.id.mixmedia_list_header_name_all);

        String nameDs="看电视";
        String nameGb="听广播";
        String nameQt="其他频道";
        String nameAll="全部频道";
        //设置标头信息
        try {
            // The column titles come from one comma-separated value. Any shortfall makes an index
            // throw, and the catch then resets all four titles to defaults. For example, "A,B"
            // sets the first two titles, fails at title[2], and ends with all four showing the
            // default names. An empty value splits to one empty entry and fails at title[1].
            String[] title =ConfigureUtils.getMultiValue(module_data,"attrs/mixmedia_column","").split(",");
            mixmedia_list_header_name_ds.setText(title[0]);
            mixmedia_list_header_name_gb.setText(title[1]);
            mixmedia_list_header_name_qt.setText(title[2]);
            mixmedia_list_header_name_all.setText(title[3]);
        }catch (Exception e){//处理异常的；
            mixmedia_list_header_name_ds.setText(nameDs);
            mixmedia_list_header_name_gb.setText(nameGb);
            mixmedia_list_header_name_qt.setText(nameQt);
            mixmedia_list_header_name_all.setText(nameAll);
        }
        //看电视 adapter
        headerDsAdapter = new ModMixMediaStyle16GridAdapter(mContext, module_data);
        mixmedia2_list_header_gridlayout_ds.setAdapter(headerDsAdapter);
        //听广播 adapter
        headerGbAdapter = new ModMixMediaStyle16GridAdapter(mContext, module_data);
        mixmedia2_list_header_gridlayout_gb.setAdapter(headerGbAdapter);
        //其他频道 adapter
        headerQtAdapter = new ModMixMediaStyle16VodAdapter(mContext, module_data);
        mixmedia2_list_header_gridlayout_qt.setAdapter(headerQtAdapter);
        listViewLayout.setHeaderView(listHeaderView);//加载headerView
    }

    /**
     * 拿头部电视频道、广播频道、栏目列表的数据
     * */
    private void getHeaderData(){
        //获取看电视数据
        String url = ConfigureUtils.getUrl(api_data, "channel");
        // Each section's URL comes from a different api_data key ("channel", "guangbo_channel",
        // "ccolumn"), so the three sections load and hide independently.
        getHeaderLiveData(url,headerDsAdapter,mixmedia_list_header_baselayout_ds);
        //获取听广播数据
        url=ConfigureUtils.getUrl(api_data, "guangbo_channel");
        getHeaderLiveData(url,headerGbAdapter,mixmedia_list_header_baselayout_gb);
        //获取其他频道数据
        url = ConfigureUtils.getUrl(api_data, "ccolumn");
        getHeaderVodData(url,headerQtAdapter,mixmedia_list_header_baselayout_qt);
    }

    /**
     * 获取看电视和听广播的频道列表
     * */
    private void getHeaderLiveData(String url, final ModMixMediaStyle16GridAdapter adapter, final LinearLayout layout){
        // The cache is keyed by URL. When nothing is cached, the section keeps its current
        // visibility until the network answers.
        DBListBean bean  = (DBListBean) Util.find(fdb, DBListBean.class, url);
        ArrayList<MixMediaBean> items = null;
        if (null != bean) {
            items = MixMediaJsonParse.getLiveData(bean.getData());
            if(items!=null&&items.size()>0){
                Util.setVisibility(layout,View.VISIBLE);
                // The adapter is cleared before appending, so a cached list shown first is
                // replaced by the network result rather than duplicated.
                adapter.clearData();
                adapter.appendData(items);
            }else
                Util.setVisibility(layout,View.GONE);
        }
        // Only responses that pass ValidateHelper are cached or shown. An invalid response leaves
        // the cached items in place, and a failed request has no error listener, so the section
        // stays as the cache left it.
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (ValidateHelper.isValidData(mContext, response)) {
                    Util.save(fdb, DBListBean.class, response, url);
                    ArrayList<MixMediaBean> items = MixMediaJsonParse.getLiveData(response);
                    if (items != null && items.size() > 0) {
                        Util.setVisibility(layout,View.VISIBLE);
                        adapter.clearData();
                        adapter.appendData(items);
                    } else
                        Util.setVisibility(layout,View.GONE);
                }
            }
        }, null);
    }

    /**
     * 获取其他频道
     * */
    private void getHeaderVodData(String url, final ModMixMediaStyle16VodAdapter adapter, final LinearLayout layout){
        // Same cache-then-network flow as getHeaderLiveData, but it parses column items with
        // getVodList for the list-style "other channels" section.
        DBListBean beanQt  = (DBListBean) Util.find(fdb, DBListBean.class, url);
        ArrayList<VodBean> items = null;
        if (null != beanQt ) {
            items = MixMediaJsonParse.getVodList(beanQt .getData());
            if (items != null && items.size() > 0) {
                Util.setVisibility(layout, View.VISIBLE);
                adapter.clearData();
                adapter.appendData(items);
            } else
                Util.setVisibility(layout, View.GONE);
        }
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (ValidateHelper.isValidData(mContext, response)) {
                    Util.save(fdb, DBListBean.class, response, url);
                    ArrayList<VodBean> items = MixMediaJsonParse.getVodList(response);
                    if (items != null && items.size() > 0) {
                        Util.setVisibility(layout,View.VISIBLE);
                        adapter.clearData();
                        adapter.appendData(items);
                    } else
                        Util.setVisibility(layout,View.GONE);
                }
            }
        }, null);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Redraws the header and main lists with their current data each time the fragment
        // resumes.
        notifyList();

    }

    private void notifyList() {
        // The null checks skip any adapter that initLiveHeader has not yet created.
        if (headerDsAdapter!=null) {
            headerDsAdapter.notifyDataSetChanged();
        }
        if (headerGbAdapter!=null) {
            headerGbAdapter.notifyDataSetChanged();
        }
        if (headerQtAdapter!=null) {
            headerQtAdapter.notifyDataSetChanged();
        }

        if (listViewLayout != null && listViewLayout.getAdapter() != null) {
            listViewLayout.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadMore(final DataListView xListLayout,final boolean isRefresh) {
        // Header sections reload only on a refresh. A load-more request fetches just the main
        // list.
        if (isRefresh) {
            getHeaderData();
        }
        final DataListAdapter adapter = xListLayout.getAdapter();
        String url = ConfigureUtils.getUrl(api_data, "column");
        // Cached data is shown only on a refresh with an empty list, so items already on screen
        // are never replaced by older cached ones. showData(false) displays the cache while the
        // network request is still pending.
        if (isRefresh && xListLayout.getAdapter().isEmpty()) {
            DBListBean bean = (DBListBean) Util.find(fdb, DBListBean.class, url);
            ArrayList<VodBean> items = null;
            //如果有缓存，就显示缓存
            if (null != bean) {
                items = MixMediaJsonParse.getVodList(bean.getData());
                adapter.clearData();
                xListLayout.setRefreshTime(bean.getSave_time());
                adapter.appendData(items);
                xListLayout.showData(false);
            }
        }

        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {

            @Override
            public void successResponse(String response) {
                try {
                    // On an invalid refresh response the list shows failure and the "all channels"
                    // title is hidden. The finally block still runs showData(true) after this
                    // return.
                    if (!ValidateHelper.isValidData(mActivity, response)) {
                        if (isRefresh) {
                            xListLayout.setPullLoadEnable(false);
                            xListLayout.showFailure();
                           Util.setVisibility(mixmedia_list_header_name_layout_all,View.GONE);
                        }
                        return;
                    }
                    // Any valid response, refresh or not, makes the "all channels" title visible
                    // again.
                    Util.setVisibility(mixmedia_list_header_name_layout_all,View.VISIBLE);

                    if (isRefresh) {
                        // Only refresh responses are cached, so the cache always holds the first
                        // page that a later refresh shows.
                        Util.save(fdb, DBListBean.class, response, url);
                    }

                    ArrayList<VodBean> items = MixMediaJsonParse.getVodList(response);
                    // An empty result on a refresh leaves the current items in place. On a
                    // load-more request it shows the "no more data" toast instead.
                    if (items == null || items.size() == 0) {
                        if (!isRefresh){
                            CustomToast.showToast(mContext, getResources().getString(R.string.no_more_data), 0);
                        }
                    } else {
                        if (isRefresh) {
                            // A non-empty refresh clears the list before appending. Load-more
                            // responses are appended to the existing items.
                            adapter.clearData();
                            xListLayout.updateRefreshTime();
                        }
                        adapter.appendData(items);
                    }
                    xListLayout.setPullLoadEnable(false);

                } catch (Exception e) {

                } finally {
                    // Runs on every path through the success handler, including the early return
                    // and any swallowed parse exception.
                    xListLayout.showData(true);
                }
            }
        }, new HGLNet.ErrorResponseListener() {

                    @Override
                    public void errorResponse(String error) {
                        // A network failure always shows the failure state. The connection-error
                        // toast appears only while a connection exists, so offline failures stay
                        // silent.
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
