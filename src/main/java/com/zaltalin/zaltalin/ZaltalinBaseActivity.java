package com.zaltalin.zaltalin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.facebook.Session;
import com.facebook.model.GraphObject;
import com.zaltalin.R;
import com.zaltalin.zaltalin.customviews.ZaltalinProgressDialog;
import com.zaltalin.zaltalin.interfaces.IUserDetailsCallback;
import com.zaltalin.zaltalin.interfaces.IUserLoginCallback;
import com.zaltalin.zaltalin.models.pojo.User;
import com.zaltalin.zaltalin.models.services.BaseZaltalinServices;
import com.zaltalin.zaltalin.models.services.ZaltalinApplication;
import com.zaltalin.zaltalin.utils.AppSharedPreference;
import com.zaltalin.zaltalin.utils.AppUtils;
import com.zaltalin.zaltalin.utils.Debug;
import com.zaltalin.zaltalin.utils.FacebookImpl;
import com.zaltalin.zaltalin.utils.GooglePlusImpl;
import com.zaltalin.zaltalin.utils.TwitterImpl;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import io.intercom.android.sdk.Intercom;

/**
 * Base for the app's activities: the application, a progress dialog, the social sign-in helpers,
 * the user-details refresh that fills the user preferences, and the wallet and Intercom updates.
 * The int passed to getUserDetails, loginWithFB and loginToGooglePlus says why it runs: 0 login,
 * 1 sign-up finished, 3 primary social sign-in, 4 and 7 connecting a social account to the signed-in
 * user, 6 refresh of the own profile.
 */
public abstract class ZaltalinBaseActivity extends FragmentActivity implements ZaltalinAppConstants {

	private static final String TAG = "ZaltalinBaseActivity";

	/** Placeholders: the app's Twitter keys are not part of the source. */
	private static final String TWITTER_CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	private static final String TWITTER_CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";

	/** Request code GooglePlusImpl starts a sign-in resolution with. */
	private static final int GOOGLE_SIGN_IN_RESOLUTION = 103;

	/** The application, which holds the services and the screen state. */
	protected ZaltalinApplication mApp;
	/** Non-cancelable progress dialog of this activity, without a message until one is set. */
	protected ZaltalinProgressDialog mZaltalinProgressDialog;
	/** Facebook sign-in and sharing for this activity. */
	public FacebookImpl mFBImpl;
	/** Google+ sign-in and sharing for this activity. */
	public GooglePlusImpl mGooglePlusImpl;
	/** Twitter sign-in and posting. */
	public TwitterImpl mTwitterImpl;
	/** Status code of the last apiSecondaryLogin reply ("SK200" linked, "SK509" linked to another user), "" when none came. */
	public String secondaryLoginStatusCode;
	/** Set while a sign-up push message waits for the user to log in. */
	public boolean isSignupNotification;

	/** Looks up the screen's views. */
	public abstract void initViews();

	/** Sets the listeners on the views initViews found. */
	public abstract void registerViewListeners();

	/** Sets up mApp, the progress dialog and the social helpers. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApp = (ZaltalinApplication) getApplication();
		mZaltalinProgressDialog = new ZaltalinProgressDialog(this, false);
		mFBImpl = new FacebookImpl(this);
		mGooglePlusImpl = new GooglePlusImpl(this);
		mTwitterImpl = new TwitterImpl(this, TWITTER_CONSUMER_KEY, TWITTER_CONSUMER_SECRET);
	}

	/**
	 * Hands a Google sign-in resolution back to GooglePlusImpl (reconnect on OK) and every other
	 * result to the Facebook session, whose login screen reports through here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == GOOGLE_SIGN_IN_RESOLUTION) {
			if (resultCode == RESULT_OK) {
				mGooglePlusImpl.connect();
			} else {
				mGooglePlusImpl.dimissDialog();
			}
		} else if (Session.getActiveSession() != null) {
			Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
		}
	}

	/**
	 * Sets the top bar for the screen with code tabId (5 feedback, 8 sign-up steps, 9 forgot
	 * password, 10 security, 11 privacy, 19 profile edit, 27 wallet, 30 social accounts from
	 * settings, 31 legal). Those screens carry a fixed bar in their own layouts, so nothing changes
	 * for them here.
	 */
	public void updateTopBarUI(int tabId) {
		Debug.v(TAG, "updateTopBarUI tabId = " + tabId);
	}

