/*
 * Keeps a process-wide stack of open activities. Screens push themselves with addActivity, and
 * each finish method removes an entry from the stack before calling finish on it. An Activity not
 * in the stack is never finished here. currentActivity reports the last one pushed, or null when
 * empty.
 */
package com.tallelio;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 应用程序Activity管理：界面打开时入栈，关闭时出栈
 */
public class AppManager {

	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance;

	private AppManager() {
	}

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/** 添加Activity到栈 */
	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/** 当前Activity(栈中最后压入的) */
	public Activity currentActivity() {
		return activityStack.isEmpty() ? null : activityStack.lastElement();
	}

	/** 结束指定的Activity并移出栈 */
	public void finishActivity(Activity activity) {
		// finish runs only when remove found the activity, so an unknown or already removed one is
		// left alone.
		if (activity != null && activityStack.remove(activity)) {
			activity.finish();
		}
	}

	/** 结束指定类名的Activity */
	public void finishActivity(Class<?> cls) {
		// Iterates a copy because finishActivity removes from the stack inside the loop, which
		// would otherwise throw ConcurrentModificationException.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (activity.getClass().equals(cls)) {
				finishActivity(activity);
			}
		}
	}

	/** 结束所有Activity */
	public void finishAllActivity() {
		while (!activityStack.isEmpty()) {
			// Finishes from the top down; each pass removes the top element, so the loop ends when
			// the stack is empty.
			finishActivity(activityStack.lastElement());
		}
	}
}
