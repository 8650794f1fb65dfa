package com.tallelio.rtmp;

import com.smaxe.uv.client.ICallback;

/**
 * Answer to one remote call. userData carries the object the call is about (RtmpApi passes the
 * stored RtmpModel) to onResult.
 */
public abstract class RtmpResponder implements ICallback {

	private Object userData;

	public Object getUserData() {
		return userData;
	}

	public void setUserData(Object userData) {
		this.userData = userData;
	}
}
