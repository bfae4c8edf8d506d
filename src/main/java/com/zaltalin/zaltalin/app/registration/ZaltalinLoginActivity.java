/*
 * Runs the combined sign-up and sign-in screen. If the stored login flag is set, it forwards
 * straight to the home screen; otherwise it builds the layout, starts push registration and wires
 * the listeners. The selected tab only changes the submit button's text, and
 * apiZaltalinSignupLogin reads that text to choose between an email-existence check that leads to
 * the terms screen and a login that fetches user details. Social logins go through inherited
 * helpers, and apiSocialSignup sends each result to the terms screen, a details fetch or an alert.
 * Heights measured on the first draw drive the panel shifts on field touch and on Back.
 */
package com.zaltalin.zaltalin.app.registration;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.Session;
import com.facebook.SessionState;
import com.zaltalin.R;
import com.zaltalin.zaltalin.ZaltalinBaseActivity;
import com.zaltalin.zaltalin.ZaltalinHomeActivity;
import com.zaltalin.zaltalin.app.getstarted.ZaltalinTermsAndConditions;
import com.zaltalin.zaltalin.customviews.ZaltalinCustomAlertDialog;
import com.zaltalin.zaltalin.customviews.ZaltalinFontHelveticaNeue;
import com.zaltalin.zaltalin.customviews.ZaltalinProgressDialog;
import com.zaltalin.zaltalin.customviews.ZaltalinShareYourViewsET;
import com.zaltalin.zaltalin.gcm.GCMRegistrar;
import com.zaltalin.zaltalin.interfaces.IDialogCallback;
import com.zaltalin.zaltalin.interfaces.IUserLoginCallback;
import com.zaltalin.zaltalin.models.pojo.User;
import com.zaltalin.zaltalin.models.services.BaseZaltalinServices;
import com.zaltalin.zaltalin.utils.AppSharedPreference;
import com.zaltalin.zaltalin.utils.AppUtils;
import com.zaltalin.zaltalin.utils.Debug;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements IDialogCallback so OK presses on mCustomDialog reach dailogCallback, and
 * IUserLoginCallback so getUserDetails and the social helpers can be handed this activity and call
 * back into userLoginCallback.
 */
