/*
 * Hosts the app's main screen: a bottom radio-button tab bar, a camera button, two slide-out
 * drawers and one content area, R.id.real_content, into which fragments are pushed. Checking a tab
 * goes through onCheckedChangeListener, which either sends a logged-out user to the login activity
 * with a request code that onActivityResult later resolves, or pushes the tab's root fragment with
 * its cached screen object from mApp.getScreenData(). Navigation history lives in
 * mApp.getStackList(); the hardware back key and the top-bar back icon both go through
 * handleOnKeyDown, which pops the top entry and rebuilds the screen recorded beneath it.
 * Notification intents and four broadcast receivers, registered in onCreate and unregistered in
 * onDestroy, also drive tab changes. Whenever tabs are checked in code during a restore, the tab
 * listener is detached first so the check does not push a fragment a second time.
 */
package com.zaltalin.zaltalin;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.zaltalin.R;
import com.zaltalin.zaltalin.app.activity.ZaltalinActivityCampaignsFragment;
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
import com.zaltalin.zaltalin.app.menu.ZaltalinMenuLeftView;
import com.zaltalin.zaltalin.app.menu.ZaltalinMenuNavigationDrawer;
import com.zaltalin.zaltalin.app.menu.ZaltalinMenuRightFragment;
import com.zaltalin.zaltalin.app.menu.ZaltalinPrivacyFragment;
import com.zaltalin.zaltalin.app.menu.ZaltalinSettingsFragment;
import com.zaltalin.zaltalin.app.menu.ZaltalinSocialFriendsOnZaltalinFragment;
import com.zaltalin.zaltalin.app.profile.ZaltalinFollowersFragment;
import com.zaltalin.zaltalin.app.profile.ZaltalinFollowingsFragment;
import com.zaltalin.zaltalin.app.profile.ZaltalinProfileEditActivity;
import com.zaltalin.zaltalin.app.profile.ZaltalinProfileFragment;
import com.zaltalin.zaltalin.app.registration.ZaltalinLoginActivity;
import com.zaltalin.zaltalin.app.zaltalin.ZaltalinVideoRecordingActivity;
import com.zaltalin.zaltalin.customviews.ZaltalinCustomAlertDialog;
import com.zaltalin.zaltalin.customviews.ZaltalinFontHelveticaNeue;
import com.zaltalin.zaltalin.gcm.GCMRegistrar;
import com.zaltalin.zaltalin.models.pojo.StackObjectDetails;
import com.zaltalin.zaltalin.models.pojo.screens.ActivityScreen;
import com.zaltalin.zaltalin.models.pojo.screens.AnotherUsersProfileScreen;
import com.zaltalin.zaltalin.models.pojo.screens.BrandDetailsScreen;
import com.zaltalin.zaltalin.models.pojo.screens.BrowseBrandsScreen;
import com.zaltalin.zaltalin.models.pojo.screens.CampaignVideosScreen;
import com.zaltalin.zaltalin.models.pojo.screens.CommentsScreen;
import com.zaltalin.zaltalin.models.pojo.screens.ExploreScreen;
import com.zaltalin.zaltalin.models.pojo.screens.ExploreSearchScreen;
import com.zaltalin.zaltalin.models.pojo.screens.FeaturedScreen;
import com.zaltalin.zaltalin.models.pojo.screens.FollowersScreen;
import com.zaltalin.zaltalin.models.pojo.screens.FollowingsScreen;
import com.zaltalin.zaltalin.models.pojo.screens.HashTagVideoScreen;
import com.zaltalin.zaltalin.models.pojo.screens.PerformanceScreen;
import com.zaltalin.zaltalin.models.pojo.screens.ProfileScreen;
import com.zaltalin.zaltalin.models.pojo.screens.SettingsScreen;
import com.zaltalin.zaltalin.models.pojo.screens.SkitDetailsScreen;
import com.zaltalin.zaltalin.models.pojo.screens.SocialFriendsScreen;
import com.zaltalin.zaltalin.models.services.BaseZaltalinServices;
import com.zaltalin.zaltalin.receivers.AlarmManagerBroadcastReceiver;
import com.zaltalin.zaltalin.utils.AppSharedPreference;
import com.zaltalin.zaltalin.utils.AppUtils;
import com.zaltalin.zaltalin.utils.Debug;
import com.zaltalin.zaltalin.utils.ZaltalinVideoBaseFragment;

import io.intercom.android.sdk.Intercom;
import io.intercom.android.sdk.identity.Registration;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the single OnTouchListener for the camera button and every top-bar icon wired in
 * registerViewListeners, so press timing in onTouch, not click events, decides whether those taps
 * run.
 */
