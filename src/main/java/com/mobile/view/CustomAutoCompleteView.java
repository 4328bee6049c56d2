/*
 * Builds a search box with a title, a text field, confirm, clear and close controls, and a list of
 * goods whose names start with the typed text. Each text change runs the adapter's filter, whose
 * results replace the list the adapter shows. Tapping a row copies its name into the field and
 * hands the item to the registered listener. Confirm sends the raw text, and close asks the
 * listener to close. setAdapter must be called before typing has any effect, since the watcher and
 * the row click handler both go through mAdapter.
 */
package com.mobile.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.R;
import com.mobile.bean.GoodsBean;

import java.util.ArrayList;

public class CustomAutoCompleteView extends LinearLayout {
    private EditText autoCompleteTextView;
    private ListView listView;
    private GoodsListAdapter mAdapter;
    private GoodsListAdapter.MyFilter mFilter;
    private TextView title;

    public CustomAutoCompleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CustomAutoCompleteView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context mContext) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.custom_auto_complete_view, null);
        autoCompleteTextView = view.findViewById(R.id.custom_auto_complete_tv);
        listView = view.findViewById(R.id.custom_auto_complete_listview);

        autoCompleteTextView.addTextChangedListener(new MyWatcher());

        Button confirmBtn = view.findViewById(R.id.custom_auto_complete_confirm_btn);
        ImageView clearText = view.findViewById(R.id.custom_auto_complete_clear_text);
        title = view.findViewById(R.id.custom_auto_complete_title);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the current filtered list, because getItem reads list, not
                // backList.
                GoodsBean goods = (GoodsBean) mAdapter.getItem(position);
                // Setting the text also fires the watcher, which refilters to names starting with
                // this one.
                autoCompleteTextView.setText(goods.getName());
                if (valueSelectedListener != null)
                    valueSelectedListener.onItemSelected(goods);
            }
        });

        TextView close_btn = view.findViewById(R.id.close_btn);
        MyClickListener l = new MyClickListener();
        confirmBtn.setOnClickListener(l);
        clearText.setOnClickListener(l);
        close_btn.setOnClickListener(l);

        addView(view);
    }

    public boolean enoughToFilter() {
        return true;
    }

    /**
     * Stores the adapter for the watcher and click handler as well as giving it to the list, so
     * replacing it later switches both.
     */
    public <T extends BaseAdapter & Filterable> void setAdapter(GoodsListAdapter adapter) {
        //设置适配器
        this.mAdapter = adapter;
        listView.setAdapter(adapter);
    }

    /**
     * 设置初始值
     *
     * @param initValue 初始文本
     */
    public void setInitValue(CharSequence initValue) {
        // Setting an initial value filters the list right away when an adapter is already set.
        this.autoCompleteTextView.setText(initValue);
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    private onValueSelectedListener valueSelectedListener;

    /**
     * 监听器
     */
    public interface onValueSelectedListener {
        /**
         * onValueSelected gets the typed text on confirm, onItemSelected the tapped row, and
         * closePop the close control.
         */
        void onValueSelected(String text);

        void onItemSelected(GoodsBean goods);

        void closePop();
    }

    /**
     * 设置监听器
     *
     * @param l 监听器
     */
    public void setOnValueSelectedListener(onValueSelectedListener l) {
        this.valueSelectedListener = l;
    }

    private class MyClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.custom_auto_complete_confirm_btn:
                    if (valueSelectedListener != null)
                        valueSelectedListener.onValueSelected(autoCompleteTextView.getText().toString());
                    break;
                case R.id.custom_auto_complete_clear_text:
                    // Clearing the field refilters with empty text, which restores the full list.
                    autoCompleteTextView.setText("");
                    break;
                case R.id.close_btn:
                    if (valueSelectedListener != null)
                        valueSelectedListener.closePop();
                    break;
            }

        }

    }

    private class MyWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Filter.filter returns at once; matching runs on a background thread and the result
            // is published on the UI thread.
            if (mAdapter != null)
                mAdapter.getFilter().filter(autoCompleteTextView.getText().toString());
        }
    }


    public static class GoodsListAdapter extends BaseAdapter implements Filterable {
        private ArrayList<GoodsBean> list;
        private ArrayList<GoodsBean> backList;
        private Context context;
        private MyFilter mFilter;

        /**
         * list and backList start as the same reference; filtering never changes backList and only
         * reassigns list, so the full data stays available.
         */
        public GoodsListAdapter(Context context, ArrayList<GoodsBean> list) {
            this.list = list;
            this.backList = list;
            this.context = context;
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The id is just the position within the current filtered list.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // Row views are recycled: a new one is inflated only when none is passed in, and its
            // ViewHolder avoids repeated findViewById calls.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_goods, null);
                viewHolder = new ViewHolder();
                viewHolder.tv = view.findViewById(R.id.item_tv);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.tv.setText(list.get(i).getName());
            return view;
        }

        class ViewHolder {
            private TextView tv;
        }

        @Override
        public Filter getFilter() {
            // One filter instance is created lazily and reused for every call.
            if (mFilter == null) {
                mFilter = new MyFilter();
            }
            return mFilter;
        }

        class MyFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                FilterResults result = new FilterResults();
                ArrayList<GoodsBean> flist;//当过滤的条件为空的时候，直接使用原始数据
                // Empty or null input returns the backing list itself.
                if (TextUtils.isEmpty(charSequence)) {
                    flist = backList;
                } else {
                    flist = new ArrayList<>();
                    int len = charSequence.toString().length();
                    // Prefix match ignoring case: with input ab, Abc matches and cab does not, and
                    // a name shorter than the input is skipped before substring can fail.
                    for (GoodsBean goods : backList) {
                        // 名称以输入文本开头（忽略大小写）
                        if (goods.getName().length() >= len && goods.getName().substring(0, len).equalsIgnoreCase(charSequence.toString())
                                ) {
                            flist.add(goods);
                        }
                    }
                }
                result.values = flist;
                result.count = flist.size();
                return result;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // list now refers to whatever performFiltering produced, either backList or a new
                // filtered copy.
                list = (ArrayList<GoodsBean>) filterResults.values;
                // 刷新列表
                if (filterResults.count > 0) {
                    // A non-empty result redraws the rows, while an empty one invalidates the data
                    // set instead.
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }

        }

    }
}
