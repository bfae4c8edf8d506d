/*
 * Runs the Explore screen's two tabs: a friends video feed in a pinned-section list, and a stories
 * list of hash tags. Each tab is loaded page by page from the app's services and cached in an
 * ExploreScreen object kept in the app's screen data. onCreateView wires listeners and adapters
 * once, pushes an entry onto the app's screen-flow stack, then goes through createInstance to
 * setFriendsTab. The tab setters either reuse the cached lists or call apiGetExploreFriendZaltalin
 * or apiGetStoriesZaltalin. Their callbacks copy the fetched page into the cache, record paging
 * state, and show either the list or the shared blank-state layout mSwipeLayout3. Pull-to-refresh
 * reloads page 0, and load-more asks for the next page of whichever tab selectedHeader names.
 */
package com.zaltalin.zaltalin.app.explore;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltalin.R;
import com.zaltalin.zaltalin.ZaltalinBaseActivity;
import com.zaltalin.zaltalin.ZaltalinHomeActivity;
import com.zaltalin.zaltalin.adapters.ZaltalinPinnedSectionAdapter;
import com.zaltalin.zaltalin.customviews.ListViewHeader;
import com.zaltalin.zaltalin.interfaces.IPullAndLoadMoreCallback;
import com.zaltalin.zaltalin.interfaces.IUserLoginCallback;
import com.zaltalin.zaltalin.models.pojo.BaseSkit;
import com.zaltalin.zaltalin.models.pojo.HashTag;
import com.zaltalin.zaltalin.models.pojo.StackObjectDetails;
import com.zaltalin.zaltalin.models.pojo.screens.ExploreScreen;
import com.zaltalin.zaltalin.models.pojo.screens.ExploreSearchScreen;
import com.zaltalin.zaltalin.models.services.BaseZaltalinServices;
import com.zaltalin.zaltalin.utils.AppSharedPreference;
import com.zaltalin.zaltalin.utils.AppUtils;
import com.zaltalin.zaltalin.utils.Debug;
import com.zaltalin.zaltalin.utils.ZaltalinVideoBaseFragment;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives pull-to-refresh and load-more events, the login callback, and clicks on the two tab
 * labels in the spotlight header.
 */
public class ZaltalinExploreFragment extends ZaltalinVideoBaseFragment implements IPullAndLoadMoreCallback, IUserLoginCallback, View.OnClickListener {

    /**
     * These values are used in three places and must stay in step: ExploreScreen's tab,
     * StackObjectDetails' tab and selectedHeader.
     */
    final int FRIENDS_TAB = 0;
    final int STORIES_TAB = 1;
    private ZaltalinExploreStoriesListAdapter mStoriesListAdapter;
    private TextView mFriendsTv, mStoriesTv;
    /**
     * Set back to true by updateToScreenFlowList when no view exists yet, so the next onCreateView
     * runs the one-time setup again.
     */
    boolean isFragmentNew = true;
    /**
     * Decides which tab a finished network callback is allowed to render into. A response for the
     * other tab only updates the cache.
     */
    private int selectedHeader = 0;
    /**
     * A one-shot flag that lives only for the length of a refreshData call. While true,
     * setFriendsTab fetches again even when a cached list exists.
     */
    private boolean mIsVideoPublished;
    /**
     * Caches both tab lists and the last seen login status. It is shared through mApp's screen
     * data, so it outlives this fragment's views.
     */
    private ExploreScreen mExploreScreen;
    /**
     * This fragment's entry in mApp's stack list. Both tab setters write the chosen tab into it,
     * so it must exist before either setter runs.
     */
    private StackObjectDetails mStackObjectDetails;
    /**
     * Paging state for the stories tab only. The friends tab uses the base class's mCurrentPageNo
     * and mHasNextPage.
     */
    private int mCurrentStoriesPageNo;
    private boolean mHasNextPageStories;

    public void setSelectedHeader(int selectedHeader) {
        this.selectedHeader = selectedHeader;
    }

    @Override
    public void initViews() {
        super.initViews();
    }

