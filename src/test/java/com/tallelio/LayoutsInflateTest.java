/*
 * Inflates every layout id declared in R.layout into a throwaway FrameLayout under a bare Activity
 * that wears the app theme. Each failure is collected instead of stopping at the first, so one run
 * reports all broken layouts together.
 */
package com.tallelio;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.evnolor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Every layout of the app inflates with the view classes it names. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsInflateTest {

	@Test
	public void everyLayoutInflates() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// The app theme is set so that theme attribute references inside layouts have values to
		// resolve against.
		host.setTheme(R.style.AppTheme);
		List<String> broken = new ArrayList<>();
		for (Field f : R.layout.class.getFields()) {
			try {
				// attachToRoot true with a real parent gives layout params a parent to apply to,
				// and lets merge-rooted layouts inflate.
				LayoutInflater.from(host).inflate(f.getInt(null), new FrameLayout(host), true);
			} catch (RuntimeException e) {
				// Only RuntimeExceptions are gathered; an Error ends the loop and fails the test
				// directly.
				broken.add(f.getName() + ": " + e);
			}
		}
		assertTrue(String.join("\n", broken), broken.isEmpty());
	}
}
