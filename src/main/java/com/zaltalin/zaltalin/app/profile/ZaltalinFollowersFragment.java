/*
 * Shows a paged list of users for a profile screen, fetched through the app's user services and
 * drawn by a list adapter, with a blank-state layout when the result is empty. The view is
 * inflated once and reused. When the screen model arrives before the view exists, the fragment
 * defers setup to onCreateView. createInstance registers the model in the app's shared screen
 * data, then refreshData requests page "0". The service callback stores the page number and
 * next-page flag that onLoadMore uses to ask for further pages. The shared list in user services
 * backs the adapter and is cleared in onDestroy.
 */
package com.zaltalin.zaltalin.app.profile;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.zaltalin.zaltalin.adapters.ZaltalinFollowersListAdapter;
import com.zaltalin.zaltalin.app.menu.ZaltalinFindYourFriendsFragment;
import com.zaltalin.zaltalin.customviews.ZaltalinCustomAlertDialog;
import com.zaltalin.zaltalin.customviews.ZaltalinSVGFont;
import com.zaltalin.zaltalin.interfaces.IDialogCallback;
import com.zaltalin.zaltalin.models.pojo.StackObjectDetails;
import com.zaltalin.zaltalin.models.pojo.User;
import com.zaltalin.zaltalin.models.pojo.screens.FindYourFriendsScreen;
import com.zaltalin.zaltalin.models.pojo.screens.FollowersScreen;
import com.zaltalin.zaltalin.models.services.BaseZaltalinServices;
import com.zaltalin.zaltalin.utils.AppSharedPreference;
import com.zaltalin.zaltalin.utils.AppUtils;
import com.zaltalin.zaltalin.utils.Debug;
import com.zaltalin.zaltalin.utils.pullandloadmore.LoadMoreListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ZaltalinFollowersFragment extends ZaltalinBaseFragment implements
		LoadMoreListView.OnLoadMoreListener,IDialogCallback, SwipeRefreshLayout.OnRefreshListener {

	private TextView mBackTv;
	private ViewGroup mRootView;
	private LoadMoreListView mFollowersItemLv;
	private ProgressBar mZaltalinProgressBar;
	private ZaltalinCustomAlertDialog mZaltalinCustomDialog;
	private RelativeLayout mBlankSlateLyt;
	private TextView mBlankSlateHead, mBlankSlateInner, mBlankSlateFYF;
	private ZaltalinFollowersListAdapter mFollowersAdapter;
	private FollowersScreen mFollowersScreen;
	/**
	 * Set by updateToScreenFlowList when the model comes before the view exists; onCreateView
	 * consumes it once the views are ready, because refreshData touches them.
	 */
	private boolean isFragmentNew;
	/**
	 * Sent to the service and the adapter; stays null until a non-null screen model supplies a
	 * unique id.
	 */
	private String otherUserId;
	private SwipeRefreshLayout mSwipeLayout;
	private ZaltalinSVGFont mArrowTv;
	
	/**
	 * Page size, sent as a string with every request.
	 */
	private final String SIZE = "12";
	/**
	 * Set from the response keys "number" and "hasNextPage", defaulting to 0 and false when
	 * absent; a JSONException leaves the previous values in place.
	 */
	private int mCurrentPageNo;
	private boolean mHasNextPage;

	public ZaltalinFollowersFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is cached in a field, so initViews, listener setup and adapter setup
		// run only on the first call.
		if (mRootView == null) {
			mRootView = (ViewGroup) inflater.inflate(
					R.layout.activity_profile_followers, null);
			initViews();
			registerViewListeners();
			initializeAdapter();
		} else {
			// reuse the existing view, detaching it from its previous parent
			ViewParent parent = mRootView.getParent();
			if (parent != null)
				((ViewGroup) parent).removeView(mRootView);
		}

		if (isFragmentNew) {
			isFragmentNew = false;
			createInstance(mFollowersScreen);
			addToScreenFlowList();
		}
		return mRootView;
	}

	/**
	 * A null argument creates an empty screen model and leaves otherUserId as it was. The indexOf
	 * check relies on equals, so an equal model already in screen data is not added twice.
	 */
	private void createInstance(Object followersScreen) {
		if (followersScreen == null) {
			mFollowersScreen = new FollowersScreen();
		} else {
			mFollowersScreen = (FollowersScreen) followersScreen;
			otherUserId = mFollowersScreen.getUniqueId();
		}
		ArrayList<Object> screenDataList = mApp.getScreenData();
		if (screenDataList.indexOf(mFollowersScreen) == -1) {
			mApp.getScreenData().add(mFollowersScreen);
		}
		refreshData();
	}

	/**
	 * Takes the screen model from navigation; if the view is not built yet, loading waits until
	 * onCreateView.
	 */
	public void updateToScreenFlowList(Object resultObj) {
		
		mFollowersScreen = (FollowersScreen) resultObj;
		if (mRootView == null) {
			isFragmentNew = true;
		} else {
			isFragmentNew = false;
			createInstance(mFollowersScreen);
			addToScreenFlowList();

		}
	}
	
	/**
	 * Clears the adapter, then requests the first page as a non-load-more call, so the progress
	 * bar is shown.
	 */
	public void refreshData() {
		
		mBlankSlateLyt.setVisibility(View.GONE);
		mFollowersItemLv.setVisibility(View.VISIBLE);
		mFollowersAdapter.setFollowersFriendsListData(null,null);
		apiGetFollowingFriendsList("0",SIZE, false, false);
	}

	
	/**
	 * A null list falls to the else branch and is handed to the adapter; only a non-null empty
	 * list shows the blank state.
	 */
	public void updateData(Object screenObject) {
		FollowersScreen followersScreen = (FollowersScreen) screenObject;
		otherUserId = followersScreen.getUniqueId();
		Debug.v("", "updateData():::::else::::::"+ followersScreen.getFollowersList());
		ArrayList<User> followersList = followersScreen.getFollowersList();
		if (followersList != null && followersList.size() == 0) {
			mBlankSlateLyt.setVisibility(View.VISIBLE);
			mFollowersItemLv.setVisibility(View.GONE);
		} else {
			mBlankSlateLyt.setVisibility(View.GONE);
			mFollowersItemLv.setVisibility(View.VISIBLE);
			mFollowersAdapter.setFollowersFriendsListData(followersList,otherUserId);
		}
		

	}

	/**
	 * Appends a back-stack entry of type 6 with the checked tab and user id; each call adds one
	 * entry, and the activity must be a ZaltalinHomeActivity.
	 */
	private void addToScreenFlowList() {
		StackObjectDetails objectDetails = new StackObjectDetails();
		objectDetails.setFragmentType(6);
		ZaltalinHomeActivity naveigationActivity = (ZaltalinHomeActivity) getActivity();
		int checkedTabId = naveigationActivity.getTabHost()
				.getCheckedRadioButtonId();
		objectDetails.setFromTab(checkedTabId);
		objectDetails.setUniqueId(otherUserId);
		mApp.getStackList().add(objectDetails);
	}
	
	private void initializeSwifeRefresh()
	{
		mSwipeLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(R.color.color_blue,
				R.color.color_blue, R.color.color_blue);
	}

	@Override
	public void initViews() {
		mBackTv = (ZaltalinSVGFont) mRootView.findViewById(R.id.back_icon);
		mFollowersItemLv = (LoadMoreListView) mRootView
				.findViewById(R.id.followersListvw);

		mZaltalinProgressBar = (ProgressBar) mRootView
				.findViewById(R.id.progressbar);
		// The fragment receives the dialog's button events through dailogCallback.
		mZaltalinCustomDialog = new ZaltalinCustomAlertDialog(getActivity(), false);
		mZaltalinCustomDialog.setDialogCallback(this);
		mBlankSlateLyt = (RelativeLayout) mRootView
				.findViewById(R.id.layout_blank_state);
		mBlankSlateHead = (TextView) mRootView
				.findViewById(R.id.tv_featured_blank_state_head);
		mBlankSlateInner = (TextView) mRootView
				.findViewById(R.id.tv_featured_blank_state_inner);
		mBlankSlateFYF = (TextView) mRootView
				.findViewById(R.id.tv_findyourfriends);
		
		mArrowTv = (ZaltalinSVGFont) mRootView.findViewById(R.id.tv_arrow);
		mBlankSlateHead.setText(getString(R.string.profile_followers_blank_state_head_txt));
		mBlankSlateInner.setText(getString(R.string.profile_followers_blank_state_inner_txt));
		mArrowTv.setVisibility(View.VISIBLE);
		mBlankSlateFYF.setVisibility(View.GONE);

		mBlankSlateFYF.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Navigation to the find-friends screen happens only when the stored login flag is
				// true.
				boolean isLoggedIn = AppSharedPreference.createLoginPreference().readBoolean(getActivity(),"is_login", false);
				
				if (isLoggedIn) {
					ZaltalinHomeActivity naveigationActivity = (ZaltalinHomeActivity) getActivity();
					ZaltalinFindYourFriendsFragment findYourFriendsFragment = (ZaltalinFindYourFriendsFragment) naveigationActivity
							.pushInternalFindYourFriendsFragments(
									R.id.real_content,"FindYourFriendsFragment",false);
					FindYourFriendsScreen requestedObj = new FindYourFriendsScreen();
					Object resultObj;
					ArrayList<Object> screenDataList = mApp.getScreenData();
					// Reuses an equal FindYourFriendsScreen already kept in screen data, so that
					// screen gets its saved state instead of a fresh model.
					int resultObjIndex = screenDataList.indexOf(requestedObj);
					if (resultObjIndex != -1) {
						resultObj = screenDataList.get(resultObjIndex);
					} else {
						resultObj = requestedObj;
					}
					// updating the model
					findYourFriendsFragment.updateToScreenFlowList(resultObj);
				}
			}
		});
	}

	@Override
	public void registerViewListeners() {
		
		mFollowersItemLv.setOnLoadMoreListener(this);


	}

	void initializeAdapter() {
		// Seeded with whatever list the user services hold now; otherUserId may still be null
		// because createInstance runs later.
		mFollowersAdapter = new ZaltalinFollowersListAdapter(this);
		mFollowersAdapter.setFollowersFriendsListData(mApp.getUserServices()
				.getFollowersList(),otherUserId);
		mFollowersItemLv.setAdapter(mFollowersAdapter);
	}

	
	/**
	 * pageNo is a zero-based string such as "0" or "1". Load-more calls skip the progress bar
	 * because the list footer shows progress.
	 */
	private void apiGetFollowingFriendsList(String pageNo,String size, boolean isLoadMore, boolean isPullToRefresh) {
		if (!isLoadMore) {
			mZaltalinProgressBar.setVisibility(View.VISIBLE);
		}
		
		mApp.getUserServices().getFollowingFriends(getActivity(), otherUserId, pageNo, size,
				"getFollowersList", isLoadMore, isPullToRefresh, new BaseZaltalinServices.IServiceCallBack() {

					@Override
					public void jobDone(byte errorCode, String statusCode,
							String statusMessage, Object data) {
						Debug.v("RandomCrashTest", "getFollowerFriends() jobDone getActivity() = "+getActivity());
						
						// A null activity means the fragment is detached, so every view update is
						// skipped.
						if(getActivity()!=null)
						{
							mZaltalinProgressBar.setVisibility(View.GONE);
							// Runs for every response, success or error, so the list can fire
							// load-more again.
							mFollowersItemLv.onLoadMoreComplete();
							Debug.v("", "errorCode:::::::::"+ errorCode);
							if (errorCode == 0) {
								// "SK200" is the only status treated as success; any other shows
								// the server message in the dialog.
								if (statusCode.equalsIgnoreCase("SK200")) {
									
									if (data != null && data instanceof JSONObject) {
										try {
											JSONObject jsonObj = (JSONObject) data;
											mCurrentPageNo = jsonObj.has("number") ? jsonObj.getInt("number") : 0;
											mHasNextPage = jsonObj.has("hasNextPage") && jsonObj.getBoolean("hasNextPage");
										} catch (JSONException je) {
											je.printStackTrace();
										}
									}
										
									// The list is read back from user services rather than from
									// data, so it holds what the service stored for this request.
									ArrayList<User> followersList = mApp.getUserServices().getFollowersList();
									mFollowersAdapter.setFollowersFriendsListData(followersList, otherUserId);
									
									// ArrayList.clone gives the screen model its own list object,
									// so later additions to the service list do not change the
									// saved snapshot.
									mFollowersScreen.setFollowersList((ArrayList<User>)followersList.clone());
	
									if (followersList != null && followersList.size() == 0) {
										mBlankSlateLyt.setVisibility(View.VISIBLE);
										mFollowersItemLv.setVisibility(View.GONE);
									} else {
										mBlankSlateLyt.setVisibility(View.GONE);
										mFollowersItemLv.setVisibility(View.VISIBLE);
									}
									
									
								} else {
										mZaltalinCustomDialog.showDialogWithMessage(
												getActivity(), statusMessage);
								}
	
	
							} else {
								// A non-zero errorCode is turned into a readable HTTP error
								// message for the dialog.
								String httpErrorMessage = AppUtils.returnHttpErrorMessage(getActivity(),
												errorCode);
								mZaltalinCustomDialog.showDialogWithMessage(
										getActivity(), httpErrorMessage);
	
							}
						}
						

					}
				});
	}

	@Override
	public void dailogCallback(byte dailogStatus) {
		// Only OK is handled; it dismisses the alert, and other statuses are ignored.
		switch (dailogStatus) {
		case OK:
			if (mZaltalinCustomDialog != null) {
				mZaltalinCustomDialog.dismiss();
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onRefresh() {
		
	}
	
	@Override
	public void onDestroy() {
		Debug.v("", "LifeCycle ****child**** onDestroy()");
		super.onDestroy();
		// Clears the shared list so a later instance does not start with this user's entries.
		mApp.getUserServices().clearFollowersListData();
	}
	
	@Override
	public void onResume() {
		
		super.onResume();
		((ZaltalinHomeActivity)getActivity()).setFromFragment(this);
		((ZaltalinBaseActivity)getActivity()).showTopBarView();
		((ZaltalinHomeActivity)getActivity()).hideBottomNavigations(false);
		((ZaltalinHomeActivity)getActivity()).updateTopBarUI(6);
	}

	@Override
	public void onLoadMore() 
	{
		
		// Requests the page after the last one received; if the response said number 0 with
		// hasNextPage true, this asks for "1". With no next page, the footer is removed instead.
		if(mHasNextPage)
		{
			apiGetFollowingFriendsList((mCurrentPageNo+1)+"", SIZE, true, false);
		}
		else {
			mFollowersItemLv.removeFooter();
		}
	}
}
