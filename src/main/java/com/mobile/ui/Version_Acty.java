/*
 * Shows component version strings on a settings-style screen. initView sets up the toolbar and
 * text views and writes a fixed version into one of them. initData then fetches a dashboard
 * statistics record for the stored customer and store codes. On success, querySuccess copies its
 * two version fields into the other two text views, skipping placeholder values.
 */
package com.mobile.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.R;
import com.mobile.base.BaseMyActivity;
import com.mobile.http.HS_HttpUtils;
import com.mobile.http.NetworkManager;
import com.mobile.util.LogUtil;
import com.mobile.util.PreferenceUtils;
import com.mobile.util.ToastUtil;

import org.json.JSONObject;

public class Version_Acty extends BaseMyActivity {
    private String TAG=getClass().getSimpleName();
    private LinearLayout ll_prismart,ll_eslworking,ll_handy;
    private TextView tv_prismart,tv_eslworking,tv_handy;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_version);
        initView();
        initData();
    }

    private void initView(){
        Toolbar toolbar = this.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setTitle(getResources().getString(R.string.version));
        toolbar.setTitleTextColor(getResources().getColor(R.color.actionbar_color));

        ll_prismart=findViewById(R.id.ll_prismart);
        ll_eslworking=findViewById(R.id.ll_eslworking);
        ll_handy=findViewById(R.id.ll_handy);
        tv_prismart=findViewById(R.id.tv_prismart);
        tv_eslworking=findViewById(R.id.tv_eslworking);
        tv_handy=findViewById(R.id.tv_handy);
        // This value is fixed in the code. The other two versions come from the server.
        tv_handy.setText("1.2.0-rc1");
    }

    private void initData(){
        if (NetworkManager.isNetworkConnected(Version_Acty.this)) {
            // The path carries the stored customer store code and store code, then the session
            // value as a ";jsessionid=" parameter. Missing preferences become empty strings.
            String url = PreferenceUtils.getPrefString(Version_Acty.this, "shopweb_python_ip", "") +
                    "dashboard/statistics/state/"
                    + PreferenceUtils.getPrefString(Version_Acty.this, "customerStoreCode", "") + "/"
                    + PreferenceUtils.getPrefString(Version_Acty.this, "storeCode", "")
                    + ";jsessionid=" + PreferenceUtils.getPrefString(Version_Acty.this, "data", "");
            // Logs the URL without the session part.
            Log.i(TAG, url.substring(0, url.indexOf(";jsessionid=")));
            // GET request. The progress dialog opened in onStart is closed in both onSuccess and
            // onError.
            HS_HttpUtils.get(Version_Acty.this, url, new HS_HttpUtils.HttpCallback() {
                @Override
                public void onStart(Context context) {
                    ShowProgressDialog(Version_Acty.this, getString(R.string.query_ing));
                }

                @Override
                public void onSuccess(String data) {
                    closeProgressDialog();
                    LogUtil.i(TAG, "eslQuery成功返回===" + data);
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // A missing resultCode counts as 1005 and goes to the inherited
                        // processResponse(Context, int) overload.
                        int status = jsonObject.optInt("resultCode", 1005);
                        if (status == 1001) {
                            // optJSONObject gives null when "data" is missing. querySuccess then
                            // throws, and the catch below shows the timeout message.
                            JSONObject dataObj = jsonObject.optJSONObject("data");
                            querySuccess(dataObj);
                        } else {
                            processResponse(Version_Acty.this, status);
                        }
                    } catch (Exception e) {
                        // Any parse or display failure is reported with the timeout message, not a
                        // data-error message.
                        ToastUtil.makeShortText(Version_Acty.this, getResources().getString(R.string.http_time_out));
                    }
                }

                @Override
                public void onError(Context c, String msg) {
                    closeProgressDialog();
                    LogUtil.i(TAG, "Goods_Query失败===" + msg);
                    ToastUtil.makeShortText(Version_Acty.this, getResources().getString(R.string.http_time_out));
                }
            });
        }
    }

    private void querySuccess(JSONObject dataObj){
        // optString returns an empty string for a missing key. An empty string is not the
        // placeholder, so the check below would set an empty text and blank that view.
        String hummerVersion=dataObj.optString("hummerVersion");
        String prismartVersion=dataObj.optString("prismartVersion");
        // "UNKNOWN-UNKNOWN" leaves the view with whatever text the layout gave it.
        if(!hummerVersion.equals("UNKNOWN-UNKNOWN")){
            tv_eslworking.setText(hummerVersion);
        }
        if(!prismartVersion.equals("UNKNOWN-UNKNOWN")){
            tv_prismart.setText(prismartVersion);
        }
    }
}
