/*
 * Shows the cdi status, the last access time and the label working state, all read from fields of
 * the host Monitor_Acty. Nothing is fetched here: onHiddenChanged(false) copies cdiStatus,
 * hummerStatus and lastCdiFormatTime into the three text views. The host must set those fields
 * before it shows this fragment again, and nothing fills the views before that first call.
 */
package com.mobile.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.R;
import com.mobile.ui.Monitor_Acty;
import com.mobile.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class System_Fragment extends Base_MyFragment {
    private Monitor_Acty activity;
    private String TAG = "Equipment_Fragment";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if any other activity hosts this fragment, because
        // onHiddenChanged needs Monitor_Acty's status fields.
        this.activity = (Monitor_Acty) activity;
    }

    private TextView cdi_tv, last_cdi_time_tv, eslworking_tv; //cdi状态，最后访问时间，价签工作状态
    private View vv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        vv = inflater.inflate(R.layout.fm_system, container, false);
        initView(vv);
        return vv;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden) {// 不在最前端显示 相当于调用了onPause();
            LogUtil.i(TAG, "隐藏");
        } else {// 重新显示到最前端 相当于调用了onResume();
            LogUtil.i(TAG, "显示");
            cdi_tv.setText(activity.cdiStatus);
            // hummerStatus must not be null; any value other than ONLINE shows the offline text.
            if (activity.hummerStatus.equals("ONLINE")) {
                eslworking_tv.setText(getActivity().getString(R.string.online));
            } else {
                eslworking_tv.setText(getActivity().getString(R.string.offline));
            }

            // Zero means no access time is known and shows blank text; any other value is taken as
            // epoch milliseconds and formatted in the device's default time zone.
            if (activity.lastCdiFormatTime == 0l) {
                last_cdi_time_tv.setText("");
            } else {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String date = simpleDateFormat.format(new Date(activity.lastCdiFormatTime));
                last_cdi_time_tv.setText(date);
            }
        }
    }

    private void initView(View vv) {
        cdi_tv = vv.findViewById(R.id.cdi_tv);
        last_cdi_time_tv = vv.findViewById(R.id.last_cdi_time_tv);
        eslworking_tv = vv.findViewById(R.id.eslworking_tv);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
