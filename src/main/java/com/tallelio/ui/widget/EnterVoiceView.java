package com.tallelio.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The collapsed voice call: a small round "通话中" badge that MoveView floats over the screen;
 * tapping it opens the call popup again.
 */
public class EnterVoiceView extends TextView {

	public EnterVoiceView(Context context) {
		super(context);
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, getResources().getDisplayMetrics());
		setWidth(size);
		setHeight(size);
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		setText("通话中");
		GradientDrawable bg = new GradientDrawable();
		bg.setShape(GradientDrawable.OVAL);
		bg.setColor(0xE04CAF50);
		setBackgroundDrawable(bg);
	}
}
