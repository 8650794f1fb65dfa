/*
 * Wraps the shared AsyncHttpClient, which must be installed with setHttpClient before any request
 * is made. Each get or post joins a base address with a relative path, adds the access_token
 * parameter and hands the request to the client. Overloads without a Context pass null. Overloads
 * without a base address use AppConfig.API_URL, read at call time.
 */
package com.tallelio.api;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tallelio.AppConfig;
import com.tallelio.AppContext;

/**
 * 网络请求：相对地址拼在 AppConfig.API_URL 之后，每个请求带上 access_token 参数。
 * 带 Context 的请求可由 HttpApi.cancle(Context) 取消。
 */
public class ApiHttpClient {

	private static AsyncHttpClient client;

	public static AsyncHttpClient getHttpClient() {
		return client;
	}

	public static void setHttpClient(AsyncHttpClient c) {
		client = c;
	}

	private static RequestParams withToken(RequestParams params) {
		// A null params is replaced by an empty set, so callers with no parameters still send the
		// token.
		if (params == null)
			params = new RequestParams();
		params.put("access_token", AppContext.getToken());
		return params;
	}

	public static void get(String partUrl, RequestParams params, AsyncHttpResponseHandler handler) {
		get(null, partUrl, params, handler);
	}

	public static void get(Context context, String partUrl, RequestParams params, AsyncHttpResponseHandler handler) {
		String url = AppConfig.API_URL + partUrl;
		params = withToken(params);
		client.get(context, url, params, handler);
	}

	public static void post(String partUrl, RequestParams params, AsyncHttpResponseHandler handler) {
		post(null, AppConfig.API_URL, partUrl, params, handler);
	}

	public static void post(Context context, String partUrl, RequestParams params, AsyncHttpResponseHandler handler) {
		post(context, AppConfig.API_URL, partUrl, params, handler);
	}

	public static void post(String baseUrl, String partUrl, RequestParams params, AsyncHttpResponseHandler handler) {
		post(null, baseUrl, partUrl, params, handler);
	}

	public static void post(Context context, String baseUrl, String partUrl, RequestParams params, AsyncHttpResponseHandler handler) {
		String url = baseUrl + partUrl;
		params = withToken(params);
		// The Context given here is what HttpApi.cancle later matches to cancel this request.
		client.post(context, url, params, handler);
	}
}