	/** Shows the screen's top bar, the view with id layout_header. */
	public void showTopBarView() {
		findViewById(R.id.layout_header).setVisibility(View.VISIBLE);
	}

	/** Hides the soft keyboard that v's window shows. */
	public void hideSoftKeyboard(Context context, View v) {
		AppUtils.hideSoftKeyboard(context, v);
	}

	/** Opens the soft keyboard for v. */
	public void showSoftKeyboard(Context context, View v) {
		AppUtils.showSoftKeyboard(context, v);
	}

	/**
	 * Fetches the user's details (by userId, or by username when userId is null) and stores them
	 * with saveUserDetailsToSharedPrefs. When the request fails, it shows the connection error and
	 * calls userDetailsCallback with false; loginCallback is then not called.
	 */
	public void getUserDetails(String userId, String username, final int type,
			final IUserDetailsCallback userDetailsCallback, final IUserLoginCallback loginCallback) {
		mApp.getUserServices().getUserDetails(this, userId, username, new BaseZaltalinServices.IServiceCallBack() {

			@Override
			public void jobDone(byte errorCode, String statusCode, String statusMessage, Object data) {
				if (errorCode == 0) {
					saveUserDetailsToSharedPrefs(data, type, userDetailsCallback, loginCallback);
				} else {
					AppUtils.showToastMessage(ZaltalinBaseActivity.this,
							AppUtils.returnHttpErrorMessage(ZaltalinBaseActivity.this, errorCode));
					if (userDetailsCallback != null) {
						userDetailsCallback.userDetailsCallback(false);
					}
				}
			}
		});
	}

	/**
	 * Writes the signed-in user's details to the user preferences the screens read back, and the
	 * rewards also to the login preferences. Types 0 (login) and 1 (sign-up) also mark the user
	 * as logged in (is_login). Then calls userDetailsCallback (true when userData was a User) and
	 * loginCallback, each when given.
	 */
	public void saveUserDetailsToSharedPrefs(Object userData, int type,
			IUserDetailsCallback userDetailsCallback, IUserLoginCallback loginCallback) {
		if (userData instanceof User) {
			User user = (User) userData;
			AppSharedPreference userPref = AppSharedPreference.createUserPreference();
			userPref.writeString(this, "user_name", user.getUsername());
			userPref.writeString(this, "email", user.getEmail());
			userPref.writeString(this, "mobile_number", user.getMobileNumber());
			userPref.writeString(this, "mobile_network", user.getMobileNetwork());
			userPref.writeString(this, "first_name", user.getFirstName());
			userPref.writeString(this, "last_name", user.getLastName());
			userPref.writeString(this, "dataOfBirth", user.getDataOfBirth());
			userPref.writeString(this, "gender", user.getGender());
			userPref.writeString(this, "status", user.getStatus());
			userPref.writeString(this, "country", user.getCountry());
			userPref.writeString(this, "state", user.getState());
			// The key ends with a semicolon: the screens read this exact key.
			userPref.writeString(this, "profileDescription;", user.getProfileDescription());
			userPref.writeString(this, "geoLocation", geoLocation(user.getState(), user.getCountry()));
			userPref.writeString(this, "thumnail", user.getThumnail());
			userPref.writeString(this, "profile_value", user.getProfileValue());
			userPref.writeString(this, "rewards", user.getRewards());
			userPref.writeInteger(this, "zaltalin_uploaded", user.getZaltalinUploaded());
			userPref.writeInteger(this, "followers_count", user.getFollowersCount());
			userPref.writeInteger(this, "following_count", user.getFollowingCount());
			userPref.writeBoolean(this, "connected_fb", user.isConnectedWithFb());
			userPref.writeBoolean(this, "connected_gmail", user.isConnectedWithGmail());
			userPref.writeBoolean(this, "connected_tw", user.isConnectedWithTwitter());
			userPref.writeInteger(this, "fb_friends_count", user.getFbFriendsCount());
			userPref.writeInteger(this, "google_circles_count", user.getFbGoogleCircles());
			userPref.writeInteger(this, "twitter_followres_count", user.getFbTwitterFollowers());
			userPref.writeBoolean(this, "is_privacy_on", user.isPrivacyOn());

			AppSharedPreference loginPref = AppSharedPreference.createLoginPreference();
			loginPref.writeString(this, "rewards", user.getRewards());
			if (type == 0 || type == 1) {
				loginPref.writeBoolean(this, "is_login", true);
			}
		}
		if (userDetailsCallback != null) {
			userDetailsCallback.userDetailsCallback(userData instanceof User);
		}
		if (loginCallback != null) {
			loginCallback.userLoginCallback();
		}
	}

