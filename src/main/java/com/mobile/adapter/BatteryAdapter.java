package com.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.R;
import com.mobile.bean.EslBean;

import java.util.ArrayList;

/**
 * Lists low-battery ESLs: the rows and taps of AllEslCountAdapter plus the battery state, read
 * as in Search_ESL_Acty (25 or more normal, 23 and 24 low, below 23 very low).
 */
public class BatteryAdapter extends AllEslCountAdapter {

    public BatteryAdapter(Context mContext, ArrayList<EslBean> list) {
        super(mContext, list);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        view = super.getView(position, view, viewGroup);
        TextView tv_battery = view.findViewById(R.id.tv_battery);
        int battery = ada_dia_list.get(position).getBattery();
        if (battery >= 25) {
            tv_battery.setText(context.getString(R.string.normal));
        } else if (battery >= 23) {
            tv_battery.setText(context.getString(R.string.battery_status_low));
        } else {
            tv_battery.setText(context.getString(R.string.battery_status_verylow));
        }
        tv_battery.setVisibility(View.VISIBLE);
        return view;
    }
}
