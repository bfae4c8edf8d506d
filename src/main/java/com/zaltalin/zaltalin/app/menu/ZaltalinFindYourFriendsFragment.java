/*
 * Shows one row each for Facebook, Google and Twitter, labelled either with a stored friend count
 * or with a prompt to connect. After the user logs in to a network from its row, it opens the
 * social-friends list for that network. Labels come from user preferences in updateCountUI, and
 * refreshData asks the host activity to reload user details and then re-reads them. The fragment
 * keeps its root view across onCreateView calls. It also registers a FindYourFriendsScreen in the
 * app's screen data and an entry in the app's stack list, either at once through
 * updateToScreenFlowList or deferred to onCreateView via isFragmentNew. Tapping a row signs out of
 * that network and logs in again; on success the row is updated and the social-friends fragment is
 * pushed with that network's filter.
 */
package com.zaltalin.zaltalin.app.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltalin.R;
import com.zaltalin.zaltalin.ZaltalinBaseActivity;
import com.zaltalin.zaltalin.ZaltalinBaseFragment;
import com.zaltalin.zaltalin.ZaltalinHomeActivity;
import com.zaltalin.zaltalin.ZaltalinTwitterActivity;
import com.zaltalin.zaltalin.customviews.ZaltalinCustomAlertDialog;
import com.zaltalin.zaltalin.customviews.ZaltalinFontHelveticaNeue;
import com.zaltalin.zaltalin.interfaces.IDialogCallback;
import com.zaltalin.zaltalin.interfaces.IUserDetailsCallback;
import com.zaltalin.zaltalin.interfaces.IUserLoginCallback;
import com.zaltalin.zaltalin.models.pojo.StackObjectDetails;
import com.zaltalin.zaltalin.models.pojo.screens.FindYourFriendsScreen;
import com.zaltalin.zaltalin.models.pojo.screens.SocialFriendsScreen;
import com.zaltalin.zaltalin.utils.AppSharedPreference;
import com.zaltalin.zaltalin.utils.Debug;
import com.zaltalin.zaltalin.utils.NetworkUtils;

import java.util.ArrayList;

