/*
 * Lists a store's access points (APs) from a dashboard endpoint built from saved preferences.
 * onCreate reads the intent flags, binds the adapter to the shared list and then calls apQuery
 * once. apQuery's callback sends code 1001 to queryAPSuccess, which fills that list, and sends any
 * other code to processResponse, which turns it into a toast and, for some codes, a return to
 * login.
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

import com.mobile.R;
import com.mobile.adapter.ApAdapter;
import com.mobile.base.BaseMyActivity;
import com.mobile.bean.ApBean;
import com.mobile.http.HS_HttpUtils;
import com.mobile.http.NetworkManager;
import com.mobile.util.LogUtil;
import com.mobile.util.PreferenceUtils;
import com.mobile.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Search AP
 */

public class Search_AP_Acty extends BaseMyActivity {
    private String TAG = "Search_Acty";
    private ListView listview;
    private ApAdapter adapter;
    /**
     * Shared with the adapter from onCreate, so the rows are filled in place and the adapter is
     * then notified.
     */
    private ArrayList<ApBean> list = new ArrayList<>();
    /**
     * When true, only rows whose "online" flag is false are kept.
     */
    private boolean isShowOffline = false;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_ap);
        initView();

        Intent intent = getIntent();
        // Must be read before apQuery runs, because queryAPSuccess uses it to filter rows. If the
        // extra is absent, every AP is listed.
        isShowOffline = intent.getBooleanExtra("isOffline", false);
        adapter = new ApAdapter(Search_AP_Acty.this, list);
        listview.setAdapter(adapter);

        // The titles are applied in order: initView sets the search title, "totalap" replaces it,
        // and the offline flag replaces both. If both extras are sent, the offline title is the
        // one shown.
        if (intent.hasExtra("totalap")) {
            toolbar.setTitle(getResources().getString(R.string.total_ap));
        }
        if (isShowOffline){
            toolbar.setTitle(getResources().getString(R.string.offline_ap));
        }
        // Runs after the adapter is attached, so rows added by queryAPSuccess reach the ListView
        // through notifyDataSetChanged.
        apQuery();
    }

    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        //设置导航图标
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        //设置左上角的图标的监听
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        toolbar.setTitle(getResources().getString(R.string.search_AP));
        toolbar.setTitleTextColor(getResources().getColor(R.color.actionbar_color));
        listview = findViewById(R.id.listview);


    }

    /**
     * Builds the URL as host + "dashboard/statistics/state/" + customer store code + "/" + store
     * code + ";jsessionid=" + saved "data" value. Every missing preference becomes an empty
     * string. Without a network connection, only the time-out toast is shown.
     */
    private void apQuery() {
        if (NetworkManager.isNetworkConnected(this)) {
            String url = PreferenceUtils.getPrefString(this, "shopweb_python_ip", "") + "dashboard/statistics/state/" +
                    PreferenceUtils.getPrefString(this, "customerStoreCode", "") + "/" +
                    PreferenceUtils.getPrefString(this, "storeCode", "") + ";jsessionid=" +
                    PreferenceUtils.getPrefString(this, "data", "");
            // The marker is always appended above, so indexOf never returns -1. The log keeps only
            // the part before the session suffix.
            Log.i(TAG,url.substring(0, url.indexOf(";jsessionid=")));
            HS_HttpUtils.get(this, url, new HS_HttpUtils.HttpCallback() {

                @Override
                public void onStart(Context context) {
                    ShowProgressDialog(Search_AP_Acty.this, getString(R.string.query_ing));
                }

                @Override
                public void onSuccess(String content) {
                    closeProgressDialog();
                    LogUtil.i(TAG, "eslQuery成功返回===" + content);
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        // A reply with no resultCode counts as 1005, so processResponse shows the
                        // 1005 message.
                        int status = jsonObject.optInt("resultCode", 1005);
                        if (status == 1001) {
                            JSONObject object = jsonObject.optJSONObject("data");
                            queryAPSuccess(object);
                        } else {
                            processResponse(status);
                        }

                    } catch (Exception e) {
                        ToastUtil.makeShortText(Search_AP_Acty.this, getResources().getString(R.string.http_time_out));
                    }

                }

                @Override
                public void onError(Context context, String msg) {
                    closeProgressDialog();
                    LogUtil.i(TAG, "Goods_Query失败===" + msg);
                    ToastUtil.makeShortText(Search_AP_Acty.this, getResources().getString(R.string.http_time_out));
                }

            });
        } else {
            ToastUtil.makeShortText(this, getResources().getString(R.string.http_time_out));
        }
    }

    /**
     * Reads ip, status, mac and online from each element of "apList". A missing "online" reads as
     * false, so that row counts as offline. For example, with three APs of which one is offline,
     * and isShowOffline true, one row is added. With the flag false, all three are added.
     */
    private void queryAPSuccess(JSONObject object) {
        JSONArray apList = object.optJSONArray("apList");

        if (apList == null || apList.length() == 0) {
            ToastUtil.makeShortText(Search_AP_Acty.this, getResources().getString(R.string.no_info));
        } else {
            for (int i = 0; i < apList.length(); i++) {
                ApBean apbean = new ApBean();
                apbean.setIp(apList.optJSONObject(i).optString("ip"));
                apbean.setStatus(apList.optJSONObject(i).optString("status"));
                apbean.setMac(apList.optJSONObject(i).optString("mac"));
                boolean islive = apList.optJSONObject(i).optBoolean("online");
                apbean.setOnline(islive);
                if (isShowOffline) {
                    if (islive==false){
                        list.add(apbean);
                    }
                }else {
                    list.add(apbean);
                }

            }
            // When the filter removes every row, the "no info" toast is shown, as for an empty
            // array.
            if (list.size()==0){
                ToastUtil.makeShortText(Search_AP_Acty.this, getResources().getString(R.string.no_info));
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Maps each server result code to a message. 1006 and 1009 share a message, as do 1007 and
     * 1008. Any unlisted code shows the time-out text.
     */
    public void processResponse(int status) {
        switch (status) {
            case 1002:
                ToastUtil.makeShortText(Search_AP_Acty.this, getResources().getString(R.string.shopwep_1002));
                break;

            case 1003:
                ToastUtil.makeShortText(Search_AP_Acty.this, getResources().getString(R.string.shopwep_1003));
                break;


            case 1004:
                ToastUtil.makeShortText(Search_AP_Acty.this, getResources().getString(R.string.shopwep_1004));
                break;

            case 1005:
                ToastUtil.makeShortText(Search_AP_Acty.this, getResources().getString(R.string.shopwep_1005));
                break;

            case 1006:
            case 1009:
                ToastUtil.makeShortText(Search_AP_Acty.this, getResources().getString(R.string.shopwep_1006));
                break;

            case 1007:
            case 1008:
                ToastUtil.makeShortText(Search_AP_Acty.this, getResources().getString(R.string.shopwep_1007));
                // For 1007 and 1008, the toast is shown first. After a 200 ms delay, the login
                // screen opens and this screen closes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        startActivity(new Intent(Search_AP_Acty.this, Login_Acty.class));
                        finish();

                    }
                }, 200);
                break;
            default:
                ToastUtil.makeShortText(Search_AP_Acty.this, getResources().getString(R.string.http_time_out));
                break;
        }
    }
}
