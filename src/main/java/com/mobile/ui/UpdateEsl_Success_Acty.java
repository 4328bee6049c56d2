/*
 * Lists ESLs whose update succeeded, fetching the server's update history 20 entries at a time
 * into one shared list behind a pull-to-refresh list view. onCreate binds the views, registers the
 * refresh and load-more listeners, attaches the adapter and requests offset 0. Query posts the
 * JSON request. On resultCode 1001 with rows, it advances pageIndex and querySuccess turns each
 * row into an EslBean appended to the list. Other codes go to processResponse, which shows a
 * message and, for 1007 or 1008, opens Login_Acty and closes this screen.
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
import com.mobile.adapter.EslSuccessAdapter;
import com.mobile.base.BaseMyActivity;
import com.mobile.bean.EslBean;
import com.mobile.http.HS_HttpUtils;
import com.mobile.http.NetworkManager;
import com.mobile.util.LogUtil;
import com.mobile.util.PreferenceUtils;
import com.mobile.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateEsl_Success_Acty extends BaseMyActivity {
    private PullToRefreshLayout pullToRefreshLayout;
    private ListView listview;
    private EslSuccessAdapter adapter;
    private String TAG = "Search_Acty";
    private TextView tv_total;
    private ArrayList<EslBean> list = new ArrayList<>();
    /**
     * Offset sent with the next Query: reset to 0 on refresh, and set to pageIndex*20 before each
     * load-more.
     */
    private int start = 0;
    /**
     * Number of non-empty pages received since the last refresh. For example, after two pages with
     * rows it is 2, so the next load-more asks for start 40.
     */
    private int pageIndex=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_update_success_esl);
        initView();
        // Only registers listeners. Their callbacks fire on user gestures and a one-second delay,
        // so adapter is assigned before they can run.
        Refresh();
        // The adapter keeps this same list instance, so the list is only cleared and appended to,
        // never replaced. It must exist before the first Query, because querySuccess notifies it.
        adapter = new EslSuccessAdapter(this, list);
        listview.setAdapter(adapter);
        Query(start);
    }

    private void Refresh() {
        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // After a one-second delay the refresh spinner is closed and the data is reloaded
                // from scratch.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        pullToRefreshLayout.finishRefresh();
                        // The list is emptied and the adapter told before the new query, so the
                        // first page replaces the old rows instead of being appended after them.
                        list.clear();
                        adapter.notifyDataSetChanged();
                        // Both counters go back to zero, so after the first page arrives pageIndex
                        // is 1 and the next load-more requests offset 20.
                        start=0;
                        pageIndex=0;
                        Query(start);
                    }
                }, 1000);
            }

            @Override
            public void loadMore() {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        pullToRefreshLayout.finishLoadMore();
                        // pageIndex only grows on resultCode 1001 with rows, so a failed or empty
                        // page is requested again at the same offset.
                        start=pageIndex*20;
                        Query(start);
                    }
                }, 1000);
            }

        });
    }

    private void initView(){
        tv_total=findViewById(R.id.tv_total);
        pullToRefreshLayout=findViewById(R.id.pullTorefresLayout);
        Toolbar toolbar = this.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setTitle(getResources().getString(R.string.successful_updates));
        toolbar.setTitleTextColor(getResources().getColor(R.color.actionbar_color));
        pullToRefreshLayout=findViewById(R.id.pullTorefresLayout);
        listview=findViewById(R.id.listview);
    }

    /**
     * Loads one page (20 entries) of ESLs successfully updated within the last 72 hours.
     *
     * @param pStart offset of the first entry to load
     */
    private void Query(int pStart) {
        if (NetworkManager.isNetworkConnected(UpdateEsl_Success_Acty.this)) {
            // The URL is the stored server base plus the endpoint, with the stored session value
            // appended as a ";jsessionid=" path parameter. Missing preferences become empty
            // strings.
            String url = PreferenceUtils.getPrefString(UpdateEsl_Success_Acty.this, "shopweb_python_ip", "")
                    + "getEslUpdateHistory;jsessionid="
                    + PreferenceUtils.getPrefString(UpdateEsl_Success_Acty.this, "data", "");
            // Only the part before ";jsessionid=" is logged, so the session value stays out of the
            // log. The marker is always present because it is appended literally above.
            Log.i(TAG, url.substring(0, url.indexOf(";jsessionid=")));
            try {
                // Request body: updateStatus "0", the given start offset, a page size of 20 and a
                // time window of 72.
                JSONObject obj = new JSONObject();
                obj.put("updateStatus", "0");
                obj.put("start", pStart);
                obj.put("count", 20);
                obj.put("time", 72);
                LogUtil.i(TAG, "参数===" + obj.toString());
                HS_HttpUtils.post(UpdateEsl_Success_Acty.this, url, obj.toString(), new HS_HttpUtils.HttpCallback() {
                    @Override
                    public void onStart(Context context) {
                        ShowProgressDialog(UpdateEsl_Success_Acty.this, context.getString(R.string.query_ing));
                    }

                    @Override
                    public void onSuccess(String data) {
                        closeProgressDialog();
                        LogUtil.i(TAG, "3天更新返回===" + data);
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            // A response without resultCode is treated as 1005, which
                            // processResponse reports with its 1005 message.
                            int status = jsonObject.optInt("resultCode", 1005);
                            if (status == 1001) {
                                // getJSONArray throws when "data" is missing or not an array, and
                                // the catch below then shows the data-error message.
                                JSONArray resultSetArr = jsonObject.getJSONArray("data");
                                if (resultSetArr != null && resultSetArr.length() != 0) {
                                    // The page counter moves only here, before the rows are
                                    // parsed, so a page that fails inside querySuccess is still
                                    // counted.
                                    pageIndex++;
                                    querySuccess(resultSetArr);
                                } else {
                                    ToastUtil.makeShortText(UpdateEsl_Success_Acty.this, getResources().getString(R.string.no_info));
                                }
                            } else {
                                processResponse(status);
                            }
                        } catch (Exception e) {
                            ToastUtil.makeShortText(UpdateEsl_Success_Acty.this, getResources().getString(R.string.http_data_err));
                        }
                    }

                    @Override
                    public void onError(Context c, String msg) {
                        closeProgressDialog();
                        LogUtil.i(TAG, "Goods_Query失败===" + msg);
                        // Transport failures leave the list and both counters unchanged, so
                        // retrying load-more asks for the same offset.
                        ToastUtil.makeShortText(UpdateEsl_Success_Acty.this, getResources().getString(R.string.http_time_out));
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            // With no connection no request is sent, and the same timeout message is shown as for
            // a failed request.
            ToastUtil.makeShortText(UpdateEsl_Success_Acty.this, getResources().getString(R.string.http_time_out));
        }
    }

    private void querySuccess(JSONArray resultSet) {
        for (int i = 0; i < resultSet.length(); i++) {
            JSONObject object = resultSet.optJSONObject(i);
            EslBean bean = new EslBean();
            // optString yields an empty string when "eslId" is absent, so a bean is still created
            // for such a row.
            bean.setEslid(object.optString("eslId"));

            // Name and SKU are read from the nested "goods" object. Rows without it still get a
            // bean, just without goods data.
            if(object.has("goods")){
                bean.setName(object.optJSONObject("goods").optString("itemName"));
                bean.setSku(object.optJSONObject("goods").optString("sku"));
            }else{
                bean.setName(object.optString(""));
                bean.setSku(object.optString(""));
            }

            // finishTime is read as milliseconds since the epoch, as the Date constructor expects.
            // A missing value gives 0, which formats as the epoch start in the device time zone.
            long finishTime = object.optLong("finishTime");
            Date date = new Date(finishTime);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String sim = dateFormat.format(date);
            bean.setTime(sim);
            list.add(bean);
        }
        // The adapter is notified once per batch rather than once per row.
        adapter.notifyDataSetChanged();
    }

    /**
     * Maps a non-1001 resultCode to a toast. 1006 and 1009 share one message, 1007 and 1008 share
     * another, and any unlisted code shows the timeout message.
     */
    public void processResponse(int status) {
        switch (status) {
            case 1002:
                ToastUtil.makeShortText(UpdateEsl_Success_Acty.this, getResources().getString(R.string.shopwep_1002));
                break;
            case 1003:
                ToastUtil.makeShortText(UpdateEsl_Success_Acty.this, getResources().getString(R.string.shopwep_1003));
                break;
            case 1004:
                ToastUtil.makeShortText(UpdateEsl_Success_Acty.this, getResources().getString(R.string.shopwep_1004));
                break;
            case 1005:
                ToastUtil.makeShortText(UpdateEsl_Success_Acty.this, getResources().getString(R.string.shopwep_1005));
                break;
            case 1006:
            case 1009:
                ToastUtil.makeShortText(UpdateEsl_Success_Acty.this, getResources().getString(R.string.shopwep_1006));
                break;
            case 1007:
            case 1008:
                ToastUtil.makeShortText(UpdateEsl_Success_Acty.this, getResources().getString(R.string.shopwep_1007));
                // Login_Acty is started 200 ms after the toast call, and this activity then
                // finishes so back navigation does not return here.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        startActivity(new Intent(UpdateEsl_Success_Acty.this, Login_Acty.class));
                        finish();
                    }
                }, 200);
                break;

            default:
                ToastUtil.makeShortText(UpdateEsl_Success_Acty.this, getResources().getString(R.string.http_time_out));
                break;
        }
    }
}