	/** "state, country", or whichever of the two is set, or "". */
	private String geoLocation(String state, String country) {
		if (!TextUtils.isEmpty(state) && !TextUtils.isEmpty(country)) {
			return state + ", " + country;
		} else if (!TextUtils.isEmpty(country)) {
			return country;
		} else if (!TextUtils.isEmpty(state)) {
			return state;
		}
		return "";
	}

	/**
	 * Signs in to Facebook, then goes on with the Facebook id and token: type 3 signs in to the app
	 * through apiSocialSignup, types 4 and 7 connect the account through apiSecondaryLogin, which
	 * reports to callback.
	 */
	public void loginWithFB(final int type, final IUserLoginCallback callback) {
		mZaltalinProgressDialog.setMessage(getString(R.string.progress_logging_to_facebook));
		mZaltalinProgressDialog.showProgressDialog();
		mFBImpl.login(new FacebookImpl.FBLoginCallback() {
			/** The session reports every state change: only its first opening goes on. */
			private boolean mHandled;

			@Override
			public void fbJobDone() {
				Session session = Session.getActiveSession();
				if (session == null) {
					return;
				}
				if (session.isOpened() && !mHandled) {
					mHandled = true;
					final String accessToken = session.getAccessToken();
					mFBImpl.getUserGraphData("me", new FacebookImpl.FBDataCallback() {

						@Override
						public void fbJobDone(GraphObject data) {
							mZaltalinProgressDialog.dismissProgressDialog();
							if (data == null) {
								AppUtils.showToastMessage(ZaltalinBaseActivity.this,
										getString(R.string.dialog_http_connection_error));
								return;
							}
							String facebookId = String.valueOf(data.getProperty("id"));
							continueSocialLogin(type, getString(R.string.facebook_login), facebookId, accessToken, callback);
						}
					});
				} else if (session.isClosed()) {
					mZaltalinProgressDialog.dismissProgressDialog();
				}
			}
		});
	}

	/**
	 * Signs in to Google+ (GooglePlusImpl shows its own progress), then goes on with the account
	 * name as the Google id, like loginWithFB. The Google client gives no token, so none is sent.
	 */
	public void loginToGooglePlus(final int type, final IUserLoginCallback callback) {
		mGooglePlusImpl.login(new GooglePlusImpl.GPLoginCallback() {
			/** GooglePlusImpl also calls this on every later reconnect: only the first goes on. */
			private boolean mHandled;

			@Override
			public void gPlusJobDone() {
				if (mHandled) {
					return;
				}
				mHandled = true;
				continueSocialLogin(type, getString(R.string.google_login), mGooglePlusImpl.getAccountName(), "", callback);
			}
		});
	}

