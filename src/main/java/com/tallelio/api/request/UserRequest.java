/*
 * Wraps account-level API calls: registration check, sign-up, login, profile edits, contact list,
 * password change, push-token registration, startup config and logout. Each is one request to
 * ApiHttpClient whose result comes back through the given handler. Several methods fix the type or
 * role key to "1", and some fix the platform to "android", so those values cannot be chosen by the
 * caller. Some calls pass a Context to ApiHttpClient and some use its Context-free form; list and
 * show use get, while the rest use post. No state is kept between calls.
 */
package com.tallelio.api.request;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tallelio.api.ApiHttpClient;

public class UserRequest {

	/**
	 * 检查该用户是否是系统用户.
	 * 
	 * @param tel
	 * @param countryCode
	 * @param type
	 * @param handler
	 */
	public void check(String tel, String countryCode, String type, AsyncHttpResponseHandler handler) {
		// type comes from the caller here, unlike login, which fixes it to "1".
		RequestParams params = new RequestParams();
		params.put("tel", tel);
		params.put("country_code", countryCode);
		params.put("type", type);
		
		final String url = "user/check";
		ApiHttpClient.post(url, params, handler);
	}
	
	/**
	 * 注册新用户.
	 * 
	 * @param tel
	 * @param countryCode
	 * @param password
	 * @param uniquePsuedoID
	 * @param handler
	 */
	public void create(String tel, String countryCode, String password, String uniquePsuedoID, AsyncHttpResponseHandler handler) {
		// The device id is sent under the key token, the same key login uses for the push token,
		// so the server receives different kinds of value under token depending on the call.
		RequestParams params = new RequestParams();
		params.put("tel", tel);
		params.put("country_code", countryCode);
		params.put("password", password);
		params.put("platform", "android");
		params.put("token", uniquePsuedoID);
		/** server数据库用户, 1,测试用户, 0, 正式用户*/
		params.put("is_develop", "0");
		
		final String url = "user/create";
		ApiHttpClient.post(url, params, handler);
	}
	
	/**
	 * 用户登陆.
	 * 
	 * @param pushToken
	 * @param tel
	 * @param countryCode
	 * @param password
	 * @param handler
	 */
	public void login(Context ctx, String pushToken, String tel, String countryCode, String password, AsyncHttpResponseHandler handler) {
		// type is fixed to "1" and platform to "android", so no caller can choose another user
		// type through this method.
		RequestParams params = new RequestParams();
		params.put("tel", tel);
		params.put("type", "1");
		params.put("country_code", countryCode);
		params.put("password", password);
		params.put("platform", "android");
		params.put("token", pushToken);
		
		final String url = "user/login";
		
		ApiHttpClient.post(ctx, url, params, handler);
	}

	
	/**
	 * 修改用户某些字段.
	 * 
	 * @param uid
	 * @param name
	 * @param profile_image_url
	 * @param birthday
	 * @param gender
	 * @param mother_language
	 * @param learn_language
	 * @param handler
	 */
	public void update(String uid, String name, String profile_image_url, String birthday, String gender, 
			String mother_language, String learn_language, 
			AsyncHttpResponseHandler handler) {
		// Every field is put on each call, profile_image_url included whether or not it is empty,
		// so the request always carries all seven values and none can be left out.
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("name", name);
		params.put("profile_image_url", profile_image_url);
		if(profile_image_url != null && !"".equals(profile_image_url)){
			
		}
		params.put("birthday", birthday);
		params.put("gender", gender);
		params.put("mother_language", mother_language);
		params.put("learn_language", learn_language);
		final String url = "user/update";
		ApiHttpClient.post(url, params, handler);
	}
	
	/**
	 * 用户通讯录用户列表.
	 * 
	 * @param uid
	 * @type(string):type为0的时候为教师用户,
				     type为1的时候为学生用户,
				     has_notify为0的时候不包含通知列表,
				     has_notify为1的时候包含通知列表,
				     from为'trade_manager'的时候表示没有上课金额;
	 * @param handler
  
  		{
    		'user_notify_list':'notification_list(见通知列表的数据结构)'
   			'user_chat_list':{
			'user_chat1':'user_information(用户信息数据结构)',
			'user_chat2':'user_information(用户信息数据结构)'
			......
   			 }
		}

	 */
	
	public void list(Context ctx, String uid, AsyncHttpResponseHandler handler) {
		// All filter flags are fixed: type "1", has_notify "0" so no notification list is asked
		// for, from "android" and has_circle "1"; only uid varies between calls.
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("type", "1");
		params.put("has_notify", "0");
		params.put("from", "android");
		params.put("has_circle", "1");
		final String url = "user/user_list";
		ApiHttpClient.get(ctx, url, params, handler);
	}
	
