/*
 * Posts a user's feedback text, user id and contact to feedback/create through the shared client,
 * which adds the token.
 */
package com.tallelio.api.request;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tallelio.api.ApiHttpClient;

public class FeedbackRequest {

	public FeedbackRequest(){}

	/**
	 * 意见反馈
	 * @param contact 联系方式
	 */
	public void create(Context context, String uid, String content, String contact,
			AsyncHttpResponseHandler responseHandler){
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("content", content);
		params.put("contact", contact);
		// Relative path, joined to AppConfig.API_URL inside ApiHttpClient.post.
		String url = "feedback/create";
		ApiHttpClient.post(context, url, params, responseHandler);
	}
}