public class ZaltalinHomeActivity extends ZaltalinBaseActivity
		implements View.OnTouchListener, ZaltalinAppConstants.DialogConstants {

	/**
	 * Radio group of bottom tabs. Its checked-change listener is the only path that pushes tab
	 * root fragments, so code that checks a button without wanting a push detaches the listener
	 * first, as handleOnKeyDown and the canceled-login branch of onActivityResult do.
	 */
	private RadioGroup mTabHost;
	public RelativeLayout mTabParentLyt;
	private RelativeLayout mLeftMenuContainer;
	public RadioButton mRadioFeatured, mRadioExplore, mRadioActivity,
			mRadioProfile;
	public ImageView mCurve;
	/**
	 * Set by createTabView to the Featured label, which starts out selected in blue.
	 */
	private ZaltalinFontHelveticaNeue mPreviousTabText;
	private ImageView im_camera;
	public RelativeLayout mScrollableParent;
	/**
	 * Last tab the user committed to. It is written for Featured, Explore and Profile, and for
	 * Featured and Explore during back restores, but never for Activity. After a canceled Profile
	 * or Activity login it decides whether Featured or Explore is re-checked; any other value
	 * leaves the tabs untouched.
	 */
	private int prevTabSelected;
	/**
	 * Re-read from the login preferences on every camera tap rather than cached at start, so a
	 * login completed in the meantime is seen.
	 */
	private boolean mIsLoggedIn;

	private PublishVideoBroadCastReceiver mPublishVideoReceiver;

	private String userId;
	private ZaltalinCustomAlertDialog mZaltalinCustomTempDialog;
	private ZaltalinProfileFragment mZaltalinProfileFragment;
	private ZaltalinProfileEditActivity mZaltalinProfileEditActivity;
	public int mTopBarViewHeight;

	/**
	 * Hashtag last opened through onHashTagNameClick, returned by getClickedHashTagName.
	 */
	private String mHashTagName;
    private String mSelectedBrandid;

	private SignupSkipBroadCastReceiver mSignupSkipReceiver;
	private ZaltalinActivityUsersProfileFragment mActivityUserProfileFragment;

	private ZaltalinMenuLeftView mMenuLeftView;
	private ZaltalinMenuNavigationDrawer mNav;
	private RelativeLayout layoutCircle;

	/**
	 * Created in onCreate before the first-launch setOneTimeAlarm call, which only acts when this
	 * is non-null.
	 */
	private AlarmManagerBroadcastReceiver mAlarmManager;

	Context context;
	private boolean mIsTermsAccepted;
	/**
	 * Set to true when a notification other than the signup one opens skit or performance details;
	 * no code in this class sets it back to false.
	 */
	public boolean isFromNotification;

	/**
	 * Longest press, in milliseconds, that onTouch still treats as a tap. For example, down at
	 * 1000 ms and up at 1400 ms gives 400 ms and runs the action, while up at 1600 ms gives 600 ms
	 * and is swallowed.
	 */
	final int LONG_PRESS_TIME = 500;
	/**
	 * Time of the last ACTION_DOWN from Calendar. It is reset to 0 on every ACTION_UP, so an UP
	 * that arrives without a fresh DOWN measures from 0, exceeds LONG_PRESS_TIME and is rejected.
	 */
	long actionDownTime;
	long actionUpTime;
	GoogleCloudMessaging gcm;

	static final String TAG = "Home Activity";

	/**
	 * Returns versionCode for the running app's own package. That lookup is expected to succeed,
	 * so the checked NameNotFoundException is logged and rethrown as a RuntimeException rather
	 * than mapped to a fallback value.
	 */
	private static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.d("RegisterActivity",
					"I never expected this! Going down, going down!" + e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Keeps the receiver in mPublishVideoReceiver so onDestroy can unregister the same instance; a
	 * publish broadcast makes it switch to Explore and refresh that tab.
	 */
	private void registerPublishReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.zaltalin.PUBLISH_BROADCAST_INTENT");
		mPublishVideoReceiver = new PublishVideoBroadCastReceiver();
		registerReceiver(mPublishVideoReceiver, intentFilter);
	}

	/**
	 * Keeps the receiver in mSignupSkipReceiver for the matching unregister in onDestroy; the
	 * signup broadcast triggers refreshes and device registration there.
	 */
	private void registerSignupReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zaltalin.SIGNUP_BROADCAST_INTENT");
		mSignupSkipReceiver = new SignupSkipBroadCastReceiver();
		registerReceiver(mSignupSkipReceiver, filter);
	}

	/**
	 * mWalletPointsReceiver is a final field created when the activity object is constructed, so
	 * it already exists when onCreate calls this; onDestroy unregisters it.
	 */
	private void registerWalletPointsReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zaltalin.notification.wallet.points");
		registerReceiver(mWalletPointsReceiver, filter);
	}

	/**
	 * Lets other code call clearCheck before re-checking a tab, which forces a change event even
	 * when that tab was already checked.
	 */
	public RadioGroup getTabHost() {
		return mTabHost;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		Debug.v("GCM", "Home Activity onCreate");
		// Below API 11 the window pans rather than resizes when the soft keyboard opens.
		if (Build.VERSION.SDK_INT < 11) {
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		}
		setContentView(R.layout.activity_home);
        super.onCreate(savedInstanceState);
		context = this;
		// Must exist before the first-launch setOneTimeAlarm call near the end of onCreate.
		mAlarmManager = new AlarmManagerBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zaltalin.notification.unread.count");
		// An unread-count broadcast makes setNotificationCount re-read the stored count and redraw
		// the badge.
		registerReceiver(unreadCountReceiver, filter);
		registerWalletPointsReceiver();

		registerPublishReceiver();
		registerSignupReceiver();

		// mNav is created here, which has to happen before resolveNotification calls
		// mNav.closeSliders().
		initializeMenuViews();

		// initViews binds mTabHost and im_camera, and registerViewListeners then attaches
		// listeners to them, so this order is required.
		initViews();
		registerViewListeners();

		AppSharedPreference sharedPrefs = AppSharedPreference
				.createLoginPreference();
		userId = sharedPrefs.readString(this, "user_id", null);
		boolean isLoggedIn = sharedPrefs.readBoolean(this, "is_login", false);
		// Only a logged-in user has the following list fetched and is identified to Intercom by
		// the stored user id; a logged-out launch skips both.
		if (isLoggedIn) {
			getTotalFollowingList(userId);

			// Initialize Intercom
			Registration registration = new Registration();
			registration.withUserId(userId);
			Intercom.client().registerIdentifiedUser(registration);
			Intercom.client().logEvent("used-android-app");
		}

		// Handles a notification payload in the launch intent, or selects Featured when there is
		// none and the navigation stack is empty.
		resolveNotification(getIntent());
		boolean isPushTimerStarted = AppSharedPreference
				.createPushSignupPreference().readBoolean(this,
						"is_push_timer_started", false);
		// The push-signup preference flag limits the one-time alarm to the first onCreate that
		// finds the flag false; it is written true straight afterwards, so later launches and
		// recreations skip the alarm.
		if (isPushTimerStarted == false) {
			setOneTimeAlarm();
			AppSharedPreference.createPushSignupPreference().writeBoolean(this,
					"is_push_timer_started", true);
		}

		// GCM Id generation
		getGCMId();

        // Hands the launch intent's data URI to Intercom's GCM message handling on every onCreate,
        // whether or not the intent came from a push.
        Intercom.client().openGCMMessage(getIntent().getData());

	}

	private void initData() {
	}

	/**
	 * Measures the header once it has been laid out. The pre-draw listener removes itself on the
	 * first pass, stores mHeaderView's height under "top_bar_height" in the general preferences,
	 * and returns false, which cancels that one draw pass.
	 */
	private void getCurveHeigth() {
		
		final ViewTreeObserver viewTreeObserver = mHeaderView.getViewTreeObserver();
		viewTreeObserver
				.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						ViewTreeObserver treeObserver = viewTreeObserver;
						// The observer captured when the listener was added may no longer be alive
						// when it fires, and removing a listener from a dead observer throws
						// IllegalStateException, so the view's current observer is fetched
						// instead.
						if (!treeObserver.isAlive()) {
							treeObserver = mHeaderView
									.getViewTreeObserver();
						}

						treeObserver.removeOnPreDrawListener(this);
						int top_bar_height = mHeaderView.getHeight();
						AppSharedPreference
								.createGeneralPreferences()
								.writeInteger(ZaltalinHomeActivity.this,
										"top_bar_height", top_bar_height);
						
						return false;
					}
				});

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Debug.v("GCM", "Home Activity onNewIntent");
		resolveNotification(intent);
	}

	/**
	 * Closes both drawers first so the resulting screen is visible. The NOTIFICATION_MESSAGE extra
	 * holds JSON: code 1 marks a signup notification and checks Explore, and any other code
	 * requires a skitId and opens that skit. Malformed JSON or a missing "code" or "skitId" key
	 * throws JSONException, which is only printed, so the current screen stays as it was.
	 */
	void resolveNotification(Intent data) {
		mNav.closeSliders();

		if (data != null && data.getExtras() != null) {
			String notificationJsonMsg = data.getExtras().getString(
					"NOTIFICATION_MESSAGE");
			Debug.v("GCM", "resolveNotification notificationJsonMsg = "
					+ notificationJsonMsg);

			if (notificationJsonMsg != null) {
				JSONObject jo;
				try {
					jo = new JSONObject(notificationJsonMsg);
					if (jo != null) {
						int code = jo.getInt("code");
						if (code == 1) {
							// While this flag is set, the tab listener sends a logged-out user who
							// picks Explore to login with request code 112, and cancelling that
							// login finishes the activity.
							isSignupNotification = true;
							mRadioExplore.setChecked(true);
						} else {
							isFromNotification = true;
							String skitId = jo.getString("skitId");
							ArrayList<StackObjectDetails> stackList = mApp
									.getStackList();

							String userId = AppSharedPreference
									.createLoginPreference().readString(this,
											"user_id", null);
							// An Activity-tab entry, fragment type 2 keyed by the logged-in user
							// id, is placed under the skit screen, so going back from it through
							// handleOnKeyDown lands on this user's Activity tab.
							StackObjectDetails stackObjectDetails = new StackObjectDetails();
							stackObjectDetails
									.setFragmentType(2);
							stackObjectDetails
									.setFromTab(R.id.rb_activity);
							stackObjectDetails.setUniqueId(userId);
							stackList.add(stackObjectDetails);

							// Code 2 also records a skit-details entry, type 26 with fromTab -1,
							// for skitId before opening the performance screen. On back,
							// handleOnKeyDown rebuilds skit details for that id with no tab
							// checked, because -1 matches none of the tabs.
							if (code == 2) {

								StackObjectDetails stackObjectDetailsPost = new StackObjectDetails();
								stackObjectDetailsPost
										.setFragmentType(26);
								stackObjectDetailsPost
										.setFromTab(-1);
								stackObjectDetailsPost.setUniqueId(skitId);
								mApp.getStackList().add(stackObjectDetailsPost);

								onViewPerformanceClick(skitId);
								
							} else {
								// Every code other than 1 and 2 opens skit details for skitId
								// directly.
								onSkitThumbnailClick(skitId);
								

							}

						}

					} else {
						if (mApp.getStackList() != null
								&& mApp.getStackList().size() == 0) {
							mRadioFeatured.setChecked(true);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {

				// With no payload, Featured is selected only on an empty stack; a non-empty stack
				// means screens are already in place, and they are left alone.
				if (mApp.getStackList() != null
						&& mApp.getStackList().size() == 0) {
					mRadioFeatured.setChecked(true);
				}

			}

		} else {
			Debug.v("HomeActivity",
					"From Home launcher STACK = " + mApp.getStackList());
			// A launcher start follows the same rule: Featured is checked only if nothing has been
			// navigated to yet.
			if (mApp.getStackList() != null && mApp.getStackList().size() == 0) {
				mRadioFeatured.setChecked(true);

			}

		}
	}

	/**
	 * Public, so callers other than onCreate reach it without the is_push_timer_started check that
	 * guards the first-launch call.
	 */
	public void setOneTimeAlarm() {
		Context context = getApplicationContext();
		// Schedules the one-time alarm through AlarmManagerBroadcastReceiver
		if (mAlarmManager != null)
			mAlarmManager.setOnetimeTimer(context);
	}

	// ///////////////////////////////////////////////
	// From Thumbnails //
	// ///////////////////////////////////////////////
	public void onSkitThumbnailClick(String mSkitId) {
		// Pushes skit details as a forward navigation (false here, while back restores in
		// handleOnKeyDown pass true). A cached SkitDetailsScreen for this id in
		// mApp.getScreenData() is reused when present, so earlier data is shown; otherwise a new
		// screen holding only the id is passed. Finding the cached entry relies on the screen
		// class's equals matching a fresh object against it. A null id does nothing.
		if (mSkitId != null) {
			ZaltalinSkitDetailsFragment zaltalinDetailsFragment = (ZaltalinSkitDetailsFragment) pushInternalSkitDetailFragments(
					R.id.real_content, "skitDetailsFragment", false);
			ArrayList<Object> screenDataList = mApp.getScreenData();
			SkitDetailsScreen requestedObj = new SkitDetailsScreen();
			requestedObj.setUniqueId(mSkitId);
			int resultObjIndex = screenDataList.indexOf(requestedObj);
			Object o;
			if (resultObjIndex != -1)
				o = screenDataList.get(resultObjIndex);
			else
				o = requestedObj;
			zaltalinDetailsFragment.updateToScreenFlowList(o, false);

		}
	}

	// ///////////////////////////////////////////////
	// From Thumbnails //
	// ///////////////////////////////////////////////
	public void onViewPerformanceClick(String mSkitId) {
		if (mSkitId != null) {
			// Same lookup-or-create pattern for a PerformanceScreen keyed by the skit id; this
			// fragment's updateToScreenFlowList takes no second flag.
			ZaltalinPerformanceFragment performanceFragment = (ZaltalinPerformanceFragment) pushInternalPerformanceFragments(
					R.id.real_content, "PerformanceFragment", false);
			ArrayList<Object> screenDataList = mApp.getScreenData();
			PerformanceScreen requestedObj = new PerformanceScreen();
			requestedObj.setUniqueId(mSkitId);
			int resultObjIndex = screenDataList.indexOf(requestedObj);
			Object o;
			if (resultObjIndex != -1)
				o = screenDataList.get(resultObjIndex);
			else
				o = requestedObj;
			performanceFragment.updateToScreenFlowList(o);

		}
	}

	/**
	 * true hides the tab bar with GONE, so it also gives up its layout space; false shows it
	 * again.
	 */
	public void hideBottomNavigations(boolean status) {
		if (status)
			mTabParentLyt.setVisibility(View.GONE);
		else
			mTabParentLyt.setVisibility(View.VISIBLE);
	}

	@Override
	public void initViews() {
		mTabParentLyt = (RelativeLayout) findViewById(R.id.tab_parent_lyt);
		mTabHost = (RadioGroup) findViewById(R.id.tab_layout);

		mRadioFeatured = (RadioButton) findViewById(R.id.rb_featured);
		mRadioExplore = (RadioButton) findViewById(R.id.rb_explore);
		mRadioActivity = (RadioButton) findViewById(R.id.rb_activity);
		mRadioProfile = (RadioButton) findViewById(R.id.rb_profile);

		mCurve = (ImageView) findViewById(R.id.iv_curve);
		mTextViewNotification = (TextView) findViewById(R.id.tv_notification_badge);
		// The badge and the wallet text are filled from preferences as soon as their views are
		// bound; the receivers refresh them later.
		setNotificationCount();
		setWalletPoints();
		im_camera = (ImageView) findViewById(R.id.im_camera);
		mScrollableParent = (RelativeLayout) findViewById(R.id.scrollabel_parent);

		// Sizes the title once the top bar has been measured, because widths read before layout
		// are 0. The listener removes itself on its first pass and returns true, so that frame
		// still draws.
		final ViewTreeObserver vto = mTitleTv.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				Debug.i("addOnPreDrawListener :::::::: HOME :::::::");
				DisplayMetrics displayMetrics = getResources()
						.getDisplayMetrics();
				followIconWidth = mFollowingIcon.getWidth();
				backIconWidth = mSliderMenuLeft.getWidth();
				totalWidth = displayMetrics.widthPixels;
				// The title gets the screen width minus seven back-icon widths; for a 1080 px
				// screen and a 96 px icon that is 1080 - 672 = 408 px.
				remainingWidth = totalWidth - (backIconWidth * 7);
				mTitleTv.setWidth(remainingWidth);

				Debug.i("HOME ::: followIconWidth :::: " + followIconWidth
						+ " backIconWidth :::: " + backIconWidth
						+ " totalWidth :::: " + totalWidth
						+ " remainingWidth :::::: " + remainingWidth);
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTitleTv
						.getLayoutParams();

				// Centering is added to the title's existing layout params so the narrowed title
				// sits in the middle of the bar.
				lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
				mTitleTv.setLayoutParams(lp);

				mTitleTv.getViewTreeObserver().removeOnPreDrawListener(this);

				return true;
			}
		}); 

		
	      /// get Curve height
				final ViewTreeObserver viewTreeObserver = mCurve.getViewTreeObserver();
				// Stores the curve image's measured height under "curve_height" in the general
				// preferences on the first draw pass. Returning false cancels that single pass,
				// and the same dead-observer fallback as in getCurveHeigth applies.
				viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						ViewTreeObserver treeObserver = viewTreeObserver;
						if (!treeObserver.isAlive()) {
							treeObserver = mCurve.getViewTreeObserver();
						}

						treeObserver.removeOnPreDrawListener(this);
						int curve_height = mCurve.getHeight();
						AppSharedPreference
								.createGeneralPreferences()
								.writeInteger(ZaltalinHomeActivity.this,
										"curve_height", curve_height);
						Debug.i("curve_height ::::::::: "+curve_height);
						
						return false;
					}
				});
				
	}
	
	/**
	 * Shows the unread badge only for a logged-in user whose stored count is above zero. A null or
	 * empty stored count leaves the badge as it was, and a non-numeric one makes Integer.parseInt
	 * throw NumberFormatException to the caller, initViews or the unread receiver. A logged-out
	 * user always gets the badge hidden.
	 */
	private void setNotificationCount() {
		boolean isLoggedIn = AppSharedPreference.createLoginPreference()
				.readBoolean(this, "is_login", false);

		if (isLoggedIn) {
			String strUnreadCount = AppSharedPreference.createUserPreference()
					.readString(this, "unread_count", null);

			if (TextUtils.isEmpty(strUnreadCount) == false) {
				int unreadCount = Integer.parseInt(strUnreadCount);
				if (unreadCount > 0) {
					mTextViewNotification.setText(strUnreadCount);
					mTextViewNotification.setVisibility(View.VISIBLE);
				} else {
					mTextViewNotification.setVisibility(View.GONE);
				}
			}

		} else {
			mTextViewNotification.setVisibility(View.GONE);
		}
	}

	/**
	 * The default "0" means a missing value parses and shows zero. Zero or positive points update
	 * the text; negative points leave the previous text in place.
	 */
	private void setWalletPoints() {
		boolean isLoggedIn = AppSharedPreference.createLoginPreference()
				.readBoolean(this, "is_login", false);

		if (isLoggedIn) {
			String strWalletPoints = AppSharedPreference
					.createUserPreference().readString(this, "rewards",
							"0");
			// An empty stored string is treated like a missing one and parses as 0; a non-numeric
			// value throws NumberFormatException. A logged-out user keeps whatever mWalletPoints
			// already shows.
			double walletPoints = Double.parseDouble(TextUtils.isEmpty(strWalletPoints) ? "0" : strWalletPoints);
			if (walletPoints >= 0) {
				mWalletPoints.setText(formatWalletPoints(walletPoints));
			}

		}
	}

	/**
	 * Sends the camera and every top-bar icon through onTouch, so their actions depend on the
	 * press-duration check there rather than on click events; the tabs use the checked-change
	 * listener instead.
	 */
	@Override
	public void registerViewListeners() {

		mTabHost.setOnCheckedChangeListener(onCheckedChangeListener);
		im_camera.setOnTouchListener(this);

		findViewById(R.id.slider_menu_left).setOnTouchListener(this);
		findViewById(R.id.slider_menu_left_view).setOnTouchListener(this);
		findViewById(R.id.slider_menu_right).setOnTouchListener(this);
		findViewById(R.id.cancel_icon).setOnTouchListener(this);
		findViewById(R.id.save_icon).setOnTouchListener(this);

		findViewById(R.id.back_icon).setOnTouchListener(this);
		findViewById(R.id.back_icon_view).setOnTouchListener(this);
		findViewById(R.id.edit_icon).setOnTouchListener(this);
		findViewById(R.id.following_icon).setOnTouchListener(this);

		findViewById(R.id.searchIcon).setOnTouchListener(this);
		findViewById(R.id.refresh_icon).setOnTouchListener(this);
	}

	@Override
	public void updateTopBarUI(int tabSelected) {
		super.updateTopBarUI(tabSelected);
	}

	public int getTopBarViewHeight() {
		return mTopBarViewHeight;
	}

	private final RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// While transitionInProgress is set, tab changes are dropped rather than queued.
			if (!transitionInProgress) {

				Debug.e("handleBackNavigations=== tabId=="+checkedId);
				Debug.v("Radio check", "on onCheckedChangeListener:::::::");
				// clearCheck reports -1, and the isChecked test ignores callbacks whose reported
				// button is not actually checked, so only a real selection goes on.
				if (checkedId != -1
						&& ((RadioButton) findViewById(checkedId)).isChecked()) {
					boolean isLoggedIn = AppSharedPreference
							.createLoginPreference().readBoolean(
									ZaltalinHomeActivity.this, "is_login", false);
					// A logged-out user who picks Profile or Activity is sent to login with
					// request code 110 or 113; Explore gets the same treatment with 112 only while
					// a signup notification is pending. onActivityResult uses these codes to pick
					// the tab to check afterwards.
					if (isLoggedIn == false && checkedId == R.id.rb_profile) {
						Intent in = new Intent(ZaltalinHomeActivity.this,
								ZaltalinLoginActivity.class);
						ZaltalinHomeActivity.this.startActivityForResult(in,
								110);
					} else if (isLoggedIn == false && checkedId == R.id.rb_activity) {
						Intent in = new Intent(ZaltalinHomeActivity.this,
								ZaltalinLoginActivity.class);
						ZaltalinHomeActivity.this.startActivityForResult(in,
								113);
					} else if (isSignupNotification && isLoggedIn == false && checkedId == R.id.rb_explore) {
						Intent in = new Intent(ZaltalinHomeActivity.this,
								ZaltalinLoginActivity.class);
						ZaltalinHomeActivity.this.startActivityForResult(in,
								112);
					} else {
						String tabStr = "";

						Object screen = null;

						ArrayList<Object> screenDataList = mApp
								.getScreenData();
						switch (checkedId) {

						case R.id.rb_featured:
							tabStr = "tab_featured_identifier";
							prevTabSelected = R.id.rb_featured;
							screen = new FeaturedScreen();
							break;

						case R.id.rb_explore:
							tabStr = "tab_explore_identifier";
							prevTabSelected = R.id.rb_explore;
							screen = new ExploreScreen();
							break;

						// Activity does not update prevTabSelected, so a later canceled login
						// restores the tab that was chosen before it.
						case R.id.rb_activity:
							Debug.v("GCM", "HOME ACTIVITY onCheckChangeListener TAB_ACTIVITY_ID");
							tabStr = "tab_activity_identifier";
							String loggedInId = AppSharedPreference
									.createLoginPreference().readString(
											ZaltalinHomeActivity.this, "user_id",
											null);
							// The Activity screen is keyed by the logged-in user id. A cached
							// screen is reused, and whichever object results is set to selection 1
							// with the menu shown every time the tab is entered.
							screen = new ActivityScreen();
							((ActivityScreen) screen).setUniqueId(loggedInId);

							int resultObjIndex = screenDataList
									.indexOf(screen);

							if (resultObjIndex != -1)
								screen = screenDataList.get(resultObjIndex);

							((ActivityScreen) screen)
									.setTabSelected(1);
							((ActivityScreen) screen).setShowMenu(true);

							break;

						case R.id.rb_profile:

							// Profile follows the same pattern as Activity but is set to selection
							// 0, and it also records itself in prevTabSelected.
							tabStr = "tab_profile_identifier";
							prevTabSelected = R.id.rb_profile;

							String mLoggedInUserId = AppSharedPreference
									.createLoginPreference().readString(
											ZaltalinHomeActivity.this, "user_id",
											null);
							screen = new ProfileScreen();
							((ProfileScreen) screen)
									.setUniqueId(mLoggedInUserId);
							int newobjIndex = screenDataList.indexOf(screen);
							if (newobjIndex != -1)
								screen = screenDataList.get(newobjIndex);
							((ProfileScreen) screen)
									.setTabSelected(0);
							((ProfileScreen) screen).setShowMenu(true);

							break;

						// Any other id returns without calling setCurrentTab or pushing a
						// fragment.
						default:
							return;
						}
						setCurrentTab(tabStr);
						// Profile already resolved its cached screen inside the switch. Featured
						// and Explore are looked up here, and Activity is looked up a second time,
						// which finds the same cached entry.
						if (checkedId != R.id.rb_profile) {
							int resultObjIndex = screenDataList
									.indexOf(screen);
							if (resultObjIndex != -1)
								screen = screenDataList.get(resultObjIndex);
						}
						Debug.e("screenDataList size=="+screenDataList.size());
						// The tab identifier string passed here is the same one
						// PublishVideoBroadCastReceiver later looks up as the Explore fragment
						// tag.
						pushTabMainFragments(R.id.real_content, tabStr, screen);


					}
				}
			}
		}
	};

	/**
	 * Registered in onCreate for the unread-count action only; the count comes from preferences
	 * through setNotificationCount, not from the intent.
	 */
	private final BroadcastReceiver unreadCountReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase("com.zaltalin.notification.unread.count")) {
				setNotificationCount();
			}
		}
	};

	/**
	 * Registered for the wallet-points action only; the points are re-read from preferences by
	 * setWalletPoints, not taken from the intent.
	 */
	private final BroadcastReceiver mWalletPointsReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase("com.zaltalin.notification.wallet.points")) {
				setWalletPoints();
			}
		}
	};

	/**
	 * Builds both drawers. The left menu view comes from ZaltalinMenuLeftView and is added to
	 * left_menu_frag_container inside the left behind-layout. The right side only gets its layout
	 * here; its fragment is pushed on each right-icon tap in onTouch.
	 */
	private void initializeMenuViews() {
		mMenuLeftView = new ZaltalinMenuLeftView();
		View view = mMenuLeftView.getLeftMenuView(this);
		mNav = new ZaltalinMenuNavigationDrawer(this);
		RelativeLayout leftMenuContainer = (RelativeLayout) mNav
				.setLeftBehindContentView(R.layout.menu_left_options_layout)
				.findViewById(R.id.left_menu_frag_container);
		mLeftMenuContainer = leftMenuContainer;
		leftMenuContainer.addView(view);
		mNav.setRightBehindContentView(R.layout.menu_right_options_layout);
	}

	@Override
	public void onResume() {
		Debug.v("", "LifeCycle ****child**** onResume()*****HomeActivity");
		super.onResume();
		enableNotification();
		enableWalletNotification();

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Debug.v("", "LifeCycle ****child**** onDestroy()*****HomeActivity");
		if (mPublishVideoReceiver != null) {
			unregisterReceiver(mPublishVideoReceiver);
		}
		if (mSignupSkipReceiver != null) {
			unregisterReceiver(mSignupSkipReceiver);
		}
		if (unreadCountReceiver != null)
			unregisterReceiver(unreadCountReceiver);
		if (mWalletPointsReceiver != null)
			unregisterReceiver(mWalletPointsReceiver);
	}

	/**
	 * On a publish broadcast, checks Explore, which pushes it through the tab listener unless a
	 * transition is running. Only if a fragment tagged tab_explore_identifier already exists is it
	 * pushed again as a forward navigation and told refreshData(true).
	 */
	public class PublishVideoBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context d, Intent intent) {
			Debug.i("inside RECEIVERrr::::::::");
			Debug.i("inside RECEIVERrr::::::::");
			mRadioExplore.setChecked(true);
			ZaltalinExploreFragment exploreFragment = (ZaltalinExploreFragment) ZaltalinHomeActivity.this
					.getSupportFragmentManager().findFragmentByTag(
							"tab_explore_identifier");
			if (exploreFragment != null) {
				exploreFragment = (ZaltalinExploreFragment) ZaltalinHomeActivity.this
						.pushInternalExploreFragments(R.id.real_content,
								"tab_explore_identifier", false);
				exploreFragment.refreshData(true);
			}
		}

	}

	/**
	 * First records mFromFragment as the fragment the sign-in came from, then refreshes
	 * mSignedFragment according to its type. When there is none, a pending signup notification
	 * together with a logged-in user re-selects Explore. In every case the stored GCM registration
	 * id goes to Intercom and, with the stored user id, to the server, whose reply the empty
	 * callback ignores.
	 */
	public class SignupSkipBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context d, Intent intent) {
			Debug.i("LOGIN_EXPLORE",
					"inside RECEIVERrr:::SignupSkipBroadCastReceiver:::::"
							+ mFromFragment + " " + prevTabSelected);
			setFragmentSignedInFrom(mFromFragment);

			if (mSignedFragment != null) {
				if (mSignedFragment instanceof ZaltalinFeaturedFragment) {
					((ZaltalinFeaturedFragment) mSignedFragment).refreshData();
				} else if (mSignedFragment instanceof ZaltalinExploreFragment) {
					((ZaltalinExploreFragment) mSignedFragment).refreshData(false);
				} else if (mSignedFragment instanceof ZaltalinBrowseBrandsFragment) {
					((ZaltalinBrowseBrandsFragment) mSignedFragment).refreshData();

				} else if (mSignedFragment instanceof ZaltalinExploreSearchFragment) {
					((ZaltalinExploreSearchFragment) mSignedFragment)
							.refreshData(true);

				} else if (mSignedFragment instanceof ZaltalinBrandDetailsFragment) {
					((ZaltalinBrandDetailsFragment) mSignedFragment)
							.refreshData(true);

				} else if (mSignedFragment instanceof ZaltalinActivityUsersProfileFragment) {
					((ZaltalinActivityUsersProfileFragment) mSignedFragment)
							.refreshData();
				}else if (mSignedFragment instanceof ZaltalinHashTagVideosFragment) {
					((ZaltalinHashTagVideosFragment) mSignedFragment)
							.refreshData();
				}else if (mSignedFragment instanceof ZaltalinSkitDetailsFragment) {
					((ZaltalinSkitDetailsFragment) mSignedFragment)
							.refreshData();

				} 

			} else {

				boolean isLoggedIn = AppSharedPreference
						.createLoginPreference().readBoolean(
								ZaltalinHomeActivity.this, "is_login", false);
				Debug.i(
								"LOGIN_EXPLORE",
								"inside RECEIVERrr:::SignupSkipBroadCastReceiver::::: isLoggedIn = "
										+ isLoggedIn
										+ " isSignupNotification = "
										+ isSignupNotification);
				if (isLoggedIn && isSignupNotification && isLoggedIn == true) {
					// clearCheck first guarantees a change event, because a RadioGroup does not
					// notify when setChecked targets the button that is already checked, and
					// Explore would then not be pushed again.
					getTabHost().clearCheck();
					mRadioExplore.setChecked(true);
					// Clearing the flag stops later logged-out Explore taps from forcing login;
					// notification id 100 is then removed from the tray.
					isSignupNotification = false;
					NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
					notificationManager.cancel(100);
				}
			}

			String userId = AppSharedPreference.createLoginPreference().readString(ZaltalinHomeActivity.this, "user_id", null);
			String registrationId = AppUtils.getGCMRegistrationId(ZaltalinHomeActivity.this);
			
			sendRegistrationIdToIntercom(registrationId);
			
			mApp.getUserServices().registerDeviceIdToServer(ZaltalinHomeActivity.this, userId, registrationId, true, new BaseZaltalinServices.IServiceCallBack() {
				
				@Override
				public void jobDone(byte success, String responseCode, String serverMsg, Object object) {

				}
			});

		}

	}

	/**
	 * Inflates one bottom-tab view. Every label starts gray; Featured starts selected with a blue
	 * label and becomes mPreviousTabText; the camera tab hides its label and keeps the layout's
	 * icon instead of drawable_id. An id that matches none of the tabs still gets the icon but
	 * keeps the layout's label text.
	 */
	private View createTabView(int drawable_id, int tab_id) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.view_botom_bar_tab, null);
		ZaltalinFontHelveticaNeue tab_txt = (ZaltalinFontHelveticaNeue) view
				.findViewById(R.id.tv_tab_txt);

		ImageView imageView = (ImageView) view.findViewById(R.id.iv_tab_icon);
		tab_txt.setTextColor(this.getResources().getColor(
				R.color.color_mid_lighter_gray));
		if (tab_id != R.id.rb_camera) {
			Debug.i("test", "inside iffff");
			if (tab_id == R.id.rb_featured) {
				tab_txt.setText("Featured");
				imageView.setSelected(true);
				tab_txt.setTextColor(this.getResources().getColor(
						R.color.color_blue));
				mPreviousTabText = tab_txt;
			} else if (tab_id == R.id.rb_explore) {
				tab_txt.setText("Explore");
			} else if (tab_id == R.id.rb_activity) {
				tab_txt.setText("Activity");
			} else if (tab_id == R.id.rb_profile) {
				tab_txt.setText("Profile");
			}
			imageView.setImageDrawable(this.getResources().getDrawable(
					drawable_id));
		} else {
			tab_txt.setVisibility(View.GONE);
		}
		return view;
	}

	public void toggleLeftDrawerWithTimeDelay() {
		// The toggle runs 100 ms later on a Handler bound to the calling thread's looper; the
		// keyboard check below only logs whether an input method is accepting text and changes
		// nothing.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mNav.toggleLeftDrawer();
			}
		}, 100);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isAcceptingText()) { // verify if the soft keyboard is open 
		    Debug.i("inside keyboard shown:::::::::::LEFT");
		}
		else
			Debug.i("inside keyboard NOT shown:::::::::::LEFt  ");
		
	}

	public void toggleRightDrawerWithTimeDelay() {

		// Same 100 ms delayed toggle as the left drawer, for the right drawer.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mNav.toggleRightDrawer();
			}
		}, 100);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isAcceptingText()) { // verify if the soft keyboard is open 
		    Debug.i("inside keyboard shown:::::::::::");
		}
		else
			Debug.i("inside keyboard NOT shown:::::::::::");
		
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only a release within LONG_PRESS_TIME of the press counts as a click
		if (event.getAction() == MotionEvent.ACTION_UP) {
			actionUpTime = Calendar.getInstance().getTimeInMillis();
			if (actionUpTime - actionDownTime <= LONG_PRESS_TIME) {
				actionDownTime = 0;
			} else {
				actionDownTime = 0;
				return true;
			}
		} else {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				actionDownTime = Calendar.getInstance().getTimeInMillis();
			}
			return true;
		}
		Debug.v("", "IN HOME ACTIVITY CLick" + v.getId());
		switch (v.getId()) {
		// Stored video preferences are cleared on both paths. A logged-in user gets the recording
		// screen; otherwise startLoginActivityFromCamera picks a login request code from
		// mFromFragment.
		case R.id.im_camera:
			AppSharedPreference.clearVideoPreferenceData(this);
			mIsLoggedIn = AppSharedPreference.createLoginPreference()
					.readBoolean(this, "is_login", false);
			if (mIsLoggedIn) {
				Intent videoRecordIntent = new Intent(this,ZaltalinVideoRecordingActivity.class);
				startActivity(videoRecordIntent);
			} else
				startLoginActivityFromCamera(mFromFragment);
			break;
		// Returning false for the tab buttons leaves the event unconsumed, so the RadioButton's
		// own handling can check it.
		case R.id.rb_featured:
		case R.id.rb_explore:
		case R.id.rb_activity:
		case R.id.rb_profile:
			return false;

		// The top-bar back icon mirrors the hardware back key: keyboard resizing is turned off and
		// the keyboard hidden, then handleOnKeyDown(true) pops the navigation stack before the
		// fragment now returned by getFromFragment gets its own onBackClicked. Unlike onKeyDown,
		// this path does not notify ZaltalinExploreSearchFragment.
		case R.id.back_icon:
		case R.id.back_icon_view:
			
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

			AppUtils.hideSoftKeyboard(this, v);

			handleOnKeyDown(true);
			if ( (getFromFragment() != null)
					&& (getFromFragment() instanceof ZaltalinActivityUsersProfileFragment)) {
				((ZaltalinActivityUsersProfileFragment) getFromFragment())
						.onBackClicked(true);

			}
			if ( (getFromFragment() != null) && (getFromFragment() instanceof ZaltalinCommentsFragment)) {
				((ZaltalinCommentsFragment) getFromFragment()).onBackClicked();

			}

			break;
		// Any playing video in the current fragment is paused before the drawer opens, then the
		// left menu reloads its data.
		case R.id.slider_menu_left:
		case R.id.slider_menu_left_view:
			pauseCurrentlyPlayingVideo();
			toggleLeftDrawerWithTimeDelay();
			if(mMenuLeftView != null)
				mMenuLeftView.updateData();

			break;
		// A new ZaltalinMenuRightFragment is created and pushed into the right drawer container on
		// every tap, so its content is rebuilt each time the drawer is toggled.
		case R.id.slider_menu_right:

			pauseCurrentlyPlayingVideo();
			toggleRightDrawerWithTimeDelay();

			Fragment newFragment = new ZaltalinMenuRightFragment();
			pushFragments(R.id.right_menu_frag_container, "menu_right_frag",
					newFragment);

			break;
		case R.id.edit_icon:
			// mZaltalinProfileFragment is null until setProfileFragment has been called.
			mZaltalinProfileFragment.editViewOnClick(v);
			break;
		// The following icon is forwarded only to brand details or another user's profile; with
		// any other current fragment the tap only logs.
		case R.id.following_icon:
			Debug.v("", "followingIconOnClick() in HOME ACTIVITY:::::::::::::");
			
			if(mFromFragment != null)
			  {
			   if(mFromFragment instanceof ZaltalinBrandDetailsFragment)
	    		 {
				   ((ZaltalinBrandDetailsFragment)mFromFragment).followingIconOnClick(v);
			   } else if(mFromFragment instanceof ZaltalinActivityUsersProfileFragment)
			   {
			    ((ZaltalinActivityUsersProfileFragment)mFromFragment).followingIconOnClick(v);
			   }
			  }
			
			Debug.v("","following_icon CLICKED IN HOME ACTIVITY ");
			break;
		// Refresh applies only to the comments fragment and search only to Explore; other
		// fragments ignore these icons.
		case R.id.refresh_icon:
			if(mFromFragment != null)
	    		 {
				if(mFromFragment instanceof ZaltalinCommentsFragment)
				   ((ZaltalinCommentsFragment)mFromFragment).refreshIconOnClick(v);
	    		 }
			break;
		case R.id.searchIcon:
			if(mFromFragment != null)
    		 {
			if(mFromFragment instanceof ZaltalinExploreFragment)
			   ((ZaltalinExploreFragment)mFromFragment).searchIconOnClick(v);
    		 }
			break;
		}

		return true;
	}

	/**
	 * Only video-base and profile fragments can pause playback; for any other or a null current
	 * fragment this does nothing.
	 */
	void pauseCurrentlyPlayingVideo() {
		if(mFromFragment != null){
			if(mFromFragment instanceof ZaltalinVideoBaseFragment)
				((ZaltalinVideoBaseFragment)mFromFragment).pauseCurrentlyPlayingVideo();
			else if(mFromFragment instanceof ZaltalinProfileFragment)
				((ZaltalinProfileFragment)mFromFragment).pauseCurrentlyPlayingVideo();
		}
	}

	/**
	 * Supplies the profile fragment whose editViewOnClick the edit icon in onTouch invokes.
	 */
	public void setProfileFragment(ZaltalinProfileFragment mZaltalinProfileFragment) {
		this.mZaltalinProfileFragment = mZaltalinProfileFragment;

	}

	/**
	 * Maps the current fragment to a login request code: Featured 111, Explore 112, hashtag videos
	 * 118, skit details 119, anything else 0. A null fragment launches nothing. Of these, only 112
	 * has a RESULT_OK branch in onActivityResult, shared with the signup-notification login, so a
	 * successful login from the Explore camera with no pending signup notification checks
	 * Featured.
	 */
	void startLoginActivityFromCamera(Fragment fromFragment) {
		Intent signupIntent = new Intent(this, ZaltalinLoginActivity.class);
		int requestCode = 0;
		if (fromFragment != null) {
			if (fromFragment instanceof ZaltalinFeaturedFragment) {
				requestCode = 111;
			} else if (fromFragment instanceof ZaltalinExploreFragment) {
				requestCode = 112;
			} else if (fromFragment instanceof ZaltalinHashTagVideosFragment) {
				requestCode = 118;
			} else if (fromFragment instanceof ZaltalinSkitDetailsFragment) {
				requestCode = 119;
			} 
			
			setFragmentSignedInFrom(fromFragment);
			startActivityForResult(signupIntent, requestCode);
		}
	}

	/**
	 * Sets the current fragment that onTouch, onKeyDown, handleMoreOptionsPopup and the signup
	 * receiver dispatch to by type.
	 */
	public void setFromFragment(Fragment fragment) {
		mFromFragment = fragment;
	}

	public Fragment getFromFragment() {
		return mFromFragment;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every successful result first refreshes the following list when a user id is stored,
		// whatever the request code.
		if (resultCode == RESULT_OK) {
			String userId = AppSharedPreference.createLoginPreference()
					.readString(ZaltalinHomeActivity.this, "user_id", null);
			if (userId != null)
				getTotalFollowingList(userId);
			switch (requestCode) {
			// Profile login: success with the login flag set checks Profile after clearCheck, so
			// the listener fires even if Profile was already checked; success without the flag
			// falls back to Featured; a false isLoginSuccess extra changes no tab.
			case 110:
				Debug.v("", "data is not null:::::::::::::::" + data);
				if (data != null) {
					boolean isLoginSuccess = data.getBooleanExtra(
							"isLoginSuccess", false);
					boolean isLoggedIn = AppSharedPreference
							.createLoginPreference().readBoolean(this,
									"is_login", false);
					Debug.v("",
							"isLoginSuccess:::::::::::::::: isLoggedIn"
									+ isLoginSuccess + "::::::::::::"
									+ isLoggedIn);
					if (isLoginSuccess) {
						if (isLoggedIn) {
							getTabHost().clearCheck();
							mRadioProfile.setChecked(true);
						} else
							mRadioFeatured.setChecked(true);
					}
				}
				break;
				
				
				// Activity login works like 110 but with the Activity tab, except that a false
				// isLoginSuccess also checks Featured.
				case 113:
				Debug.v("", "data is not null:::::::::::::::" + data);
				if (data != null) {
					boolean isLoginSuccess = data.getBooleanExtra(
							"isLoginSuccess", false);
					boolean isLoggedIn = AppSharedPreference
							.createLoginPreference().readBoolean(this,
									"is_login", false);
					Debug.v("",
							"isLoginSuccess:::::::::::::::: isLoggedIn"
									+ isLoginSuccess + "::::::::::::"
									+ isLoggedIn);
					if (isLoginSuccess) {
						if (isLoggedIn) {
							getTabHost().clearCheck();
							mRadioActivity.setChecked(true);
						} else
							mRadioFeatured.setChecked(true);
					}
					else
						mRadioFeatured.setChecked(true);
				}
				break;
				
			// Explore is re-selected only for a pending signup notification; any other successful
			// login under 112 checks Featured.
			case 112:
				Debug.v("LOGIN_EXPLORE", "onActivityResult HOME ACTIVITY :::  RESULT_OK :::LOGIN_EXPLORE:: = "+isSignupNotification);
				if (data != null) {
					boolean isLoginSuccess = data.getBooleanExtra(
							"isLoginSuccess", false);
					boolean isLoggedIn =  AppSharedPreference
							.createLoginPreference().readBoolean(this,
									"is_login", false);
					Debug.v("",
							"isLoginSuccess:::::::::::::::: isLoggedIn"
									+ isLoginSuccess + "::::::::::::"
									+ isLoggedIn);
					if (isLoginSuccess && isSignupNotification) {
						if (isLoggedIn){
							getTabHost().clearCheck();
							mRadioExplore.setChecked(true);
						}
						else
							mRadioFeatured.setChecked(true);
					}
					else if(isLoginSuccess)
					   mRadioFeatured.setChecked(true);
				}
				break;
			
			
			
            default:
                break;				

			}

		} else if (resultCode == RESULT_CANCELED) {

			Debug.v("LOGIN_EXPLORE", "onActivityResult HOME ACTIVITY ::: RESULT_CANCELED :::"+prevTabSelected);
			switch (requestCode) {
			case 110:
			case 113:
				// The listener is detached while the previous tab is re-checked, so the restore
				// does not push that tab's fragment again. If prevTabSelected is Profile or still
				// 0, no button is re-checked.
				mTabHost.setOnCheckedChangeListener(null);
				if (prevTabSelected == R.id.rb_featured)
					mRadioFeatured.setChecked(true);
				else if (prevTabSelected == R.id.rb_explore)
					mRadioExplore.setChecked(true);
				mTabHost.setOnCheckedChangeListener(onCheckedChangeListener);
				break;
			case 112:
				Debug.v("LOGIN_EXPLORE", "onActivityResult HOME ACTIVITY ::: RESULT_CANCELED :::FinishingExplore = "+isSignupNotification);
				// Cancelling the login that a signup notification demanded closes the activity.
				if (isSignupNotification) {
					finish();
				}
				break;
				default:
					break;

			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is handled. During a transition it is consumed and ignored. Otherwise
		// an open drawer is closed first; with both drawers closed the stack is popped, and the
		// newly current fragment gets onBackClicked if it is explore search, another user's
		// profile or comments. The method returns false for every key except back during a
		// transition.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (!transitionInProgress) {
				Debug.v("", "onKeyDown() isLeftSidedOpened = "
						+ mNav.isLeftSideOpened() + " isRightSideOpened = "
						+ mNav.isRightSideOpened() + " isClosed = "
						+ mNav.isClosed());
				if (mNav.isLeftSideOpened() || mNav.isRightSideOpened()) {
					mNav.closeSliders();
				} else {
					// mIsKeyDown is true only while handleOnKeyDown runs for the hardware back
					// key.
					mIsKeyDown = true;
					Debug.v("",
							"onKeyDown()::::::::::BACK STACK ENTRY:::::::::::::::::: "
									+ getSupportFragmentManager()
											.getBackStackEntryCount()
									+ " fragment = " + getFromFragment());

					handleOnKeyDown(true);
					mIsKeyDown = false;
					
					if (( getFromFragment() != null)
							&& (getFromFragment() instanceof ZaltalinExploreSearchFragment)) {

						((ZaltalinExploreSearchFragment) getFromFragment())
								.onBackClicked(true);

					}
					if( (getFromFragment() != null)
							&& (getFromFragment() instanceof ZaltalinActivityUsersProfileFragment)) {

						((ZaltalinActivityUsersProfileFragment) getFromFragment())
								.onBackClicked(true);
						
					} 
					if( (getFromFragment() != null)
							&& (getFromFragment() instanceof ZaltalinCommentsFragment)) {

						((ZaltalinCommentsFragment) getFromFragment()).onBackClicked();
					}

				}

				return false;
			}
			return true;

		}

		return false;
	}

	boolean handleMoreOptionsPopup() {
		// Gives the current fragment the first chance at back: if its onBackClicked returns true,
		// handleOnKeyDown stops without touching the stack. Fragments of other types never consume
		// it.
		Fragment currentFragment = getFromFragment();

		Debug.v("MoreOptionsXXX", "HomeActivity handleMoreOptionsPopup() = "
				+ currentFragment);
		if (currentFragment != null) {
			if (currentFragment instanceof ZaltalinVideoBaseFragment)
				return ((ZaltalinVideoBaseFragment) currentFragment)
						.onBackClicked();
			else if (currentFragment instanceof ZaltalinActivityCampaignsFragment)
				return ((ZaltalinActivityCampaignsFragment) currentFragment)
						.onBackClicked();
			else if (currentFragment instanceof ZaltalinActivityUsersProfileFragment)
				return ((ZaltalinActivityUsersProfileFragment) currentFragment)
						.onBackClicked(true);
			else if (currentFragment instanceof ZaltalinBrandDetailsFragment)
				return ((ZaltalinBrandDetailsFragment) currentFragment)
						.onBackClicked();
			else if (currentFragment instanceof ZaltalinProfileFragment)
				return ((ZaltalinProfileFragment) currentFragment)
						.onBackClicked();
		}
		return false;
	}

	/**
	 * Pops mApp.getStackList() and rebuilds the screen described by the new top entry. Tabs are
	 * checked from the entry's fromTab while the listener is detached, so no tab root is pushed,
	 * and each pushInternal call passes true before receiving the cached screen for the entry's
	 * unique id. Example: stack [Featured type 0, Comments type 4] becomes [Featured], Featured is
	 * checked, and the cached FeaturedScreen is applied.
	 */
	public void handleOnKeyDown(boolean isKeyDown) {
		if (handleMoreOptionsPopup())
			return;

		// Detached here and reattached at the end of the method, so every path after this point
		// restores the listener.
		mTabHost.setOnCheckedChangeListener(null);

		int resultObjIndex;
		ArrayList<StackObjectDetails> screenFlowList = mApp.getStackList();
		Debug.v("ZaltalinHomeActivity", "handleOnKeyDown screenFlowList = "
				+ screenFlowList.size());
		if (screenFlowList != null) {

			// A stack above one entry with isKeyDown false does nothing; one entry or none falls
			// to the else, which shows the exit dialog whatever isKeyDown is.
			if (screenFlowList.size() > 1) {
				if (isKeyDown) {
					screenFlowList.remove(screenFlowList.size() - 1);
				int lastBackStackEntry = screenFlowList.size() - 1;
				if (lastBackStackEntry != -1) {
					StackObjectDetails lastObjectAfterRemove = screenFlowList
							.get(screenFlowList.size() - 1);
					Debug.v("",
							"onKeyDown()::::::::::lastObjectAfterRemove::::"
									+ ":" + lastObjectAfterRemove);
					Debug.v("",
							"onKeyDown()::::::::::lastObjectAfterRemove.getUniqueId():::::"
									+ lastObjectAfterRemove.getUniqueId());

					// fromTab -1, as used for notification-opened skit entries, or any other
					// non-tab id clears all tabs.
					int fromTabId = lastObjectAfterRemove.getFromTab();
                    if (fromTabId == R.id.rb_featured) {
                        mRadioFeatured.setChecked(true);
						prevTabSelected = R.id.rb_featured;
                    }
                    else if (fromTabId == R.id.rb_explore) {
                        mRadioExplore.setChecked(true);
							prevTabSelected = R.id.rb_explore;
                    }
                    else if (fromTabId == R.id.rb_activity) {
                        mRadioActivity.setChecked(true);
                    }
                    else if (fromTabId == R.id.rb_profile) {
                        mRadioProfile.setChecked(true);
                    } else {
                        mTabHost.clearCheck();
                    }

					// Fragment type codes: 0 Featured, 1 Explore, 24 explore search, 2 Activity, 3
					// Profile, 23 another user's profile, 4 comments, 32 performance, 17 browse
					// brands, 18 brand details, 13 settings, 25 hashtag videos, 34 campaign
					// videos, 26 skit details, 6 followers, 7 followings, 28 social friends, 29
					// find friends, 11 privacy. For an unlisted type the entry is still popped and
					// the tab still changes, but no fragment is restored.
					int fragmentType = lastObjectAfterRemove.getFragmentType();
					if (fragmentType == 0) {
						ZaltalinFeaturedFragment featuredFragment = (ZaltalinFeaturedFragment) pushInternalFeaturedFragments(
								R.id.real_content, "tab_featured_identifier", true);
						featuredFragment.updateData(mApp.getScreenData().get(
								mApp.getScreenData().indexOf(
										new FeaturedScreen())));
					} else if (fragmentType == 1) {
						ZaltalinExploreFragment exploreFragment = (ZaltalinExploreFragment) pushInternalExploreFragments(
								R.id.real_content, "tab_explore_identifier", true);
						ExploreScreen exploreScaeen = new ExploreScreen();

						resultObjIndex = mApp.getScreenData().indexOf(
								exploreScaeen);

						if (resultObjIndex != -1) {
							exploreScaeen = (ExploreScreen) mApp
									.getScreenData().get(resultObjIndex);
							// The selection saved in the stack entry is written onto the cached
							// screen before updateData, so the fragment reopens as it was left.
							exploreScaeen.setTabSelected(lastObjectAfterRemove.getTabSelected());
							exploreFragment.updateData(exploreScaeen);
						}
					} else if (fragmentType == 24) {
						ZaltalinExploreSearchFragment exploreSearchFragment = (ZaltalinExploreSearchFragment) pushInternalExploreSearchFragments(
								R.id.real_content, "ExploreSearchFragment", true);
						ExploreSearchScreen exploreSearchScreen = new ExploreSearchScreen();

						resultObjIndex = mApp.getScreenData().indexOf(
								exploreSearchScreen);

						if (resultObjIndex != -1) {
							exploreSearchScreen = (ExploreSearchScreen) mApp
									.getScreenData().get(resultObjIndex);
							exploreSearchScreen.setTabSelected(lastObjectAfterRemove.getTabSelected());
							exploreSearchFragment.updateData(exploreSearchScreen);
						}
					} else if (fragmentType == 2) {

						ZaltalinActivityFragment activityFragment = (ZaltalinActivityFragment) pushInternalActivityFragments(
								R.id.real_content, "tab_activity_identifier", true);
						ActivityScreen activityScreen = new ActivityScreen();
						activityScreen.setUniqueId(lastObjectAfterRemove
								.getUniqueId());

						resultObjIndex = mApp.getScreenData().indexOf(
								activityScreen);

						if (resultObjIndex != -1) {
							activityScreen = (ActivityScreen) mApp
									.getScreenData().get(resultObjIndex);
							activityScreen.setTabSelected(lastObjectAfterRemove.getTabSelected());
							activityScreen.setShowMenu(lastObjectAfterRemove.isShowMenu());
							activityFragment.updateData(activityScreen);
						}

					} else if (fragmentType == 3) {
						ZaltalinProfileFragment profileFragment = (ZaltalinProfileFragment) pushInternalProfileFragments(
								R.id.real_content, "tab_profile_identifier", true);
						ProfileScreen profileScreen = new ProfileScreen();
						profileScreen.setUniqueId(lastObjectAfterRemove
								.getUniqueId());

						resultObjIndex = mApp.getScreenData().indexOf(
								profileScreen);

						if (resultObjIndex != -1) {
							profileScreen = (ProfileScreen) mApp
									.getScreenData().get(resultObjIndex);
							profileScreen.setTabSelected(lastObjectAfterRemove.getTabSelected());
							profileScreen.setShowMenu(lastObjectAfterRemove.isShowMenu());
							profileFragment.updateData(profileScreen);
						}

					} else if (fragmentType == 23) {

						// Besides the id, the stack entry carries the other user's name, menu
						// visibility, selection and paging state, and these override the cached
						// screen's values before updateData.
						ZaltalinActivityUsersProfileFragment anotherProfileFragment = (ZaltalinActivityUsersProfileFragment) pushInternalActivityUserProfileFragments(
								R.id.real_content,
								"tab_activity_profile_identifier", true);
						AnotherUsersProfileScreen anotherProfileScreen = new AnotherUsersProfileScreen();
						anotherProfileScreen.setUniqueId(lastObjectAfterRemove
								.getUniqueId());
						anotherProfileScreen.setOtherUserName(lastObjectAfterRemove
								.getAnotherUserName());

						Debug.v("ScreenFlow Back",
								"name: "
										+ lastObjectAfterRemove
												.getAnotherUserName()
										+ "id: "
										+ lastObjectAfterRemove.getUniqueId());
						resultObjIndex = mApp.getScreenData().indexOf(
								anotherProfileScreen);

						if (resultObjIndex != -1) {
							anotherProfileScreen = (AnotherUsersProfileScreen) mApp
									.getScreenData().get(resultObjIndex);

							anotherProfileScreen.setTabSelected(lastObjectAfterRemove.getTabSelected());
							anotherProfileScreen.setShowMenu(lastObjectAfterRemove.isShowMenu());
							anotherProfileScreen.setOtherUserName(lastObjectAfterRemove.getAnotherUserName());
							anotherProfileScreen.setHasNextPage(lastObjectAfterRemove.isHasNextPage());

							Debug.v(
									"",
									"handleKeyDown::OUP::::::::lastObjectAfterRemove.getAnotherUserName:::::"
											+ lastObjectAfterRemove
											.getAnotherUserName());
							Debug.v(
									"",
									"handleKeyDown::OUP::::::::getOtherUserName from screen obj:::::"
											+ anotherProfileScreen
													.getOtherUserName());
							Debug.v(
									"",
									"handleKeyDown::OUP::::::::getFollowersCount from screen obj:::::"
											+ anotherProfileScreen
													.getFollowersCount());
							Debug.v(
									"",
									"handleKeyDown::OUP::::::::getFollowingCount from screen obj:::::"
											+ anotherProfileScreen
													.getFollowingCount());

							anotherProfileFragment
									.updateData(anotherProfileScreen);
						}
					} else if (fragmentType == 4) {

						// The skit poster's id is taken from the stack entry and replaces the
						// value on the cached comments screen.
						ZaltalinCommentsFragment commentsFragment = (ZaltalinCommentsFragment) pushInternalCommentsFragments(
								R.id.real_content, "CommentFragment",
								"viewMoreComments", true);
						
						CommentsScreen commentsScreen = new CommentsScreen();
						String skitUniqueId = lastObjectAfterRemove
								.getUniqueId();
						String skitPostedUserId = lastObjectAfterRemove
								.getSkitPostedUserId();
						Debug.v("SkitPostedUserXXX", "skitPostedUserId = "
								+ skitPostedUserId);

						commentsScreen.setUniqueId(skitUniqueId);
						resultObjIndex = mApp.getScreenData().indexOf(
								commentsScreen);

						if (resultObjIndex != -1) {
							commentsScreen = (CommentsScreen) mApp
									.getScreenData().get(resultObjIndex);
							commentsScreen
									.setSkitPostedUserId(skitPostedUserId);
							commentsFragment.updateData(commentsScreen);
						}

					} else if (fragmentType == 32) {

						ZaltalinPerformanceFragment performanceFragment = (ZaltalinPerformanceFragment) pushInternalPerformanceFragments(
								R.id.real_content, "PerformanceFragment",
								true);
						PerformanceScreen performancScreen = new PerformanceScreen();

						String skitUniqueId = lastObjectAfterRemove
								.getUniqueId();
						
						performancScreen.setUniqueId(skitUniqueId);
						resultObjIndex = mApp.getScreenData().indexOf(
								performancScreen);
						
						if (resultObjIndex != -1) {
							performancScreen = (PerformanceScreen) mApp
									.getScreenData().get(resultObjIndex);
							performanceFragment.updateData(performancScreen);
						}
					} else if (fragmentType == 17) {

						ZaltalinBrowseBrandsFragment exploreFragment = (ZaltalinBrowseBrandsFragment) pushInternalBrowseBrandsFragments(
								R.id.real_content, "BrowseBrandsFragment",
								true);
						BrowseBrandsScreen browseBrandsScreen = new BrowseBrandsScreen();

						String skitUniqueId = lastObjectAfterRemove
								.getUniqueId();

						browseBrandsScreen.setUniqueId(skitUniqueId);
						resultObjIndex = mApp.getScreenData().indexOf(
								browseBrandsScreen);

						if (resultObjIndex != -1) {
							browseBrandsScreen = (BrowseBrandsScreen) mApp
									.getScreenData().get(resultObjIndex);
							exploreFragment.updateData(browseBrandsScreen);
						}

					} else if (fragmentType == 18) {

						ZaltalinBrandDetailsFragment exploreFragment = (ZaltalinBrandDetailsFragment) pushInternalBrandDetailsFragments(
								R.id.real_content, "BrandDetailsFragment",
								true);
						BrandDetailsScreen brandDetailsScreen = new BrandDetailsScreen();
						 brandDetailsScreen.setUniqueId(lastObjectAfterRemove.getUniqueId());
						resultObjIndex = mApp.getScreenData().indexOf(
								brandDetailsScreen);
						if (resultObjIndex != -1) {
							// The selection and the brand logo come from the stack entry and
							// overwrite the cached brand screen.
							brandDetailsScreen = (BrandDetailsScreen) mApp.getScreenData().get(resultObjIndex);
							brandDetailsScreen.setTabSelected(lastObjectAfterRemove.getTabSelected());
							brandDetailsScreen.setUniqueId(lastObjectAfterRemove.getUniqueId());
							brandDetailsScreen.setBrandLogo(lastObjectAfterRemove.getBrandLogo());
							exploreFragment.updateData(brandDetailsScreen);
						}

					} else if (fragmentType == 13) {
						ZaltalinSettingsFragment settingsFragment = (ZaltalinSettingsFragment) pushInternalSettingsFragments(
								R.id.real_content, "SettingsFragment", true);
						resultObjIndex = mApp.getScreenData().indexOf(
								new SettingsScreen());
						if (resultObjIndex != -1)
							settingsFragment.updateData(mApp.getScreenData()
									.get(resultObjIndex));

					} else if (fragmentType == 25) {
						ZaltalinHashTagVideosFragment hashTagVideosFragment = (ZaltalinHashTagVideosFragment) pushInternalHashTagVideoFragments(
								R.id.real_content, "HashTagVideosFragment",
								true);
						HashTagVideoScreen hashTagVideoScreen = new HashTagVideoScreen();

						hashTagVideoScreen.setUniqueId(lastObjectAfterRemove.getUniqueId());
						resultObjIndex = mApp.getScreenData().indexOf(hashTagVideoScreen);

						if (resultObjIndex != -1) {
							hashTagVideoScreen = (HashTagVideoScreen) mApp.getScreenData().get(resultObjIndex);
							hashTagVideosFragment.updateData(hashTagVideoScreen);
						}

					} else if (fragmentType == 34) {
						ZaltalinCampaignVideosFragment campaignVideosFragment = (ZaltalinCampaignVideosFragment) pushInternalCampaignVideoFragments(
								R.id.real_content, "CampaignVideosFragment",
								true);
						CampaignVideosScreen campaignVideosScreen = new CampaignVideosScreen();

						campaignVideosScreen.setUniqueId(lastObjectAfterRemove.getUniqueId());
						resultObjIndex = mApp.getScreenData().indexOf(campaignVideosScreen);

						if (resultObjIndex != -1) {
							campaignVideosScreen = (CampaignVideosScreen) mApp.getScreenData().get(resultObjIndex);
							campaignVideosFragment.updateData(campaignVideosScreen);
						}

					} else if (fragmentType == 26) {
						ZaltalinSkitDetailsFragment zaltalinDetailsFragment = (ZaltalinSkitDetailsFragment) pushInternalSkitDetailFragments(
								R.id.real_content, "skitDetailsFragment", true);
						SkitDetailsScreen hastagThumbnailScreen = new SkitDetailsScreen();

						hastagThumbnailScreen
								.setUniqueId(lastObjectAfterRemove
										.getUniqueId());
						resultObjIndex = mApp.getScreenData().indexOf(
								hastagThumbnailScreen);

						// Skit details is the only restore that still opens without cached data: a
						// fresh screen holding just the id goes to updateToScreenFlowList with
						// true.
						if (resultObjIndex != -1) {
							hastagThumbnailScreen = (SkitDetailsScreen) mApp
									.getScreenData().get(resultObjIndex);
							zaltalinDetailsFragment
									.updateData(hastagThumbnailScreen);
						} else {
							zaltalinDetailsFragment.updateToScreenFlowList(
									hastagThumbnailScreen, true);
						}
					} else if (fragmentType == 6) {
						ZaltalinFollowersFragment followersFragment = (ZaltalinFollowersFragment) pushInternalFollowersFragments(
								R.id.real_content, "FollowersFragment", true);
						FollowersScreen followersScreen = new FollowersScreen();
						followersScreen.setUniqueId(lastObjectAfterRemove
								.getUniqueId());
						resultObjIndex = mApp.getScreenData().indexOf(
								followersScreen);

						if (resultObjIndex != -1) {
							followersScreen = (FollowersScreen) mApp
									.getScreenData().get(resultObjIndex);
							followersFragment.updateData(followersScreen);
						}

					} else if (fragmentType == 7) {

						ZaltalinFollowingsFragment followingFragment = (ZaltalinFollowingsFragment) pushInternalFollowingsFragments(
								R.id.real_content, "FollowingsFragment", true);
						FollowingsScreen followingsScreen = new FollowingsScreen();

						String skitUniqueId = lastObjectAfterRemove
								.getUniqueId();

						followingsScreen.setUniqueId(skitUniqueId);
						resultObjIndex = mApp.getScreenData().indexOf(
								followingsScreen);

						if (resultObjIndex != -1) {
							followingsScreen = (FollowingsScreen) mApp
									.getScreenData().get(resultObjIndex);
							followingFragment.updateData(followingsScreen);
						}
					} else if (fragmentType == 28) {

						ZaltalinSocialFriendsOnZaltalinFragment socialFriendsOnZaltalinFragment = (ZaltalinSocialFriendsOnZaltalinFragment) pushInternalSocialFriendsForZaltalinFragments(
								R.id.real_content, "SocialFriendsFragment",
								lastObjectAfterRemove.getUniqueId(), true);

						SocialFriendsScreen socialFriendsFragment = new SocialFriendsScreen();

						String skitUniqueId = lastObjectAfterRemove
								.getUniqueId();

						socialFriendsFragment.setUniqueId(skitUniqueId);
						resultObjIndex = mApp.getScreenData().indexOf(
								socialFriendsFragment);

						if (resultObjIndex != -1) {
							socialFriendsFragment = (SocialFriendsScreen) mApp
									.getScreenData().get(resultObjIndex);
							socialFriendsOnZaltalinFragment
									.updateData(socialFriendsFragment);
						}

					} else if (fragmentType == 29) {
						// Find-friends and privacy are pushed without any screen data.
						ZaltalinFindYourFriendsFragment findYourFriendsFragment = (ZaltalinFindYourFriendsFragment) pushInternalFindYourFriendsFragments(
								R.id.real_content, "FindYourFriendsFragment",
								true);

					} else if (fragmentType == 11) {
						ZaltalinPrivacyFragment privacyFragment = (ZaltalinPrivacyFragment) pushInternalPrivacyFragments(
								R.id.real_content, "PrivacyFragment",
								true);
					}

				}
				}
			} else {
				showExitLogoutDialog(getString(R.string.dialog_alert_exit));
			}
			mIsKeyDown = false;
		} else if (screenFlowList.size() == 1 && isKeyDown) {

			showExitLogoutDialog(getString(R.string.dialog_alert_exit));

		}

		mTabHost.setOnCheckedChangeListener(onCheckedChangeListener);

	}

	/**
	 * Any exception from pushRegister, including those from the GCMRegistrar device and manifest
	 * checks, is printed and swallowed, so onCreate still completes.
	 */
	private void getGCMId() {
		try {
			pushRegister(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs the GCMRegistrar device and manifest checks on the application context, then stores the
	 * current registration id through AppUtils even when it is empty.
	 */
	public void pushRegister(Context context) throws Exception {
		// Make sure the device has the proper dependencies.
		Context appContext = context.getApplicationContext();
		GCMRegistrar.checkDevice(appContext);
		GCMRegistrar.checkManifest(appContext);

		String regId = GCMRegistrar.getRegistrationId(appContext);

		Debug.v("GCM", "Home Activity pushRegister() regId = " + regId);
		AppUtils.storeGCMRegistrationId(context, regId);
		if (TextUtils.isEmpty(regId)) {
			// Registers the application when no registration id is stored yet.
			GCMRegistrar.register(appContext, "YOUR_GCM_SENDER_ID");
		}
	}

	public void onHashTagNameClick(String hashTagName, int previousVideoPosition) {
		// Records the hashtag for getClickedHashTagName, pushes hashtag videos as a forward
		// navigation, reuses a cached HashTagVideoScreen keyed by the hashtag name when one
		// exists, and hands over the video position to scroll to. A null name does nothing.
		if (hashTagName != null) {
			setClickedHashTagName(hashTagName);

			ZaltalinHashTagVideosFragment hashTagVideosFragment = (ZaltalinHashTagVideosFragment) pushInternalHashTagVideoFragments(
					R.id.real_content, "HashTagVideosFragment", false);
			ArrayList<Object> screenDataList = mApp.getScreenData();
			HashTagVideoScreen requestedObj = new HashTagVideoScreen();
			requestedObj.setUniqueId(hashTagName);
			int resultObjIndex = screenDataList.indexOf(requestedObj);
			Object o;
			if (resultObjIndex != -1)
				o = screenDataList.get(resultObjIndex);
			else
				o = requestedObj;
			
			hashTagVideosFragment.setSkitPosToScroll(previousVideoPosition);
			hashTagVideosFragment.updateToScreenFlowList(o);

		}
	}

	public void onCampaignNameClick(String campaignName, String brandId,
			String onTrailerId, String camapignId, int previousVideoPosition) {
		// The null check is on the campaign id, while the screen cache is keyed by onTrailerId.
		// Brand id, campaign id and campaign name are written onto the cached or new screen before
		// it is handed over, so they replace any cached values.
		if (camapignId != null) {
			ZaltalinCampaignVideosFragment cmpaignZaltalinViewerFragment = (ZaltalinCampaignVideosFragment) pushInternalCampaignVideoFragments(
					R.id.real_content, "CampaignVideosFragment", false);
			ArrayList<Object> screenDataList = mApp.getScreenData();

			CampaignVideosScreen requestedObj = new CampaignVideosScreen();
			requestedObj.setUniqueId(onTrailerId);
			int resultObjIndex = screenDataList.indexOf(requestedObj);

			Object o;

			if (resultObjIndex != -1)
				o = screenDataList.get(resultObjIndex);
			else
				o = requestedObj;

			((CampaignVideosScreen) o).setBrandId(brandId);
			((CampaignVideosScreen) o).setCampaignId(camapignId);
			((CampaignVideosScreen) o).setCampaignName(campaignName);
			cmpaignZaltalinViewerFragment.setSkitPosToScroll(previousVideoPosition);
			cmpaignZaltalinViewerFragment.updateToScreenFlowList(o);
		}
	}

	public void setClickedHashTagName(String hashTagName) {
		this.mHashTagName = hashTagName;
	}

	public String getClickedHashTagName() {
		return this.mHashTagName;
	}
	
	public void setSelectedBrandid(String brandid) {
		this.mSelectedBrandid = brandid;
	}

	public String getSelectedBrandid() {
		return this.mSelectedBrandid;
	}

}
