/*
 * Builds a bottom popup with a time label, a record button, and play, delete and save buttons. It
 * holds at most one MP3Recorder and one MediaPlayer at a time. The record button starts or stops
 * recording depending on whether a recorder exists, while a one-second ticker updates the time. A
 * stopped recording sets recordPath and recordTime, which play, save and delete then use.
 * Dismissal stops any recording and playback, and destory() does the same for the owning screen.
 */
package com.tallelio.ui.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.czt.mp3recorder.MP3Recorder;
import com.tallelio.AppConfig;
import com.tallelio.AppContext;
import com.tallelio.util.TLog;

import java.io.File;
import java.io.IOException;

/**
 * Records one voice clip for a post. Tap to start and tap to stop; the clip can then be played,
 * deleted (onDelete) or kept (onSave with its path and whole seconds). A clip under one second is
 * thrown away. resets()/setUrl show an existing clip instead of the record button.
 */
public class RecordPopupWindow extends PopupWindow {

	private final Activity activity;
	private final RecordPopupWindowListener listener;
	private final TextView timeView, recordBtn, playBtn, deleteBtn, saveBtn;
	/**
	 * Created on the constructing thread; runs tick once a second while recording.
	 */
	private final Handler handler = new Handler();
	private MP3Recorder recorder;
	private File recordFile;
	private MediaPlayer player;
	private long startTime;
	/**
	 * Path of the current clip: the recorded file or the url given by setUrl; empty when there is
	 * no clip.
	 */
	private String recordPath = "";
	private int recordTime = 0;

