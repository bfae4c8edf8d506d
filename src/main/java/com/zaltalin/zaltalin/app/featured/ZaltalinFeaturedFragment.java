/*
 * Shows the featured list and keeps its contents in a FeaturedScreen object that survives
 * recreation of the view. updateToScreenFlowList hands in saved screen state; if the view does not
 * exist yet, setup is deferred to onCreateView through isFragmentNew. createInstance either reuses
 * a cached list through updateData or fetches through refreshData. refreshData gets a guest user
 * first when no user id is stored. apiGetFeaturedZaltalin stores paging fields, replaces or
 * appends the list, and switches between the list layout and the empty layout. Pull to refresh,
 * load more and login all go through that same fetch with different page and flag arguments.
 */
package com.zaltalin.zaltalin.app.featured;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltalin.R;
import com.zaltalin.zaltalin.ZaltalinBaseActivity;
import com.zaltalin.zaltalin.ZaltalinHomeActivity;
import com.zaltalin.zaltalin.adapters.ZaltalinPinnedSectionAdapter;
import com.zaltalin.zaltalin.customviews.ListViewHeader;
import com.zaltalin.zaltalin.interfaces.IPullAndLoadMoreCallback;
import com.zaltalin.zaltalin.interfaces.IUserLoginCallback;
import com.zaltalin.zaltalin.models.pojo.BaseSkit;
import com.zaltalin.zaltalin.models.pojo.StackObjectDetails;
import com.zaltalin.zaltalin.models.pojo.screens.FeaturedScreen;
import com.zaltalin.zaltalin.models.services.BaseZaltalinServices;
import com.zaltalin.zaltalin.utils.AppSharedPreference;
import com.zaltalin.zaltalin.utils.AppUtils;
import com.zaltalin.zaltalin.utils.Debug;
import com.zaltalin.zaltalin.utils.ZaltalinVideoBaseFragment;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Featured tab list. It loads the featured zaltalin page by page, handles pull to refresh, load more
 * and login callbacks, and keeps its data in a FeaturedScreen that outlives the view.
 */
public class ZaltalinFeaturedFragment extends ZaltalinVideoBaseFragment implements IPullAndLoadMoreCallback, IUserLoginCallback {
    /**
     * Holds the list across view recreation and receives every fetch result; it must be non-null
     * before refreshData or apiGetFeaturedZaltalin runs, since both write into it.
     */
    private FeaturedScreen mFeaturedScreen;

    /**
     * Replaced by a fresh entry on each addFeaturedToScreenFlowList call, always with fragment
     * type 0 and the featured tab id.
     */
    private StackObjectDetails mStackObjectDetails;

    /**
     * Set by updateToScreenFlowList when no view exists yet; onCreateView consumes it once and
     * resets it, so the deferred setup runs only after such a call.
     */
    boolean isFragmentNew;

    @Override
    public void initViews() {
        super.initViews();
    }

