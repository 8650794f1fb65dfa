package com.tallelio.ui.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * A small window floating over the activity that holds one view and can be dragged around; a tap
 * without a drag is a click. The last MoveView made is the one getCreatView returns, so any screen
 * can take the floating view down.
 */
public class MoveView extends FrameLayout {

	private static MoveView creatView;
	private final WindowManager windowManager;
	private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
	private boolean onScreen = false;
	private float downX, downY;
	private int startX, startY;
	private boolean dragging;

	public MoveView(Context context) {
		super(context);
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		params.format = PixelFormat.TRANSLUCENT;
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.x = getResources().getDisplayMetrics().widthPixels / 2;
		params.y = getResources().getDisplayMetrics().heightPixels / 4;
		creatView = this;
	}

	public static MoveView getCreatView(Context context) {
		if (creatView == null) {
			creatView = new MoveView(context);
		}
		return creatView;
	}

	/** Shows view in the floating window; a second call while shown changes nothing. */
	public void addViewToScreen(View view) {
		if (onScreen) {
			return;
		}
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		removeAllViews();
		addView(view);
		windowManager.addView(this, params);
		onScreen = true;
	}

	/** Takes the floating window down if it shows view. */
	public void removeViewToScrenn(View view) {
		if (onScreen && view != null && view.getParent() == this) {
			windowManager.removeView(this);
			removeView(view);
			onScreen = false;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getRawX();
			downY = event.getRawY();
			startX = params.x;
			startY = params.y;
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getRawX() - downX;
			float dy = event.getRawY() - downY;
			if (!dragging && Math.hypot(dx, dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				dragging = true;
			}
			if (dragging && onScreen) {
				params.x = startX + (int) dx;
				params.y = startY + (int) dy;
				windowManager.updateViewLayout(this, params);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!dragging) {
				performClick();
			}
			break;
		}
		return true;
	}
}

