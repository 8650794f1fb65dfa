/*
 * Builds form parameters for teacher-side API calls and hands each one to ApiHttpClient with a
 * fixed endpoint path; the methods return nothing, and results come back only through the supplied
 * AsyncHttpResponseHandler. The schedule, reply, notification and profile calls each send one
 * request keyed by a teacher id. The six list overloads all target the same search endpoint and
 * differ only in which parameters they fill and whether a Context is passed on. The PARAMS_
 * constants are the shared key names for that search, so callers building a Map or RequestParams
 * for the generic overloads can use the same keys. No instance state is kept, so one instance can
 * serve any number of calls in any order.
 */
package com.tallelio.api.request;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tallelio.api.ApiHttpClient;

import java.util.Iterator;
import java.util.Map;

public class TeacherRequest {

	/**
	 * Key names for teacher_list/teacher_search_list, public so callers of the Map and
	 * RequestParams overloads of list can fill the same keys. COURSE_ID is sent only by the long
	 * keyword overload and COURSE_NAME only by the order_type overload, so those two overloads
	 * name the course by different keys.
	 */
	public final static String PARAMS_KEYWORDS = "keywords";
	public final static String PARAMS_ORDER_TYPE = "order_type";
	public final static String PARAMS_LANGUAGE_ID = "language_id";
	public final static String PARAMS_COURSE_ID = "course_id";
	public final static String PARAMS_COURSE_NAME = "course_name";
	public final static String PARAMS_TEACHING_TYPE = "teaching_type";
	public final static String PARAMS_RANGE_START = "range_start";
	public final static String PARAMS_RANGE_END = "range_end";
	public final static String PARAMS_GENDER = "gender";
	public final static String PARAMS_COUNTRY_ID = "country_id";
	public final static String PARAMS_PAGE = "page";
	public final static String PARAMS_PRE_PAGE_COUNT = "pre_page_count";
	

	/**
	 * 设定一周的可预约日程
	 * @param ctx
	 * @param teacher_uid
	 * 		老师用户ID
	 * @param schedule_date
	 * 		可预约时间 "1,2,3,4,...288"
	 * 
	 * {"code":"200","message":"set schedule successfully!"}
	 * */
	public void setSchedule(Context ctx, String teacher_uid, String schedule_date, AsyncHttpResponseHandler handler) {
		// schedule_date is forwarded as one string exactly as given, so the caller must already
		// have joined the slots into the comma-separated form; this method neither validates nor
		// splits it.
		RequestParams params = new RequestParams();
		params.put("teacher_uid", teacher_uid);
		params.put("schedule_date", schedule_date);

		final String url = "teacher/set_schedule";
		ApiHttpClient.post(ctx, url, params, handler);
	}

	/**
	 * 获取老师的日程表
	 * @param ctx
	 * @param teacher_uid
	 * 		老师用户ID
	 * 	{"code":"200","message":"get schedule successfully!",
	 *	"schedule_date":"0,0,1,1,...288"}
	 * */
	public void getSchedule(Context ctx, String teacher_uid, AsyncHttpResponseHandler handler) {
		// The reply carries schedule_date in the same comma-separated string form that setSchedule
		// sends, so the handler has to split it itself.
		RequestParams params = new RequestParams();
		params.put("teacher_uid", teacher_uid);

		final String url = "teacher/get_schedule";
		ApiHttpClient.post(ctx, url, params, handler);
	}
	
