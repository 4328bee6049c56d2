/*
 * Lets the user type or scan an access-point MAC address and sends it to the server to bind it or,
 * for any launch "type" other than "bind", to unbind it. Input comes from the text field (Enter
 * key or submit button) or from a scan returned to onActivityResult. Every route goes through
 * submit, which validates and normalizes the address and then calls bind or unBind. Both requests
 * build their URL from the stored server address and session id, show a progress dialog, and turn
 * the response's resultCode into a toast. After each outcome the field is either cleared or
 * refocused with its text selected, ready for the next address.
 */
package com.mobile.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mobile.R;
import com.mobile.base.BaseMyActivity;
import com.mobile.http.HS_HttpUtils;
import com.mobile.http.NetworkManager;
import com.mobile.util.LogUtil;
import com.mobile.util.PreferenceUtils;
import com.mobile.util.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class MacBind_Acty extends BaseMyActivity {
    private String TAG = "UnBind_Acty";
    private EditText edit_mac;
    private Button btn_esl_sys, submit_unbind_btn;
    /**
     * Kind of scan returned by the scanner screen; only 1 fills the field and submits it.
     */
    private int type;
    /**
     * Overwritten in initView from the launch extra "type": "bind" selects binding and any other
     * value selects unbinding, for both the title and the request made.
     */
    private String macType = "bind";
    private int mCurrentDialogStyle = R.style.QMUI_Dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_macbind);
        initView();
    }
    private void initView() {
        macType = getIntent().getStringExtra("type");
        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(v);
                finish();
            }
        });
        edit_mac = findViewById(R.id.right_edi);
        if(macType.equals("bind")){
            toolbar.setTitle(getResources().getString(R.string.ap_mac_bind));
        } else {
            toolbar.setTitle(getResources().getString(R.string.ap_mac_unbind));
        }
        edit_mac.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter submits only on key-down, so one press counts once; returning false leaves
                // the key to the field's default handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    submit();
                }
                return false;
            }
        });
        toolbar.setTitleTextColor(getResources().getColor(R.color.actionbar_color));
        btn_esl_sys = findViewById(R.id.btn_esl_sys);
        btn_esl_sys.setVisibility(View.VISIBLE);
        btn_esl_sys.setOnClickListener(listener);
        submit_unbind_btn = findViewById(R.id.submit_unbind_btn);
        submit_unbind_btn.setOnClickListener(listener);
        // Focus, select-all and the soft keyboard are posted to run 50 ms later rather than now,
        // after onCreate returns, so a new scan or typed address replaces any old text.
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                edit_mac.requestFocus();
                edit_mac.findFocus();
                edit_mac.selectAll();
                showInput(edit_mac);
            }
        };
        handler.postDelayed(runnable, 50);
        mac_clean_ll = findViewById(R.id.mac_clean_ll);
        mac_clean_btn = findViewById(R.id.mac_clean_btn);
        // Both clear controls empty the field after 50 ms and refocus it, without selecting text
        // or showing the keyboard.
        mac_clean_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Handler handler = new Handler();
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        edit_mac.setText("");
                        edit_mac.requestFocus();
                        edit_mac.findFocus();
                    }
                };
                handler.postDelayed(runnable, 50);
            }
        });
        mac_clean_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Handler handler = new Handler();
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        edit_mac.setText("");
                        edit_mac.requestFocus();
                        edit_mac.findFocus();
                    }
                };
                handler.postDelayed(runnable, 50);
            }
        });
    }
    /**
     * 点击事件的监听
     */
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_esl_sys:
                    // Opens the scanner with type 1 and request code 110; the scanned text comes
                    // back through onActivityResult.
                    Intent intent = new Intent(MacBind_Acty.this, Scancode_Acty.class);
                    intent.putExtra("type", 1);
                    startActivityForResult(intent, 110);
                    break;
                case R.id.submit_unbind_btn:
                    // The button stays disabled for 2000 ms, so further taps in that window start
                    // no second request.
                    submit_unbind_btn.setEnabled(false);
                    submit();
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            submit_unbind_btn.setEnabled(true);
                        }
                    }, 2 * 1000);
                    break;
                default:
                    break;
            }
        }
    };

    private void submit() {
        // Uppercased and trimmed before validation, so " aa-bb-cc-dd-ee-ff " is checked as
        // "AA-BB-CC-DD-EE-FF".
        String mac = edit_mac.getText().toString().toUpperCase().trim();
        if(mac.isEmpty()){
            ToastUtil.makeLongText(this, getResources().getString(R.string.please_input_mac));
            // An empty field is rejected with a toast, the field is cleared and refocused, and
            // sound 1005 plays; a badly formed address gets the same treatment below.
            macNullFocus();
            sound(1005);
            return;
        }
        // Accepts exactly six two-digit hex groups joined all by colons or all by dashes; mixed
        // separators such as AA:BB-CC:DD:EE:FF, or any other group count, fail.
        String regEx = "^[A-Fa-f0-9]{2}:[A-Fa-f0-9]{2}:[A-Fa-f0-9]{2}:[A-Fa-f0-9]{2}:[A-Fa-f0-9]{2}:[A-Fa-f0-9]{2}$|^[A-Fa-f0-9]{2}-[A-Fa-f0-9]{2}-[A-Fa-f0-9]{2}-[A-Fa-f0-9]{2}-[A-Fa-f0-9]{2}-[A-Fa-f0-9]{2}$";
        //编译正则表达式
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(mac);
        boolean isMac = matcher.matches();
        Log.i(TAG, "rs=="+isMac);
        if(!isMac){
            ToastUtil.makeLongText(this, getResources().getString(R.string.please_input_mac_ok));
            macNullFocus();
            sound(1005);
            return;
        }
        String dashRegEx = "^[A-Fa-f0-9]{2}-[A-Fa-f0-9]{2}-[A-Fa-f0-9]{2}-[A-Fa-f0-9]{2}-[A-Fa-f0-9]{2}-[A-Fa-f0-9]{2}$";
        //编译正则表达式
        Pattern dashPattern = Pattern.compile(dashRegEx);
        Matcher dashMatcher = dashPattern.matcher(mac);
        boolean isDashForm = dashMatcher.matches();
        Log.i(TAG, "rs=="+isDashForm);
        // Dash form is rewritten to colon form, e.g. AA-BB-CC-DD-EE-FF becomes AA:BB:CC:DD:EE:FF,
        // so both requests always receive colon-separated addresses; colon input passes unchanged.
        if(isDashForm){
            String[] arr = mac.split("-");
            mac = arr[0]+":"+arr[1]+":"+arr[2]+":"+arr[3]+":"+arr[4]+":"+arr[5];
        }
        // Without a connection no request is made; the text is kept and selected so it can be
        // retried.
        if(NetworkManager.isNetworkConnected(this)){
            if(macType.equals("bind")){
                bind(mac);
            } else {
                unBind(mac);
            }
        } else {
            ToastUtil.makeShortText(this, getResources().getString(R.string.http_time_out));
            macFocus();
            sound(1005);
        }
    }
    /**
     * Mac_Bind
     */
    private void bind(String mac) {
        // URL is the server base + cgi/api/ap/<mac>/0 with the session id appended as a
        // ;jsessionid= path parameter, e.g. .../cgi/api/ap/AA:BB:CC:DD:EE:FF/0;jsessionid=<id>.
        String url = PreferenceUtils.getPrefString(this, "shopweb_python_ip", "")+"cgi/api/ap/"
                +mac+"/"+0+";jsessionid="+PreferenceUtils.getPrefString(MacBind_Acty.this, "data", "");
        // Logs only the part before ;jsessionid=, keeping the session id out of the log.
        LogUtil.i(TAG, "url=="+url.substring(0, url.indexOf(";jsessionid=")));
        // Sent as a POST with an empty body; all request data is in the URL.
        HS_HttpUtils.post(this, url, "", new HS_HttpUtils.HttpCallback() {
            @Override
            public void onStart(Context context) {
                ShowProgressDialog(MacBind_Acty.this, getString(R.string.query_ing));
            }

            @Override
            public void onSuccess(String t) {
                closeProgressDialog();
                LogUtil.i(TAG, "getPr返回===" + t);
                try {
                    JSONObject json = new JSONObject(t);
                    // A missing resultCode is read as 1005 and falls through to processResponse.
                    int code = json.optInt("resultCode", 1005);
                    // 1001 is success: the field is cleared for the next address.
                    if (code == 1001) {
                        ToastUtil.makeShortText(MacBind_Acty.this, getResources().getString(R.string.shopwep_1001));
                        macNullFocus();
                    }  else if(code == 1002){
                        // In bind mode 1002 is reported as an address that is already bound, and
                        // the field is cleared.
                        if(macType.equals("bind")){
                            ToastUtil.makeShortText(MacBind_Acty.this, getResources().getString(R.string.mac_has_bind));
                            macNullFocus();
                        } else {
                            processResponse(MacBind_Acty.this, code);
                            macFocus();
                        }
                    } else {
                        // Any other code goes to the shared processResponse handler, and the text
                        // stays selected so it can be corrected.
                        processResponse(MacBind_Acty.this, code);
                        macFocus();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.makeShortText(MacBind_Acty.this, getResources().getString(R.string.http_time_out));
                }
            }

            @Override
            public void onError(Context c, String msg) {
                LogUtil.i(TAG, "Unbind失败===" + msg);
                closeProgressDialog();
                ToastUtil.makeShortText(c, c.getResources().getString(R.string.http_time_out));
            }
        });
    }
    /**
     * UnBind_Query
     */
    private void unBind(String mac) {
        // Unbinding sends a GET to cgi/api/ap/delete/<mac> with the same session parameter and
        // masked logging, e.g. .../cgi/api/ap/delete/AA:BB:CC:DD:EE:FF;jsessionid=<id>.
        String url = PreferenceUtils.getPrefString(this, "shopweb_python_ip", "")+"cgi/api/ap/delete/"
                +mac+";jsessionid="+PreferenceUtils.getPrefString(MacBind_Acty.this, "data", "");
        LogUtil.i(TAG, "url=="+url.substring(0, url.indexOf(";jsessionid=")));
        HS_HttpUtils.get(this, url, new HS_HttpUtils.HttpCallback() {
            @Override
            public void onStart(Context context) {
                ShowProgressDialog(MacBind_Acty.this, getString(R.string.query_ing));
            }

            @Override
            public void onSuccess(String t) {
                closeProgressDialog();
                LogUtil.i(TAG, "getPr返回===" + t);
                try {
                    JSONObject json = new JSONObject(t);
                    int code = json.optInt("resultCode", 1005);
                    // Only 1001 clears the field; every other code, 1002 included, goes to
                    // processResponse.
                    if (code == 1001) {
                        ToastUtil.makeShortText(MacBind_Acty.this, getResources().getString(R.string.shopwep_1001));
                        macNullFocus();
                    }  else {
                        processResponse(MacBind_Acty.this, code);
                        macFocus();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.makeShortText(MacBind_Acty.this, getResources().getString(R.string.http_time_out));
                }
            }

            @Override
            public void onError(Context c, String msg) {
                LogUtil.i(TAG, "Unbind失败===" + msg);
                closeProgressDialog();
                ToastUtil.makeShortText(c, c.getResources().getString(R.string.http_time_out));
            }
        });
    }
    /**
     * Clears the field and gives it focus after 200 ms; it runs after success and after rejected
     * input, so the next entry starts empty.
     */
    private void macNullFocus(){
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                edit_mac.setText("");
                edit_mac.setFocusable(true);
                edit_mac.requestFocus();
                edit_mac.findFocus();
            }
        };
        handler.postDelayed(runnable, 200);
    }
    private LinearLayout mac_clean_ll;
    private Button mac_clean_btn;
    private String resultString = "";
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null){
            return;
        }
        if (resultCode == 110) {
            type = data.getIntExtra("type", -1);
            if(type == -1){
                Toast.makeText(this, getResources().getString(R.string.scan_err), Toast.LENGTH_LONG).show();
                return;
            }
            resultString = data.getStringExtra("resultString");
            LogUtil.i(TAG, TAG + "===" + resultString);
            // Type 1 is the type this screen sent. The scan is put in the field and submitted at
            // once unless it is empty, so it passes the same validation as typed input.
            if(type == 1){
                edit_mac.setText(resultString);
                if(!resultString.isEmpty()){
                    submit();
                }
            }
        }
    }
    /**
     * Refocuses the field and selects its text after 50 ms without clearing it, so the user can
     * correct or retype the address after a failure.
     */
    private void macFocus(){
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                edit_mac.requestFocus();
                edit_mac.findFocus();
                edit_mac.selectAll();
            }
        };
        handler.postDelayed(runnable, 50);
    }
}
