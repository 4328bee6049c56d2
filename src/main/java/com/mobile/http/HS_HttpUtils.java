/*
 * Sends HTTP requests asynchronously through OkHttp and reports each outcome to an HttpCallback on
 * the main thread. Every public request method builds a new client with a 10-second connect
 * timeout, connection retry, the TLS factory from createSSLSocketFactory and a hostname verifier
 * that accepts every host. It stores that client in the shared static client field, posts onStart,
 * then enqueues the call. OkHttp's worker thread routes a 2xx body to onSuccess and anything else
 * to onError, and both repost through the main-looper handler. The named API helpers only choose a
 * body format and delegate to post or get.
 */
package com.mobile.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.mobile.util.LogUtil;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HS_HttpUtils {

	public static final String BASE_URL = "http://203.0.113.94:8080/shop-web/";
	/**
	 * Seconds; only the connect timeout uses it, so read and write timeouts keep OkHttp's
	 * defaults.
	 */
	public static final int TIMEOUT = 10;  //超时时间
	
	public static String TAG="debug-okhttp";//打印用的tag
	public static boolean isDebug = true;
	/**
	 * Each request method replaces this just before creating its call, so the initial instance is
	 * never used by the requests shown.
	 */
	private static OkHttpClient client = new OkHttpClient();
	public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
	public static final MediaType MEDIA_TYPE_NORMAL_FORM = MediaType.parse("application/x-www-form-urlencoded;charset=utf-8");

	/**
	 * Bound to the main looper so every callback runs on the UI thread rather than on OkHttp's
	 * worker thread.
	 */
	private static Handler handler = new Handler(Looper.getMainLooper());
	
	/**
	 * 拼接URL和参数
	 *
	 * @param relativeUrl
	 * @return
	 */
	private static String getAbsoluteUrl(String relativeUrl) {
		// Plain concatenation: BASE_URL already ends in a slash, so relativeUrl should not start
		// with one, e.g. "getGoodsByIdOrBarcode?id=42" gives BASE_URL followed directly by that
		// path.
		return BASE_URL + relativeUrl;
	}


	/**
	 * formData must already be URL-encoded, e.g. "a=1&b=2"; it is sent verbatim under the form
	 * media type.
	 */
	public static void postForm(final Context context,final String url,String formData,final HttpCallback callback){
		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		//设置超时
		builder.connectTimeout(TIMEOUT,TimeUnit.SECONDS);
		builder.retryOnConnectionFailure(true);//设置出现错误时是否重连
		builder.sslSocketFactory(createSSLSocketFactory());
		builder.hostnameVerifier(new HostnameVerifier() {
			@Override
			public boolean verify(String hostname, SSLSession session) {
				return true;
			}
		});
		// Overwrites the shared field, and newCall below reads it straight away, so this request
		// uses the client just built.
		client = builder.build();
		RequestBody body = RequestBody.create(MEDIA_TYPE_NORMAL_FORM, formData);

		// The regex removes a ";jsessionid=..." segment up to the next '?', so
		// "list.do;jsessionid=AB12?p=1" is logged as "list.do?p=1"; the request itself still uses
		// the unmodified url.
		Log.i(TAG,"url===="+url.replaceAll(";jsessionid=[^?]*", ""));

		final Request request = new Request.Builder()
				.header("User-Agent", "handy")
				.url(url)
				.post(body)
				.build();
		// Posted to the main handler before the call is enqueued, so onStart runs before onSuccess
		// or onError, which are queued later on the same handler.
		onStart(context, callback);
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onResponse(Call call, final Response response) throws IOException {
				// isSuccessful is true for any 2xx code, not only 200; string() reads the whole
				// body into memory and closes the response.
				if (response.isSuccessful()) {
					onSuccess(callback, response.body().string());
				} else {
					onError(context, callback, response.message());
					// Only the error path closes explicitly, because on success string() has
					// already closed the body.
					response.close();
				}
			}

			@Override
			public void onFailure(Call call, IOException e) {
				e.printStackTrace();
				// Reached on connection failures, timeouts or cancellation; getMessage() may be
				// null and is passed on as is.
				onError(context,callback, e.getMessage());
			}
		});
	}

	/**
	 * The caller's RequestBody supplies its own content type, e.g. an OkHttp FormBody that encodes
	 * its fields itself.
	 */
	public static void postForm(final Context context,final String url, RequestBody formBody,final HttpCallback callback){
		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		//设置超时
		builder.connectTimeout(TIMEOUT,TimeUnit.SECONDS);
		builder.retryOnConnectionFailure(true);//设置出现错误时是否重连
		builder.sslSocketFactory(createSSLSocketFactory());
		builder.hostnameVerifier(new HostnameVerifier() {
			@Override
			public boolean verify(String hostname, SSLSession session) {
				return true;
			}
		});
		client = builder.build();

		Log.i(TAG,"url===="+url.replaceAll(";jsessionid=[^?]*", ""));

		final Request request = new Request.Builder()
				.header("User-Agent", "handy")
				.url(url)
				.post(formBody)
				.build();
		onStart(context, callback);
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onResponse(Call call, final Response response) throws IOException {
				if (response.isSuccessful()) {
					onSuccess(callback, response.body().string());
				} else {
					onError(context, callback, response.message());
					response.close();
				}
			}

			@Override
			public void onFailure(Call call, IOException e) {
				e.printStackTrace();
				onError(context,callback, e.getMessage());
			}
		});
	}

	/**
	 * 功能：以JSON格式将数据提交给服务器；
	 */
	public static void post(final Context context,String url, JSONObject  jsonObject, final HttpCallback callback){

		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		//设置超时
		builder.connectTimeout(TIMEOUT,TimeUnit.SECONDS);
		builder.retryOnConnectionFailure(true);//设置出现错误时是否重连
		builder.sslSocketFactory(createSSLSocketFactory());
		builder.hostnameVerifier(new HostnameVerifier() {
			@Override
			public boolean verify(String hostname, SSLSession session) {
				return true;
			}
		});
		client = builder.build();
		// The JSONObject is serialized once here, so later changes by the caller don't affect the
		// body that is sent.
		RequestBody body = RequestBody.create(JSON, jsonObject.toString());

		Log.i(TAG,"url===="+url.replaceAll(";jsessionid=[^?]*", ""));

		final Request request = new Request.Builder()
				.header("User-Agent", "handy")
				.url(url)
				.post(body)
				.build();
		onStart(context, callback);
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onResponse(Call call, final Response response) throws IOException {
				if (response.isSuccessful()) {
					onSuccess(callback, response.body().string());
				} else {
					onError(context, callback, response.message());
					response.close();
				}
			}

			@Override
			public void onFailure(Call call, IOException e) {
				e.printStackTrace();
				onError(context,callback, e.getMessage());
			}
		});
	}
	
	/**
	 * json is sent as given; an empty string yields a zero-length body with the JSON media type,
	 * which is what Exit_api and GetPermission send.
	 */
	public static void post(final Context context,String url, String json, final HttpCallback callback){

		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		//设置超时
		builder.connectTimeout(TIMEOUT,TimeUnit.SECONDS);
		builder.retryOnConnectionFailure(true);//设置出现错误时是否重连
		builder.sslSocketFactory(createSSLSocketFactory());
		builder.hostnameVerifier(new HostnameVerifier() {
			@Override
			public boolean verify(String hostname, SSLSession session) {
				return true;
			}
		});
		client = builder.build();
		RequestBody body = RequestBody.create(JSON, json);
  
		Log.i(TAG,"url===="+url.replaceAll(";jsessionid=[^?]*", ""));
		
		final Request request = new Request.Builder()
				.header("User-Agent", "handy")
				.url(url)
				.post(body)
				.build();
		onStart(context, callback);
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onResponse(Call call, final Response response) throws IOException {
				// This log regex also stops at '}', because Response.toString() ends the URL with
				// a closing brace.
				Log.i(TAG,"返回的==="+response.toString().replaceAll(";jsessionid=[^?}]*", ""));
				if (response.isSuccessful()) {
					onSuccess(callback, response.body().string());
				} else {
					onError(context, callback, response.message());
					response.close();
				}
			}

			@Override
			public void onFailure(Call call, IOException e) {
				e.printStackTrace();
				Log.i(TAG,"返回的==="+e);
				onError(context,callback, e.getMessage());
			}
		});
	}

	/**
	 * http get 请求
	 *
	 * @param url 请求url
	 * @param callback 返回数据接收
	 */
	public static void get(final Context context,String url, final HttpCallback callback) {
		// Same client setup as the POST methods, but the request has no body, so OkHttp sends a
		// GET.
		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		//设置超时
		builder.connectTimeout(TIMEOUT,TimeUnit.SECONDS);
		builder.retryOnConnectionFailure(true);//设置出现错误时是否重连
		builder.sslSocketFactory(createSSLSocketFactory());
		builder.hostnameVerifier(new HostnameVerifier() {
			@Override
			public boolean verify(String hostname, SSLSession session) {
				return true;
			}
		});
		client = builder.build();

		Request request = new Request.Builder()
				.header("User-Agent", "handy")
				.url(url)
				.build();
		onStart(context, callback);
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				onError(context,callback,e.getMessage());
				e.printStackTrace();
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				if (response.isSuccessful()) {
					// Unlike the POST methods, a failure while reading the body is caught here and
					// reported through onError with the HTTP status message, e.g. "OK", instead of
					// propagating to OkHttp.
					try {
						onSuccess(callback, response.body().string());
					} catch (Exception e) {
						e.printStackTrace();
						onError(context,callback, response.message());
					}
				} else {
					onError(context, callback, response.message());
					response.close();
				}
			}
		});
	}
	
	/**
	 * The three dispatch helpers all accept a null callback and then post nothing.
	 */
	private static void onStart(final Context c,final HttpCallback callback) {
		if (callback != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					callback.onStart(c);
				}
			});
		}
	}

	private static void onSuccess(final HttpCallback callback, final String data) {
		if (callback != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					callback.onSuccess(data);
				}
			});
		}
	}
	private static void onError(final Context context, final HttpCallback callback, final String msg) {
		if (callback != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					callback.onError(context, msg);
				}
			});
		}
	}
	
	/**
	 * Returns null if the TLS context cannot be obtained or initialized, because every exception
	 * is swallowed.
	 */
	private static SSLSocketFactory createSSLSocketFactory() {
		SSLSocketFactory sslSocketFactory = null;
		try {
			SSLContext sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null, new TrustManager[] { new TrustAllCerts() }, new SecureRandom());
			sslSocketFactory = sslContext.getSocketFactory();
		} catch (final Exception e) {
		}
		return sslSocketFactory;
	}

	/**
	 * Callers extend this; only onStart has a default empty body, and all three methods are
	 * invoked on the main thread.
	 */
	public abstract static class HttpCallback {
		/**
		 * 请求开始前调用
		 * @param context
		 */
		public void onStart(Context context){
		}

		/**
		 * 请求成功时调用，且返回的httpCode=200
		 * @param data
		 */
		public abstract void onSuccess(String data);

		/**
		 * 请求失败时调用，常见的失败时网络相关的原因
		 *
		 * @param msg
		 */
		public abstract void onError(Context context, String msg);
	}
	
	/**
	 * 注销
	 * @param ctx
	 * @param url
	 * @param httpCallback
	 */
	public static void Exit_api(final Context ctx,String url,HttpCallback httpCallback){
		// The session id is stripped only for logging; the request goes to url unchanged with an
		// empty JSON body.
		LogUtil.i(TAG,"url=="+url.replaceAll(";jsessionid=[^?]*", ""));
		post(ctx, url, "", httpCallback);
	}

	/**
	 * 获取授权
	 * @param ctx
	 * @param url
	 * @param httpCallback
	 */
	public static void GetPermission(Context ctx,String url, HttpCallback httpCallback){
		LogUtil.i(TAG, "url=="+url.replaceAll(";jsessionid=[^?]*", ""));
		post(ctx, url, "", httpCallback);
	}
	
	/**
	 * 登录：只组装登录参数，不发送请求
	 * @param ctx
	 * @param url
	 * @param user
	 * @param pwd
	 * @param httpCallback
	 */
	public static void Login_api(Context ctx,String url,
			String user,String pwd,final HttpCallback httpCallback){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("username", user);
			jsonObject.put("password", pwd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 商品字段接口
	 * {'code':'123456456231'}
	 * @param ctx
	 * @param url
	 * @param itemCode
	 * @param httpCallback
	 */
	public static void Goods_Query(Context ctx,String url,String itemCode,final HttpCallback httpCallback){
		// Builds {"code": itemCode}; a null itemCode makes JSONObject.put remove the key, so the
		// body becomes {}.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("code", itemCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LogUtil.i(TAG,"查询商品字段=="+jsonObject.toString());
		post(ctx, url,jsonObject,httpCallback);
	}

	/**
	 * Bind and unBind send identical requests, so the server can tell them apart only by url and
	 * json.
	 */
	public static void Bind(Context context,String url,String json,final HttpCallback httpCallback){
		post(context, url, json, httpCallback);
	}

	public static void unBind(Context context,String url,String json,final HttpCallback httpCallback){
		post(context,url, json, httpCallback);
	}

	/**
	 * Plain GET with no parameters added, so any query must already be part of url.
	 */
	public static void python_Goods_Query(Context context, String url,final HttpCallback httpCallback){
		get(context,url,httpCallback);
	}
}
