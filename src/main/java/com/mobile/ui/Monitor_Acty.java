/*
 * Shows a monitoring screen with two tabs, each backed by a fragment, and loads the store's status
 * from the server when the screen is created. onCreate first sets up the toolbar and tab buttons,
 * then attaches both fragments once and shows the equipment one, then starts the status request.
 * The tab listener only swaps visibility and button colors, so it relies on both fragment fields
 * having been set in onCreate. A successful response fills the public cdiStatus, hummerStatus and
 * lastCdiFormatTime fields; until then they stay empty or zero.
 */
package com.mobile.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.mobile.R;
import com.mobile.base.BaseMyActivity;
import com.mobile.fragment.Equipment_Fragment;
import com.mobile.fragment.System_Fragment;
import com.mobile.http.HS_HttpUtils;
import com.mobile.http.NetworkManager;
import com.mobile.util.LogUtil;
import com.mobile.util.PreferenceUtils;
import com.mobile.util.ToastUtil;

import org.json.JSONObject;

public class Monitor_Acty extends BaseMyActivity {
    private String TAG = getClass().getSimpleName();
    private Button btn_equ, btn_system;
    private Equipment_Fragment equipment_fragment;
    private System_Fragment system_fragment;
    /**
     * Status fields filled by querySuccess; they hold "" before the response arrives and when a
     * key is absent.
     */
    public String cdiStatus = "";
    public String hummerStatus = "";
    /**
     * Read with optLong, so it is 0 both before the response and when the key is missing.
     */
    public long lastCdiFormatTime = 0;
    /**
     * Replaced with a new transaction on every tab switch, because a committed transaction cannot
     * be committed again.
     */
    private FragmentTransaction ft;
    private FragmentManager fragmentManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //进入页面时隐藏软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.ac_monitor);
        initView();
        fragmentManager = getSupportFragmentManager();
        // Both fragments are added once and only shown or hidden afterwards, so switching tabs
        // keeps each fragment's state and does not recreate it. A recreated screen (rotation)
        // takes the pair the system restored.
        ft = fragmentManager.beginTransaction();
        equipment_fragment = (Equipment_Fragment) fragmentManager.findFragmentByTag("equipment");
        system_fragment = (System_Fragment) fragmentManager.findFragmentByTag("system");
        if (equipment_fragment == null) {
            equipment_fragment = new Equipment_Fragment();
            system_fragment = new System_Fragment();
            ft.add(R.id.content, equipment_fragment, "equipment");
            ft.add(R.id.content, system_fragment, "system");
        }
        // The equipment tab is shown first, whether the fragments are new or restored.
        ft.hide(system_fragment);
        ft.show(equipment_fragment);
        ft.commit();

        initData();
    }
    private void initData(){
        if(NetworkManager.isNetworkConnected(this)){
            // URL is the server base + dashboard/statistics/state/<customerStoreCode>/<storeCode>
            // plus the ;jsessionid= session parameter, all values read from preferences.
            String url = PreferenceUtils.getPrefString(this, "shopweb_python_ip", "")+"dashboard/statistics/state/"
                    +PreferenceUtils.getPrefString(this, "customerStoreCode", "")+"/"+PreferenceUtils.getPrefString(Monitor_Acty.this, "storeCode", "")+";jsessionid="+PreferenceUtils.getPrefString(Monitor_Acty.this, "data", "");
            // Logs the URL only up to ;jsessionid=, keeping the session id out of the log.
            Log.i(TAG, url.substring(0, url.indexOf(";jsessionid=")));
            HS_HttpUtils.get(this, url, new HS_HttpUtils.HttpCallback() {
                @Override
                public void onStart(Context context) {
                    ShowProgressDialog(Monitor_Acty.this, getString(R.string.query_ing));
                }

                @Override
                public void onSuccess(String t) {
                    closeProgressDialog();
                    LogUtil.i(TAG, "eslQuery成功返回===" + t);
                    try {
                        JSONObject json = new JSONObject(t);
                        // A missing resultCode counts as 1005 and goes to processResponse.
                        int code = json.optInt("resultCode", 1005);
                        if (code == 1001) {
                            // If "data" is absent this is null, querySuccess throws, and the catch
                            // shows the timeout message.
                            JSONObject dataObj = json.optJSONObject("data");
                            querySuccess(dataObj);
                        } else {
                            processResponse(Monitor_Acty.this, code);
                        }
                    } catch (Exception e) {
                        // Invalid JSON or a missing data object ends here with the timeout toast;
                        // the status fields keep their earlier values, because they are assigned
                        // only in querySuccess.
                        ToastUtil.makeShortText(Monitor_Acty.this, getResources().getString(R.string.http_time_out));
                    }
                }

                @Override
                public void onError(Context c, String msg) {
                    closeProgressDialog();
                    LogUtil.i(TAG, "Goods_Query失败===" + msg);
                    ToastUtil.makeShortText(Monitor_Acty.this, getResources().getString(R.string.http_time_out));
                }
            });
        } else {
            // Offline, no request is sent and the status fields stay empty.
            ToastUtil.makeShortText(this, getResources().getString(R.string.http_time_out));
        }
    }
    private void querySuccess(JSONObject dataObj) {
        // optString returns "" for a missing key, so an absent status stays empty rather than
        // null.
        cdiStatus = dataObj.optString("cdiStatus");
        hummerStatus = dataObj.optString("hummerStatus");
        lastCdiFormatTime = dataObj.optLong("lastCdiFormatTime");
    }

    private void initView() {
        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(v);
                finish();
            }
        });
        toolbar.setTitle(getResources().getString(R.string.monitoring));
        toolbar.setTitleTextColor(getResources().getColor(R.color.actionbar_color));
        btn_equ = findViewById(R.id.btn_equ);
        btn_system = findViewById(R.id.btn_system);
        btn_equ.setOnClickListener(listener);
        btn_system.setOnClickListener(listener);
    }
    /**
     * 点击事件的监听
     */
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Each tab click recolors both buttons, with a blue background and white text on
                // the selected one, then swaps fragment visibility in a fresh transaction.
                case R.id.btn_equ:
                    btn_equ.setBackground(getResources().getDrawable(R.drawable.rectangle_bluebtn));
                    btn_equ.setTextColor(Color.parseColor("#FFFFFF"));
                    btn_system.setBackground(getResources().getDrawable(R.drawable.rectangle_white_btn));
                    btn_system.setTextColor(Color.parseColor("#666666"));
                    fragmentManager = getSupportFragmentManager();
                    ft = fragmentManager.beginTransaction();
                    ft.hide(system_fragment);
                    ft.show(equipment_fragment);
                    ft.commit();
                    break;
                case R.id.btn_system:
                    btn_equ.setBackground(getResources().getDrawable(R.drawable.rectangle_white_btn));
                    btn_equ.setTextColor(Color.parseColor("#666666"));
                    btn_system.setBackground(getResources().getDrawable(R.drawable.rectangle_bluebtn));
                    btn_system.setTextColor(Color.parseColor("#FFFFFF"));
                    fragmentManager = getSupportFragmentManager();
                    ft = fragmentManager.beginTransaction();
                    ft.hide(equipment_fragment);
                    ft.show(system_fragment);
                    ft.commit();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // The dialog is closed before super.onDestroy, so a dialog opened by a request that is
        // still pending does not outlive the screen.
        closeProgressDialog();
        super.onDestroy();
    }
}
