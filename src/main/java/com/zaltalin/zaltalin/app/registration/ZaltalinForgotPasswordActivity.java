/*
 * Screen where the user enters an email address to request a password reset. Both the reset button
 * and the keyboard's Go/Done action run apiForgotPassword, which checks in turn that the field is
 * not empty, that the address matches the pattern, and that a network is available. Only then does
 * it call forgotPassword, and it shows the outcome in the shared mCustomDialog. An SK200 reply
 * sets isPasswordChanged, so pressing OK in dailogCallback closes the screen; otherwise OK only
 * clears the field and dismisses the dialog. The no-network path temporarily swaps in a dialog
 * with its own callback.
 */
package com.zaltalin.zaltalin.app.registration;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltalin.R;
import com.zaltalin.zaltalin.ZaltalinBaseActivity;
import com.zaltalin.zaltalin.customviews.ZaltalinCustomAlertDialog;
import com.zaltalin.zaltalin.customviews.ZaltalinFontHelveticaNeue;
import com.zaltalin.zaltalin.customviews.ZaltalinProgressDialog;
import com.zaltalin.zaltalin.customviews.ZaltalinSVGFont;
import com.zaltalin.zaltalin.customviews.ZaltalinShareYourViewsET;
import com.zaltalin.zaltalin.interfaces.IDialogCallback;
import com.zaltalin.zaltalin.models.services.BaseZaltalinServices;
import com.zaltalin.zaltalin.utils.Debug;
import com.zaltalin.zaltalin.utils.NetworkUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ZaltalinForgotPasswordActivity extends ZaltalinBaseActivity implements
		View.OnClickListener, IDialogCallback {

	private TextView mBack;
	private TextView mDone;
	private ZaltalinCustomAlertDialog mCustomDialog;
	private ZaltalinShareYourViewsET mEmailIdEt;
	private String statuscode;
	private ProgressBar mZaltalinProgressBar;
	private ZaltalinProgressDialog mZaltalinProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.activity_forgotpassword);
		super.onCreate(savedInstanceState);

		// Default dialog whose OK button is routed to dailogCallback below.
		mCustomDialog = new ZaltalinCustomAlertDialog(this, false);
		mCustomDialog.setDialogCallback(this);

		initViews();
		registerViewListeners();
	}

	@Override
	public void initViews() {

		// The casts require the layout to declare these exact custom view types, or
		// ClassCastException is thrown.
		mZaltalinProgressBar = (ProgressBar) findViewById(R.id.progressbar);
		mEmailIdEt = (ZaltalinShareYourViewsET) findViewById(R.id.et_emailId);
		mBack = (ZaltalinSVGFont) findViewById(R.id.back_icon);
		mDone = (ZaltalinFontHelveticaNeue) findViewById(R.id.btn_reset_paswd);
	}

	/**
	 * The cursor stays hidden until the first touch; returning false lets the touch still reach
	 * the field for focus and keyboard.
	 */
	View.OnTouchListener emailIdEtTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			mEmailIdEt.setCursorVisible(true);
			return false;
		}
	};

	@Override
	public void registerViewListeners() {
		mBack.setOnClickListener(this);
		mDone.setOnClickListener(this);

		// **********************************************touch listener on
		// emailId field*********************************************//
		mEmailIdEt.setCursorVisible(false);
		mEmailIdEt.setOnTouchListener(emailIdEtTouchListener);

		// ***************************************************Keyboard_Actions*******************************************************//
		mEmailIdEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Returning false lets the editor's default action handling run as well.
				if (actionId == EditorInfo.IME_ACTION_GO
						|| (actionId == EditorInfo.IME_ACTION_DONE)) {

					String emailId = mEmailIdEt.getText().toString();
					hideSoftKeyboard(ZaltalinForgotPasswordActivity.this, v);
					apiForgotPassword();

				}
				return false;
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_icon:
			finish();
			break;
		case R.id.btn_reset_paswd:
			hideSoftKeyboard(ZaltalinForgotPasswordActivity.this, v);
			apiForgotPassword();
			break;

		default:
			break;
		}
	}

	public void apiForgotPassword() {
		String email_id = mEmailIdEt.getText().toString().trim();

		if (!TextUtils.isEmpty(email_id)) {

			if (isEmailValid(email_id)) {

				if (!NetworkUtils.isNetworkAvailable(this)) {
					// Replaces the default dialog with one whose callback, on OK, dismisses it and
					// rebuilds a fresh default dialog, so later messages go back to
					// dailogCallback.
					mCustomDialog = new ZaltalinCustomAlertDialog(this, false,
							getString(R.string.dialog_no_network_error),
							(byte) 7, new IDialogCallback() {

								@Override
								public void dailogCallback(byte dailogStatus) {
									switch (dailogStatus) {
									case OK:
										mCustomDialog.dismiss();
										mCustomDialog = new ZaltalinCustomAlertDialog(ZaltalinForgotPasswordActivity.this, false);
										mCustomDialog.setDialogCallback(ZaltalinForgotPasswordActivity.this);
										break;
									default:
										break;
									}
								}
							});
					mCustomDialog.showDialog();
				} else {

					// The bar stays visible until jobDone hides it, on every outcome.
					mZaltalinProgressBar.setVisibility(View.VISIBLE);
					mApp.getAuthenticationServices().forgotPassword(this,
							email_id, new BaseZaltalinServices.IServiceCallBack() {
								@Override
								public void jobDone(byte errorCode,
										String statusCode, String statusMessage,
										Object object) {
									mZaltalinProgressBar.setVisibility(View.GONE);
									if (errorCode == 0) {
										// Case-insensitive, so "sk200" matches too.
										if (statusCode
												.equalsIgnoreCase("SK200")) {
											// Read in dailogCallback so that OK on the success
											// message closes the screen.
											isPasswordChanged = true;
											statuscode = "SK200";
											mCustomDialog
													.showDialogWithMessage(
															ZaltalinForgotPasswordActivity.this,
															getString(R.string.dialog_forgot_passwrod_success));

										} else if (statusCode
												.equalsIgnoreCase("SK507")) {
											statuscode = "SK507";
											mCustomDialog
													.showDialogWithMessage(
															ZaltalinForgotPasswordActivity.this,
															getString(R.string.dialog_forgot_passwrod_fail));

										} else {
											Debug.v("",
													"In else condition forgot password");
											mCustomDialog
													.showDialogWithMessage(
															ZaltalinForgotPasswordActivity.this,
															statusMessage);
										}
									} else {
										// Any non-zero errorCode shows the no-network message,
										// whatever the actual cause.
										Debug.v("",
												"In main else condition forgot password");
										mCustomDialog.showDialogWithMessage(
												ZaltalinForgotPasswordActivity.this,
												getString(R.string.dialog_no_network_error));
									}
								}
							});
				}
			}

			else {
				// A non-empty address that fails the pattern gets a different message from an
				// empty field.
				mCustomDialog.showDialogWithMessage(this, getResources()
						.getString(R.string.dialog_alert_valid_emailid));
			}
		} else {
			mCustomDialog.showDialogWithMessage(this, getResources()
					.getString(R.string.dialog_alert_emailid));
		}
	}

	boolean isEmailValid(String emailid) {
		boolean isemailValid = false;

		String expression = "[a-zA-Z0-9+._%&'*\\-]{1,256}@[a-zA-Z0-9][a-zA-Z0-9-]{0,64}"
				+ "(\\.[a-zA-Z0-9][a-zA-Z0-9-]{0,25})+";
		CharSequence inputStr = emailid;

		Pattern pattern = Pattern.compile(expression,
				Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(inputStr);

		if (matcher.matches()) {
			isemailValid = true;
		}

		return isemailValid;
	}

	/**
	 * Never reset once set, so every later OK press also finishes the screen.
	 */
	private boolean isPasswordChanged = false;

	@Override
	public void dailogCallback(byte dailogStatus) {
		switch (dailogStatus) {
		case OK:

			if (mCustomDialog != null) {
				// The field is cleared on every OK press, including after error messages.
				mEmailIdEt.setText("");
				mCustomDialog.dismiss();

				if (isPasswordChanged) {
					finish();
				}
			}

			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateTopBarUI(9);
	}

	@Override
	public void updateTopBarUI(int tabId) {
		super.updateTopBarUI(tabId);
	}

	/**
	 * Back finishes the screen; every key returns false, reported as unhandled, and
	 * super.onKeyDown is never called.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}
		return false;

	}

}
