package com.tallelio.base;

/**
 * 分页列表(订单、圈子通知)使用的基础Fragment，与 BaseFragment 相同的布局、绑定和 initView 流程
 */
public abstract class BaseFragment2 extends BaseFragment {
}
