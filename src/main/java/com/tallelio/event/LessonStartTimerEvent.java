/*
 * Lesson timer event pairing elapsed HH:mm:ss text with its message.
 */
package com.tallelio.event;

import com.tallelio.db.MessageModel;

/**
 * 上课计时，time 为已上课时长(HH:mm:ss)，model 为开始上课消息
 */
public class LessonStartTimerEvent {
	public String time;
	public MessageModel model;
}
