/*
 * Backs a list of user search results, showing each user's name, rounded thumbnail and a follow
 * icon whose image reflects the login user's follow status toward that user. Recycled rows keep a
 * ViewHolder carrying one touch listener, which getView re-points at the row's current position; a
 * touch counts as a tap only when the finger lifts within 500 ms of going down. Tapping the name
 * or picture pushes a profile fragment for either the login user or another user, reusing screen
 * data the application already holds for that id. Tapping the follow icon changes the stored
 * status at once, calls the follow or unfollow service and asks the activity to update counts,
 * while a failed call puts the previous status back and shows a dialog.
 */
package com.zaltalin.zaltalin.app.explore;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltalin.R;
import com.zaltalin.zaltalin.ZaltalinAppConstants;
import com.zaltalin.zaltalin.ZaltalinBaseActivity;
import com.zaltalin.zaltalin.app.activity.ZaltalinActivityUsersProfileFragment;
import com.zaltalin.zaltalin.app.profile.ZaltalinProfileFragment;
import com.zaltalin.zaltalin.app.registration.ZaltalinLoginActivity;
import com.zaltalin.zaltalin.customviews.RoundedTransformation;
import com.zaltalin.zaltalin.customviews.ZaltalinCustomAlertDialog;
import com.zaltalin.zaltalin.customviews.ZaltalinFontHelveticaNeue;
import com.zaltalin.zaltalin.interfaces.IDialogCallback;
import com.zaltalin.zaltalin.models.pojo.User;
import com.zaltalin.zaltalin.models.pojo.screens.AnotherUsersProfileScreen;
import com.zaltalin.zaltalin.models.pojo.screens.ProfileScreen;
import com.zaltalin.zaltalin.models.services.BaseZaltalinServices;
import com.zaltalin.zaltalin.models.services.ZaltalinApplication;
import com.zaltalin.zaltalin.utils.AppSharedPreference;
import com.zaltalin.zaltalin.utils.AppUtils;
import com.zaltalin.zaltalin.utils.Debug;
import com.zaltalin.zaltalin.utils.NetworkUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

public class ZaltalinSearchPeopleListAdapter extends BaseAdapter implements ZaltalinAppConstants , IDialogCallback
{
    /**
     * Hosting activity, also cast to ZaltalinBaseActivity for fragment navigation, follower count
     * updates and status restoring.
     */
    private final Activity mContext;
    /**
     * Its getActivity() is checked in the service callbacks so results arriving after the fragment
     * is detached are dropped; it also decides the login request code.
     */
    private final Fragment mFragment;
    /**
     * Shows network and service error messages; the adapter is its callback and dismisses it when
     * button 0 is pressed.
     */
    private final ZaltalinCustomAlertDialog mCustomDialog;
    private final LayoutInflater mInflator;
    private ZaltalinApplication mApp;
    /**
     * Null until setUsersListData is called; getCount reports 0 while null, so no rows are
     * requested.
     */
    private ArrayList<User> mPeopleList;
    /**
     * Read again from preferences on every tap, so a login made after construction is seen.
     */
    private boolean mIsLoggedIn;
    /**
     * Read at construction and again on every getView, then compared case-insensitively with each
     * row's trimmed user id to hide the follow icon on the login user's own row.
     */
    private String loginUserId;
    /**
     * Prefix joined to each user's thumbnail path to form the image URL.
     */
    private final String mImageBaseUrl;
    private boolean privacyStatus;

