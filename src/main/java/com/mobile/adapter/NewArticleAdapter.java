/*
 * Lists new or substitute articles from a list of EslBean. Each row shows three labels ending in a
 * colon, followed by the article number, the product name and the second price description. Empty
 * values are shown as "-". The number, and the name when a number exists, open the product search
 * with that sku. The adapter reads the list it is given and never changes it.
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
import com.mobile.ui.Search_Product_Info_Acty;

import java.util.ArrayList;

public class NewArticleAdapter extends BaseAdapter {
    private String TAG = "EslFailedAdapter";
    private LayoutInflater inflater;
    private Context context;
    private ArrayList<EslBean> dataList;
    public int mCurrentDialogStyle = R.style.QMUI_Dialog;


    public NewArticleAdapter(Context mContext, ArrayList<EslBean> list) {
        dataList = list;
        inflater = LayoutInflater.from(mContext);
        context = mContext;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return dataList != null ? dataList.size() : 0;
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
        // A new row is inflated only when no view is recycled. Otherwise the ViewHolder in the tag
        // is reused.
        if (null == view) {
            view = LayoutInflater.from(context).inflate(R.layout.ada_newarticle_item, null);
            holder = new ViewHolder();

            holder.article_title_tv = view.findViewById(R.id.article_title_tv);
            holder.name_title_tv = view.findViewById(R.id.name_title_tv);
            holder.article_since_title_tv = view.findViewById(R.id.article_since_title_tv);
            holder.article_tv = view.findViewById(R.id.article_tv);
            holder.name_tv = view.findViewById(R.id.name_tv);
            holder.article_since_tv = view.findViewById(R.id.article_since_tv);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The label texts are set again on every bind from string resources, with ":" appended,
        // for example "Article number:".
        holder.article_title_tv.setText(context.getString(R.string.article_number) + ":");
        holder.name_title_tv.setText(context.getString(R.string.product_name) + ":");
        holder.article_since_title_tv.setText(context.getString(R.string.new_article_since) + ":");

        final ViewHolder viewHolder = holder;
        // getSku() must not return null, because isEmpty() is called on the result.
        final String articleNumber = dataList.get(position).getSku();
        holder.article_tv.setText(articleNumber);
        if (!articleNumber.isEmpty()) {
            holder.article_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewHolder.article_tv.setEnabled(false);
                    Intent intent = new Intent();
                    intent.setClass(context, Search_Product_Info_Acty.class);
                    intent.putExtra("query_sku", articleNumber);
                    context.startActivity(intent);
                    viewHolder.article_tv.setEnabled(true);
                }
            });
        } else {
            // An empty sku shows "-" and removes any listener the recycled row had. articleNumber
            // stays empty, which also keeps the name from being tappable.
            holder.article_tv.setText("-");
            holder.article_tv.setOnClickListener(null);
        }

        holder.name_tv.setText(dataList.get(position).getName());
        // The name opens the search only when the name is not blank and the sku is not empty. Both
        // values are checked on every bind.
        if (!holder.name_tv.getText().toString().trim().isEmpty() && !articleNumber.isEmpty()) {
            holder.name_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewHolder.name_tv.setEnabled(false);
                    Intent intent = new Intent();
                    intent.setClass(context, Search_Product_Info_Acty.class);
                    intent.putExtra("query_sku", articleNumber);
                    context.startActivity(intent);
                    viewHolder.name_tv.setEnabled(true);
                }
            });
        } else {
            // Without an article number there is nothing to look up, so the name is not tappable.
            if (holder.name_tv.getText().toString().trim().isEmpty()) {
                holder.name_tv.setText("-");
            }
            holder.name_tv.setOnClickListener(null);
        }

        // getPrice2Description() must not return null. An empty value is shown as "-".
        if(dataList.get(position).getPrice2Description().isEmpty()){
            holder.article_since_tv.setText("-");
        }else{
            holder.article_since_tv.setText(dataList.get(position).getPrice2Description());
        }

        return view;
    }

    /**
     * Caches the three label views and the three value views of a row.
     */
    class ViewHolder {
        private TextView article_title_tv,name_title_tv,article_since_title_tv,article_tv,name_tv,article_since_tv;
    }


}
