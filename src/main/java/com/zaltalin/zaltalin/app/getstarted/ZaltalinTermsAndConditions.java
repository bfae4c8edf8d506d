/*
 * Shows the terms page in a WebView and, on Accept or Cancel, sends the user to the next sign-up
 * or login screen, then closes itself. onCreate inflates the layout, initViews loads the page and
 * copies intent extras into fields, and onClick reads those fields to choose the next activity and
 * the extras to forward. apiSocialSignup picks a route from the returned status code and from the
 * user's date-of-birth and gender flags. The network methods show mZaltalinProgressBar while
 * working and report errors through one lazily built dialog. userLoginCallback finishes with a
 * RESULT_OK result once user details arrive.
 */
package com.zaltalin.zaltalin.app.getstarted;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltalin.R;
import com.zaltalin.zaltalin.ZaltalinBaseActivity;
import com.zaltalin.zaltalin.app.registration.ZaltalinInterimSocialLoginActivity;
import com.zaltalin.zaltalin.app.registration.ZaltalinLoginActivity;
import com.zaltalin.zaltalin.app.registration.ZaltalinPersonaliseSignupActivity;
import com.zaltalin.zaltalin.customviews.ZaltalinCustomAlertDialog;
import com.zaltalin.zaltalin.customviews.ZaltalinFontHelveticaNeue;
import com.zaltalin.zaltalin.customviews.ZaltalinProgressDialog;
import com.zaltalin.zaltalin.interfaces.IDialogCallback;
import com.zaltalin.zaltalin.interfaces.IUserLoginCallback;
import com.zaltalin.zaltalin.models.pojo.User;
import com.zaltalin.zaltalin.models.services.BaseZaltalinServices;
import com.zaltalin.zaltalin.utils.AppSharedPreference;
import com.zaltalin.zaltalin.utils.AppUtils;

/**
 * Serves as its own click listener for both buttons and as the IUserLoginCallback passed to
 * getUserDetails in the SK200 branch.
 */
