/*
 * Binds substitute articles, held as EslBean entries, to ada_substitute_item rows showing a
 * labelled article number, name and price2 description, plus an optional rsrvTxt9 line. Tapping a
 * non-empty article number or name opens Search_Product_Info_Acty with the article's SKU as
 * query_sku. Rows are recycled through a ViewHolder kept as the view tag, so every bind rewrites
 * texts, placeholders, listeners and visibility.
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

/*
 * Class: SubstituteArticleAdapter
 * Description: Adaptador Alternativas del producto
 */

public class SubstituteArticleAdapter extends BaseAdapter {
    private String TAG = "EslFailedAdapter";
    private LayoutInflater inflater;
    private Context context;
    private ArrayList<EslBean> dataList;
    public int mCurrentDialogStyle = R.style.QMUI_Dialog;

    public SubstituteArticleAdapter(Context c, ArrayList<EslBean> list)
    {
        super();
        this.dataList = list;
        this.inflater = LayoutInflater.from(c);
        this.context = c;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows.
        if (dataList != null)
            return dataList.size();
        return  0;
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        // No recycled view, so a row is inflated and its three label and four value TextViews are
        // cached in a new ViewHolder.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.ada_substitute_item, null);

            holder = new ViewHolder();
            holder.article_title_tv = view.findViewById(R.id.article_title_tv);
            holder.name_title_tv = view.findViewById(R.id.name_title_tv);
            holder.article_since_title_tv = view.findViewById(R.id.article_since_title_tv);

            holder.article_tv = view.findViewById(R.id.article_tv);
            holder.name_tv = view.findViewById(R.id.name_tv);
            holder.article_since_tv = view.findViewById(R.id.article_since_tv);
            holder.rsrvTxt9_tv = view.findViewById(R.id.rsrvTxt9_tv);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Each label is the resource string followed by a colon and is set on every bind,
        // including for recycled views.
        holder.article_title_tv.setText(context.getString(R.string.article_number)+":");
        holder.name_title_tv.setText(context.getString(R.string.product_name)+":");
        holder.article_since_title_tv.setText(context.getString(R.string.substitute_aritlces_title)+":");

        final String articleNumber = dataList.get(position).getSku();
        holder.article_tv.setText(articleNumber);
        // Final copy of the holder so the anonymous listeners can capture it.
        final ViewHolder viewHolder = holder;

        // An empty SKU shows "-" and clears the listener, so a recycled view does not keep a click
        // handler from its previous article.
        if(!articleNumber.isEmpty()) {
            holder.article_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Disabled while the search activity is started, then enabled again before the
                    // handler returns.
                    viewHolder.article_tv.setEnabled(false);
                    Intent intent = new Intent();
                    intent.setClass(context, Search_Product_Info_Acty.class);
                    intent.putExtra("query_sku", articleNumber);
                    context.startActivity(intent);
                    viewHolder.article_tv.setEnabled(true);
                }
            });
        } else {
            holder.article_tv.setText("-");
            holder.article_tv.setOnClickListener(null);
        }

        holder.name_tv.setText(dataList.get(position).getName());
        // The test uses the displayed text after trimming, so a whitespace-only name is replaced
        // by "-" and gets no listener.
        if (!holder.name_tv.getText().toString().trim().isEmpty()) {
            holder.name_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    viewHolder.name_tv.setEnabled(false);
                    Intent intent = new Intent();
                    intent.setClass(context, Search_Product_Info_Acty.class);
                    // The name click searches by the article's SKU, not by its name.
                    intent.putExtra("query_sku", articleNumber);
                    context.startActivity(intent);
                    viewHolder.name_tv.setEnabled(true);
                }
            });
        } else {
            holder.name_tv.setText("-");
            holder.name_tv.setOnClickListener(null);
        }

        // An empty price2 description shows "-" as a placeholder.
        if (dataList.get(position).getPrice2Description().isEmpty()){
            holder.article_since_tv.setText("-");
        } else {
            holder.article_since_tv.setText(dataList.get(position).getPrice2Description());
        }

        // An empty rsrvTxt9 is hidden with GONE so it takes no space. The else branch sets VISIBLE
        // explicitly because a recycled view may have been hidden by an earlier row.
        if (dataList.get(position).getRsrvTxt9().isEmpty()){
            holder.rsrvTxt9_tv.setText("");
            holder.rsrvTxt9_tv.setVisibility(View.GONE);
        } else {
            holder.rsrvTxt9_tv.setVisibility(View.VISIBLE);
            holder.rsrvTxt9_tv.setText(dataList.get(position).getRsrvTxt9());
        }

        return view;
    }

    /**
     * Holds the three label views and the four value views looked up once per inflated row.
     */
    class ViewHolder {

        private TextView article_title_tv;
        private TextView name_title_tv;
        private TextView article_since_title_tv;

        private TextView  article_tv;
        private TextView  name_tv;
        private TextView article_since_tv;
        private TextView rsrvTxt9_tv;

    }
}