    /**
     * *******************************************************************
     * Constructor of adpater
     * @param context holds the object of context
     * @param fragment holds object of fragment
     * *******************************************************************
     */
    public ZaltalinSearchPeopleListAdapter(Activity context, Fragment fragment)
    {
        mContext = context;
        mFragment = fragment;
        mInflator = mContext.getLayoutInflater();
        mApp = (ZaltalinApplication) mContext.getApplicationContext();
        // Both preference values are read once here; only the user id is refreshed later.
        loginUserId = AppSharedPreference.createLoginPreference().readString(mContext, "user_id", null);
        mImageBaseUrl = AppSharedPreference.createLoginPreference().readString(mContext, "image_url", null);
        mCustomDialog = new ZaltalinCustomAlertDialog(mContext, false);
        mCustomDialog.setDialogCallback(this);
    }
    @Override
    public int getCount()
    {
        return mPeopleList != null ? mPeopleList.size() : 0;
    }
    @Override
    public Object getItem(int position)
    {
        return mPeopleList.get(position);
    }
    @Override
    public long getItemId(int position)
    {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }
    /**
     * This function sets adapter's data set
     * @param friendsList holds the list of people/friends.
     * *******************************************************************
     */
    public void setUsersListData(ArrayList<User> friendsList)
    {
        // The list is kept by reference, and follow taps write new statuses into these same User
        // objects, so the caller's list sees those changes.
        mPeopleList = friendsList;
        notifyDataSetChanged();
    }
    /**
     * This function displays the view at specified position
     * @param position holds the position of view.
     * @param dataRow holds the object of view at specified position
     * *******************************************************************
     */
    public View getView(int position, View dataRow, final ViewGroup parent)
    {
        String openStatus = null;
        // Refreshed per row so a login or logout since construction changes which row hides its
        // icon.
        loginUserId= AppSharedPreference.createLoginPreference().readString(mContext, "user_id", null);
	    ViewHolder viewHolder;
        if (dataRow == null)
        {
            dataRow = mInflator.inflate(R.layout.followers_listrow, null);
            viewHolder = new ViewHolder();
            viewHolder.profileIv = (ImageView)dataRow.findViewById(R.id.iv_userNameIcon);
            viewHolder.userName = (ZaltalinFontHelveticaNeue)dataRow.findViewById(R.id.tv_userName);
            viewHolder.followIcon = (ImageView)dataRow.findViewById(R.id.follow_icon);
            // One listener object lives with each inflated row and is reused when the row is
            // recycled.
            viewHolder.followClickListener = new FollowClickListener();
            dataRow.setTag(viewHolder);
        }
        else
            viewHolder = (ViewHolder)dataRow.getTag();
        // A recycled row may have shown another position, so the listener's position must be
        // updated on every call or taps would act on the earlier user.
        viewHolder.followClickListener.setPosition(position);
        viewHolder.followIcon.setOnTouchListener(viewHolder.followClickListener);
        viewHolder.userName.setOnTouchListener(viewHolder.followClickListener);
        viewHolder.profileIv.setOnTouchListener(viewHolder.followClickListener);
	    viewHolder.userName.setText(mPeopleList.get(position).getUsername());
        // The URL is the base prefix plus the user's thumbnail path; the placeholder shows until
        // Picasso loads the image, which is then cropped and rounded.
        Picasso.with(mContext).load(mImageBaseUrl+mPeopleList.get(position).getThumnail())
                .placeholder(R.drawable.userpic_placeholder_shape).centerCrop()
                .transform(new RoundedTransformation(100, 0))
                .fit().into(viewHolder.profileIv);
        // With no follow data the status stays null, and the row shows the normal icon.
        if(mPeopleList.get(position).getFollow() != null)
            openStatus = mPeopleList.get(position).getFollow().getMyFollowStatus();
        String userId = mPeopleList.get(position).getId();
        Debug.v("", "SEARCH_PEOPLE_LIST_ADAPTER :::::: user name :::::::::::::::::: "+mPeopleList.get(position).getUsername());
        Debug.v("", "SEARCH_PEOPLE_LIST_ADAPTER :::::: followStatus :::::::::::::::::: "+openStatus);
        Debug.v("", "SEARCH_PEOPLE_LIST_ADAPTER :::::: userId :::::::::::::::::: "+userId);

        // Example: a row id of " 42 " trims to "42" and matches a login id "42", so the icon is
        // hidden with GONE.
        if(!userId.trim().equalsIgnoreCase(loginUserId))
        {
            viewHolder.followIcon.setVisibility(View.VISIBLE);
            // The normal image is set first so a recycled row never keeps the previous user's
            // image when the status is null or unrecognised.
            viewHolder.followIcon.setImageResource(R.drawable.list_follow_icon_normal);
            if(openStatus != null)
            {
                // "Accepted" shows the hover image, "pending" the request image, "Disconnected" or
                // "Not Following" the normal image; any other string keeps the normal image set
                // above.
                if(openStatus.equalsIgnoreCase("Accepted"))
                    viewHolder.followIcon.setImageResource(R.drawable.list_follow_icon_hover);
                else if(openStatus.equalsIgnoreCase("Disconnected") || openStatus.equalsIgnoreCase("Not Following"))
                    viewHolder.followIcon.setImageResource(R.drawable.list_follow_icon_normal);
                else if(openStatus.equalsIgnoreCase("pending"))
                    viewHolder.followIcon.setImageResource(R.drawable.list_follow_icon_request);
            }
        }
        else {viewHolder.followIcon.setVisibility(View.GONE);}
        // These tags are set, but taps read the row from the listener's stored position instead.
        viewHolder.userName.setTag(position);
        viewHolder.profileIv.setTag(position);
        viewHolder.followIcon.setTag(position);
        return dataRow;
    }
    /**
     * Opens either the login user's own profile or another user's profile, depending on whether
     * the tapped id matches the stored login id.
     */
    void onUserNameClick(String userId, String otherUserName)
    {
        String loginUserId = AppSharedPreference.createLoginPreference().readString(mContext, "user_id", null);
        // When either id is null nothing is opened.
        if ((userId != null) && (loginUserId != null))
        {
            if (userId.trim().equalsIgnoreCase(loginUserId))
            {
                ProfileScreen profileFragmentObj;
                int tabSelected = 0;
                ZaltalinBaseActivity baseActivity = (ZaltalinBaseActivity) mFragment.getActivity();
                baseActivity.getCurrentTab();
                // The profile fragment is pushed into R.id.real_content first, then given the
                // screen data below.
                ZaltalinProfileFragment fragment = (ZaltalinProfileFragment) ((ZaltalinBaseActivity) mContext).pushInternalProfileFragments(R.id.real_content, "tab_profile_identifier", false);

                // Reuse the stored screen data for this user if it exists
                ArrayList<Object> screenFlowList = mApp.getScreenData();
                ProfileScreen profileScreenObjToSearch = new ProfileScreen();
                profileScreenObjToSearch.setUniqueId(userId);
                // indexOf compares with the class's equals against a probe that holds only the
                // unique id, so an earlier ProfileScreen for this id is found and reused.
                int oldObjectIndex = screenFlowList.indexOf(profileScreenObjToSearch);
                if (oldObjectIndex != -1)
                {
                    profileFragmentObj = (ProfileScreen) screenFlowList.get(oldObjectIndex);
                }
                else
                {
                    // No earlier entry exists, so the probe itself becomes the screen data.
                    profileFragmentObj = profileScreenObjToSearch;
                }
                profileFragmentObj.setTabSelected(tabSelected);
                profileFragmentObj.setShowMenu(false);

                // Tab 0 and a hidden menu are always applied, whether the data was reused or new.
                fragment.updateToScreenFlowList(profileFragmentObj);
            }
            else
            {
                AnotherUsersProfileScreen profileFragmentObj;
                // Same pattern as above, but with the other-user profile fragment and screen type.
                ZaltalinActivityUsersProfileFragment fragment = (ZaltalinActivityUsersProfileFragment) ((ZaltalinBaseActivity) mContext)
                        .pushInternalActivityUserProfileFragments(R.id.real_content, "tab_activity_profile_identifier", false);

                ArrayList<Object> screenFlowList = mApp.getScreenData();
                AnotherUsersProfileScreen anotherUserProfileScreenObjToSearch = new AnotherUsersProfileScreen();
                anotherUserProfileScreenObjToSearch.setUniqueId(userId);
                int oldObjectIndex = screenFlowList.indexOf(anotherUserProfileScreenObjToSearch);
                if (oldObjectIndex != -1)
                {
                    profileFragmentObj = (AnotherUsersProfileScreen) screenFlowList.get(oldObjectIndex);
                }
                else
                {
                    profileFragmentObj = anotherUserProfileScreenObjToSearch;
                }
                profileFragmentObj.setTabSelected(0);
                profileFragmentObj.setShowMenu(false);
                // The tapped user's name is passed along as well, which the own-profile branch
                // does not do.
                profileFragmentObj.setOtherUserName(otherUserName);
                fragment.updateToScreenFlowList(profileFragmentObj);
            }
        }
    }
    /**
     * Touch listener shared by the row's picture, name and follow icon; it times each press and
     * acts on short presses only.
     */
    class FollowClickListener implements View.OnTouchListener
    {
        private  int position;
        long actionDownTime, actionUpTime;
        /**
         * Presses longer than this many milliseconds are ignored.
         */
        final int LONG_PRESS_TIME = 500;
        public void setPosition(int position)
        {
            this.position = position;
        }
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            if(event.getAction() == MotionEvent.ACTION_UP)
            {
                // Example: down at t and up at t+300 gives 300, which is at most 500, so it acts;
                // up at t+800 is ignored.
                actionUpTime = Calendar.getInstance().getTimeInMillis();
                long timeDiff =  actionUpTime - actionDownTime;
                if( timeDiff <= LONG_PRESS_TIME)
                {
                    // Reset after each up so a later up without a down gives a large difference
                    // and is ignored.
                    actionDownTime = 0;
                    Debug.v("PeopleListAdapter onCLick()::::::::::::::::::::::");
                    mIsLoggedIn = AppSharedPreference.createLoginPreference().readBoolean(mContext,
                            "is_login", false);
                    switch (v.getId())
                    {
                        case R.id.iv_userNameIcon:
                        case R.id.tv_userName:
                            // Picture and name taps both lead to the user's profile.
                            String userId = mPeopleList.get(position).getId();
                            String userName = mPeopleList.get(position).getUsername();
                            onUserNameClick(userId, userName);
                            break;
                        case R.id.follow_icon:
                            // The network is checked before login, so with no connection a dialog
                            // shows even for logged-out users.
                            boolean isInternetEnabled = NetworkUtils.isNetworkAvailable(mContext);
                            if(isInternetEnabled)
                            {
                                if (mIsLoggedIn) // If user is already logged in do follow/unfollow task
                                {
                                    String followingStatus = null;
                                    if(mPeopleList.get(position).getFollow() != null)
                                        followingStatus = mPeopleList.get(position).getFollow().getMyFollowStatus(); // login user's follow status towards other user
                                    String userId1 = mPeopleList.get(position).getId();
                                    boolean privacyStatus = mPeopleList.get(position).isPrivacyOn();
                                    // With no follow status the tap changes nothing.
                                    if(followingStatus!=null)
                                    {
                                        String previousStatus = followingStatus;
                                        boolean updateCount = false;
                                        // A disconnected or not-following status turns into
                                        // "Accepted" for a public account or "pending" for a
                                        // private one.
                                        if (followingStatus.equalsIgnoreCase("Disconnected") || followingStatus.equalsIgnoreCase("Not Following"))
                                        {
                                            if (!privacyStatus)
                                            {
                                                // The local status is changed before the request is
                                                // sent, so the icon updates at once. The service
                                                // callbacks put the earlier value back when the
                                                // request fails.
                                                mPeopleList.get(position).getFollow().setMyFollowStatus("Accepted");
                                                followingStatus = "Accepted";
                                                updateCount = true;
                                            }
                                            else
                                            {
                                                // A private account only gets a request, so
                                                // updateCount stays false and the counts do not
                                                // change.
                                                mPeopleList.get(position).getFollow().setMyFollowStatus("pending");
                                                followingStatus = "pending";
                                            }
                                            // Passes the row user's id first and the login id
                                            // second, with the status before the change for
                                            // restoring on failure.
                                            callFollowAPI(userId1,loginUserId,mPeopleList.get(position),previousStatus);
                                        }
                                        else if (followingStatus.equalsIgnoreCase("Accepted") || followingStatus.equalsIgnoreCase("pending"))
                                        {
                                            // Only dropping an accepted follow changes counts;
                                            // cancelling a pending request does not.
                                            if (followingStatus.equalsIgnoreCase("Accepted"))
                                                updateCount = true;
                                            // Both accepted and pending become "Disconnected",
                                            // locally first and then through the unfollow service.
                                            followingStatus = "Disconnected";
                                            mPeopleList.get(position).getFollow().setMyFollowStatus("Disconnected");
                                            callUnFollowAPI(userId1,loginUserId,mPeopleList.get(position),previousStatus);
                                        }
                                        // Runs for any non-null status, so an unrecognised one
                                        // still redraws and reaches the activity with updateCount
                                        // false.
                                        notifyDataSetChanged();
                                        ((ZaltalinBaseActivity) mContext).updateFollowersFollowingCount(followingStatus, userId1, loginUserId, mPeopleList.get(position), updateCount);
                                    }
                                }
                                else
                                    startLoginActivity(); // Else open login screen
                            }
                            else
                            {
                                // Show network failure message
                                mCustomDialog.showDialogWithMessage(mContext, mContext
                                        .getString(R.string.dialog_no_network_error));
                            }
                            break;
                        default:
                            break;
                    }
                }
                else
                    actionDownTime = 0;
            }
            else if(event.getAction() == MotionEvent.ACTION_DOWN)
            {
                actionDownTime = Calendar.getInstance().getTimeInMillis();
            }
            // Every event is consumed, which keeps the ACTION_UP of the gesture coming to this
            // listener after ACTION_DOWN.
            return true;
        }
    }
    /**
     * Shared failure path for both service calls: the activity puts back the earlier status, the
     * list redraws and the message shows in the dialog.
     */
    private void restoreFollowStatus(User user, String previousStatus, String loginId, String message)
    {
        ((ZaltalinBaseActivity) mContext).restoreFollowStatus(user, previousStatus, loginId);
        notifyDataSetChanged();
        mCustomDialog.showDialogWithMessage(mContext, message);
    }
    private void callFollowAPI(String userId, final String otherUserId, final User user, final String previousStatus)
    {
        Debug.i("In following list adapter follow api", "UserId:::::::::::::::::::OtherUserId********" + userId + "---------" + otherUserId);
        // The result arrives later in jobDone; the icon already shows the new status by then.
        mApp.getUserServices().addFollowerInProfile(mContext, userId, otherUserId, false, new BaseZaltalinServices.IServiceCallBack() {

            @Override
            public void jobDone(byte errorCode, String statusCode, String statusMessage, Object data) {
                Debug.v("RandomCrashTest", "callFollowAPI() jobDone getActivity() = "+mFragment.getActivity());
                // If the fragment is detached, the result is dropped and the changed status stays
                // as it is.
                if( mFragment.getActivity() != null )
                {
                    Debug.v("", "errorCode:::::::::"+errorCode);
                    if(errorCode == 0)
                    {

                        // "SK200" is the success status. Any other status, or a nonzero errorCode,
                        // restores the earlier status and shows the message or mapped HTTP error text.
                        if(statusCode.equalsIgnoreCase("SK200"))
                        {
                            // On success the returned data is only logged.
                            if(data != null && data instanceof JSONObject)
                            {
                                Debug.i("inside apiGetFriends::::data != null "+data);
                            }
                        }
                        else
                        {
                            Debug.v("", "httpError:::::::::"+statusMessage);
                            restoreFollowStatus(user, previousStatus, otherUserId, statusMessage);
                        }
                    }
                    else
                    {
                        // A nonzero errorCode is turned into message text before the status is
                        // restored.
                        String httpError = AppUtils.returnHttpErrorMessage(mContext, errorCode);
                        Debug.v("", "httpError::::::::::111:"+httpError);
                        restoreFollowStatus(user, previousStatus, otherUserId, httpError);
                    }
                }
            }
        });

    }
    private void callUnFollowAPI(String userId, final String otherUserId, final User user, final String previousStatus)
    {
        Debug.i("In following list adapter unfollow api", "UserId:::::::::::::::::::OtherUserId********" + userId + "---------" + otherUserId);

        // Same call order as callFollowAPI but passes the application context to the unfollow
        // service.
        mApp.getUserServices().unFollowFromProfile(mContext.getApplicationContext(), userId, otherUserId, new BaseZaltalinServices.IServiceCallBack() {

            @Override
            public void jobDone(byte errorCode, String statusCode, String statusMessage, Object data) {
                Debug.v("RandomCrashTest", "callUnFollowAPI() jobDone getActivity() = "+mFragment.getActivity());
                if( mFragment.getActivity() != null )
                {
                    if(errorCode == 0)
                    {

                        // As with following, any status other than "SK200" restores the previous
                        // status using the server's message.
                        if(statusCode.equalsIgnoreCase("SK200"))
                        {
                            if(data != null && data instanceof JSONObject)
                            {
                                Debug.i("inside apiGetFriends::::data != null "+data);
                            }
                        }
                        else
                        {
                            Debug.v("", "httpError:::::::::"+statusMessage);
                            restoreFollowStatus(user, previousStatus, otherUserId, statusMessage);
                        }
                    }
                    else
                    {
                        // Transport failures are mapped to text and restored the same way as in
                        // callFollowAPI.
                        String httpError = AppUtils.returnHttpErrorMessage(mContext, errorCode);
                        Debug.v("", "httpError::::::::::111:"+httpError);
                        restoreFollowStatus(user, previousStatus, otherUserId, httpError);
                    }
                }
            }
        });

    }
    /**
     Function to start Login Activity
     **/
    void startLoginActivity()
    {
        // Opened when a logged-out user taps the follow icon; the result comes back to the
        // fragment's activity.
        Intent intent = new Intent(mContext, ZaltalinLoginActivity.class);
        int requestCode = 0;
        // The request code is 116 only when the adapter belongs to ZaltalinExploreSearchFragment, and
        // 0 otherwise. The fragment is recorded on the activity before the login screen is
        // started.
        if(mFragment instanceof ZaltalinExploreSearchFragment)
            requestCode = 116;
        ((ZaltalinBaseActivity) mFragment.getActivity()).setFragmentSignedInFrom(mFragment);
        mFragment.getActivity().startActivityForResult(intent, requestCode);
    }
    @Override
    public void dailogCallback(byte buttonId) {
        switch (buttonId)
        {
            // Button 0 dismisses the error dialog; other button ids are ignored.
            case 0:
                if(mCustomDialog != null)
                    mCustomDialog.dismiss();
                break;
            default:
                break;
        }
    }
    /**
     * Caches a row's views and its listener so recycled rows skip the findViewById lookups.
     */
    static class ViewHolder
    {
        private TextView userName;
        private ImageView profileIv,followIcon;
        private FollowClickListener followClickListener;
    }
}
