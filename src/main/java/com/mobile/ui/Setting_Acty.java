/*
 * Shows the settings menu, and the rows it keeps depend on the "activity" extra: opened with
 * "login" it hides the version row and keeps QR scan and config, otherwise it hides QR scan and
 * config. Every row and the exit button go through one shared listener that opens another screen
 * or the exit dialog. A scanned QR code comes back through onActivityResult, is completed into a
 * base address and probed with an empty login post, and it is stored as "shopweb_python_ip" only
 * when that probe succeeds. The screen is on EventBus from onCreate to onDestroy and closes itself
 * when a language event arrives.
 */
package com.mobile.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mobile.R;
import com.mobile.base.BaseMyActivity;
import com.mobile.event.Language_Event;
import com.mobile.event.Setting_Event;
import com.mobile.http.HS_HttpUtils;
import com.mobile.util.LogUtil;
import com.mobile.util.PreferenceUtils;
import com.mobile.util.StringUtil;
import com.mobile.util.ToastUtil;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Setting_Acty extends BaseMyActivity {
    private String TAG = this.getClass().getSimpleName();
    QMUIDialog dialog;

    private LinearLayout ll_qr, ll_language, ll_config, ll_version;
    private Button btn_out;
    /**
     * Records which screen opened this one. "login" changes both the visible rows and what the
     * exit dialog's "yes" does; it starts as "" when no extra was passed.
     */
    String acStr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_setting);
        // Registered before the views are set up so a language event can reach this screen; it is
        // paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        initView();
        Intent in = getIntent();
        // getStringExtra returns null when the key holds no string, which is why a null check
        // follows.
        if (in.hasExtra("activity")) {
            acStr = in.getStringExtra("activity");
        } else {
            acStr = "";
        }

        // A null value is treated like any caller other than login: the config and QR rows are
        // hidden.
        if (acStr != null) {
            if (acStr.equals("login")) {
                ll_version.setVisibility(View.GONE);
            } else {
                ll_config.setVisibility(View.GONE);
                ll_qr.setVisibility(View.GONE);
            }
        } else {
            ll_config.setVisibility(View.GONE);
            ll_qr.setVisibility(View.GONE);
        }


    }

    private void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        toolbar.setTitle(getResources().getString(R.string.menu_settings));
        toolbar.setTitleTextColor(getResources().getColor(R.color.actionbar_color));
        ll_qr = findViewById(R.id.ll_qr);
        ll_language = findViewById(R.id.ll_language);
        ll_config = findViewById(R.id.ll_config);
        ll_version = findViewById(R.id.ll_version);
        // Each row and the exit button share one listener, which dispatches on the view id.
        ll_qr.setOnClickListener(listener);
        ll_language.setOnClickListener(listener);
        ll_config.setOnClickListener(listener);
        ll_version.setOnClickListener(listener);
        btn_out = findViewById(R.id.btn_out);
        btn_out.setOnClickListener(listener);
    }

    /**
     * Posts Setting_Event for any subscribers, then opens the login screen with isLogin set to
     * false and closes this screen.
     */
    private void logout() {
        Setting_Event event = new Setting_Event();
        EventBus.getDefault().post(event);
        Intent intent = new Intent(this, Login_Acty.class);
        intent.putExtra("isLogin", false);
        startActivity(intent);
        finish();
    }

    /**
     * Builds a confirm dialog with two actions. "No" only dismisses, and what "yes" does depends
     * on acStr.
     */
    private void outDialog() {
        final QMUIDialog dialog = new QMUIDialog.MessageDialogBuilder(this)
                .setMessage(getString(R.string.main_message))
                .addAction(getString(R.string.no), new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction(0, getString(R.string.yes), QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        // When opened from the login screen, confirming leaves the app. From
                        // anywhere else it logs out and goes back to the login screen.
                        if (acStr.equals("login")) {
                            dialog.dismiss();
                            outSys();
                        } else {
                            logout();
                            dialog.dismiss();
                        }
                    }
                }).create(mCurrentDialogStyle);
        dialog.show();
    }


    /**
     * On Lollipop and later, each of the app's tasks is finished and removed. Older versions end
     * the process with System.exit.
     */
    private void outSys() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityManager manager = (ActivityManager) getApplication().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.AppTask> taskList = manager.getAppTasks();
            for (ActivityManager.AppTask task : taskList) {
                task.finishAndRemoveTask();
            }
        } else {
            System.exit(0);
        }
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent();
            switch (view.getId()) {
                case R.id.ll_qr:
                    intent.setClass(Setting_Acty.this, Scancode_Acty.class);
                    intent.putExtra("type", 1);
                    // The scan comes back to onActivityResult, which branches on the result code
                    // 110 and not on this request code.
                    startActivityForResult(intent, 110);
                    break;
                case R.id.ll_language:
                    intent.setClass(Setting_Acty.this, Language_Acty.class);
                    startActivity(intent);
                    break;
                case R.id.ll_config:
                    intent.setClass(Setting_Acty.this, Config_Acty.class);
                    // A config screen that returns the result code 888 also closes this screen.
                    startActivityForResult(intent, 888);
                    break;
                case R.id.btn_out:
                    btn_out.setEnabled(false);
                    outDialog();
                    btn_out.setEnabled(true);
                    break;
                case R.id.ll_version:
                    intent.setClass(Setting_Acty.this, Version_Acty.class);
                    startActivity(intent);
                    break;
            }
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Branches on resultCode: 110 carries a scan result and 888 closes this screen. Any other
        // result, such as a cancel (0), is ignored.
        if (resultCode == 110) {
            // A missing "type" extra reads as -1, and the scan error toast is shown.
            int type = intent.getIntExtra("type", -1);
            if (type == -1) {
                //如果没有数据将提示信息
                Toast.makeText(Setting_Acty.this, getResources().getString(R.string.scan_err), Toast.LENGTH_LONG).show();
                return;
            }
            String scanQR = intent.getStringExtra("resultString");
            LogUtil.i(TAG, TAG + "===" + scanQR);
            // Only type 1, the type this screen asks the scanner for, is handled. An empty scan is
            // dropped with no message.
            if (type == 1) {
                if (!scanQR.isEmpty()) {
                    if (!scanQR.startsWith("http://") && !scanQR.startsWith("https://")) {
                        scanQR = "http://" + scanQR;
                    }
                    // The host check runs after the protocol is added, so the value it checks is
                    // always a full URL.
                    if (!StringUtil.is_webhost(scanQR)) {
                        ToastUtil.makeShortText(Setting_Acty.this,
                                getResources().getString(R.string.please_input_rational_ip));
                        return;
                    }
                    // A trailing slash is needed because checkServer appends the endpoint path
                    // straight after it.
                    if (!scanQR.substring(scanQR.length() - 1).equals("/"))
                        scanQR = scanQR + "/";
                    checkServer(scanQR);
                }
            }
        } else if (resultCode == 888) {
            finish();
        }
    }

    /**
     * Posts an empty username and password to the login endpoint only to see if the server
     * answers. Any onSuccess counts as reachable, whatever the body holds, and on success the
     * address is saved and the screen closes.
     */
    private void checkServer(final String scanQR) {
        RequestBody formBody = new FormBody.Builder()
                .add("username", "")
                .add("password", "")
                .build();
        String url = scanQR + "ogi2/hsswogi_ucenter_login";
        HS_HttpUtils.postForm(this, url, formBody, new HS_HttpUtils.HttpCallback() {
            @Override
            public void onStart(Context c) {
                ShowProgressDialog(Setting_Acty.this, getString(R.string.query_ing));
            }

            @Override
            public void onSuccess(String str) {
                closeProgressDialog();
                LogUtil.i(TAG, "Login成功返回===" + str);
                ToastUtil.makeShortText(Setting_Acty.this, getResources().getString(R.string.successful));
                // This is the only place in this screen that writes the address, so a failed probe
                // leaves the earlier address in place.
                PreferenceUtils.setPrefString(Setting_Acty.this, "shopweb_python_ip", scanQR);
                finish();
            }

            @Override
            public void onError(Context c, String str) {
                LogUtil.i(TAG, "Login失败===" + str);
                closeProgressDialog();
                ToastUtil.makeShortText(Setting_Acty.this, getResources().getString(R.string.please_input_rational_ip2));
            }
        });
    }

    /**
     * Closes this screen when the language changes.
     * @param event language change event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Language(Language_Event event) {
        Log.i(TAG, "//刷新界面");
        finish();
    }

    @Override
    protected void onDestroy() {
        // EventBus keeps a reference to each registered subscriber, so the screen must be removed
        // here.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
