/*
 * Looks up goods by ID or barcode over HTTP and passes the outcome back through a shared RootBean
 * and a Handler. Goods_Query builds a GET URL from the stored "shopweb_python_ip" preference,
 * sends it on a Volley queue, and fills rootBean with a result code and, on success, a list of
 * Esl_Bean entries. It then sends an empty message so the caller reads rootBean. A single
 * ProgressDialog field is shared by the show and close helpers, so calls that show it must be
 * paired with closeProgressDialog. ExitSystem only reports success after a delay, and the other
 * interface methods do nothing.
 */
package com.mobile.infterfaces;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.mobile.R;
import com.mobile.bean.Esl_Bean;
import com.mobile.bean.RootBean;
import com.mobile.util.LogUtil;
import com.mobile.util.PreferenceUtils;
import com.mobile.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * shopweb_python平台
 *
 */

public class ShopWeb_Python_APIS implements Resquest_APIS {
	private String TAG ="ShopWeb_Python_APIS";
	/**
	 * Created lazily by ShowProgressDialog and set back to null by closeProgressDialog, so the
	 * next show builds a new dialog for the context passed then.
	 */
	private ProgressDialog progressDialog;
	private String ShopWeb_Python_ip;



	@Override
	public void UpdatePwd(Activity activity, final RootBean rootBean, String name, String old, String news, final Handler handler) {




	}



    @Override
    public void Login(final Activity context, RootBean rootBean, String userName, String userPass, final Handler handler) {

    }


	/**
	 * Runs asynchronously: it returns at once, and the result arrives later as rootBean's result
	 * code plus an empty handler message sent from a Volley listener.
	 */
	@Override
	public void Goods_Query(final Activity context, final RootBean rootBean, String barcode, final Handler handler) {

		ShowProgressDialog(context, context.getResources().getString(R.string.query_ing));
		String uri = PreferenceUtils.getPrefString(context,"shopweb_python_ip","")+"getGoodsByIdOrBarcode?id="+barcode;

		try{
			// A new queue is made for each query and stopped in both listeners once the single
			// request finishes.
			final RequestQueue mQueue = Volley.newRequestQueue(context);
			ShowProgressDialog(context, context.getResources().getString(R.string.query_ing));
			// The path is appended directly, so the preference must already hold scheme, host and
			// trailing separator; base B and barcode 123 give B + "getGoodsByIdOrBarcode?id=123".
			String url = PreferenceUtils.getPrefString(context,"shopweb_python_ip","")+"getGoodsByIdOrBarcode?id="+barcode;
			JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							closeProgressDialog();
							mQueue.stop();
							LogUtil.i(TAG,"ShopWeb_Python_APIS 查询商品"+response);
							if (response!=null){

								String result =	response.optString("result");
								if (!result.isEmpty()&&result.equals("fail")){

									// The server's "msg" text is shown as a toast and result code
									// 1002 is set before the caller is notified.
									ToastUtil.makeLongText(context,response.optString("msg"));

									rootBean.setResultCode(1002);

									handler.sendMessage(handler.obtainMessage());
									return;
								}

								if (!result.isEmpty()&&result.equals("success")){




									JSONArray data = response.optJSONArray("data");

									try {
										if (data!=null&& data.length()!=0){
											ArrayList<Esl_Bean> dialogList = new ArrayList<>();

											// Both branches build the same list: each element of
											// data yields one Esl_Bean with its "name" and "id"
											// strings.
											if (data.length() ==1 ){
												Esl_Bean bean = new Esl_Bean();
												bean.setName( data.optJSONObject(0).optString("name") );
												bean.setId(  data.optJSONObject(0).optString("id") );

												dialogList.add(bean);
											}else if (data.length() > 1){

												for (int i=0;i<data.length();i++){
													Esl_Bean bean = new Esl_Bean();
													bean.setName(  data.optJSONObject(i).optString("name") );
													bean.setId(data.optJSONObject(i).optString("id") );

													dialogList.add(bean);
												}
											}

											// The list is stored before the code and message,
											// because the handler reads both from the same
											// rootBean.
											rootBean.setDialoglist(dialogList);
											rootBean.setResultCode(1001);
											handler.sendMessage(handler.obtainMessage());
										}else {
											// A missing or empty "data" array is reported as 1009,
											// the same code as a failed parse or a network error.
											rootBean.setResultCode(1009);
											handler.sendMessage(handler.obtainMessage());
										}
									}catch (Exception e  ){

										// For example, an element that is not an object makes
										// optJSONObject return null and the setter call throw,
										// which ends here.
										rootBean.setResultCode(1009);
										handler.sendMessage(handler.obtainMessage());
										e.printStackTrace();
									}

								}



							}
						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// Covers network errors, HTTP errors and bodies that are not JSON; all are
					// reported as 1009.
					LogUtil.i(TAG,"");
					rootBean.setResultCode(1009);
					LogUtil.i(TAG,""+error);
					handler.sendMessage(handler.obtainMessage());
					closeProgressDialog();
					mQueue.stop();
				}
			});

			// The request is queued before start, so it is dispatched as soon as the queue's
			// threads run.
			mQueue.add(objectRequest);
			mQueue.start();
		}catch (Exception e){
			e.printStackTrace();
			closeProgressDialog();
		}





	}



	@Override
	public void Bind(Activity context, RootBean rootBean, String barcode, Handler handler) {

	}

	@Override
	public void Unbind(Activity context, RootBean rootBean, String barcode, Handler handler) {


	}

	@Override
	public void Price_Tag_Query(Activity context, RootBean rootBean, String softShopTAMac, Handler handler) {

	}

	/**
	 * Sets result code 1001 after 1000 ms; new Handler() binds to the calling thread's Looper, so
	 * this must be called on a thread that has one.
	 */
	@Override
	public void ExitSystem(Activity context, final RootBean rootBean, final Handler handler) {
		Handler cHandler = new Handler();
		cHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				rootBean.setResultCode(1001);
				handler.sendMessage(handler.obtainMessage());
			}
		},1000);



	}



	/**
	 * An existing dialog is shown again unchanged, so a second call keeps the first call's message
	 * and context until closeProgressDialog clears it.
	 */
	public void ShowProgressDialog(Context context, String msg) {
		if (progressDialog==null){
			progressDialog = showProgressDialogs(context, msg);
			progressDialog.show();
		}else {
			progressDialog.show();
		}

	}

	public ProgressDialog showProgressDialogs(Context context, String msg) {
		ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setCancelable(false);
		progressDialog.setMessage(msg);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		return progressDialog;

	}

	/**
	 * The reference is kept when the dialog exists but is not showing, so a later show reuses it.
	 */
	public void closeProgressDialog(){
		if (progressDialog!=null&&progressDialog.isShowing()){
			progressDialog.dismiss();
			progressDialog=null;
		}
	}


}
