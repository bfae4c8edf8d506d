/*
 * Shows a paged list of videos for one hash tag inside the home activity, backed by a
 * HashTagVideoScreen that keeps the list already loaded. A caller hands over the screen through
 * updateToScreenFlowList; if the view does not exist yet, setup waits for onCreateView, otherwise
 * createInstance runs at once. createInstance registers the screen in the app's shared screen
 * data, then shows the kept list or fetches page 0. The fetch callback stores paging state,
 * replaces or appends the list and pushes it into the pinned-section adapter. Pull-to-refresh,
 * load-more and login all use the same fetch method.
 */
package com.zaltalin.zaltalin.app.explore;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltalin.R;
import com.zaltalin.zaltalin.ZaltalinBaseActivity;
import com.zaltalin.zaltalin.ZaltalinHomeActivity;
import com.zaltalin.zaltalin.adapters.ZaltalinPinnedSectionAdapter;
import com.zaltalin.zaltalin.interfaces.IPullAndLoadMoreCallback;
import com.zaltalin.zaltalin.interfaces.IUserLoginCallback;
import com.zaltalin.zaltalin.models.pojo.BaseSkit;
import com.zaltalin.zaltalin.models.pojo.StackObjectDetails;
import com.zaltalin.zaltalin.models.pojo.screens.ExploreSearchScreen;
import com.zaltalin.zaltalin.models.pojo.screens.HashTagVideoScreen;
import com.zaltalin.zaltalin.models.services.BaseZaltalinServices;
import com.zaltalin.zaltalin.utils.AppSharedPreference;
import com.zaltalin.zaltalin.utils.AppUtils;
import com.zaltalin.zaltalin.utils.Debug;
import com.zaltalin.zaltalin.utils.ZaltalinVideoBaseFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ZaltalinHashTagVideosFragment extends ZaltalinVideoBaseFragment
		implements IPullAndLoadMoreCallback, IUserLoginCallback {

	/**
	 * Unique id of the current screen, used both as the tag sent to the service and as the top bar
	 * title.
	 */
	private String mHashTagStr;
	/**
	 * Item index to jump to after the first page is shown; -1 turns the jump off, and it is reset
	 * to 0 after each jump.
	 */
	private int mSkitPosToScroll;
	private HashTagVideoScreen mHashTagVideoScreen;
	/**
	 * Set when a screen arrives before the view exists, so onCreateView does the deferred setup
	 * exactly once.
	 */
	boolean isFragmentNew;
	final int SCROLL_TO_OFFSET = 0;
	private StackObjectDetails mStackObjectDetails;

	@Override
	public void initViews() {
		super.initViews();

	}

	@Override
	public void registerViewListeners() {
		super.registerViewListeners();
		// Makes this fragment receive loadMoreCallback when the list reaches its end.
		setLoadMoreCallback(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
		Debug.v("", "refreshData() in EXPLORE FRAG:::onCreateView() mScreenObject::::  ");
		// Clearing the flag first keeps a recreated view from adding a second footer, adapter and
		// stack entry.
		if (isFragmentNew) {
			isFragmentNew = false;
			registerViewListeners();
			// The footer stays until loadMoreCallback finds no next page.
			mPinnedListView.addFooter();
			initializeAdapter();
			// A null stored screen is replaced by a fresh, empty HashTagVideoScreen inside
			// createInstance.
			createInstance(mHashTagVideoScreen);
			addToScreenFlowList();

		}
		return mRootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Debug.v("", "refreshData() in EXPLORE FRAG:::onCreate()");
		super.onCreate(savedInstanceState);

	}

	/**
	 * Shows an already loaded list without a network call; a screenObject of any other type throws
	 * ClassCastException on the cast.
	 */
	public void updateData(Object screenObject) {
		Debug.v("HASHTAGIMPL", "ZaltalinHashTagVideosFragment updateData() mSkitPosToScroll = " + mSkitPosToScroll);
		mSwipeLayout.setVisibility(View.VISIBLE);
		mSwipeLayout2.setVisibility(View.GONE);
		mHashTagVideoScreen = (HashTagVideoScreen) screenObject;
		mHashTagStr = mHashTagVideoScreen.getUniqueId();
		Debug.v("", "updateData::::updateData()::::::: in HASH TAG VIDEOS FRAG:::::::::::::" + mHashTagStr);
		((ZaltalinHomeActivity) getActivity()).updateTopBarUI(
				25, mHashTagStr);
		ArrayList<BaseSkit> hashTagVideosList = mHashTagVideoScreen
				.getHashTagVideosList();
		// Non-null here because callers reach this only when the screen's list is set.
		mZaltalinPinnedSectionAdapter.setZaltalinData(hashTagVideosList);
		scrollSkitToPos();
	}

	/**
	 * Call before the screen is handed over, because the jump happens when data is first shown.
	 */
	public void setSkitPosToScroll(int skitPosToScroll) {
		mSkitPosToScroll = skitPosToScroll;
		Debug.v("HASHTAGIMPL", "ZaltalinHashTagVideosFragment mSkitPosToScroll = " + skitPosToScroll);
	}

	/**
	 * With no view yet, only the screen is stored and onCreateView later finishes the setup.
	 */
	public void updateToScreenFlowList(Object hashTagVideoScreen) {
		mHashTagVideoScreen = (HashTagVideoScreen) hashTagVideoScreen;
		Debug.v("HASHTAGIMPL", "ZaltalinHashTagVideosFragment updateToScreenFlowList():: ");
		if (mRootView == null) {

			isFragmentNew = true;
		} else {
			isFragmentNew = false;
			createInstance(hashTagVideoScreen);
			addToScreenFlowList();
		}
	}

	/**
	 * Appends a new stack entry of type 25 on every call, without looking for an existing one.
	 */
	private void addToScreenFlowList() {

		mStackObjectDetails = new StackObjectDetails();
		mStackObjectDetails.setFragmentType(25);
		// Records which tab was checked, so the entry knows the tab it was opened from.
		mStackObjectDetails.setFromTab(((ZaltalinHomeActivity) getActivity())
				.getTabHost().getCheckedRadioButtonId());
		mStackObjectDetails.setUniqueId(mHashTagStr);
		Debug.v("", "updateData::::addToScreenFlowList()::::::: in HASH TAG VIDEOS FRAG:::::::::::::" + mHashTagStr);
		mApp.getStackList().add(mStackObjectDetails);
	}

	private void createInstance(Object hashTagVideoScreen) {
		mSwipeLayout.setVisibility(View.VISIBLE);
		mSwipeLayout2.setVisibility(View.GONE);
		if (hashTagVideoScreen == null) {
			mHashTagVideoScreen = new HashTagVideoScreen();
		} else {
			mHashTagVideoScreen = (HashTagVideoScreen) hashTagVideoScreen;
		}
		
		mHashTagStr = mHashTagVideoScreen.getUniqueId();
		Debug.v("", "updateData::::createInstance()::::::: in HASH TAG VIDEOS FRAG:::::::::::::" + mHashTagStr);

		((ZaltalinHomeActivity) getActivity()).updateTopBarUI(
				25, mHashTagStr);
		ArrayList<Object> screenDataList = mApp.getScreenData();
		// indexOf uses equals, so an equal screen is added to the shared screen data only once.
		if (screenDataList.indexOf(mHashTagVideoScreen) == -1) {
			mApp.getScreenData().add(mHashTagVideoScreen);
		}

		// A null list means the screen was never loaded, so page 0 is fetched; an empty but
		// non-null list is shown as it is.
		if (mHashTagVideoScreen.getHashTagVideosList() == null) {
			refreshData();
		} else {
			updateData(mHashTagVideoScreen);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mZaltalinPinnedSectionAdapter != null) {
			mZaltalinPinnedSectionAdapter.pauseCurrentlyPlayingVideo();
		}
	}

	void apiGetHashTagVideoZaltalin(String hashTag, String page, String size,
			final boolean isLoadMore, final boolean isPullToRefresh) {

		// Pull-to-refresh and load-more have their own indicators, so the full-screen progress bar
		// is shown only for a plain load.
		if (!isLoadMore && !isPullToRefresh) {
			mZaltalinProgressBar.setVisibility(View.VISIBLE);
		}
		
		String userId = AppSharedPreference.createLoginPreference().readString(
				getActivity(), "user_id", null);

		String strHashtag = null;
		// Encodes the tag for a URL, e.g. a space becomes '+'; UTF-8 is supported on every Java
		// platform, so the catch is not expected to run.
		try {
			strHashtag = URLEncoder.encode(mHashTagStr, "UTF-8");			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		mApp.getZaltalinServices().getHashTagVideos(getActivity(), strHashtag,
				userId, page, size, isLoadMore, new BaseZaltalinServices.IServiceCallBack() {

					@Override
					public void jobDone(byte errorCode, String statusCode,
							String statusMessage, Object data) {
						Debug.v("RandomCrashTest", "getHashTagVideos() jobDone getActivity() = "+ getActivity());
						// The reply can arrive after the fragment is detached; with no activity,
						// all UI work is skipped.
						if (getActivity() != null) {

						if (mSwipeLayout != null) {
							if (mSwipeLayout.isRefreshing()) {
								mSwipeLayout.setRefreshing(false);
							}
						}

						mZaltalinProgressBar.setVisibility(View.GONE);
						// Ends the load-more state whatever the outcome, so a later scroll can ask
						// for another page.
						mPinnedListView.onLoadMoreComplete();

						Debug.v("", "errorCode:::::::::" + errorCode);
						// Zero means the request itself succeeded; SK200 is then checked as the
						// service's success status, and any other status shows statusMessage.
						if (errorCode == 0) {

							if (statusCode.equalsIgnoreCase("SK200")) {	
								
								if (data != null && data instanceof JSONObject) {
									try {
										JSONObject jsonObj = (JSONObject) data;

										// Missing keys fall back to 0 and false; a false
										// hasNextPage makes the next loadMoreCallback remove the
										// footer.
										mCurrentPageNo = jsonObj.has("number")? jsonObj.getInt("number") :0;
										
										mTotalPages = jsonObj.has("totalPages")? jsonObj.getInt("totalPages") : 0; 
										
										mHasNextPage = (jsonObj.has("hasNextPage") && jsonObj.getBoolean("hasNextPage"))? true : false;								
									} catch (JSONException je) {
										je.printStackTrace();
									}
								}

								// The service keeps the latest page in a shared list; a shallow
								// clone keeps later changes to it, such as
								// clearHashTagsZaltalinData, out of this screen's list.
								ArrayList<BaseSkit> exploreHashTagZaltalin = mApp
										.getZaltalinServices().getHashTagsList();
								@SuppressWarnings("unchecked")
								ArrayList<BaseSkit> clonedHashTagZaltalin = (ArrayList<BaseSkit>) exploreHashTagZaltalin
										.clone();

								// A plain load or refresh replaces the list, while load-more
								// appends, e.g. 10 items from page 0 plus 10 from page 1 give 20.
								if (isLoadMore == false) {
									mHashTagVideoScreen.clearObject();
									mHashTagVideoScreen.setHashTagVideosList(clonedHashTagZaltalin);
								} else {
									if (mHashTagVideoScreen.getHashTagVideosList() == null) {
										mHashTagVideoScreen.setHashTagVideosList(clonedHashTagZaltalin);
									} else {
										mHashTagVideoScreen.getHashTagVideosList().addAll(clonedHashTagZaltalin);
									}
								}
								Debug.v("ScreenList", "HashTagVideoScreen list cnt = " + mHashTagVideoScreen.getHashTagVideosList().size());
								mZaltalinPinnedSectionAdapter.setZaltalinData(mHashTagVideoScreen.getHashTagVideosList());
								// Only first pages jump to mSkitPosToScroll, so appending a page
								// does not move the user.
								if (isLoadMore == false) {
									scrollSkitToPos();
								}

							}

							else {
								mZaltalinCustomDialog.showDialogWithMessage(
										getActivity(), statusMessage);
							}

						} else {
							String httpErrorMessage = null;
							httpErrorMessage = AppUtils
									.returnHttpErrorMessage(getActivity(),
											errorCode);

							mZaltalinCustomDialog.showDialogWithMessage(
									getActivity(), httpErrorMessage);

						}
					}
					}
				});

	}

	@Override
	public void initializeAdapter() {
		mZaltalinPinnedSectionAdapter = new ZaltalinPinnedSectionAdapter(this);
		mZaltalinPinnedSectionAdapter
				.setSkitListType(13);
		mZaltalinPinnedSectionAdapter.setListView(mPinnedListView);
		mPinnedListView.setAdapter(mZaltalinPinnedSectionAdapter);
		// Starts from whatever the service's shared hash tag list holds.
		mZaltalinPinnedSectionAdapter
				.setZaltalinData(mApp.getZaltalinServices().getHashTagsList());
	}

	@Override
	public void onResume() {

		super.onResume();
		Debug.v("", "updateData::::onResume() in EXPLORE FRAG:::onResume()");
		((ZaltalinHomeActivity) getActivity()).setFromFragment(this);
		((ZaltalinBaseActivity) getActivity()).showTopBarView();
		mExploreSpotLightHeader.setVisibility(View.GONE);
		((ZaltalinHomeActivity) getActivity()).hideBottomNavigations(false);
		// Bottom bar height from preferences, 0 if never stored, is used as the list margin.
		int bottonBarHeight = AppSharedPreference.createGeneralPreferences().readInteger(getActivity(), "bottom_bar_height", 0);
		setListViewMargin(bottonBarHeight, this);
		if (mScrollableHeaderLayout != null) {
			mScrollableHeaderLayout.enableScrollableHeader(false);
		}

	}

	/**
	 * Empties the adapter first, then asks for page 0 with 10 items and the full-screen progress
	 * bar.
	 */
	public void refreshData() {
		ArrayList<BaseSkit> clearData = new ArrayList<BaseSkit>();
		mZaltalinPinnedSectionAdapter.setZaltalinData(clearData);
		apiGetHashTagVideoZaltalin(mHashTagStr, "0", "10", false, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears the service's shared list with the view; the screen keeps its own cloned copy.
		mApp.getZaltalinServices().clearHashTagsZaltalinData();
	}

	@Override
	public void dailogCallback(byte dailogStatus) {
		super.dailogCallback(dailogStatus);
	}

	@Override
	public void onRefresh() {
		// Same first-page request as refreshData, but the swipe spinner shows instead of the
		// progress bar.
		apiGetHashTagVideoZaltalin(mHashTagStr, "0", "10", false, true);

	}

	@Override
	public void loadMoreCallback() {

		// Asks for the page after the last one received, e.g. mCurrentPageNo 2 requests "3".
		if (mHasNextPage == true) {
			apiGetHashTagVideoZaltalin(mHashTagStr, "" + (mCurrentPageNo + 1), "10", true, false);
		}

		else
		{
			mPinnedListView.removeFooter();

		}
	}

	@Override
	public void userLoginCallback() {
		// Reloads page 0, since results are requested with the stored user id.
		apiGetHashTagVideoZaltalin(mHashTagStr, "0", "10", false, false);

	}

	void scrollSkitToPos() {
		// Posting runs the jump after the list has taken the new data; item 3, for example,
		// selects list row 6.
		if (mSkitPosToScroll != -1) {
			mPinnedListView.post(new Runnable() {
				@Override
				public void run() {
					mPinnedListView.setSelection(mSkitPosToScroll * 2);
					mSkitPosToScroll = 0;
				}
			});
		}
	}


	/**
	 * Removes stack entries of types 24 and 18, then pushes the explore search fragment with any
	 * saved search screen on tab 0, or null.
	 */
	private void loadSearchFragment()  {

		StackObjectDetails stackObjectDetails = new StackObjectDetails();
		stackObjectDetails.setFragmentType(24);
		ArrayList<StackObjectDetails> screenFlowList = mApp.getStackList();
		// indexOf matches through StackObjectDetails.equals, and only the first match of each type
		// is removed.
		int stackObjIndex = screenFlowList.indexOf(stackObjectDetails);
		if (stackObjIndex != - 1) {
			screenFlowList.remove(stackObjIndex);
		}

		stackObjectDetails.setFragmentType(18);
		stackObjIndex = screenFlowList.indexOf(stackObjectDetails);
		if (stackObjIndex != - 1) {
			screenFlowList.remove(stackObjIndex);
		}


		// Objects not there in stack check screenflow 
		ExploreSearchScreen requestedObj = new ExploreSearchScreen();
		requestedObj.setTabSelected(0);
		ZaltalinExploreSearchFragment exploreSearchFragment=  null;
		ArrayList<Object> screenDataList = mApp.getScreenData();
		int resultObjIndex = screenDataList.indexOf(requestedObj);
		Object  existingScreen;

		if (resultObjIndex == -1) {
			existingScreen = null;
		} else {
			existingScreen = screenDataList.get(resultObjIndex);
		}

		exploreSearchFragment =  (ZaltalinExploreSearchFragment) 
				((ZaltalinBaseActivity)getActivity()).pushInternalExploreSearchFragments(R.id.real_content, "ExploreSearchFragment", false);

		exploreSearchFragment.updateExploreToScreenFlowList(existingScreen);
	}

}
