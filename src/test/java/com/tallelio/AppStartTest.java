/*
 * Drives the app from its launcher against the backend reached through AppRun, in two states.
 * Logged out, the launcher activity finishes and AppRun.follow returns the sign-in chooser. Logged
 * in, a user registered and logged in through AppRun lands on the main screen. Its four tabs are
 * then switched one by one, and each is checked for its label, for the text the backend fills in,
 * and for a resumed fragment tagged with that label.
 */
package com.tallelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;

import com.tallelio.api.HttpApi;
import com.tallelio.ui.activity.SelectLoginActivity;
import com.tallelio.ui.activity.ServiceMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppRun.FreshProcess {

	@Test
	public void loggedOutTheLauncherAsksHowToSignIn() throws Exception {
		Activity main = AppRun.launch();
		// With no login the launcher finishes itself, and follow returns the activity it started
		// instead.
		assertTrue(main.isFinishing());
		Activity shown = AppRun.follow();
		assertTrue(shown instanceof SelectLoginActivity);
		assertTrue(AppRun.texts(shown).contains("手机号登录"));
	}

	@Test
	public void loggedInTheMainScreenShowsItsFourTabsFilledFromTheBackend() throws Exception {
		// register returns the new account's uid, which becomes the receiver of the chat created
		// below.
		String uid = AppRun.register("13900000010", "secret1");
		// A seeded student writes first, so the conversation tab has a row to show.
		HttpApi.chat.createchat(RuntimeEnvironment.getApplication(), "2001", uid, 1001, "hello", new AppRun.Answer());
		Activity main = AppRun.login("13900000010", "secret1");
		assertTrue(main instanceof ServiceMainActivity);
		FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
		assertEquals(4, tabs.getTabWidget().getTabCount());
		String[] labels = {"我的", "对话", "抢单", "圈子"};
		// What each tab shows once filled: its rows, the student's chat, the grab switch state, the circle themes.
		String[] filled = {"我的资料", "Lily", "接单已关闭，打开右上角开关开始接单", "学习交流"};
		// labels, filled and the tab index run in step, so tab i must show labels[i] and
		// filled[i].
		for (int i = 0; i < 4; i++) {
			tabs.setCurrentTab(i);
			String shows = filled[i];
			// Tab contents arrive from backend answers, so each tab waits up to 5000 ms for its
			// text. The result of waitFor is ignored, and the assertion below prints every text on
			// screen if the text never came.
			AppRun.waitFor(() -> AppRun.texts(main).contains(shows), 5000);
			assertTrue(AppRun.texts(main).contains(labels[i]));
			assertTrue(AppRun.texts(main).toString(), AppRun.texts(main).contains(filled[i]));
			// Fragments are looked up with the tab label as the tag. The fragment must be resumed,
			// not merely attached.
			Fragment shown = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag(labels[i]);
			assertTrue(labels[i], shown != null && shown.isResumed());
		}
	}
}
