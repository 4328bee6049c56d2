/*
 * Shows the name of each StoreBean as one ada_store_item row, reading the list passed to the
 * constructor by reference on every bind.
 */
package com.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.R;
import com.mobile.bean.StoreBean;

import java.util.ArrayList;

/*
 * Class: StoreDialogAdapter
 * Description: Adaptador Tiendas
 */

public class StoreDialogAdapter extends BaseAdapter {

    private LayoutInflater inft;
    private Context context;
    private ArrayList<StoreBean> ada_dia_list;

    public StoreDialogAdapter(Context c, ArrayList<StoreBean> ll)
    {
        super();
        this.ada_dia_list = ll;
        this.inft = LayoutInflater.from(c);
        this.context = c;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        if (ada_dia_list != null)
            return ada_dia_list.size();
        return  0;
    }

    @Override
    public Object getItem(int i) {
        // Returns the position, not the StoreBean.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // Inflates a new row on every call and ignores the recycled view argument, so no state
        // carries over between positions.
        View v =  inft.inflate(R.layout.ada_store_item, null);
        TextView name_tv = v.findViewById(R.id.name);
        name_tv.setText(ada_dia_list.get(position).getName());
        return v;
    }
}