    @Override
    public void registerViewListeners() {
        super.registerViewListeners();
        // Load-more events from the stories list arrive in onLoadMore, which then dispatches on
        // selectedHeader.
        mStoriesListView.setOnLoadMoreListener(this);
        mFriendsTv = (TextView) mExploreSpotLightHeader.findViewById(R.id.friendsTv);
        mStoriesTv = (TextView) mExploreSpotLightHeader.findViewById(R.id.storiesTv);
        mFriendsTv.setOnClickListener(this);
        mStoriesTv.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Start time for the timing log written just before the root view is returned.
        long s = System.currentTimeMillis();

        super.onCreateView(inflater, container, savedInstanceState);
        Debug.v("", "refreshData() in EXPLORE FRAG:::onCreateView() mScreenObject::::  ");
        // The guard keeps listeners, footers, adapters and the stack entry from being added a
        // second time when the view is recreated.
        if (isFragmentNew) {
            isFragmentNew = false;
            registerViewListeners();
            mPinnedListView.addFooter();
            mStoriesListView.addFooter();
            initializeAdapter();
            addExploreToScreenFlowList();
            // Order matters here: initializeAdapter and addExploreToScreenFlowList must run before
            // createInstance. createInstance ends in setFriendsTab, which sets
            // mStackObjectDetails' tab and installs mZaltalinPinnedSectionAdapter on the list, and
            // both would still be null otherwise.
            createInstance(mExploreScreen);
        }

        long e = System.currentTimeMillis();

        Log.v("ExploreFragmentXX", "onCreate  Time:" + (e - s));

        return mRootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Debug.v("", "refreshData() in EXPLORE FRAG:::onCreate()");
        super.onCreate(savedInstanceState);
    }

