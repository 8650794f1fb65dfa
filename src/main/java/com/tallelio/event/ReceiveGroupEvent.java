/*
 * Event wrapping one group notice message received from the IM SDK.
 */
package com.tallelio.event;

import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;

/**
 * 收到群组通知消息
 */
public class ReceiveGroupEvent {
	public ECGroupNoticeMessage notice;
}
