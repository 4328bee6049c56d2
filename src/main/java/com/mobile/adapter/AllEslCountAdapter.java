/*
 * Binds a list of EslBean rows to ada_esl_item views, showing each label's id, sku and goods name
 * and making them tap targets that open the label or goods search screens. getView reuses a
 * recycled row through the ViewHolder stored in its tag, then rebinds text and listeners from the
 * row's bean. The list and context are protected so subclasses can read the same rows when they
 * extend getView.
 */
package com.mobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.R;
import com.mobile.bean.EslBean;
import com.mobile.ui.Search_ESL_Acty;
import com.mobile.ui.Search_Product_Info_Acty;

import java.util.ArrayList;

/**
 * Lists ESLs with their label id, article number (sku) and goods name. Tapping the id opens the
 * label, tapping the sku or the name opens the goods, as in EslSuccessAdapter.
 */
public class AllEslCountAdapter extends BaseAdapter {
    private String TAG = "AllEslCountAdapter";
    protected Context context;
    /**
     * Kept as passed in; a null list is allowed and simply yields no rows.
     */
    protected ArrayList<EslBean> ada_dia_list;

    public AllEslCountAdapter(Context mContext, ArrayList<EslBean> list) {
        ada_dia_list = list;
        context = mContext;
    }

    @Override
    public int getCount() {
        // A null list reports 0 rows, so getView is never asked for a position in it.
        return ada_dia_list != null ? ada_dia_list.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // Returns the position, not the EslBean.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (null == view) {
            // Inflated once per new row; the holder saves the three findViewById lookups for every
            // later reuse of this view.
            view = LayoutInflater.from(context).inflate(R.layout.ada_esl_item, null);
            holder = new ViewHolder();
            holder.tv_esl = view.findViewById(R.id.tv_esl);
            holder.tv_number = view.findViewById(R.id.tv_number);
            holder.tv_name = view.findViewById(R.id.tv_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Read once and made final so the listeners below capture this row's values, not whatever
        // the recycled view showed before.
        final String eslid = ada_dia_list.get(position).getEslid();
        final String articleNumber = ada_dia_list.get(position).getSku();
        holder.tv_esl.setText(eslid);
        holder.tv_number.setText(articleNumber);
        holder.tv_name.setText(ada_dia_list.get(position).getName());

        // Recycled rows keep no listener from an earlier row.
        holder.tv_esl.setOnClickListener(eslid.isEmpty() ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Search_ESL_Acty.class);
                intent.putExtra("eslid", eslid);
                context.startActivity(intent);
            }
        });
        // One listener serves both the sku and the name views, so tapping either opens the same
        // goods query; an empty sku gives null, which clears a listener a recycled row may still
        // carry.
        View.OnClickListener goodsListener = articleNumber.isEmpty() ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Search_Product_Info_Acty.class);
                intent.putExtra("query_sku", articleNumber);
                context.startActivity(intent);
            }
        };
        holder.tv_number.setOnClickListener(goodsListener);
        holder.tv_name.setOnClickListener(goodsListener);
        return view;
    }

    /**
     * Filled once when the row is inflated and then reused for every position the view is recycled
     * to.
     */
    class ViewHolder {
        private TextView tv_esl, tv_number, tv_name;
    }
}
