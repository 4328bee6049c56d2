/*
 * Pairs a goods record with an ESL id and posts the pair to a server. A SKU that is typed, scanned
 * or returned by another activity goes through queryGoods, whose handler either fills the goods
 * fields or opens a pick-one dialog; setGoodsValue then stores goods_id and lastSku and focuses
 * the ESL field. ESL Enter, the submit button, a type-3 scan result and an NFC read all reach
 * eslidEnter, which submits only while goods_id is set and the SKU text equals lastSku, and
 * otherwise queries again. Replies flow through submit's callback into bind(JSONObject) and
 * oneEsl. Focus and text resets are posted through short Handler delays.
 */
package com.mobile.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Log;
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
import com.mobile.adapter.DialogAdapter;
import com.mobile.base.BaseNfcManagerActy;
import com.mobile.bean.GoodsBean;
import com.mobile.bean.GoodsQueryBean;
import com.mobile.http.HS_HttpUtils;
import com.mobile.http.NetworkManager;
import com.mobile.util.LogUtil;
import com.mobile.util.PreferenceUtils;
import com.mobile.util.StringUtil;
import com.mobile.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Bind_Acty extends BaseNfcManagerActy {
    private String TAG = "Bind_Acty";

    private EditText sku_ed, esl_ed;
    private Button btn_submit;
    private LinearLayout sku_clean_ll, esl_clean_ll;
    /**
     * Id of the goods record picked by the last query. Empty means none is selected, and
     * eslidEnter refuses to bind in that state. The SKU clear buttons, SetGoodidNulls and a
     * successful bind reset it to empty.
     */
    private String goods_id = "";
    private TextView goodname_ed;
    private String goodsNumber = "";
    /**
     * Scan mode read from the returned intent's "type" extra, with -1 when the extra is absent.
     */
    private int resulttype;

    private Button sku_sys_btn, elsid_sys_btn;
    private String goods_name;

    AlertDialog dialog;
    private String eslId;

    private Button sku_clean_btn, esl_clean_btn;
    private String resultString = "";
    /**
     * SKU of the goods last applied by setGoodsValue. eslidEnter compares it with the current SKU
     * text, so a SKU edited after the lookup is queried again instead of being bound under the old
     * goods_id.
     */
    private String lastSku = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_bind_ui);
        initView();
    }

    /**
     * Connects the toolbar back arrow, the submit, scan and clear controls to the shared listener,
     * and adds Enter handlers to both text fields. It ends by focusing the SKU field and raising
     * the keyboard 100 ms later.
     */
    private void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputWindow();
                finish();
            }
        });
        toolbar.setTitle(getResources().getString(R.string.bind));
        toolbar.setTitleTextColor(getResources().getColor(R.color.actionbar_color));


        sku_ed = findViewById(R.id.ed_sku);
        goodname_ed = findViewById(R.id.tv_goodsname);
        esl_ed = findViewById(R.id.eslid_ed);
        btn_submit = findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(listener);

        sku_sys_btn = findViewById(R.id.sku_sys_btn);
        elsid_sys_btn = findViewById(R.id.elsid_sys_btn);
        sku_sys_btn.setOnClickListener(listener);
        elsid_sys_btn.setOnClickListener(listener);

        sku_clean_btn = findViewById(R.id.sku_clean_btn);
        sku_clean_ll = findViewById(R.id.sku_clean_ll);
        sku_clean_ll.setOnClickListener(listener);
        esl_clean_btn = findViewById(R.id.esl_clean_btn);
        sku_clean_btn.setOnClickListener(listener);
        esl_clean_ll = findViewById(R.id.esl_clean_ll);
        esl_clean_btn.setOnClickListener(listener);
        esl_clean_ll.setOnClickListener(listener);


        // setRawInputType asks for a numeric keyboard but adds no digits-only filter, so a scanned
        // or pasted SKU containing other characters is still kept.
        sku_ed.setRawInputType(InputType.TYPE_CLASS_NUMBER);

        sku_ed.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //按了回车键
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    queryGoods();
                }
                // Returning false lets the view keep its own Enter handling. Because only
                // ACTION_DOWN is checked, a key press that also sends ACTION_UP runs the query
                // once.
                return false;
            }
        });

        esl_ed.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // hideInput runs for every key event in this field, Enter or not, before the Enter
                // check.
                hideInput();
                //按了回车键
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    eslidEnter();
                }
                return false;
            }
        });

        // Runs 100 ms after initView on the main looper, since initView is called from onCreate on
        // the UI thread.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                sku_ed.setFocusable(true);
                sku_ed.requestFocus();
                sku_ed.findFocus();
                sku_ed.selectAll();
                showInput(sku_ed);
            }
        }, 100);

    }


    /**
     * 点击事件监听
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.back_btn:
                    finish();
                    break;
                case R.id.btn_submit:
                    // The button stays disabled for 2000 ms around bind() so quick repeated taps
                    // start one submission. eslidEnter may also disable it and re-enable it on its
                    // own 1000 ms timer.
                    btn_submit.setEnabled(false);
                    bind();
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            btn_submit.setEnabled(true);
                        }
                    }, 2000);
                    break;
                case R.id.esl_clean_btn:
                case R.id.esl_clean_ll:
                    // The ESL clear leaves goods_id untouched, so the goods selection survives and
                    // only a new ESL id is needed.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            esl_ed.setText("");
                            esl_ed.requestFocus();
                            esl_ed.findFocus();
                        }
                    }, 50);

                    break;
                case R.id.sku_clean_btn:
                case R.id.sku_clean_ll:
                    // This clear resets goods_id but not lastSku. Binding is still blocked,
                    // because eslidEnter checks goods_id first.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            sku_ed.setText("");
                            goodname_ed.setText("");
                            goods_id = "";
                            sku_ed.requestFocus();
                            sku_ed.findFocus();
                        }
                    }, 50);

                    break;
                case R.id.sku_sys_btn:
                    Intent scanbarcode1 = new Intent(Bind_Acty.this, Scancode_Acty.class);
                    scanbarcode1.putExtra("type", 1);
                    // Both scan buttons use request code 110 and pass 1 or 2 as the "type" extra.
                    // onActivityResult branches on the result code and the returned type, not on
                    // the request code.
                    startActivityForResult(scanbarcode1, 110);
                    break;
                case R.id.elsid_sys_btn:
                    LogUtil.i(TAG, "bind_sys_btn3==" + sku_ed.getText().toString().trim());
                    // An ESL scan starts only after a SKU has been typed, which keeps the screen's
                    // SKU-first order.
                    if (!sku_ed.getText().toString().trim().isEmpty()) {
                        Intent scanbarcode2 = new Intent(Bind_Acty.this, Scancode_Acty.class);
                        scanbarcode2.putExtra("type", 2);
                        startActivityForResult(scanbarcode2, 110);
                    } else {
                        ToastUtil.makeLongText(Bind_Acty.this, getResources().getString(R.string.input_goods_number));
                        sku_ed.requestFocus();
                    }
                    break;
            }
        }
    };


    /**
     * Entry point for the submit button and for a type-3 scan result; all validation lives in
     * eslidEnter.
     */
    private void bind() {
        eslidEnter();
    }


    /**
     * 绑定
     */

    private void eslidEnter() {
        // goods_id is checked before the ESL text. With no goods selected, the ESL field is never
        // validated and the SKU fields are reset instead.
        if (goods_id.isEmpty()) {
            ToastUtil.makeShortText(this, getResources().getString(R.string.input_goods_number));
            SetGoodidNulls();
            sound(1005);
            return;
        }

        if (eslCheck()) {
            hideKeyboard(esl_ed);
            // Example: the lookup for SKU 123 set lastSku to 123. If the field now reads 124, the
            // strings differ and queryGoods runs for 124 rather than binding the ESL to the goods
            // found for 123.
            if (!goods_id.isEmpty() && lastSku.equals(sku_ed.getText().toString().trim())) {
                btn_submit.setEnabled(false);
                submit();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        btn_submit.setEnabled(true);
                    }
                }, 1000);
            } else {
                queryGoods();
            }

        }
    }



    /**
     * 多选框
     *
     * @param dialist
     */
    private void selectGoods(final ArrayList<GoodsBean> dialist) {

        // Shows every candidate in a dialog list. Picking a row dismisses the dialog and applies
        // that bean; the negative button only returns focus to the SKU field and leaves goods_id
        // unchanged.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.please_choose_one));
        View ll = LayoutInflater.from(this).inflate(R.layout.ac_price_dialog_item, null);
        ListView lv = ll.findViewById(R.id.price_bind_lv);
        DialogAdapter diadapter = new DialogAdapter(this, dialist);
        lv.setAdapter(diadapter);

        builder.setView(ll);

        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        sku_ed.requestFocus();
                        sku_ed.findFocus();
                        sku_ed.selectAll();
                    }
                }, 50);
            }
        });
        // The dialog is kept in a field so the item listener, registered after show(), can dismiss
        // it. With setCancelable(false), back cannot close it; only a row or the negative button
        // can.
        dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();


        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                dialog.dismiss();
                goods_name = dialist.get(position).getName();
                goods_id = dialist.get(position).getId();

                setGoodsValue(dialist.get(position));
                // setGoodsValue has already requested ESL focus and the keyboard; eslFocus repeats
                // the focus request with selectAll.
                eslFocus();
            }
        });

    }

    /**
     * 输入商品编码后的赋值显示样式
     *
     * @param bean
     */
    private void setGoodsValue(final GoodsBean bean) {
        goods_name = bean.getName();
        // A null name, or the text "null" in any letter case such as "NULL", is shown as "-".
        if (goods_name == null || goods_name.equalsIgnoreCase("null")) {
            goods_name = "-";
        }
        goodname_ed.setText(goods_name);
        // lastSku and the SKU text come from the same bean value, which lets the next eslidEnter
        // submit instead of querying again.
        lastSku = bean.getSku();
        sku_ed.setText(bean.getSku());
        goods_id = bean.getId();

        new Handler().postDelayed(new Runnable() {
            public void run() {
                esl_ed.requestFocus();
                esl_ed.findFocus();
                esl_ed.selectAll();
                showInput(esl_ed);
            }
        }, 50);
    }

    /**
     * Only input that is blank after trimming is rejected; any other text goes to the query. On
     * rejection the SKU fields and goods_id are reset and sound 1005 plays.
     */
    private boolean skuCheck() {
        if (sku_ed.getText().toString().trim().isEmpty()) {
            ToastUtil.makeShortText(this, getResources().getString(R.string.input_goods_number));
            SetGoodidNulls();
            sound(1005);
            return false;
        }
        return true;
    }

    /**
     * Rejects a blank ESL id first, then one that fails isEslid, each with its own message. Both
     * failures clear only the ESL field, so the selected goods stays.
     */
    private boolean eslCheck() {
        String eslid = esl_ed.getText().toString().trim();

        if (eslid.isEmpty()) {
            ToastUtil.makeLongText(this, getResources().getString(R.string.please_input_eslid));
            SetEslNull();
            sound(1005);
            return false;
        }
        if (!isEslid(eslid)) {
            ToastUtil.makeLongText(this, getResources().getString(R.string.please_input_rule_eslid));
            SetEslNull();
            sound(1005);
            return false;
        }
        return true;
    }

    /**
     * 查询商品信息
     */
    private void queryGoods() {
        if (skuCheck()) {
            goodsNumber = sku_ed.getText().toString().trim();
            GoodsQueryBean bean = new GoodsQueryBean();
            // The handler reads its result from this same GoodsQueryBean instance passed to
            // eanOrSkuQuery, so each query creates a fresh bean and handler together.
            queryGoods_Handler handler = new queryGoods_Handler(bean);
            eanOrSkuQuery(Bind_Acty.this, goodsNumber, bean, handler);
        }


    }


    /**
     * 跟服务器交互的方法 submit
     */

    private void submit() {
        // With no connection nothing is sent and focus returns to the SKU field. The typed values
        // and goods_id are kept.
        if (!NetworkManager.isNetworkConnected(this)) {
            ToastUtil.makeShortText(this, getResources().getString(R.string.http_time_out));
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    sku_ed.setFocusableInTouchMode(true);
                    sku_ed.requestFocusFromTouch();
                    sku_ed.requestFocus();
                }
            }, 50);
        } else {
            eslId = esl_ed.getText().toString().trim();

            JSONArray array = new JSONArray();
            try {
                JSONObject obj = new JSONObject();
                // The ESL text passes through StringUtil.get_11_Eslid before sending. The body is
                // a JSON array holding one object with eslId and goodsId.
                obj.put("eslId", StringUtil.get_11_Eslid(this, eslId));
                obj.put("goodsId", goods_id);
                array.put(obj);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The URL is the stored base address plus "bind", with the stored session value added
            // as a ";jsessionid=" path parameter. When nothing is stored, both parts are empty
            // strings.
            String url = PreferenceUtils.getPrefString(Bind_Acty.this, "shopweb_python_ip", "") + "bind" + ";jsessionid=" + PreferenceUtils.getPrefString(Bind_Acty.this, "data", "");
            LogUtil.i(TAG, "绑定传的参数===" + array.toString());

            HS_HttpUtils.Bind(this, url, array.toString(), new HS_HttpUtils.HttpCallback() {

                @Override
                public void onStart(Context context) {
                    ShowProgressDialog(Bind_Acty.this, getString(R.string.query_ing));

                }

                @Override
                public void onSuccess(String data) {
                    closeProgressDialog();
                    LogUtil.i(TAG, "Bing成功返回===" + data);

                    try {
                        JSONObject obj = new JSONObject(data);

                        // optInt returns 0 when resultCode is missing or not numeric, and 0 goes
                        // to processResponse like any other non-1001 code.
                        int status = obj.optInt("resultCode");


                        if (status == 1001) {
                            bind(obj);
                        } else {
                            processResponse(Bind_Acty.this, status);
                        }

                    } catch (Exception e) {
                        // A body that is not valid JSON, or a JSONException thrown from bind(obj)
                        // or oneEsl, ends here and shows the same timeout text as a network error.
                        e.printStackTrace();
                        ToastUtil.makeShortText(Bind_Acty.this, getResources().getString(R.string.http_time_out));
                    }
                }

                @Override
                public void onError(Context context, String msg) {

                    LogUtil.i(TAG, "绑定失败===" + msg);

                    closeProgressDialog();
                    ToastUtil.makeShortText(Bind_Acty.this, getResources().getString(R.string.http_time_out));
                }
            });

        }
    }

    // 处理返回的数据
    private void bind(JSONObject obj) throws JSONException {

        // optJSONArray returns null when data is absent or not an array. Both that case and an
        // empty array show the data-error toast and return focus to the ESL field.
        if (obj.optJSONArray("data") == null || obj.optJSONArray("data").length() == 0) {
            ToastUtil.makeShortText(Bind_Acty.this, getResources().getString(R.string.http_data_err));
            eslFocus();
        } else {
            JSONArray arr = obj.optJSONArray("data");

            // Only a one-element array is acted on. With two or more elements no message is shown
            // and the fields stay as they are.
            if (arr.length() == 1) {
                oneEsl(arr);
            }
        }
    }


    // 处理单个ESL的绑定结果
    private void oneEsl(JSONArray arr) throws JSONException {
        // getJSONObject throws JSONException if the first element is not an object, and that
        // exception reaches the catch in submit's onSuccess.
        int resultCode = arr.getJSONObject(0).optInt("resultCode");
        if (resultCode == 1001) {
            sound(1001);
            ToastUtil.makeShortText(this, getResources().getString(R.string.shopwep_1001));
            // After a 1001 result, 200 ms later the goods name, goods_id, ESL text, SKU text and
            // lastSku are all cleared, and focus returns to the SKU field for the next pair.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    goodname_ed.setText("");
                    goods_id = "";
                    esl_ed.setText("");


                    sku_ed.setText("");
                    lastSku = "";
                    sku_ed.requestFocus();
                    sku_ed.findFocus();
                    sku_ed.selectAll();
                }
            }, 200);

        } else {
            processResponse(Bind_Acty.this, resultCode);

            // On 1006 the ESL field is also emptied and refocused, keeping the goods selection so
            // another ESL id can be tried. Other codes leave every field as it is.
            if (resultCode == 1006) {
                eslEmpty();
            }
        }

    }




    /**
     * 查询商品的handle
     */

    private class queryGoods_Handler extends Handler {

        /**
         * Result holder shared with eanOrSkuQuery. The incoming message is only logged; every
         * decision comes from this bean.
         */
        private GoodsQueryBean bean = null;

        public queryGoods_Handler(final GoodsQueryBean goodsBean) {
            bean = goodsBean;
        }

        @Override
        public void handleMessage(Message msg) {


            LogUtil.i(TAG, "收到queryGoods_Handler" + msg);
            // 根据不同的状态做处理
            int status = bean.getResultCode();
            // 1001 with one item fills the fields directly, and with several it opens selectGoods.
            // 1001 with a null or empty list is reported as 1005. That case and every non-1001
            // status also reset the SKU fields and goods_id.
            if (status == 1001) {
                ArrayList<GoodsBean> list = bean.getDataList();

                if (list != null && list.size() > 0) {
                    if (list.size() == 1) {
                        setGoodsValue(list.get(0));
                    }else {
                        selectGoods(list);
                    }
                } else {
                    status = 1005;
                    processResponse(Bind_Acty.this, status);
                    SetGoodidNulls();
                }

            } else {
                processResponse(Bind_Acty.this, status);
                SetGoodidNulls();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.i(TAG, "PriceBind   resultCode" + resultCode);
        // A returned intent of null is ignored, whatever the result code.
        if (intent == null) {
            return;
        }

        // Branches on the result code: 110 carries a scan with a type extra, 999 a GoodsBean, 888
        // a SKU to query, and 1005 resets the goods fields.
        if (resultCode == 110) {
            resulttype = intent.getIntExtra("type", -1);

            if (resulttype == -1) {
                Toast.makeText(Bind_Acty.this, getResources().getString(R.string.scan_err), Toast.LENGTH_LONG).show();
                return;
            }

            resultString = intent.getStringExtra("resultString");
            Log.i(TAG, "PriceBind  type===" + resulttype);
            Log.i(TAG, "PriceBind  resultString===" + resultString);

            // Type 1 fills the SKU and queries it at once. Type 2 only fills the ESL field and
            // waits for Enter or submit. Type 3 binds with whatever the fields already hold.
            if (resulttype == 1) {
                Log.i(TAG, "商品编码");
                sku_ed.setText(resultString);
                queryGoods();
            } else if (resulttype == 2) {
                Log.i(TAG, "价签");
                esl_ed.setText(resultString);
            } else if (resulttype == 3) {
                Log.i(TAG, "价签");
                bind();
            }
        } else if (resultCode == 999) {
            GoodsBean b = (GoodsBean) intent.getSerializableExtra("bean");
            // The bean is applied as if picked in the dialog, so lastSku and goods_id match and
            // the next ESL Enter submits directly.
            setGoodsValue(b);

        } else if (resultCode == 888) {
            resultString = intent.getStringExtra("sku");
            sku_ed.setText(resultString);
            queryGoods();
        } else if (resultCode == 1005) {
            ToastUtil.makeShortText(this, getResources().getString(R.string.shopwep_1005));
            SetGoodidNulls();
        }
    }


    // 清空商品编号相关的字段
    private void SetGoodidNulls() {
        // Runs 50 ms later on the main looper, so code that reads goods_id right after this call
        // still sees the old value. lastSku is cleared with goods_id to keep the pair consistent.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                goodname_ed.setText("");
                goods_id = "";
                sku_ed.setText("");
                lastSku = "";
                sku_ed.requestFocus();
                sku_ed.findFocus();
            }
        }, 50);
    }

    // 清空ESL相关字段
    private void SetEslNull() {
        // Resets only the ESL field and leaves goods_id and lastSku intact.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                esl_ed.setText("");
                esl_ed.setFocusable(true);
                esl_ed.requestFocus();
                esl_ed.findFocus();
            }
        }, 50);
    }

    private void eslFocus(){
        // esl填写焦点
        new Handler().postDelayed(new Runnable() {
            public void run() {
                esl_ed.setFocusable(true);
                esl_ed.requestFocus();
                esl_ed.findFocus();
                esl_ed.selectAll();
            }
        }, 50);
    }

    /**
     * The text is cleared at once, while the focus change is deferred by eslFocus.
     */
    private void eslEmpty(){
        esl_ed.setText("");
        eslFocus();
    }

    /**
     * 商品编码焦点情况
     */
    private void skuFocus() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                sku_ed.requestFocus();
                sku_ed.findFocus();
                sku_ed.selectAll();
            }
        }, 100);
    }

    /**
     * NFC读取到的数据
     *
     * @param intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When getEslidStr returns null, nothing changes on screen.
        String eslid = getEslidStr(Bind_Acty.this, intent);
        Log.i(TAG, "nfc esl==" + eslid);
        if (eslid != null) {
            // Deferred 50 ms on the main looper. The text is set before the synthetic Enter, so
            // eslidEnter validates and submits this id.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    esl_ed.setText(eslid);
                    esl_ed.setSelection(eslid.length()); //将光标移至文字末尾
                    // The synthetic Enter down and up go through esl_ed's key listener, so an NFC
                    // read submits the binding exactly as if the id had been typed and Enter
                    // pressed. hideInput() also runs once for each of the two events.
                    esl_ed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                    esl_ed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
                }
            }, 50);
        }
    }

}
