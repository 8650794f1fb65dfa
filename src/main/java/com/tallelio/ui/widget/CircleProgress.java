package com.tallelio.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Round progress indicator of the courseware rows.
 */
public class CircleProgress extends ProgressBar {

	public CircleProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
