/*
 * Shows a paged list of goods fetched by a POST whose body carries an offset, a page size of 20
 * and three AND-joined filter expressions. onCreate wires the views and pull-to-refresh, then
 * requests offset 0. Each successful page is appended to the shared list behind the ListView
 * adapter. Pull-down clears the list and resets paging, and pull-up requests the next block at
 * pageIndex * 20. Result code 1001 advances pageIndex and hands the data array to querySuccess,
 * while any other code goes to processResponse, which shows a message and for two codes moves the
 * user to the login screen.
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
import com.mobile.adapter.NewArticleAdapter;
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

/**
 * 最新商品
 */
public class New_Article_Acty extends BaseMyActivity {

    private String TAG = "Search_Acty";
    private PullToRefreshLayout pullToRefreshLayout;
    private ArrayList<EslBean> list;
    private NewArticleAdapter adapter;
    private ListView listview;
    private TextView tv_total;
    /**
     * start is the offset sent to the server and pageIndex counts pages answered with code 1001;
     * after two such pages pageIndex is 2, so the next load-more asks for start = 40.
     */
    private int start = 0, pageIndex = 0;


    /**
     * Order matters here: list exists before the adapter wraps it, and initView runs before
     * initRefresh uses pullToRefreshLayout. The adapter is attached before the first Query so that
     * querySuccess can notify it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_new_article);
        list = new ArrayList<>();
        initView();
        initRefresh();
        adapter = new NewArticleAdapter(this, list);
        listview.setAdapter(adapter);
        Query(start,true);
    }

    private void initRefresh() {
        //刷新
        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // The reload runs after a 1000 ms delay on the main thread, and finishRefresh
                // hides the pull indicator before the new request starts.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 加载完成
                        pullToRefreshLayout.finishRefresh();
                        // The list is emptied and the adapter notified before the reload so no old
                        // rows stay on screen; both counters go back to 0 so paging restarts from
                        // the first block.
                        list.clear();
                        adapter.notifyDataSetChanged();
                        start = 0;
                        pageIndex = 0;
                        Query(start,true);
                    }
                }, 1000);
            }

            @Override
            public void loadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullToRefreshLayout.finishLoadMore();
                        // The offset is derived from pageIndex rather than from start + 20, so a
                        // page that failed (pageIndex not advanced) is asked for again on the next
                        // pull; with pageIndex 1 this sends start = 20.
                        start = pageIndex * 20;
                        Query(start,false);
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
                New_Article_Acty.this.finish();
            }
        });
        toolbar.setTitle(getResources().getString(R.string.new_aritlces));
        toolbar.setTitleTextColor(getResources().getColor(R.color.actionbar_color));
        pullToRefreshLayout = findViewById(R.id.pullTorefresLayout);
        listview = findViewById(R.id.listview);
    }

    /**
     * 新品
     */
    private void Query(int pStart,boolean isClean) {

        // With no connection a toast is shown and nothing is sent, so pageIndex and the list stay
        // as they were.
        if (!NetworkManager.isNetworkConnected(this)) {
            ToastUtil.makeShortText(this, getResources().getString(R.string.http_time_out));
            return;
        }
        // The base address and the session value come from preferences (empty strings if unset),
        // and the session is appended as a ";jsessionid=" path suffix.
        String url = PreferenceUtils.getPrefString(this, "shopweb_python_ip", "") + "queryAllGoods" + ";jsessionid=" + PreferenceUtils.getPrefString(this, "data", "");
        // Only the part before the session suffix is logged; the suffix is always present because
        // it is appended literally above.
        Log.i(TAG, url.substring(0, url.indexOf(";jsessionid=")));
        try {
            JSONObject obj;
            JSONArray expressionList;
            JSONObject obj1;
            JSONObject obj2;
            JSONObject obj3;
            obj = new JSONObject();
            obj.put("start", pStart);
            // The page size of 20 must match the stride of 20 used for the offset in loadMore.
            obj.put("count", 20);

            // The first and third expressions carry no value key; all three are joined with AND.
            expressionList = new JSONArray();
            obj1 = new JSONObject();
            obj1.put("field", "rsrvTxt8");
            obj1.put("op", "IS_NOT");
            obj1.put("logicOp", "AND");

            obj2 = new JSONObject();
            obj2.put("field", "rsrvTxt8");
            obj2.put("op", "NOT_EQUALS");
            obj2.put("value", "0");
            obj2.put("logicOp", "AND");

            obj3 = new JSONObject();
            obj3.put("field", "lastBindTime");
            obj3.put("op", "IS");
            obj3.put("logicOp", "AND");

            expressionList.put(obj1);
            expressionList.put(obj2);
            expressionList.put(obj3);

            obj.put("expressionList", expressionList);
            LogUtil.i(TAG, "参数===" + obj.toString());
            // onStart shows the progress dialog, and both onSuccess and onError close it before
            // doing anything else.
            HS_HttpUtils.post(New_Article_Acty.this, url, obj.toString(), new HS_HttpUtils.HttpCallback() {
                @Override
                public void onStart(Context context) {
                    ShowProgressDialog(New_Article_Acty.this, getString(R.string.query_ing));
                }

                @Override
                public void onSuccess(String data) {
                    closeProgressDialog();
                    LogUtil.i(TAG, "返回===" + data);
                    try {

                        JSONObject jsonObject = new JSONObject(data);
                        // A missing resultCode defaults to 1005 and is handled by that branch of
                        // processResponse.
                        int status = jsonObject.optInt("resultCode", 1005);
                        if (status == 1001) {
                            // 有数据
                            pageIndex++;
                            JSONArray resultSetArr = jsonObject.getJSONArray("data");
                            if (resultSetArr != null && resultSetArr.length() != 0) {
                                querySuccess(resultSetArr);
                            } else {
                                ToastUtil.makeShortText(New_Article_Acty.this, getResources().getString(R.string.no_info));
                            }
                        } else {
                            processResponse(status);
                        }
                    } catch (Exception e) {
                        ToastUtil.makeShortText(New_Article_Acty.this, getResources().getString(R.string.http_data_err));
                    }
                }

                @Override
                public void onError(Context c, String msg) {
                    closeProgressDialog();
                    LogUtil.i(TAG, "Goods_Query失败===" + msg);
                    ToastUtil.makeShortText(New_Article_Acty.this, getResources().getString(R.string.http_time_out));

                }
            });
        } catch (JSONException e) {
            // Thrown only while building the request body, in which case no request is sent.
            e.printStackTrace();
        }


    }

