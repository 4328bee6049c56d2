/*
 * Lists goods from the server in pages of 20, filtered to items whose rsrvTxt9 is set and not "0"
 * and whose lastBindTime is empty. onCreate loads the first page. Pull-to-refresh clears the list
 * and reloads from offset 0, and load-more asks for the next page. start and pageIndex are the
 * shared paging state: pageIndex counts pages that came back with 1001, and each load-more takes
 * start as 20 × pageIndex. A 1001 reply appends rows to the list behind the adapter, while other
 * codes become messages in processResponse, and 1007 or 1008 sends the user to the login screen.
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
import com.mobile.adapter.SubstituteArticleAdapter;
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

public class Substitute_Article_Acty extends BaseMyActivity {

    private String TAG = "Search_Acty";
    private PullToRefreshLayout pullToRefreshLayout;
    private ListView listview;
    private SubstituteArticleAdapter adapter;
    /**
     * This is the same list the adapter shows, so every change to it is followed by
     * notifyDataSetChanged.
     */
    private ArrayList<EslBean> list = new ArrayList<>();
    private TextView tv_total;
    /**
     * start is the row offset of the next request. pageIndex is the number of pages already
     * received.
     */
    private int start = 0;
    private int pageIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_new_article);
        initView();
        initRefresh();
        adapter = new SubstituteArticleAdapter(this, list);
        listview.setAdapter(adapter);
        // The first page is loaded from offset 0.
        Query(start, true);
    }

    private void initRefresh() {
        /*监听事件*/
        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // Waits one second, ends the refresh spinner, and then reloads.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //结束刷新
                        pullToRefreshLayout.finishRefresh();
                        //刷新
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
                        //结束加载更多
                        pullToRefreshLayout.finishLoadMore();
                        // Example: after two pages pageIndex is 2, so start is 40 and the request
                        // asks for rows 40 to 59. A failed request does not advance pageIndex, so
                        // the next load-more asks for the same page again.
                        start = 20 * pageIndex;
                        Query(start, false);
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
            public void onClick(View view) {
                finish();
            }
        });
        toolbar.setTitle(getResources().getString(R.string.substitute_aritlces));
        toolbar.setTitleTextColor(getResources().getColor(R.color.actionbar_color));
        pullToRefreshLayout = findViewById(R.id.pullTorefresLayout);
        listview = findViewById(R.id.listview);
    }

    /**
     * Queries goods where rsrvTxt9 is not null and rsrvTxt9 != 0 and lastBindTime is null.
     */
    private void Query(int pStart, boolean isClean) {
        // When offline, no request is sent and only the timeout toast is shown.
        if (NetworkManager.isNetworkConnected(this)) {
            // The URL is the stored base address + "queryAllGoods;jsessionid=" + the stored "data"
            // value, so the session goes as a path parameter.
            String url = PreferenceUtils.getPrefString(this, "shopweb_python_ip", "") +
                    "queryAllGoods;" + "jsessionid=" + PreferenceUtils.getPrefString(this, "data", "");
            // The logged URL is cut before ";jsessionid=", so the session value stays out of the
            // log.
            Log.i(TAG, url.substring(0, url.indexOf(";jsessionid=")));
            try {
                // The request body holds the offset, a page size of 20, and three conditions that
                // are all joined with AND.
                final JSONObject obj = new JSONObject();
                obj.put("start", pStart);
                obj.put("count", 20);
                JSONArray expressionList = new JSONArray();

                // Conditions with no "value" key (IS_NOT here and IS below) test against null.
                JSONObject objt = new JSONObject();
                objt.put("field", "rsrvTxt9");
                objt.put("op", "IS_NOT");
                objt.put("logicOp", "AND");

                JSONObject objt2 = new JSONObject();
                objt2.put("field", "rsrvTxt9");
                objt2.put("op", "NOT_EQUALS");
                objt2.put("value", "0");
                objt2.put("logicOp", "AND");


                JSONObject objt3 = new JSONObject();
                objt3.put("field", "lastBindTime");
                objt3.put("op", "IS");
                objt3.put("logicOp", "AND");

                expressionList.put(objt);
                expressionList.put(objt2);
                expressionList.put(objt3);
                obj.put("expressionList", expressionList);

                LogUtil.i(TAG, "参数===" + obj.toString());
                HS_HttpUtils.post(this, url, obj.toString(), new HS_HttpUtils.HttpCallback() {
                    @Override
                    public void onStart(Context c) {
                        ShowProgressDialog(Substitute_Article_Acty.this, getString(R.string.query_ing));
                    }

                    @Override
                    public void onSuccess(String result) {
                        closeProgressDialog();
                        LogUtil.i(TAG, "返回===" + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // A reply with no resultCode falls back to 1005, which processResponse
                            // shows as the shopwep_1005 message.
                            int status = jsonObject.optInt("resultCode", 1005);
                            switch (status) {
                                case 1001:
                                    // pageIndex is counted before the data is checked, so an empty
                                    // page also moves the next offset on by 20.
                                    pageIndex++;
                                    JSONArray resultSet = jsonObject.getJSONArray("data");
                                    if (resultSet == null || resultSet.length() == 0)
                                        ToastUtil.makeShortText(Substitute_Article_Acty.this,
                                                getResources().getString(R.string.no_info));
                                    else {
                                        querySuccess(resultSet);
                                    }
                                    break;
                                default:
                                    processResponse(status);
                                    break;
                            }
                        } catch (Exception ex) {
                            // Any parse failure, such as a missing or non-array "data", lands here
                            // and shows the data error toast.
                            ToastUtil.makeShortText(Substitute_Article_Acty.this,
                                    getResources().getString(R.string.http_data_err));
                        }
                    }

                    @Override
                    public void onError(Context c, String str) {
                        closeProgressDialog();
                        LogUtil.i(TAG, "Goods_Query失败===" + str);
                        ToastUtil.makeShortText(Substitute_Article_Acty.this, getResources().getString(R.string.http_time_out));
                    }
                });
            } catch (JSONException e) {
                // If the body cannot be built, the error is only printed and no request is sent.
                e.printStackTrace();
            }
        } else
            ToastUtil.makeShortText(this, getResources().getString(R.string.http_time_out));
    }

    /**
     * 解析返回数据处理
     *
     * @param resultSet 返回数据
     */
    private void querySuccess(JSONArray resultSet) {
        // Rows are appended and never cleared here, since clearing belongs to refresh. Missing
        // keys become empty strings through optString.
        for (int i = 0; i < resultSet.length(); i++) {
            JSONObject object = resultSet.optJSONObject(i);
            EslBean bean = new EslBean();
            bean.setName(object.optString("itemName"));
            bean.setSku(object.optString("sku"));
            bean.setRsrvTxt9(object.optString("rsrvTxt9"));
            bean.setPrice2Description(object.optString("price3Description"));
            list.add(bean);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Turns a server code into a toast: 1006 and 1009 share one message, 1007 and 1008 share
     * another, and any unknown code shows the timeout text.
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
            case 1006:
            case 1009:
                ToastUtil.makeShortText(this, getResources().getString(R.string.shopwep_1006));
                break;
            case 1007:
            case 1008:
                ToastUtil.makeShortText(this, getResources().getString(R.string.shopwep_1007));
                // After 200 ms the login screen opens and this screen finishes.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        startActivity(new Intent(Substitute_Article_Acty.this, Login_Acty.class));
                        finish();
                    }
                }, 200);
                break;
            default:
                ToastUtil.makeShortText(this, getResources().getString(R.string.http_time_out));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the progress dialog so a request still running does not leave it attached to a
        // destroyed screen.
        closeProgressDialog();
        super.onDestroy();
    }

}
