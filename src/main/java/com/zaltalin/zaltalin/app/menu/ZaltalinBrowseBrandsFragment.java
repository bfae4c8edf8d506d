/*
 * Shows a paginated list of brands in a swipe-refreshable, load-more list, with a search box above
 * it. Typing waits 500 ms after the last keystroke before it sends a search request. Emptying the
 * box brings back the cached full list. List and search requests both go through the app's brands
 * service, and their callbacks record the page number and hasNextPage flag that onLoadMore uses to
 * ask for the following page. The fetched lists and the user id that fetched them are kept in a
 * BrowseBrandsScreen object registered in the app's screen data. That object can arrive before the
 * view exists, so its processing is deferred until onCreateView. Tapping a brand passes its id,
 * name, logo and follow counts to onBrandClick.
 */
package com.zaltalin.zaltalin.app.menu;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltalin.R;
import com.zaltalin.zaltalin.ZaltalinBaseActivity;
import com.zaltalin.zaltalin.ZaltalinBaseFragment;
import com.zaltalin.zaltalin.ZaltalinHomeActivity;
import com.zaltalin.zaltalin.adapters.ZaltalinBrandsListAdapter;
import com.zaltalin.zaltalin.customviews.ZaltalinCustomAlertDialog;
import com.zaltalin.zaltalin.customviews.ZaltalinSVGFont;
import com.zaltalin.zaltalin.interfaces.IDialogCallback;
import com.zaltalin.zaltalin.models.pojo.Brand;
import com.zaltalin.zaltalin.models.pojo.StackObjectDetails;
import com.zaltalin.zaltalin.models.pojo.screens.BrowseBrandsScreen;
import com.zaltalin.zaltalin.models.pojo.screens.FollowBrand;
import com.zaltalin.zaltalin.models.services.BaseZaltalinServices;
import com.zaltalin.zaltalin.utils.AppSharedPreference;
import com.zaltalin.zaltalin.utils.AppUtils;
import com.zaltalin.zaltalin.utils.Debug;
import com.zaltalin.zaltalin.utils.NetworkUtils;
import com.zaltalin.zaltalin.utils.pullandloadmore.LoadMoreListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for list item taps, load-more, swipe refresh, the keyboard action key
 * and the error dialog's buttons, so all of these callbacks land in the methods below.
 */
public class ZaltalinBrowseBrandsFragment extends ZaltalinBaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener, LoadMoreListView.OnLoadMoreListener, IDialogCallback, SwipeRefreshLayout.OnRefreshListener, TextView.OnEditorActionListener {

    /**
     * Inflated once and reused each time the fragment's view is recreated, so list state survives
     * a return to this screen.
     */
    private ViewGroup mRootView;
    private EditText mSearchBrandsEt;
    private ZaltalinSVGFont mSearchBrandsIcon;
    private LoadMoreListView mBrandsListView;
    private ZaltalinCustomAlertDialog mZaltalinCustomDialog;
    private ZaltalinBrandsListAdapter mZaltalinBrandsListAdapter;
    private ProgressBar mZaltalinProgressBar;
    /**
     * Page number from the last successful response; onLoadMore asks for this value plus one.
     */
    private int mCurrentPageNo;
    private int mTotalPages;
    /**
     * Stays false when a response omits hasNextPage, which stops further load-more requests.
     */
    private boolean mHasNextPage;
    /**
     * Latest text typed in the search box, written by the text watcher and read by the delayed
     * search and by onItemClick.
     */
    public String mEnteredSearchText;
    private RelativeLayout mSearchLyt;

    private SwipeRefreshLayout mSwipeLayout;
    private boolean mIsLoadMore;

    private StackObjectDetails mStackObjectDetails;
    private String mUserId;
    /**
     * Holds the cached full brand list, the search result list and the user id they were fetched
     * for.
     */
    private BrowseBrandsScreen mBrowseBrandsScreen;
    /**
     * Set when screen data arrives before the view is inflated, telling onCreateView to finish the
     * setup that updateBrandsToScreenFlowList could not.
     */
    private boolean isFragmentNew;

    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Created with the fragment, so runnables posted from the Timer thread run on the thread that
     * created the fragment rather than on the Timer's own thread.
     */
    private Handler mHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsLoadMore = false;

