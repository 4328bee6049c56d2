/*
 * An Android screen for editing one goods record. The user types or scans a SKU, and the app
 * queries the goods and shows it in a list of field rows. The rows are built from the "Edit" array
 * in app.UiJson. On submit, the changed values are checked and posted to the setGoodsListUpdate
 * endpoint. Each row's hidden TextViews (key, field type, field length and a null/read-only
 * marker) are the only record of the field configuration, so initData must build the rows before a
 * query fills them. The goods_id field, set when a goods is loaded, decides whether submit queries
 * or posts.
 */
package com.mobile.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.mobile.R;
import com.mobile.adapter.DialogAdapter;
import com.mobile.base.BaseMyActivity;
import com.mobile.bean.GoodsBean;
import com.mobile.bean.GoodsQueryBean;
import com.mobile.http.HS_HttpUtils;
import com.mobile.util.LogUtil;
import com.mobile.util.PreferenceUtils;
import com.mobile.util.StringUtils;
import com.mobile.util.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loaded goods state lives in goods_id, goods_name and lastSku. The editable fields exist only as
 * child views of ll_all, and every loop below walks those children by index.
 */
public class Edit_Acty extends BaseMyActivity {
    private LinearLayout ll_all;
    private EditText sku_ed;
    private Button btn_submit, sku_sys_btn, sku_clean_btn;
    private LinearLayout sku_clean_ll;
    private String TAG = "Bind_Acty";
    /**
     * An empty string means no goods is loaded, which makes submit prompt or query instead of
     * posting. It is cleared again after a successful update, a clear, or a failed query.
     */
    private String goods_id = "";
    private String goodsNumber = "";
    /**
     * Holds the SKU of the goods last loaded by setGoodsValue, and is cleared together with
     * goods_id.
     */
    private String lastSku = "";
    private String goods_name;
    AlertDialog dialog;
    /**
     * Holds the "type" extra from the scanner result. Only the value 1 leads to a query.
     */
    private int resulttype;

