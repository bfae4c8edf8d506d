package com.zaltalin.zaltalin.app.explore;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltalin.zaltalin.ZaltalinBaseActivity;
import com.zaltalin.zaltalin.ZaltalinHomeActivity;
import com.zaltalin.zaltalin.adapters.ZaltalinPinnedSectionAdapter;
import com.zaltalin.zaltalin.interfaces.IPullAndLoadMoreCallback;
import com.zaltalin.zaltalin.interfaces.IUserLoginCallback;
import com.zaltalin.zaltalin.models.pojo.BaseSkit;
import com.zaltalin.zaltalin.models.pojo.StackObjectDetails;
import com.zaltalin.zaltalin.models.pojo.screens.SkitDetailsScreen;
import com.zaltalin.zaltalin.models.services.BaseZaltalinServices;
import com.zaltalin.zaltalin.utils.AppSharedPreference;
import com.zaltalin.zaltalin.utils.AppUtils;
import com.zaltalin.zaltalin.utils.Debug;
import com.zaltalin.zaltalin.utils.ZaltalinVideoBaseFragment;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one skit's details in a pinned-section list, with pull-to-refresh, paged loading and
 * reloading after login.
 */
public class ZaltalinSkitDetailsFragment extends ZaltalinVideoBaseFragment 
implements IPullAndLoadMoreCallback, IUserLoginCallback {
	
	private StackObjectDetails mStackObjectDetails;
	private SkitDetailsScreen mSkitDetailsScreen;
	private String mSkitId;
	boolean isFragmentNew;
	private boolean mFromPushNotification;
	
	/**
	 * 
	 * @method      initViews()
	 * @return      void
	 */
	@Override
	public void initViews() {
		super.initViews();
	}

	/**
	 * 
	 * @method      registerViewListeners()
	 * @return      void
	 */
	@Override
	public void registerViewListeners() {
		super.registerViewListeners();
		setLoadMoreCallback(this);
	}

	
	/**
	 * 
	 * @method              onCreateView()
	 * @param       inflater
	 * @param       container
	 * @param       savedInstanceState
	 * @return      View
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		Debug.v("SkitDetailsFrag", "onCreateView() :::: "+" isFragmentNew = "+isFragmentNew);
		
		// Runs the one-time setup only on the first onCreateView after updateToScreenFlowList
		// flagged a new fragment. A recreated view with the flag already cleared just returns the
		// root view.
		if(isFragmentNew){
			isFragmentNew = false;
			registerViewListeners();
			mPinnedListView.addFooter();
			initializeAdapter();
			
			createInstance(mSkitDetailsScreen);	
			
			if(!mFromPushNotification)
				addToScreenFlowList();
		}
		return mRootView;
	}

	/**
	 * called to do initial creation of a fragment
	 * 
	 * @method      onCreate()
	 * @param       savedInstanceState
	 * @return      void
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Debug.v("SkitDetailsFrag", "onCreate() :::: ");
		super.onCreate(savedInstanceState);
	}

	/**
	 * change the data
	 * 
	 * @method              updateData()
	 * @param       screenObject
	 * @return      void
	 */
	public void updateData(Object screenObject){
		mSwipeLayout.setVisibility(View.VISIBLE);
		mSwipeLayout2.setVisibility(View.GONE);
		
		mSkitDetailsScreen = (SkitDetailsScreen) screenObject;
		mSkitId = mSkitDetailsScreen.getUniqueId();
		Debug.v("SkitDetailsFrag", "updateData() :::: "+" skitId = "+mSkitId);

		// SET THE LIST ITEM
		ArrayList<BaseSkit> skitDetailList = mSkitDetailsScreen.getSkitDetailList();
		// A null or empty list leaves the adapter's current data in place rather than clearing it.
		if (skitDetailList != null && skitDetailList.size() > 0) {
			mZaltalinPinnedSectionAdapter.setZaltalinData(skitDetailList);
		}
	}
	
	/**
	 * called on screen or fragment created while navigating from other screen to current screen
	 * 
	 * @method              updateToScreenFlowList()	
	 * @param        skitDetailsScreen
	 * @param 		fromPushNotification
	 * @return      void
	 */
	public void updateToScreenFlowList(Object skitDetailsScreen, boolean fromPushNotification){
		mSkitDetailsScreen = (SkitDetailsScreen) skitDetailsScreen;
		Debug.v("SkitDetailsFrag", "updateToScreenFlowList() :::: "+" mRootView = "+mRootView + "===="+ mSkitDetailsScreen+" fromPushNotification = "+fromPushNotification);
		// A null root view means onCreateView has not run yet, so setup is deferred to it through
		// isFragmentNew. Otherwise the views exist and the new screen is loaded at once.
		if (mRootView == null) {// means fragment is new
			isFragmentNew = true;
			mFromPushNotification = fromPushNotification;
		} else {
			isFragmentNew = false;
			createInstance(skitDetailsScreen);
			
			// A screen opened from a push notification is loaded but not pushed onto the stack
			// list.
			if(!fromPushNotification)
				addToScreenFlowList();
		}
	}
	
	/**
	 * 
	 * @method      addToScreenFlowList()
	 * @return      void
	 */
	private void addToScreenFlowList(){
		Debug.v("SkitDetailsFrag","addToScreenFlowList() :::: mSkitId = "+mSkitId);
		
		mStackObjectDetails = new StackObjectDetails();
		mStackObjectDetails.setFragmentType(26); // Skit details fragment
		// Assumes the host activity is ZaltalinHomeActivity. The stack entry records the tab that was
		// checked when the screen opened.
		mStackObjectDetails.setFromTab(((ZaltalinHomeActivity)getActivity()).getTabHost().getCheckedRadioButtonId());
		mStackObjectDetails.setUniqueId(mSkitId);

		//add object to the StackList
		mApp.getStackList().add(mStackObjectDetails);
	}
	
	/**
	 * 
	 * @method              createInstance()
	 * @param       skitDetailsScreen
	 * @return      void
	 */
	private void createInstance(Object skitDetailsScreen){
		mSwipeLayout.setVisibility(View.VISIBLE);
		mSwipeLayout2.setVisibility(View.GONE);
		
		// A null screen is replaced by a new empty one, so mSkitId comes from that empty screen.
		if(skitDetailsScreen == null)
			mSkitDetailsScreen = new SkitDetailsScreen();
		else 
			mSkitDetailsScreen = (SkitDetailsScreen) skitDetailsScreen;
		
		mSkitId = mSkitDetailsScreen.getUniqueId();
		Debug.v("SkitDetailsFrag", "createInstance()::::"+"mSkitId = "+mSkitId);
		
		ArrayList<Object> screenDataList = mApp.getScreenData();
		// indexOf compares with equals, so an equal screen already stored is not added a second
		// time.
		if (screenDataList.indexOf(mSkitDetailsScreen) == -1) {// if screen data is not saved in the mScreenData, then add screen data to it(mScreenData)
			mApp.getScreenData().add(mSkitDetailsScreen);
		}
		
		refreshData();
	}
	
	/**
	 * 
	 * @method      onPause()
	 * @return      void
	 * @see         com.zaltalin.zaltalin.utils.ZaltalinVideoBaseFragment#onPause()
	 */
	@Override
	public void onPause() {
		super.onPause();
		if(mZaltalinPinnedSectionAdapter != null)
			mZaltalinPinnedSectionAdapter.pauseCurrentlyPlayingVideo();
	}
	
	/**
	 * 
	 * @method              apiGetSkitDetails()
	 * @param       skitId
	 * @param       pageNo
	 * @param       maxRecords
	 * @param       isLoadMore
	 * @param       isPullToRefresh
	 * @return      void
	 */
	void apiGetSkitDetails(String skitId, String pageNo, String maxRecords, boolean isLoadMore,
			boolean isPullToRefresh) {
		
		// The full-screen progress bar is shown only for a plain load. Pull-to-refresh and
		// load-more have their own indicators.
		if (!isLoadMore && !isPullToRefresh) {
			mZaltalinProgressBar.setVisibility(View.VISIBLE);
		}
		
		Debug.v("SkitDetailsFrag",  "apiGetSkitDetails()::::"+"mSkitId = "+skitId);
		String userId = AppSharedPreference.createLoginPreference().readString(getActivity(), "user_id", null);
		
		mApp.getZaltalinServices().getSkitDetails(getActivity(), skitId, userId, pageNo, maxRecords, isLoadMore,
				new BaseZaltalinServices.IServiceCallBack() {

					/**
					 * 
					 * @method              jobDone()
					 * @param       errorCode
					 * @param       statusCode
					 * @param       statusMessage
					 * @param       data
					 * @return      void
					 * @see         com.zaltalin.zaltalin.models.services.BaseZaltalinServices.IServiceCallBack#jobDone(byte, java.lang.String, java.lang.String, java.lang.Object)
					 */
					@Override
					public void jobDone(byte errorCode, String statusCode,
							String statusMessage, Object data) {
						
						Debug.v("RandomCrashTest", "getSkitDetails() jobDone getActivity() = "+getActivity());
						
						// The response can arrive after the fragment is detached. Touching views
						// or dialogs then would need an activity that is no longer there.
						if(getActivity() == null)// if fragment is not attached to its activity 
							return;
						
						if(mSwipeLayout != null && mSwipeLayout.isRefreshing() )
							mSwipeLayout.setRefreshing(false);
						mZaltalinProgressBar.setVisibility(View.GONE);
						mPinnedListView.onLoadMoreComplete();
						
						Debug.v("", "errorCode:::::::::" + errorCode);
						if (errorCode == 0) {
							if (statusCode.equalsIgnoreCase("SK200")) { // SUCCESS
								
								boolean isCampaignTrailer = false;
								if (data != null && data instanceof JSONObject) {
									try {
										JSONObject jsonObj = (JSONObject) data;
										
										// Missing paging fields fall back to 0, 0 and false, which
										// stops further load-more requests. If parsing throws,
										// isCampaignTrailer stays false and the paging fields keep
										// whatever was read before the failure.
										mCurrentPageNo = jsonObj.has("number") ? jsonObj.getInt("number") : 0;
										mTotalPages = jsonObj.has("totalPages") ? jsonObj.getInt("totalPages") : 0;
										mHasNextPage = jsonObj.has("hasNextPage") ? jsonObj.getBoolean("hasNextPage") : false;
										
										JSONObject isCampTrailerJsonObj= jsonObj.optJSONObject("result");
										if(isCampTrailerJsonObj != null){
										   isCampaignTrailer = isCampTrailerJsonObj.has("isCampaignTrailer") ?
												   isCampTrailerJsonObj.getBoolean("isCampaignTrailer") : false;
										Debug.v("SkitDetailsZZZ", "jobDone() isCampaignTrailer = "+isCampaignTrailer);
										}
									} catch (JSONException je) {
										je.printStackTrace();
									}
								}
								
								//set proper skit layout type
								if(mZaltalinPinnedSectionAdapter != null){
									// The layout type follows the response. A missing or
									// unparsable flag gives the normal type.
									if(isCampaignTrailer)//set campaign skit type
										mZaltalinPinnedSectionAdapter.setSkitListType(9);
									else //set normal skit type
										mZaltalinPinnedSectionAdapter.setSkitListType(14);
								}

								// SET THE LIST ITEM
								ArrayList<BaseSkit> skitDetailList = mApp.getZaltalinServices().getFeaturedZaltalinList();
								// The screen keeps its own list object, so the service list being
								// cleared in onDestroyView or refilled by a later call does not
								// empty the saved screen data. The clone is shallow, so the skit
								// objects themselves are shared.
								ArrayList<BaseSkit> clonedSkitDetailList = (ArrayList<BaseSkit>) skitDetailList.clone();
								mSkitDetailsScreen.setSkitDetailList(clonedSkitDetailList);
								// The top bar shows the skit's title, known from here on.
								((ZaltalinHomeActivity) getActivity()).updateTopBarUI(26, mSkitId);
								
								// notify the adapter
								mZaltalinPinnedSectionAdapter.setZaltalinData(skitDetailList);
								
							} else {

								mZaltalinCustomDialog.showDialogWithMessage(getActivity(), statusMessage);
								
							}
						} else {
							String httpErrorMessage = AppUtils.returnHttpErrorMessage(getActivity(), errorCode);
							mZaltalinCustomDialog.showDialogWithMessage(getActivity(), httpErrorMessage);
							
						}
					}
				});

	}

	/**
	 * @method              initializeAdapter()
	 * @return      void
	 * @see         com.zaltalin.zaltalin.utils.ZaltalinVideoBaseFragment#initializeAdapter()
	 */
	@Override
	public void initializeAdapter() {
		mZaltalinPinnedSectionAdapter = new ZaltalinPinnedSectionAdapter(this);
		mZaltalinPinnedSectionAdapter.setSkitListType(14); // set the layout type
		mZaltalinPinnedSectionAdapter.setListView(mPinnedListView);
		mPinnedListView.setAdapter(mZaltalinPinnedSectionAdapter);
		
		mZaltalinPinnedSectionAdapter.setZaltalinData(mApp.getZaltalinServices().getFeaturedZaltalinList());
	}

	
	/**
	 * 
	 * @method      onResume()
	 * @return      void
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		Debug.v("", "refreshData() in EXPLORE FRAG:::onResume()");
		
		((ZaltalinHomeActivity)getActivity()).setFromFragment(this);
		
		((ZaltalinBaseActivity)getActivity()).showTopBarView();
		mExploreSpotLightHeader.setVisibility(View.GONE);
		((ZaltalinHomeActivity)getActivity()).hideBottomNavigations(false);
		((ZaltalinHomeActivity)getActivity()).updateTopBarUI(26, mSkitId); // top bar update
		
		int bottonBarHeight = AppSharedPreference.createGeneralPreferences().readInteger(getActivity(), "bottom_bar_height", 0);
		setListViewMargin(bottonBarHeight, this);
		
		if(mScrollableHeaderLayout != null){
			mScrollableHeaderLayout.enableScrollableHeader(false);
		}
	}
	
	/**
	 * 
	 * @method      refreshData()
	 * @return      void
	 */
	public void refreshData() {
		// Always reloads from page "0" with 10 records and shows the progress bar.
		apiGetSkitDetails(mSkitId, "0", "10", false, false);
	}

	
	/**
	 * 
	 * @method      onDestroy()
	 * @return      void
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 
	 * @method				onDestroyView()
	 * @return      void
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears the shared featured list that initializeAdapter and the response handler read
		// from, so a new view starts without this skit's items.
		mApp.getZaltalinServices().clearFeaturedZaltalinData();
	}

	@Override
	public void dailogCallback(byte dailogStatus) {
		super.dailogCallback(dailogStatus);
	}

	@Override
	public void onRefresh() {
		apiGetSkitDetails(mSkitId, "0", "10", false, true);
	}

	@Override
	public void loadMoreCallback() {
		// Asks for the page after the last one received. If "number" was 2, the request is for
		// page "3". With no next page the footer is removed so scrolling to the end triggers no
		// more requests.
		if(mHasNextPage)
			apiGetSkitDetails(mSkitId, (mCurrentPageNo + 1) +"", "10", true, false);
		else
			mPinnedListView.removeFooter();
	}

	@Override
	public void userLoginCallback() {
		// After a login the details are fetched again from page "0" for the logged-in user id.
		apiGetSkitDetails(mSkitId, "0", "10", false, false);
	}
}