        AppSharedPreference.createLoginPreference().readBoolean(getActivity(), "is_login", false);
        // May be null when no user id is stored; the value is read again before each list request.
        mUserId = AppSharedPreference.createLoginPreference().readString(getActivity(), "user_id", null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view can have only one parent, so when the cached root is reused it is first detached
        // from its old container; returning it while still attached would throw an
        // IllegalStateException.
        if (mRootView == null) {
            mRootView = (ViewGroup) inflater.inflate(R.layout.fragment_browse_brands, null);
            initializeSwifeRefresh();
            initViews();
            registerViewListeners();
            initializeAdapter();
        } else {
            ViewParent parent = mRootView.getParent();
            if (parent != null)
                ((ViewGroup) parent).removeView(mRootView);
        }
        // Completes a deferred updateBrandsToScreenFlowList call now that the list, adapter and
        // progress bar exist for createInstance to use.
        if (isFragmentNew) {
            isFragmentNew = false;
            createInstance(mBrowseBrandsScreen);
            addToScreenFlowList();
        }
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Debug.i("TAG", "inside BRANDS onResume()>>>>>>>>>>>>>>>>>>>>>>");

        // Clears any swipe spinner left running when the fragment was paused in the middle of a
        // refresh.
        if (mSwipeLayout != null) {
            mSwipeLayout.setRefreshing(false);
        }

        // Pans the window when the keyboard opens instead of resizing it, so the list layout keeps
        // its size while the user types a search.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        ((ZaltalinHomeActivity) getActivity()).setFromFragment(this);
        ((ZaltalinHomeActivity) getActivity()).hideBottomNavigations(false);
        //SHOW TOP BAR
        ((ZaltalinBaseActivity) getActivity()).showTopBarView();
        //UPDATE TOP BAR
        ((ZaltalinHomeActivity) getActivity()).updateTopBarUI(17);
        // Defaults to 0 when no bottom bar height is stored, giving the list no extra bottom
        // margin.
        int mBottonBarHeight = AppSharedPreference.createGeneralPreferences().readInteger(getActivity(), "bottom_bar_height", 0);
        setListViewMargin(mBottonBarHeight, this);

        if (mScrollableHeaderLayout != null)
            mScrollableHeaderLayout.enableScrollableHeader(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides a spinner whose request may finish while the fragment is not visible.
        if (mZaltalinProgressBar != null)
            mZaltalinProgressBar.setVisibility(View.GONE);

        ((ZaltalinHomeActivity) getActivity()).hideSoftKeyboard(getActivity(), mSearchBrandsEt);
        // Clearing the text fires the text watcher with an empty string, which cancels any pending
        // search and puts the full list back, so the screen reopens unfiltered.
        if (mSearchBrandsEt != null)
            mSearchBrandsEt.setText("");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the brand data held by the shared service so a later instance starts without it.
        if (mApp != null && mApp.getBrandsServices() != null)
            mApp.getBrandsServices().clearBrandsData();
    }

    /**
     * RETREIVE AND INITIALIZE VIEWS FROM LAYOUT
     */
    @Override
    public void initViews() {
        mBrandsListView = (LoadMoreListView) mRootView.findViewById(R.id.brandsListView);
        mSearchBrandsEt = (EditText) mRootView.findViewById(R.id.searchEt);
        mSearchBrandsIcon = (ZaltalinSVGFont) mRootView.findViewById(R.id.searchBrandsIcon);
        mZaltalinProgressBar = (ProgressBar) mRootView.findViewById(R.id.progressbar);
        // The dialog reports its buttons back through dailogCallback below.
        mZaltalinCustomDialog = new ZaltalinCustomAlertDialog(getActivity(), false);
        mZaltalinCustomDialog.setDialogCallback(this);
    }

    /**
     * REGISTER VIEW LISTENERS
     */
    @Override
    public void registerViewListeners() {
        mBrandsListView.setOnLoadMoreListener(this);
        mSearchBrandsEt.setOnEditorActionListener(this);
        // Each change to the search box restarts the debounce timer or restores the full list; see
        // BrandsTextWatcher.
        BrandsTextWatcher mTextWatcher = new BrandsTextWatcher();
        mSearchBrandsEt.addTextChangedListener(mTextWatcher);
    }

    /**
     * INITIALIZE SWIPE LAYOUT
     */
    void initializeSwifeRefresh() {
        mSwipeLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.color_blue, R.color.color_blue, R.color.color_blue);

    }

