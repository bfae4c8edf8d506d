/*
 * Shows a list of users with a thumbnail, a name and a follow button, and lets the viewer follow
 * or unfollow from the list. Tapping the name or the thumbnail forwards the user's id and name to
 * the owning fragment. A tap on the follow button changes the user's status in the list right
 * away, redraws, and tells the activity to update follower counts. Only then does it call the
 * follow or unfollow service. If the service reports failure, `restoreFollowStatus` asks the
 * activity to roll the status back and an alert shows the error. The status strings
 * "Disconnected", "Not Following", "Accepted" and "pending" drive both the click logic and the
 * button icon.
 */
package com.zaltalin.zaltalin.adapters;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltalin.R;
import com.zaltalin.zaltalin.ZaltalinBaseActivity;
import com.zaltalin.zaltalin.ZaltalinBaseFragment;
import com.zaltalin.zaltalin.customviews.RoundedTransformation;
import com.zaltalin.zaltalin.customviews.ZaltalinCustomAlertDialog;
import com.zaltalin.zaltalin.customviews.ZaltalinFontHelveticaNeue;
import com.zaltalin.zaltalin.interfaces.IDialogCallback;
import com.zaltalin.zaltalin.models.pojo.User;
import com.zaltalin.zaltalin.models.services.BaseZaltalinServices;
import com.zaltalin.zaltalin.models.services.ZaltalinApplication;
import com.zaltalin.zaltalin.utils.AppSharedPreference;
import com.zaltalin.zaltalin.utils.AppUtils;
import com.zaltalin.zaltalin.utils.Debug;
import com.zaltalin.zaltalin.utils.NetworkUtils;
import com.zaltalin.zaltalin.utils.UIUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Also receives the alert's button callback, so the same dialog instance is reused for every
 * error.
 */
