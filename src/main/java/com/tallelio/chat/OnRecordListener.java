package com.tallelio.chat;

import android.view.View;

/**
 * Hold-to-talk button events. onUp tells whether the finger was released over the button.
 */
public interface OnRecordListener {

	void onDown(View view);

	void onUp(View view, boolean inRange);

	void onCancel(View view);

	void onEnter(View view);

	void onExit(View view);
}