    /**
     * Switches to the tab stored in the screen object: 0 means friends and 1 means stories. Any
     * other value, or any object that is not an ExploreScreen, is ignored.
     */
    public void updateData(Object screenObject) {
        if (screenObject instanceof ExploreScreen) {
            mExploreScreen = (ExploreScreen) screenObject;
            int tabSelected = mExploreScreen.getTabSelected();
            switch (tabSelected) {

                case FRIENDS_TAB:
                    setFriendsTab();
                    break;
                case STORIES_TAB:
                    setStoriesTab();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The cast throws if a non-null object of another type is passed. With a root view present,
     * the stack entry is added and the screen is loaded right away. Without one, the work waits
     * for the next onCreateView.
     */
    public void updateToScreenFlowList(Object exploreScreen) {
        mExploreScreen = (ExploreScreen) exploreScreen;
        Debug.v("", "FEATURED FRAG:::updateToScreenFlowList():: mRootView::::  " + exploreScreen + "====" + mExploreScreen);
        if (mRootView == null) {
            isFragmentNew = true;

        } else {
            isFragmentNew = false;
            addExploreToScreenFlowList();
            createInstance(exploreScreen);
        }


    }


    /**
     * Each call appends a new entry of fragment type 1 to mApp's shared stack list, and replaces
     * mStackObjectDetails with that new entry.
     */
    private void addExploreToScreenFlowList() {
        // add to screen flow list
        mStackObjectDetails = new StackObjectDetails();
        mStackObjectDetails.setFragmentType(1);
        mStackObjectDetails.setFromTab(R.id.rb_explore);
        mApp.getStackList().add(mStackObjectDetails);
    }

    private void createInstance(Object exploreScreen) {
        // With no saved screen, a fresh ExploreScreen is created and registered in mApp's screen
        // data, so it can be found there later.
        if (exploreScreen == null) {
            mExploreScreen = new ExploreScreen();
            mApp.getScreenData().add(mExploreScreen);
        } else
            mExploreScreen = (ExploreScreen) exploreScreen;
        // Every instance starts on the friends tab, whatever tab was saved.
        mExploreScreen.setTabSelected(FRIENDS_TAB);
        // Both branches end in setFriendsTab. refreshData calls it directly, and updateData
        // reaches it because the tab was just set to FRIENDS_TAB. With no cached friends list,
        // refreshData passes the current one-shot flag through.
        if (mExploreScreen.getFriendZaltalinList() == null)
            refreshData(mIsVideoPublished);
        else
            updateData(mExploreScreen);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the video that is playing in the friends feed when the fragment leaves the
        // foreground.
        if (mZaltalinPinnedSectionAdapter != null)
            mZaltalinPinnedSectionAdapter.pauseCurrentlyPlayingVideo();
    }

    /**
     * The page number and size are sent as strings. The progress bar is shown only for a first
     * load, because load-more and pull-to-refresh have their own indicators.
     */
    void apiGetExploreFriendZaltalin(String page, String size, final boolean isLoadMore, final boolean isPullToRefresh) {
        if (!isLoadMore && !isPullToRefresh)
            mZaltalinProgressBar.setVisibility(View.VISIBLE);
        // The user id is read from login preferences and may be null when no user has been stored
        // yet.
        String userId = AppSharedPreference.createLoginPreference().readString(getActivity(), "user_id", null);
        mApp.getZaltalinServices().getExploreZaltalin(getActivity(), "exploreZaltalin", userId, page, size, isLoadMore, new BaseZaltalinServices.IServiceCallBack() {
            @Override
            public void jobDone(byte errorCode, String statusCode, String statusMessage, Object data) {

                Debug.v("RandomCrashTest", "apiGetExploreFriendZaltalin() jobDone getActivity() = " + getActivity());
                // The refresh flag is cleared even when the fragment is detached, which undoes the
                // setOnRefreshPage(true) set in onRefresh.
                if (mZaltalinPinnedSectionAdapter != null)
                    mZaltalinPinnedSectionAdapter.setOnRefreshPage(false);
                // A detached fragment has no activity. In that case the response is dropped
                // entirely, and the cache and views are left untouched.
                if (getActivity() != null) {
                    if (mSwipeLayout != null && mSwipeLayout.isRefreshing()) {
                        mSwipeLayout.setRefreshing(false);
                    }

                    if (mSwipeLayout3 != null && mSwipeLayout3.isRefreshing()) {
                        mSwipeLayout3.setRefreshing(false);
                    }
                    mZaltalinProgressBar.setVisibility(View.GONE);
                    // Hides the load-more footer for both outcomes, success and failure.
                    mPinnedListView.onLoadMoreComplete();
                    Debug.v("", "errorCode:::::::::" + errorCode);
                    if (errorCode == 0) {
                        // A call can fail in two ways. A nonzero errorCode is a transport failure
                        // and is turned into a message by AppUtils. A zero errorCode with a status
                        // other than SK200 shows the server's own statusMessage.
                        if (statusCode.equalsIgnoreCase("SK200")) {
                            if (data != null && (data instanceof JSONObject)) {
                                try {
                                    JSONObject jsonObj = (JSONObject) data;
                                    // Missing keys default to page 0, 0 total pages and no next
                                    // page. If the JSON is malformed, the fields set before the
                                    // failing key keep their new values.
                                    mCurrentPageNo = jsonObj.has("number") ? jsonObj.getInt("number") : 0;
                                    // mTotalPages is shared with the stories callback, so it holds
                                    // whichever response arrived last.
                                    mTotalPages = jsonObj.has("totalPages") ? jsonObj.getInt("totalPages") : 0;
                                    // With hasNextPage absent or false, onLoadMore stops asking
                                    // for friends pages and only closes the footer.
                                    mHasNextPage = jsonObj.has("hasNextPage") && jsonObj.getBoolean("hasNextPage") ? true : false;
                                } catch (JSONException je) {
                                    je.printStackTrace();
                                }
                            }
                            ArrayList<BaseSkit> exploreFriendsZaltalin = mApp.getZaltalinServices().getExploreFriendsList();
                            // A shallow copy: later refills or clears of the services' list do not
                            // change the cached list, but the BaseSkit items are shared.
                            ArrayList<BaseSkit> clonedExploreFriendsZaltalin = (ArrayList<BaseSkit>) exploreFriendsZaltalin.clone();
                            // A first load or a refresh replaces the cache. A load-more appends.
                            // For example, cached page 0 holds 10 items, and page 1 adds 10 more
                            // for 20.
                            if (!isLoadMore) {
                                mExploreScreen.clearFriendsObject();
                                mExploreScreen.setFriendZaltalinList(clonedExploreFriendsZaltalin);
                            } else {
                                if (mExploreScreen.getFriendZaltalinList() == null)
                                    mExploreScreen.setFriendZaltalinList(clonedExploreFriendsZaltalin);
                                else
                                    mExploreScreen.getFriendZaltalinList().addAll(clonedExploreFriendsZaltalin);


                            }
                            Debug.v("ScreenList", "ExploreScreen friends list cnt = " + mExploreScreen.getFriendZaltalinList().size());
                            // An empty result shows the blank-state layout instead of the list.
                            // The adapter is only fed when there is something to show.
                            if (selectedHeader == FRIENDS_TAB) {
                                if (mExploreScreen.getFriendZaltalinList() != null && mExploreScreen.getFriendZaltalinList().size() == 0) {
                                    mSwipeLayout3.setVisibility(View.VISIBLE);
                                    mSwipeLayout.setVisibility(View.GONE);
                                } else {
                                    mSwipeLayout3.setVisibility(View.GONE);
                                    mSwipeLayout.setVisibility(View.VISIBLE);
                                    mZaltalinPinnedSectionAdapter.setZaltalinData(mExploreScreen.getFriendZaltalinList());
                                }
                            }
                        }
                        else
                            mZaltalinCustomDialog.showDialogWithMessage(getActivity(), statusMessage);
                    } else {
                        String httpErrorMessage = AppUtils.returnHttpErrorMessage(getActivity(), errorCode);
                        mZaltalinCustomDialog.showDialogWithMessage(getActivity(), httpErrorMessage);
                    }

                }
            }
        });
    }


    /**
     * Works like the friends request but fills the stories cache. It stops the spinners of
     * mSwipeLayout2 and mSwipeLayout3 and leaves the pinned adapter's refresh flag alone.
     */
    void apiGetStoriesZaltalin(String page, String size, final boolean isLoadMore, final boolean isPullToRefresh) {
        if (!isLoadMore && !isPullToRefresh)
            mZaltalinProgressBar.setVisibility(View.VISIBLE);
        String userId = AppSharedPreference.createLoginPreference().readString(getActivity(), "user_id", null);
        mApp.getZaltalinServices().getExploreStories(getActivity(), "storiesZaltalin", userId, page, size, isLoadMore, new BaseZaltalinServices.IServiceCallBack() {
            @Override
            public void jobDone(byte errorCode, String statusCode, String statusMessage, Object data) {
                Debug.v("RandomCrashTest", "getExploreStories() jobDone getActivity() = " + getActivity());

                if (getActivity() != null) {
                    if (mSwipeLayout2 != null && mSwipeLayout2.isRefreshing())
                        mSwipeLayout2.setRefreshing(false);
                    if (mSwipeLayout3 != null && mSwipeLayout3.isRefreshing())
                        mSwipeLayout3.setRefreshing(false);
                    mZaltalinProgressBar.setVisibility(View.GONE);

                    mStoriesListView.onLoadMoreComplete();
                    Debug.v("", "errorCode:::::::::" + errorCode);
                    if (errorCode == 0) {
                        if (statusCode.equalsIgnoreCase("SK200")) {

                            if (data != null && (data instanceof JSONObject)) {
                                try {
                                    JSONObject jsonObj = (JSONObject) data;
                                    // Only the page number and next-page flag are kept separately
                                    // for stories. mTotalPages is overwritten by both tabs.
                                    mCurrentStoriesPageNo = jsonObj.has("number") ? jsonObj.getInt("number") : 0;
                                    mTotalPages = jsonObj.has("totalPages") ? jsonObj.getInt("totalPages") : 0;
                                    mHasNextPageStories = jsonObj.has("hasNextPage") && jsonObj.getBoolean("hasNextPage") ? true : false;
                                } catch (JSONException je) {
                                    je.printStackTrace();
                                }
                            }

                            ArrayList<HashTag> exploreStoriesZaltalin = mApp.getZaltalinServices().getExploreStoriesList();
                            // Same shallow copy as the friends list: the HashTag objects are
                            // shared with the services' list.
                            ArrayList<HashTag> clonedExploreStoriesZaltalin = (ArrayList<HashTag>) exploreStoriesZaltalin.clone();
                            if (!isLoadMore) {
                                mExploreScreen.clearStoriesObject();
                                mExploreScreen.setStoriesZaltalinList(clonedExploreStoriesZaltalin);
                            } else {
                                if (mExploreScreen.getStoriesZaltalinList() == null)
                                    mExploreScreen.setStoriesZaltalinList(clonedExploreStoriesZaltalin);
                                else
                                    mExploreScreen.getStoriesZaltalinList().addAll(clonedExploreStoriesZaltalin);
                            }
                            // Renders only while the stories tab is still selected. Otherwise the
                            // updated cache is shown the next time setStoriesTab runs.
                            if (selectedHeader == STORIES_TAB) {
                                if (mExploreScreen.getStoriesZaltalinList() != null && mExploreScreen.getStoriesZaltalinList().size() == 0) {
                                    mSwipeLayout3.setVisibility(View.VISIBLE);
                                    mSwipeLayout2.setVisibility(View.GONE);
                                } else {
                                    mSwipeLayout3.setVisibility(View.GONE);
                                    mSwipeLayout2.setVisibility(View.VISIBLE);
                                    mStoriesListAdapter.setStoriesListData(mExploreScreen.getStoriesZaltalinList());
                                }
                            }
                        }
                        else
                            mZaltalinCustomDialog.showDialogWithMessage(getActivity(), statusMessage);
                    } else {
                        String httpErrorMessage = AppUtils.returnHttpErrorMessage(getActivity(), errorCode);
                        mZaltalinCustomDialog.showDialogWithMessage(getActivity(), httpErrorMessage);
                    }
                }
            }
        });

    }

    @Override
    public void initializeAdapter() {
        mStoriesListAdapter = new ZaltalinExploreStoriesListAdapter(getActivity(), this, mPinnedListView);
        mZaltalinPinnedSectionAdapter = new ZaltalinPinnedSectionAdapter(this);
        mZaltalinPinnedSectionAdapter.setHeaderObject(mHeaderLayout);
        mScrollableHeaderLayout = (ListViewHeader) getActivity().findViewById(R.id.scrollabel_header);

        Debug.i("EXPLORE", "mScrollableHeaderLayout ::::::::: " + mScrollableHeaderLayout);
        mZaltalinPinnedSectionAdapter.setListHeaderObject(mScrollableHeaderLayout);
        // List type 1 is passed to the adapter with no other use here. The adapter starts with
        // whatever friends list the services already hold, which onDestroyView may have cleared.
        mZaltalinPinnedSectionAdapter.setSkitListType(1);
        mZaltalinPinnedSectionAdapter.setListView(mPinnedListView);
        mPinnedListView.setAdapter(mZaltalinPinnedSectionAdapter);
        mZaltalinPinnedSectionAdapter.setZaltalinData(mApp.getZaltalinServices().getExploreFriendsList());
    }

    @Override
    public void onResume() {
        super.onResume();
        Debug.v("", "refreshData() in EXPLORE FRAG:::onResume()");

        // Spinners are reset only when all three swipe layouts exist, because one of them might
        // still be null.
        if (mSwipeLayout != null && mSwipeLayout2 != null && mSwipeLayout3 != null) {
            mSwipeLayout.setRefreshing(false);
            mSwipeLayout2.setRefreshing(false);
            mSwipeLayout3.setRefreshing(false);
        }
        ((ZaltalinHomeActivity) getActivity()).setFromFragment(this);
        ((ZaltalinBaseActivity) getActivity()).showTopBarView();
        mExploreSpotLightHeader.setVisibility(View.VISIBLE);
        ((ZaltalinHomeActivity) getActivity()).hideBottomNavigations(false);
        ((ZaltalinHomeActivity) getActivity()).updateTopBarUI(1);
        // A stored bottom bar height of 0 is used as the default, which gives a zero bottom margin
        // for the lists.
        int bottonBarHeight = AppSharedPreference.createGeneralPreferences().readInteger(getActivity(), "bottom_bar_height", 0);
        setListViewMargin(bottonBarHeight, this);
        if (mScrollableHeaderLayout != null)
            mScrollableHeaderLayout.enableScrollableHeader(true);
    }

    /**
     * Sets the flag, runs setFriendsTab, then resets the flag. Only this one pass skips the cache,
     * so a later tab switch does not fetch again.
     */
    public void refreshData(boolean isVideoPublished) {
        mIsVideoPublished = isVideoPublished;
        setFriendsTab();
        mIsVideoPublished = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the services' friends data when the view goes away. The cached copy in
        // mExploreScreen stays intact.
        mApp.getZaltalinServices().clearExploreFriendsData();
    }


    @Override
    public void dailogCallback(byte dailogStatus) {
        super.dailogCallback(dailogStatus);
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh always asks for page 0 with size 10 and replaces the cached list.
        switch (selectedHeader) {
            case FRIENDS_TAB:
                // Tells the adapter a refresh is in progress. The friends callback clears this
                // flag when the response arrives.
                if (mZaltalinPinnedSectionAdapter != null)
                    mZaltalinPinnedSectionAdapter.setOnRefreshPage(true);
                apiGetExploreFriendZaltalin("0", "10", false, true);
                break;
            case STORIES_TAB:
                apiGetStoriesZaltalin("0", "10", false, true);
                break;
        }
    }

    @Override
    public void loadMoreCallback() {
        // Only logs. Paging is handled in onLoadMore.
        Debug.v("", "onLoadMore ::::: FRIENDS::::::::mHasNextPage:::;" + mHasNextPage + " && " + selectedHeader);

    }

    @Override
    public void onLoadMore() {
        Debug.v("", "onLoadMore ::::: STORIES::::::::mHasNextPage:::;" + mHasNextPage + " && selectedHeader " + selectedHeader + " && mSwipeLayout " + mSwipeLayout.getVisibility() +
                " && mSwipeLayout2 " + mSwipeLayout2.getVisibility() + " && mCurrentPageNo " + mCurrentPageNo + " && mCurrentStoriesPageNo " + mCurrentStoriesPageNo);
        // The next page is the last received page plus one. For example, mCurrentPageNo 2 requests
        // "3" with size "10".
        switch (selectedHeader) {
            case FRIENDS_TAB:
                // When there is no next page, the footer is just closed, so the list stops showing
                // the loading row.
                if (mHasNextPage)
                    apiGetExploreFriendZaltalin("" + (mCurrentPageNo + 1), "10", true, false);
                else
                    mPinnedListView.onLoadMoreComplete();

                break;
            // STORIES TAB
            case STORIES_TAB:
                if (mHasNextPageStories)
                    apiGetStoriesZaltalin("" + (mCurrentStoriesPageNo + 1), "10", true, false);
                else
                    mStoriesListView.onLoadMoreComplete();
                break;
        }
    }

    @Override
    public void userLoginCallback() {
        // Reloads page 0 with the normal page size of 10 items.
        apiGetExploreFriendZaltalin("0", "10", false, false);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.friendsTv:
                // Tapping the tab that is already selected runs its setter again. The cache
                // decides whether a request is sent.
                setFriendsTab();
                break;
            case R.id.storiesTv:
                setStoriesTab();
                break;
        }
    }

    void setFriendsTab() {
        // Needs addExploreToScreenFlowList to have run first, because mStackObjectDetails is null
        // until then.
        mStackObjectDetails.setTabSelected(FRIENDS_TAB);
        mSwipeLayout.setVisibility(View.VISIBLE);
        mSwipeLayout2.setVisibility(View.GONE);
        mSwipeLayout3.setVisibility(View.GONE);
        String friendsBlankInner = getString(R.string.explore_friends_blank_state_inner_txt);
        mBlankSlateHead.setText(getString(R.string.explore_friends_blank_state_head_txt));
        mArrowTv.setVisibility(View.VISIBLE);
        if (friendsBlankInner != null) {
            SpannableString spannableContent = new SpannableString(friendsBlankInner);
            // Colors from the first '#' to the end of the trimmed text blue. For "Try #tag",
            // indexOf gives 4 and the length is 8, so characters 4 to 8 are colored.
            spannableContent.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_blue)), friendsBlankInner.trim().indexOf("#"), friendsBlankInner.trim().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mBlankSlateInner.setText(spannableContent);
        }
        highlightFriendsTv();
        setSelectedHeader(FRIENDS_TAB);
        // The adapter is installed again on every switch, because the stories tab changes what the
        // shared views show.
        mPinnedListView.setAdapter(mZaltalinPinnedSectionAdapter);
        boolean currentLoginStatus = AppSharedPreference.createLoginPreference().readBoolean(getActivity(), "is_login", false);
        Debug.v("EXPLORE FRAG::::::updateData::::::prevLoggedInStatus::::" + mExploreScreen.isPreviousLoggedIn() + " && currentLoginStatus :::: " + currentLoginStatus);
        // A fetch is forced when the user has just logged in since the last visit (was logged out,
        // is now logged in) or when a video was just published. The new login state is stored
        // first, so the same login does not trigger a second fetch.
        if ((!mExploreScreen.isPreviousLoggedIn() && currentLoginStatus) || mIsVideoPublished) {
            mExploreScreen.setPreviousLoggedIn(currentLoginStatus);
            apiGetExploreFriendZaltalin("0", "10", false, false);
        } else {
            // A non-empty cache is shown without a network call. An empty or missing cache falls
            // through to a fetch.
            if (mExploreScreen.getFriendZaltalinList() != null && mExploreScreen.getFriendZaltalinList().size() > 0) {
                mSwipeLayout.setVisibility(View.VISIBLE);
                mSwipeLayout3.setVisibility(View.GONE);
                mZaltalinPinnedSectionAdapter.setZaltalinData(mExploreScreen.getFriendZaltalinList());
            } else {
                String userId = AppSharedPreference.createLoginPreference().readString(getActivity(), "user_id", null);
                // A stored id counts as present only if it is not null, not empty and not the
                // literal text "null".
                if (userId != null && !userId.isEmpty() && !userId.equalsIgnoreCase("null")) {
                    mExploreScreen.setPreviousLoggedIn(currentLoginStatus);
                    apiGetExploreFriendZaltalin("0", "10", false, false);
                } else {
                    // no stored user yet: register as guest before loading
                    mExploreScreen.setPreviousLoggedIn(currentLoginStatus);
                    // The guest call does not go through apiGetExploreFriendZaltalin, so the progress
                    // bar is shown here. The callback hides it before starting the fetch.
                    mZaltalinProgressBar.setVisibility(View.VISIBLE);
                    mApp.getAuthenticationServices().guestUser(getActivity(), new BaseZaltalinServices.IServiceCallBack() {
                        @Override
                        public void jobDone(byte errorCode, String statusCode, String statusMessage, Object object) {
                            Debug.v("RandomCrashTest", "guestUser() jobDone getActivity() = " + getActivity());
                            if (getActivity() != null) {
                                mZaltalinProgressBar.setVisibility(View.GONE);
                                // A successful guest registration goes straight into the friends
                                // page 0 request. A failure shows a dialog and loads nothing.
                                if (errorCode == 0) {
                                    if (statusCode.equalsIgnoreCase("SK200")) {
                                        apiGetExploreFriendZaltalin("0", "10", false, false);
                                    }
                                    else {

                                        mZaltalinCustomDialog.showDialogWithMessage(getActivity(), statusMessage);
                                    }
                                } else {
                                    String httpErrorMessage = AppUtils.returnHttpErrorMessage(getActivity(), errorCode);
                                    mZaltalinCustomDialog.showDialogWithMessage(getActivity(), httpErrorMessage);
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Unlike the friends tab, stories have no login tracking. A non-empty cache is reused, and an
     * empty one is fetched again on every switch.
     */
    void setStoriesTab() {
        mStackObjectDetails.setTabSelected(STORIES_TAB);
        mSwipeLayout.setVisibility(View.GONE);
        mSwipeLayout2.setVisibility(View.VISIBLE);
        mSwipeLayout3.setVisibility(View.GONE);
        mBlankSlateHead.setText(getString(R.string.explore_stories_blank_state_head_txt));
        mBlankSlateInner.setText(getString(R.string.explore_stories_blank_state_inner_txt));
        mArrowTv.setVisibility(View.VISIBLE);
        // The FYF blank-slate view is hidden for stories only. setFriendsTab does not change it.
        mBlankSlateFYF.setVisibility(View.GONE);
        highlightStoriesTv();
        setSelectedHeader(STORIES_TAB);
        Debug.v("selectedHeader:::2::::::" + selectedHeader);
        mStoriesListView.setAdapter(mStoriesListAdapter);
        // A transparent divider with zero height removes the line between story rows.
        mStoriesListView.setDivider(new ColorDrawable(getActivity().getResources().getColor(android.R.color.transparent)));
        mStoriesListView.setDividerHeight(0);
        // setSelectedHeader has just set STORIES_TAB, so this block runs on every call.
        if (selectedHeader == STORIES_TAB) {
            if (mExploreScreen.getStoriesZaltalinList() != null && mExploreScreen.getStoriesZaltalinList().size() > 0) {
                mSwipeLayout2.setVisibility(View.VISIBLE);
                mSwipeLayout3.setVisibility(View.GONE);
                mStoriesListAdapter.setStoriesListData(mExploreScreen.getStoriesZaltalinList());
            } else {
                apiGetStoriesZaltalin("0", "10", false, false);

            }
        }
    }

    private void loadSearchFragment() {

        // drop earlier explore/search entries from the screen flow before pushing search
        StackObjectDetails stackObjectDetails = new StackObjectDetails();
        // indexOf relies on StackObjectDetails.equals and removes only the first match. The same
        // probe object is reused by changing its fragment type from 24 to 18.
        stackObjectDetails.setFragmentType(24);
        ArrayList<StackObjectDetails> screenFlowList = mApp.getStackList();
        int stackObjIndex = screenFlowList.indexOf(stackObjectDetails);
        if (stackObjIndex != -1) {
            screenFlowList.remove(stackObjIndex);
        }
        stackObjectDetails.setFragmentType(18);
        stackObjIndex = screenFlowList.indexOf(stackObjectDetails);
        if (stackObjIndex != -1) {
            screenFlowList.remove(stackObjIndex);
        }
        ExploreSearchScreen requestedObj = new ExploreSearchScreen();
        // A probe with tab 0 is matched against mApp's screen data through equals. If nothing
        // matches, searchScreen is null and the search fragment starts from an empty state.
        requestedObj.setTabSelected(0);
        ArrayList<Object> screenDataList = mApp.getScreenData();
        int resultObjIndex = screenDataList.indexOf(requestedObj);
        Object searchScreen = resultObjIndex != -1 ? screenDataList.get(resultObjIndex) : null;
        // Pushes the search fragment into R.id.real_content under the tag "ExploreSearchFragment",
        // then hands it the saved screen or null.
        ZaltalinExploreSearchFragment exploreSearchFragment = (ZaltalinExploreSearchFragment) ((ZaltalinBaseActivity) getActivity()).pushInternalExploreSearchFragments(R.id.real_content, "ExploreSearchFragment", false);
        exploreSearchFragment.updateExploreToScreenFlowList(searchScreen);
    }


    void highlightFriendsTv() {
        // The selected tab label is white and the other uses new_color_white_opacity54.
        // highlightStoriesTv applies the same pair the other way round.
        mFriendsTv.setTextColor(getResources().getColor(android.R.color.white));
        mStoriesTv.setTextColor(getResources().getColor(R.color.new_color_white_opacity54));

    }

    void highlightStoriesTv() {
        mFriendsTv.setTextColor(getResources().getColor(R.color.new_color_white_opacity54));
        mStoriesTv.setTextColor(getResources().getColor(android.R.color.white));

    }

    /**
     * Opens search no matter which view was clicked.
     */
    public void searchIconOnClick(View v) {
        loadSearchFragment();
    }
}
