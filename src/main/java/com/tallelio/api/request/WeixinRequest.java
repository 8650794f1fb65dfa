/*
 * Sends WeChat account-binding requests, both with platform fixed to "android". checkBind sends
 * only the open id to check_bind, while addBind sends it together with a phone number and password
 * to add_bind. Only addBind passes a Context to ApiHttpClient.
 */
package com.tallelio.api.request;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tallelio.api.ApiHttpClient;

public class WeixinRequest {

	public void checkBind(String weixin_open_id, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("weixin_open_id", weixin_open_id);
		params.put("platform", "android");
		
		final String url = "weixin/check_bind";
		ApiHttpClient.post(url, params, handler);
	}
	
	
	public void addBind(Context ctx,String weixin_open_id, String tel, String password, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("weixin_open_id", weixin_open_id);
		params.put("tel", tel);
		params.put("platform", "android");
		params.put("password", password);
		
		final String url = "weixin/add_bind";
		ApiHttpClient.post(ctx, url, params, handler);
	}
	
}
