/*
 * Builds the input bar from chat_keyboard and wires its buttons in the constructor. Taps on panel
 * items, the send button and the hold-to-talk button become OnOperationListener and
 * OnRecordListener calls. The bar keeps only view state and leaves recording and sending to those
 * listeners. While attached, it is registered on the default EventBus to show recording time from
 * RecordTimeEvent. The face and more panels are exclusive: opening one closes the other and the
 * soft keyboard.
 */
package com.tallelio.chat.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tallelio.chat.InputHelper;
import com.tallelio.chat.OnOperationListener;
import com.tallelio.chat.OnRecordListener;
import com.tallelio.chat.bean.Emojicon;
import com.tallelio.chat.bean.Faceicon;
import com.tallelio.event.RecordTimeEvent;
import com.tallelio.ui.widget.BadgeView;
import com.evnolor.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The chat input bar: a text box with send, a voice mode whose button is held to talk (reported
 * to the OnRecordListener), an emoji/face panel and a panel of more functions (photo, camera,
 * courseware, notes with a count badge). lastInput keeps the text from before a translation.
 */
public class SimapleChatKeyboard extends LinearLayout {

	/**
	 * Public and never touched by this class; screens that translate store and restore it
	 * themselves.
	 */
	public CharSequence lastInput;
	private final EditText editText;
	private final TextView recordBtn;
	private final CheckBox translateBtn;
	private final ProgressBar progressBar;
	private final GridView faceGrid;
	private final View moreLayout;
	private final BadgeView badgeView;
	/**
	 * Emojicon entries come first, then Faceicon entries; the adapter and the click handler tell
	 * them apart by type.
	 */
	private final List<Object> faceItems = new ArrayList<Object>();
	private final FaceAdapter faceAdapter = new FaceAdapter();
	private OnOperationListener operationListener;
	private OnRecordListener recordListener;
	/**
	 * True between press and release or cancel; it gates the time shown by onEventMainThread.
	 */
	private boolean recording = false;
	/**
	 * Whether the last known touch point was over the record button.
	 */
	private boolean inRange = false;

	public SimapleChatKeyboard(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.chat_keyboard, this);
		editText = (EditText) findViewById(R.id.keyboard_edit_text);
		recordBtn = (TextView) findViewById(R.id.keyboard_btn_record);
		translateBtn = (CheckBox) findViewById(R.id.keyboard_btn_translate);
		progressBar = (ProgressBar) findViewById(R.id.keyboard_progress);
		faceGrid = (GridView) findViewById(R.id.keyboard_face_grid);
		moreLayout = findViewById(R.id.keyboard_more_layout);
		badgeView = (BadgeView) findViewById(R.id.keyboard_badge);

