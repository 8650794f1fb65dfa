package com.tallelio.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Covers a list while it loads, when loading failed and when there is nothing to show. A tap in
 * the error or no-data state goes to the listener set with setOnLayoutClickListener.
 */
public class EmptyLayout extends LinearLayout implements View.OnClickListener {

	public static final int NETWORK_ERROR = 1;
	public static final int NETWORK_LOADING = 2;
	public static final int NODATA = 3;
	public static final int HIDE_LAYOUT = 4;

	private ProgressBar progressBar;
	private TextView textView;
	private int errorType;
	private View.OnClickListener listener;

	public EmptyLayout(Context context) {
		super(context);
		init();
	}

	public EmptyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		progressBar = new ProgressBar(getContext());
		textView = new TextView(getContext());
		textView.setGravity(Gravity.CENTER);
		addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		super.setOnClickListener(this);
		// Starts in the loading state; whether it shows is left to the layout.
		int visibility = getVisibility();
		setErrorType(NETWORK_LOADING);
		setVisibility(visibility);
	}

	public void setOnLayoutClickListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	public void setErrorType(int type) {
		errorType = type;
		setVisibility(type == HIDE_LAYOUT ? View.GONE : View.VISIBLE);
		progressBar.setVisibility(type == NETWORK_LOADING ? View.VISIBLE : View.GONE);
		if (type == NETWORK_ERROR) {
			textView.setText("加载失败，点击重新加载");
		} else if (type == NETWORK_LOADING) {
			textView.setText("加载中…");
		} else if (type == NODATA) {
			textView.setText("暂无数据，点击重新加载");
		}
	}

	@Override
	public void onClick(View v) {
		if (listener != null && (errorType == NETWORK_ERROR || errorType == NODATA)) {
			listener.onClick(v);
		}
	}
}
