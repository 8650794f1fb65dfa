/*
 * Provides two translation calls posted to server endpoints under translate/. One translates a
 * sentence from one language code to another. The other looks up a single word. Both go through
 * the shared client, and each answer reaches the handler in the shape given in that method's
 * comment.
 */
package com.tallelio.api.request;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tallelio.api.ApiHttpClient;

public class TranslateRequest {

	public TranslateRequest(){}

	/**
	 * 句子翻译，如 from "zh-CN" to "en"
	 * 返回 {data:{translations:[{translatedText}]}}
	 */
	public void google(Context context, String from, String to, String q,
			AsyncHttpResponseHandler responseHandler){
		RequestParams params = new RequestParams();
		params.put("from", from);
		params.put("to", to);
		// q is the text to translate, sent as is together with both language codes.
		params.put("q", q);
		String url = "translate/google";
		ApiHttpClient.post(context, url, params, responseHandler);
	}

	/**
	 * 查词
	 * 返回 {query, basic:{uk-phonetic, us-phonetic, explains[]}, web:[{key, value[]}]}
	 */
	public void youdao(Context context, String q, AsyncHttpResponseHandler responseHandler){
		RequestParams params = new RequestParams();
		// The word lookup sends only the word; no language pair is given.
		params.put("q", q);
		String url = "translate/youdao";
		ApiHttpClient.post(context, url, params, responseHandler);
	}
}
