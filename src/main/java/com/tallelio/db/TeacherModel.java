package com.tallelio.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import org.json.JSONArray;
import org.json.JSONObject;

@Table(name = "teacher")
public class TeacherModel extends Model {
	/**
	 * Not a column, so this selection flag is lost on save and reload. The constructor resets it
	 * to false.
	 */
	public boolean isShow;
	public boolean isIsShow() {
		return isShow;
	}
	public void setIsShow(boolean isShow) {
		this.isShow = isShow;
	}

	public TeacherModel() {
		isShow = false;
	}
	
	@Column(name = "uid")
	public String uid;//uid: 用户id
	@Column(name = "tel")
	public int tel;//tel: 用户手机号
	@Column(name = "country_code")
	public int country_code;//country_code: 所在国家的国家代码
	@Column(name = "name")
	public String name;//name: 用户名
	@Column(name = "price_hour")
	public int price_hour;//price_hour: 课时费
	@Column(name = "class_time")
	public int class_time;//class_time: 累计课时数
	@Column(name = "voice_url")
	public String voice_url;//voice_url: 声音URL
	@Column(name = "profile_image_url")
	public String profile_image_url;//profile_image_url: 头像URL
	@Column(name = "introduce")
	public String introduce;//introduce: 介绍
	@Column(name = "teaching_age")
	public String teaching_age;//teaching_age: 教龄
	@Column(name = "teacher_type")
	public int teacher_type;
	@Column(name = "courses")
	public String courses;//courses: 开设课程
	@Column(name = "language")
	public String language;//language: 语言ID
	@Column(name = "country_id")
	public int country_id;//country_id: 国籍ID
	@Column(name = "language_name")
	public String language_name;//languageName: 学习语言
	@Column(name = "is_online")
	public int is_online;//is_online: 是否在线
	
	/**
	 * Missing scalar keys become 0 or "" through optInt and optString. A missing courses array, or
	 * an element in it that is not an object, is skipped.
	 */
	public void set(JSONObject json){
		uid=json.optString("uid");
		tel=json.optInt("tel");
		voice_url=json.optString("voice_url");
		profile_image_url=json.optString("profile_image_url");
		country_code=json.optInt("country_code");
		name=json.optString("name");
		price_hour=json.optInt("price_hour");
		class_time=json.optInt("class_time");
		JSONArray jsons = json.optJSONArray("courses");
		StringBuffer buffer=new StringBuffer();
		// course names joined with a trailing comma
		for (int i = 0; jsons != null && i < jsons.length(); i++) {
			JSONObject course = jsons.optJSONObject(i);
			if (course == null) continue;
			buffer.append(course.optString("name"));
			buffer.append(",");
		}
		
		courses=buffer.toString();
		introduce=json.optString("introduce");
		is_online = json.optInt("is_online");
		teaching_age = json.optString("teaching_age");
		teacher_type = json.optInt("teacher_type");
		language = json.optString("language");
		country_id=json.optInt("country_id");
		language_name=json.optString("language_name");

		
	}
	
}
