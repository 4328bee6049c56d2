/*
 * Lists product groups read from a CSV asset chosen by the saved language, and narrows the list as
 * the user types. initData fills list before the adapter wraps it. GroupWatcher passes the edit
 * text to GroupAdapter's filter after every change. The filter keeps the full list in backList and
 * swaps list for the rows whose name starts with the typed text, ignoring case. Tapping a row
 * opens Search_GroupList_Acty with that group's trimmed name and id as the "name" and "id" extras.
 */
package com.mobile.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.R;
import com.mobile.base.BaseMyActivity;
import com.mobile.bean.GoodsBean;
import com.mobile.util.PreferenceUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class Search_Group_Acty extends BaseMyActivity {
    private EditText group_auto_complete_ed;
    private ListView listview;
    private String TAG = "Search_Group_Acty";
    private ArrayList<GoodsBean> list = new ArrayList<>();
    private GroupAdapter adapter;
    private Button esl_clean_btn;
    private LinearLayout esl_clean_ll;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_search_group);
        initView();
        initData();
        adapter = new GroupAdapter(this, list);
        listview.setAdapter(adapter);
    }
    private void initData() {
        // The preference defaults to "en_uk". "cn" and "en_us" both load US.csv, and any unmatched
        // code loads nothing, leaving the list empty.
        String language = PreferenceUtils.getPrefString(this, "language", "en_uk");
        if(language.equals("cn")){
            initCSV("US.csv");
        }else if(language.equals("en_us")){
            initCSV("US.csv");
        }else if(language.equals("en_uk")){
            initCSV("UK.csv");
        }else if(language.equals("en_aus")){
            initCSV("AUS.csv");
        }else if(language.equals("fr")){
            initCSV("CH_FR.csv");
        }else if(language.equals("de")){
            initCSV("DE.csv");
        }else if(language.equals("de_swe")){
            initCSV("CH_DE.csv");
        }else if(language.equals("ch")){
            initCSV("CH_IT.csv");
        }
    }
    private void initCSV(String csvName){
        try (InputStreamReader inputReader = new InputStreamReader(getAssets().open(csvName));
             BufferedReader bufReader = new BufferedReader(inputReader)) {
            String line = "";
            // Discards the first line as a header.
            bufReader.readLine();
            while ((line = bufReader.readLine()) != null) {
                // Splits on every comma with no quoting. Each line needs at least two fields,
                // otherwise ArrayIndexOutOfBoundsException is thrown, which the IOException
                // handler does not catch. A line "12 , Shoes" yields the trimmed values "12" and
                // "Shoes".
                String[] arrStr = line.split(",");
                list.add(new GoodsBean(arrStr[0].trim(), arrStr[1].trim()));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    private void initView() {
        Toolbar toolbar =  findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(v);
                finish();
            }
        });
        toolbar.setTitle(getResources().getString(R.string.search_by_group));
        toolbar.setTitleTextColor(getResources().getColor(R.color.actionbar_color));
        group_auto_complete_ed =  findViewById(R.id.group_auto_complete_ed);
        listview =  findViewById(R.id.listview);
        group_auto_complete_ed.addTextChangedListener(new GroupWatcher());
        esl_clean_btn = findViewById(R.id.esl_clean_btn);
        esl_clean_ll =  findViewById(R.id.esl_clean_ll);
        // The layout and the button do the same thing. Clearing the text fires GroupWatcher with
        // an empty string, which restores the full list.
        esl_clean_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        group_auto_complete_ed.setText("");
                        group_auto_complete_ed.requestFocus();
                        group_auto_complete_ed.findFocus();
                    }
                }, 50);
            }
        });
        esl_clean_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        group_auto_complete_ed.setText("");
                        group_auto_complete_ed.requestFocus();
                        group_auto_complete_ed.findFocus();
                    }
                }, 50);
            }
        });
    }
    public class GroupAdapter extends BaseAdapter implements Filterable{
        private Context context;
        private ArrayList<GoodsBean> list;
        private ArrayList<GoodsBean> backList;
        public GroupAdapter(Context context, ArrayList<GoodsBean> list){
            this.list = list;
            // Both fields start as the activity's list. The filter later replaces list, while
            // backList stays the unfiltered source for every search.
            backList = list;
            this.context = context;
        }
        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call and ignores convertView, so no stale listener or
            // text carries over between rows.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_group, null);
            TextView tv_number = convertView.findViewById(R.id.tv_number_ada);
            TextView tv_name = convertView.findViewById(R.id.tv_name_ada);
            tv_number.setText(list.get(position).getId());
            tv_name.setText(list.get(position).getName());
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Search_GroupList_Acty reads these two extras for its query and toolbar
                    // title.
                    Intent intent = new Intent(Search_Group_Acty.this, Search_GroupList_Acty.class);
                    intent.putExtra("name", list.get(position).getName().trim());
                    intent.putExtra("id", list.get(position).getId().trim());
                    startActivity(intent);
                }
            });
            return convertView;

        }
        private GroupFilter mFilter;

        @Override
        public Filter getFilter() {
            // Created once and reused, so rapid typing goes through one Filter, which drops
            // earlier requests that have not run yet.
            if (mFilter == null) {
                mFilter = new GroupFilter();
            }
            return this.mFilter;
        }
        class GroupFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // 定义过滤规则
                FilterResults result = new FilterResults();
                ArrayList<GoodsBean> flist;
                if (TextUtils.isEmpty(constraint)) {
                    // An empty constraint returns backList itself, not a copy, so the full list
                    // comes back.
                    flist = backList;
                } else {
                    flist = new ArrayList<>();
                    int len = constraint.toString().length();
                    for (GoodsBean groupBean : backList) {
                        // The length check stops substring from throwing on short names. Typing
                        // "ab" matches "Abc" and "ABLE" but not "A" or "Cab".
                        if (groupBean.getName().length()>=len&&groupBean.getName().substring(0,len).equalsIgnoreCase(constraint.toString())) {
                            flist.add(groupBean);
                        }
                    }
                }
                result.values = flist;
                result.count = flist.size();
                return result;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the main thread, where getCount and getView read list, so swapping the
                // reference here is enough to change what is shown.
                list = (ArrayList<GoodsBean>) results.values;
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    // With no matches the adapter is marked invalidated instead of changed.
                    notifyDataSetInvalidated();
                }
            }

        }
    }
    private class GroupWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads the EditText directly; the text is the same as s.
            adapter.getFilter().filter(group_auto_complete_ed.getText().toString());
        }
    }
}
