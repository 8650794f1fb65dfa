package com.tallelio.api.request;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tallelio.api.ApiHttpClient;

public class LearningRecordRequest {
	
	public LearningRecordRequest(){}
	
	/**
	 * 学习记录列表展示
	 * @param context
	 * @param uid 请求方ID，老师还是学生
	 * @param type 请求方类型，1是老师请求，2是学生请求
	 * @param page 0是首页
	 * @param count 最大记录数
	 * @param responseHandler
	 */
	public void list(Context context,String uid,String type,int page,int count,AsyncHttpResponseHandler responseHandler){
		// Both calls in this class use GET, not POST.
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("type", type);
		// Pages start at 0.
		params.put("page", page);
		params.put("pre_page_count", count);
		String url = "learning_record/record_list";
		ApiHttpClient.get(context, url, params, responseHandler);
	}
	
	/**
	 * 更多学习记录
	 * @param context
	 * @param studentId 请求方Id
	 * @param teacherId 对方Id 
	 * @param type 请求方类型
	 * @param page
	 * @param responseHandler
	 */
	public void detail(Context context,String studentId, String teacherId, String type,int page, AsyncHttpResponseHandler responseHandler){
		RequestParams params = new RequestParams();
		// studentId is the requester per the doc, but the ids are sent under teacher_uid and
		// student_uid exactly as named.
		params.put("teacher_uid", teacherId);
		params.put("student_uid", studentId);
		params.put("type", type);
		params.put("page", page);
		// The page size is fixed at 200 whatever the caller wants.
		params.put("pre_page_count", 200);
		String url = "learning_record/record_detail";
		ApiHttpClient.get(context, url, params, responseHandler);
	}
	
}
