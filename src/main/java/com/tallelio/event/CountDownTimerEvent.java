package com.tallelio.event;

/**
 * 验证码倒计时：每次计时发送剩余毫秒，结束时 finish 为 true
 */
public class CountDownTimerEvent {
	public long millisUntilFinished;
	public boolean finish;
}
