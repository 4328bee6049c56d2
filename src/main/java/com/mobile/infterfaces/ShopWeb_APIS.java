/*
 * Sends requests to a web service whose base address and session id are read from shared
 * preferences. Each request method builds its URL and passes it to HS_HttpUtils with a callback.
 * Most of these callbacks show one shared progress dialog on start and hide it on completion. Each
 * callback records the outcome on the caller's RootBean and then posts an empty message to the
 * caller's handler, so the caller reads the bean when that message arrives. Result code 1001 means
 * success, 1002 means the server reported another code (kept in status) or found no goods, and
 * 1009 means a network, parse or empty-data failure.
 */
package com.mobile.infterfaces;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.mobile.R;
import com.mobile.bean.Err_Fm_Price_Bean;
import com.mobile.bean.Esl_Bean;
import com.mobile.bean.RootBean;
import com.mobile.http.HS_HttpUtils;
import com.mobile.util.LogUtil;
import com.mobile.util.PreferenceUtils;
import com.mobile.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: ShopWeb_APIS
 * @Description: 请求ShopWeb接口方法
 */
public class ShopWeb_APIS implements Resquest_APIS {

	private String TAG = "ShopWeb_APIS";
	/**
	 * One dialog shared by every request on this instance; ShowProgressDialog creates it when it
	 * is null, and closeProgressDialog sets it back to null after dismissing it.
	 */
	private ProgressDialog progressDialog;
	private RequestQueue mQueue;

	// 登录
	@Override
	public void Login(Activity loginContext, final RootBean retBean, final String user_name, final String user_pwd,
			final Handler mHandlerg) {
	}

	// 查询商品信息
	@Override
	public void Goods_Query(final Activity context, final RootBean rootBean, String goodsid, final Handler handler) {
		// With base B and session S, the URL is B + "getGoodsByIdOrBarcode;jsessionid=" + S; the
		// other methods use the same pattern with their own endpoint.
		String url = PreferenceUtils.getPrefString(
				context, "shopweb_python_ip",
				"") + "getGoodsByIdOrBarcode;jsessionid="
				+ PreferenceUtils.getPrefString(context, "data", "");
		// Logs only the part before ";jsessionid=", so the session id stays out of the log; the
		// marker is always in url, so indexOf never returns -1.
		Log.i(TAG, url.substring(0, url.indexOf(";jsessionid=")));

		try {
			HS_HttpUtils.Goods_Query(context, url, goodsid, new HS_HttpUtils.HttpCallback() {

				@Override
				public void onStart(Context context) {

					ShowProgressDialog(context, context.getString(R.string.query_ing));

				}

				@Override
				public void onSuccess(String data) {
					closeProgressDialog();
					LogUtil.i(TAG, "Goods_Query成功返回===" + data);
					try {
						JSONObject jsonObject = new JSONObject(data);
						// A missing resultCode defaults to 1005 and so counts as failure; the else
						// branch then stores status 1002, because that optInt call has a different
						// default.
						if (jsonObject.optInt("resultCode", 1005) == 1001) {
							JSONArray dataArr = jsonObject.optJSONArray("data");
							// An empty list gives 1002 with a toast, and the return skips the send
							// at the end, so the handler still gets exactly one message; if "data"
							// is not an array, dataArr is null and length() throws into the 1009
							// catch.
							if (dataArr.length() == 0) {
								rootBean.setResultCode(1002);
								handler.sendMessage(handler.obtainMessage());
								ToastUtil.makeShortText(
										context,
										context.getResources().getString(R.string.shopwep_1005));
								return;
							}
							// 里面有弹窗
							if (data.length() > 1) {
								ArrayList<Esl_Bean> dialogList = new ArrayList<>();
								// Each item's itemName, id and ean become the name, id and barcode
								// of a bean, and a missing field becomes an empty string through
								// optString.
								for (int i = 0; i < dataArr.length(); i++) {
									Esl_Bean bean = new Esl_Bean();
									bean.setName(dataArr.optJSONObject(i)
											.optString("itemName"));
									bean.setId(dataArr.optJSONObject(i)
											.optString("id"));
									bean.setBarcode(dataArr.optJSONObject(i)
											.optString("ean"));
									dialogList.add(bean);
								}
								rootBean.setDialoglist(dialogList);
							}
							rootBean.setResultCode(1001);

						} else {
							rootBean.setResultCode(1002);
							rootBean.setStatus(jsonObject.optInt("resultCode",
									1002));
						}
					} catch (Exception e1) {
						rootBean.setResultCode(1009);
					}
					// This is reached both for parsed responses and for parse failures, and it
					// posts a what 0 message whose meaning lies entirely in rootBean.
					handler.sendMessage(handler.obtainMessage());

				}

				@Override
				public void onError(Context c, String msg) {
					closeProgressDialog();
					LogUtil.i(TAG, "Goods_Query失败===" + msg);
					rootBean.setResultCode(1009);
					handler.sendMessage(handler.obtainMessage());
				}
			});
		} catch (Exception e) {

			e.printStackTrace();
		} finally {
			// Runs as soon as HS_HttpUtils.Goods_Query returns, dismissing any dialog still
			// showing then; an exception while starting the request is only printed, and the
			// handler gets no message.
			closeProgressDialog();
		}
	}

