/*
 * Runs a privacy settings screen inside ZaltalinHomeActivity: a toggle backed by the
 * "is_privacy_on" user preference, and a paged, pull-to-refresh list of pending follow requests
 * taken from the user services. The root view is inflated once and reused across onCreateView
 * calls. Screen data arrives through updateToScreenFlowList, which either defers setup until the
 * view exists or registers the screen at once. Either way refreshData then loads requests only
 * when privacy is on. Turning privacy off while requests are pending first asks, through a dialog,
 * whether to cancel, approve all or deny all. Every network callback checks getActivity() before
 * touching views.
 */
package com.zaltalin.zaltalin.app.menu;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltalin.R;
import com.zaltalin.zaltalin.ZaltalinBaseActivity;
import com.zaltalin.zaltalin.ZaltalinBaseFragment;
import com.zaltalin.zaltalin.ZaltalinHomeActivity;
import com.zaltalin.zaltalin.adapters.ZaltalinPrivacyListAdapter;
import com.zaltalin.zaltalin.customviews.ZaltalinCustomAlertDialog;
import com.zaltalin.zaltalin.interfaces.IDialogCallback;
import com.zaltalin.zaltalin.models.pojo.StackObjectDetails;
import com.zaltalin.zaltalin.models.pojo.User;
import com.zaltalin.zaltalin.models.pojo.screens.PrivacyScreen;
import com.zaltalin.zaltalin.models.services.BaseZaltalinServices;
import com.zaltalin.zaltalin.utils.AppSharedPreference;
import com.zaltalin.zaltalin.utils.AppUtils;
import com.zaltalin.zaltalin.utils.Debug;
import com.zaltalin.zaltalin.utils.NetworkUtils;
import com.zaltalin.zaltalin.utils.pullandloadmore.LoadMoreListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ZaltalinPrivacyFragment extends ZaltalinBaseFragment implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMoreListener, View.OnClickListener, IDialogCallback {

    private ArrayList<String> mUserNameArray;
    private ArrayList<User> mPrivacyItemArray;

    private ViewGroup mRootView;
    private ProgressBar progressBar;
    private LoadMoreListView mPrivacyListView;
    /**
     * mCustomAlertDialog shows error messages and is closed through this fragment's
     * dailogCallback; mCustomDialog is rebuilt on each toggle-off that needs confirmation.
     */
    private ZaltalinCustomAlertDialog mCustomDialog, mCustomAlertDialog;
    private SwipeRefreshLayout mSwipeLayout;
    /**
     * True when screen data arrived before the root view existed, so onCreateView must do the
     * registration and first load itself.
     */
    private boolean isFragmentNew;
    /**
     * Paging state from the last successful response; onLoadMore asks for mCurrentPageNo + 1 only
     * while mHasNextPage is true.
     */
    private int mCurrentPageNo;
    private boolean mHasNextPage;

    private TextView mBackTv;
    private ImageView mTogglePrivacy;
    private boolean mIsPrivacyOn;
    /**
     * Reflects what the toggle shows. A click flips it at once, before the server answers.
     */
    private boolean currentState;
    private PrivacyScreen mPrivacyScreen;
    private String mUserId;

    /**
     * Sent as-is to both the privacy API and the approve/deny-all API.
     */
    static final String REQ_TRUE = "true";
    static final String REQ_FALSE = "false";

    /**
     * Holds the last pending-request list; its size decides whether turning privacy off needs the
     * confirmation dialog.
     */
    private ArrayList<User> mFollowersList = new ArrayList<>();
    private ZaltalinPrivacyListAdapter privacyAdapter;
    private boolean isFromRefreshData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Debug.i("inside onCreateView::::::::::::::::");
        // The preference is reread on every call so the toggle image matches the stored value even
        // when the old root view is reused.
        mIsPrivacyOn = AppSharedPreference.createUserPreference().readBoolean(getActivity(), "is_privacy_on", false);
        // Inflating once keeps the list, adapter and listeners across recreations. On reuse, the
        // view is detached from its old parent because Android allows a view only one parent.
        if (mRootView == null) {
            Debug.i("inside mRootView == null");
            mRootView = (ViewGroup) inflater.inflate(R.layout.fragment_privacy, null);
            // The swipe layout is set up first. initViews must run before the listener and adapter
            // steps, which use the list view and progress bar it finds.
            initializeSwipeRefresh();
            initViews();
            registerViewListeners();
            initializeAdapter();
        } else {
            Debug.i("onCreateView mRootView == null:::::::ELSE");
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }

        if (mIsPrivacyOn) {
            Debug.i("onCreateView ifff::::"+mIsPrivacyOn);
            mTogglePrivacy.setImageResource(R.drawable.toggle_on);
            currentState = true;
        } else {
            Debug.i("onCreateView else::::"+mIsPrivacyOn);
            mTogglePrivacy.setImageResource(R.drawable.toggle_off);
            currentState = false;
        }

        // Finishes the registration that updateToScreenFlowList deferred. It can only run here,
        // once refreshData has views to update.
        if (isFragmentNew) {
            Debug.i("inside isFragmentNew:::::::::");
            isFragmentNew = false;
            createInstance(mPrivacyScreen);
            addToScreenFlowList();
        }

        return mRootView;
    }

    private void initializeAdapter() {
        // The adapter receives the same progress bar this fragment shows and hides.
        privacyAdapter = new ZaltalinPrivacyListAdapter(getActivity(), progressBar, this);
        mPrivacyListView.setAdapter(privacyAdapter);
    }

    private void initializeSwipeRefresh() {
        mSwipeLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        // The same colour three times, so the refresh spinner shows a single colour.
        mSwipeLayout.setColorSchemeResources(R.color.color_blue,
                R.color.color_blue,
                R.color.color_blue
        );
    }

    @Override
    public void initViews() {
        // An empty string is used when no user id is stored.
        mUserId = AppSharedPreference.createLoginPreference().readString(getActivity(), "user_id", "");
        mTogglePrivacy = (ImageView) mRootView.findViewById(R.id.toggle_privacy);
        mPrivacyListView = (LoadMoreListView) mRootView.findViewById(R.id.privacy_list_view);
        progressBar = (ProgressBar) mRootView.findViewById(R.id.progressbar);

        //Initialize a List of User
        mPrivacyItemArray = new ArrayList<>();
        mUserNameArray = new ArrayList<>();

        // mCustomDialog gets no callback here; onClick replaces it with a dialog that has one when
        // confirmation is needed.
        mCustomDialog = new ZaltalinCustomAlertDialog(getActivity(), false);
        mCustomAlertDialog = new ZaltalinCustomAlertDialog(getActivity(), false);
        mCustomAlertDialog.setDialogCallback(this);
    }

    @Override
    public void registerViewListeners() {
        mPrivacyListView.setOnLoadMoreListener(this);
        mTogglePrivacy.setOnClickListener(this);
    }


    /**
     * The argument is cast to PrivacyScreen, so it must be one or null. Without a root view the
     * work is deferred to onCreateView. Otherwise the stack entry is added and data loaded at
     * once.
     */
    public void updateToScreenFlowList(Object screenDataObject) {
        mPrivacyScreen = (PrivacyScreen) screenDataObject;

        if (mRootView == null) {
            isFragmentNew = true;
        } else {
            isFragmentNew = false;
            addToScreenFlowList();
            createInstance(screenDataObject);
        }
    }

    /**
     * Pushes an entry for screen type 11 from tab 0 onto the app's stack list. Each call adds a
     * new entry, with no duplicate check.
     */
    private void addToScreenFlowList() {
        StackObjectDetails stackObjectDetails = new StackObjectDetails();
        /*current fragment*/
        stackObjectDetails.setFragmentType(11);
        stackObjectDetails.setFromTab(0);
        mApp.getStackList().add(stackObjectDetails);
    }

    /**
     * A null argument gets a fresh PrivacyScreen. indexOf compares with equals, so the screen
     * object joins the shared screen data only if an equal one is not already there. Then the data
     * is loaded.
     */
    private void createInstance(Object data) {
        if (data == null) {
            mPrivacyScreen = new PrivacyScreen();
        } else {
            mPrivacyScreen = (PrivacyScreen) data;
        }

        ArrayList<Object> dataList = mApp.getScreenData();
        int ind = dataList.indexOf(mPrivacyScreen);
        if (ind == -1) {
            mApp.getScreenData().add(mPrivacyScreen);
        }
        refreshData();
    }

    /**
     * Needs initViews to have run, since it updates mTogglePrivacy and the adapter. On: fetch page
     * "0" of size "10" with the progress bar. Off: hand the adapter an emptied list so no requests
     * show.
     */
    public void refreshData() {
        mIsPrivacyOn = AppSharedPreference.createUserPreference().readBoolean(getActivity(), "is_privacy_on", false);
        if (mIsPrivacyOn) {
            Debug.i("refreshData iifffff :::::::");
            mTogglePrivacy.setImageResource(R.drawable.toggle_on);
            apiGetPendingRequests("0", "10", false, false);
        } else {
            Debug.i("refreshData elseeee ::::::");
            isFromRefreshData = true;
            mFollowersList.clear();
            mTogglePrivacy.setImageResource(R.drawable.toggle_off);
            privacyAdapter.setUserPendingRequestList(mFollowersList);
        }
    }

    /**
     * api to set the user's privacy
     */
    private void apiSetUSerPrivacy(final String followReq) {
        // Shows the progress bar, then calls the service. In the callback, requestCode 0 means the
        // call completed. "SK200", compared ignoring case, means success. Any other response shows
        // the server message. A non-zero requestCode shows an HTTP error text.
        Debug.i("inside apiSetPrivacyFollowUp:::::::::::" + followReq + " " + mUserId);
        progressBar.setVisibility(View.VISIBLE);
        BaseZaltalinServices.IServiceCallBack serviceCallBack = new BaseZaltalinServices.IServiceCallBack() {
			@Override
            public void jobDone(byte requestCode, String responseCode, String message, Object object) {
                Debug.v("RandomCrashTest","setUserPrivacy() jobDone getActivity() = " + getActivity());
                if (getActivity() != null) {
                    progressBar.setVisibility(View.GONE);

                    try {
                        if (requestCode == 0) {
                            if (responseCode != null && responseCode.equalsIgnoreCase("SK200")) {
                                Debug.i("Privacy Changed successfully:::::::");
                                String isPrivateFlag = null;
                                // The saved flag comes from result.status when present, or from
                                // the requested value when the response has no result object. A
                                // result without status leaves the flag null, and
                                // Boolean.valueOf(null) is false. Example: asking "true" and
                                // getting {"result":{"status":"false"}} saves false and skips the
                                // fetch.
                                if (object != null && object instanceof JSONObject) {
                                    JSONObject followrRqst = null;
                                    JSONObject data = (JSONObject) object;
                                    if (data.has("result")) {
                                        followrRqst = data.optJSONObject("result");
                                    }

                                    if (followrRqst == null) {
                                        isPrivateFlag = followReq;
                                    } else if (followrRqst.has("status")) {
                                        isPrivateFlag = followrRqst.getString("status");
                                    }
                                    AppSharedPreference.createUserPreference().writeBoolean(getActivity(), "is_privacy_on", Boolean.valueOf(isPrivateFlag));
                                }
                                // Only a confirmed "true" (any case) loads page 0 of pending
                                // requests. The toggle image, already flipped in onClick, is not
                                // changed here.
                                if (Boolean.valueOf(isPrivateFlag)) {
                                    apiGetPendingRequests("0", "10", false, false);
                                }

                            } else {
                                mCustomAlertDialog.showDialogWithMessage(getActivity(), message);
                            }
                        } else {
                            String httpCodeMessage = AppUtils.returnHttpErrorMessage(getActivity(), requestCode);
                            mCustomAlertDialog.showDialogWithMessage(getActivity(), httpCodeMessage);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        mApp.getUserServices().setUserPrivacy(getActivity(), mUserId, followReq, serviceCallBack);
    }

    /**
     * api for user in pending requests
     */
    private void apiGetPendingRequests(String page, String size, final boolean hasData, boolean isRefresh) {
        // The toggle stays unclickable until this response arrives. It is re-enabled only when the
        // fragment is still attached.
        mTogglePrivacy.setClickable(false);
        mUserId = AppSharedPreference.createLoginPreference().readString(getActivity(), "user_id", "");
        Debug.i("inside apiGetPendingRequests:::::::::::::::::" + mUserId);
        // The progress bar shows only for a plain first load. Load-more (hasData) and
        // pull-to-refresh (isRefresh) have their own indicators, which the callback stops.
        if (!hasData && !isRefresh) {
            progressBar.setVisibility(View.VISIBLE);
        }

        BaseZaltalinServices.IServiceCallBack serviceCallBack = new BaseZaltalinServices.IServiceCallBack() {
            @Override
            public void jobDone(byte requestCode, String responseCode, String message, Object object) {
                Debug.v("RandomCrashTest","getUserPendingRequests() jobDone getActivity() = " + getActivity());
                if (getActivity() != null) {
                    mTogglePrivacy.setClickable(true);
                    if (mSwipeLayout != null && mSwipeLayout.isRefreshing()) {
                        mSwipeLayout.setRefreshing(false);
                    }
                    progressBar.setVisibility(View.GONE);
                    mPrivacyListView.onLoadMoreComplete();

                    try {
                        if (requestCode == 0) {
                            if (responseCode.equalsIgnoreCase("SK200")) {
                                Debug.i("Successssss:::::::");
                                if (object != null && object instanceof JSONObject) {

                                    try {
                                        JSONObject jsonObj = (JSONObject) object;
                                        // Missing keys give page 0 and no next page. Example:
                                        // {"number":2,"hasNextPage":true} makes the next
                                        // onLoadMore request page "3".
                                        mCurrentPageNo = jsonObj.has("number") ? jsonObj.getInt("number") : 0;
                                        mHasNextPage = !jsonObj.has("hasNextPage") || !jsonObj.getBoolean("hasNextPage") ? false : true;
                                    } catch (JSONException je) {
                                        je.printStackTrace();
                                    }

                                    // The list is read from the user services after the call, not
                                    // parsed from the response here. When it is empty, the list is
                                    // hidden and the swipe layout is removed, so pull-to-refresh
                                    // is unavailable until a later load shows them again.
                                    mFollowersList = mApp.getUserServices().getUserPendingRequestList();
                                    if (mFollowersList != null && mFollowersList.size() > 0) {
                                        Debug.i("mFollowersList.size() :::: if "+mFollowersList.size());
                                        mPrivacyListView.setVisibility(View.VISIBLE);
                                        mSwipeLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        Debug.i("mFollowersList.size() :::: else "+mFollowersList.size());
                                        mPrivacyListView.setVisibility(View.INVISIBLE);
                                        mSwipeLayout.setVisibility(View.GONE);
                                    }
                                    privacyAdapter.setUserPendingRequestList(mFollowersList);
                                }
                            } else {
                                mCustomAlertDialog.showDialogWithMessage(getActivity(), message);
                            }
                        } else {
                            String httpCodeMessage = AppUtils.returnHttpErrorMessage(getActivity(), requestCode);
                            mCustomAlertDialog.showDialogWithMessage(getActivity(), httpCodeMessage);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        mApp.getUserServices().getUserPendingRequests(getActivity(), mUserId, page, size, hasData, serviceCallBack);
    }

    /**
     * api to approve or deny all pending requests
     */
    private void apiApproveDenyAllPendingUsers(String followReq) {
        // Called with REQ_TRUE for approve-all and REQ_FALSE for deny-all. On success with a JSON
        // body the local list is emptied, so a later toggle-off with no new fetch skips the
        // confirmation.
        Debug.i("inside apiApproveDenyAllPendingUsers:::::::::::::::::");
        progressBar.setVisibility(View.VISIBLE);
        BaseZaltalinServices.IServiceCallBack serviceCallBack = new BaseZaltalinServices.IServiceCallBack() {
			@Override
            public void jobDone(byte requestCode, String responseCode, String message, Object object) {
                Debug.v("RandomCrashTest","apiApproveDenyAllPendingUsers() jobDone getActivity() = " + getActivity());
                if (getActivity() != null) {
                    progressBar.setVisibility(View.GONE);
                    try {
                        if (requestCode == 0) {
                            if (responseCode.equalsIgnoreCase("SK200")) {
                                if (object != null && object instanceof JSONObject) {
                                    mFollowersList.clear();
                                }

                            } else {
                                mCustomAlertDialog.showDialogWithMessage(getActivity(), message);
                            }
                        } else {
                            String httpCodeMessage = AppUtils.returnHttpErrorMessage(getActivity(), requestCode);
                            mCustomAlertDialog.showDialogWithMessage(getActivity(), httpCodeMessage);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        mApp.getUserServices().followUnFollowAllPendingUsers(getActivity(), mUserId, followReq, serviceCallBack);
    }

    @Override
    public void onResume() {
        // Every cast below assumes the host is ZaltalinHomeActivity. A different host throws
        // ClassCastException. The fragment registers itself, hides the bottom navigation, shows
        // the top bar and sets it for id 11.
        super.onResume();
        ((ZaltalinHomeActivity) getActivity()).setFromFragment(this);
        ((ZaltalinHomeActivity) getActivity()).hideBottomNavigations(true);
        ((ZaltalinBaseActivity) getActivity()).showTopBarView();
        ((ZaltalinHomeActivity) getActivity()).updateTopBarUI(11);
        ZaltalinHomeActivity homeActivity = (ZaltalinHomeActivity) getActivity();
        //Privacy Settings Hide Bottom Navs
        if (homeActivity.mScrollableParent != null) {
            // The factor is 0, so the bottom margin always becomes 0 px, removing the room kept
            // for the bottom navigation.
            int topPadding = (int) (0 * getResources().getDisplayMetrics().density);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) homeActivity.mScrollableParent.getLayoutParams();
            layoutParams.bottomMargin = topPadding;
            homeActivity.mScrollableParent.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onRefresh() {
        // Reloads page "0", size "10". isRefresh keeps the progress bar hidden, and the callback
        // stops the swipe spinner.
        apiGetPendingRequests("0", "10", false, true);
    }

    @Override
    public void onLoadMore() {
        // When no further page exists, the load-more state is completed at once so the list does
        // not stay in its loading state.
        if (mHasNextPage) {
            apiGetPendingRequests("" + (mCurrentPageNo + 1), "10", true, false);
        } else {
            mPrivacyListView.onLoadMoreComplete();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toggle_privacy:
                // While offline, only an error is shown; neither the toggle state nor the image
                // changes.
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    mCustomAlertDialog.showDialogWithMessage(getActivity(), getString(R.string.dialog_http_connection_error));
                } else {
                    // Off to on: state and image flip at once, the list is shown, and pending
                    // requests load only after the server confirms.
                    if (!currentState) {
                        Debug.i("currentState if::: "+currentState);
                        currentState = true;
                        mTogglePrivacy.setImageResource(R.drawable.toggle_on);

                        mPrivacyListView.setVisibility(View.VISIBLE);
                        apiSetUSerPrivacy(REQ_TRUE);

                    } else {
                        Debug.i("currentState else::: "+currentState);
                        currentState = false;
                        mTogglePrivacy.setImageResource(R.drawable.toggle_off);

                        // With pending requests, a confirmation dialog is used. Cancel restores
                        // the on state with no API call. Approve and deny both start two requests
                        // at once, set privacy false and act on all pending users. Each callback
                        // hides the shared progress bar, so it disappears when the first one
                        // returns.
                        if (mFollowersList.size() > 0) {
                            mCustomDialog = new ZaltalinCustomAlertDialog(getActivity(), false, getResources().getString(R.string.dialog_approve_requests), (byte) 9, new IDialogCallback() {
                                @Override
                                public void dailogCallback(byte requestCode) {
                                    switch (requestCode) {
                                        case CANCEL:
                                            mCustomDialog.dismiss();
                                            currentState = true;
                                            mTogglePrivacy.setImageResource(R.drawable.toggle_on);
                                            break;
                                        case DENY:
                                            mPrivacyListView.setVisibility(View.GONE);
                                            apiSetUSerPrivacy(REQ_FALSE);
                                            apiApproveDenyAllPendingUsers(REQ_FALSE);
                                            mCustomDialog.dismiss();
                                            break;
                                        case APPROVE:
                                            mPrivacyListView.setVisibility(View.GONE);
                                            apiSetUSerPrivacy(REQ_FALSE);
                                            apiApproveDenyAllPendingUsers(REQ_TRUE);
                                            mCustomDialog.dismiss();
                                            break;
                                    }
                                }
                            });
                            mCustomDialog.showDialog();
                        } else {
                            Debug.i("inside ELSEEE:::::::::size()>0:::::");
                            // Nothing pending, so privacy is turned off directly.
                            apiSetUSerPrivacy(REQ_FALSE);
                        }
                    }
                }
                break;
        }
    }


    @Override
    public void dailogCallback(byte requestCode) {
        // Only OK is handled, by closing the error dialog; other codes are ignored.
        switch (requestCode) {
            case OK:
                if (mCustomAlertDialog != null) {
                    mCustomAlertDialog.dismiss();
                }
                break;
        }
    }

}
