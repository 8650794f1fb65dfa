package com.tallelio.event;

/**
 * 重新连接到网络
 */
public class NetConnectionEvent {
}
