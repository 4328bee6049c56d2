/*
 * Lists goods whose date field is older than a chosen number of days, fetched by GET in pages of
 * 20. Each row shows the whole weeks elapsed and the label ids bound to that item. content holds
 * the day count as a negative number, 84 by default. The img_time button opens a dialog to change
 * it, which clears the list and restarts paging. Query reads the date field name from app.UiJson
 * on every call and builds the URL. On code 1001 it shows the server total and passes the rows and
 * the server's timeMillis to querySuccess, which uses days to turn each date into weeks.
 * Pull-to-refresh and load-more page by pageIndex * 20, and other codes go through
 * processResponse.
 */
package com.mobile.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.mobile.R;
import com.mobile.adapter.OverdueAdapter;
import com.mobile.base.BaseMyActivity;
import com.mobile.bean.OverdueBean;
import com.mobile.http.HS_HttpUtils;
import com.mobile.http.NetworkManager;
import com.mobile.util.LogUtil;
import com.mobile.util.PreferenceUtils;
import com.mobile.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Overdue_Acty extends BaseMyActivity {

    private String TAG = "Search_Acty";
    private PullToRefreshLayout pullToRefreshLayout;
    private ArrayList<OverdueBean> list;
    private OverdueAdapter adapter;
    private ListView listview;
    private ImageView img_time;
    /**
     * Key of the date field used both as a query parameter and to read each row's date; it stays
     * empty until app.UiJson supplies it.
     */
    private String field = "";

    /**
     * content is the day count sent as negative, e.g. 30 entered becomes -30; start is the request
     * offset and pageIndex counts pages answered with code 1001.
     */
    private int start = 0, content = -84,pageIndex = 0;

    private TextView tv_title_days, tv_total;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_overdue);
        list = new ArrayList<>();
        initView();
        Refresh();
        adapter = new OverdueAdapter(this, list);
        listview.setAdapter(adapter);
        Query(start);
        // Shows the magnitude only, so the default -84 displays as 84.
        tv_title_days.setText("" + Math.abs(content));
    }

    private void Refresh() {
        //刷新
        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // After a 1000 ms delay the list is emptied, the adapter notified and both
                // counters reset, so the query starts again from offset 0.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 加载完成
                        pullToRefreshLayout.finishRefresh();
                        list.clear();
                        adapter.notifyDataSetChanged();
                        start = 0;
                        pageIndex = 0;
                        Query(start);
                    }
                }, 1000);
            }

            @Override
            public void loadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullToRefreshLayout.finishLoadMore();
                        // The offset comes from pageIndex, so a failed page is requested again;
                        // with pageIndex 2 this sends start = 40.
                        start = pageIndex * 20;
                        Query(start);

                    }
                }, 1000);
            }
        });
    }

    private void initView() {
        tv_title_days = findViewById(R.id.tv_title_days);
        pullToRefreshLayout = findViewById(R.id.pullTorefresLayout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Overdue_Acty.this.finish();
            }
        });
        toolbar.setTitle(getResources().getString(R.string.overdue));
        toolbar.setTitleTextColor(getResources().getColor(R.color.actionbar_color));

        img_time = findViewById(R.id.img_time);
        img_time.setOnClickListener(listener);

        tv_total = findViewById(R.id.tv_total);
        pullToRefreshLayout = findViewById(R.id.pullTorefresLayout);
        listview = findViewById(R.id.listview);
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.img_time) {
                // 天选择
                img_time.setEnabled(false);
                timeSelect();
                img_time.setEnabled(true);
            }
        }
    };

    private void timeSelect() {
        // The length filter and digit-only key listener limit input to at most four digits, so
        // parseInt receives at most 9999 and cannot overflow.
        final EditText et = new EditText(this);
        et.setSingleLine();
        // 设置过滤长度为4
        et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        // 设置为电话号码键盘
        et.setInputType(InputType.TYPE_CLASS_PHONE);
        // 设置可输入类型
        et.setKeyListener(DigitsKeyListener.getInstance("1234567890"));
        // The negative button has no listener and only dismisses the dialog, leaving content and
        // the list unchanged.
        new AlertDialog.Builder(this).setTitle(getString(R.string.overdue_days)).setView(et).setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String input = et.getText().toString();
                // Empty input or a plain "0" returns early, keeping the current day count and
                // rows.
                if (input.isEmpty()) {
                    return;
                }
                if (input.equals("0")) {
                    return;
                }

                // The entry is negated and the label updated, then the list is cleared and paging
                // reset so the next query starts at offset 0 with the new day count.
                content = Integer.parseInt(input) * -1;
                Log.i(TAG, "content====" + content);
                tv_title_days.setText("" + Math.abs(content));
                list.clear();
                adapter.notifyDataSetChanged();
                start = 0;
                pageIndex = 0;
                Query(start);

            }
        }).setNegativeButton(getString(R.string.no), null).show();
    }

    private void Query(int start) {
        // /shopweb_python/goods/artcles/calendar/{customerStoreCode}/{storeCode}
        try {
            // field is read again from app.UiJson on every query. If the lookup throws, the
            // previous value (initially empty) is kept. The same key names the date read from each
            // result in querySuccess.
            field = app.UiJson.getJSONObject("Overdue").getString("field");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The field name is refreshed before the connection check, so it is updated even when no
        // request goes out.
        if (!NetworkManager.isNetworkConnected(this)) {
            ToastUtil.makeShortText(this, getResources().getString(R.string.http_time_out));
            return;
        }
        // Sends the date field, the negative day count, a DAY period, the offset and a fixed count
        // of 20, with bound=true and ordering by sku.
        String queryStr = "?field=" + field + "&content=" + content + "&period=DAY&start=" + start + "&count=20&bound=true&order=sku";
        // The path carries the customer store code and store code from preferences; the query
        // string follows the ";jsessionid=" suffix.
        String url = PreferenceUtils.getPrefString(this, "shopweb_python_ip", "") +
                "goods/artcles/calendar/" + PreferenceUtils.getPrefString(this, "customerStoreCode", "") + "/" + PreferenceUtils.getPrefString(this, "storeCode", "") + ";jsessionid=" + PreferenceUtils.getPrefString(this, "data", "") + queryStr;
        // Logs the address without the session value, then re-appends the query string so the
        // parameters stay visible.
        Log.i(TAG, url.substring(0, url.indexOf(";jsessionid=")) + queryStr);

        HS_HttpUtils.get(Overdue_Acty.this, url, new HS_HttpUtils.HttpCallback() {
            @Override
            public void onStart(Context context) {
                ShowProgressDialog(Overdue_Acty.this, getString(R.string.query_ing));
            }

            @Override
            public void onSuccess(String data) {
                closeProgressDialog();
                LogUtil.i(TAG, "Query成功返回===" + data);
                try {

                    JSONObject jsonObject = new JSONObject(data);
                    // A missing resultCode defaults to 1005, which processResponse reports with
                    // its own message.
                    int status = jsonObject.optInt("resultCode", 1005);
                    if (status == 1001) {
                        // 有数据
                        pageIndex++;
                        JSONObject dataObj = jsonObject.optJSONObject("data");
                        int total = dataObj.getInt("total");
                        // These values are discarded, but getInt throws if either key is absent,
                        // so the response must contain them.
                        dataObj.getInt("start");
                        dataObj.getInt("count");
                        // Shows the server's total count, not the number of rows loaded so far.
                        tv_total.setText("" + total);
                        // timeMillis is the reference time against which every row's date is
                        // measured in days().
                        Long timeMillis = dataObj.getLong("timeMillis");
                        JSONArray resultSetArr = dataObj.getJSONArray("resultSet");
                        if (resultSetArr != null && resultSetArr.length() != 0) {
                            querySuccess(resultSetArr, timeMillis);
                        } else {
                            ToastUtil.makeShortText(Overdue_Acty.this, getResources().getString(R.string.no_info));
                        }
                    } else {
                        processResponse(status);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.makeShortText(Overdue_Acty.this, getResources().getString(R.string.http_data_err));
                }
            }

            @Override
            public void onError(Context c, String msg) {
                closeProgressDialog();
                LogUtil.i(TAG, "Goods_Query失败===" + msg);
                ToastUtil.makeShortText(Overdue_Acty.this, getResources().getString(R.string.http_time_out));

            }
        });
    }

    /**
     * 解析查询结果并加入列表
     *
     * @param resultSet
     * @param timeMillis
     */
    private void querySuccess(JSONArray resultSet, Long timeMillis) {

        // Rows are appended, so pages accumulate until a refresh or a new day count clears the
        // list.
        for (int i = 0; i < resultSet.length(); i++) {
            OverdueBean bean = new OverdueBean();
            bean.setSku(resultSet.optJSONObject(i).optString("sku"));
            // Each carriage return or line feed becomes a space, so "\r\n" turns into two spaces.
            bean.setName(resultSet.optJSONObject(i).optString("itemName").replaceAll("\r|\n", " "));
            // optLong returns 0 when the row lacks the field, so its age is measured from the
            // epoch.
            Long lastUpdateDate = resultSet.optJSONObject(i).optLong(field);
            bean.setWeekOverdue(days(timeMillis, lastUpdateDate));
            // Each bound label id is added as its string form; a missing or non-array bindEsls
            // leaves the bean's list untouched.
            if (resultSet.optJSONObject(i).has("bindEsls")) {
                JSONArray bindEsls = resultSet.optJSONObject(i).optJSONArray("bindEsls");
                if (bindEsls != null) {
                    for (int j = 0; j < bindEsls.length(); j++) {
                        bean.getEslidArr().add(bindEsls.opt(j).toString());
                    }
                }
            }
            list.add(bean);
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * Takes the millisecond gap, truncates it to whole days by integer division and rounds up to
     * whole weeks. For example, 10 days 5 hours gives day = 10, 10 / 7.0 ≈ 1.43, so "2" is
     * returned. Exactly 14 days gives "2", and a gap under one day gives "0".
     */
    private String days(Long timeMillis, Long lastUpdateDate) {
        int ss = 1000;
        int mi = ss * 60;
        int hh = mi * 60;
        // 86,400,000 ms per day fits in an int, and the Long division by it is integer division.
        int dd = hh * 24;
        Long ms = timeMillis - lastUpdateDate;
        Long day = ms / dd;
        long weeks = (long) Math.ceil(day / 7.0);
        return weeks + "";
    }

    /**
     * 线上处理
     *
     * @param status
     */
    public void processResponse(int status) {

        // Each handled code shows its own message, 1006 and 1009 share one, 1007 and 1008 share
        // one and also redirect to login; any other code shows the timeout text.
        switch (status) {

            case 1005:

                ToastUtil.makeShortText(Overdue_Acty.this, getResources().getString(R.string.shopwep_1005));

                break;
            case 1004:
                ToastUtil.makeShortText(Overdue_Acty.this, getResources().getString(R.string.shopwep_1004));
                break;
            case 1002:
                ToastUtil.makeShortText(Overdue_Acty.this, getResources().getString(R.string.shopwep_1002));
                break;
            case 1003:
                ToastUtil.makeShortText(Overdue_Acty.this, getResources().getString(R.string.shopwep_1003));
                break;
            case 1006:
            case 1009:
                ToastUtil.makeShortText(Overdue_Acty.this, getResources().getString(R.string.shopwep_1006));
                break;
            case 1007:
            case 1008:
                ToastUtil.makeShortText(Overdue_Acty.this, getResources().getString(R.string.shopwep_1007));
                // After 200 ms, Login_Acty is opened and this screen is finished, so going back
                // does not return here.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(Overdue_Acty.this, Login_Acty.class));
                        Overdue_Acty.this.finish();
                    }
                }, 200);
                break;
            default:
                ToastUtil.makeShortText(Overdue_Acty.this, getResources().getString(R.string.http_time_out));
                break;


        }
    }
}
