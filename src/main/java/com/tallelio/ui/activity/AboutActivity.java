/*
 * About screen that loads activity_about, titles the bar with its right icon hidden, and shows a
 * fixed label followed by TDevice.getVersionName() in verView.
 */
package com.tallelio.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.tallelio.base.BaseActivity;
import com.tallelio.util.TDevice;
import com.evnolor.R;

/**
 * 关于
 */
public class AboutActivity extends BaseActivity {
	@Bind(R.id.txt_ver)TextView verView;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_about;
	}

	@Override
	protected void initView() {
		View titleView = findViewById(R.id.container);
		initActionBar(titleView, "关于我们", "");
		titleView.findViewById(R.id.title_bar_right_imageview).setVisibility(View.GONE);

		verView.setText("对话世界 " + TDevice.getVersionName());
	}
}
