/*
 * Binds ApBean rows to ada_ap_item views, showing each access point's ip, mac, status text and an
 * online or offline label. getView reuses a recycled view but looks up its four text views again
 * on each call, since no holder is kept.
 */
package com.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.R;
import com.mobile.bean.ApBean;

import java.util.ArrayList;

/**
 * Lists access points: ip, mac, status and whether the AP is online.
 */
public class ApAdapter extends BaseAdapter {
    private LayoutInflater inft;
    private Context context;
    private ArrayList<ApBean> ada_dia_list;

    public ApAdapter(Context c, ArrayList<ApBean> ll) {
        super();
        this.ada_dia_list = ll;
        this.inft = LayoutInflater.from(c);
        this.context = c;
    }

    @Override
    public int getCount() {
        return ada_dia_list != null ? ada_dia_list.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // Returns the position, not the ApBean.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A recycled view is rebound in place; only when none is given is a new row inflated.
        View v = view != null ? view : inft.inflate(R.layout.ada_ap_item, null);
        // A null list gives a count of 0, so this lookup is only reached for valid positions.
        ApBean bean = ada_dia_list.get(position);
        ((TextView) v.findViewById(R.id.tv_ip)).setText(bean.getIp());
        ((TextView) v.findViewById(R.id.tv_mac)).setText(bean.getMac());
        ((TextView) v.findViewById(R.id.tv_status)).setText(bean.getStatus());
        ((TextView) v.findViewById(R.id.tv_online)).setText(
                context.getString(bean.isOnline() ? R.string.online : R.string.offline));
        return v;
    }
}
