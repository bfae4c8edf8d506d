/*
 * Runs the change-password screen: three masked fields are checked locally, then the old and new
 * password are sent with the stored user id to the authentication service. Tapping Done, or
 * pressing Go/Done on the confirm field, reaches onClick, which hides the keyboard and calls
 * apiChangePassword. Validation failures and service results all go through the shared
 * mCustomDialog, whose OK callback dismisses it and clears all three fields. The offline case uses
 * a separate dialog that keeps what was typed.
 */
package com.zaltalin.zaltalin.app.menu;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltalin.R;
import com.zaltalin.zaltalin.ZaltalinBaseActivity;
import com.zaltalin.zaltalin.customviews.ZaltalinCustomAlertDialog;
import com.zaltalin.zaltalin.customviews.ZaltalinFontHelveticaNeue;
import com.zaltalin.zaltalin.customviews.ZaltalinSVGFont;
import com.zaltalin.zaltalin.customviews.ZaltalinShareYourViewsET;
import com.zaltalin.zaltalin.interfaces.IDialogCallback;
import com.zaltalin.zaltalin.models.services.BaseZaltalinServices;
import com.zaltalin.zaltalin.utils.AppSharedPreference;
import com.zaltalin.zaltalin.utils.AppUtils;
import com.zaltalin.zaltalin.utils.Debug;
import com.zaltalin.zaltalin.utils.NetworkUtils;

/**
 * <h1>ZaltalinSecurityActivity.java</h1>
 * <p>
 * This class is used as UI controller class for the change password screen.
 */

public class ZaltalinSecurityActivity extends ZaltalinBaseActivity implements View.OnClickListener,  IDialogCallback {

