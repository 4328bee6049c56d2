/*
 * Looks up one shelf label by its id on a server and shows its status, battery level, timing data
 * and bound goods. The id can come from the launching intent's "eslid" extra, a scan result for
 * request 110, ENTER typed in edit_esl, or onNewIntent through getEslidStr, and every path ends in
 * eslQuery. eslQuery checks and normalizes the id, builds a GET URL from stored preferences and
 * hands the JSON reply to processSuccess, which fills the text views and makes ll_sku open a
 * product search. edit_esl is the single input shared by all paths, and most of its resets are
 * posted through a new Handler with a 50 ms delay.
 */
package com.mobile.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.R;
import com.mobile.adapter.TemplatesAdapter;
import com.mobile.base.BaseMyActivity;
import com.mobile.base.BaseNfcManagerActy;
import com.mobile.bean.TemplatesBean;
import com.mobile.http.HS_HttpUtils;
import com.mobile.http.NetworkManager;
import com.mobile.util.LogUtil;
import com.mobile.util.PreferenceUtils;
import com.mobile.util.StringUtil;
import com.mobile.util.StringUtils;
import com.mobile.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询货架电子标签产品信息
 */
public class Search_ESL_Acty extends BaseNfcManagerActy {
    private String TAG = "Search_Acty";

    private Button bind_sys;
    private EditText edit_esl;
    private LinearLayout esl_clean_ll;
    private Button esl_clean_btn;

    private TextView esl_status_tv;
    private TextView eslid_tv;
    private TextView battery_tv;
    private TextView bind_goods_tv;
    private TextView firmware_tv;
    private TextView connection_tv;
    private TextView update_reason_tv;
    private TextView last_heartbeat_tv;
    private TextView last_update_time_tv;
    private TextView refresh_times_tv;
    private TextView screen_size_tv;
    private TextView rom_version_tv;