	/**
	 * Shows elapsed whole seconds and reschedules itself until stopRecord, reset or destory
	 * removes it.
	 */
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			showTime((int) ((System.currentTimeMillis() - startTime) / 1000));
			handler.postDelayed(this, 1000);
		}
	};

	public RecordPopupWindow(Activity activity, RecordPopupWindowListener listener) {
		super(activity);
		this.activity = activity;
		this.listener = listener;
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER_HORIZONTAL);
		int pad = dip(16);
		root.setPadding(pad, pad, pad, pad);
		root.setBackgroundColor(Color.WHITE);
		timeView = addText(root, "00:00", 24);
		recordBtn = addText(root, "点击录音", 17);
		LinearLayout buttons = new LinearLayout(activity);
		buttons.setGravity(Gravity.CENTER);
		root.addView(buttons);
		playBtn = addText(buttons, "试听", 17);
		deleteBtn = addText(buttons, "删除", 17);
		saveBtn = addText(buttons, "保存", 17);

		recordBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A non-null recorder means a recording is running, so the same button toggles.
				if (recorder == null) {
					startRecord();
				} else {
					stopRecord();
				}
			}
		});
		playBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (player != null) {
					stopPlay();
				} else {
					startPlay();
				}
			}
		});
		deleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a file recorded here that is still the current clip is deleted from disk; a
				// clip from setUrl is only dropped from the popup.
				if (recordFile != null && recordFile.getPath().equals(recordPath)) {
					recordFile.delete();
				}
				reset();
				RecordPopupWindow.this.listener.onDelete();
			}
		});
		saveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopPlay();
				// After saving, the clip shows as saved: save is hidden while play and delete
				// stay.
				RecordPopupWindow.this.listener.onSave(recordPath, recordTime);
				showButtons(true, true);
				dismiss();
			}
		});

		setContentView(root);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		setFocusable(true);
		setOutsideTouchable(true);
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// Closing mid-recording goes through stopRecord, so a recording of one second or
				// more is kept as the current clip.
				if (recorder != null) {
					stopRecord();
				}
				stopPlay();
			}
		});
	}

	private int dip(float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, activity.getResources().getDisplayMetrics());
	}

	private TextView addText(ViewGroup parent, String text, int sp) {
		TextView view = new TextView(activity);
		view.setText(text);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		view.setGravity(Gravity.CENTER);
		view.setPadding(dip(12), dip(8), dip(12), dip(8));
		parent.addView(view);
		return view;
	}

	private void showTime(int seconds) {
		// Example: 75 seconds shows as 01:15.
		timeView.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
	}

	/**
	 * hasClip swaps the record button for play and delete; save shows only for a clip not yet
	 * saved.
	 */
	private void showButtons(boolean hasClip, boolean saved) {
		recordBtn.setText("点击录音");
		recordBtn.setVisibility(hasClip ? View.GONE : View.VISIBLE);
		playBtn.setVisibility(hasClip ? View.VISIBLE : View.GONE);
		deleteBtn.setVisibility(hasClip ? View.VISIBLE : View.GONE);
		saveBtn.setVisibility(hasClip && !saved ? View.VISIBLE : View.GONE);
	}

	private void startRecord() {
		stopPlay();
		// The millisecond time in the name gives each recording its own file under the audio
		// folder, whose directories are made first.
		recordFile = new File(AppConfig.DEFAULT_SAVE_AUDIO_PATH + "circle_" + System.currentTimeMillis() + ".mp3");
		recordFile.getParentFile().mkdirs();
		recorder = new MP3Recorder(recordFile);
		try {
			recorder.start();
		} catch (IOException e) {
			e.printStackTrace();
			// Clearing recorder leaves the record button in its not-recording state after a failed
			// start.
			recorder = null;
			AppContext.showToast("无法录音");
			return;
		}
		startTime = System.currentTimeMillis();
		recordBtn.setText("点击停止");
		handler.post(tick);
	}

	private void stopRecord() {
		handler.removeCallbacks(tick);
		recorder.stop();
		recorder = null;
		// Seconds are truncated: 1.9s counts as 1, while 0.9s counts as 0 and the file is
		// discarded.
		int seconds = (int) ((System.currentTimeMillis() - startTime) / 1000);
		if (seconds < 1) {
			recordFile.delete();
			AppContext.showToast("录音时间太短");
			reset();
			return;
		}
		recordPath = recordFile.getPath();
		recordTime = seconds;
		showTime(seconds);
		showButtons(true, false);
	}

	private void startPlay() {
		player = new MediaPlayer();
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				stopPlay();
			}
		});
		try {
			player.setDataSource(recordPath);
			player.prepareAsync();
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			// While a player exists the play button acts as stop; stopPlay sets its text back.
			playBtn.setText("停止");
		} catch (IOException e) {
			TLog.log("试听失败 " + recordPath);
			stopPlay();
		}
	}

	private void stopPlay() {
		if (player != null) {
			// Completion of playback also comes here, which frees the player and resets the
			// button.
			player.release();
			player = null;
		}
		playBtn.setText("试听");
	}

	/** Back to an empty popup, ready to record. */
	public void reset() {
		// Stops a running recording without taking it as the clip; recordPath is cleared below.
		if (recorder != null) {
			handler.removeCallbacks(tick);
			recorder.stop();
			recorder = null;
		}
		stopPlay();
		recordPath = "";
		recordTime = 0;
		showTime(0);
		showButtons(false, false);
	}

	/** Shows a clip that is already part of the post; setUrl gives it. */
	public void resets() {
		// reset clears the path and time, so setUrl has to follow this call to supply the clip.
		reset();
		showButtons(true, true);
	}

	public void setUrl(String url, int time) {
		recordPath = url;
		recordTime = time;
		showTime(time);
	}

	public void show(View parent) {
		// Opens at the bottom of the window that holds parent.
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * For the owning screen to call when it goes away; unlike dismissal, it stops a recording
	 * without keeping it as the clip.
	 */
	public void destory() {
		handler.removeCallbacks(tick);
		if (recorder != null) {
			recorder.stop();
			recorder = null;
		}
		stopPlay();
	}

	public interface RecordPopupWindowListener {
		void onSave(String recordFilePath, int time);

		void onDelete();
	}
}
