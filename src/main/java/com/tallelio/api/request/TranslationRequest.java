package com.tallelio.api.request;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tallelio.api.ApiHttpClient;

/**
 * Student translation orders: submit, cancel, poll the match, list fields and read the payment
 * balance.
 */
public class TranslationRequest {
	
	/**
	 * 海外翻译
	 * @param ctx
	 * @param student_uid
	 * 		学生用户ID
	 * @param source_language
	 * 		原始语言: 0: other, 1: Chinese 2: English, 3: Italian，以此类推。
	 * @param target_language
	 * 		目标语言: 0: other, 1: Chinese 2: English, 3: Italian，以此类推。
	 * @param content
	 * 		翻译内容
	 * @param picture_url
	 * 		照片
	 * @param voice_url
	 * 		录音
	 * @param field_id
	 * 		所属领域。如果没转，请传“0” <keywords>至少提供这个参数
	 * @param money
	 * 		老师的翻译价格(仅在已知价格的情况下）
	 * 
	 * 
	 * {"code":"200","message":"insert pending_student_translation table successfully!"}
	 * */
	public void matchTranslation(Context ctx, String student_uid, String source_language, String target_language, 
			String content, String picture_url,String voice_url,String field_id, String money, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("student_uid", student_uid);
		params.put("source_language", source_language);
		params.put("target_language", target_language);
		// content is left out only when it is exactly the empty string. A null content still
		// reaches put.
		if(!"".equals(content)){
			params.put("content", content);
		}
		
		// The picture and voice urls are left out only when null. Unlike content, an empty string
		// is still sent.
		if(picture_url != null){
			params.put("picture_url", picture_url);
		}
		
		if(voice_url != null){
			params.put("voice_url",voice_url);
		}
		
		// field_id and money are always sent, even when no price is known.
		params.put("field_id", field_id);
		params.put("money", money);

		final String url = "translation/match_translation";
		ApiHttpClient.post(ctx, url, params, handler);
	}

	/**
	 * 学生取消老师翻译
	 * @param ctx
	 * @param translation_id
	 * 		翻译ID
	 * @param is_recharge
	 * 		是否再次充值，“TRUE”或“FALSE”
	 * 
	 * {"code":"200","message":"stop match teacher successfully!"}
	 * */
	public void stopMatchTranslation(Context ctx, String translation_id, String is_recharge, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		// is_recharge is sent as the caller's string, with no case or value check.
		params.put("translation_id", translation_id);
		params.put("is_recharge", is_recharge);

		final String url = "translation/stop_match_teacher";
		ApiHttpClient.post(ctx, url, params, handler);
	}
	
	/**
	 * 显示老师列表
	 * @param ctx
	 * @param student_uid
	 * 		学生用户ID
	 * 
	 * 	{"matched_teachers_count_total":20,
	 *	"teacher_receive_uid":"",
	 *	"white_bar_text":"未匹配到老师",
	 *	"translation_id":"399",
	 *	"matched_teachers_count_added":0,
	 *	"next_check_interval":3,
	 *	"teacher_receive_status":"0"}
	 * */
	public void matchInfo(Context ctx, String student_uid, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		// The reply carries next_check_interval and the teacher_receive_status for the student's
		// pending translation.
		params.put("student_uid", student_uid);
		
		final String url = "translation/show_match_info";
		ApiHttpClient.post(ctx, url, params, handler);
	}
	
	/**
	 * 获得所有领域
	 * @param ctx
	 * 
	 * 	{field_id:"field_name"}
	 * */
	public void getFields(Context ctx, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		
		final String url = "translation/get_fields";
		ApiHttpClient.post(ctx, url, params, handler);
	}
	
	/**
	 * 获得海外学习翻译支付情况
	 * @param ctx
	 * @param uid
	 * 	{"total_price":"2000","balance":"200","payed":30}
	 * */
	public void getPayBalance(Context ctx,String uid, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		
		final String url = "translation/get_pay_balance";
		ApiHttpClient.post(ctx, url, params, handler);
	}

}
