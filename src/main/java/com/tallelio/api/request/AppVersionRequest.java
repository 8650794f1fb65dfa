/*
 * Asks app_version/check whether a newer build exists, by posting the installed build's channel,
 * type, version code and version name. The reply arrives in the handler.
 */
package com.tallelio.api.request;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tallelio.api.ApiHttpClient;

public class AppVersionRequest {

	public AppVersionRequest(){}

	/**
	 * 检测最新版本
	 * 返回 {version_code, version_name, update_log, apk_url, is_force_update}
	 */
	public void checkVersionInfo(Context context, String channelId, String typeId, int versionCode,
			String versionName, AsyncHttpResponseHandler responseHandler){
		RequestParams params = new RequestParams();
		params.put("channel_id", channelId);
		params.put("type_id", typeId);
		// The version code goes as a number, the name as text, so the server can compare codes
		// rather than names.
		params.put("version_code", versionCode);
		params.put("version_name", versionName);
		String url = "app_version/check";
		ApiHttpClient.post(context, url, params, responseHandler);
	}
}
