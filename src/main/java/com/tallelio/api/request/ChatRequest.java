/*
 * Builds course sign-in and booking lookups, plus chat history, message sending and read-flag
 * updates. Each method fills a fresh RequestParams and hands it with a relative path to
 * ApiHttpClient. All methods except isReadFlg pass the Context through.
 */
package com.tallelio.api.request;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tallelio.api.ApiHttpClient;

public class ChatRequest {

    /**
     * type is fixed to "1" and code is sent as purchase_no. getCourseBookingInfo sends the same
     * four fields to a different path.
     */
    public void signIn(Context ctx,String student_uid,String tearcher_uid,String code,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("student_uid", student_uid);
		params.put("teacher_uid", tearcher_uid);
		params.put("type", "1");
	    params.put("purchase_no",code);
		String url = "course/sign_in";
		ApiHttpClient.post(ctx, url, params, handler);

	}

	public void getCourseBookingInfo(Context ctx,String student_uid,String tearcher_uid,String code,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("student_uid", student_uid);
		params.put("teacher_uid", tearcher_uid);
		params.put("type", "1");
	    params.put("purchase_no",code);
		String url = "course/get_course_booking_info";
		ApiHttpClient.post(ctx, url, params, handler);
	}
	
    public void history(Context ctx,String teacher_uid,String student_uid,int init, long start_time,long end_time,
                         AsyncHttpResponseHandler handler) {
        // teacher_uid goes as sender_uid and student_uid as receiver_uid, with from fixed to
        // android and init sent as is_init.
        RequestParams params = new RequestParams();
        params.put("sender_uid", teacher_uid);
        params.put("receiver_uid", student_uid);
        params.put("from", "android");
        params.put("is_init",init);
        // A zero time means no bound, so the key is left out. For example, history(ctx, t, s, 1,
        // 0, 500) sends end_time=500 and no start_time.
        if (start_time!=0){
            params.put("start_time",start_time);
        }
        if (end_time!=0){
            params.put("end_time",end_time);
        }
        String url = "chat/chat_history_list";
        ApiHttpClient.get(ctx,url, params, handler);
    }

    /**
     * Both create and createchat post to chat/create. Here the teacher is the sender with
     * sender_role "1". createchat swaps the argument order and marks the student as sender with
     * "0".
     */
    public void create(Context context,String teacher_uid,String student_userName,int type,String con,
			AsyncHttpResponseHandler handler) {
    	RequestParams params = new RequestParams();
    	params.put("sender_uid", teacher_uid);
        params.put("receiver_uid",student_userName);
        params.put("type",type);
        params.put("content",con);
        params.put("sender_role", "1");
        String url = "chat/create";
		ApiHttpClient.post(context, url, params, handler);
	}
    
    public void createchat(Context context,String student_userName,String teacher_uid,int type,String con,
			AsyncHttpResponseHandler handler) {
    	RequestParams params = new RequestParams();
    	params.put("sender_uid", student_userName);
        params.put("receiver_uid",teacher_uid);
        params.put("type",type);
        params.put("content",con);
        params.put("sender_role", "0");
        String url = "chat/create";
		ApiHttpClient.post(context, url, params, handler);
	}

    /**
     * Posts without a Context, unlike every other method in this class.
     */
    public void isReadFlg(String sender_uid,String receiver_uid,
                          AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("sender_uid", sender_uid);
        params.put("receiver_uid",receiver_uid);
        String url = "chat/update_isread_flg";
        ApiHttpClient.post(url, params, handler);
    }
}
