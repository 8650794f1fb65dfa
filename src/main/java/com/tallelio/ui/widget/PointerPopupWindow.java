/*
 * Wraps the menu content in a FrameLayout inside a vertical LinearLayout that also holds a pointer
 * image. Once that FrameLayout exists, setContentView and setBackgroundDrawable are redirected to
 * it. showAsPointer measures the whole popup at its set width and clamps its left edge within the
 * screen margins. It then moves the pointer above or below the box, turns it, and shows the popup
 * at the computed screen position.
 */
package com.tallelio.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * Popup menu shown over a view with a pointer image aimed at the view's centre; below it when
 * there is no room above. It stays marginScreen pixels inside the screen's sides, and carries
 * one userData object for its buttons (the message the menu is for).
 */
public class PointerPopupWindow extends PopupWindow {

	private LinearLayout root;
	private FrameLayout container;
	private ImageView pointer;
	private int marginScreen = 0;
	private Object userData;

	public PointerPopupWindow(Context context, int width) {
		super(context);
		root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		container = new FrameLayout(context);
		pointer = new ImageView(context);
		root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		root.addView(pointer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		super.setContentView(root);
		// Calls the superclass directly, so the popup window itself stays transparent and only the
		// menu box gets a background.
		super.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setWidth(width);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
	}

	@Override
	public void setContentView(View contentView) {
		// Before container is created, the call goes straight to PopupWindow, so calls made ahead
		// of the wrapper still take effect.
		if (container == null) {
			super.setContentView(contentView);
			return;
		}
		container.removeAllViews();
		container.addView(contentView);
	}

	/** The background of the menu box, not of the pointer. */
	@Override
	public void setBackgroundDrawable(Drawable background) {
		if (container == null) {
			super.setBackgroundDrawable(background);
			return;
		}
		container.setBackgroundDrawable(background);
	}

	public void setMarginScreen(int marginScreen) {
		this.marginScreen = marginScreen;
	}

	public void setPointerImageRes(int res) {
		pointer.setImageResource(res);
	}

	public Object getUserData() {
		return userData;
	}

	public void setUserData(Object userData) {
		this.userData = userData;
	}

	public void showAsPointer(View anchor) {
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		DisplayMetrics dm = anchor.getResources().getDisplayMetrics();
		int width = getWidth();
		// Measures at exactly the set width with unlimited height to learn the full height,
		// pointer included, before placing anything.
		root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int height = root.getMeasuredHeight();
		int centerX = location[0] + anchor.getWidth() / 2;
		// Example with a 1080px screen, width 400 and margin 20. An anchor centred at 1000 gives
		// 800, capped to 1080 - 400 - 20 = 660. An anchor centred at 100 gives -100, raised to 20.
		int x = Math.max(marginScreen, Math.min(centerX - width / 2, dm.widthPixels - width - marginScreen));
		// Shown above only when the whole popup fits between the anchor's top and the top of the
		// screen.
		boolean above = location[1] - height >= 0;

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pointer.getLayoutParams();
		// Puts the pointer's middle under the anchor's centre; in the first example the margin is
		// 1000 - 660 minus half the pointer's width.
		params.leftMargin = Math.max(0, centerX - x - pointer.getMeasuredWidth() / 2);
		root.removeView(pointer);
		// Index 1 puts the pointer under the box and index 0 over it; when shown below, the image
		// is turned half a turn.
		root.addView(pointer, above ? 1 : 0, params);
		pointer.setRotation(above ? 0 : 180);

		// Above, the popup's bottom meets the anchor's top; below, its top meets the anchor's
		// bottom.
		int y = above ? location[1] - height : location[1] + anchor.getHeight();
		showAtLocation(anchor, Gravity.LEFT | Gravity.TOP, x, y);
	}
}