public class ZaltalinFindYourFriendsFragment extends ZaltalinBaseFragment implements
		View.OnClickListener, IDialogCallback, IUserLoginCallback {

	/**
	 * Passed as the quantity to every getQuantityString call, so the wording comes from choosing
	 * between friend_connected and friends_connected, while the real count is only a format
	 * argument.
	 */
	private static final int PLURAL_QUANTITY_ONE = 1;
	private ZaltalinCustomAlertDialog mCustomDialog;
	private FindYourFriendsScreen mFindYourFriendsScreen;
	private ViewGroup mRootView;
	private RelativeLayout mFacebookRl, mGPlusRl, mTwitterRl;
	private TextView facebookTv, gPlusTv, twitterTv;
	private ProgressBar mZaltalinProgressBar;
	private Resources res;
	private int fbFriendsCount, gplusFriendsCount, twFriendsCount;
	/**
	 * Set by onClick so that exactly one is true for the last tapped row; userLoginCallback reads
	 * them and clears the one that matched.
	 */
	private boolean isFBSelected, isGoogleSelected, isTwitterSelected;
	private String fbCount, gPlusCount, twCount;
	/**
	 * Set by updateToScreenFlowList when it runs before the view exists, so that onCreateView does
	 * the registration and refresh instead.
	 */
	private boolean isFragmentNew;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is cached and reused when the fragment's view is recreated, so views
		// and listeners are set up only once.
		if (mRootView == null) {
			mRootView = (ViewGroup) inflater.inflate(
					R.layout.activity_settings_find_your_friends, null);
			initViews();
			registerViewListeners();
		} else {

			// A reused view may still be attached to its previous container, and Android rejects
			// adding a view that already has a parent, so it is detached first.
			ViewParent parent = mRootView.getParent();
			if (parent != null) {
				((ViewGroup) parent).removeView(mRootView);
			}
		}
		// Cleared before the work so a later onCreateView does not register the screen and stack
		// entry again.
		if (isFragmentNew) {
			isFragmentNew = false;
			createInstance(mFindYourFriendsScreen);
			addToScreenFlowList();
		}
		// Re-reads preferences on every view creation, so counts saved while the view was detached
		// show up.
		updateCountUI();

		return mRootView;
	}

	@Override
	public void initViews() {
		mCustomDialog = new ZaltalinCustomAlertDialog(getActivity(), false);
		mCustomDialog.setDialogCallback(this);
		mZaltalinProgressBar = (ProgressBar) mRootView
				.findViewById(R.id.progressbar);
		facebookTv = (ZaltalinFontHelveticaNeue) mRootView
				.findViewById(R.id.tv_connectfb);
		gPlusTv = (ZaltalinFontHelveticaNeue) mRootView
				.findViewById(R.id.tv_connectgplus);
		twitterTv = (ZaltalinFontHelveticaNeue) mRootView
				.findViewById(R.id.tv_connecttw);
		mFacebookRl = (RelativeLayout) mRootView.findViewById(R.id.rl_facebook);
		mGPlusRl = (RelativeLayout) mRootView.findViewById(R.id.rl_gplus);
		mTwitterRl = (RelativeLayout) mRootView.findViewById(R.id.rl_twitter);
		updateCountUI();
	}

	/**
	 * The progress bar stays visible until the details callback. The callback hides it and, while
	 * Home is still open, re-reads the counts whether or not the fetch succeeded.
	 */
	void refreshData() {
		String userId = AppSharedPreference.createLoginPreference().readString(
				getActivity(), "user_id", null);
		mZaltalinProgressBar.setVisibility(View.VISIBLE);
		((ZaltalinBaseActivity) getActivity()).getUserDetails(userId, null,
				6,
				new IUserDetailsCallback() {
					@Override
					public void userDetailsCallback(boolean isJobDoneSuccess) {
						if (mZaltalinProgressBar != null) {
							mZaltalinProgressBar.setVisibility(View.GONE);
						}
						// A reply that comes after Home has closed finds no activity.
						if (getActivity() != null) {
							updateCountUI();
						}
					}
				}, null);
	}

	private void createInstance(Object findYourFriendsScreen) {
		// A null argument starts a fresh screen state; any other value must be a
		// FindYourFriendsScreen or the cast throws ClassCastException.
		if (findYourFriendsScreen == null) {
			mFindYourFriendsScreen = new FindYourFriendsScreen();
		} else {
			mFindYourFriendsScreen = (FindYourFriendsScreen) findYourFriendsScreen;
		}
		ArrayList<Object> screenDataList = mApp.getScreenData();
		// indexOf compares with equals, so the screen is added to the app's screen data only if no
		// equal entry is there yet.
		if (screenDataList.indexOf(mFindYourFriendsScreen) == -1) {
			mApp.getScreenData().add(mFindYourFriendsScreen);
		}
		// Every registration also starts a details reload, which ends in updateCountUI.
		refreshData();
	}

	/**
	 * Add entry into push/pop stack.
	 */
	private void addToScreenFlowList() {
		StackObjectDetails objectDetails = new StackObjectDetails();
		objectDetails.setFragmentType(29);
		objectDetails.setFromTab(0);
		mApp.getStackList().add(objectDetails);
	}

	/**
	 * Update fragment entry in push/pop stack without re-instantiate the class.
	 * 
	 * @param findYourFriendsScreen
	 *            instance of {@link FindYourFriendsScreen} holding all
	 *            states/data of Fragment.
	 */
	public void updateToScreenFlowList(Object findYourFriendsScreen) {

		mFindYourFriendsScreen = (FindYourFriendsScreen) findYourFriendsScreen;

		// Before the first onCreateView there is no view to refresh, so registration waits for it;
		// otherwise it happens now, with the stack entry added first.
		if (mRootView == null) {
			isFragmentNew = true;
		} else {
			isFragmentNew = false;
			addToScreenFlowList();
			createInstance(findYourFriendsScreen);
		}
	}

	private void updateCountUI() {
		// Missing values default to 0 for counts and false for connection flags, so a user with no
		// stored data sees the three connect prompts.
		fbFriendsCount = AppSharedPreference.createUserPreference().readInteger(
				getActivity(), "fb_friends_count", 0);
		gplusFriendsCount = AppSharedPreference.createUserPreference()
				.readInteger(getActivity(), "google_circles_count", 0);
		twFriendsCount = AppSharedPreference.createUserPreference()
				.readInteger(getActivity(), "twitter_followres_count", 0);

		Debug.v("FYFXXX",
				"udpateCountUI() fbFriendsCount = " + fbFriendsCount
						+ " gplusFriendsCount = " + gplusFriendsCount
						+ " twFriendsCount = " + twFriendsCount);
		boolean connectedWithFb = AppSharedPreference.createUserPreference()
				.readBoolean(getActivity(), "connected_fb",
						false);
		boolean connectedWithTwitter = AppSharedPreference
				.createUserPreference().readBoolean(getActivity(),
						"connected_tw", false);
		boolean connectedWithGmail = AppSharedPreference.createUserPreference()
				.readBoolean(getActivity(), "connected_gmail",
						false);
		Debug.v("FindYourFriendsFragment",
				"updateCountUI():::::::fbFriendsCount:::gplusFriendsCount:::twFriendsCount::::"
						+ fbFriendsCount + " && " + gplusFriendsCount + " && "
						+ twFriendsCount);

		Debug.v("FindYourFriendsFragment",
				"connectedWithFb:::connectedWithTwitter:::connectedWithGmail::::"
						+ connectedWithFb + " && " + connectedWithTwitter
						+ " && " + connectedWithGmail);
		// res is kept in a field because the login callbacks below use it; they rely on this
		// method having run first, which onCreateView ensures.
		res = getResources();

		// A row shows a count only when its network is connected and the count is not negative;
		// otherwise it shows the connect prompt. For example, connected with 1 friend picks
		// friend_connected and connected with 3 picks friends_connected, each formatted with the
		// count, while a stored -1 falls back to the prompt.
		if (connectedWithFb && fbFriendsCount >= 0) {
			Debug.i("inside FB if::::::::::");
			int pluralId = R.plurals.friends_connected;
			if (fbFriendsCount == 1) {
				pluralId = R.plurals.friend_connected;
			}
			fbCount = res.getQuantityString(pluralId, PLURAL_QUANTITY_ONE,
					fbFriendsCount);
		} else {
			Debug.i("inside FB elseee::::::::::");

			fbCount = res.getString(R.string.connect_with_facebook);
		}

		// Same rule as Facebook, using the google_circles_count and connected_gmail values.
		if (connectedWithGmail && gplusFriendsCount >= 0) {
			int pluralId = R.plurals.friends_connected;
			if (gplusFriendsCount == 1) {
				pluralId = R.plurals.friend_connected;
			}
			gPlusCount = res.getQuantityString(pluralId, PLURAL_QUANTITY_ONE,
					gplusFriendsCount);
		} else {
			gPlusCount = res.getString(R.string.connect_with_google);
		}

		if (connectedWithTwitter && twFriendsCount >= 0) {
			int pluralId = R.plurals.friends_connected;
			if (twFriendsCount == 1) {
				pluralId = R.plurals.friend_connected;
			}
			twCount = res.getQuantityString(pluralId, PLURAL_QUANTITY_ONE,
					twFriendsCount);
		} else {
			twCount = res.getString(R.string.connect_with_twitter);
		}

		facebookTv.setText(fbCount);
		gPlusTv.setText(gPlusCount);
		twitterTv.setText(twCount);
	}

	/**
	 * Signs out of the current Facebook session before logging in again, so the login flow runs
	 * even for a user who is already connected; the anonymous callback, not this fragment's
	 * userLoginCallback, handles the result.
	 */
	private void checkFBSecondaryConnect() {
		((ZaltalinBaseActivity) getActivity()).mFBImpl.logout();
		((ZaltalinBaseActivity) getActivity()).loginWithFB(
				7,
				new IUserLoginCallback() {

					@Override
					public void userLoginCallback() {
						// Read with a default of -1 and formatted without the connection and
						// non-negative checks that updateCountUI applies.
						fbFriendsCount = AppSharedPreference
								.createUserPreference().readInteger(
										getActivity(),
										"fb_friends_count",
										-1);
						int pluralId = R.plurals.friends_connected;
						if (fbFriendsCount == 1) {
							pluralId = R.plurals.friend_connected;
						}
						fbCount = res.getQuantityString(pluralId,
								PLURAL_QUANTITY_ONE, fbFriendsCount);
						facebookTv.setText(fbCount);
						loadSocialFriendsFragment(getString(R.string.filter_fb));
					}
				});

	}

	/**
	 * Same flow as Facebook but for Google: sign out, log in again, then update the Google row and
	 * open the friends list with the Google filter.
	 */
	private void checkGoogleSecondaryConnect() {
		((ZaltalinBaseActivity) (getActivity())).mGooglePlusImpl
				.signOutFromGplus();
		((ZaltalinBaseActivity) getActivity()).loginToGooglePlus(
				7,
				new IUserLoginCallback() {

					@Override
					public void userLoginCallback() {
						gplusFriendsCount = AppSharedPreference
								.createUserPreference().readInteger(
										getActivity(),
										"google_circles_count",
										-1);
						int pluralId = R.plurals.friends_connected;
						if (gplusFriendsCount == 1) {
							pluralId = R.plurals.friend_connected;
						}
						gPlusCount = res.getQuantityString(pluralId,
								PLURAL_QUANTITY_ONE, gplusFriendsCount);
						gPlusTv.setText(gPlusCount);

						loadSocialFriendsFragment(getString(R.string.filter_google));
					}
				});

	}

	private void checkTwitterSecondaryConnect() {
		// Unlike the Facebook and Google rows, Twitter checks the network first. Its login runs in
		// ZaltalinTwitterActivity.
		if (!NetworkUtils.isNetworkAvailable(getActivity())) {
			// Replaces the shared dialog with one that carries its own callback, so OK dismisses
			// this instance; later dailogCallback calls also act on it, since it now sits in
			// mCustomDialog.
			mCustomDialog = new ZaltalinCustomAlertDialog(getActivity(), false,
					getString(R.string.dialog_no_network_error),
					(byte) 7, new IDialogCallback() {
						@Override
						public void dailogCallback(byte dailogStatus) {
							switch (dailogStatus) {
							case OK:
								mCustomDialog.dismiss();
								break;
							default:
								break;
							}
						}
					});
			mCustomDialog.showDialog();
		} else {

			((ZaltalinBaseActivity) (getActivity())).mTwitterImpl.logout();
			// The result comes back through onActivityResult under request code 125, which is
			// where the Twitter login is completed.
			Intent twitterIntent = new Intent(getActivity(),
					ZaltalinTwitterActivity.class);
			startActivityForResult(twitterIntent,
					125);

		}
	}

	@Override
	public void registerViewListeners() {
		mFacebookRl.setOnClickListener(this);
		mGPlusRl.setOnClickListener(this);
		mTwitterRl.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.rl_facebook:
			isFBSelected = true;
			isGoogleSelected = false;
			isTwitterSelected = false;
			checkFBSecondaryConnect();
			break;
		case R.id.rl_gplus:
			isFBSelected = false;
			isGoogleSelected = true;
			isTwitterSelected = false;
			checkGoogleSecondaryConnect();
			break;

		case R.id.rl_twitter:
			isFBSelected = false;
			isGoogleSelected = false;
			isTwitterSelected = true;
			checkTwitterSecondaryConnect();
			break;
		}

	}

	@Override
	public void dailogCallback(byte dailogStatus) {
		// Only OK is handled, by dismissing whichever dialog mCustomDialog holds at that moment.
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
	public void onResume() {
		// The casts require the host to be ZaltalinHomeActivity; the fragment registers itself
		// there and shows the bottom navigation and the top bar.
		super.onResume();
		((ZaltalinHomeActivity) getActivity()).setFromFragment(this);
		((ZaltalinHomeActivity) (getActivity())).hideBottomNavigations(false);
		((ZaltalinBaseActivity) getActivity()).showTopBarView();
		((ZaltalinHomeActivity) getActivity())
				.updateTopBarUI(12);
	}

	@Override
	public void userLoginCallback() {
		// Checks go Facebook, then Google, then Twitter, clearing the flag that matched; with no
		// flag set the filter stays null and is passed on as null.
		String socialFilter = null;
		if (isFBSelected) {
			isFBSelected = false;
			socialFilter = getString(R.string.filter_fb);
		} else if (isGoogleSelected) {
			isGoogleSelected = false;
			socialFilter = getString(R.string.filter_google);
		} else if (isTwitterSelected) {
			isTwitterSelected = false;
			socialFilter = getString(R.string.filter_twitter);
		}
		loadSocialFriendsFragment(socialFilter);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Context context = getActivity();
		// Cancelled or failed results are ignored; on success the token and id saved by the
		// Twitter screen are read, each defaulting to an empty string.
		if (resultCode == Activity.RESULT_OK) {
			String accessToken = AppSharedPreference.createSocialPreference()
					.readString(context, "oauth_token", "");
			String socialId = AppSharedPreference.createSocialPreference()
					.readString(context, "userId", "");

			switch (requestCode) {
			case 125:
				((ZaltalinBaseActivity) getActivity()).apiSecondaryLogin(socialId,
						accessToken, getString(R.string.twitter_login),
						new IUserLoginCallback() {

							@Override
							public void userLoginCallback() {
								// Same -1 default and formatting as the other login callbacks,
								// then the friends list opens with the Twitter filter.
								twFriendsCount = AppSharedPreference
										.createUserPreference().readInteger(
												getActivity(),
												"twitter_followres_count",
												-1);
								int pluralId = R.plurals.friends_connected;
								if (twFriendsCount == 1) {
									pluralId = R.plurals.friend_connected;
								}
								twCount = res.getQuantityString(pluralId,
										PLURAL_QUANTITY_ONE, twFriendsCount);
								twitterTv.setText(twCount);
								loadSocialFriendsFragment(getString(R.string.filter_twitter));
							}
						});
				break;

			}
		}
	}

	/**
	 * Push SocialFriendsFragment into back Stack and loads its instance.
	 * 
	 * @param socialFilter
	 *            specifies filter applied while searching social friends.
	 */
	private void loadSocialFriendsFragment(String socialFilter) {
		// The pushed fragment is then given saved state. A SocialFriendsScreen probe keyed by the
		// filter is looked up with indexOf, which uses equals; an equal saved entry is reused,
		// otherwise the new probe itself is passed.
		ZaltalinSocialFriendsOnZaltalinFragment socialFriendsFragment = (ZaltalinSocialFriendsOnZaltalinFragment) ((ZaltalinBaseActivity) getActivity())
				.pushInternalSocialFriendsForZaltalinFragments(
						R.id.real_content, "SocialFriendsFragment",
						socialFilter, false);
		ArrayList<Object> screenDataList = mApp.getScreenData();
		SocialFriendsScreen requestedObj = new SocialFriendsScreen();
		requestedObj.setUniqueId(socialFilter);
		int resultObjIndex = screenDataList.indexOf(requestedObj);
		socialFriendsFragment
				.updateToScreenFlowList(resultObjIndex != -1 ? screenDataList
						.get(resultObjIndex) : requestedObj);
	}

}
