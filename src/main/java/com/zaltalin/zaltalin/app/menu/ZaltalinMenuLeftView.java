/*
 * Builds the left drawer menu view, fills its header from login and user preferences, and routes
 * touches on its rows to screens held by the home activity. getLeftMenuView must run first,
 * because it sets the context and root view that every other method reads, then finds the views,
 * attaches listeners and fills the data. Menu rows track their own pressed state through onTouch,
 * so a row fires only when the finger is released inside it. A chosen row closes the drawer,
 * clears matching entries from the application's screen stack and hands cached or fresh screen
 * data to the pushed fragment.
 */
package com.zaltalin.zaltalin.app.menu;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zaltalin.R;
import com.zaltalin.zaltalin.ZaltalinAppConstants;
import com.zaltalin.zaltalin.ZaltalinBaseActivity;
import com.zaltalin.zaltalin.ZaltalinHomeActivity;
import com.zaltalin.zaltalin.customviews.ZaltalinCircularImageView;
import com.zaltalin.zaltalin.customviews.ZaltalinCustomAlertDialog;
import com.zaltalin.zaltalin.customviews.ZaltalinFontHelveticaNeue;
import com.zaltalin.zaltalin.customviews.ZaltalinSVGFont;
import com.zaltalin.zaltalin.interfaces.IDialogCallback;
import com.zaltalin.zaltalin.models.pojo.StackObjectDetails;
import com.zaltalin.zaltalin.models.pojo.screens.BrowseBrandsScreen;
import com.zaltalin.zaltalin.models.pojo.screens.SettingsScreen;
import com.zaltalin.zaltalin.models.services.ZaltalinApplication;
import com.zaltalin.zaltalin.utils.AppSharedPreference;
import com.zaltalin.zaltalin.utils.Debug;
import com.squareup.picasso.Picasso;

import io.intercom.android.sdk.Intercom;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Builds the left drawer menu. The context is cast to ZaltalinHomeActivity and ZaltalinBaseActivity
 * throughout, so it must be both or a ClassCastException follows.
 */
public class ZaltalinMenuLeftView implements ZaltalinAppConstants, View.OnTouchListener, View.OnClickListener, IDialogCallback {

	private View mLeftMenuView;
	private View mRootView;
	private Context mContext;
	private boolean isLoggedIn;
	/**
	 * Values read from preferences in updateData; any of them may be null when the key is absent.
	 */
	private String mUserImageThumbnail, mUserProfileVal, mUserNameVal, mImageBaseUrl, mVideoBaseUrl;

	// ====================================================================================================
	// references to all views
	// ====================================================================================================

	// menu views
	private ZaltalinFontHelveticaNeue mProfileNameTv, mProfileNameTv2,
			mPercentageValueTv, mBrowseBrandsTv, mSettingsTv, mFeedbackTv, mLogoutTv;
	private ZaltalinCircularImageView mProfileIv, mProfileIv2;
	private RelativeLayout mTopLyt1, mTopLyt2;
	private RelativeLayout mProfileRhtLyt, mBrowseBrandsTouchLyt, mSettingsTouchLyt, mFeedbackTouchLyt,
			mLogoutTouchLyt, mLogoutPrntLyt;
	private ZaltalinSVGFont mBrowseBrandsIcon, mSettingsIcon, mFeedbackIcon, mLogoutIcon;
	private Rect mBrowseBrandsRect, mSettingsRect, mFeedbackRect, mLogoutRect;
	private ProgressBar mProfileProgressBar;
	private static final String IMAGE_STR = "image/*";
	private static final String STR_PERCENTAGE = "%";

	private ZaltalinApplication mApp;

	private boolean mIsFragmentNew;
	/**
	 * Shared by all four menu rows: mStatePressed drives the pressed look, and mOnClick records
	 * whether the current touch may still count as a tap.
	 */
	private boolean mStatePressed = false, mOnClick = false;
	private ZaltalinCustomAlertDialog mZaltalinCameraDialog, mZaltalinCustomAlertDialog;

	/**
	 * Inflates without a parent, so the caller must attach the returned view itself.
	 */
	public View getLeftMenuView(Context context) {
		mContext = context;
		mRootView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.menu_left_fragment, null);
		mApp = (ZaltalinApplication) mContext.getApplicationContext();

