/*
 * Shows one brand's page: a header with logo, cover banner and campaign count above a paged,
 * pinned-section list of the brand's items. On first display it starts a brand details request and
 * a page 0 list request, and counts the pending ones to hide the progress bar. If the screen
 * object already holds a list, that list is shown without any request. Load-more asks for the next
 * page, and pull-to-refresh fetches both again. The list lives in the app's shared zaltalin
 * service, and the app's screen data and stack list record this screen. Follow toggles update the
 * UI first.
 */
package com.zaltalin.zaltalin.app.browsebrands;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zaltalin.R;
import com.zaltalin.zaltalin.ZaltalinBaseActivity;
import com.zaltalin.zaltalin.ZaltalinBaseFragment;
import com.zaltalin.zaltalin.ZaltalinHomeActivity;
import com.zaltalin.zaltalin.adapters.ZaltalinPinnedSectionAdapter;
import com.zaltalin.zaltalin.app.registration.ZaltalinLoginActivity;
import com.zaltalin.zaltalin.customviews.RoundedTransformation;
import com.zaltalin.zaltalin.customviews.ZaltalinCustomAlertDialog;
import com.zaltalin.zaltalin.customviews.ZaltalinCustomVideoListView;
import com.zaltalin.zaltalin.customviews.ZaltalinFontHelveticaNeue;
import com.zaltalin.zaltalin.interfaces.IDialogCallback;
import com.zaltalin.zaltalin.interfaces.IPullAndLoadMoreCallback;
import com.zaltalin.zaltalin.interfaces.IUserLoginCallback;
import com.zaltalin.zaltalin.models.pojo.BaseSkit;
import com.zaltalin.zaltalin.models.pojo.Brand;
import com.zaltalin.zaltalin.models.pojo.StackObjectDetails;
import com.zaltalin.zaltalin.models.pojo.screens.BrandDetailsScreen;
import com.zaltalin.zaltalin.models.services.BaseZaltalinServices;
import com.zaltalin.zaltalin.utils.AppSharedPreference;
import com.zaltalin.zaltalin.utils.AppUtils;
import com.zaltalin.zaltalin.utils.Debug;
import com.zaltalin.zaltalin.utils.NetworkUtils;
import com.zaltalin.zaltalin.utils.pullandloadmore.LoadMoreListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * File Name : ZaltalinBrandDetailsFragment.java <br>
 * Description : It is used to display the Brand Details of Selected Brand.
 */

public class ZaltalinBrandDetailsFragment extends ZaltalinBaseFragment implements IPullAndLoadMoreCallback,SwipeRefreshLayout.OnRefreshListener,IUserLoginCallback,View.OnClickListener,IDialogCallback {

    private final String LOG = "ZaltalinBrandDetailsFragment";

    /**
     * Tab value written into each stack entry this screen adds.
     */
    private final int TAB_CAMPAIGNS = 0;
    private final int TAB_ZALTALIN = 1;

    /**
     * Inflated once and kept when the view is recreated, so onCreateView reuses it;
     * updateToScreenFlowList treats null as views not built yet.
     */
    private ViewGroup mRootView;
    private ZaltalinCustomVideoListView mPinnedListView;
    private ImageView mBrandIv,mCoverImage;
    private ZaltalinPinnedSectionAdapter mZaltalinVideoListAdapter;
    /**
     * Created by addToScreenFlowList. The brand details callback writes the banner into it, so
     * addToScreenFlowList must have run before that response arrives.
     */
    private StackObjectDetails mStackObjectDetails;

    private RelativeLayout mExploreSpotLightHeader,mTopLyt;

    private boolean mIsLoggedIn;
    private View mBrandDetailsHeaderView;
    private SwipeRefreshLayout mSwipeLayout;
    private SwipeRefreshLayout mSwipeLayout2;
    private String mVideoBaseUrl,mImageBaseUrl;

    /**
     * mBrandLytHeight is the header height, three quarters of the screen width, and is set in
     * initViews before the header is inflated. mMainTabSelected comes from the screen object and
     * is stored as the stack entry's source tab.
     */
    private int mBrandLytHeight,mMainTabSelected;
    /**
     * refreshData sets it to 9. The list response reads this field, not its own argument, to
     * decide which list of the screen object receives the copy.
     */
    private int mBrandListType;

