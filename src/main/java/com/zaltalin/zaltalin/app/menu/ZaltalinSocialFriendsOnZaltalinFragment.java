/*
 * Shows the users from one social network, picked by a filter string, who are also on the app,
 * with a friend count header and a follow-all button. The view is built once in onCreateView and
 * reused; the screen object comes in through updateToScreenFlowList, which either sets the screen
 * up at once or leaves the work to onCreateView through isFragmentNew. Setup registers the screen
 * object with mApp and pushes a stack entry, then refreshData calls getFriends, whose callback
 * fills the adapter, caches the count in user preferences and updates the header. Follow all
 * changes statuses in the adapter before sending the request, keeps the old statuses by index, and
 * restores them if the call fails.
 */
package com.zaltalin.zaltalin.app.menu;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zaltalin.R;
import com.zaltalin.zaltalin.ZaltalinBaseActivity;
import com.zaltalin.zaltalin.ZaltalinBaseFragment;
import com.zaltalin.zaltalin.ZaltalinHomeActivity;
import com.zaltalin.zaltalin.adapters.ZaltalinFindFriendsListAdapter;
import com.zaltalin.zaltalin.customviews.ZaltalinCircularImageView;
import com.zaltalin.zaltalin.customviews.ZaltalinCustomAlertDialog;
import com.zaltalin.zaltalin.customviews.ZaltalinFontHelveticaNeue;
import com.zaltalin.zaltalin.interfaces.IDialogCallback;
import com.zaltalin.zaltalin.models.pojo.StackObjectDetails;
import com.zaltalin.zaltalin.models.pojo.User;
import com.zaltalin.zaltalin.models.pojo.screens.SocialFriendsScreen;
import com.zaltalin.zaltalin.models.services.BaseZaltalinServices;
import com.zaltalin.zaltalin.utils.AppSharedPreference;
import com.zaltalin.zaltalin.utils.AppUtils;
import com.zaltalin.zaltalin.utils.Debug;
import com.zaltalin.zaltalin.utils.pullandloadmore.LoadMoreListView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Acts as its own swipe-refresh, click, dialog and load-more listener, so every callback arrives
 * on this single instance and shares its fields.
 */
