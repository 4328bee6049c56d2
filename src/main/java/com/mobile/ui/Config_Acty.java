/*
 * Lets the user enter a server address, completes it into a full URL and saves it only after the
 * server answers a test request. Typing and tapping Save runs save(), which checks and rewrites
 * the text in the field and passes the result to checkServer(). On success the address is stored
 * in preferences and the activity finishes. On failure the field is focused again for correction.
 */
package com.mobile.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.mobile.R;
import com.mobile.base.BaseMyActivity;
import com.mobile.http.HS_HttpUtils;
import com.mobile.util.LogUtil;
import com.mobile.util.PreferenceUtils;
import com.mobile.util.StringUtil;
import com.mobile.util.ToastUtil;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class Config_Acty extends BaseMyActivity {
    private EditText ed_ip;
    private Button   btn_save;
    /**
     * Tag used for the log lines written by the request callbacks.
     */
    private String   TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);//强制隐藏键盘
        setContentView(R.layout.ac_configs);
        initView();
    }

    private void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInput();
                finish();
            }
        });
        toolbar.setTitle(getResources().getString(R.string.config));
        toolbar.setTitleTextColor(getResources().getColor(R.color.actionbar_color));
        ed_ip = findViewById(R.id.ed_ip);
        btn_save = findViewById(R.id.btn_save);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is re-enabled after one second whether or not the request has
                // finished, so it only blocks repeated taps within that second.
                btn_save.setEnabled(false);//禁用
                save();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        btn_save.setEnabled(true);//1秒后点击按钮可用
                    }
                },1000);
            }
        });

        // Shows the address saved by a previous successful check under the same key, or an empty
        // field if none was saved.
        ed_ip.setText(PreferenceUtils.getPrefString(Config_Acty.this,"shopweb_python_ip",""));

    }

    // 校验输入的服务地址并补全协议头和结尾斜杠
    private void save() {
        String address = ed_ip.getText().toString().trim();
        if (StringUtil.isEmpty(address)){
            ToastUtil.makeShortText(Config_Acty.this,getResources().getString(R.string.please_input_rational_ip));
            focus();
        }else {
            // Only the field text gets the prefix; the local address stays as typed, so is_webhost
            // and the slash check below see the original text.
            if (!address.startsWith("http://") && !address.startsWith("https://")) {
                ed_ip.setText("http://" + address);
            }
            if (StringUtil.is_webhost(address)) {
                // The prefix is only prepended, so the field's last character equals address's
                // last character and this check is valid for the field text too.
                String lastChar = address.substring(address.length() - 1);
                if (!lastChar.equals("/")) {
                    ed_ip.setText(ed_ip.getText().toString().trim() + "/");
                }
                // The field text, not address, is tested, so the prefix and slash added above are
                // included.
                checkServer(ed_ip.getText().toString().trim());

            } else {
                ToastUtil.makeShortText(Config_Acty.this,getResources().getString(R.string.please_input_rational_ip));
                focus();
            }
        }
    }

    //测试服务地址是否成功
    private void checkServer(final String serverUrl) {
        // The empty credentials serve only to make a request; any call to onSuccess counts as a
        // reachable server, and the returned data is only logged.
        RequestBody body = new FormBody.Builder()
                .add("username","")
                .add("password","")
                .build();
        // serverUrl always ends with "/" here, so the path is appended directly.
        String urlStr = serverUrl + "ogi2/hsswogi_ucenter_login";

        HS_HttpUtils.postForm(this, urlStr , body, new HS_HttpUtils.HttpCallback() {
            @Override
            public void onStart(Context context) {
                ShowProgressDialog(Config_Acty.this,getString(R.string.query_ing));
            }
            @Override
            public void onSuccess(String data) {
                closeProgressDialog();
                LogUtil.i(TAG, "Login成功返回===" + data);
                ToastUtil.makeShortText(Config_Acty.this,getResources().getString(R.string.successful));
                // The address is stored only after a successful check; initView reads it back from
                // this key.
                PreferenceUtils.setPrefString(Config_Acty.this,"shopweb_python_ip",serverUrl);

                hideKeyboard(ed_ip);
                // Result code 888 lets the calling screen tell a saved address apart from a plain
                // back press.
                setResult(888);
                finish();
            }
            @Override
            public void onError(Context c, String msg) {
                LogUtil.i(TAG, "Login失败===" + msg);
                closeProgressDialog();
                ToastUtil.makeShortText(Config_Acty.this,getResources().getString(R.string.please_input_rational_ip2));
                // Unlike focus(), this keeps the text so the user can edit the rejected address.
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        ed_ip.requestFocus();
                        ed_ip.findFocus();
                    }
                }, 50);

            }
        });
    }

    private void  focus(){
        // After the 200 ms delay the field is cleared before it takes focus, so invalid input is
        // discarded.
        new Handler().postDelayed(new Runnable(){
            public void run() {
                ed_ip.setText("");
                ed_ip.requestFocus();
                ed_ip.findFocus();
            }
        }, 200);
    }
}
