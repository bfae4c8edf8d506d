/*
 * Wraps an indeterminate spinner ProgressDialog, created anew on each show call. The showing flag
 * is static, so every instance reads and writes the same value, and isShowing reports the last
 * change made by any of them.
 */
package com.zaltalin.zaltalin.customviews;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

public class ZaltalinProgressDialog {
	
	private final Context mContext;
	private ProgressDialog mProgressDialog;
	/**
	 * Cleared by dismissProgressDialog or by the user cancelling, which is possible only when
	 * isCancelable is true.
	 */
	private static boolean isShowing = false;
	private final boolean isCancelable;
	private String message;
	
	public ZaltalinProgressDialog(Context context, boolean isCancelable) {
		this.mContext = context;
		this.isCancelable = isCancelable;
	}

	public void setMessage(String message) {
		this.message = message;
	}
	
	public void showProgressDialog() {
		// A null or empty message means no dialog and no flag change;
		// showProgressDialogWithoutMessage covers that case.
		if (mContext != null && !TextUtils.isEmpty(message)) {
			mProgressDialog = new ProgressDialog(mContext, ProgressDialog.THEME_HOLO_LIGHT);
			mProgressDialog.setCancelable(isCancelable);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.setMessage(message);
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					isShowing = false;
				}
			});
			mProgressDialog.show();
			isShowing = true;
		}
	}
	
	public void showProgressDialogWithoutMessage() {
		if (mContext != null) {
			// Uses the context's default theme, unlike the light Holo theme used above.
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setCancelable(isCancelable);
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					isShowing = false;
				}
			});
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.show();
			isShowing = true;
		}
	}

	public void dismissProgressDialog() {
		// Here the flag is cleared only when this instance's dialog is actually on screen.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			isShowing = false;
		}
	}
	
	public boolean isShowing() {
		return isShowing;
	}
}