    /**
     * Saved state for this brand screen; a non-null brand zaltalin list makes updateDefaultData
     * show saved data and skip requests.
     */
    private BrandDetailsScreen mBrandDetailsScreen;
    private ZaltalinCustomAlertDialog mZaltalinCustomDialog;
    /**
     * Set only by a successful brand details response, and follow clicks do nothing while it is
     * null.
     */
    private Brand mBrandInfo;

    /**
     * Page number from the last list response, paired with mHasNextPage; loadMoreCallback reads
     * both to choose the next page.
     */
    private int mCurrentPageNo;
    public boolean mHasNextPage;

    /**
     * Set when updateToScreenFlowList runs before the view exists, so onCreateView then runs the
     * deferred createInstance and stack registration.
     */
    private boolean isFragmentNew;
    /**
     * Kept so a new request of the same kind can cancel one still running.
     */
    private AsyncTask brandDetailsAsyncTask,campTrailerAsyncTask;

    /**
     * Brand values for the header and top bar, first copied from the screen object and then
     * overwritten by the brand details response.
     */
    private String mBrandId,mBrandName,mBrandLogo,mBrandBanner;
    private boolean mIsFollowing;
    private int mTotalBrandFollowers;
    private int mNoOfCampaigns;
    private ZaltalinFontHelveticaNeue mFollowersCountTv;
    private ProgressBar mZaltalinProgressBar;
    // One entry per pending request that keeps the progress bar visible
    private ArrayList<Boolean> progressInfoList;

    /**
     * Builds the list with its header, adapter, dialog and footer. The height must be computed
     * before getBrandDetailsHeaderView, which sizes the top layout from it.
     */
    @Override
    public void initViews() {
        progressInfoList = new ArrayList<Boolean>();
        mExploreSpotLightHeader = (RelativeLayout) mRootView.findViewById(R.id.include_explore_spotlight_topbar);
        mPinnedListView = (ZaltalinCustomVideoListView) mRootView.findViewById(R.id.pinnedListview);
        mZaltalinProgressBar = (ProgressBar) mRootView.findViewById(R.id.progressbar);
        DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
        int windowsWidth = dm.widthPixels;
        // Integer division runs before rounding: a width of 1080 gives 3240 / 4 = 810, and 1081
        // gives 3243 / 4 = 810 as well.
        mBrandLytHeight = Math.round(windowsWidth * 3 / 4);
        Debug.v("mBrandLytHeight ::::::: "+mBrandLytHeight);

        // The header is added before initializePinnedListAdapter calls setAdapter, the order
        // ListView needs on older Android versions.
        View brandDetailsHeaderView = getBrandDetailsHeaderView(getActivity());
        mPinnedListView.addHeaderView(brandDetailsHeaderView);
        initializePinnedListAdapter();
        initializeDialogs();

        mPinnedListView.addFooter();
        mPinnedListView.setDivider(null);

        registerViewListeners();
    }

    /**
     * The dialog reports its buttons to dailogCallback on this fragment, and the same instance
     * shows every error message here.
     */
    private void initializeDialogs(){
        mZaltalinCustomDialog = new ZaltalinCustomAlertDialog(getActivity(),false);
        mZaltalinCustomDialog.setDialogCallback(this);
    }