	private ProgressBar mZaltalinProgressBar;
	private TextView mBackTv;
	private ZaltalinFontHelveticaNeue mDoneTv;
	private ZaltalinShareYourViewsET mNewPasswordEt, mOldPasswordEt, mNewPasswordagainEt ;
	private ZaltalinCustomAlertDialog mCustomDialog;
	private ZaltalinCustomAlertDialog mNoNetworkDialog;
	private boolean isvalid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		setContentView(R.layout.activity_settings_security);
		super.onCreate(savedInstanceState);
		// This activity is the dialog's callback, so OK presses on every validation, success or
		// server-error message arrive in dailogCallback.
		mCustomDialog = new ZaltalinCustomAlertDialog(this, false);
		mCustomDialog.setDialogCallback(this);
		initViews();
		registerViewListeners();
	}
	
	@Override
	public void initViews() {
		// One typeface instance is loaded from assets and shared by the three password fields.
		Typeface tf = Typeface.createFromAsset(this.getAssets(), "fonts/RobotoRegular.ttf");
		mZaltalinProgressBar = (ProgressBar) findViewById(R.id.progressbar);
		mOldPasswordEt = (ZaltalinShareYourViewsET) findViewById(R.id.et_oldpassword);
		mOldPasswordEt.setTypeface(tf);
		mOldPasswordEt.setTransformationMethod(new PasswordTransformationMethod());
		
		mNewPasswordEt = (ZaltalinShareYourViewsET) findViewById(R.id.et_newpassword);
		mNewPasswordEt.setTypeface(tf);
		mNewPasswordEt.setTransformationMethod(new PasswordTransformationMethod());
		
		mNewPasswordagainEt = (ZaltalinShareYourViewsET) findViewById(R.id.et_newpasswordagain);
		mNewPasswordagainEt.setTypeface(tf);
		mNewPasswordagainEt.setTransformationMethod(new PasswordTransformationMethod());
		
		mBackTv = (ZaltalinSVGFont) findViewById(R.id.back_icon);
		mDoneTv = (ZaltalinFontHelveticaNeue) findViewById(R.id.btn_done);
	}

	@Override
	public void registerViewListeners() {
		mBackTv.setOnClickListener(this);
		mDoneTv.setOnClickListener(this);
		mOldPasswordEt.setTransformationMethod(new PasswordTransformationMethod());
		mNewPasswordEt.setTransformationMethod(new PasswordTransformationMethod());
		mNewPasswordagainEt.setTransformationMethod(new PasswordTransformationMethod());
		
		// Go or Done on the last field runs the same path as tapping Done, because performClick
		// dispatches to onClick with the btn_done view.
		mNewPasswordagainEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE) {
					mDoneTv.performClick();
				}
				// Returning false reports the action as not consumed, so the keyboard's own
				// handling of the action still runs.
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
		case R.id.btn_done:
			// The keyboard is hidden before validation and the request start.
			hideSoftKeyboard(this, v);
			apiChangePassword();
			break;

		default:
			break;
		}
	}
	
	/**
	 * When validation_check fails, its dialogs are the only result and no request is made.
	 */
	public void apiChangePassword() {
		if(validation_check()) {
			// The id comes from the login preferences and defaults to null when none is stored.
			String userId = AppSharedPreference.createLoginPreference().readString(this, "user_id", null);
			String oldPaswd = mOldPasswordEt.getText().toString();
			String newPaswd = mNewPasswordEt.getText().toString();
			// Connectivity is checked before the progress bar is shown, so an offline tap never
			// shows progress.
			if (!NetworkUtils.isNetworkAvailable(this)) {
				// A separate dialog, so the one built in onCreate stays in use for later messages.
				// Its callback only dismisses on status 0 and keeps the typed fields.
				mNoNetworkDialog = new ZaltalinCustomAlertDialog(this,false,getString(R.string.dialog_no_network_error),
						(byte) 7,
						new IDialogCallback() {
					@Override
					public void dailogCallback(byte dailogStatus) {
						switch (dailogStatus) {
						case OK:
							mNoNetworkDialog.dismiss();
							break;
						default:
							break;
						}

					}
				});
				mNoNetworkDialog.showDialog();
			}else {
				// The bar stays visible until the service calls back; jobDone hides it first,
				// whatever the outcome.
				mZaltalinProgressBar.setVisibility(View.VISIBLE);
				mApp.getAuthenticationServices().changePassword(this, userId, oldPaswd, newPaswd, new BaseZaltalinServices.IServiceCallBack() {
					
					@Override
					public void jobDone(byte errorCode, String statusCode,
							String statusMessage, Object object) {
						mZaltalinProgressBar.setVisibility(View.GONE);
						// An errorCode of 0 means a response arrived. Success then needs a
						// statusCode equal to "SK200", ignoring case; a null or other code shows
						// the invalid-password message. Any nonzero errorCode is turned into text
						// by AppUtils.returnHttpErrorMessage.
						if (errorCode == 0) {
							if (statusCode != null && statusCode.equalsIgnoreCase("SK200")) {
								isvalid = true;
								mCustomDialog.showDialogWithMessage(ZaltalinSecurityActivity.this, getResources().getString(R.string.dialog_alert_change_paswd));
							}else {
								mCustomDialog.showDialogWithMessage(ZaltalinSecurityActivity.this, getResources().getString(R.string.dialog_alert_invalid_paswd));
							}
						} else {
							String httpErrorMessage = AppUtils
									.returnHttpErrorMessage(
											ZaltalinSecurityActivity.this,
											errorCode);
							mCustomDialog.showDialogWithMessage(ZaltalinSecurityActivity.this, httpErrorMessage);
						}
						
					}
				});
			}
		}		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Guards against the view not being bound yet; the keyboard is hidden through the
		// old-password field's window.
		if (mOldPasswordEt != null) {
			AppUtils.hideSoftKeyboard(this,mOldPasswordEt);
		}
	}
	
	/**
	 * Returns isvalid, which is also left in the field. When all three fields are filled it starts
	 * as true, and each failed rule sets it to false and shows its own message, so several
	 * messages can be raised. For example, old "abc" with new "hello1" and again "hello2" fails
	 * the old-length rule (the old field is cleared) and then the match rule, returning false.
	 */
	private boolean validation_check() {
		Debug.i("inside validation_check ::::::::::::::");
		 String old_paswd =  mOldPasswordEt.getText().toString();
		 String new_paswd = mNewPasswordEt.getText().toString();
		 String new_paswd_again =  mNewPasswordagainEt.getText().toString();
			if (!TextUtils.isEmpty(old_paswd) && !TextUtils.isEmpty(new_paswd) && !TextUtils.isEmpty(new_paswd_again)) {
				isvalid = true;
				// The minimum is 5 characters: "abcd" fails and "abcde" passes. Each length
				// failure clears only that field.
				if (old_paswd.length() < 5) {
					isvalid = false;
					mCustomDialog.showDialogWithMessage(this, getResources().getString(R.string.dialog_alert_old_pass_range));
					mOldPasswordEt.setText("");
				}
				if (new_paswd.length() < 5) {
					isvalid = false;
					mCustomDialog.showDialogWithMessage(this, getResources().getString(R.string.dialog_alert_paswd_range));
					mNewPasswordEt.setText("");
				}
				if (new_paswd_again.length() < 5) {
					isvalid = false;
					mCustomDialog.showDialogWithMessage(this, getResources().getString(R.string.dialog_alert_paswd_range));
					mNewPasswordagainEt.setText("");
				}
				// The match check is case-sensitive; the same-as-old check ignores case, so
				// "Secret1" and "secret1" count as the same.
				if (!new_paswd.equals(new_paswd_again)) {
					isvalid = false;
					mCustomDialog.showDialogWithMessage(this, getResources().getString(R.string.dialog_alert_paswd_notmatch));
				}
				if (old_paswd.equalsIgnoreCase(new_paswd)) {
					isvalid = false;
					mCustomDialog.showDialogWithMessage(this, getResources().getString(R.string.dialog_alert_paswd_same));
				}
			} else if (TextUtils.isEmpty(old_paswd)  && !TextUtils.isEmpty(new_paswd) && !TextUtils.isEmpty(new_paswd_again)) {
				isvalid = false;
				mCustomDialog.showDialogWithMessage(this, getResources().getString(R.string.dialog_alert_oldPaswd));
			}else if (TextUtils.isEmpty(new_paswd)  && !TextUtils.isEmpty(old_paswd) && !TextUtils.isEmpty(new_paswd_again)) {
				isvalid = false;
				mCustomDialog.showDialogWithMessage(this, getResources().getString(R.string.dialog_alert_newPaswd));
			}else if (TextUtils.isEmpty(new_paswd_again)  && !TextUtils.isEmpty(old_paswd) && !TextUtils.isEmpty(new_paswd)) {
				isvalid = false;
				mCustomDialog.showDialogWithMessage(this, getResources().getString(R.string.dialog_alert_newPaswdAgain));
			}
			else {
				isvalid = false;
				mCustomDialog.showDialogWithMessage(this, getResources().getString(R.string.dialog_alert_empty));
			}
		 return isvalid;
	}
	
	/**
	 * Only OK is handled. Because all three fields are cleared here, confirming any message from
	 * mCustomDialog, including the success one, leaves the form empty.
	 */
	@Override
	public void dailogCallback(byte dailogStatus) {
		switch (dailogStatus) {
		case OK:
			if (mCustomDialog != null) {
				mCustomDialog.dismiss();
				resetPasswordField();
			}
			break;
		default:
			break;
		}
	}
	
	private void resetPasswordField() {
		mOldPasswordEt.setText("");
		mNewPasswordEt.setText("");
		mNewPasswordagainEt.setText("");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The top bar is updated with a fixed id on every resume, including a return from the
		// background.
		updateTopBarUI(10);
	}
	
    @Override
    public void updateTopBarUI(final int tabId) {
    	super.updateTopBarUI(tabId);
    }
    
	/**
	 * Back finishes the screen and is reported as handled; other keys get default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			finish();
			break;

		default:
			return super.onKeyDown(keyCode, event);
		}

		return true;
	}
}
