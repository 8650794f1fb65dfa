/*
 * Builds the form parameters for the community (circle) endpoints and posts each one through
 * ApiHttpClient with the caller's Context. Each call returns at once, and the reply arrives later
 * at the supplied AsyncHttpResponseHandler. The class holds no state and every call makes its own
 * RequestParams, so one instance can be shared and the methods called in any order. Page sizes are
 * fixed inside the method: 15 for the newest list and 30 for show, special, the comment list and
 * the full list. follow_list, follow_notice_list and like_list take the page size from the caller
 * instead.
 */
package com.tallelio.api.request;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tallelio.api.ApiHttpClient;

public class CircleRequest {
	public CircleRequest() {
	}

	/**
	 * 话题分类
	 */
	public void themeList(final Context context, AsyncHttpResponseHandler responseHandler) {
		// Nothing identifies the user here, so the request goes out with an empty parameter set.
		RequestParams params = new RequestParams();
		String url = "circle/theme_list";
		ApiHttpClient.post(context, url, params, responseHandler);
	}
	/**
	 * 最新话题
	 * 
	 * @param context
	 * @param user_id
	 * @param responseHandler
	 */
	public void circleNewList(final Context context, String user_id,
			String theme_id, int page, AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("uid", user_id);
		// theme_id is sent only when it is non-null and non-empty; otherwise the field is left out
		// entirely rather than sent blank.
		if(theme_id!=null && !theme_id.equals("")){
			params.put("theme_id",theme_id);
		}
		params.put("page", page);
		// The caller supplies only the page index; the size of 15 is fixed here, so each page step
		// moves 15 items.
		params.put("pre_page_count", 15);
		String url = "circle/circle_new_list";
		ApiHttpClient.post(context, url, params, responseHandler);
	}

	/**
	 * 获取话题页信息
	 * 
	 * @param context
	 * @param user_id
	 *            用户id
	 * @param topic_id
	 *            话题id
	 * @param responseHandler
	 */
	public void circleDetail(final Context context, String user_id,
			String topic_id, AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("uid", user_id);
		params.put("topic_id", topic_id);
		String url = "circle/circle_detail";
		ApiHttpClient.post(context, url, params, responseHandler);
	}

	/**
	 * 轮播图
	 */
	public void banner(final Context context,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		String url = "circle/banner";
		ApiHttpClient.post(context, url, params, responseHandler);
	}

	/**
	 * 获取话题推荐信息
	 * 
	 * @param context
	 * @param date
	 *            日期
	 * @param responseHandler
	 */
	public void circle(final Context context, String date,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		// The literal-first equals together with the null check lets null or "" both mean "no
		// date", and the field is then omitted.
		if (date != null && !"".equals(date)) {
			params.put("date", date);
		}
		// This path is the bare "circle", with no sub-path, unlike the other methods.
		String url = "circle";
		ApiHttpClient.post(context, url, params, responseHandler);
	}

	/**
	 * 点赞 type----3为话题 4为评论
	 */
	public void like(final Context context, String uid, String target_id,
			int type, AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("target_id", target_id);
		// deleteLike takes the same uid, target_id and type triple, so a like is undone by
		// repeating the same three values there.
		params.put("type", type);
		String url = "circle/like";
		ApiHttpClient.post(context, url, params, responseHandler);
	}

	/**
	 * 取消点赞 type----3为话题 4为评论
	 */
	public void deleteLike(final Context context, String uid, String target_id,
			int type, AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("target_id", target_id);// type=3
											// target_id=话题ID type=4
											// target_id=评论ID
		params.put("type", type);
		String url = "circle/delete_like";
		ApiHttpClient.post(context, url, params, responseHandler);
	}

	/**
	 * 话题查看
	 */
	public void show(final Context context, String uid, String topic_id,
			int page, AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("topic_id", topic_id);
		params.put("page", page);
		// The page size is fixed at 30 here, twice the size used by circleNewList.
		params.put("pre_page_count", 30);
		String url = "circle/show";
		ApiHttpClient.post(context, url, params, responseHandler);
	}

	/**
	 * 我要求学
	 */
	public void follow(final Context context, String uid, String topic_id,
			String voice_url, int voice_time,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("topic_id", topic_id);
		params.put("voice_url", voice_url);
		params.put("voice_time", voice_time);
		String url = "circle/follow";
		ApiHttpClient.post(context, url, params, responseHandler);
	}

	/**
	 * 老师发布话题或评论
	 */
	public void publish(final Context context, String topic_id, String uid,
			String title, String content, String voice_url, int voice_time,
			String image_url, AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		// This overload sends topic_id unconditionally, so a null topic_id is still passed to
		// RequestParams as a field.
		params.put("topic_id", topic_id);
		params.put("uid", uid);
		params.put("title", title);
		params.put("content", content);
		params.put("voice_url", voice_url);
		params.put("voice_time", voice_time);
		params.put("image_url", image_url);
		String url = "circle/publish";
		ApiHttpClient.post(context, url, params, responseHandler);
	}

	/**
	 * 老师发布话题
	 */
	public void publish(final Context context, String uid, String title,
			String content, String voice_url, int voice_time,
			String image_url, AsyncHttpResponseHandler responseHandler) {
		// This goes to the same circle/publish endpoint as the overload above but never includes
		// topic_id in the request.
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("title", title);
		params.put("content", content);
		params.put("voice_url", voice_url);
		params.put("voice_time", voice_time);
		params.put("image_url", image_url);
		String url = "circle/publish";
		ApiHttpClient.post(context, url, params, responseHandler);
	}

