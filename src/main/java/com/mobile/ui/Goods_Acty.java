/*
 * Shows a goods list that the user searches by typing, scanning or pulling the list, and hands the
 * chosen goods back to the caller or opens its details. Each search or page request goes through
 * goodsQuery with the shared GoodsQueryBean and Goods_Acty_Handler. The handler reads the bean's
 * result, appends rows to list and stores start, ruleStr and duplicateSeed for the next page. A
 * new search clears list and resets those fields, while pull-up paging keeps them. Tapping a row
 * either starts Search_Product_Info_Acty or finishes with result code 999 and the goods in the
 * "bean" extra.
 */
package com.mobile.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.mobile.R;
import com.mobile.base.BaseMyActivity;
import com.mobile.bean.GoodsBean;
import com.mobile.bean.GoodsQueryBean;
import com.mobile.util.LogUtil;
import com.mobile.util.StringUtil;
import com.mobile.util.ToastUtil;
import com.mobile.view.CustomAutoCompleteView;

import java.util.ArrayList;

public class Goods_Acty extends BaseMyActivity {

    private String TAG = Goods_Acty.class.getSimpleName();

    Toolbar toolbar;
    private PullToRefreshLayout pullToRefreshLayout;
    private ListView lstv;
    private EditText ed_sku;//商品编码
    private Button sku_clean_btn;//清除输入框按钮
    private LinearLayout sku_clean_ll;//清除输入框按钮
    private Button goods_search_btn;//搜索按钮
    private Button bind_sys_btn2;

    private GoodsAdapter adapter;
    private ArrayList<GoodsBean> list = new ArrayList<>();
    /**
     * Offset of the next page to request. It is set to 0 whenever a fresh search starts and is
     * advanced by the handler after each response.
     */
    private int start;
    private String goodsNumber;
    /**
     * Name of the calling screen, checked in itemClick. It stays "" when the "acty" extra is
     * absent, so the equals checks there always have a non-null receiver.
     */
    private String acty = "";
    private GoodsQueryBean bean;
    private Goods_Acty_Handler handler;

    /**
     * When true, a successful response that contains an exact match for the typed number selects
     * that goods at once. Only the Enter key sets it true; the search button, scan, refresh and
     * load-more all set it false.
     */
    private boolean isOne = true;
    /**
     * loadMore sets this false so appended rows keep the current scroll position. The handler sets
     * it back to true after each successful response.
     */
    private boolean isTop = true;// 下拉或者清除为true
    /**
     * Sent with every query and replaced by the value in the bean after each response. It is
     * cleared to "" whenever a search starts from the first page.
     */
    private String duplicateSeed = "";

    private boolean isNextRule = false;
    /**
     * Query rule sent with each request, "plu" for numeric input and "sku" otherwise. The handler
     * overwrites it from the bean, and the value "END" stops further paging.
     */
    private String ruleStr = "plu";

