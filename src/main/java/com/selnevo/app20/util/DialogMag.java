/*
 * Builds alert dialogs with the app's OK label. The two-button variant is returned unshown for the
 * caller to show, while the OK-only variant is shown before it is returned.
 */
package com.selnevo.app20.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.selnevo.app20.R;

/**
 * 提示对话框
 */
public class DialogMag {

	/** 带确定、取消两个按钮的对话框 (调用者 show), 确定时执行 okListener */
	public static AlertDialog build2ButtonDialog(Context context, String title, String message,
			DialogInterface.OnClickListener okListener) {
		// The cancel button is given no listener, so tapping it only dismisses the dialog.
		return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(R.string.dialog_ok, okListener)
				.setNegativeButton(android.R.string.cancel, null).create();
	}

	/** 只有确定按钮的对话框, 建好即显示 */
	public static AlertDialog buildOKButtonDialog(Context context, String title, String message,
			DialogInterface.OnClickListener okListener) {
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(R.string.dialog_ok, okListener).create();
		dialog.show();
		return dialog;
	}
}
