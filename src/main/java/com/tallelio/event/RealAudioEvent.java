/*
 * Voice call event holding the SDK call state and description text.
 */
package com.tallelio.event;

import com.yuntongxun.ecsdk.ECVoIPCallManager;

/**
 * 实时语音通话状态变化，msg 为状态说明
 */
public class RealAudioEvent {
	public ECVoIPCallManager.ECCallState state;
	public String msg;
}
