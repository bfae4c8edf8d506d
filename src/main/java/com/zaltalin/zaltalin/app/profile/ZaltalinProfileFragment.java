/*
 * Shows the user's own profile screen inside the home activity. A header holds a two-page cover
 * pager, three counts and three tabs. Below it sits either a pinned video list or a plain list,
 * and the plain list swaps between a blank-state adapter and a user-details adapter. A cached
 * ProfileScreen kept in the app's screen list is rendered first. User-details and paged zaltalin
 * requests then refresh the screen and write their results back into that object, while
 * progressInfoList ties the shared progress bar to the counted requests in flight. A new cover
 * picture can be taken with the camera or picked from the gallery, is previewed with save and
 * close icons, and is uploaded on save.
 */
package com.zaltalin.zaltalin.app.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltalin.R;
import com.zaltalin.zaltalin.ZaltalinAppConstants;
import com.zaltalin.zaltalin.ZaltalinBaseActivity;
import com.zaltalin.zaltalin.ZaltalinBaseFragment;
import com.zaltalin.zaltalin.ZaltalinHomeActivity;
import com.zaltalin.zaltalin.adapters.ZaltalinActivityProfileBlankStateAdapter;
import com.zaltalin.zaltalin.adapters.ZaltalinPinnedSectionAdapter;
import com.zaltalin.zaltalin.customviews.ZaltalinCustomAlertDialog;
import com.zaltalin.zaltalin.customviews.ZaltalinCustomVideoListView;
import com.zaltalin.zaltalin.customviews.ZaltalinDialogCameraOptionsView;
import com.zaltalin.zaltalin.customviews.ZaltalinFontHelveticaNeue;
import com.zaltalin.zaltalin.customviews.ZaltalinSVGFont;
import com.zaltalin.zaltalin.interfaces.IDialogCallback;
import com.zaltalin.zaltalin.interfaces.IPullAndLoadMoreCallback;
import com.zaltalin.zaltalin.interfaces.IUserDetailsCallback;
import com.zaltalin.zaltalin.interfaces.IUserLoginCallback;
import com.zaltalin.zaltalin.models.pojo.BaseSkit;
import com.zaltalin.zaltalin.models.pojo.Skit;
import com.zaltalin.zaltalin.models.pojo.StackObjectDetails;
import com.zaltalin.zaltalin.models.pojo.User;
import com.zaltalin.zaltalin.models.pojo.screens.FollowersScreen;
import com.zaltalin.zaltalin.models.pojo.screens.FollowingsScreen;
import com.zaltalin.zaltalin.models.pojo.screens.ProfileScreen;
import com.zaltalin.zaltalin.models.services.BaseZaltalinServices;
import com.zaltalin.zaltalin.utils.AppSharedPreference;
import com.zaltalin.zaltalin.utils.AppUtils;
import com.zaltalin.zaltalin.utils.Debug;
import com.zaltalin.zaltalin.utils.ImageUtils;
import com.zaltalin.zaltalin.utils.NetworkUtils;
import com.zaltalin.zaltalin.utils.pullandloadmore.LoadMoreListView;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type Zaltalin profile fragment.
 */