    //===================扫码部分
    private int resulttype = 1;
    /**
     * Text and type of the last scan, filled in onActivityResult from the scanner screen's result.
     */
    private String resultString = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ac_goods);
        ed_sku = findViewById(R.id.ed_sku);

        Intent intent = getIntent();
        // Defaults to 0 when the caller passes no offset.
        start = intent.getIntExtra("start",0);
        goodsNumber = intent.getStringExtra("goodsNumber");
        ruleStr = intent.getStringExtra("ruleStr");
        if (intent.hasExtra("acty")) {
            acty = intent.getStringExtra("acty");
        }

        if (intent.hasExtra("duplicateSeed")) {
            duplicateSeed = intent.getStringExtra("duplicateSeed");
        }

        // An "input" extra fills the field and overrides any "goodsNumber" extra read above.
        if (intent.hasExtra("input")){
            String sku = intent.getStringExtra("input");
            goodsNumber = sku;
            ed_sku.setText(sku);
        }

        LogUtil.i(TAG, "传入的ruleStr===" + ruleStr);
        LogUtil.i(TAG, "传入的start===" + start);
        LogUtil.i(TAG, "传入的goodsNumber===" + goodsNumber);


        // One bean instance is shared: every goodsQuery call gets it, and the handler built on the
        // next line reads results from it.
        bean = new GoodsQueryBean();
        handler = new Goods_Acty_Handler(bean);
        Bundle bundleObject = getIntent().getExtras();
        // The list is replaced before initData runs, because the adapter created there wraps this
        // exact list object. Later add and clear calls show up through notifyDataSetChanged.
        if (bundleObject != null) {
            list = (ArrayList<GoodsBean>) bundleObject.getSerializable("arr");
        }

        // initView must run first, since initData uses lstv and pullToRefreshLayout, which are
        // found there.
        initView();
        initData();
    }


    private void showSelectDialog(ArrayList<GoodsBean> arrayList, String title) {
        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_select_autocomplete, null);
        final CustomAutoCompleteView autoView = view.findViewById(R.id.CustomAutoCompleteView);
        CustomAutoCompleteView.GoodsListAdapter adapter = new CustomAutoCompleteView.GoodsListAdapter(this, arrayList);
        autoView.setAdapter(adapter);
        final PopupWindow popupWindow;
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.showAtLocation(toolbar, Gravity.CENTER, 0, 0);

        autoView.setOnValueSelectedListener(new CustomAutoCompleteView.onValueSelectedListener() {
            @Override
            public void onItemSelected(GoodsBean selectedValue) {
                LogUtil.i(TAG, "selectedValue===" + selectedValue.getName());
                popupWindow.dismiss();
                Intent i = new Intent();
                i.putExtra("bean", selectedValue);
                setResult(999, i);
                finish();
            }

            @Override
            public void onValueSelected(String number) {
                popupWindow.dismiss();
            }

            @Override
            public void closePop() {
                popupWindow.dismiss();
            }
        });
    }


    /**
     * Finds the views and wires the toolbar back button, the two clear controls, the scan button,
     * the Enter key, the search button and the field's focus and click handlers.
     */
    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        toolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setTitle(getResources().getString(R.string.product_list));
        toolbar.setTitleTextColor(getResources().getColor(R.color.actionbar_color));
        pullToRefreshLayout = findViewById(R.id.pullTorefresLayout);
        lstv = findViewById(R.id.listview);

        sku_clean_btn = findViewById(R.id.sku_clean_btn);
        sku_clean_ll = findViewById(R.id.sku_clean_ll);
        // The clear area and the clear button do the same work: after 50 ms they empty the field
        // and put the cursor back in it.
        sku_clean_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        ed_sku.setText("");
                        ed_sku.requestFocus();//获取焦点 光标出现
                        ed_sku.findFocus();
                    }
                }, 50);
            }
        });

        sku_clean_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        ed_sku.setText("");
                        ed_sku.requestFocus();//获取焦点 光标出现
                        ed_sku.findFocus();
                    }
                }, 50);
            }
        });

        bind_sys_btn2 = findViewById(R.id.bind_sys_btn2);

        bind_sys_btn2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A scan result never auto-picks an exact match. The scanner screen replies with
                // result code 110, which onActivityResult checks instead of the request code.
                isOne = false;
                Intent intent = new Intent(Goods_Acty.this, Scancode_Acty.class);
                intent.putExtra("type", 1);
                startActivityForResult(intent, 110);
            }
        });

        ed_sku.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacting only to ACTION_DOWN means one press of Enter runs one query, not one
                // for the down event and one for the up event. Returning false leaves the key to
                // the field's own handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    isOne = true;
                    queryGoods();
                }
                return false;
            }
        });

        goods_search_btn = findViewById(R.id.goods_search_btn);
        goods_search_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isOne = false;
                queryGoods();
            }
        });

        // Gaining focus and tapping the field both go through skuFocus. The whole text is then
        // selected, so the next typed or scanned value replaces it.
        ed_sku.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean isHasFocus) {
                if (isHasFocus) {
                    skuFocus();
                }
            }
        });

        ed_sku.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                skuFocus();
            }
        });
    }

    /**
     * After 100 ms, focuses the field and selects all of its text.
     */
    private void skuFocus() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                ed_sku.requestFocus();//获取焦点 光标出现
                ed_sku.findFocus();
                ed_sku.selectAll();
            }
        }, 100);
    }

    /**
     * After 50 ms, empties the field and focuses it. It is used when the input was blank or a
     * search found nothing.
     */
    private void SetGoodidNulls() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                ed_sku.setText("");
                ed_sku.requestFocus();//获取焦点 光标出现
                ed_sku.findFocus();
            }
        }, 50);
    }

    /**
     * Blank or whitespace-only input shows a toast, clears the field, plays sound 1005 and returns
     * false, so no query is sent.
     */
    private boolean skuCheck() {
        if (ed_sku.getText().toString().trim().isEmpty()) {
            ToastUtil.makeShortText(Goods_Acty.this, getResources().getString(R.string.input_goods_number));
            SetGoodidNulls();
            sound(1005);
            return false;
        }
        return true;
    }

    /**
     * 执行回车查询
     */
    private void queryGoods() {
        Log.i(TAG, "执行回车查询===============================================================");
        hideKeyboard(ed_sku);
        // The trimmed text is normalized through goodsNumber(...) into the field of the same name.
        // The final copy sku is what the delayed request sends.
        if (skuCheck()) {
            goodsNumber = goodsNumber(ed_sku.getText().toString().trim());
            final String sku = goodsNumber;
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // The old rows and offset are dropped before the request, so the response
                    // fills an empty list from offset 0. Example: "12345" is numeric and gives
                    // rule "plu", while "AB-12" gives "sku".
                    list.clear();
                    adapter.notifyDataSetChanged();
                    start = 0;
                    pullToRefreshLayout.finishRefresh();
                    if (!StringUtil.isNumeric(goodsNumber)) {
                        ruleStr = "sku";
                    } else {
                        ruleStr = "plu";
                    }
                    duplicateSeed = "";
                    goodsQuery(Goods_Acty.this, ruleStr, sku, 0, bean, handler, duplicateSeed);
                }
            }, 500);
        }
    }

    /**
     * Binds the adapter and the row click, and sets pull-down to repeat the last search from
     * offset 0 and pull-up to fetch the next page.
     */
    private void initData() {

        adapter = new GoodsAdapter(this, list);
        lstv.setAdapter(adapter);

        lstv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions map directly to list indices, because the adapter reads the same
                // list.
                GoodsBean bean = (GoodsBean) adapter.getItem(position);
                itemClick(bean);
            }
        });


        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // A refresh repeats the stored goodsNumber from offset 0 with a new seed and isOne
                // false, so it never auto-picks a match.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        list.clear();
                        adapter.notifyDataSetChanged();
                        start = 0;
                        pullToRefreshLayout.finishRefresh();
                        if (!StringUtil.isNumeric(goodsNumber)) {
                            ruleStr = "sku";
                        } else {
                            ruleStr = "plu";
                        }
                        isOne = false;
                        duplicateSeed = "";
                        goodsQuery(Goods_Acty.this, ruleStr, goodsNumber, start, bean, handler, duplicateSeed);
                    }
                }, 500);
            }

            @Override
            public void loadMore() {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // The load-more indicator is closed before the request. isTop false keeps
                        // the handler from jumping back to the first row.
                        pullToRefreshLayout.finishLoadMore();
                        isOne = false;
                        isTop = false;
                        loadMoreData();
                    }
                }, 500);
            }
        });

    }

    /**
     * For the two named search screens, opens the detail screen with the goods, the caller name
     * and its sku, and this list stays open. For any other caller, returns the goods with result
     * code 999 and closes.
     */
    private void itemClick(GoodsBean b) {
        if (acty.equals("Search_Product_Acty")||acty.equals("Search_GroupList_Acty")){
            Intent i = new Intent(this, Search_Product_Info_Acty.class);
            i.putExtra("bean", b);
            i.putExtra("acty",acty);
            i.putExtra("sku",b.getSku());
            hideKeyboard(ed_sku);
            startActivity(i);
        }else {
            Intent i = new Intent();
            i.putExtra("bean", b);
            hideKeyboard(ed_sku);
            setResult(999, i);
            finish();
        }

    }

    private void loadMoreData() {
        Log.i(TAG, "ruleStr==" + ruleStr);
        // "END" means no further rule is left to try, so no request is made.
        if (ruleStr.equals("END")) {
            return;
        }
        // Fewer than 20 rows loaded switches to the next rule from nextQueryType before fetching.
        // For example, 7 rows under the current rule moves the search on to another rule.
        if (list.size() < 20) {
            ruleStr = nextQueryType(ruleStr);
        }
        Log.i(TAG, "加载更多==" + duplicateSeed);
        // With rows already shown the request continues from start; with none it asks from offset
        // 0.
        if (list.size() > 0) {
            goodsQuery(Goods_Acty.this, ruleStr, goodsNumber, start, bean, handler, duplicateSeed);
        } else {
            goodsQuery(Goods_Acty.this, ruleStr, goodsNumber, 0, bean, handler, duplicateSeed);
        }
    }

    /**
     * Handles each query response. It ignores the message's contents and reads the result from the
     * GoodsQueryBean it was given, the same instance passed to goodsQuery.
     */
    private class Goods_Acty_Handler extends Handler {
        private GoodsQueryBean bean;

        public Goods_Acty_Handler(final GoodsQueryBean goodsBean) {
            this.bean = goodsBean;
        }


        @Override
        public void handleMessage(Message msg) {
            int status = bean.getResultCode();
            // Copying the rule and seed from the bean makes the next load-more continue where this
            // response left off.
            isNextRule = bean.isRule();
            ruleStr = bean.getRuleStr();
            duplicateSeed = bean.getDuplicateSeed();
            LogUtil.i(TAG, "Goods_Acty_Handler  duplicateSeed==" + duplicateSeed);

            // A page size of 20 is added to the running offset: 0, then 20, then 40. Any other
            // value replaces the offset outright.
            if (bean.getStart() == 20) {
                start = start + bean.getStart();
            } else {
                start = bean.getStart();
            }
            LogUtil.i(TAG, "status==" + status);
            // Code 1001 appends the returned rows. Only isTop decides whether the list jumps to
            // the first row.
            if (status == 1001) {
                for (int i = 0; i < bean.getDataList().size(); i++) {
                    list.add(bean.getDataList().get(i));
                }
                adapter.notifyDataSetChanged();
                if (isTop) {
                    lstv.setSelection(0);
                }
                isTop = true;
                // A successful response that leaves the list empty is handled like code 1005 and
                // clears the input field.
                if (list.size() == 0) {
                    status = 1005;
                    processResponse(Goods_Acty.this, status);
                    SetGoodidNulls();
                }

                // Only when isOne is set and the typed text exactly matches a row's number in the
                // list is that goods picked through itemClick. That may finish this screen with
                // result 999.
                if (isOne) {
                    if (!ed_sku.getText().toString().trim().isEmpty()) {
                        boolean isHave = isPluArticleEan(ed_sku.getText().toString().trim(), list);
                        if (isHave) {
                            GoodsBean bean = getGoodsByNumber(ed_sku.getText().toString().trim(), list);
                            itemClick(bean);
                        }
                    }
                }
            } else if (status == 1005) {
                if (list.size() > 0) {
                    if (ruleStr.equals("END")) {
                        return;
                    }
                } else {
                    Intent i = new Intent();
                    setResult(1005, i);
                    finish();
                }
            }
        }
    }

    /**
     * Row adapter over the activity's list reference. It has no copy of its own, so changes to
     * list appear after notifyDataSetChanged.
     */
    public class GoodsAdapter extends BaseAdapter {

        private ArrayList<GoodsBean> adalist;
        private Context context;

        public GoodsAdapter(Context context, ArrayList<GoodsBean> list) {
            this.adalist = list;
            this.context = context;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return adalist == null ? 0 : adalist.size();
        }

        @Override
        public Object getItem(int i) {
            return adalist.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row id is just the position.
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // New rows inflate the layout once and cache their views in a ViewHolder stored as the
            // tag. Recycled rows reuse them.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.ada_item_goods, null);
                holder = new ViewHolder();
                holder.plu_tv = view.findViewById(R.id.plu_tv);
                holder.article_tv = view.findViewById(R.id.article_tv);
                holder.name_tv = view.findViewById(R.id.name_tv);
                holder.ean_tv = view.findViewById(R.id.ean_tv);
                holder.more_tv = view.findViewById(R.id.more_tv);
                holder.more_clean_ll = view.findViewById(R.id.more_clean_ll);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // When PLU and article number are equal, ignoring case, the PLU cell is blanked so the
            // value appears only under the article number.
            if (adalist.get(i).getPlu().equalsIgnoreCase(adalist.get(i).getArticleNumber())) {
                holder.plu_tv.setText("");
                holder.article_tv.setText(adalist.get(i).getArticleNumber());
            } else {
                holder.plu_tv.setText(adalist.get(i).getPlu());
                holder.article_tv.setText(adalist.get(i).getArticleNumber());

            }
            holder.name_tv.setText((adalist.get(i)).getName());

            final String ean =adalist.get(i).getEan();
            // An EAN of 24 characters or fewer has no toggle. The row area's listener is cleared
            // because a recycled view may still carry one from a long-EAN row.
            if (ean.length()<=24){
                holder.more_tv.setVisibility(View.GONE);
                holder.more_clean_ll.setOnClickListener(null);

            }else {
                holder.more_tv.setVisibility(View.VISIBLE);
                // isMore is kept per row, in its holder. Binding a long-EAN row resets it to
                // true, so the next tap on that row expands.
                holder.isMore = true;
                holder.more_tv.setText(getString(R.string.show_more));

                final ViewHolder finalHolder = holder;
                // Tapping the label and tapping the row area run the same toggle. Example: for a
                // 30-character EAN the row first shows 24 characters plus "...". The first tap
                // shows all 30 and changes the label to put_it_away, and the next tap truncates it
                // again.
                holder.more_tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (finalHolder.isMore){
                            finalHolder.more_tv.setText(getString(R.string.put_it_away));
                            finalHolder.ean_tv.setText(ean);
                        }else {
                            finalHolder.more_tv.setText(getString(R.string.show_more));
                            if (ean.length()>24) {
                                finalHolder.ean_tv.setText(ean.substring(0,24) +"...");
                            }else {
                                finalHolder.ean_tv.setText(ean);
                            }

                        }
                        finalHolder.isMore = !finalHolder.isMore;
                    }
                });
                holder.more_clean_ll.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (finalHolder.isMore){
                            finalHolder.more_tv.setText(getString(R.string.put_it_away));
                            finalHolder.ean_tv.setText(ean);
                        }else {
                            finalHolder.more_tv.setText(getString(R.string.show_more));
                            if (ean.length()>24) {
                                finalHolder.ean_tv.setText(ean.substring(0,24) +"...");
                            }else {
                                finalHolder.ean_tv.setText(ean);
                            }

                        }
                        finalHolder.isMore = !finalHolder.isMore;
                    }
                });
            }

            // Sets the collapsed text shown on every bind, which matches isMore being true. An
            // empty EAN shows nothing, and anything over 24 characters is cut to 24 followed by
            // "...".
            if (!ean.isEmpty()) {
                if (ean.length()>24) {
                    holder.ean_tv.setText(ean.substring(0,24) +"...");
                }else {
                    holder.ean_tv.setText(ean);
                }
            } else {
                holder.ean_tv.setText("");
            }

            return view;
        }

        class ViewHolder {
            private TextView plu_tv;
            private TextView name_tv;
            private TextView article_tv;
            private TextView ean_tv;
            private TextView more_tv;
            private LinearLayout more_clean_ll;
            boolean isMore = true;// true时点击展开完整的EAN
        }

    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.i(TAG, "PriceBind   resultCode" + resultCode);
        if (intent == null) {
            return;
        }

        if (resultCode == 110) {
            resulttype = intent.getIntExtra("type", -1);

            if (resulttype == -1) {
                Toast.makeText(Goods_Acty.this, getResources().getString(R.string.scan_err), Toast.LENGTH_LONG).show();
                return;
            }
            resultString = intent.getStringExtra("resultString");
            Log.i(TAG, "PriceBind  type===" + resulttype);
            Log.i(TAG, "PriceBind  resultString===" + resultString);

            if (resulttype == 1) {//商品编码
                Log.i(TAG, "商品编码");
                ed_sku.setText(resultString);
                // queryGoods derives goodsNumber again from the field text, so the value set here
                // is overwritten once the input passes skuCheck.
                goodsNumber = resultString;
                queryGoods();
            }
        }
    }

}
