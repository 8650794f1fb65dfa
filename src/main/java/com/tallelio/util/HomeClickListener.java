/*
 * Registers a receiver for ACTION_CLOSE_SYSTEM_DIALOGS on the given context and turns its reason
 * extra into home-press callbacks. mWatching makes startWatch and stopWatch idempotent. A second
 * start does not register twice, and a stop without a start does not try to unregister a receiver
 * that was never registered, which would throw.
 */
package com.tallelio.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/** 监听 Home 键：系统关闭对话框的广播里 reason 为 homekey（短按）或 recentapps（长按） */
public class HomeClickListener {

	public interface OnHomePressedListener {
		void onHomePressed();

		void onHomeLongPressed();
	}

	private final Context mContext;
	private final IntentFilter mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
	private OnHomePressedListener mListener;
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String reason = intent.getStringExtra("reason");
			// Broadcasts with no reason or any other reason are ignored, and so is everything
			// while no listener is set.
			if (mListener == null || reason == null)
				return;
			if (reason.equals("homekey")) {
				mListener.onHomePressed();
			} else if (reason.equals("recentapps")) {
				mListener.onHomeLongPressed();
			}
		}
	};
	private boolean mWatching;

	public HomeClickListener(Context context) {
		mContext = context;
	}

	public void setOnHomePressedListener(OnHomePressedListener listener) {
		mListener = listener;
	}

	public void startWatch() {
		if (!mWatching) {
			mContext.registerReceiver(mReceiver, mFilter);
			mWatching = true;
		}
	}

	public void stopWatch() {
		if (mWatching) {
			mContext.unregisterReceiver(mReceiver);
			mWatching = false;
		}
	}
}
