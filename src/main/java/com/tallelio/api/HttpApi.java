/*
 * Exposes one shared instance of each request group as a static final field, created when the
 * class is initialized. Each group builds RequestParams and posts them through ApiHttpClient, so
 * all groups share its client, base address and token. Field names are the call-site names and
 * need not match the class, for example order is a TeacherOrderRequest. cancle stops the requests
 * that were started with a given Context.
 */
package com.tallelio.api;

import android.content.Context;

import com.tallelio.api.request.AccountRequest;
import com.tallelio.api.request.AddressRequest;
import com.tallelio.api.request.AppVersionRequest;
import com.tallelio.api.request.AppealRequest;
import com.tallelio.api.request.ChatRequest;
import com.tallelio.api.request.CircleRequest;
import com.tallelio.api.request.CommonRequest;
import com.tallelio.api.request.CourseRequest;
import com.tallelio.api.request.EvaluationRequest;
import com.tallelio.api.request.FeedbackRequest;
import com.tallelio.api.request.FileRequest;
import com.tallelio.api.request.LearningMaterialRequest;
import com.tallelio.api.request.LessonRequest;
import com.tallelio.api.request.PayRequest;
import com.tallelio.api.request.StudentRequest;
import com.tallelio.api.request.TeacherOrderRequest;
import com.tallelio.api.request.TeacherRequest;
import com.tallelio.api.request.TranslateRequest;
import com.tallelio.api.request.UserRequest;
import com.tallelio.api.request.WeixinRequest;

/**
 * 接口分组入口：HttpApi.分组.方法(...)
 */
public class HttpApi {
	public static final AccountRequest account = new AccountRequest();
	public static final AddressRequest address = new AddressRequest();
	public static final AppVersionRequest appVersion = new AppVersionRequest();
	public static final AppealRequest appeal = new AppealRequest();
	public static final ChatRequest chat = new ChatRequest();
	public static final CircleRequest circle = new CircleRequest();
	public static final CommonRequest common = new CommonRequest();
	public static final CourseRequest course = new CourseRequest();
	public static final EvaluationRequest evaluation = new EvaluationRequest();
	public static final FeedbackRequest feedback = new FeedbackRequest();
	public static final FileRequest file = new FileRequest();
	public static final LearningMaterialRequest learningMaterial = new LearningMaterialRequest();
	public static final LessonRequest lesson = new LessonRequest();
	public static final TeacherOrderRequest order = new TeacherOrderRequest();
	public static final PayRequest pay = new PayRequest();
	public static final StudentRequest student = new StudentRequest();
	public static final TeacherRequest teacher = new TeacherRequest();
	public static final TranslateRequest translate = new TranslateRequest();
	public static final UserRequest user = new UserRequest();
	public static final WeixinRequest weixin = new WeixinRequest();

	/** 取消该 Context 发出的所有请求 */
	public static void cancle(Context context) {
		// Requires ApiHttpClient.setHttpClient to have run; true lets requests already running be
		// interrupted, and requests sent with a null Context are not matched.
		ApiHttpClient.getHttpClient().cancelRequests(context, true);
	}
}
