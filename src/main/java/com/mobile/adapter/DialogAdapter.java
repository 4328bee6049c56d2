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

    private LayoutInflater inft;
    private Context context;
    private ArrayList<GoodsBean> ada_dia_list;

    public DialogAdapter(Context c, ArrayList<GoodsBean> ll) {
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
        // Returns the position, not the GoodsBean.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        View v = view != null ? view : inft.inflate(R.layout.ada_goods_item, null);
        ((TextView) v.findViewById(R.id.tv_name)).setText(ada_dia_list.get(position).getName());
        ((TextView) v.findViewById(R.id.tv_number)).setText(ada_dia_list.get(position).getSku());
        return v;
    }
}
