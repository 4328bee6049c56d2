/*
 * Shows ESL updates that failed as list rows. Each row has the label id, the article number, the
 * product name and the failure reason, and taps on these open search screens. The re-push button
 * asks for confirmation and then calls rePush. rePush posts the id to the server and reads the
 * resultCode from the JSON reply. On 1001 it plays a sound and removes the bean from the shared
 * list, which refreshes the list. Other codes go to processResponse, which shows a toast and may
 * send the user back to login. The progress dialog and the SoundPool are held in fields, one
 * instance of each at a time.
 */
package com.mobile.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.mobile.R;
import com.mobile.bean.EslBean;
import com.mobile.http.HS_HttpUtils;
import com.mobile.ui.Login_Acty;
import com.mobile.ui.Search_ESL_Acty;
import com.mobile.ui.Search_Product_Info_Acty;
import com.mobile.util.LogUtil;
import com.mobile.util.PreferenceUtils;
import com.mobile.util.StringUtils;
import com.mobile.util.ToastUtil;
import com.mobile.util.Utils;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EslFailedAdapter extends BaseAdapter {
    private String TAG = "EslFailedAdapter";
    private LayoutInflater inft;
    private Context context;
    /**
     * The list is stored by reference, not copied, so when rePush removes a bean the list the
     * caller passed in also loses it.
     */
    private ArrayList<EslBean> ada_dia_list;
    /**
     * Holds at most one dialog. ShowProgressDialog reuses it, and closeProgressDialog sets it back
     * to null after dismissing it.
     */
    private ProgressDialog progressDialog;
    /**
     * Theme passed to create() for the re-push confirmation dialog.
     */
    public int mCurrentDialogStyle = R.style.QMUI_Dialog;


    public EslFailedAdapter(Context mContext, ArrayList<EslBean> list) {
        ada_dia_list = list;
        inft = LayoutInflater.from(mContext);
        context = mContext;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows instead of throwing.
        return ada_dia_list != null ? ada_dia_list.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, boxed, not the EslBean, so code that needs the bean has to
        // index ada_dia_list.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Rows are inflated only when the ListView has no recycled view to offer. A recycled view
        // brings back its ViewHolder from the tag, which saves the findViewById calls.
        if (null == view) {
            view = LayoutInflater.from(context).inflate(R.layout.ada_failed_item, null);
            holder = new ViewHolder();

            holder.tv_number = view.findViewById(R.id.tv_number);
            holder.tv_name = view.findViewById(R.id.tv_name);
            holder.tv_esl = view.findViewById(R.id.tv_esl);
            holder.tv_reason = view.findViewById(R.id.tv_reason);
            holder.btn_repush = view.findViewById(R.id.btn_repush);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // getEslid() and getSku() must not return null, because isEmpty() is called on both
        // results below.
        final String eslid = ada_dia_list.get(position).getEslid();
        holder.tv_esl.setText(eslid);
        // The reason code is first turned into text by StringUtils.eslUpdateReason, then a space
        // and the "failed" string are added, giving "<reason text> <failed>".
        holder.tv_reason.setText(StringUtils.eslUpdateReason(context, ada_dia_list.get(position).getReason()) + " " + context.getResources().getString(R.string.failed));

        // With an empty eslid neither the ESL link nor the re-push button gets a listener on this
        // bind, and a recycled row drops the ones of its previous item.
        if (!eslid.isEmpty()) {
            holder.tv_esl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, Search_ESL_Acty.class);
                    intent.putExtra("eslid", eslid);
                    context.startActivity(intent);
                }
            });

            holder.btn_repush.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new QMUIDialog.MessageDialogBuilder(context)
                            .setMessage(context.getString(R.string.re_push_message))
                            .addAction(context.getString(R.string.no), new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    dialog.dismiss();
                                }
                            })
                            .addAction(0, context.getString(R.string.yes), QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    // The adapter must be built with an Activity context, or this
                                    // cast throws ClassCastException. The bean is looked up from
                                    // position only when Yes is tapped.
                                    rePush((Activity) context, eslid, ada_dia_list, ada_dia_list.get(position));
                                    dialog.dismiss();
                                }
                            })
                            .create(mCurrentDialogStyle).show();

                }
            });
        } else {
            holder.tv_esl.setOnClickListener(null);
            holder.btn_repush.setOnClickListener(null);
        }

        final ViewHolder viewHolder = holder;
        final String articleNumber = ada_dia_list.get(position).getSku();
        holder.tv_number.setText(articleNumber);
        if (!articleNumber.isEmpty()) {
            holder.tv_number.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewHolder.tv_number.setEnabled(false);
                    Intent intent = new Intent();
                    intent.setClass(context, Search_Product_Info_Acty.class);
                    intent.putExtra("query_sku", articleNumber);
                    context.startActivity(intent);
                    viewHolder.tv_number.setEnabled(true);
                }
            });
        } else {
            holder.tv_number.setOnClickListener(null);
        }

        holder.tv_name.setText(ada_dia_list.get(position).getName());
        // A name that is empty or only spaces gets no listener. A non-empty name opens the product
        // search with this row's sku.
        if (!holder.tv_name.getText().toString().trim().isEmpty()) {
            holder.tv_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewHolder.tv_name.setEnabled(false);
                    Intent intent = new Intent();
                    intent.setClass(context, Search_Product_Info_Acty.class);
                    intent.putExtra("query_sku", articleNumber);
                    context.startActivity(intent);
                    viewHolder.tv_name.setEnabled(true);
                }
            });
        } else {
            holder.tv_name.setOnClickListener(null);
        }


        return view;
    }

    /**
     * Caches the row's views so each inflated row looks them up only once.
     */
    class ViewHolder {
        private TextView tv_esl, tv_number, tv_name, tv_reason;
        private Button btn_repush;
    }

    /**
     * Re-pushes a single label. The bean is the list entry to remove when the server answers 1001,
     * and the activity supplies preferences, dialogs, toasts and sounds.
     */
    public void rePush(final Activity activity, String eslid, final ArrayList<EslBean> ada_dia_list, final EslBean bean) {
        // The URL is the stored base address, then "repushSelected", then ";jsessionid=" and the
        // stored session value. If a preference is missing, its part is empty.
        String url = PreferenceUtils.getPrefString(activity, "shopweb_python_ip", "") + "repushSelected;jsessionid=" + PreferenceUtils.getPrefString(activity, "data", "");
        // Logs only the part before ";jsessionid=", so the session value never reaches the log.
        // The marker was just appended, so indexOf always finds it.
        Log.i(TAG, url.substring(0, url.indexOf(";jsessionid=")));

        try {
            // The body is a JSON array with one element, for example ["E1"] for label E1.
            JSONArray array = new JSONArray();
            array.put(eslid);

            HS_HttpUtils.post(activity, url, array.toString(), new HS_HttpUtils.HttpCallback() {
                @Override
                public void onStart(Context context) {
                    ShowProgressDialog(activity, context.getString(R.string.query_ing));
                }

                @Override
                public void onSuccess(String data) {
                    closeProgressDialog();
                    LogUtil.i(TAG, "rePush成功返回===" + data);

                    try {
                        JSONObject jSonObject = new JSONObject(data);
                        // A reply with no resultCode is treated as 1005, which processResponse
                        // shows as the shopwep_1005 toast with sound a.
                        int resultCode = jSonObject.optInt("resultCode", 1005);
                        if (resultCode == 1001) {
                            ToastUtil.makeShortText(activity, activity.getResources().getString(R.string.shopwep_1001));
                            LogUtil.i(TAG, "放个音乐===");
                            sound(activity, 1001);
                            // remove(bean) matches by equals. If the list holds 3 beans and the
                            // second one is the match, 2 remain and notifyDataSetChanged redraws
                            // without that row. If no bean matches, the list is left unchanged.
                            if (ada_dia_list.size() > 0) {
                                ada_dia_list.remove(bean);
                                notifyDataSetChanged();
                            }
                        } else {
                            processResponse(activity, resultCode);
                        }
                    } catch (Exception e) {
                        ToastUtil.makeShortText(activity, activity.getResources().getString(R.string.http_data_err));
                    }
                }

                @Override
                public void onError(Context context, String msg) {
                    // A transport error closes the dialog and writes a log entry. The user gets no
                    // toast.
                    closeProgressDialog();
                    LogUtil.i(TAG, "Goods_Query失败===" + msg);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs as soon as post returns or throws, whatever state the callbacks are in at that
            // point.
            closeProgressDialog();
        }
    }

    /**
     * 显示进度框
     */
    public void ShowProgressDialog(Activity context, String message) {
        // No dialog is shown for an activity that is finishing, which avoids attaching a window to
        // a closing screen.
        if (!context.isFinishing()) {
            // Only the first call builds the dialog with the given message. Later calls show the
            // same instance again until closeProgressDialog clears it.
            if (progressDialog == null) {
                progressDialog = Utils.showProgressDialog(context, message);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            } else {
                progressDialog.show();
            }
        }
    }

    /**
     * 关闭进度框
     */
    public void closeProgressDialog() {
        // The field is cleared only when the dialog is showing. A dialog that exists but is hidden
        // stays in the field and is shown again on the next ShowProgressDialog call.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Handles every code except 1001. The sound for 1005 (R.raw.a) plays first for each of them,
     * then a message that matches the code is shown.
     */
    public void processResponse(final Activity activity, int resultCode) {
        sound(activity, 1005);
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
            // Codes 1007, 1008 and 1009 share one message. 200 ms later the login screen opens and
            // the current activity finishes.
            case 1007:
            case 1008:
            case 1009:
                ToastUtil.makeShortText(activity, activity.getString(R.string.shopwep_1007));
                // A Handler built with no arguments posts to the Looper of the thread that calls
                // processResponse.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.startActivity(new Intent(activity, Login_Acty.class));
                        activity.finish();
                    }
                }, 200);
                break;
            // Any code not listed, for example 2000, shows the time-out message.
            default:

                ToastUtil.makeShortText(activity, activity.getString(R.string.http_time_out));
                break;
        }
    }

    /**
     * The current pool. Each call to sound replaces it.
     */
    SoundPool soundPool;

    /**
     * Builds a new single-stream SoundPool on every call and replaces the field, releasing the
     * previous one. Code 1005 plays R.raw.a; any other code plays R.raw.b.
     */
    public void sound(Activity context, int resultCode) {
        // Releasing the old pool frees its samples and stops whatever it was still playing before
        // the new one is built.
        if (soundPool != null) {
            soundPool.release();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 设备支持
            SoundPool.Builder builder = new SoundPool.Builder();
            // 传入音频数量
            builder.setMaxStreams(1);
            // AudioAttributes是一个封装音频各种属性的方法
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            // 设置音频流的合适的属性
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            // 加载一个AudioAttributes
            builder.setAudioAttributes(attrBuilder.build());
            soundPool = builder.build();
        } else {
            // 设备不支持，就使用老的方法创建
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        }
        int soundId;
        if (resultCode == 1005) {
            soundId = soundPool.load(context, R.raw.a, 1);// 1为优先级
        } else {
            soundId = soundPool.load(context, R.raw.b, 1);// 1为优先级
        }
        /** 判断音频文件是否加载完全*/
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                if (status == 0) {
                    // SoundPool 加载完成，可以播放了
                    soundPool.play(soundId, 1, 1, 1, 0, 1);
                }
            }
        });

    }

}
