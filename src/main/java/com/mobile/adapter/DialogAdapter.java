package com.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.R;
import com.mobile.bean.GoodsBean;

import java.util.ArrayList;

/**
 * Rows of the goods picker: name and article number (sku). The caller's list view handles the
 * taps, so the rows set no listeners.
 */
public class DialogAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private ArrayList<GoodsBean> dataList;

    public DialogAdapter(Context c, ArrayList<GoodsBean> list) {
        super();
        this.dataList = list;
        this.inflater = LayoutInflater.from(c);
        this.context = c;
    }

    @Override
    public int getCount() {
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // Returns the position, not the GoodsBean.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        View v = view != null ? view : inflater.inflate(R.layout.ada_goods_item, null);
        ((TextView) v.findViewById(R.id.tv_name)).setText(dataList.get(position).getName());
        ((TextView) v.findViewById(R.id.tv_number)).setText(dataList.get(position).getSku());
        return v;
    }
}
