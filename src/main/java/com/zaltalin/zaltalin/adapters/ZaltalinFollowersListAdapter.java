/*
 * Binds a list of User records to rows that show an avatar, a username and a follow icon, and
 * turns short taps on those views into profile navigation or follow and unfollow requests. Data
 * arrives through setFollowersFriendsListData, and getView fills recycled rows whose shared touch
 * listener is told the row's current position. A tap on the follow icon changes the user's follow
 * status locally and redraws the list first, then calls the service. If that call fails,
 * restoreFollowStatus hands the earlier status to the hosting activity, redraws the list and shows
 * the error message in the shared dialog.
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
 * 
 * FollowersListAdapter</br>
 * 
 **/
public class ZaltalinFollowersListAdapter extends BaseAdapter implements
		IDialogCallback {

	/**
	 * Supplies the user services that the follow and unfollow requests go through.
	 */
	private ZaltalinApplication mApp;

	/**
	 * Held by reference, not copied, so the status changes made on tap also change the caller's
	 * User objects. It is null until data is set.
	 */
	private ArrayList<User> mFollowersList;
	private final Activity mContext;
	private final Fragment mFragment;

	private final LayoutInflater mInflator;
	/**
	 * Read once at construction and prefixed to each row's thumbnail path, so a later change to
	 * the preference is not seen by this adapter.
	 */
	private final String mImageBaseUrl;

	private ProfileScreen mProfileScreen;
	private String mOtherUserId;

	/**
	 * A single dialog serves both the offline message and failed request messages. Its callback is
	 * this adapter, so pressing OK dismisses it.
	 */
	private final ZaltalinCustomAlertDialog mCustomDialog;

	/**
	 * The fragment must already be attached, since getActivity() feeds the inflater and
	 * preferences. The touch handler also casts the fragment to ZaltalinBaseFragment and the activity
	 * to ZaltalinBaseActivity.
	 */
	public ZaltalinFollowersListAdapter(final Fragment context) {
		mFragment = context;
		mContext = context.getActivity();
		mInflator = mContext.getLayoutInflater();
		mApp = (ZaltalinApplication) mContext.getApplicationContext();
		mImageBaseUrl = AppSharedPreference.createLoginPreference()
				.readString(mContext, "image_url", null);
		mCustomDialog = new ZaltalinCustomAlertDialog(mContext, false);
		mCustomDialog.setDialogCallback(this);
	}

	@Override
	public int getCount() {
		// Reporting 0 while no list is set keeps the list view from calling getView before data
		// exists.
		return mFollowersList != null ? mFollowersList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mFollowersList != null ? mFollowersList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Replaces the list reference and redraws at once. No copy is made, so later changes by the
	 * caller also show up here.
	 */
	public void setFollowersFriendsListData(final ArrayList<User> friendsList,
			String otherUserId) {
		mFollowersList = friendsList;
		mOtherUserId = otherUserId;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {

		// getFollow() is dereferenced without a check. A null status is allowed and handled
		// further down.
		String followerName = mFollowersList.get(position).getUsername();
		String myFollowingStatus = mFollowersList.get(position).getFollow()
				.getMyFollowStatus();
		mFollowersList.get(position).isPrivacyOn();
		String followersId = mFollowersList.get(position).getId();
		// The logged-in user's id. Each row's id is compared with it to hide the follow icon on
		// the user's own row.
		String userId = AppSharedPreference.createLoginPreference().readString(
				mContext, "user_id", null);

		final ViewHolder viewHolder;
		// A new row is inflated once, and its views and one touch listener are cached in a
		// ViewHolder stored as the tag. Recycled rows reuse them.
		if (convertView == null) {
			convertView = mInflator.inflate(R.layout.followers_listrow, null);
			viewHolder = new ViewHolder();
			viewHolder.mProfilePic = (ImageView) convertView
					.findViewById(R.id.iv_userNameIcon);
			viewHolder.mUserName = (ZaltalinFontHelveticaNeue) convertView
					.findViewById(R.id.tv_userName);
			viewHolder.mFollowIcon = (ImageView) convertView
					.findViewById(R.id.follow_icon);
			viewHolder.followUnfollowClickListener = new FollowUnfollowClickListener();
			convertView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) convertView.getTag();

		viewHolder.mUserName.setText(followerName);
		// The follow icon is hidden on the logged-in user's own row
		if (!followersId.trim().equalsIgnoreCase(userId)) {
			// The icon is made visible and reset here because a recycled row may carry the hidden
			// state or another icon. A null or unrecognised status keeps the normal icon. Example:
			// "PENDING" matches "pending" ignoring case, which gives the request icon.
			viewHolder.mFollowIcon.setVisibility(View.VISIBLE);
			viewHolder.mFollowIcon.setImageResource(R.drawable.list_follow_icon_normal);

			if (myFollowingStatus != null) {

				if (myFollowingStatus
						.equalsIgnoreCase("Accepted"))
					viewHolder.mFollowIcon
							.setImageResource(R.drawable.list_follow_icon_hover);
				else if (myFollowingStatus
						.equalsIgnoreCase("Disconnected")
						|| myFollowingStatus
								.equalsIgnoreCase("Not Following"))
					viewHolder.mFollowIcon
							.setImageResource(R.drawable.list_follow_icon_normal);
				else if (myFollowingStatus
						.equalsIgnoreCase("pending"))
					viewHolder.mFollowIcon
							.setImageResource(R.drawable.list_follow_icon_request);
			}
		} else
			viewHolder.mFollowIcon.setVisibility(View.INVISIBLE);

		// The image URL is the base URL followed by the user's thumbnail path. It is
		// center-cropped to fit the view and rounded, with a placeholder shown while loading.
		Picasso.with(mContext)
				.load(mImageBaseUrl
						+ mFollowersList.get(position).getFollowerThumnail())
				.placeholder(R.drawable.userpic_placeholder_shape).centerCrop()
				.transform(new RoundedTransformation(100, 0)).fit()
				.into(viewHolder.mProfilePic);
		viewHolder.mUserName.setTag(Integer.valueOf(position));
		viewHolder.mProfilePic.setTag(Integer.valueOf(position));
		viewHolder.mFollowIcon.setTag(Integer.valueOf(position));

		// One listener serves all three views of a row. Its position is updated on every bind, so
		// a tap acts on the user now shown in the recycled row.
		viewHolder.followUnfollowClickListener.setPosition(position);
		viewHolder.mFollowIcon
				.setOnTouchListener(viewHolder.followUnfollowClickListener);
		viewHolder.mUserName
				.setOnTouchListener(viewHolder.followUnfollowClickListener);
		viewHolder.mProfilePic
				.setOnTouchListener(viewHolder.followUnfollowClickListener);
		return convertView;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.zaltalin.zaltalin.interfaces.IDialogCallback#dailogCallback(byte)
	 */
	@Override
	public void dailogCallback(byte dailogStatus) {
		// Only OK is handled, by dismissing the shared dialog. Every other status is ignored.
		switch (dailogStatus) {
		case OK:
			if (mCustomDialog != null)
				mCustomDialog.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Method use to hold reference of all view of list item.</br>
	 * 
	 */
	static class ViewHolder {

		/**
		 * References cached per row so that getView avoids repeated findViewById calls on recycled
		 * rows.
		 */
		private ImageView mProfilePic;
		private TextView mUserName;
		private ImageView mFollowIcon;
		private FollowUnfollowClickListener followUnfollowClickListener;
	}

	/**
	 * Follow Req To Followers Tap
	 * 
	 * @param followerId
	 * @param followersId
	 */

	private void callFollowAPI(String followerId, final String followersId,
			final User user, final String previousStatus) {

		// The touch handler passes the tapped row's id first and the logged-in user's id second.
		// That second id reaches restoreFollowStatus as loginId.
		mApp.getUserServices().addFollowerInProfile(mContext, followerId,
				followersId, false, new BaseZaltalinServices.IServiceCallBack() {

					@Override
					public void jobDone(byte jobStatus, String businessCode,
							String message, Object data) {
						// A jobStatus of 0 means the request completed, and SK200 marks business
						// success. Any other outcome restores the earlier status and shows its
						// message in a dialog.
						if (jobStatus == 0) {
							// On SK200 the status already set locally is kept, so nothing needs to
							// be undone.
							if (businessCode
									.equalsIgnoreCase("SK200")) {
								if (data != null && data instanceof JSONObject) {
									try {
										if (((JSONObject) data)
												.has("followerDetails")) {
											((JSONObject) data)
													.optJSONObject("followerDetails");
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							} else {
								Debug.v("",
										"httpError:::::::::" + message);
								restoreFollowStatus(user, previousStatus, followersId, message);
							}
						} else {
							// A non-zero jobStatus is a transport-level failure. It is turned into
							// a readable message before the earlier status is restored.
							String httpError = AppUtils
									.returnHttpErrorMessage(mContext, jobStatus);
							Debug.v("",
									"httpError::::::::::111:" + httpError);
							restoreFollowStatus(user, previousStatus, followersId, httpError);
						}

					}
				});
	}

	/**
	 * UnFollow Req To Followers Tap
	 * 
	 * @param followerId
	 * @param followersId
	 */

	private void callUnFollowAPI(String followerId, final String followersId,
			final User user, final String previousStatus) {

		// Unlike the follow call, this request passes the application context rather than the
		// activity.
		mApp.getUserServices().unFollowFromProfile(mContext.getApplicationContext(),
				followerId, followersId, new BaseZaltalinServices.IServiceCallBack() {

					@Override
					public void jobDone(byte jobStatus, String businessCode,
							String message, Object data) {
						if (jobStatus == 0) {
							if (businessCode
									.equalsIgnoreCase("SK200")) {
								if (data != null && data instanceof JSONObject) {
									try {
										if (((JSONObject) data)
												.has("followerDetails")) {
											((JSONObject) data)
													.optJSONObject("followerDetails");
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							} else {
								Debug.v("",
										"httpError:::::::::" + message);
								restoreFollowStatus(user, previousStatus, followersId, message);
							}
						} else {
							String httpError = AppUtils
									.returnHttpErrorMessage(mContext, jobStatus);
							Debug.v("",
									"httpError::::::::::111:" + httpError);
							restoreFollowStatus(user, previousStatus, followersId, httpError);
						}

					}
				});
	}

	/**
	 * Requires the hosting activity to be a ZaltalinBaseActivity, because of the cast. The list is
	 * redrawn after the activity restores the status, so the icon shows the earlier state before
	 * the message appears.
	 */
	private void restoreFollowStatus(User user, String previousStatus,
			String loginId, String message) {
		((ZaltalinBaseActivity) mContext).restoreFollowStatus(user, previousStatus, loginId);
		notifyDataSetChanged();
		mCustomDialog.showDialogWithMessage(mContext, message);
	}

	/**
	 * Tells a short tap from a long press by timing the DOWN and UP events itself, instead of
	 * relying on click listeners.
	 */
	class FollowUnfollowClickListener implements View.OnTouchListener {

		int position = 0;
		/**
		 * Upper bound for a tap. Presses held longer than this do nothing.
		 */
		final int LONG_PRESS_TIME = 500;// in millisecond;
		long actionUpTime;
		long actionDownTime;

		public void setPosition(int position) {
			this.position = position;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			// Example: DOWN at 1000 ms and UP at 1400 ms gives 400, which counts as a tap. UP at
			// 1600 ms gives 600, so the press is ignored. An UP without a recorded DOWN compares
			// against 0, so it is ignored too.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				actionUpTime = Calendar.getInstance().getTimeInMillis();
				if (actionUpTime - actionDownTime <= LONG_PRESS_TIME) {
					// Clearing the DOWN time means a second UP can't reuse the same press.
					actionDownTime = 0;
					boolean isLoggedIn = AppSharedPreference
							.createLoginPreference()
							.readBoolean(
									mContext,
									"is_login",
									false);
					String followerName = mFollowersList.get(position)
							.getUsername();
					String followersId = mFollowersList.get(position).getId();
					// The avatar and the username both open the profile through the fragment. Only
					// the follow icon changes follow state.
					switch (v.getId()) {
					case R.id.iv_userNameIcon:
					case R.id.tv_userName:
						((ZaltalinBaseFragment) mFragment).onUserNameClick(followersId, followerName);
						break;
					case R.id.follow_icon:
						// Checked before any local change, so going offline leaves the status
						// untouched. Returning true still consumes the event.
						if (!NetworkUtils.isNetworkAvailable(mContext)) {
							mCustomDialog
									.showDialogWithMessage(
											mContext,
											mContext.getString(R.string.dialog_http_connection_error));
							return true;
						}
						// For when is login true
						if (isLoggedIn) {
							String userId = AppSharedPreference
									.createLoginPreference().readString(
											mContext,
											"user_id",
											null);
							String myFollowingStatus = mFollowersList.get(
									position).getFollow().getMyFollowStatus();
							boolean privacyStatus = mFollowersList.get(position)
									.isPrivacyOn();
							Debug.v("FOLLOWERS LA onClick() :::::: position :::"
									+ position
									+ " && myFollowingStatus && "
									+ myFollowingStatus
									+ " && followersId && " + followersId);
							// Set to true only when the change enters or leaves Accepted. Example:
							// "Not Following" with privacy off becomes Accepted with a count
							// change. With privacy on it becomes pending with no count change.
							boolean updateCount = false;
							if (myFollowingStatus != null) {
								if (myFollowingStatus
										.equalsIgnoreCase("Disconnected")
										|| myFollowingStatus
												.equalsIgnoreCase("Not Following")) {
									if (!privacyStatus) {
										mFollowersList.get(position)
												.getFollow()
												.setMyFollowStatus(
														"Accepted");
										updateCount = true;
									} else {
										mFollowersList.get(position)
												.getFollow()
												.setMyFollowStatus(
														"pending");
									}
									// The new status is set locally before the request goes out.
									// If the request fails, the callbacks restore the earlier
									// status.
									callFollowAPI(followersId, userId, mFollowersList.get(position), myFollowingStatus);
								} else if (myFollowingStatus
										.equalsIgnoreCase("Accepted")
										|| myFollowingStatus
												.equalsIgnoreCase("pending")) {
									// Both Accepted and pending become Disconnected, but only
									// leaving Accepted changes the count.
									if (myFollowingStatus
											.equalsIgnoreCase("Accepted")) {
										updateCount = true;
									}
									mFollowersList
											.get(position)
											.getFollow()
											.setMyFollowStatus(
													"Disconnected");
									callUnFollowAPI(followersId, userId, mFollowersList.get(position), myFollowingStatus);
								}
								// The new status is read back after the redraw and passed on for
								// count updates. A status that matched neither branch is passed on
								// unchanged, with updateCount false.
								notifyDataSetChanged();
								myFollowingStatus = mFollowersList.get(position)
										.getFollow().getMyFollowStatus();
								Debug.v("",
										"FollowersList Adapter myFollowingStatus = "
												+ myFollowingStatus);
								((ZaltalinBaseActivity) mContext)
										.updateFollowersFollowingCount(
												myFollowingStatus, followersId,
												userId, mFollowersList
														.get(position),
												updateCount);
							}
						}
						break;
					default:
						break;
					}// end of switch

				} else {
					// A long press clears the DOWN time and triggers no action.
					actionDownTime = 0;
				}
			} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
				actionDownTime = Calendar.getInstance().getTimeInMillis();
			}
			// Every event is consumed, so the touched views never receive click handling.
			return true;
		}

	}

}