    /**
     * Taken once when the activity is created. The date and time pickers read their initial year,
     * month, day, hour and minute from it.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * The pattern matches the one passed to StringUtils.stringToLong in setGoodsListUpdate, so a
     * datetime shown in a row can be parsed back when submitting.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because initData adds rows to ll_all and may hide
        // btn_submit, and both are looked up in initView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_edit_ui);

        initView();
        initData();
    }

    private void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // hideInputWindow runs before finish, and the activity closes either way.
                hideInputWindow();
                finish();
            }
        });
        toolbar.setTitle(getResources().getString(R.string.article_editor));
        toolbar.setTitleTextColor(getResources().getColor(R.color.actionbar_color));

        sku_ed = findViewById(R.id.ed_sku);
        btn_submit = findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(listener);
        sku_sys_btn =  findViewById(R.id.sku_sys_btn);
        sku_sys_btn.setOnClickListener(listener);
        sku_clean_btn =  findViewById(R.id.sku_clean_btn);
        sku_clean_ll =  findViewById(R.id.sku_clean_ll);
        sku_clean_ll.setOnClickListener(listener);
        sku_clean_btn.setOnClickListener(listener);

        // Asks for a numeric soft keyboard without installing a digits-only key listener, so text
        // that arrives by other means is not filtered.
        sku_ed.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        sku_ed.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //回车键触发商品查询
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {

                    // Only ACTION_DOWN is checked, so one Enter press starts a single query, not
                    // one for the down event and one for the up event.
                    queryGoods();
                }
                // Returning false leaves the Enter event unconsumed, so the default key handling
                // still runs after the query starts.
                return false;
            }
        });

        // The post runs at least 100 ms later, after onCreate has returned, so the focus and
        // keyboard requests act on a laid-out screen.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                sku_ed.setFocusable(true);
                sku_ed.requestFocus();
                sku_ed.findFocus();
                sku_ed.selectAll();

                showInput(sku_ed);
            }
        }, 100);

        ll_all =  findViewById(R.id.ll_all);
    }

    private void initData() {
        // If the "Edit" key is absent, no rows are built and submit stays visible. An empty array
        // hides submit. A JSONException keeps any rows already added.
        if (app.UiJson.has("Edit")) {
            try {
                JSONArray arr = app.UiJson.getJSONArray("Edit");
                if (arr.length() != 0) {
                    showItems(arr);
                }else {
                    btn_submit.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each config object must have title, fieldType, prismartKey and isEdit. getString and
     * getBoolean throw if one is missing, which stops the loop for the remaining rows.
     */
    private void showItems(JSONArray configArr) throws JSONException {
        for (int i = 0; i < configArr.length(); i++) {
            View childView = getLayoutInflater().inflate(R.layout.item_edit_ll, ll_all, false);
            TextView title_tv =  childView.findViewById(R.id.title_tv);
         final   EditText input_ed =  childView.findViewById(R.id.value_ed);
            TextView key_tv =  childView.findViewById(R.id.key_tv);
            TextView fieldType_tv =  childView.findViewById(R.id.fieldType_tv);
            TextView null_value_tv =  childView.findViewById(R.id.null_value_tv);
            TextView fieldLength_tv =  childView.findViewById(R.id.fieldLength_tv);

            title_tv.setText(configArr.getJSONObject(i).getString("title"));
            String fieldType = configArr.getJSONObject(i).getString("fieldType");
            String prismartKey = configArr.getJSONObject(i).getString("prismartKey");



            // prismartKey is the JSON key used both to read the loaded goods and to name the field
            // in the update request.
            key_tv.setText(prismartKey);

            fieldType_tv.setText(fieldType);
            boolean isEdit = configArr.getJSONObject(i).getBoolean("isEdit");
            if(!isEdit){
                input_ed.setEnabled(false);
                input_ed.setTextColor(Color.parseColor("#999999"));
                // null_value_tv is a per-row marker read back by isCheck and setGoodsListUpdate:
                // "enabled" means read-only, "null" means the loaded goods had no value for it, empty
                // means normal.
                null_value_tv.setText("enabled");
            }else {
                input_ed.setTextColor(Color.parseColor("#333333"));
            }
            if(fieldType.equals("datetime")){
                // The field cannot be focused, so a tap opens the date picker instead of the
                // keyboard. Its text is written only by showTime.
                input_ed.setFocusable(false);
                showDate(input_ed);
            }
            if(fieldType.equals("varchar")){
                // A missing fieldLength gives optInt's default of 0, so "0" is stored and any
                // non-empty value would fail the varchar check in isCheck.
                fieldLength_tv.setText("" + configArr.getJSONObject(i).optInt("fieldLength"));
            }
            if(fieldType.equals("decimal")){
                // The raw string is stored because isCheck splits it on a comma into digits before
                // and after the point. For example, "10,2" allows 10 and 2.
                fieldLength_tv.setText("" + configArr.getJSONObject(i).optString("fieldLength"));
            }
            ll_all.addView(childView);
        }
    }