	/**
	 * 获取老师的预约列表
	 * @param ctx
	 * @param uid
	 * 		老师用户ID
	 * @param type
	 * 			type(string)：0老师，1学生
	 * @param page
	 * 			page(int)：（必选）页数
	 * @param pre_page_count
	 * 			pre_page_count(int)：（必须）每页显示条数：不少于1
	 * {
	 * {"code":"200","teacher_list":
	 * [{
	"order_id":"13854",
			"paid_time":"2015-04-01 17:42:13",
			"lesson_id":"0",
			"teacher_uid":"273851",
			"teacher_name":"...",
			"teacher_school":"哈佛大學",
			"teacher_photo_url":"Teacher/1/6/7/b8800dc0b91d30c6f235fb5a3e6a6092.jpg",
			"course_catagory":[
		        "ielts"
		        ],
			"certified":"雅思专家",
			"course_length":"60",
			"course_money":"80.00",
			"students":[
		        {"student_name":"...",
                "student_uid":"272688",
                "student_photo_url":"Student/6/6/0/e87623d41f3bed70858925ca5602d8b8.jpg",
                "student_circle":"0.7m²",
                "student_country":"France",                
                "booking_list":[
		            {
		                "booking_time":"10:00",
		                "week_time":"日，一，二，三，四，五，六",
		                "has_homework":"false",
		                "has_paydocument":"false",
		                "homework_ids":[
		                    ],
		                "paydocument_ids":[
		                    ],
		                "is_lesson_timeout":0
		                }
		            ]
    		    }
    		    ]
    	}]
    }
	 * */
	public void bookingList(Context ctx, String uid, String type, int page, int pre_page_count, AsyncHttpResponseHandler handler) {
		// type is a string, and uid goes under the plain key uid instead of teacher_uid, so the
		// same call serves either role; page and pre_page_count are sent as numbers.
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("type", type);
		params.put("page", page);
		params.put("pre_page_count", pre_page_count);

		final String url = "user_info/booking_list";
		ApiHttpClient.post(ctx, url, params, handler);
	}
	
	
	/**
	 * 查看老师是否可发表回复.
	 * @param ctx
	 * @param uid
	 * {"code":"200","publish":0}
	 * */
	public void checkPublish(Context ctx, String uid, AsyncHttpResponseHandler handler) {
		// The uid argument is sent under the key teacher_uid, as in the reply and notification
		// calls below, whatever kind of user it belongs to.
		RequestParams params = new RequestParams();
		params.put("teacher_uid", uid);

		final String url = "teacher/check_publish";
		ApiHttpClient.post(ctx, url, params, handler);
	}
	
	/**
	 * 获取老师常用回复列表.
	 * @param ctx
	 * @param uid
	 * response:
	 * 
			200OK
			{"reply_list":[
		            {
		                "type":"0",
		                "content":"回测及评语：同学表现不错，接下来的阶段要加强听力训练，多读课外书。"
		                },
		            {
		                "type":"1",
		                "content":"作业：请做一个自我介绍。，这是预发事项。"
		                },
		            {
		                "type":"2",
		                "content":"诚心的。\n我完了。"
		                }
		            ]
		    }
	 * 
	 * */
	public void replyList(Context ctx, String uid, AsyncHttpResponseHandler handler) {
		// Only the teacher id is sent; the whole list for all reply types comes back in one
		// response.
		RequestParams params = new RequestParams();
		params.put("teacher_uid", uid);

		final String url = "teacher/reply_list";
		ApiHttpClient.post(ctx, url, params, handler);
	}
	
	/**
	 * 重置回复.
	 * @param ctx
	 * @param uid
	 * @param type
	 * 		0 课程回测及评语
			1 预发事项
			2 留学申请意见及建议
	 * {"code":"200","message":"reset reply successfully!"}
	 * */
	public void resetReply(Context ctx, String uid, String type, AsyncHttpResponseHandler handler) {
		// type picks which reply category is reset and is sent as a string, so a caller holding an
		// int must convert it first.
		RequestParams params = new RequestParams();
		params.put("teacher_uid", uid);
		params.put("type", type);

		final String url = "teacher/reset_reply";
		ApiHttpClient.post(ctx, url, params, handler);
	}
	
	/**
	 * 添加回复.
	 * @param ctx
	 * @param uid
	 * @param type
	 * 		0 课程回测及评语
			1 预发事项
			2 留学申请意见及建议
	 * {"code":"200","message":"add reply successfully!"}
	 * */
	public void addReply(Context ctx, String uid, String type, String content, AsyncHttpResponseHandler handler) {
		// content is sent as given; nothing here trims it or checks it for emptiness.
		RequestParams params = new RequestParams();
		params.put("teacher_uid", uid);
		params.put("type", type);
		params.put("content", content);

		final String url = "teacher/add_reply";
		ApiHttpClient.post(ctx, url, params, handler);
	}

	/**
	 * 获取短信通知列表.
	 * @param ctx
	 * @param uid
	 * {"code":"200","sms_list":[
	    	"class_apply=预约预警，课程到期预警，匹配申请，课程申请"
	    	"course_apply=开课申请，家教申请，讲座报名申请"
	    	"appeal_apply=注册申请，申诉申请"
	   		]
	   	}
	 * */
	public void smsNotifyList(Context ctx, String uid, AsyncHttpResponseHandler handler) {
		// Only the teacher id is sent; the categories in the reply are the same three that
		// addNotify sets.
		RequestParams params = new RequestParams();
		params.put("teacher_uid", uid);

		final String url = "teacher/sms_notify_list";
		ApiHttpClient.post(ctx, url, params, handler);
	}
	
