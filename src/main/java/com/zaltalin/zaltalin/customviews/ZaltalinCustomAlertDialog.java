/*
 * A Dialog used in two modes. The first constructor shows a caller-supplied view at full width,
 * anchored to the bottom, with an optional slide animation and an optional transparent background.
 * The other constructors inflate one of four alert layouts chosen by dialogType (7: ok; 8: cancel
 * and ok; 9: cancel, deny and approve; 10: message only). They wire that layout's buttons to
 * onClick, which forwards a matching IDialogCallback code.
 */
package com.zaltalin.zaltalin.customviews;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;

import com.zaltalin.R;
import com.zaltalin.zaltalin.ZaltalinAppConstants;
import com.zaltalin.zaltalin.interfaces.IDialogCallback;

public class ZaltalinCustomAlertDialog extends Dialog implements View.OnClickListener, ZaltalinAppConstants.DialogConstants {

	private View mContentView;
	private Context mContext;
	private boolean mCancelable;
	/**
	 * An mApplyPadding of 1 clears the window background to transparent, and mAnimFrom selects the
	 * window animation.
	 */
	private int mApplyPadding, mAnimFrom;

	/**
	 * Set through a constructor or setDialogCallback. onClick calls it directly for any wired
	 * button.
	 */
	private IDialogCallback mDialogCallback;

	public ZaltalinCustomAlertDialog(Context context, View contentView,
			boolean cancelable, int applyPadding, int animFrom) {
		super(context);
		init(context, contentView, cancelable, applyPadding, animFrom);

		// Window setup runs in the constructor, so it happens before the dialog is first shown.
		setAnimDialogProperties();
	}

	public ZaltalinCustomAlertDialog(Context context, boolean cancelable, String messageString, byte dialogType) {
		super(context);
		initAlertDialog(context, dialogType, messageString);
		setAlertDialogProperties(cancelable);
	}

	public ZaltalinCustomAlertDialog(Context context, boolean cancelable, String messageString,
			byte dialogType, IDialogCallback dialogCallback) {
		super(context);

		this.mDialogCallback = dialogCallback;

		initAlertDialog(context, dialogType, messageString);
		setAlertDialogProperties(cancelable);
	}

	public ZaltalinCustomAlertDialog(Context context, boolean cancelable) {
		super(context);
		// Type 7 with no message, so the layout keeps its own text, and the callback is supplied
		// later through setDialogCallback.
		initAlertDialog(context, (byte) 7, null);
		setAlertDialogProperties(cancelable);
	}

	public void setDialogCallback(IDialogCallback dialogCallback) {
		mDialogCallback = dialogCallback;
	}

	private void initAlertDialog(Context context, byte dialogType, String messageString) {

		mContext = context;

		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// dialogType picks the layout. The message is set only when it is non-null, so otherwise
		// the layout's own text stays.
		switch (dialogType) {

		case 7:
			mContentView = inflater.inflate(R.layout.dialog_alert_one, null);

			if (messageString != null) {
				ZaltalinFontHelveticaNeue messageTextView = (ZaltalinFontHelveticaNeue) mContentView.findViewById(R.id.messageTv);
				messageTextView.setText(messageString);
			}

			mContentView.findViewById(R.id.okTv).setOnClickListener(this);
			break;

		case 8:
			mContentView = inflater.inflate(R.layout.dialog_alert_two, null);

			if (messageString != null) {
				ZaltalinFontHelveticaNeue messageTextView = (ZaltalinFontHelveticaNeue) mContentView.findViewById(R.id.messageTv);
				messageTextView.setText(messageString);
			}

			mContentView.findViewById(R.id.cancelTv).setOnClickListener(this);
			mContentView.findViewById(R.id.okTv).setOnClickListener(this);	
			break;

		case 9:
			mContentView = inflater.inflate(R.layout.dialog_alert_three, null);

			if (messageString != null) {
				ZaltalinFontHelveticaNeue messageTextView = (ZaltalinFontHelveticaNeue) mContentView.findViewById(R.id.messageTv);
				messageTextView.setText(messageString);
			}

			mContentView.findViewById(R.id.cancelTv).setOnClickListener(this);
			mContentView.findViewById(R.id.denyTv).setOnClickListener(this);
			mContentView.findViewById(R.id.approveTv).setOnClickListener(this);
			break;

		case 10:
			// No listeners are registered for type 10, so this dialog closes only by back/cancel
			// (when cancelable) or by dismiss from code.
			mContentView = inflater.inflate(R.layout.dialog_alert_without_btn, null);
			if (messageString != null) {
				ZaltalinFontHelveticaNeue messageTextView = (ZaltalinFontHelveticaNeue) mContentView.findViewById(R.id.messageTv);
				messageTextView.setText(messageString);
			}
			break;
		default:
			break;
		}
	}

	private void init(Context context, View contentView,	boolean cancelable, int applyPadding, int animFrom) {
		mContext = context;
		mContentView = contentView;

		mCancelable = cancelable;

		mApplyPadding = applyPadding;
		mAnimFrom = animFrom;
	}

	private void setAnimDialogProperties() {
		// Android requires window features to be requested before setContentView, which is why
		// this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(mContentView);
		// The dialog spans the full screen width and wraps its content height.
		getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		// 6: no animation, 3: bottom to top, 2: top to bottom, 4: left to right
		if (mAnimFrom != 6) {
			if (mAnimFrom == 3) {
				getWindow().getAttributes().windowAnimations = R.style.dialog_animation_bottom_to_top;
			} else if (mAnimFrom == 2) {
				getWindow().getAttributes().windowAnimations = R.style.dialog_animation_top_to_bottom;
			} else if (mAnimFrom == 4) {
				getWindow().getAttributes().windowAnimations = R.style.dialog_animation_left_to_right;
			}
		}

		if (mApplyPadding == 1) {
			getWindow().setBackgroundDrawable(null);
			getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		}

		setCancelable(mCancelable);
		// Anchors the window to the bottom edge of the screen.
		getWindow().setGravity(Gravity.BOTTOM);
	}
	
	private void setAlertDialogProperties(boolean cancelable) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(mContentView);
		setCancelable(cancelable);

		// Clears the window background so that only the inflated layout draws.
		getWindow().setBackgroundDrawable(null);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}

	/**
	 * Skips show() when the dialog is already visible, so repeated calls have no effect.
	 */
	public void showDialog() {
		if(!isShowing()){
			show();
		}
	}
	
	@Override
	public void onClick(View v) {
		
		// Each button id maps to one callback code. The dialog is not dismissed here, which leaves
		// that to the callback or the caller.
		switch (v.getId()) {
		case R.id.okTv:
				mDialogCallback.dailogCallback(IDialogCallback.OK);
			break;
		case R.id.cancelTv:
			mDialogCallback.dailogCallback(IDialogCallback.CANCEL);
			break;
		case R.id.denyTv:
			mDialogCallback.dailogCallback(IDialogCallback.DENY);
			break;
		case R.id.approveTv:
			mDialogCallback.dailogCallback(IDialogCallback.APPROVE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Needs a content view that contains messageTv, as the alert layouts do. It replaces the text
	 * and then shows the dialog only if it is not already showing.
	 */
	public void showDialogWithMessage(Context context, String statusMessage) {

		ZaltalinFontHelveticaNeue messageTv = (ZaltalinFontHelveticaNeue) mContentView.findViewById(R.id.messageTv);
		messageTv.setText(statusMessage);
		showDialog();
	}
}
