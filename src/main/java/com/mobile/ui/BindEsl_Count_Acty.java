/*
 * Shows a paged list of labels bound to goods, taken from the "getEslsWithGood" endpoint, with
 * pull-to-refresh and load-more. onCreate sets up the views, the refresh listener and an adapter
 * over the shared list, then queries from offset 0. Query POSTs a JSON body with the paging
 * values; a 1001 result with a non-empty "data" array advances pageIndex and appends rows in
 * querySuccess, while other codes go to processResponse. Refresh clears the list and resets start
 * and pageIndex, and load-more derives start from pageIndex, so both callbacks depend on the
 * response handler keeping pageIndex current.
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
import com.mobile.adapter.BindEslCountAdapter;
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

public class BindEsl_Count_Acty extends BaseMyActivity {
    private String TAG = "Search_Acty";
    private ListView listview;
    private BindEslCountAdapter adapter;
    private TextView tv_total;

    /**
     * Rows behind the adapter; querySuccess appends, refresh clears, and each change is followed
     * by notifyDataSetChanged.
     */
    private ArrayList<EslBean> list = new ArrayList<>();

    private PullToRefreshLayout pullToRefreshLayout; //刷新加载
    private int start = 0;
    /**
     * Counts pages that returned at least one row since the last refresh.
     */
    private int pageIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_bindesl_count);

        initView();
        // Runs after initView because the listener is set on pullToRefreshLayout, which initView
        // looks up.
        initRefresh();

        adapter = new BindEslCountAdapter(this, list);
        listview.setAdapter(adapter);

        Query(start);
    }

    private void initRefresh() {
        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {

            @Override
            public void refresh() {
                // 下拉刷新操作
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullToRefreshLayout.finishRefresh();
                        // The list is emptied before the first page is requested again, so old
                        // rows are not kept ahead of the new ones.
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
                        // The page size must stay equal to "count" in the request body. For
                        // example, pageIndex = 3 gives start = 60. A failed request or an empty
                        // page does not advance pageIndex, so the same offset is requested again.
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
        toolbar.setTitle(getResources().getString(R.string.assigned_esl));
        toolbar.setTitleTextColor(getResources().getColor(R.color.actionbar_color));

        pullToRefreshLayout = findViewById(R.id.pullTorefresLayout);
        listview = findViewById(R.id.listview);
    }

    private void Query(int pStart) {
        if (NetworkManager.isNetworkConnected(this)) {

            // Paging is not in the URL here; it travels in the POST body, and the session id is
            // appended as a ";jsessionid=" path parameter.
            String url = PreferenceUtils.getPrefString(this, "shopweb_python_ip", "") + "getEslsWithGood;jsessionid="
                    + PreferenceUtils.getPrefString(this, "data", "");
            // the session id is left out of the log
            Log.i(TAG, url.substring(0, url.indexOf(";jsessionid=")));

            try {
                // For the first page the body is
                // {"bindStatus":"bind","start":0,"count":20,"goodsColumns":"*"}.
                JSONObject obj = new JSONObject();
                obj.put("bindStatus", "bind");
                obj.put("start", pStart);
                obj.put("count", 20);
                obj.put("goodsColumns", "*");

                LogUtil.i(TAG, "参数===" + obj.toString());

                HS_HttpUtils.post(BindEsl_Count_Acty.this, url, obj.toString(), new HS_HttpUtils.HttpCallback() {
                    @Override
                    public void onStart(Context c) {
                        ShowProgressDialog(BindEsl_Count_Acty.this, getString(R.string.query_ing));
                    }

                    @Override
                    public void onSuccess(String data) {
                        closeProgressDialog();
                        LogUtil.i(TAG, "绑定价签返回===" + data);
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            // A missing resultCode is handled as 1005 by processResponse.
                            int status = jsonObject.optInt("resultCode", 1005);
                            if (status == 1001) {//通信成功
                                // Here "data" is the row array itself; if it is absent or not an
                                // array, getJSONArray throws and the catch shows http_data_err.
                                JSONArray resultSet = jsonObject.getJSONArray("data");
                                // An empty page shows no_info and keeps the rows already loaded.
                                if (resultSet == null || resultSet.length() == 0) {
                                    ToastUtil.makeShortText(BindEsl_Count_Acty.this, getResources().getString(R.string.no_info));
                                    return;
                                } else {
                                    // Only a page with rows moves the offset forward.
                                    pageIndex++;
                                    querySuccess(resultSet);
                                }
                            } else {
                                processResponse(status);
                            }
                        } catch (Exception e) {
                            // Any parse error, or an exception while reading rows in querySuccess,
                            // ends here with the data-error message.
                            ToastUtil.makeShortText(BindEsl_Count_Acty.this, getResources().getString(R.string.http_data_err));
                        }
                    }

                    @Override
                    public void onError(Context c, String msg) {
                        closeProgressDialog();
                        LogUtil.i(TAG, "Goods_Query失败===" + msg);
                        ToastUtil.makeShortText(BindEsl_Count_Acty.this, getResources().getString(R.string.http_time_out));
                    }
                });
            } catch (JSONException e) {
                // Only building the body can throw here; the request is then not sent and no
                // message is shown.
                e.printStackTrace();
            }
        } else {
            ToastUtil.makeShortText(this, getResources().getString(R.string.http_time_out));
        }
    }

    private void querySuccess(final JSONArray resultSet) {
        for (int i = 0; i < resultSet.length(); i++) {
            // optJSONObject yields null for an entry that is not an object, and the next line
            // would then throw into the caller's catch.
            JSONObject object = resultSet.optJSONObject(i);
            EslBean bean = new EslBean();
            bean.setEslid(object.optString("eslId"));

            // Name and SKU are read from the nested "goods" object when the row has that key.
            if (object.has("goods")){
                bean.setName(object.optJSONObject("goods").optString("itemName"));
                bean.setSku(object.optJSONObject("goods").optString("sku"));
            }else {
                // Rows without "goods" are still listed under their eslId, with name and SKU read
                // through optString, which does not throw.
                bean.setName(object.optString(""));
                bean.setSku(object.optString(""));
            }

            list.add(bean);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Maps a non-1001 result code to a toast; unknown codes fall to the timeout message.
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
            // Codes 1007 and 1008 show one message, then 200 ms later open Login_Acty and finish
            // this screen.
            case 1007:
            case 1008:
                ToastUtil.makeShortText(this, getResources().getString(R.string.shopwep_1007));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(BindEsl_Count_Acty.this, Login_Acty.class));
                        finish();
                    }
                }, 200);
                break;
            // Codes 1006 and 1009 share one message and stay on this screen.
            case 1006:
            case 1009:
                ToastUtil.makeShortText(this, getResources().getString(R.string.shopwep_1006));
                break;
            default:
                ToastUtil.makeShortText(this, getResources().getString(R.string.http_time_out));
        }
    }
}