    /**
     * Set only when the launching intent carries "acty"; while it is non-empty, the toolbar back
     * button first clears a shown result instead of finishing.
     */
    private String acty = "";
    /**
     * resultString and type hold the last scan result; type 1 makes the scanned text the label id,
     * and -1 means the "type" extra was missing.
     */
    private String resultString = "";
    private int type;
    /**
     * Result panel, hidden until a successful query; the toolbar back handler reads its visibility
     * to choose between resetting and finishing.
     */
    private LinearLayout ll_view;
    /**
     * The click listener of this row is replaced on every successful result, according to how many
     * goods the label has.
     */
    private LinearLayout ll_sku;
    /**
     * Kept in a field so the list item listener in showSkuDialog can dismiss the dialog that was
     * created just before it.
     */
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before initView, which looks up every view. An "eslid" extra is
        // queried at once: eslQuery reads the text right away, before initView's delayed clear
        // empties the field, so the result stays shown while the input ends up blank.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_search_esl);
        initView();
        Intent intent = getIntent();
        if (intent != null) {
            String esl = intent.getStringExtra("eslid");
            if (intent.hasExtra("acty")) {
                acty = intent.getStringExtra("acty");
            }
            if (esl != null && !esl.isEmpty()) {
                edit_esl.setText(esl);
                eslQuery();
            }
        }


    }


    private void initView() {
        ll_view = findViewById(R.id.ll_view);
        ll_view.setVisibility(View.GONE);
        esl_status_tv = findViewById(R.id.esl_status_tv);

        eslid_tv = findViewById(R.id.eslid_tv);
        battery_tv = findViewById(R.id.battery_tv);
        bind_goods_tv = findViewById(R.id.bind_goods_tv);
        firmware_tv = findViewById(R.id.firmware_tv);
        connection_tv = findViewById(R.id.connection_tv);
        update_reason_tv = findViewById(R.id.update_reason_tv);
        last_heartbeat_tv = findViewById(R.id.last_heartbeat_tv);
        last_update_time_tv = findViewById(R.id.last_update_time_tv);
        refresh_times_tv = findViewById(R.id.refresh_times_tv);
        screen_size_tv = findViewById(R.id.screen_size_tv);
        rom_version_tv = findViewById(R.id.rom_version_tv);
        ll_sku = findViewById(R.id.ll_sku);

        bind_sys = findViewById(R.id.bind_sys);
        // Opens Scancode_Acty with type 1; request code 110 is the only code that onActivityResult
        // handles.
        bind_sys.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Search_ESL_Acty.this, Scancode_Acty.class);
                intent.putExtra("type", 1);
                startActivityForResult(intent, 110);
            }
        });

        // eslid
        edit_esl = findViewById(R.id.edit_esl);
        edit_esl.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, android.view.KeyEvent event) {
                // hideInput runs on every key event that reaches this listener, not only on ENTER.
                hideInput();
                // Only ENTER on ACTION_DOWN starts a query, so each key press queries once, not
                // twice. hideInput() still runs for every key event.
                if (keyCode == android.view.KeyEvent.KEYCODE_ENTER
                        && event.getAction() == android.view.KeyEvent.ACTION_DOWN) {
                    // The 50 ms delay posts the clear-and-query work so it runs after this key
                    // event has been handled, and the old result panel is emptied before the new
                    // query starts.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            textViewEmpty();
                            eslQuery();
                        }
                    }, 50);
                }
                // Returning false leaves the key event unconsumed, so the EditText still processes
                // it normally.
                return false;
            }
        });
        esl_clean_btn = findViewById(R.id.esl_clean_btn);
        esl_clean_ll = findViewById(R.id.esl_clean_ll);
        // Both clear controls do the same thing: they empty edit_esl and give it focus, without
        // touching the result panel or starting a query.
        esl_clean_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
            public void onClick(View v) {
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
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        // If acty is empty, the screen finishes. If acty is set and a result is visible, the panel
        // and field are reset and the keyboard reopens, so the screen stays open. If acty is set
        // and no result is shown, the screen finishes.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (acty.isEmpty()) {
                    BaseMyActivity.hideKeyboard(v);
                    Search_ESL_Acty.this.finish();
                } else {
                    if (ll_view.getVisibility() == View.VISIBLE) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                textViewEmpty();
                                edit_esl.setText("");
                                edit_esl.requestFocus();
                                edit_esl.findFocus();
                                edit_esl.selectAll();
                                showInput(edit_esl);
                            }
                        }, 50);
                    } else {
                        BaseMyActivity.hideKeyboard(v);
                        Search_ESL_Acty.this.finish();
                    }

                }
            }
        });
        toolbar.setTitle(getResources().getString(R.string.search_esl));
        toolbar.setTitleTextColor(getResources().getColor(R.color.actionbar_color));

        // Runs after onCreate returns; it empties the field and opens the keyboard on edit_esl,
        // which also clears any id that onCreate had filled in.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                edit_esl.setText("");
                edit_esl.requestFocus();
                edit_esl.findFocus();
                edit_esl.selectAll();
                showInput(edit_esl);
            }
        }, 50);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // A result without data, for example a scan that was left without returning an intent, is
        // ignored for every request code.
        if (data == null) {
            return;
        }
        //二维码扫描后回调
        if (requestCode == 110) {
            type = data.getIntExtra("type", -1);
            //解析失败
            if (type == -1) {
                Toast.makeText(this, getResources().getString(R.string.scan_err), Toast.LENGTH_LONG)
                        .show();
                return;
            }
            resultString = data.getStringExtra("resultString");
            LogUtil.i(TAG, TAG + "===" + resultString);

            //输入标签
            if (type == 1) {
                edit_esl.setText(resultString);
                eslQuery();
            }
        }

    }

    /**
     * 查询电子标签信息
     */

    private void eslQuery() {
        // The checks run in a fixed order: empty input, then isEslid, then network. Each failure
        // shows a toast, calls sound(1005) and posts eslFocus, which clears the field, so no
        // request is sent.
        String eslId = edit_esl.getText().toString().trim();
        if (eslId.isEmpty()) {
            ToastUtil.makeLongText(Search_ESL_Acty.this,
                    getResources().getString(R.string.please_input_eslid));
            sound(1005);
            eslFocus();
            return;
        }
        if (!isEslid(eslId)) {
            ToastUtil.makeLongText(Search_ESL_Acty.this,
                    getResources().getString(R.string.please_input_rule_eslid));
            sound(1005);
            eslFocus();
            return;
        }

        if (!NetworkManager.isNetworkConnected(this)) {
            ToastUtil.makeShortText(this, getResources().getString(R.string.http_time_out));
            sound(1005);
            eslFocus();
            return;
        }
        // The id is checked in its raw form but sent in the form that get_11_Eslid returns.
        eslId = StringUtil.get_11_Eslid(Search_ESL_Acty.this, eslId);
        // The URL has the shape <shopweb_python_ip>getPr/<id>;jsessionid=<data>, with both parts
        // read from preferences and empty strings as defaults.
        String url = PreferenceUtils.getPrefString(Search_ESL_Acty.this, "shopweb_python_ip", "")
                + "getPr/" + eslId + ";jsessionid="
                + PreferenceUtils.getPrefString(Search_ESL_Acty.this, "data", "");
        // the session id is left out of the log
        LogUtil.i(TAG, "url==" + url.substring(0, url.indexOf(";jsessionid=")));
        // onStart shows a progress dialog, and both onSuccess and onError close it before doing
        // anything else.
        HS_HttpUtils.get(Search_ESL_Acty.this, url, new HS_HttpUtils.HttpCallback() {
            @Override
            public void onStart(Context mContext) {
                ShowProgressDialog(Search_ESL_Acty.this,
                        Search_ESL_Acty.this.getString(R.string.query_ing));
            }

            @Override
            public void onSuccess(String str) {
                closeProgressDialog();
                LogUtil.i(TAG, "getPr返回===" + str);
                try {
                    JSONObject obj = new JSONObject(str);
                    // A reply without resultCode defaults to 1005, so it goes through
                    // processResponse like any other non-success code.
                    int status = obj.optInt("resultCode", 1005);
                    if (status == 1001) {
                        BaseMyActivity.hideKeyboard(edit_esl);
                        sound(1001);
                        // getJSONObject throws when "data" is missing; the catch below then shows
                        // the same timeout toast as a network failure.
                        processSuccess(obj.getJSONObject("data"));
                    } else {
                        processResponse(Search_ESL_Acty.this, status);
                        // Besides the message from processResponse, code 1006 also clears the
                        // input field.
                        if (status == 1006) {
                            eslEmpty();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.makeShortText(Search_ESL_Acty.this,
                            Search_ESL_Acty.this.getResources().getString(R.string.http_time_out));
                }
            }

            @Override
            public void onError(Context mContext, String str) {
                // The log text says Unbind, but this callback belongs to the getPr query; it
                // closes the dialog and shows the timeout toast.
                LogUtil.i(TAG, "Unbind失败===" + str);
                closeProgressDialog();
                ToastUtil.makeShortText(mContext,
                        mContext.getResources().getString(R.string.http_time_out));
            }
        });
    }

    //解析返回值
    private void processSuccess(JSONObject dataObj) {
        // The inner "data" object carries its own resultCode, which is checked again with the same
        // 1005 default.
        int status = dataObj.optInt("resultCode", 1005);
        String eslId = dataObj.optString("eslId");
        if (status == 1001) {
            ll_view.setVisibility(View.VISIBLE);
            eslid_tv.setText(eslId);
            int battery = dataObj.optInt("battery");
            // For example, 30 shows normal, 24 shows low and 22 shows very low; a missing battery
            // value reads as 0 and therefore shows very low.
            if (battery >= 25) {
                battery_tv.setText(getString(R.string.normal));
            } else if (battery < 25 && battery >= 23) {
                battery_tv.setText(getString(R.string.battery_status_low));
            } else if (battery < 23) {
                battery_tv.setText(getString(R.string.battery_status_verylow));
            }
            // optInt returns 0 for missing or non-numeric fields, so firmware, refresh times,
            // screen size and rom show "0" in that case.
            firmware_tv.setText(dataObj.optInt("firmware") + "");
            int updateReason = dataObj.optInt("updateReason");
            update_reason_tv.setText(StringUtils.eslUpdateReason(this, updateReason));

            int eslStatus = dataObj.optInt("gstatus");
            esl_status_tv.setText(StringUtils.eslUpdateStatus(this, eslStatus));

            long lastUpdateTime = dataObj.optLong("lastUpdateTime");
            // A missing or zero time shows an empty field instead of being formatted as a date.
            if (lastUpdateTime == 0) {
                last_update_time_tv.setText("");
            } else {
                last_update_time_tv.setText(StringUtils.getDate2String(lastUpdateTime));
            }
            long lastHeartbeatTime = dataObj.optLong("lastHeartbeatTime");
            if (lastHeartbeatTime == 0) {
                last_heartbeat_tv.setText("");
            } else {
                last_heartbeat_tv.setText(StringUtils.getDate2String(lastHeartbeatTime));
            }
            refresh_times_tv.setText(dataObj.optInt("refreshTimes") + "");
            screen_size_tv.setText(dataObj.optInt("screenSize") + "");
            rom_version_tv.setText(dataObj.optInt("rom") + "");
            // No tap action is kept from the previous label when this one has no goods.
            ll_sku.setOnClickListener(null);
            // getJSONArray throws when "goods" is missing, which skips both the goods text and the
            // refocus below; the fields set above stay shown.
            try {
                JSONArray arr = dataObj.getJSONArray("goods");
                String goodsName = "";
                if (arr != null) {
                    // With exactly one item, tapping ll_sku opens the product search for that sku
                    // directly. With more than one, tapping opens a picker, and with zero items
                    // the row has no tap action.
                    if (arr.length() == 1) {
                        // Carriage returns and line feeds in item names are each replaced with a
                        // space.
                        goodsName = arr.getJSONObject(0).getJSONObject("goods")
                                .optString("itemName").replaceAll("\r|\n", " ");
                        final String sku = arr.getJSONObject(0).getJSONObject("goods")
                                .optString("sku");
                        ll_sku.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ll_sku.setEnabled(false);
                                querySKU(sku);
                                ll_sku.setEnabled(true);
                            }
                        });

                    } else if (arr.length() > 1) {
                        // With two items A and B, goodsName becomes "A,B,", trailing comma
                        // included, and each bean stores one item's name and sku for
                        // TemplatesAdapter.
                        final  ArrayList<TemplatesBean> dialogList = new  ArrayList<TemplatesBean>();
                        for (int i = 0; i < arr.length(); i++) {
                            goodsName += arr.getJSONObject(i).getJSONObject("goods")
                                    .optString("itemName").replaceAll("\r|\n", " ")
                                    + ",";
                            TemplatesBean bean = new TemplatesBean();
                            bean.setName(arr.getJSONObject(i).getJSONObject("goods")
                                            .optString("itemName").replaceAll("\r|\n", " ")
                            );
                            bean.setSku(arr.getJSONObject(i).getJSONObject("goods")
                                    .optString("sku"));
                            dialogList.add(bean);
                        }

                        ll_sku.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ll_sku.setEnabled(false);
                                showSkuDialog(dialogList);
                                ll_sku.setEnabled(true);
                            }
                        });
                    }
                }
                bind_goods_tv.setText(goodsName);
                // The field is refocused and its text selected but not cleared, so the next typed
                // or scanned id replaces the old one.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        edit_esl.requestFocus();
                        edit_esl.findFocus();
                        edit_esl.selectAll();
                    }
                }, 50);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Same handling as a non-success outer code: processResponse shows the message, and
            // 1006 also clears the input.
            processResponse(Search_ESL_Acty.this, status);

            if (status == 1006) {
                eslEmpty();
            }
        }
    }

    /**
     * The same sku is passed to Search_Product_Info_Acty under both the "query_sku" and the "sku"
     * keys.
     */
    private void querySKU(String sku) {
        Intent intent = new Intent();
        intent.setClass(Search_ESL_Acty.this, Search_Product_Info_Acty.class);
        intent.putExtra("query_sku", sku);
        intent.putExtra("sku",sku);
        startActivity(intent);
    }

    private void showSkuDialog(final ArrayList<TemplatesBean> dialogList) {
        // The picker lists each item with TemplatesAdapter; tapping an item trims its sku, opens
        // the product search and dismisses the dialog, while the negative button only dismisses
        // it.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(Search_ESL_Acty.this);
        View ll;
        ll = LayoutInflater.from(this).inflate(R.layout.ac_bind_dialog_item, null);
        ListView lv = ll.findViewById(R.id.gridView);
        TemplatesAdapter diadapter = new TemplatesAdapter(Search_ESL_Acty.this, dialogList);
        lv.setAdapter(diadapter);
        builder.setView(ll);
        builder.setNegativeButton(getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        dialog.dismiss();
                    }
                });
        // The dialog is created before the item listener is attached and is stored in the field,
        // so the listener can reach the instance that is shown.
        dialog = builder.create();

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                String sku = dialogList.get(position).getSku().trim();

                querySKU(sku);

                dialog.dismiss();
            }
        });
        dialog.show();


    }

    //清除数据
    private void textViewEmpty() {
        // Hides the panel and empties most of its fields; a field left out here is hidden along
        // with the panel until the next result overwrites it.
        ll_view.setVisibility(View.GONE);
        eslid_tv.setText("");
        battery_tv.setText("");
        firmware_tv.setText("");
        bind_goods_tv.setText("");
        update_reason_tv.setText("");
        last_update_time_tv.setText("");
        refresh_times_tv.setText("");
        screen_size_tv.setText("");
        rom_version_tv.setText("");
    }

    //清空输入框
    private void eslEmpty() {
        // Unlike eslFocus, this clears and focuses the field without selecting its text.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                edit_esl.setText("");
                edit_esl.requestFocus();
                edit_esl.findFocus();
            }
        }, 50);
    }

    //输入框获取焦点
    private void eslFocus() {
        // Despite its name, this also empties the field before selecting, so each failed check in
        // eslQuery discards what was entered.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                edit_esl.setText("");
                edit_esl.requestFocus();
                edit_esl.findFocus();
                edit_esl.selectAll();
            }
        }, 50);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getEslidStr is inherited from the base class; a null result leaves the screen unchanged.
        final String eslid = getEslidStr(this, intent);
        if (eslid != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    edit_esl.setText(eslid);
                    // The cursor is placed after the last character of the new id before the
                    // simulated ENTER events are sent.
                    edit_esl.setSelection(eslid.length());
                    // Goes through edit_esl's OnKeyListener, so the ENTER down event runs the same
                    // delayed clear-and-query path as a typed ENTER. The UP event only calls
                    // hideInput(), because the listener checks for ACTION_DOWN.
                    edit_esl.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
                            KeyEvent.KEYCODE_ENTER));
                    edit_esl.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,
                            KeyEvent.KEYCODE_ENTER));
                }
            }, 50);
        }

    }
}
