/*
 * Lets a user look up one product by a typed or scanned number and overwrite its place-of-origin
 * field on the server. onCreate loads the JSON key of that field and a language-specific list of
 * origin names, then initView wires the inputs. A lookup runs through queryGoods or
 * queryGoodsByMohu. Its change_Handler either fills the form through setGoodsValue or opens
 * Goods_Acty, and a product picked there comes back through onActivityResult. The chosen product
 * is held in goods_id and sku, and edit posts the value joined by getOrigin only once goods_id is
 * set; extra origin rows live in ll_origin and are read back in order.
 */
package com.mobile.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.R;
import com.mobile.base.BaseMyActivity;
import com.mobile.bean.GoodsBean;
import com.mobile.bean.GoodsQueryBean;
import com.mobile.http.HS_HttpUtils;
import com.mobile.http.NetworkManager;
import com.mobile.util.LogUtil;
import com.mobile.util.PreferenceUtils;
import com.mobile.util.StringUtil;
import com.mobile.util.ToastUtil;
import com.mobile.view.CustomAutoCompleteView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CountryOrigin_Acty extends BaseMyActivity {
    Toolbar toolbar;
    private String TAG = "Bind_Acty";
    /**
     * An empty goods_id means no product is chosen, which makes edit run a lookup instead of a
     * submit; every clearing path resets it to "".
     */
    private String goods_id = "";// <商品id>
    /**
     * Holds the trimmed input after goodsNumber() has rewritten it, and that value decides between
     * the "sku" and "plu" query rules.
     */
    private String goodsNumber = "";// <商品公用号码>
    /**
     * Sku of the chosen product, set only in setGoodsValue and sent with the update; the clearing
     * paths leave it as it is, but edit sends it only while goods_id is non-empty.
     */
    private String sku = "";// <商品sku>

    /**
     * JSON key of the origin field, read from "ChangeInfo"."field"; it is used to read the current
     * origin from a product's JSON and as the key written by the update.
     */
    private String originField = "";

    private String originName = "";

    private EditText sku_ed;
    private TextView goodname_ed,tv_history;// 商品名称, 原产地
    private String goods_name;
    private Button search_btn, btn_submit;
    private AlertDialog dialog;
    private Button bind_sys_btn2//扫码
            ;
    private Button sku_clean_btn;// sku 清空
    private LinearLayout sku_clean_ll;


    private LinearLayout ll_origin;

    private ImageView add_imgBtn, origin_img;

    private AutoCompleteTextView origin_autotv;

    /**
     * All origin names for the current language, offered by the picker of the main origin input.
     */
    private ArrayList<GoodsBean> list = new ArrayList<>();

    /**
     * The same names without the first one, offered by the pickers of added rows; for "A;B;C" the
     * main picker shows A, B and C, while added rows show B and C.
     */
    private ArrayList<GoodsBean> bList = new ArrayList<>();

    /**
     * Read by change_Handler: while true, a result goes through enter; the search button sets it
     * false.
     */
    private boolean isOne = true;

    /**
     * Set by the search button, so that with isOne false any non-empty result opens the result
     * list.
     */
    private boolean isSearch = false;

    /**
     * Click handler shared by the search, submit and scan buttons, dispatched on the view id.
     */
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bind_search_btn:// 模糊查询
                    // The button is disabled only while queryGoodsByMohu itself runs and is
                    // enabled again as soon as that call returns.
                    search_btn.setEnabled(false);
                    isOne = false;
                    isSearch = true;
                    queryGoodsByMohu();
                    search_btn.setEnabled(true);
                    break;
                case R.id.btn_submit:// 提交
                    // Submit stays disabled for 2 s whatever edit does, so repeated taps within
                    // that time start no further update or lookup.
                    btn_submit.setEnabled(false);
                    edit();

                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            btn_submit.setEnabled(true);
                        }
                    }, 2000);

                    break;
                case R.id.bind_sys_btn2://扫码按钮
                    // Type 1 asks the scanner for a product code; the result comes back in
                    // onActivityResult under result code 110.
                    Intent scanner = new Intent(CountryOrigin_Acty.this, Scancode_Acty.class);
                    scanner.putExtra("type", 1);
                    startActivityForResult(scanner, 110);
                    break;
                case R.id.bind_sys_btn3:// 扫码框

                    LogUtil.i(TAG, "bind_sys_btn3==" + sku_ed.getText().toString().trim());

                    // Type 2 scanning needs a product number already typed; an empty input gets a
                    // hint and focus instead.
                    if (sku_ed.getText().toString().trim().isEmpty()) {
                        ToastUtil.makeLongText(CountryOrigin_Acty.this,
                                getResources().getString(R.string.input_goods_number));

                        sku_ed.requestFocus();
                        break;
                    }

                    Intent code_scanner = new Intent(CountryOrigin_Acty.this, Scancode_Acty.class);
                    code_scanner.putExtra("type", 2);
                    startActivityForResult(code_scanner, 110);
                    break;
                case R.id.back_btn:
                    finish();
                    break;
                default:
                    break;
            }

        }
    };
    /**
     * Last scanned text, set from the scanner's "resultString" extra.
     */
    private String resultString = "";

    /**
     * If "ChangeInfo" or its "field" is missing, the JSONException skips initData, so originField
     * stays "" and both pickers stay empty, but initView still builds the screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_change_info);

        try {
            originField = app.UiJson.getJSONObject("ChangeInfo").getString("field");

            initData();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        initView();

    }

    /**
     * Fills list and bList from the "origin_<language>" entry of ChangeInfo, picked by the
     * "language" preference with default "en". A language without a branch here, which includes
     * the default "en", or a missing key leaves originStr empty and both lists empty.
     */
    private void initData() {
        try {
            JSONObject ChangeInfo = app.UiJson.getJSONObject("ChangeInfo");
            originField = ChangeInfo.getString("field");
            String originStr = "";

            String language = PreferenceUtils.getPrefString(this, "language", "en");

            if (language.equals("cn")) {
                if (ChangeInfo.has("origin_cn"))
                    originStr = ChangeInfo.getString("origin_cn");
            } else if (language.equals("en_us")) {
                if (ChangeInfo.has("origin_en_us"))
                    originStr = ChangeInfo.getString("origin_en_us");
            } else if (language.equals("en_uk")) {
                if (ChangeInfo.has("origin_en_uk"))
                    originStr = ChangeInfo.getString("origin_en_uk");
            } else if (language.equals("en_aus")) {
                if (ChangeInfo.has("origin_en_aus"))
                    originStr = ChangeInfo.getString("origin_en_aus");
            } else if (language.equals("fr")) {
                if (ChangeInfo.has("origin_fr"))
                    originStr = ChangeInfo.getString("origin_fr");
            } else if (language.equals("de")) {
                if (ChangeInfo.has("origin_de"))
                    originStr = ChangeInfo.getString("origin_de");
            } else if (language.equals("de_swe")) {
                if (ChangeInfo.has("origin_de_swe"))
                    originStr = ChangeInfo.getString("origin_de_swe");
            } else if (language.equals("ch")) {
                if (ChangeInfo.has("origin_ch"))
                    originStr = ChangeInfo.getString("origin_ch");
            }


            // Names are separated by ";"; String.split drops trailing empty strings, so "A;B;"
            // gives two names, while "A;;B" gives an empty middle name.
            if (!originStr.isEmpty()) {
                String[] originArr = originStr.split(";");
                for (int i = 0; i < originArr.length; i++) {
                    GoodsBean bean = new GoodsBean();
                    bean.setName(originArr[i]);
                    list.add(bean);
                    // Index 0 goes only into list, which is why bList lacks the first name.
                    if (i != 0)
                        bList.add(bean);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Wires the toolbar, the product number input, its clear controls, the main picker and the
     * add-row button, then focuses the input.
     */
    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.icon_back);

        // The back arrow hides the keyboard before closing the screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(view);
                finish();
            }
        });

        toolbar.setTitle(getResources().getString(R.string.place_of_origin));
        toolbar.setTitleTextColor(getResources().getColor(R.color.actionbar_color));

        origin_autotv = findViewById(R.id.origin_autotv);
        origin_img = findViewById(R.id.origin_img);
        origin_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The main origin picker offers the full list, including the first name.
                showSelectDialog(list, origin_autotv);
            }
        });

        search_btn = findViewById(R.id.bind_search_btn);
        search_btn.setOnClickListener(listener);

        tv_history = findViewById(R.id.tv_history);

        sku_ed = findViewById(R.id.ed_sku);// 商品番號
        goodname_ed = findViewById(R.id.tv_goodsname);// 商品名稱

        btn_submit = findViewById(R.id.btn_submit);// 修改
        btn_submit.setOnClickListener(listener);

        bind_sys_btn2 = findViewById(R.id.bind_sys_btn2);
        bind_sys_btn2.setOnClickListener(listener);


        sku_ed.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // 回车
                if (keyCode == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // The exact lookup is posted 200 ms after the key goes down, with isOne set so
                    // the result goes through enter; returning false lets the EditText handle the
                    // key as well.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isOne = true;
                            queryGoods();
                        }
                    }, 200);

                    return false;
                }
                return false;
            }
        });

        // Gaining focus and being tapped both reach skuFocus, so the whole number is selected and
        // the next scan or typing replaces it.
        sku_ed.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    skuFocus();
                }
            }
        });

        sku_ed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skuFocus();
            }
        });


        // sku 输入框右侧的清除区域
        sku_clean_btn = findViewById(R.id.sku_clean_btn);
        sku_clean_ll = findViewById(R.id.sku_clean_ll);
        // Both clear controls wait 50 ms, then empty the input, the product name and goods_id; the
        // shown current origin and the origin inputs are kept.
        sku_clean_ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sku_ed.setText("");
                        goodname_ed.setText("");
                        goods_id = "";// 商品id
                        sku_ed.requestFocus();
                        sku_ed.findFocus();
                    }
                }, 50);

            }
        });
        // sku 输入框内的清除按钮
        sku_clean_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sku_ed.setText("");
                        goodname_ed.setText("");
                        goods_id = "";// 商品id
                        sku_ed.requestFocus();
                        sku_ed.findFocus();
                    }
                }, 50);

            }
        });
        // 输入框焦点
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // At start any selection is dropped and the input is emptied and focused, then
                // showInput is called on it.
                goods_id = "";// 商品id
                sku_ed.setText("");// 商品番號
                sku_ed.requestFocus();
                sku_ed.findFocus();
                showInput(sku_ed);
            }
        }, 50);

        add_imgBtn = findViewById(R.id.add_imgBtn);
        ll_origin = findViewById(R.id.ll_origin);


        // Each tap appends one more origin row below the main input.
        add_imgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addOriginView();
            }
        });

    }

    /**
     * Waits 100 ms, then focuses the input and selects all of its text.
     */
    private void skuFocus() {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                sku_ed.requestFocus();
                sku_ed.findFocus();
                sku_ed.selectAll();
            }
        }, 100);

    }

    /**
     * Inflates one item_origin row without attaching it, then appends it to ll_origin. Its picker
     * offers bList and its delete icon removes just that row. getOrigin looks up iteam_autotv in
     * every child of ll_origin, so each child must be such a row.
     */
    private void addOriginView() {
        final View childView = getLayoutInflater().inflate(R.layout.item_origin, ll_origin, false);
        ImageView select_img = childView.findViewById(R.id.select_img);
        ImageView delete_img = childView.findViewById(R.id.delete_img);
        final AutoCompleteTextView iteam_autotv = childView.findViewById(R.id.iteam_autotv);

        select_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSelectDialog(bList, iteam_autotv);
            }
        });

        delete_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_origin.removeView(childView);
            }
        });

        ll_origin.addView(childView);
    }


    /**
     * Shows arrayList in a focusable popup centered on the toolbar's window. Picking an item
     * writes its name into tv and closes the popup, while the other two callbacks only close it. A
     * new popup and adapter are built on each call.
     */
    private void showSelectDialog(ArrayList<GoodsBean> arrayList, final AutoCompleteTextView tv) {

        final PopupWindow popupWindow;

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_select_autocomplete, null);

        CustomAutoCompleteView autoView = view.findViewById(R.id.CustomAutoCompleteView);

        CustomAutoCompleteView.GoodsListAdapter adapter = new CustomAutoCompleteView.GoodsListAdapter(this, arrayList);

        autoView.setAdapter(adapter);

        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popupWindow.showAtLocation(toolbar, Gravity.CENTER, 0,0);

        autoView.setOnValueSelectedListener(new CustomAutoCompleteView.onValueSelectedListener() {
            @Override
            public void onItemSelected(GoodsBean selectedItem) {
                LogUtil.i(TAG, "selectedValue===" + selectedItem.getName());
                tv.setText(selectedItem.getName());
                popupWindow.dismiss();
            }

            @Override
            public void onValueSelected(String selectedValue) {
                popupWindow.dismiss();
            }

            @Override
            public void closePop() {
                popupWindow.dismiss();
            }
        });


    }

    /**
     * 处理查询到的商品信息
     */
    private void enter(ArrayList<GoodsBean> list, GoodsQueryBean bean) {
        // A single match is taken as it is. With several, isPluArticleEan checks whether the
        // trimmed input matches one of them; if so, getGoodsByNumber picks that one, otherwise the
        // whole result goes to the list screen.
        if (list.size() == 1) {
            setGoodsValue(list.get(0));
        } else {
            // 判断输入是否对应列表中的某个商品
            boolean isHave = isPluArticleEan(sku_ed.getText().toString().trim(), list);
            if (!isHave) {
                // 多个商品 跳转
                gotoGoodsList(bean);
            } else {
                GoodsBean b = getGoodsByNumber(sku_ed.getText().toString().trim(), list);
                setGoodsValue(b);
            }
        }
    }

    /**
     * Hands the query's total, start, count, rule, number, raw input, seed and result list to
     * Goods_Acty; a product picked there comes back through onActivityResult with result code 999.
     */
    private void gotoGoodsList(GoodsQueryBean bean) {
        Intent intent = new Intent();
        intent.setClass(this, Goods_Acty.class);
        intent.putExtra("total", bean.getTotal());
        intent.putExtra("start", bean.getStart());
        intent.putExtra("count", bean.getCount());
        intent.putExtra("ruleStr", bean.getRuleStr());
        intent.putExtra("goodsNumber", bean.getQueryGoodsNumber());
        intent.putExtra("input", sku_ed.getText().toString().trim());
        intent.putExtra("duplicateSeed", bean.getDuplicateSeed());

        Bundle bundleObject = new Bundle();
        bundleObject.putSerializable("arr", bean.getDataList());
        intent.putExtras(bundleObject);

        startActivityForResult(intent, 999);
    }

    /**
     * 设置商品信息
     */
    private void setGoodsValue(final GoodsBean bean) {

        // A missing name, or the text "null" in any case, is shown as "-".
        goods_name = bean.getName();
        if (goods_name == null || goods_name.equalsIgnoreCase("null")) {
            goods_name = "-";
        }

        // Only the screen update waits 100 ms. goods_id and sku below are set at once, so a submit
        // in between already carries the new product.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                goodname_ed.setText(goods_name);
                sku_ed.setText(bean.getSku());// 商品sku
            }
        }, 100);
        goods_id = bean.getId();
        sku = bean.getSku();

        try {
            // The product's JSON is parsed for originField; when the key is absent or the JSON
            // cannot be parsed, tv_history keeps its current text.
            JSONObject object = new JSONObject(bean.getJsonStr());

            if (object.has(originField))
                tv_history.setText(object.getString(originField).trim());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        LogUtil.i(TAG, "goods_name===" + goods_name);
        LogUtil.i(TAG, "goods_id===" + goods_id);
    }

    /**
     * 接口查询商品
     */
    private void queryGoods() {


        // Exact lookup of the typed number. An empty input gets a hint, the sound for 1005 and a
        // delayed clear, and no request is made.
        goodsNumber = sku_ed.getText().toString().trim();// sku

        if (sku_ed.getText().toString().trim().isEmpty()) {
            ToastUtil.makeShortText(this, getResources().getString(R.string.input_goods_number));
            SetGoodidNulls();
            sound(1005);
            return;

        }

        // The previous product is dropped before the request, so a failed or offline lookup leaves
        // no product chosen.
        goods_id = "";
        tv_history.setText("");
        goodname_ed.setText("");

        if (NetworkManager.isNetworkConnected(this)) {

            String ruleStr;
            final GoodsQueryBean bean = new GoodsQueryBean();


            // The handler keeps this bean and reads its result code and data list when the message
            // arrives, so the query and the handler must get the same bean instance.
            change_Handler handler = new change_Handler(bean);
            goodsNumber = goodsNumber(goodsNumber);
            // A normalized number that is not numeric is queried under the "sku" rule and a
            // numeric one under the "plu" rule; for example, a code of digits only uses "plu".
            if (!StringUtil.isNumeric(goodsNumber)) {
                ruleStr = "sku";
            } else {
                ruleStr = "plu";
            }

            // The query starts at offset 0.
            goodsQuery2(CountryOrigin_Acty.this, ruleStr, goodsNumber, 0, bean, handler);

        } else {
            // Offline, only a timeout hint is shown; the form has already been cleared.
            ToastUtil.makeShortText(this,
                    getResources().getString(R.string.http_time_out));
        }
    }

    /**
     * 接口模糊查询商品
     */
    private void queryGoodsByMohu() {


        // Same checks, clearing and rule choice as queryGoods, but the request goes through
        // goodsQuery with an empty last argument, and with isOne false and isSearch set the
        // handler opens the result list for any non-empty result.
        goodsNumber = sku_ed.getText().toString().trim();// sku

        if (sku_ed.getText().toString().trim().isEmpty()) {
            ToastUtil.makeShortText(this, getResources().getString(R.string.input_goods_number));
            SetGoodidNulls();
            sound(1005);
            return;

        }

        goods_id = "";
        tv_history.setText("");
        goodname_ed.setText("");

        if (NetworkManager.isNetworkConnected(this)) {

            String ruleStr;
            final GoodsQueryBean bean = new GoodsQueryBean();


            change_Handler handler = new change_Handler(bean);
            goodsNumber = goodsNumber(goodsNumber);
            if (!StringUtil.isNumeric(goodsNumber)) {
                ruleStr = "sku";
            } else {
                ruleStr = "plu";
            }

            goodsQuery(CountryOrigin_Acty.this, ruleStr, goodsNumber, 0, bean, handler, "");

        } else {
            ToastUtil.makeShortText(this,
                    getResources().getString(R.string.http_time_out));
        }
    }

    // 产地编辑
    private void edit() {

        // An empty input gets the same hint and clearing as a lookup.
        if (sku_ed.getText().toString().trim().isEmpty()) {
            ToastUtil.makeShortText(this, getResources().getString(R.string.input_goods_number));
            SetGoodidNulls();
            sound(1005);
            return;

        }

        // With no chosen product the tap only runs a lookup; the user must submit again once a
        // product is filled in.
        if (goods_id.isEmpty()) {
            queryGoods();
            return;
        }


        // When no network is connected, nothing is sent and no message is shown.
        if (NetworkManager.isNetworkConnected(this)) {
            // The URL is the "shopweb_python_ip" preference followed by the endpoint name, with
            // the session id from the "data" preference appended as a ";jsessionid=" path
            // parameter.
            String url = PreferenceUtils.getPrefString(this, "shopweb_python_ip", "")
                    + "setGoodsListUpdate"
                    + ";jsessionid="
                    + PreferenceUtils.getPrefString(this,
                    "data", "");

            // The body is a JSON array holding one object with the new origin under originField,
            // the product id and the sku.
            JSONArray array = new JSONArray();
            try {
                JSONObject object = new JSONObject();

                object.put(originField, getOrigin());// 产地
                object.put("id", goods_id);
                object.put("sku", sku);

                array.put(object);

                LogUtil.i(TAG, "编辑参数==" + array.toString());

                HS_HttpUtils.post(this, url, array.toString(), new HS_HttpUtils.HttpCallback() {

                    @Override
                    public void onSuccess(String data) {
                        LogUtil.i(TAG, "编辑返回" + data);
                        // Any reply resets isOne, so the next result goes through enter again.
                        isOne = true;

                        int status;
                        try {
                            JSONObject model = new JSONObject(data);

                            // A missing resultCode counts as 1005.
                            status = model.optInt("resultCode",
                                    1005);
                            // On 1001 the added rows go at once, and after 200 ms every field,
                            // including the main origin input and goods_id, is cleared for the
                            // next product.
                            if (status == 1001) {
                                ToastUtil.makeShortText(CountryOrigin_Acty.this,
                                        getResources().getString(R.string.shopwep_1001));

                                ll_origin.removeAllViews();
                                sound(1001);
                                new Handler().postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        tv_history.setText("");
                                        goodname_ed.setText("");
                                        origin_autotv.setText("");
                                        sku_ed.setText("");
                                        goods_id = "";
                                        sku_ed.requestFocus();
                                        sku_ed.findFocus();
                                        sku_ed.selectAll();
                                    }
                                }, 200);


                            } else {
                                processResponse(CountryOrigin_Acty.this, status);
                                // On 1005 the number, name and shown origin are cleared after 200
                                // ms, while goods_id and the origin inputs stay.
                                if (status == 1005) {
                                    new Handler().postDelayed(new Runnable() {

                                        @Override
                                        public void run() {
                                            tv_history.setText("");
                                            goodname_ed.setText("");
                                            sku_ed.setText("");
                                            sku_ed.requestFocus();
                                            sku_ed.findFocus();
                                            sku_ed.selectAll();
                                        }
                                    }, 200);

                                }
                            }
                        } catch (Exception e) {

                            // A reply that cannot be parsed is reported as a timeout.
                            ToastUtil.makeShortText(CountryOrigin_Acty.this, getResources().getString(R.string.http_time_out));
                        }
                    }

                    @Override
                    public void onError(Context c, String msg) {
                        // Transport errors are shown as a timeout, and the form is left as it is.
                        LogUtil.i(TAG, "编辑失败" + msg);
                        ToastUtil.makeShortText(CountryOrigin_Acty.this, getResources().getString(R.string.http_time_out));
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }


        }

    }

    /**
     * Joins the main origin and the non-empty added rows with ";" in row order; for example, a
     * main "X" with rows "Y", "" and "Z" gives "X;Y;Z", and an empty main with one row "Y" gives
     * "Y".
     */
    private String getOrigin() {
        String org = origin_autotv.getText().toString().trim();
        int num = ll_origin.getChildCount();

        // 没有子view 只返回主输入框的产地
        if (num == 0)
            return org;

        // Empty rows are skipped, so no empty entry appears between separators.
        StringBuffer buffer = new StringBuffer();

        for (int i = 0; i < num; i++) {

            AutoCompleteTextView iteam_autotv = ll_origin.getChildAt(i).findViewById(R.id.iteam_autotv);
            String str = iteam_autotv.getText().toString().trim();
            if (!str.isEmpty()){
                if (buffer.length() == 0)
                    buffer.append(str);
                else
                    buffer.append(";" + str);
            }

        }

        // If every added row is empty the main text alone is returned, which may itself be empty.
        if (buffer.toString().isEmpty())
            return org;

        if (org.isEmpty())
            return buffer.toString();

        return org + ";" + buffer.toString();

    }

    private int resulttype;

    /**
     * Results are told apart by resultCode alone, and requestCode is not read: 110 comes from the
     * scanner, 999 from a product picked in Goods_Acty, 1005 reports no data. A result without an
     * intent does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.i(TAG, "PriceBind   resultCode" + resultCode);
        if (intent == null) {
            return;
        }
        // 扫码处理
        if (resultCode == 110) {
            // A missing type shows a scan error; only type 1 puts the code into the input and
            // starts an exact lookup with isOne set.
            resulttype = intent.getIntExtra("type", -1);
            if (resulttype == -1) {
                Toast.makeText(CountryOrigin_Acty.this, getResources().getString(R.string.scan_err), Toast.LENGTH_LONG).show();
                return;
            }
            resultString = intent.getStringExtra("resultString");
            Log.i(TAG, "PriceBind  type===" + resulttype);
            Log.i(TAG, "PriceBind  resultString===" + resultString);
            if (resulttype == 1) {
                Log.i(TAG, "商品编码");
                sku_ed.setText(resultString);
                isOne = true;
                queryGoods();
            }


        }

        // 单商品返回
        else if (resultCode == 999) {
            // The picked product is applied just like a single match from a lookup.
            GoodsBean b = (GoodsBean) intent.getSerializableExtra("bean");

            setGoodsValue(b);
        }
        // 无资料提示
        else if (resultCode == 1005) {
            // A "no data" result shows its hint and clears the chosen product after 50 ms.
            ToastUtil.makeShortText(
                    CountryOrigin_Acty.this,
                    getResources().getString(
                            R.string.shopwep_1005));
            SetGoodidNulls();
        }

    }


    /**
     * Receives the message sent when a query finishes and acts on the result held in the bean it
     * was built with.
     */
    private class change_Handler extends Handler {
        private GoodsQueryBean bean;

        public change_Handler(final GoodsQueryBean goodsBean) {
            bean = goodsBean;
        }

        @Override
        public void handleMessage(Message msg) {
            LogUtil.i(TAG, "收到" + msg);
            // 1001 means the query found data; any other code is reported through processResponse.
            int status = bean.getResultCode();
            // 有数据
            if (status == 1001) {

                // With isOne false and isSearch false, a result would also go through enter.
                ArrayList<GoodsBean> list = bean.getDataList();
                if (list.size() > 0) {
                    if (isOne) {
                        enter(list, bean);
                    } else {
                        if (isSearch)
                            gotoGoodsList(bean);
                        else
                            enter(list, bean);
                    }
                } else {
                    // A 1001 reply with an empty list is handled like a 1005 "no data" reply, and
                    // the typed number is kept.
                    status = 1005;
                    processResponse(CountryOrigin_Acty.this, status);
                    SetGoodidNulls();
                }
            }
            // 返回失败
            else {
                // For other codes the input is emptied after 50 ms, so a failed number must be
                // entered again.
                processResponse(CountryOrigin_Acty.this, status);
                skuNullFocus();
            }
        }
    }


    /**
     * 清空数据
     */
    private void SetGoodidNulls() {
        // After 50 ms clears the chosen product, its name and the shown origin, but keeps the
        // typed number so it can be corrected.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                goods_id = "";
                tv_history.setText("");
                goodname_ed.setText("");
                sku_ed.requestFocus();
                sku_ed.findFocus();
            }
        }, 50);

    }

    /**
     * 清空 sku 并獲取焦點
     */
    private void skuNullFocus() {
        // After 50 ms clears goods_id and the typed number and refocuses the input, leaving the
        // name and shown origin as they are.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                goods_id = "";
                sku_ed.setText("");
                sku_ed.requestFocus();
                sku_ed.findFocus();
            }
        }, 50);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