	/**
	 * 添加推送通知.
	 * @param ctx
	 * @param uid
	 * @param class_apply 预约预警，课程到期预警，匹配申请，课程申请
	 * @param course_apply 开课申请，家教申请，讲座报名申请
	 * @param appeal_apply 注册申请，申诉申请
	 * response:
	 * 		200OK
			{"code":"200","message":"add class notify successfully!"}

	 * */
	public void addNotify(Context ctx, String uid, String class_apply, String course_apply, String appeal_apply, AsyncHttpResponseHandler handler) {
		// All three category keys are put on every call, so the request always carries a value for
		// each one, even when the caller means to change only one.
		RequestParams params = new RequestParams();
		params.put("teacher_uid", uid);
		params.put("class_apply", class_apply);
		params.put("course_apply", course_apply);
		params.put("appeal_apply", appeal_apply);

		final String url = "teacher/add_notify";
		ApiHttpClient.post(ctx, url, params, handler);
	}
	
	/**
	 * 查看老师信息.
	 * @param ctx
	 * @param uid
	 * response:
	 * {"code":"200","teacher_list":[
		    {"cv_photo":"1_1428566250.jpg",
		        "teacher_uid":"16",
		        "decreased_credit":"0.00",
		        "teacher_name":"...",
		        "weixin":"weixin",
		        "wechat":"wechat",
		        "teacher_photo_url":"Teacher/1/6/1/26104b60ecb6029e981d0b5c890ce0e1.jpg",
		        "finished_lessons_count":"0",
		        "qualification_id":"1",
		        "country_id":"44",
		        "total_pex_score":"5.00",
		        "gender":"1",
		        "is_report":"False",
		        "offline_lesson_length":"0",
		        "start_class_time":"0",
		        "teacher_country":"USA",
		        "credits":"0.30",
		        "qualification_name":"英语专家",
		        "finished_lessons_money":"0.00",
		        "tel":"...",
		        "evaluations_count":"0",
		        "favorite_lesson_type":[
		            "MSN",
		            "Skype"
		            ],
		        "school":"Havard",
		        "finished_students_count":"0",
		        "online_lesson_length":"0",
		        "is_check":"1",
		        "login_time":"0",
		        "find_lesson_time":"0",
		        "discount_credit":"0",
		        "teaching_type":"1",
		        "finished_lessons_length":"0"
		    }
		    ]
		}
	 * */
	public void show(Context ctx, String uid, AsyncHttpResponseHandler handler) {
		// Unlike the other calls here this one uses ApiHttpClient.get instead of post, and it
		// sends the id under the key uid, not teacher_uid.
		RequestParams params = new RequestParams();
		params.put("uid", uid);

		final String url = "teacher/show";
		ApiHttpClient.get(ctx, url, params, handler);
	}
	
	/**
	 * 获取老师分类.
	 * @param ctx
	 * @param num
	 * {"code":"200","course_name":[
		"ielts": "雅思",
        "oxford": "牛津词库",
        "sat": "sat",
        "cla": "大学CET测试",
        "clit": "白话文",
    	]}
	 * */
	public void type(Context ctx, String num, AsyncHttpResponseHandler handler) {
		// num is passed on as language_id; the overload below calls the same endpoint with no
		// parameters at all.
		RequestParams params = new RequestParams();
		params.put("language_id", num);
		
		final String url = "course_list/language_course_list";
		ApiHttpClient.post(ctx, url, params, handler);
	}

	
	/**
	 * 获取老师分类.
	 * @param ctx
	 * {"code":"200","language_list":[
                "po": "葡萄牙语",
                ]}
	 * */
	public void type(Context ctx, AsyncHttpResponseHandler handler) {
		// An empty RequestParams is still built and passed, so the request reaches
		// language_course_list with no language_id.
		final RequestParams params = new RequestParams();
		final String url = "course_list/language_course_list";
		
		ApiHttpClient.post(ctx, url, params, handler);
	}
	

	/***
	 * 
	 * 获取老师列表
	 * 
	 * @param ctx
	 * @param page
	 * @param pre_page_count
	 * @param handler
	 */
	public void list(Context ctx, int page, int pre_page_count, AsyncHttpResponseHandler handler) {
		// order_type is fixed to the string "1" here, while the long overload sends it as an int;
		// page and page size come from the caller.
		final RequestParams params = new RequestParams();
		params.put(TeacherRequest.PARAMS_ORDER_TYPE, "1");
		params.put(TeacherRequest.PARAMS_PAGE, page);
		params.put(TeacherRequest.PARAMS_PRE_PAGE_COUNT, pre_page_count);
		
		final String url = "teacher_list/teacher_search_list";
		ApiHttpClient.post(ctx, url, params, handler);
	}