	/**
	 *更新现在用户的当前浏览页面flg.
	 * 
	 * @param sender_uid, receiver_uid, pageFlg
	 * @param handler
	 */
	public void updatePageFlg(String sender_uid, String receiver_uid, boolean pageFlg, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("sender_uid", sender_uid);
		params.put("receiver_uid", receiver_uid);
		params.put("type", "1");
		// The boolean becomes a string flag: true sends current_page_flg "1", and false keeps the
		// default "0".
		String strPageFlg = "0";
		if(pageFlg){
			strPageFlg = "1";
		}
		params.put("current_page_flg", strPageFlg);
		final String url = "user/update_current_page_flg";
		ApiHttpClient.post(url, params, handler);
	}
	
	/**
	 * 获取用户信息.
	 * @param ctx
	 * @param uid
	 * @param handler
	 * 
	 * {"user":
	        {"is_has_avatar":0,"find_lesson_time":"0",
	            "favorite_lesson_type":["sina","weixin"],
	            "name":"...","total_booking_length":2,"country_id":"1","birthday":"1986-06-02","teacher_school":"","wechat":"","teacher_weixin":"","gender":"0","student_photo_url":"Student/22/0/60/b408dc9cc6a9b5aa16d86bcf6e06526c.jpg","login_time":"1422522528","user_type":"1",
	            "evaluations_count":0,
	            "follow_user_list":["111","33"],
	            "consume_quantities_money":125,
	            "finished_lessons_count":0,"mother_language":"1","currency":"RMB","total_pex_score":"5.00","admin_user_id":98,"learn_language":"2","country_code":"86","earn_quantities_money":0,"uid":"3378045","register_device_id":"","working_date":null}
	    }
	 */
	public void show(Context ctx, String uid, AsyncHttpResponseHandler handler) {
		// Fixes type to "1"; the overload below sends the caller's type to the same user/show
		// endpoint, also by get.
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("type", "1");
		
		final String url = "user/show";
		ApiHttpClient.get(ctx, url, params, handler);
	}
	
	public void show(Context ctx, String uid, String type, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("type", type);
		
		final String url = "user/show";
		ApiHttpClient.get(ctx, url, params, handler);
	}
	
	/**
	 * 修改密码
	 * @param tel
	 * @param type
	 * @param old_password
	 * @param password
	 * **/
	
	public void updatePwd(String tel, int type, String old_password, String password, AsyncHttpResponseHandler handler){
		RequestParams params = new RequestParams();
		params.put("tel", tel);
		params.put("type", type);
		// old_password is put only when non-null, so null produces a request with no old_password
		// key at all, while an empty string is still sent.
		if(old_password != null){
			params.put("old_password", old_password);
		}
		params.put("password", password);
		
		final String url = "user/update_password";
		ApiHttpClient.post(url, params, handler);
	}
	
	/**
	 * 通讯录删除朋友关系.
	 * 
	 * @param uid1
	 * @param uid2
	 * @param handler
	 */
	public void delete(Context ctx,String uid1, String uid2, AsyncHttpResponseHandler handler) {
		// user_role is fixed to "1"; uid1 and uid2 are sent as given, in that order.
		RequestParams params = new RequestParams();
		params.put("uid1", uid1);
		params.put("uid2",uid2);
		params.put("user_role", "1");
		final String url = "user/delete_user_relationship";
		ApiHttpClient.post(ctx, url, params, handler);
	}
	
	/**
	 * 注册推送token.
	 * 
	 * @param uid(string): 登录用户的id
	 * @param type
	 * @param token(string): 推送的唯一标示符
	 * @param handler
	 * 
	 */
	public void saveToken(String uid, String type, String token, AsyncHttpResponseHandler handler){
		// Unlike login, the token here goes with a type chosen by the caller, and no Context is
		// passed to ApiHttpClient.
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("platform", "android");
		params.put("token", token);
		params.put("type", type);
		
		final String url = "user/save_token";
		ApiHttpClient.post(url, params, handler);
		
	}

	
	/**
	 * 登录后数据初始化.
	 * 
	 * 
	 * @param handler
  
  		{
  			"evaluation_config":{
		        "unfinished_booking_max_count":"40","days":"30","percent":"30%"
    		},
		    "skill_tags":{"1":"干货","2":"玩笑","3":"无聊","4":"有重点","5":"无重点","6":"英语","7":"日语","8":"法语","9":"西班牙语","10":"意大利语","11":"韩语"}

		}

	 */
	
	public void commonInit(AsyncHttpResponseHandler handler) {
		// Sends an empty parameter set; the call needs no user id.
		RequestParams params = new RequestParams();
		final String url = "common/init";
		ApiHttpClient.post(url, params, handler);
	}
	
	/**
	 * 用户登出.
	 * 
	 * @param uid
	 * @param handler
	 */
	public void logout(String uid, AsyncHttpResponseHandler handler) {
		// Sends the same fixed type "1" that login uses.
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("type", "1");
		
		final String url = "user/logout";
		ApiHttpClient.post(url, params, handler);
	}
}
