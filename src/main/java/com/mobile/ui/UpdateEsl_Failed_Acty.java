/*
 * Paged list of failed update entries, fetched 20 rows at a time from an esl/failure path built
 * from the customerStoreCode and storeCode preferences. onCreate finds the views, registers the
 * pull-to-refresh listeners, attaches the adapter to the shared list and requests offset 0. Query
 * appends each returned page to list through querySuccess and shows the server's total count.
 * Pull-down clears list and resets both counters before fetching again, while load-more computes
 * the next offset from pageIndex.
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
import com.mobile.adapter.EslFailedAdapter;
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

public class UpdateEsl_Failed_Acty extends BaseMyActivity {
    private String TAG = "Search_Acty";
    private PullToRefreshLayout pullToRefreshLayout;
    private ListView listview;
    private TextView tv_total;
    private EslFailedAdapter adapter;
    /**
     * Backing list shared with the adapter; rows are only appended by querySuccess or removed by a
     * refresh, and each change is followed by notifyDataSetChanged.
     */
    private ArrayList<EslBean> list = new ArrayList<EslBean>();
    /**
     * Offset sent as start; it is either 0 or pageIndex times 20, so it is always a multiple of
     * 20.
     */
    private int start = 0;
    /**
     * Number of pages since the last refresh that came back with rows.
     */
    private int pageIndex = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_update_fail_esl);
        initView();
        // The listeners only fire on user gestures, which come after the adapter below is set.
        Refresh();
        // The adapter must exist before any reply arrives, because querySuccess calls
        // notifyDataSetChanged on it.
        adapter = new EslFailedAdapter(this, list);
        listview.setAdapter(adapter);
        Query(start);
    }


    /*
     * 刷新和加载更多
     * */
    private void Refresh() {
        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {

                // The reset and new request run 1 second after the pull. The list is emptied and
                // the adapter notified before the request, so the first page never mixes with old
                // rows.
                new Handler().postDelayed(new Runnable() {

                    public void run() {
                        pullToRefreshLayout.finishRefresh();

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
                new Handler().postDelayed(new Runnable() {

                    public void run() {
                        pullToRefreshLayout.finishLoadMore();
                        // pageIndex only advances on a 1001 reply with rows, so a failed or empty
                        // page is requested again. For example, after two good pages, pageIndex = 2
                        // and start = 40.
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
        toolbar.setTitle(getResources().getString(R.string.update_failed_esl));
        toolbar.setTitleTextColor(getResources().getColor(R.color.actionbar_color));
        pullToRefreshLayout = findViewById(R.id.pullTorefresLayout);
        listview = findViewById(R.id.listview);
    }


    /*
     * 通过网络请求数据
     * */
    private void Query(int pStart) {
        // Without a connection only a toast is shown; list, start and pageIndex stay as they were.
        if (NetworkManager.isNetworkConnected(this)) {
            // Paging goes after the ;jsessionid= part; for example, pStart 40 gives
            // ?start=40&count=20.
            String pluStr = "?start=" + pStart + "&count=" + 20;
            // The path is esl/failure/ followed by customerStoreCode and storeCode, on the
            // shopweb_python_ip base address with the data preference as the session.
            String url = PreferenceUtils.getPrefString(this, "shopweb_python_ip", "") + "esl/failure/" + PreferenceUtils.getPrefString(this, "customerStoreCode", "") + "/" + PreferenceUtils.getPrefString(this, "storeCode", "") + ";jsessionid=" + PreferenceUtils.getPrefString(this, "data", "") + pluStr;
            // 日志中不输出会话ID
            Log.i(TAG, url.substring(0, url.indexOf(";jsessionid=")) + pluStr);
            HS_HttpUtils.get(this, url, new HS_HttpUtils.HttpCallback() {
                @Override
                public void onStart(Context context) {
                    ShowProgressDialog(UpdateEsl_Failed_Acty.this, getString(R.string.query_ing));
                }

                @Override
                public void onSuccess(String data) {
                    closeProgressDialog();
                    LogUtil.i(TAG, "失败价签返回===" + data);
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        int status = jsonObject.optInt("resultCode", 1005);
                        if (status == 1001) {
                            JSONObject dataObj = jsonObject.optJSONObject("data");
                            // getInt throws when total or count is missing, which the catch
                            // reports as a timeout. count is read only to require its presence;
                            // its value is dropped.
                            int total = dataObj.getInt("total");
                            dataObj.getInt("count");
                            // Shows the server's total, not the number of rows loaded so far.
                            tv_total.setText(total + "");
                            JSONArray resultSetArr = dataObj.getJSONArray("resultSet");
                            if (resultSetArr == null || resultSetArr.length() == 0) {
                                ToastUtil.makeShortText(UpdateEsl_Failed_Acty.this, getResources().getString(R.string.no_info));
                            } else {
                                // Advances only on a page with rows, so rows added later are
                                // still reached.
                                pageIndex++;
                                querySuccess(resultSetArr);
                            }
                        } else {
                            processResponse(status);
                        }
                    } catch (Exception e) {
                        // Any parse failure, including a missing data object or resultSet, shows
                        // the timeout text and leaves the list unchanged.
                        ToastUtil.makeShortText(UpdateEsl_Failed_Acty.this, getResources().getString(R.string.http_time_out));
                    }
                }

                @Override
                public void onError(Context c, String msg) {
                    closeProgressDialog();
                    LogUtil.i(TAG, "Goods_Query失败===" + msg);
                    ToastUtil.makeShortText(UpdateEsl_Failed_Acty.this, getResources().getString(R.string.http_time_out));
                }
            });
        } else {
            ToastUtil.makeShortText(this, getResources().getString(R.string.http_time_out));
        }
    }

    /*
     * 数据查询成功调用这个方法
     * */
    private void querySuccess(JSONArray resultSet) {
        // Appends one EslBean per row with sku, itemName, eslId and the numeric reason, then
        // notifies the adapter once for the whole page.
        EslBean bean;
        for (int i = 0; i < resultSet.length(); i++) {
            bean = new EslBean();
            bean.setSku(resultSet.optJSONObject(i).optString("sku"));
            bean.setName(resultSet.optJSONObject(i).optString("itemName"));
            bean.setEslid(resultSet.optJSONObject(i).optString("eslId"));
            bean.setReason(resultSet.optJSONObject(i).optInt("reason"));
            list.add(bean);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Turns a non-1001 code into a toast. 1006 and 1009 share one message; 1007 and 1008 share
     * another and also open Login_Acty and close this screen; any other code shows the timeout
     * text.
     */
    public void processResponse(int status) {
        switch (status) {
            case 1002:
                ToastUtil.makeShortText(UpdateEsl_Failed_Acty.this, getResources().getString(R.string.shopwep_1002));
                break;
            case 1003:
                ToastUtil.makeShortText(UpdateEsl_Failed_Acty.this, getResources().getString(R.string.shopwep_1003));
                break;
            case 1004:
                ToastUtil.makeShortText(UpdateEsl_Failed_Acty.this, getResources().getString(R.string.shopwep_1004));
                break;
            case 1005:
                ToastUtil.makeShortText(UpdateEsl_Failed_Acty.this, getResources().getString(R.string.shopwep_1005));
                break;
            case 1006:
            case 1009:
                ToastUtil.makeShortText(UpdateEsl_Failed_Acty.this, getResources().getString(R.string.shopwep_1006));
                break;
            case 1007:
            case 1008:
                ToastUtil.makeShortText(UpdateEsl_Failed_Acty.this, getResources().getString(R.string.shopwep_1007));
                // Opening the login screen and finishing run 200 ms later on the main thread,
                // after the toast has been posted.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(UpdateEsl_Failed_Acty.this, Login_Acty.class));
                        finish();
                    }
                }, 200);
                break;
            default:
                ToastUtil.makeShortText(UpdateEsl_Failed_Acty.this, getResources().getString(R.string.http_time_out));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Closes a progress dialog left open by an unfinished request, so it is not left on a
        // destroyed activity.
        closeProgressDialog();
        super.onDestroy();
    }
}