	/**
	 * 专属话题
	 */
	public void circleSpecial(final Context context, String uid, int page,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("type", "1");// 传1是我曾购买的话题，不传默认全部话题
		params.put("page", page);
		// 0--不是服务号；1--是服务号
		params.put("is_service", "1");
		// The page size is fixed at 30, and the type and is_service flags are always sent as "1".
		params.put("pre_page_count", 30);
		String url = "circle/special";
		ApiHttpClient.post(context, url, params, responseHandler);
	}

	/**
	 * 清空话题
	 */
	public void deleteTopic(final Context context, String uid, String topic_id,
			AsyncHttpResponseHandler responseHandler) {
		// The topic is identified by uid plus topic_id; nothing else narrows the request.
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("topic_id", topic_id);
		String url = "circle/delete_topic";
		ApiHttpClient.post(context, url, params, responseHandler);
	}

	/**
	 * 话题我的学生
	 */
	public void follow_list(final Context context, String uid, String page,
			String pre_page_count, AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		// page and pre_page_count arrive as strings and are forwarded untouched, with no default
		// size applied.
		params.put("page", page);
		params.put("pre_page_count", pre_page_count);
		String url = "circle/follow_list";
		ApiHttpClient.post(context, url, params, responseHandler);
	}

	/**
	 * 话题消息提醒
	 */
	public void follow_notice_list(final Context context, String uid,
			String page, String pre_page_count,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("page", page);
		params.put("pre_page_count", pre_page_count);
		String url = "circle/follow_notice_list";
		ApiHttpClient.post(context, url, params, responseHandler);
	}

	/**
	 * 赞消息列表
	 */
	public void like_list(final Context context, String uid, int page,
			int pre_page_count, AsyncHttpResponseHandler responseHandler) {
		// The caller chooses the page size here, unlike the fixed sizes of 15 and 30 used
		// elsewhere.
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("page", page);
		params.put("pre_page_count", pre_page_count);
		String url = "circle/like_list";
		ApiHttpClient.post(context, url, params, responseHandler);
	}

	/**
	 * 全部话题
	 */
	public void list(final Context context, int page,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("page", page);
		params.put("pre_page_count", 30);
		// This path is "circle_list" at the top level, not under "circle/" like the other list
		// calls.
		String url = "circle_list";
		ApiHttpClient.post(context, url, params, responseHandler);
	}
	/**
	 * 话题评论
	 * @param context
	 * @param responseHandler
	 */
	public void commentCircle(final Context context, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		// The caller builds the whole parameter set; this method adds nothing to it and only picks
		// the path.
		String url = "circle/comment_circle";
		ApiHttpClient.post(context, url, params, responseHandler);
	}
	/**
	 * 话题评论列表
	 * 
	 * @param context
	 * @param responseHandler
	 */
	public void commentList(final Context context, String uid,
			String topic_id, int page, AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("topic_id", topic_id);
		params.put("uid", uid);
		params.put("page", page);
		// The page size is fixed at 30, the same as show and list.
		params.put("pre_page_count", 30);
		String url = "circle/comment_list";
		ApiHttpClient.post(context, url, params, responseHandler);
	}

	// 新版社区，支持九图排布
	public void Newpublish(final Context context, String uid, String title,
			String content, String voice_url, int voice_time,
			String topic_id,String image_url,String image_url_2,
			String image_url_3, String image_url_4, String image_url_5,
			String image_url_6, String image_url_7, String image_url_8,
			String image_url_9,String theme_id,
			AsyncHttpResponseHandler responseHandler) {
		// voice_url and image_url_2 through image_url_9 are tested with equals, so they must be
		// non-null; the empty string is how a caller means "not present".
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("title", title);
		params.put("content", content);
		// voice_url is omitted when it is the empty string, so a text-only post carries no voice
		// field.
		if(!voice_url.equals("")){
			params.put("voice_url", voice_url);
		}
		// A voice_time of 0 means no recording, and the field is dropped rather than sent as 0.
		if(voice_time!=0){
			params.put("voice_time", voice_time);
		}
		// Only topic_id is allowed to be null here; null or empty leaves the field out.
		if(topic_id!=null&&!topic_id.equals("")){
			params.put("topic_id", topic_id);
		}
		// The first image is always sent, even when it is empty, unlike images 2 to 9.
		params.put("image_url", image_url);
		// Each extra image is added only when it is non-empty. Example: with three images,
		// image_url, image_url_2 and image_url_3 are set and the rest are "", so only three image
		// fields go out.
		if(!image_url_2.equals("")){
			params.put("image_url_2", image_url_2);
		}
		if(!image_url_3.equals("")){
			params.put("image_url_3", image_url_3);
		}
		if(!image_url_4.equals("")){
			params.put("image_url_4", image_url_4);
		}
		if(!image_url_5.equals("")){
			params.put("image_url_5", image_url_5);
		}
		if(!image_url_6.equals("")){
			params.put("image_url_6", image_url_6);
		}
		if(!image_url_7.equals("")){
			params.put("image_url_7", image_url_7);
		}
		if(!image_url_8.equals("")){
			params.put("image_url_8", image_url_8);
		}
		if(!image_url_9.equals("")){
			params.put("image_url_9", image_url_9);
		}
		// theme_id is sent unconditionally, with no empty check.
		params.put("theme_id", theme_id);
		// This uses the same circle/publish path as both publish overloads, but with up to nine
		// image fields.
		String url = "circle/publish";
		ApiHttpClient.post(context, url, params, responseHandler);
	}

}
