/*
 * Shows the list of users that a given user follows, loaded page by page from the user services
 * and swapped for a blank-state panel when the list is empty. The screen object must be supplied
 * through updateToScreenFlowList; if that runs before the view exists, the setup waits until
 * onCreateView, and otherwise it runs at once. createInstance records the screen in the app's
 * screen data and calls refreshData, which requests page "0". The service callback reads the
 * paging fields, pushes the services' shared list into the adapter and stores a copy on the screen
 * object. onLoadMore requests the next page while the server reports one, and onDestroy clears the
 * shared list.
 */
package com.zaltalin.zaltalin.app.profile;

import android.content.Intent;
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
import com.zaltalin.zaltalin.adapters.ZaltalinFollowingFriendsListAdapter;
import com.zaltalin.zaltalin.app.menu.ZaltalinFindYourFriendsFragment;
import com.zaltalin.zaltalin.customviews.ZaltalinCustomAlertDialog;
import com.zaltalin.zaltalin.customviews.ZaltalinSVGFont;
import com.zaltalin.zaltalin.interfaces.IDialogCallback;
import com.zaltalin.zaltalin.models.pojo.StackObjectDetails;
import com.zaltalin.zaltalin.models.pojo.User;
import com.zaltalin.zaltalin.models.pojo.screens.FindYourFriendsScreen;
import com.zaltalin.zaltalin.models.pojo.screens.FollowingsScreen;
import com.zaltalin.zaltalin.models.services.BaseZaltalinServices;
import com.zaltalin.zaltalin.utils.AppSharedPreference;
import com.zaltalin.zaltalin.utils.AppUtils;
import com.zaltalin.zaltalin.utils.Debug;
import com.zaltalin.zaltalin.utils.pullandloadmore.LoadMoreListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ZaltalinFollowingsFragment extends ZaltalinBaseFragment implements LoadMoreListView.OnLoadMoreListener, IDialogCallback, SwipeRefreshLayout.OnRefreshListener {
    private ProgressBar mZaltalinProgressBar;
    private LoadMoreListView mFollowingFriendsItemLv;
    private ZaltalinFollowingFriendsListAdapter mFollowingFriendsAdapter;
    private ZaltalinCustomAlertDialog mZaltalinCustomDialog;
    private FollowingsScreen mFollowingsScreen;
    /**
     * Set when a screen object arrives before the view is built, so that onCreateView runs
     * createInstance and addToScreenFlowList once and then clears it; it stays false by default,
     * so nothing loads unless updateToScreenFlowList is called.
     */
    private boolean isFragmentNew;
    private ViewGroup mRootView;
    private Intent intent;
    private String userId;
    private SwipeRefreshLayout mSwipeLayout; // Pull To Refresh
    private TextView mBlankSlateHead, mBlankSlateInner, mBlankSlateFYF;
    private RelativeLayout mBlanSlateLyt;
    /**
     * Last page number and next-page flag from the server; onLoadMore uses them to request the
     * page after mCurrentPageNo.
     */
    private int mCurrentPageNo, mTotalPages;
    private boolean mHasNextPage;
    private TextView mBackTv;
    /**
     * Page size sent with every request, as a string because the service takes string paging
     * arguments.
     */
    private final String SIZE = "12";
    private ZaltalinSVGFont mArrowTv;


    public ZaltalinFollowingsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated only once and kept across view recreation, so later calls skip
        // initViews and only detach it from its old parent, because a view can have just one
        // parent.
        if (mRootView == null) {
            mRootView = (ViewGroup) inflater.inflate(R.layout.activity_profile_following, null);
            initViews();
            registerViewListeners();
            initializeAdapter();

        } else {
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }
        if (isFragmentNew) {
            isFragmentNew = false;
            createInstance(mFollowingsScreen);
            addToScreenFlowList();
        }
        return mRootView;
    }

    /**
     * Creates or restores the followings screen object, registers it
     * in the screen data list and reloads the list
     */
    private void createInstance(Object followersScreen) {
        // A null screen gets a fresh FollowingsScreen and leaves userId unchanged; a supplied
        // screen also provides the userId used for the request and for the stack entry.
        if (followersScreen == null) {
            mFollowingsScreen = new FollowingsScreen();

        } else {

            mFollowingsScreen = (FollowingsScreen) followersScreen;
            userId = mFollowingsScreen.getUniqueId();
        }

        ArrayList<Object> screenDataList = mApp.getScreenData();
        // indexOf relies on FollowingsScreen equality, so an equal screen already in the list is
        // not added twice.
        if (screenDataList.indexOf(mFollowingsScreen) == -1) {
            mApp.getScreenData().add(mFollowingsScreen);
        }
        // Needs the views and adapter from onCreateView, which is why updateToScreenFlowList
        // defers to onCreateView while mRootView is null.
        refreshData();
    }

    /***
     * Sets the screen object to show; if the view is not created yet,
     * the setup is deferred to onCreateView
     */
    public void updateToScreenFlowList(Object resultObj) {
        mFollowingsScreen = (FollowingsScreen) resultObj;
        if (mRootView == null) {
            isFragmentNew = true;
        } else {
            isFragmentNew = false;
            createInstance(mFollowingsScreen);
            addToScreenFlowList();
        }
    }

    /**
     * Resets the UI, clears the list and reloads the
     * following friends list from the first page
     */
    public void refreshData() {
        mBlanSlateLyt.setVisibility(View.GONE);
        mFollowingFriendsItemLv.setVisibility(View.VISIBLE);
        // The adapter is cleared before the first-page request so old rows are not shown while it
        // loads.
        mFollowingFriendsAdapter.setFollowingFriendsListData(null);
        apiGetFollowingFriendsList("0", SIZE, false, false);
    }


    public void updateData(Object screenObject) {
        FollowingsScreen followingsScreen = (FollowingsScreen) screenObject;
        userId = mFollowingsScreen.getUniqueId();
        Debug.v("", "updateData():::::else::::::" + followingsScreen.getFollowingsList());
        ArrayList<User> followingsList = followingsScreen.getFollowingsList();
        // Only a non-null empty list shows the blank state; a null or non-empty list shows the
        // list view and is passed to the adapter.
        if (followingsList != null && followingsList.size() == 0) {
            mBlanSlateLyt.setVisibility(View.VISIBLE);
            mFollowingFriendsItemLv.setVisibility(View.GONE);
        } else {
            mBlanSlateLyt.setVisibility(View.GONE);
            mFollowingFriendsItemLv.setVisibility(View.VISIBLE);
            mFollowingFriendsAdapter.setFollowingFriendsListData(followingsList);
        }
    }

    private void addToScreenFlowList() {
        StackObjectDetails objectDetails = new StackObjectDetails();
        // Stack entries record the fragment type (7), the checked tab's radio button id and the
        // user id; the cast requires the host to be ZaltalinHomeActivity.
        objectDetails.setFragmentType(7);
        objectDetails.setFromTab(((ZaltalinHomeActivity) getActivity()).getTabHost().getCheckedRadioButtonId());
        objectDetails.setUniqueId(userId);
        mApp.getStackList().add(objectDetails);
    }

    /**
     * Initialize the Pull to refresh
     */
    private void initializeSwifeRefresh() {
        mSwipeLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.color_blue, R.color.color_blue, R.color.color_blue);
    }

    @Override
    public void initViews() {

        mBackTv = (ZaltalinSVGFont) mRootView.findViewById(R.id.back_icon);
        mFollowingFriendsItemLv = (LoadMoreListView) mRootView.findViewById(R.id.followingfrndsListvw);
        mZaltalinProgressBar = (ProgressBar) mRootView.findViewById(R.id.progressbar);
        mZaltalinCustomDialog = new ZaltalinCustomAlertDialog(getActivity(), false);
        mZaltalinCustomDialog.setDialogCallback(this);
        mBlanSlateLyt = (RelativeLayout) mRootView.findViewById(R.id.layout_blank_state);
        mBlankSlateHead = (TextView) mRootView.findViewById(R.id.tv_featured_blank_state_head);
        mBlankSlateInner = (TextView) mRootView.findViewById(R.id.tv_featured_blank_state_inner);
        mBlankSlateFYF = (TextView) mRootView.findViewById(R.id.tv_findyourfriends);
        mArrowTv = (ZaltalinSVGFont) mRootView.findViewById(R.id.tv_arrow);
        mBlankSlateHead.setText(getString(R.string.following_blank_state_head_txt));
        mBlankSlateInner.setText(getString(R.string.following_blank_state_inner_txt));
        mArrowTv.setVisibility(View.GONE);
        mBlankSlateFYF.setVisibility(View.GONE);
        // The listener is attached although the view was just hidden; when it fires it opens the
        // find-your-friends screen only for logged-in users.
        mBlankSlateFYF.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean isLoggedIn = AppSharedPreference.createLoginPreference().readBoolean(getActivity(), "is_login", false);
                if (isLoggedIn) {
                    ZaltalinFindYourFriendsFragment findYourFriendsFragment = (ZaltalinFindYourFriendsFragment) ((ZaltalinHomeActivity) getActivity()).pushInternalFindYourFriendsFragments(R.id.real_content, "FindYourFriendsFragment", false);
                    FindYourFriendsScreen requestedObj = new FindYourFriendsScreen();
                    ArrayList<Object> screenDataList = mApp.getScreenData();
                    // Reuses an equal FindYourFriendsScreen already in the screen data if there is
                    // one, otherwise passes the new object.
                    int resultObjIndex = screenDataList.indexOf(requestedObj);
                    findYourFriendsFragment.updateToScreenFlowList((resultObjIndex != -1 ? screenDataList.get(resultObjIndex) : requestedObj));
                }
            }
        });

    }

    @Override
    public void registerViewListeners() {
        mFollowingFriendsItemLv.setOnLoadMoreListener(this);
    }

    void initializeAdapter() {
        mFollowingFriendsAdapter = new ZaltalinFollowingFriendsListAdapter(this);
        // Seeds the adapter from the services' shared following list, which onDestroy empties, so
        // a new instance starts from whatever the services still hold.
        mFollowingFriendsAdapter.setFollowingFriendsListData(mApp.getUserServices().getFollowingFriendsList());
        mFollowingFriendsItemLv.setAdapter(mFollowingFriendsAdapter);
    }


    /**
     * API call to get the following friends lists
     *
     * @param index
     * @param pageSize
     */
    private void apiGetFollowingFriendsList(String index, String pageSize, final boolean isLoadMore, boolean isPullToRefresh) {
        // The full-screen progress bar is shown only for first-page loads; load-more requests rely
        // on the list's own footer.
        if (!isLoadMore)
            mZaltalinProgressBar.setVisibility(View.VISIBLE);

        AppSharedPreference.createLoginPreference().readString(getActivity(), "user_id", null);
        mApp.getUserServices().getFollowingFriends(getActivity(), userId, index, pageSize, "getFollowingList", isLoadMore, isPullToRefresh, new BaseZaltalinServices.IServiceCallBack() {
            @Override
            public void jobDone(byte errorCode, String statusCode, String statusMessage, Object data) {
                Debug.v("RandomCrashTest", "getFollowingFriends() jobDone getActivity() = " + getActivity());
                // Skips all UI work if the fragment is no longer attached when the response
                // arrives.
                if (getActivity() != null) {
                    mZaltalinProgressBar.setVisibility(View.GONE);
                    // Called on every attached response, success or error, so the list can accept
                    // another load-more.
                    mFollowingFriendsItemLv.onLoadMoreComplete();
                    Debug.v("", "errorCode:::::::::" + errorCode);
                    // Three outcomes: errorCode 0 with status "SK200" shows the data, errorCode 0
                    // with any other status shows the server's statusMessage in a dialog, and a
                    // non-zero errorCode shows a message from AppUtils.returnHttpErrorMessage.
                    if (errorCode == 0) {
                        if (statusCode.equalsIgnoreCase("SK200")) {

                            if (data != null && (data instanceof JSONObject)) {
                                try {
                                    JSONObject jsonObj = (JSONObject) data;
                                    // Missing "number" gives page 0 and missing "hasNextPage"
                                    // gives false; if parsing throws, or data is not a JSONObject,
                                    // the previous paging values are kept.
                                    mCurrentPageNo = jsonObj.has("number") ? jsonObj.getInt("number") : 0;
                                    mHasNextPage = (jsonObj.has("hasNextPage") && jsonObj.getBoolean("hasNextPage") ? true : false);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            // The adapter reads the services' shared list, which holds all pages
                            // loaded so far, not just this response.
                            ArrayList<User> followingFriendsList = mApp.getUserServices().getFollowingFriendsList();
                            mFollowingFriendsAdapter.setFollowingFriendsListData(followingFriendsList);
                            // The screen object keeps a shallow clone so later changes to the
                            // shared list do not alter its list.
                            mFollowingsScreen.setFollowingsList((ArrayList<User>) followingFriendsList.clone());
                            if (followingFriendsList != null && followingFriendsList.size() == 0) {
                                mBlanSlateLyt.setVisibility(View.VISIBLE);
                                mFollowingFriendsItemLv.setVisibility(View.GONE);
                            } else {
                                mBlanSlateLyt.setVisibility(View.GONE);
                                mFollowingFriendsItemLv.setVisibility(View.VISIBLE);
                            }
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

    }

    @Override
    public void dailogCallback(byte dailogStatus) {
        // Only OK is handled, by dismissing the dialog; other statuses are ignored.
        switch (dailogStatus) {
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
    public void onResume() {
        // The casts require the host activity to be ZaltalinHomeActivity; the top bar is set for
        // screen type 7 and the bottom navigation is shown.
        super.onResume();
        ((ZaltalinHomeActivity) getActivity()).setFromFragment(this);
        ((ZaltalinBaseActivity) getActivity()).showTopBarView();
        ((ZaltalinHomeActivity) getActivity()).hideBottomNavigations(false);
        ((ZaltalinHomeActivity) getActivity()).updateTopBarUI(7);
    }

    @Override
    public void onDestroy() {
        Debug.v("", "LifeCycle ****child**** onDestroy()");
        super.onDestroy();
        // Empties the services' shared list so the next instance of this screen does not start
        // with these rows.
        mApp.getUserServices().clearFollowingFriendsListData();
    }

    @Override
    public void onLoadMore() {

        // The next page index is built as int addition and then string conversion, so with
        // mCurrentPageNo 2 the request asks for "3"; once no next page is reported, the footer is
        // removed instead.
        if (mHasNextPage) {
            apiGetFollowingFriendsList(mCurrentPageNo + 1 + "", SIZE, true, false);
        } else {
            mFollowingFriendsItemLv.removeFooter();
        }

    }

    @Override
    public void onRefresh() {
    }

}
