package com.tallelio.event;

/**
 * RTMP/IM 收到的消息；type 为消息类型(如 1008 邀请上课、1009 同意上课、1010 下课、1015 拒绝上课、1016 帐号异地登录)
 */
public class RtmpEvent {
	public int type;
	public String content;
	public String flag;
	public long time;
	public String sendId;
	public String sendName;
	public String sendIcon;
	public String device;
	public String targetId;
	public String chatId;
}
