package com.zaltalin.zaltalin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.Session;
import com.facebook.model.GraphObject;
import com.zaltalin.R;
import com.zaltalin.zaltalin.app.activity.ZaltalinActivityFragment;
import com.zaltalin.zaltalin.app.activity.ZaltalinActivityUsersProfileFragment;
import com.zaltalin.zaltalin.app.activity.ZaltalinPerformanceFragment;
import com.zaltalin.zaltalin.app.browsebrands.ZaltalinBrandDetailsFragment;
import com.zaltalin.zaltalin.app.browsebrands.ZaltalinCampaignVideosFragment;
import com.zaltalin.zaltalin.app.explore.ZaltalinExploreFragment;
import com.zaltalin.zaltalin.app.explore.ZaltalinExploreSearchFragment;
import com.zaltalin.zaltalin.app.explore.ZaltalinHashTagVideosFragment;
import com.zaltalin.zaltalin.app.explore.ZaltalinSkitDetailsFragment;
import com.zaltalin.zaltalin.app.featured.ZaltalinCommentsFragment;
import com.zaltalin.zaltalin.app.featured.ZaltalinFeaturedFragment;
import com.zaltalin.zaltalin.app.menu.ZaltalinBrowseBrandsFragment;
import com.zaltalin.zaltalin.app.menu.ZaltalinFindYourFriendsFragment;
import com.zaltalin.zaltalin.app.menu.ZaltalinPrivacyFragment;
import com.zaltalin.zaltalin.app.menu.ZaltalinSettingsFragment;
import com.zaltalin.zaltalin.app.menu.ZaltalinSocialFriendsOnZaltalinFragment;
import com.zaltalin.zaltalin.app.profile.ZaltalinFollowersFragment;
import com.zaltalin.zaltalin.app.profile.ZaltalinFollowingsFragment;
import com.zaltalin.zaltalin.app.profile.ZaltalinProfileFragment;
import com.zaltalin.zaltalin.cache.CacheManager;
import com.zaltalin.zaltalin.customviews.ZaltalinCustomAlertDialog;
import com.zaltalin.zaltalin.customviews.ZaltalinProgressDialog;
import com.zaltalin.zaltalin.interfaces.IDialogCallback;
import com.zaltalin.zaltalin.interfaces.IUserDetailsCallback;
import com.zaltalin.zaltalin.interfaces.IUserLoginCallback;
import com.zaltalin.zaltalin.models.pojo.BaseSkit;
import com.zaltalin.zaltalin.models.pojo.Follow;
import com.zaltalin.zaltalin.models.pojo.Skit;
import com.zaltalin.zaltalin.models.pojo.StackObjectDetails;
import com.zaltalin.zaltalin.models.pojo.User;
import com.zaltalin.zaltalin.models.pojo.screens.AnotherUsersProfileScreen;
import com.zaltalin.zaltalin.models.pojo.screens.FollowersScreen;
import com.zaltalin.zaltalin.models.pojo.screens.FollowingsScreen;
import com.zaltalin.zaltalin.models.pojo.screens.ProfileScreen;
import com.zaltalin.zaltalin.models.pojo.screens.SkitDetailsScreen;
import com.zaltalin.zaltalin.models.services.BaseZaltalinServices;
import com.zaltalin.zaltalin.models.services.ZaltalinApplication;
import com.zaltalin.zaltalin.utils.AppSharedPreference;
import com.zaltalin.zaltalin.utils.AppUtils;
import com.zaltalin.zaltalin.utils.Debug;
import com.zaltalin.zaltalin.utils.FacebookImpl;
import com.zaltalin.zaltalin.utils.GooglePlusImpl;
import com.zaltalin.zaltalin.utils.TwitterImpl;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import io.intercom.android.sdk.Intercom;

/**
 * Base for the app's activities: the application, a progress dialog, the social sign-in helpers,
 * the user-details refresh that fills the user preferences, and the wallet and Intercom updates.
 * The int passed to getUserDetails, loginWithFB and loginToGooglePlus says why it runs: 0 login,
 * 1 sign-up finished, 3 primary social sign-in, 4 and 7 connecting a social account to the signed-in
 * user, 6 refresh of the own profile.
 * <p>
 * For Home it also holds the fragment stack: each push method shows one screen's fragment in the
 * content container. A screen has one fragment instance, found again by its tag, which keeps its
 * views between visits; the screen that is left is detached, not removed. The navigation history
 * itself is mApp.getStackList(), which the fragments add to and Home's back handling pops. Home's
 * top bar (layout_header and its icons) is set by updateTopBarUI for the screen shown.
 */