    /**
     * Rows are appended, never replaced, so successive pages accumulate until a refresh clears the
     * list; fields missing from an entry become empty strings through optString.
     */
    private void querySuccess(JSONArray resultSet) {
        for (int i = 0; i < resultSet.length(); i++) {
            JSONObject object = resultSet.optJSONObject(i);
            EslBean bean = new EslBean();
            bean.setName(object.optString("itemName"));
            bean.setSku(object.optString("sku"));
            bean.setPrice2Description(object.optString("price2Description"));

            list.add(bean);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 线上处理
     *
     * @param status
     */
    public void processResponse(int status) {

        // Each handled code shows its own message, 1006 and 1009 share one, 1007 and 1008 share
        // one and also redirect to login; any other code shows the timeout text.
        switch (status) {

            case 1005:

                ToastUtil.makeShortText(New_Article_Acty.this, getResources().getString(R.string.shopwep_1005));

                break;
            case 1004:
                ToastUtil.makeShortText(New_Article_Acty.this, getResources().getString(R.string.shopwep_1004));
                break;
            case 1002:
                ToastUtil.makeShortText(New_Article_Acty.this, getResources().getString(R.string.shopwep_1002));
                break;
            case 1003:
                ToastUtil.makeShortText(New_Article_Acty.this, getResources().getString(R.string.shopwep_1003));
                break;
            case 1006:
            case 1009:
                ToastUtil.makeShortText(New_Article_Acty.this, getResources().getString(R.string.shopwep_1006));
                break;
            case 1007:
            case 1008:
                ToastUtil.makeShortText(New_Article_Acty.this, getResources().getString(R.string.shopwep_1007));
                // After 200 ms, Login_Acty is opened and this screen is finished, so going back
                // does not return here.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(New_Article_Acty.this, Login_Acty.class));
                        New_Article_Acty.this.finish();
                    }
                }, 200);
                break;
            default:
                ToastUtil.makeShortText(New_Article_Acty.this, getResources().getString(R.string.http_time_out));
                break;


        }
    }


    @Override
    protected void onDestroy() {
        // Dismisses a progress dialog still shown by a pending request before the activity is torn
        // down.
        closeProgressDialog();
        super.onDestroy();

    }
}
