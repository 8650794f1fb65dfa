/*
 * Sends a teacher's responses to students: a teacher-wide switch for accepting matches, acceptance
 * of one translation request, and acceptance of a teacher match. Each method builds a fresh
 * RequestParams, posts it with the caller's Context, and leaves the result to the handler. No
 * state is shared, so the calls are independent and need no order.
 */
package com.tallelio.api.request;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tallelio.api.ApiHttpClient;

public class TeacherOrderRequest {

/***************************************************************************************/	
/***************************以下有关于翻译订单****************************************/
	
	/**
	 * 设置老师是否接受匹配
	 * @param ctx
	 * @param uid
	 * @param is_accept
	 * @param handler
	 * {"code":"200","message":"setting teacher receive or not successfully!"}	
	 */
	 public void accept(Context ctx , String uid , String is_accept , AsyncHttpResponseHandler handler){
		 // is_accept goes out as a string exactly as passed; nothing here restricts its value.
		 RequestParams params = new RequestParams();
		 params.put("uid",uid);
		 params.put("is_accept", is_accept);
		 final String url = "teacher/setting_is_accept";
		 ApiHttpClient.post(ctx, url, params, handler);
	 }
	
	/**
	 * 老师接受翻译
	 * @param context
	 * @param translation_id
	 * @param teacher_uid
	 * @param studentuid
	 * @param handler
	 * {"code":"200","message":"receive accept content."}
	 */
	 public void acceptlater(Context context, String translation_id,String teacher_uid,String studentuid,AsyncHttpResponseHandler handler){
	 	// Unlike teacheraccept below, this also sends translation_id and targets the translation
	 	// endpoint, so the accepted request is named by that id and not by the two user ids alone.
	 	RequestParams params = new RequestParams();
	 	params.put("teacher_uid",teacher_uid);
	 	params.put("student_uid", studentuid);
	 	params.put("translation_id", translation_id);
	 	String url = "translation/teacher_accept";
	 	ApiHttpClient.post(context, url, params, handler);
	 }
	 
	 
/***************************************************************************************/
/***************************以下有关于预约老师订单****************************************/
	 
	 /**
	  *老师收到匹配
	  */
	 public void teacheraccept(Context context,String teacher_uid,String student_uid,AsyncHttpResponseHandler handler){
		 // Posts the same teacher_uid and student_uid keys to the same
		 // teacher_match/teacher_accept path as TeacherMatchRequest.accept, so the two methods
		 // send identical requests for identical ids.
		 RequestParams params = new RequestParams();
		 params.put("teacher_uid", teacher_uid);
		 params.put("student_uid", student_uid);
		 String url = "teacher_match/teacher_accept";
		 ApiHttpClient.post(context, url, params, handler);
	 }
	
}
