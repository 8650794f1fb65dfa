package com.tallelio.api.request;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tallelio.api.ApiHttpClient;

/**
 * Builds the student-side lesson and translation requests. Each call posts form fields and passes
 * the reply to the caller's handler unchanged.
 */
public class StudentRequest {

	/**
	 * 获取学生的 Lesson 列表
	 * @param :ctx
	 * @param last_time
	 *		last_time(string)  (对新获取数据来说，要么没有此参数，要么此参数为空字符)
	 * @param uid
	 *		uid=学生uid
	 * @param complete_type
	 *		complete_type(int):1.进行中，2.待评价，3.已评价
	 * @param page
	 *		page(int):页数
	 * @param pre_page_count
	 *		pre_page_count=页面数量
	 * */
	public void list(Context ctx, String last_time, String uid, int complete_type, int page, int pre_page_count, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		// last_time is always sent as passed. Per the contract above, an empty value asks for
		// fresh data.
		params.put("last_time", last_time);
		params.put("uid", uid);
		params.put("complete_type", complete_type);
		params.put("page", page);
		// Fixed at "1". The student-side calls in this package send this same value as user_type
		// or type.
		params.put("user_type", "1");
		params.put("pre_page_count", pre_page_count);
		
		final String url = "student/lesson_list";
		ApiHttpClient.post(ctx, url, params, handler);
	}
	
	/**
	 * 删除课程
	 * @param :ctx
	 * @param :lesson_id
	 * 	page(string):课程编号
	 * @param :lesson_type
	 *  page(string):课程类型
	 * handler 返回数据:
	 * {"code":"200","message":"delete lesson successfully!"} 成功
	 * {"code":"400","message":"lesson_id not found."} 型iD不能为空
	 * {"code":"401","message":"this lesson can not be delete."} 课程进行中或未评价
	 * {"code":"401","message":"lesson not found."} 课程不存在
	 * */
	public void delete(Context ctx ,String lesson_id, String lesson_type, AsyncHttpResponseHandler handler){
		// Both ids are sent as strings. The server can answer 400 or 401 inside the body, so
		// callers must read the code field.
		RequestParams params = new RequestParams();
		params.put("lesson_id",lesson_id);
		params.put("lesson_type",lesson_type);
		final String url = "student/delete_lesson";
		ApiHttpClient.post(ctx, url, params, handler);
	}
	
/****************************************************************************************/
/******************************以下有关翻译*********************************************/
	
	/**
	 * 取得学生翻译列表
	 * @param context
	 * @param uid
	 * @param page
	 * @param pre_page_count
	 * @param handler
	 * 返回数据:{
				"translations":[
			        {
		                "teacher_name":"...",
		                "teacher_photo_url":"teacher_photo_url",
		                "translation_id":1,
		                "source_language":"中文",
		                "target_language":"English",
		                "time":"2015-4-01",
		                "state":"完成",
		                "score":2,
		                "is_show_delete":"true"
		                }
		            ],
		            common: {
                		"unfinished_count":"1", (进行中+待评价)
                		"student_portrait":"portrait_url(头像的url)"
                    	}
		    }	
	 */
	 public void translationList(Context context, String uid, int page, int  pre_page_count, AsyncHttpResponseHandler handler){
	 	// Uses the same paging keys as list, but sends no last_time and no completion filter.
	 	RequestParams params = new RequestParams();
	 	params.put("uid", uid);
		params.put("user_type", "1");
	 	params.put("page", page);
	 	params.put("pre_page_count", pre_page_count);
	 	String url = "student/translation_list";
	 	ApiHttpClient.post(context, url, params, handler);
	}
	 
	 /**
	  *学生翻译删除
	  *@param context
	  *@param translation_id
	  *@param handler
	  */
	 public void translationDelete(Context context,int translation_id, AsyncHttpResponseHandler handler){
		 // The id is an int here, while the lesson delete takes string ids.
		 RequestParams params = new RequestParams();
		 params.put("translation_id", translation_id);
		 String url = "student/delete_translation";
		 ApiHttpClient.post(context, url, params, handler);
	 }
	
}
