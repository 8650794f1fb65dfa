package com.tallelio.api.request;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tallelio.api.ApiHttpClient;

public class LearningMaterialRequest {

	public LearningMaterialRequest(){}

	/**
	 * 学习库(上课可打开的课件)列表
	 * @param studentUid 上课的学生
	 * @param uid 老师(自己)
	 * 返回 [{title, name, created_at, picture_url, type(2 文件), content:"{url, file_size}"}]
	 */
	public void list(Context context, String studentUid, String uid, int page, int prePageCount,
			AsyncHttpResponseHandler responseHandler){
		RequestParams params = new RequestParams();
		params.put("student_uid", studentUid);
		params.put("uid", uid);
		params.put("page", page);
		params.put("pre_page_count", prePageCount);
		String url = "learning_material/list";
		ApiHttpClient.post(context, url, params, responseHandler);
	}
}