public class ZaltalinTermsAndConditions extends ZaltalinBaseActivity implements
		View.OnClickListener, IUserLoginCallback {

	/**
	 * Shared by every error path; once any branch assigns it, ensureCustomDialog reuses that
	 * instance rather than building a new one.
	 */
	private ZaltalinCustomAlertDialog mCustomDialog = null;
	private TextView mBtnCancel; 
	private WebView mTermsView;
	private TextView mBtnAccept;
	private String strSubTitle;
	private ProgressBar mProgressBar;
	private ProgressBar mZaltalinProgressBar;
	/**
	 * Holds 0 by default when isDOBGenderAvailable is sent as false, and -1 when that extra is
	 * absent; only the value 1 picks the email-and-password route in onClick.
	 */
	private int mZaltalinSignup;
	private boolean isDOB;
	private boolean isGender;
	/**
	 * Stays false when the extra is absent, so that intent shape never reaches the interim social
	 * screen from onClick.
	 */
	private boolean isDOBGenderAvailable;
	private ZaltalinProgressDialog mZaltalinProgressDialog;
	/**
	 * Set, along with mPassword, only when the isDOBGenderAvailable extra is absent; otherwise
	 * both stay null and are forwarded as null.
	 */
	private String mEmailId;
	private String mPassword;
	private int signUpType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before initViews, because the findViewById lookups there need the inflated
		// layout.
		setContentView(R.layout.activity_terms_and_conditions);
		initViews();
		registerViewListeners();
	}

	@Override
	public void initViews() {
		// Each button is cast to the custom font view but stored as a TextView, which is all the
		// click wiring needs.
		mBtnAccept = (ZaltalinFontHelveticaNeue) findViewById(R.id.btn_accept);
		mBtnCancel = (ZaltalinFontHelveticaNeue) findViewById(R.id.btn_cancel);
		mTermsView = (WebView) findViewById(R.id.terms_view);
		mZaltalinProgressBar = (ProgressBar) findViewById(R.id.progressbar);
		mProgressBar=(ProgressBar)findViewById(R.id.webViewProgressbar);
		WebSettings webSettings = mTermsView.getSettings();   
		webSettings.setJavaScriptEnabled(true);    
		// Any progress below 100 leaves the page spinner visible; it is hidden only when progress
		// reaches exactly 100.
		mTermsView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				if(newProgress==100)
					mProgressBar.setVisibility(View.GONE);
			}
		});
		mTermsView.loadUrl("https://m.terms-host.example/license.html");
		webSettings.setDefaultFontSize(10);
		Intent intent = getIntent();
		// There are two intent shapes. If the extra is present and true, nothing else is read. If
		// it is false, the title, signup type (default 0) and dob and gender flags are read. If it
		// is absent, the email and password are read instead, with signup type defaulting to -1.
		if (intent.hasExtra("isDOBGenderAvailable")) {
			isDOBGenderAvailable = intent.getBooleanExtra("isDOBGenderAvailable", false);
			 if(!isDOBGenderAvailable) {
				strSubTitle = intent.getStringExtra("zaltalinSignupTitle");
				mZaltalinSignup = intent.getIntExtra("zaltalinSignup",0);
				isDOB = intent.getBooleanExtra("isDob", false);
				isGender = intent.getBooleanExtra("isGender", false);
			}
		
		} else {
			 mZaltalinSignup = intent.getIntExtra("zaltalinSignup", -1);
			 mEmailId = intent.getStringExtra("emailId");
	    	 mPassword = intent.getStringExtra("password");
		}
	}

	@Override
	public void registerViewListeners() {
		mBtnAccept.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_accept:
			
			 // Order matters: the signup value is checked before isDOBGenderAvailable. For
			 // example, an intent carrying email, password and zaltalinSignup 1 opens the
			 // personalise screen with those credentials. The same intent without zaltalinSignup
			 // (-1) falls through to the last branch with a null title and false flags.
			 if (mZaltalinSignup == 1) {
				Intent signup_frag = new Intent(this,
						ZaltalinPersonaliseSignupActivity.class);
				 // Only this route adds FLAG_ACTIVITY_NEW_TASK; the other two start the next
				 // screen in the current task.
				 signup_frag.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				 signup_frag.putExtra("zaltalinSignup", mZaltalinSignup);
				 signup_frag.putExtra("emailId", mEmailId);
				 signup_frag.putExtra("password", mPassword);
				startActivity(signup_frag);
				// Each route finishes this activity, so Back from the next screen does not return
				// to the terms page.
				finish();

			} else if (isDOBGenderAvailable) {
				Intent signup_frag = new Intent(this,
						ZaltalinInterimSocialLoginActivity.class);
				startActivity(signup_frag);
				finish();
			} else {				
				Intent signup_frag = new Intent(this,
						com.zaltalin.zaltalin.app.registration.ZaltalinPersonaliseSignupActivity.class);
			    signup_frag.putExtra("zaltalinSignupTitle", strSubTitle);
				signup_frag.putExtra("zaltalinSignup", mZaltalinSignup);
				signup_frag.putExtra("isDob", isDOB);
				signup_frag.putExtra("isGender", isGender);
				startActivity(signup_frag);
				finish();			
			}

			break;
		case R.id.btn_cancel:
		     // Resets the social-primary login flag before returning to login, so declining the
		     // terms leaves that flag false.
		     AppSharedPreference.createLoginPreference()
					.writeBoolean(this, "isSocialPrimaryLogin", false);
			Intent intnt = new Intent(this, ZaltalinLoginActivity.class);
			startActivity(intnt);
			finish();
			break;

		}

	}

	/**
	 * Shows the progress bar while the call runs. An errorCode of 0 with status SK201 opens login
	 * without finishing this screen. Any other success status only hides the bar, and a nonzero
	 * errorCode shows its mapped HTTP message.
	 */
	private void apiRemoveUser(String userId) {
		mZaltalinProgressBar.setVisibility(View.VISIBLE);
		mApp.getAuthenticationServices().removeUser(this, userId,
				new BaseZaltalinServices.IServiceCallBack() {

					@Override
					public void jobDone(byte errorCode, String statusCode,
							String statusMessage, Object object) {
						mZaltalinProgressBar.setVisibility(View.GONE);
						if (errorCode == 0) {
							if (statusCode.equalsIgnoreCase("SK201")) {
								Intent intnt = new Intent(
										ZaltalinTermsAndConditions.this,
										ZaltalinLoginActivity.class);
								startActivity(intnt);
							}
						} else {
							String httpErrorMessage = AppUtils
									.returnHttpErrorMessage(
											ZaltalinTermsAndConditions.this,
											errorCode);
							ensureCustomDialog(httpErrorMessage);
							mCustomDialog
									.showDialogWithMessage(
											ZaltalinTermsAndConditions.this,
											httpErrorMessage);
						}
					}
				});
	}

	/**
	 * Call social login API.
	 * 
	 * @param socialType
	 * @param userId
	 * @param accessToken
	 */
	public void apiSocialSignup(final String socialType, String userId,
			String accessToken) {
		// The dialog gets the logging-in message, but progress on screen comes from
		// mZaltalinProgressBar.
		mZaltalinProgressDialog = new ZaltalinProgressDialog(
				ZaltalinTermsAndConditions.this, false);
		mZaltalinProgressDialog.setMessage(getString(R.string.progress_logging));
		mZaltalinProgressBar.setVisibility(View.VISIBLE);
		mApp.getAuthenticationServices().socialLogin(
				ZaltalinTermsAndConditions.this, userId, accessToken, socialType,
				false, new BaseZaltalinServices.IServiceCallBack() {
					@Override
					public void jobDone(byte errorCode, String statusCode,
							String statusMessage, Object data) {
						mZaltalinProgressBar.setVisibility(View.GONE);
						// The provider is identified by comparing socialType, case-insensitively,
						// with these two string resources.
						String loginWithGoogle = getResources().getString(
								R.string.google_login);
						String loginWithFacebook = getResources().getString(
								R.string.facebook_login);

						// The status checks below are separate ifs. Because the codes are distinct
						// strings, at most one runs, and any other status only hides the bar.
						if (errorCode == 0) {
							if (statusCode.equalsIgnoreCase("SK201")) {
								if (socialType
										.equalsIgnoreCase(loginWithGoogle)) {
									AppSharedPreference
											.createSocialPreference()
											.writeBoolean(
													ZaltalinTermsAndConditions.this,
													"is_google_primary_login"
															, true);
								}
								// Falls back to an empty User when data is not a User instance, so
								// the flag checks below still run.
								User user = new User();
								if (data instanceof User) {
									user = (User) data;
								}
								if (user != null) {
									// Four cases. If both flags are true, the user goes to the
									// interim screen. Otherwise the personalise screen opens with
									// signup type 2 and isDob and isGender copied from the user.
									// For example, hasDob true and hasGender false sends isDob
									// true and isGender false.
									if (user.isHasGender() && user.isHasDob()) {
										Intent personaliseIntent = new Intent(
												ZaltalinTermsAndConditions.this,
												ZaltalinInterimSocialLoginActivity.class);
										startActivity(personaliseIntent);
										finish();
									} else if (!user.isHasGender()
											&& user.isHasDob()) {
										Intent personaliseIntent = new Intent(
												ZaltalinTermsAndConditions.this,
												ZaltalinPersonaliseSignupActivity.class);
										personaliseIntent.putExtra(
												"zaltalinSignupTitle",
												getResources()
														.getString(
																R.string.personalise_questionfor_username));
										personaliseIntent.putExtra(
												"zaltalinSignup", 2);
										personaliseIntent.putExtra("isDob",
												true);
										personaliseIntent.putExtra("isGender",
												false);
										startActivity(personaliseIntent);
										finish();
									} else if (!user.isHasDob() && user.isHasGender()) {
										Intent personaliseIntent = new Intent(
												ZaltalinTermsAndConditions.this,
												ZaltalinPersonaliseSignupActivity.class);
										personaliseIntent.putExtra(
												"zaltalinSignupTitle",
												getResources()
														.getString(
																R.string.personalise_questionfor_username));
										personaliseIntent.putExtra(
												"zaltalinSignup", 2);
										personaliseIntent.putExtra("isDob",
												false);
										personaliseIntent.putExtra("isGender",
												true);
										startActivity(personaliseIntent);
										finish();
									} else if (!user.isHasDob()
											&& !user.isHasGender()) {
										Intent personaliseIntent = new Intent(
												ZaltalinTermsAndConditions.this,
												ZaltalinPersonaliseSignupActivity.class);
										personaliseIntent.putExtra(
												"zaltalinSignupTitle",
												getResources()
														.getString(
																R.string.personalise_questionfor_username));
										personaliseIntent.putExtra(
												"zaltalinSignup", 2);
										personaliseIntent.putExtra("isDob",
												false);
										personaliseIntent.putExtra("isGender",
												false);
										startActivity(personaliseIntent);
										finish();
									}
								}
							}
							if (statusCode.equalsIgnoreCase("SK200")) {
								if (socialType
										.equalsIgnoreCase(loginWithGoogle)) {
									AppSharedPreference
											.createSocialPreference()
											.writeBoolean(
													ZaltalinTermsAndConditions.this,
													"is_google_primary_login"
															, true);
								}
								// Reads the stored user_id and fetches details with this activity
								// as the callback. The screen is closed later by userLoginCallback
								// rather than here.
								String userId = AppSharedPreference
										.createLoginPreference().readString(
												ZaltalinTermsAndConditions.this,
												"user_id", null);
								getUserDetails(userId, null, 0, null,ZaltalinTermsAndConditions.this);
							}

							if (statusCode.equalsIgnoreCase("SK507")) {
								AppSharedPreference
										.createLoginPreference().readString(
												ZaltalinTermsAndConditions.this,
												"platform", null);
								// Clears the social preferences before showing the account-exists
								// dialog. If socialType matches neither provider string, no dialog
								// is shown.
								AppSharedPreference
										.clearSocialPreferenceData(ZaltalinTermsAndConditions.this);
								String existOnSocial = getString(R.string.dialog_account_exist_on_social_signup);
								if (socialType
										.equalsIgnoreCase(loginWithFacebook)) {
									mCustomDialog = new ZaltalinCustomAlertDialog(
											ZaltalinTermsAndConditions.this,
											false,
											existOnSocial,
											(byte) 7,
											new IDialogCallback() {
												@Override
												public void dailogCallback(
														byte dailogStatus) {
													// Status 0 dismisses the dialog and logs out of the
													// provider that was used; any other status leaves
													// the dialog open.
													switch (dailogStatus) {
													case 0:
														mCustomDialog.dismiss();
														mFBImpl.logout();
														break;

													}
												}
											});
									mCustomDialog.showDialog();
								} else if (socialType
										.equalsIgnoreCase(loginWithGoogle)) {
									mCustomDialog = new ZaltalinCustomAlertDialog(
											ZaltalinTermsAndConditions.this,
											false,
											existOnSocial,
											(byte) 7,
											new IDialogCallback() {

												@Override
												public void dailogCallback(
														byte dailogStatus) {
													switch (dailogStatus) {
													case 0:
														mCustomDialog.dismiss();
														mGooglePlusImpl
																.signOutFromGplus();
														break;

													}

												}
											});
									mCustomDialog.showDialog();
								}
							}

							// The SK504 status shows the not-logged-in alert through the shared
							// dialog.
							if (statusCode.equalsIgnoreCase("SK504")) {
								ensureCustomDialog(getResources().getString(
										R.string.dialog_alert_not_loggedin_user));
								mCustomDialog
										.showDialogWithMessage(
												ZaltalinTermsAndConditions.this,
												getResources()
														.getString(
																R.string.dialog_alert_not_loggedin_user));
							}

						} else {
							// A nonzero errorCode is turned into readable text by AppUtils and
							// shown in the shared dialog.
							String httpErrorMessage = AppUtils
									.returnHttpErrorMessage(
											ZaltalinTermsAndConditions.this,
											errorCode);
							ensureCustomDialog(httpErrorMessage);
							mCustomDialog
									.showDialogWithMessage(
											ZaltalinTermsAndConditions.this,
											httpErrorMessage);
						}
					}
				});

	}

	/**
	 * Creates the dialog only when none exists, so the message is used only at creation. Callers
	 * therefore pass the message again to showDialogWithMessage. The callback dismisses the dialog
	 * on the OK status.
	 */
	private void ensureCustomDialog(String message) {
		if (mCustomDialog == null) {
			mCustomDialog = new ZaltalinCustomAlertDialog(this, false, message,
					(byte) 7, new IDialogCallback() {
						@Override
						public void dailogCallback(byte dailogStatus) {
							if (dailogStatus == OK) {
								mCustomDialog.dismiss();
							}
						}
					});
		}
	}

	@Override
	public void userLoginCallback() {
		// Hides the bar, marks app data for refresh, and returns RESULT_OK with isLoginSuccess
		// true to whichever activity started this one.
		mZaltalinProgressBar.setVisibility(View.GONE);
		mApp.setRefreshData(true);
		Intent loginIntent = new Intent();
		loginIntent.putExtra("isLoginSuccess", true);
		setResult(RESULT_OK, loginIntent);
		finish();
	}
}
