/*
 * Wraps the lesson endpoints between a teacher and a student: viewing the balance, beginning a
 * lesson, deducting its cost, ending it and listing purchased courses. Every call carries
 * teacher_uid and student_uid, and cost and end also take a lesson_id. Most calls post with the
 * Context; cost posts through the overload without one.
 */
package com.tallelio.api.request;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tallelio.api.ApiHttpClient;

public class LessonRequest {
	
	public LessonRequest(){}
	
	public void balance(Context context, String teacherId,
			String studentId, AsyncHttpResponseHandler responseHandler) {

		RequestParams params = new RequestParams();
		params.put("teacher_uid", teacherId);
		params.put("student_uid", studentId);
		String url = "lesson/view_balance";
		ApiHttpClient.post(context, url, params, responseHandler);

	}
	
	public void begin(Context context, String teacherId,String studentId,String chatId,String purchase_no,
			AsyncHttpResponseHandler responseHandler) {

		RequestParams params = new RequestParams();
		params.put("teacher_uid", teacherId);
		params.put("student_uid", studentId);
		params.put("chat_id",chatId);
		// purchase_no is omitted when it is null or "0". For example, "0" sends no field, while
		// "12" sends purchase_no=12. The literal-first equals cannot throw on null, and the null
		// check is what keeps null out.
		if(!"0".equals(purchase_no)&& null!= purchase_no  ){
		   params.put("purchase_no", purchase_no);
		}
		
		String url = "lesson/begin_lesson";
		ApiHttpClient.post(context, url, params, responseHandler);

	}
	
	public void cost(Context context, String lessonId,String teacherId,String studentId,
			AsyncHttpResponseHandler responseHandler) {

		RequestParams params = new RequestParams();
		params.put("lesson_id", lessonId);
		params.put("teacher_uid", teacherId);
		params.put("student_uid", studentId);
		String url = "lesson/deduction_cost";
		// The Context argument is not passed on; this uses the ApiHttpClient overload that takes
		// only url, params and handler.
		ApiHttpClient.post(url, params, responseHandler);

	}
	
	/**
	 * 课程结束，返回学习记录ID
	 * @param context
	 * @param lessonId 课程记录ID
	 * @param teacherId 老师ID
	 * @param studentId 学生ID
	 * @param class_type
	 * @param responseHandler
	 */
	public void end(Context context, String lessonId,String teacherId,String studentId, String class_type, 
			AsyncHttpResponseHandler responseHandler) {

		RequestParams params = new RequestParams();
		params.put("lesson_id", lessonId);
		params.put("teacher_uid", teacherId);
		params.put("student_uid", studentId);
		// class_type is forwarded as given, with no null or empty check.
		params.put("class_type", class_type);
		String url = "lesson/end_lesson";
		ApiHttpClient.post(context, url, params, responseHandler);

	}
	

	/**
	 * 展现购买的课程列表（课程一览）
	 * @param teacherId 老师id
	 * @param studentId 学生id
	 * @param responseHandler
	 */
	public void show_purchased_courses(Context context, String teacherId,
									   String studentId, AsyncHttpResponseHandler responseHandler) {

		RequestParams params = new RequestParams();
		params.put("teacher_uid", teacherId);
		params.put("student_uid", studentId);
		String url = "lesson/show_purchased_courses";
		// This is the same endpoint and fields as CourseRequest.showPurchasedCourses, but it posts
		// with the Context.
		ApiHttpClient.post(context, url, params, responseHandler);

	}

	
}
