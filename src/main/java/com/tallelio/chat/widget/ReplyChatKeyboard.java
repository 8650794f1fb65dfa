/*
 * Adapts the shared chat input bar for replies. The constructor hides the translate and more
 * buttons and installs its own operation and record listeners. Those listeners forward to the
 * OnSendReplyListener set later; until one is set, sends and picks are dropped. Recording state
 * lives in recorder, soundFile and soundStart. These are set when the button is pressed and
 * cleared on release or cancel.
 */
package com.tallelio.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.czt.mp3recorder.MP3Recorder;
import com.tallelio.AppConfig;
import com.tallelio.AppContext;
import com.tallelio.chat.OnOperationListener;
import com.tallelio.chat.OnRecordListener;
import com.tallelio.chat.OnSendReplyListener;
import com.tallelio.chat.bean.Emojicon;
import com.tallelio.chat.bean.Faceicon;
import com.evnolor.R;

import java.io.File;
import java.io.IOException;

/**
 * The reply bar of a circle post: the chat keyboard without translation and functions. A reply
 * is either the typed text (send("", 0, text)) or a voice clip recorded while the voice button is
 * held (send(path, seconds, "")); a clip released outside the button or under one second is
 * dropped.
 */
public class ReplyChatKeyboard extends SimapleChatKeyboard {

	/**
	 * Read at event time, so it may be set after construction.
	 */
	private OnSendReplyListener replyListener;
	/**
	 * Non-null only while a recording runs; onUp and onCancel return early when it is null.
	 */
	private MP3Recorder recorder;
	private File soundFile;
	private long soundStart;

	public ReplyChatKeyboard(Context context, AttributeSet attrs) {
		super(context, attrs);
		getTranslateButton().setVisibility(GONE);
		findViewById(R.id.keyboard_btn_more).setVisibility(GONE);
		setOnOperationListener(new OnOperationListener() {
			@Override
			public void send(String content) {
				if (replyListener != null) {
					replyListener.send("", 0, content);
				}
			}

			@Override
			public void selectedFace(Faceicon content) {
				if (replyListener != null) {
					replyListener.selectedFace(content);
				}
			}

			@Override
			public void selectedEmoji(Emojicon emoji) {
				if (replyListener != null) {
					replyListener.selectedEmoji(emoji);
				}
			}

			@Override
			public void selectedBackSpace(Emojicon back) {
				if (replyListener != null) {
					replyListener.selectedBackSpace(back);
				}
			}

			@Override
			public void selectedFunction(int index) {
				if (replyListener != null) {
					replyListener.selectedFunction(index);
				}
			}
		});
		setOnRecordListener(new OnRecordListener() {
			@Override
			public void onDown(View view) {
				// mkdirs creates the audio folder on first use; the millisecond timestamp gives
				// each press its own file name.
				new File(AppConfig.DEFAULT_SAVE_AUDIO_PATH).mkdirs();
				soundFile = new File(AppConfig.DEFAULT_SAVE_AUDIO_PATH + "reply_" + System.currentTimeMillis() + ".mp3");
				soundStart = System.currentTimeMillis();
				recorder = new MP3Recorder(soundFile);
				try {
					recorder.start();
				} catch (IOException e) {
					e.printStackTrace();
					// A failed start leaves recorder null, so the matching release or cancel does
					// nothing.
					recorder = null;
				}
			}

			@Override
			public void onUp(View view, boolean inRange) {
				if (recorder == null) {
					return;
				}
				recorder.stop();
				recorder = null;
				// Whole seconds, truncated: a 1.9 s hold gives 1 and is sent, while 0.8 s gives 0
				// and is discarded.
				int time = (int) ((System.currentTimeMillis() - soundStart) / 1000);
				// A release outside the button deletes the clip silently; a release inside after
				// under one second deletes it with a toast.
				if (!inRange || time < 1) {
					soundFile.delete();
					if (inRange) {
						AppContext.showToast("录音时间太短");
					}
					return;
				}
				if (replyListener != null) {
					// The file is kept on disk; the listener gets its path and length.
					replyListener.send(soundFile.getPath(), time, "");
				}
			}

			@Override
			public void onCancel(View view) {
				if (recorder != null) {
					recorder.stop();
					recorder = null;
					soundFile.delete();
				}
			}

			@Override
			public void onEnter(View view) {
			}

			@Override
			public void onExit(View view) {
			}
		});
	}

	public void setOnSendReplyListener(OnSendReplyListener listener) {
		replyListener = listener;
	}

	/** Empties the text box and closes the panels. */
	public void clear() {
		getEditTextBox().setText("");
		// Also closes any open panel, so after a send the bar returns to its plain state.
		hideLayout();
	}
}
