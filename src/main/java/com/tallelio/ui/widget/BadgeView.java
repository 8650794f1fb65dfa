/*
 * Styles a TextView as a white-on-red rounded count badge. When made in code it gets wrap-content
 * FrameLayout params aligned top-right. setBadgeGravity and setBadgeMargin edit those params, so
 * they need the badge to hold FrameLayout params. setTargetView wraps a target view and the badge
 * in a new FrameLayout placed where the target was.
 */
package com.tallelio.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Red round count badge. Placed in a layout, or pinned over a target view with setTargetView.
 */
public class BadgeView extends TextView {

	public BadgeView(Context context) {
		this(context, null);
	}

	public BadgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		setGravity(Gravity.CENTER);
		// Sizes are converted from dp: a minimum of 16dp square with 8dp corners, so a one-digit
		// count shows as a circle.
		int pad = dip(5);
		setPadding(pad, 0, pad, 0);
		setMinWidth(dip(16));
		setMinHeight(dip(16));
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.RED);
		bg.setCornerRadius(dip(8));
		setBackgroundDrawable(bg);
		// Set only when made in code; a badge inflated from XML keeps the params its layout gives
		// it.
		if (attrs == null) {
			setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP));
		}
	}

	private int dip(float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	public void setBadgeCount(int count) {
		setText(String.valueOf(count));
	}

	public void setBadgeGravity(int gravity) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
		params.gravity = gravity;
		setLayoutParams(params);
	}

	public void setBadgeMargin(int left, int top, int right, int bottom) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
		// The margins are given in dp and converted to pixels here.
		params.setMargins(dip(left), dip(top), dip(right), dip(bottom));
		setLayoutParams(params);
	}

	/**
	 * Puts the target and this badge in one FrameLayout that takes the target's place in its
	 * parent.
	 */
	public void setTargetView(View target) {
		// Detaches the badge first so that it can be added to the new container.
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
		// Without a target inside a ViewGroup, the badge is only detached.
		if (target == null || !(target.getParent() instanceof ViewGroup)) {
			return;
		}
		ViewGroup parent = (ViewGroup) target.getParent();
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams targetParams = target.getLayoutParams();
		parent.removeView(target);
		FrameLayout container = new FrameLayout(getContext());
		container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		container.addView(this);
		// The container takes the target's index and old layout params, so it sits where the
		// target was. The target fills the container, and the badge overlays it by its own
		// gravity.
		parent.addView(container, index, targetParams);
	}
}
