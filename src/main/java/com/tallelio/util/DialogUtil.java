/*
 * Prepares dialog builders and a progress dialog without showing them; the caller calls show or
 * create. Every builder starts from getDialog, which sets a title only when the given one is
 * non-empty, so the overloads that pass "" build untitled dialogs. The confirm overloads funnel
 * into the five-argument form, with a null cancel listener when none is given.
 */
package com.tallelio.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

/** 对话框 */
public class DialogUtil {

	public static ProgressDialog getWaitDialog(Context context, String message) {
		ProgressDialog waitDialog = new ProgressDialog(context);
		// TextUtils.isEmpty is true only for null or zero length, so a message of spaces is still
		// set.
		if (!TextUtils.isEmpty(message)) {
			waitDialog.setMessage(message);
		}
		return waitDialog;
	}

	private static AlertDialog.Builder getDialog(Context context, String title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		return builder;
	}

	/** 确定/取消对话框，取消只关闭对话框 */
	public static AlertDialog.Builder getConfirmDialog(Context context, String message,
			DialogInterface.OnClickListener onOkClickListener) {
		return getConfirmDialog(context, "", message, onOkClickListener);
	}

	public static AlertDialog.Builder getConfirmDialog(Context context, String title, String message,
			DialogInterface.OnClickListener onOkClickListener) {
		return getConfirmDialog(context, title, message, onOkClickListener, null);
	}

	public static AlertDialog.Builder getConfirmDialog(Context context, String title, String message,
			DialogInterface.OnClickListener onOkClickListener,
			DialogInterface.OnClickListener onCancleClickListener) {
		AlertDialog.Builder builder = getDialog(context, title);
		builder.setMessage(message);
		builder.setPositiveButton("确定", onOkClickListener);
		builder.setNegativeButton("取消", onCancleClickListener);
		return builder;
	}

	/** 非强制更新：立即更新 / 以后再说 */
	public static AlertDialog.Builder getConfirmDialoghh(Context context, String title, String message,
			DialogInterface.OnClickListener onOkClickListener) {
		AlertDialog.Builder builder = getDialog(context, title);
		builder.setMessage(message);
		builder.setPositiveButton("立即更新", onOkClickListener);
		// A null listener means the button only closes the dialog, since AlertDialog dismisses
		// after a button click.
		builder.setNegativeButton("以后再说", null);
		return builder;
	}

	/** 只有一个按钮的消息对话框（强制更新） */
	public static AlertDialog.Builder getMessageDialog(Context context, String title, String message,
			DialogInterface.OnClickListener onOkClickListener) {
		AlertDialog.Builder builder = getDialog(context, title);
		builder.setMessage(message);
		builder.setPositiveButton("确定", onOkClickListener);
		// This is the only button; the dialog stays cancelable by the back key unless the caller
		// calls setCancelable(false).
		return builder;
	}

	public static AlertDialog.Builder getSelectDialog(Context context, String title, String[] items,
			DialogInterface.OnClickListener itemClickListener) {
		AlertDialog.Builder builder = getDialog(context, title);
		// Picking an item calls itemClickListener with its index and closes the dialog.
		builder.setItems(items, itemClickListener);
		builder.setNegativeButton("取消", null);
		return builder;
	}

	public static AlertDialog.Builder getSelectDialog(Context context, String[] items,
			DialogInterface.OnClickListener itemClickListener) {
		// Passing "" as the title gives a list with no title.
		return getSelectDialog(context, "", items, itemClickListener);
	}
}
