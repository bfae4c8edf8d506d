/*
 * Abstract base fragment for the video list screens. onCreateView inflates one root view, wires
 * its swipe containers, views and load-more listener, and reuses that root on later calls.
 * initViews waits for the activity's bottom bar to be laid out, stores its height in shared
 * preferences and applies it as a list margin. Load-more requests from the pinned list go to a
 * callback that a subclass registers. Pausing the fragment cancels the adapter's share task and
 * pauses playback. Scroll callbacks and resetStates share fields that track whether the list
 * header is visible and which row counts as the scroll target.
 */
package com.zaltalin.zaltalin.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltalin.R;
import com.zaltalin.zaltalin.ZaltalinBaseFragment;
import com.zaltalin.zaltalin.ZaltalinHomeActivity;
import com.zaltalin.zaltalin.adapters.ZaltalinPinnedSectionAdapter;
import com.zaltalin.zaltalin.app.menu.ZaltalinFindYourFriendsFragment;
import com.zaltalin.zaltalin.customviews.ZaltalinCustomAlertDialog;
import com.zaltalin.zaltalin.customviews.ZaltalinCustomVideoListView;
import com.zaltalin.zaltalin.customviews.ZaltalinProgressDialog;
import com.zaltalin.zaltalin.customviews.ZaltalinSVGFont;
import com.zaltalin.zaltalin.interfaces.IDialogCallback;
import com.zaltalin.zaltalin.interfaces.IPullAndLoadMoreCallback;
import com.zaltalin.zaltalin.models.pojo.screens.FindYourFriendsScreen;
import com.zaltalin.zaltalin.utils.pullandloadmore.LoadMoreListView;

import java.util.ArrayList;