		initViews();
		registerViewListeners();
		updateData();
		return mRootView;
	}

	public void initViews() {
		mProfileNameTv = (ZaltalinFontHelveticaNeue) mRootView.findViewById(R.id.profileName_tv);
		mProfileIv = (ZaltalinCircularImageView) mRootView.findViewById(R.id.profileIv);
		mProfileRhtLyt = (RelativeLayout) mRootView.findViewById(R.id.profile_rht_lyt);
		mPercentageValueTv = (ZaltalinFontHelveticaNeue) mRootView.findViewById(R.id.percentageValue_tv);
		mProfileProgressBar = (ProgressBar) mRootView.findViewById(R.id.profile_progressBar);
		mTopLyt1 = (RelativeLayout) mRootView.findViewById(R.id.top_lyt);
		mTopLyt2 = (RelativeLayout) mRootView.findViewById(R.id.top_lyt2);
		mProfileIv2 = (ZaltalinCircularImageView) mRootView.findViewById(R.id.profileIv2);
		mProfileNameTv2 = (ZaltalinFontHelveticaNeue) mRootView.findViewById(R.id.profileName_tv2);

		mBrowseBrandsTouchLyt = (RelativeLayout) mRootView.findViewById(R.id.browsebrands_touch_lyt);
		mSettingsTouchLyt = (RelativeLayout) mRootView.findViewById(R.id.settings_touch_lyt);
		mFeedbackTouchLyt = (RelativeLayout) mRootView.findViewById(R.id.feedback_touch_lyt);
		mLogoutTouchLyt = (RelativeLayout) mRootView.findViewById(R.id.logout_touch_lyt);
		mLogoutPrntLyt = (RelativeLayout) mRootView.findViewById(R.id.logout_prnt_lyt);
		mBrowseBrandsIcon = (ZaltalinSVGFont) mRootView.findViewById(R.id.browsebrands_icon);
		mSettingsIcon = (ZaltalinSVGFont) mRootView.findViewById(R.id.settings_icon);
		mFeedbackIcon = (ZaltalinSVGFont) mRootView.findViewById(R.id.feedback_icon);
		mLogoutIcon = (ZaltalinSVGFont) mRootView.findViewById(R.id.logout_icon);
		mBrowseBrandsTv = (ZaltalinFontHelveticaNeue) mRootView.findViewById(R.id.browsebrands_tv);
		mSettingsTv = (ZaltalinFontHelveticaNeue) mRootView.findViewById(R.id.settings_tv);
		mFeedbackTv = (ZaltalinFontHelveticaNeue) mRootView.findViewById(R.id.feedback_tv);
		mLogoutTv = (ZaltalinFontHelveticaNeue) mRootView.findViewById(R.id.logout_tv);

		// The second argument is passed as false.
		mZaltalinCustomAlertDialog = new ZaltalinCustomAlertDialog(mContext, false);
        mZaltalinCustomAlertDialog.setDialogCallback((ZaltalinHomeActivity) mContext);
	}

	public void registerViewListeners() {
		mBrowseBrandsTouchLyt.setOnTouchListener(this);
		mSettingsTouchLyt.setOnTouchListener(this);
		mFeedbackTouchLyt.setOnTouchListener(this);
		mLogoutTouchLyt.setOnTouchListener(this);

		mProfileIv.setOnTouchListener(this);
		mProfileIv2.setOnTouchListener(this);
		mProfileNameTv.setOnTouchListener(this);
		mProfileNameTv2.setOnTouchListener(this);
	}

	public void updateData() {
		// Login state and both base URLs come from the login preference set, while the thumbnail,
		// profile value and user name come from the user preference set.
		isLoggedIn = AppSharedPreference.createLoginPreference().readBoolean(mContext, "is_login", false);
		mVideoBaseUrl = AppSharedPreference.createLoginPreference()
				.readString(mContext, "video_url", null);
		mUserImageThumbnail = AppSharedPreference.createUserPreference().readString(mContext, "thumnail",
				null);
		mImageBaseUrl = AppSharedPreference.createLoginPreference()
				.readString(mContext, "image_url", null);
		mUserProfileVal = AppSharedPreference.createUserPreference().readString(mContext, "profile_value",
				null);
		Debug.v("", "Profile Value is :::1:::::::::::::" +
				AppSharedPreference.createUserPreference().readString(mContext, "profile_value",
				null));
		Debug.v("", "PREF_PROFILEVAL:::::::2:::::" + mUserProfileVal);
		mUserNameVal = AppSharedPreference.createUserPreference().readString(mContext, "user_name", null);
		mUserProfileVal = "100";
		// Logged-out users see the compact header with the name hidden and the logout row made
		// invisible, so it keeps its space in the layout.
		if (!isLoggedIn) {

			mTopLyt1.setVisibility(View.GONE);
			mTopLyt2.setVisibility(View.VISIBLE);
			mProfileNameTv2.setVisibility(View.GONE);
			mLogoutPrntLyt.setVisibility(View.INVISIBLE);
		} else {

			// A stored value of "100" parses to 100.0 and selects the compact header with the name
			// shown; any other number shows the header with the progress bar.
			if ((Float.parseFloat(mUserProfileVal) == 100)) {
				mTopLyt1.setVisibility(View.GONE);
				mTopLyt2.setVisibility(View.VISIBLE);
				mProfileNameTv2.setVisibility(View.VISIBLE);
				mProfileNameTv2.setText(mUserNameVal);
			} else {

				mTopLyt1.setVisibility(View.VISIBLE);
				mTopLyt2.setVisibility(View.INVISIBLE);
				mProfileNameTv.setText(mUserNameVal);
				if (null != mUserProfileVal) {
					// Example: a value of "72.5" sets the progress to 72, because intValue drops
					// the fraction, while the label reads "72.5%".
					Float f = Float.parseFloat(mUserProfileVal);

					mProfileProgressBar.setProgress(f.intValue());
					mPercentageValueTv.setText(mUserProfileVal + STR_PERCENTAGE);
				}
			}
			mLogoutPrntLyt.setVisibility(View.VISIBLE);
			Debug.v("MenuLeftView", "mUserImageThumbnail = " + mImageBaseUrl + mUserImageThumbnail);
		}
		Debug.v("MenuLeftView", "mUserImageThumbnail = " + mImageBaseUrl + mUserImageThumbnail);
		// The full URL is the image base URL joined to the thumbnail name. The placeholder shows
		// while it loads, and the image is cropped to fill the second profile image view.
		Picasso.with(mContext).load(mImageBaseUrl + mUserImageThumbnail).placeholder(R.drawable.menu_userpic_placeholder)
				.fit().centerCrop().into(mProfileIv2);
	}

	int position;
	/**
	 * Time of the last press on a profile view, used to tell a short tap from a long press.
	 */
	long actionDownTime, actionUpTime;
	/**
	 * Releases arriving more than this many milliseconds after the press are ignored.
	 */
	final int LONG_PRESS_TIME = 500; // in ms

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Fresh rectangles are created on every event; isTouchedInsideView fills them with the
		// row's current bounds.
		mBrowseBrandsRect = new Rect();
		mSettingsRect = new Rect();
		mFeedbackRect = new Rect();
		mLogoutRect = new Rect();
		switch (v.getId()) {
		case R.id.profileIv:
		case R.id.profileIv2:
		case R.id.profileName_tv:
		case R.id.profileName_tv2:
                // On release, the press time is reset to zero, and the tap is dropped if the press
                // was long. Example: down at 1000 ms and up at 1600 ms gives 600 > 500, so nothing
                // happens. Down at 1000 ms and up at 1300 ms closes the drawer and, for a
                // logged-in user, checks the profile tab.
                if(event.getAction() == MotionEvent.ACTION_UP){
                    actionUpTime = Calendar.getInstance().getTimeInMillis();
                    if((actionUpTime - actionDownTime) > LONG_PRESS_TIME){
                        actionDownTime = 0;
                        return true;
                    }else{
                        actionDownTime = 0;
                    }
                    ((ZaltalinHomeActivity) mContext).toggleLeftDrawerWithTimeDelay();
                    if(isLoggedIn) {
                        ((ZaltalinHomeActivity) mContext).mRadioProfile.setChecked(true);
                    }
                    break;
                }
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    actionDownTime = Calendar.getInstance().getTimeInMillis();
                }
            break;
		case R.id.browsebrands_touch_lyt:
		case R.id.settings_touch_lyt:
		case R.id.feedback_touch_lyt:
		case R.id.logout_touch_lyt:
			// The four menu rows act like buttons: press marks them pressed, and moving outside or
			// a cancel clears both flags. Release clears the pressed look and opens the item only
			// if mOnClick survived the gesture.
			int action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				mStatePressed = true;
				mOnClick = true;
				updateMenuItemsUI(v);
				// Returning true on press is what makes the view keep receiving the move and
				// release events for this gesture.
				return true;
			case MotionEvent.ACTION_MOVE:

				float movePosX = event.getX();
				float movePosY = event.getY();
				if (!isTouchedInsideView(v, movePosX, movePosY)) {
					mStatePressed = false;
					mOnClick = false;
					updateMenuItemsUI(v);
				}
				return true;
			case MotionEvent.ACTION_CANCEL:
				mStatePressed = false;
				mOnClick = false;
				updateMenuItemsUI(v);
				return true;
			case MotionEvent.ACTION_UP:
				Debug.v("", "mOnClick:::::*************:::::::" + mOnClick);
				mStatePressed = false;
				updateMenuItemsUI(v);
				if (mOnClick) {
					onMenuItemClicked(v);
				}
				return true;
			default:
				break;
			}
		// Unhandled actions from the inner switch fall through to here and still return true, so
		// every touch on these views is consumed.
		default:
			break;
		}
		return true;
	}

	private void onMenuItemClicked(View v) {
		Debug.v("", "onMenuItemClicked:::::");
		ZaltalinHomeActivity homeActivity = (ZaltalinHomeActivity) mContext;
		// Taps are ignored while the home activity reports a transition in progress, so a second
		// tap during the drawer animation starts nothing.
		if (!homeActivity.isTransitionInProgress()) {
			homeActivity.toggleLeftDrawerWithTimeDelay();
			switch (v.getId()) {
			case R.id.browsebrands_touch_lyt:
				((ZaltalinHomeActivity) mContext).getTabHost().clearCheck();
				ZaltalinBrowseBrandsFragment browseBrandsFragment = (ZaltalinBrowseBrandsFragment) ((ZaltalinHomeActivity) mContext)
						.pushInternalBrowseBrandsFragments(R.id.real_content, "BrowseBrandsFragment", false);
				String userId = AppSharedPreference.createLoginPreference().readString(mContext, "user_id", null);

				// Remove already present fragments from the stack
				StackObjectDetails stackObjectDetails = new StackObjectDetails();
				// indexOf uses equals, so this probe matches an existing stack entry only as far
				// as StackObjectDetails equality compares the fragment type. Only the first match
				// for each type is removed.
				stackObjectDetails.setFragmentType(17);
				ArrayList<StackObjectDetails> screenFlowList = mApp.getStackList();
				int stackObjIndex = screenFlowList.indexOf(stackObjectDetails);
				if(stackObjIndex != -1) {
					screenFlowList.remove(stackObjIndex);
				}

				// The same probe object is reused with a new type, so it is searched for again
				// after the first removal.
				stackObjectDetails.setFragmentType(18);
				stackObjIndex = screenFlowList.indexOf(stackObjectDetails);
				if(stackObjIndex != -1) {
					screenFlowList.remove(stackObjIndex);
				}


                BrowseBrandsScreen requestedObj = new BrowseBrandsScreen();
                // The screen data cache is searched with the user id as the unique id. A cached
                // entry is reused when equals matches; otherwise the new empty screen object is
                // passed to the fragment.
                requestedObj.setUniqueId(userId);
                ArrayList<Object> screenDataList =  mApp.getScreenData();
                int resultObjIndex = screenDataList.indexOf(requestedObj);

                browseBrandsFragment.updateBrandsToScreenFlowList((resultObjIndex != -1) ? screenDataList.get(resultObjIndex) : requestedObj);
                break;

			case R.id.settings_touch_lyt:

				((ZaltalinHomeActivity) mContext).getTabHost().clearCheck();

				stackObjectDetails = new StackObjectDetails();
				// Three fragment types are cleared from the stack before the settings fragment is
				// pushed, each removing at most one entry.
				stackObjectDetails.setFragmentType(13);
				screenFlowList = mApp.getStackList();
				stackObjIndex = screenFlowList.indexOf(stackObjectDetails);
				if(stackObjIndex != -1) {
					screenFlowList.remove(stackObjIndex);
				}

				stackObjectDetails.setFragmentType(29);
				stackObjIndex = screenFlowList.indexOf(stackObjectDetails);
				if(stackObjIndex != -1) {
					screenFlowList.remove(stackObjIndex);
				}

				stackObjectDetails.setFragmentType(11);
				stackObjIndex = screenFlowList.indexOf(stackObjectDetails);
				if(stackObjIndex != -1) {
					Debug.i("inside stackObjIndex != -1:::::::::");
					screenFlowList.remove(stackObjIndex);
				} else {
					Debug.i("inside stackObjIndex != -1:::::::::ELSEEE");
				}

				ZaltalinSettingsFragment settingsFragment = (ZaltalinSettingsFragment) ((ZaltalinHomeActivity) mContext)
						.pushInternalSettingsFragments(R.id.real_content, "SettingsFragment", false);

                // The settings probe has no fields set, so the cache lookup depends only on how
                // SettingsScreen defines equals.
                SettingsScreen requestedSettingsObj = new SettingsScreen();
                screenDataList =  mApp.getScreenData();
                resultObjIndex = screenDataList.indexOf(requestedSettingsObj);

                settingsFragment.updateToScreenFlowList((resultObjIndex != -1) ? screenDataList.get(resultObjIndex) : requestedSettingsObj);

				break;

			case R.id.feedback_touch_lyt:
				// Opens the Intercom message composer; no fragment is pushed and the stack is left
				// as it is.
				Intercom.client().displayMessageComposer();
				break;

			case R.id.logout_touch_lyt:
				((ZaltalinBaseActivity) mContext).mIsLogoutApp = true;
				((ZaltalinBaseActivity) mContext).showExitLogoutDialog(
						mContext.getString(R.string.are_you_sure_you_want_to_logout));

				break;
			}
		}
	}

	/**
	 * Event coordinates are local to the touched view, while getHitRect returns bounds in the
	 * parent's coordinates. Moving the rectangle to the origin puts both in the same space.
	 * Example: a hit rect of (0,200)-(300,260) becomes (0,0)-(300,60), so a move to y=70 counts as
	 * outside.
	 */
	boolean isTouchedInsideView(View v, float movePosX, float movePosY) {
		Rect r = null;
		switch (v.getId()) {
		case R.id.browsebrands_touch_lyt:
			r = mBrowseBrandsRect;
			mBrowseBrandsTouchLyt.getHitRect(r);
			break;
		case R.id.settings_touch_lyt:
			r = mSettingsRect;
			mSettingsTouchLyt.getHitRect(r);
			break;
		case R.id.feedback_touch_lyt:
			r = mFeedbackRect;
			mFeedbackTouchLyt.getHitRect(r);
			break;
		case R.id.logout_touch_lyt:
			r = mLogoutRect;
			mLogoutTouchLyt.getHitRect(r);
			break;
		}
		if (r != null) {
			r.offsetTo(0, 0);
		}
		return (movePosX >= (r != null ? r.left : 0) && movePosX <= r.right && movePosY >= r.top && movePosY <= r.bottom);
	}

	/**
	 * Maps the touched row to its icon and label pair and sets their pressed state from
	 * mStatePressed.
	 */
	void updateMenuItemsUI(View v) {
		switch (v.getId()) {
		case R.id.browsebrands_touch_lyt:
			updateBrowseBrandsUI(mStatePressed);
			break;
		case R.id.settings_touch_lyt:
			updateSettingsUI(mStatePressed);
			break;
		case R.id.feedback_touch_lyt:
			updateFeedbackUI(mStatePressed);
			break;
		case R.id.logout_touch_lyt:
			updateLogoutUI(mStatePressed);
			break;
		}
	}

	void updateBrowseBrandsUI(boolean statePressed) {
		mBrowseBrandsIcon.setPressed(statePressed);
		mBrowseBrandsTv.setPressed(statePressed);
	}

	void updateSettingsUI(boolean statePressed) {
		mSettingsIcon.setPressed(statePressed);
		mSettingsTv.setPressed(statePressed);
	}

	void updateFeedbackUI(boolean statePressed) {
		mFeedbackIcon.setPressed(statePressed);
		mFeedbackTv.setPressed(statePressed);
	}

	void updateLogoutUI(boolean statePressed) {
		mLogoutIcon.setPressed(statePressed);
		mLogoutTv.setPressed(statePressed);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.profileIv:
		case R.id.profileIv2:
		case R.id.profileName_tv:
		case R.id.profileName_tv2:
			((ZaltalinHomeActivity) mContext).toggleLeftDrawerWithTimeDelay();
			if(isLoggedIn) {
				((ZaltalinHomeActivity) mContext).mRadioProfile.setChecked(true);
			}
			break;
		}
	}

	@Override
	public void dailogCallback(byte dailogStatus) {
		switch (dailogStatus) {
		case OK:
			if (mZaltalinCustomAlertDialog != null) {
				mZaltalinCustomAlertDialog.dismiss();
			}
			break;
		}
	}

}
