/*
 * Shows ESL updates that succeeded as list rows. Each row has the label id, the article number,
 * the product name and a time value, read from the same EslBean type the failed list uses. Tapping
 * the id opens the ESL search screen, and tapping the number or the name opens the product search.
 * The adapter only displays the list it is given and never changes it.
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

public class EslSuccessAdapter extends BaseAdapter {
    private String TAG = "EslFailedAdapter";
    private LayoutInflater inft;
    private Context context;
    private ArrayList<EslBean> ada_dia_list;
    public int mCurrentDialogStyle = R.style.QMUI_Dialog;

    public EslSuccessAdapter(Context mContext, ArrayList<EslBean> list) {
        ada_dia_list = list;
        inft = LayoutInflater.from(mContext);
        context = mContext;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return ada_dia_list != null ? ada_dia_list.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // Returns the position, not the bean.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A new row is inflated only when there is no recycled view. Otherwise the ViewHolder
        // stored in the tag is reused.
        if (null == view) {
            view = LayoutInflater.from(context).inflate(R.layout.ada_success_item, null);
            holder = new ViewHolder();

            holder.tv_number = view.findViewById(R.id.tv_number);
            holder.tv_name = view.findViewById(R.id.tv_name);
            holder.tv_esl = view.findViewById(R.id.tv_esl);
            holder.tv_reason = view.findViewById(R.id.tv_reason);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // getEslid(), getSku() and getName() must not return null, because isEmpty() or setText is
        // applied to their results.
        final String eslid = ada_dia_list.get(position).getEslid();
        holder.tv_esl.setText(eslid);
        // This row's tv_reason shows the bean's time string, not a failure reason.
        holder.tv_reason.setText(ada_dia_list.get(position).getTime());

        // The else branches clear listeners, so a recycled row does not keep the tap target of the
        // item it showed before.
        if (!eslid.isEmpty()) {
            holder.tv_esl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, Search_ESL_Acty.class);
                    intent.putExtra("eslid", eslid);
                    context.startActivity(intent);
                }
            });
        } else {
            holder.tv_esl.setOnClickListener(null);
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
        // Whitespace-only names are not tappable. A tap opens the product search with this row's
        // sku.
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
     * Caches the four text views of a row.
     */
    class ViewHolder {
        private TextView tv_esl, tv_number, tv_name, tv_reason;
    }
}
