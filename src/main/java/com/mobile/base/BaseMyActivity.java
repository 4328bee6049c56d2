package com.mobile.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.mobile.R;
import com.mobile.bean.GoodsBean;
import com.mobile.bean.GoodsQueryBean;
import com.mobile.http.HS_HttpUtils;
import com.mobile.ui.Login_Acty;
import com.mobile.util.LogUtil;
import com.mobile.util.PreferenceUtils;
import com.mobile.util.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the app's screens: the application handle, language, progress dialog, keyboard, sounds,
 * server error messages and the goods queries.
 * <p>
 * The goods queries POST queryAllGoods and use only their parameters (the Activity passed in for
 * preferences, strings and the network), so they also work on an instance that was never
 * attached. Each fills the GoodsQueryBean it is handed and then sends one message (what 0) to the
 * handler, also when the call fails. resultCode 1001 always comes with a non-empty list; a query
 * that finds nothing gives 1005; a network failure or an unreadable reply gives 0.
 */
public class BaseMyActivity extends AppCompatActivity {

    private String TAG = "BaseMyActivity";

    /**
     * Rows asked for in one queryAllGoods call.
     */
    private static final int PAGE_COUNT = 20;

    public MyApplication app;

    protected int mCurrentDialogStyle = R.style.QMUI_Dialog;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (MyApplication) getApplication();
    }

    /**
     * Applies the stored "language" preference as the locale of the context's resources (and of
     * the application's, so the screens opened afterwards follow it).
     */
    public void setLanguages(Context context) {
        String language = PreferenceUtils.getPrefString(context, "language", "en_us");
        Locale locale;
        switch (language) {
            case "cn":
                locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case "en_uk":
                locale = Locale.UK;
                break;
            case "en_aus":
                locale = new Locale("en", "AU");
                break;
            case "fr":
                locale = Locale.FRANCE;
                break;
            case "de":
                locale = Locale.GERMANY;
                break;
            case "de_swe":
                locale = new Locale("de", "AT");
                break;
            case "ch":
                locale = new Locale("it", "CH");
                break;
            default:
                locale = Locale.US;
                break;
        }
        LogUtil.i(TAG, "language==" + language + " locale==" + locale);
        updateLocale(context.getResources(), locale);
        if (context.getApplicationContext() != null && context.getApplicationContext().getResources() != context.getResources()) {
            updateLocale(context.getApplicationContext().getResources(), locale);
        }
    }

    private void updateLocale(Resources resources, Locale locale) {
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /**
     * Shows the one non-cancelable progress dialog. While it exists it is reused.
     */
    public void ShowProgressDialog(Context context, String message) {
        // Showing a dialog on a finishing Activity fails, so nothing is shown then.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    /**
     * Closes the progress dialog; does nothing when none is open.
     */
    public void closeProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Focuses the field and opens the soft keyboard for it.
     */
    public void showInput(EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Hides the soft keyboard of this window.
     */
    public void hideInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * Hides the soft keyboard of this window before the screen closes.
     */
    public void hideInputWindow() {
        hideInput();
    }

    /**
     * Code 1005 plays the error sound R.raw.a; any other code the success sound R.raw.b.
     */
    public void sound(int resultCode) {
        playSound(this, resultCode);
    }

    private void playSound(Context context, int resultCode) {
        MediaPlayer player = MediaPlayer.create(context, resultCode == 1005 ? R.raw.a : R.raw.b);
        // create gives null when the sound cannot be opened
        if (player == null) {
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        player.start();
    }

    /**
     * Error sound, then the message for the server code. 1007/1008/1009 (session ended) open the
     * login screen after 200 ms and finish the activity; unknown codes show the time-out text.
     */
    public void processResponse(final Activity activity, int resultCode) {
        playSound(activity, 1005);
        switch (resultCode) {
            case 1002:
                ToastUtil.makeShortText(activity, activity.getString(R.string.shopwep_1002));
                break;
            case 1003:
                ToastUtil.makeShortText(activity, activity.getString(R.string.shopwep_1003));
                break;
            case 1004:
                ToastUtil.makeShortText(activity, activity.getString(R.string.shopwep_1004));
                break;
            case 1005:
                ToastUtil.makeShortText(activity, activity.getString(R.string.shopwep_1005));
                break;
            case 1006:
                ToastUtil.makeShortText(activity, activity.getString(R.string.shopwep_1006));
                break;
            case 1007:
            case 1008:
            case 1009:
                ToastUtil.makeShortText(activity, activity.getString(R.string.shopwep_1007));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.startActivity(new Intent(activity, Login_Acty.class));
                        activity.finish();
                    }
                }, 200);
                break;
            default:
                ToastUtil.makeShortText(activity, activity.getString(R.string.http_time_out));
                break;
        }
    }

    /**
     * Messages for the group search, the same as processResponse.
     */
    public void processResponseGroup(Activity activity, int resultCode) {
        processResponse(activity, resultCode);
    }

    /**
     * Label id forms: XX-XX-XX-XX in hex (the NFC form), the id's last 6 hex digits (6 decimal
     * digits are read the same way), or the id's value in 18 or 15 decimal digits (see
     * StringUtil.get_11_Eslid).
     */
    public boolean isEslid(String eslid) {
        String regx = "^(([0-9A-Fa-f]{6})|([0-9A-Fa-f]{2}-[0-9A-Fa-f]{2}-[0-9A-Fa-f]{2}-[0-9A-Fa-f]{2})|([0-9]{18})|([0-9]{15})|([0-9]{6}))$";
        return Pattern.matches(regx, eslid);
    }

    /**
     * The goods code as queried: the typed or scanned text, trimmed.
     */
    public String goodsNumber(String number) {
        return number.trim();
    }

    /**
     * The rule tried after this one: plu, then sku, then ean, then "END".
     */
    public String nextQueryType(String ruleStr) {
        if (ruleStr.equals("plu")) {
            return "sku";
        } else if (ruleStr.equals("sku")) {
            return "ean";
        }
        return "END";
    }

    /**
     * Whether one of the goods has this plu or article number, or this among its comma-separated
     * EANs.
     */
    public boolean isPluArticleEan(String number, ArrayList<GoodsBean> list) {
        return getGoodsByNumber(number, list) != null;
    }

    /**
     * The first of the goods with this plu or article number, or this among its comma-separated
     * EANs; null when none has.
     */
    public GoodsBean getGoodsByNumber(String number, ArrayList<GoodsBean> list) {
        for (GoodsBean bean : list) {
            if (number.equalsIgnoreCase(bean.getPlu()) || number.equalsIgnoreCase(bean.getArticleNumber())) {
                return bean;
            }
            for (String ean : bean.getEan().split(",")) {
                if (number.equalsIgnoreCase(ean.trim())) {
                    return bean;
                }
            }
        }
        return null;
    }

    /**
     * Goods whose sku is the number or whose EANs include it (Bind, ScreenBind, Edit).
     */
    public void eanOrSkuQuery(Activity activity, String number, GoodsQueryBean bean, Handler handler) {
        bean.setQueryGoodsNumber(number);
        bean.setRule(false);
        bean.setStart(0);
        JSONArray expressionList = new JSONArray();
        expressionList.put(expression("sku", "EQUALS", number, "AND"));
        expressionList.put(expression("ean", "EQUALS", number, "OR"));
        queryAllGoods(activity, 0, expressionList, new ListReply(bean, handler));
    }

    /**
     * Goods whose sku is the given one.
     */
    public void SKU_Query(Activity activity, String sku, GoodsQueryBean bean, Handler handler) {
        bean.setQueryGoodsNumber(sku);
        bean.setRule(false);
        bean.setStart(0);
        JSONArray expressionList = new JSONArray();
        expressionList.put(expression("sku", "EQUALS", sku, "AND"));
        queryAllGoods(activity, 0, expressionList, new ListReply(bean, handler));
    }

    /**
     * Goods whose `field` (the profile's GroupSearch.field) equals the group, 20 from start.
     */
    public void GroupQuery(Activity activity, String group, int start, String field, GoodsQueryBean bean, Handler handler) {
        bean.setQueryGoodsNumber(group);
        bean.setRule(false);
        bean.setStart(start);
        JSONArray expressionList = new JSONArray();
        expressionList.put(expression(field, "EQUALS", group, "AND"));
        queryAllGoods(activity, start, expressionList, new ListReply(bean, handler));
    }

    /**
     * Exact match: goods whose rule field (plu, sku, ean) equals the number. A rule that finds
     * nothing hands over to the next one (nextQueryType) from its start, until "END" (1005). The
     * bean gets the rule that matched, start 0 and the found ids as duplicateSeed, so a goods list
     * opened from here can go on with goodsQuery.
     */
    public void goodsQuery2(final Activity activity, final String ruleStr, final String number, int start,
                            final GoodsQueryBean bean, final Handler handler) {
        bean.setQueryGoodsNumber(number);
        bean.setRule(true);
        bean.setRuleStr(ruleStr);
        bean.setStart(0);
        bean.setDuplicateSeed("");
        if (ruleStr.equals("END")) {
            sendResult(bean, 1005, new ArrayList<GoodsBean>(), handler);
            return;
        }
        JSONArray expressionList = new JSONArray();
        expressionList.put(expression(ruleStr, "EQUALS", number, "AND"));
        queryAllGoods(activity, start, expressionList, new GoodsReply() {
            @Override
            public void onGoods(JSONArray data) {
                ArrayList<GoodsBean> list = toGoodsList(data, "");
                if (list.isEmpty()) {
                    goodsQuery2(activity, nextQueryType(ruleStr), number, 0, bean, handler);
                    return;
                }
                bean.setDuplicateSeed(addToSeed("", list));
                sendResult(bean, 1001, list, handler);
            }

            @Override
            public void onFail(int resultCode) {
                if (resultCode == 1005) {
                    goodsQuery2(activity, nextQueryType(ruleStr), number, 0, bean, handler);
                } else {
                    sendResult(bean, resultCode, new ArrayList<GoodsBean>(), handler);
                }
            }
        });
    }

    /**
     * Partial match, 20 at a time: goods whose rule field (plu, sku, ean) contains the number.
     * duplicateSeed holds the ids (comma-separated) of the goods listed so far; they are left out
     * and the page's ids are added to it. A rule with nothing more hands over to the next one
     * (nextQueryType) from 0, until "END" (1005). The bean's start is 20 when the page came full
     * from the asked rule and offset (the caller adds it to its offset); otherwise it is 0, and
     * the seed keeps rows from repeating when a rule is paged again from 0.
     */
    public void goodsQuery(Activity activity, String ruleStr, String number, int start,
                           GoodsQueryBean bean, Handler handler, String duplicateSeed) {
        goodsPage(activity, ruleStr, number, start, bean, handler, duplicateSeed, true);
    }

    private void goodsPage(final Activity activity, final String ruleStr, final String number, final int start,
                           final GoodsQueryBean bean, final Handler handler, final String seed, final boolean asked) {
        bean.setQueryGoodsNumber(number);
        bean.setRule(true);
        bean.setRuleStr(ruleStr);
        bean.setStart(0);
        bean.setDuplicateSeed(seed);
        if (ruleStr.equals("END")) {
            sendResult(bean, 1005, new ArrayList<GoodsBean>(), handler);
            return;
        }
        JSONArray expressionList = new JSONArray();
        expressionList.put(expression(ruleStr, "CONTAINS", number, "AND"));
        queryAllGoods(activity, start, expressionList, new GoodsReply() {
            @Override
            public void onGoods(JSONArray data) {
                ArrayList<GoodsBean> list = toGoodsList(data, seed);
                boolean full = data.length() >= PAGE_COUNT;
                if (list.isEmpty()) {
                    if (full) {
                        goodsPage(activity, ruleStr, number, start + PAGE_COUNT, bean, handler, seed, false);
                    } else {
                        goodsPage(activity, nextQueryType(ruleStr), number, 0, bean, handler, seed, false);
                    }
                    return;
                }
                bean.setDuplicateSeed(addToSeed(seed, list));
                bean.setStart(asked && full ? PAGE_COUNT : 0);
                sendResult(bean, 1001, list, handler);
            }

            @Override
            public void onFail(int resultCode) {
                if (resultCode == 1005) {
                    goodsPage(activity, nextQueryType(ruleStr), number, 0, bean, handler, seed, false);
                } else {
                    sendResult(bean, resultCode, new ArrayList<GoodsBean>(), handler);
                }
            }
        });
    }

    /**
     * What one queryAllGoods call gives: the reply's goods (1001), or the code of a failed call.
     */
    private interface GoodsReply {
        void onGoods(JSONArray data);

        void onFail(int resultCode);
    }

    /**
     * Hands every goods of one call to the bean.
     */
    private class ListReply implements GoodsReply {
        private GoodsQueryBean bean;
        private Handler handler;

        ListReply(GoodsQueryBean bean, Handler handler) {
            this.bean = bean;
            this.handler = handler;
        }

        @Override
        public void onGoods(JSONArray data) {
            sendResult(bean, 1001, toGoodsList(data, ""), handler);
        }

        @Override
        public void onFail(int resultCode) {
            sendResult(bean, resultCode, new ArrayList<GoodsBean>(), handler);
        }
    }

    /**
     * POSTs {start, count 20, expressionList} to queryAllGoods. A missing resultCode reads as
     * 1005; a network failure or an unreadable reply as 0.
     */
    private void queryAllGoods(final Activity activity, int start, JSONArray expressionList, final GoodsReply reply) {
        String url = PreferenceUtils.getPrefString(activity, "shopweb_python_ip", "") + "queryAllGoods" + ";jsessionid=" + PreferenceUtils.getPrefString(activity, "data", "");
        JSONObject obj = new JSONObject();
        try {
            obj.put("start", start);
            obj.put("count", PAGE_COUNT);
            obj.put("expressionList", expressionList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.i(TAG, "queryAllGoods参数===" + obj.toString());
        HS_HttpUtils.post(activity, url, obj.toString(), new HS_HttpUtils.HttpCallback() {
            @Override
            public void onStart(Context context) {
                ShowProgressDialog(activity, activity.getString(R.string.query_ing));
            }

            @Override
            public void onSuccess(String data) {
                closeProgressDialog();
                LogUtil.i(TAG, "queryAllGoods返回===" + data);
                int status;
                JSONArray arr;
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    status = jsonObject.optInt("resultCode", 1005);
                    arr = jsonObject.optJSONArray("data");
                } catch (JSONException e) {
                    reply.onFail(0);
                    return;
                }
                if (status != 1001) {
                    reply.onFail(status);
                } else {
                    reply.onGoods(arr == null ? new JSONArray() : arr);
                }
            }

            @Override
            public void onError(Context c, String msg) {
                closeProgressDialog();
                LogUtil.i(TAG, "queryAllGoods失败===" + msg);
                reply.onFail(0);
            }
        });
    }

    private JSONObject expression(String field, String op, String value, String logicOp) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("field", field);
            obj.put("op", op);
            obj.put("value", value);
            obj.put("logicOp", logicOp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * The reply's goods, leaving out those whose id is in the seed.
     */
    private ArrayList<GoodsBean> toGoodsList(JSONArray data, String seed) {
        ArrayList<GoodsBean> list = new ArrayList<GoodsBean>();
        List<String> seedIds = Arrays.asList(seed.split(","));
        for (int i = 0; i < data.length(); i++) {
            JSONObject object = data.optJSONObject(i);
            GoodsBean bean = new GoodsBean();
            bean.setId(object.optString("id"));
            bean.setName(object.optString("itemName"));
            bean.setSku(object.optString("sku"));
            bean.setEan(object.optString("ean"));
            bean.setPlu(object.optString("plu"));
            bean.setArticleNumber(object.optString("articleNumber"));
            bean.setJsonStr(object.toString());
            if (!seedIds.contains(bean.getId())) {
                list.add(bean);
            }
        }
        return list;
    }

    private String addToSeed(String seed, ArrayList<GoodsBean> list) {
        StringBuilder builder = new StringBuilder(seed);
        for (GoodsBean bean : list) {
            if (builder.length() > 0) {
                builder.append(",");
            }
            builder.append(bean.getId());
        }
        return builder.toString();
    }

    /**
     * Fills the bean (1001 only with goods, else 1005) and tells the handler.
     */
    private void sendResult(GoodsQueryBean bean, int resultCode, ArrayList<GoodsBean> list, Handler handler) {
        bean.setResultCode(resultCode == 1001 && list.isEmpty() ? 1005 : resultCode);
        bean.setDataList(list);
        bean.setTotal(list.size());
        bean.setCount(list.size());
        bean.setOne(list.size() == 1);
        handler.sendMessage(handler.obtainMessage());
    }
}