	public void list(Context ctx, AsyncHttpResponseHandler handler) {
		// No page key is put and pre_page_count is fixed at 200, so every call of this overload
		// sends identical parameters; which page comes back depends on the server's default.
		final RequestParams params = new RequestParams();
		params.put(TeacherRequest.PARAMS_ORDER_TYPE, "1");
		params.put("pre_page_count", 200);
		
		final String url = "teacher_list/teacher_search_list";
		ApiHttpClient.post(ctx, url, params, handler);
	}

	public void list(Context ctx, String keywords, int order_type, int language_id, String course_id,
			String teaching_type, int range_start, int range_end, int gender, int country_id, int page,
			int pre_page_count, AsyncHttpResponseHandler handler) {
		// Every one of the eleven keys is put on each call, so no filter can be left out here;
		// callers must pass a neutral value for filters they do not want.
		final RequestParams params = new RequestParams();
		params.put(TeacherRequest.PARAMS_KEYWORDS, keywords);
		params.put(TeacherRequest.PARAMS_ORDER_TYPE, order_type);
		params.put(TeacherRequest.PARAMS_LANGUAGE_ID, language_id);
		params.put(TeacherRequest.PARAMS_COURSE_ID, course_id);
		params.put(TeacherRequest.PARAMS_TEACHING_TYPE, teaching_type);
		params.put(TeacherRequest.PARAMS_RANGE_START, range_start);
		params.put(TeacherRequest.PARAMS_RANGE_END, range_end);
		params.put(TeacherRequest.PARAMS_GENDER, gender);
		params.put(TeacherRequest.PARAMS_COUNTRY_ID, country_id);
		params.put(TeacherRequest.PARAMS_PAGE, page);
		params.put(TeacherRequest.PARAMS_PRE_PAGE_COUNT, pre_page_count);
		
		final String url = "teacher_list/teacher_search_list";
		// This uses the ApiHttpClient.post form without a Context, so the ctx argument is accepted
		// but never used.
		ApiHttpClient.post(url, params, handler);
	}

	public void list(Context ctx, Map<String, String> data, AsyncHttpResponseHandler handler) {
		// Each map entry is copied into a new RequestParams as a string pair, so keys should match
		// the PARAMS_ names. An empty map sends no parameters, and a null map throws
		// NullPointerException at entrySet().
		final RequestParams params = new RequestParams();
		Iterator<Map.Entry<String, String>> it = data.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> pairs = it.next();
			params.put(pairs.getKey(), pairs.getValue());
		}
		final String url = "teacher_list/teacher_search_list";
		ApiHttpClient.post(ctx, url, params, handler);
	}
	

	public void list(Context ctx, RequestParams params, AsyncHttpResponseHandler handler) {
	
		// The caller's params object itself is handed to ApiHttpClient with no keys added, so
		// order_type and paging must already be in it.
		final String url = "teacher_list/teacher_search_list";
		ApiHttpClient.post(ctx, url, params, handler);
	}


	public void list(Context ctx, int order_type, int language_id, String course_name, int gender, int page, int pre_page_count, AsyncHttpResponseHandler handler) {
		// Sends course_name instead of course_id, and omits keywords, the range pair, teaching
		// type and country, unlike the long overload.
		RequestParams params = new RequestParams();
	
		/**
		 * 	order_type(int):1.综合，2.评价最高，3.价格最低，4.距离最近。
			language_id(int): 0表示全选，其它表示具体语言的ID
		 */
		params.put(TeacherRequest.PARAMS_ORDER_TYPE, order_type);
		params.put(TeacherRequest.PARAMS_LANGUAGE_ID, language_id);
		params.put(TeacherRequest.PARAMS_COURSE_NAME, course_name);
		params.put(TeacherRequest.PARAMS_GENDER, gender);
		params.put(TeacherRequest.PARAMS_PAGE, page);
		params.put(TeacherRequest.PARAMS_PRE_PAGE_COUNT, pre_page_count);
		String url = "teacher_list/teacher_search_list";
		// As in the long overload, the Context-free post is used, so ctx is not passed on.
		ApiHttpClient.post(url, params, handler);
	}
	
}