		// The emoji are shown before any setFaceData call.
		faceItems.addAll(InputHelper.getEmojis());
		faceGrid.setAdapter(faceAdapter);
		faceGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter serves this same list, so a grid position maps straight to an item.
				Object item = faceItems.get(position);
				if (operationListener == null) {
					return;
				}
				if (item instanceof Emojicon) {
					operationListener.selectedEmoji((Emojicon) item);
				} else {
					operationListener.selectedFace((Faceicon) item);
				}
			}
		});
		findViewById(R.id.keyboard_btn_send).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (operationListener != null) {
					// Sends the raw text, emoji codes and empty text included; the box is not
					// cleared here.
					operationListener.send(editText.getText().toString());
				}
			}
		});
		findViewById(R.id.keyboard_btn_face).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				togglePanel(faceGrid);
			}
		});
		findViewById(R.id.keyboard_btn_more).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				togglePanel(moreLayout);
			}
		});
		final CheckBox voiceBtn = (CheckBox) findViewById(R.id.keyboard_btn_voice);
		voiceBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The CheckBox has already toggled when onClick runs, so isChecked is the new
				// mode: checked means voice.
				boolean voice = voiceBtn.isChecked();
				hideLayout();
				hideKeyboard(getContext());
				recordBtn.setVisibility(voice ? VISIBLE : GONE);
				editText.setVisibility(voice ? GONE : VISIBLE);
				// The label names the mode a tap would switch to.
				voiceBtn.setText(voice ? "键盘" : "语音");
			}
		});
		editText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the text box closes the panels so they don't sit under the soft
				// keyboard.
				hideLayout();
			}
		});
		recordBtn.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				onRecordTouch(v, event);
				// Returning true claims the gesture, so MOVE, UP and CANCEL for the same touch
				// arrive here.
				return true;
			}
		});
	}

	private void onRecordTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			recording = true;
			inRange = true;
			recordBtn.setText("松开 结束");
			if (recordListener != null) {
				recordListener.onDown(v);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Coordinates are relative to the button: on a 200x80 button, (150, 40) is inside and
			// (210, 40) is outside.
			boolean in = event.getX() >= 0 && event.getY() >= 0 && event.getX() <= v.getWidth()
					&& event.getY() <= v.getHeight();
			// The label and listener change only when the finger crosses the edge, not on every
			// move.
			if (in != inRange) {
				inRange = in;
				recordBtn.setText(in ? "松开 结束" : "松开手指，取消发送");
				if (recordListener != null) {
					if (in) {
						recordListener.onEnter(v);
					} else {
						recordListener.onExit(v);
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			recording = false;
			recordBtn.setText("按住 说话");
			if (recordListener != null) {
				// inRange is true unless the last crossing went outside, so a press released
				// without moving counts as in range.
				recordListener.onUp(v, inRange);
			}
			break;
		// The system ended the gesture, for example when a parent took the touch; the listener is
		// told to discard.
		case MotionEvent.ACTION_CANCEL:
			recording = false;
			recordBtn.setText("按住 说话");
			if (recordListener != null) {
				recordListener.onCancel(v);
			}
			break;
		}
	}

	/** The recording time the chat screen posts while the button is held. */
	public void onEventMainThread(RecordTimeEvent event) {
		// Events after release are ignored; with inRange and time 12, the label reads the release
		// hint followed by " 12".
		if (recording) {
			recordBtn.setText((inRange ? "松开 结束 " : "松开手指，取消发送 ") + event.time);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Attach can happen more than once, and registering the same subscriber twice throws in
		// EventBus.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Pairs with the registration above, so a detached bar receives no events.
		EventBus.getDefault().unregister(this);
		super.onDetachedFromWindow();
	}

	private void togglePanel(View panel) {
		// Read before hideLayout hides every panel: tapping the open panel's button closes it, and
		// tapping the other button switches panels.
		boolean show = panel.getVisibility() != VISIBLE;
		hideLayout();
		if (show) {
			// The soft keyboard is hidden only when a panel opens.
			hideKeyboard(getContext());
			panel.setVisibility(VISIBLE);
		}
	}

	public void setOnOperationListener(OnOperationListener listener) {
		operationListener = listener;
	}

	public void setOnRecordListener(OnRecordListener listener) {
		recordListener = listener;
	}

	/** Adds the pictures in each of the given folders to the panel, after the emoji. */
	public void setFaceData(List<String> faceFolders) {
		// Rebuilds from scratch so repeat calls don't duplicate entries; putting the emoji first
		// keeps their grid positions fixed.
		faceItems.clear();
		faceItems.addAll(InputHelper.getEmojis());
		for (String folder : faceFolders) {
			File[] files = new File(folder).listFiles();
			// listFiles returns null for a missing path or a non-directory; such folders are
			// skipped.
			if (files == null) {
				continue;
			}
			// Sorting by pathname gives a stable order, since directory listing order is
			// unspecified.
			Arrays.sort(files);
			for (File file : files) {
				// Subfolders and hidden files are left out of the panel.
				if (file.isFile() && !file.isHidden()) {
					faceItems.add(new Faceicon(file.getAbsolutePath()));
				}
			}
		}
		faceAdapter.notifyDataSetChanged();
	}

	/** Closes the emoji and function panels. */
	public void hideLayout() {
		faceGrid.setVisibility(GONE);
		moreLayout.setVisibility(GONE);
	}

	/** Whether a panel is open. */
	public boolean isShow() {
		return faceGrid.getVisibility() == VISIBLE || moreLayout.getVisibility() == VISIBLE;
	}

	public void hideKeyboard(Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the text box's window token, so the box must be attached for the call to take
		// effect.
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	public EditText getEditTextBox() {
		return editText;
	}

	public CheckBox getTranslateButton() {
		return translateBtn;
	}

	public ProgressBar getProgressBar() {
		return progressBar;
	}

	public View getPhotoButton() {
		return findViewById(R.id.keyboard_btn_photo);
	}

	public View getCameraButton() {
		return findViewById(R.id.keyboard_btn_camera);
	}

	public View getCoursewareButton() {
		return findViewById(R.id.keyboard_btn_courseware);
	}

	/** The notes button; its draft count shows in getBadgeView. */
	public View getRecordButton() {
		// Despite its name, this returns the notes button.
		return findViewById(R.id.keyboard_btn_note);
	}

	public BadgeView getBadgeView() {
		return badgeView;
	}

	private class FaceAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return faceItems.size();
		}

		@Override
		public Object getItem(int position) {
			return faceItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Two view types keep recycled views matched to their kind, which the casts of
			// convertView below rely on: TextView for emoji, ImageView for faces.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return faceItems.get(position) instanceof Emojicon ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Object item = faceItems.get(position);
			// 40dp converted to pixels; at density 3 this is 120 px.
			int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
			if (item instanceof Emojicon) {
				TextView view = convertView != null ? (TextView) convertView : new TextView(getContext());
				view.setGravity(Gravity.CENTER);
				view.setMinHeight(size);
				// Emoji are drawn as text characters at 24sp rather than as images.
				view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
				view.setText(((Emojicon) item).getValue());
				return view;
			}
			ImageView view = convertView != null ? (ImageView) convertView : new ImageView(getContext());
			// A fixed square cell, so face pictures of any size line up in the grid.
			view.setLayoutParams(new AdapterView.LayoutParams(size, size));
			// Loads the picture straight from its file each time the cell is bound.
			view.setImageURI(Uri.fromFile(new File(((Faceicon) item).getPath())));
			return view;
		}
	}
}
