/*
 * Shows each TemplatesBean as an ada_template_item row with its name in tv_name and its content in
 * tv_content, reading the list passed to the constructor by reference.
 */
package com.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.R;
import com.mobile.bean.TemplatesBean;

import java.util.ArrayList;

/*
 * Class: TemplatesAdapter
 * Description: Adaptador Plantilla
 */

public class TemplatesAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private ArrayList<TemplatesBean> dataList;

    public TemplatesAdapter(Context c, ArrayList<TemplatesBean> list)
    {
        super();
        this.dataList = list;
        this.inflater = LayoutInflater.from(c);
        this.context = c;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        if (dataList != null)
            return dataList.size();
        return  0;
    }

    @Override
    public Object getItem(int i) {
        // Returns the position, not the TemplatesBean.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // Inflates a new row on every call and ignores the recycled view, so both TextViews are
        // looked up again on every bind.
        View v =  inflater.inflate(R.layout.ada_template_item, null);

        TextView name_tv = v.findViewById(R.id.tv_name);
        name_tv.setText(dataList.get(position).getName());

        TextView tv_content = v.findViewById(R.id.tv_content);
        tv_content.setText(dataList.get(position).getContent());
        return v;
    }
}