    /**
     * Inflates against the list without attaching it, so the list can add it as a header. The top
     * layout gets full width and mBrandLytHeight as its height.
     */
    private View getBrandDetailsHeaderView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mBrandDetailsHeaderView = inflater.inflate(R.layout.fragment_brand_details_headerview, mPinnedListView, false);
        mTopLyt = (RelativeLayout) mBrandDetailsHeaderView.findViewById(R.id.topLayout);
        mTopLyt.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, mBrandLytHeight));

        mCoverImage = (ImageView) mBrandDetailsHeaderView.findViewById(R.id.cover_image);
        mBrandIv = (ImageView) mBrandDetailsHeaderView.findViewById(R.id.brandLogoIv);
        mFollowersCountTv = (ZaltalinFontHelveticaNeue) mBrandDetailsHeaderView.findViewById(R.id.followersCountTv);
        return mBrandDetailsHeaderView;

    }

    @Override
    public void registerViewListeners() {
        // Needs mTopLyt, so getBrandDetailsHeaderView must have run before this.
        mTopLyt.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The base URLs are read on each view creation and prefixed to the logo and banner paths
        // when images load; either is null if never stored.
        mVideoBaseUrl = AppSharedPreference.createLoginPreference().readString(getActivity(), "video_url", null);
        mImageBaseUrl = AppSharedPreference.createLoginPreference().readString(getActivity(), "image_url", null);
        // Later calls reuse the kept root and detach it from its old parent first, because Android
        // refuses to add a view that already has a parent.
        if (mRootView == null) {
            mRootView = (ViewGroup) inflater.inflate(R.layout.activity_videolist_main, null);
            initializeSwifeRefresh();

            initViews();
            registerViewListeners();

            mPinnedListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
                public void onLoadMore() {

                    loadMoreCallback();
                }
            });

        } else {
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }

        // Runs the registration that updateToScreenFlowList deferred. It must come before
        // updateDefaultData, which reads mBrandDetailsScreen and mBrandId.
        if (isFragmentNew) {
            isFragmentNew = false;
            createInstance(mBrandDetailsScreen);
            addToScreenFlowList();
        }

        updateDefaultData();
        return mRootView;
    }

    @Override
    public void onResume() {
        // Hands the top bar to this fragment and shows the brand name with the follow state. The
        // list margin uses the stored bottom bar height, or 0 if none was saved.
        super.onResume();
        ((ZaltalinHomeActivity) getActivity()).setFromFragment(this);
        ((ZaltalinHomeActivity) getActivity()).hideBottomNavigations(false);
        ((ZaltalinBaseActivity) getActivity()).showTopBarView();
        ((ZaltalinHomeActivity) getActivity()).updateTopBarUI(18, mBrandName,mIsFollowing);
        mExploreSpotLightHeader.setVisibility(View.GONE);
        int height = AppSharedPreference.createGeneralPreferences().readInteger(getActivity(), "bottom_bar_height", 0);
        setListViewMargin(height, this);
        if(mScrollableHeaderLayout != null) mScrollableHeaderLayout.enableScrollableHeader(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops video playback when the fragment leaves the foreground.
        pauseCurrentlyPlayingVideo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The brand zaltalin list lives in the shared zaltalin service, so it is cleared here rather
        // than left for the next brand screen.
        mApp.getZaltalinServices().clearBrandsDetailZaltalinData();

    }

    private void pauseCurrentlyPlayingVideo() {
        if (mZaltalinVideoListAdapter != null) {
            mZaltalinVideoListAdapter.pauseCurrentlyPlayingVideo();
        }
    }

    /**
     * Copies brand fields from the screen object, or starts an empty one when given null. It adds
     * the object to the app's screen data only if indexOf finds no equal entry, so repeated calls
     * add it once.
     */
    private void createInstance(Object object) {

        // Shows the pinned list container and hides the second one; updateData does the same.
        mSwipeLayout.setVisibility(View.VISIBLE);
        mSwipeLayout2.setVisibility(View.GONE);
        if (object == null) {
            mBrandDetailsScreen = new BrandDetailsScreen();
        } else {
            mBrandDetailsScreen = (BrandDetailsScreen) object;
        }
        mBrandId = mBrandDetailsScreen.getUniqueId();
        mBrandName = mBrandDetailsScreen.getBrandName();
        mBrandLogo = mBrandDetailsScreen.getBrandLogo();
        mIsFollowing = mBrandDetailsScreen.getMyFollowStatus();
        mTotalBrandFollowers = mBrandDetailsScreen.getNoOfFollowersCnt();
        mNoOfCampaigns = mBrandDetailsScreen.getNoOfCampaignsCnt();

        mMainTabSelected = mBrandDetailsScreen.getMainTabSelected();
        Debug.v("BrandDetailsFragment","createInstance::BrandDetails::mBrandId:::"+mBrandId);
        Debug.v("BrandDetailsFragment","createInstance::BrandDetails::mBrandLogo:::"+mBrandLogo);
        Debug.v("BrandDetailsFragment","createInstance::BrandDetails::mMainTabSelected:::"+mMainTabSelected);

        ArrayList<Object> screenDataList = mApp.getScreenData();
        int index = screenDataList.indexOf(mBrandDetailsScreen);
        if (index == -1) {
            mApp.getScreenData().add(mBrandDetailsScreen);
        }
    }

    /**
     * Resets the header and list first, then either starts loading from the network or shows the
     * saved screen data.
     */
    public void updateDefaultData() {
        Debug.v(LOG,"updateDefaultData() ::::::: ");

        // Old brand images, text and zaltalin are cleared first so a reused view does not show the
        // previous brand while loading.
        mFollowersCountTv.setText("No "+getString(R.string.tv_campaigns));
        mZaltalinVideoListAdapter.clearZaltalinData();
        mBrandIv.setImageDrawable(null);
        mCoverImage.setImageDrawable(null);
        Debug.v(LOG,"updateDefaultData() BEFORE BRAND DETAILS");
        // A null zaltalin list means this screen has never been loaded, so the brand and its zaltalin
        // are fetched. Otherwise the saved data is shown without a request.
        if (mBrandDetailsScreen.getBrandZaltalinList()==null) {
            ((ZaltalinHomeActivity) getActivity()).mFollowingIcon.setEnabled(false);
            // This must run before refreshData. It clears the pending list and adds one entry,
            // then the list request adds a second, so the count of 2 reaches 0 only after both
            // callbacks.
            apiGetBrandDetailedInfo(mBrandId,false);
            refreshData(false);

        } else {
            ((ZaltalinHomeActivity) getActivity()).mFollowingIcon.setEnabled(true);
            updateData(mBrandDetailsScreen);

        }
    }

    /**
     * Before the view exists only the flag is set. Afterwards the instance is rebuilt and a stack
     * entry is added at once.
     */
    public void updateToScreenFlowList(Object object) {
        mBrandDetailsScreen =(BrandDetailsScreen) object;
        if (mRootView == null) {
            isFragmentNew = true;
        } else {
            isFragmentNew = false;
            createInstance(mBrandDetailsScreen);
            addToScreenFlowList();
        }

    }

    public void refreshData(boolean isFromLoginCallback) {
        // Always asks for page 0 with size 10 for list type 9; brand info is fetched again only
        // when called with true.
        mBrandListType= 9;
        Debug.v(LOG,"refreshData() BEFORE BRAND DETAILS");
        if(isFromLoginCallback){
            apiGetBrandDetailedInfo(mBrandId,false);
        }

        apiGetCampaignsTrailerZaltalin("0", "10", false,false,mBrandListType);
    }

    /**
     * Each call pushes a new entry describing this brand screen onto the app's stack list.
     */
    private void addToScreenFlowList() {
        Debug.v("ScreenFlowListTest", "BRANDS DETAILS FRAG added to screen flow");
        mStackObjectDetails = new StackObjectDetails();
        mStackObjectDetails.setFragmentType(18);
        mStackObjectDetails.setFromTab(mMainTabSelected);
        mStackObjectDetails.setTabSelected(TAB_CAMPAIGNS);
        mStackObjectDetails.setUniqueId(mBrandId);
        mStackObjectDetails.setBrandLogo(mBrandLogo);

        mApp.getStackList().add(mStackObjectDetails);
    }



    /**
     * Only the first container listens for pull-to-refresh. The second is looked up only for the
     * visibility toggles in createInstance and updateData.
     */
    private void initializeSwifeRefresh() {
        mSwipeLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.color_blue, R.color.color_blue, R.color.color_blue);
        mSwipeLayout2 = (SwipeRefreshLayout) mRootView.findViewById(R.id.swipe_container_nonpinned);

    }

    /**
     * The adapter gets this fragment as owner and login callback, list type 9, and is bound to the
     * list view.
     */
    void initializePinnedListAdapter() {
        mZaltalinVideoListAdapter = new ZaltalinPinnedSectionAdapter(ZaltalinBrandDetailsFragment.this);
        mZaltalinVideoListAdapter.setListView(mPinnedListView);
        mZaltalinVideoListAdapter.setUserLoginCallback(this);
        mZaltalinVideoListAdapter.setSkitListType(9);
        mPinnedListView.setAdapter(mZaltalinVideoListAdapter);

        // The adapter first shows whatever list the zaltalin service already holds. onDestroy clears
        // that shared data.
        mZaltalinVideoListAdapter.setZaltalinData(mApp.getZaltalinServices().getBrandDetailZaltalinList());

    }

    void setBrandDetailsHeaderData(){
        // Logo and banner load from mImageBaseUrl plus the stored path. The logo is cropped and
        // rounded, and the banner fills the cover. The count text is then rewritten.
        Picasso.with(getActivity()).load(mImageBaseUrl+mBrandLogo)
                .centerCrop()
                .transform(new RoundedTransformation(100, 0))
                .fit()
                .into(mBrandIv);

        Picasso.with(getActivity()).load(mImageBaseUrl+mBrandBanner)
                .fit()
                .centerCrop()
                .into(mCoverImage);
        setCampaignsCount();
    }

    /**
     * Zero or negative shows No followed by the label, and 5 shows 5 followed by the label, in the
     * same text view that setCampaignsCount writes.
     */
    void setFollowersCount(){
        if(mTotalBrandFollowers<=0){
            mFollowersCountTv.setText("No "+getString(R.string.tv_followers));
        }else{
            mFollowersCountTv.setText(mTotalBrandFollowers+" "+getString(R.string.tv_followers));
        }
    }

    /**
     * 0 or a negative count gives No plus the plural string, 1 gives 1 plus the singular string,
     * and 4 gives 4 plus the plural string.
     */
    void setCampaignsCount(){
        String campStr;
        if(mNoOfCampaigns<=0){
            campStr="No "+getString(R.string.tv_campaigns);
        }else if(mNoOfCampaigns==1){
            campStr=mNoOfCampaigns+" "+getString(R.string.tv_campaign);
        }else{
            campStr=mNoOfCampaigns+" "+getString(R.string.tv_campaigns);
        }
        mFollowersCountTv.setText(campStr);
    }

    /**
     * Shows saved data without requests: id, logo, banner and tab come from the object and the
     * header images reload. For objects of another type only the container toggle happens.
     */
    public void updateData(Object object) {

        mSwipeLayout.setVisibility(View.VISIBLE);
        mSwipeLayout2.setVisibility(View.GONE);

        if (object instanceof BrandDetailsScreen) {
            BrandDetailsScreen brandDetailsScreen = (BrandDetailsScreen) object;
            mBrandId = brandDetailsScreen.getUniqueId();
            mBrandLogo = brandDetailsScreen.getBrandLogo();
            mBrandBanner = brandDetailsScreen.getBrandBanner();
            mMainTabSelected = brandDetailsScreen.getMainTabSelected();

            setBrandDetailsHeaderData();

            // A null saved list leaves whatever the adapter already shows.
            if (brandDetailsScreen.getBrandZaltalinList() != null) {
                mZaltalinVideoListAdapter.setZaltalinData(brandDetailsScreen.getBrandZaltalinList());
            }

        }

    }

    /**
     * Fetches brand info for the header and top bar. A pull-to-refresh call leaves the progress
     * bar and the pending list untouched.
     */
    void apiGetBrandDetailedInfo(String brandId,final boolean isPullToRefresh){

        // A still-running details request is cancelled before the new one starts.
        if (brandDetailsAsyncTask != null) {
            if (!brandDetailsAsyncTask.isCancelled()) {
                brandDetailsAsyncTask.cancel(true);
                Debug.v("", "apiGetBrandDetailedInfo() BRAND DETAILS CampaignTrailer api TASK CANCELLED");
            }
        }

        final String userId = AppSharedPreference.createLoginPreference().readString(getActivity(),
                "user_id", null);
        if(!isPullToRefresh){
            mZaltalinProgressBar.setVisibility(View.VISIBLE);
            // Clearing before adding resets the pending count to one for this request; the list
            // request that follows adds its own entry.
            if(progressInfoList!=null){
                progressInfoList.clear();
                progressInfoList.add(true);
            }
        }

        brandDetailsAsyncTask = mApp.getBrandsServices().getBrandDetailsInfo(getActivity(),brandId, userId, new BaseZaltalinServices.IServiceCallBack() {
            @Override
            public void jobDone(byte status, String errorCode, String message, Object object) {
                Debug.v(LOG, "getBrandDetailsInfo() jobDone progressInfoList BEFORE REMOVE = "+progressInfoList.size());
                // The pending entry is removed before the activity check, so the count still drops
                // if the fragment has detached.
                if(!isPullToRefresh && progressInfoList!=null) {
                    if (progressInfoList.size() > 0) {
                        progressInfoList.remove(0);
                    }
                    Debug.v(LOG, "getBrandDetailsInfo() jobDone progressInfoList AFTER REMOVE = "+progressInfoList.size());
                    if (progressInfoList.size() == 0) {
                        mZaltalinProgressBar.setVisibility(View.GONE);
                    }
                }

                // Nothing that touches the activity runs once the fragment has detached.
                if (getActivity() == null) {
                    return;
                }

                int followingIconID = ((ZaltalinHomeActivity) getActivity()).mFollowingIcon.getId();
                Debug.i("TAG", "JOB DONE ::::mFollowingIcon.getId() :::::::::::::::: " + followingIconID);
                if (status == 0) {
                    if (errorCode.equalsIgnoreCase("SK200")){
                        // Stores the brand fields and enables following. It records the banner in
                        // both the stack entry and the screen object, then refreshes the header
                        // and top bar.
                        if(object !=null && object instanceof Brand){
                            ((ZaltalinHomeActivity) getActivity()).mFollowingIcon.setEnabled(true);
                            mBrandInfo = (Brand) object;
                            mBrandId = mBrandInfo.getId();
                            mBrandName =  mBrandInfo.getName();
                            mBrandLogo = mBrandInfo.getLogo();
                            mBrandBanner = mBrandInfo.getBanner();
                            mIsFollowing = mBrandInfo.getFollowBrand().getMyFollowStatus();
                            mTotalBrandFollowers = mBrandInfo.getFollowBrand().getNoOfFollowersCnt();
                            mNoOfCampaigns = mBrandInfo.getNoOfCampaigns();

                            mStackObjectDetails.setBrandBanner(mBrandBanner);
                            mBrandDetailsScreen.setBrandBanner(mBrandBanner);

                            setBrandDetailsHeaderData();
                            ((ZaltalinHomeActivity) getActivity()).updateTopBarUI(18, mBrandName, mIsFollowing);

                        }
                    }else {
                        // A status of 0 with any other code shows the server's message.
                        mZaltalinCustomDialog.showDialogWithMessage(getActivity(), message);
                    }

                } else {

                    // A nonzero status becomes an HTTP error text from AppUtils.
                    String errorMsg = AppUtils.returnHttpErrorMessage(getActivity(), status);
                    mZaltalinCustomDialog.showDialogWithMessage(getActivity(), errorMsg);
                }
            }
        });
    }

    /**
     * Requests one page of the brand's items, with page and size passed as strings. Only a first
     * load, neither load-more nor pull-to-refresh, adds a pending entry and shows the progress
     * bar.
     */
    void apiGetCampaignsTrailerZaltalin(String page,String pageSize, final boolean isLoadMore, final boolean isPullToRefresh,final int brandListType){

        if (campTrailerAsyncTask != null) {
            if (!campTrailerAsyncTask.isCancelled()) {
                campTrailerAsyncTask.cancel(true);
                Debug.v("", "apiGetCampaignsTrailerZaltalin() BRAND DETAILS CampaignTrailer api TASK CANCELLED");
            }
        }

        if(!isLoadMore && !isPullToRefresh){
            mZaltalinProgressBar.setVisibility(View.VISIBLE);
            progressInfoList.add(true);

        }

        final String userId = AppSharedPreference.createLoginPreference().readString(getActivity(),
                "user_id", null);

        campTrailerAsyncTask = mApp.getZaltalinServices().getBrandCampTrailerZaltalin(getActivity(),userId,mBrandId,page, pageSize, isLoadMore, brandListType,new BaseZaltalinServices.IServiceCallBack() {
            @Override
            public void jobDone(byte status, String errorCode, String message, Object object) {
                if(getActivity()!=null) {
                    // Every response while attached ends the adapter's refresh mode set by
                    // onRefresh, stops the swipe indicator and closes the load-more footer,
                    // whether it succeeded or failed.
                    if (mZaltalinVideoListAdapter != null) {
                        mZaltalinVideoListAdapter.setOnRefreshPage(false);
                    }
                    Debug.v(LOG, "apiGetCampaignsTrailerZaltalin() jobDone progressInfoList BEFORE REMOVE = "+progressInfoList.size());

                    if(!isLoadMore && !isPullToRefresh && progressInfoList!=null) {
                        if (progressInfoList.size() > 0) {
                            progressInfoList.remove(0);
                        }
                        Debug.v(LOG, "apiGetCampaignsTrailerZaltalin() jobDone progressInfoList AFTER REMOVE = "+progressInfoList.size());
                        if (progressInfoList.size() == 0) {
                            mZaltalinProgressBar.setVisibility(View.GONE);
                        }
                    }


                    if (mSwipeLayout != null) {
                        if (mSwipeLayout.isRefreshing())
                            mSwipeLayout.setRefreshing(false);
                    }
                    mPinnedListView.onLoadMoreComplete();
                    if (status == 0) {
                        if (errorCode.equalsIgnoreCase("SK200")) {

                            if(object!=null && object instanceof JSONObject){

                                try {

                                    JSONObject jsonObj = (JSONObject) object;
                                    // Missing fields fall back to page 0 and no next page. A
                                    // response with number 2 and hasNextPage true makes the next
                                    // load-more ask for page 3.
                                    mCurrentPageNo = jsonObj.has("number") ? jsonObj.getInt("number") : 0;
                                    mHasNextPage = jsonObj.has("hasNextPage") && jsonObj.getBoolean("hasNextPage");

                                } catch (JSONException je) {
                                    // A field of the wrong type leaves the earlier value in place,
                                    // and the list is still updated below.
                                    je.printStackTrace();
                                }


                            }
                            // The service holds the list. The screen object gets a separate
                            // ArrayList copy whose elements are shared, so later changes to the
                            // service's list object do not change the saved one.
                            ArrayList<BaseSkit> zaltalinList =  mApp.getZaltalinServices().getBrandDetailZaltalinList();
                            // Type 9 saves into the brand list, which updateDefaultData checks;
                            // any other type saves into the campaign list.
                            if(mBrandListType==9){
                                mBrandDetailsScreen.setBrandZaltalinList((ArrayList<BaseSkit>) zaltalinList.clone());
                            }else{
                                mBrandDetailsScreen.setCampaignZaltalinList((ArrayList<BaseSkit>) zaltalinList.clone());
                            }

                            if(mApp!=null && mApp.getZaltalinServices()!=null) {
                                mZaltalinVideoListAdapter.setZaltalinData(zaltalinList);
                            }

                        } else {
                            if(errorCode.equalsIgnoreCase("SK500") && mBrandListType!=9){
                            }
                            // Other codes show the server's message and reset the adapter to the
                            // service's current list.
                            mZaltalinCustomDialog.showDialogWithMessage(getActivity(), message);
                            if(mApp!=null && mApp.getZaltalinServices()!=null) {
                                mZaltalinVideoListAdapter.setZaltalinData(mApp.getZaltalinServices().getBrandDetailZaltalinList());
                            }
                        }

                    } else {

                        String errorMsg = AppUtils.returnHttpErrorMessage(getActivity(), status);
                        mZaltalinCustomDialog.showDialogWithMessage(getActivity(), errorMsg);
                    }
                }
            }
        });
    }

    @Override
    public void dailogCallback(byte byteCode) {
        switch (byteCode) {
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
    public void loadMoreCallback() {
        if (mHasNextPage) {
            apiGetCampaignsTrailerZaltalin(""+ (mCurrentPageNo +1),"10",true,false,mBrandListType);
        }else {
            mPinnedListView.onLoadMoreComplete();
        }

    }

    @Override
    public void userLoginCallback() {
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

        }

    }

    @Override
    public void onRefresh() {
        Debug.v(LOG,"onRefresh() BEFORE BRAND DETAILS");
        if(mZaltalinVideoListAdapter!=null){
            mZaltalinVideoListAdapter.setOnRefreshPage(true);
        }
        apiGetBrandDetailedInfo(mBrandId,true);
        apiGetCampaignsTrailerZaltalin("0","10",false,true,9);


    }

    /**
     * Offline shows the connection error and a logged-out user gets the login screen. When logged
     * in with brand info loaded, the toggle applies at once (following with 10 followers becomes
     * not following with 9) and then the request is sent.
     */
    public void followingIconOnClick(View view) {

        switch (view.getId()) {

            case R.id.following_icon:
                if(!NetworkUtils.isNetworkAvailable(getActivity())){
                    mZaltalinCustomDialog.showDialogWithMessage(getActivity(), getString(R.string.dialog_http_connection_error));
                    break;
                }
                mIsLoggedIn = AppSharedPreference.createLoginPreference().readBoolean(getActivity(), "is_login", false);
                if (!mIsLoggedIn) {
                    startLoginActivity();

                } else {
                    // Without brand info the click does nothing; updateDefaultData keeps the icon
                    // disabled until a details response arrives.
                    if(mBrandInfo != null){
                        // The status and count flip locally and the UI updates before the request
                        // is sent. A response other than SK200 flips them back and shows a dialog.
                        if(mIsFollowing){
                            mIsFollowing = false;
                            mTotalBrandFollowers--;
                        }else {
                            mIsFollowing = true;
                            mTotalBrandFollowers++;
                        }
                        ((ZaltalinHomeActivity) getActivity()).updateTopBarUI(18, mBrandName,mIsFollowing );
                        setBrandDetailsHeaderData();
                        mBrandInfo.getFollowBrand().setMyFollowStatus(mIsFollowing);
                        mBrandInfo.getFollowBrand().setNoOfFollowersCnt(mTotalBrandFollowers);
                        apiFollowBrand(mIsFollowing, mBrandId);

                    }


                }
                break;
        }


    }

    void startLoginActivity() {
        // Registers this fragment with the activity as the one login started from, then starts
        // login through the activity with request code 117, so the result goes to the activity.
        Intent signupIntent = new Intent(getActivity(), ZaltalinLoginActivity.class);
        ((ZaltalinBaseActivity) getActivity()).setFragmentSignedInFrom(ZaltalinBrandDetailsFragment.this);
        getActivity().startActivityForResult(signupIntent, 117);

    }

    /**
     * Sends the new follow state. Success needs no UI work because the change was already applied.
     */
    void apiFollowBrand(final boolean isFollowing, String brandID) {
        Debug.v("apiFollowBrand():::isFollowing::brandId:::::" + isFollowing + " &&&& " + brandID);
        String userId = AppSharedPreference.createLoginPreference().readString(getActivity(), "user_id", null);

        mApp.getBrandsServices().followBrand(getActivity(), userId, isFollowing, brandID, new BaseZaltalinServices.IServiceCallBack() {
            @Override
            public void jobDone(byte status, String errorCode, String message, Object object) {
                Debug.v("RandomCrashTest","followBrand() jobDone getActivity() = "+getActivity());
                // Responses after detach are ignored, and any exception while handling one is
                // printed and dropped.
                if(getActivity() !=null) {
                try {
                    if (status == 0) {
                        if(!errorCode.equalsIgnoreCase("SK200")){
                            revertFollow(isFollowing);
                            mZaltalinCustomDialog.showDialogWithMessage(getActivity(), message);
                        }

                    } else {
                        String errorMsg = AppUtils.returnHttpErrorMessage(getActivity(), status);
                        revertFollow(isFollowing);
                        mZaltalinCustomDialog.showDialogWithMessage(getActivity(), errorMsg);
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
                }
            }
        });
    }

    /**
     * Undoes a failed toggle only if the state still matches what was sent, leaving a later toggle
     * alone. Example: a follow sent as true raised 10 to 11; failure sets it false and returns the
     * count to 10.
     */
    private void revertFollow(boolean isFollowing) {
        if(mIsFollowing != isFollowing) return;
        mIsFollowing = !isFollowing;
        mTotalBrandFollowers += isFollowing ? -1 : 1;
        mBrandInfo.getFollowBrand().setMyFollowStatus(mIsFollowing);
        mBrandInfo.getFollowBrand().setNoOfFollowersCnt(mTotalBrandFollowers);
        ((ZaltalinHomeActivity) getActivity()).updateTopBarUI(18, mBrandName, mIsFollowing);
        setBrandDetailsHeaderData();
    }

    /**
     * Returns the adapter's result from dismissing its more-options popup, or false when no
     * adapter exists.
     */
    public boolean onBackClicked() {
        Debug.v("MoreOptionsXXX", "BrandDetailsFragment onBackClicked()");
        boolean isDialogDismissed = false;
        if (mZaltalinVideoListAdapter != null) {
            isDialogDismissed = mZaltalinVideoListAdapter.dismissMoreOptionsPopup();
        }
        return isDialogDismissed;
    }
}
