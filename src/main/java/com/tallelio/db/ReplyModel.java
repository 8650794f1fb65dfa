/*
 * In-memory reply to a topic; toRequestParams turns a subset of its fields into HTTP request
 * parameters, leaving out display-only fields such as replierName, time, isLike and likeCount.
 */
package com.tallelio.db;

import android.text.TextUtils;

import com.loopj.android.http.RequestParams;

public class ReplyModel {
	public String replyId;
	public String topicId;
	public String uid;
	public String followId;
	public String soundPath;
	public int soundTime;
	public String comment;
	public int level;
	public String parentId;
	public String replierName;
	public String replierUrl;
	
	public String targetName;
	public String parentUserId;
	public int parentIndex;
	
	public String time = "刚刚";
	
	public int isLike = 0;
	public int likeCount = 0;
	
	public RequestParams toRequestParams(){
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("topic_id", topicId);
		params.put("follow_id", followId);
		// Voice fields are added only when a sound path is set, so a text-only reply sends neither
		// voice_url nor voice_time.
		if(!TextUtils.isEmpty(soundPath)){
			params.put("voice_url", soundPath);
			params.put("voice_time", soundTime);
		}
		params.put("level", level);
		params.put("comment", comment);
		params.put("parent_id", parentId);
		params.put("parent_user_id", parentUserId);
		return params;
	}
}
