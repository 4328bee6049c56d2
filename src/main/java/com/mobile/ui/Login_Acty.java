/*
 * Drives the sign-in flow. On create it fills the fields from saved preferences and, unless the
 * launching intent's "isLogin" extra turns it off, logs in at once when both name and password are
 * stored. A successful login starts a chain of requests against the base address saved under
 * "shopweb_python_ip". The credential login stores a session id under "data"; the store list is
 * fetched and one store is picked, automatically if there is exactly one or else from a dialog.
 * Setting the store refreshes the session id and saves the credentials and store fields, and the
 * screen config is then loaded into app.UiJson before Home_Acty opens. The loginClickable flag and
 * the login button's enabled state gate repeated attempts, and the failure branches reopen both
 * and close the progress dialog.
 */
package com.mobile.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.R;
import com.mobile.adapter.StoreDialogAdapter;
import com.mobile.base.BaseMyActivity;
import com.mobile.bean.StoreBean;
import com.mobile.event.Language_Event;
import com.mobile.event.Setting_Event;
import com.mobile.http.HS_HttpUtils;
import com.mobile.http.NetworkManager;
import com.mobile.util.LogUtil;
import com.mobile.util.PreferenceUtils;
import com.mobile.util.StringUtil;
import com.mobile.util.ToastUtil;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Login_Acty extends BaseMyActivity {
    private String TAG = "Login_Acty";
    private boolean istrue = false;
    /**
     * Only the camera permission is requested, once at start through checkAllPermissions.
     */
    private String[] PERMISSIONS_All_NEED = new String[] {Manifest.permission.CAMERA};
    private TextView login_version_tv;
    private EditText edi_username, edi_pwd;
    private Button loginBtn;
    private ImageView rightBtn;//右上角按钮
    /**
     * Defaults to true, so a stored name and password trigger login immediately unless the intent
     * carries "isLogin" set to false.
     */
    private boolean isAutoLogin =true;//是否自动登录
    /**
     * Read by both the Enter key handler and the button handler. It is false while an automatic
     * login runs and is set back to true on the failure paths and in gotoHome.
     */
    private boolean loginClickable = false;//登录点击 true，表示允许登录点击 ；false，不允许
        /**
         * Kept as a field so the item listener created in switchStore can dismiss the dialog it
         * belongs to; each call to switchStore replaces it.
         */
        AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed on entry, since the fields may be prefilled and an automatic
        // login may start straight away.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.ac_login);
        // Must run before the preference values are written into the fields below, because it is
        // what looks the views up.
        initView();
        // Paired with the unregister in onDestroy; the two event handlers below only fire while
        // registered.
        EventBus.getDefault().register(this);
        checkAllPermissions(this);
        //判断如果本地有存储账号密码，就获取本地账号密码登录
        String name = PreferenceUtils.getPrefString(Login_Acty.this, "user_name", "");
        String pwd = PreferenceUtils.getPrefString(Login_Acty.this, "user_pwd", "");

        //是否自动登录
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("isLogin")) {
                isAutoLogin = intent.getBooleanExtra("isLogin", false);
            }
            // When the extra is absent, isAutoLogin keeps its default of true, so manual clicks
            // are blocked until the automatic attempt finishes or the fields turn out to be
            // incomplete.
            if (isAutoLogin) {
                loginClickable = false;
            } else {
                loginClickable = true;
            }
        }
        // Example: with a saved name and password and no "isLogin" extra, login() runs now and the
        // gate stays false. With a name but no password, only the name is filled and manual login
        // is allowed.
        if (!name.isEmpty() ) {
            edi_username.setText(name);
            if (!pwd.isEmpty()) {
                edi_pwd.setText(pwd);
                //点击自动登录按键
                if (isAutoLogin) {
                    loginClickable = false;
                    login();
                } else {
                    loginClickable = true;
                }
            } else {
                loginClickable = true;
            }
        } else {
                loginClickable = true;
        }
        Log.i(TAG,"loginClickable=="+loginClickable);
    }
    private void initView() {
        login_version_tv = findViewById(R.id.login_version_tv);
        login_version_tv.setText("Handy " + getResources().getString(R.string.version_name));
        rightBtn = findViewById(R.id.actionbar_right);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setOnClickListener(listener);
        edi_username = findViewById(R.id.ed_user);
        edi_pwd = findViewById(R.id.ed_pwd);
        // Combining the text class with the password variation masks the typed characters.
        edi_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        loginBtn = findViewById(R.id.btn_login);
        loginBtn.setText(getResources().getString(R.string.login));
        Drawable drawable = getResources().getDrawable(R.mipmap.arrow_right);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set here to a 50
        // by 50 pixel box first.
        drawable.setBounds(0, 0, 50, 50);
        loginBtn.setCompoundDrawables(null, null, drawable, null);
        loginBtn.setOnClickListener(listener);
        edi_pwd.setOnKeyListener( new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter produces both a down and an up event, so acting only on ACTION_DOWN starts
                // one login per press. Returning false lets the field still handle the key itself.
                if(keyCode==KeyEvent.KEYCODE_ENTER && event.getAction()==KeyEvent.ACTION_DOWN){
                    // Unlike the button path, this path does not disable the login button before
                    // calling login().
                    if (!NetworkManager.isNetworkConnected(Login_Acty.this)) {
                        ToastUtil.makeShortText(Login_Acty.this, getResources().getString(R.string.http_time_out));
                    } else if (loginClickable) {
                        login();
                    }
                }
                return false;
            }
        });
    }
    /**
     * One listener serves both the settings button and the login button, dispatched by view id.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.actionbar_right://进入设置页面
                    //防止多次点击进入页面
                    rightBtn.setEnabled(false);
                    Intent intent = new Intent(Login_Acty.this, Setting_Acty.class);
                    // The "activity" extra tells the settings screen that it was opened from the
                    // login screen.
                    intent.putExtra("activity", "login");
                    startActivity(intent);
                    break;
                case R.id.btn_login://登录btn按键
                    if (!NetworkManager.isNetworkConnected(Login_Acty.this)) {
                        ToastUtil.makeShortText(Login_Acty.this, getResources().getString(R.string.http_time_out));
                    } else {
                        Log.i(TAG,"loginClickable=="+loginClickable);
                        // The button is disabled before the gate is checked. A click during an
                        // automatic login therefore leaves it disabled until that request chain
                        // re-enables it.
                        loginBtn.setEnabled(false);//防止多次点击进入页面
                        if (loginClickable) {
                            login();
                        }
                    }
                    break;
            }
        }
    };
    @Override
    protected void onResume() {
        super.onResume();
        rightBtn.setEnabled(true);
    }
    /**
     * 登录
     */
    private void login() {
        // Both values are trimmed, so leading and trailing spaces never reach the server or the
        // saved preferences.
        final String user_name = edi_username.getText().toString().trim();
        final String user_pwd = edi_pwd.getText().toString().trim();
        // An empty field re-enables the button and moves focus to that field after 200 ms, leaving
        // loginClickable as it was.
        if (user_name.isEmpty()) {
            ToastUtil.makeShortText(this, getResources().getString(R.string.username_not_empty));
            loginBtn.setEnabled(true);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    edi_username.requestFocus();
                    edi_username.findFocus();
                }
            }, 200);
            return;
        }
        else if (user_pwd.isEmpty()) {
            ToastUtil.makeShortText(this, getResources().getString(R.string.pwd_not_empty));
            loginBtn.setEnabled(true);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    edi_pwd.requestFocus();
                    edi_pwd.findFocus();
                }
            }, 200);
            return;
        }

        // Only this masked string is logged; the real password goes into the form body alone.
        String pm = "username=" + user_name + "&" + "password=" + "***";
        LogUtil.i(TAG, "参数===" + pm);

        RequestBody formBody = new FormBody.Builder()
                .add("username", user_name)
                .add("password", user_pwd)
                .build();
        // The path is appended with no separator, so the stored base address must already end with
        // "/". An empty preference yields a bare relative path.
        String url= PreferenceUtils.getPrefString(this,"shopweb_python_ip","")+"ogi2/hsswogi_ucenter_login";
        HS_HttpUtils.postForm(this, url, formBody, new HS_HttpUtils.HttpCallback() {

            @Override
            public void onStart(Context context) {
                // The progress dialog opened here stays up through getStoreInfo. It is closed by a
                // failure branch, by the multi-store dialog, or by getPdaConfig.
                ShowProgressDialog(Login_Acty.this, getString(R.string.query_ing));
            }

            @Override
            public void onSuccess(String data) {
                // The regex replaces the jsessionid value in the logged response with asterisks.
                LogUtil.i(TAG, "Login成功返回===" + data.replaceAll("\"jsessionid\"\\s*:\\s*\"[^\"]*\"", "\"jsessionid\":\"***\""));
                try {
                    JSONObject object = new JSONObject(data);
                    // optString returns "" when the key is missing, so a response without
                    // "resRuntimeCode" takes the wrong-credentials branch.
                    if (object.optString("resRuntimeCode").equals("RUNTIME_SUCCESS")) {
                        JSONObject resObjs = object.optJSONObject("resObjs");
                        if(resObjs!=null){
                            String jsessionid = resObjs.optString("jsessionid");
                            // getStoreInfo receives the session id directly. setStoreInfo and
                            // getPdaConfig later read it back from the "data" preference.
                            PreferenceUtils.setPrefString(Login_Acty.this, "data", jsessionid);
                            //登陆成功后再设置账户密码
                            getStoreInfo(jsessionid,user_name,user_pwd);
                        }else{
                            loginClickable = true;
                            loginBtn.setEnabled(true);
                            closeProgressDialog();
                            ToastUtil.makeShortText(Login_Acty.this, getResources().getString(R.string.user_or_pwd_err));
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Clearing the password and selecting the whole name lets the
                                    // user retype both after the delay.
                                    edi_pwd.setText("");
                                    edi_username.requestFocus();
                                    edi_username.findFocus();
                                    edi_username.selectAll();
                                }
                            }, 200);
                        }
                    } else {
                        loginClickable = true;
                        loginBtn.setEnabled(true);
                        closeProgressDialog();
                        ToastUtil.makeShortText(Login_Acty.this, getResources().getString(R.string.user_or_pwd_err));
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                edi_pwd.setText("");
                                edi_username.requestFocus();
                                edi_username.findFocus();
                                edi_username.selectAll();
                            }
                        }, 200);
                    }
                } catch (JSONException e) {
                    // A response that is not valid JSON shows a different message from rejected
                    // credentials.
                    e.printStackTrace();
                    loginClickable = true;
                    loginBtn.setEnabled(true);
                    closeProgressDialog();
                    ToastUtil.makeShortText(Login_Acty.this, getResources().getString(R.string.login_err_check));
                }
            }

            @Override
            public void onError(Context context, String msg) {
                LogUtil.i(TAG, "Login失败===" + msg);
                loginClickable = true;
                loginBtn.setEnabled(true);
                closeProgressDialog();
                ToastUtil.makeShortText(Login_Acty.this, getResources().getString(R.string.login_err_check));
            }
        });

    }

    private void getStoreInfo(String jsessionid, final String user_name, final String pwd) {
    // The session id is sent as a ";jsessionid=" path parameter rather than as a header or in the
    // body.
    String url= PreferenceUtils.getPrefString(this,"shopweb_python_ip","")+"ogi2/hsswcgi_client_getaccessstores/ver.1.0;jsessionid="+
            jsessionid;
        // The log is cut just before the session id; indexOf always finds the marker because it
        // was appended on the line above.
        Log.i(TAG,url.substring(0, url.indexOf(";jsessionid=")));
    // The request is posted with an empty body; the session in the URL is what identifies the
    // user.
    HS_HttpUtils.postForm(this,url, "", new HS_HttpUtils.HttpCallback() {
        @Override
        public void onSuccess(String data) {
            Log.i(TAG,"getStoreInfo 成功=="+data);
            try {
                JSONObject object=new JSONObject(data);
                if (object.optString("resRuntimeCode").equals("RUNTIME_SUCCESS")){
                    JSONArray resObjsArr = object.optJSONArray("resObjs");
                    // An empty or missing store list reopens the login gate silently, with no
                    // toast.
                    if (resObjsArr == null||resObjsArr.length()==0) {
                        loginClickable = true;
                        loginBtn.setEnabled(true);
                        closeProgressDialog();
                    }else{
                        //获取收货点/店铺信息
                        ArrayList<StoreBean> arrayList=new ArrayList<StoreBean>();
                        for (int i=0;i<resObjsArr.length();i++){
                            StoreBean bean=new StoreBean();
                            // getString throws when any key is missing, so a single incomplete
                            // entry sends the whole list to the catch below.
                            bean.setId(resObjsArr.getJSONObject(i).getString("id"));
                            bean.setName(resObjsArr.getJSONObject(i).getString("name"));
                            bean.setCustomerStoreCode(resObjsArr.getJSONObject(i).getString("customerStoreCode"));
                            bean.setStoreCode(resObjsArr.getJSONObject(i).getString("storeCode"));
                            arrayList.add(bean);
                        }
                        //如果有多个店铺，先弹出选择店铺，选择后再保存；如果只有一个店铺，直接保存。
                        if(arrayList.size()==1){
                            setStoreInfo(user_name,pwd,arrayList.get(0).getId(),arrayList.get(0).getName()
                                ,arrayList.get(0).getCustomerStoreCode(),arrayList.get(0).getStoreCode());
                        }else{
                            closeProgressDialog();
                            //点击弹出收货点/店铺选择框
                            switchStore(arrayList,user_name,pwd);
                        }
                    }
                }else {
                    loginClickable = true;
                    loginBtn.setEnabled(true);
                    closeProgressDialog();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                loginClickable = true;
                loginBtn.setEnabled(true);
                closeProgressDialog();
            }
        }

        @Override
        public void onError(Context context, String msg) {
            loginClickable = true;
            loginBtn.setEnabled(true);
            closeProgressDialog();
        }
    });
}
    //selectStore
    private void switchStore( final ArrayList<StoreBean> arrayList,final String user_name,final String pwd){
        String[] items=new String[arrayList.size()];
        for (int i=0;i<arrayList.size();i++){
            items[i]=arrayList.get(i).getName();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The list view inside this layout holds the store rows; the AlertDialog only wraps the
        // inflated view.
        View ll = LayoutInflater.from(this).inflate(R.layout.ac_price_dialog_item, null);
        ListView lv = ll.findViewById(R.id.price_bind_lv);
        //监听点击
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // setStoreInfo is started before the dialog is dismissed, and its onStart shows a
                // new progress dialog.
                setStoreInfo(user_name,pwd,arrayList.get(position).getId(),arrayList.get(position).getName()
                        ,arrayList.get(position).getCustomerStoreCode(),arrayList.get(position).getStoreCode());
                dialog.dismiss();
            }
        });
        StoreDialogAdapter diadapter = new StoreDialogAdapter(this, arrayList);
        lv.setAdapter(diadapter);
        // Cancelling reopens the gate and turns off auto-login. Credentials are not saved because
        // that only happens in setStoreInfo, but the session id from the login request is already
        // stored under "data".
        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                loginClickable = true;
                isAutoLogin=false;
                loginBtn.setEnabled(true);
           }
        });
        builder.setView(ll);
        dialog = builder.create();
        // Because the dialog cannot be cancelled, it can only close through a store row or the
        // negative button. Both of those restore the login state.
        dialog.setCancelable(false);
        dialog.show();

    }
    private void setStoreInfo(final String _username,final String pwd,String id,final String storeName,
                              final String customerStoreCode,final String storeCode){
        //setaccessstores
        String url=PreferenceUtils.getPrefString(this,"shopweb_python_ip","")+"ogi2/hsswcgi_client_setaccessstores/ver.1.0;jsessionid="+
                PreferenceUtils.getPrefString(Login_Acty.this, "data", "");
        // The body is the raw string "id=" followed by the store id, with no form encoding
        // applied.
        String _id="id="+id;
        HS_HttpUtils.postForm(this, url, _id, new HS_HttpUtils.HttpCallback() {

            @Override
            public void onStart(Context context) {
                // A progress dialog is shown again because the multi-store path closed the earlier
                // one.
                ShowProgressDialog(Login_Acty.this, getString(R.string.query_ing));
            }

            @Override
            public void onSuccess(String data) {
                Log.i(TAG,"setStoreInfo 成功=="+data.replaceAll("\"jsessionid\"\\s*:\\s*\"[^\"]*\"", "\"jsessionid\":\"***\""));
                try {
                    JSONObject object = new JSONObject(data);
                    // Success needs both the runtime code and a "resObjs" object; either one
                    // missing takes the failure branch.
                    if (object.optString("resRuntimeCode").equals("RUNTIME_SUCCESS") && object.optJSONObject("resObjs") != null) {
                        JSONObject resObjs = object.optJSONObject("resObjs");
                        String jsessionid = resObjs.optString("jsessionid");
                        // Replaces the session id stored by login(), so getPdaConfig uses the id
                        // returned by this call.
                        PreferenceUtils.setPrefString(Login_Acty.this, "data", jsessionid);
                        //登陆成功再设置账号密码
                        PreferenceUtils.setPrefString(Login_Acty.this, "user_pwd", pwd);
                        PreferenceUtils.setPrefString(Login_Acty.this, "user_name", _username);
                        PreferenceUtils.setPrefString(Login_Acty.this, "storename", storeName);
                        PreferenceUtils.setPrefString(Login_Acty.this, "customerStoreCode", customerStoreCode);
                        PreferenceUtils.setPrefString(Login_Acty.this, "storeCode", storeCode);
                        //获取界面配置
                        getPdaConfig();

                    } else {
                        loginClickable = true;
                        loginBtn.setEnabled(true);
                        closeProgressDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loginClickable = true;
                    loginBtn.setEnabled(true);
                    closeProgressDialog();
                }
            }

            @Override
            public void onError(Context context, String msg) {
                Log.i(TAG,"setStoreInfo 失败=="+msg);
                loginClickable = true;
                loginBtn.setEnabled(true);
                closeProgressDialog();
            }
        });
    }
    /**
     * 获取界面配置
     */
    private void getPdaConfig() {
        // The session id read here is the one that setStoreInfo just stored.
        String url = PreferenceUtils.getPrefString(this, "shopweb_python_ip", "") +
                "pda/profile/;jsessionid=" + PreferenceUtils.getPrefString(Login_Acty.this, "data", "");

           // The logged URL is cut before the session id, as in getStoreInfo.
           Log.i(TAG,url.substring(0, url.indexOf(";jsessionid=")));
        HS_HttpUtils.get(Login_Acty.this, url, new HS_HttpUtils.HttpCallback() {
            @Override
            public void onStart(Context context) {
            }

            @Override
            public void onSuccess(String data) {
                // This closes the progress dialog that was opened by login() or by setStoreInfo.
                closeProgressDialog();
                LogUtil.i(TAG, "getPdaConfif成功返回===" + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // A missing "resultCode" defaults to 1005, so only an explicit 1001 counts as
                    // success.
                    int resultCode = jsonObject.optInt("resultCode", 1005);
                    if (resultCode == 1001) {
                        //成功
                        JSONObject dataObj = jsonObject.optJSONObject("data");
                        // A missing or empty "data" object falls back to the built-in menu in
                        // gotoHome.
                        if (dataObj == null || dataObj.length() == 0) {
                            gotoHome();
                        } else {
                            // The server config is stored on app.UiJson before Home_Acty starts.
                            app.UiJson = jsonObject.optJSONObject("data");
                            Intent ii = new Intent(Login_Acty.this, Home_Acty.class);
                            startActivity(ii);
                            // Finishing this screen means Back from the home screen does not
                            // return to it.
                            finish();
                        }
                    } else {
                        //失败
                        gotoHome();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    gotoHome();
                }
            }

            @Override
            public void onError(Context context, String msg) {
                closeProgressDialog();
                LogUtil.i(TAG, "getPdaConfig失败===" + msg);
                gotoHome();
            }
        });
    }

    /**
     * 跳转主页
     */
    private void gotoHome() {
        // The built-in menu has "ScreenNumber" 2 and three entries of types 0, 1 and 2, each with
        // "isShow" set to "cn,en_us". It is used whenever the server config is absent or fails.
        String menuJson = "{\n" +
                "    \"ScreenNumber\":2,\n" +
                "    \"Menu\":[\n" +
                "        {\n" +
                "            \"type\":0,\n" +
                "            \"name\":\"Single Assign\",\n" +
                "            \"isShow\":\"cn,en_us\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"type\":1,\n" +
                "            \"name\":\"Screen\",\n" +
                "            \"isShow\":\"cn,en_us\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"type\":2,\n" +
                "            \"name\":\"Unassign\",\n" +
                "            \"isShow\":\"cn,en_us\"\n" +
                "        }\n" +
                "    ]\n" +
                "}";
        // The gate and button are reset before leaving, so they are usable if the parse below
        // fails and this screen stays open.
        loginClickable = true;
        loginBtn.setEnabled(true);

        try {
            app.UiJson = new JSONObject(menuJson);
            Intent ii = new Intent(Login_Acty.this, Home_Acty.class);
            startActivity(ii);
            finish();
        } catch (JSONException e) {
            // If the constant fails to parse, no screen is started and the login screen remains
            // with the button enabled.
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Language(Language_Event event) {
        // A language event closes this screen.
        finish();
    }

    //清除数据 在设置页
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cleanUserAndPwd(Setting_Event event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching this activity once it is
        // torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private long lastTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: the first Back press shows the toast and is consumed. A second press within
            // 2000 ms reaches super, which leaves; after 2000 ms the toast shows again. Because
            // lastTime starts at 0, the first press always shows the toast.
            if (System.currentTimeMillis() - lastTime > 2000) {
                ToastUtil.makeShortText(this, getResources().getString(R.string.again_out));
                lastTime = System.currentTimeMillis();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The granted callback does nothing. The denied callback reacts only when the camera
     * permission has been permanently refused, showing a toast and the settings dialog.
     */
    public void checkAllPermissions(final Context mContext) {
        AndPermission.with(mContext)
                .permission(PERMISSIONS_All_NEED)
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                    }
                })
                .onDenied(new Action() {

                    @Override
                    public void onAction(List<String> permissions) {
                        if (AndPermission.hasAlwaysDeniedPermission(mContext,
                                PERMISSIONS_All_NEED)) {
                            // 这些权限被用户总是拒绝。
                            Toast.makeText(mContext, getString(R.string.Permission_msg),
                                    Toast.LENGTH_SHORT).show();
                            Log.e(TAG, "部分功能被禁止");
                            showNormalDialog(Login_Acty.this);
                        }

                    }
                }).start();
    }

    /**
     * Offers to open the app's system settings page. The negative button just dismisses the
     * dialog.
     */
    private void showNormalDialog(final Context context) {
        final AlertDialog.Builder normalDialog = new AlertDialog.Builder(
                context);
        normalDialog.setTitle(getString(R.string.Permission_msg3));
        normalDialog.setMessage(getString(R.string.Permission_msg2));
        normalDialog.setPositiveButton(getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getAppDetailSettingIntent(context);
                    }
                });
        normalDialog.setNegativeButton(getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        // 显示
        normalDialog.show();
    }

    /**
     * The intent gets FLAG_ACTIVITY_NEW_TASK because the context passed in need not be an
     * activity. Gingerbread and later use the application-details action with a package URI; Froyo
     * and earlier use the legacy InstalledAppDetails screen by class name.
     */
    private static void getAppDetailSettingIntent(Context context) {
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        context.startActivity(localIntent);
    }

    /**
     * Holds the last address returned to onActivityResult.
     */
    private String resultString = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "resultCode==" + resultCode);
        // Only result code 110 is handled. An empty string is ignored silently, and a non-empty
        // one is saved as the base address only if StringUtil.is_webhost accepts it; otherwise a
        // toast is shown.
        if (resultCode==110){
            resultString = data.getStringExtra("resultString");
            Log.i(TAG, "  resultString===" + resultString);
            if (!resultString.isEmpty()) {
                if (StringUtil.is_webhost(resultString)) {
                    PreferenceUtils.setPrefString(this, "shopweb_python_ip", resultString);
                } else {
                    ToastUtil.makeShortText(this, getResources().getString(R.string.please_input_rational_ip));
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes the progress dialog whenever the screen leaves the foreground; a request that
        // finishes later may call closeProgressDialog again.
        closeProgressDialog();
    }
}
