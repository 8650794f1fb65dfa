/*
 * A text response handler that carries an object the caller sets, so one handler type can tell
 * which upload a reply belongs to.
 */
package com.tallelio.api.response;

import com.loopj.android.http.TextHttpResponseHandler;

/**
 * 以文本形式接收响应(文件上传)，可携带一个由调用者决定的对象
 */
public abstract class ApiTextReponse extends TextHttpResponseHandler {

	private Object userData;

	public void setUserData(Object obj) {
		userData = obj;
	}

	public Object getUserData() {
		return userData;
	}
}
