/*
 * Shows the videos of one column as a grid with three per row, pages them from the vod data API,
 * and opens a player or detail screen on tap. onCreate builds the list layout, registers the
 * activity as its load callback and reads the column id and title from the bundle. onStart keeps
 * scheduling a first load until a response has been handled. onLoadMore builds the paged URL,
 * shows any cached first page at once, then requests the network and fills MyAdapter. MyAdapter
 * keeps a flat item list but reports one row per three items, which getView maps back to item
 * indices.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.VodDetailBean;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.listeners.AnimateFirstDisplayListener;
import com.zenbefen.android.factory.parse.VodJsonParse;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.util.CustomToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements DataLoadListener so the list layout can call onLoadMore for both refresh and paging.
 */
public class VodDetailsActivity extends BaseSimpleActivity implements DataLoadListener {

    private ListViewLayout listViewLayout;
    /**
     * Set in the finally block of every successful network response, including one rejected by
     * validation. While it is false, each onStart schedules a fresh first load, so a request that
     * failed is retried when the activity starts again.
     */
    private boolean dataIsInView = false;
    /**
     * Read from the launching bundle in onCreate and sent as column_id on every request. It is set
     * before any load runs because the first load is only posted later, from onStart.
     */
    private String columnId = "";
    private String name = "";
    private AnimateFirstDisplayListener listener = new AnimateFirstDisplayListener();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout mContentView = (RelativeLayout) getLayoutInflater().inflate(R.layout.main_layout, null);
        mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "globalBackground",""));
        mRequestLayout = (LinearLayout) mContentView.findViewById(R.id.request_layout);
        mLoadingFailureLayout = (LinearLayout) mContentView.findViewById(R.id.loading_failure_layout);
        mRequestLayout.setVisibility(View.GONE);

        // This activity is registered as the layout's load callback just after, so refresh and
        // paging requests land in onLoadMore.
        listViewLayout = new ListViewLayout(mContext, null, Util.toDip(45), Util.toDip(15));
        listViewLayout.setListLoadCall(this);
        mContentView.findViewById(R.id.space).setVisibility(View.GONE);
        listViewLayout.setAdapter(new MyAdapter());
        listViewLayout.setEmptyText("无相关数据");
        // Paging starts disabled and is turned on only after a response returns a full page of 15
        // items.
        listViewLayout.getListView().setPullLoadEnable(false);
        // Index 0 places the list before the request and failure layouts already in the inflated
        // root, so those are drawn over it.
        mContentView.addView(listViewLayout,0);

        setContentView(mContentView, false);
        // The id becomes the column_id query value and the name becomes the action bar title.
        columnId = bundle.getString("id");
        name = bundle.getString("name");
        actionBar.setTitle(name);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Until data has been shown, each start hides the failure view and posts the first load
        // 500 ms later on a Handler tied to the main thread.
        if (!dataIsInView) {
            mLoadingFailureLayout.setVisibility(View.GONE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    listViewLayout.firstLoad();
                    mRequestLayout.setVisibility(View.GONE);
                    mLoadingFailureLayout.setVisibility(View.GONE);

                }
            }, 500);
        }
    }
    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
        final DataListAdapter adapter = xListLayout.getAdapter();
        if (adapter != null) {
            // On refresh the list restarts at offset 0. Otherwise the offset is the count of items
            // already held, not the row count: after two full pages the next request asks from
            // offset 30.
            int offset = 0;
            if (!isRefresh) {
                offset = adapter.getSize();
            }
            // The full URL, offset included, is also the cache key, so only the offset-0 refresh
            // URL is ever saved and later found.
            final String url = ConfigureUtils.getUrl(api_data, "vod") + "&count=" + 15 + "&column_id=" + columnId + "&offset=" + offset;
            // 缓存处理
            if (isRefresh && xListLayout.getAdapter().isEmpty()) {
                // The cache is read only for a refresh into an empty list. A hit shows the last
                // saved first page while the network request below is still pending, without
                // setting dataIsInView.
                final DBListBean bean = (DBListBean) Util.find(fdb,DBListBean.class,url);
                if (bean != null) {
                    ArrayList<VodDetailBean> newItems = VodJsonParse.getVodDetailList(bean.getData());
                    adapter.clearData();
                    xListLayout.showRefreshProgress((int)(60*Variable.DESITY));
                    xListLayout.setRefreshTime( bean.getSave_time());
                    adapter.appendData(newItems);
                    xListLayout.showData(false);
                }
            }

            // 如果选择本地阅读的话，则不从网络加载数据。
            if (!xListLayout.isLocal()) {
                // A success is validated, cached if it is a refresh, parsed and merged. An error
                // only switches the list to its failure view and leaves dataIsInView false.
                mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
                    @Override
                    public void successResponse(String result) {
                        try {
                            // Returning here still runs the finally block, so even rejected data
                            // sets dataIsInView and calls showData.
                            if (!ValidateHelper.isValidData(mActivity, result)) {
                                return;
                            }

                            if (isRefresh) {
                                // Only refresh responses are stored, under the offset-0 URL that
                                // the cache lookup above uses.
                                Util.save(fdb,DBListBean.class,result,url);
                            }
                            ArrayList<VodDetailBean> newItems = VodJsonParse.getVodDetailList(result);
                            Log.d("app_factory","size = " + newItems.size());
                            // An empty page leaves the existing items in place. The toast appears
                            // only when paging, not on refresh.
                            if (newItems.size() == 0) {
                                if (!isRefresh) {
                                    CustomToast.showToast(mContext, "没有更多数据");
                                }
                            } else {
                                // Clearing happens only once new items have arrived, so a refresh
                                // that returns nothing keeps the old list visible.
                                if (isRefresh) {
                                    adapter.clearData();
                                    xListLayout.updateRefreshTime();
                                }
                                adapter.appendData(newItems);
                            }

                            // A page shorter than the requested 15 is taken as the end: 12 items
                            // disable further paging, while 15 keep it on.
                            xListLayout.setPullLoadEnable(newItems.size() >= 15);
                        } catch (Exception e) {
                        } finally {
                            // Exceptions from parsing or the adapter are dropped by the catch.
                            // This block still marks data as shown and asks the list to display
                            // it.
                            dataIsInView = true;
                            xListLayout.showData(true);
                        }
                    }
                }, new DataRequestUtil.ErrorResponseListener() {
                    @Override
                    public void errorResponse(String error) {
                        xListLayout.showFailure();
                        ValidateHelper.showFailureError(mActivity, error);
                    }
                });
            }
        }
    }

    /**
     * Holds a flat list of items while the ListView sees rows of three. appendData notifies the
     * view but clearData does not, and each clear in onLoadMore is followed by appendData or
     * showData.
     */
    private class MyAdapter extends DataListAdapter {
        private List<VodDetailBean> items = new ArrayList<VodDetailBean>();

        @Override
        public void appendData(ArrayList data) {
            items.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Rounds up to whole rows with truncating integer division: 7 items give 6/3+1 = 3
            // rows and 15 give 5. An empty list gives -1/3+1 = 1, and getView returns that single
            // row without filling it.
            return (items.size() - 1) / 3 + 1;
        }

        @Override
        public void clearData() {
            items.clear();
        }

        @Override
        public int getSize() {
            // Item count, used by onLoadMore as the next offset.
            return items.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final ViewHolder holder;
            // Row views are recycled through the ViewHolder stored as the tag, so findViewById
            // runs only when a row is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = getLayoutInflater().inflate(R.layout.vod_detail_list_item, null);

                holder.mLayout01 = (LinearLayout) convertView.findViewById(R.id.item_layout01);
                holder.mLayout02 = (LinearLayout) convertView.findViewById(R.id.item_layout02);
                holder.mLayout03 = (LinearLayout) convertView.findViewById(R.id.item_layout03);

                holder.mImage01 = (ImageView) convertView.findViewById(R.id.item_img01);
                holder.mImage02 = (ImageView) convertView.findViewById(R.id.item_img02);
                holder.mImage03 = (ImageView) convertView.findViewById(R.id.item_img03);

                holder.mName01 = (TextView) convertView.findViewById(R.id.item_name01);
                holder.mName02 = (TextView) convertView.findViewById(R.id.item_name02);
                holder.mName03 = (TextView) convertView.findViewById(R.id.item_name03);

                holder.mTime01 = (TextView) convertView.findViewById(R.id.item_time01);
                holder.mTime02 = (TextView) convertView.findViewById(R.id.item_time02);
                holder.mTime03 = (TextView) convertView.findViewById(R.id.item_time03);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Row n covers items 3n to 3n+2, so row 2 covers items 6, 7 and 8.
            final int index01 = position * 3;
            final int index02 = position * 3 + 1;
            final int index03 = position * 3 + 2;

            // 0.75 为你图片的比例
            int width = (Variable.WIDTH - Util.toDip(50)) / 3 >> 0;
            // Each image is a third of Variable.WIDTH minus a margin wide, and 0.75 of that high.
            // A width of 1080 and a margin of 150 give 310 by 232. The shift by 0 leaves the value
            // unchanged.
            LinearLayout.LayoutParams imageParama = new LinearLayout.LayoutParams(width, (int) (width * 0.75));
            holder.mImage01.setLayoutParams(imageParama);
            holder.mImage02.setLayoutParams(imageParama);
            holder.mImage03.setLayoutParams(imageParama);
            // This check runs after the image sizing, so the blank row returned for an empty list
            // still has sized images.
            if (items == null || items.size() == 0)
                return convertView;
            // INVISIBLE rather than GONE keeps the empty cells' space, so the first cell stays
            // where it sits in full rows. Invisible cells also receive no touches, so their click
            // listeners are not run.
            holder.mLayout02.setVisibility(index02 < items.size() ? View.VISIBLE : View.INVISIBLE);
            holder.mLayout03.setVisibility(index03 < items.size() ? View.VISIBLE : View.INVISIBLE);

            // Matches the last, partial row. With 8 items, row 8/3 = 2 holds items 6 and 7 and
            // takes the remainder-2 branch. With 7 items, only item 6 is filled.
            if (position == items.size() / 3) {
                if (items.size() % 3 == 0) { // 整除 类型为3
                    VodDetailBean bean01 = items.get(index01);
                    VodDetailBean bean02 = items.get(index02);
                    VodDetailBean bean03 = items.get(index03);

                    holder.mName01.setText(bean01.getTitle());
                    holder.mName02.setText(bean02.getTitle());
                    holder.mName03.setText(bean03.getTitle());

                    holder.mTime01.setText(bean01.getPublish_time());
                    holder.mTime02.setText(bean02.getPublish_time());
                    holder.mTime03.setText(bean03.getPublish_time());
                    ConfigureUtils.loadingImg(Util.getImageUrlByWidthHeight(bean01.getIndexpic(),215,160), holder.mImage01);
                    ConfigureUtils.loadingImg(Util.getImageUrlByWidthHeight(bean02.getIndexpic(),215,160), holder.mImage02);
                    ConfigureUtils.loadingImg(Util.getImageUrlByWidthHeight(bean03.getIndexpic(),215,160), holder.mImage03);


                } else if (items.size() % 3 == 2) { // 余数为2 类型为2
                    VodDetailBean bean01 = items.get(index01);
                    VodDetailBean bean02 = items.get(index02);

                    holder.mName01.setText(bean01.getTitle());
                    holder.mName02.setText(bean02.getTitle());

                    holder.mTime01.setText(bean01.getPublish_time());
                    holder.mTime02.setText(bean02.getPublish_time());
                    ConfigureUtils.loadingImg(Util.getImageUrlByWidthHeight(bean01.getIndexpic(),215,160), holder.mImage01);
                    ConfigureUtils.loadingImg(Util.getImageUrlByWidthHeight(bean02.getIndexpic(),215,160), holder.mImage02);

                } else {// 余数为1 类型为1
                    VodDetailBean bean01 = items.get(index01);

                    holder.mName01.setText(bean01.getTitle());

                    holder.mTime01.setText(bean01.getPublish_time());
                    ConfigureUtils.loadingImg(Util.getImageUrlByWidthHeight(bean01.getIndexpic(),215,160), holder.mImage01);

                }
            } else {// 完整的一行 类型为3

                // Rows before size/3 always hold three items, so all three indices are in range.
                VodDetailBean bean01 = items.get(index01);
                VodDetailBean bean02 = items.get(index02);
                VodDetailBean bean03 = items.get(index03);

                holder.mName01.setText(bean01.getTitle());
                holder.mName02.setText(bean02.getTitle());
                holder.mName03.setText(bean03.getTitle());

                holder.mTime01.setText(bean01.getPublish_time());
                holder.mTime02.setText(bean02.getPublish_time());
                holder.mTime03.setText(bean03.getPublish_time());
                ConfigureUtils.loadingImg(Util.getImageUrlByWidthHeight(bean01.getIndexpic(),215,160), holder.mImage01);
                ConfigureUtils.loadingImg(Util.getImageUrlByWidthHeight(bean02.getIndexpic(),215,160), holder.mImage02);
                ConfigureUtils.loadingImg(Util.getImageUrlByWidthHeight(bean03.getIndexpic(),215,160), holder.mImage03);

            }
            // 点击事件的处理。
            holder.mLayout01.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The indices are captured when the row is bound, and the item is fetched when
                    // the cell is clicked, so a tap reads whatever the list holds at that index at
                    // that moment.
                    Util.stopService(mContext);
                    VodDetailBean bean01 = items.get(index01);
                    Map<String, String> args = new HashMap<String, String>();
                    args.put("id", bean01.getId());
                    args.put("title", bean01.getTitle());
                    args.put("url", bean01.getVideo());
                    args.put("pic_url", bean01.getIndexpic());
                    args.put("content_url", bean01.getContent_url());
                    args.put("is_audio", bean01.getIs_audio());
                    // The ratio values become strings by concatenation with an empty string, since
                    // the argument map holds only strings.
                    args.put("ration_width", ""+bean01.getRatioWidth());
                    args.put("ration_height", ""+bean01.getRatioHeight());

                    Bundle bundle = new Bundle();
                    // The share map travels separately in a Bundle because the argument map
                    // carries only strings.
                    bundle.putSerializable("share_map",bean01.getShareMap());
                    // The destination depends on the vod_detail_style setting in api_data. Exactly
                    // detailAndList opens VodPlayDetailInfo; any other value, or none (default
                    // empty), opens VideoPlayer. The item's outlink and the go/VodDetails module
                    // value are passed to goTo as well.
                    if (ConfigureUtils.getMultiValue(api_data,"vod_detail_style","").equals("detailAndList")){
                        Go2Util.goTo(mContext,Go2Util.join(sign, "VodPlayDetailInfo", args), bean01.getOutlink(), ConfigureUtils.getMultiValue(module_data, "go/VodDetails",""),bundle);
                    }else {
                        Go2Util.goTo(mContext,Go2Util.join(sign, "VideoPlayer", args), bean01.getOutlink(), ConfigureUtils.getMultiValue(module_data, "go/VodDetails",""), bundle);
                    }
                }
            });
            holder.mLayout02.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Util.stopService(mContext);
                    // Same navigation as the first cell, for the item at index02. This cell is
                    // visible, and so clickable, only when index02 was in range at bind time.
                    VodDetailBean bean02 = items.get(index02);
                    Map<String, String> args = new HashMap<String, String>();
                    args.put("id", bean02.getId());
                    args.put("title", bean02.getTitle());
                    args.put("url", bean02.getVideo());
                    args.put("pic_url",bean02.getIndexpic());
                    args.put("content_url", bean02.getContent_url());
                    args.put("is_audio", bean02.getIs_audio());
                    args.put("ration_width", ""+bean02.getRatioWidth());
                    args.put("ration_height", ""+bean02.getRatioHeight());

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("share_map",bean02.getShareMap());
                    if (ConfigureUtils.getMultiValue(api_data,"vod_detail_style","").equals("detailAndList")) {
                        Go2Util.goTo(mContext, Go2Util.join(sign, "VodPlayDetailInfo", args), bean02.getOutlink(), ConfigureUtils.getMultiValue(module_data,"go/VodDetails",""), bundle);
                    }else {
                        Go2Util.goTo(mContext, Go2Util.join(sign, "VideoPlayer", args), bean02.getOutlink(), ConfigureUtils.getMultiValue(module_data,"go/VodDetails",""), bundle);
                    }
                }
            });
            holder.mLayout03.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Util.stopService(mContext);
                    // Same navigation as the first cell, for the item at index03. It can be
                    // clicked only when the third cell was visible at bind time.
                    VodDetailBean bean03 = items.get(index03);
                    Map<String, String> args = new HashMap<String, String>();
                    args.put("id", bean03.getId());
                    args.put("title", bean03.getTitle());
                    args.put("url", bean03.getVideo());
                    args.put("pic_url", bean03.getIndexpic());
                    args.put("content_url", bean03.getContent_url());
                    args.put("is_audio", bean03.getIs_audio());
                    args.put("ration_width", "" + bean03.getRatioWidth());
                    args.put("ration_height", "" + bean03.getRatioHeight());

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("share_map",bean03.getShareMap());
                    if (ConfigureUtils.getMultiValue(api_data,"vod_detail_style","").equals("detailAndList")) {
                        Go2Util.goTo(mContext, Go2Util.join(sign, "VodPlayDetailInfo", args), bean03.getOutlink(), ConfigureUtils.getMultiValue(module_data,"go/VodDetails",""), bundle);
                    }else {
                        Go2Util.goTo(mContext, Go2Util.join(sign, "VideoPlayer", args), bean03.getOutlink(), ConfigureUtils.getMultiValue(module_data,"go/VodDetails",""), bundle);
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Caches one row's three cells, each with a container, image, title and time view, so recycled
     * rows skip the view lookups.
     */
    static class ViewHolder {
        LinearLayout mLayout01;
        LinearLayout mLayout02;
        LinearLayout mLayout03;

        ImageView mImage01;
        ImageView mImage02;
        ImageView mImage03;

        TextView mName01;
        TextView mName02;
        TextView mName03;

        TextView mTime01;
        TextView mTime02;
        TextView mTime03;
    }
}
