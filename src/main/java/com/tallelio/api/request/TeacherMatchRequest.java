package com.tallelio.api.request;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tallelio.api.ApiHttpClient;

/**
 * Calls for a student's teacher match. Each one sends the caller's uid under student_uid, not uid.
 */
public class TeacherMatchRequest {
	
	
	/**
	 * match teacher
	 * @param :ctx
	 * @param :uid
	 * @param :keywords
	 * @param handler
	 * */
	public void mathch(Context ctx, String uid, String keywords, AsyncHttpResponseHandler handler) {
		// keywords is sent as given. This call has no page, language or course filter.
		RequestParams params = new RequestParams();
		params.put("student_uid", uid);
		params.put("keywords", keywords);
		
		final String url = "teacher_match/match_teacher";
		ApiHttpClient.post(ctx, url, params, handler);
	}
	
	
	/**
	 * stop match teacher
	 * @param :ctx
	 * @param :uid
	 * handler
	 *  */
	public void stop(Context ctx, String uid, AsyncHttpResponseHandler handler) {
		// No match or order id is sent. The student uid alone names the match to stop.
		RequestParams params = new RequestParams();
		params.put("student_uid", uid);
		
		final String url = "teacher_match/stop_match_teacher";
		ApiHttpClient.post(ctx, url, params, handler);
	}
	
	/**
	 * show match info
	 * @param :ctx
	 * @param :uid
	 * @param handler
	 *  page 2:
	 *{
	 *	white_bar_text: "等待20 位老师相应您……"
        teacher_list: [
            {
                "school":"北京外国语大学 商务英语（综合3）",
                "qualification_icon_url":"image/qualification/1.png",
                "teaching_years":"5年",
                "teacher_image_url":"Teacher/3/6/6/eaf253b1e654b099a0f63f6f5e5f081e.jpg",
                "teaching_type":"1,2",
                "course_names":"ielts,oxford,clep,eap(及格线:Band≥6.0)(综合)，pte(综合3)",
                "latitude":"23.5342342",
                "qualification_name":"英语专家",
                "teacher_uid":"3186374",
                "longitude":"77.3423423",
                "is_check":"0"
            },
            {
                "school":"北京外国语大学 商务英语（综合3）",
                "qualification_icon_url":"image/qualification/1.png",
                "teaching_years":"5年",
                "teacher_image_url":"Teacher/3/6/6/eaf253b1e654b099a0f63f6f5e5f081e.jpg",
                "teaching_type":"1",
                "course_names":"ielts,oxford,clep,eap(及格线:Band≥6.0)(综合)，pte(综合3)",
                "latitude":"23.5342342",
                "qualification_name":"英语专家",
                "teacher_uid":"3186376",
                "longitude":"77.3423423",
                "is_check":"0"
            }
        ]
    }
	 *	page 3:
	*{
	 *		success_tip: "已经为您匹配到如下老师",
	 *		teacher_list": [
            {
                "specializations":"雅思线上1对1",
                "order_id":"11447",
                "teacher_name":"...",
                "certified":"CAE高级",
                "teacher_receive_uid":"204",
                "qualification_icon_url":"image/qualification/1.png",
                "buy_time":"2015-03-20 8:05:50",
                "teacher_image_url":"Teacher/3/6/6/eaf253b1e654b099a0f63f6f5e5f081e.jpg",
                "course_names":"ielts,oxford,clep,eap(及格线:Band≥6.0)(综合)，pte(综合3)",
                "teacher_money_left":"199",
                "needed_credits":"0",
                "qualification_name":"英语专家",
                "is_teacher_opened":"0"
            },
            {
                "specializations":"(老师:)",
                "qualification_icon_url":"image/qualification/1.png",
                "teaching_years":"5年",
                "teacher_image_url":"Teacher/3/6/6/eaf253b1e654b099a0f63f6f5e5f081e.jpg",
                "qualification_name":"英语专家",
                "teacher_uid":"3186376",
                "is_check":"0"
            }
	            ]
	        }
	        }	
	 *  page 1:
	 *  {
	 *	 "teacher_uid": "3324575",
	 *	"matched_teachers_count_total":20,
	 *  "teacher_receive_uid":"3186374",
	 *  "order_id":"23745",
	 *  "matched_teachers_count_added":3,
	 *	"next_check_interval":1
	 *}
	 * */
	public void info(Context ctx,String uid, AsyncHttpResponseHandler handler) {
		// The reply shape depends on the stage (pages 1, 2 and 3 above). The handler must tell
		// them apart by their keys, such as white_bar_text versus success_tip. The stage 1 reply
		// carries next_check_interval.
		RequestParams params = new RequestParams();
		params.put("student_uid", uid);
		
		final String url = "teacher_match/show_match_info";
		ApiHttpClient.post(ctx, url, params, handler);
	}
	
	/**
	 * 	0noresponse
		1yes
		2other
		3ignore
	 * */
	
	public void accept(Context ctx,String uid, String teacher_uid, AsyncHttpResponseHandler handler) {
		// Posts to the same endpoint with the same keys as TeacherOrderRequest.teacheraccept. The
		// numeric codes listed above are not sent by this call.
		RequestParams params = new RequestParams();
		params.put("student_uid", uid);
		params.put("teacher_uid", teacher_uid);
		
		final String url = "teacher_match/teacher_accept";
		ApiHttpClient.post(ctx, url, params, handler);
	}
}
