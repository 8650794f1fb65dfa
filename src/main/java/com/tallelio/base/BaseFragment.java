package com.tallelio.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

/**
 * 基础Fragment：加载 getLayoutId() 的布局，绑定 @Bind 视图后调用 initView，视图销毁时解绑
 */
public abstract class BaseFragment extends Fragment {

	protected View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(getLayoutId(), container, false);
		ButterKnife.bind(this, rootView);
		initView(rootView);
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ButterKnife.unbind(this);
	}

	protected abstract int getLayoutId();

	protected void initView(View view) {
	}
}
