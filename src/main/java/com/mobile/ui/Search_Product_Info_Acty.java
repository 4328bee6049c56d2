/*
 * Shows one product's details. A goods JSON string, taken from the launching intent or fetched by
 * SKU through a handler, is drawn as a vertical list: one row per entry of a per-language
 * configuration array in app.UiJson, then a row for the EAN. After the rows are built, fixed row
 * positions are rewritten for the chosen language (colour, class, prices, deposit text). The
 * second-to-last row is turned from a 0/1 flag list into labels, and the last row shows the bound
 * ESL ids. When the product carries no ESL ids, they are fetched over HTTP and the newest returned
 * image is decoded from Base64 and shown.
 */
package com.mobile.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.R;
import com.mobile.base.BaseMyActivity;
import com.mobile.bean.GoodsBean;
import com.mobile.bean.GoodsQueryBean;
import com.mobile.bean.ImageBean;
import com.mobile.http.HS_HttpUtils;
import com.mobile.util.LogUtil;
import com.mobile.util.PreferenceUtils;
import com.mobile.util.ToastUtil;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state is kept in fields so that click listeners and asynchronous callbacks can reach the
 * list container, the image view, the SKU and the EAN toggle state.
 */
public class Search_Product_Info_Acty extends BaseMyActivity {
    private String TAG = "Search_Product_Message_Acty";
    private LinearLayout ll_view;
    private ImageView image;
    /**
     * Set from the 'acty' extra when present; otherwise it stays empty.
     */
    private String actyTag = "";
    /**
     * Starts as the 'sku' extra and is replaced by the product JSON's 'sku' in setDataToView. It
     * is the key for the ESL binding query.
     */
    String sku = "";
    /**
     * Shared by both EAN toggle listeners. True means the next tap expands the full EAN, and false
     * means it collapses it. Each render of a long EAN resets it to true.
     */
    boolean isMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_search_product_message);
        // initView must run before initData, because setDataToView, reached from initData, writes
        // into ll_view and image.
        initView();
        initData();
    }

    /**
     * Both sources may be present. The intent bean is rendered at once, and a 'query_sku' extra
     * starts a lookup whose handler renders again, replacing the earlier rows.
     */
    private void initData() {
        Intent intent = getIntent();
        // The bean's getJsonStr carries the product JSON that setDataToView parses.
        GoodsBean b = (GoodsBean) intent.getSerializableExtra("bean");
        if (intent.hasExtra("acty")) {
            actyTag = intent.getStringExtra("acty");
        }
        if (intent.hasExtra("sku")) {
            sku = intent.getStringExtra("sku");
            Log.i(TAG, "sku==" + sku);
        }
        if (b != null) {
            setDataToView(b.getJsonStr());
        }
        if (intent.hasExtra("query_sku")) {
            String goodsNumber = intent.getStringExtra("query_sku");
            GoodsQueryBean bean = new GoodsQueryBean();
            // The same bean is handed to the query and to the handler, so the handler reads its
            // result from this object rather than from the Message.
            queryGoods_Handler handler = new queryGoods_Handler(bean);
            BaseMyActivity activity = new BaseMyActivity();
            activity.SKU_Query(this, goodsNumber, bean, handler);
        }
    }

    private void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(v);
                finish();
            }
        });
        toolbar.setTitle(getResources().getString(R.string.search_product));
        toolbar.setTitleTextColor(getResources().getColor(R.color.actionbar_color));
        ll_view = findViewById(R.id.ll_view);
        image = findViewById(R.id.image);
        // Stays hidden until queryEslBindAll returns at least one image.
        image.setVisibility(View.GONE);
    }

    /**
     * Renders the result of the SKU query from the bean it was built with; the Message contents
     * are ignored.
     */
    private class queryGoods_Handler extends Handler {
        private GoodsQueryBean bean;

        public queryGoods_Handler(final GoodsQueryBean goodsBean) {
            bean = goodsBean;
        }

        @Override
        public void handleMessage(Message msg) {
            int status = bean.getResultCode();
            // Result code 1001 is the success case, and only the first entry of the data list is
            // shown.
            if (status == 1001) {
                GoodsBean goods = bean.getDataList().get(0);
                setDataToView(goods.getJsonStr());
            } else {
                // Any other status is passed to processResponse together with this activity.
                processResponse(Search_Product_Info_Acty.this, status);
            }
        }
    }

    /**
     * Picks the 'ProductShow_<language>' array from app.UiJson for the stored language, which
     * defaults to en_uk when no preference is set. An unrecognised language or a missing key
     * returns an empty array, so no configured rows are drawn. Each element needs 'iteamName' for
     * the row label and 'field' as the key into the product JSON.
     */
    private JSONArray getConfigProductShow() throws JSONException {
        JSONArray objects = new JSONArray();
        String language = PreferenceUtils.getPrefString(Search_Product_Info_Acty.this, "language", "en_uk");
        Log.i(TAG, "language==" + language);
        if (language.equals("cn")) {
            if (app.UiJson.has("ProductShow_cn")) {
                objects = app.UiJson.getJSONArray("ProductShow_cn");
            }
        } else if (language.equals("en_us")) {
            if (app.UiJson.has("ProductShow_en_us")) {
                objects = app.UiJson.getJSONArray("ProductShow_en_us");
            }
        } else if (language.equals("en_uk")) {
            if (app.UiJson.has("ProductShow_en_uk")) {
                objects = app.UiJson.getJSONArray("ProductShow_en_uk");
            }
        } else if (language.equals("en_aus")) {
            if (app.UiJson.has("ProductShow_en_aus")) {
                objects = app.UiJson.getJSONArray("ProductShow_en_aus");
            }
        } else if (language.equals("fr")) {
            if (app.UiJson.has("ProductShow_fr")) {
                objects = app.UiJson.getJSONArray("ProductShow_fr");
            }
        } else if (language.equals("de")) {
            if (app.UiJson.has("ProductShow_de")) {
                objects = app.UiJson.getJSONArray("ProductShow_de");
            }
        } else if (language.equals("de_swe")) {
            if (app.UiJson.has("ProductShow_de_swe")) {
                objects = app.UiJson.getJSONArray("ProductShow_de_swe");
            }
        } else if (language.equals("ch")) {
            if (app.UiJson.has("ProductShow_ch")) {
                objects = app.UiJson.getJSONArray("ProductShow_ch");
            }
        }
        return objects;
    }

    private void setDataToView(String jsonStr) {
        // Cleared first so that a second render, for example after the SKU query returns, replaces
        // the rows instead of appending to them.
        ll_view.removeAllViews();
        try {
            JSONObject object = new JSONObject(jsonStr);
            JSONArray arr = getConfigProductShow();
            // A missing rsrvInt2 gives 0, which none of the colour mappings change.
            int colorValue = object.optInt("rsrvInt2");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject rowConfig = arr.getJSONObject(i);
                View productView = getLayoutInflater().inflate(R.layout.item_product_ll, ll_view, false);
                TextView iteamName_tv = productView.findViewById(R.id.iteamName_tv);
                TextView iteamValue_tv = productView.findViewById(R.id.iteamValue_tv);
                iteamName_tv.setText(rowConfig.getString("iteamName"));
                // Newlines inside a field value are flattened to spaces. A field absent from the
                // product JSON shows as an empty string.
                iteamValue_tv.setText(object.optString(rowConfig.getString("field")).replaceAll("\r|\n", " "));
                ll_view.addView(productView);
            }
            // The EAN row is appended after all configured rows. Configured rows therefore occupy
            // child indexes 0 to arr.length()-1, and the EAN row sits at index arr.length().
            View eanView = getLayoutInflater().inflate(R.layout.item_product_msg_ll, ll_view, false);
            ll_view.addView(eanView);
            TextView more_tv = eanView.findViewById(R.id.more_tv);
            TextView iteamValue_tv = eanView.findViewById(R.id.iteamValue_tv);
            LinearLayout more_clean_ll = eanView.findViewById(R.id.more_clean_ll);
            // optString gives an empty string when 'ean' is absent, which leaves the toggle hidden
            // and the row blank.
            final String ean = object.optString("ean");
            // long EANs are shortened to 24 characters with a toggle to expand them
            if (ean.length() <= 24) {
                more_tv.setVisibility(View.GONE);
            } else {
                more_tv.setVisibility(View.VISIBLE);
                isMore = true;
                more_tv.setText(getString(R.string.show_more));
                more_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Expanded shows the full EAN. Collapsed shows the first 24 characters
                        // plus '...': a 30-character EAN, for example, shows its first 24
                        // characters followed by the ellipsis.
                        if (isMore) {
                            more_tv.setText(getString(R.string.put_it_away));
                            iteamValue_tv.setText(ean);
                        } else {
                            more_tv.setText(getString(R.string.show_more));
                            if (ean.length() > 24) {
                                iteamValue_tv.setText(ean.substring(0, 24) + "...");
                            } else {
                                iteamValue_tv.setText(ean);
                            }
                        }
                        isMore = !isMore;
                    }
                });
                // The surrounding layout toggles the same shared isMore state, so taps on either
                // view stay in step.
                more_clean_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isMore) {
                            more_tv.setText(getString(R.string.put_it_away));
                            iteamValue_tv.setText(ean);
                        } else {
                            more_tv.setText(getString(R.string.show_more));
                            if (ean.length() > 24) {
                                iteamValue_tv.setText(ean.substring(0, 24) + "...");
                            } else {
                                iteamValue_tv.setText(ean);
                            }
                        }
                        isMore = !isMore;
                    }
                });

            }
            // Sets the initial collapsed text, which matches isMore being true: the first tap
            // expands.
            if (!ean.isEmpty()) {
                if (ean.length() > 24) {
                    iteamValue_tv.setText(ean.substring(0, 24) + "...");
                } else {
                    iteamValue_tv.setText(ean);
                }
            } else {
                iteamValue_tv.setText("");
            }
            String language = PreferenceUtils.getPrefString(this, "language", "en_uk");
            // Fixed positions in the configured rows are used from here on: index 4 is rewritten
            // as colour, 5 as class, 2 and 3 as prices and 6 as deposit. With fewer than seven
            // configured rows getChildAt returns null, and the resulting exception is caught
            // below, skipping all remaining steps.
            TextView colorView_tv = ll_view.getChildAt(4).findViewById(R.id.iteamValue_tv);
            TextView classV = ll_view.getChildAt(5).findViewById(R.id.iteamValue_tv);
            // The class code is read back from the text already placed in the row, so the mapping
            // only applies while it is still a raw code such as '1' to '4'.
            String classValue = classV.getText().toString().trim();
            // cn and the English variants share the English mappings. fr, de, de_swe and ch use
            // their own mappings and also switch the decimal separator of the price rows.
            if (language.equals("cn")) {
                color_en(colorValue, colorView_tv);
                class_cn_en(classValue, classV);
            } else if (language.equals("en_us")) {
                color_en(colorValue, colorView_tv);
                class_cn_en(classValue, classV);
            } else if (language.equals("en_uk")) {
                color_en(colorValue, colorView_tv);
                class_cn_en(classValue, classV);
            } else if (language.equals("en_aus")) {
                color_en(colorValue, colorView_tv);
                class_cn_en(classValue, classV);
            } else if (language.equals("fr")) {
                color_fr(colorValue, colorView_tv);
                class_fr(classValue, classV);
                changePriceFormat();
            } else if (language.equals("de")) {
                color_de(colorValue, colorView_tv);
                class_de(classValue, classV);
                changePriceFormat();
            } else if (language.equals("de_swe")) {
                color_de(colorValue, colorView_tv);
                class_de(classValue, classV);
                changePriceFormat();
            } else if (language.equals("ch")) {
                color_ch(colorValue, colorView_tv);
                class_ch(classValue, classV);
                changePriceFormat();
            }
            TextView pfandV = ll_view.getChildAt(6).findViewById(R.id.iteamValue_tv);
            String pfandStr = pfandV.getText().toString().trim();
            // The deposit row keeps text only for de and de_swe. There, the known amounts such as
            // '1.5' are replaced by fixed German-language text and other amounts keep their raw
            // value. Every other language blanks the row.
            if (language.equals("de") || language.equals("de_swe")) {
                Log.i(TAG, "pfandView_tv==" + pfandStr);
                if (pfandStr.equals("0.25")) {
                    pfandV.setText("zzgl. Pfand 0,25€ je Flasche");
                } else if (pfandStr.equals("1")) {
                    pfandV.setText("zzgl. Pfand 4 x 0,25€ =1,00€");
                } else if (pfandStr.equals("1.5")) {
                    pfandV.setText("zzgl. Pfand 6 x 0,25€ =1,50€");
                } else if (pfandStr.equals("2.5")) {
                    pfandV.setText("zzgl. Pfand 10 x 0,25€ =2,50€");
                } else if (pfandStr.equals("5")) {
                    pfandV.setText("zzgl. Pfand 20 x 0,25€ =5,00€");
                }
            } else {
                pfandV.setText("");
            }
            // The product's own sku, when present, overrides the intent's and is the value
            // addBindEslView uses for the binding query.
            if (object.has("sku")) {
                sku = object.getString("sku");
            }
            // Flags go into the second-to-last configured row and bound ESLs into the last one.
            productFlags(arr.length());
            addBindEslView(arr.length(), object, sku);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces every '.' with ',' in the price rows at child indexes 2 and 3, so '12.99' becomes
     * '12,99'. Empty rows and values without a dot are left untouched.
     */
    private void changePriceFormat() {
        TextView priceV = ll_view.getChildAt(2).findViewById(R.id.iteamValue_tv);
        TextView oldPriceV = ll_view.getChildAt(3).findViewById(R.id.iteamValue_tv);
        String price = priceV.getText().toString().trim();
        String oldPrice = oldPriceV.getText().toString().trim();
        if (!price.isEmpty()) {
            Log.i(TAG, "price==" + price);
            if (price.contains(".")) {
                price = price.replace(".", ",");
                priceV.setText(price);
            }
        }
        if (!oldPrice.isEmpty()) {
            if (oldPrice.contains(".")) {
                oldPrice = oldPrice.replace(".", ",");
                oldPriceV.setText(oldPrice);
            }
        }
    }

    /**
     * Returns the ';'-separated label list for the stored language from the 'ProductFlagsShow'
     * object. An unknown language or a missing key gives an empty string. A missing
     * 'ProductFlagsShow' object throws JSONException, which flagsToView catches.
     */
    private String getFlagsProductShowStr() throws JSONException {
        JSONObject flagsShow = app.UiJson.getJSONObject("ProductFlagsShow");
        String language = PreferenceUtils.getPrefString(this, "language", "en_uk");
        String flagsStr = "";
        if (language.equals("cn")) {
            if (flagsShow.has("flags_cn")) {
                flagsStr = flagsShow.getString("flags_cn");
            }
        } else if (language.equals("en_us")) {
            if (flagsShow.has("flags_en_us")) {
                flagsStr = flagsShow.getString("flags_en_us");
            }
        } else if (language.equals("en_uk")) {
            if (flagsShow.has("flags_en_uk")) {
                flagsStr = flagsShow.getString("flags_en_uk");
            }
        } else if (language.equals("en_aus")) {
            if (flagsShow.has("flags_en_aus")) {
                flagsStr = flagsShow.getString("flags_en_aus");
            }
        } else if (language.equals("fr")) {
            if (flagsShow.has("flags_fr")) {
                flagsStr = flagsShow.getString("flags_fr");
            }
        } else if (language.equals("de")) {
            if (flagsShow.has("flags_de")) {
                flagsStr = flagsShow.getString("flags_de");
            }
        } else if (language.equals("de_swe")) {
            if (flagsShow.has("flags_de_swe")) {
                flagsStr = flagsShow.getString("flags_de_swe");
            }
        } else if (language.equals("ch")) {
            if (flagsShow.has("flags_ch")) {
                flagsStr = flagsShow.getString("flags_ch");
            }
        }
        return flagsStr;
    }


    /**
     * Codes 1 and 2 get a label. Any other code leaves the text written from the configuration
     * unchanged.
     */
    private void color_en(int colorValue, TextView colorView_tv) {
        if (colorValue == 1) {
            colorView_tv.setText("b/w");
        } else if (colorValue == 2) {
            colorView_tv.setText("red");
        }
    }

    /**
     * Used for the fr language. Codes other than 1 and 2 leave the text as it is.
     */
    private void color_fr(int colorValue, TextView colorView_tv) {
        if (colorValue == 1) {
            colorView_tv.setText("n/b");
        } else if (colorValue == 2) {
            colorView_tv.setText("rouge");
        }
    }

    /**
     * Used for both de and de_swe. Codes other than 1 and 2 leave the text as it is.
     */
    private void color_de(int colorValue, TextView colorView_tv) {
        if (colorValue == 1) {
            colorView_tv.setText("s/w");
        } else if (colorValue == 2) {
            colorView_tv.setText("rot");
        }
    }

    /**
     * Used for the ch language. Codes other than 1 and 2 leave the text as it is.
     */
    private void color_ch(int colorValue, TextView colorView_tv) {
        if (colorValue == 1) {
            colorView_tv.setText("b/n");
        } else if (colorValue == 2) {
            colorView_tv.setText("rosso");
        }
    }

    /**
     * Maps the class codes '1' to '4' to labels. Any other text, including an already mapped
     * label, is left unchanged.
     */
    private void class_cn_en(String classValue, TextView classV) {
        if (classValue.equals("1")) {
            classV.setText("Core Range");
        } else if (classValue.equals("2")) {
            classV.setText("Food Specials");
        } else if (classValue.equals("3")) {
            classV.setText("Non Food Specials");
        } else if (classValue.equals("4")) {
            classV.setText("Seasonal");
        }
    }

    private void class_fr(String classValue, TextView classV) {
        if (classValue.equals("1")) {
            classV.setText("Standard");
        } else if (classValue.equals("2")) {
            classV.setText("Action Food");
        } else if (classValue.equals("3")) {
            classV.setText("Action Non Food");
        } else if (classValue.equals("4")) {
            classV.setText("Saison");
        }
    }

    private void class_de(String classValue, TextView classV) {
        if (classValue.equals("1")) {
            classV.setText("Standard");
        } else if (classValue.equals("2")) {
            classV.setText("Aktion Food");
        } else if (classValue.equals("3")) {
            classV.setText("Aktion Non Food");
        } else if (classValue.equals("4")) {
            classV.setText("Saison");
        }
    }

    private void class_ch(String classValue, TextView classV) {
        if (classValue.equals("1")) {
            classV.setText("Standard");
        } else if (classValue.equals("2")) {
            classV.setText("Azione Cibo");
        } else if (classValue.equals("3")) {
            classV.setText("Azione Non Food");
        } else if (classValue.equals("4")) {
            classV.setText("Stagione");
        }
    }

    /**
     * Joins ids with commas by appending a comma after each and cutting the last one off: [A, B]
     * gives 'A,B,', which is trimmed to 'A,B'. A single id is returned as is. Callers here always
     * pass at least one id.
     */
    private String eslStr(ArrayList<String> bindEsls) {
        StringBuffer stringBuffer = new StringBuffer();
        if (bindEsls.size() == 1) {
            return bindEsls.get(0);
        } else {
            for (int i = 0; i < bindEsls.size(); i++) {
                stringBuffer.append(bindEsls.get(i));
                stringBuffer.append(",");
            }
            String esl = stringBuffer.toString();
            return stringBuffer.substring(0, esl.length() - 1);
        }
    }

    /**
     * Reads the second-to-last configured row. Only when every comma-separated item is exactly '0'
     * or '1', as in '1,0,1', is the text replaced with labels. Text like '1,2', or '1, 0' with a
     * space, keeps its raw form.
     */
    private void productFlags(int length) {
        TextView iteamValue_tv = ll_view.getChildAt(length - 2).findViewById(R.id.iteamValue_tv);
        String flagStr = iteamValue_tv.getText().toString().trim();
        if (!flagStr.isEmpty()) {
            String[] flagArr = flagStr.split(",");
            if (flagArr.length > 0) {
                // only a comma-separated list of 0/1 values is treated as flags
                boolean isMatch = true;
                for (int i = 0; i < flagArr.length; i++) {
                    if (flagArr[i].equals("0") || flagArr[i].equals("1")) {
                        isMatch = true;
                    } else {
                        isMatch = false;
                        break;
                    }
                }
                if (isMatch) {
                    flagsToView(flagArr, iteamValue_tv);
                }
            }
        }
    }

    /**
     * Pairs flags and labels from the end. Flags '0,1' with labels 'A;B;C;D' reverse to [1,0] and
     * [D,C,B,A], so only D is shown. Each set flag adds its label and a newline, and set flags
     * beyond the label count are ignored. An empty label string leaves the row unchanged.
     */
    private void flagsToView(String[] flagNumber, TextView iteamValue_tv) {
        try {
            String flagsStr = getFlagsProductShowStr();
            if (!flagsStr.isEmpty()) {
                String[] flagsStrArr = flagsStr.split(";");
                if (flagsStrArr.length > 0) {
                    // both lists are matched from their last entry backwards
                    ArrayList numberList = new ArrayList(Arrays.asList(flagNumber));
                    Collections.reverse(numberList);
                    ArrayList strList = new ArrayList(Arrays.asList(flagsStrArr));
                    Collections.reverse(strList);
                    StringBuffer buffer = new StringBuffer();
                    for (int i = 0; i < numberList.size(); i++) {
                        if (numberList.get(i).equals("1")) {
                            if (i < strList.size()) {
                                buffer.append(strList.get(i));
                                buffer.append("\n");
                            }
                        }
                    }
                    // If no flag is set, the row becomes empty.
                    iteamValue_tv.setText(buffer.toString());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the last configured row with the product's bound ESL ids. None triggers a server query
     * by SKU, which is skipped when the SKU is empty. One id becomes a tap that opens
     * Search_ESL_Acty for it. Several ids are shown comma-joined with a chooser.
     */
    private void addBindEslView(final int length, JSONObject object, String skuValue) throws Exception {
        Log.i(TAG, "object=" + object.toString());
        ArrayList<String> bindEsls = new ArrayList<String>();
        // A missing 'bindEsls' key is treated as an empty list.
        if (object.has("bindEsls")) {
            JSONArray bindEslsArr = object.getJSONArray("bindEsls");
            Log.i(TAG, "bindEslsArr==" + bindEslsArr.toString());
            for (int j = 0; j < bindEslsArr.length(); j++) {
                // Each element is stored through toString, so numeric ids become their decimal
                // text.
                bindEsls.add(bindEslsArr.get(j).toString());
            }
        } else {
            Log.i(TAG, "无绑定价签");
        }
        // length-1 is the last configured row, because the EAN row follows it at index length.
        final TextView iteamValue_tv = ll_view.getChildAt(length - 1).findViewById(R.id.iteamValue_tv);
        if (bindEsls.size() == 0) {
            iteamValue_tv.setText("");
            Log.i(TAG, "sku==========" + skuValue);
            if (!skuValue.isEmpty()) {
                queryEslBindAll(skuValue, iteamValue_tv);
            }
        } else if (bindEsls.size() == 1) {
            iteamValue_tv.setText(bindEsls.get(0));
            iteamValue_tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Search_Product_Info_Acty.this, Search_ESL_Acty.class);
                    // The id is read from the view's text at tap time.
                    intent.putExtra("eslid", iteamValue_tv.getText().toString().trim());
                    startActivity(intent);
                }
            });
        } else if (bindEsls.size() > 1) {
            eslToView(bindEsls, iteamValue_tv);
        }
    }

    /**
     * Shows the comma-joined ids. On tap it opens a checkable dialog listing them, and choosing
     * one opens Search_ESL_Acty with that id and dismisses the dialog.
     */
    private void eslToView(final ArrayList<String> bindEsls, TextView iteamValue_tv) {
        iteamValue_tv.setText(eslStr(bindEsls));
        iteamValue_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The array is built from the list at tap time, and the item callback indexes this
                // same array by the chosen position.
                final String[] items = new String[bindEsls.size()];
                for (int i = 0; i < bindEsls.size(); i++) {
                    items[i] = bindEsls.get(i);
                }
                final QMUIDialog.CheckableDialogBuilder builder = new QMUIDialog.CheckableDialogBuilder(Search_Product_Info_Acty.this).addItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Search_Product_Info_Acty.this, Search_ESL_Acty.class);
                        intent.putExtra("eslid", items[which]);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });
                builder.create(R.style.QMUI_Dialog).show();
            }
        });
    }

    /**
     * Builds
     * '<shopweb_python_ip>getBindingEsls/<customerStoreCode>/<storeCode>/<sku>;jsessionid=<data>'
     * from stored preferences and fetches the ESLs bound to the SKU.
     */
    private void queryEslBindAll(String sku, final TextView iteamValue_tv) {
        String url = PreferenceUtils.getPrefString(this, "shopweb_python_ip", "") +
                "getBindingEsls/" +
                PreferenceUtils.getPrefString(Search_Product_Info_Acty.this, "customerStoreCode", "") + "/" +
                PreferenceUtils.getPrefString(this, "storeCode", "") + "/" + sku + ";" + "jsessionid" +
                "=" + PreferenceUtils.getPrefString(this, "data", "");
        // the session id is kept out of the log
        Log.i(TAG, url.substring(0, url.indexOf(";jsessionid=")));
        HS_HttpUtils.get(this, url, new HS_HttpUtils.HttpCallback() {
            @Override
            public void onStart(Context c) {

            }

            @Override
            public void onSuccess(String data) {
                LogUtil.i(TAG, "sku绑定返回===" + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // A missing resultCode falls back to 1005, so only an explicit 1001 is
                    // handled. A missing or empty data array leaves the row blank and the image
                    // hidden, and any exception here is shown as a data error.
                    int code = jsonObject.optInt("resultCode", 1005);
                    if (code == 1001) {
                        JSONArray dataArr = jsonObject.optJSONArray("data");
                        ArrayList<String> bindEsls = new ArrayList<>();
                        ArrayList<ImageBean> imageList = new ArrayList<>();
                        if (dataArr != null && dataArr.length() != 0) {
                            // Each entry contributes its eslId, which is empty when absent. When
                            // the entry has an 'image', it also adds an ImageBean whose lastHbTime
                            // is 0 when absent.
                            for (int i = 0; i < dataArr.length(); i++) {
                                LogUtil.i(TAG, "sku===" + dataArr.getJSONObject(i).optString("sku"));
                                LogUtil.i(TAG, "eslId===" + dataArr.getJSONObject(i).optString("eslId"));
                                bindEsls.add(dataArr.getJSONObject(i).optString("eslId"));

                                if (dataArr.getJSONObject(i).has("image")) {
                                    ImageBean bean = new ImageBean();
                                    bean.setImage(dataArr.getJSONObject(i).optString("image"));
                                    bean.setLastHbTime(dataArr.getJSONObject(i).optLong("lastHbTime"));
                                    imageList.add(bean);
                                }
                            }
                            // Replaces the blank text that addBindEslView set with the returned
                            // ids and makes the row tappable.
                            eslToView(bindEsls, iteamValue_tv);
                            if (imageList.size() > 0) {
                                showImage(imageList);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.makeShortText(Search_Product_Info_Acty.this, getString(R.string.http_data_err));
                }
            }

            @Override
            public void onError(Context c, String msg) {
                // A failure is only logged, and the ESL row stays blank.
                LogUtil.i(TAG, "Goods_Query失败===" + msg);
            }
        });
    }

    /**
     * Makes the image view visible and shows one image. That is the only one given, or, after
     * sorting, the one with the largest lastHbTime: times 100 and 250 put 250 first. The sort
     * reorders the caller's list.
     */
    private void showImage(ArrayList<ImageBean> imageList) {
        image.setVisibility(View.VISIBLE);
        if (imageList.size() == 1) {
            String img = imageList.get(0).getImage();
            image.setImageBitmap(base64ToBitmap(img));
        } else {
            // newest heartbeat first
            Comparator<ImageBean> comparator = new Comparator<ImageBean>() {
                @Override
                public int compare(ImageBean o1, ImageBean o2) {
                    return Long.compare(o2.getLastHbTime(), o1.getLastHbTime());
                }
            };
            Collections.sort(imageList, comparator);
            Log.i(TAG, "---------------------------------------");
            String img = imageList.get(0).getImage();
            image.setImageBitmap(base64ToBitmap(img));
        }
    }

    /**
     * Decodes with Base64.DEFAULT. Malformed Base64 throws IllegalArgumentException, which the
     * HTTP callback's catch turns into a data-error toast. Bytes that are not an image give a null
     * bitmap.
     */
    public Bitmap base64ToBitmap(String base64Data) {
        byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
