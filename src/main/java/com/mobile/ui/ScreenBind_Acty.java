/*
 * Binds goods to an electronic shelf label (ESL): the screen shows a configurable number of goods
 * rows plus an ESL ID field, and sends one JSON entry for each filled row to the server. A row
 * gets its goods either from a typed code plus Enter (searchSku) or from a scan result returned by
 * Scancode_Acty. The query result arrives in Screen_Handler or onActivityResult and is written
 * into the row named by the shared clickListenerIndex. The ESL ID is typed, scanned or read from
 * an NFC intent, and Enter on that field runs eslidEvent, then submitBindOnly, then Bind. Most
 * focus and text changes are posted with short delays on main-thread Handlers, so they run after
 * the current event handler returns.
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mobile.R;
import com.mobile.adapter.DialogAdapter;
import com.mobile.base.BaseMyActivity;
import com.mobile.base.BaseNfcManagerActy;
import com.mobile.bean.GoodsBean;
import com.mobile.bean.GoodsQueryBean;
import com.mobile.http.HS_HttpUtils;
import com.mobile.util.LogUtil;
import com.mobile.util.PreferenceUtils;
import com.mobile.util.StringUtil;
import com.mobile.util.ToastUtil;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 标签绑定
 *
 */
public class ScreenBind_Acty extends BaseNfcManagerActy {
    private String TAG = "ScreenBind_Acty";

    private EditText eslid_ed; // 标签地址

    private Button submit_screen_btn;

    private ScrollView scrollView_screen;

    private LinearLayout all_sku_ll;

    private Spinner screen_spinner;

    /**
     * Spinner labels: the first number entries of the eight-label table built in initData.
     */
    private String[] spinner_arr = null;

    /**
     * Last goods SKU for each row, with one slot per row and every slot starting as an empty
     * string; setGoodsValue writes the slot at clickListenerIndex.
     */
    private String[] lastGoodsNumber = null;

    /**
     * Last spinner position chosen; it is set only in onItemSelected.
     */
    private int screen_index = 0;

    private LinearLayout esl_clean_ll;

    private Button esl_clean_btn;

    private Button bind_sys_btn3;

    /**
     * Row whose lookup result is pending. It is set when Enter is pressed in a row's code field or
     * when its scan button is clicked. onActivityResult, Screen_Handler, selectGoods,
     * setGoodsValue and tempGoodsValue read it to find the row to fill. Being a single int, it
     * tracks one lookup at a time, and a later lookup overwrites it.
     */
    private int clickListenerIndex = 0;

    /**
     * Holds the goods choice dialog so that its list item listener can dismiss it.
     */
    AlertDialog dialog;

    /**
     * Number of goods rows: 2 unless ScreenNumber in the UI config or the spinner changes it. It
     * also decides when focus moves on to the ESL field, which happens after the row at index
     * number - 1 is filled.
     */
    int number = 2;

    /**
     * Text of the last scan result. For type 1 it is replaced by the output of goodsNumber before
     * the query; for type 2 the posted Runnable reads it 50 ms later.
     */
    private String resultString = "";

    /**
     * Scan kind read from the result Intent: 1 fills a goods row, 2 fills the ESL ID field, and -1
     * means the extra was absent.
     */
    private int type;

