/*
 * Creates and shows a horizontal, determinate ProgressDialog with one button and returns it, so
 * the caller can advance progress toward max and dismiss it. It is always cancelable, and
 * cancelling goes to the given listener.
 */
package cn.com.mirarex.android.navidog3x.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

public class ProgressBarUtils {

	/**
	 * 目前只适用于一个按键的水平条
	 */
	public static ProgressDialog showOneBtnBar(Activity _activity, String title, String message, String btnMsg, int max,
			DialogInterface.OnClickListener buttonListener, DialogInterface.OnCancelListener cancelListener) {
		ProgressDialog dialog = new ProgressDialog(_activity);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setMax(max);

		// This single-button form attaches the listener to the dialog's one positive button.
		dialog.setButton(btnMsg, buttonListener);
		dialog.setOnCancelListener(cancelListener);

		dialog.setIndeterminate(false);
		dialog.setCancelable(true);
		dialog.show();

		return dialog;

	}
}
