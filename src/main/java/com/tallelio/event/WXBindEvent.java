package com.tallelio.event;

/**
 * 微信账号绑定成功
 */
public class WXBindEvent {
}