    /**
     * Row index read by setGoodsValueForIndex; it starts at 0.
     */
    int index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_screen_bind);
        // initView must run before initData, because createScreen and screenSpinnerInit use the
        // views that initView looks up.
        initView();
        initData();
    }

    private void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.icon_back);

        // Back navigation hides the keyboard first and then closes the screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseMyActivity.hideKeyboard(v);
                finish();
            }
        });

        toolbar.setTitle(getResources().getString(R.string.screen));
        toolbar.setTitleTextColor(getResources().getColor(R.color.actionbar_color));


        bind_sys_btn3 = findViewById(R.id.bind_sys_btn3);
        // ESL scan button: opens Scancode_Acty with type 2 and request code 110. onActivityResult
        // later dispatches on the result code and the returned type extra, not on the request
        // code.
        bind_sys_btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ScreenBind_Acty.this, Scancode_Acty.class);
                intent.putExtra("type", 2);
                ScreenBind_Acty.this.startActivityForResult(intent, 110);
            }
        });
        // 电子标签号
        eslid_ed = findViewById(R.id.eslid_ed);
        submit_screen_btn = findViewById(R.id.submit_screen_btn);
        submit_screen_btn.setOnClickListener(listener);
        // 最外层ScrollView
        scrollView_screen = findViewById(R.id.scrollView_screen);
        // 装商品Item的LinearLayout
        all_sku_ll = findViewById(R.id.all_sku_ll);
        screen_spinner = findViewById(R.id.screen_spinner);
        // 电子标签号监听
        eslid_ed.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // hideInput runs for every key event on this field, Enter or not. Only the
                // ACTION_DOWN of Enter submits, so one press gives one submit, not two. The
                // synthetic Enter events from onActivityResult and onNewIntent also reach this
                // listener. Returning false lets the EditText handle the key as usual.
                hideInput();

                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (eslidEvent()) {
                        submitBindOnly();
                    }
                }
                return false;
            }

        });

        esl_clean_btn = findViewById(R.id.esl_clean_btn);
        esl_clean_ll = findViewById(R.id.esl_clean_ll);
        // The clear area and the clear button do the same thing: 50 ms later they empty the ESL
        // field and give it focus.
        esl_clean_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        eslid_ed.setText("");
                        eslid_ed.requestFocus();
                        eslid_ed.findFocus();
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
                        eslid_ed.setText("");
                        eslid_ed.requestFocus();
                        eslid_ed.findFocus();
                    }
                }, 50);
            }
        });


    }

    /**
     * 提交
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.submit_screen_btn:
                    // The button stays disabled while eslidEvent and submitBindOnly run on the UI
                    // thread, and it is enabled again as soon as they return.
                    submit_screen_btn.setEnabled(false);
                    // eslidEvent only checks the input. submitBindOnly repeats the same checks,
                    // builds the payload and sends it.
                    if (eslidEvent()) {
                        submitBindOnly();
                    }
                    submit_screen_btn.setEnabled(true);
                    break;
                default:

            }
        }
    };

    private void initData() {

        // Eight labels, so ScreenNumber must be 1 to 8. A larger value fails in the copy below.
        // Zero leaves no row for createScreen to focus.
        String[] arr = new String[]{
                getString(R.string.screen_1), getString(R.string.screen_2), getString(R.string.screen_3),
                getString(R.string.screen_4), getString(R.string.screen_5), getString(R.string.screen_6),
                getString(R.string.screen_7), getString(R.string.screen_8)
        };
        try {
            // If getString throws JSONException, for example because the key is missing, the catch
            // below keeps number at 2; an empty value also keeps 2. For example, "3" gives labels
            // 1 to 3 and three rows.
            String screenNumberStr = app.UiJson.getString("ScreenNumber");
            if (!screenNumberStr.isEmpty()) {

                number = Integer.parseInt(screenNumberStr);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        spinner_arr = new String[number];
        for (int i = 0; i < number; i++) {

            spinner_arr[i] = arr[i];
        }

        // Each row gets one slot, starting as an empty string.
        lastGoodsNumber = new String[number];
        for (int j = 0; j < number; j++) {
            lastGoodsNumber[j] = "";
        }

        Log.i(TAG, "configNum=====" + number);
        screenSpinnerInit();
        createScreen(number);

        // The spinner starts hidden, so the row count comes from the configuration until an item
        // is chosen.
        screen_spinner.setVisibility(View.GONE);
    }

    /**
     * 标签方式初始化
     */
    private void screenSpinnerInit() {
        ArrayAdapter<String> ada = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinner_arr);
        ada.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        screen_spinner.setAdapter(ada);

        // Preselects the label that matches the current row count; for example, number 3 selects
        // index 2.
        screen_spinner.setSelection(number - 1, true);
        screen_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                Log.i(TAG, "选择的是" + spinner_arr[position]);
                Log.i(TAG, "position===" + position);
                // Choosing position p shows the spinner, records p and rebuilds the list with p +
                // 1 rows (position 4 gives five rows). createScreen discards anything entered in
                // the old rows.
                parent.setVisibility(View.VISIBLE);

                screen_index = position;
                number = position + 1;
                createScreen(number);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
    }

    /**
     * 判断ESL ID事件
     */
    private boolean eslidEvent() {
        // 绑定数据
        JSONArray arr = new JSONArray();
        // Validation only: the array is built to count the rows that have a goods ID and is then
        // dropped. The method returns true only when at least one row has a goods ID and the ESL
        // ID is non-empty and matches the accepted formats. Each failure shows a toast, plays
        // sound(1005) and moves focus.
        int num = all_sku_ll.getChildCount();
        for (int i = 0; i < num; i++) {

            View childAtView = all_sku_ll.getChildAt(i);

            TextView sku_goodsId_tv = childAtView.findViewById(R.id.sku_goodsId_tv);
            TextView sku_position_tv = childAtView.findViewById(R.id.sku_position_tv);

            String goodsId = sku_goodsId_tv.getText().toString().trim();
            String positionStr = sku_position_tv.getText().toString().trim();

            // Row labels are 1-based, as createScreen writes them, while the payload position is
            // 0-based, so label "3" becomes 2.
            int positionInt = Integer.parseInt(positionStr) - 1;


            // 如果有货物信息
            if (!goodsId.isEmpty()) {

                // 绑定数据
                JSONObject object = null;
                try {
                    object = new JSONObject();
                    object.put("eslId", eslid_ed.getText().toString().trim());
                    object.put("goodsId", goodsId);
                    object.put("position", positionInt);
                    arr.put(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        Log.i(TAG, "绑定数据==" + arr.toString());
        // The goods check comes before the ESL check. With no goods, the ESL field is left as
        // typed, and focus goes to the first row that holds an unresolved code.
        if (arr.length() == 0) {
            ToastUtil.makeShortText(ScreenBind_Acty.this, getString(R.string.input_goods_or_enter_number));
            sound(1005);
            itemSkuFocus();
            return false;
        }
        if (eslid_ed.getText().toString().trim().isEmpty()) {
            ToastUtil.makeLongText(ScreenBind_Acty.this, getResources().getString(R.string.please_input_eslid));
            sound(1005);
            SetEslNull();
            return false;
        } else {
            String eslidText = eslid_ed.getText().toString().trim();
            // Accepted ESL IDs are six hex digits (1A2B3C), four hex pairs joined by hyphens
            // (1A-2B-3C-4D), or 18, 15 or 6 decimal digits. Anything else is rejected and the
            // field is cleared, for example 12345, or 1A2B3C4D without hyphens.
            String regx = "^(([0-9A-Fa-f]{6})|([0-9A-Fa-f]{2}-[0-9A-Fa-f]{2}-[0-9A-Fa-f]{2}-[0-9A-Fa-f]{2})|([0-9]{18})|([0-9]{15})|([0-9]{6}))$";
            boolean isMatch = Pattern.matches(regx, eslidText);
            if (!isMatch) {
                ToastUtil.makeLongText(ScreenBind_Acty.this, getResources().getString(R.string.please_input_rule_eslid));
                sound(1005);
                SetEslNull();
                return false;
            }
        }

        return true;
    }

    /**
     * 将ESLID非法的清空
     */
    private void SetEslNull() {
        // Clearing and refocusing run 50 ms later on the main thread, after the current click or
        // key handler has returned.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                eslid_ed.setText("");
                eslid_ed.setFocusable(true);
                eslid_ed.requestFocus();
                eslid_ed.findFocus();
            }
        }, 50);
    }

    /**
     * 货品获取焦点
     */
    private void skuFocus(final EditText sku_ed) {
        // Focuses the given code field 50 ms later and selects its text, so the next scan or
        // typing replaces it.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                sku_ed.setFocusable(true);
                sku_ed.requestFocus();
                sku_ed.findFocus();
                sku_ed.selectAll();
            }
        }, 50);
    }

    /**
     * 货品获取焦点并清空所有
     */
    private void SetGoodidNulls(final EditText sku_ed, final TextView goodname_ed, final TextView sku_goodsId_tv) {

        // 50 ms later this clears the row's name, goods ID and code, in that order, and then
        // focuses its code field.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                goodname_ed.setText("");
                sku_goodsId_tv.setText("");
                sku_ed.setText("");

                sku_ed.requestFocus();
                sku_ed.findFocus();
            }
        }, 50);
    }


    /**
     * 根据商品数建立货位列表
     *
     * @param number
     */
    private void createScreen(int number) {
        // Rebuilding discards every row along with its typed and looked-up values; lastGoodsNumber
        // is left untouched.
        all_sku_ll.removeAllViews();
        Log.i(TAG, "creatScreen num=====" + number);
        for (int i = 0; i < number; i++) {

            // Passing the parent with attachToRoot false gives the row the container's layout
            // params; the row is added explicitly at the end of each pass.
            View childView = getLayoutInflater().inflate(R.layout.item_screen_ll, all_sku_ll, false);

            final TextView sku_goodsId_tv = childView.findViewById(R.id.sku_goodsId_tv);
            final EditText sku_edit = childView.findViewById(R.id.sku_edit);
            final TextView name_tv = childView.findViewById(R.id.sku_name_tv);
            final Button btn_sys = childView.findViewById(R.id.btn_sys);
            final TextView sku_position_tv = childView.findViewById(R.id.sku_position_tv);

            // Label i + 1 is the row's 1-based position, which eslidEvent and submitBindOnly parse
            // back.
            sku_position_tv.setText(i + 1 + "");
            // Each row's listeners capture their own index, so they can set clickListenerIndex to
            // the row they belong to.
            final int index = i;
            sku_edit.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Enter with a non-empty code marks this row as pending, clears its old name
                    // and goods ID so an earlier ID cannot be submitted with the new code, and
                    // starts the lookup. An empty code does nothing.
                    if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                        String sku = sku_edit.getText().toString().trim();

                        if (!sku.isEmpty()) {
                            clickListenerIndex = index;
                            name_tv.setText("");
                            sku_goodsId_tv.setText("");
                            searchSku(sku, sku_edit);
                        }
                    }
                    return false;
                }
            });
            Button screen_sku_clean_btn = childView.findViewById(R.id.screen_sku_clean_btn);
            LinearLayout screen_sku_clean_btn_ll = childView.findViewById(R.id.screen_sku_clean_btn_ll);
            // The clear area and the clear button both empty this row's code, name and goods ID
            // 200 ms later and refocus its code field.
            screen_sku_clean_btn_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            sku_edit.setText("");
                            name_tv.setText("");
                            sku_goodsId_tv.setText("");
                            sku_edit.requestFocus();
                            sku_edit.findFocus();
                        }
                    }, 200);
                }
            });
            screen_sku_clean_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            sku_edit.setText("");
                            name_tv.setText("");
                            sku_goodsId_tv.setText("");
                            sku_edit.requestFocus();
                            sku_edit.findFocus();
                        }
                    }, 200);
                }
            });

            // Row scan button: marks this row as pending and opens Scancode_Acty with type 1 and
            // request code 110; the returned code fills this row.
            btn_sys.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListenerIndex = index;
                    Intent intent = new Intent(ScreenBind_Acty.this, Scancode_Acty.class);
                    intent.putExtra("type", 1);
                    ScreenBind_Acty.this.startActivityForResult(intent, 110);
                }
            });
            all_sku_ll.addView(childView);
        }

        // After 200 ms the scroll view jumps to the top, and the first row's code field gets focus
        // and the keyboard.
        final EditText editText = all_sku_ll.getChildAt(0).findViewById(R.id.sku_edit);
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                scrollView_screen.fullScroll(ScrollView.FOCUS_UP);
                editText.requestFocus();
                editText.findFocus();
                showInput(editText);
            }
        }, 200);

    }

    /**
     * 聚焦第一个有条码但未查到商品的编辑框
     */
    private void itemSkuFocus() {


        // Example: for rows with (code, goods ID) of (A, set), (B, empty) and (C, empty), only the
        // second row is focused, because the loop stops at the first match. If no row matches,
        // focus is not changed.
        int num = all_sku_ll.getChildCount();
        for (int i = 0; i < num; i++) {

            View childAtView = all_sku_ll.getChildAt(i);

            TextView sku_goodsId_tv = childAtView.findViewById(R.id.sku_goodsId_tv);
            final EditText sku_edit = childAtView.findViewById(R.id.sku_edit);
            String goodsId = sku_goodsId_tv.getText().toString().trim();
            String barcode = sku_edit.getText().toString().trim();

            if (goodsId.isEmpty() && !barcode.isEmpty()) {
                Log.i(TAG, "i=====" + i);
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        sku_edit.requestFocus();
                        sku_edit.findFocus();
                        showInput(sku_edit);
                    }
                }, 200);

                break;
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    /**
     * 获取数据
     *
     * @param requestCode
     * @param resultCode
     * @param intent
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        // Without a result Intent nothing is done, whatever the result code.
        if (intent == null) {
            return;
        }

        // Dispatches on resultCode, not requestCode: 110 carries a scan, 999 a chosen goods bean,
        // and 1005 triggers a toast and sound(1005).
        if (resultCode == 110) {
            type = intent.getIntExtra("type", -1);
            if (type == -1) {
                ToastUtil.makeShortText(ScreenBind_Acty.this, getResources().getString(R.string.scan_err));
                return;

            }
            resultString = intent.getStringExtra("resultString");
            LogUtil.i(TAG, TAG + "===" + resultString);
            switch (type) {
                case 1:
                    // Type 1: the scanned text goes into the pending row's code field, and a query
                    // runs on the converted code. The rule is plu when StringUtil.isNumeric
                    // accepts the code and sku otherwise. The reply reaches Screen_Handler.
                    final EditText sku_edit = all_sku_ll.getChildAt(clickListenerIndex).findViewById(R.id.sku_edit);
                    sku_edit.setText(resultString);
                    if (!resultString.isEmpty()) {
                        resultString = goodsNumber(resultString);
                        final GoodsQueryBean bean = new GoodsQueryBean();
                        bean.setToGoodsList(false);
                        Screen_Handler handler = new Screen_Handler(bean, resultString);
                        String ruleStr;
                        if (!StringUtil.isNumeric(resultString)) {
                            ruleStr = "sku";

                        } else {
                            ruleStr = "plu";
                        }

                        goodsQuery2(this, ruleStr, resultString, 0, bean, handler);
                    }
                    break;
                case 2:
                    // Type 2: the ID is written to the ESL field. 50 ms later the cursor moves to
                    // its end, and Enter down and up are dispatched to the field, so the key
                    // listener from initView validates and submits as if the user had pressed
                    // Enter. An empty scan only leaves the field empty.
                    eslid_ed.setText(resultString);
                    if (!resultString.isEmpty()) {
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                eslid_ed.setSelection(resultString.length());
                                eslid_ed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                                eslid_ed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
                            }
                        }, 50);
                    }
                    break;

                default:
                    break;
            }

        } else if (resultCode == 999) {
            // Result 999 returns a goods bean, which setGoodsValue writes into the row at
            // clickListenerIndex.
            GoodsBean b = (GoodsBean) intent.getSerializableExtra("bean");
            setGoodsValue(b);
        } else if (resultCode == 1005) {
            ToastUtil.makeShortText(ScreenBind_Acty.this, getResources().getString(R.string.shopwep_1005));
            sound(1005);
        }
    }

    /**
     * 设置临时值
     *
     * @param bean
     */
    private void tempGoodsValue(GoodsBean bean, final TextView name, final TextView goodsId) {
        // Fills only the goods ID and name of the given views and leaves the code field unchanged;
        // focus then moves on as in setGoodsValue.
        goodsId.setText(bean.getId());
        name.setText(bean.getName());
        // The last row (index number - 1) passes focus to the ESL field, and any other row passes
        // it to the next row. With number 3, row 2 focuses the ESL field and row 0 focuses row 1.
        if (clickListenerIndex + 1 == number) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    eslid_ed.requestFocus();
                    eslid_ed.findFocus();
                    eslid_ed.selectAll();
                    showInput(eslid_ed);
                }
            }, 50);
        } else {
            final EditText sku_edit = all_sku_ll.getChildAt(clickListenerIndex + 1).findViewById(R.id.sku_edit);
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    sku_edit.requestFocus();
                    sku_edit.findFocus();
                    sku_edit.selectAll();
                    showInput(sku_edit);
                }
            }, 50);
        }
    }

    /**
     * 设置商品值
     */
    private void setGoodsValue(GoodsBean bean) {

        // Writes the chosen goods into the pending row: the goods ID and name labels are set, the
        // code field is replaced by the bean's SKU, and the same SKU is stored in lastGoodsNumber.
        final TextView tv_goodsId = all_sku_ll.getChildAt(clickListenerIndex).findViewById(R.id.sku_goodsId_tv);
        final TextView tv_name = all_sku_ll.getChildAt(clickListenerIndex).findViewById(R.id.sku_name_tv);
        final EditText ed_sku = all_sku_ll.getChildAt(clickListenerIndex).findViewById(R.id.sku_edit);

        tv_goodsId.setText(bean.getId());
        tv_name.setText(bean.getName());
        ed_sku.setText(bean.getSku());
        lastGoodsNumber[clickListenerIndex] = bean.getSku();

        Log.i(TAG, "clickListenerIndex===" + clickListenerIndex);
        Log.i(TAG, "number===" + number);

        // Focus moves on 50 ms later with the text selected and the keyboard shown, so the next
        // scan or typing overwrites that field directly.
        if (clickListenerIndex + 1 == number) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    eslid_ed.requestFocus();
                    eslid_ed.findFocus();
                    eslid_ed.selectAll();
                    showInput(eslid_ed);
                }
            }, 50);
        } else {
            final EditText sku_edit = all_sku_ll.getChildAt(clickListenerIndex + 1).findViewById(R.id.sku_edit);
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    sku_edit.requestFocus();
                    sku_edit.findFocus();
                    sku_edit.selectAll();
                    showInput(sku_edit);
                }
            }, 50);
        }
    }


    private void setGoodsValueForIndex(GoodsBean bean) {

        // Uses the index field instead of clickListenerIndex, and does not change the code field
        // or move focus.
        TextView tv_goodsId = all_sku_ll.getChildAt(index).findViewById(R.id.sku_goodsId_tv);
        TextView tv_name = all_sku_ll.getChildAt(index).findViewById(R.id.sku_name_tv);

        tv_goodsId.setText(bean.getId());
        tv_name.setText(bean.getName());
    }

    private void selectGoods(final ArrayList<GoodsBean> dialist) {
        // Lets the user pick one of several matches. The dialog is not cancelable, so back or an
        // outside touch does not close it. The negative button clears the pending row's code and
        // goods ID and refocuses it; tapping a list entry applies that entry through
        // setGoodsValue.
        final AlertDialog.Builder builder = new AlertDialog.Builder(ScreenBind_Acty.this);

        builder.setTitle(getString(R.string.please_choose_one));
        View ll = LayoutInflater.from(ScreenBind_Acty.this).inflate(R.layout.ac_price_dialog_item, null);
        ListView lv = ll.findViewById(R.id.price_bind_lv);
        DialogAdapter diadapter = new DialogAdapter(ScreenBind_Acty.this, dialist);
        lv.setAdapter(diadapter);
        builder.setView(ll);
        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                final EditText sku_edit = all_sku_ll.getChildAt(clickListenerIndex).findViewById(R.id.sku_edit);
                final TextView tv_goodsId = all_sku_ll.getChildAt(clickListenerIndex).findViewById(R.id.sku_goodsId_tv);

                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        sku_edit.setText("");
                        tv_goodsId.setText("");
                        sku_edit.requestFocus();
                        sku_edit.findFocus();
                        sku_edit.selectAll();
                        showInput(sku_edit);
                    }
                }, 50);

            }
        });
        dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
        // Tapping entry p dismisses the dialog and fills the pending row with dialist.get(p),
        // which also moves focus on.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                dialog.dismiss();
                setGoodsValue(dialist.get(position));
            }
        });

    }

    /**
     * 货品编码item查询
     *
     * @param goodsNumber 输入的sku
     */
    private void searchSku(String goodsNumber, final EditText editText) {
        // goodsNumber is the value sent to the query, and the field's current text goes to the
        // handler; from the Enter listener both are the same trimmed text.
        String sku = editText.getText().toString().trim();

        if (!sku.isEmpty()) {
            final GoodsQueryBean bean = new GoodsQueryBean();
            Screen_Handler handler = new Screen_Handler(bean, sku);
            // eanOrSkuQuery is inherited, and its result is read by Screen_Handler from the same
            // bean.
            eanOrSkuQuery(ScreenBind_Acty.this, goodsNumber, bean, handler);
        }
    }

    private class Screen_Handler extends Handler {
        /**
         * The bean is the one passed to the query call, and handleMessage reads the result code
         * and data list from it, so the query must fill the bean before posting the message.
         */
        private GoodsQueryBean bean;
        private String sku = "";

        public Screen_Handler(final GoodsQueryBean goodsBean, String skus) {
            super();
            bean = goodsBean;
            sku = skus;
        }

        @Override
        public void handleMessage(Message msg) {

            LogUtil.i(TAG, "ScreenBind_Acty 收到" + msg);
            LogUtil.i(TAG, "ScreenBind_Acty status==" + bean.getResultCode());

            // Status 1001 with one match fills the pending row directly; with several matches it
            // opens the choice dialog; with none it is reported as 1005, and the row's code and
            // goods ID are cleared. Any other status goes to processResponse, and only the code
            // field is cleared.
            int status = bean.getResultCode();
            if (status == 1001) {
                ArrayList<GoodsBean> list = bean.getDataList();
                if (list.size() > 0) {
                    if (list.size() == 1) {
                        GoodsBean bean = list.get(0);
                        setGoodsValue(bean);

                    } else {
                        selectGoods(list);
                    }
                } else {
                    status = 1005;
                    processResponse(ScreenBind_Acty.this, status);
                    final TextView tv_goodsId = all_sku_ll.getChildAt(clickListenerIndex).findViewById(R.id.sku_goodsId_tv);
                    final EditText sku_edit = all_sku_ll.getChildAt(clickListenerIndex).findViewById(R.id.sku_edit);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sku_edit.setText("");
                            tv_goodsId.setText("");
                            sku_edit.requestFocus();
                            sku_edit.findFocus();
                            sku_edit.selectAll();
                        }
                    }, 50);
                }

            } else {
                processResponse(ScreenBind_Acty.this, status);
                final EditText sku_edit = all_sku_ll.getChildAt(clickListenerIndex).findViewById(R.id.sku_edit);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sku_edit.setText("");
                        sku_edit.requestFocus();
                        sku_edit.findFocus();
                        sku_edit.selectAll();
                    }
                }, 50);
            }
        }
    }

    /**
     * 提交绑定数据
     */
    private void submitBindOnly() {

        // 绑定数据
        JSONArray arr = new JSONArray();
        // Builds one object for each row that has a goods ID, holding the ESL ID, goods ID and
        // 0-based position. For example, rows labelled 1 and 3 holding g1 and g3, with ESL ID
        // 1A2B3C, give [{eslId 1A2B3C, goodsId g1, position 0}, {eslId 1A2B3C, goodsId g3,
        // position 2}]. Rows without a goods ID are skipped even if their code field holds text.
        int num = all_sku_ll.getChildCount();
        try {
            for (int i = 0; i < num; i++) {

                View childAtView = all_sku_ll.getChildAt(i);

                TextView sku_goodsId_tv = childAtView.findViewById(R.id.sku_goodsId_tv);
                TextView sku_position_tv = childAtView.findViewById(R.id.sku_position_tv);

                String goodsId = sku_goodsId_tv.getText().toString().trim();
                String positionStr = sku_position_tv.getText().toString().trim();
                int positionInt = Integer.parseInt(positionStr) - 1;


                // 如果有货物信息
                if (!goodsId.isEmpty()) {

                    // 绑定数据
                    JSONObject object = null;
                    object = new JSONObject();
                    object.put("eslId", eslid_ed.getText().toString().trim());
                    object.put("goodsId", goodsId);
                    object.put("position", positionInt);

                    arr.put(object);
                }

            }
            Log.i(TAG, "绑定数据==" + arr.toString());
            // The checks are the same as in eslidEvent and in the same order, but here SetEslNull
            // runs before sound(1005).
            if (arr.length() == 0) {
                ToastUtil.makeShortText(ScreenBind_Acty.this, getString(R.string.input_goods_or_enter_number));
                sound(1005);
                itemSkuFocus();
                return;
            }
            if (eslid_ed.getText().toString().trim().isEmpty()) {
                ToastUtil.makeLongText(ScreenBind_Acty.this, getResources().getString(R.string.please_input_eslid));
                SetEslNull();
                sound(1005);
                return;
            } else {
                String eslidText = eslid_ed.getText().toString().trim();
                String regx = "^(([0-9A-Fa-f]{6})|([0-9A-Fa-f]{2}-[0-9A-Fa-f]{2}-[0-9A-Fa-f]{2}-[0-9A-Fa-f]{2})|([0-9]{18})|([0-9]{15})|([0-9]{6}))$";
                boolean isMatch = Pattern.matches(regx, eslidText);
                if (!isMatch) {
                    ToastUtil.makeLongText(ScreenBind_Acty.this, getResources().getString(R.string.please_input_rule_eslid));
                    SetEslNull();
                    sound(1005);
                    return;
                }
            }

            // If any put throws JSONException, control jumps past this call, nothing is sent, and
            // the error is only printed.
            Bind(arr.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 绑定
     */
    private void Bind(String data) {


        // The URL is the stored server prefix, then bind;jsessionid=, then the stored session
        // value, and both preferences default to an empty string. A prefix P and session S give P
        // + "bind;jsessionid=" + S.
        String url = PreferenceUtils.getPrefString(ScreenBind_Acty.this, "shopweb_python_ip", "")
                + "bind;jsessionid="
                + PreferenceUtils.getPrefString(ScreenBind_Acty.this, "data", "");
        HS_HttpUtils.Bind(ScreenBind_Acty.this, url, data, new HS_HttpUtils.HttpCallback() {

            @Override
            public void onStart(Context context) {
                // A progress dialog is shown when the request starts, and it is closed first in
                // both onSuccess and onError.
                ShowProgressDialog(ScreenBind_Acty.this, getString(R.string.query_ing));
            }

            @Override
            public void onSuccess(String data) {
                closeProgressDialog();

                Log.i(TAG, "Bind成功返回===" + data);

                JSONObject dataObj;
                try {
                    dataObj = new JSONObject(data);
                    // A missing resultCode reads as 0 through optInt and matches no case, so
                    // nothing is shown.
                    int resultCode = dataObj.optInt("resultCode");
                    switch (resultCode) {
                        case 1001:
                            // Top-level 1001 reads only the resultCode of the first entry in data.
                            // If that value is 1001, the code plays sound(1001), shows a toast and
                            // resets the screen with cleanAll. Other values go to processResponse,
                            // and 1006 also clears the ESL field. If data is missing or empty, the
                            // call throws and the catch below only prints the error.
                            JSONObject item = dataObj.optJSONArray("data").getJSONObject(0);
                            int status = item.optInt("resultCode");
                            if (status == 1001) {

                                sound(1001);
                                ToastUtil.makeShortText(ScreenBind_Acty.this, getResources().getString(R.string.shopwep_1001));
                                cleanAll();
                            } else {
                                processResponse(ScreenBind_Acty.this, status);
                                if (status == 1006) {
                                    eslidNullFocus();
                                }
                            }
                            break;
                        case 1002:
                            ToastUtil.makeShortText(ScreenBind_Acty.this, getResources().getString(R.string.shopwep_1002));
                            break;
                        case 1003:
                            ToastUtil.makeShortText(ScreenBind_Acty.this, getResources().getString(R.string.shopwep_1003));
                            break;
                        case 1004:
                            ToastUtil.makeShortText(ScreenBind_Acty.this, getResources().getString(R.string.shopwep_1004));
                            break;
                        case 1005:
                            ToastUtil.makeShortText(ScreenBind_Acty.this, getResources().getString(R.string.shopwep_1005));
                            break;
                        case 1006:
                            // Top-level 1006 plays sound(1005), shows a toast, and clears and
                            // refocuses the ESL field.
                            sound(1005);
                            ToastUtil.makeShortText(ScreenBind_Acty.this, getResources().getString(R.string.shopwep_1006));
                            SetEslNull();
                            break;
                        case 1007:
                        case 1008:
                            // 重新登录
                            ToastUtil.makeShortText(ScreenBind_Acty.this, getResources().getString(R.string.shopwep_1007));
                            // The login screen opens 200 ms after the toast, and this screen
                            // finishes.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startActivity(new Intent(ScreenBind_Acty.this, Login_Acty.class));
                                    finish();
                                }
                            }, 200);
                            break;

                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Context context, String msg) {


                // Every request error shows the time-out toast, whatever msg says.
                Log.i(TAG, "Bind===" + msg);
                closeProgressDialog();

                ToastUtil.makeShortText(ScreenBind_Acty.this, getResources().getString(R.string.http_time_out));

            }
        });
    }

    /**
     * 绑定成功后，清空所有
     */
    private void cleanAll() {

        // Clears the ESL ID and rebuilds the rows at the current count, which empties every row
        // and focuses the first one; number and lastGoodsNumber are kept.
        eslid_ed.setText("");

        all_sku_ll.removeAllViews();
        createScreen(number);

    }

    /**
     * eslid_ed获取焦点
     */
    private void eslidFocus() {
        // Focuses the ESL field 50 ms later and selects its text, without clearing it.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                eslid_ed.requestFocus();
                eslid_ed.findFocus();
                eslid_ed.selectAll();
            }
        }, 50);
    }

    /**
     * esl获取焦点并清空
     */
    private void eslidNullFocus() {
        // Runs when the first data entry of a Bind reply reports 1006. It clears the field and
        // focuses it 50 ms later.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                eslid_ed.setText("");
                eslid_ed.requestFocus();
                eslid_ed.findFocus();
                eslid_ed.selectAll();
            }
        }, 50);
    }

    /**
     * NFC感应到标签时，读取ESL ID填入并模拟回车提交
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getEslidStr is inherited, and an intent that yields null is ignored. Otherwise the ID is
        // written 50 ms later and submitted through the same synthetic Enter used for a type 2
        // scan.
        String eslid = getEslidStr(ScreenBind_Acty.this, intent);
        if (eslid != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    eslid_ed.setText(eslid);
                    eslid_ed.setSelection(eslid.length());
                    eslid_ed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                    eslid_ed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
                }
            }, 50);
        }
    }
}
