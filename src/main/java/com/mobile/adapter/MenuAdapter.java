/*
 * Builds the tiles of the home menu from a list of MenuBean. Each bean's integer type selects a
 * background drawable, a label string and an icon. getView inflates a fresh row on every call and
 * passes the type to setName, which applies those three resources.
 */
package com.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.R;
import com.mobile.bean.MenuBean;

import java.util.ArrayList;

public class MenuAdapter extends BaseAdapter {
    private LayoutInflater inft;
    private Context context;
    private ArrayList<MenuBean> ada_dia_list;

    public MenuAdapter(Context mContext, ArrayList<MenuBean> list) {
        ada_dia_list = list;
        inft = LayoutInflater.from(mContext);
        context = mContext;
    }

    @Override
    public int getCount() {
        // A null list gives zero tiles.
        return ada_dia_list != null ? ada_dia_list.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // Returns the position, not the MenuBean.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // The recycled view passed in is ignored, so every call inflates a new row and no old
        // state can carry over.
        view = inft.inflate(R.layout.ada_menu_item, null);

        LinearLayout ll_view = view.findViewById(R.id.ll_view);
        ImageView image = view.findViewById(R.id.image);
        TextView name_tv = view.findViewById(R.id.name_tv);
        // The bean's type is the only value read. The tile's look and label depend on it alone.
        int type = ada_dia_list.get(position).getType();
        setName(type, ll_view, image, name_tv);
        return view;
    }

    /**
     * Types 0 to 8 each have a case. Any other type matches no case, so the tile keeps the
     * background, text and image of the inflated layout.
     */
    private void setName(int type, LinearLayout ll_view, ImageView image, TextView name_tv) {
        switch (type) {
            case 0:
                ll_view.setBackgroundResource(R.drawable.home_bind);
                name_tv.setText(context.getString(R.string.bind));
                image.setImageResource(R.mipmap.icon_bind);
                break;
            case 1:
                ll_view.setBackgroundResource(R.drawable.home_screen);
                name_tv.setText(context.getString(R.string.screen));
                image.setImageResource(R.mipmap.icon_screen);
                break;
            case 2:
                ll_view.setBackgroundResource(R.drawable.home_unbind);
                name_tv.setText(context.getString(R.string.unbind));
                image.setImageResource(R.mipmap.icon_unbind);
                break;
            case 3:
                ll_view.setBackgroundResource(R.drawable.home_scearch);
                name_tv.setText(context.getString(R.string.article_editor));
                image.setImageResource(R.mipmap.icon_search);
                break;
            case 4:
                ll_view.setBackgroundResource(R.drawable.home_monitoring);
                name_tv.setText(context.getString(R.string.monitoring));
                image.setImageResource(R.mipmap.icon_monitoring);
                break;
            case 5:
                // Type 5 uses the same background as type 1. Likewise 7 matches 0 and 8 matches 2,
                // and only the label and icon tell those tiles apart.
                ll_view.setBackgroundResource(R.drawable.home_screen);
                name_tv.setText(context.getString(R.string.place_of_origin));
                image.setImageResource(R.mipmap.icon_changeinfo);
                break;
            case 6:
                ll_view.setBackgroundResource(R.drawable.home_esl_overdue);
                name_tv.setText(context.getString(R.string.overdue));
                image.setImageResource(R.mipmap.icon_esl_overdue);
                break;
            case 7:
                ll_view.setBackgroundResource(R.drawable.home_bind);
                name_tv.setText(context.getString(R.string.ap_distribution));
                image.setImageResource(R.mipmap.icon_ap);
                break;
            case 8:
                ll_view.setBackgroundResource(R.drawable.home_unbind);
                name_tv.setText(context.getString(R.string.new_substitute_aritlces));
                image.setImageResource(R.mipmap.icon_article);
                break;
        }
    }
}