public class ZaltalinSocialFriendsOnZaltalinFragment extends ZaltalinBaseFragment
		implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, IDialogCallback,
		LoadMoreListView.OnLoadMoreListener {
	/**
	 * Kept across onCreateView calls so the layout is inflated and wired only once per fragment
	 * instance.
	 */
	private ViewGroup mRootView;
	private ListView mFriendsListView;
	private ZaltalinFontHelveticaNeue mFriendsCountTv;
	private String mLoginUserId, mUniqueId;
	private ZaltalinCircularImageView mProfileIv;
	private SocialFriendsScreen mSocialFriendsScreen;
	private ArrayList<User> mFriendsList;
	private ZaltalinCustomAlertDialog mCustomDialog, mZaltalinCustomDialog;
	private ZaltalinFindFriendsListAdapter mZaltalinFindFriendsAdapter;
	private ArrayList<String> mUserNameArray;
	private RelativeLayout mFollowAllLyt, mTopLyt;
	private SwipeRefreshLayout mSwipeLayout;
	private ImageView mFollowAllIv;
	private int mCurrentPageNo, mTotalPages;
	/**
	 * isFragmentNew is true when a screen object arrived before the view existed; onCreateView
	 * reads it, clears it and runs the pending setup.
	 */
	private boolean mHasNextPage, isFragmentNew;
	/**
	 * Compared with the filter_fb, filter_google and filter_twitter strings, passed to the adapter
	 * and both service calls, and stored as the stack entry's unique id.
	 */
	private String mSocialFilter;
	private ProgressBar mZaltalinProgressBar;
	private String userId;

	/**
	 * Must be called before onCreateView, because the adapter is built with this value on first
	 * creation.
	 */
	public void setSocialFilter(final String socialFilter) {
		mSocialFilter = socialFilter;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// On first creation initViews must run before the adapter is set, since initializeAdapter
		// needs mFriendsListView.
		if (mRootView == null) {
			mRootView = (ViewGroup) inflater.inflate(
					R.layout.activity_settings_find_your_friends_list, null);

			initViews();
			initializeSwifeRefresh();
			registerViewListeners();
			initializeAdapter(mSocialFilter);
		} else {
			// A reused root view may still be attached to its old container; Android refuses to
			// add a view that already has a parent, so it is detached first.
			final ViewParent parent = mRootView.getParent();
			if (parent != null) {
				final ViewGroup parentViewGroup = (ViewGroup) parent;
				parentViewGroup.removeView(mRootView);
			}
		}

		// Deferred setup runs only here, after initViews, because createInstance and refreshData
		// touch mFollowAllLyt, mTopLyt and the adapter.
		if (isFragmentNew) {
			isFragmentNew = false;
			createInstance(mSocialFriendsScreen);
			addToScreenFlowList();
		}

		return mRootView;
	}

	@Override
	public void initViews() {
		// The logged-in user id is read once here and later passed with each user when follower
		// and following counts are updated.
		mLoginUserId = AppSharedPreference.createLoginPreference()
				.readString(getActivity(), "user_id", null);
		// Shared dialog for server and HTTP error messages; its callback is this fragment's
		// dailogCallback, which dismisses it on OK.
		mCustomDialog = new ZaltalinCustomAlertDialog(getActivity(), false);
		mCustomDialog.setDialogCallback(this);
		mFriendsCountTv = (ZaltalinFontHelveticaNeue) mRootView
				.findViewById(R.id.tv_zaltalin_friends);
		mZaltalinProgressBar = (ProgressBar) mRootView
				.findViewById(R.id.progressbar);
		mFollowAllLyt = (RelativeLayout) mRootView
				.findViewById(R.id.rl_followall);
		mFollowAllIv = (ImageView) mRootView.findViewById(R.id.iv_followall);
		mFriendsListView = (ListView) mRootView.findViewById(R.id.findfriends_list_view);
		mTopLyt = (RelativeLayout) mRootView.findViewById(R.id.rl_top_lyt);
	}

	@Override
	public void registerViewListeners() {

		mFollowAllLyt.setOnClickListener(this);
	}

	void initializeAdapter(final String filter) {
		mZaltalinFindFriendsAdapter = new ZaltalinFindFriendsListAdapter(this,
				mFriendsList, filter);
		mFriendsListView.setAdapter(mZaltalinFindFriendsAdapter);
	}

	void initializeSwifeRefresh() {
		mSwipeLayout = (SwipeRefreshLayout) mRootView
				.findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(R.color.color_blue,
				R.color.color_blue, R.color.color_blue);
	}

	/**
	 * Pushes an entry for this screen onto the app stack list with type 28, the tab that is
	 * checked now and the filter as unique id; the host activity must be a ZaltalinHomeActivity
	 * for the cast.
	 */
	private void addToScreenFlowList() {
		final StackObjectDetails mStackObjectDetails = new StackObjectDetails();
		mStackObjectDetails.setFragmentType(28);
		mStackObjectDetails
				.setFromTab(((ZaltalinHomeActivity) getActivity()).getTabHost()
						.getCheckedRadioButtonId());
		mStackObjectDetails.setUniqueId(mSocialFilter);
		mApp.getStackList().add(mStackObjectDetails);
	}

	/**
	 * Entry point for a screen object; with no view yet only the object and the flag are stored,
	 * otherwise setup and the stack push happen at once.
	 */
	public void updateToScreenFlowList(final Object resultObj) {
		mSocialFriendsScreen = (SocialFriendsScreen) resultObj;
		if (mRootView == null) {
			isFragmentNew = true;
		} else {
			isFragmentNew = false;
			createInstance(mSocialFriendsScreen);
			addToScreenFlowList();
		}
	}

	/**
	 * Resets the follow-all button to its clickable state, takes the given screen object or makes
	 * a new one, adds it to mApp screen data if indexOf does not find it, and always fetches fresh
	 * data.
	 */
	private void createInstance(Object socialFriendsScreen) {
		mFollowAllLyt.setClickable(true);
		mFollowAllIv.setImageResource(R.drawable.list_follow_all);

		if (socialFriendsScreen == null) {
			mSocialFriendsScreen = new SocialFriendsScreen();
		} else {
			mSocialFriendsScreen = (SocialFriendsScreen) socialFriendsScreen;
			mUniqueId = mSocialFriendsScreen.getUniqueId();
		}

		ArrayList<Object> screenDataList = mApp.getScreenData();
		int index = screenDataList.indexOf(mSocialFriendsScreen);
		if (index == -1) {
			mApp.getScreenData().add(mSocialFriendsScreen);
		}

		refreshData();
	}

	/**
	 * Restores the list and count from a saved screen object; a null or empty list falls back to a
	 * full refetch through refreshData.
	 */
	public void updateData(Object screenObject) {
		SocialFriendsScreen socialFriendsScreen = (SocialFriendsScreen) screenObject;
		Debug.v("", "updateData:::::::::::" + socialFriendsScreen.getSocialFriendsList());
		ArrayList<User> socialFriendsList = socialFriendsScreen
				.getSocialFriendsList();
		if (socialFriendsList != null && socialFriendsList.size() > 0 ) {
			mZaltalinFindFriendsAdapter.setUsers(socialFriendsList);
			int socialFriendsCount = socialFriendsScreen.getSocialFriendsOnZaltalinCnt();
			updateFriendsOnZaltalinCnt(socialFriendsCount);
		} else {
			refreshData();
		}
	}

	/**
	 * Hides the count header and empties the adapter before the request; empty page and size
	 * strings and isLoadMore false make the progress bar show.
	 */
	public void refreshData() {
		mTopLyt.setVisibility(View.GONE);
		mZaltalinFindFriendsAdapter.setUsers(null);
		apiGetSocialFriendsOnZaltalin("", "", mSocialFilter, false);
	}
	
	/**
	 * isLoadMore only decides here whether the progress bar is shown; it is also passed on to
	 * getFriends.
	 */
	private void apiGetSocialFriendsOnZaltalin(String page, String size, final String filter, final boolean isLoadMore){
		if(!isLoadMore){
			mZaltalinProgressBar.setVisibility(View.VISIBLE);
		}
		// Stored in a field because apiFollowAll sends the same userId, so a follow-all call
		// depends on a fetch having run first.
		userId = AppSharedPreference
				.createLoginPreference().readString(getActivity(), "user_id", null);
		mApp.getUserServices().getFriends(
				 getActivity(), userId, page, size, filter, isLoadMore,
				
				new BaseZaltalinServices.IServiceCallBack() {

					@Override
					public void jobDone(byte errorCode, String statusCode,
							String statusMessage, Object data) {
						Debug.v("RandomCrashTest", "getFriends() jobDone getActivity() = "+getActivity());
						// The reply can arrive after the fragment has left its activity; with no
						// activity nothing below is safe to touch, so the reply is dropped.
						if (getActivity() == null) {
							return;
						}
							// Both loading indicators are cleared before the result is examined,
							// so they stop whether the call succeeded or failed.
							if (mSwipeLayout != null
									&& mSwipeLayout.isRefreshing())
								mSwipeLayout.setRefreshing(false);
							mZaltalinProgressBar.setVisibility(View.GONE);
							// errorCode 0 means the request itself went through; the status
							// "SK200" then marks server success, any other status shows
							// statusMessage, and a non-zero errorCode is turned into a message by
							// AppUtils.
							if (errorCode == 0) {
								if (statusCode
										.equalsIgnoreCase("SK200")) {
									try {
										if (data != null
												&& data instanceof JSONObject) {
											// The parsed users are read from the user services'
											// getFriendsList, not from data, which is used only
											// for the counts.
											mFriendsList = new ArrayList<User>();
											mFriendsList = mApp
													.getUserServices()
													.getFriendsList();
											
											JSONObject resultJsonObj = new JSONObject();
											int mZaltalinFriendsCount = 0, fbCount = 0, googleCount = 0, twitterCount = 0;
											// Each count stays 0 when "result" or its key is
											// missing, because resultJsonObj then stays an empty
											// object.
											if (((JSONObject) data).has("result")) {
												resultJsonObj = ((JSONObject) data)
														.getJSONObject("result");
											}
											
											if (resultJsonObj.has("googleCount")) {
												googleCount = resultJsonObj
														.getInt("googleCount");
											}
											if (resultJsonObj.has("facebookCount")) {
												fbCount = resultJsonObj
														.getInt("facebookCount");
											}
											if (resultJsonObj.has("twitterCount")) {
												twitterCount = resultJsonObj
														.getInt("twitterCount");
											}
											
											// The filter picks which count is shown and cached;
											// for example filter_google with result
											// {"googleCount":3} gives 3, written to
											// "google_circles_count". A filter matching none of
											// the three leaves the count 0.
											if(filter.equalsIgnoreCase(getResources().getString(R.string.filter_fb))){
												mZaltalinFriendsCount = fbCount;
												AppSharedPreference
														.createUserPreference()
														.writeInteger(
																getActivity(),
																"fb_friends_count",
																fbCount);
											} else if(filter.equalsIgnoreCase(getResources().getString(R.string.filter_google))){
												mZaltalinFriendsCount = googleCount;
												AppSharedPreference
														.createUserPreference()
														.writeInteger(
																getActivity(),
																"google_circles_count",
																googleCount);
											}  else if(filter.equalsIgnoreCase(getResources().getString(R.string.filter_twitter))){
												mZaltalinFriendsCount = twitterCount;
												AppSharedPreference
														.createUserPreference()
														.writeInteger(
																getActivity(),
																"twitter_followres_count",
																twitterCount);
											} 
											
											// ArrayList.clone makes a shallow copy, so the saved
											// list keeps its own order and size while sharing the
											// same User objects with the adapter.
											mSocialFriendsScreen.setSocialFriendsList((ArrayList<User>) mFriendsList.clone());
											mSocialFriendsScreen.setSocialFriendsOnZaltalinCnt(mZaltalinFriendsCount);
											updateFriendsOnZaltalinCnt(mZaltalinFriendsCount);

											mZaltalinFindFriendsAdapter
													.setUsers(mFriendsList);
										}
									} catch (Exception e) {
										// A JSON error ends up here and leaves the adapter and
										// header as they were.
										e.printStackTrace();
									}
								} else {
									mCustomDialog
											.showDialogWithMessage(getActivity(),
													statusMessage);
								}
							} else {
								String httpErrorMessage = AppUtils
										.returnHttpErrorMessage(getActivity(),
												errorCode);
								mCustomDialog.showDialogWithMessage(
										getActivity(), httpErrorMessage);
							}
					
					}
				});
	}

	/**
	 * Shows the header; a count above 1 uses the plural string formatted with the count, exactly 1
	 * uses the singular string, and 0 or less shows the generic string and hides follow-all with
	 * INVISIBLE, which keeps its layout space.
	 */
	void updateFriendsOnZaltalinCnt(int mZaltalinFriendsCount){
		mTopLyt.setVisibility(View.VISIBLE);
		if (mZaltalinFriendsCount > 0) {
			Debug.i("inside mZaltalinFriendsCount > 0:::::::::::::::::::");
			mFollowAllLyt.setVisibility(View.VISIBLE);
			if (mZaltalinFriendsCount > 1) {
				mFriendsCountTv.setText(getResources().getQuantityString(
						R.plurals.friends_on_zaltalin, 1, mZaltalinFriendsCount));
			} else {
				mFriendsCountTv.setText(getString(R.string.friends_zaltalin_one));
			}
		} else {
			Debug.i("inside mZaltalinFriendsCount < 0:::::::::::::::::::");
			mFriendsCountTv.setText(getResources().getString(
					R.string.friends_zaltalin));
			mFollowAllLyt.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Follow-all asks for confirmation first; on OK the button is disabled and shows the hover
	 * image until revertFollowAll turns it back on.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_followall:
			mZaltalinCustomDialog = new ZaltalinCustomAlertDialog(getActivity(),
					false, getResources().getString(
							R.string.dialog_follow_all_msg),
					(byte) 8, new IDialogCallback() {
						@Override
						public void dailogCallback(byte dailogStatus) {
							switch (dailogStatus) {
							case OK:
								if (mZaltalinCustomDialog != null) {
									mZaltalinCustomDialog.dismiss();
									mFollowAllLyt.setClickable(false);
									mFollowAllIv.setImageResource(R.drawable.list_follow_all_hover);
									followAllUsers();
								}
								break;
							case CANCEL:
								if (mZaltalinCustomDialog != null) {
									mZaltalinCustomDialog.dismiss();
								}
								break;
							}
						}

					});
			mZaltalinCustomDialog.showDialog();
			break;

		case R.id.btn_OnOff:
			mCustomDialog
					.showDialogWithMessage(
							getActivity(),
							getResources().getString(
									R.string.dialog_alert_approve_requests));
			break;

		default:
			break;
		}

	}

	/***
	 * FollowAll Service Call
	 */
	ArrayList<User> tempFriendsList;
	/**
	 * tempFriendsList and tempPreviousStatuses are parallel by index, holding the users changed by
	 * the last follow-all and their statuses before the change; the reply callback and
	 * revertFollowAll read them.
	 */
	ArrayList<String> tempPreviousStatuses;
	/**
	 * Each user whose status is "Not Following" or "Disconnected" becomes "pending" if privacy is
	 * on, else "Accepted", before the server replies. Example: A Not Following and private, B
	 * Accepted, C Disconnected and public gives A pending, C Accepted, ids [A, C] and previous
	 * statuses ["Not Following", "Disconnected"]. If no user matches, no request is sent.
	 */
	public void followAllUsers() {
		tempFriendsList = new ArrayList<User>();
		tempPreviousStatuses = new ArrayList<String>();
		ArrayList<User> actualFriendsList = mZaltalinFindFriendsAdapter.getUpdatedStatusFriendsList();
		if (actualFriendsList != null) {
			for (int cnt = 0; cnt < actualFriendsList.size(); cnt++) {
				String myFollowStatus = actualFriendsList.get(cnt).getFollow()
						.getMyFollowStatus();
				boolean isPrivacyOn = actualFriendsList.get(cnt).isPrivacyOn();
				if (myFollowStatus.equalsIgnoreCase("Not Following") || myFollowStatus.equalsIgnoreCase("Disconnected")) {
					if (isPrivacyOn)
						actualFriendsList.get(cnt).getFollow()
								.setMyFollowStatus("pending");
					else
						actualFriendsList.get(cnt).getFollow()
								.setMyFollowStatus("Accepted");
					tempPreviousStatuses.add(myFollowStatus);
					tempFriendsList.add(actualFriendsList.get(cnt));
				}
			}
			if (tempFriendsList.size() > 0) {
				String[] friendsIdArray = new String[tempFriendsList.size()];
				for (int cnt = 0; cnt < tempFriendsList.size(); cnt++) {
					Debug.i("friend === " + tempFriendsList.get(cnt).getUsername());
					friendsIdArray[cnt]=tempFriendsList.get(cnt).getId();
				}
				if (friendsIdArray.length > 0) {
					apiFollowAll(friendsIdArray);
					if (mZaltalinFindFriendsAdapter != null) {
						// The adapter is redrawn right away so the new statuses appear while the
						// request is still pending.
						mZaltalinFindFriendsAdapter.setUsers(actualFriendsList);
						mZaltalinFindFriendsAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	/**
	 * On success the host activity updates follower and following counts once for each changed
	 * user, passing its new status; a non-"SK200" status or a transport error reverts the statuses
	 * before showing the message.
	 */
	void apiFollowAll(final String[] friendsIdArray){
		mApp.getUserServices().followAll(
				getActivity(),
				userId,
				friendsIdArray,
				mSocialFilter,
				new BaseZaltalinServices.IServiceCallBack() {

					@Override
					public void jobDone(byte errorCode, String statusCode,
							String statusMessage, Object data) {
						Debug.v("RandomCrashTest", "followAll() jobDone getActivity() = "+getActivity());
						if (getActivity() == null) {
							return;
						}
							if (errorCode == 0) {
								if (statusCode != null && statusCode
										.equalsIgnoreCase("SK200")) {
									try {
										if (tempFriendsList != null) {
											Debug.v("SocialFriendsOnZaltalinFragment",
													"tempFriendsList::size:::::"
															+ tempFriendsList.size());
											for (int cnt = 0; cnt < tempFriendsList
													.size(); cnt++) {
												((ZaltalinBaseActivity) getActivity())
														.updateFollowersFollowingCount(
																tempFriendsList
																		.get(cnt)
																		.getFollow()
																		.getMyFollowStatus(),
																tempFriendsList
																		.get(cnt)
																		.getId(),
																mLoginUserId,
																tempFriendsList
																		.get(cnt),
																true);
											}
										}

									} catch (Exception e) {
										e.printStackTrace();
									}
								} else {
									Debug.v("", "httpError:::::::::"+ statusMessage);
									revertFollowAll();
									mCustomDialog
											.showDialogWithMessage(getActivity(),
													statusMessage);
								}
							} else {
								String httpErrorMessage = AppUtils
										.returnHttpErrorMessage(getActivity(),
												errorCode);
								Debug.v("", "httpError::::::::::111:"+ httpErrorMessage);
								revertFollowAll();
								mCustomDialog.showDialogWithMessage(
										getActivity(), httpErrorMessage);
							}
						}
					
				});
	}
	
	/**
	 * Restores each changed user's old status by matching index, turns the button back on and
	 * redraws the list.
	 */
	private void revertFollowAll() {
		if (tempFriendsList != null && tempPreviousStatuses != null) {
			for (int cnt = 0; cnt < tempFriendsList.size(); cnt++) {
				tempFriendsList.get(cnt).getFollow().setMyFollowStatus(tempPreviousStatuses.get(cnt));
			}
		}
		mFollowAllLyt.setClickable(true);
		mFollowAllIv.setImageResource(R.drawable.list_follow_all);
		if (mZaltalinFindFriendsAdapter != null) {
			mZaltalinFindFriendsAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Only OK is handled; it dismisses the shared error dialog.
	 */
	@Override
	public void dailogCallback(byte dailogStatus) {
		switch (dailogStatus) {
		case OK:
			if (mCustomDialog != null) {
				mCustomDialog.dismiss();
			}
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		((ZaltalinBaseActivity) getActivity()).showTopBarView();
		((ZaltalinHomeActivity) getActivity()).hideBottomNavigations(true);
		if (mSocialFilter != null) {
			if (mSocialFilter.trim().equalsIgnoreCase(
					getResources().getString(R.string.filter_fb))) {
				((ZaltalinHomeActivity) getActivity())
						.updateTopBarUI(14);
			} else if (mSocialFilter.trim().equalsIgnoreCase(
					getResources().getString(R.string.filter_twitter))) {
				((ZaltalinHomeActivity) getActivity())
						.updateTopBarUI(15);
			} else if (mSocialFilter.trim().equalsIgnoreCase(
					getResources().getString(R.string.filter_google))) {
				((ZaltalinHomeActivity) getActivity())
						.updateTopBarUI(16);
			}
		}
		final ZaltalinHomeActivity objActivity = (ZaltalinHomeActivity) getActivity();
		if (objActivity.mScrollableParent != null) {
		 // Zero times the density is always 0, so the scroll parent's bottom margin is cleared on
		 // every resume.
		 int bottomMargin = (int) (0
				* getResources().getDisplayMetrics().density);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) objActivity.mScrollableParent
				.getLayoutParams();
		lp.bottomMargin = bottomMargin;
		objActivity.mScrollableParent.setLayoutParams(lp);
		
		}
	}

	@Override
	public void onLoadMore() {
		
	}

	/**
	 * The swipe gesture refetches with isLoadMore true, so only the swipe spinner shows; unlike
	 * refreshData it neither hides the header nor empties the list first.
	 */
	@Override
	public void onRefresh() {
		apiGetSocialFriendsOnZaltalin("", "", mSocialFilter, true);
	}

}