public abstract class ZaltalinVideoBaseFragment extends ZaltalinBaseFragment implements
        SwipeRefreshLayout.OnRefreshListener,
        AbsListView.OnScrollListener,
        IDialogCallback,
        LoadMoreListView.OnLoadMoreListener {

    protected RelativeLayout mExploreSpotLightHeader;
    protected ZaltalinCustomVideoListView mPinnedListView;

    protected SwipeRefreshLayout mSwipeLayout;
    protected SwipeRefreshLayout mSwipeLayout2;
    protected SwipeRefreshLayout mSwipeLayout3;
    protected LoadMoreListView mStoriesListView;
    protected boolean mHasNextPage;
    protected int mCurrentPageNo;
    protected int mTotalPages;
    protected ViewGroup mRootView;
    protected ZaltalinProgressDialog mZaltalinProgressDialog;
    protected ProgressBar mZaltalinProgressBar;
    protected ZaltalinPinnedSectionAdapter mZaltalinPinnedSectionAdapter;
    protected ZaltalinCustomAlertDialog mZaltalinCustomDialog;
    protected TextView mBlankSlateHead;
    protected TextView mBlankSlateInner;
    protected TextView mBlankSlateFYF;
    protected ZaltalinSVGFont mArrowTv;
    private IPullAndLoadMoreCallback pullAndLoadMoreCallback;



    /**
     * Kept as a constant offset of zero.
     */
    private final int SCROLL_TO_OFFSET = 0;

    /**
     * Holds -1 as the value resetStates restores.
     */
    int preScrollY = -1;
    /**
     * Set by resetStates from the header's on-screen visibility and read by onScroll to choose
     * which positions count.
     */
    boolean headerVisible;

    int currentToolbarHeight = 0;


    /**
     * Target row position computed by resetStates. It is always even and can be negative when the
     * header is hidden near the top.
     */
    int scrollDownViewPos = 0;

    /**
     * onScroll sets this to true; only resetStates sets it back to false.
     */
    boolean scrollHeader = false;

    /**
     * Reused rectangle, so no new Rect is allocated on each reset.
     */
    Rect scrollBounds = new Rect();

    private View mListHeader;

    /**
     * Starts as the stored preference value and is replaced by the measured height once the bottom
     * bar is laid out.
     */
    private int bottonBarHeight;

    public ZaltalinVideoBaseFragment() {
        super();
    }

    @Override
    public void initViews() {
        // Relies on mRootView already being inflated; onCreateView calls this straight after
        // inflating.
        mPinnedListView = (ZaltalinCustomVideoListView) mRootView.findViewById(R.id.pinnedListview);

        mStoriesListView = (LoadMoreListView) mRootView.findViewById(R.id.storiesListView);
        mExploreSpotLightHeader = (RelativeLayout) mRootView.findViewById(R.id.include_explore_spotlight_topbar);
        // Looked up in the activity's hierarchy rather than this fragment's root.
        mListHeader = getActivity().findViewById(R.id.list_header);
        mZaltalinProgressBar = (ProgressBar) mRootView.findViewById(R.id.progressbar);
        mBlankSlateHead = (TextView) mRootView.findViewById(R.id.tv_featured_blank_state_head);
        mBlankSlateInner = (TextView) mRootView.findViewById(R.id.tv_featured_blank_state_inner);

        mBlankSlateFYF = (TextView) mRootView.findViewById(R.id.tv_findyourfriends);
        mArrowTv = (ZaltalinSVGFont) mRootView.findViewById(R.id.tv_arrow);
        // Reads the height stored from an earlier measurement, or 0 if none was ever written.
        bottonBarHeight = AppSharedPreference.createGeneralPreferences().readInteger(
                getActivity(), "bottom_bar_height", 0);
        final View bottomBar = getActivity().findViewById(R.id.tab_layout);
        // Measure the bottom bar once it is laid out, then store its height and adjust the list margin
        final ViewTreeObserver viewTreeObserver = bottomBar.getViewTreeObserver();
        viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Unregisters on the first pre-draw so the measurement runs once. If the observer
                // captured earlier is no longer alive, the bar's current observer is used instead.
                if (viewTreeObserver.isAlive()) {
                    viewTreeObserver.removeOnPreDrawListener(this);
                } else {
                    ViewTreeObserver temViewTreeObserver = bottomBar.getViewTreeObserver();
                    temViewTreeObserver.removeOnPreDrawListener(this);
                }
                bottonBarHeight = bottomBar.getHeight();
                AppSharedPreference.createGeneralPreferences().writeInteger(
                        getActivity(), "bottom_bar_height", bottonBarHeight);
                Debug.i("bottonBarHeight ::::::::: " + bottonBarHeight);
                // Casts the host to ZaltalinHomeActivity, so this fragment must be hosted by that
                // activity.
                setListViewMargin(bottonBarHeight, ((ZaltalinHomeActivity) getActivity()).getFromFragment());
                // Returning false cancels this draw pass, so the next frame is drawn with the new
                // margin applied.
                return false;
            }
        });

        mBlankSlateFYF.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Does nothing unless the stored login flag is true.
                boolean isLoggedIn = AppSharedPreference.createLoginPreference().readBoolean(getActivity(), "is_login", false);
                if (isLoggedIn) {
                    ZaltalinFindYourFriendsFragment findYourFriendsFragment = (ZaltalinFindYourFriendsFragment) ((ZaltalinHomeActivity) getActivity()).pushInternalFindYourFriendsFragments(
                            R.id.real_content, "FindYourFriendsFragment", false);
                    FindYourFriendsScreen requestedObj = new FindYourFriendsScreen();
                    ArrayList<Object> screenDataList = mApp.getScreenData();
                    // Reuses the FindYourFriendsScreen already held in the app's screen data when
                    // indexOf finds an equal one. On -1 the freshly created instance is passed
                    // instead.
                    int resultObjIndex = screenDataList.indexOf(requestedObj);
                    findYourFriendsFragment.updateToScreenFlowList(
                            resultObjIndex != -1 ? screenDataList.get(resultObjIndex) : requestedObj);
                }

            }

        });
    }

    @Override
    public void registerViewListeners() {
    }

    /**
     * Subclasses supply their own adapter setup; this class never calls it.
     */
    public abstract void initializeAdapter();


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        Debug.e("onScrollStateChanged===");
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        Debug.e("setOnScrollListener===");

        // With the header visible, reaching row 0 or the target row flags the header for
        // scrolling; with it hidden, only the target row does. A negative target therefore never
        // matches, because firstVisibleItem is never negative.
        if (headerVisible && (firstVisibleItem == 0 || firstVisibleItem == scrollDownViewPos)) {
            scrollHeader = true;
        } else if (!headerVisible && (firstVisibleItem == scrollDownViewPos)) {
            scrollHeader = true;

        }
    }

    /**
     * Subclasses register here; until they do, onLoadMore does nothing.
     */
    protected void setLoadMoreCallback(IPullAndLoadMoreCallback pullAndLoadMoreCallback) {
        this.pullAndLoadMoreCallback = pullAndLoadMoreCallback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Debug.v("", "LifeCycle ****parent**** onCreate()");
        super.onCreate(savedInstanceState);
        // The dialogs are built once per fragment instance against the current activity, and this
        // fragment receives the custom dialog's button callbacks.
        mZaltalinProgressDialog = new ZaltalinProgressDialog(getActivity(), false);
        mZaltalinCustomDialog = new ZaltalinCustomAlertDialog(getActivity(), false);
        mZaltalinCustomDialog.setDialogCallback(this);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Debug.v("", "LifeCycle ****parent**** onCreateView()");
        Debug.v("", "LOADMORELISTIVEW::::::onCreateView");
        // The root view is inflated only once. On later calls it is detached from its old parent,
        // because a view with a parent cannot be added to another container without an
        // IllegalStateException.
        if (mRootView == null) {
            mRootView = (ViewGroup) inflater.inflate(
                    R.layout.activity_videolist_main, null);
            initializeSwifeRefresh();
            initViews();
            registerViewListeners();
            Debug.v("", "LOADMORELISTIVEW::::::onCreateView1");
            // Must follow initViews, which assigns mPinnedListView.
            mPinnedListView.setOnLoadMoreListener(this);


        } else {
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }
        return mRootView;

    }

    @Override
    public void onLoadMore() {
        Debug.v("", "LOAD MORE CALLBACK:::::" + pullAndLoadMoreCallback);
        if (pullAndLoadMoreCallback != null) {
            pullAndLoadMoreCallback.loadMoreCallback();

        }
    }

    /**
     * Initialize swip refresh
     */
    void initializeSwifeRefresh() {
        // All three swipe containers report to this fragment, so one onRefresh implementation
        // serves the pinned, non-pinned and blank-state layouts alike.
        mSwipeLayout = (SwipeRefreshLayout) mRootView
                .findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.color_blue,
                R.color.color_blue,
                R.color.color_blue);

        mSwipeLayout2 = (SwipeRefreshLayout) mRootView
                .findViewById(R.id.swipe_container_nonpinned);
        mSwipeLayout2.setOnRefreshListener(this);
        mSwipeLayout2.setColorSchemeResources(R.color.color_blue,
                R.color.color_blue,
                R.color.color_blue);

        mSwipeLayout3 = (SwipeRefreshLayout) mRootView
                .findViewById(R.id.swipe_container_blankslate);
        mSwipeLayout3.setOnRefreshListener(this);
        mSwipeLayout3.setColorSchemeResources(R.color.color_blue,
                R.color.color_blue,
                R.color.color_blue);
    }


    @Override
    public void onPause() {
        Debug.v("", "VIDEO BASE FRAGMENT onPause::::::::::::::::" + mZaltalinPinnedSectionAdapter);
        super.onPause();
        // The adapter may still be null if the subclass has not created it yet; in that case only
        // the video pause is attempted, and it is guarded as well.
        if (mZaltalinPinnedSectionAdapter != null) {
            mZaltalinPinnedSectionAdapter.cancelShareUrlAsyncTask();
        }
        pauseCurrentlyPlayingVideo();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Debug.v("onActivityResult()::::::::::zaltalinVideoBaseFragment:::::::::requestCode::::::" + requestCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored; only request code 107 refreshes the adapter's
        // rows.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 107:
                if (mZaltalinPinnedSectionAdapter != null) {
                    mZaltalinPinnedSectionAdapter.notifyDataSetChanged();
                }
                break;

            default:
                break;
        }

    }

    @Override
    public void dailogCallback(byte dailogStatus) {
        Debug.v("dailogCallback():::::::::::::VIDEO BASE FRAG::::::::::::::::::" + dailogStatus);
        switch (dailogStatus) {

            // Only the OK status dismisses the custom dialog; any other status is ignored.
            case OK:
                if (mZaltalinCustomDialog != null) {
                    mZaltalinCustomDialog.dismiss();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Records whether the list header is on screen and sets scrollDownViewPos to the next even row
     * ahead when it is visible, or behind when hidden. Examples: visible with first row 3 gives 4,
     * and 4 gives 6; hidden with 3 gives 2, 4 gives 2, and 0 gives -2. It then clears the scroll
     * flags.
     */
    private void resetStates() {
        scrollBounds.setEmpty();
        mPinnedListView.getHitRect(scrollBounds);
        // True when any part of the header is visible on screen.
        headerVisible = mListHeader.getLocalVisibleRect(scrollBounds);

        int firstVisiblePosition = mPinnedListView.getFirstVisiblePosition();

        if (headerVisible) {
            if (firstVisiblePosition % 2 == 1) {
                scrollDownViewPos = firstVisiblePosition + 1;
            } else {
                scrollDownViewPos = firstVisiblePosition + 2;
            }
        } else {
            if (firstVisiblePosition % 2 == 1) {
                scrollDownViewPos = firstVisiblePosition - 1;
            } else {
                scrollDownViewPos = firstVisiblePosition - 2;
            }
        }

        scrollHeader = false;
        preScrollY = -1;
    }

    public void pauseCurrentlyPlayingVideo() {
        if (mZaltalinPinnedSectionAdapter != null) {
            mZaltalinPinnedSectionAdapter.pauseCurrentlyPlayingVideo();
        }
    }


    /**
     * Returns true only when the adapter closed an open more-options popup, letting the caller
     * consume the back press. With no adapter it returns false.
     */
    public boolean onBackClicked() {
        Debug.v("MoreOptionsXXX", "FeaturedFragment onBackClicked()");
        boolean isMoreOptionsDismissed = false;
        if (mZaltalinPinnedSectionAdapter != null) {
            isMoreOptionsDismissed = mZaltalinPinnedSectionAdapter.dismissMoreOptionsPopup();
        }
        return isMoreOptionsDismissed;

    }

}
