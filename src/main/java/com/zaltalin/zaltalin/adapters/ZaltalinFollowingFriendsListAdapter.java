/*
 * Shows a list of users, each row with a name, a round thumbnail and a follow icon whose image
 * shows the logged-in user's follow status toward that row's user. The owner supplies the list
 * through setFollowingFriendsListData. getView binds each row and gives it a reused touch
 * listener, which turns short taps into either profile navigation through the fragment or a follow
 * or unfollow request. On a follow-icon tap the status in the row's User object changes at once
 * and the hosting activity is asked to update counts. The service callbacks undo that change
 * through the activity and show the shared alert dialog when the request fails.
 */
package com.zaltalin.zaltalin.adapters;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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

/**
 * Implements IDialogCallback so the single alert dialog it creates reports its buttons back to
 * dailogCallback.
 */
public class ZaltalinFollowingFriendsListAdapter extends BaseAdapter implements
		IDialogCallback {

	private final LayoutInflater mInflator;
	private final Activity mContext;
	private ZaltalinApplication mApp;
	/**
	 * Rows are read straight from this list, and follow-status changes are written into its User
	 * objects, so any other holder of the same list sees those changes too.
	 */
	private ArrayList<User> mFollowingFriendsList;
	private ProfileScreen mProfileScreen;
	private AnotherUsersProfileScreen mAnotherUsersProfileScreen;
	/**
	 * Reread from preferences on every getView, so each row is compared against the current login
	 * id.
	 */
	private String loginUserId;
	private String userId;
	/**
	 * Read once at construction; every thumbnail URL is this prefix followed by the user's
	 * thumbnail path.
	 */
	private final String mImageBaseUrl;
	/**
	 * One dialog shared by all rows for the no-network and request-failure messages; its OK button
	 * dismisses it through dailogCallback.
	 */
	private final ZaltalinCustomAlertDialog mCustomDialog;
	private final Fragment mFragment;

	
	
	/**
	 * The fragment must already be attached, because its activity supplies the inflater, the
	 * application object and the context for preferences and dialogs.
	 */
	public ZaltalinFollowingFriendsListAdapter(Fragment fragment) {
		mFragment = fragment;
		mContext = mFragment.getActivity();
		mInflator =  mContext.getLayoutInflater();
		mApp = (ZaltalinApplication) mContext.getApplicationContext();
		userId = AppSharedPreference.createLoginPreference().readString(
				mContext, "user_id", null);

		mImageBaseUrl= AppSharedPreference.createLoginPreference().readString(
				mContext, "image_url", null);
		mCustomDialog = new ZaltalinCustomAlertDialog(mContext,false);
		mCustomDialog.setDialogCallback(this);
		}

	@Override
	public int getCount() {
		// A null list, as before setFollowingFriendsListData is called, gives an empty list view
		// instead of throwing.
		return (mFollowingFriendsList != null) ? mFollowingFriendsList.size()
				: 0;
	}

	@Override
	public Object getItem(int position) {
		return (mFollowingFriendsList != null) ? mFollowingFriendsList
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids follow positions rather than users when the
		// list changes.
		return position;
	}

	/**
	 * Replaces the whole list by reference and redraws; passing null empties the view.
	 */
	public void setFollowingFriendsListData(ArrayList<User> friendsList) {
		mFollowingFriendsList = friendsList;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Every row's getFollow must be non-null, or reading the status throws here.
		String followingName=mFollowingFriendsList.get(position).getUsername();
		String followStatus=mFollowingFriendsList.get(position).getFollow().getMyFollowStatus();
		mFollowingFriendsList.get(position).isPrivacyOn();
		String followerOtherUserId=mFollowingFriendsList.get(position).getId();
		loginUserId = AppSharedPreference.createLoginPreference().readString(mContext,"user_id", null);
		// A new row inflates the layout and builds its holder and touch listener once; a recycled
		// row gets both back from its tag.
		if (convertView == null) {
			convertView = mInflator.inflate(R.layout.followers_listrow, null);
			viewHolder = new ViewHolder();
			viewHolder.mProfileIv = (ImageView) convertView
					.findViewById(R.id.iv_userNameIcon);
			viewHolder.mUserName = (ZaltalinFontHelveticaNeue) convertView
					.findViewById(R.id.tv_userName);
			viewHolder.mFollowIcon = (ImageView) convertView
					.findViewById(R.id.follow_icon);
			// One listener per row view, pointed at the current position on each bind rather than
			// created anew.
			viewHolder.followUnfollowClickListener = new FollowUnfollowClickListener();
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();			
		}
		
		
		viewHolder.mUserName.setText(followingName);

		// the follow icon is hidden on the logged-in user's own row
		if(!followerOtherUserId.trim().equalsIgnoreCase(loginUserId)){
			viewHolder.mFollowIcon.setVisibility(View.VISIBLE);
			// Reset to the normal image first, because a recycled view may still show the previous
			// row's icon; a null or unrecognised status keeps this default. Matching ignores case,
			// so "accepted" shows the hover image, "PENDING" the request image, and "not
			// following" the normal one.
			viewHolder.mFollowIcon.setImageResource(R.drawable.list_follow_icon_normal);
			if (followStatus != null){
					if (followStatus.equalsIgnoreCase("Accepted")) {

						viewHolder.mFollowIcon
								.setImageResource(R.drawable.list_follow_icon_hover);

					} else if (followStatus.equalsIgnoreCase("Disconnected")
							|| followStatus.equalsIgnoreCase("Not Following")) {

						viewHolder.mFollowIcon
								.setImageResource(R.drawable.list_follow_icon_normal);

					} else if (followStatus.equalsIgnoreCase("pending")) {

						viewHolder.mFollowIcon
								.setImageResource(R.drawable.list_follow_icon_request);
					}

			}
			
		}else{
			// INVISIBLE rather than GONE keeps the icon's space in the row layout.
			viewHolder.mFollowIcon.setVisibility(View.INVISIBLE);
		}
		
		Debug.v("PROFILE IMAGE", "following list userThumnail = "+mImageBaseUrl+""+mFollowingFriendsList.get(position).getFollowerThumnail());
		// Picasso shows the placeholder until the thumbnail arrives, then fits, crops and rounds
		// it into the recycled ImageView.
		Picasso.with(mContext)
		.load(mImageBaseUrl	+ mFollowingFriendsList.get(position).getFollowerThumnail())
		.placeholder(R.drawable.userpic_placeholder_shape).centerCrop().transform(new RoundedTransformation(100, 0)).fit().into(viewHolder.mProfileIv);

		viewHolder.mUserName.setTag(position);
		viewHolder.mProfileIv.setTag(position);
		viewHolder.mFollowIcon.setTag(position);
		
		
		
		// Must be set on every bind, because the listener is reused across positions and reads
		// this index when tapped.
		viewHolder.followUnfollowClickListener.setPosition(position);
		// Touch listeners rather than click listeners, so the listener itself times each press and
		// decides what counts as a tap.
		viewHolder.mFollowIcon.setOnTouchListener(viewHolder.followUnfollowClickListener);
		viewHolder.mUserName.setOnTouchListener(viewHolder.followUnfollowClickListener);
		viewHolder.mProfileIv.setOnTouchListener(viewHolder.followUnfollowClickListener);
		
		return convertView;
	}

	/**
	 * Only OK is handled, by dismissing the shared dialog; any other status does nothing.
	 */
	@Override
	public void dailogCallback(byte dailogStatus) {
		switch (dailogStatus) {
		case OK:
			if (mCustomDialog != null) {
				mCustomDialog.dismiss();
			}
			break;
		default:
			break;
		}
	}

	
	
	/**
	 * Times each press from ACTION_DOWN to ACTION_UP against a 500 ms limit. A press down at 1000
	 * and up at 1400 (400 ms) acts; one released at 1600 (600 ms) is ignored. The name, picture
	 * and icon of a row share one listener and so its timing fields.
	 */
	class FollowUnfollowClickListener implements View.OnTouchListener {

		int position;
		long actionDownTime;
		long actionUpTime;
		final int LONG_PRESS_TIME = 500;

		public void setPosition(int position) {
			this.position = position;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				actionUpTime = Calendar.getInstance().getTimeInMillis();
				// only short taps count as clicks
				if (((actionUpTime - actionDownTime) <= LONG_PRESS_TIME)) {
					// Clearing the down time means an UP without a fresh DOWN measures from 0, far
					// over the limit, and is ignored.
					actionDownTime = 0;
					String followerName=mFollowingFriendsList.get(position).getUsername();
					String followerOtherUserId=mFollowingFriendsList.get(position).getId();
					
					boolean isLoggedIn = AppSharedPreference
							.createLoginPreference().readBoolean(mContext,
									"is_login", false);
					
					switch (v.getId()) {
					case R.id.iv_userNameIcon:
					case R.id.tv_userName: {
						// The fragment passed to the constructor must be a ZaltalinBaseFragment, or
						// this cast throws.
						ZaltalinBaseFragment zaltalinBaseFragment=(ZaltalinBaseFragment)mFragment;
						// The fragment receives the tapped user's id and name.
						zaltalinBaseFragment.onUserNameClick(followerOtherUserId,
								followerName);
						break;
						
					}
					case R.id.follow_icon: {
						// With no network the dialog shows the no-network message and the status
						// is left unchanged.
						if (!NetworkUtils
								.isNetworkAvailable(mContext)) {
							mCustomDialog
									.showDialogWithMessage(
											mContext ,
											mContext
													.getString(R.string.dialog_no_network_error));
						} else {
							// When the login flag is false, the icon tap does nothing.
							if (isLoggedIn) {
								
								String loginUserId=AppSharedPreference
										.createLoginPreference().readString(mContext,
												"user_id", null);
								String followStatus=mFollowingFriendsList.get(position).getFollow().getMyFollowStatus();
								boolean privacyStatus=mFollowingFriendsList.get(position).isPrivacyOn();
								// A null status leaves the row unchanged and sends nothing.
								if (followStatus != null){
									// Set only when the change moves into or out of Accepted, the
									// cases that change counts. Accepted to Disconnected sets it;
									// pending to Disconnected and Not Following to pending do not.
									boolean updateCount=false;
									// Tapping the icon toggles the status locally before any
									// reply. Disconnected or Not Following becomes Accepted for a
									// public user, or pending for a private one. Accepted or
									// pending becomes Disconnected. If the request fails, the
									// service callbacks below restore the earlier status.
									if (followStatus.equalsIgnoreCase("Disconnected")|| followStatus.equalsIgnoreCase("Not Following")) {
										if(!privacyStatus){
											mFollowingFriendsList.get(position).getFollow().setMyFollowStatus("Accepted");
											updateCount=true;
										}
										else{
											mFollowingFriendsList.get(position).getFollow().setMyFollowStatus("pending");
										}
										// The status from before the toggle goes with the request,
										// so a failure can put it back.
										callFollowAPI(followerOtherUserId,loginUserId,mFollowingFriendsList.get(position),followStatus);
									}
									else if(followStatus.equalsIgnoreCase("Accepted")|| followStatus.equalsIgnoreCase("pending")){
										if(followStatus.equalsIgnoreCase("Accepted")){
											updateCount=true;
										}
										mFollowingFriendsList.get(position).getFollow().setMyFollowStatus("Disconnected");
										callUnFollowAPI(followerOtherUserId,loginUserId,mFollowingFriendsList.get(position),followStatus);
									}
									// Redraws so the icon shows the new status before the server
									// replies.
									notifyDataSetChanged();
									// The activity receives the new status, not the one read
									// before the toggle.
									followStatus=mFollowingFriendsList.get(position).getFollow().getMyFollowStatus();
									ZaltalinBaseActivity baseActivity=(ZaltalinBaseActivity)mContext;
									// The hosting activity must be a ZaltalinBaseActivity, or this
									// cast throws.
									baseActivity.updateFollowersFollowingCount(followStatus,followerOtherUserId,loginUserId,
											mFollowingFriendsList.get(position),updateCount);
								}
							}
						}
						break;
					}
					default: {
						break;
					}
					}
				}
				else{actionDownTime = 0;}
			}
			else if (event.getAction() == MotionEvent.ACTION_DOWN) {
				actionDownTime = Calendar.getInstance().getTimeInMillis();
			}
			// Returning true consumes every event, so the view keeps receiving the gesture through
			// to ACTION_UP.
			return true;
		}
	}

	/**
	 * Kept as the row view's tag so a recycled row skips the findViewById lookups.
	 */
	static class ViewHolder {
		private ImageView mProfileIv;
		private TextView mUserName;
		private ImageView mFollowIcon;
		private FollowUnfollowClickListener followUnfollowClickListener;
	}

	
	
	
	
	/**
	 * Needs the hosting activity to be a ZaltalinBaseActivity, which restores the user's earlier
	 * status before the list is redrawn and the message shown.
	 */
	private void restoreFollowStatus(User user, String previousStatus, String loginId, String message) {
		((ZaltalinBaseActivity) mContext).restoreFollowStatus(user, previousStatus, loginId);
		notifyDataSetChanged();
		mCustomDialog.showDialogWithMessage(mContext, message);
	}

	/**
	 * Sends a follow request for the given user.
	 */
	private void callFollowAPI(String userId, final String followerId, final User user,
			final String previousStatus) {

		// Only failure changes anything in the callback; on success the status already set by the
		// tap stands.
		mApp.getUserServices().addFollowerInProfile(mContext, userId,
				followerId,false, new BaseZaltalinServices.IServiceCallBack() {

			@Override
			public void jobDone(byte errorCode, String statusCode,
					String statusMessage, Object data) {
			Debug.v("", "errorCode:::::::::" + errorCode);
			// An errorCode of 0 means a reply arrived, and SK200 marks success within it. Every
			// other outcome restores the earlier status and shows a dialog.
			if (errorCode == 0) {
				if (statusCode.equalsIgnoreCase("SK200")) {
					
					// The reply data is only inspected here; the list and counts are not touched
					// again.
					if (data != null && data instanceof JSONObject) {
							Debug.i("inside apiGetFriends::::data != null "
									+ data);
						try {
						if(((JSONObject)data).has("followerDetails")){
						((JSONObject)data).optJSONObject("followerDetails");
					}
					} catch (Exception e) {
							e.printStackTrace();
					}

				}
					
					
			}
				else {
					Debug.v("", "httpError:::::::::" + statusMessage);
					// A reply with a status code other than SK200 shows the server's own message.
					restoreFollowStatus(user, previousStatus, followerId, statusMessage);
				}
		}
		else{
			
			// A non-zero errorCode is mapped to a readable message for the dialog.
			String httpError = AppUtils.returnHttpErrorMessage(
					mContext, errorCode);
			Debug.v("", "httpError::::::::::111:" + httpError);
			restoreFollowStatus(user, previousStatus, followerId, httpError);
		}
		}
	});
	
	}

	/**
	 * Sends an unfollow request for the given user.
	 */
	private void callUnFollowAPI(String userId, final String followerId, final User user,
			final String previousStatus) {

		// Same flow as callFollowAPI, except that the application context is passed to the
		// service.
		mApp.getUserServices().unFollowFromProfile(
				mContext.getApplicationContext(), userId, followerId,
				new BaseZaltalinServices.IServiceCallBack() {

					@Override
					public void jobDone(byte errorCode, String statusCode,
							String statusMessage, Object data) {
					if (errorCode == 0) {
						if (statusCode.equalsIgnoreCase("SK200")) {
							if (data != null && data instanceof JSONObject) {
									Debug.i("inside apiGetFriends::::data != null "
											+ data);
								try {
									if(((JSONObject)data).has("followerDetails")){
									((JSONObject)data).optJSONObject("followerDetails");
								}
							} catch (Exception e) {
									e.printStackTrace();
							}
							}
								
						}
						else {
							Debug.v("", "httpError:::::::::" + statusMessage);
							// A reply with a status code other than SK200 restores the earlier
							// status and shows the server's message.
							restoreFollowStatus(user, previousStatus, followerId, statusMessage);
						}
					}
					else{
						
						String httpError = AppUtils.returnHttpErrorMessage(
								mContext, errorCode);
						Debug.v("", "httpError::::::::::111:" + httpError);
						// A non-zero errorCode restores the earlier status with the mapped HTTP
						// error message.
						restoreFollowStatus(user, previousStatus, followerId, httpError);
					}
				}
			});
	}

	
	
}
