/*
 * Looks up a product from a code that is typed in, scanned, or passed in as an "sku" extra, and
 * opens a screen for the result. The scanner returns its code through onActivityResult with
 * request 110. queryGoods (on Enter) and queryGoodsByMohu (on the search button) each pass the
 * processed code, a rule of "plu" or "sku", a fresh GoodsQueryBean and a queryProduct_Handler to
 * inherited query methods. The handler then reads the bean: one match opens the detail screen,
 * several open the goods list, and no match or an error code shows a message and resets the field.
 * Most focus and text changes on the field are posted with 50 or 100 ms delays through new
 * Handlers.
 */
package com.mobile.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mobile.R;
import com.mobile.base.BaseMyActivity;
import com.mobile.bean.GoodsBean;
import com.mobile.bean.GoodsQueryBean;
import com.mobile.http.NetworkManager;
import com.mobile.util.LogUtil;
import com.mobile.util.StringUtil;
import com.mobile.util.ToastUtil;

import java.util.ArrayList;

/**
 * 扫码查询商品
 */

public class Search_Product_Acty  extends BaseMyActivity {

	private String goods_id = "";//商品id
	private EditText sku_ed;// sku输入框
	private Button btn_sys;// 扫一扫按钮
	private Button search_btn;// 查询商品按钮
	private Button sku_clean_btn;
	private LinearLayout sku_clean_ll;
	private String goodsNumber = "";// 输入sku或者系统码
	private String TAG = "Search_Acty";