    private void showDate(final EditText input_ed) {

        // Clicking opens the date picker, and setting a date chains directly into showTime.
        input_ed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(Edit_Acty.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // DatePicker months are 0-based, so 1 is added before padding. For
                        // example, month index 2 becomes "03".
                        String dateStr = year + "-" + formatTimeUnit(month + 1) + "-" + dayOfMonth;
                        showTime(dateStr,input_ed);

                    }
                }, calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
            }
        });
    }

    private void showTime(final String dateStr, final EditText input_ed) {
        // The date string is carried into the time callback. The row is written only when a time
        // is set, in 24-hour form with seconds fixed at "00".
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                input_ed.setText(dateStr + " " + formatTimeUnit(hourOfDay) + ":" + formatTimeUnit(minute) + ":00");

            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);

        // The dialog cannot be dismissed with back or an outside touch, so once a date is chosen
        // the user has to set a time.
        timePickerDialog.setCancelable(false);
        timePickerDialog.show();
    }

    private String formatTimeUnit(int unit) {
        // Pads to two digits. For example, 7 becomes "07" and 12 stays "12".
        return unit < 10 ? "0" + String.valueOf(unit) : String.valueOf(unit);

    }

    private void goodsValueEmpty() {
        // Hides and empties every row. An "enabled" marker comes from the configuration rather
        // than from the goods, so it is kept, while "null" markers are reset.
        ll_all.setVisibility(View.GONE);
        for (int i = 0; i < ll_all.getChildCount(); i++) {
            View childAtView = ll_all.getChildAt(i);
              EditText input_ed =  childAtView.findViewById(R.id.value_ed);
              TextView null_value_tv =  childAtView.findViewById(R.id.null_value_tv);
            input_ed.setText("");
            if (!null_value_tv.getText().equals("enabled")) {
                null_value_tv.setText("");
            }

        }

    }

    private void setGoodsToView(JSONObject goodsJson) throws JSONException {
        // Each row reads its value from goodsJson by the key stored in key_tv. isNull is true for
        // an absent key as well as for a JSON null, so both show an empty field.
        ll_all.setVisibility(View.VISIBLE);
        for (int i = 0; i < ll_all.getChildCount(); i++) {
            View childAtView = ll_all.getChildAt(i);
              EditText input_ed =  childAtView.findViewById(R.id.value_ed);
              TextView key_tv =  childAtView.findViewById(R.id.key_tv);
              TextView null_value_tv =  childAtView.findViewById(R.id.null_value_tv);
              TextView fieldType_tv =  childAtView.findViewById(R.id.fieldType_tv);

            String fieldType = fieldType_tv.getText().toString().trim();
            String key = key_tv.getText().toString().trim();
            if (!null_value_tv.getText().equals("enabled")) {
                // Marking a null source value lets setGoodsListUpdate and isCheck skip the row
                // while it stays empty, so an untouched null field is not sent as "".
                null_value_tv.setText(goodsJson.isNull(key) ? "null" : "");
            }
            if(!goodsJson.isNull(key)){
                input_ed.setText(goodsJson.getString(key));
                if(fieldType.equals("datetime")){
                    // Datetime values arrive as epoch milliseconds and are shown with the
                    // "yyyy-MM-dd HH:mm:ss" pattern. The raw string set just above is overwritten;
                    // a non-numeric value is shown empty and so is not sent back.
                    long time = goodsJson.optLong(key, Long.MIN_VALUE);
                    input_ed.setText(time == Long.MIN_VALUE ? "" : formatter.format(time));
                }
            }else {
                    input_ed.setText("");
            }

        }

        // Hides the keyboard once the values are filled in.
        hideKeyboard(sku_ed);
    }

    /**
     * 提交商品修改
     */
    private void submit() throws JSONException {
        // There are three cases. If nothing is loaded and the SKU is empty, the user is prompted
        // and the screen is reset. If nothing is loaded but a SKU is typed, only a query runs, and
        // submit must be pressed again once the goods loads. If a goods is loaded, the fields are
        // validated and then posted.
        if (goods_id.isEmpty() && sku_ed.getText().toString().trim().isEmpty()) {
            ToastUtil.makeShortText(this, getResources().getString(R.string.input_goods_number));
            SetGoodidNulls();
            sound(1005);

        } else {
            if (goods_id.isEmpty() && !sku_ed.getText().toString().trim().isEmpty()) {
                queryGoods();

            } else {
                if (goods_id.isEmpty()) {
                    ToastUtil.makeShortText(this, getResources().getString(R.string.get_goods_name));
                    SetGoodidNulls();
                    sound(1005);

                } else {
                    if(isCheck()){
                        setGoodsListUpdate();
                    }

                }
            }

        }
    }


    /**
     * 接口商品修改
     * @throws JSONException
     */
    private void setGoodsListUpdate() throws JSONException {
        // The request is a one-element array holding an object with "id" and one entry per
        // included row, keyed by that row's prismartKey.
        JSONArray arr = new JSONArray();
        JSONObject obj = new JSONObject();
        obj.put("id", goods_id);
        int  num = ll_all.getChildCount();
        for (int i = 0; i < num; i++) {
            View childAtView = ll_all.getChildAt(i);
              EditText input_ed =   childAtView.findViewById(R.id.value_ed);
              TextView key_tv =  childAtView.findViewById(R.id.key_tv);
              TextView null_value_tv =  childAtView.findViewById(R.id.null_value_tv);
              TextView fieldType_tv =   childAtView.findViewById(R.id.fieldType_tv);

              String fieldTypeStr = fieldType_tv.getText().toString().trim();
              String key =    key_tv.getText().toString().trim();
              String value = input_ed.getText().toString().trim();
              //没有包含字段下的输入框来传值
            if((!value.isEmpty() || !null_value_tv.getText().equals("null"))&&!null_value_tv.getText().equals("enabled")){
                if(fieldTypeStr.equals("datetime")){
                    // An empty datetime is never sent. A filled one is converted back to a long
                    // with the display pattern, and a ParseException drops only that field.
                    if(!value.isEmpty()){
                        long time = 0;
                        try {
                            time = StringUtils.stringToLong(value,"yyyy-MM-dd HH:mm:ss");
                            obj.put(key, time);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }else {
                    obj.put(key, value);
                }
            }
        }
        arr.put(obj);
        Log.i(TAG, "编辑参数===" + arr.toString());

        // The URL is the base address from the "shopweb_python_ip" preference, then the endpoint
        // name, then ";jsessionid=" and the session value stored under the "data" preference.
        String url = PreferenceUtils.getPrefString(this, "shopweb_python_ip", "") + "setGoodsListUpdate" + ";jsessionid=" + PreferenceUtils.getPrefString(this, "data", "");
        HS_HttpUtils.post(this, url, arr.toString(), new HS_HttpUtils.HttpCallback() {

            @Override
            public void onStart(Context context) {
                ShowProgressDialog(Edit_Acty.this, getString(R.string.query_ing));
            }

            @Override
            public void onSuccess(String data) {
                closeProgressDialog();
                Log.i(TAG, "编辑成功返回===" + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // A missing resultCode reads as 1002, so only an explicit 1001 counts as
                    // success.
                    int status = jsonObject.optInt("resultCode", 1002);
                    if (status == 1001) {
                        ToastUtil.makeShortText(Edit_Acty.this, getResources().getString(R.string.shopwep_1001));
                        // After a success, the goods state, SKU field and rows are reset 200 ms
                        // later, leaving the screen ready for the next SKU.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                goods_id = "";
                                sku_ed.setText("");
                                lastSku = "";
                                sku_ed.requestFocus();
                                sku_ed.findFocus();
                                sku_ed.selectAll();
                                goodsValueEmpty();
                            }
                        }, 200);
                    } else {
                        // Every non-success code is handed to processResponse from the base
                        // activity.
                        processResponse(Edit_Acty.this, status);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.makeShortText(Edit_Acty.this, getResources().getString(R.string.http_data_err));
                }
            }

            @Override
            public void onError(Context c, String msg) {
                closeProgressDialog();
                Log.i(TAG, "编辑失败返回===" + msg);
                // Every error callback shows the same time-out message, whatever msg says.
                ToastUtil.makeShortText(Edit_Acty.this, getResources().getString(R.string.http_time_out));
            }
        });
    }

    /**
     * 校验输入字段的长度与数字格式
     */
    private boolean isCheck() {
        // Uses the same inclusion rule as setGoodsListUpdate, so only values that would be sent
        // are validated. The first failing row shows a toast, gets focus, and stops the check.
        int  num = ll_all.getChildCount();
        for (int i = 0; i < num; i++) {
            View childAtView = ll_all.getChildAt(i);
            EditText input_ed =  childAtView.findViewById(R.id.value_ed);
            TextView null_value_tv =  childAtView.findViewById(R.id.null_value_tv);
            TextView fieldType_tv =  childAtView.findViewById(R.id.fieldType_tv);
            TextView fieldLength_tv =  childAtView.findViewById(R.id.fieldLength_tv);

            String fieldTypeStr = fieldType_tv.getText().toString().trim();
            String value = input_ed.getText().toString().trim();


            //没有包含字段下的输入框来传值
            if((!value.isEmpty() || !null_value_tv.getText().equals("null"))&&!null_value_tv.getText().equals("enabled")){
                if(fieldTypeStr.equals("varchar")){
                    // The length is compared in characters. For example, with "20" stored, a
                    // 21-character value fails.
                    int len = Integer.parseInt(fieldLength_tv.getText().toString().trim());
                    if(value.length() > len){
                        ToastUtil.makeLongText(this, getString(R.string.field_length_msg) + len);
                        inputFocus(input_ed);
                        return false;
                    }
                }else if(fieldTypeStr.equals("decimal")){
                    String fieldLength = fieldLength_tv.getText().toString().trim();
                    // The number-format check runs before the length split, so a value that is not
                    // a number is rejected without reading fieldLength.
                    if(!StringUtils.isNumber(value)){
                        ToastUtil.makeLongText(this, getString(R.string.please_input_number));
                        inputFocus(input_ed);
                        return false;
                    }
                    String[] arr = fieldLength.split(",");
                    // For "10,2", left is 10 (the maximum number of digits before the point) and
                    // right is 2 (the maximum after it).
                    int left = Integer.parseInt(arr[0]);
                    int right = Integer.parseInt(arr[1]);
                    if(value.contains(".")){
                        // split takes a regular expression, so the dot is escaped. For example,
                        // "123.456" gives numLeft 3 and numRight 3, and with "10,2" it fails the
                        // right-hand check.
                        String[] numArr = value.split("\\.");
                        int numLeft = numArr[0].length();
                        int numRight = numArr[1].length();
                        if(numLeft > left){
                            ToastUtil.makeLongText(this, getString(R.string.int_left_msg) + left);
                            inputFocus(input_ed);
                            return false;
                        }
                        if(numRight > right){
                            ToastUtil.makeLongText(this, getString(R.string.double_msg) + right);
                            inputFocus(input_ed);
                            return false;
                        }
                    }else{
                        // Without a point, the whole value is measured against left. For example,
                        // an 11-digit value fails under "10,2".
                        if(value.length() > left){
                            ToastUtil.makeLongText(this, getString(R.string.int_msg) + left);
                            inputFocus(input_ed);
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }


    /**
     * Shown when a query matches more than one goods. Picking a row loads that goods, and the "no"
     * button only returns focus to the SKU field, leaving any loaded goods unchanged.
     */
    private void selectGoods(final ArrayList<GoodsBean> dialist) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.please_choose_one));
        View ll = LayoutInflater.from(this).inflate(R.layout.ac_price_dialog_item, null);
         ListView lv = ll.findViewById(R.id.price_bind_lv);
        DialogAdapter diadapter = new DialogAdapter(this, dialist);
        lv.setAdapter(diadapter);
        builder.setView(ll);
        // 设置一个NegativeButton
        builder.setNegativeButton(getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                sku_ed.requestFocus();
                                sku_ed.findFocus();
                                sku_ed.selectAll();
                            }
                        }, 50);

                    }
                });
        // 显示出该对话框
        dialog = builder.create();
        // The dialog cannot be cancelled, so it closes only through the "no" button or a list
        // pick.
        dialog.setCancelable(false);
        dialog.show();
        // 列表点击
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                // The dialog is dismissed before loading. goods_name and goods_id are set here and
                // then set again from the same bean inside setGoodsValue.
                dialog.dismiss();
                goods_name = dialist.get(position).getName();
                goods_id = dialist.get(position).getId();
                setGoodsValue(dialist.get(position));

            }
        });
    }


    /**
     * 返回的商品赋值与界面
     *
     * @param bean
     */
    private void setGoodsValue(final GoodsBean bean) {
        // A name that is null or the text "null" is replaced with "-".
        goods_name = bean.getName();
        if (goods_name == null || goods_name.equalsIgnoreCase("null")) {
            goods_name = "-";
        }
        lastSku = bean.getSku();
        sku_ed.setText(bean.getSku());
        goods_id = bean.getId();
        try {
            // getJsonStr holds the full goods record that fills the rows. A JSON error is only
            // printed, and goods_id has already been set by then.
            JSONObject object = new JSONObject(bean.getJsonStr());
            setGoodsToView(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }



    }

    /**
     * 数据空值检查
     */
    private boolean skuCheck() {
        // An empty SKU field gives false after the prompt, the error sound and a delayed reset.
        // Otherwise it gives true.
        boolean result = false;
        if (sku_ed.getText().toString().trim().isEmpty()) {
            ToastUtil.makeShortText(this, getResources().getString(R.string.input_goods_number));
            SetGoodidNulls();
            sound(1005);

        } else {
            result = true;
        }
        return result;
    }
    /**
     * 接口商品查询
     */
    private void queryGoods() {
        if (skuCheck()) {
            // The trimmed SKU is what is sent, so surrounding spaces never reach the query.
            goodsNumber = sku_ed.getText().toString().trim();

            GoodsQueryBean bean = new GoodsQueryBean();
            // The same bean goes to eanOrSkuQuery and to the handler. handleMessage reads the
            // result code and list from the bean, not from the message.
            queryGoods_Handler handler = new queryGoods_Handler(bean);
            eanOrSkuQuery(this, goodsNumber, bean, handler);
        }
    }

    /**
     * 接收到返回值处理
     */
    private class queryGoods_Handler extends Handler {
        private GoodsQueryBean bean;

        public queryGoods_Handler(final GoodsQueryBean goodsBean) {
            this.bean = goodsBean;
        }

        @Override
        public void handleMessage(Message msg) {
            LogUtil.i(TAG, "收到queryGoods_Handler" + msg);

            int status = bean.getResultCode();
            if (status == 1001) {
                ArrayList<GoodsBean> list = bean.getDataList();
                if (list != null && list.size() > 0) {
                    if (list.size() == 1) {
                        setGoodsValue(list.get(0));
                    } else {
                        selectGoods(list);
                    }
                } else {
                    status = 1005;
                    processResponse(Edit_Acty.this, status);
                    SetGoodidNulls();
                }
            } else {
                processResponse(Edit_Acty.this, status);

                SetGoodidNulls();
            }

        }
    }

    /**
     * One listener handles submit, scan, clear and back by view id.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_submit: {
                    // Submit is disabled for 2 seconds to block double taps. It is re-enabled
                    // after that delay whatever submit did.
                    btn_submit.setEnabled(false);

                    //提交
                    try {
                        submit();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            btn_submit.setEnabled(true);
                        }
                    }, 2000);
                }
                break;
                case R.id.elsid_sys_btn: {
                    LogUtil.i(TAG, "bind_sys_btn3==" + sku_ed.getText().toString().trim());
                    // An empty SKU keeps the user on this screen. Otherwise the scanner opens with
                    // type 2.
                    if (sku_ed.getText().toString().trim().isEmpty()) {
                        ToastUtil.makeLongText(Edit_Acty.this, getResources().getString(R.string.input_goods_number));
                        sku_ed.requestFocus();
                    } else {
                        //扫描条码
                        Intent newintent = new Intent(Edit_Acty.this, Scancode_Acty.class);
                        newintent.putExtra("type", 2);
                        startActivityForResult(newintent, 110);
                    }
                }
                break;
                case R.id.sku_sys_btn: {
                    //扫描条码
                    Intent intent = new Intent(Edit_Acty.this, Scancode_Acty.class);
                    // Type 1 is the only scan type that onActivityResult turns into a SKU query.
                    // Request code 110 is used here.
                    intent.putExtra("type", 1);
                    startActivityForResult(intent, 110);
                }
                break;
                case R.id.sku_clean_btn:
                case R.id.sku_clean_ll: {

                    // Clearing runs 50 ms later and empties the SKU, goods_id and all rows.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sku_ed.setText("");
                            goods_id = "";
                            sku_ed.requestFocus();
                            sku_ed.findFocus();
                            goodsValueEmpty();
                        }
                    }, 50);
                }
                break;
                case R.id.back_btn: {
                    //返回
                    finish();
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * Holds the last code returned by the scanner.
     */
    private String resultString = ""; // 获得的mycode

    /**
     * 扫描条码后返回
     *
     * @param requestCode
     * @param resultCode
     * @param intent
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.i(TAG, "PriceBind   resultCode" + resultCode);
        // A null intent, such as when the scanner is closed without a result, is ignored.
        if (intent == null) {
            return;
        }
        // Only resultCode 110 is handled, and requestCode is not checked. A missing "type" extra
        // shows a scan error.
        if (resultCode == 110) {
            resulttype = intent.getIntExtra("type", -1);

            if (resulttype == -1) {
                Toast.makeText(this, getResources().getString(R.string.scan_err), Toast.LENGTH_LONG).show();
                return;
            }
            resultString = intent.getStringExtra("resultString");
            Log.i(TAG, "PriceBind  type===" + resulttype);
            Log.i(TAG, "PriceBind  resultString===" + resultString);
            // For type 1, the scanned code replaces the SKU text and a query starts, as if the
            // user had typed it and pressed Enter.
            if (resulttype == 1) {
                Log.i(TAG, "商品编码");
                sku_ed.setText(resultString);
                queryGoods();
            }

        }
    }

    /**
     * 清空EditText数据
     */

    private void SetGoodidNulls() {

        // The reset is posted 50 ms later, after the current handler returns. It is used after
        // empty input and failed queries to drop the goods and empty every row.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                goods_id = "";
                sku_ed.setText("");
                lastSku = "";
                sku_ed.requestFocus();
                sku_ed.findFocus();
                goodsValueEmpty();
            }
        }, 50);

    }

    /**
     * 焦点再次返回到sku二维码位置
     */
    private void skuFocus() {
        // Returns focus to the SKU field 100 ms later and selects its text, so the next input
        // replaces it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                sku_ed.requestFocus();
                sku_ed.findFocus();
                sku_ed.selectAll();
            }
        }, 100);
    }

    private void inputFocus(final EditText editText) {
        // Posted 100 ms later, so focus moves after the current validation returns. Selecting all
        // lets the user overwrite the rejected value at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                editText.requestFocus();
                editText.findFocus();
                editText.selectAll();
            }
        }, 100);
    }

}
