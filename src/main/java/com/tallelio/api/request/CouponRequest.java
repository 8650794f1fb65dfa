/*
 * Wraps the coupon endpoints for looking up a user's coupons and claiming them. Two methods share
 * coupon/receive_coupon: receive lets the caller choose type, while getcoupon fixes it at "4".
 * Each call posts with the caller's Context and returns at once.
 */
package com.tallelio.api.request;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tallelio.api.ApiHttpClient;

public class CouponRequest {

	public CouponRequest(){}
	
	/**
	 * 返回用户当前的优惠券信息
	 * @param context
	 * @param uid
	 * @param responseHandler
	 */
	public void detail(final Context context,String uid,AsyncHttpResponseHandler responseHandler){
		
		RequestParams params = new RequestParams();
		// A null uid leaves the field out, so the request then goes out with no parameters.
		if(uid!=null){
			params.put("uid", uid);
		}
		String url = "coupon/coupon_detail";
  		
  		ApiHttpClient.post(context, url, params, responseHandler);
	}
	/**
	 * 注册或预约申请领取优惠券
	 * @param context
	 * @param uid
	 * @param type 1预约，2注册
	 * @param responseHandler
	 */
	public void receive(final Context context,String uid,String type ,AsyncHttpResponseHandler responseHandler){
		
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("type", type);
		String url = "coupon/receive_coupon";
  		
  		ApiHttpClient.post(context, url, params, responseHandler);
	}
	/**
	 * 返回用户当前的优惠券信息
	 * @param context
	 * @param trade
	 * @param responseHandler
	 */
	public void coupon(final Context context,String trade,AsyncHttpResponseHandler responseHandler){
		
		RequestParams params = new RequestParams();
		// The single argument is sent as the uid field to coupon_detail_one.
		params.put("uid", trade);
		String url = "coupon/coupon_detail_one";
  		
  		ApiHttpClient.post(context, url, params, responseHandler);
	}
	
	
	/**
	 * 申请领取优惠券（type 固定为 4）
	 * @param context
	 * @param trade
	 * @param responseHandler
	 */
	public void getcoupon(final Context context,String trade,AsyncHttpResponseHandler responseHandler){
		
		RequestParams params = new RequestParams();
		params.put("uid", trade);
		// type is passed as the string "4", the same form receive uses for its String type.
		params.put("type","4");
		String url = "coupon/receive_coupon";
  		
  		ApiHttpClient.post(context, url, params, responseHandler);
	}
}
