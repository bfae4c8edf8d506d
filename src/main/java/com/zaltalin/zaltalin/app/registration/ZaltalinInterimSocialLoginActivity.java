/*
 * Screen shown after a social sign-in that asks the user to pick a username. Submitting through
 * the button or the Go/Done key runs callUserNameUniqueApi, which enforces at least three trimmed
 * characters before apiIsUserNameUnique chains the server calls. First checkUsername runs. On
 * SK200, if the stored is_user_exist login preference is false, isUserNameExist runs with the
 * stored user_id. On SK200 from that, getUserDetails runs, and its result arrives in
 * userDetailsCallback, which returns RESULT_OK and finishes. Failures at each step show in
 * mCustomDialog, and the hardware Back key is ignored while the back icon still closes the screen.
 */
package com.zaltalin.zaltalin.app.registration;

import android.content.Intent;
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
import com.zaltalin.zaltalin.interfaces.IUserDetailsCallback;
import com.zaltalin.zaltalin.models.services.BaseZaltalinServices;
import com.zaltalin.zaltalin.utils.AppSharedPreference;
import com.zaltalin.zaltalin.utils.AppUtils;
import com.zaltalin.zaltalin.utils.Debug;

public class ZaltalinInterimSocialLoginActivity extends ZaltalinBaseActivity implements
		View.OnClickListener, IDialogCallback, IUserDetailsCallback {

	private TextView mBackTv;
	private TextView mDoneTv;
	private ZaltalinShareYourViewsET mUserNameEt;
	private ProgressBar mZaltalinProgressBar;

	private ZaltalinCustomAlertDialog mCustomDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_interim_socialsignup);
		super.onCreate(savedInstanceState);
		// Default dialog whose OK button is routed to dailogCallback, which only dismisses it.
		mCustomDialog = new ZaltalinCustomAlertDialog(this, false);
		mCustomDialog.setDialogCallback(this);
		initViews();
		registerViewListeners();
	}

	@Override
	public void initViews() {
		mUserNameEt = (ZaltalinShareYourViewsET) findViewById(R.id.et_social_username);
		mBackTv = (ZaltalinSVGFont) findViewById(R.id.back_icon);
		mDoneTv = (ZaltalinFontHelveticaNeue) findViewById(R.id.btn_social_done);
		mZaltalinProgressBar = (ProgressBar) findViewById(R.id.progressbar);
	}

	// user name edit text touch listener
	View.OnTouchListener userNameEtTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning false lets the touch still reach the field for focus and keyboard.
			mUserNameEt.setCursorVisible(true);
			return false;
		}
	};

	@Override
	public void registerViewListeners() {
		mBackTv.setOnClickListener(this);
		mDoneTv.setOnClickListener(this);

		// **********************************************touch listener on
		// username field*********************************************//
		mUserNameEt.setCursorVisible(false);
		mUserNameEt.setOnTouchListener(userNameEtTouchListener);

		// ***************************************************Keyboard_Actions*******************************************************//
		mUserNameEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_GO
						|| (actionId == EditorInfo.IME_ACTION_DONE)) {

					String userNameStr = mUserNameEt.getText().toString()
							.trim();

					hideSoftKeyboard(ZaltalinInterimSocialLoginActivity.this, v);
					callUserNameUniqueApi();

				}
				// Returning false lets the editor's default action handling run as well.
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
		case R.id.btn_social_done:
			hideSoftKeyboard(ZaltalinInterimSocialLoginActivity.this, v);
			callUserNameUniqueApi();
			break;
		default:
			break;
		}
	}

	private void callUserNameUniqueApi() {

		// Example: "  ab " trims to "ab", which has length 2, so the range message is shown and
		// the field is cleared; an all-blank entry gets the separate "enter a username" message.
		if (!TextUtils.isEmpty(mUserNameEt.getText().toString().trim())) {

			if (mUserNameEt.getText().toString().trim().length() < 3) {
				mCustomDialog.showDialogWithMessage(this, getResources()
						.getString(R.string.dialog_alert_username_range));
				mUserNameEt.setText("");
			}

			else {
				apiIsUserNameUnique();

			}

		}

		else {

			mCustomDialog.showDialogWithMessage(this, getResources().getString(
					R.string.dialog_alert_username));
		}
	}

	private void apiIsUserNameUnique() {
		// The dialog is created with a message here, while the visible waiting indicator is
		// mZaltalinProgressBar.
		mZaltalinProgressDialog = new ZaltalinProgressDialog(this, false);
		mZaltalinProgressDialog.setMessage(getString(R.string.progress_logging));

		mZaltalinProgressBar.setVisibility(View.VISIBLE);
		// Final so that both nested callbacks send the same trimmed name.
		final String userName = mUserNameEt.getText().toString().trim();
		mApp.getAuthenticationServices().checkUsername(this, userName,

		new BaseZaltalinServices.IServiceCallBack() {
			@Override
			public void jobDone(byte errorCode, String statusCode,
					String statusMessage, Object object) {
				mZaltalinProgressBar.setVisibility(View.GONE);
				// A status other than SK200 from the first check shows the server's message.
				if (errorCode == 0) {

					if (statusCode.equalsIgnoreCase("SK200")) {

						// When the is_user_exist preference is true, the second call is skipped
						// and the username_exist message is shown instead.
						boolean isUserExist = AppSharedPreference
								.createLoginPreference()
								.readBoolean(
										ZaltalinInterimSocialLoginActivity.this,
										"is_user_exist",
										false);
						if (!isUserExist) {

							String socialUserId = AppSharedPreference
									.createLoginPreference()
									.readString(
											ZaltalinInterimSocialLoginActivity.this,
											"user_id",
											null);
							Debug.v("CALLING",
									"setDobGender()::::1::::userId::::::statusMessage:::::::::::"
											+ socialUserId);

							// Final so the inner callback can pass the same stored id to
							// getUserDetails.
							final String UserId = AppSharedPreference
									.createLoginPreference()
									.readString(
											ZaltalinInterimSocialLoginActivity.this,
											"user_id",
											null);
							mZaltalinProgressBar.setVisibility(View.VISIBLE);
							// The second call pairs the stored social user id with the chosen
							// name.
							mApp.getAuthenticationServices().isUserNameExist(
									ZaltalinInterimSocialLoginActivity.this,
									UserId, userName, new BaseZaltalinServices.IServiceCallBack() {
										@Override
										public void jobDone(byte errorCode,
												String statusCode,
												String statusMessage,
												Object object) {
											mZaltalinProgressBar
													.setVisibility(View.GONE);
											if (errorCode == 0) {
												if (statusCode
														.equalsIgnoreCase("SK200")) {
													// Shown again and left visible until
													// userDetailsCallback hides it.
													mZaltalinProgressBar
															.setVisibility(View.VISIBLE);
													// This activity is passed as the
													// IUserDetailsCallback, so the outcome arrives in
													// userDetailsCallback.
													getUserDetails(
															UserId,
															null,
															1,
															ZaltalinInterimSocialLoginActivity.this,
															null);
												} else {

													mCustomDialog
															.showDialogWithMessage(
																	ZaltalinInterimSocialLoginActivity.this,
																	statusMessage);
												}
											} else {

												// A transport-level failure maps errorCode to a
												// readable message rather than using the server
												// status.
												String httpErrorMessage = AppUtils
														.returnHttpErrorMessage(
																ZaltalinInterimSocialLoginActivity.this,
																errorCode);
												mCustomDialog
														.showDialogWithMessage(
																ZaltalinInterimSocialLoginActivity.this,
																httpErrorMessage);
											}
										}
									});

						}

						else {
							mZaltalinProgressBar.setVisibility(View.GONE);
							mCustomDialog.showDialogWithMessage(
									ZaltalinInterimSocialLoginActivity.this,
									getResources().getString(
											R.string.username_exist));

							mZaltalinProgressDialog.dismissProgressDialog();

						}

					} else {
						mCustomDialog.showDialogWithMessage(
								ZaltalinInterimSocialLoginActivity.this, statusMessage);
					}

				} else {
					String httpErrorMessage = AppUtils.returnHttpErrorMessage(
							ZaltalinInterimSocialLoginActivity.this, errorCode);
					mCustomDialog.showDialogWithMessage(
							ZaltalinInterimSocialLoginActivity.this,
							httpErrorMessage);
				}

			}
		});

	}

	@Override
	public void dailogCallback(byte dailogStatus) {

		switch (dailogStatus) {
		case OK:
			if (mCustomDialog != null) {
				mCustomDialog.dismiss();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateTopBarUI(8);
	}

	@Override
	public void updateTopBarUI(int tabId) {
		super.updateTopBarUI(tabId);
	}

	/**
	 * The hardware Back key is swallowed; only the back icon finishes this screen.
	 */
	@Override
	public void onBackPressed() {
		return;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent imageReturnedIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

		// Only request code 106 with RESULT_OK is handled, and it is reported to the caller as a
		// successful login.
		if (resultCode == RESULT_OK) {

			switch (requestCode) {
			case 106:
				getIntent().addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Intent loginIntent = new Intent();
				loginIntent.putExtra("isLoginSuccess", true);
				setResult(RESULT_OK, loginIntent);
				finish();
				break;
			}
		}
	}

	@Override
	public void userDetailsCallback(boolean isJobDoneSuccess) {
		// The result code is always RESULT_OK, so the caller must read the isLoginSuccess extra to
		// learn whether the details fetch succeeded.
		mZaltalinProgressBar.setVisibility(View.GONE);
		getIntent().addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Intent loginIntent = new Intent();
		loginIntent.putExtra("isLoginSuccess", isJobDoneSuccess);
		setResult(RESULT_OK, loginIntent);
		finish();
	}
}