public class ZaltalinProfileFragment extends ZaltalinBaseFragment implements
        IPullAndLoadMoreCallback, ZaltalinDialogCameraOptionsView.IDialogCameraOptions, SwipeRefreshLayout.OnRefreshListener, IUserLoginCallback, IUserDetailsCallback, View.OnTouchListener, AdapterView.OnItemClickListener, IDialogCallback {

    /**
     * The constant IMAGE_STR.
     */
    private static final String IMAGE_STR = "image/*";
    /**
     * pagerGroup is reassigned every time the pager inflates a page. mRootView is kept across
     * onCreateView calls, so the whole view tree is built only once for each fragment instance.
     */
    private ViewGroup pagerGroup, mRootView;
    private ViewPager pager;
    private ViewPagerAdapter mPagerAdapter;
    /**
     * The Profile view.
     */
    private View profileView;
    private TextView mProfileTv;
    private RelativeLayout mEditTextLyt;
    /**
     * mProfileLytWidth is the screen width and mProfileLytHeight is three quarters of it.
     * screen_height and headerView_height are only valid after the first pre-draw pass and are
     * zero before it.
     */
    private int mProfileLytWidth, mProfileLytHeight, screen_height, headerView_height;
    /**
     * These mirror the counts held by ProfileScreen and preferences. setProfileHeaderData copies
     * them into the three count labels.
     */
    private int followersCount, followingCount, zaltalinCount;
    private int mImgHeigth, mImgWidth;
    private TextView mpaginationCircle1, mpaginationCircle2;
    private TextView mZaltalinCountValTv, mFollowersCountValTv, mFollowingCountValTv, mZaltalinTv, mLikeTv;
    private View mZaltalinVw, mLikeVw, mProfileVw;
    private String mUserId;
    /**
     * isPictureSelected is true from the moment a camera or gallery image is shown until it is
     * saved, closed or dropped by a refresh. isEditMode is true while the cover page has been
     * tapped to change the picture.
     */
    private boolean isImageExist, isLoggedIn, isPictureSelected, isEditMode, isCancelClicked;
    private RelativeLayout mZaltalinCountTab, mFollowersCountTab, mFollowingCountTab;
    private RelativeLayout mZaltalinTab, mLikeTab, mProfileTab;
    private ZaltalinSVGFont mHomeIcon;
    private ZaltalinFontHelveticaNeue profileDescTextvw;
    /**
     * realPathFromUri holds the local file of a picked but unsaved image. realPathAfterSaveUri
     * holds the last uploaded file, which setProfileHeaderImage shows instead of downloading the
     * thumbnail again.
     */
    private String realPathFromUri, realPathAfterSaveUri, mImageBaseUrl;
    private String userName, emailId, mobileNumber, mobileNetwork;
    private ZaltalinFontHelveticaNeue profileLocationTextvw;
    private String firstName, lastName, dateOfBirth, gender;
    private String status, country, state, profileDescription, profileLocation, checkMobileNumber;
    /**
     * Paging state from the last zaltalin reply. loadMoreCallback asks for mCurrentPageNo + 1 only
     * while mHasNextPage is true.
     */
    private boolean mHasNextPage;
    private int mCurrentPageNo;
    private ArrayList<String> mLocationList;
    private ArrayList<Boolean> progressInfoList;
    /**
     * Set by updateToScreenFlowList when it runs before the view exists. onCreateView then
     * finishes the registration.
     */
    private boolean isFragmentNew;
    private ArrayList<User> mUserDetailsArray;
    private String mVideoBaseUrl, mUserImageThumbnail;
    private ProgressBar mZaltalinProgressBar;
    private LinearLayout mZaltalinFollowLyt;
    private RelativeLayout mtopLayout, mcoverLyt, mExploreSpotLightHeader;
    private ImageView mcoverImageVw;
    /**
     * rotatedBitmap holds the camera photo after EXIF rotation, and saveBitmapToFile writes it to
     * disk.
     */
    private Bitmap bitmap, rotatedBitmap;
    /**
     * Points at the placeholder image of whichever pager page was instantiated last, because
     * instantiateItem reassigns it for every page.
     */
    private ImageView mProfileIv;
    private TextView saveIconView, closeView;
    /**
     * The cached state of this screen, shared through mApp's screen list. Tab selection, counts,
     * both zaltalin lists and user data are all written back here.
     */
    private ProfileScreen mProfileScreen;
    private ZaltalinCustomAlertDialog mZaltalinCameraDialog;
    private int mHeaderLytHeight;
    /**
     * List types 3, 5 and 4 mean the uploaded, liked and profile tabs. Blank types 6 and 7 choose
     * the empty-state text for uploaded and liked.
     */
    private int mZaltalinListType;
    private int mZaltalinBlankStateListType;
    private ZaltalinCustomVideoListView mPinnedListView;
    private ListView mNormalListView;
    private ZaltalinPinnedSectionAdapter mZaltalinVideoListAdapter;
    private ZaltalinUserProfileListAdapter mUserProfileAdapter;
    private ZaltalinActivityProfileBlankStateAdapter mskitsActivityProfileBlankStateAdapter;
    /**
     * Holds the last task started by apiGetProfileZaltalin.
     */
    private AsyncTask profileZaltalinAsyncTask;
    private ZaltalinCustomAlertDialog mZaltalinCustomDialog;
    /**
     * The back-stack entry pushed by addToScreenFlowList. Tab taps record the selected tab in it.
     */
    private StackObjectDetails mStackObjectDetails;
    private RelativeLayout mHeaderLyt;
    /**
     * mSwipeLayout wraps the pinned list and mSwipeLayout2 wraps the normal list.
     * showPinnedListView and showNormalListView keep exactly one of them visible.
     */
    private SwipeRefreshLayout mSwipeLayout, mSwipeLayout2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Debug.v("", "refreshData() in PROFILE FRAG:::onCreate()");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);


        // The first call builds the views and their listeners. Later calls reuse the saved tree.
        if (mRootView == null) {
            mRootView = (ViewGroup) inflater.inflate(R.layout.activity_videolist_main, null);
            initializeSwifeRefresh();
            initViews();
            registerViewListeners();

            // Reaching the end of the pinned list asks for the next page through loadMoreCallback.
            mPinnedListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
                public void onLoadMore() {
                    loadMoreCallback();
                }
            });


        } else {
            // A reused view may still be attached to the container from the previous creation.
            // Android throws IllegalStateException when a view that already has a parent is added
            // again, so the view is detached first.
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }


        // Each new view creation starts outside edit mode, whatever state was left behind.
        isEditMode = false;
        isSaveClick = false;
        // profileView exists once initViews has run, so the home activity is told that this
        // fragment is the live profile screen.
        if (profileView != null) {
            ((ZaltalinHomeActivity) getActivity()).setProfileFragment(ZaltalinProfileFragment.this);
        }


        // Registration that updateToScreenFlowList deferred runs here. createInstance must come
        // first because it sets mUserId and isShowMenu, which addToScreenFlowList copies into the
        // stack entry.
        if (isFragmentNew) {
            isFragmentNew = false;
            createInstance(mProfileScreen);
            addToScreenFlowList();
        }

        // Renders the cached counts and starts the network refreshes described in
        // updateDefaultData.
        updateDefaultData();

        return mRootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseCurrentlyPlayingVideo();


    }

    /**
     * Delegates to the list adapter. This does nothing before initViews has created the adapter.
     */
    public void pauseCurrentlyPlayingVideo() {
        if (mZaltalinVideoListAdapter != null) {
            mZaltalinVideoListAdapter.pauseCurrentlyPlayingVideo();
        }
    }

    /**
     * A null argument gives a fresh ProfileScreen. The screen is added to the app's screen list
     * only when indexOf finds no equal entry, so returning to the same screen does not add it
     * twice.
     */
    private void createInstance(Object requestedObj) {
        if (requestedObj == null) {
            mProfileScreen = new ProfileScreen();
        } else {
            mProfileScreen = (ProfileScreen) requestedObj;
        }

        mUserId = mProfileScreen.getUniqueId();
        userName = mProfileScreen.getUserName();
        isShowMenu = mProfileScreen.isShowMenu();
        Debug.v("", "createInstance()::::mUserId:::" + mUserId);
        Debug.v("", "createInstance()::::isShowMenu:::" + isShowMenu);


        ArrayList<Object> screenList = mApp.getScreenData();
        int objIndex = screenList.indexOf(mProfileScreen);

        if (objIndex == -1) {
            mApp.getScreenData().add(mProfileScreen);
        }
    }

    /**
     * Appends a new back-stack entry of fragment type 3 on every call. The entry records the home
     * tab bar's checked button, starts on tab 0, and carries this user's id and the isShowMenu
     * flag.
     */
    private void addToScreenFlowList() {
        mStackObjectDetails = new StackObjectDetails();
        mStackObjectDetails.setFragmentType(3);
        mStackObjectDetails.setFromTab(((ZaltalinHomeActivity) getActivity()).getTabHost().getCheckedRadioButtonId());
        mStackObjectDetails.setTabSelected(0);
        mStackObjectDetails.setUniqueId(mUserId);
        mStackObjectDetails.setShowMenu(isShowMenu);

        mApp.getStackList().add(mStackObjectDetails);
        ((ZaltalinBaseActivity) (getActivity())).updateTopBarUI(3);
    }

    /**
     * When the view does not exist yet, registration is postponed by setting isFragmentNew, and
     * onCreateView completes it. Otherwise the screen is registered and pushed at once.
     */
    public void updateToScreenFlowList(Object requestedObj) {
        mProfileScreen = (ProfileScreen) requestedObj;

        if (mRootView == null) {
            isFragmentNew = true;
        } else {
            isFragmentNew = false;
            createInstance(mProfileScreen);
            addToScreenFlowList();
        }
    }

    /**
     * Each time the fragment resumes it claims the top bar and bottom navigation, hides the
     * explore header, and pads the list by the stored bottom bar height. The height defaults to 0
     * when nothing is stored.
     */
    @Override
    public void onResume() {
        super.onResume();

        Debug.v("", "createInstance()::::onResume:::" + isShowMenu);

        ((ZaltalinHomeActivity) getActivity()).setFromFragment(this);

        ((ZaltalinBaseActivity) getActivity()).showTopBarView();
        ((ZaltalinHomeActivity) getActivity()).hideBottomNavigations(false);
        mExploreSpotLightHeader.setVisibility(View.GONE);

        int bottonBarHeight = AppSharedPreference.createGeneralPreferences().readInteger(getActivity(), "bottom_bar_height", 0);
        setListViewMargin(bottonBarHeight, this);
        if (mScrollableHeaderLayout != null) {
            mScrollableHeaderLayout.enableScrollableHeader(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clears the service's profile zaltalin list that initializePinnedListAdapter seeds from, so
        // a new instance starts empty.
        mApp.getZaltalinServices().clearProfileZaltalinData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void initViews() {
        // progressInfoList counts blocking requests in flight, one entry each. A request adds an
        // entry when it starts and removes one when it finishes, and the spinner hides only when
        // the list is empty. With this, the user-details call and the first zaltalin call can run
        // together without the first reply hiding the spinner early.
        progressInfoList = new ArrayList<>();
        // The progress bar is shared by every request on this screen. The counter list above
        // decides when it may hide.
        mExploreSpotLightHeader = (RelativeLayout) mRootView.findViewById(R.id.include_explore_spotlight_topbar);
        mZaltalinProgressBar = (ProgressBar) mRootView.findViewById(R.id.progressbar);

        Debug.i("mZaltalinCustomDialog::::::::::initViews::::::::::::");
        // This dialog reports button presses to dailogCallback. The fetch and save callbacks use
        // it for error messages.
        mZaltalinCustomDialog = new ZaltalinCustomAlertDialog(getActivity(), false);
        mZaltalinCustomDialog.setDialogCallback(this);

        // The pinned list shows zaltalin videos. The normal list is created as a LoadMoreListView
        // and shows either the blank state or the profile details.
        mPinnedListView = (ZaltalinCustomVideoListView) mRootView.findViewById(R.id.pinnedListview);
        mNormalListView = (LoadMoreListView) mRootView.findViewById(R.id.storiesListView);

        DisplayMetrics metrics;
        int height;
        metrics = getActivity().getResources().getDisplayMetrics();
        mProfileLytWidth = metrics.widthPixels;
        height = metrics.heightPixels;

        Debug.i("INSIDE width :::::: " + mProfileLytWidth + " height ::::::: " + height);

        mHeaderLyt = (RelativeLayout) mRootView.findViewById(R.id.layout_header_view);
        // The arithmetic is all integer, so the division truncates before Math.round runs. For
        // example, a width of 1080 gives 810 and a width of 1081 gives 3243 / 4 = 810.
        mProfileLytHeight = Math.round(mProfileLytWidth * 3 / 4);
        //set header background image height equal to screen width in 4:3 ratio

        Debug.i("mProfileLytHeight ::::::: " + mProfileLytHeight);
        // getProfileView also finds every header widget, and registerViewListeners and
        // setProfileHeaderData depend on those fields, so it must run before them.
        View profileHeaderView = getProfileView(getActivity());

        // The same header view goes to both lists, so whichever list is visible carries the cover,
        // counts and tabs. On older Android versions a header has to be added before setAdapter,
        // which is why each addHeaderView comes before its adapter is set.
        mPinnedListView.addHeaderView(profileHeaderView);
        initializePinnedListAdapter();

        mNormalListView.addHeaderView(profileHeaderView);
        mUserProfileAdapter = new ZaltalinUserProfileListAdapter(ZaltalinProfileFragment.this);
        mNormalListView.setAdapter(mUserProfileAdapter);

        // The pinned list gets a footer for the load-more indicator and no dividers between rows.
        mPinnedListView.addFooter();
        mPinnedListView.setDivider(null);


        // Listens once for the first pre-draw pass to capture the root's measured height, then
        // removes itself. The blank-state adapter uses this height, so it is zero if that adapter
        // is built before the first draw.
        ViewTreeObserver vto = mRootView.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mRootView.getViewTreeObserver().removeOnPreDrawListener(this);
                screen_height = mRootView.getMeasuredHeight();
                return true;
            }
        });

        // The camera options view reports its taps to dialogCameraOptionCallback. It is wrapped in
        // a custom dialog that shows it later when the cover page is clicked.
        ZaltalinDialogCameraOptionsView zaltalinDialogCameraView = new ZaltalinDialogCameraOptionsView(getActivity(), mApp);
        zaltalinDialogCameraView.setDialogCameraOptionsCallback(this);
        View dialogCameraOptionsView = zaltalinDialogCameraView.getCameraOptionsView();
        mZaltalinCameraDialog = new ZaltalinCustomAlertDialog(getActivity(), dialogCameraOptionsView, false, 1, 3);

        registerViewListeners();
    }

    @Override
    public void registerViewListeners() {

        // Every header control routes to onTouch, which tells taps from long presses by timing
        // them.
        saveIconView.setOnTouchListener(this);
        closeView.setOnTouchListener(this);
        mZaltalinCountTab.setOnTouchListener(this);
        mFollowersCountTab.setOnTouchListener(this);
        mFollowingCountTab.setOnTouchListener(this);
        mZaltalinTab.setOnTouchListener(this);
        mLikeTab.setOnTouchListener(this);
        mProfileTab.setOnTouchListener(this);
        mPinnedListView.setOnItemClickListener(this);
        mNormalListView.setOnItemClickListener(this);
    }

    /**
     * Seeds the pinned adapter from the service's profile zaltalin list. onDestroy clears that
     * list, so a new instance starts empty.
     */
    void initializePinnedListAdapter() {
        mZaltalinVideoListAdapter = new ZaltalinPinnedSectionAdapter(ZaltalinProfileFragment.this);
        mZaltalinVideoListAdapter.setListView(mPinnedListView);
        mZaltalinVideoListAdapter.setUserLoginCallback(this);
        mPinnedListView.setAdapter(mZaltalinVideoListAdapter);

        mZaltalinVideoListAdapter.setZaltalinData(mApp.getZaltalinServices().getProfileZaltalinList());


        // While a finger is down or moving on the pinned list, both swipe containers are disabled,
        // so scrolling the list does not start a pull-to-refresh. Up and cancel enable them again.
        // Returning false lets the list still handle the event.
        mPinnedListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {


                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        mSwipeLayout.setEnabled(false);
                        mSwipeLayout2.setEnabled(false);
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mSwipeLayout.setEnabled(true);
                        mSwipeLayout2.setEnabled(true);
                        break;
                }

                return false;
            }
        });

        mNormalListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:


                        // Swipe refresh is suspended only when the touch falls inside the header's
                        // height, where the cover pager sits. Touches on the rows below leave it
                        // enabled.
                        float y = event.getY();
                        if (y < profileView.getHeight()) {
                            mSwipeLayout.setEnabled(false);
                            mSwipeLayout2.setEnabled(false);

                        }
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mSwipeLayout.setEnabled(true);
                        mSwipeLayout2.setEnabled(true);
                        break;
                }

                return false;
            }
        });

    }

    /**
     * Only logs the action code of the event it receives.
     */
    private void SwipeLayoutControl(MotionEvent event) {
        Debug.e("mPinnedListView==onTouch==event=" + event.getAction());
    }

    /**
     * Type 6 (uploaded zaltalin) passes true and type 7 (liked zaltalin) false. Any other value leaves
     * the previous adapter, possibly null, and sets it on the list again.
     */
    void initializeBlankStateAdapter() {

        Debug.v("", "IN initializeBlankStateAdapter::::::" + mZaltalinBlankStateListType + ":::lay ht::::: " + mHeaderLytHeight + ":::scr ht::::: " + screen_height);

        switch (mZaltalinBlankStateListType) {
            case 6:

                // Both variants receive the heights captured by the pre-draw listeners, so the
                // empty-state area is sized to the room left under the header.
                mskitsActivityProfileBlankStateAdapter = new ZaltalinActivityProfileBlankStateAdapter(getActivity(), true, screen_height, mHeaderLytHeight, 0, null);
                break;

            case 7:

                mskitsActivityProfileBlankStateAdapter = new ZaltalinActivityProfileBlankStateAdapter(getActivity(), false, screen_height, mHeaderLytHeight, 0, null);
                break;
        }
        // Replaces whatever adapter the normal list had, including the profile-details adapter.
        mNormalListView.setAdapter(mskitsActivityProfileBlankStateAdapter);
    }


    /**
     * Update default data.
     */
    public void updateDefaultData() {
        // Counts come from the cached screen at once, while a counted user-details request runs in
        // the background. A screen without user data has never loaded, so refreshData fetches
        // zaltalin. Otherwise the cached state is rendered and nothing is fetched.
        if (mProfileScreen != null) {
            mZaltalinCountValTv.setText("" + mProfileScreen.getZaltalinCount());
            mFollowersCountValTv.setText("" + mProfileScreen.getFollowersCount());
            mFollowingCountValTv.setText("" + mProfileScreen.getFollowingCount());
            if (isPictureSelected) {
                showSaveCloseIcons();
            } else {
                hideSaveCloseIcons();
            }
            // Adds one entry to the counter, which userDetailsCallback removes when its reply
            // arrives. The spinner therefore stays up until that reply and any counted zaltalin
            // fetch have both finished.
            progressInfoList.add(true);
            mZaltalinProgressBar.setVisibility(View.VISIBLE);
            ((ZaltalinBaseActivity) getActivity()).getUserDetails(mUserId, userName, 6, ZaltalinProfileFragment.this, null);
            if (mProfileScreen.getUserdata() == null) {
                refreshData();
            } else {
                updateData(mProfileScreen);
            }
        }
    }



    /**
     * Restores the saved tab from a ProfileScreen. Tab 0 is uploaded zaltalin (list type 3, blank
     * type 6), tab 1 liked zaltalin (5, 7), and tab 2 profile details (4). Other tab values only
     * refresh the counts, and other argument types are ignored.
     */
    public void updateData(Object detailsObject) {
        Debug.v("", "createInstance()::::::::::updateData():::::::  "+detailsObject);
        // Values come from the passed object, but the tab is also written to mProfileScreen, so
        // the two stay in step when the same screen is passed in.
        if (detailsObject instanceof ProfileScreen) {
            ProfileScreen obj = (ProfileScreen) detailsObject;

            int tabSelected = obj.getTabSelected();

            followersCount = obj.getFollowersCount();
            followingCount = obj.getFollowingCount();
            zaltalinCount = obj.getZaltalinCount();


            // Copies the counts just read into the header before any list is switched.
            setProfileHeaderData();

            if (tabSelected == 0 || tabSelected == 1) {



                if (tabSelected == 0) {
                    mZaltalinListType = 3;
                    mZaltalinBlankStateListType = 6;
                    mProfileScreen.setTabSelected(0);

                    setTabColors(getResources().getColor(R.color.color_blue), getResources().getColor(R.color.new_color_black_opacity74), getResources().getColor(R.color.new_color_black_opacity74), getResources().getColor(R.color.color_blue), getResources().getColor(R.color.color_black_95), getResources().getColor(R.color.color_black_95));
                    ((ZaltalinBaseActivity) getActivity()).updateTopBarUI(3);

                    ArrayList<BaseSkit> profileZaltalinList = obj.getZaltalinList();

                    // A cached, non-empty list is shown straight away. A null or empty list shows
                    // the blank state and nothing is fetched here, whereas a tab tap fetches when
                    // the list is null.
                    if (profileZaltalinList != null && profileZaltalinList.size() > 0) {
                        showPinnedListView();
                        mZaltalinVideoListAdapter.setZaltalinData(obj.getZaltalinList());
                    } else {
                        showNormalListView();
                        initializeBlankStateAdapter();
                    }
                } else if (tabSelected == 1) {
                    mZaltalinListType = 5;
                    mZaltalinBlankStateListType = 7;
                    mProfileScreen.setTabSelected(1);

                    setTabColors(getResources().getColor(R.color.new_color_black_opacity74), getResources().getColor(R.color.color_blue), getResources().getColor(R.color.new_color_black_opacity74), getResources().getColor(R.color.color_black_95), getResources().getColor(R.color.color_blue), getResources().getColor(R.color.color_black_95));
                    ((ZaltalinBaseActivity) getActivity()).updateTopBarUI(3);

                    // Same rule as tab 0, applied to the liked list with blank type 7.
                    ArrayList<BaseSkit> profileZaltalinList = obj.getLikedZaltalinList();

                    if (profileZaltalinList != null && profileZaltalinList.size() > 0) {
                        showPinnedListView();
                        mZaltalinVideoListAdapter.setZaltalinData(obj.getLikedZaltalinList());
                    } else {
                        showNormalListView();
                        initializeBlankStateAdapter();
                    }


                }

            } else if (tabSelected == 2) {
                // The profile tab leaves mZaltalinBlankStateListType as it was. It rebuilds the
                // details from preferences and shows them in the normal list.
                mZaltalinListType = 4;

                showNormalListView();
                mNormalListView.setAdapter(mUserProfileAdapter);
                mProfileScreen.setTabSelected(2);
                ((ZaltalinBaseActivity) getActivity()).updateTopBarUI(22);

                setTabColors(getResources().getColor(R.color.new_color_black_opacity74), getResources().getColor(R.color.new_color_black_opacity74), getResources().getColor(R.color.color_blue), getResources().getColor(R.color.color_black_95), getResources().getColor(R.color.color_black_95), getResources().getColor(R.color.color_blue));

                addUserData();
                showUserData();

                isEditMode = false;
            }

        }


    }


    private View getProfileView(Context context) {

        LayoutInflater v = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The header is inflated against the pinned list for its layout parameters but is not
        // attached, because addHeaderView attaches it.
        profileView = v.inflate(R.layout.fragment_profile_headerview, mPinnedListView, false);
        // Before layout this reads 0. The pre-draw listener below replaces it with the measured
        // height.
        headerView_height = profileView.getHeight();

        // The pager has two pages: page 0 is the cover with its picture placeholder, and page 1
        // shows the description and location.
        mPagerAdapter = new ViewPagerAdapter(getActivity(), 2);

        pager = (ViewPager) profileView.findViewById(R.id.pager);

        pager.setAdapter(mPagerAdapter);
        pager.setCurrentItem(0);

        mEditTextLyt = (RelativeLayout) profileView.findViewById(R.id.rl_editProfilePic);
        saveIconView = (ZaltalinSVGFont) profileView.findViewById(R.id.icon_save);
        closeView = (ZaltalinSVGFont) profileView.findViewById(R.id.icon_close);
        mtopLayout = (RelativeLayout) profileView.findViewById(R.id.topLayout);
        // Fixes the top area to the 4:3 height worked out in initViews, so a width of 1080 gives a
        // height of 810.
        mtopLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mProfileLytHeight));

        mcoverLyt = (RelativeLayout) profileView.findViewById(R.id.subtopLayout);
        mcoverImageVw = (ImageView) profileView.findViewById(R.id.cover_image);

        mZaltalinFollowLyt = (LinearLayout) profileView.findViewById(R.id.zaltalinFollowLayout);
        mpaginationCircle1 = (ZaltalinSVGFont) profileView.findViewById(R.id.indicator1);
        mpaginationCircle2 = (ZaltalinSVGFont) profileView.findViewById(R.id.indicator2);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override

            public void onPageSelected(int position) {
                // Turning a page ends any swipe lock that the page's own touch listener set on
                // touch down.
                mSwipeLayout.setEnabled(true);
                mSwipeLayout2.setEnabled(true);

                // The thumbnail is read fresh from preferences on every page change, so a save or
                // edit made elsewhere shows up at once.
                mUserImageThumbnail = AppSharedPreference.createUserPreference().readString(getActivity(), "thumnail", null);
                Debug.v("", "In on page selected:::::::::" + mUserImageThumbnail);

                switch (position) {
                    case 0:
                        mpaginationCircle1.setTextColor(getResources().getColor(R.color.color_blue));
                        mpaginationCircle2.setTextColor(getResources().getColor(R.color.color_white));
                        mZaltalinFollowLyt.setBackgroundColor(getResources().getColor(R.color.new_color_black_opacity74));
                        // The cover turns solid dark only when there is neither a stored thumbnail
                        // nor a picked image. With a thumbnail it is transparent. With only a
                        // picked image the background is left as it was.
                        if (mUserImageThumbnail == null) {
                            if (TextUtils.isEmpty(realPathFromUri)) {
                                Debug.i("inside isEmpty(realPathFromUri)::::::::::::");
                                mcoverLyt.setBackgroundColor(getResources().getColor(R.color.new_color_black_solid74));
                            }
                        } else {
                            mcoverLyt.setBackgroundColor(Color.TRANSPARENT);
                        }
                        // Save and close stay visible on the cover page while editing and are
                        // hidden on page 1, so a pending picture can only be confirmed from the
                        // page that shows it.
                        if (isEditMode) {
                            showSaveCloseIcons();
                        }

                        break;
                    case 1:

                        mpaginationCircle1.setTextColor(getResources().getColor(R.color.color_white));
                        mpaginationCircle2.setTextColor(getResources().getColor(R.color.color_blue));

                        // On page 1 the cover is dimmed, solid without a picture and translucent
                        // with a thumbnail, so the description text stays readable. The counts
                        // strip goes transparent.
                        if (mUserImageThumbnail == null) {
                            if (TextUtils.isEmpty(realPathFromUri)) {
                                mcoverLyt.setBackgroundColor(getResources().getColor(R.color.new_color_black_solid74));
                                mZaltalinFollowLyt.setBackgroundColor(Color.TRANSPARENT);
                            }
                        } else {
                            mcoverLyt.setBackgroundColor(getResources().getColor(R.color.new_color_black_opacity74));
                            mZaltalinFollowLyt.setBackgroundColor(Color.TRANSPARENT);
                        }
                        if (isEditMode) {
                            hideSaveCloseIcons();
                        }

                        break;


                }
            }

            @Override

            public void onPageScrollStateChanged(int state) {

            }
        });
        mZaltalinCountTab = (RelativeLayout) profileView.findViewById(R.id.zaltalinCountLayout);
        mFollowersCountTab = (RelativeLayout) profileView.findViewById(R.id.followerCountLayout);
        mFollowingCountTab = (RelativeLayout) profileView.findViewById(R.id.followingCountLayout);

        mZaltalinCountValTv = (ZaltalinFontHelveticaNeue) profileView.findViewById(R.id.zaltalinCountValue);
        mFollowersCountValTv = (ZaltalinFontHelveticaNeue) profileView.findViewById(R.id.followersCountValue);
        mFollowingCountValTv = (ZaltalinFontHelveticaNeue) profileView.findViewById(R.id.followingCountValue);

        mZaltalinTab = (RelativeLayout) profileView.findViewById(R.id.ll_ZaltalinTab);
        mLikeTab = (RelativeLayout) profileView.findViewById(R.id.ll_LikeTab);

        mProfileTab = (RelativeLayout) profileView.findViewById(R.id.ll_ProfileTab);

        mZaltalinTv = (ZaltalinSVGFont) profileView.findViewById(R.id.zaltalinTab);
        mLikeTv = (ZaltalinSVGFont) profileView.findViewById(R.id.likeTab);
        mProfileTv = (ZaltalinSVGFont) profileView.findViewById(R.id.profileTab);

        mZaltalinVw = profileView.findViewById(R.id.zaltalin_divider);
        mLikeVw = profileView.findViewById(R.id.like_divider);
        mProfileVw = profileView.findViewById(R.id.profile_divider);


        // The profile tab's underline starts highlighted. updateData and onTouch later call
        // setTabColors to move the highlight.
        mZaltalinVw.setBackgroundColor(getResources().getColor(R.color.color_lighter_gray));
        mLikeVw.setBackgroundColor(getResources().getColor(R.color.color_lighter_gray));
        mProfileVw.setBackgroundColor(getResources().getColor(R.color.color_blue));



        setProfileHeaderData();

        ViewTreeObserver vto = profileView.getViewTreeObserver();
        // One-shot listener, like the root's. It records the header height for the blank-state
        // adapter and the measured cover image size.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                profileView.getViewTreeObserver().removeOnPreDrawListener(this);
                headerView_height = profileView.getMeasuredHeight();

                mHeaderLytHeight = profileView.getMeasuredHeight();

                mImgHeigth = mcoverImageVw.getMeasuredHeight();
                mImgWidth = mcoverImageVw.getMeasuredWidth();

                Debug.i("IN mHeaderLytHeight ::: " + mHeaderLytHeight);

                return true;
            }
        });


        return profileView;
    }

    /**
     * Sets profile header data.
     */
    private void setProfileHeaderData() {
        // String concatenation turns each int into its decimal text, so a count of 0 shows as "0".
        mZaltalinCountValTv.setText("" + zaltalinCount);
        mFollowersCountValTv.setText("" + followersCount);
        mFollowingCountValTv.setText("" + followingCount);
    }


    /**
     * isImageExist is recomputed here: true only when a thumbnail is stored and the cover view
     * exists. A file saved by this fragment is decoded locally at layout size. Otherwise Picasso
     * loads the image base URL followed by the thumbnail, fitted and center-cropped. A missing
     * thumbnail clears the cover.
     */
    void setProfileHeaderImage() {
        isImageExist = false;
        if (mUserImageThumbnail != null) {
            Debug.i("inside PROFILE mUserImageThumbnail != null:::::::::::::::::::");
            if (mcoverImageVw != null) {
                isImageExist = true;
                Debug.v("", "setting image to cover pic 11 ::::::::VIDEO URL:::::::;" + mImageBaseUrl + mUserImageThumbnail);
                Debug.v("realPathAfterSaveUri", "setProfileHeaderData() realPathAfterSaveUri = " + realPathAfterSaveUri);
                if (!TextUtils.isEmpty(realPathAfterSaveUri)) {
                    Bitmap bitmap = ImageUtils.decodeSampledBitmapFromResource(realPathAfterSaveUri, mProfileLytWidth, mProfileLytHeight);
                    Drawable drawable = new BitmapDrawable(getResources(), bitmap);
                    mcoverImageVw.setImageDrawable(drawable);
                } else {
                    Picasso.with(getActivity()).load(mImageBaseUrl + mUserImageThumbnail).fit().centerCrop().into(mcoverImageVw);
                }
            }

        } else {
            Debug.i("inside PROFILE mUserImageThumbnail === null:::::::::::::::::::");
            mcoverImageVw.setImageDrawable(null);
        }
    }

    private void setSolidColors() {

    }

    private void setTransparentColors() {

    }



    /**
     * Every call rereads all profile fields from user preferences and wraps a new User in a new
     * one-element list. Holders of the previous list, such as mProfileScreen, keep the old list
     * until setUserdata is called again.
     */
    private void addUserData() {
        userName = AppSharedPreference.createUserPreference().readString(getActivity(), "user_name", null);
        emailId = AppSharedPreference.createUserPreference().readString(getActivity(), "email", null);
        mobileNumber = AppSharedPreference.createUserPreference().readString(getActivity(), "mobile_number", null);
        mobileNetwork = AppSharedPreference.createUserPreference().readString(getActivity(), "mobile_network", null);
        firstName = AppSharedPreference.createUserPreference().readString(getActivity(), "first_name", null);
        lastName = AppSharedPreference.createUserPreference().readString(getActivity(), "last_name", null);
        dateOfBirth = AppSharedPreference.createUserPreference().readString(getActivity(), "dataOfBirth", null);
        gender = AppSharedPreference.createUserPreference().readString(getActivity(), "gender", null);
        status = AppSharedPreference.createUserPreference().readString(getActivity(), "status", null);
        country = AppSharedPreference.createUserPreference().readString(getActivity(), "country", null);
        state = AppSharedPreference.createUserPreference().readString(getActivity(), "state", null);
        profileDescription = AppSharedPreference.createUserPreference().readString(getActivity(), "profileDescription;", null);
        profileLocation = AppSharedPreference.createUserPreference().readString(getActivity(), "geoLocation", null);
        User user = setUserData();
        mUserDetailsArray = new ArrayList<>();
        mUserDetailsArray.add(user);
    }

    private User setUserData() {

        // A stored "-" stands for no value for gender, mobile network and status and is turned
        // into an empty string, so "-" reaches the User as "". A null field stays null.
        if (gender != null && gender.equalsIgnoreCase("-")) {
            gender = "";
        }
        if (mobileNetwork != null && mobileNetwork.equalsIgnoreCase("-")) {
            mobileNetwork = "";
        }
        if (status != null && status.equalsIgnoreCase("-")) {
            status = "";
        }
        User user = new User();

        user.setUsername(userName);
        user.setEmail(emailId);
        user.setMobileNumber(mobileNumber);
        user.setMobileNetwork(mobileNetwork);
        user.setFirstName(firstName);
        user.setLastName(lastName);
        user.setDataOfBirth(dateOfBirth);
        user.setGender(gender);
        user.setStatus(status);
        user.setCountry(country);
        user.setState(state);
        user.setProfileDescription(profileDescription);
        Debug.v("UserName:::EmailId:::MobileNumber::", "" + userName + emailId + mobileNumber + mobileNetwork + dateOfBirth + gender + firstName + lastName + state + status + country + " " + profileDescription);
        return user;
    }

    private void showUserData() {
        mUserProfileAdapter.setData(mUserDetailsArray);


    }

    /**
     * Edit view on click.
     *
     * @param v the v
     */
    public void editViewOnClick(View v) {

        switch (v.getId()) {
            // Request code 115 brings the result back to onActivityResult, which reloads the
            // edited fields from preferences.
            case R.id.edit_icon:


                ((ZaltalinHomeActivity) getActivity()).setProfileFragment(ZaltalinProfileFragment.this);
                Intent profileEditIntent = new Intent(getActivity(), ZaltalinProfileEditActivity.class);
                startActivityForResult(profileEditIntent, 115);
                break;

        }

    }


    /**
     * actionDownTime holds the time of the last ACTION_DOWN. onTouch compares it with the time of
     * the following ACTION_UP.
     */
    long actionDownTime;
    long actionUpTime;
    final int LONG_PRESS_TIME = 500;
    boolean isShowMenu;
    private boolean isSaveClick;


    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_UP) {
            // A touch counts as a tap only if it lasts at most 500 ms. For example, down at 1000
            // and up at 1400 gives 400 and is handled, while up at 1600 gives 600 and is ignored.
            // actionDownTime is reset to 0 after every up, so an up without a matching down looks
            // like a very long press and is ignored.
            actionUpTime = Calendar.getInstance().getTimeInMillis();

            if ((actionUpTime - actionDownTime) > LONG_PRESS_TIME) {
                actionDownTime = 0;
            } else {
                actionDownTime = 0;
                // Follower and following navigation use the signed-in user id stored in login
                // preferences, not mUserId.
                String userId = AppSharedPreference.createLoginPreference().readString(getActivity(), "user_id", null);
                switch (v.getId()) {

                    case R.id.icon_save:
                        // Edit flags are cleared before the upload starts. apiSaveUserProfilePic
                        // locks save and close until its reply arrives.
                        isEditMode = false;
                        isPictureSelected = false;
                        apiSaveUserProfilePic(userId);

                        break;


                    case R.id.icon_close:

                        // Closing discards the picked file and restores the cover from the stored
                        // thumbnail. notifyDataSetChanged rebuilds both pages, because the adapter
                        // returns POSITION_NONE for every page.
                        isEditMode = false;
                        isPictureSelected = false;
                        hideSaveCloseIcons();
                        realPathFromUri = null;

                        mUserImageThumbnail = AppSharedPreference.createUserPreference().readString(getActivity(), "thumnail", null);
                        setProfileHeaderData();
                        setProfileHeaderImage();
                        Debug.v("ProfilePagerAdapter", "onClose notifyDataSetChanged()");
                        mPagerAdapter.notifyDataSetChanged();
                        break;

                    case R.id.zaltalinCountLayout:
                    case R.id.ll_ZaltalinTab:


                        ((ZaltalinBaseActivity) getActivity()).updateTopBarUI(3);


                        // The adapter's list type is updated before any fetch, and the new tab is
                        // stored in both the stack entry and the screen, so a later reply is shown
                        // on this tab.
                        mZaltalinListType = 3;
                        mZaltalinVideoListAdapter.setSkitListType(mZaltalinListType);
                        mZaltalinBlankStateListType = 6;
                        mStackObjectDetails.setTabSelected(0);
                        mProfileScreen.setTabSelected(0);

                        setTabColors(getResources().getColor(R.color.color_blue), getResources().getColor(R.color.new_color_black_opacity74), getResources().getColor(R.color.new_color_black_opacity74), getResources().getColor(R.color.color_blue), getResources().getColor(R.color.color_black_95), getResources().getColor(R.color.color_black_95));

                        showPinnedListView();

                        ArrayList<BaseSkit> profileZaltalinList = mProfileScreen.getZaltalinList();

                        // Null means this list has never loaded: the adapter is cleared and page 0
                        // is fetched with the spinner counted. A non-empty cached list is shown as
                        // it is. An empty one shows the blank state.
                        if (profileZaltalinList == null) {
                            mZaltalinVideoListAdapter.clearZaltalinData();
                            apiGetProfileZaltalin("0", "10", false, false, mZaltalinListType);
                        } else if (profileZaltalinList.size() > 0) {
                            mZaltalinVideoListAdapter.setZaltalinData(profileZaltalinList);
                        } else {
                            showNormalListView();
                            initializeBlankStateAdapter();
                        }
                        break;


                    case R.id.followerCountLayout:
                        onFollowersTabClick(userId);
                        break;

                    case R.id.followingCountLayout:
                        onFollowingsTabClick(userId);
                        break;

                    case R.id.ll_LikeTab:


                        ((ZaltalinBaseActivity) getActivity()).updateTopBarUI(3);

                        mZaltalinListType = 5;
                        mZaltalinVideoListAdapter.setSkitListType(mZaltalinListType);
                        mZaltalinBlankStateListType = 7;
                        mStackObjectDetails.setTabSelected(1);
                        mProfileScreen.setTabSelected(1);

                        setTabColors(getResources().getColor(R.color.new_color_black_opacity74), getResources().getColor(R.color.color_blue), getResources().getColor(R.color.new_color_black_opacity74), getResources().getColor(R.color.color_black_95), getResources().getColor(R.color.color_blue), getResources().getColor(R.color.color_black_95));

                        showPinnedListView();

                        // Same three cases as the Zaltalin tab, applied to the liked list.
                        ArrayList<BaseSkit> likedZaltalinList = mProfileScreen.getLikedZaltalinList();

                        if (likedZaltalinList == null) {
                            mZaltalinVideoListAdapter.clearZaltalinData();
                            apiGetProfileZaltalin("0", "10", false, false, mZaltalinListType);
                        } else if (likedZaltalinList.size() > 0) {
                            mZaltalinVideoListAdapter.setZaltalinData(likedZaltalinList);
                        } else {
                            showNormalListView();
                            initializeBlankStateAdapter();
                        }

                        break;

                    // The profile tab does not fetch. It rebuilds the details from preferences
                    // into the normal list and switches the top bar to mode 22.
                    case R.id.ll_ProfileTab:

                        ((ZaltalinBaseActivity) getActivity()).updateTopBarUI(22);

                        mZaltalinListType = 4;
                        mStackObjectDetails.setTabSelected(2);
                        mProfileScreen.setTabSelected(2);

                        setTabColors(getResources().getColor(R.color.new_color_black_opacity74), getResources().getColor(R.color.new_color_black_opacity74), getResources().getColor(R.color.color_blue), getResources().getColor(R.color.color_black_95), getResources().getColor(R.color.color_black_95), getResources().getColor(R.color.color_blue));


                        showNormalListView();
                        mNormalListView.setAdapter(mUserProfileAdapter);

                        addUserData();
                        showUserData();


                        break;


                }
            }

        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            actionDownTime = Calendar.getInstance().getTimeInMillis();
        }

        // Returning true consumes every event on these controls, which is required for ACTION_UP
        // to arrive after ACTION_DOWN.
        return true;
    }

    /**
     * The followers fragment is pushed first. A probe FollowersScreen with the tapped id is then
     * looked up with indexOf: a cached screen with an equal entry is reused, otherwise the probe
     * itself becomes the request.
     */
    void onFollowersTabClick(String tappedUserId) {
        ZaltalinFollowersFragment zaltalinFollowersFragment = (ZaltalinFollowersFragment) ((ZaltalinBaseActivity) getActivity()).pushInternalFollowersFragments(R.id.real_content, "FollowersFragment", false);

        ArrayList<Object> screenList = mApp.getScreenData();
        FollowersScreen dummyObj = new FollowersScreen();
        dummyObj.setUniqueId(tappedUserId);
        int objIndex = screenList.indexOf(dummyObj);
        Object requestObj = objIndex != -1 ? screenList.get(objIndex) : dummyObj;
        zaltalinFollowersFragment.updateToScreenFlowList(requestObj);
    }

    /**
     * Same lookup as onFollowersTabClick, using a FollowingsScreen probe.
     */
    void onFollowingsTabClick(String tappedUserId) {

        ZaltalinFollowingsFragment zaltalinFollowingsFragment = (ZaltalinFollowingsFragment) ((ZaltalinBaseActivity) getActivity()).pushInternalFollowingsFragments(R.id.real_content, "FollowingsFragment", false);

        ArrayList<Object> screenList = mApp.getScreenData();
        FollowingsScreen dummyObj = new FollowingsScreen();
        dummyObj.setUniqueId(tappedUserId);
        int objIndex = screenList.indexOf(dummyObj);
        Object requestObj = objIndex != -1 ? screenList.get(objIndex) : dummyObj;
        zaltalinFollowingsFragment.updateToScreenFlowList(requestObj);
    }

    /**
     * Only one swipe container is visible at a time, so each list's pull-to-refresh works only
     * while that list is shown.
     */
    void showPinnedListView() {
        mSwipeLayout.setVisibility(View.VISIBLE);
        mSwipeLayout2.setVisibility(View.GONE);
    }

    void showNormalListView() {
        mSwipeLayout.setVisibility(View.GONE);
        mSwipeLayout2.setVisibility(View.VISIBLE);

    }

    /**
     * The first three arguments are text colors for the zaltalin, like and profile tabs. The last
     * three are underline colors in the same order.
     */
    private void setTabColors(int skitscolor, int likeColor, int profileColor, int zaltalinViewcolor, int likeViewColor, int profileViewColor) {

        mZaltalinTv.setTextColor(skitscolor);
        mLikeTv.setTextColor(likeColor);
        mProfileTv.setTextColor(profileColor);

        mZaltalinVw.setBackgroundColor(zaltalinViewcolor);
        mLikeVw.setBackgroundColor(likeViewColor);
        mProfileVw.setBackgroundColor(profileViewColor);
    }

    public void setFollowersFollowingCount() {

    }


    /**
     * fromCount is the page number and viewCount the page size, both sent as strings. Only plain
     * loads show the spinner and add a counter entry. Load-more and pull-to-refresh have their own
     * indicators. profileListType picks uploaded (3) or liked (5) zaltalin.
     */
    private void apiGetProfileZaltalin(String fromCount, String viewCount, final boolean isLoadMore, final boolean isPullToRefresh, int profileListType) {

        if (!isLoadMore && !isPullToRefresh) {
            mZaltalinProgressBar.setVisibility(View.VISIBLE);
            progressInfoList.add(true);
        }

        // The request uses the signed-in id from login preferences. This local variable hides the
        // mUserId field.
        String mUserId = AppSharedPreference.createLoginPreference().readString(getActivity(), "user_id", null);
        profileZaltalinAsyncTask = mApp.getZaltalinServices().getUserLikedZaltalin(getActivity(), mUserId, fromCount, viewCount, isLoadMore, profileListType, new BaseZaltalinServices.IServiceCallBack() {

            @Override
            public void jobDone(byte errorCode, String statusCode, String statusMessage, Object data) {
                Debug.v("RandomCrashTest", "apiGetProfileZaltalin() jobDone getActivity() = " + getActivity());
                // A reply that arrives after the fragment has left its activity is dropped before
                // any view is touched.
                if (getActivity() != null) {



                    Debug.v("ProgressInfoTest", "apiGetProfileZaltalin() jobDone progressInfoList BEFORE REMOVE = " + progressInfoList.size());
                    // Only counted requests remove an entry, which keeps the number of adds and
                    // removes equal. The spinner hides once no counted request is left.
                    if (!isLoadMore && !isPullToRefresh && progressInfoList != null) {
                        if (progressInfoList.size() > 0) {
                            progressInfoList.remove(0);
                        }
                        Debug.v("ProgressInfoTest", "apiGetProfileZaltalin() jobDone progressInfoList AFTER REMOVE = " + progressInfoList.size());
                        if (progressInfoList.size() == 0) {
                            mZaltalinProgressBar.setVisibility(View.GONE);
                        }
                    }
                    // Every reply stops both pull indicators and the load-more footer, whether it
                    // succeeded or not.
                    if (mSwipeLayout != null && mSwipeLayout.isRefreshing()) {
                        mSwipeLayout.setRefreshing(false);
                    }
                    if (mSwipeLayout2 != null && mSwipeLayout2.isRefreshing()) {
                        mSwipeLayout2.setRefreshing(false);
                    }
                    mPinnedListView.onLoadMoreComplete();
                    if (errorCode == 0) {
                        if (statusCode.equalsIgnoreCase("SK200")) { //success response
                            if (data != null && data instanceof JSONObject) {
                                try {
                                    JSONObject jsonObj = ((JSONObject) data);

                                    // Missing fields fall back to page 0 with no next page, which
                                    // turns load-more off.
                                    if (jsonObj.has("number")) {
                                        mCurrentPageNo = jsonObj.getInt("number");
                                    } else {
                                        mCurrentPageNo = 0;
                                    }


                                    if (jsonObj.has("hasNextPage")) {
                                        mHasNextPage = jsonObj.getBoolean("hasNextPage");
                                    } else {
                                        mHasNextPage = false;
                                    }

                                    // A reply carries one of the two arrays, and uploaded zaltalin
                                    // are checked first. A plain load or refresh replaces the
                                    // cached list, while load-more appends to it. The clone is
                                    // shallow, so the screen's list shares the parsed skit
                                    // objects.
                                    if (jsonObj.has("myUploadedZaltalin")) {
                                        ArrayList<BaseSkit> parsedZaltalin = parseZaltalin("myUploadedZaltalin", jsonObj);
                                        if (parsedZaltalin != null) {
                                            ArrayList<BaseSkit> myUploadedZaltalin = (ArrayList<BaseSkit>) parsedZaltalin.clone();
                                            if (!isLoadMore) {
                                                mProfileScreen.clearProfileZaltalinObject();
                                                mProfileScreen.setZaltalinList(myUploadedZaltalin);
                                            } else {
                                                if (mProfileScreen.getZaltalinList() == null) {
                                                    mProfileScreen.setZaltalinList(myUploadedZaltalin);
                                                } else {
                                                    mProfileScreen.getZaltalinList().addAll(myUploadedZaltalin);
                                                }
                                            }
                                        }
                                    } else if (jsonObj.has("likedZaltalin")) {
                                        ArrayList<BaseSkit> parsedZaltalin = parseZaltalin("likedZaltalin", jsonObj);
                                        if (parsedZaltalin != null) {
                                            ArrayList<BaseSkit> likedZaltalin = (ArrayList<BaseSkit>) parsedZaltalin.clone();
                                            if (!isLoadMore) {
                                                mProfileScreen.clearLikedZaltalinObject();
                                                mProfileScreen.setLikedZaltalinList(likedZaltalin);
                                            } else {
                                                if (mProfileScreen.getLikedZaltalinList() == null) {
                                                    mProfileScreen.setLikedZaltalinList(likedZaltalin);
                                                } else {
                                                    mProfileScreen.getLikedZaltalinList().addAll(likedZaltalin);
                                                }
                                            }
                                        }
                                    }

                                    // The reply is shown for the tab selected now, which may
                                    // differ from the tab that made the request. The blank state
                                    // appears only when the reply carried the shown tab's array.
                                    // For example, a liked reply arriving while tab 0 has no
                                    // cached list changes nothing on screen.
                                    int tabSelected = mProfileScreen.getTabSelected();
                                    Debug.v("ProfileScreen", "tab->" + tabSelected);
                                    if (tabSelected == 0 || tabSelected == 1) {

                                        if (tabSelected == 0) {

                                            if (mProfileScreen.getZaltalinList() != null && mProfileScreen.getZaltalinList().size() > 0) {
                                                mZaltalinVideoListAdapter.setZaltalinData(mProfileScreen.getZaltalinList());
                                                showPinnedListView();
                                            } else if (jsonObj.has("myUploadedZaltalin")) {

                                                initializeBlankStateAdapter();
                                                showNormalListView();
                                            }
                                        } else if (tabSelected == 1) {

                                            if (mProfileScreen.getLikedZaltalinList() != null && mProfileScreen.getLikedZaltalinList().size() > 0) {
                                                mZaltalinVideoListAdapter.setZaltalinData(mProfileScreen.getLikedZaltalinList());
                                                showPinnedListView();
                                            } else if (jsonObj.has("likedZaltalin")) {

                                                initializeBlankStateAdapter();
                                                showNormalListView();
                                            }
                                        }
                                    }

                                } catch (JSONException je) {
                                    je.printStackTrace();
                                }
                            }
                        } else {

                            Debug.i("mZaltalinCustomDialog::::::::::apiGetProfileZaltalin1111::::::::::::");
                            // A non-success status shows its message and switches to the blank
                            // state of the current blank type.
                            mZaltalinCustomDialog.showDialogWithMessage(getActivity(), statusMessage);
                            showNormalListView();
                            initializeBlankStateAdapter();
                        }
                    } else {

                        Debug.i("mZaltalinCustomDialog::::::::::apiGetProfileZaltalin2222::::::::::::");
                        // Transport errors map errorCode to a message string before showing it.
                        String httpErrorMessage = AppUtils.returnHttpErrorMessage(getActivity(), errorCode);
                        mZaltalinCustomDialog.showDialogWithMessage(getActivity(), httpErrorMessage);
                        showNormalListView();
                        initializeBlankStateAdapter();
                    }
                    // Runs after every reply, so the spinner also hides when an uncounted request
                    // ends with no counted one pending.
                    if (progressInfoList.size() == 0) {
                        mZaltalinProgressBar.setVisibility(View.GONE);
                    }
                }

            }
        });
    }







    /**
     * Returns an empty list when the key is absent, is not an array, or is empty. Entries that are
     * not objects, or whose parse throws, are skipped one by one. Null comes back only if
     * something outside the loop throws. A zaltalinType other than the two known ones yields an empty
     * list.
     */
    private ArrayList<BaseSkit> parseZaltalin(String zaltalinType, JSONObject data) {

        ArrayList<BaseSkit> zaltalinList = null;
        try {
            Debug.v("parseZaltalin():::::::::::::::::zaltalinType::::::::::::::::::::::" + zaltalinType);
            JSONArray zaltalinArray = null;
            if (zaltalinType != null) {
                if (zaltalinType.equalsIgnoreCase("likedZaltalin")) {
                    // optJSONArray returns null when the value is not an array, which the length
                    // check below turns into an empty list.
                    zaltalinArray = data.has("likedZaltalin") ? data.optJSONArray("likedZaltalin") : null;
                } else if (zaltalinType.equalsIgnoreCase("myUploadedZaltalin")) {
                    zaltalinArray = data.has("myUploadedZaltalin") ? data.optJSONArray("myUploadedZaltalin") : null;
                }
            }


            zaltalinList = new ArrayList<BaseSkit>();
            if (zaltalinArray != null && zaltalinArray.length() > 0) {
                for (int i = 0; i < zaltalinArray.length(); i++) {
                    // Each entry has its own try, so one bad entry is skipped and its neighbours
                    // are still parsed.
                    try {
                        JSONObject skitJson = zaltalinArray.optJSONObject(i);
                        if (skitJson != null) {
                            Skit skit = mApp.getZaltalinServices().parseSkit(skitJson);
                            zaltalinList.add(skit);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            zaltalinList = null;
        }

        return zaltalinList;
    }




    /**
     * Writes rotatedBitmap as a quality-100 JPEG to a fixed file name, replacing the previous one.
     * realPathFromUri points at this rotated copy only when the write succeeds. If it fails, the
     * path stays as the caller set it. All of this runs on the calling thread, between showing and
     * hiding the progress bar.
     */
    private void saveBitmapToFile() {
        mZaltalinProgressBar.setVisibility(View.VISIBLE);

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(ZaltalinAppConstants.VideoPaths.VIDEO_ROOT_PATH + "rotate_profile.jpeg");
            rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            realPathFromUri = ZaltalinAppConstants.VideoPaths.VIDEO_ROOT_PATH + "rotate_profile.jpeg";
            mZaltalinProgressBar.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            mZaltalinProgressBar.setVisibility(View.GONE);
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Api save user profile pic.
     *
     * @param userId the user id
     */
    public void apiSaveUserProfilePic(String userId) {

        // Save and close are detached while the upload runs, so they cannot start a second save or
        // discard the file in the middle of one. Both listeners are put back in the callback
        // before the activity check.
        mZaltalinProgressBar.setVisibility(View.VISIBLE);
        saveIconView.setOnTouchListener(null);
        closeView.setOnTouchListener(null);
        Debug.v("", "realPathFromUri value::::::::" + realPathFromUri);


        // Without a picked file nothing is uploaded. The details and cover are only refreshed from
        // preferences, and the top bar is restored.
        if (!TextUtils.isEmpty(realPathFromUri)) {

            mApp.getUserServices().saveProfilePic(getActivity(), userId, realPathFromUri, new BaseZaltalinServices.IServiceCallBack() {

                @Override
                public void jobDone(byte errorCode, String statusCode, String statusMessage, Object data) {
                    Debug.v("RandomCrashTest", "apiSaveUserProfilePic() jobDone getActivity() = " + getActivity());
                    saveIconView.setOnTouchListener(ZaltalinProfileFragment.this);
                    closeView.setOnTouchListener(ZaltalinProfileFragment.this);
                    if (getActivity() != null) {
                        mZaltalinProgressBar.setVisibility(View.GONE);
                        if (errorCode == 0) {

                            if (statusCode.equalsIgnoreCase("SK200")) {
                                // On success the uploaded path moves to realPathAfterSaveUri, so
                                // setProfileHeaderImage shows the local file from then on.
                                // realPathFromUri is cleared so the pages stop treating a picture
                                // as pending.
                                realPathAfterSaveUri = realPathFromUri;
                                realPathFromUri = null;
                                Debug.v("realPathAfterSaveUri", "apiSaveUserProfilePic() realPathAfterSaveUri = " + realPathAfterSaveUri);
                                mUserImageThumbnail = AppSharedPreference.createUserPreference().readString(getActivity(), "thumnail", null);
                                AppSharedPreference.createUserPreference().writeString(getActivity(), "thumnail", mUserImageThumbnail);

                                addUserData();
                                showUserData();
                                isEditMode = false;
                                isImageExist = true;
                                hideSaveCloseIcons();

                                Debug.v("ProfilePagerAdapter", "saveUserImage notifyDataSetChanged()");
                                // Rebuilding the pages with isImageExist set hides the placeholder
                                // on the cover page.
                                mPagerAdapter.notifyDataSetChanged();

                                ((ZaltalinBaseActivity) getActivity()).updateTopBarUI(22);

                            } else {

                                Debug.i("mZaltalinCustomDialog::::::::::apiSaveUserProfilePic::::::::::::");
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
            mZaltalinProgressBar.setVisibility(View.GONE);

            addUserData();
            showUserData();
            mUserImageThumbnail = AppSharedPreference.createUserPreference().readString(getActivity(), "thumnail", null);
            Debug.v("", "profile pic check from prefernces:::::::" + mUserImageThumbnail);
            if (mUserImageThumbnail != null) {

                Debug.v("", "set profile image to profile pic:::::::" + mVideoBaseUrl + mUserImageThumbnail);
                Picasso.with(getActivity()).load(mImageBaseUrl + mUserImageThumbnail).into(mcoverImageVw);
                Debug.v("", "setting image to cover pic 3 :::::::::::::::;");


            }

            ((ZaltalinBaseActivity) getActivity()).updateTopBarUI(22);
        }

    }

    /**
     * Request code 101 routes the chosen image to handleGalleryImageData.
     */
    private void picImageFromGallery() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        photoPickerIntent.setType(IMAGE_STR);
        startActivityForResult(photoPickerIntent, 101);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Debug.i("inside TAKE_PHOTO onActivityResult:::::::::::resultCode = " + resultCode);

        // RESULT_OK is read through the activity instance but is the static constant -1. Only
        // successful results reach the request-code switch.
        if (resultCode == getActivity().RESULT_OK) {
            switch (requestCode) {
                case 101:

                    mProfileIv.setVisibility(View.INVISIBLE);
                    handleGalleryImageData(data);
                    break;

                case 100:
                    Debug.i("inside TAKE_PHOTO::::::::::::::");
                    // The same file name is passed as EXTRA_OUTPUT in dialogCameraOptionCallback,
                    // so the camera app has written the photo here.
                    File fi = new File(ZaltalinAppConstants.VideoPaths.VIDEO_ROOT_PATH + "tmp_profile.jpeg");
                    Debug.i("TAKE PHOTO :::file :::: " + fi.getAbsolutePath());

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                    Bitmap bitmap = BitmapFactory.decodeFile(fi.getAbsolutePath(), options);
                    Debug.i("TAKE PHOTO :::bitmap :::: " + bitmap);
                    Debug.i("TAKE PHOTO :::bitmap :::: " + mProfileLytWidth + " " + mProfileLytHeight);

                    // Decodes a copy sampled down toward the 4:3 cover size, and the rotation
                    // below works on that smaller copy. A null result, for example when no file
                    // was written, hides the icons and keeps the previous cover.
                    Bitmap profileBmp = ImageUtils.decodeSampledBitmapFromResource(fi.getAbsolutePath(), mProfileLytWidth, mProfileLytHeight);


                    Debug.i("profileBmp :::::::: " + profileBmp);
                    if (profileBmp != null) {
                        Debug.i("BEFORE wd :::: " + profileBmp.getWidth() + " ht ::: " + profileBmp.getHeight());
                        Matrix mat = new Matrix();
                        // rotate according to the EXIF orientation of the captured photo
                        mat.postRotate(getImageOrientation(fi.getAbsolutePath()));
                        // The photo is rotated by the EXIF angle with filtering. For example, a 90
                        // degree photo decoded as 800x600 becomes 600x800, upright for display.
                        rotatedBitmap = Bitmap.createBitmap(profileBmp, 0, 0, profileBmp.getWidth(), profileBmp.getHeight(), mat, true);
                        Debug.i("AFTER wd :::: " + rotatedBitmap.getWidth() + " ht ::: " + rotatedBitmap.getHeight());
                        // The raw camera path is kept first, and saveBitmapToFile replaces it with
                        // the rotated copy when the write succeeds.
                        realPathFromUri = fi.getAbsolutePath();
                        Debug.i("realPathFromUri ::::::: " + realPathFromUri);
                        saveBitmapToFile();
                        Debug.v("ProfilePagerAdapter", "onActivityResult TAKE PHOTO notifyDataSetChanged()");
                        mPagerAdapter.notifyDataSetChanged();

                        Drawable drawable = new BitmapDrawable(getResources(), rotatedBitmap);
                        mcoverImageVw.setImageDrawable(drawable);

                        mcoverLyt.setBackgroundColor(Color.TRANSPARENT);
                        mProfileIv.setVisibility(View.INVISIBLE);
                        // FIT_XY stretches the rotated picture over the whole cover, whereas
                        // gallery images use CENTER_CROP.
                        mcoverImageVw.setScaleType(ImageView.ScaleType.FIT_XY);
                        isPictureSelected = true;
                    } else {
                        Debug.e("ZaltalinProfileFragment", "Failed to get profile bitmap from camera");
                        hideSaveCloseIcons();

                    }

                    break;

                // Coming back from the edit screen, the details are rebuilt from preferences and
                // stored in the screen. The home icon and location text on the last instantiated
                // page are shown only when both country and state are non-empty.
                case 115:
                    Debug.v("", "In on activity result edit profile::::::::::" + mUserImageThumbnail);
                    addUserData();
                    Debug.i("111::::: " + mUserImageThumbnail);
                    showUserData();
                    Debug.i("222:::: " + mUserImageThumbnail);
                    AppSharedPreference.createUserPreference().writeString(getActivity(), "thumnail", mUserImageThumbnail);
                    Debug.v("ProfilePagerAdapter", "onActivityResult EDIT_PROFILE_ACTIVITY notifyDataSetChanged()");
                    mPagerAdapter.notifyDataSetChanged();




                    Debug.i("333::: " + AppSharedPreference.createUserPreference().readString(getActivity(), "thumnail", null));

                    mProfileScreen.setUserdata(mUserDetailsArray);
                    if (!TextUtils.isEmpty(country) && !TextUtils.isEmpty(state)) {
                        Debug.i("Elseeeeee ::::edit::::: country && state :::::::::::");
                        mHomeIcon.setVisibility(View.VISIBLE);
                        profileLocationTextvw.setVisibility(View.VISIBLE);
                    } else {
                        Debug.i("Ifffff :::edit:::::: country && state :::::::::::");
                        mHomeIcon.setVisibility(View.INVISIBLE);
                        profileLocationTextvw.setVisibility(View.INVISIBLE);
                    }
                    Debug.i("444::: " + mUserImageThumbnail);

                    break;

            }
        } else if (resultCode == 0 && !isPictureSelected) {
            hideSaveCloseIcons();
        }

    }

    /**
     * Turns the EXIF orientation into clockwise degrees of 90, 180 or 270. Any other value, a
     * missing tag (read as NORMAL) or an IOException gives 0, so the picture is left as it is.
     */
    private int getImageOrientation(String imagePath) {
        Debug.i("inside getImageOrientation ::::::::::::::::: ");
        int orientation;
        int rotate = 0;

        try {


            File imageFile = new File(imagePath);

            ExifInterface exif = new ExifInterface(
                    imageFile.getAbsolutePath());
            orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    Debug.i("inside 270::::::::::::");
                    rotate = 270;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    Debug.i("inside 180::::::::::::");
                    rotate = 180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_90:
                    Debug.i("inside 90::::::::::::");
                    rotate = 90;
                    break;

                default:
                    Debug.i("inside default ~~~~~~~~~" + orientation);
                    break;

            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotate;
    }

    public Bitmap getResizedBitmap(Bitmap originalBmp) {
        BitmapFactory.Options options = new BitmapFactory.Options();

        Debug.i("originalBmp :::: " + originalBmp.getHeight() + " " + originalBmp.getWidth());


        // Each axis is scaled on its own to fill the layout exactly, so the aspect ratio can
        // change. For example, 1600x1200 into 1080x810 gives 0.675 on both axes, while 1200x1600
        // gives 0.9 and about 0.506.
        float desiredScaleWidth = (float) mProfileLytWidth / originalBmp.getWidth();
        float desiredScaleHeight = (float) mProfileLytHeight / originalBmp.getHeight();
        Debug.i("desiredScaleWidth ::::~~~~:::: " + desiredScaleWidth);
        Debug.i("desiredScaleHeight ::::~~~:::: " + desiredScaleHeight);


        options.inJustDecodeBounds = false;
        options.inDither = false;
        options.inSampleSize = 4;
        options.inScaled = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        Matrix m = new Matrix();
        m.postScale(desiredScaleWidth, desiredScaleHeight);

        Bitmap img = null;

        try {
            // Any exception from createBitmap is caught, and null is returned in its place.
            img = Bitmap.createBitmap(originalBmp, 0, 0, originalBmp.getWidth(), originalBmp.getHeight(), m, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return img;
    }

    private void handleGalleryImageData(Intent data) {

        // A result without a data URI changes nothing. A failure while resolving or decoding is
        // caught before isPictureSelected is set, so the earlier state is kept.
        Uri photoUri = data.getData();
        Debug.i("inside handleGalleryImageData :::::::::::::::::: " + photoUri);
        if (photoUri != null) {
            try {
                // The content URI is resolved to a file path because the upload and the sampled
                // decode both take a path.
                realPathFromUri = ImageUtils.getRealPathFromURI(getActivity(), photoUri);
                bitmap = ImageUtils.decodeSampledBitmapFromResource(realPathFromUri, mProfileLytWidth, mProfileLytHeight);
                Debug.v("ProfilePagerAdapter", "handleGalleryImageData notifyDataSetChanged()");
                mPagerAdapter.notifyDataSetChanged();

                Debug.v("", "Path for profile pic++++++~~~~~~+++++ " + realPathFromUri + "bitmap ::: " + bitmap);
                Drawable drawable = new BitmapDrawable(getResources(), bitmap);
                mcoverImageVw.setImageDrawable(drawable);
                mcoverLyt.setBackgroundColor(Color.TRANSPARENT);
                mcoverImageVw.setScaleType(ImageView.ScaleType.CENTER_CROP);
                isPictureSelected = true;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Decodes the file at full size, re-encodes it to PNG in memory, and decodes that again before
     * showing it center-cropped.
     */
    private void handleCameraImageData(Uri uri) {
        realPathFromUri = ImageUtils.getRealPathFromURI(getActivity(), uri);
        BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
        bmpFactoryOptions.inJustDecodeBounds = false;


        Bitmap original = BitmapFactory.decodeFile(realPathFromUri, bmpFactoryOptions);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        original.compress(Bitmap.CompressFormat.PNG, 100, out);
        Bitmap decoded = BitmapFactory.decodeStream(new ByteArrayInputStream(out.toByteArray()));


        Drawable drawable = new BitmapDrawable(getResources(), decoded);
        mcoverImageVw.setImageDrawable(drawable);
        mcoverLyt.setBackgroundColor(Color.TRANSPARENT);
        mcoverImageVw.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    public void dialogCameraOptionCallback(View v) {
        switch (v.getId()) {
            // Cancel leaves edit mode. If an earlier picture is still pending, its save and close
            // icons come back. Otherwise the icons are hidden and the pages are rebuilt, which
            // restores the placeholder.
            case R.id.cancelTv:
                isEditMode = false;
                if (isPictureSelected) {
                    Debug.i("inside isPictureSelected :::::if");
                    showSaveCloseIcons();
                } else {
                    Debug.i("inside isPictureSelected :::::else");
                    hideSaveCloseIcons();
                    Debug.v("ProfilePagerAdapter", "dialog cancel notifyDataSetChanged()");
                    mPagerAdapter.notifyDataSetChanged();
                }
                mZaltalinCameraDialog.dismiss();
                break;
            case R.id.takePhotoTv:
                mZaltalinCameraDialog.dismiss();
                // The camera is told to write its output to the fixed temporary file that
                // onActivityResult reads for request 100.
                Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(ZaltalinAppConstants.VideoPaths.VIDEO_ROOT_PATH + "tmp_profile.jpeg")));

                startActivityForResult(captureIntent, 100);
                break;
            case R.id.pickFromGalleryTv:

                mZaltalinCameraDialog.dismiss();
                picImageFromGallery();
                break;

        }
    }

    /**
     * Resets to the Zaltalin tab (list type 3, blank type 6) and starts a counted fetch of page 0.
     * isImageExist is cleared so the pages show the placeholder until user details arrive. state
     * and country are blanked, which hides the location row until addUserData reloads them.
     */
    private void refreshData() {

        // The home tab bar's checked button is stored in the screen before the fetch starts.
        mProfileScreen.setMainTabSelected(((ZaltalinHomeActivity) getActivity()).getTabHost().getCheckedRadioButtonId());
        isEditMode = false;

        mZaltalinListType = 3;
        mZaltalinVideoListAdapter.setSkitListType(mZaltalinListType);
        mZaltalinBlankStateListType = 6;
        // The adapter is re-set on the pinned list right after the fetch starts. The reply fills
        // that adapter when it arrives.
        apiGetProfileZaltalin("0", "10", false, false, mZaltalinListType);
        showPinnedListView();
        mPinnedListView.setAdapter(mZaltalinVideoListAdapter);
        setTabColors(getResources().getColor(R.color.color_blue), getResources().getColor(R.color.new_color_black_opacity74), getResources().getColor(R.color.new_color_black_opacity74), getResources().getColor(R.color.color_blue), getResources().getColor(R.color.color_black_95), getResources().getColor(R.color.color_black_95));
        isImageExist = false;
        Debug.v("ProfilePagerAdapter", "refreshData() notifyDataSetChanged()");
        mPagerAdapter.notifyDataSetChanged();
        state = "";
        country = "";
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

    }

    @Override
    public void dailogCallback(byte actionCode) {
        switch (actionCode) {
            case OK:
                if (mZaltalinCustomDialog != null) {
                    Debug.v("", "Dialog dismiss&&&&&&&&&&&&&&&:::::::::");
                    mZaltalinCustomDialog.dismiss();


                    // The list is refreshed on OK only when isSaveClick is set. Otherwise OK just
                    // closes the dialog.
                    if (isSaveClick) {
                        mUserProfileAdapter.setData(mUserDetailsArray);
                        ((ZaltalinBaseActivity) getActivity()).updateTopBarUI(3);
                    }

                }
                break;

        }
    }


    /**
     * Both swipe containers call onRefresh and use the same blue spinner colours.
     */
    void initializeSwifeRefresh() {

        mSwipeLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.color_blue, R.color.color_blue, R.color.color_blue);

        mSwipeLayout2 = (SwipeRefreshLayout) mRootView.findViewById(R.id.swipe_container_nonpinned);
        mSwipeLayout2.setOnRefreshListener(this);
        mSwipeLayout2.setColorSchemeResources(R.color.color_blue, R.color.color_blue, R.color.color_blue);
    }

    /**
     * When offline, a message is shown, both indicators stop, nothing is fetched, and a pending
     * picture is kept. When online, any unsaved picture is discarded and user details are
     * reloaded. Zaltalin are refetched as a pull-to-refresh unless the profile tab (type 4) is
     * showing.
     */
    @Override
    public void onRefresh() {

        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            mZaltalinCustomDialog.showDialogWithMessage(getActivity(), getString(R.string.dialog_http_connection_error));
            if (mSwipeLayout != null && mSwipeLayout.isRefreshing()) {
                mSwipeLayout.setRefreshing(false);
            }
            if (mSwipeLayout2 != null && mSwipeLayout2.isRefreshing()) {
                mSwipeLayout2.setRefreshing(false);
            }
            return;
        }

        isPictureSelected = false;
        realPathFromUri = null;
        hideSaveCloseIcons();
        ((ZaltalinBaseActivity) getActivity()).getUserDetails(mUserId, userName, 6, ZaltalinProfileFragment.this, null);

        if(mZaltalinListType != 4) {
            // Passed as pull-to-refresh, so the main spinner and its counter are left alone and
            // the swipe indicators show progress instead.
            apiGetProfileZaltalin("0", "10", false, true, mZaltalinListType);
        }
    }

    @Override
    public void loadMoreCallback() {
        // The reply's page number is advanced by one. For example, after a reply with number 2 and
        // hasNextPage true, "3" is requested. Without a next page, the footer is closed at once so
        // the list stops waiting.
        if (mHasNextPage) {
            apiGetProfileZaltalin("" + (mCurrentPageNo + 1), "10", true, false, mZaltalinListType);
        } else {
            mPinnedListView.onLoadMoreComplete();
        }

    }

    @Override
    public void userLoginCallback() {
        // Reloads page 0 with the normal page size of 10 items.
        apiGetProfileZaltalin("0", "10", false, false, mZaltalinListType);
    }

    @Override
    public void userDetailsCallback(boolean isJobDoneSuccess) {
        Debug.v("RandomCrashTest", "userDetailsCallback() jobDone getActivity() = " + getActivity());
        // Like the zaltalin callback, this ignores replies that arrive once the fragment has no
        // activity, and it removes one counter entry.
        if (getActivity() != null) {
            Debug.v("ProgressInfoTest", "userDetailsCallback() jobDone progressInfoList BEFORE REMOVE = " + progressInfoList.size());
            if (progressInfoList != null) {
                if (progressInfoList.size() > 0) {
                    progressInfoList.remove(0);
                }
                Debug.v("ProgressInfoTest", "userDetailsCallback() jobDone progressInfoList AFTER REMOVE = " + progressInfoList.size());
                if (progressInfoList.size() == 0) {
                    mZaltalinProgressBar.setVisibility(View.GONE);
                }
            }
            // Only mSwipeLayout2 is stopped here because the profile tab refreshes user details
            // alone, inside that container. The zaltalin callback stops the other one.
            if (mSwipeLayout2 != null && mSwipeLayout2.isRefreshing()) {
                mSwipeLayout2.setRefreshing(false);
            }

            // Everything is reread from preferences, so this code depends on getUserDetails having
            // stored the reply before calling back. Missing counts read as 0.
            if (isJobDoneSuccess) {
                isLoggedIn = AppSharedPreference.createLoginPreference().readBoolean(getActivity(), "is_login", false);
                mVideoBaseUrl = AppSharedPreference.createLoginPreference().readString(getActivity(), "video_url", null);
                mImageBaseUrl = AppSharedPreference.createLoginPreference().readString(getActivity(), "image_url", null);
                mUserImageThumbnail = AppSharedPreference.createUserPreference().readString(getActivity(), "thumnail", null);
                Debug.i("userDetailsCallback::::::::: mUserImageThumbnail :::::::: " + mUserImageThumbnail);
                zaltalinCount = AppSharedPreference.createUserPreference().readInteger(getActivity(), "zaltalin_uploaded", 0);
                Debug.i("userDetailsCallback::::::::: zaltalinCount :::::::: " + zaltalinCount);
                followersCount = AppSharedPreference.createUserPreference().readInteger(getActivity(), "followers_count", 0);
                followingCount = AppSharedPreference.createUserPreference().readInteger(getActivity(), "following_count", 0);

                mProfileScreen.setFollowersCount(followersCount);
                mProfileScreen.setFollowingCount(followingCount);
                mProfileScreen.setZaltalinCount(zaltalinCount);

                // The header counts, cover image, details list and both pager pages are refreshed
                // in this order. isImageExist is recomputed by setProfileHeaderImage before the
                // pages are rebuilt.
                setProfileHeaderData();
                setProfileHeaderImage();
                addUserData();
                showUserData();
                Debug.v("ProfilePagerAdapter", "UserDetailsCallback notifyDataSetChanged()");
                mPagerAdapter.notifyDataSetChanged();
                mProfileScreen.setUserdata(mUserDetailsArray);
            }
        }
    }

    /**
     * Builds the two header pages. Because getItemPosition returns POSITION_NONE, each
     * notifyDataSetChanged destroys and inflates both pages again. The fragment relies on this to
     * redraw the cover state after a pick, save, close or refresh.
     */
    public class ViewPagerAdapter extends PagerAdapter implements View.OnClickListener {
        private final Activity mActivity;
        private RelativeLayout paginationLyt;
        private final int mPageCount;

        public ViewPagerAdapter(Activity activity, int pageCount) {
            mActivity = activity;
            mPageCount = pageCount;
        }

        @Override
        public int getCount() {
            return mPageCount;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            Debug.i("instantiateItem::::::::::::::::::::");
            // Each page replaces the fragment's shared view fields: the placeholder, home icon and
            // text views. After both pages are built, those fields point to the widgets of
            // whichever page was made last.
            pagerGroup = (ViewGroup) mActivity.getLayoutInflater().inflate(R.layout.fragment_profile_pagination, null);
            paginationLyt = (RelativeLayout) pagerGroup.findViewById(R.id.rl_pagination);
            mProfileIv = (ImageView) pagerGroup.findViewById(R.id.profileIv);
            mProfileIv.setImageDrawable(getResources().getDrawable(R.drawable.profile_blank_state_image));

            RelativeLayout rlDetails = (RelativeLayout) pagerGroup.findViewById(R.id.rl_profileDetails);
            mHomeIcon = (ZaltalinSVGFont) pagerGroup.findViewById(R.id.homeIcon);
            profileLocationTextvw = (ZaltalinFontHelveticaNeue) pagerGroup.findViewById(R.id.tv_profile_location);
            profileDescTextvw = (ZaltalinFontHelveticaNeue) pagerGroup.findViewById(R.id.tv_profile_desc);
            paginationLyt.setOnClickListener(this);
            // Touching a page turns off both swipe containers and never turns them back on. Page
            // selection and the list touch listeners enable them again.
            paginationLyt.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {


                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_MOVE:
                            mSwipeLayout.setEnabled(false);
                            mSwipeLayout2.setEnabled(false);
                            break;
                    }
                    return false;
                }
            });

            Debug.v("MyProfileTest", "position = " + position + " isLoggedIn = " + isLoggedIn + " isImageExist = " + isImageExist + " isEditMode = " + isEditMode + " realPathFromUri = " + realPathFromUri);

            if (isLoggedIn) {

                mUserImageThumbnail = AppSharedPreference.createUserPreference().readString(getActivity(), "thumnail", null);

                // With a picture on record the placeholder is hidden. Without one, the cover goes
                // dark and clears, and the placeholder shows unless a picked file is waiting.
                if (isImageExist) {
                    Debug.v("", "Image exist::::::&&&&:::::::::");
                    mProfileIv.setVisibility(View.INVISIBLE);

                } else {
                    Debug.v("", "Image exist::::::elseeeee:::::::realPathFromUri = " + realPathFromUri);
                    mcoverLyt.setBackgroundColor(getResources().getColor(R.color.new_color_black_solid74));
                    if (realPathFromUri == null) {
                        mProfileIv.setVisibility(View.VISIBLE);
                    } else {
                        mProfileIv.setVisibility(View.INVISIBLE);
                    }
                    mcoverImageVw.setImageDrawable(null);

                }


                profileDescription = AppSharedPreference.createUserPreference().readString(getActivity(), "profileDescription;", null);
                profileLocation = AppSharedPreference.createUserPreference().readString(getActivity(), "geoLocation", null);
                Debug.v("", "In viewpager:::::::::::&&&&&&&&" + profileLocation);
                if (!TextUtils.isEmpty(profileDescription)) {
                    Debug.v("", "Value of  profile Description in viewpager:::::::::::" + profileDescription);
                    profileDescTextvw.setText(profileDescription);
                }

                // The location row shows only when both state and country are non-empty. The
                // stored geo location text wins, otherwise "state, country" is shown, such as
                // "Ohio, USA". The single-value branches below cannot be reached while both are
                // required.
                if (!TextUtils.isEmpty(state) && !TextUtils.isEmpty(country)) {
                    Debug.i("Elseee iff:::::::::location::::::::");
                    profileLocationTextvw.setVisibility(View.VISIBLE);

                    if (!TextUtils.isEmpty(profileLocation)) {
                        Debug.v("", "Value of profile location in viewpager:::::::::::" + profileLocation);
                        profileLocationTextvw.setText(profileLocation);
                    } else if (!TextUtils.isEmpty(country) && !TextUtils.isEmpty(state)) {
                        profileLocationTextvw.setText(state + ", " + country);
                        Debug.v("", "Value of profile location in viewpager:::::::::::&&&" + state + ", " + country);
                    } else if (!TextUtils.isEmpty(state) && TextUtils.isEmpty(country)) {
                        profileLocationTextvw.setText(state);
                    } else if (!TextUtils.isEmpty(country) && TextUtils.isEmpty(state)) {
                        profileLocationTextvw.setText(country);
                    } else {
                        profileLocationTextvw.setText("");
                    }

                } else {

                    profileLocationTextvw.setVisibility(View.INVISIBLE);
                }
            }
            // Page 0 is the picture page, with the details hidden and the cover clear when a
            // thumbnail exists. Page 1 loses its click listener, so only the cover page opens the
            // camera dialog.
            if (position == 0) {
                rlDetails.setVisibility(View.INVISIBLE);
                if (!TextUtils.isEmpty(mUserImageThumbnail)) {
                    mcoverLyt.setBackgroundColor(Color.TRANSPARENT);
                }


            } else if (position == 1) {
                mProfileIv.setVisibility(View.INVISIBLE);
                paginationLyt.setOnClickListener(null);
                if (!TextUtils.isEmpty(country) && !TextUtils.isEmpty(state)) {
                    Debug.i("Elseeeeee ::::::::: country && state :::::::::::");
                    mHomeIcon.setVisibility(View.VISIBLE);
                } else {
                    Debug.i("Ifffff ::::::::: country && state :::::::::::");
                    mHomeIcon.setVisibility(View.INVISIBLE);
                }


            }
            collection.addView(pagerGroup);
            return pagerGroup;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            // Removes the page view that instantiateItem returned, which keeps rebuilds from
            // stacking old pages in the pager.
            collection.removeView((View) view);
        }

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.rl_pagination:
                    Debug.v("", "In pager click event::::::&&&&&&&+++++++++");
                    // Clicking the cover page enters edit mode and shows the camera options
                    // together with save and close. dialogCameraOptionCallback's cancel path hides
                    // them again when nothing is pending.
                    isEditMode = true;
                    mZaltalinCameraDialog.showDialog();
                    showSaveCloseIcons();


                    break;
                case R.id.profileIv:
                    Debug.v("", "On Profile pic click");
                    break;


            }

        }

    }

    /**
     * INVISIBLE rather than GONE keeps the header layout the same size whether or not the icons
     * are shown.
     */
    void hideSaveCloseIcons() {
        saveIconView.setVisibility(View.INVISIBLE);
        closeView.setVisibility(View.INVISIBLE);
    }

    void showSaveCloseIcons() {
        saveIconView.setVisibility(View.VISIBLE);
        closeView.setVisibility(View.VISIBLE);
    }



    /**
     * Returns true only when the adapter reports that it dismissed an open options popup, which
     * lets the caller use the back press for that alone.
     */
    public boolean onBackClicked(){
        boolean isMoreOptionsDismissed = false;
        Debug.v("MoreOptionsXXX", "ProfileFragment onBackClicked()");
        if(mZaltalinVideoListAdapter != null) {
            isMoreOptionsDismissed = mZaltalinVideoListAdapter.dismissMoreOptionsPopup();
        }

        return isMoreOptionsDismissed;
    }


}
