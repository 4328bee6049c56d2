/*
 * Binds a list of overdue products to ada_overdue_item rows, one row per OverdueBean, showing its
 * SKU, name, overdue value and first ESL id. Tapping the SKU or the name opens
 * Search_Product_Info_Acty with the SKU as query_sku. Tapping the ESL id opens Search_ESL_Acty
 * straight away when the product has one ESL, or first shows a QMUI checkable dialog to choose
 * among several. Rows are recycled through a ViewHolder stored as the view tag, so every bind must
 * rewrite each text and each listener.
 */
package com.mobile.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.R;
import com.mobile.bean.OverdueBean;
import com.mobile.ui.Search_ESL_Acty;
import com.mobile.ui.Search_Product_Info_Acty;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import java.util.ArrayList;

public class OverdueAdapter extends BaseAdapter {

    private String TAG = "OverdueAdapter";
    private LayoutInflater inflater;
    private Context context;
    /**
     * Stored by reference as passed in. getCount treats null as empty, but getView indexes the
     * list directly.
     */
    private ArrayList<OverdueBean> dataList;

    public OverdueAdapter(Context c, ArrayList<OverdueBean> list)
    {
        super();
        this.dataList = list;
        this.inflater = LayoutInflater.from(c);
        this.context = c;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the ListView never calls getView for it.
        if (dataList != null)
            return dataList.size();
        return  0;
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself boxed as an Integer, so callers get the index rather than
        // the OverdueBean.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        ViewHolder holder;
        // A null view means there is no recycled row, so a new row is inflated and its four
        // TextViews are cached in a ViewHolder; later binds of a recycled view skip findViewById.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.ada_overdue_item, null);

            holder = new ViewHolder();
            holder.tv_number = view.findViewById(R.id.tv_number);
            holder.tv_name = view.findViewById(R.id.tv_name);
            holder.tv_days = view.findViewById(R.id.tv_days);
            holder.tv_over_eslid = view.findViewById(R.id.tv_over_eslid);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final String sku = dataList.get(position).getSku();
        holder.tv_number.setText(sku);
        final String name = dataList.get(position).getName();
        holder.tv_name.setText(name);
        // Final copy of the holder so the anonymous click listeners below can capture it.
        final ViewHolder viewHolder = holder;

        // The listener is set or cleared on every bind because a recycled view keeps the listener
        // of the row it showed before. For example, a view moving from SKU "A1" to an empty SKU
        // would otherwise still open A1.
        if(!sku.isEmpty()) {
            holder.tv_number.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The view is disabled while the intent is built and started, then enabled
                    // again before the handler returns.
                    viewHolder.tv_number.setEnabled(false);
                    Intent intent = new Intent();
                    intent.setClass(context, Search_Product_Info_Acty.class);
                    intent.putExtra("query_sku", sku);
                    context.startActivity(intent);
                    viewHolder.tv_number.setEnabled(true);
                }
            });
        } else {
            holder.tv_number.setOnClickListener(null);
        }

        // The name is clickable only when both the name and the SKU are non-empty, because the
        // click searches by SKU, not by name.
        if(!name.isEmpty() && !sku.isEmpty()) {
            holder.tv_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    viewHolder.tv_name.setEnabled(false);
                    Intent intent = new Intent();
                    intent.setClass(context, Search_Product_Info_Acty.class);
                    intent.putExtra("query_sku", sku);
                    context.startActivity(intent);
                    viewHolder.tv_name.setEnabled(true);
                }
            });
        } else {
            holder.tv_name.setOnClickListener(null);
        }

        holder.tv_days.setText(dataList.get(position).getWeekOverdue());

        // Only the first ESL id is displayed. An empty list falls to the else branch, which clears
        // the text and the listener.
        if (dataList.get(position).getEslidArr().size() != 0) {
            holder.tv_over_eslid.setText(dataList.get(position).getEslidArr().get(0));
            // With exactly one id, a tap goes straight to Search_ESL_Acty with that id as eslid.
            if (dataList.get(position).getEslidArr().size() == 1) {
                holder.tv_over_eslid.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        Intent intent = new Intent(context, Search_ESL_Acty.class);
                        // Reads dataList at click time through the captured position, so the id
                        // comes from the list as it is when tapped.
                        intent.putExtra("eslid", dataList.get(position).getEslidArr().get(0));
                        context.startActivity(intent);
                    }
                });
            } else {
                // Several ESLs: let the user pick one
                holder.tv_over_eslid.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Copies every id in order, so the dialog's index "which" maps directly to
                        // items[which].
                        String[] items = new String[dataList.get(position).getEslidArr().size()];
                        for (int i = 0; i < dataList.get(position).getEslidArr().size(); i++) {
                            items[i] = dataList.get(position).getEslidArr().get(i);
                        }

                        QMUIDialog.CheckableDialogBuilder builder = new QMUIDialog.CheckableDialogBuilder(context)
                                .addItems(items, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The dialog is dismissed before the activity for the
                                        // chosen id is started.
                                        dialog.dismiss();
                                        Intent intent = new Intent(context, Search_ESL_Acty.class);
                                        intent.putExtra("eslid", items[which]);
                                        context.startActivity(intent);
                                    }
                                });
                        builder.create(R.style.QMUI_Dialog).show();
                    }
                });
            }
        } else {
            // Blank text and a null listener, so a recycled row shows nothing of the previous
            // product's ESL.
            holder.tv_over_eslid.setText("");
            holder.tv_over_eslid.setOnClickListener(null);
        }
        return view;
    }

    class ViewHolder {
        private TextView tv_number;
        private TextView tv_name;
        private TextView tv_days;
        private TextView tv_over_eslid;
    }
}
