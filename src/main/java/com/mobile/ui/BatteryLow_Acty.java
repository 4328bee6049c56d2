/*
 * Shows a paged list of rows from the server's "esl/lowpower" endpoint for the current store, with
 * pull-to-refresh and load-more. onCreate wires the views, the refresh listener and an adapter
 * over the shared list, then requests the first page. Query sends a GET for one page of 20 rows; a
 * 1001 result appends rows through querySuccess, and any other code goes to processResponse. The
 * refresh callbacks and the response handler share list, start and pageIndex, so a refresh clears
 * the list and resets both counters before querying again.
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
import com.mobile.adapter.BatteryAdapter;
import com.mobile.base.BaseMyActivity;
import com.mobile.bean.EslBean;
import com.mobile.http.HS_HttpUtils;
import com.mobile.http.NetworkManager;
import com.mobile.util.LogUtil;
import com.mobile.util.PreferenceUtils;
import com.mobile.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BatteryLow_Acty extends BaseMyActivity {
    private String TAG = "Search_Acty";
    private ListView listview;
    private BatteryAdapter adapter;
    private TextView tv_total;

    /**
     * Rows shown by the adapter: querySuccess appends to this list and refresh clears it, and each
     * change is followed by notifyDataSetChanged.
     */
    private ArrayList<EslBean> list = new ArrayList<>();

    private PullToRefreshLayout pullToRefreshLayout; //刷新加载
    /**
     * Row offset sent with the next request; it is 0 for the first page and after a refresh.
     */
    private int start = 0;
    /**
     * Number of 1001 responses since the last refresh; load-more derives the next offset from it.
     */
    private int pageIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_battery_low);

        initView();
        // Must run after initView, which sets pullToRefreshLayout.
        Refresh();

        adapter = new BatteryAdapter(this, list);
        listview.setAdapter(adapter);

        Query(start);
    }

    /**
     * 刷新和加载
     */
    private void Refresh() {
        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {

            @Override
            public void refresh() {
                // 下拉刷新操作
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullToRefreshLayout.finishRefresh();
                        // Clearing the list first lets the reloaded first page replace the old
                        // rows instead of being added after them.
                        list.clear();
                        adapter.notifyDataSetChanged();

                        start = 0;
                        pageIndex = 0;
                        Query(start);
                    }
                }, 1000);
            }

            @Override
            public void loadMore() {
                // 加载更多操作
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullToRefreshLayout.finishLoadMore();
                        // pageIndex is raised on every 1001 response, including one with an empty
                        // resultSet, so two such responses give start = 40.
                        start = pageIndex * 20;
                        Query(start);
                    }
                }, 1000);
            }
        });
    }

    private void initView() {
        tv_total = findViewById(R.id.tv_total);
        pullToRefreshLayout = findViewById(R.id.pullTorefresLayout);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setTitle(getResources().getString(R.string.battery_low));
        toolbar.setTitleTextColor(getResources().getColor(R.color.actionbar_color));

        pullToRefreshLayout = findViewById(R.id.pullTorefresLayout);
        listview = findViewById(R.id.listview);
    }

    private void Query(int pStart) {
        if (NetworkManager.isNetworkConnected(this)) {
            // The page size of 20 here must match the multiplier in loadMore; for start 40 this
            // gives "?start=40&count=20".
            String pluStr = "?start=" + pStart + "&count=" + 20 ;

            // The URL is base address + "esl/lowpower/" + customer store code + "/" + store code,
            // then the session id as a ";jsessionid=" path parameter, then the paging query
            // string.
            String url = PreferenceUtils.getPrefString(this, "shopweb_python_ip", "")
                    + "esl/lowpower/"
                    + PreferenceUtils.getPrefString(this, "customerStoreCode", "")
                    + "/" + PreferenceUtils.getPrefString(this, "storeCode", "")
                    + ";jsessionid="
                    + PreferenceUtils.getPrefString(this, "data", "")
                    + pluStr;
            // the session id is left out of the log
            Log.i(TAG, url.substring(0, url.indexOf(";jsessionid=")));

            HS_HttpUtils.get(BatteryLow_Acty.this, url, new HS_HttpUtils.HttpCallback() {
                @Override
                public void onStart(Context c) {
                    ShowProgressDialog(BatteryLow_Acty.this, getString(R.string.query_ing));
                }

                @Override
                public void onSuccess(String data) {
                    closeProgressDialog();
                    LogUtil.i(TAG, "电量成功返回===" + data);
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // A response without resultCode is treated as 1005 and gets the
                        // shopwep_1005 message from processResponse.
                        int status = jsonObject.optInt("resultCode", 1005);
                        if (status == 1001) {//通信成功
                            pageIndex++;
                            JSONObject dataObj = jsonObject.optJSONObject("data");
                            // getInt throws if total or count is missing, and the catch below then
                            // shows the timeout message.
                            int total = dataObj.getInt("total");
                            dataObj.getInt("count");
                            // Shows the server's total, not the number of rows loaded so far.
                            tv_total.setText(total+"");

                            // An absent resultSet throws here and ends in the catch; an empty one
                            // shows no_info and leaves the list unchanged.
                            JSONArray resultSet = dataObj.getJSONArray("resultSet");
                            if (resultSet == null || resultSet.length() == 0) {
                                ToastUtil.makeShortText(BatteryLow_Acty.this, getResources().getString(R.string.no_info));
                                return;
                            } else {
                                querySuccess(resultSet);
                            }
                        } else {
                            processResponse(status);
                        }
                    } catch (Exception e) {
                        ToastUtil.makeShortText(BatteryLow_Acty.this, getResources().getString(R.string.http_time_out));
                    }
                }

                @Override
                public void onError(Context c, String msg) {
                    closeProgressDialog();
                    LogUtil.i(TAG, "Goods_Query失败===" + msg);
                    ToastUtil.makeShortText(BatteryLow_Acty.this, getResources().getString(R.string.http_time_out));
                }
            });
        } else {
            ToastUtil.makeShortText(this, getResources().getString(R.string.http_time_out));
        }
    }

    private void querySuccess(final JSONArray resultSet) {
        for (int i = 0; i < resultSet.length(); i++) {
            EslBean bean = new EslBean();
            bean.setSku(resultSet.optJSONObject(i).optString("sku"));
            // Each CR or LF in itemName becomes a space, so "A\r\nB" turns into "A  B".
            bean.setName(resultSet.optJSONObject(i).optString("itemName").replaceAll("\r|\n", " "));
            bean.setEslid(resultSet.optJSONObject(i).optString("eslId"));
            // A missing battery value is stored as 0.
            bean.setBattery(resultSet.optJSONObject(i).optInt("battery"));
            list.add(bean);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Turns a server result code other than 1001 into a toast; codes without a case get the
     * timeout message.
     */
    public void processResponse(int status) {
        switch (status) {
            case 1002:
                ToastUtil.makeShortText(this, getResources().getString(R.string.shopwep_1002));
                break;
            case 1003:
                ToastUtil.makeShortText(this, getResources().getString(R.string.shopwep_1003));
                break;
            case 1004:
                ToastUtil.makeShortText(this, getResources().getString(R.string.shopwep_1004));
                break;
            case 1005:
                ToastUtil.makeShortText(this, getResources().getString(R.string.shopwep_1005));
                break;
            // Session codes 1007 and 1008 show one message, then after 200 ms open Login_Acty and
            // close this screen.
            case 1007:
            case 1008:
                ToastUtil.makeShortText(this, getResources().getString(R.string.shopwep_1007));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(BatteryLow_Acty.this, Login_Acty.class));
                        finish();
                    }
                }, 200);
                break;
            case 1006:
            case 1009:
                ToastUtil.makeShortText(this, getResources().getString(R.string.shopwep_1006));
                break;
            default:
                ToastUtil.makeShortText(this, getResources().getString(R.string.http_time_out));
        }
    }

    @Override
    protected void onDestroy() {
        // Closes any dialog still open from a pending request before the activity goes away.
        closeProgressDialog();
        super.onDestroy();
    }
}