	// 查询状态为离线的电子标签列表
	@Override
	public void Price_Tag_Query(Activity context, final RootBean rootBean, String response, final Handler handler) {
		String url = PreferenceUtils.getPrefString(
				context, "shopweb_python_ip",
				"") + "getFailEsl;jsessionid="
				+ PreferenceUtils.getPrefString(context, "data", "");
		JSONObject jsonObject = new JSONObject();
		try {
			// Status 1 with a page size of Integer.MAX_VALUE asks for every matching tag in one
			// page; put does not fail for these fixed values.
			jsonObject.put("status", 1);
			jsonObject.put("startTime", "");
			jsonObject.put("endTime", "");
			jsonObject.put("pageIndex", 1);
			jsonObject.put("pageSize", Integer.MAX_VALUE);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		LogUtil.i(TAG, "Price_Tag_Query  url===" + url.substring(0, url.indexOf(";jsessionid=")));
		LogUtil.i(TAG, "Price_Tag_Query  参数===" + jsonObject.toString());
		// The body is posted through HS_HttpUtils.Bind, the same helper that Bind uses.
		HS_HttpUtils.Bind(context, url, jsonObject.toString(), new HS_HttpUtils.HttpCallback() {

			@Override
			public void onStart(Context context) {

				ShowProgressDialog(context, context.getString(R.string.query_ing));

			}

			@Override
			public void onSuccess(String data) {
				closeProgressDialog();
				LogUtil.i(TAG, "Price_Tag_Query成功返回===" + data);

				try {
					JSONObject obj = new JSONObject(data);
					// optInt without a default returns 0 when resultCode is missing, which leads
					// to 1002 with status 0.
					if (obj.optInt("resultCode") == 1001) {
						ArrayList<Err_Fm_Price_Bean> responseList = new ArrayList<Err_Fm_Price_Bean>();
						if (obj.optJSONObject("data") != null) {
							// For example, {"resultCode":1001,"data":{"eslList":[{"id":"A1"}]}}
							// gives one bean with ESLID "A1" and error "offline", and result code
							// 1001; if eslList is missing, the result code is left as it was
							// before the call.
							JSONArray eslListArr = obj.optJSONObject("data").optJSONArray("eslList");
							if (eslListArr != null) {
								for (int i = 0; i < eslListArr.length(); i++) {
									Err_Fm_Price_Bean bean = new Err_Fm_Price_Bean();
									bean.setESLID(eslListArr.getJSONObject(i).optString("id"));
									bean.setError("offline");
									responseList.add(bean);
								}
								rootBean.setResultCode(1001);
								rootBean.setErr_Fm_List(responseList);
							}
						} else {
							rootBean.setResultCode(1009);
						}
					} else {
						rootBean.setResultCode(1002);
						rootBean.setStatus(obj.optInt("resultCode"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					rootBean.setResultCode(1009);
				}
				handler.sendMessage(handler.obtainMessage());

			}

			@Override
			public void onError(Context c, String msg) {
				closeProgressDialog();
				rootBean.setResultCode(1009);
				LogUtil.i(TAG, "Login失败===" + msg);
				handler.sendMessage(handler.obtainMessage());
			}
		});
	}

	// 绑定
	@Override
	public void Bind(final Activity context, final RootBean rootBean, String body, final Handler handler) {
		String url = PreferenceUtils.getPrefString(
				context, "shopweb_python_ip",
				"") + "bind;jsessionid="
				+ PreferenceUtils.getPrefString(context, "data", "");
		LogUtil.i(TAG, "绑定传的参数===" + body);
		HS_HttpUtils.Bind(context, url, body, new HS_HttpUtils.HttpCallback() {

			@Override
			public void onStart(Context context) {
				ShowProgressDialog(context, context.getString(R.string.query_ing));
			}

			@Override
			public void onSuccess(String data) {
				closeProgressDialog();
				LogUtil.i(TAG, "Bing成功返回===" + data);

				try {
					JSONObject obj = new JSONObject(data);
					if (obj.optInt("resultCode") == 1001) {
						ArrayList<Esl_Bean> responseList = new ArrayList<Esl_Bean>();
						// A missing or empty data array gives 1009 even though the outer code was
						// 1001.
						if (obj.optJSONArray("data") != null && obj.optJSONArray("data").length() != 0) {
							JSONArray arr = obj.optJSONArray("data");
							for (int i = 0; i < arr.length(); i++) {
								JSONObject item = arr.getJSONObject(i);
								// Only items that failed are kept: for data
								// [{"eslId":"E1","resultCode":1001},{"eslId":"E2","resultCode":1005}],
								// the list holds one bean, with ESLID "E2" and bak "1005".
								if (item.optInt("resultCode") != 1001) {
									Esl_Bean bean = new Esl_Bean();
									bean.setBak(item.optInt("resultCode") + "");
									bean.setESLID(item.optString("eslId"));
									responseList.add(bean);
								}
							}
							rootBean.setResultCode(1001);
							rootBean.setDataList(responseList);
						} else {
							rootBean.setResultCode(1009);
						}
					} else {
						rootBean.setResultCode(1002);
						rootBean.setStatus(obj.optInt("resultCode"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					rootBean.setResultCode(1009);
				}
				handler.sendMessage(handler.obtainMessage());

			}

			@Override
			public void onError(Context c, String msg) {
				rootBean.setResultCode(1009);
				LogUtil.i(TAG, "绑定失败===" + msg);
				closeProgressDialog();
				handler.sendMessage(handler.obtainMessage());
			}
		});
	}

	// 解绑ESL
	@Override
	public void Unbind(final Activity context, final RootBean rootBean, String body, final Handler handler) {
		String url = PreferenceUtils.getPrefString(
				context, "shopweb_python_ip",
				"") + "unbind;jsessionid="
				+ PreferenceUtils.getPrefString(context, "data", "");
		LogUtil.i(TAG, "Unbindurl===" + url.substring(0, url.indexOf(";jsessionid=")));

		// Posted through HS_HttpUtils.unBind; as in Bind, a missing or empty data array gives
		// 1009, and only items whose code is not 1001 are listed.
		HS_HttpUtils.unBind(context, url, body, new HS_HttpUtils.HttpCallback() {

			@Override
			public void onStart(Context context) {

				ShowProgressDialog(context, context.getString(R.string.query_ing));
			}

			@Override
			public void onSuccess(String data) {
				closeProgressDialog();
				LogUtil.i(TAG, "Unbind成功返回===" + data);

				try {
					JSONObject obj = new JSONObject(data);
					if (obj.optInt("resultCode") == 1001) {
						ArrayList<Esl_Bean> responseList = new ArrayList<Esl_Bean>();
						if (obj.optJSONArray("data") != null && obj.optJSONArray("data").length() != 0) {
							JSONArray arr = obj.optJSONArray("data");
							for (int i = 0; i < arr.length(); i++) {
								JSONObject item = arr.getJSONObject(i);
								if (item.optInt("resultCode") != 1001) {
									Esl_Bean bean = new Esl_Bean();
									// Failed unbinds are marked with the fixed code "02", not with
									// the server code as in Bind.
									bean.setBak("02");
									bean.setESLID(item.optString("eslId"));
									responseList.add(bean);
								}
							}
							rootBean.setResultCode(1001);
							rootBean.setDataList(responseList);
						} else {
							rootBean.setResultCode(1009);
						}
					} else {
						rootBean.setResultCode(1002);
						rootBean.setStatus(obj.optInt("resultCode"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					rootBean.setResultCode(1009);
				}
				handler.sendMessage(handler.obtainMessage());

			}

			@Override
			public void onError(Context c, String msg) {
				rootBean.setResultCode(1009);
				LogUtil.i(TAG, "Unbind失败===" + msg);
				closeProgressDialog();
				// Unlike the other error callbacks, this one also shows a timeout toast, using the
				// callback's context c.
				ToastUtil.makeShortText(c, c.getResources().getString(R.string.http_time_out));
				handler.sendMessage(handler.obtainMessage());
			}
		});
	}

	// 退出
	@Override
	public void ExitSystem(Activity c, final RootBean retBean, final Handler handler) {
		String url = PreferenceUtils.getPrefString(
				c, "shopweb_python_ip",
				"") + "logout;jsessionid="
				+ PreferenceUtils.getPrefString(c, "data", "");

		// Shows no progress dialog, because onStart is empty.
		HS_HttpUtils.Exit_api(c, url, new HS_HttpUtils.HttpCallback() {

			@Override
			public void onStart(Context context) {

			}

			@Override
			public void onSuccess(String data) {
				LogUtil.i(TAG, "data==" + data);
				retBean.setResultCode(1001);
				handler.sendMessage(handler.obtainMessage());

			}

			@Override
			public void onError(Context c, String msg) {
				LogUtil.i(TAG, "msg==" + msg);
				// Errors also set 1001, so the caller goes on with logout the same way whether or
				// not the server call worked.
				retBean.setResultCode(1001);
				handler.sendMessage(handler.obtainMessage());

			}
		});
	}

	// 修改密码
	@Override
	public void UpdatePwd(final Activity context, final RootBean rootBean, String name, String oldPwd, String newPwd,
			final Handler handler) {
		// This URL has no session suffix and is logged in full below.
		String url = PreferenceUtils.getPrefString(
				context, "shopweb_python_ip",
				"") + "changePwd";
		JSONObject params = new JSONObject();
		try {
			params.put("username", name);
			params.put("oldPassword", oldPwd);
			params.put("password", newPwd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LogUtil.i(TAG, "url==" + url);
		// 参数中含有密码，只记录用户名
		LogUtil.i(TAG, "参数 username=" + name);
		// The JSON body is posted through HS_HttpUtils.unBind.
		HS_HttpUtils.unBind(context, url, params.toString(), new HS_HttpUtils.HttpCallback() {

			@Override
			public void onStart(Context context) {
				ShowProgressDialog(context, context.getString(R.string.query_ing));
			}

			@Override
			public void onSuccess(String data) {
				closeProgressDialog();
				LogUtil.i(TAG, "修改密码成功返回===" + data);

				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(data);
					// Any code other than 1001, including a missing code read as 0, gives 1002
					// with that code as status.
					if (jsonObject.optInt("resultCode") == 1001) {
						rootBean.setResultCode(1001);
					} else {
						rootBean.setResultCode(1002);
						rootBean.setStatus(jsonObject.optInt("resultCode"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					rootBean.setResultCode(1009);
				}

				handler.sendMessage(handler.obtainMessage());

			}

			@Override
			public void onError(Context c, String msg) {
				closeProgressDialog();
				LogUtil.i(TAG, "修改密码成功返回===" + msg);
				rootBean.setResultCode(1009);
				LogUtil.i(TAG, "Unbind失败===" + msg);
				handler.sendMessage(handler.obtainMessage());
			}
		});
	}

	/**
	 * If a dialog already exists, it is shown again with the context and message it was first
	 * built with, and the arguments are ignored.
	 */
	public void ShowProgressDialog(Context context, String message) {
		if (progressDialog == null) {
			progressDialog = showProgressDialog(context, message);
			progressDialog.show();
		} else {
			progressDialog.show();
		}
	}

	/**
	 * Builds a spinner that the user cannot cancel and returns it without showing it; the caller
	 * shows it.
	 */
	public ProgressDialog showProgressDialog(Context context, String message) {
		ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setCancelable(false);
		progressDialog.setMessage(message);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		return progressDialog;
	}

	public void closeProgressDialog() {
		// A dialog that exists but is not showing is neither dismissed nor cleared, so the next
		// ShowProgressDialog reuses it.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
