/*
 * Builds a bottom popup with a title, a close mark and a numeric password field capped at six
 * characters. show() clears the field, opens the popup over the activity's decor view and calls
 * onShow. A text watcher dismisses the popup on the sixth digit and then passes the password to
 * onFinish. A dismiss listener calls onClose on every dismissal, whether from the close mark, a
 * completed entry or anything else that dismisses the popup.
 */
package com.tallelio.ui.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Asks for the 6-digit pay password. The sixth digit closes the popup and hands the password to
 * onFinish; every close calls onClose first. onShow is called when it opens.
 */
public class PasswordPopupWindow extends PopupWindow {

	private static final int PASSWORD_LENGTH = 6;

	private final Activity activity;
	private final EditText passwordView;
	private PassworldPopupListener listener;
	/**
	 * Set once a six-digit entry has been handled, so each showing reports at most one password;
	 * show() clears it.
	 */
	private boolean finished;

	public PasswordPopupWindow(Activity activity) {
		super(activity);
		this.activity = activity;
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, activity.getResources().getDisplayMetrics());

		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setPadding(pad, pad, pad, pad);

		LinearLayout titleBar = new LinearLayout(activity);
		TextView title = new TextView(activity);
		title.setText("请输入支付密码");
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		titleBar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		TextView close = new TextView(activity);
		close.setText("✕");
		close.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		titleBar.addView(close);
		root.addView(titleBar);

		passwordView = new EditText(activity);
		// Numeric password input, so the soft keyboard offers digits and the typed text is masked.
		passwordView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		// Because the filter caps the field at six characters, a complete entry is exactly six
		// long.
		passwordView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
		passwordView.setGravity(Gravity.CENTER);
		passwordView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Once finished is set, later edits that again leave six digits are ignored until
				// show() resets the flag.
				if (s.length() == PASSWORD_LENGTH && !finished) {
					finished = true;
					// Dismissing before calling onFinish means the popup is already closed, and
					// onClose already called, when the password is delivered.
					dismiss();
					if (listener != null) {
						listener.onFinish(s.toString());
					}
				}
			}
		});
		root.addView(passwordView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		setContentView(root);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		// Focusable so the field can take typing; the soft input mode keeps the keyboard up and
		// resizes the window around it.
		setFocusable(true);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				if (listener != null) {
					listener.onClose();
				}
			}
		});
	}

	public void setPasswordPopupListener(PassworldPopupListener listener) {
		this.listener = listener;
	}

	public void show() {
		finished = false;
		passwordView.setText("");
		// Anchored to the decor view so the popup opens at the bottom of the activity's window.
		showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		passwordView.requestFocus();
		if (listener != null) {
			listener.onShow();
		}
	}

	/**
	 * onClose also runs after a completed entry, because completion dismisses the popup.
	 */
	public interface PassworldPopupListener {
		void onFinish(String password);

		void onClose();

		void onShow();
	}
}
