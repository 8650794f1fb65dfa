package com.tallelio.api.request;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tallelio.api.ApiHttpClient;

/**
 * Most methods here take no Context and use the ApiHttpClient.post overload without one.
 */
public class CourseRequest {
	public CourseRequest(){}
	
	public void courseList(String teaching_way,String uid, String course_state, int page, int pre_page_count, AsyncHttpResponseHandler responseHandler){
		RequestParams params = new RequestParams();
		params.put("teaching_way", teaching_way);
		params.put("uid", uid);
		// Every courseList call sends the fixed value "android" as from.
		params.put("from", "android");
		params.put("course_state", course_state);
		params.put("page", page);
		params.put("pre_page_count", pre_page_count);
		String url = "course_system/course_list";
  		ApiHttpClient.post(url, params, responseHandler);
	}
	/**
	 * 获取云教室语言列表（包括三小语种）
	 * @param responseHandler
	 */
	public void getLanguageList(AsyncHttpResponseHandler responseHandler){
		RequestParams params = new RequestParams();
		// This is a separate endpoint from languageList and sits under translation/.
		String url = "translation/get_languages";
  		ApiHttpClient.post(url, params, responseHandler);
	}
	
	/**
	 * 云教室语言列表
	 * @param responseHandler
	 */
	public void languageList(AsyncHttpResponseHandler responseHandler){
		RequestParams params = new RequestParams();
		String url = "course/language_list";
  		ApiHttpClient.post(url, params, responseHandler);
	}
			
	/**
	 *  发布课程
	 * @param course_no  云课编号（编辑时加的，此处勿用）
	 * @param teacher_uid
	 * @param course_name
	 * @param course_price 正常价格
	 * @param course_discount_price 优惠价
	 * @param class_time
	 * @param language_id
	 * @param target_people
	 * @param course_introduction
	 * @param suitable_people
	 * @param class_size
	 * @param is_trial
	 * @param trial_time
	 * @param trial_price
	 * @param teaching_way 教学方式，0--包月课程，1--正常课程，2--直播课程
	 * @param pic_url_1 必传
	 * @param pic_url_2
	 * @param pic_url_3
	 * @param pic_url_4
	 * @param pic_url_5
	 * @param fileIds
	 * @param start_time
	 * @param start_date
	 * @param end_date
	 * @param responseHandler
	 */
	public void publishCourse(String course_no,String teacher_uid, String course_name, 
			String course_price, String course_discount_price, String class_time, String language_id,
			String target_people,String course_introduction,String suitable_people,String class_size, 
			String is_trial,String trial_time,String trial_price, String teaching_way,
			String pic_url_1, String pic_url_2,String pic_url_3,String pic_url_4,String pic_url_5,
			String fileIds, String start_time, String start_date, String end_date, 
			AsyncHttpResponseHandler responseHandler){

		// Client names differ from server keys: course_name goes out as title, course_price as
		// course_fee and course_discount_price as discount_fee. target_people goes out as
		// teaching_scope and class_size as limit_count.
		RequestParams params = new RequestParams();
		// course_no is always sent, including when it is null or empty for a new course.
		params.put("course_no", course_no);
		params.put("teacher_uid", teacher_uid);
		params.put("title", course_name);
		params.put("course_fee", course_price);
		params.put("discount_fee", course_discount_price);
		params.put("class_time", class_time);

		params.put("language_id", language_id);
		params.put("teaching_scope", target_people);
		params.put("introduce", course_introduction);
		params.put("for_people", suitable_people);
		params.put("limit_count", class_size);

		// The trial fields are sent under audition_* keys.
		params.put("is_audition", is_trial);
		params.put("audition_time", trial_time);
		params.put("audition_price", trial_price);

		params.put("teaching_way", teaching_way);

		/**云直播课程参数**/
		params.put("pic_url_1", pic_url_1);
		params.put("pic_url_2", pic_url_2);
		params.put("pic_url_3", pic_url_3);
		params.put("pic_url_4", pic_url_4);
		params.put("pic_url_5", pic_url_5);
		// fileIds is sent under the key course_ware.
		params.put("course_ware",fileIds);
		params.put("live_date", start_time);//开始上课时间
		params.put("live_start_time", start_date);//开抢时间
		params.put("live_end_time", end_date);//抢课结束时间
		
		String url = "teacher/publish_course";
		ApiHttpClient.post(url, params, responseHandler);
	}

	/**
	 * 老师修改课程状态
	 * @param course_no 课程号
	 * @param state 操作: 1:发布，2:关闭，3:删除
	 * @param responseHandler
	 */
	public void changeState(String course_no, String state, AsyncHttpResponseHandler responseHandler){
		RequestParams params = new RequestParams();
		params.put("course_no", course_no);//课程号
		params.put("state", state);

		String url = "course_system/change_state";
		ApiHttpClient.post(url, params, responseHandler);
	}

	/**
	 * 老师请求已发布的记录课程列表
	 * @param status 为空时才传 state
	 * @param teacher_uid
	 * @param course_no
	 * @param page
	 * @param pre_page_count
	 * @param state
	 * @param responseHandler
	 */
	public void courseBuyList(String status, String teacher_uid, String course_no, int page, int pre_page_count,
							  String state, AsyncHttpResponseHandler responseHandler){

		RequestParams params = new RequestParams();

		// The teacher id goes out as uid here, but as teacher_uid in courseDetail.
		params.put("uid", teacher_uid);
		params.put("course_no", course_no);//课程编号
		params.put("page", page);
		params.put("pre_page_count", pre_page_count);

		// status must not be null, because equals is called on it. Only an empty status adds the
		// state filter, and status itself is never sent.
		if(status.equals("")){
			params.put("state", state);//已发状态
		}

		String url = "course_system/course_buy_list";
		ApiHttpClient.post(url, params, responseHandler);
	}

	public void courseDetail(String uid, String course_no, AsyncHttpResponseHandler responseHandler){
		RequestParams params = new RequestParams();

		// The uid argument goes out as teacher_uid.
		params.put("teacher_uid", uid);
		params.put("course_no", course_no);//课程编号


		String url = "teacher/course_detail";
		ApiHttpClient.post(url, params, responseHandler);
	}

	/**
	 * 展现购买的课程列表（课程一览）
	 * @param teacher_uid 老师id
	 * @param student_uid 学生id
	 * @param responseHandler
	 */
	public void showPurchasedCourses(Context context,String teacher_uid,String student_uid, AsyncHttpResponseHandler responseHandler){
		RequestParams params = new RequestParams();
		params.put("teacher_uid", teacher_uid);
		params.put("student_uid", student_uid);//学生uid
		String url = "lesson/show_purchased_courses";
		ApiHttpClient.post(url, params, responseHandler);
	}

}
