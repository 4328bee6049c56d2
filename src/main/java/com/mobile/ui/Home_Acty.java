/*
 * Builds the home screen's grid of menu entries from the "Menu" array in app.UiJson, using a
 * built-in three-entry menu when that array is absent, and keeps only entries whose isShow list
 * contains the saved language code. Tapping an entry passes its integer type to gotoActy, which
 * picks the screen to open. The action-bar button opens Setting_Acty. The back key needs a second
 * press within 2000 ms to leave. EventBus registration in onCreate, paired with unregistration in
 * onDestroy, lets Language_Event and Setting_Event close this screen.
 */
package com.mobile.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.R;
import com.mobile.adapter.MenuAdapter;
import com.mobile.base.BaseMyActivity;
import com.mobile.bean.MenuBean;
import com.mobile.event.Language_Event;
import com.mobile.event.Setting_Event;
import com.mobile.util.PreferenceUtils;
import com.mobile.util.ToastUtil;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Home_Acty extends BaseMyActivity implements View.OnClickListener{
	private String TAG="Home_Acty";
	private GridView gridview;

	private TextView tv_storeName;
    private MenuAdapter adapter;
	private long lastTime;
	QMUIDialog dialog;
	Button rightBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration lets the two @Subscribe methods below receive events for as long as this
		// activity lives.
		EventBus.getDefault().register(this);
		setContentView(R.layout.ac_home);
		initView();
		// Must follow initView, because initDataToView sets the adapter and click listener on
		// gridview, which initView looks up.
		initDataToView();
	}

	protected void onResume() {
		super.onResume();
	}

	private void initDataToView() {
		JSONArray menuArr=new JSONArray();
		final	ArrayList<MenuBean> menuList=new ArrayList<MenuBean>();
		// When "Menu" is missing, the built-in JSON replaces the whole app.UiJson object. If
		// parsing fails, app.UiJson keeps its old value and the check below skips the menu.
		if(!app.UiJson.has("Menu")){
			// Default menu used when no UI configuration is loaded
			String menuJson="{\n" +
					"    \"ScreenNumber\":2,\n" +
					"\t\"Menu\":[\n" +
					"        {\n" +
					"            \"type\":0,\n" +
					"            \"name\":\"Single Assign\",\n" +
					"\t\t\t\"isShow\":\"cn,en_us\"\n" +
					"\n" +
					"        },\n" +
					"        {\n" +
					"            \"type\":1,\n" +
					"            \"name\":\"Screen\",\n" +
					"\t\t\t\"isShow\":\"cn,en_us\"\n" +
					"        },\n" +
					"        {\n" +
					"            \"type\":2,\n" +
					"            \"name\":\"Unassign\",\n" +
					"\t\t\t\"isShow\":\"cn,en_us\"\n" +
					"        }\n" +
					"    ]\n" +
					"\t\n" +
					"}";
			try {
				app.UiJson=new JSONObject(menuJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if(app.UiJson.has("Menu")){
			MenuBean bean;
			try {
				// The default "en_us" applies when no language is saved. Codes are compared
				// case-insensitively with each isShow item.
				String language=PreferenceUtils.getPrefString(this, "language", "en_us");
				menuArr = app.UiJson.getJSONArray("Menu");
				for(int i=0;i<menuArr.length();i++){
					JSONObject obj= menuArr.getJSONObject(i);
					bean= new MenuBean();
					// Entries without isShow are left out. Example: isShow "cn,en_us" with
					// language "EN_US" is shown, but with "fr" it is omitted.
					if(obj.has("isShow")){
						String[] isShowArr= obj.getString("isShow").split(",");
						boolean isHave=false;
						for(int j=0;j<isShowArr.length;j++){
							if(isShowArr[j].equalsIgnoreCase(language)){
								isHave=true;
								break;
							}
						}
						if(isHave){
							// A missing "type" or "name" throws JSONException, which ends the loop
							// before the adapter is set, so the grid stays empty.
							bean.setType(obj.getInt("type"));
							bean.setName(obj.getString("name"));
							bean.setShow(true);
							menuList.add(bean);
						}
					}
				}
				Log.i(TAG, "menuList.size=="+menuList.size());
				// When no entry matches the language, no adapter or listener is attached.
				if(menuList.size()>0){
					adapter = new MenuAdapter(this, menuList);
					gridview.setAdapter(adapter);

					gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {  //item点击事件
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// position indexes menuList, the same filtered list given to the
							// adapter, so it points at the tapped entry.
							int type=menuList.get(position).getType();
							gotoActy(type);

						}
					});
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}


	/**
	 * Maps a menu type to its screen. Type 7 goes through toApActy, and any type outside 0 to 8
	 * does nothing.
	 */
	private void gotoActy(int type) {
		switch(type){
			case 0://单个分配
				startActivityUI(Bind_Acty.class);
				break;
			case 1://分屏上架
				startActivityUI(ScreenBind_Acty.class);
				break;
			case 2://下架
				startActivityUI(UnBind_Acty.class);
				break;
			case 3:
				startActivityUI(Edit_Acty.class);
				break;
			case 4:
				startActivityUI(Monitor_Acty.class);
				break;
			case 5:
				startActivityUI(CountryOrigin_Acty.class);
				break;
			case 6:
				startActivityUI(Overdue_Acty.class);
				break;
			case 7:
				toApActy();
				break;
			case 8:
				startActivityUI(Article_Menu_Acty.class);
				break;
			default:
				break;
		}

	}

	private void initView() {
		gridview = findViewById(R.id.gridview);
		tv_storeName = findViewById(R.id.tv_storeName);
		// Shows the store name saved in preferences, or empty text when none is stored.
		tv_storeName.setText(PreferenceUtils.getPrefString(this, "storename", ""));
		rightBtn=findViewById(R.id.actionbar_right);
		Drawable drawable =getResources().getDrawable(R.mipmap.setup);
		rightBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
		rightBtn.setOnClickListener(this);
	}



	private void toApActy(){
		Intent intent=new Intent(this, ApMac_Acty.class);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.actionbar_right:
				rightBtn.setEnabled(false);
				Intent intent = new Intent(Home_Acty.this, Setting_Acty.class);
				startActivity(intent);
				rightBtn.setEnabled(true);
				break;

		}
	}


	private void  startActivityUI( LinearLayout ll, Class<?> cls) {
		Intent ii = new Intent();
		ll.setEnabled(false);
		ii.setClass(this, cls);
		startActivity(ii);
		ll.setEnabled(true);
	}

	private void  startActivityUI( Class <?> cls) {
		Intent ii = new Intent();
		ii.setClass(this, cls);
		startActivity(ii);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if( keyCode == KeyEvent.KEYCODE_BACK ) {
			// lastTime starts at 0, so the first press always shows the toast and consumes the
			// key. Example: a press at t and another at t+1500 ms lets the second one reach
			// super.onKeyDown. A press at t+2500 ms shows the toast again.
			if(System.currentTimeMillis() - lastTime > 2000){
				ToastUtil.makeShortText(this, getResources().getString(R.string.again_out));
				lastTime = System.currentTimeMillis();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 修改语言时返回登录界面
	 * @param event
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void Language(Language_Event event){
		Log.i(TAG, "修改语言");
		finish();
	}

	/**
	 * A Setting_Event also finishes this screen.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void cleanUserAndPwd(Setting_Event event){
		finish();
	}
	@Override
	protected void onDestroy() {
		// Unregistering here stops events from reaching a destroyed activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
