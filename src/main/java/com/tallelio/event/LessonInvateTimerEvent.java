/*
 * Event carrying the invitation message whose lesson countdown is running.
 */
package com.tallelio.event;

import com.tallelio.db.MessageModel;

/**
 * 上课邀请倒计时，model 为邀请消息
 */
public class LessonInvateTimerEvent {
	public MessageModel model;
}
