/*
 * Screen that unbinds goods from an eslId entered in edit_esl. The id can arrive in four ways:
 * typed and confirmed with Enter, sent with the submit button, returned from the scanner in
 * onActivityResult, or read from an NFC intent in onNewIntent. All four end in getPr, which checks
 * the id and asks the server which goods it holds. processSuccess then either sends one unbind
 * request carrying only the id, or shows a multi-choice dialog when two or more goods come back
 * and sends one entry per ticked item. After every reply the field is cleared or reselected and
 * refocused, ready for the next id.
 */
package com.mobile.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.R;
import com.mobile.base.BaseMyActivity;
import com.mobile.base.BaseNfcManagerActy;
import com.mobile.bean.Esl_Bean;
import com.mobile.http.HS_HttpUtils;
import com.mobile.http.NetworkManager;
import com.mobile.util.LogUtil;
import com.mobile.util.PreferenceUtils;
import com.mobile.util.StringUtil;
import com.mobile.util.ToastUtil;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * getEslidStr, sound, showInput, ShowProgressDialog, closeProgressDialog, isEslid and
 * processResponse are not defined here, so they come from the superclass chain.
 */
public class UnBind_Acty extends BaseNfcManagerActy {
    private Button submit_unbind_btn;
    private String TAG = "UnBind_Acty";
    private Button btn_esl_sys;
    private EditText edit_esl;
    /**
     * Scan mode read back from the scanner result; only the value 1 fills the field.
     */
    private int type;
    private LinearLayout esl_clean_ll;
    private Button esl_clean_btn;
    private TextView goodname_ed;
    /**
     * Style passed to builder.create when the goods choice dialog is shown.
     */
    private int mCurrentDialogStyle = R.style.QMUI_Dialog;
    private AlertDialog dialog;
    private String goodsNumber = "";
    private String goods_id = "";
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Starts the scanner with type 1 and request code 110; onActivityResult only acts
                // when the result code is 110 and the returned type is 1.
                case R.id.btn_esl_sys:
                    Intent intent = new Intent(UnBind_Acty.this, Scancode_Acty.class);
                    intent.putExtra("type", 1);
                    startActivityForResult(intent, 110);
                    break;
                case R.id.submit_unbind_btn:
                    // The button stays disabled for 2 seconds whatever the request does, so taps
                    // within that window start no second lookup; the posted Runnable re-enables it
                    // on the main thread.
                    submit_unbind_btn.setEnabled(false);
                    getPr();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            submit_unbind_btn.setEnabled(true);
                        }
                    },2000);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_unbind);
        initView();

    }

    private void showMultiChoiceDialog() {
        String[] des = {
                "选项1",
                "选项2",
                "选项3",
                "选项4",
                "选项5",
                "选项6"
        };
    }

    /**
     * Wires the toolbar, the scan and submit buttons, the Enter key and two clear controls, then
     * focuses the field and opens the keyboard.
     */
    private void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard before finishing so it does not stay open over the
                // previous screen.
                BaseMyActivity.hideKeyboard(v);
                finish();
            }
        });
        toolbar.setTitle(getResources().getString(R.string.unbind));
        toolbar.setTitleTextColor(getResources().getColor(R.color.actionbar_color));
        btn_esl_sys = findViewById(R.id.btn_esl_sys);
        btn_esl_sys.setVisibility(View.VISIBLE);
        btn_esl_sys.setOnClickListener(listener);

        edit_esl = findViewById(R.id.right_edi);
        submit_unbind_btn = findViewById(R.id.submit_unbind_btn);
        submit_unbind_btn.setOnClickListener(listener);

        // Enter reacts only on key-down, so one press runs getPr once. Returning false lets the
        // EditText handle the key as well. onNewIntent depends on this listener, because it
        // dispatches synthetic Enter events to trigger the lookup.
        edit_esl.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    getPr();
                }
                return false;
            }
        });
        esl_clean_btn = findViewById(R.id.esl_clean_btn);
        esl_clean_ll = findViewById(R.id.esl_clean_ll);
        // The clear area and its button do the same thing: after 50 ms they empty the field and
        // give it focus again.
        esl_clean_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        edit_esl.setText("");
                        edit_esl.requestFocus();
                        edit_esl.findFocus();
                    }
                }, 50);
            }
        });
        esl_clean_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        edit_esl.setText("");
                        edit_esl.requestFocus();
                        edit_esl.findFocus();
                    }
                }, 50);
            }
        });


        // Runs 50 ms after initView, once onCreate has returned; it selects any text and shows the
        // keyboard so the first id can be typed right away.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                edit_esl.requestFocus();
                edit_esl.findFocus();
                edit_esl.selectAll();
                showInput(edit_esl);
            }
        }, 50);
    }

    /*
     * 是否查询到商品
     * */
    private void getPr() {
        // Checks run in this order: empty, then isEslid format, then connectivity. Each failure
        // shows a toast, clears the field through eslidNullFocus and plays sound(1005).
        String eslId = edit_esl.getText().toString().trim();
        if (eslId.isEmpty()) {
            ToastUtil.makeLongText(this, getResources().getString(R.string.please_input_eslid));
            eslidNullFocus();
            sound(1005);
        } else if (!isEslid(eslId)) {
            ToastUtil.makeLongText(this, getResources().getString(R.string.please_input_rule_eslid));
            eslidNullFocus();
            sound(1005);
        } else {
            if (NetworkManager.isNetworkConnected(this)) {
                // The id is passed through StringUtil.get_11_Eslid before it is put into the URL
                // path.
                eslId = StringUtil.get_11_Eslid(this, eslId);
                // The URL is the shopweb_python_ip preference, then getPr/ and the id, then the
                // session from the data preference as a ;jsessionid= path parameter.
                String url = PreferenceUtils.getPrefString(this, "shopweb_python_ip", "") + "getPr/" + eslId + ";jsessionid=" + PreferenceUtils.getPrefString(this, "data", "");
                // 日志中不输出会话ID
                LogUtil.i(TAG, "url==" + url.substring(0, url.indexOf(";jsessionid=")));

                // The request is asynchronous. onStart opens the progress dialog, and both
                // onSuccess and onError close it before anything else.
                HS_HttpUtils.get(this, url, new HS_HttpUtils.HttpCallback() {
                    @Override
                    public void onStart(Context context) {

                        ShowProgressDialog(UnBind_Acty.this, getString(R.string.query_ing));
                    }

                    @Override
                    public void onSuccess(String data) {
                        closeProgressDialog();
                        LogUtil.i(TAG, "getPr返回===" + data);
                        try {
                            JSONObject obj = new JSONObject(data);

                            // A missing resultCode counts as 1005. Every code other than 1001 goes
                            // to processResponse, and only 1006 also clears the field.
                            int status = obj.optInt("resultCode", 1005);
                            if (status == 1001) {
                                // getJSONObject throws when data is absent; the catch below then
                                // shows the timeout text.
                                processSuccess(obj.getJSONObject("data"));
                            } else {
                                processResponse(UnBind_Acty.this, status);
                                if (status == 1006) {
                                    eslidNullFocus();
                                }
                            }

                        } catch (Exception e) {
                            // Any exception from parsing here or thrown out of processSuccess ends
                            // up showing the same timeout message as a failed connection.
                            e.printStackTrace();
                            ToastUtil.makeShortText(UnBind_Acty.this, getResources().getString(R.string.http_time_out));
                        }


                    }

                    @Override
                    public void onError(Context c, String msg) {
                        LogUtil.i(TAG, "Unbind失败===" + msg);
                        closeProgressDialog();
                        ToastUtil.makeShortText(c, c.getResources().getString(R.string.http_time_out));
                    }
                });
            } else {
                ToastUtil.makeShortText(this, getResources().getString(R.string.http_time_out));
                eslidNullFocus();
                sound(1005);
            }
        }
    }

    /**
     * The inner data object carries its own resultCode, handled like the outer one. The eslId used
     * for the unbind is the one the server returns, not the text in the field. Zero or one goods
     * entries both send a bare unbind; two or more open the dialog. For example, a goods array of
     * length 3 calls multipleGoods with three rows.
     */
    private void processSuccess(JSONObject dataObj) {
        int status = dataObj.optInt("resultCode", 1005);
        String eslId = dataObj.optString("eslId");
        if (status == 1001) {
            JSONArray goodsArr = dataObj.optJSONArray("goods");
            if (goodsArr == null || goodsArr.length() == 0) {
                oneUnbind(eslId);
            } else {
                if (goodsArr.length() == 1) {
                    oneUnbind(eslId);
                } else {
                    multipleGoods(goodsArr, eslId);
                }
            }
        } else {
            processResponse(UnBind_Acty.this, status);
            if (status == 1006) {
                eslidNullFocus();
            }
        }
    }

    /**
     * Builds one Esl_Bean per goods entry, in array order, so dialog index i always refers to
     * list.get(i).
     */
    private void multipleGoods(JSONArray goodsArr, final String eslid) {
        try {
            final ArrayList<Esl_Bean> list = new ArrayList<Esl_Bean>();
            for (int i = 0; i < goodsArr.length(); i++) {
                Esl_Bean bean = new Esl_Bean();
                String name = goodsArr.getJSONObject(i).optJSONObject("goods").optString("itemName");
                // A name that is the literal text "null" is shown as an empty row.
                bean.setName(name.equals("null") ? "" : name);
                bean.setGoodsid(goodsArr.getJSONObject(i).optJSONObject("goods").optString("id"));
                bean.setPosition(goodsArr.getJSONObject(i).optInt("position"));
                list.add(bean);
            }

            final String[] items = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                items[i] = list.get(i).getName();
            }
            // The first row starts ticked. The row click listener is empty because the ticked rows
            // are read from the builder when Yes is pressed.
            final QMUIDialog.MultiCheckableDialogBuilder builder = new QMUIDialog.MultiCheckableDialogBuilder(this)
                    .setCheckedItems(new int[]{0})
                    .addItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

            builder.addAction(getString(R.string.no), new QMUIDialogAction.ActionListener() {
                @Override
                public void onClick(QMUIDialog dialog, int index) {
                    dialog.dismiss();
                }
            });

            builder.addAction(getString(R.string.yes), new QMUIDialogAction.ActionListener() {
                @Override
                public void onClick(QMUIDialog dialog, int index) {
                    // With nothing ticked, a toast appears and the field is reselected, but the
                    // dialog stays open, because dismiss is only reached in the else branch.
                    int count = builder.getCheckedItemIndexes().length;
                    if (count == 0) {
                        Toast.makeText(UnBind_Acty.this, getString(R.string.please_choose_one), Toast.LENGTH_SHORT).show();
                        eslFocus();
                    } else {
                        /*
                         * 请求批量UnBind
                         * */
                        JSONArray array = new JSONArray();
                        try {
                            // Each ticked index i adds {eslId, goodsId, position} taken from
                            // list.get(i). For example, ticks 0 and 2 send two objects that share
                            // the same eslId.
                            for (int i = 0; i < builder.getCheckedItemIndexes().length; i++) {
                                JSONObject obj = new JSONObject();
                                obj.put("eslId", eslid);
                                obj.put("goodsId", list.get(builder.getCheckedItemIndexes()[i]).getGoodsid());
                                obj.put("position", list.get(builder.getCheckedItemIndexes()[i]).getPosition());
                                array.put(obj);
                            }

                            Log.i(TAG, "参数==" + array.toString());
                            UnBind(array.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The dialog closes even if building the body threw, in which case no
                        // request was sent.
                        dialog.dismiss();
                    }
                }
            });

            builder.create(mCurrentDialogStyle).show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * After 200 ms, empties and refocuses the field. It is used after failures and after a
     * successful unbind, so the next id starts from an empty field; eslFocus, by contrast, keeps
     * the text.
     */
    private void eslidNullFocus() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                edit_esl.setText("");

                edit_esl.setFocusable(true);
                edit_esl.requestFocus();
                edit_esl.findFocus();
            }
        }, 200);
    }

    /**
     * The body is a one-element array holding only eslId, the same array shape that the dialog
     * path passes to UnBind.
     */
    private void oneUnbind(String eslid) {
        JSONArray arr = new JSONArray();
        try {
            JSONObject obj = new JSONObject();
            obj.put("eslId", eslid);
            arr.put(obj);
            LogUtil.i(TAG, "请求的" + arr.toString());
            UnBind(arr.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            eslFocus();
        }
    }

    /*
     * 提交数据到服务器
     * */
    private void UnBind(String body) {
        // Uses the same base address and session parameter as getPr, with the path unbind; the
        // JSON array goes as the body of HS_HttpUtils.unBind.
        String url = PreferenceUtils.getPrefString(this, "shopweb_python_ip", "") + "unbind;jsessionid=" + PreferenceUtils.getPrefString(this, "data", "");
        // 日志中不输出会话ID
        LogUtil.i(TAG, "Unbindurl===" + url.substring(0, url.indexOf(";jsessionid=")));
        HS_HttpUtils.unBind(this, url, body, new HS_HttpUtils.HttpCallback() {
            @Override
            public void onStart(Context context) {
                ShowProgressDialog(UnBind_Acty.this, getString(R.string.query_ing));
            }

            @Override
            public void onSuccess(String data) {
                closeProgressDialog();
                LogUtil.i(TAG, "Unbind成功返回===" + data);
                try {
                    JSONObject obj = new JSONObject(data);
                    int status = obj.optInt("resultCode", 1005);
                    // Only the first element of the data array decides the result, even when
                    // several goods were sent. Its resultCode gets the same 1001/1006 handling as
                    // the outer code.
                    if (status == 1001) {
                        JSONArray array = obj.optJSONArray("data");
                        JSONObject bean = (JSONObject) array.get(0);
                        int resultCode = bean.optInt("resultCode");
                        if (resultCode == 1001) {
                            // On success this plays a sound, shows the success toast, resets
                            // goods_id and clears the field for the next id.
                            sound(1001);
                            ToastUtil.makeShortText(UnBind_Acty.this, getResources().getString(R.string.shopwep_1001));
                            goods_id = "";
                            eslidNullFocus();
                        } else {
                            processResponse(UnBind_Acty.this, resultCode);
                            if (resultCode == 1006) {
                                eslidNullFocus();
                            }
                        }

                    } else {
                        processResponse(UnBind_Acty.this, status);
                        if (status == 1006) {
                            eslidNullFocus();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // After a parse failure the entered id is kept and selected, so a retry or a
                    // new scan replaces it.
                    eslFocus();
                }
            }

            @Override
            public void onError(Context c, String msg) {
                LogUtil.i(TAG, "Unbind失败===" + msg);
                closeProgressDialog();
                ToastUtil.makeShortText(c, c.getResources().getString(R.string.http_time_out));
                // After a transport failure the id is kept and selected in the same way, unlike
                // lookup failures, which clear it.
                eslFocus();
            }
        });
    }


    private String resultString = "";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // No intent comes back when the scanner is left without a result; that case, like any
        // result code other than 110, is ignored.
        if (intent == null) {
            return;
        }
        if (resultCode == 110) {//是携带条码的
            type = intent.getIntExtra("type", -1);
            // -1 is the default, so it means the scanner returned no type extra.
            if (type == -1) {
                Toast.makeText(this, getResources().getString(R.string.scan_err), Toast.LENGTH_LONG).show();
                return;
            }
            resultString = intent.getStringExtra("resultString");
            LogUtil.i(TAG, TAG + "===" + resultString);
            // Only type 1 fills the field; a non-empty scan then calls getPr directly, without a
            // button press.
            if (type == 1) {
                edit_esl.setText(resultString);

                if (!resultString.isEmpty()) {
                    getPr();
                }
            }
        }
    }

    /**
     * Keeps the current text and selects it after 50 ms, so the next typed or scanned id replaces
     * it.
     */
    private void eslFocus() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                edit_esl.requestFocus();
                edit_esl.findFocus();
                edit_esl.selectAll();
            }
        }, 50);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //获取eslid 值
        final String eslid = getEslidStr(UnBind_Acty.this, intent);
        // null means no id could be read from the intent, and nothing happens.
        if (eslid != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Writes the id, moves the cursor to its end and fakes a full Enter press. The
                    // key listener set in initView reacts to the down event and calls getPr, so
                    // NFC input follows the same checks as typed input.
                    edit_esl.setText(eslid);
                    edit_esl.setSelection(eslid.length());
                    edit_esl.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                    edit_esl.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
                }
            }, 50);
        }

    }
}