    @Override
    public void registerViewListeners() {
        super.registerViewListeners();
        // Makes reaching the list end call loadMoreCallback here.
        setLoadMoreCallback(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Debug.v("", "refreshData() in FEATURED FRAG:::onCreate()");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        Debug.v("", "FEATURED FRAG:::onCreateView():: mRootView::::  " + mRootView);

        // Listeners, footer and adapter are set up before createInstance because it may call
        // refreshData or updateData, which use the adapter and swipe layouts; mFeaturedScreen can
        // be null here, in which case createInstance builds a new one.
        if (isFragmentNew) {

            isFragmentNew = false;
            registerViewListeners();
            mPinnedListView.addFooter();
            initializeAdapter();
            addFeaturedToScreenFlowList();
            createInstance(mFeaturedScreen);

        }

        return mRootView;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Debug.v("", "FEATURED FRAG:::onActivityCreated:::::::::::::::::::");
    }


    /**
     * The argument is cast to FeaturedScreen, so null passes but any other type throws; with a
     * live view it registers and loads at once, otherwise it only marks the fragment for setup in
     * onCreateView.
     */
    public void updateToScreenFlowList(Object featuredScreen) {

        mFeaturedScreen = (FeaturedScreen) featuredScreen;
        Debug.v("", "FEATURED FRAG:::updateToScreenFlowList():: mRootView::::  " + featuredScreen + "====" + mFeaturedScreen);
        if (mRootView == null) {
            isFragmentNew = true;
        } else {

            isFragmentNew = false;
            addFeaturedToScreenFlowList();
            createInstance(featuredScreen);

        }

    }

    /**
     * Add Featured fragment into ScreenFlow
     */
    private void addFeaturedToScreenFlowList() {

        Debug.v("ScreenFlowListTest", "FEATURED FRAG added to screen flow");
        mStackObjectDetails = new StackObjectDetails();
        mStackObjectDetails.setFragmentType(0);
        mStackObjectDetails.setFromTab(R.id.rb_featured);
        // Each call appends a new stack entry, so every immediate update or deferred setup adds
        // one.
        mApp.getStackList().add(mStackObjectDetails);

    }

    /**
     * A null screen creates a new FeaturedScreen and registers it in the app screen data. A null
     * zaltalin list means nothing has been fetched yet, so a full fetch is done. Otherwise the cached
     * list is reused.
     */
    private void createInstance(Object featuredScreen) {
        if (featuredScreen == null) {

            mFeaturedScreen = new FeaturedScreen();
            mApp.getScreenData().add(mFeaturedScreen);


        } else {
            mFeaturedScreen = (FeaturedScreen) featuredScreen;
        }
        if (mFeaturedScreen.getZaltalinList() == null) {

            refreshData();
        } else {
            updateData(mFeaturedScreen);
        }
    }

    /**
     * Refetches when the user logged in after the last fetch (previous flag false, is_login now
     * true) or when no list exists; otherwise it shows the cached list, or mSwipeLayout3 when the
     * list is empty. For example, a guest fetch stores false, and a later login makes the next
     * updateData call refetch. A non-FeaturedScreen argument only resets the layout visibility.
     */
    public void updateData(Object screenObject) {

        mSwipeLayout.setVisibility(View.VISIBLE);
        mSwipeLayout2.setVisibility(View.GONE);
        mSwipeLayout3.setVisibility(View.GONE);

        Debug.v("", "refreshData() in FEATURED FRAG:::updateData()::::::**isRefreshData***" + mApp.isRefreshData());

        if (screenObject instanceof FeaturedScreen) {

            mFeaturedScreen = (FeaturedScreen) screenObject;


            // A missing preference reads as not logged in.
            boolean currentLoginStatus = AppSharedPreference.createLoginPreference().readBoolean(getActivity(), "is_login", false);
            ArrayList<BaseSkit> zaltalinList = mFeaturedScreen.getZaltalinList();
            Debug.v("FEATURED FRAG::::::updateData::::::prevLoggedInStatus::::" + mFeaturedScreen.isPreviousLoggedIn() + " && currentLoginStatus :::: " + currentLoginStatus + " zaltalin list = " + zaltalinList);
            if ((!mFeaturedScreen.isPreviousLoggedIn() && currentLoginStatus) || (zaltalinList == null)) {
                refreshData();
            } else {

                if (zaltalinList.size() > 0) {

                    mSwipeLayout3.setVisibility(View.GONE);
                    mSwipeLayout.setVisibility(View.VISIBLE);

                    mZaltalinPinnedSectionAdapter.setZaltalinData(zaltalinList);

                } else {

                    mSwipeLayout3.setVisibility(View.VISIBLE);
                    mSwipeLayout.setVisibility(View.GONE);

                }

            }
        }

    }

    @Override
    public void onResume() {

        Debug.v("", "refreshData() in FEATURED FRAG:::onResume()::::::**isRefreshData***" + mApp.isRefreshData());
        super.onResume();

        // Clears any spinner still showing from a pull that did not finish before the fragment was
        // left; the null check covers resume before the layouts exist.
        if ((mSwipeLayout != null) && (mSwipeLayout3 != null)) {
            mSwipeLayout.setRefreshing(false);
            mSwipeLayout3.setRefreshing(false);
        }
        // The blank-state texts are set to the featured versions, and the arrow and FYF views are
        // hidden, on every resume.
        mBlankSlateHead.setText(getString(R.string.featured_blank_state_head_txt));
        mBlankSlateInner.setText(getString(R.string.featured_blank_state_inner_txt));
        mArrowTv.setVisibility(View.GONE);
        mBlankSlateFYF.setVisibility(View.GONE);
        ((ZaltalinHomeActivity) getActivity()).setFromFragment(this);
        ((ZaltalinBaseActivity) getActivity()).showTopBarView();
        ((ZaltalinHomeActivity) getActivity()).hideBottomNavigations(false);
        ((ZaltalinHomeActivity) getActivity()).updateTopBarUI(0);
        mExploreSpotLightHeader.setVisibility(View.GONE);

        // A stored bottom bar height of 0 is used when none was saved, and it becomes the list
        // margin.
        int bottonBarHeight = AppSharedPreference.createGeneralPreferences().readInteger(getActivity(), "bottom_bar_height", 0);
        setListViewMargin(bottonBarHeight, this);

        // The scrollable header is looked up in the activity in initializeAdapter and may be null,
        // hence the check.
        if (mScrollableHeaderLayout != null) {
            mScrollableHeaderLayout.enableScrollableHeader(false);
        }
    }


    /**
     * Refresh data
     */
    public void refreshData() {

        mSwipeLayout.setVisibility(View.VISIBLE);
        mSwipeLayout2.setVisibility(View.GONE);
        mSwipeLayout3.setVisibility(View.GONE);

        Debug.v("", "refreshData() in FEATURED FRAG:::::::::" + mApp.isRefreshData());

        String userId = AppSharedPreference.createLoginPreference().readString(getActivity(), "user_id", null);
        boolean currentLoginStatus = AppSharedPreference.createLoginPreference().readBoolean(getActivity(), "is_login", false);
        // Records the login state at fetch time so updateData can detect a later login.
        mFeaturedScreen.setPreviousLoggedIn(currentLoginStatus);

        // A null, empty or literal "null" user id counts as no user: a guest user is created
        // first, and only an SK200 status leads to the page 0, size 10 fetch. Other statuses show
        // the server message, and a non-zero errorCode shows its HTTP error text.
        if ((userId == null) || (userId.isEmpty()) || (userId.equalsIgnoreCase("null"))) {
            mZaltalinProgressBar.setVisibility(View.VISIBLE);
            mApp.getAuthenticationServices().guestUser(getActivity(), new BaseZaltalinServices.IServiceCallBack() {
                @Override
                public void jobDone(byte errorCode, String statusCode, String statusMessage, Object object) {
                    Debug.v("RandomCrashTest", "guestUser() jobDone getActivity() = " + getActivity());
                    // The callback can arrive after the fragment is detached; with no activity all
                    // UI work is skipped.
                    if (getActivity() != null) {

                        mZaltalinProgressBar.setVisibility(View.GONE);
                        if (errorCode == 0) {
                            if (statusCode.equalsIgnoreCase("SK200")) {
                                apiGetFeaturedZaltalin("0", "10", false,false);
                            } else {

                                mZaltalinCustomDialog.showDialogWithMessage(getActivity(), statusMessage);

                            }

                        } else {

                            String httpErrorMessage = AppUtils.returnHttpErrorMessage(getActivity(), errorCode);
                            mZaltalinCustomDialog.showDialogWithMessage(getActivity(), httpErrorMessage);

                        }

                    }
                }
            });
        } else {
            apiGetFeaturedZaltalin("0", "10", false,false);
        }
    }

    /**
     * Page and size are sent as strings. isLoadMore appends to the list, otherwise the list is
     * replaced. The full-screen progress bar is shown only for a plain load, not for load more or
     * pull to refresh.
     */
    public void apiGetFeaturedZaltalin(String page, String size, final boolean isLoadMore, final boolean isPullToRefresh) {


        if (!isLoadMore && !isPullToRefresh) {
            mZaltalinProgressBar.setVisibility(View.VISIBLE);
        }

        String userId = AppSharedPreference.createLoginPreference().readString(getActivity(), "user_id", null);
        mApp.getZaltalinServices().getFeaturedZaltalin(getActivity(), userId, page, size, isLoadMore, new BaseZaltalinServices.IServiceCallBack() {
            @Override
            public void jobDone(byte errorCode, String statusCode, String statusMessage, Object data) {
                Debug.v("RandomCrashTest", "getFeaturedZaltalin() jobDone getActivity() = " + getActivity());
                if (getActivity() != null) {
                    // Clears the refreshing flag that onRefresh sets on the adapter, whatever the
                    // result.
                    if (mZaltalinPinnedSectionAdapter != null)
                        mZaltalinPinnedSectionAdapter.setOnRefreshPage(false);

                    if (mSwipeLayout != null) {
                        if (mSwipeLayout.isRefreshing()) {
                            mSwipeLayout.setRefreshing(false);
                        }
                    }
                    if (mSwipeLayout3 != null) {
                        if (mSwipeLayout3.isRefreshing()) {
                            mSwipeLayout3.setRefreshing(false);
                        }
                    }
                    mZaltalinProgressBar.setVisibility(View.GONE);
                    // Ends the load-more state on every response, errors included, so the footer
                    // does not stay busy.
                    mPinnedListView.onLoadMoreComplete();
                    Debug.v("", "errorCode:::::::::" + errorCode);
                    if (errorCode == 0) {
                        if ((statusCode != null) && (statusCode.equalsIgnoreCase("SK200"))) {


                            /** Extract pagination information */

                            if (data != null && data instanceof JSONObject) {
                                try {
                                    JSONObject jsonObj = (JSONObject) data;
                                    // Missing keys default to page 0, 0 pages and no next page. If
                                    // a value has the wrong type, fields read before the failure
                                    // keep their new values and the rest keep their old ones.
                                    // hasNextPage false stops loadMoreCallback from requesting
                                    // more.
                                    mCurrentPageNo = jsonObj.has("number") ? jsonObj.getInt("number") : 0;
                                    mTotalPages = jsonObj.has("totalPages") ? jsonObj.getInt("totalPages") : 0;
                                    mHasNextPage = jsonObj.has("hasNextPage") ? jsonObj.getBoolean("hasNextPage") : false;
                                } catch (JSONException je) {
                                    je.printStackTrace();
                                }

                            }


                            ArrayList<BaseSkit> featuredZaltalin = mApp.getZaltalinServices().getFeaturedZaltalinList();


                            // ArrayList.clone gives the screen its own list object while sharing
                            // the BaseSkit items, so later changes to the service list do not
                            // reach mFeaturedScreen's list.
                            ArrayList<BaseSkit> clonedFeaturedZaltalin = (ArrayList<BaseSkit>) featuredZaltalin.<BaseSkit>clone();

                            // A first load or refresh clears the screen and stores the new page.
                            // Load more appends, so page 0 with 10 items plus page 1 with 10 items
                            // leaves 20.
                            if (!isLoadMore) {

                                mFeaturedScreen.clearObject();
                                mFeaturedScreen.setZaltalinList(clonedFeaturedZaltalin);

                            } else {
                                if (mFeaturedScreen.getZaltalinList() == null) {
                                    mFeaturedScreen.setZaltalinList(clonedFeaturedZaltalin);
                                } else {
                                    mFeaturedScreen.getZaltalinList().addAll(clonedFeaturedZaltalin);
                                }

                            }
                            Debug.v("ScreenList", "FeaturedScreen friends list cnt = " + mFeaturedScreen.getZaltalinList().size());


                            // An empty result shows mSwipeLayout3 in place of the list; a
                            // non-empty one goes to the adapter together with isLoadMore.
                            if ((mFeaturedScreen.getZaltalinList() != null) && (mFeaturedScreen.getZaltalinList().size() == 0)) {


                                mSwipeLayout3.setVisibility(View.VISIBLE);
                                mSwipeLayout.setVisibility(View.GONE);
                            } else {

                                mSwipeLayout3.setVisibility(View.GONE);
                                mSwipeLayout.setVisibility(View.VISIBLE);

                                if (mZaltalinPinnedSectionAdapter != null) {

                                    mZaltalinPinnedSectionAdapter.setZaltalinData(mFeaturedScreen.getZaltalinList(), isLoadMore);
                                }

                            }


                        } else {

                            mZaltalinCustomDialog.showDialogWithMessage(getActivity(), statusMessage);
                        }
                    } else {

                        String httpErrorMessage = AppUtils.returnHttpErrorMessage(getActivity(), errorCode);
                        Debug.v("", "httpError::::::::::1:" + httpErrorMessage);
                        mZaltalinCustomDialog.showDialogWithMessage(getActivity(), httpErrorMessage);
                    }


                }
            }
        });


    }


    @Override
    public void initializeAdapter() {
        mZaltalinPinnedSectionAdapter = new ZaltalinPinnedSectionAdapter(this);
        // The header lives in the activity layout, not the fragment's view, so it may be absent.
        mScrollableHeaderLayout = (ListViewHeader) getActivity().findViewById(R.id.scrollabel_header);
        Debug.i("EXPLORE", "mScrollableHeaderLayout ::::::::: " + mScrollableHeaderLayout);
        mZaltalinPinnedSectionAdapter.setListHeaderObject(mScrollableHeaderLayout);
        mZaltalinPinnedSectionAdapter.setSkitListType(0);
        mZaltalinPinnedSectionAdapter.setListView(mPinnedListView);
        mPinnedListView.setAdapter(mZaltalinPinnedSectionAdapter);

        // Seeds the adapter with whatever list the service currently holds, before any fetch
        // completes.
        mZaltalinPinnedSectionAdapter.setZaltalinData(mApp.getZaltalinServices().getFeaturedZaltalinList());
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Debug.v("onActivityResult()::::::::::ZaltaLinFeaturedFragment:::::::::requestCode::::::" + requestCode);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStop() {
        Debug.v("", "LifeCycle ****child**** onPause()");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        Debug.v("", "ZaltalinFeaturedFragment onDestroy() :::::::");
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Service data is cleared with the view; mFeaturedScreen keeps its own list, so a later
        // createInstance can reuse it without refetching.
        mApp.getZaltalinServices().clearFeaturedZaltalinData();
    }

    @Override
    public void dailogCallback(byte dailogStatus) {

        super.dailogCallback(dailogStatus);
    }


    @Override
    public void onRefresh() {

        if (mZaltalinPinnedSectionAdapter != null)
            mZaltalinPinnedSectionAdapter.setOnRefreshPage(true);

        // Pull to refresh reloads page 0 with 10 items and replaces the list without the
        // full-screen progress bar.
        apiGetFeaturedZaltalin("0", "10", false,true);
    }


    @Override
    public void loadMoreCallback() {
        // Asks for the page after the last one reported, e.g. "number": 2 leads to a request for
        // "3". With no next page, the load-more indicator is closed at once.
        if (mHasNextPage) {
            apiGetFeaturedZaltalin("" + (mCurrentPageNo + 1), "10", true,false);
        } else {
            mPinnedListView.onLoadMoreComplete();
        }
    }
    /**
     * Unlike refreshData, this does not update the previous-login flag, so a later updateData call
     * can still see a new login and fetch again.
     */
    @Override
    public void userLoginCallback() {
        // Reloads page 0 with the normal page size of 10 items.
        apiGetFeaturedZaltalin("0", "10", false,false);

    }
}
