/*
 * Shows one campaign's videos in a paged list inside the home activity. The loaded list is kept on
 * a CampaignVideosScreen, which is also registered in the app's shared screen data so a later
 * visit can show it again without reloading. A caller passes the screen to updateToScreenFlowList;
 * if no view exists yet, setup waits for onCreateView, otherwise createInstance runs at once and a
 * stack entry is pushed. createInstance either binds a cached list through updateData or calls
 * refreshData. Plain loads, pull to refresh, load more and login all call apiGetCampaignVideos,
 * whose callback stores paging state and replaces or appends the list before rebinding the
 * adapter.
 */
package com.zaltalin.zaltalin.app.browsebrands;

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
import com.zaltalin.zaltalin.models.pojo.screens.CampaignVideosScreen;
import com.zaltalin.zaltalin.models.services.BaseZaltalinServices;
import com.zaltalin.zaltalin.utils.AppSharedPreference;
import com.zaltalin.zaltalin.utils.AppUtils;
import com.zaltalin.zaltalin.utils.Debug;
import com.zaltalin.zaltalin.utils.ZaltalinVideoBaseFragment;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ZaltalinCampaignVideosFragment
        extends ZaltalinVideoBaseFragment
        implements IPullAndLoadMoreCallback ,
        IUserLoginCallback    {

    /**
     * Set to true by updateToScreenFlowList when no root view exists yet; onCreateView runs the
     * deferred setup once and resets it to false, so later view creations don't repeat it.
     */
    boolean isFragmentNew;
    private String mCampaignTrailerId;
    private String mCampaignId , mBrandId;
    private  String mCampaignName;
    private CampaignVideosScreen mCampaignVideoScreen;
    private StackObjectDetails mStackObjectDetails;
    /**
     * Video index to scroll to after data is bound, with -1 meaning no scroll; after one scroll it
     * becomes 0, so later fresh loads select the first row.
     */
    private int mSkitPosToScroll;

    @Override
    public void initViews() {
        super.initViews();
    }

    @Override
    public void registerViewListeners() {
        super.registerViewListeners();
        // Routes the list's load-more event to loadMoreCallback in this fragment.
        setLoadMoreCallback(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        Debug.v("" , "refreshData() in EXPLORE FRAG:::onCreateView() mScreenObject::::  ");
         // The adapter must exist before createInstance, because createInstance goes on to
         // updateData or refreshData, and both use mZaltalinPinnedSectionAdapter.
         if( isFragmentNew){
             isFragmentNew = false;
             registerViewListeners();
             // The footer is added before any load; loadMoreCallback removes it once the server
             // reports no next page.
             mPinnedListView.addFooter();
             initializeAdapter();
             createInstance(mCampaignVideoScreen);
             addToScreenFlowList();
         }


        return mRootView;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        Debug.v("" , "refreshData() in EXPLORE FRAG:::onCreate()");
        super.onCreate(savedInstanceState);
    }

    /**
     * Binds an already loaded screen: it shows the first swipe layout, copies the ids and name,
     * sets the top bar for type 34, hands the list to the adapter and scrolls. The brand id is not
     * read here, so mBrandId keeps its earlier value.
     */
    public void updateData(Object screenObject) {
        Debug.v("CAMPAIGNVIDEOS_IMPL", "ZaltalinHashTagVideosFragment updateData() mSkitPosToScroll = "+mSkitPosToScroll);
        mSwipeLayout.setVisibility(View.VISIBLE);
        mSwipeLayout2.setVisibility(View.GONE);
        mCampaignVideoScreen = (CampaignVideosScreen) screenObject;

        mCampaignTrailerId = mCampaignVideoScreen.getUniqueId();
        mCampaignId = mCampaignVideoScreen.getCampaignId();
        mCampaignName = mCampaignVideoScreen.getCampaignName();
        Debug.v("" ,"updateData::::updateData()::::::: in HASH TAG VIDEOS FRAG:::::::::::::"+mCampaignName);
        ((ZaltalinHomeActivity)getActivity()).updateTopBarUI(34  , mCampaignName);
        ArrayList<BaseSkit> hashTagVideosList = mCampaignVideoScreen.getCampaignVideosList();
        mZaltalinPinnedSectionAdapter.setZaltalinData(hashTagVideosList);
        scrollSkitToPos();

    }
    public void setSkitPosToScroll(int skitPosToScroll){
        mSkitPosToScroll = skitPosToScroll;
        Debug.v("CAMPAIGNVIDEOS_IMPL", "ZaltalinHashTagVideosFragment mSkitPosToScroll = "+mSkitPosToScroll);
    }

    public void updateToScreenFlowList(Object campaignVideoScreen) {
        mCampaignVideoScreen = (CampaignVideosScreen) campaignVideoScreen;
        Debug.v( "CAMPAIGNVIDEOS_IMPL" , "ZaltalinCampaignVideosFragment updateToScreenFlowList():: ");
        // Without a view yet, setup is deferred to onCreateView()
        if (mRootView == null) {
            isFragmentNew = true;
        } else {
            isFragmentNew = false;
            createInstance(campaignVideoScreen);
            addToScreenFlowList();
        }
    }

    /**
     * Each call adds a new entry of type 34 with the checked tab id and the trailer id, with no
     * check for an existing entry.
     */
    private void addToScreenFlowList() {
        mStackObjectDetails = new StackObjectDetails();
        mStackObjectDetails.setFragmentType(34);
        mStackObjectDetails.setFromTab(((ZaltalinHomeActivity)getActivity()).getTabHost().getCheckedRadioButtonId());
        mStackObjectDetails.setUniqueId(mCampaignTrailerId);
        Debug.v("" ,"updateData::::addToScreenFlowList()::::::: in HASH TAG VIDEOS FRAG:::::::::::::"+mCampaignName);
        mApp.getStackList().add(mStackObjectDetails);
    }
    private void createInstance(Object campaignVideoScreen) {
        mSwipeLayout.setVisibility(View.VISIBLE);
        mSwipeLayout2.setVisibility(View.GONE);
    // A null argument gives a new empty screen, so the ids below come from its defaults.
    if( campaignVideoScreen == null ) {
        mCampaignVideoScreen = new CampaignVideosScreen();
    } else {
        mCampaignVideoScreen = (CampaignVideosScreen) campaignVideoScreen;
    }
        mCampaignTrailerId = mCampaignVideoScreen.getUniqueId();
        mCampaignId = mCampaignVideoScreen.getCampaignId();
        mBrandId = mCampaignVideoScreen.getBrandId();
        mCampaignName = mCampaignVideoScreen.getCampaignName();
        Debug.v("" ,"updateData::::createInstance()::::::: in HASH TAG VIDEOS FRAG:::::::::::::"+mCampaignName);
        ((ZaltalinHomeActivity)getActivity()).updateTopBarUI(34  , mCampaignName);
        ArrayList<Object> screenDataList = mApp.getScreenData();
        // The shared screen data gets this screen only if indexOf does not find it, so repeated
        // visits with the same object don't add duplicates.
        if (screenDataList.indexOf(mCampaignVideoScreen) == -1) {
            mApp.getScreenData().add(mCampaignVideoScreen);
        }
        // Load from the server only when no cached list exists
        if (mCampaignVideoScreen.getCampaignVideosList() == null) {
            refreshData();
        } else {
            updateData(mCampaignVideoScreen);
        }

    }


    @Override
    public void onPause()  {
        super.onPause();
        if( mZaltalinPinnedSectionAdapter != null ) {
            mZaltalinPinnedSectionAdapter.pauseCurrentlyPlayingVideo();
        }
    }

    void apiGetCampaignVideos( String brandId, String campaignId , String page , String size, final boolean isLoadMore , boolean isPullToRefresh ){
        // The progress bar is only for plain loads; pull to refresh uses the swipe spinner and
        // load more uses the list footer.
        if(!isLoadMore && ! isPullToRefresh) {
            mZaltalinProgressBar.setVisibility(View.VISIBLE);
        }

        // Read from the login preferences, with null when no user id is stored.
        String mUserId = AppSharedPreference.createLoginPreference().readString(getActivity(), "user_id", null);

        mApp.getZaltalinServices().getCampaignVideos(getActivity(), brandId, campaignId, mUserId,  page, size,  isLoadMore , new BaseZaltalinServices.IServiceCallBack() {
            @Override
            public void jobDone(byte errorCode, String statusCode, String statusMessage, Object data) {
                Debug.v("RandomCrashTest", "getCampaignVideos() jobDone getActivity() = " + getActivity());
                // A null activity means the fragment was detached before the response came back,
                // so all UI work is skipped.
                if (getActivity() != null) {

                    // All three loading indicators are cleared before the result is checked, so
                    // they stop on success and on every error path.
                    if (mSwipeLayout != null && mSwipeLayout.isRefreshing()) {
                        mSwipeLayout.setRefreshing(false);
                    }
                    mZaltalinProgressBar.setVisibility(View.GONE);
                    mPinnedListView.onLoadMoreComplete();
                    Debug.v("", "errorCode:::::::::" + errorCode);
                    if (errorCode == 0) {
                        if (statusCode.equalsIgnoreCase("SK200")) {

                            if (data != null && data instanceof JSONObject) {
                                try {
                                    JSONObject jsonObj = (JSONObject) data;
                                    // Missing keys fall back to 0 or false. Example: number 2 with
                                    // hasNextPage true makes the next load more ask for page "3".
                                    // A JSONException leaves the later fields at their previous
                                    // values.
                                    mCurrentPageNo = (jsonObj.has("number") ? jsonObj.getInt("number") : 0);
                                    mTotalPages = (jsonObj.has("totalPages") ? jsonObj.getInt("totalPages") : 0);
                                    mHasNextPage = (jsonObj.has("hasNextPage") && jsonObj.getBoolean("hasNextPage") ? true : false);
                                } catch (JSONException je) {
                                    je.printStackTrace();
                                }
                            }

                            ArrayList<BaseSkit> campaignVideosList = (ArrayList<BaseSkit>)mApp.getZaltalinServices().getCampaignVideosList();
                            // The shallow clone keeps the screen's list apart from the services'
                            // list, so appending here doesn't change what the services hold.
                            ArrayList<BaseSkit> clonedCampaignVideos =  (ArrayList<BaseSkit>)campaignVideosList.clone();
                            // A fresh load replaces the list, load more appends to it
                            if(! isLoadMore) {
                                mCampaignVideoScreen.clearObject();
                                mCampaignVideoScreen.setCampaignVideosList(clonedCampaignVideos);
                            } else {
                                if (mCampaignVideoScreen.getCampaignVideosList() == null) {
                                    mCampaignVideoScreen.setCampaignVideosList(clonedCampaignVideos);
                                } else {
                                    mCampaignVideoScreen.getCampaignVideosList().addAll(clonedCampaignVideos);
                                }
                            }
                            Debug.v("ScreenList", "CampaignVideoScreen list cnt = "+ mCampaignVideoScreen.getCampaignVideosList().size() );
                            mZaltalinPinnedSectionAdapter.setZaltalinData(mCampaignVideoScreen.getCampaignVideosList());
                            // Scrolling only after fresh loads keeps the user's place when a page
                            // is appended.
                            if( ! isLoadMore) {
                                scrollSkitToPos();
                            }

                        } else {
                            // Any status other than SK200 shows the server's message, and the list
                            // is left unchanged.
                            mZaltalinCustomDialog.showDialogWithMessage(getActivity(), statusMessage);
                        }
                    } else {
                        // A nonzero errorCode is turned into an HTTP error message for the dialog.
                        String httpErrorMessage = AppUtils.returnHttpErrorMessage(getActivity(), errorCode);
                        mZaltalinCustomDialog.showDialogWithMessage(getActivity(), httpErrorMessage);
                    }
                }
              }
            });

    }
   @Override
    public void initializeAdapter() {
        // The adapter uses list type 13 and is first filled from the services' hash tag list until
        // campaign data arrives.
        mZaltalinPinnedSectionAdapter = new ZaltalinPinnedSectionAdapter( this);
        mZaltalinPinnedSectionAdapter.setSkitListType( 13);
        mZaltalinPinnedSectionAdapter.setListView(mPinnedListView);
        mPinnedListView.setAdapter(mZaltalinPinnedSectionAdapter);
        mZaltalinPinnedSectionAdapter.setZaltalinData(mApp.getZaltalinServices().getHashTagsList());
    }

    @Override
   public void onResume() {
        super.onResume();
        Debug.v("" ,"updateData::::onResume() in EXPLORE FRAG:::onResume()");
        ((ZaltalinHomeActivity)getActivity()).setFromFragment(this);
        ((ZaltalinBaseActivity) getActivity()).showTopBarView();
        mExploreSpotLightHeader.setVisibility(View.GONE);
        ((ZaltalinHomeActivity)getActivity()).hideBottomNavigations(false);
       // The stored bottom bar height, or 0 if none is stored, sets the list margin so rows sit
       // clear of the bottom bar.
       int bottonBarHeight = AppSharedPreference.createGeneralPreferences().readInteger(getActivity(), "bottom_bar_height", 0);
       setListViewMargin(bottonBarHeight, this);
       if( mScrollableHeaderLayout != null){
           mScrollableHeaderLayout.enableScrollableHeader(false);
       }
    }

    public void refreshData() {
        // Clears the shown list first, then requests page "0" with size "10" as a plain load, so
        // the progress bar appears.
        mZaltalinPinnedSectionAdapter.setZaltalinData(new ArrayList<BaseSkit>());
        apiGetCampaignVideos(mBrandId,mCampaignId, "0", "10", false, false);

    }

   @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the services' hash tag data, which initializeAdapter uses as the adapter's first
        // data.
        mApp.getZaltalinServices().clearHashTagsZaltalinData();
    }

    @Override
    public void dailogCallback(byte dailogStatus){
        super.dailogCallback(dailogStatus);
    }

    /* Pull & LoadMore Callback methods */

    @Override
    public void onRefresh() {
        apiGetCampaignVideos(mBrandId,mCampaignId, "0", "10", false, true);
    }

    @Override
    public void loadMoreCallback() {
        // mHasNextPage comes from the last response; when it is false, no request is made and the
        // footer is removed.
        if( mHasNextPage) {
            // The next page number is sent as a string, for example "1" after page 0.
            apiGetCampaignVideos(mBrandId,mCampaignId, "" + (mCurrentPageNo + 1), "10", true, false);
        } else {
            mPinnedListView.removeFooter();
        }
    }

    /* User Login Callback methods */

    @Override
    public void userLoginCallback() {
            // Reloads the first page as a plain load, so the request carries the user id that is
            // now stored after login.
            apiGetCampaignVideos(mBrandId,mCampaignId, "0", "10", false, false);
    }


    void scrollSkitToPos(){

        if( mSkitPosToScroll != -1) {

            // Posting waits until the list has handled the new adapter data before the selection
            // is set.
            mPinnedListView.post(new Runnable() {
                @Override
                public void run() {
                        // The row selected is twice the video index, for example index 3 selects
                        // row 6.
                        mPinnedListView.setSelection(mSkitPosToScroll * 2);
                        mSkitPosToScroll = 0;
                }
            });

        }


    }


}