    /**
     * INITIALIZE BRANDS LIST ADAPTER
     */
    void initializeAdapter() {
        // The adapter is given this fragment and the same constant 17 that the top bar and stack
        // entry use for this screen.
        mZaltalinBrandsListAdapter = new ZaltalinBrandsListAdapter(getActivity(), this, 17);
        mBrandsListView.setOnItemClickListener(this);
        mBrandsListView.setAdapter(mZaltalinBrandsListAdapter);
    }

    /**
     * Entry point for screen data; when the view is not inflated yet, the work is postponed
     * through isFragmentNew and done later in onCreateView.
     */
    public void updateBrandsToScreenFlowList(Object resultObj) {
        mBrowseBrandsScreen = (BrowseBrandsScreen) resultObj;

        if (mRootView == null) {
            isFragmentNew = true;
        } else {
            isFragmentNew = false;
            createInstance(mBrowseBrandsScreen);
            addToScreenFlowList();
        }
    }

    /**
     * Each call appends a new stack entry tagged with fragment type 17, tab 0 and the current user
     * id, so calling it twice for one screen leaves two entries.
     */
    private void addToScreenFlowList() {
        Debug.v("ScreenFlowListTest", "BROWSE BRANDS FRAG added to screen flow");
        mStackObjectDetails = new StackObjectDetails();
        mStackObjectDetails.setFragmentType(17);
        mStackObjectDetails.setFromTab(0);
        mStackObjectDetails.setUniqueId(mUserId);
        mApp.getStackList().add(mStackObjectDetails);
    }

    /**
     * A null argument starts an empty screen, whose null brand list then triggers a first-page
     * fetch.
     */
    private void createInstance(Object browseBrandsScreen) {

        if (browseBrandsScreen == null)
            mBrowseBrandsScreen = new BrowseBrandsScreen();
        else
            mBrowseBrandsScreen = (BrowseBrandsScreen) browseBrandsScreen;
        mUserId = mBrowseBrandsScreen.getUniqueId();

        Debug.v("", "createInstance()::::mUserId:::" + mUserId + " &&& " + mBrowseBrandsScreen.getUniqueId() + " *********** " + (mUserId != mBrowseBrandsScreen.getUniqueId()) + " ::::::::: " + mBrowseBrandsScreen.getBrandsList());

        ArrayList<Object> screenDataList = mApp.getScreenData();
        // indexOf uses equals, so the screen object is added to the shared screen data just once,
        // however many times createInstance runs with it.
        if (screenDataList.indexOf(mBrowseBrandsScreen) == -1) {
            mApp.getScreenData().add(mBrowseBrandsScreen);
        }

        // A null brand list means nothing has been fetched for this screen yet. Otherwise the
        // stale search results are dropped and the cached full list is shown through updateData.
        if (mBrowseBrandsScreen.getBrandsList() == null) {
            refreshData();
        } else {
            if (mBrowseBrandsScreen.getBrandsSearchList() != null) {
                mBrowseBrandsScreen.getBrandsSearchList().clear();
            }
            updateData(mBrowseBrandsScreen);
        }
    }

    /**
     * Reuses the cached list only when it was fetched for the user now stored in preferences; for
     * a different user it requests page 0 again.
     */
    public void updateData(Object screenObject) {
        mUserId = AppSharedPreference.createLoginPreference().readString(getActivity(), "user_id", null);
        BrowseBrandsScreen browseBrandsScreen = (BrowseBrandsScreen) screenObject;
        ArrayList<Brand> brandsList = browseBrandsScreen.getBrandsList();
        ArrayList<Brand> brandsSearchList = browseBrandsScreen.getBrandsSearchList();

        Debug.v("", "updateData():::::################### mEnteredSearchText::::::" + mEnteredSearchText);
        Debug.v("", "updateData():::::################### getBrandsList::::::" + brandsList);
        Debug.v("", "updateData():::::################### getBrandsSearchList::::::" + brandsSearchList);

        if (!mUserId.equalsIgnoreCase(browseBrandsScreen.getUniqueId())) {
            apiGetBrands("0", "10", false, false);
        } else {
            mZaltalinBrandsListAdapter.setBrands(brandsList);
        }
    }

