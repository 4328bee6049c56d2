/*
 * Shows a store dashboard of label and AP counts plus a chart of label updates, and refreshes them
 * from the shop web server each time the fragment resumes. onResume starts five independent
 * requests. Each runs only when the network is up, with a URL built from the saved server address,
 * the store codes and the session value kept in preferences. Each callback parses the JSON, treats
 * resultCode 1001 as success and writes its own text views or the chart, so one failed request
 * leaves the other figures as they were. Some callbacks also attach click listeners that open
 * detail screens, and only the static summary request shows the progress dialog.
 */
package com.mobile.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.R;
import com.mobile.http.HS_HttpUtils;
import com.mobile.http.NetworkManager;
import com.mobile.ui.AllEsl_Count_Acty;
import com.mobile.ui.BatteryLow_Acty;
import com.mobile.ui.BindEsl_Count_Acty;
import com.mobile.ui.Search_AP_Acty;
import com.mobile.ui.UpdateEsl_Failed_Acty;
import com.mobile.ui.UpdateEsl_Success_Acty;
import com.mobile.util.LogUtil;
import com.mobile.util.PreferenceUtils;
import com.mobile.util.ToastUtil;
import com.mobile.view.chart.AreaChart02View;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Equipment_Fragment extends Base_MyFragment {
    /**
     * Host activity stored in onAttach. Callbacks use it for toasts and processResponse because it
     * stays set even when getActivity() would return null after a detach.
     */
    private Activity activity;
    private String TAG = "Equipment_Fragment";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * Count labels filled by the response callbacks; initView blanks them, so nothing shows until
     * the matching request succeeds.
     */
    private TextView tv_total_esl, tv_total_ap, tv_battery_low, tv_update_faile_esl, tv_successful_updates, tv_offline_ap, tv_assigned_esl; // 标签总数，AP总数
    private AreaChart02View chart_view;
    private LinearLayout ll_assigned_esl, ll_total_esl, ll_total_ap; // 绑定标签数，所有标签按钮
    private LinearLayout ll_successful_updates; // 更新成功数按钮
    private LinearLayout ll_ap, ll_monitoring, ll_battery_low; // AP状态，故障监控，低电量
    private View vv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        vv = inflater.inflate(R.layout.fm_equ, container, false);
        initView(vv);
        return vv;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Running these in onResume rather than onCreateView refreshes the counts whenever the
        // user comes back from a detail screen opened by these rows. None of the five calls
        // depends on another, and each callback fills only its own views.
        initData();
        getUpdateData();
        updateCountQuery(); // 72小时更新成功数
        eslFailedQuery();
        Query();
    }

    /**
     * Looks up the views of the inflated layout and wires the four rows whose targets are fixed.
     * The AP-status, low-battery and monitoring rows get their listeners later, from response
     * callbacks.
     */
    private void initView(View vv) {
        tv_total_esl = vv.findViewById(R.id.tv_total_esl);
        tv_total_ap = vv.findViewById(R.id.tv_total_ap);
        tv_offline_ap = vv.findViewById(R.id.tv_offline_ap);
        tv_battery_low = vv.findViewById(R.id.tv_battery_low);
        tv_update_faile_esl = vv.findViewById(R.id.tv_update_faile_esl);
        tv_assigned_esl = vv.findViewById(R.id.tv_assigned_esl); // 绑定标签数
        tv_successful_updates = vv.findViewById(R.id.tv_successful_updates); // 72小时更新次数
        ll_assigned_esl = vv.findViewById(R.id.ll_assigned_esl);
        ll_assigned_esl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_assigned_esl.setEnabled(false);
                startActivity(new Intent(getActivity(), BindEsl_Count_Acty.class));
                ll_assigned_esl.setEnabled(true);
            }
        });
        ll_total_esl = vv.findViewById(R.id.ll_total_esl);
        ll_total_esl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_total_esl.setEnabled(false);
                startActivity(new Intent(getActivity(), AllEsl_Count_Acty.class));
                ll_total_esl.setEnabled(true);
            }
        });
        ll_successful_updates = vv.findViewById(R.id.ll_successful_updates);
        ll_successful_updates.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_successful_updates.setEnabled(false);
                startActivity(new Intent(getActivity(), UpdateEsl_Success_Acty.class));
                ll_successful_updates.setEnabled(true);
            }
        });
        ll_total_ap = vv.findViewById(R.id.ll_total_ap);
        ll_total_ap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_total_ap.setEnabled(false);
                Intent intent = new Intent(getActivity(), Search_AP_Acty.class);
                // Opens the AP search screen with the totalap extra, whereas the AP-status row
                // opens the same screen with isOffline set to true.
                intent.putExtra("totalap", "totalap");
                getActivity().startActivity(intent);
                ll_total_ap.setEnabled(true);
            }
        });
        // Counts start blank rather than zero, so an unanswered request shows nothing instead of a
        // wrong number. Only onCreateView calls initView, so values from earlier responses stay on
        // screen until a new response replaces them.
        tv_total_esl.setText("");
        tv_total_ap.setText("");
        tv_offline_ap.setText("");
        tv_battery_low.setText("");
        tv_update_faile_esl.setText("");
        tv_assigned_esl.setText("");
        tv_successful_updates.setText("");
        ll_ap = vv.findViewById(R.id.ll_ap);
        ll_battery_low = vv.findViewById(R.id.ll_battery_low);
        ll_monitoring = vv.findViewById(R.id.ll_monitoring);
        chart_view = vv.findViewById(R.id.chart_view);
    }

    /**
     * Sample payload in the same shape initChart parses: resultCode 1001 and a data array of
     * timestamp and eslUpdateCount pairs. Its largest count, 90, would give getMax 100 and a grid
     * step of 20.
     */
    String testStr = "{\n" +
            "    \"resultCode\":1001,\n" +
            "    \"result\":\"succeed\",\n" +
            "    \"message\":\"success\",\n" +
            "    \"data\":[\n" +
            "        {\n" +
            "            \"timestamp\":1599019200000,\n" +
            "            \"eslUpdateCount\":10\n" +
            "        },\n" +
            "        {\n" +
            "            \"timestamp\":1599033600000,\n" +
            "            \"eslUpdateCount\":30\n" +
            "        },\n" +
            "        {\n" +
            "            \"timestamp\":1599048000000,\n" +
            "            \"eslUpdateCount\":60\n" +
            "        },\n" +
            "        {\n" +
            "            \"timestamp\":1599062400000,\n" +
            "            \"eslUpdateCount\":90\n" +
            "        },\n" +
            "        {\n" +
            "            \"timestamp\":1599076800000,\n" +
            "            \"eslUpdateCount\":60\n" +
            "        },\n" +
            "        {\n" +
            "            \"timestamp\":1599091200000,\n" +
            "            \"eslUpdateCount\":70\n" +
            "        }\n" +
            "    ]\n" +
            "}";

    private void setDataToChart() {
    }

    private void getUpdateData() {
        long nowTime = System.currentTimeMillis();
        Log.i(TAG, "nowTime==" + nowTime);
        Log.i(TAG, "TimeZone.getDefault()==" + TimeZone.getDefault());
        Log.i(TAG, "new Date()()==" + new Date());
        // Subtracts the time elapsed since local midnight. With a raw offset of 28,800,000 ms and
        // a local time of 10:00, (offset + now) mod 86,400,000 is 36,000,000 (ten hours), so the
        // result is local midnight in epoch ms. The raw offset leaves out any daylight-saving
        // shift.
        long todayStartTime = nowTime - (TimeZone.getDefault().getRawOffset() + nowTime) % (1000 * 3600 * 24) ;
        Log.i(TAG, "0点时间==" + todayStartTime);
        initChart(todayStartTime);
    }

    /**
     * Posts a history filter of updateStatus "0" over 72 hours and shows the number returned in
     * data in the successful-updates view.
     */
    private void updateCountQuery() {
        if (NetworkManager.isNetworkConnected(getActivity())) {
            String upd = "getEslUpdateHistoryCount;jsessionid=";
            String url = PreferenceUtils.getPrefString(getActivity(), "shopweb_python_ip", "") + upd + PreferenceUtils.getPrefString(getActivity(), "data", "");
            // Logs only the part before ;jsessionid=, keeping the session value out of the log.
            // upd contains that marker, so indexOf never returns -1 here.
            Log.i(TAG, url.substring(0, url.indexOf(";jsessionid=")));

            try {
                JSONObject obj = new JSONObject();
                obj.put("updateStatus", "0");
                obj.put("hourTime", 72);
                LogUtil.i(TAG, "参数===" + obj.toString());
                HS_HttpUtils.post(getActivity(), url, obj.toString(), new HS_HttpUtils.HttpCallback() {
                    @Override
                    public void onStart(Context context) {
                    }

                    @Override
                    public void onSuccess(String data) {
                        // Also closes the progress dialog opened by initData's onStart.
                        closeProgressDialog();
                        LogUtil.i(TAG, "3天更新返回===" + data);
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            // optInt gives 0 when "data" is missing or not a number. Any parse
                            // error or other resultCode than 1001 leaves the previous text.
                            int count = jsonObject.optInt("data");
                            if (jsonObject.optInt("resultCode", 1005) == 1001) {
                                tv_successful_updates.setText(count + "");
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onError(Context c, String msg) {
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Requests the update sequence for this store from lastTimestamp with timeSpan 60 and hands a
     * non-empty data array to querySequenceSuccess. Server error codes and parse failures leave
     * the chart as it was.
     */
    private void initChart(long lastTimestamp) {
        if (NetworkManager.isNetworkConnected(getActivity())) {
            String url = PreferenceUtils.getPrefString(getActivity(), "shopweb_python_ip", "") + "dashboard/statistics/sequence/"
                    + PreferenceUtils.getPrefString(getActivity(), "customerStoreCode", "") + "/"
                    +  PreferenceUtils.getPrefString(getActivity(), "storeCode", "") + ";jsessionid="
                    +  PreferenceUtils.getPrefString(getActivity(), "data", "") + "?lastTimestamp=" + lastTimestamp + "&timeSpan=60";
            // Logs the address without the session part but keeps the query string, which is found
            // from the first '?'.
            Log.i(TAG, url.substring(0, url.indexOf(";jsessionid=")) + url.substring(url.indexOf("?")));
            HS_HttpUtils.get(getActivity(), url, new HS_HttpUtils.HttpCallback() {
                @Override
                public void onStart(Context context) {
                }

                @Override
                public void onSuccess(String data) {
                    LogUtil.i(TAG, "Chart成功返回===" + data);
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // A missing resultCode reads as 1005, which never equals 1001.
                        int resultCode = jsonObject.optInt("resultCode", 1005);
                        if (resultCode == 1001) {
                            JSONArray arr = jsonObject.optJSONArray("data");
                            // Return here because Collections.max in querySequenceSuccess throws on
                            // an empty list.
                            if (arr == null || arr.length() == 0) {
                                return;
                            }
                            querySequenceSuccess(arr);
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onError(Context c, String msg) {
                    closeProgressDialog();
                    LogUtil.i(TAG, "dashboard失败===" + msg);
                }
            });
        }
    }

    /**
     * Collects each entry's eslUpdateCount in order as the chart series, then sizes the y-axis
     * from the largest value. A missing count becomes NaN through optDouble, and Double ordering
     * ranks NaN above every number, so max is NaN and getMax falls to its last branch, 1000000. A
     * non-object entry gives null from optJSONObject, and the resulting exception is caught in
     * initChart's onSuccess.
     */
    private void querySequenceSuccess(JSONArray dataArr) {
        List<Double> dataSeries = new LinkedList<>();
        for (int i = 0; i < dataArr.length(); i++) {
            JSONObject jsonObject = dataArr.optJSONObject(i);
            dataSeries.add(jsonObject.optDouble("eslUpdateCount"));
        }
        double max = Collections.max(dataSeries);
        Log.i(TAG, "dataSeries size==" + dataSeries.size());
        Log.i(TAG, "最大数==" + max);

        chart_view.chartDataSet(dataSeries);
        int maxNumber = getMax(max);
        Log.i(TAG, "maxNumber==" + maxNumber);
        // chartRender receives the rounded axis maximum and a step of one fifth of it; for
        // example, a largest count of 350 gives 500 and 100.
        chart_view.chartRender(maxNumber, maxNumber / 5);
        chart_view.invalidate();
    }

    /**
     * Rounds the largest count up to the next fixed ceiling among 100, 500, 1000, 5000, 10000,
     * 100000 and 1000000. Zero or negative values give 100. Anything above 100000, including NaN,
     * gives 1000000, because the last two branches both return it.
     */
    private int getMax(double max) {
        if (max <= 100) {
            return 100;
        } else if (max > 100 && max <= 500) {
            return 500;
        } else if (max > 500 && max <= 1000) {
            return 1000;
        } else if (max > 1000 && max <= 5000) {
            return 5000;
        } else if (max > 5000 && max <= 10000) {
            return 10000;
        } else if (max > 10000 && max <= 100000) {
            return 100000;
        } else if (max > 100000 && max < 1000000) {
            return 1000000;
        } else {
            return 1000000;
        }
    }

    /////数据展示
    private void initData() {
        // Loads the store's static summary. On resultCode 1001, querySuccess fills the counts.
        if (NetworkManager.isNetworkConnected(getActivity())) {
            String url = PreferenceUtils.getPrefString(getActivity(), "shopweb_python_ip", "") + "dashboard/statistics/static/"
                            + PreferenceUtils.getPrefString(getActivity(), "customerStoreCode", "") + "/"
                            +  PreferenceUtils.getPrefString(getActivity(), "storeCode", "") + ";jsessionid="
                            +  PreferenceUtils.getPrefString(getActivity(), "data", "");
            Log.i(TAG, url.substring(0, url.indexOf(";jsessionid=")));
            HS_HttpUtils.get(getActivity(), url, new HS_HttpUtils.HttpCallback() {
                @Override
                public void onStart(Context context) {
                    // Only this request opens the progress dialog; its success and error callbacks
                    // close it.
                    ShowProgressDialog(context, context.getString(R.string.query_ing));
                }

                @Override
                public void onSuccess(String data) {
                    closeProgressDialog();
                    LogUtil.i(TAG, "dashboard成功返回===" + data);
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        int status = jsonObject.optInt("resultCode", 1005);
                        if (status == 1001) {
                            JSONObject dataObj = jsonObject.optJSONObject("data");
                            querySuccess(dataObj);
                        } else {
                            // Other codes, including the 1005 default for a missing resultCode, go
                            // to processResponse together with the attached activity.
                            processResponse(activity, status);
                        }
                    } catch (Exception e) {
                        // A missing storeSummary or taskSummary throws inside querySuccess, so it
                        // lands here and shows the time-out text too. The activity from onAttach
                        // is used, as the fragment may be detached by now.
                        ToastUtil.makeShortText(activity, activity.getString(R.string.http_time_out));
                    }
                }

                @Override
                public void onError(Context c, String msg) {
                    closeProgressDialog();
                    LogUtil.i(TAG, "dashboard失败===" + msg);
                    ToastUtil.makeShortText(activity, activity.getString(R.string.http_time_out));
                }
            });
        } else {
            // Without a network, the time-out text shows at once and no request is made; the other
            // four queries skip silently in that case.
            ToastUtil.makeShortText(getActivity(), getResources().getString(R.string.http_time_out));
        }
    }

    /**
     * Hides the soft keyboard attached to the given view's window. The null check covers a context
     * that returns no input method service.
     */
    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Posts a page request (start 0, count 20) but shows only the data.total field in the
     * total-labels view.
     */
    private void Query() {
        if (NetworkManager.isNetworkConnected(getActivity())) {
            final String upd = "getEslsWithHeartbeat;jsessionid=";
            String url = PreferenceUtils.getPrefString(getActivity(), "shopweb_python_ip", "") + upd + PreferenceUtils.getPrefString(getActivity(), "data", "");
            Log.i(TAG, url.substring(0, url.indexOf(";jsessionid=")));

            try {
                JSONObject obj = new JSONObject();
                obj.put("start", 0);
                obj.put("count",  20);
                LogUtil.i(TAG, "参数===" + obj.toString());
                HS_HttpUtils.post(getActivity(), url, obj.toString(), new HS_HttpUtils.HttpCallback() {
                    @Override
                    public void onStart(Context context) {
                    }

                    @Override
                    public void onSuccess(String data) {
                        LogUtil.i(TAG, "x心跳价签返回===" + data);
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            int resultCode = jsonObject.optInt("resultCode", 1005);
                            if (resultCode == 1001) {
                                // getJSONObject throws when data is missing, the empty catch
                                // absorbs it, and the previous total stays on screen.
                                JSONObject dataObj = jsonObject.getJSONObject("data");
                                if (dataObj.has("total")) {
                                    tv_total_esl.setText(dataObj.getInt("total") + "");
                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onError(Context c, String msg) {
                        LogUtil.i(TAG, "Goods_Query失败===" + msg);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    QMUIDialog dialog;
    /**
     * Fetches the first ten entries from the store's esl/failure list but uses only data.total for
     * the failed-update count.
     */
    private void eslFailedQuery() {
        if (NetworkManager.isNetworkConnected(getActivity())) {
            String pluStr = "?start=" + "0" + "&count=10";
            String url = PreferenceUtils.getPrefString(getActivity(), "shopweb_python_ip", "") + "esl/failure/"
                    + PreferenceUtils.getPrefString(getActivity(), "customerStoreCode", "") + "/"
                    +  PreferenceUtils.getPrefString(getActivity(), "storeCode", "") + ";jsessionid="
                    +  PreferenceUtils.getPrefString(getActivity(), "data", "") + pluStr;
            // The paging suffix comes after the session value, so it is logged separately after
            // the part cut at ;jsessionid=.
            Log.i(TAG, url.substring(0, url.indexOf(";jsessionid=")) + pluStr);
            HS_HttpUtils.get(getActivity(), url, new HS_HttpUtils.HttpCallback() {
                @Override
                public void onStart(Context context) {
                }

                @Override
                public void onSuccess(String data) {
                    LogUtil.i(TAG, "失败价签返回===" + data);
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        int resultCode = jsonObject.optInt("resultCode", 1005);
                        if (resultCode == 1001) {
                            // optJSONObject returns null when data is absent, and getInt then
                            // throws into the empty catch, so neither the count nor the listener
                            // gets set.
                            int total = jsonObject.optJSONObject("data").getInt("total");
                            tv_update_faile_esl.setText(total + "");
                            // The monitoring row becomes clickable only after a successful
                            // response; each later success replaces the listener with an identical
                            // one.
                            ll_monitoring.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivity(new Intent(getActivity(), UpdateEsl_Failed_Acty.class));
                                }
                            });
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onError(Context c, String msg) {
                    LogUtil.i(TAG, "Goods_Query失败===" + msg);
                }
            });
        }
    }

    public int mCurrentDialogStyle = R.style.QMUI_Dialog;
    /**
     * Reads the storeSummary counts, where optInt turns missing values into 0, and wires the
     * AP-status and low-battery rows to their screens.
     */
    private void querySuccess(JSONObject dataObj) {
        JSONObject obj = dataObj.optJSONObject("storeSummary");
        int total_esl = obj.optInt("eslAmount");
        tv_total_ap.setText(obj.optInt("apAmount") + "");
        tv_assigned_esl.setText(obj.optInt("boundEslAmount") + "");
        final int offlineAmount = obj.optInt("offlineAmount");
        tv_offline_ap.setText(offlineAmount + "");
        ll_ap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Search_AP_Acty.class);
                intent.putExtra("isOffline", true);
                startActivity(intent);
            }
        });
        int lowPowerEslAmount = obj.optInt("lowPowerEslAmount");
        tv_battery_low.setText(lowPowerEslAmount + "");
        ll_battery_low.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BatteryLow_Acty.class);
                startActivity(intent);
            }
        });
        // Sums every taskSummary value whose key is not cancel, process or success; optInt counts
        // a non-numeric value as 0.
        int failed = 0;
        JSONObject taskSummaryObj = dataObj.optJSONObject("taskSummary");
        Iterator<String> it = taskSummaryObj.keys();
        while (it.hasNext()) {
            String key = it.next();
            if (!key.equals("cancel") && !key.equals("process") && !key.equals("success")) {
                int value = taskSummaryObj.optInt(key);
                failed += value;
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
