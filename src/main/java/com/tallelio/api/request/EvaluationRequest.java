package com.tallelio.api.request;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tallelio.api.ApiHttpClient;

public class EvaluationRequest {
	
	public EvaluationRequest(){}
	
	public void list(String uid, int type,AsyncHttpResponseHandler responseHandler){
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		// 学生评价:type:1 老师评价:type:2
		params.put("type",type);
		// This is always page 0 with up to 1000 entries in a single request. There is no page
		// argument.
		params.put("page",0);
		params.put("pre_page_count", 1000);
		String url = "evaluation/evaluation_list";
  		ApiHttpClient.post(url, params, responseHandler);
	}
	
	/**
	 * 添加评价
	 * @param context
	 * @param type 学生评价:type:1 老师评价:type:2
	 * @param lessonId 课程id
	 * @param chatId 聊天室id
	 * @param senderUid 评价发起者
	 * @param receiverUid 评价接受者
	 * @param evaluateType 好，中，差分别为 1 2 3
	 * @param content 评价内容，可为空，老师向学生评价时要传
	 * @param tags 选择回复的标签id，多个标签时用,隔开
	 * @param course_name
	 * @param class_type
	 * @param purchase_no
	 * @param responseHandler
	 */
	public void create(Context context,int type,String lessonId, String chatId, String senderUid,
			String receiverUid, int evaluateType, String content,String tags, String course_name, String class_type, 
			String purchase_no, AsyncHttpResponseHandler responseHandler){
		
		RequestParams params = new RequestParams();
		// type is an int here, while createTranslationEval always sends the string "1".
		params.put("type", type);
		// 学生评价:type:1 老师评价:type:2
		params.put("lesson_id",lessonId);
		// 聊天室id
		params.put("chat_id", chatId);
		// 评价发起者
		params.put("sender_uid",senderUid);
		// 评价接收者
		params.put("receiver_uid", receiverUid);
		// 教师评价方式，0--不满意，1--满意，2--非常满意，3--超级满意
		params.put("evaluate_type", evaluateType);
		// 评价内容
		params.put("content", content);
		// Several tag ids are joined with commas into this single value.
		params.put("tags_id", tags);
		//鲜花类型对应的课程名
		params.put("course_name", course_name);
		//鲜花类型
		params.put("class_type",class_type);
		//课程编号
		params.put("purchase_no", purchase_no);
		
		String url = "evaluation/create";
  		
  		ApiHttpClient.post(context, url, params, responseHandler);
		
	}
	
	/**
	 * 获取评价标签
	 * @param type 0为学生，1为老师
	 */
	public void tags(Context context,int type,AsyncHttpResponseHandler responseHandler){
		RequestParams params = new RequestParams();
		params.put("type", type);
		String url = "evaluation/get_evaluation_tags";
		// This is the only GET among the evaluation calls. Here type means 0 for student and 1 for
		// teacher, not the 1/2 used by list and create.
		ApiHttpClient.get(context, url, params, responseHandler);
	}
	
	/**
	 * 翻译评价接口
	 * @param context
	 * @param translationId 翻译主键
	 * @param senderUid 评价发起人
	 * @param receiverUid 评价接受人
	 * @param evaluateType 评价类型（好中差分别为1，2，3）
	 * @param content 其他分别内容(没有标签的话content为必填项)
	 * @param tagsId 标签，多个用逗号分割
	 * @param responseHandler
	 */
	public void createTranslationEval(Context context,String translationId, String senderUid,
			String receiverUid, int evaluateType, String content,String tagsId, AsyncHttpResponseHandler responseHandler){
		
		RequestParams params = new RequestParams();
		// type is fixed at "1" whatever the caller passes.
		params.put("type", "1");
		params.put("translation_id", translationId);
		params.put("sender_uid",senderUid);
		params.put("receiver_uid", receiverUid);
		params.put("evaluate_type", evaluateType);
		params.put("content",content);
		params.put("tags_id", tagsId);
		
		String url = "evaluation/create_translation_eval";
  		
  		ApiHttpClient.post(context, url, params, responseHandler);
	}

}