public class ZaltalinLoginActivity extends ZaltalinBaseActivity implements
		View.OnClickListener, IDialogCallback, IUserLoginCallback {

	private TextView noteTv, mSignUpBtn, mForgotPaswdTv;
	private ZaltalinFontHelveticaNeue mSignUpTv, mSignInTv;
	private ZaltalinProgressDialog mZaltalinProgressDialog;
	private ZaltalinCustomAlertDialog mCustomDialog = null;

	private RelativeLayout mSignupTabRl, mSigninTabRl, rl_ImageVw,
			rl_SignupLyt, rl_DialogLoginView, rl_SignupLoginLyt,
			facebookBtn, googleplusBtn;
	/**
	 * Read from the login preference "user_id" before each email request and again after a SK200
	 * login; it is null when nothing is stored.
	 */
	private String userId;
	private boolean isSignupSelected = false;
	private ZaltalinShareYourViewsET mEmailIdEt;
	private EditText mPasswordEt;
	private ImageView signupImage;
	private ProgressBar mZaltalinProgressBar;

	/**
	 * Filled once by the pre-draw listeners in initViews; until the first draw both are 0, so any
	 * margin built from them before then shifts nothing.
	 */
	int imageView_height, signupLogin_height;
	/**
	 * Result of the most recent isInputInvalid call, kept as a field so dailogCallback can decide
	 * after an alert is dismissed whether to reopen the keyboard on the password field.
	 */
	private boolean isInValid;

	/**
	 * Set true when a field touch pulls the sign-up panel up; the Back key checks it to either
	 * restore the panel or leave the screen.
	 */
	private boolean isLoginDialogAnimate;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The "is_login" flag defaults to false, so with no stored value the login layout is
		// always built.
		boolean isLoggedIn = AppSharedPreference.createLoginPreference()
				.readBoolean(this, "is_login", false);

		// On this path no views are looked up and mCustomDialog stays null, which is why onDestroy
		// checks it for null before dismissing.
		if (isLoggedIn) {
			Intent intent=new Intent(this,ZaltalinHomeActivity.class);
			startActivity(intent);
			finish();
		} else {
			setContentView(R.layout.activity_login_view);

			// Most alert paths reuse this one dialog instance; registering this activity as its
			// callback routes OK presses to dailogCallback.
			mCustomDialog = new ZaltalinCustomAlertDialog(this, false);
			mCustomDialog.setDialogCallback(this);
			// Push setup failures are caught and printed inside getGCMId, so the view setup below
			// still runs.
			getGCMId();
			initViews();
			// Must follow initViews because it attaches listeners to the views looked up there.
			registerViewListeners();
		}
	}
	
	@Override
	protected void onDestroy() {

		super.onDestroy();
		
		// A dialog still showing when the activity is destroyed is dismissed so its window does
		// not outlive the activity.
		if (mCustomDialog != null && mCustomDialog.isShowing())
			mCustomDialog.dismiss();
	}

	@Override
	public void initViews() {

		// The Roboto typeface is applied only to the password field, and the password
		// transformation set below masks its text.
		Typeface tf = Typeface.createFromAsset(getAssets(),
				"fonts/RobotoRegular.ttf");
		mZaltalinProgressBar = (ProgressBar) findViewById(R.id.progressbar);
		rl_ImageVw = (RelativeLayout) findViewById(R.id.rl_signupImage);
		rl_SignupLoginLyt = (RelativeLayout) findViewById(R.id.rl_signup_signin_tab);
		rl_SignupLyt = (RelativeLayout) findViewById(R.id.rl_signup_layout);
		facebookBtn = (RelativeLayout) findViewById(R.id.rl_facebook);
		googleplusBtn = (RelativeLayout) findViewById(R.id.rl_googleplus);
		mSignupTabRl = (RelativeLayout) findViewById(R.id.rl_signup_tab);
		mSigninTabRl = (RelativeLayout) findViewById(R.id.rl_signin_tab);

		signupImage = (ImageView) findViewById(R.id.signupImageVw);
		signupImage.setScaleType(ImageView.ScaleType.FIT_XY);

		mSignUpTv = (ZaltalinFontHelveticaNeue) findViewById(R.id.tv_signup);
		mSignInTv = (ZaltalinFontHelveticaNeue) findViewById(R.id.tv_signin);

		mEmailIdEt = (ZaltalinShareYourViewsET) findViewById(R.id.et_emailid);
		mPasswordEt = (EditText) findViewById(R.id.et_paswd);
		mPasswordEt.setTypeface(tf);

		mPasswordEt.setTransformationMethod(new PasswordTransformationMethod());


		mSignUpBtn = (ZaltalinFontHelveticaNeue) findViewById(R.id.btn_signup);
		mForgotPaswdTv = (ZaltalinFontHelveticaNeue) findViewById(R.id.tv_forgot_password);

		rl_DialogLoginView = (RelativeLayout) findViewById(R.id.dialog_login_view);


		// Runs on every layout change and treats a big gap between the root height and the
		// window's visible frame as an open soft keyboard.
		ViewTreeObserver rootViewObserver = rl_DialogLoginView.getViewTreeObserver();
		rootViewObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				rl_DialogLoginView.getWindowVisibleDisplayFrame(r);
				// Example: root height 1920 and a visible frame 1100 tall give heightDiff 820,
				// which is over 100, so both cursors show; with the keyboard closed the gap is
				// small and the cursors are hidden.
				int heightDiff = rl_DialogLoginView.getRootView().getHeight() - (r.bottom - r.top);
				if (heightDiff > 100) { // if more than 100 pixels, its probably a keyboard...
					if (mEmailIdEt != null)
						mEmailIdEt.setCursorVisible(true);

					if (mPasswordEt != null)
						mPasswordEt.setCursorVisible(true);
				} else {
					if (mEmailIdEt != null)
						mEmailIdEt.setCursorVisible(false);

					if (mPasswordEt != null)
						mPasswordEt.setCursorVisible(false);
				}
			}
		});
		
		// Hides the forgot-password link while the password has any text and shows it again once
		// the field is empty; this runs in either tab, so it also overrides the visibility set by
		// signupLoginView.
		mPasswordEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length()>0)
				{
					mForgotPaswdTv.setVisibility(View.GONE);
				}
				else
				{
					mForgotPaswdTv.setVisibility(View.VISIBLE);
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Offsets 52–66 and 84–100 are fixed character positions in signup_instruction, and each
		// range becomes a clickable span; setSpan throws if the string is shorter than 100
		// characters, so any edit to the string must keep these ranges aligned.
		SpannableString ss = new SpannableString(getResources().getString(
				R.string.signup_instruction));

		int screen_flag = 0;
		ss.setSpan(new CustomSpannableText(screen_flag), 52, 66,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new CustomSpannableText(screen_flag), 84, 100,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		noteTv = (ZaltalinFontHelveticaNeue) findViewById(R.id.tv_bottomtext);
		noteTv.setText(ss);
		// LinkMovementMethod is what lets the TextView pass taps on to the ClickableSpans.
		noteTv.setMovementMethod(LinkMovementMethod.getInstance());


		// Each pre-draw listener removes itself on its first call, so the height is taken once
		// from the first measured layout; returning true lets that draw go ahead.
		ViewTreeObserver vto_Image = rl_ImageVw.getViewTreeObserver();
		vto_Image.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				rl_ImageVw.getViewTreeObserver().removeOnPreDrawListener(this);
				imageView_height = rl_ImageVw.getMeasuredHeight();
				
				return true;
			}
		});

		ViewTreeObserver vto_Signup = rl_SignupLoginLyt.getViewTreeObserver();
		vto_Signup.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				rl_SignupLoginLyt.getViewTreeObserver().removeOnPreDrawListener(this);
				signupLogin_height = rl_SignupLoginLyt.getMeasuredHeight();
				return true;
			}
		});

	}

	@SuppressWarnings("deprecation")
	@Override
	public void registerViewListeners() {


		// The email cursor starts hidden; the touch listener and the keyboard-detection listener
		// turn it on.
		mEmailIdEt.setCursorVisible(false);

		mSignupTabRl.setOnClickListener(this);
		mSigninTabRl.setOnClickListener(this);
		mSignUpBtn.setOnClickListener(this);
		mForgotPaswdTv.setOnClickListener(this);

		facebookBtn.setOnClickListener(this);
		googleplusBtn.setOnClickListener(this);
		
		// Both fields share one touch listener, so touching either one pulls the panel up.
		mEmailIdEt.setOnTouchListener(emailPaswdEtTouchListener);
		mPasswordEt.setOnTouchListener(emailPaswdEtTouchListener);
		
		mPasswordEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				
				// Go or Done on the password keyboard submits the same trimmed email and untrimmed
				// password as the button; returning false leaves the action unconsumed.
				if (((actionId == EditorInfo.IME_ACTION_GO)
						|| (actionId == EditorInfo.IME_ACTION_DONE))) {
					String emailId = mEmailIdEt.getText().toString().trim();
					String password = mPasswordEt.getText().toString();
					Debug.v("IN edit action listener::::::::","");
					apiZaltalinSignupLogin(emailId, password);
				}
				return false;
			}
		});
	}

	/**
	 * Pulls rl_SignupLyt up by the measured image height with a negative top margin; for example,
	 * imageView_height 400 gives margins (0, -400, 0, 0). It runs for each touch event and
	 * reapplies the same margin each time, and returning false lets the EditText still handle the
	 * touch and take focus.
	 */
	View.OnTouchListener emailPaswdEtTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			mEmailIdEt.setCursorVisible(true);
			int reduceHeight = imageView_height;
			
			Debug.v("","Reduce heght:::imageView_height::::::::signupLogin_height 1:::"+(-reduceHeight)+"::::::::"+imageView_height+":::::::::::"+signupLogin_height);
			RelativeLayout.LayoutParams params =(RelativeLayout.LayoutParams)rl_SignupLyt.getLayoutParams(); 
			params.setMargins(0, -reduceHeight, 0, 0); //substitute parameters for left, top, right, bottom
			rl_SignupLyt.setLayoutParams(params);
			isLoginDialogAnimate = true;
			return false;
		}
	};

	@SuppressWarnings("deprecation")
	private void signupLoginView(String title, String tab_title,
			int bg_color, int selected_color, int text_selected_color,
			int text_normal_color, int visible_flag, int triangle_show,
			int triangle_disabled) {
		// The button text set here is what apiZaltalinSignupLogin and validation compare against the
		// signup string to decide the mode.
		mSignUpBtn.setText(tab_title);
		mSignupTabRl.setBackgroundColor(bg_color);
		mSigninTabRl.setBackgroundColor(selected_color);

		mSignUpTv.setTextColor(text_selected_color);
		mSignInTv.setTextColor(text_normal_color);

		mForgotPaswdTv.setVisibility(visible_flag);
	}

	
	@Override
	public void onClick(View v) {

		// Both fields are read on every click, although only the submit button uses them.
		String emailId = mEmailIdEt.getText().toString().trim();
		String password = mPasswordEt.getText().toString();
		
		switch (v.getId()) {

		// Sign-up mode: the button text becomes the signup string that apiZaltalinSignupLogin and
		// isInputInvalid compare against, the bottom note shows and the forgot-password link is
		// hidden.
		case R.id.rl_signup_tab:
			noteTv.setVisibility(View.VISIBLE);
			mSignInTv.setFace(this, getString(R.string.font_regular));
			mSignUpTv.setFace(this, getString(R.string.font_medium));

			signupLoginView(getResources().getString(R.string.signup_title),
					getResources().getString(R.string.signup),
					getResources().getColor(R.color.new_color_black_opacity50),
					getResources().getColor(R.color.new_color_black_opacity74),
					getResources().getColor(R.color.color_white),
					getResources().getColor(R.color.new_color_white_opacity30),
					View.INVISIBLE, View.VISIBLE, View.INVISIBLE);
			signupImage.setImageResource(R.drawable.signup_background);

			break;
		// Login mode: the button gets the login string, and because it is not the signup string,
		// submissions go to the login service.
		case R.id.rl_signin_tab:
			noteTv.setVisibility(View.INVISIBLE);
			mSignInTv.setFace(this, getString(R.string.font_medium));
			mSignUpTv.setFace(this, getString(R.string.font_regular));

			signupLoginView(getResources().getString(R.string.signin_title),
					getResources().getString(R.string.login),
					getResources().getColor(R.color.new_color_black_opacity74),
					getResources().getColor(R.color.new_color_black_opacity50),
					getResources().getColor(R.color.new_color_white_opacity30),
					getResources().getColor(R.color.color_white),
					View.VISIBLE, View.INVISIBLE, View.VISIBLE);
			signupImage.setImageResource(R.drawable.login_background);

			break;
		case R.id.tv_forgot_password:

			// This activity is not finished here, unlike the successful sign-up and login paths.
			Intent signup_frag = new Intent(this,
					ZaltalinForgotPasswordActivity.class);
			signup_frag.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(signup_frag);
			break;

		case R.id.btn_signup:
			// Hides the keyboard from the clicked view, then validates and submits.
			hideSoftKeyboard(this,v);
			apiZaltalinSignupLogin(emailId,password);
			break;

		case R.id.rl_facebook:
			Debug.v("","IN login with fb:::::::::::::");
			// Both social helpers receive this activity as their IUserLoginCallback argument, the
			// same parameter type that doLoginWithFB fills with an inline callback.
			loginWithFB(3, this);
			break;

		case R.id.rl_googleplus:
			Debug.v("","IN login with g+:::::::::::::");
			loginToGooglePlus(3, this);
			break;

		default:
			break;
		}
	}

	private void doLoginWithFB() {

		loginWithFB(3, new IUserLoginCallback() {

			@Override
			public void userLoginCallback() {
				Session session = Session.getActiveSession();
				if (session != null && session.getState() == SessionState.OPENED) {
				}
			}
		});

	}

	public void apiZaltalinSignupLogin(String emailId , String password) {
		// isInputInvalid() returns true when the input is invalid, hence the negation. Because &&
		// short-circuits, isEmailValid only runs after validation passes, so at most one alert is
		// shown per attempt.
		if (!isInputInvalid() && isEmailValid(emailId)) {

			// The inline progress bar stays visible until a service callback hides it.
			mZaltalinProgressDialog = new ZaltalinProgressDialog(this, false);
			mZaltalinProgressDialog.setMessage(getString(R.string.progress_logging));
			mZaltalinProgressBar.setVisibility(View.VISIBLE);

			// The stored id may be null for an account that has never logged in; it is passed
			// along to the email-existence check.
			userId = AppSharedPreference.createLoginPreference().readString(
					this, "user_id", null);

			// The mode comes from the button's current text rather than a flag: a case-insensitive
			// match with the signup string means sign-up, and anything else means login.
			if (mSignUpBtn.getText().toString()
					.equalsIgnoreCase(getResources().getString(R.string.signup))) {
				mApp.getAuthenticationServices().isUserEmailExist(this,
						userId, emailId,
						new BaseZaltalinServices.IServiceCallBack() {

							@Override
							public void jobDone(byte errorCode,
									String statusCode, String statusMessage,
									Object object) {

								// Each service callback returns early when the activity is
								// finishing, so it touches no views or dialogs after the screen
								// closes.
								if (isFinishing())
									return;

								mZaltalinProgressBar.setVisibility(View.GONE);
								// errorCode 0 hands the decision to statusCode: SK200 continues
								// sign-up on the terms screen with the credentials in extras,
								// SK507 shows the unique-account alert, and any other code shows
								// the server's message.
								if (errorCode == 0) {
									if (statusCode
											.equalsIgnoreCase("SK200")) {

										// The fields are cleared before finishing, so after this
										// the credentials are held only in the intent extras.
										mEmailIdEt.setText("");
										mPasswordEt.setText("");

										Intent intent = new Intent(ZaltalinLoginActivity.this,ZaltalinTermsAndConditions.class);
										// zaltalinSignup 1 marks email sign-up; the social path
										// sends 2.
										intent.putExtra("zaltalinSignup", 1);
										intent.putExtra("emailId", emailId);
										intent.putExtra("password", password);
										startActivity(intent);
										finish();

									} else if (statusCode
											.equalsIgnoreCase("SK507")) {
										mCustomDialog.showDialogWithMessage(
												ZaltalinLoginActivity.this,
												getString(R.string.dialog_alert_uniq_account));
									} else {
										mCustomDialog.showDialogWithMessage(
												ZaltalinLoginActivity.this,
												statusMessage);
									}
								} else {
									String httpErrorMessage = AppUtils
											.returnHttpErrorMessage(
													ZaltalinLoginActivity.this,
													errorCode);
									mCustomDialog.showDialogWithMessage(
											ZaltalinLoginActivity.this,
											httpErrorMessage);
								}
							}
						});
			} else {
				mApp.getAuthenticationServices().login(
						this,
						emailId,
						password,
						new BaseZaltalinServices.IServiceCallBack() {

							@Override
							public void jobDone(byte errorCode,
									String statusCode, String statusMessage,
									Object object) {
								if (isFinishing())
									return;

								mZaltalinProgressBar.setVisibility(View.GONE);
								if (errorCode == 0) {
									if (statusCode
											.equalsIgnoreCase("SK200")) {
										// user_id is read from preferences again after the login
										// call rather than reused from before it; the progress bar
										// is shown again until userLoginCallback hides it.
										userId = AppSharedPreference
												.createLoginPreference()
												.readString(
														ZaltalinLoginActivity.this,
														"user_id",
														null);
										mZaltalinProgressBar.setVisibility(View.VISIBLE);
										getUserDetails(userId, null, 0, null, ZaltalinLoginActivity.this);
									} else if (statusCode.equalsIgnoreCase("SK501")) {
										if (object instanceof User) {
											User user = (User) object;
											if (user != null) {
												
												Debug.v("","IN login details:::::::::userDetails::::::"+((User) object).getPlatform());
											
												String platform = user.getPlatform().toString();
												if (!TextUtils.isEmpty(platform)) {
													Resources res = getResources();

													if (platform.equalsIgnoreCase("google"))
														platform = "Google+";
													else if (platform.equalsIgnoreCase("facebook"))
														platform = "Facebook";
													else if (platform.equalsIgnoreCase("twitter"))
														platform = "Twitter";

													String existOnSocial = res.getQuantityString(R.plurals.dialog_account_exist_on_social_login, 1, platform);
													
													mCustomDialog.showDialogWithMessage(ZaltalinLoginActivity.this,existOnSocial);
													
												} else {
													
													mCustomDialog.showDialogWithMessage(ZaltalinLoginActivity.this,getString(R.string.dialog_account_not_exist));
												}
											}
										}else{
											
											Debug.v("","IN login details:::::::::account not exist::::::");
											mCustomDialog.showDialogWithMessage(ZaltalinLoginActivity.this,getString(R.string.dialog_account_not_exist));
										}
									} else if (statusCode.equalsIgnoreCase("SK509")) {
										// On a password mismatch only the password field is
										// cleared, so the email stays for another try.
										mCustomDialog.showDialogWithMessage(ZaltalinLoginActivity.this,getString(R.string.dialog_password_not_match));
									
											mPasswordEt.setText("");
									
									} else {
										mCustomDialog.showDialogWithMessage(ZaltalinLoginActivity.this,statusMessage);
									}
								} else {
									// A non-zero errorCode is turned into readable text by
									// AppUtils.returnHttpErrorMessage.
									String httpErrorMessage = AppUtils.returnHttpErrorMessage(ZaltalinLoginActivity.this,errorCode);
									mCustomDialog.showDialogWithMessage(ZaltalinLoginActivity.this,httpErrorMessage);
								}
							}
						});

			}

		}
	}

	/**
	 * socialType is compared with the google_login and facebook_login strings to pick
	 * provider-specific steps.
	 */
	public void apiSocialSignup(final String socialType, String userId, String accessToken) {
		
		mZaltalinProgressDialog = new ZaltalinProgressDialog(this, false);
		mZaltalinProgressDialog.setMessage(getString(R.string.progress_logging));
		mZaltalinProgressBar.setVisibility(View.VISIBLE);

		Debug.v("","IN social signup:::::::::userId::::::"+ userId);
		mApp.getAuthenticationServices().socialLogin(this, userId, accessToken,
				socialType, false, new BaseZaltalinServices.IServiceCallBack() {

			@SuppressWarnings("deprecation")
			@Override
			public void jobDone(byte errorCode, String statusCode,
					String statusMessage, Object data) {

				if (isFinishing())
					return;

				// The status codes below are checked with separate ifs, but they are distinct
				// strings, so at most one branch runs per response; a code not listed leaves the
				// screen without any alert.
				mZaltalinProgressBar.setVisibility(View.GONE);

				String loginWithGoogle = getResources().getString(R.string.google_login);
				String loginWithFacebook = getResources().getString(R.string.facebook_login);

				if (errorCode == 0) {
					if (statusCode.equalsIgnoreCase("SK201")) {
						
						Debug.v("","IN social signup:::::::::data::::::"+ data);
						if (socialType.equalsIgnoreCase(loginWithGoogle))
							AppSharedPreference.createSocialPreference().writeBoolean(ZaltalinLoginActivity.this,"is_google_primary_login", true);

						// If the payload is not a User, this freshly built User stays and its
						// flags choose the branch.
						User user = new User();

						if (data instanceof User) {
							user = (User) data;
						}
						if (user != null) {
							// The four branches cover every combination of the two flags. Only the
							// both-present case sends isDOBGenderAvailable true; otherwise isDob
							// and isGender mirror what the account already has, e.g. DOB present
							// and gender missing sends isDob true and isGender false.
							if(user.isHasGender()&&user.isHasDob()){
								
								Debug.v("","IN social signup:::::::::gender dob present::::::");
								
								Intent termsIntent = new Intent(ZaltalinLoginActivity.this,ZaltalinTermsAndConditions.class);
								termsIntent.putExtra("isDOBGenderAvailable", true);
								startActivity(termsIntent);
								finish();

							}else if (!user.isHasGender()&&user.isHasDob()){
								
								Debug.v("","IN social signup:::::::::gender not present::::::");
								
								Intent termsIntent = new Intent(ZaltalinLoginActivity.this,ZaltalinTermsAndConditions.class);
								termsIntent.putExtra("isDOBGenderAvailable", false);
								termsIntent.putExtra("zaltalinSignupTitle", getResources().getString(R.string.personalise_questionfor_username));
								termsIntent.putExtra("zaltalinSignup", 2);
								termsIntent.putExtra("isDob", true);
								termsIntent.putExtra("isGender", false);
								startActivity(termsIntent);
								finish();

							}else if (!user.isHasDob()&&user.isHasGender()){
								
								Debug.v("","IN social signup:::::::::dob not present::::::");
								
								Intent termsIntent = new Intent(ZaltalinLoginActivity.this,ZaltalinTermsAndConditions.class);
								termsIntent.putExtra("isDOBGenderAvailable", false);
								termsIntent.putExtra("zaltalinSignupTitle", getResources().getString(R.string.personalise_questionfor_username));
								termsIntent.putExtra("zaltalinSignup", 2);
								termsIntent.putExtra("isDob", false);
								termsIntent.putExtra("isGender", true);
								startActivity(termsIntent);
								finish();

							}else if (!user.isHasDob()&&!user.isHasGender()){
								
								Debug.v("","IN social signup:::::::::dob gender not present::::::"+user.getId());
							
								Intent termsIntent = new Intent(ZaltalinLoginActivity.this,ZaltalinTermsAndConditions.class);
								termsIntent.putExtra("isDOBGenderAvailable", false);
								termsIntent.putExtra("zaltalinSignupTitle", getResources().getString(R.string.personalise_questionfor_username));
								termsIntent.putExtra("zaltalinSignup", 2);
								termsIntent.putExtra("isDob", false);
								termsIntent.putExtra("isGender", false);
								startActivity(termsIntent);
								finish();

							}

						}
					}
					// An existing social account: Google is marked as the primary login when it
					// applies, and user details are loaded with this activity as the callback.
					if (statusCode.equalsIgnoreCase("SK200")) {
						
						if (socialType.equalsIgnoreCase(loginWithGoogle))
							AppSharedPreference.createSocialPreference().writeBoolean(ZaltalinLoginActivity.this,"is_google_primary_login", true);

						String userId = AppSharedPreference.createLoginPreference().readString(ZaltalinLoginActivity.this, "user_id", null);
						getUserDetails(userId, null, 0, null,ZaltalinLoginActivity.this);

					}
					if (statusCode.equalsIgnoreCase("SK507")) {
						AppSharedPreference.createLoginPreference().readString(ZaltalinLoginActivity.this, "platform",null);
						// Stored social data is cleared, then mCustomDialog is replaced by a
						// dialog whose OK also signs out of the chosen provider. Because the field
						// is reassigned, later alerts and onDestroy use this new dialog, whose
						// callback is the inline one rather than dailogCallback.
						AppSharedPreference.clearSocialPreferenceData(ZaltalinLoginActivity.this);

						String existOnSocial = getString(
								R.string.dialog_account_exist_on_social_signup);

						if (socialType.equalsIgnoreCase(loginWithFacebook)) {
							mCustomDialog = new ZaltalinCustomAlertDialog(ZaltalinLoginActivity.this, false, existOnSocial, (byte) 7, new IDialogCallback() {

								@Override
								public void dailogCallback(byte dailogStatus) {
									switch (dailogStatus) {
									case OK:
										Debug.i("dismiss();::::::::::::");
										mCustomDialog.dismiss();
										mFBImpl.logout();
										break;

									default:
										break;
									}

								}
							});
							mCustomDialog.showDialog();
						} else if (socialType.equalsIgnoreCase(loginWithGoogle)) {
							mCustomDialog = new ZaltalinCustomAlertDialog(ZaltalinLoginActivity.this, false, existOnSocial, (byte) 7, new IDialogCallback() {

								@Override
								public void dailogCallback(byte dailogStatus) {
									switch (dailogStatus) {
									case OK:
										Debug.i("dismiss();::::::::::::");
										mCustomDialog.dismiss();
										mGooglePlusImpl.signOutFromGplus();
										break;

									default:
										break;
									}

								}
							});
							mCustomDialog.showDialog();
						}
					}

					if (statusCode.equalsIgnoreCase("SK504")) {
						mCustomDialog.showDialogWithMessage(
								ZaltalinLoginActivity.this,
								getResources().getString(
										R.string.dialog_alert_not_loggedin_user));
					}

				} else {
					String httpErrorMessage = AppUtils.returnHttpErrorMessage(
							ZaltalinLoginActivity.this, errorCode);
					mCustomDialog.showDialogWithMessage(ZaltalinLoginActivity.this,
							httpErrorMessage);
				}
			}
		});
	}

	/**
	 * Returns true after showing exactly one alert. Both fields filled but a password under 5
	 * characters (e.g. "abcd" has 4) gives a range alert in sign-up mode or an incorrect-password
	 * alert in login mode. One empty field gets its own alert and its cursor turned on, and both
	 * empty gets a combined alert. It reads the fields itself and does not check the email format.
	 */
	private boolean isInputInvalid() {

		// Reset on every call so an earlier failure does not carry over into dailogCallback.
		isInValid = false;
		
		String emailId = mEmailIdEt.getText().toString().trim();
		String password = mPasswordEt.getText().toString();

		if (!TextUtils.isEmpty(emailId) && !TextUtils.isEmpty(password)) {

			if (password.length() < 5) {
				if (mSignUpBtn.getText().toString().equalsIgnoreCase(getResources().getString(R.string.signup))) {
					mCustomDialog.showDialogWithMessage(
							this,
							getResources().getString(
									R.string.dialog_alert_paswd_range));
				} else {
					mCustomDialog.showDialogWithMessage(
							this,
							getResources().getString(
									R.string.dialog_alert_incorrect_pass));
				}
				isInValid = true;
			}
		} else if (TextUtils.isEmpty(emailId) && !TextUtils.isEmpty(password)) {
			mCustomDialog.showDialogWithMessage(this, getResources()
					.getString(R.string.dialog_alert_emailid));
			isInValid = true;
			mEmailIdEt.setCursorVisible(true);
		} else if (TextUtils.isEmpty(password) && !TextUtils.isEmpty(emailId)) {
			mCustomDialog.showDialogWithMessage(this, getResources()
					.getString(R.string.dialog_alert_paswd));
			isInValid = true;
			mPasswordEt.setCursorVisible(true);
		} else {
			mCustomDialog.showDialogWithMessage(this, getResources()
					.getString(R.string.dialog_alert_emailId_Paswd));
			isInValid = true;
		}
		return isInValid;
	}

	boolean isEmailValid(String emailid) {
		Pattern pattern;
		Matcher matcher;

		boolean isemailValid = false;

		final String EMAIL_PATTERN = "[a-zA-Z0-9+._%&'*\\-]{1,256}@[a-zA-Z0-9][a-zA-Z0-9-]{0,64}"
				+ "(\\.[a-zA-Z0-9][a-zA-Z0-9-]{0,25})+";

		pattern = Pattern.compile(EMAIL_PATTERN, Pattern.CASE_INSENSITIVE);
		matcher = pattern.matcher(emailid);

		if (matcher.matches()) {
			isemailValid = true;
		} else {
			mCustomDialog.showDialogWithMessage(this, getResources()
					.getString(R.string.dialog_alert_valid_emailid));
		}
		return isemailValid;
	}

	@Override
	public void dailogCallback(byte dailogStatus) {

		// After dismissing, the keyboard reopens on the password field only when the last
		// isInputInvalid call failed; an email-format alert leaves isInValid false, so it does not
		// reopen the keyboard.
		switch (dailogStatus) {
		case OK:
			if (mCustomDialog != null) {
				mCustomDialog.dismiss();
			}

			if (isInValid) {
				Debug.i("if(isInValid) ======== " + isInValid);

				showSoftKeyboard(this, mPasswordEt);
			} else {
				Debug.i("elseeee(isInValid) ======= " + isInValid);

			}

			break;

		default:
			break;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Debug.i("inside onKeyDown:::::::::::::::::::::");
		// Back works in two stages: when the panel was pulled up, the top margin becomes minus
		// signupLogin_height and the flag clears (e.g. 120 gives -120); otherwise the activity
		// sets RESULT_CANCELED with isLoginSuccess false and finishes. Every key returns false.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Debug.v("","In back pressed:::"+isLoginDialogAnimate);
			
			if (!isLoginDialogAnimate) {
				Intent loginIntent = new Intent();
				loginIntent.putExtra("isLoginSuccess", false);
				setResult(RESULT_CANCELED, loginIntent);
				finish();
			} else {
				int reduceHeight = imageView_height;
				
				Debug.v("","Reduce heght:::imageView_height::::::::signupLogin_height" + (-reduceHeight) +"::::::::"+ imageView_height + ":::::::::::"+ signupLogin_height);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_SignupLyt
						.getLayoutParams();
				params.setMargins(0, - signupLogin_height, 0, 0); // substitute parameters for left, top, right, bottom
				rl_SignupLyt.setLayoutParams(params);
				isLoginDialogAnimate = false;
			}
			break;
		}
		return false;
	}

	@Override
	public void userLoginCallback() {
		
		Debug.v("LOGIN","*********ZaltaLinLoginActivity userLoginCallback() **************");
		// Hides progress, marks app data for refresh, clears the inherited isSignupNotification
		// flag and cancels notification id 100 before registering the push id.
		mZaltalinProgressBar.setVisibility(View.GONE);
		Debug.v("", "userLoginCallback()::1:: in LoginActivity");
		mApp.setRefreshData(true);

		isSignupNotification = false;

		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(100);
		
		// Send registration id to intercom
		String userId = AppSharedPreference.createLoginPreference().readString(this, "user_id", null);
		String regId = AppUtils.getGCMRegistrationId(this);
		sendRegistrationIdToIntercom(regId);

		// The server's answer to the device registration is ignored, and the home screen opens
		// without waiting for it.
		mApp.getUserServices().registerDeviceIdToServer(this, userId, regId,true, new BaseZaltalinServices.IServiceCallBack() {

			@Override
			public void jobDone(byte errorCode, String statusCode,
					String statusMessage, Object data) {
			
			}
		});
	

		Intent loginIntent = new Intent(ZaltalinLoginActivity.this,ZaltalinHomeActivity.class);
		loginIntent.putExtra("isLoginSuccess", true);
		// RESULT_OK with isLoginSuccess true only reaches a caller that started this screen for a
		// result.
		setResult(RESULT_OK, loginIntent);
		startActivity(loginIntent);
		finish();
		
	}

	@Override
	public void onBackPressed() {
		Debug.i("insideee onBackPressedddddddddddd::::::");
		super.onBackPressed();
	}

	private void getGCMId() {
		// Any exception from push setup is printed and swallowed, so the login screen still works
		// without push.
		try {
			pushRegister(ZaltalinLoginActivity.this);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	/**
	 * Stores whatever registration id GCMRegistrar already holds, which may be empty, and asks for
	 * a new registration only when that id is empty.
	 */
	public void pushRegister(Context context) throws Exception {
		Context appContext = context.getApplicationContext();
		GCMRegistrar.checkDevice(appContext);
		GCMRegistrar.checkManifest(appContext);

		String regId = GCMRegistrar.getRegistrationId(appContext);
		Debug.v("GCM","ZaltalinPersonaliseSignUp pushRegister() regId = " + regId);

		AppUtils.storeGCMRegistrationId(context, regId);

		if (TextUtils.isEmpty(regId))
			GCMRegistrar.register(appContext, SENDER_ID);
	}

	/**
	 * Clickable span for the bottom note: a tap shows the still-under-development alert through
	 * the shared dialog, and the range is drawn in color_blue with the medium Roboto font and no
	 * underline.
	 */
	class CustomSpannableText extends ClickableSpan {
		public CustomSpannableText(int flag) {
			this.screen_flag = flag;
		}

		String clicked;
		final int screen_flag;

		@Override
		public void onClick(View widget) {
			mCustomDialog.showDialogWithMessage(ZaltalinLoginActivity.this,
					getString(R.string.still_under_dev));
			if (this.screen_flag == 0) {
			}

		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setUnderlineText(false);
			ds.setColor(getResources().getColor(R.color.color_blue));

			// The font is loaded from assets again each time the span's draw state is updated.
			Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(),
							"fonts/RobotoMedium.ttf");
			ds.setTypeface(typeface);
		}
	}

}
