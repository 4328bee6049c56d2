/*
 * Shows the goods of one group as a pull-to-refresh list whose page offsets step by 20. onCreate
 * reads the group id and name from the launching intent and starts the first query through
 * queryGoods. queryGoods hands the one shared GoodsQueryBean and Group_Handler to GroupQuery. The
 * handler later reads the result code and rows from that same bean, appends the rows to list and
 * advances pageIndex. Pull-down clears everything and asks again from offset 0, while pull-up asks
 * for the next offset. Each row shows name, SKU and an EAN cut to 24 characters with a toggle to
 * show it whole.
 */
package com.mobile.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.mobile.R;
import com.mobile.base.BaseMyActivity;
import com.mobile.bean.GoodsBean;
import com.mobile.bean.GoodsQueryBean;
import com.mobile.util.LogUtil;
import com.mobile.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Search_GroupList_Acty extends BaseMyActivity {
    private String TAG = "Search_GroupList_Acty";
    Toolbar toolbar;
    private ListView listview;
    private PullToRefreshLayout pullToRefreshLayout;
    private ArrayList<GoodsBean> list = new ArrayList<>();
    private GroupListAdapter adapter;
    /**
     * Offset of the page being asked for: loadMoreData recomputes it from pageIndex, and a 1001
     * response overwrites it with bean.getStart().
     */
    private int start = 0;//data あるheadindex
    /**
     * Counts 1001 responses since the last reset; loadMoreData multiplies it by 20 to get the next
     * offset.
     */
    private int pageIndex = 0;
    private GoodsQueryBean bean = new GoodsQueryBean();
    /**
     * Relies on bean being initialised on the line above, so the handler and queryGoods share the
     * same non-null instance. The no-argument Handler binds to the looper of the thread building
     * the activity.
     */
    private Group_Handler handler = new Group_Handler(bean);
    /**
     * Holds the group id last passed to queryGoods, so refresh and load-more re-query the same
     * group.
     */
    private String inputStr = "";
    /**
     * Cleared after the first non-empty page and never set back, so the 1001 sound plays at most
     * once per activity, even across refreshes.
     */
    private boolean isSound = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_search_group_list);
        initView();
        adapter = new GroupListAdapter(this, list);
        listview.setAdapter(adapter);
        Intent intent = getIntent();
        String groupId = intent.getStringExtra("id");
        String title = intent.getStringExtra("name");
        // Replaces the default title that initView set, so initView must run first.
        toolbar.setTitle(title);
        list.clear();
        adapter.notifyDataSetChanged();
        start = 0;
        inputStr = "";
        pageIndex = 0;
        // Starts at offset 0; pageIndex becomes 1 when the first 1001 response arrives.
        queryGoods(this,groupId,0,bean,handler);
    }
    private void initView() {
        toolbar =  findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(v);
                finish();
            }
        });
        toolbar.setTitle(getResources().getString(R.string.search_by_group));
        toolbar.setTitleTextColor(getResources().getColor(R.color.actionbar_color));
        listview =  findViewById(R.id.listview);
        pullToRefreshLayout =  findViewById(R.id.pullTorefresLayout);
        // 设置下拉刷新或者是加载更多的回调接口
        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // 下拉刷新操作
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        list.clear();
                        adapter.notifyDataSetChanged();
                        start = 0;
                        pageIndex = 0;
                        // The spinner stops before the request is sent, so it does not wait for
                        // the response.
                        pullToRefreshLayout.finishRefresh();
                        queryGoods(Search_GroupList_Acty.this, inputStr, 0, bean, handler);
                    }
                }, 500);
            }
            @Override
            public void loadMore() {
                // 加载更多操作
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullToRefreshLayout.finishLoadMore();
                        loadMoreData();
                    }
                }, 500);
            }
        });
    }
    private void loadMoreData() {
        // After two 1001 responses pageIndex is 2, so this asks for offset 40.
        start = pageIndex * 20;
        queryGoods(this,inputStr,start,bean,handler);
    }
    private void queryGoods(final Activity activity, String groupId, int pageStart, GoodsQueryBean bean, Handler handler){
        try {
            // Takes the query field name from the "GroupSearch" entry of app.UiJson. A missing key
            // or field throws JSONException, which shows a toast and sends no request.
            JSONObject jsonObject = app.UiJson.getJSONObject("GroupSearch");
            String field = jsonObject.getString("field");
            // Stored before the query so refresh and load-more reuse this id.
            inputStr = groupId;
            String goodsNumber = goodsNumber(groupId);
            GroupQuery(activity, goodsNumber, pageStart, field, bean, handler);
        }catch (JSONException e){
            e.printStackTrace();
            ToastUtil.makeShortText(this, getResources().getString(R.string.http_data_err));
        }
    }
    private class Group_Handler extends Handler {
        private GoodsQueryBean bean;
        public Group_Handler(final GoodsQueryBean goodsBean) {
            this.bean = goodsBean;
        }
        @Override
        public void handleMessage(Message msg) {
            LogUtil.i(TAG, "收到" + msg);
            // The status comes from the shared bean rather than the message, so the bean must be
            // filled before the message is delivered.
            int status = bean.getResultCode();
            switch (status){
                case 1001:
                    // Rises on every 1001 result, including one whose data list is empty.
                    pageIndex++;
                    LogUtil.i(TAG, "pageIndex==" + pageIndex);
                    start = bean.getStart();
                    if(bean.getDataList().size()>0){
                        if(isSound){
                            sound(1001);
                        }
                        isSound = false;
                        // Appends rather than replaces, so pages accumulate until a refresh clears
                        // list.
                        for(int i=0; i<bean.getDataList().size(); i++){
                            list.add(bean.getDataList().get(i));
                        }
                        adapter.notifyDataSetChanged();
                    }
                    break;
                // Any other code is reported through processResponseGroup only while nothing is
                // loaded yet. Once rows are shown, a failed page leaves the list as it is with no
                // message.
                default:
                    if(list.size()>0){
                    }else {
                        processResponseGroup(Search_GroupList_Acty.this, status);
                    }
                    break;
            }
        }
    }
    /**
     * Holds the activity's own list instance, so rows the handler appends show up after
     * notifyDataSetChanged.
     */
    public class GroupListAdapter extends BaseAdapter{
        private Context context;
        private ArrayList<GoodsBean> list;
        public GroupListAdapter(Context context, ArrayList<GoodsBean> list){
            this.list = list;
            this.context = context;
        }
        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Views are recycled through the holder stored in the tag. Every field and listener
            // set below must therefore be set again on each bind.
            final ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_group_list, null);
                holder = new ViewHolder();
                holder.tv_name = convertView.findViewById(R.id.tv_name);
                holder.tv_sku = convertView.findViewById(R.id.tv_sku);
                holder.ean_tv = convertView.findViewById(R.id.tv_ean);
                holder.more_tv = convertView.findViewById(R.id.more_tv);
                holder.ll_ean = convertView.findViewById(R.id.ll_ean);
                holder.more_clean_ll = convertView.findViewById(R.id.more_clean_ll);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_name.setText(list.get(position).getName());
            // Captured so both click listeners open the product info screen with this row's SKU as
            // "query_sku".
            String sku = list.get(position).getSku();
            holder.tv_sku.setText(sku);
            holder.tv_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(Search_GroupList_Acty.this, Search_Product_Info_Acty.class);
                    intent.putExtra("query_sku", sku);
                    startActivity(intent);
                }
            });
            holder.tv_sku.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(Search_GroupList_Acty.this, Search_Product_Info_Acty.class);
                    intent.putExtra("query_sku", sku);
                    startActivity(intent);
                }
            });
            // getEan() must not return null, as length() is called on it straight away.
            final String ean = list.get(position).getEan();
            // Rows of 24 characters or fewer need no toggle.
            if(ean.length()<=24){
                holder.more_tv.setVisibility(View.GONE);
                // The listener is removed because a recycled view may still carry the toggle
                // listener of an earlier long row.
                holder.more_clean_ll.setOnClickListener(null);
            }else {
                holder.more_tv.setVisibility(View.VISIBLE);
                // isMore is kept per row, in its holder. Binding a long row sets it to true, so
                // the row's next toggle tap expands.
                holder.isMore = true;
                holder.more_tv.setText(getString(R.string.show_more));
                // The label and the surrounding layout run the same toggle: when isMore is true
                // they show the full EAN with the collapse label, otherwise the cut text with the
                // show-more label, then flip isMore.
                holder.more_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(holder.isMore){
                            holder.more_tv.setText(getString(R.string.put_it_away));
                            holder.ean_tv.setText(ean);
                        }else {
                            holder.more_tv.setText(getString(R.string.show_more));
                            if(ean.length()>24){
                                holder.ean_tv.setText(ean.substring(0,24)+"...");
                            }else {
                                holder.ean_tv.setText(ean);
                            }
                        }
                        holder.isMore = !holder.isMore;
                    }
                });
                holder.more_clean_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(holder.isMore){
                            holder.more_tv.setText(getString(R.string.put_it_away));
                            holder.ean_tv.setText(ean);
                        }else {
                            holder.more_tv.setText(getString(R.string.show_more));
                            if(ean.length()>24){
                                holder.ean_tv.setText(ean.substring(0,24)+"...");
                            }else {
                                holder.ean_tv.setText(ean);
                            }
                        }
                        holder.isMore = !holder.isMore;
                    }
                });
            }
            // Always binds the collapsed text, which undoes any expanded state a recycled view
            // had. For a 30-character EAN this shows the first 24 characters plus "...".
            if(!ean.isEmpty()){
                if(ean.length()>24){
                    holder.ean_tv.setText(ean.substring(0,24)+"...");
                }else {
                    holder.ean_tv.setText(ean);
                }
            }else {
                holder.ean_tv.setText("");
            }

            return convertView;

        }
        /**
         * Keeps at most the first two comma-separated parts: "A,B,C" gives "A,B", "A," gives "A",
         * and text without a comma is returned unchanged.
         */
        private String eanStr(String ean){
            String ean_result = ean;
            if(ean.contains(",")){
                String[] eans = ean.split(",");
                if(eans.length==1){
                    ean_result = eans[0];
                }else if(eans.length>=2){
                    ean_result = eans[0]+","+eans[1];
                }
            }
            return ean_result;
        }
        class ViewHolder{
            private TextView tv_name;
            private TextView tv_sku;
            private LinearLayout ll_ean;
            private TextView ean_tv;
            private TextView more_tv;
            private LinearLayout more_clean_ll;
            boolean isMore = true;
        }
    }
}
