package com.tallelio;

import android.app.Activity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The README's start command: the backend stand-in, then the app from its launcher; prints the screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@BeforeClass
	public static void backend() {
		AppRun.backend();
	}

	@Test
	public void start() throws Exception {
		Activity screen = AppRun.launch();
		for (Activity next; screen.isFinishing() && (next = AppRun.follow()) != null; ) screen = next;
		System.out.println("Screen: " + screen.getClass().getName());
		for (String text : AppRun.texts(screen)) System.out.println("  " + text);
	}
}
