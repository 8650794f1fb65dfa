/*
 * Builds a titleless dialog from the share layout and pins its window to the bottom at full width
 * over a transparent background. Each of the two images first dismisses the dialog and then calls
 * the listener: sendFriend for the first image and sendCircle for the second. With no listener
 * set, a tap only closes the sheet. The listener is a plain field, so it has to be set through
 * setSharePopupListener on the instance that is shown.
 */
package com.tallelio.ui.widget;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.evnolor.R;

/**
 * Bottom sheet offering to share to a WeChat friend or to the moments; the choice goes to the
 * listener and the sheet closes.
 */
public class ShareWeixinPopupWindow extends DialogFragment {

	private ShareWeixinPopupWindowListener listener;

	public static ShareWeixinPopupWindow newInstance() {
		return new ShareWeixinPopupWindow();
	}

	public void setSharePopupListener(ShareWeixinPopupWindowListener listener) {
		this.listener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = getActivity().getLayoutInflater().inflate(R.layout.weixin_share_layout_bttom, null, false);
		view.findViewById(R.id.image_one).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					listener.sendFriend();
				}
			}
		});
		view.findViewById(R.id.image_two).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					listener.sendCircle();
				}
			}
		});
		dialog.setContentView(view);
		// A tap outside the sheet cancels it without calling the listener.
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return dialog;
	}

	public interface ShareWeixinPopupWindowListener {
		void sendFriend();

		void sendCircle();
	}
}