    public void refreshData() {
        apiGetBrands("0", "10", false, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Debug.v("onActivityResult()::::::::::ZaltalinBrowseBrandsFragment:::::::::requestCode::::::" + requestCode);

        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Get Services (getting the brands list from server)
     */
    private AsyncTask searchBrandsAsyncTask;

    /**
     * Plain loads show the central progress bar, while load-more and pull-to-refresh rely on their
     * own indicators. The returned task is kept in searchBrandsAsyncTask so that a later search,
     * or clearing the search box, can cancel it.
     */
    private void apiGetBrands(String page, String size, final boolean isLoadMore, final boolean isPullToRefresh) {
        Debug.v("", "apiGetBrands():::page::size::" + page + " && " + size);
        if (!isLoadMore && !isPullToRefresh) {
            mZaltalinProgressBar.setVisibility(View.VISIBLE);
        }
        mUserId = AppSharedPreference.createLoginPreference().readString(getActivity(), "user_id", null);
        searchBrandsAsyncTask = mApp.getBrandsServices().getBrands((byte) 0, getActivity(), mUserId, page, size, isLoadMore, new BaseZaltalinServices.IServiceCallback2() {
            @Override
            public void jobDone(byte errorCode, String statusCode, String statusMessage, Object data) {
            }

            @Override
            public void jobDone2(byte errorCode, String statusCode, String statusMessage, Object jsonObject, Object modelObject) {
                Debug.v("RandomCrashTest", "getBrands() jobDone getActivity() = " + getActivity());
                // The callback can arrive after the fragment has left its activity; in that case
                // all UI updates are skipped.
                if (getActivity() != null) {
                    // The same callback ends every kind of request, so it stops whichever
                    // indicator started it: swipe spinner, progress bar or load-more footer.
                    if (mSwipeLayout != null && mSwipeLayout.isRefreshing()) {
                        mSwipeLayout.setRefreshing(false);
                    }

                    mZaltalinProgressBar.setVisibility(View.GONE);
                    mBrandsListView.onLoadMoreComplete();

                    // A non-zero errorCode gets an HTTP error text from AppUtils; a zero errorCode
                    // with a status other than SK200 shows the server's own message.
                    if (errorCode == 0) {
                        if (statusCode.equalsIgnoreCase("SK200")) {
                            if (jsonObject != null && jsonObject instanceof JSONObject) {
                                try {
                                    JSONObject jsonObj = (JSONObject) jsonObject;

                                    // Missing keys fall back to 0 or false. If a JSONException is
                                    // thrown partway through, the fields set before it keep their
                                    // new values and the rest keep their old ones.
                                    mCurrentPageNo = (jsonObj.has("number") ? jsonObj.getInt("number") : 0);
                                    mTotalPages = (jsonObj.has("totalPages") ? jsonObj.getInt("totalPages") : 0);
                                    mHasNextPage = (jsonObj.has("hasNextPage") ? (jsonObj.getBoolean("hasNextPage") ? true : false) : false);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Marks the cached data as belonging to this user, which lets
                            // updateData reuse it later instead of fetching again.
                            mBrowseBrandsScreen.setUniqueId(mUserId);
                            if (modelObject != null) {
                                // clone makes a shallow copy, so the screen and the adapter hold a
                                // different ArrayList from the one the service passed in, while
                                // the Brand objects themselves are shared.
                                ArrayList<Brand> mBrandsList = ((ArrayList<Brand>) ((ArrayList<Brand>) modelObject).clone());
                                mBrowseBrandsScreen.setBrandsList(mBrandsList);
                                mZaltalinBrandsListAdapter.setBrands(mBrandsList);
                            }
                        } else {
                            mZaltalinCustomDialog.showDialogWithMessage(getActivity(), statusMessage);
                        }
                    } else {
                        final String httpErrorMessage = AppUtils.returnHttpErrorMessage(getActivity(), errorCode);
                        mZaltalinCustomDialog.showDialogWithMessage(getActivity(), httpErrorMessage);
                    }
                }
            }
        });
    }

    /**
     * Works like apiGetBrands but stores its results in the screen's search list, leaving the
     * cached full list in place for when the search box is cleared.
     */
    private void apiSearchBrands(String searchStr, String page, String size, final boolean isLoadMore, final boolean isPullRefresh) {
        Debug.v("", "apiSearchBrands():::page::size::" + page + " && " + size);
        if (!isLoadMore && !isPullRefresh) {
            mZaltalinProgressBar.setVisibility(View.VISIBLE);
        }

        // Cancels the previous list or search request so it does not keep running alongside the
        // new query.
        if (searchBrandsAsyncTask != null) {
            Debug.v("FeatureBrandAndPublish", "apiSearchBrands()::: searchBrandsAsyncTask CANCELLED ::");
            searchBrandsAsyncTask.cancel(true);
        }

        try {
            // Encodes the query for use in a URL, so "red shoes" is sent as "red+shoes". If
            // encoding fails, the raw text is sent instead.
            searchStr = URLEncoder.encode(searchStr, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        searchBrandsAsyncTask = mApp.getBrandsServices().searchBrand(getActivity(), searchStr, mUserId, page, size, isLoadMore, new BaseZaltalinServices.IServiceCallback2() {
            @Override
            public void jobDone(byte errorCode, String statusCode, String statusMessage, Object data) {
            }

            @Override
            public void jobDone2(byte errorCode, String statusCode, String statusMessage, Object jsonObject, Object modelObject) {
                Debug.v("RandomCrashTest", "searchBrand() jobDone getActivity() = " + getActivity());
                if (getActivity() != null) {
                    if (mSwipeLayout != null && mSwipeLayout.isRefreshing()) {
                        mSwipeLayout.setRefreshing(false);
                    }

                    mZaltalinProgressBar.setVisibility(View.GONE);
                    mBrandsListView.onLoadMoreComplete();

                    if (errorCode == 0) {
                        if (statusCode.equalsIgnoreCase("SK200")) {
                            if (jsonObject != null && jsonObject instanceof JSONObject) {
                                try {
                                    JSONObject jsonObj = (JSONObject) jsonObject;

                                    mCurrentPageNo = (jsonObj.has("number") ? jsonObj.getInt("number") : 0);
                                    mTotalPages = (jsonObj.has("totalPages") ? jsonObj.getInt("totalPages") : 0);
                                    mHasNextPage = (jsonObj.has("hasNextPage") ? (jsonObj.getBoolean("hasNextPage") ? true : false) : false);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            Debug.v("", "SEARCH BROWSE_BRANDS RESULT:::::" + mApp.getBrandsServices().getSearchBrands());
                            mBrowseBrandsScreen.setUniqueId(mUserId);
                            if (modelObject != null) {
                                ArrayList<Brand> brandsSearchList = ((ArrayList<Brand>) ((ArrayList<Brand>) modelObject).clone());
                                mBrowseBrandsScreen.setBrandsSearchList(brandsSearchList);
                                mZaltalinBrandsListAdapter.setBrands(brandsSearchList);
                            }
                        } else {
                            mZaltalinCustomDialog.showDialogWithMessage(getActivity(), statusMessage);
                        }
                    } else {
                        final String httpErrorMessage = AppUtils.returnHttpErrorMessage(getActivity(), errorCode);
                        mZaltalinCustomDialog.showDialogWithMessage(getActivity(), httpErrorMessage);
                    }
                }
            }
        });
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public void onLoadMore() {
        // When hasNextPage is true after a response with number 2, the next request asks for page
        // "3". When it is false, the footer is only closed so the list does not stay in its
        // loading state.
        if (mHasNextPage) {
            String searchStr = mSearchBrandsEt.getText().toString();
            // The contents of the search box decide whether the next page comes from the full list
            // or from the current search.
            if (TextUtils.isEmpty(searchStr)) {
                apiGetBrands((mCurrentPageNo + 1) + "", "10", true, false);
            } else {
                apiSearchBrands(searchStr, (mCurrentPageNo + 1) + "", "10", true, false);
            }
        } else {
            mBrandsListView.onLoadMoreComplete();
        }
    }

    @Override
    public void dailogCallback(byte dailogStatus) {

        // Only OK is handled, by closing the dialog; every other status is ignored.
        switch (dailogStatus) {
            case OK: {
                if (mZaltalinCustomDialog != null)
                    mZaltalinCustomDialog.dismiss();
                break;
            }
            default:
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Stops before opening a brand when there is no network, showing the connection error
        // instead.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            mZaltalinCustomDialog.showDialogWithMessage(getActivity(), getString(R.string.dialog_http_connection_error));
            return;
        }
        final Object itemObject = parent.getItemAtPosition(position);
        if (itemObject != null && itemObject instanceof Brand) {

            // Saves the current query into the screen object before the brand is opened.
            mBrowseBrandsScreen.setSearchBrandStr(mEnteredSearchText);
            final Brand selectedBrand = (Brand) itemObject;
            if (selectedBrand != null) {

                // A brand without FollowBrand data is opened as not followed, with zero followers
                // and zero campaigns; tabSelected is passed as -1.
                int tabSelected = -1;
                boolean myFollowStatus = false;
                int noOfFollowersCnt = 0;
                int noOfCampaignsCnt = 0;

                FollowBrand followBrand = selectedBrand.getFollowBrand();
                if (followBrand != null)
                    myFollowStatus = followBrand.getMyFollowStatus();
                if (followBrand != null)
                    noOfFollowersCnt = followBrand.getNoOfFollowersCnt();
                if (followBrand != null)
                    noOfCampaignsCnt = followBrand.getNoOfCampaignsCnt();

                onBrandClick(selectedBrand.getId(), selectedBrand.getName(), selectedBrand.getLogo(), myFollowStatus, noOfFollowersCnt, noOfCampaignsCnt, tabSelected);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Refresh starts again from page 0 in whichever mode the search box shows, and passes the
        // pull-to-refresh flag so the central progress bar stays hidden.
        String searchBrand = mSearchBrandsEt.getText().toString();
        if (searchBrand.length() > 0)
            apiSearchBrands(searchBrand, "0", "10", false, true);
        else
            apiGetBrands("0", "10", false, true);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The Done key triggers the search icon's click; returning false lets the editor continue
        // its default handling of the action.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            mSearchBrandsIcon.performClick();
        }
        return false;
    }

    /**
     * Debounces typing: each non-empty change cancels the previous timer and starts a new one, so
     * typing "r", "re" and "red" within 500 ms sends a single search for "red".
     */
    private class BrandsTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Debug.v("BrowseBrandsFrag", "BrandsTextWatcher onTextChanged = " + s.toString());
            mEnteredSearchText = s.toString();
            if (s.toString().length() > 0) {
                stopTimerTask();
                startTimer();
            } else {
                // Emptying the field cancels the pending delayed search and any in-flight request.
                // It then shows the cached full list again, or fetches it if none is cached yet.
                stopTimerTask();
                if (searchBrandsAsyncTask != null) {
                    Debug.v("BrowseBrandsFrag", "BrandsTextWatcher::: searchBrandsAsyncTask CANCELLED ::");
                    searchBrandsAsyncTask.cancel(true);
                }

                // A null cached list is first handed to the adapter and then fetched from page 0.
                if (mBrowseBrandsScreen != null) {
                    ArrayList<Brand> brandsList = mBrowseBrandsScreen.getBrandsList();
                    mZaltalinBrandsListAdapter.setBrands(brandsList);
                    if (brandsList == null)
                        refreshData();
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * timer methods
     */
    void startTimer() {
        //set a new Timer
        mTimer = new Timer();

        //initialize the TimerTask's job
        initializeTimerTask();

        //run the search once after 500ms
        mTimer.schedule(mTimerTask, 500L);
    }

    /**
     * A cancelled Timer cannot schedule again, so startTimer always builds a new one. Setting the
     * field to null lets the next call skip the cancel.
     */
    void stopTimerTask() {
        //stop the timer, if it's not already null
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * A TimerTask can be scheduled only once, so a new one is built for every timer start.
     */
    void initializeTimerTask() {
        mTimerTask = new TimerTask() {
            @Override
            public void run() {

                // The Timer runs this on its own background thread; posting through mHandler moves
                // the search request and the view access to the handler's thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checks the box is still non-empty when the delay ends, since it may have
                        // been cleared in the meantime; the request uses mEnteredSearchText, the
                        // text from the last change.
                        if (mSearchBrandsEt != null) {
                            String enteredSearhBrand = mSearchBrandsEt.getText().toString();
                            if (enteredSearhBrand.length() > 0) {
                                apiSearchBrands(mEnteredSearchText, "0", "10", false, false);
                            }
                        }
                    }

                });
            }

        };
    }
}
