/*
 * Lists the ESL records returned by the server's getEslsWithHeartbeat call, 20 per page, with
 * pull-to-refresh and load-more. onCreate binds the adapter to the shared list and requests the
 * page at offset 0. Query posts the offset and count, together with the stored address and session
 * value, to the server. On resultCode 1001 it advances pageIndex and querySuccess appends the
 * rows. Any other code goes to processResponse for a message or a return to login. Refresh empties
 * the list and resets both counters, while load-more derives its offset from pageIndex.
 */
package com.mobile.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.mobile.R;
import com.mobile.adapter.AllEslCountAdapter;
import com.mobile.base.BaseMyActivity;
import com.mobile.bean.EslBean;
import com.mobile.http.HS_HttpUtils;
import com.mobile.http.NetworkManager;
import com.mobile.util.LogUtil;
import com.mobile.util.PreferenceUtils;
import com.mobile.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllEsl_Count_Acty extends BaseMyActivity {
    private String TAG="Search_Acty";
    private PullToRefreshLayout pullToRefreshLayout;// 上下拉刷新的View
    private ListView listview;
    private TextView tv_total;
    /**
     * Shared with the adapter. querySuccess only appends to it and only refresh clears it, so
     * pages accumulate in load order.
     */
    private ArrayList<EslBean>list=new ArrayList<>();
    private AllEslCountAdapter adapter;
    //下拉加载更多要用，start开始查询的地方
    private int start = 0;
    /**
     * Counts the 1001 responses received since the last reset. Load-more turns it into the next
     * offset.
     */
    private int  pageIndex = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_allesl_count);
        // 初始化控件
        initView();
        // 刷新接口
        initRefresh();
        adapter=new AllEslCountAdapter(AllEsl_Count_Acty.this, list);
        listview.setAdapter(adapter);
        Query(start, true);
    }
    /**
     * 下拉刷新，上拉加载更多的View
     */
    private void initRefresh() {
        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // After a 1000 ms delay the list is emptied and the adapter notified before the
                // new request, so old rows disappear even if the query then fails.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 千万别忘了告诉控件刷新完毕了哦！
                        pullToRefreshLayout.finishRefresh();
                        list.clear();
                        adapter.notifyDataSetChanged();
                        start = 0;
                        pageIndex = 0;
                        Query(start, true);
                    }
                }, 1000);

            }

            @Override
            public void loadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 千万别忘了告诉控件加载完毕了哦！
                        pullToRefreshLayout.finishLoadMore();
                        // For example, after the first page pageIndex is 1, so this sends start
                        // 20. After two pages it sends start 40.
                        start = pageIndex * 20;
                        Query(start, false);
                    }
                }, 1000);

            }
        });
    }
    private void initView() {
        tv_total= findViewById(R.id.tv_total);
        pullToRefreshLayout = findViewById(R.id.pullTorefresLayout);
        Toolbar tool_bar = findViewById(R.id.toolbar);
        tool_bar.setNavigationIcon(R.mipmap.icon_back);
        tool_bar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               AllEsl_Count_Acty.this.finish();
            }
        });
        tool_bar.setTitle(getResources().getString(R.string.total_esl));
        tool_bar.setTitleTextColor(getResources().getColor(R.color.actionbar_color));
        pullToRefreshLayout = findViewById(R.id.pullTorefresLayout);
        listview= findViewById(R.id.listview);
    }
    private void Query(final int pStart,final  boolean isClean) {
        if (NetworkManager.isNetworkConnected(AllEsl_Count_Acty.this)) {
            String webchatip = PreferenceUtils.getPrefString(this,"shopweb_python_ip","");
            // The path and ";jsessionid=" plus the stored "data" value are appended directly to
            // the stored address with no separator added. The address preference therefore has to
            // supply any trailing slash itself.
            String urlString = webchatip + "getEslsWithHeartbeat;jsessionid="+
                    PreferenceUtils.getPrefString(this, "data", "");
            // 日志中不输出会话id
            Log.i(TAG, webchatip + "getEslsWithHeartbeat");
            JSONObject obj = new JSONObject();
            try {
                // The body looks like {"start":20,"count":20}. The page size of 20 here must stay
                // in step with the multiplier used in loadMore.
                obj.put("start", pStart);
                obj.put("count", 20);
                LogUtil.i(TAG, "参数===" + obj.toString());
                HS_HttpUtils.post(this, urlString, obj.toString(), new HS_HttpUtils.HttpCallback() {

                    @Override
                    public void onStart(Context context) {
                        ShowProgressDialog(AllEsl_Count_Acty.this, getString(R.string.query_ing));
                    }

                    @Override
                    public void onSuccess(String data) {
                        closeProgressDialog();
                        LogUtil.i(TAG, "x心跳价签返回===" + data);
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            // A response without resultCode is treated as 1005, so it shows the
                            // shopwep_1005 message through processResponse.
                            int status = jsonObject.optInt("resultCode", 1005);
                            switch (status) {
                                case 1001:
                                    // This is incremented before the array is checked, so an empty
                                    // page still advances the offset. After an empty reply at
                                    // start 20, the next load-more asks for start 40.
                                    pageIndex++;
                                    // A missing "data" object or "resultSet" array throws here.
                                    // The catch below turns that into the http_data_err toast.
                                    JSONArray resultSetArr = jsonObject.getJSONObject("data")
                                            .getJSONArray("resultSet");
                                    if (resultSetArr == null || resultSetArr.length() == 0) {
                                        ToastUtil.makeShortText(AllEsl_Count_Acty.this,
                                                getResources().getString(R.string.no_info));
                                    } else {  //不等于0有商品传过来
                                        // 查询成功后的结果处理
                                        querySuccess(resultSetArr);
                                    }
                                    break;
                                default:
                                    processResponse(status); // 处理异常错误信息
                            }
                        } catch (Exception e) {
                            ToastUtil.makeShortText(AllEsl_Count_Acty.this,
                                    getResources().getString(R.string.http_data_err));
                        }
                    }

                    @Override
                    public void onError(Context c, String msg) {
                        closeProgressDialog();
                        LogUtil.i(TAG, "Goods_Query失败===" + msg);
                        ToastUtil.makeShortText(AllEsl_Count_Acty.this,
                                getResources().getString(R.string.http_time_out));
                    }
                });
            } catch (JSONException e) {
                // If building the request JSON fails, nothing is sent and the user sees no message
                // or progress dialog.
                e.printStackTrace();
            }
        } else {
            // 无网络提示
            ToastUtil.makeShortText(AllEsl_Count_Acty.this,
                    getResources().getString(R.string.http_time_out));
        }
    }
    private void querySuccess(JSONArray resultSet) {
        // resultSet可转成jasonobj再取
        for (int i = 0; i < resultSet.length(); i++) {
            JSONObject object = resultSet.optJSONObject(i);
            EslBean bean = new EslBean();
            bean.setEslid(object.optString("eslId"));
            // Only rows carrying a "goods" object get a name and SKU from it. Other rows are still
            // added with just the eslId filled from data.
            if (object.has("goods")) {
                bean.setName(object.optJSONObject("goods").optString("itemName"));
                bean.setSku(object.optJSONObject("goods").optString("sku"));
            } else {
                bean.setName(object.optString(""));
                bean.setSku(object.optString(""));
            }
            // Rows are appended rather than replacing the list, which is what lets load-more
            // extend the visible list.
            list.add(bean);
        }
        // 修改页面
        adapter.notifyDataSetChanged();
    }
    /**
     * Maps non-1001 result codes to toasts. 1006 and 1009 share one message, and 1007 and 1008
     * share another. For 1007 and 1008, after 200 ms it also opens Login_Acty and finishes this
     * screen. Any unlisted code shows the timeout message.
     */
    public void processResponse(int status) {
        switch (status) {
            case 1006:
            case 1009:
                ToastUtil.makeShortText(AllEsl_Count_Acty.this,
                        getResources().getString(R.string.shopwep_1006));
                break;
            case 1007:
            case 1008:
                ToastUtil.makeShortText(this, getResources().getString(R.string.shopwep_1007));
                // 跳到LogIn界面
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(AllEsl_Count_Acty.this,  Login_Acty.class));
                        AllEsl_Count_Acty.this.finish();
                    }
                }, 200);
                break;
            case 1002:
                ToastUtil.makeShortText(AllEsl_Count_Acty.this,
                        getResources().getString(R.string.shopwep_1002));
                break;
            case 1003:
                ToastUtil.makeShortText(AllEsl_Count_Acty.this,
                        getResources().getString(R.string.shopwep_1003));
                break;
            case 1004:
                ToastUtil.makeShortText(AllEsl_Count_Acty.this,
                        getResources().getString(R.string.shopwep_1004));
                break;
            case 1005:
                ToastUtil.makeShortText(AllEsl_Count_Acty.this,
                        getResources().getString(R.string.shopwep_1005));
                break;
            default:
                ToastUtil.makeShortText(AllEsl_Count_Acty.this,
                        getResources().getString(R.string.http_time_out));
                break;
        }
    }
    @Override
    protected void onDestroy() {
        // Dismisses a progress dialog left open by a request still in flight when the activity is
        // torn down.
        closeProgressDialog();
        super.onDestroy();
    }
}
