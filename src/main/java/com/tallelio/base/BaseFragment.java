/*
 * Fragment base that inflates and binds its view once and returns that same view each time the
 * view is recreated, unbinding only when the fragment itself is destroyed.
 */
package com.tallelio.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

/**
 * 基础Fragment：首次创建视图时加载 getLayoutId() 的布局、绑定 @Bind 视图并调用 initView；
 * 标签页切换后重新显示时沿用同一视图（initView 里注册的广播、计时器、EventBus 在 onDestroy 才释放），随 Fragment 销毁解绑
 */
public abstract class BaseFragment extends Fragment {

	protected View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A reused view may still hang on its old container; it is detached first, since adding a
		// view that already has a parent throws IllegalStateException.
		if (rootView != null) {
			if (rootView.getParent() != null) ((ViewGroup) rootView.getParent()).removeView(rootView);
			return rootView;
		}
		rootView = inflater.inflate(getLayoutId(), container, false);
		ButterKnife.bind(this, rootView);
		initView(rootView);
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unbinding in onDestroy, not onDestroyView, matches keeping rootView across view
		// recreation.
		ButterKnife.unbind(this);
	}

	protected abstract int getLayoutId();

	protected void initView(View view) {
	}
}
