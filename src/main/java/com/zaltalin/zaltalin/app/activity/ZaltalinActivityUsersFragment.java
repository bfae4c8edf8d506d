/*
 * Shows a paged list of the logged-in user's activity logs. It uses two swipe-refresh containers:
 * one wraps the list and one wraps a blank-state view that is shown when no logs come back. Data
 * comes either from the cached users list of a screen object passed to updateActivityUsers, or
 * from the user service through apiGetUsersLogsList. That call's callback stores paging info,
 * fills the adapter and copies the list back into the screen object. The view is inflated once and
 * reused. If a screen object arrives before the view exists, isFragmentNew defers createInstance
 * until onCreateView has built it.
 */
package com.zaltalin.zaltalin.app.activity;

import android.graphics.drawable.ColorDrawable;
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
import com.zaltalin.zaltalin.adapters.ZaltalinActivityUsersListAdapter;
import com.zaltalin.zaltalin.app.menu.ZaltalinFindYourFriendsFragment;
import com.zaltalin.zaltalin.app.menu.ZaltalinSocialFriendsOnZaltalinFragment;
import com.zaltalin.zaltalin.customviews.ZaltalinCustomAlertDialog;
import com.zaltalin.zaltalin.customviews.ZaltalinSVGFont;
import com.zaltalin.zaltalin.interfaces.IDialogCallback;
import com.zaltalin.zaltalin.models.pojo.User;
import com.zaltalin.zaltalin.models.pojo.screens.ActivityScreen;
import com.zaltalin.zaltalin.models.pojo.screens.FindYourFriendsScreen;
import com.zaltalin.zaltalin.models.pojo.screens.SocialFriendsScreen;
import com.zaltalin.zaltalin.models.services.BaseZaltalinServices;
import com.zaltalin.zaltalin.utils.AppSharedPreference;
import com.zaltalin.zaltalin.utils.AppUtils;
import com.zaltalin.zaltalin.utils.Debug;
import com.zaltalin.zaltalin.utils.pullandloadmore.LoadMoreListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ZaltalinActivityUsersFragment extends ZaltalinBaseFragment implements SwipeRefreshLayout.OnRefreshListener,
LoadMoreListView.OnLoadMoreListener, IDialogCallback {

	private ZaltalinSVGFont mArrowTv;
	private ZaltalinCustomAlertDialog mCustomDialog;
	private ProgressBar mZaltalinProgressBar;
	private ActivityScreen mActivityScreen;
	private ViewGroup rootView;
	private RelativeLayout mActivityUsersMainLyt;
	private ZaltalinActivityUsersListAdapter mUsersListAdapter;
	private LoadMoreListView mListView;
	private TextView mBlankSlateHead;
	private TextView mBlankSlateInner;
	private TextView mBlankSlateFYF;
	private SwipeRefreshLayout mSwipeLayout;
	private SwipeRefreshLayout mSwipeLayoutBlankState;
	/**
	 * Set when updateActivityUsers runs before rootView exists; onCreateView consumes it and calls
	 * createInstance once.
	 */
	private boolean isFragmentNew;
	/**
	 * Becomes true only when a successful response returned no logs, letting createInstance skip
	 * refetching an empty list unless the logged-in user changed.
	 */
	private boolean isBlankStateLoaded = false;
	private String mSocialType;
	/**
	 * Page number from the last successful response; onLoadMore requests this plus one.
	 */
	private int mCurrentPageNo;
	/**
	 * Whether the last successful response reported a further page; false stops load-more from
	 * calling the service.
	 */
	private boolean mHasNextPage;
	
	/**
	 * User id seen at creation or at the last refresh in createInstance, compared with the current
	 * login to detect a user switch.
	 */
	private String previousLoggedInUserId;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		previousLoggedInUserId = AppSharedPreference.createLoginPreference().readString(getActivity(),"user_id",null);
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		
		// Views are built only on the first call, and the order matters: the swipe layouts and
		// views must be found before listeners, layout params and the adapter use mListView.
		if(rootView == null){
			rootView = (ViewGroup) inflater.inflate(R.layout.fragment_activity_users, null);			
			initializeSwifeRefresh();
			initViews();
			registerViewListeners();		
			setLayoutHeight();
			initializeAdapter();
		}
		else {
			// Reuse the inflated view; detach it from its previous parent first
			final ViewParent parent	= rootView.getParent();
			if (parent != null) {
				((ViewGroup) parent).removeView(rootView);
			}
			Debug.v("NOTIFICATION","ACTIVITY USERS FRAG onCreateView isFromNotification = "+((ZaltalinHomeActivity)getActivity()).isFromNotification);
			// When the home activity flags a notification entry, the flag is cleared and the first
			// page is refetched so the reused view does not keep older data.
			if(((ZaltalinHomeActivity)getActivity()).isFromNotification) {
				((ZaltalinHomeActivity)getActivity()).isFromNotification = false;
				refreshData();
			}
		}
		// Applies a screen object that arrived before the view existed, now that the adapter and
		// views are ready.
		if(isFragmentNew){
			isFragmentNew = false;
			createInstance(mActivityScreen);
		}
		
		return rootView;
	}

	@Override
	public void onResume(){
		super.onResume();
		
		// Stops both refresh spinners on resume so neither stays visible.
		if(mSwipeLayout != null && mSwipeLayoutBlankState != null){
			mSwipeLayout.setRefreshing(false);
			mSwipeLayoutBlankState.setRefreshing(false);
		}
		// The blank-state texts are reset on each resume, hiding the arrow and showing the
		// find-your-friends link.
		mBlankSlateHead.setText(getString(R.string.activity_blank_state_head_txt));
		mBlankSlateInner.setText(getString(R.string.activity_blank_state_inner_txt));
		mArrowTv.setVisibility(View.GONE);
		mBlankSlateFYF.setVisibility(View.VISIBLE);
		
		// Falls back to 0 when no bottom bar height has been stored.
		final int bottonBarHeight = AppSharedPreference.createGeneralPreferences().readInteger(getActivity(),
				"bottom_bar_height", 0);

		setListViewMargin(bottonBarHeight,this);
		
		if (mScrollableHeaderLayout != null) {
			mScrollableHeaderLayout.enableScrollableHeader(true);
		}
	}
	
	public void updateActivityUsers(final Object screenObject){
		
		// Throws ClassCastException if the object is not an ActivityScreen.
		mActivityScreen = (ActivityScreen)screenObject;
		
		if(rootView == null){
			isFragmentNew = true;
		}
		else {
			isFragmentNew = false;
			createInstance(screenObject);
		}
	}

	/**
	 * Clears the adapter first. A cached users list is shown through updateData. With no cached
	 * list, it fetches only if no blank state has loaded yet or the user changed. Example: user A
	 * got an empty list, then user B logs in; the ids differ, so a refresh runs and
	 * previousLoggedInUserId becomes B.
	 */
	public void createInstance(final Object screenObject) {

		mUsersListAdapter.setUserLogsList(null);

		final ArrayList<User> usersList = mActivityScreen.getUsersList();

		final String currentlyLoggedInUserId = AppSharedPreference.createLoginPreference().readString(getActivity(),"user_id",
				null);
		
		Debug.v("ActivityUsersFragmentTesting", "createInstance() usersList = "+usersList+" isBlankStateLoaded = "+isBlankStateLoaded
				+" previousLoggedInUserId = "+previousLoggedInUserId+" currentlyLoggedInUserId = "+currentlyLoggedInUserId);
		
		if(usersList == null){
			// Null-safe, case-insensitive comparison: two null ids count as the same user.
			if(!isBlankStateLoaded || !(currentlyLoggedInUserId == null ? previousLoggedInUserId == null
					: currentlyLoggedInUserId.equalsIgnoreCase(previousLoggedInUserId))){
				refreshData();
				previousLoggedInUserId = currentlyLoggedInUserId;
			}
		}
		else {
			updateData();
		}
	}

	/**
	 * Shows the list container and requests page "0" of size "10" as a plain load, so the progress
	 * bar appears.
	 */
	private void refreshData(){
		mSwipeLayout.setVisibility(View.VISIBLE);
		mSwipeLayoutBlankState.setVisibility(View.GONE);
		apiGetUsersLogsList("0", "10", false, false);
	}

	/**
	 * A null or empty cached list shows the blank state; with no screen object nothing changes.
	 */
	public void updateData() {
		if (mActivityScreen != null) {
			final ArrayList<User> usersList = mActivityScreen.getUsersList();
			if(usersList != null && usersList.size() > 0){
				mSwipeLayout.setVisibility(View.VISIBLE);
				mSwipeLayoutBlankState.setVisibility(View.GONE);
				mUsersListAdapter.setUserLogsList(usersList);
			}
			else {
				mSwipeLayout.setVisibility(View.GONE);
				mSwipeLayoutBlankState.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private void initializeAdapter() {
		mUsersListAdapter = new ZaltalinActivityUsersListAdapter(this, 10);
		// Seeds the adapter with logs the service already holds, so they show before any fetch
		// completes.
		mUsersListAdapter.setUserLogsList(mApp.getUserServices().getUserLogsList());
		mUsersListAdapter.setListView(mListView);
		mListView.setAdapter(mUsersListAdapter);
	}

	private void setLayoutHeight() {
		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		mActivityUsersMainLyt.setLayoutParams(params);
	}

	@Override
	public void initViews() {
		Debug.v("ZaltalinActivityUsersFragment", "initViews");
		// One dialog is reused for every error message; dailogCallback dismisses it on OK.
		mCustomDialog = new ZaltalinCustomAlertDialog(getActivity(),false);
		mCustomDialog.setDialogCallback(this);
		mBlankSlateHead = (TextView) rootView.findViewById(R.id.tv_featured_blank_state_head);
		mBlankSlateInner = (TextView) rootView.findViewById(R.id.tv_featured_blank_state_inner);
		mBlankSlateFYF = (TextView)rootView.findViewById(R.id.tv_findyourfriends);
		mArrowTv = (ZaltalinSVGFont) rootView.findViewById(R.id.tv_arrow);
		mZaltalinProgressBar = (ProgressBar) rootView.findViewById(R.id.progressbar);
		mActivityUsersMainLyt = (RelativeLayout) rootView.findViewById(R.id.activityUsersMainLyt);
		mListView = (LoadMoreListView) rootView.findViewById(R.id.usersListView);
		mListView.setDivider(null);
		mBlankSlateFYF.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				
				// Taps do nothing unless the login preference says the user is logged in.
				final boolean isLoggedIn = AppSharedPreference.createLoginPreference().readBoolean(getActivity(), "is_login", false);
				if (isLoggedIn) {
					final ZaltalinFindYourFriendsFragment findYourFriendsFragment = (ZaltalinFindYourFriendsFragment) ((ZaltalinHomeActivity)getActivity()).
							pushInternalFindYourFriendsFragments(R.id.real_content,"FindYourFriendsFragment", false);
					final FindYourFriendsScreen requestedObj = new FindYourFriendsScreen();
					final ArrayList<Object> screenDataList = mApp.getScreenData();
					// indexOf finds a stored screen object equal to a fresh one, so saved screen
					// state is reused when present; otherwise the new instance is passed.
					final int resultObjIndex = screenDataList.indexOf(requestedObj);
					findYourFriendsFragment.updateToScreenFlowList(resultObjIndex != -1 ? screenDataList.get(resultObjIndex) : requestedObj);
				}
			}
		});
	}

	@Override
	public void registerViewListeners() {
		mListView.setOnLoadMoreListener(this);

	}

	public void apiGetUsersLogsList(final String page, final String size, final boolean isLoadMore, final boolean isPullToRefresh) {
		// The full progress bar is shown only for plain loads; pull-to-refresh and load-more rely
		// on their own indicators.
		if (!isLoadMore && !isPullToRefresh) {
			mZaltalinProgressBar.setVisibility(View.VISIBLE);
		}

		final String userId = AppSharedPreference.createLoginPreference().readString(getActivity(),"user_id", null);

		mApp.getUserServices().getUserLogs(getActivity(), userId, page, size, isLoadMore,

				new BaseZaltalinServices.IServiceCallBack() {
			@Override
			public void jobDone(final byte errorCode, final String statusCode, final String statusMessage, final Object data) {
				Debug.v("RandomCrashTest", "getUserLogs() jobDone getActivity() = "+getActivity());
				// The callback may arrive after the fragment has left its activity; getActivity()
				// is then null and all view work is skipped.
				if (getActivity() != null) {
					
					// Stops whichever spinner started this request.
					if(mSwipeLayout != null && mSwipeLayout.isRefreshing()){
						mSwipeLayout.setRefreshing(false);
					}
					
					if(mSwipeLayoutBlankState != null && mSwipeLayoutBlankState.isRefreshing()){
						mSwipeLayoutBlankState.setRefreshing(false);
					}
					
					mZaltalinProgressBar.setVisibility(View.GONE);
					// Ends any pending load-more on every response, including errors.
					mListView.onLoadMoreComplete();
					Debug.v("", "errorCode:::::::::" + errorCode);
					if (errorCode == 0) {
						mListView.setDivider(new ColorDrawable(getResources().getColor(R.color.new_color_black_solid88)));
						Debug.v("ActivityUsersFragment", "density = "+ getResources().getDisplayMetrics().density+
								" result = "+ (int)(getResources().getDisplayMetrics().density*0.5));
						// Half the screen density, truncated: density 2.0 gives 1px, 3.0 gives 1px
						// (1.5 truncated), and 1.5 gives 0px (0.75 truncated), which hides the
						// divider.
						mListView.setDividerHeight((int)(getResources().getDisplayMetrics().density*0.5));
						// Any status other than SK200 shows the server's message in the dialog.
						if (statusCode.equalsIgnoreCase("SK200")) {

							if (data != null && data instanceof JSONObject) {
								try {
									
									Debug.v("apiGetUsersLogsList()::::::::::::" + mApp.getUserServices().getUserLogsList().size());
									
									try {
										final JSONObject jsonObj = (JSONObject)data;
										// Missing keys give page 0 and no next page. If parsing
										// throws, fields not yet assigned keep their previous
										// values.
										mCurrentPageNo = jsonObj.has("number") ? jsonObj.getInt("number"): 0;
										mHasNextPage = jsonObj.has("hasNextPage") ? jsonObj.getBoolean("hasNextPage") : false;
									} 
									catch (JSONException je) {
										je.printStackTrace();
									}
									
									// The displayed result is read from the service's list, not
									// from the response data.
									if(mApp.getUserServices().getUserLogsList().size() > 0) {
										
										mSwipeLayout.setVisibility(View.VISIBLE);
										mSwipeLayoutBlankState.setVisibility(View.GONE);
										
										final ArrayList<User> usersList = mApp.getUserServices().getUserLogsList();

										mUsersListAdapter.setUserLogsList(usersList);
										// ArrayList.clone makes a shallow copy, so later changes
										// to the service list do not change the cached screen
										// list, though the User objects are shared.
										mActivityScreen.setUsersList((ArrayList<User>)usersList.clone());
										
										Debug.v("apiGetUsersLogsList():::::SCREEN DATA:::1::::"+mApp.getScreenData());
										
										Debug.v("apiGetUsersLogsList():::::SCREEN DATA:::2::::"+mApp.getScreenData());
										
									}
									else {
										// An empty result switches to the blank state and marks it
										// loaded, which createInstance checks.
										mSwipeLayout.setVisibility(View.GONE);
										mSwipeLayoutBlankState.setVisibility(View.VISIBLE);
										isBlankStateLoaded = true;
									}
								} 
								catch (Exception e) {
									e.printStackTrace();
								}
							}
						} 
						else {
							mCustomDialog.showDialogWithMessage(getActivity(),statusMessage);
						}
					} 
					else {
						// Non-zero error codes are turned into a message by AppUtils and shown in
						// the dialog.
						final String httpErrorMessage = AppUtils.returnHttpErrorMessage(getActivity(), errorCode);
						mCustomDialog.showDialogWithMessage(getActivity(),httpErrorMessage);
					}
				}
			}
		});
	}

	private void loadSocialFriendsFragment(final String socialFilter) {

		final ZaltalinSocialFriendsOnZaltalinFragment socialFriendsFragment = (ZaltalinSocialFriendsOnZaltalinFragment) ((ZaltalinBaseActivity) getActivity())
				.pushInternalSocialFriendsForZaltalinFragments(R.id.real_content,"SocialFriendsFragment", socialFilter,false);
		final ArrayList<Object> screenDataList = mApp.getScreenData();
		final SocialFriendsScreen requestedObj = new SocialFriendsScreen();
		// The lookup always uses the filter_fb unique id, whatever socialFilter was passed; a
		// stored match is reused, otherwise the new screen is sent.
		requestedObj.setUniqueId(getResources().getString(R.string.filter_fb));
		final int resultObjIndex = screenDataList.indexOf(requestedObj);
		socialFriendsFragment.updateToScreenFlowList(resultObjIndex != -1 ? screenDataList.get(resultObjIndex) : requestedObj);
	}

	@Override
	public void dailogCallback(final byte dailogStatus) {
		// Only OK dismisses the dialog; other statuses leave it as is.
		switch (dailogStatus) {
		case OK:
			mCustomDialog.dismiss();
			break;
		default:
			break;
		}

	}
	
	/**
	 * Both containers share this fragment as their listener, so pulling either one triggers
	 * onRefresh.
	 */
	void initializeSwifeRefresh() {
		mSwipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(R.color.color_blue,
				R.color.color_blue,
				R.color.color_blue);

		mSwipeLayoutBlankState = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container_activityusers_blankstate);
		mSwipeLayoutBlankState.setOnRefreshListener(this);
		mSwipeLayoutBlankState.setColorSchemeResources(R.color.color_blue,							
				R.color.color_blue,
				R.color.color_blue);
	}

	@Override
	public void onRefresh() {
		// Refetches page 0 as a pull refresh, so the full progress bar stays hidden.
		apiGetUsersLogsList("0", "10", false, true);
	}

	@Override
	public void onLoadMore() {
		// Example: the last response had number 2 and hasNextPage true, so page "3" is requested;
		// otherwise the load-more state is closed at once.
		if (mHasNextPage) {
			apiGetUsersLogsList((mCurrentPageNo + 1) + "", "10", true, false);
		} else {
			mListView.onLoadMoreComplete();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Debug.v("ActivityUsersFragmentTesting", "onDestroy() isBlankStateLoaded = "+isBlankStateLoaded);
		// Clears the service's cached logs, so a new instance's initializeAdapter starts from an
		// empty list.
		mApp.getUserServices().clearUsersLogsListData();
	}

	@Override
	public void onDestroyView(){
		super.onDestroyView();
		Debug.v("ActivityUsersFragmentTesting", "onDestroyView() isBlankStateLoaded = "+isBlankStateLoaded);
	}

	@Override
	public void onPause(){
		super.onPause();
		Debug.v("ActivityUsersFragmentTesting", "onPause() isBlankStateLoaded = "+isBlankStateLoaded);
	}

	@Override
	public void onDetach(){
		super.onDetach();
		Debug.v("ActivityUsersFragmentTesting", "onDetach() isBlankStateLoaded = "+isBlankStateLoaded);
	}
}