	/** Type 3 goes to apiSocialSignup, the others to apiSecondaryLogin. */
	private void continueSocialLogin(int type, String socialType, String socialId, String accessToken,
			IUserLoginCallback callback) {
		Debug.v(TAG, "continueSocialLogin type = " + type + " socialType = " + socialType);
		if (type == 3) {
			apiSocialSignup(socialType, socialId, accessToken);
		} else {
			apiSecondaryLogin(socialId, accessToken, socialType, callback);
		}
	}

	/**
	 * Sends a primary social sign-in (type 3) to the server. The screens that offer one
	 * (ZaltalinLoginActivity, ZaltalinTermsAndConditions) override it to handle the answer; here it
	 * does nothing.
	 */
	public void apiSocialSignup(String socialType, String userId, String accessToken) {
		Debug.v(TAG, "apiSocialSignup not handled by " + getClass().getSimpleName());
	}

	/**
	 * Links a social account to the signed-in user. Sets secondaryLoginStatusCode from the reply;
	 * on SK200 it first reloads the user's details (connected flags, friend counts). Then calls
	 * callback, whatever the reply. A Twitter link also sends the token secret kept under
	 * oauth_token_secret.
	 */
	public void apiSecondaryLogin(String socialId, String accessToken, String socialType,
			final IUserLoginCallback callback) {
		final String userId = AppSharedPreference.createLoginPreference().readString(this, "user_id", null);
		String accessTokenSecret = "";
		if (getString(R.string.twitter_login).equalsIgnoreCase(socialType)) {
			accessTokenSecret = AppSharedPreference.createSocialPreference().readString(this, "oauth_token_secret", "");
		}
		mZaltalinProgressDialog.setMessage(getString(R.string.progress_authenticating));
		mZaltalinProgressDialog.showProgressDialog();
		mApp.getAuthenticationServices().secondaryLogin(this, userId, socialId, accessToken, accessTokenSecret,
				socialType, new BaseZaltalinServices.IServiceCallBack() {

					@Override
					public void jobDone(byte errorCode, String statusCode, String statusMessage, Object data) {
						mZaltalinProgressDialog.dismissProgressDialog();
						secondaryLoginStatusCode = statusCode != null ? statusCode : "";
						if (errorCode == 0 && secondaryLoginStatusCode.equalsIgnoreCase("SK200")) {
							getUserDetails(userId, null, 6, new IUserDetailsCallback() {

								@Override
								public void userDetailsCallback(boolean result) {
									if (callback != null) {
										callback.userLoginCallback();
									}
								}
							}, null);
						} else if (callback != null) {
							callback.userLoginCallback();
						}
					}
				});
	}

	/** Gives Intercom the device's GCM registration id, so its messages can be pushed. */
	public void sendRegistrationIdToIntercom(String regId) {
		if (!TextUtils.isEmpty(regId)) {
			Intercom.client().setupGCM(regId, getApplicationInfo().icon);
		}
	}

	/** Tells Home to show the wallet points now stored under rewards (Home listens for this broadcast). */
	public void updateWalletPoints() {
		sendBroadcast(new Intent("com.zaltalin.notification.wallet.points"));
	}

	/** Sends the user's wallet points (rewards) to Intercom as a custom attribute. */
	public void updateIntercomCustomAttributes() {
		String rewards = AppSharedPreference.createUserPreference().readString(this, "rewards", "0");
		Map<String, Object> customAttributes = new HashMap<String, Object>();
		customAttributes.put("wallet_points", Double.parseDouble(rewards));
		Map<String, Object> attributes = new HashMap<String, Object>();
		attributes.put("custom_attributes", customAttributes);
		Intercom.client().updateUser(attributes);
	}

	/** Wallet points as shown: thousands grouped, at most two decimals (1234.5 gives "1,234.5"). */
	public String formatWalletPoints(double points) {
		return new DecimalFormat("#,##0.##").format(points);
	}
}