public class ZaltalinFindFriendsListAdapter extends BaseAdapter implements
        IDialogCallback {

    /**
     * Changed in place by follow taps, so the caller's list reflects the new statuses.
     */
    private ArrayList<User> mFriendsList;
    private Activity mActivity;
    private final String mImageBaseUrl;
    private String mVideoBaseUrl;
    private final LayoutInflater mInflator;
    private final Fragment mFragment;
    /**
     * Passed unchanged to both `addFollower` and `unFollow`.
     */
    private String mFilter;
    private String loggedInUserId;
    private ZaltalinApplication mApp;
    private boolean isPrivacyOn;
    private ZaltalinCustomAlertDialog mCustomDialog;
    /**
     * Set at the start of each `getView` and read later in that same call to choose the icon; the
     * click handler uses its own local copy instead.
     */
    private String myFollowStatus;
    private int mPadding = 5;
    private int mImgDimen = 5;
    private float mImgWeigth = 0.25f;
    private final int IMAGE_MAX = 4;

    static class ViewHolder {
        private TextView mUserName;
        private ImageView mCoverImg;
        private ImageView mThumbnail;
        private ImageView mImageFollow;
    }

    /**
     * The fragment must already be attached, because the inflater, application and dialog all come
     * from its activity. The fragment must also be a `ZaltalinBaseFragment` for name and thumbnail
     * clicks to work.
     */
    public ZaltalinFindFriendsListAdapter(Fragment fragment, ArrayList<User> friendsList, String filter) {
        mFragment = fragment;
        mActivity = fragment.getActivity();
        mInflator = mActivity.getLayoutInflater();
        mFriendsList = friendsList;
        mFilter = filter;
        mApp = (ZaltalinApplication) mActivity.getApplicationContext();
        mVideoBaseUrl = AppSharedPreference.createLoginPreference().readString(mActivity, "video_url", null);
        mImageBaseUrl = AppSharedPreference.createLoginPreference().readString(mActivity, "image_url", null);

        // A quarter of the screen width minus the padding; on a 1080-pixel-wide device that is
        // 1080 / 4 - 5 = 265.
        mImgDimen = UIUtils.getDeviceWidth(mActivity) / IMAGE_MAX - mPadding;
        mCustomDialog = new ZaltalinCustomAlertDialog(mActivity, false);
        mCustomDialog.setDialogCallback(this);
        Debug.i("mVideoBaseUrl:::::::::" + mVideoBaseUrl);
    }

    /**
     * Returns the same list instance, including any statuses changed by follow taps or rollbacks.
     */
    public ArrayList<User> getUpdatedStatusFriendsList() {
        return mFriendsList;
    }

    public void setUsers(ArrayList<User> users) {
        mFriendsList = users;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        return mFriendsList != null ? mFriendsList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Unlike `getCount`, this does not guard the index, but a null list yields null.
        return mFriendsList != null ? mFriendsList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Read before the row is set up, so the icon chosen below matches this position's user.
        myFollowStatus = mFriendsList.get(position).getFollow().getMyFollowStatus();
        if (convertView == null) {
            convertView = mInflator.inflate(
                    R.layout.menu_settings_findfriends_listrow, null);
            viewHolder = new ViewHolder();
            viewHolder.mUserName = (ZaltalinFontHelveticaNeue) convertView
                    .findViewById(R.id.tv_userName);
            viewHolder.mThumbnail = (ImageView) convertView
                    .findViewById(R.id.iv_userNameIcon);
            viewHolder.mImageFollow = (ImageView) convertView
                    .findViewById(R.id.iv_follow);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();

        // Listeners are recreated on every bind and capture this call's `position`, so a recycled
        // row acts on the user it currently shows.
        viewHolder.mUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ZaltalinBaseFragment) mFragment).onUserNameClick(mFriendsList.get(position).getId(), mFriendsList.get(position).getUsername());
            }
        });

        viewHolder.mThumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ZaltalinBaseFragment) mFragment).onUserNameClick(mFriendsList.get(position).getId(), mFriendsList.get(position).getUsername());
            }
        });

        viewHolder.mImageFollow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean isProfileRefreshRequired = false;
                // With no network only the alert shows; the status and the list stay unchanged.
                if (!NetworkUtils.isNetworkAvailable(mFragment.getActivity())) {
                    mCustomDialog.showDialogWithMessage(mFragment.getActivity(), mFragment.getActivity().getString(
                            R.string.dialog_no_network_error));
                } else {

                    // The status is read again at click time, because earlier taps may have
                    // changed it since the row was bound.
                    String myFollowStatus = mFriendsList.get(position).getFollow().getMyFollowStatus();
                    boolean privacyStatus = mFriendsList.get(position).isPrivacyOn();
                    Debug.v("", "FindFriendsList Adapter onClick:::::::::::::::" + "privacyStatus = " + privacyStatus + " myFollowStatus = " + myFollowStatus);
                    // The logged-in id is read per tap and passed to the service, the activity and
                    // any rollback.
                    loggedInUserId = AppSharedPreference.createLoginPreference().readString(mActivity, "user_id", null);
                    if (myFollowStatus != null) {
                        // Following a public profile is marked "Accepted" at once and flags a
                        // profile refresh; a private profile becomes "pending" awaiting approval.
                        // Example: "Not Following" with privacy off becomes "Accepted" with
                        // refresh set to true.
                        if (myFollowStatus.equalsIgnoreCase("Disconnected")
                                || myFollowStatus.equalsIgnoreCase("Not Following")) {
                            //check privacy
                            if (!privacyStatus) {
                                mFriendsList.get(position).getFollow().setMyFollowStatus("Accepted");
                                isProfileRefreshRequired = true;
                            } else {
                                mFriendsList.get(position).getFollow().setMyFollowStatus("pending");
                            }
                            // The status from before the tap is passed along, so a failed call can
                            // put it back.
                            callFollowAPI(loggedInUserId, mFriendsList.get(position).getId(), mFriendsList.get(position), myFollowStatus);
                        } else if (myFollowStatus.equalsIgnoreCase("Accepted")
                                || myFollowStatus.equalsIgnoreCase("pending")) {
                            // Only leaving "Accepted" changes counts, so a cancelled "pending"
                            // request does not flag a refresh.
                            if (myFollowStatus.equalsIgnoreCase("Accepted")) {
                                isProfileRefreshRequired = true;
                            }
                            mFriendsList.get(position).getFollow().setMyFollowStatus("Disconnected");
                            callUnFollowAPI(loggedInUserId, mFriendsList.get(position).getId(), mFriendsList.get(position), myFollowStatus);
                        }
                        // Any other non-null status changes nothing, but the redraw and the
                        // activity notice below still run with the unchanged value.
                        notifyDataSetChanged();
                        // Re-reads the status that was just set, so the activity receives the new
                        // state rather than the one from before the tap.
                        myFollowStatus = mFriendsList.get(position).getFollow().getMyFollowStatus();
                        ((ZaltalinBaseActivity) mActivity).updateFollowersFollowingCount(myFollowStatus, mFriendsList.get(position).getId(), loggedInUserId, mFriendsList.get(position), isProfileRefreshRequired);
                    }
                }
            }
        });

        // Icon mapping: no status, "Disconnected" and "Not Following" use the normal icon, "Accepted"
        // uses the hover icon, and every other value, "pending" included, uses the request icon.
        viewHolder.mImageFollow.setImageResource(R.drawable.list_follow_icon_normal);
        // The default icon set just before this check is what a null status keeps, which also
        // stops a recycled row from showing the previous user's icon.
        if (myFollowStatus != null) {
            if (myFollowStatus.equalsIgnoreCase("Disconnected")
                    || myFollowStatus.equalsIgnoreCase("Not Following")) {
                viewHolder.mImageFollow.setImageResource(R.drawable.list_follow_icon_normal);
            } else if (myFollowStatus.equalsIgnoreCase("Accepted")) {
                viewHolder.mImageFollow.setImageResource(R.drawable.list_follow_icon_hover);
            } else {
                viewHolder.mImageFollow.setImageResource(R.drawable.list_follow_icon_request);
            }
        }
        viewHolder.mUserName.setText(mFriendsList.get(position)
                .getUsername());
        String thumbnail = mFriendsList.get(position).getFollowerThumnail();

        // The literal text "null" counts as no thumbnail. Cancelling stops a still-running load
        // for the row's previous user from replacing the placeholder.
        if (!TextUtils.isEmpty(thumbnail) && !thumbnail.equalsIgnoreCase("null")) {
            Picasso.with(mActivity).load(mImageBaseUrl + thumbnail)
                    .placeholder(R.drawable.userpic_placeholder_shape).centerCrop()
                    .transform(new RoundedTransformation(100, 0)).fit().into(viewHolder.mThumbnail);
        } else {
            Picasso.with(mActivity).cancelRequest(viewHolder.mThumbnail);
            viewHolder.mThumbnail.setImageResource(R.drawable.userpic_placeholder_shape);
        }

        // These tags record the position; the click listeners rely on their captured `position`,
        // not on the tags.
        viewHolder.mUserName
                .setTag(position);
        viewHolder.mThumbnail.setTag(position);
        viewHolder.mImageFollow.setTag(position);
        return convertView;
    }

    /**
     * Hands the user, the earlier status and the login id to the activity to undo the change, then
     * redraws so the icon follows whatever status that leaves.
     */
    private void restoreFollowStatus(User user, String previousStatus, String loginId) {
        ((ZaltalinBaseActivity) mActivity).restoreFollowStatus(user, previousStatus, loginId);
        notifyDataSetChanged();
    }

    /**
     * In the callback, an `httpErrorCode` of 0 means the request completed. Only the `errorCode`
     * "SK200" keeps the status already set; any other code, or a transport error, rolls back and
     * shows a message. The server's own message is shown for a non-"SK200" reply, and a message
     * from `AppUtils` is shown for a transport failure.
     */
    private void callFollowAPI(final String myUserId, String id, final User user, final String previousStatus) {
        mApp.getUserServices().addFollower(mActivity, myUserId, mFilter, id,
                new BaseZaltalinServices.IServiceCallBack() {

                    @Override
                    public void jobDone(byte httpErrorCode, String errorCode,
                                        String httperrorMessage, Object jsonObject) {

                        if (httpErrorCode == 0) {
                            if (errorCode.equalsIgnoreCase("SK200")) {
                                if (jsonObject != null
                                        && jsonObject instanceof JSONObject) {

                                    JSONObject followerJsonObject = null;
                                    try {
                                        if (((JSONObject) jsonObject)
                                                .has("result")) {
                                            followerJsonObject = ((JSONObject) jsonObject)
                                                    .optJSONObject("result");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                restoreFollowStatus(user, previousStatus, myUserId);
                                mCustomDialog.showDialogWithMessage(
                                        mActivity, httperrorMessage);
                                Debug.v("", "httpError:::::::::" + httperrorMessage);
                            }
                        } else {
                            String httpError = AppUtils.returnHttpErrorMessage(
                                    mActivity, httpErrorCode);
                            Debug.v("", "httpError::::::::::111:" + httpError);
                            restoreFollowStatus(user, previousStatus, myUserId);
                            mCustomDialog
                                    .showDialogWithMessage(mActivity, httpError);
                        }
                    }
                });
    }

    /**
     * Mirrors `callFollowAPI` with the same rollback rules, but passes the application context to
     * the service.
     */
    private void callUnFollowAPI(final String myUserId, String id, final User user, final String previousStatus) {
        mApp.getUserServices().unFollow(mActivity.getApplicationContext(),
                myUserId, mFilter, id,
                new BaseZaltalinServices.IServiceCallBack() {

                    @Override
                    public void jobDone(byte httpErrorCode, String errorCode,
                                        String httperrorMessage, Object jsonObject) {

                        if (httpErrorCode == 0) {
                            if (errorCode.equalsIgnoreCase("SK200")) {
                                if (jsonObject != null
                                        && jsonObject instanceof JSONObject) {
                                    Debug.i("inside apiGetFriends::::data != null "
                                            + jsonObject);
                                    JSONObject followerJsonObject = null;
                                    try {
                                        if (((JSONObject) jsonObject)
                                                .has("result")) {
                                            followerJsonObject = ((JSONObject) jsonObject)
                                                    .optJSONObject("result");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                restoreFollowStatus(user, previousStatus, myUserId);
                                mCustomDialog.showDialogWithMessage(
                                        mActivity, httperrorMessage);
                                Debug.v("", "httpError:::::::::" + httperrorMessage);
                            }
                        } else {
                            String httpError = AppUtils.returnHttpErrorMessage(
                                    mActivity, httpErrorCode);
                            Debug.v("", "httpError::::::::::111:" + httpError);
                            restoreFollowStatus(user, previousStatus, myUserId);
                            mCustomDialog
                                    .showDialogWithMessage(mActivity, httpError);
                        }
                    }
                });
    }

    @Override
    public void dailogCallback(byte dailogStatus) {
        // Only `OK` is handled, closing the shared alert; other statuses leave it as it is.
        switch (dailogStatus) {
            case OK:
                if (null != mCustomDialog)
                    mCustomDialog.dismiss();
                break;

        }
    }
}