public abstract class ZaltalinBaseActivity extends FragmentActivity implements ZaltalinAppConstants,
		IDialogCallback {

	private static final String TAG = "ZaltalinBaseActivity";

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

	/** Home's top bar (layout_header); null on screens without one. */
	public View mHeaderView;
	/** Title of Home's top bar. */
	public TextView mTitleTv;
	/** Follow state of the brand or user the top bar shows. */
	public ImageView mFollowingIcon;
	/** Wallet points in the top bar. */
	public TextView mWalletPoints;
	/** Opens the left menu; only Home's top bar has it. */
	public View mSliderMenuLeft;
	/** Unread-activity badge over the Activity tab. */
	public TextView mTextViewNotification;
	/** The fragment on screen, set by each fragment when it resumes. */
	public Fragment mFromFragment;
	/** The fragment a login was started from, refreshed when the login or sign-up ends. */
	public Fragment mSignedFragment;
	/** True while a fragment slides in; taps on tabs, menu rows and back wait until it ends. */
	public boolean transitionInProgress;
	/** True while Home handles the hardware back key. */
	public boolean mIsKeyDown;
	/** Set before showExitLogoutDialog when the dialog asks to log out rather than to exit. */
	public boolean mIsLogoutApp;
	/** Widths Home measures once to centre the title: screen, title, back and follow icons. */
	public int totalWidth, remainingWidth, backIconWidth, followIconWidth;

	/** The fragment of each screen pushed into the content container, by tag. */
	private final HashMap<String, Fragment> mFragments = new HashMap<String, Fragment>();
	/** The fragment the content container shows, or will once its transaction has run. */
	private Fragment mContentFragment;
	/** Tag of the main tab last chosen (tab_featured_identifier …). */
	private String mCurrentTab;
	/** The exit or logout question. */
	private ZaltalinCustomAlertDialog mExitLogoutDialog;
	private final Handler mHandler = new Handler();
	/** Ends transitionInProgress when a fragment's slide is over. */
	private final Runnable mTransitionEnd = new Runnable() {
		@Override
		public void run() {
			transitionInProgress = false;
		}
	};

	/** Looks up the screen's views. */
	public abstract void initViews();

	/** Sets the listeners on the views initViews found. */
	public abstract void registerViewListeners();

	/**
	 * Sets up mApp, the progress dialog and the social helpers, and looks up the top-bar views of
	 * the layout the screen has set by now (null when it has none).
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApp = (ZaltalinApplication) getApplication();
		mZaltalinProgressDialog = new ZaltalinProgressDialog(this, false);
		mFBImpl = new FacebookImpl(this);
		mGooglePlusImpl = new GooglePlusImpl(this);
		mTwitterImpl = new TwitterImpl(this, TWITTER_CONSUMER_KEY, TWITTER_CONSUMER_SECRET);

		mHeaderView = findViewById(R.id.layout_header);
		mTitleTv = (TextView) findViewById(R.id.tv_title);
		mFollowingIcon = (ImageView) findViewById(R.id.following_icon);
		mWalletPoints = (TextView) findViewById(R.id.tv_wallet_points);
		mSliderMenuLeft = findViewById(R.id.slider_menu_left);
		mTextViewNotification = (TextView) findViewById(R.id.tv_notification_badge);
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
	 * Sets the top bar for the screen with code tabId. The screens outside Home (5 feedback, 8
	 * sign-up steps, 9 forgot password, 10 security, 11 privacy, 19 profile edit, 27 wallet, 30
	 * social accounts from settings, 31 legal) carry a fixed bar in their own layouts, so nothing
	 * changes for them here. On Home (the bar with the menu icon) the code picks the title, the menu
	 * or back icon and the screen's own icon: 0 featured, 1 explore (search), 2 activity, 3 own
	 * profile, 22 own profile details (edit), 4 comments (refresh), 6 followers, 7 followings,
	 * 11 privacy, 12 find your friends, 13 settings, 14 to 16 Facebook, Twitter and Google+
	 * friends, 17 browse brands, 32 performance; 26 skit details shows the skit's title once it is
	 * loaded. The main tabs and the menu's screens show the menu icon, an own profile as the tab
	 * opened it too; the others show back.
	 */
	public void updateTopBarUI(int tabId) {
		Debug.v(TAG, "updateTopBarUI tabId = " + tabId);
		if (mSliderMenuLeft == null) {
			return;
		}
		switch (tabId) {
		case 0:
			setTopBar(getString(R.string.featured_zaltalin), true, null);
			break;
		case 1:
			setTopBar(getString(R.string.explore_caps), true, findViewById(R.id.searchIcon));
			break;
		case 2:
			setTopBar(getString(R.string.activity_caps), true, null);
			break;
		case 3:
			setTopBar(getString(R.string.profile_caps), isTopEntryShowingMenu(), null);
			break;
		case 22:
			setTopBar(getString(R.string.profile_caps), isTopEntryShowingMenu(), findViewById(R.id.edit_icon));
			// Home's edit icon opens the profile editor through the profile fragment it knows.
			if (this instanceof ZaltalinHomeActivity && mFromFragment instanceof ZaltalinProfileFragment) {
				((ZaltalinHomeActivity) this).setProfileFragment((ZaltalinProfileFragment) mFromFragment);
			}
			break;
		case 4:
			setTopBar(getString(R.string.comments_caps), false, findViewById(R.id.refresh_icon));
			break;
		case 6:
			setTopBar(getString(R.string.followers_caps), false, null);
			break;
		case 7:
			setTopBar(getString(R.string.following_caps), false, null);
			break;
		case 11:
			setTopBar(getString(R.string.privacy), false, null);
			break;
		case 12:
			setTopBar(getString(R.string.findyourfriends), false, null);
			break;
		case 13:
			setTopBar(getString(R.string.settings_caps), true, null);
			break;
		case 14:
			setTopBar(getString(R.string.facebook_caps), false, null);
			break;
		case 15:
			setTopBar(getString(R.string.twitter_caps), false, null);
			break;
		case 16:
			setTopBar(getString(R.string.googleplus_caps), false, null);
			break;
		case 17:
			setTopBar(getString(R.string.brands_caps), true, null);
			break;
		case 32:
			setTopBar(getString(R.string.skit_performance_caps), false, null);
			break;
		default:
			break;
		}
	}

	/**
	 * Top bar with a text: 25 a hashtag's videos (the tag), 34 a campaign's videos (its name),
	 * 26 a skit's details (skitId: the skit's title when its details are loaded).
	 */
	public void updateTopBarUI(int tabId, String text) {
		Debug.v(TAG, "updateTopBarUI tabId = " + tabId + " text = " + text);
		if (mSliderMenuLeft == null) {
			return;
		}
		switch (tabId) {
		case 25:
			setTopBar("#" + text, false, null);
			break;
		case 26:
			setTopBar(skitTitle(text), false, null);
			break;
		case 34:
			setTopBar(text, false, null);
			break;
		default:
			updateTopBarUI(tabId);
			break;
		}
	}

	/** Top bar of a brand's details (18): the brand's name and whether the user follows it. */
	public void updateTopBarUI(int tabId, String brandName, boolean isFollowing) {
		Debug.v(TAG, "updateTopBarUI tabId = " + tabId + " brandName = " + brandName + " isFollowing = " + isFollowing);
		if (mSliderMenuLeft == null) {
			return;
		}
		setTopBar(brandName, false, mFollowingIcon);
		mFollowingIcon.setImageResource(isFollowing ? R.drawable.list_follow_icon_hover : R.drawable.list_follow_icon_normal);
	}

	/**
	 * Top bar of another user's profile (23): the user's name and the follow state, "Accepted",
	 * "pending" (a request to a private account) or not following ("Not Following",
	 * "Disconnected", or none yet).
	 */
	public void updateTopBarUI(int tabId, String followStatus, String userName) {
		Debug.v(TAG, "updateTopBarUI tabId = " + tabId + " followStatus = " + followStatus + " userName = " + userName);
		if (mSliderMenuLeft == null) {
			return;
		}
		setTopBar(userName, isTopEntryShowingMenu(), mFollowingIcon);
		if ("Accepted".equalsIgnoreCase(followStatus)) {
			mFollowingIcon.setImageResource(R.drawable.list_follow_icon_hover);
		} else if ("pending".equalsIgnoreCase(followStatus)) {
			mFollowingIcon.setImageResource(R.drawable.list_follow_icon_request);
		} else {
			mFollowingIcon.setImageResource(R.drawable.list_follow_icon_normal);
		}
	}

	/**
	 * Shows title, the menu icon (showMenu) or the back icon, and of the icons on the right only
	 * rightIcon (none when null). The wallet stays.
	 */
	private void setTopBar(String title, boolean showMenu, View rightIcon) {
		mTitleTv.setText(title);
		int menuVisibility = showMenu ? View.VISIBLE : View.GONE;
		int backVisibility = showMenu ? View.GONE : View.VISIBLE;
		mSliderMenuLeft.setVisibility(menuVisibility);
		findViewById(R.id.slider_menu_left_view).setVisibility(menuVisibility);
		findViewById(R.id.back_icon).setVisibility(backVisibility);
		findViewById(R.id.back_icon_view).setVisibility(backVisibility);
		int[] rightIcons = { R.id.searchIcon, R.id.refresh_icon, R.id.edit_icon, R.id.following_icon,
				R.id.cancel_icon, R.id.save_icon };
		for (int id : rightIcons) {
			View icon = findViewById(id);
			icon.setVisibility(icon == rightIcon ? View.VISIBLE : View.GONE);
		}
	}

	/** Whether the newest entry of the navigation stack was opened as a main screen (showMenu). */
	private boolean isTopEntryShowingMenu() {
		ArrayList<StackObjectDetails> stackList = mApp.getStackList();
		return stackList.size() > 0 && stackList.get(stackList.size() - 1).isShowMenu();
	}

	/** The title of the skit whose details screen is cached, or "" before they are loaded. */
	private String skitTitle(String skitId) {
		SkitDetailsScreen requestedObj = new SkitDetailsScreen();
		requestedObj.setUniqueId(skitId);
		Object screen = mApp.checkObjectInScreenData(requestedObj);
		if (screen != null) {
			ArrayList<BaseSkit> skits = ((SkitDetailsScreen) screen).getSkitDetailList();
			if (skits != null && skits.size() > 0 && skits.get(0) instanceof Skit) {
				String title = ((Skit) skits.get(0)).getTitle();
				return title != null ? title : "";
			}
		}
		return "";
	}

	/** Shows the screen's top bar, the view with id layout_header. */
	public void showTopBarView() {
		findViewById(R.id.layout_header).setVisibility(View.VISIBLE);
	}

	/** Hides the screen's top bar, for a screen that shows its own (explore search). */
	public void hideTopBarView() {
		findViewById(R.id.layout_header).setVisibility(View.GONE);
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
					saveUserDetails(data, type, true, userDetailsCallback, loginCallback);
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
	 * as logged in (is_login). Type 6 is the edited profile's save, whose User holds only the form's
	 * fields and the profile value: the picture, counts, social links and privacy stay as stored.
	 * Then calls userDetailsCallback (true when userData was a User) and loginCallback, each when
	 * given.
	 */
	public void saveUserDetailsToSharedPrefs(Object userData, int type,
			IUserDetailsCallback userDetailsCallback, IUserLoginCallback loginCallback) {
		saveUserDetails(userData, type, type != 6, userDetailsCallback, loginCallback);
	}

	/** Saves as saveUserDetailsToSharedPrefs does; whole when userData is the server's whole record. */
	private void saveUserDetails(Object userData, int type, boolean whole,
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
			userPref.writeString(this, "profile_value", user.getProfileValue());
			userPref.writeString(this, "rewards", user.getRewards());
			if (whole) {
				userPref.writeString(this, "thumnail", user.getThumnail());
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
			}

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
		customAttributes.put("wallet_points", Double.parseDouble(TextUtils.isEmpty(rewards) ? "0" : rewards));
		Map<String, Object> attributes = new HashMap<String, Object>();
		attributes.put("custom_attributes", customAttributes);
		Intercom.client().updateUser(attributes);
	}

	/** Wallet points as shown: thousands grouped, at most two decimals (1234.5 gives "1,234.5"). */
	public String formatWalletPoints(double points) {
		return new DecimalFormat("#,##0.##").format(points);
	}

	// ///////////////////////////////////////////////
	// Fragment stack //
	// ///////////////////////////////////////////////

	/** Remembers the main tab last chosen (its tag, e.g. tab_featured_identifier). */
	public void setCurrentTab(String currentTab) {
		mCurrentTab = currentTab;
	}

	/** The main tab last chosen, or null before the first. */
	public String getCurrentTab() {
		return mCurrentTab;
	}

	/** True while a fragment slides in. */
	public boolean isTransitionInProgress() {
		return transitionInProgress;
	}

	/**
	 * Shows a main tab's fragment (tag tab_featured_identifier, tab_explore_identifier,
	 * tab_activity_identifier or tab_profile_identifier) with its screen data, which joins
	 * mApp.getScreenData() if it is new, so going back to the tab finds it again. The fragment adds
	 * itself to the navigation stack.
	 */
	public void pushTabMainFragments(int containerId, String tag, Object screen) {
		Debug.v(TAG, "pushTabMainFragments tag = " + tag + " screen = " + screen);
		if (screen != null && mApp.getScreenData().indexOf(screen) == -1) {
			mApp.getScreenData().add(screen);
		}
		if ("tab_featured_identifier".equals(tag)) {
			((ZaltalinFeaturedFragment) pushInternalFeaturedFragments(containerId, tag, false)).updateToScreenFlowList(screen);
		} else if ("tab_explore_identifier".equals(tag)) {
			((ZaltalinExploreFragment) pushInternalExploreFragments(containerId, tag, false)).updateToScreenFlowList(screen);
		} else if ("tab_activity_identifier".equals(tag)) {
			((ZaltalinActivityFragment) pushInternalActivityFragments(containerId, tag, false)).updateToScreenFlowList(screen);
		} else if ("tab_profile_identifier".equals(tag)) {
			((ZaltalinProfileFragment) pushInternalProfileFragments(containerId, tag, false)).updateToScreenFlowList(screen);
		}
	}

	/** Puts fragment into containerId in place of what it shows, outside the navigation stack (the right menu). */
	public void pushFragments(int containerId, String tag, Fragment fragment) {
		getSupportFragmentManager().beginTransaction().replace(containerId, fragment, tag).commitAllowingStateLoss();
	}

	public Fragment pushInternalFeaturedFragments(int containerId, String tag, boolean isBackNavigation) {
		Fragment fragment = mFragments.get(tag);
		return pushInternalFragment(containerId, tag,
				fragment instanceof ZaltalinFeaturedFragment ? fragment : new ZaltalinFeaturedFragment(), isBackNavigation);
	}

	public Fragment pushInternalExploreFragments(int containerId, String tag, boolean isBackNavigation) {
		Fragment fragment = mFragments.get(tag);
		return pushInternalFragment(containerId, tag,
				fragment instanceof ZaltalinExploreFragment ? fragment : new ZaltalinExploreFragment(), isBackNavigation);
	}

	public Fragment pushInternalExploreSearchFragments(int containerId, String tag, boolean isBackNavigation) {
		Fragment fragment = mFragments.get(tag);
		return pushInternalFragment(containerId, tag,
				fragment instanceof ZaltalinExploreSearchFragment ? fragment : new ZaltalinExploreSearchFragment(), isBackNavigation);
	}

	public Fragment pushInternalActivityFragments(int containerId, String tag, boolean isBackNavigation) {
		Fragment fragment = mFragments.get(tag);
		return pushInternalFragment(containerId, tag,
				fragment instanceof ZaltalinActivityFragment ? fragment : new ZaltalinActivityFragment(), isBackNavigation);
	}

	public Fragment pushInternalProfileFragments(int containerId, String tag, boolean isBackNavigation) {
		Fragment fragment = mFragments.get(tag);
		return pushInternalFragment(containerId, tag,
				fragment instanceof ZaltalinProfileFragment ? fragment : new ZaltalinProfileFragment(), isBackNavigation);
	}

	/** Another user's profile. */
	public Fragment pushInternalActivityUserProfileFragments(int containerId, String tag, boolean isBackNavigation) {
		Fragment fragment = mFragments.get(tag);
		return pushInternalFragment(containerId, tag,
				fragment instanceof ZaltalinActivityUsersProfileFragment ? fragment : new ZaltalinActivityUsersProfileFragment(), isBackNavigation);
	}

	/** The comments of a skit; comingFrom ("viewMoreComments" or the control tapped) says whether the keyboard opens. */
	public Fragment pushInternalCommentsFragments(int containerId, String tag, String comingFrom, boolean isBackNavigation) {
		Fragment fragment = mFragments.get(tag);
		ZaltalinCommentsFragment commentsFragment = fragment instanceof ZaltalinCommentsFragment
				? (ZaltalinCommentsFragment) fragment : new ZaltalinCommentsFragment();
		commentsFragment.setComingFrom(comingFrom);
		return pushInternalFragment(containerId, tag, commentsFragment, isBackNavigation);
	}

	public Fragment pushInternalPerformanceFragments(int containerId, String tag, boolean isBackNavigation) {
		Fragment fragment = mFragments.get(tag);
		return pushInternalFragment(containerId, tag,
				fragment instanceof ZaltalinPerformanceFragment ? fragment : new ZaltalinPerformanceFragment(), isBackNavigation);
	}

	public Fragment pushInternalBrowseBrandsFragments(int containerId, String tag, boolean isBackNavigation) {
		Fragment fragment = mFragments.get(tag);
		return pushInternalFragment(containerId, tag,
				fragment instanceof ZaltalinBrowseBrandsFragment ? fragment : new ZaltalinBrowseBrandsFragment(), isBackNavigation);
	}

	public Fragment pushInternalBrandDetailsFragments(int containerId, String tag, boolean isBackNavigation) {
		Fragment fragment = mFragments.get(tag);
		return pushInternalFragment(containerId, tag,
				fragment instanceof ZaltalinBrandDetailsFragment ? fragment : new ZaltalinBrandDetailsFragment(), isBackNavigation);
	}

	public Fragment pushInternalCampaignVideoFragments(int containerId, String tag, boolean isBackNavigation) {
		Fragment fragment = mFragments.get(tag);
		return pushInternalFragment(containerId, tag,
				fragment instanceof ZaltalinCampaignVideosFragment ? fragment : new ZaltalinCampaignVideosFragment(), isBackNavigation);
	}

	public Fragment pushInternalHashTagVideoFragments(int containerId, String tag, boolean isBackNavigation) {
		Fragment fragment = mFragments.get(tag);
		return pushInternalFragment(containerId, tag,
				fragment instanceof ZaltalinHashTagVideosFragment ? fragment : new ZaltalinHashTagVideosFragment(), isBackNavigation);
	}

	public Fragment pushInternalSkitDetailFragments(int containerId, String tag, boolean isBackNavigation) {
		Fragment fragment = mFragments.get(tag);
		return pushInternalFragment(containerId, tag,
				fragment instanceof ZaltalinSkitDetailsFragment ? fragment : new ZaltalinSkitDetailsFragment(), isBackNavigation);
	}

	public Fragment pushInternalSettingsFragments(int containerId, String tag, boolean isBackNavigation) {
		Fragment fragment = mFragments.get(tag);
		return pushInternalFragment(containerId, tag,
				fragment instanceof ZaltalinSettingsFragment ? fragment : new ZaltalinSettingsFragment(), isBackNavigation);
	}

	public Fragment pushInternalFollowersFragments(int containerId, String tag, boolean isBackNavigation) {
		Fragment fragment = mFragments.get(tag);
		return pushInternalFragment(containerId, tag,
				fragment instanceof ZaltalinFollowersFragment ? fragment : new ZaltalinFollowersFragment(), isBackNavigation);
	}

	public Fragment pushInternalFollowingsFragments(int containerId, String tag, boolean isBackNavigation) {
		Fragment fragment = mFragments.get(tag);
		return pushInternalFragment(containerId, tag,
				fragment instanceof ZaltalinFollowingsFragment ? fragment : new ZaltalinFollowingsFragment(), isBackNavigation);
	}

	public Fragment pushInternalFindYourFriendsFragments(int containerId, String tag, boolean isBackNavigation) {
		Fragment fragment = mFragments.get(tag);
		return pushInternalFragment(containerId, tag,
				fragment instanceof ZaltalinFindYourFriendsFragment ? fragment : new ZaltalinFindYourFriendsFragment(), isBackNavigation);
	}

	/** The user's friends on one network (socialFilter: filter_fb, filter_twitter or filter_google) who use the app. */
	public Fragment pushInternalSocialFriendsForZaltalinFragments(int containerId, String tag, String socialFilter,
			boolean isBackNavigation) {
		Fragment fragment = mFragments.get(tag);
		ZaltalinSocialFriendsOnZaltalinFragment socialFriendsFragment = fragment instanceof ZaltalinSocialFriendsOnZaltalinFragment
				? (ZaltalinSocialFriendsOnZaltalinFragment) fragment : new ZaltalinSocialFriendsOnZaltalinFragment();
		socialFriendsFragment.setSocialFilter(socialFilter);
		return pushInternalFragment(containerId, tag, socialFriendsFragment, isBackNavigation);
	}

	public Fragment pushInternalPrivacyFragments(int containerId, String tag, boolean isBackNavigation) {
		Fragment fragment = mFragments.get(tag);
		return pushInternalFragment(containerId, tag,
				fragment instanceof ZaltalinPrivacyFragment ? fragment : new ZaltalinPrivacyFragment(), isBackNavigation);
	}

	/**
	 * Shows fragment in containerId: the fragment shown so far is detached (it keeps its state and
	 * comes back when pushed again), fragment is attached again or, the first time, added under
	 * tag. It slides in from the right, or from the left when going back (isBackNavigation), and
	 * transitionInProgress holds until the slide is over. The transaction runs after the caller
	 * returns, so a fragment met for the first time gets its screen data before its views exist,
	 * and one met before gets it at once. Returns fragment.
	 */
	private Fragment pushInternalFragment(int containerId, String tag, Fragment fragment, boolean isBackNavigation) {
		Debug.v(TAG, "pushInternalFragment tag = " + tag + " isBackNavigation = " + isBackNavigation);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (isBackNavigation) {
			transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
		} else {
			transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
		}
		if (mContentFragment != null && mContentFragment != fragment) {
			transaction.detach(mContentFragment);
		}
		if (mFragments.get(tag) == fragment) {
			transaction.attach(fragment);
		} else {
			mFragments.put(tag, fragment);
			transaction.add(containerId, fragment, tag);
		}
		mContentFragment = fragment;
		transaction.commitAllowingStateLoss();

		transitionInProgress = true;
		mHandler.removeCallbacks(mTransitionEnd);
		mHandler.postDelayed(mTransitionEnd, getResources().getInteger(android.R.integer.config_shortAnimTime));
		return fragment;
	}

	/** Remembers the fragment a login starts from, so it is refreshed when the login ends. */
	public void setFragmentSignedInFrom(Fragment fragment) {
		mSignedFragment = fragment;
	}

	// ///////////////////////////////////////////////
	// Home's badge, wallet, exit and logout //
	// ///////////////////////////////////////////////

	/** Shows the stored unread_count on the Activity tab's badge for a logged-in user with unread items, else hides it. */
	public void enableNotification() {
		if (mTextViewNotification == null) {
			return;
		}
		boolean isLoggedIn = AppSharedPreference.createLoginPreference().readBoolean(this, "is_login", false);
		String unreadCount = AppSharedPreference.createUserPreference().readString(this, "unread_count", null);
		if (isLoggedIn && !TextUtils.isEmpty(unreadCount) && Integer.parseInt(unreadCount) > 0) {
			mTextViewNotification.setText(unreadCount);
			mTextViewNotification.setVisibility(View.VISIBLE);
		} else {
			mTextViewNotification.setVisibility(View.GONE);
		}
	}

	/** Shows the logged-in user's stored wallet points (rewards) in the top bar, 0 for a guest. */
	public void enableWalletNotification() {
		if (mWalletPoints == null) {
			return;
		}
		boolean isLoggedIn = AppSharedPreference.createLoginPreference().readBoolean(this, "is_login", false);
		String rewards = isLoggedIn ? AppSharedPreference.createUserPreference().readString(this, "rewards", "0") : "0";
		mWalletPoints.setText(formatWalletPoints(Double.parseDouble(TextUtils.isEmpty(rewards) ? "0" : rewards)));
	}

	/**
	 * Asks message with OK and Cancel: OK exits the app, or logs out when mIsLogoutApp is set
	 * (dailogCallback).
	 */
	public void showExitLogoutDialog(String message) {
		if (mExitLogoutDialog != null && mExitLogoutDialog.isShowing()) {
			return;
		}
		mExitLogoutDialog = new ZaltalinCustomAlertDialog(this, false, message, (byte) 8, this);
		mExitLogoutDialog.showDialog();
	}

	/**
	 * Answer to the exit or logout question: OK (0) logs out when mIsLogoutApp is set, else exits;
	 * Cancel (1) keeps the user where they are.
	 */
	@Override
	public void dailogCallback(byte dialogStatus) {
		if (mExitLogoutDialog != null) {
			mExitLogoutDialog.dismiss();
		}
		boolean isLogout = mIsLogoutApp;
		mIsLogoutApp = false;
		if (dialogStatus == OK) {
			if (isLogout) {
				logout();
			} else {
				exitApp();
			}
		}
	}

	/** Closes Home, forgetting the navigation and screen data, so the next start opens Featured afresh. */
	private void exitApp() {
		mApp.getStackList().clear();
		mApp.getScreenData().clear();
		finish();
	}

	/**
	 * Tells the server to stop sending this device the user's pushes, as the login told it to start;
	 * signs out of the social networks, forgets the user (login, user and social preferences),
	 * the navigation and the screen data, and starts Home again, where the user browses as a guest.
	 */
	private void logout() {
		String userId = AppSharedPreference.createLoginPreference().readString(this, "user_id", null);
		mApp.getUserServices().registerDeviceIdToServer(this, userId, AppUtils.getGCMRegistrationId(this), false, null);
		mFBImpl.logout();
		mGooglePlusImpl.signOutFromGplus();
		mTwitterImpl.logout();
		AppSharedPreference.clearLoginPreferenceData(this);
		AppSharedPreference.clearUserPreferenceData(this);
		AppSharedPreference.clearSocialPreferenceData(this);
		mApp.getStackList().clear();
		mApp.getScreenData().clear();
		finish();
		startActivity(new Intent(this, ZaltalinHomeActivity.class));
	}

	// ///////////////////////////////////////////////
	// Following //
	// ///////////////////////////////////////////////

	/**
	 * Fetches every user userId follows and keeps them in the cache (CacheManager), from which the
	 * comment box suggests names after an @.
	 */
	public void getTotalFollowingList(String userId) {
		mApp.getUserServices().getAllFollowers(this, userId, new BaseZaltalinServices.IServiceCallBack() {

			@Override
			public void jobDone(byte errorCode, String statusCode, String statusMessage, Object data) {
				if (errorCode == 0 && "SK200".equalsIgnoreCase(statusCode)) {
					new Thread(new Runnable() {

						@Override
						public void run() {
							CacheManager.saveFollowers(ZaltalinBaseActivity.this, mApp.getUserServices().getAllFollowersList());
						}
					}).start();
				}
			}
		});
	}

	/**
	 * Mirrors a follow change of the logged-in user (loginUserId) towards otherUserId, whose
	 * follow state is now followStatus, into the cached screens, so they agree without fetching
	 * again: the other user's entry in the user master list and, when updateCount is set (the
	 * change entered or left "Accepted"), the other user's follower count and follow state, the own
	 * following count, the logged-in user in the other user's followers and followingUser in the
	 * own followings. Counts move by one: up for "Accepted", down for "Not Following" or
	 * "Disconnected".
	 */
	public void updateFollowersFollowingCount(String followStatus, String otherUserId, String loginUserId,
			User followingUser, boolean updateCount) {
		Debug.v(TAG, "updateFollowersFollowingCount followStatus = " + followStatus + " otherUserId = " + otherUserId
				+ " updateCount = " + updateCount);
		int change = 0;
		if ("Accepted".equalsIgnoreCase(followStatus)) {
			change = 1;
		} else if ("Not Following".equalsIgnoreCase(followStatus) || "Disconnected".equalsIgnoreCase(followStatus)) {
			change = -1;
		}

		User checkUser = new User();
		checkUser.setId(otherUserId);
		ArrayList<User> userMasterList = mApp.getUserServices().getUserMasterList();
		if (userMasterList != null) {
			int checkUserIndex = userMasterList.indexOf(checkUser);
			if (checkUserIndex != -1) {
				Follow follow = mApp.getUserServices().setFollowToMasterList(otherUserId, followStatus);
				userMasterList.get(checkUserIndex).setFollow(follow);
			}
		}
		if (!updateCount) {
			return;
		}

		AnotherUsersProfileScreen anotherUserScreen = new AnotherUsersProfileScreen();
		anotherUserScreen.setUniqueId(otherUserId);
		Object resultObj = mApp.checkObjectInScreenData(anotherUserScreen);
		if (resultObj != null) {
			AnotherUsersProfileScreen otherProfile = (AnotherUsersProfileScreen) resultObj;
			otherProfile.setFollowersCount(otherProfile.getFollowersCount() + change);
			otherProfile.setFollowStatus(followStatus);
		}

		ProfileScreen profileScreen = new ProfileScreen();
		profileScreen.setUniqueId(loginUserId);
		Object resultObj1 = mApp.checkObjectInScreenData(profileScreen);
		if (resultObj1 != null) {
			ProfileScreen ownProfile = (ProfileScreen) resultObj1;
			ownProfile.setFollowingCount(ownProfile.getFollowingCount() + change);
		}

		FollowersScreen followersScreen = new FollowersScreen();
		followersScreen.setUniqueId(otherUserId);
		Object resultObj2 = mApp.checkObjectInScreenData(followersScreen);
		if (resultObj2 != null && ((FollowersScreen) resultObj2).getFollowersList() != null) {
			ArrayList<User> followersList = ((FollowersScreen) resultObj2).getFollowersList();
			User user = new User();
			user.setId(loginUserId);
			int userIndex = followersList.indexOf(user);
			// Membership is toggled by presence: the logged-in user leaves the list if listed and
			// joins it otherwise.
			if (userIndex != -1) {
				followersList.remove(userIndex);
			} else {
				User loggedInUser = new User();
				loggedInUser.setId(loginUserId);
				loggedInUser.setUsername(AppSharedPreference.createUserPreference().readString(this, "user_name", null));
				loggedInUser.setFollow(mApp.getUserServices().setFollowToMasterList(loginUserId, null));
				followersList.add(loggedInUser);
			}
		}

		FollowingsScreen followingsScreen = new FollowingsScreen();
		followingsScreen.setUniqueId(loginUserId);
		Object resultObj3 = mApp.checkObjectInScreenData(followingsScreen);
		if (resultObj3 != null && ((FollowingsScreen) resultObj3).getFollowingsList() != null) {
			ArrayList<User> followingsList = ((FollowingsScreen) resultObj3).getFollowingsList();
			User user = new User();
			user.setId(followingUser.getId());
			int userIndex = followingsList.indexOf(user);
			if (userIndex != -1) {
				followingsList.remove(userIndex);
			} else {
				followingsList.add(followingUser);
			}
		}
	}

	/**
	 * Puts the follow status a tap changed back to previousStatus after its follow or unfollow
	 * request failed, and moves the counts back when the tap entered or left "Accepted".
	 */
	public void restoreFollowStatus(User user, String previousStatus, String loginUserId) {
		boolean updateCount = "Accepted".equalsIgnoreCase(previousStatus)
				|| "Accepted".equalsIgnoreCase(user.getFollow().getMyFollowStatus());
		user.getFollow().setMyFollowStatus(previousStatus);
		updateFollowersFollowingCount(previousStatus, user.getId(), loginUserId, user, updateCount);
	}
}