	private boolean isOne = true;
	/**
	 * Empty unless the "activity" extra is given; when it equals "Search_GroupList_Acty", this
	 * screen finishes after it opens a detail or list screen.
	 */
	private String actyTag = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_search_product);
		actyTag = "";
		initView();
		Intent intent = getIntent();
		final String sku = intent.getStringExtra("sku");
		LogUtil.i(TAG, "sku==" + sku);
		//是否是从组装的产品列表来
		if (intent.hasExtra("activity")) {
			actyTag = intent.getStringExtra("activity");
		}

		// The automatic query is posted at 100 ms, after initView's 50 ms runnable clears the
		// field, so the passed sku is not wiped before queryGoods reads it.
		if (sku != null && !sku.isEmpty()) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					BaseMyActivity.hideKeyboard(sku_ed);
					sku_ed.setText(sku);
					queryGoods();
				}
			}, 100L);
		}

	}

	// 扫一扫返回的类型
	private int type;
	/**
	 * Last scanner result; type stays -1 when the scanner sends no "type" extra.
	 */
	private String resultString = "";

	/**
	 * 查询商品回调
	 */
	private class queryProduct_Handler extends Handler {
		private GoodsQueryBean bean;

		public queryProduct_Handler(final GoodsQueryBean goodsBean) {
			this.bean = goodsBean;
		}

		@Override
		public void handleMessage(Message msg) {
			LogUtil.i(TAG, "收到" + msg);
			BaseMyActivity.hideKeyboard(sku_ed);
			int status = bean.getResultCode();
			// A 1001 code with an empty list is rewritten to 1005 so processResponse reports it,
			// and the field keeps its text selected; any other code instead clears the field
			// through skuNullFocus.
			if (status == 1001) {

				ArrayList<GoodsBean> list = bean.getDataList();

				// The number of items picks the route: 1 item opens the detail screen, and 3 items
				// send the whole bean to the goods list.
				if (list.size() > 0) {
					sound(1001);
					if (list.size() == 1) {
						GoodsBean bean1 = list.get(0);
						setDataToView(bean1);
					}else {
						gotoGoodsList(bean);
					}
				} else {
					status = 1005;
					processResponse(Search_Product_Acty.this, status);
					SetGoodidNulls();
				}

			} else {
				processResponse(Search_Product_Acty.this, status);
				skuNullFocus();
			}

		}

	}

	private void initView() {
		// 自定义actionbar 上的view
		Toolbar toolbar = findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(R.mipmap.icon_back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard(v);
				finish();
			}
		});
		toolbar.setTitle(getResources().getString(R.string.search_product));
		toolbar.setTitleTextColor(getResources().getColor(R.color.actionbar_color));

		btn_sys = findViewById(R.id.btn_sys);
		btn_sys.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent1 = new Intent(Search_Product_Acty.this, Scancode_Acty.class);
				intent1.putExtra("type", 1);
				startActivityForResult(intent1, 110);
			}
		});
		search_btn = findViewById(R.id.bind_search_btn);
		search_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                isOne = false;
				// The search button runs the fuzzy query through goodsQuery, while Enter runs
				// queryGoods through goodsQuery2.
				queryGoodsByMohu();

			}
		});
		sku_ed = findViewById(R.id.ed_sku);
		sku_ed.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
				// The listener gets both key down and key up, and only Enter's ACTION_DOWN
				// queries, so one press sends one request; returning false still lets the EditText
				// handle the key.
				hideInput();
				if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
					isOne = true;
					queryGoods();
				}

				return false;
			}
		});

		sku_clean_btn = findViewById(R.id.sku_clean_btn);
		sku_clean_ll = findViewById(R.id.sku_clean_ll);
		// The clear row and its button both empty the field and refocus it after 50 ms.
		sku_clean_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						sku_ed.setText("");
						sku_ed.requestFocus();
						sku_ed.findFocus();
					}
				}, 50L);
			}
		});
		sku_clean_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						sku_ed.setText("");
						sku_ed.requestFocus();
						sku_ed.findFocus();
					}
				}, 50L);
			}
		});

		// Focus and click both select all text after 100 ms, so the next typed or scanned code
		// replaces the old one.
		sku_ed.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					skuFocus();
				}
			}
		});
		sku_ed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				skuFocus();
			}
		});

		//延迟清空输入框并弹出键盘
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				goods_id = "";
				sku_ed.setText("");
				sku_ed.requestFocus();
				sku_ed.findFocus();
				sku_ed.selectAll();
				showInput(sku_ed);
			}
		}, 50L);

	}

	/**
	 * 查询商品
	 */
	private void queryGoods() {
        // Empty or blank input shows a prompt, plays the 1005 sound and reselects the field
        // without sending a request.
        goodsNumber = sku_ed.getText().toString().trim();
		if (sku_ed.getText().toString().trim().isEmpty()) {
			ToastUtil.makeShortText(this, getResources().getString(R.string.input_goods_number));
			SetGoodidNulls();
            sound(1005);
			return;
		}

		if (NetworkManager.isNetworkConnected(Search_Product_Acty.this)) {
			String ruleStr = "";
			GoodsQueryBean bean = new GoodsQueryBean();
			queryProduct_Handler handler = new queryProduct_Handler(bean);
			// The rule is chosen after goodsNumber() converts the input: "plu" when
			// StringUtil.isNumeric accepts the result, otherwise "sku".
			goodsNumber = goodsNumber(goodsNumber);
			if (!StringUtil.isNumeric(goodsNumber))
				ruleStr = "sku";
			else {
                ruleStr = "plu";
            }
			// The start offset 0 asks for the first page of results.
			goodsQuery2(this, ruleStr, goodsNumber,0, bean, handler);
		} else {
			ToastUtil.makeShortText(Search_Product_Acty.this, getResources().getString(R.string.http_time_out));
			SetGoodidNulls();
		}
	}

	/**
	 * 模糊查询商品
	 */
	private void queryGoodsByMohu() {
        goodsNumber = sku_ed.getText().toString().trim();
		if (sku_ed.getText().toString().trim().isEmpty()) {
			ToastUtil.makeShortText(this, getResources().getString(R.string.input_goods_number));
			SetGoodidNulls();
			sound(1005);
			return;
		}

		if (NetworkManager.isNetworkConnected(Search_Product_Acty.this)) {
			String ruleStr = "";
			GoodsQueryBean bean = new GoodsQueryBean();
			queryProduct_Handler handler = new queryProduct_Handler(bean);
			goodsNumber = goodsNumber(goodsNumber);
			if (!StringUtil.isNumeric(goodsNumber))
				ruleStr = "sku";
			else {
				ruleStr = "plu";
			}
			// Uses the same input checks and rule choice as queryGoods, but calls goodsQuery with
			// an extra empty string argument.
			goodsQuery(this, ruleStr, goodsNumber,0, bean, handler,"");
		} else {
			ToastUtil.makeShortText(Search_Product_Acty.this, getResources().getString(R.string.http_time_out));
			SetGoodidNulls();
		}
	}

	/**
	 * 跳转到详情
	 */
	private void setDataToView(GoodsBean bean) {
		Intent intent = new Intent();
		// The single match goes to the detail screen as a serializable extra under "bean".
		intent.setClass(Search_Product_Acty.this, Search_Product_Info_Acty.class);
		Bundle bundleObject = new Bundle();
		bundleObject.putSerializable("bean", bean);
		intent.putExtras(bundleObject);
		startActivity(intent);
		if (actyTag != null && actyTag.equals("Search_GroupList_Acty")) {
            finish();
        }
	}
	//进入商品列表
    private void gotoGoodsList(GoodsQueryBean bean) {
        Intent intent = new Intent();
        intent.setClass(Search_Product_Acty.this, Goods_Acty.class);
        // The list screen gets paging values (total, start, count), the code and rule to query
        // further pages, the raw input, and the first page under "arr".
        intent.putExtra("total",bean.getTotal());
        intent.putExtra("start",bean.getStart());
        intent.putExtra("count",bean.getCount());//每页数量
        intent.putExtra("goodsNumber",bean.getQueryGoodsNumber());
        intent.putExtra("ruleStr",bean.getRuleStr());//按照plu/sku
        intent.putExtra("input",sku_ed.getText().toString().trim());//历史输入的数据
        intent.putExtra("acty", "Search_Product_Acty");
        intent.putExtra("duplicateSeed",bean.getDuplicateSeed());
        Bundle bundleObject = new Bundle();
        bundleObject.putSerializable("arr", bean.getDataList());
        intent.putExtras(bundleObject);
        startActivity(intent);
        if (actyTag.equals("Search_GroupList_Acty")) {
            finish();
        }
    }

	/**
	 * 清空商品id并全选输入框
	 */
	private void SetGoodidNulls() {
		// Keeps the current text and only reselects it after 50 ms, so the user can correct it or
		// overwrite it.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				goods_id = "";
				sku_ed.requestFocus();
				sku_ed.findFocus();
				sku_ed.selectAll();
			}
		}, 50L);
	}

	private void skuFocus(){
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				sku_ed.requestFocus();
				sku_ed.findFocus();
				sku_ed.selectAll();
			}
		}, 100L);
	}
	/**
	 * Unlike SetGoodidNulls, this also empties the field; it runs after a result code other than
	 * 1001.
	 */
	private void skuNullFocus(){
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				goods_id = "";
				sku_ed.setText("");
				sku_ed.requestFocus();
				sku_ed.findFocus();
				sku_ed.selectAll();
			}
		}, 50L);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// Without a result intent there is nothing to read, so every path below is skipped.
		if (intent == null)
			return;

		// 扫一扫返回
		if (requestCode == 110) {
			type = intent.getIntExtra("type", -1);
			if (type == -1) {
				Toast.makeText(Search_Product_Acty.this, getResources().getString(R.string.scan_err), Toast.LENGTH_LONG).show();
				return;
			} else {
				resultString = intent.getStringExtra("resultString");
				LogUtil.i(TAG, TAG + "===" +resultString);
				// The scanner was started with type 1, and only a type 1 result is put into the
				// field and queried; other types are only stored.
				if (type == 1) {
					sku_ed.setText(resultString);
					queryGoods();
				}
			}
		} else if (resultCode == 999) {
			GoodsBean b = (GoodsBean) intent.getSerializableExtra("bean");

			setDataToView(b);
		} else if (resultCode == 1005) {
			ToastUtil.makeShortText(this, getResources().getString(R.string.shopwep_1005));
			SetGoodidNulls();
		}
	}

}
