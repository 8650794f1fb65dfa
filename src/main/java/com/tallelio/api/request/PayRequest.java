/*
 * Creates a payment order through pay/create_wx_order and checks one through pay/query_wx_order.
 * Both calls post with the caller's Context.
 */
package com.tallelio.api.request;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tallelio.api.ApiHttpClient;

public class PayRequest {
	
	public PayRequest(){
	}
	public void create(final Context context, String uid, float fee, String des ,String ip,AsyncHttpResponseHandler responseHandler){
		
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		// fee is a float, and RequestParams sends its string form; for example, 9.9f goes out as
		// "9.9".
		params.put("total_fee", fee);
		params.put("description", des);
		params.put("client_ip", ip);
		String url = "pay/create_wx_order";
  		ApiHttpClient.post(context, url, params, responseHandler);
	}
	
	public void query(final Context context, String trade,AsyncHttpResponseHandler responseHandler){
		
		RequestParams params = new RequestParams();
		// An order is looked up by its trade number alone.
		params.put("trade_no", trade);
		String url = "pay/query_wx_order";
  		ApiHttpClient.post(context, url, params, responseHandler);
	}

}
