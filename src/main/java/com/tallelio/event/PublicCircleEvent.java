package com.tallelio.event;

/**
 * 发布了新的圈子话题，列表需要刷新
 */
public class PublicCircleEvent {
}
