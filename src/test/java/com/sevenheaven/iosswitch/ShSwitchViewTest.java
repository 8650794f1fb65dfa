package com.sevenheaven.iosswitch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShSwitchViewTest {

	@Test
	public void aTapTogglesAndTellsTheListenerButSetOnDoesNot() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ShSwitchView view = new ShSwitchView(activity, null);
		activity.setContentView(view);
		final List<Boolean> told = new ArrayList<Boolean>();
		view.setOn(true);
		view.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
			@Override
			public void onSwitchStateChange(boolean isOn) {
				told.add(isOn);
			}
		});
		tap(view);
		view.setOn(true);
		tap(view);
		tap(view);
		assertEquals("[false, false, true]", told.toString());
	}

	private static void tap(ShSwitchView view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
