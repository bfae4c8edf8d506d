/*
 * Binds a list of User activity entries into rows of an activity-stream ListView, and turns taps
 * on those rows into navigation, follow or unfollow requests, and read-notification calls. getView
 * fills a reused ViewHolder for each row. It picks a brand featured layout or a normal layout from
 * the event text, and gives each row two touch listeners that find their User through a position
 * refreshed on every bind. Follow taps change the User's status locally first and then call the
 * user services; on failure the callbacks undo the change through restoreFollowStatus. All image
 * loads share one Picasso tag, and setListView registers the adapter as scroll listener so that
 * onScrollStateChanged can pause and resume that tag.
 */
package com.zaltalin.zaltalin.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zaltalin.R;
import com.zaltalin.zaltalin.ZaltalinBaseActivity;
import com.zaltalin.zaltalin.ZaltalinHomeActivity;
import com.zaltalin.zaltalin.app.activity.ZaltalinActivityUsersFragment;
import com.zaltalin.zaltalin.app.activity.ZaltalinActivityUsersProfileFragment;
import com.zaltalin.zaltalin.app.profile.ZaltalinProfileFragment;
import com.zaltalin.zaltalin.customviews.RoundedTransformation;
import com.zaltalin.zaltalin.customviews.ZaltalinCustomAlertDialog;
import com.zaltalin.zaltalin.customviews.ZaltalinCustomSpannableString;
import com.zaltalin.zaltalin.customviews.ZaltalinCustomSpannableTextView;
import com.zaltalin.zaltalin.customviews.ZaltalinFontHelveticaNeue;
import com.zaltalin.zaltalin.interfaces.IDialogCallback;
import com.zaltalin.zaltalin.models.pojo.User;
import com.zaltalin.zaltalin.models.pojo.screens.AnotherUsersProfileScreen;
import com.zaltalin.zaltalin.models.pojo.screens.FollowBrand;
import com.zaltalin.zaltalin.models.pojo.screens.ProfileScreen;
import com.zaltalin.zaltalin.models.services.BaseZaltalinServices;
import com.zaltalin.zaltalin.models.services.ZaltalinApplication;
import com.zaltalin.zaltalin.utils.AppSharedPreference;
import com.zaltalin.zaltalin.utils.AppUtils;
import com.zaltalin.zaltalin.utils.Debug;
import com.zaltalin.zaltalin.utils.NetworkUtils;
import com.zaltalin.zaltalin.utils.pullandloadmore.LoadMoreListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * Serves as its own span-click listener, dialog callback and scroll listener, so one instance
 * handles username taps, dialog dismissal and image-load pausing for its list.
 */
public class ZaltalinActivityUsersListAdapter extends BaseAdapter implements ZaltalinCustomSpannableTextView.ISpannableTextClickListener, IDialogCallback, AbsListView.OnScrollListener {
	
	private final LayoutInflater mInflator;
	private final ZaltalinCustomSpannableString mZaltalinCustomSpannableString;
	private final Activity mContext;
	/**
	 * Held by reference, not copied. It stays null until setUserLogsList is called, and getCount
	 * then reports 0.
	 */
	private ArrayList<User> mListData;
	/**
	 * Only the value 10 makes getView bind any data.
	 */
	private final int mListType;
	private final ZaltalinApplication mApp;
	
	/**
	 * Read once at construction. Each Picasso load joins this prefix, or the video one below, with
	 * a file name taken from the User.
	 */
	private final String mImageBaseUrl;
	private final String mVideoBaseUrl;
	/**
	 * One dialog is shared by all error messages, and dailogCallback dismisses it on OK.
	 */
	private final ZaltalinCustomAlertDialog mCustomDialog;
	private LoadMoreListView listView;
	private final Fragment mFragment;
	
	/**
	 * Every image request from this adapter carries this tag, so the scroll handler can pause and
	 * resume them together.
	 */
	private final String PICASSO_TAG = "picassoActivityTag";
	
	/**
	 * Milliseconds before loads resume after a touch-scroll begins.
	 */
	private static final int SETTLING_DELAY = 500;
	/**
	 * Holds only the most recently posted resume runnable, so onScrollStateChanged can remove it
	 * when scrolling goes idle.
	 */
	private Runnable mSettilingResumeRunnable = null;

	/**
	 * Needs an attached fragment, because its activity supplies the context, inflater and
	 * application. Brand taps later cast the fragment to ZaltalinActivityUsersFragment, and skit
	 * taps cast its activity to ZaltalinHomeActivity.
	 */
	public ZaltalinActivityUsersListAdapter(final Fragment fragment, final int listType) {
		mContext = fragment.getActivity();
		mZaltalinCustomSpannableString = new ZaltalinCustomSpannableString(mContext);
		mInflator = mContext.getLayoutInflater();
		mFragment=fragment;
		mListType = listType;
		
		mImageBaseUrl = AppSharedPreference.createLoginPreference().readString(mContext, "image_url", null);
		mVideoBaseUrl = AppSharedPreference.createLoginPreference().readString(mContext, "video_url", null);
		mApp = (ZaltalinApplication)mContext.getApplicationContext();
		
		mCustomDialog = new ZaltalinCustomAlertDialog(mContext, false);
		// Registering this adapter routes the dialog's button status to dailogCallback.
		mCustomDialog.setDialogCallback(this);
	}

	/**
	 * Replaces the backing list and redraws. The adapter later writes follow status and cached
	 * spannables back into these same User objects.
	 */
	public void setUserLogsList(final ArrayList<User> listData) {
		mListData = listData;
		notifyDataSetChanged();
	}
	
	/**
	 * Keeps the list so the scroll handler can post and cancel its delayed resume on it.
	 */
	public void setListView(final LoadMoreListView listView) {
		this.listView = listView;
		
		listView.setOnScrollListener(this);
	}
	
	@Override
	public int getCount() {
		return mListData != null ? mListData.size() : 0;
	}

	@Override
	public Object getItem(final int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(final int position) {
		// Every row reports id 0.
		return 0;
	}
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {

		ViewHolder viewHolder;

		// A fresh row looks up all its views once and creates its two touch listeners. Recycled
		// rows get them back from the tag.
		if (convertView == null) {
			convertView = mInflator.inflate(R.layout.fragment_activity_users_listrow, null);
			viewHolder = new ViewHolder();
			viewHolder.featuredLyt = (RelativeLayout) convertView.findViewById(R.id.featuredSkitLyt);
			viewHolder.nonFeaturedLyt = (RelativeLayout) convertView.findViewById(R.id.nonFeaturedLyt);
			viewHolder.eventTv = (ZaltalinCustomSpannableTextView) convertView.findViewById(R.id.eventTv);
			viewHolder.userIv = (ImageView) convertView.findViewById(R.id.userIv);
			viewHolder.skitThumbnail = (ImageView) convertView.findViewById(R.id.zaltalinThumbnail);
			viewHolder.followingIcon = (ImageView) convertView.findViewById(R.id.followingIcon);
			viewHolder.timeTv = (ZaltalinFontHelveticaNeue) convertView.findViewById(R.id.eventTimeTv);
			
			//featured layout object:::::::::
			viewHolder.brandLogo = (ImageView) convertView.findViewById(R.id.brandLogo);
			viewHolder.brandNameTv = (ZaltalinFontHelveticaNeue) convertView.findViewById(R.id.brandNameTv);
			viewHolder.brandTimeTv = (ZaltalinFontHelveticaNeue) convertView.findViewById(R.id.brandTimeTv);
			viewHolder.brandSkitThumbnail = (ImageView) convertView.findViewById(R.id.brandSkitThumbnail);
			viewHolder.brandEventTv = (ZaltalinFontHelveticaNeue) convertView.findViewById(R.id.brandEventTv);
			viewHolder.usersClickListener = new UsersClickListener();
			viewHolder.followUnfollowClickListener = new FollowUnfollowClickListener();
			
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Listeners travel with recycled views, so their position must be refreshed on every bind.
		// Otherwise a tap would act on the entry this view showed before.
		viewHolder.usersClickListener.setPosition(position);
		viewHolder.followUnfollowClickListener.setPosition(position);
		viewHolder.followingIcon.setOnTouchListener(viewHolder.followUnfollowClickListener);
		
		final User usr = mListData.get(position);
		
		// Only list type 10 is bound. For any other type the row is returned as inflated or
		// recycled.
		switch (mListType) {
			case 10:
			{
				String eventName = usr.getEvent();
				final String elapsedTime = usr.getElapsedTime();
				// Server data may carry the literal text "null", which is treated like an empty
				// value.
				if (!TextUtils.isEmpty(elapsedTime) && !elapsedTime.equalsIgnoreCase("null")) {
					viewHolder.timeTv.setVisibility(View.VISIBLE);
					viewHolder.timeTv.setText(elapsedTime);
				} else {
					viewHolder.timeTv.setVisibility(View.GONE);
				}
				
				String userId = null;
				String eventUserName = "";
				
				// Id, name and thumbnail each prefer the user's own field and fall back to the
				// other-user field.
				if (!TextUtils.isEmpty(usr.getUserId())) {
					userId = usr.getUserId();
				} else if (!TextUtils.isEmpty(usr.getOtherUserId())) {
					userId = usr.getOtherUserId();
				}
				
				if (!TextUtils.isEmpty(usr.getUsername())) {
					eventUserName = usr.getUsername();
				} else if (!TextUtils.isEmpty(usr.getOtherUserName())) {
					eventUserName = usr.getOtherUserName();
				}
				
				// An empty or "null" event stops binding here, after only the time text has been
				// set.
				if (TextUtils.isEmpty(eventName) || eventName.equalsIgnoreCase("null")) {
					break;
				}
				// Featured events are recognised by comparing the event text, ignoring case, with
				// two string resources.
				if (eventName.equalsIgnoreCase(mContext.getResources().getString(R.string.featured_your_skit)) || 
						eventName.equalsIgnoreCase(mContext.getResources().getString(R.string.featured_someone_skit))) {
					viewHolder.featuredLyt.setVisibility(View.VISIBLE);
					viewHolder.nonFeaturedLyt.setVisibility(View.GONE);
					
					//featured zaltalin layout
					String featuredMsg = eventName;
					
					// For someone else's featured skit the message is rebuilt from the username;
					// for example, "sam" gives "featured sam's skit.". The own-skit event text is
					// shown as it is.
					if (eventName.equalsIgnoreCase(mContext.getResources().getString(R.string.featured_someone_skit))) {
						featuredMsg = "featured "+usr.getUsername()+"'s skit.";
					}
					
					// A tap on the brand thumbnail opens the skit, and a tap on the logo or name
					// opens the brand, because UsersClickListener dispatches by view id.
					viewHolder.brandSkitThumbnail.setOnTouchListener(viewHolder.usersClickListener);
					viewHolder.brandLogo.setOnTouchListener(viewHolder.usersClickListener);
					viewHolder.brandNameTv.setOnTouchListener(viewHolder.usersClickListener);
					
					//set data to objects
					Picasso.with(mContext)
					.load(mImageBaseUrl+((User) getItem(position)).getBrandLogo())
					.tag(PICASSO_TAG)
					.placeholder(R.drawable.video_placeholder)
					.into(viewHolder.brandLogo);
					
					Picasso.with(mContext)
					.load(mVideoBaseUrl+((User) getItem(position)).getSkitThumnail())
					.tag(PICASSO_TAG)
					.placeholder(R.drawable.video_placeholder)
					.into(viewHolder.brandSkitThumbnail);
					
					//set name on brandNameTv
					viewHolder.brandNameTv.setText(((User) getItem(position)).getBrandTitle());
					
					// Uses the same empty-or-"null" rule as the non-featured time text.
					if (!TextUtils.isEmpty(((User) getItem(position)).getElapsedTime()) && !((User) getItem(position)).getElapsedTime().equalsIgnoreCase("null")) {
						viewHolder.brandTimeTv.setVisibility(View.VISIBLE);
						viewHolder.brandTimeTv.setText(((User) getItem(position)).getElapsedTime());	
					} else {
						viewHolder.brandTimeTv.setVisibility(View.GONE);
					}
					viewHolder.brandEventTv.setText(featuredMsg);
					
					
				} else {
					//Normal Non-Featured Layout for Other Activities in Activity Stream
					viewHolder.featuredLyt.setVisibility(View.GONE);
					viewHolder.nonFeaturedLyt.setVisibility(View.VISIBLE);
					
					// The row body, avatar and skit thumbnail share one listener, which tells them
					// apart by view id.
					viewHolder.nonFeaturedLyt.setOnTouchListener(viewHolder.usersClickListener);
					viewHolder.userIv.setOnTouchListener(viewHolder.usersClickListener);
					viewHolder.skitThumbnail.setOnTouchListener(viewHolder.usersClickListener);
					
					String userThumbnail = null;
					if (!TextUtils.isEmpty(usr.getThumnail())) {
						userThumbnail = usr.getThumnail();
					} else if (!TextUtils.isEmpty(usr.getOtherUserThumnail())) {
						userThumbnail = usr.getOtherUserThumnail();
					}
					
					// The avatar is center-cropped to fit its view and drawn through
					// RoundedTransformation.
					Picasso.with(mContext)
					.load(mImageBaseUrl+userThumbnail)
	        		.transform(new RoundedTransformation(100, 0))
	        		.centerCrop()
	        		.tag(PICASSO_TAG)
	        		.fit()
	        		.placeholder(R.drawable.userpic_placeholder_shape)
	        		.into(viewHolder.userIv);
					
					// A follow event shows the follow icon in place of the skit thumbnail.
					// INVISIBLE, unlike GONE, keeps the hidden view's space.
					if(eventName.equalsIgnoreCase(mContext.getResources().getString(R.string.started_following))) {
						viewHolder.followingIcon.setVisibility(View.VISIBLE);
						viewHolder.skitThumbnail.setVisibility(View.INVISIBLE);
						
						//Follow Status
						final String myFollowingStatus = usr.getFollow().getMyFollowStatus();

						Debug.v("UserServices", "getView :: position = "+position+" myFollowingStatus = "+myFollowingStatus);
						// Only these status values change the icon; any other value keeps the
						// normal image set here.
						viewHolder.followingIcon.setImageResource(R.drawable.list_follow_icon_normal);
						if (myFollowingStatus != null) {
							if (myFollowingStatus.equalsIgnoreCase("Accepted")) {
								viewHolder.followingIcon.setImageResource(R.drawable.list_follow_icon_hover);
							}
							else if (myFollowingStatus.equalsIgnoreCase("Disconnected") || 
									 myFollowingStatus.equalsIgnoreCase("Not Following")) {
								viewHolder.followingIcon.setImageResource(R.drawable.list_follow_icon_normal);
							}
							else if (myFollowingStatus.equalsIgnoreCase("pending")) {
								viewHolder.followingIcon.setImageResource(R.drawable.list_follow_icon_request);
							}
						}
					} else {
						viewHolder.followingIcon.setVisibility(View.INVISIBLE);
						viewHolder.skitThumbnail.setVisibility(View.VISIBLE);

						final String skitThumbnail = usr.getSkitThumnail();
						
						Picasso.with(mContext)
						.load(mVideoBaseUrl+skitThumbnail)
						.placeholder(R.drawable.video_placeholder)
						.tag(PICASSO_TAG)
						.into(viewHolder.skitThumbnail);
					}
					
					// Share events append the social network name, so event E with social type S
					// gives "E S.". A type that matches a known network, ignoring case, is
					// replaced by that resource's exact text.
					if (eventName.equalsIgnoreCase(mContext.getResources().getString(R.string.share_skit)) || 
							eventName.equalsIgnoreCase(mContext.getResources().getString(R.string.share_featured_skit))) {
						String socialType = usr.getSocialType();
						if (!TextUtils.isEmpty(socialType)) {
							if (socialType.equalsIgnoreCase(mContext.getString(R.string.twitter_txt))) {
								socialType = mContext.getString(R.string.twitter_txt);
							} else if (socialType.equalsIgnoreCase(mContext.getString(R.string.google_txt))) {
								socialType = mContext.getString(R.string.google_txt);
							} else if (socialType.equalsIgnoreCase(mContext.getString(R.string.facebook_txt))) {
								socialType = mContext.getString(R.string.facebook_txt);
							}
						}
						eventName = eventName + " " + socialType + ".";
					} else if(eventName.equalsIgnoreCase(mContext.getResources().getString(R.string.mentioned_comment))) {
						// Mention events quote the comment, so event E with comment c gives E
						// "c"..
						eventName = eventName + " \"" + usr.getCommentMsg()+"\".";
					}
					
					viewHolder.eventTv.setSpannableTextClickListener(this);
					// The styled text is built once per User and cached on it, so later binds of
					// the same entry skip building the spans. setSpannableText is called only when
					// the text is first built.
					SpannableString ss = usr.getSpannableString();
					if (ss == null) {
						// The trimmed username is passed as the span target and prefixed to the
						// event, so "sam" with event E gives "sam E".
						ss = mZaltalinCustomSpannableString.getSpannableString(null, eventUserName.trim(), eventUserName.trim() + " " + eventName);
						viewHolder.eventTv.setSpannableText(ss);
					}
					viewHolder.eventTv.setText(ss);
					
					usr.setSpannableString(ss);
				}
			}
			break;

			default:
				break;
		}
		return convertView;
	}
	
	/**
	 * Turns a short press into a click. ACTION_DOWN records the time, and ACTION_UP acts only if
	 * it comes within LONG_PRESS_TIME ms. Every event is consumed.
	 */
	class UsersClickListener implements View.OnTouchListener {
		final int LONG_PRESS_TIME = 500;
		long actionDownTime, actionUpTime;
		int position;
		String loggedInUserId;
		public void setPosition(final int position) {
			this.position = position;
		}
		
		@Override
		public boolean onTouch(final View v, final MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				actionUpTime = Calendar.getInstance().getTimeInMillis();
				// For example, a down at 1000 ms and an up at 1400 ms gives 400, which is at most
				// 500, so the tap proceeds. An up at 1600 ms gives 600 and is dropped.
				if ((actionUpTime - actionDownTime) <= LONG_PRESS_TIME) {
					actionDownTime = 0;
				} else {
					actionDownTime = 0;
					return true;
				}
			} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
				actionDownTime = Calendar.getInstance().getTimeInMillis();
				return true;
			} else {
				return true;
			}
			
			// The User is read by the position last set in getView.
			final User usr = mListData.get(position);
			switch (v.getId()) {
				// A tap on the row body only marks the entry as read, using its log id.
				case R.id.nonFeaturedLyt:
					Debug.i("test", "inside nonFeaturedLyt :::::::::::::::::: ");
					loggedInUserId = AppSharedPreference.createLoginPreference().readString(mContext, "user_id", null);
					callReadNotificationAPI(loggedInUserId, mListData.get(position).getLogId());
					break;
					
				case R.id.userIv:
					if (usr != null) {
						String userName = null;
						if (!TextUtils.isEmpty(usr.getUsername())) {
							userName = usr.getUsername();
						} else if (!TextUtils.isEmpty(usr.getOtherUserName())) {
							userName = usr.getOtherUserName();
						}
						loggedInUserId = AppSharedPreference.createLoginPreference().readString(mContext, "user_id", null);
						callReadNotificationAPI(loggedInUserId, mListData.get(position).getLogId());
						// Name resolution mirrors getView: the user's own username first, then the
						// other user's. A null name makes onUserNameClick do nothing.
						onUserNameClick(userName);
					}
					break;
					
				// Both thumbnails mark the entry as read and ask the home activity to open the
				// skit by id.
				case R.id.zaltalinThumbnail:
				case R.id.brandSkitThumbnail:
					loggedInUserId = AppSharedPreference.createLoginPreference().readString(mContext, "user_id", null);
					callReadNotificationAPI(loggedInUserId, mListData.get(position).getLogId());	
					if (usr != null) {
						
						final String skitId = usr.getSkitId();
						Debug.v("getView::::::::::::ACTIVITY USERS LIST ADAPTER:::::::::::::skitId:::::::"+skitId);
						((ZaltalinHomeActivity)mFragment.getActivity()).onSkitThumbnailClick(skitId);
							
					}
					break;
					
				case R.id.brandLogo:	
				case R.id.brandNameTv:
					// Brand navigation needs the network. Without it the error dialog is shown and
					// nothing else happens.
					if (!NetworkUtils.isNetworkAvailable(mContext)) {
						mCustomDialog.showDialogWithMessage(mContext, mContext.getString(R.string.dialog_http_connection_error));
						break;
					}
					if (usr != null) {
						FollowBrand followBrand = new FollowBrand();
						followBrand.setBrandId(usr.getBrandId());
		
						// indexOf relies on FollowBrand's equals. When no cached entry matches,
						// the brand opens with a FollowBrand that carries only its id, so its
						// status and counts come from a fresh object.
						if (mApp.getBrandsServices().getFollowMasterList() != null) {
							final int checkFollowIndex = mApp.getBrandsServices().getFollowMasterList().indexOf(followBrand);
							if (checkFollowIndex != -1) {
								followBrand = (FollowBrand) mApp.getBrandsServices().getFollowMasterList().get(checkFollowIndex);
							}
						}
						
						// The checked id of the home tab bar is passed along with the brand
						// details.
						final int navTabSelected = ((ZaltalinHomeActivity)mFragment.getActivity()).getTabHost().getCheckedRadioButtonId();
						((ZaltalinActivityUsersFragment)mFragment).onBrandClick(usr.getBrandId(), usr.getBrandTitle(), usr.getBrandLogo(), followBrand.getMyFollowStatus(), followBrand.getNoOfFollowersCnt(), followBrand.getNoOfCampaignsCnt(), navTabSelected);
					}
					
					break;

				default:
					break;
			}
			return true;
		}
	}
	
	/**
	 * Applies the same short-press rule as UsersClickListener, but is bound only to the follow
	 * icon, where it toggles the follow state of the row's user.
	 */
	class FollowUnfollowClickListener implements View.OnTouchListener {
		final int LONG_PRESS_TIME = 500;
		long actionDownTime, actionUpTime;
		int position = 0;
		
		public void setPosition(final int position) {
			this.position = position;
		}
		
		@Override
		public boolean onTouch(final View v, final MotionEvent event) {
			
			if (event.getAction() == MotionEvent.ACTION_UP) {
				actionUpTime = Calendar.getInstance().getTimeInMillis();
				if ((actionUpTime - actionDownTime) <= LONG_PRESS_TIME) {
					actionDownTime = 0;
				} else {
					actionDownTime = 0;
					return true;
				}
			} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
				actionDownTime = Calendar.getInstance().getTimeInMillis();
				return true;
			} else {
				return true;
			}
			
			// Returns without acting when there is no list or no User at this position.
			if (mListData == null || mListData.get(position) == null) {
				return true;
			}
			
			final String myFollowingStatus = mListData.get(position).getFollow().getMyFollowStatus();
			final boolean privacyStatus = mListData.get(position).isPrivacyOn();
			// The row user's id is the target of the follow, and the logged-in user id read below
			// is sent as the follower.
			final String followersId = mListData.get(position).getId();
			
			switch(v.getId()) {
				case R.id.followingIcon:
					// Offline taps only show the no-network dialog and leave the status untouched.
					if (!NetworkUtils.isNetworkAvailable(mContext)) {
						mCustomDialog.showDialogWithMessage(mContext, mContext.getString(R.string.dialog_no_network_error));
						break;
					}
						
						final String loginUserId = AppSharedPreference.createLoginPreference().readString(mContext, "user_id", null);
						
						Debug.v("ActivityUsersLA", " follow onClick() :::::: position = "+position+" && myFollowingStatus = "+myFollowingStatus + " && followersId = " + followersId + " && privacyStatus = " + privacyStatus);
						// A null status leaves everything unchanged.
						if (myFollowingStatus != null) {
							boolean updateCount = false;
						
							// Not following becomes Accepted for a public user or pending for a
							// private one; Accepted or pending becomes Disconnected. updateCount
							// is true only when the change enters or leaves Accepted, since only
							// then does the follower count move. The local status changes before
							// the request is sent, and a failed request changes it back.
							if (myFollowingStatus.equalsIgnoreCase("Disconnected") || 
									myFollowingStatus.equalsIgnoreCase("Not Following")) {
								if (!privacyStatus) {
									mListData.get(position).getFollow().setMyFollowStatus("Accepted");
									updateCount = true;
								}
								else {
									mListData.get(position).getFollow().setMyFollowStatus("pending");
								}
								// The status read before the change is passed on, so a failed
								// request can put it back.
								callFollowAPI(followersId, loginUserId, mListData.get(position), myFollowingStatus);
							}
							else if (myFollowingStatus.equalsIgnoreCase("Accepted") || 
									 myFollowingStatus.equalsIgnoreCase("pending")) {
								if (myFollowingStatus.equalsIgnoreCase("Accepted")) {
									updateCount = true;
								}
								mListData.get(position).getFollow().setMyFollowStatus("Disconnected");
								callUnFollowAPI(followersId, loginUserId, mListData.get(position), myFollowingStatus);
							}

							// Redraws so the icon shows the new status at once, before any server
							// reply.
							notifyDataSetChanged();
							
							// The base activity receives the new status and whether the follower
							// count should move.
							final String followStatus = mListData.get(position).getFollow().getMyFollowStatus();
							((ZaltalinBaseActivity)mContext).updateFollowersFollowingCount(followStatus, followersId, loginUserId, mListData.get(position), updateCount);
						}
					break;

				default:
					break;
			}
			
			return true;
		}
		
	}
	
	/**
	 * Undoes an optimistic follow change. The base activity puts previousStatus back on the user,
	 * the list is redrawn, and the failure text is shown in the shared dialog.
	 */
	private void restoreFollowStatus(User user, String previousStatus, String loginId, String message) {
		((ZaltalinBaseActivity) mContext).restoreFollowStatus(user, previousStatus, loginId);
		notifyDataSetChanged();
		mCustomDialog.showDialogWithMessage(mContext, message);
	}
	
	/**
	 * Sends the follow with the target user's id and the logged-in user as follower. Only a zero
	 * errorCode together with status code SK200 counts as success, and success leaves the local
	 * status as it was set.
	 */
	private void callFollowAPI(final String userId, final String followerId, final User user, final String previousStatus) {
		mApp.getUserServices().addFollowerInProfile(mContext, userId, followerId, true, new BaseZaltalinServices.IServiceCallBack() {
			@Override
			public void jobDone(final byte errorCode, final String statusCode, final String statusMessage, final Object data) {
				if (errorCode == 0) {
					if (statusCode.equalsIgnoreCase("SK200")) {
						if (data != null && data instanceof JSONObject) {
							try {
								final JSONObject json = (JSONObject) data;
								if (json.has("followerDetails")) {
									json.optJSONObject("followerDetails");
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
		
						}
					} else {
						// A refusal from the server restores the old status and shows the server's
						// message.
						Debug.v("", "httpError:::::::::"+statusMessage);
						restoreFollowStatus(user, previousStatus, followerId, statusMessage);
					}
				} else {
					// For a transport failure, AppUtils turns the error code into a message before
					// the status is restored.
					final String httpError = AppUtils.returnHttpErrorMessage(mContext, errorCode);
					Debug.v("", "httpError::::::::::111:"+httpError);
					restoreFollowStatus(user, previousStatus, followerId, httpError);
				}
			}
		});
	}
	
	/**
	 * Handles success and failure as callFollowAPI does, for the unfollow call, which is given the
	 * application context.
	 */
	private void callUnFollowAPI(final String userId, final String followerId, final User user, final String previousStatus) {
		mApp.getUserServices().unFollowFromProfile(mContext.getApplicationContext(), userId, followerId, new BaseZaltalinServices.IServiceCallBack() {
			@Override
			public void jobDone(final byte errorCode, final String statusCode, final String statusMessage, final Object data) {
				if (errorCode == 0) {
					if (statusCode.equalsIgnoreCase("SK200")) {
						if (data != null && data instanceof JSONObject) {
							try {
								final JSONObject json = (JSONObject) data;
								if (json.has("followerDetails")) {
									json.optJSONObject("followerDetails");
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
		
						}
					} else {
						Debug.v("", "httpError:::::::::"+statusMessage);
						restoreFollowStatus(user, previousStatus, followerId, statusMessage);
					}
				} else {
					final String httpError = AppUtils.returnHttpErrorMessage(mContext, errorCode);
					Debug.v("", "httpError::::::::::111:"+httpError);
					restoreFollowStatus(user, previousStatus, followerId, httpError);
				}
			}
		});
	}
	
	/**
	 * Caches one row's view lookups and its two listeners. It is stored as the row's tag so
	 * recycled views skip findViewById.
	 */
	static class ViewHolder {
		RelativeLayout featuredLyt;
		ZaltalinCustomSpannableTextView eventTv;
		ZaltalinFontHelveticaNeue timeTv;
		RelativeLayout nonFeaturedLyt;
		ImageView userIv;
		ImageView skitThumbnail;
		ImageView followingIcon;
		
		//featured objects:::::::::
		ImageView brandLogo;
		ZaltalinFontHelveticaNeue brandNameTv;
		ZaltalinFontHelveticaNeue brandTimeTv;
		ImageView brandSkitThumbnail;
		ZaltalinFontHelveticaNeue brandEventTv;
		
		UsersClickListener usersClickListener;
		FollowUnfollowClickListener followUnfollowClickListener;
	}


	/**
	 * Any clicked span whose type is not "#", null included, is treated as a username, so hashtag
	 * spans do nothing here.
	 */
	@Override
	public void spannableTextClickCallback(String clickedSearchType,
			String clickedText) {
		Debug.v("", "spannableTextClickCallback():::clickedSearchType:::"+clickedSearchType+" "+clickedText);
		if (clickedSearchType == null) {
			onUserNameClick(clickedText);
		} else if (!clickedSearchType.equalsIgnoreCase("#")) {
			onUserNameClick(clickedText);
		}
	}
	
	/**
	 * Opens the logged-in user's own profile when the trimmed clicked name matches the stored
	 * user_name, ignoring case, and otherwise opens another user's profile. Nothing happens if
	 * either name is null.
	 */
	private void onUserNameClick(String userName) {
		String loggedInUserName = AppSharedPreference.createUserPreference().readString(mContext, "user_name", null);
		if (userName != null && loggedInUserName != null) {
			if (userName.trim().equalsIgnoreCase(loggedInUserName)) {
				// The pushed fragment is cast to the profile type, so the base activity must
				// return one for this tag.
				ZaltalinProfileFragment zaltalinProfileFragment = (ZaltalinProfileFragment) ((ZaltalinBaseActivity)mContext).pushInternalProfileFragments(R.id.real_content, "tab_profile_identifier", false);
				
				final ArrayList<Object> screenDataList = mApp.getScreenData();
				Object o = null;
				ProfileScreen requestedObj = new ProfileScreen();
				requestedObj.setUserName(userName);
				// A cached screen state from the application's screen list is reused when indexOf
				// finds an equal entry, and the new object is used otherwise. Either way it is
				// reset to the first tab with the menu hidden before it goes to the fragment.
				final int resultObjIndex = screenDataList.indexOf(requestedObj);
				if (resultObjIndex != -1) {
					o = screenDataList.get(resultObjIndex);
				} else {
					o = requestedObj;
				}
				
				((ProfileScreen)o).setTabSelected(0);
				((ProfileScreen)o).setShowMenu(false);
				
				zaltalinProfileFragment.updateToScreenFlowList(o);
			} else {
				ZaltalinActivityUsersProfileFragment zaltalinActivityUserProfileFragment = (ZaltalinActivityUsersProfileFragment) ((ZaltalinBaseActivity)mContext).pushInternalActivityUserProfileFragments(R.id.real_content, "tab_activity_profile_identifier", false);
				
				final ArrayList<Object> screenDataList = mApp.getScreenData();
				Object o = null;
				AnotherUsersProfileScreen requestedObj = new AnotherUsersProfileScreen();
				requestedObj.setOtherUserName(userName);
				// Uses the same lookup for another user's screen. The clicked name is then written
				// again onto whichever object is used.
				final int resultObjIndex = screenDataList.indexOf(requestedObj);
				if (resultObjIndex != -1) {
					o = screenDataList.get(resultObjIndex);
				} else {
					o = requestedObj;
				}
				
				((AnotherUsersProfileScreen)o).setTabSelected(0);
				((AnotherUsersProfileScreen)o).setShowMenu(false);
				((AnotherUsersProfileScreen)o).setOtherUserName(userName);
				zaltalinActivityUserProfileFragment.updateToScreenFlowList(o);
			}
		}
	}

	/**
	 * Only the OK status dismisses the shared dialog; other statuses are ignored.
	 */
	@Override
	public void dailogCallback(byte dailogStatus) {
		switch(dailogStatus){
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
	 * Nothing is done on each scroll step; only state changes matter.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	
	}

	/**
	 * Idle cancels any pending resume and resumes loading at once, and a fling pauses all tagged
	 * loads. Touch-scrolling posts a resume after SETTLING_DELAY instead of pausing, so a drag
	 * that starts after a fling resumes loads 500 ms later even while the finger is still moving.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		final Picasso picasso = Picasso.with(mContext);
		if (scrollState == SCROLL_STATE_IDLE) {
			listView.removeCallbacks(mSettilingResumeRunnable);
			picasso.resumeTag(PICASSO_TAG);
		} else if (scrollState == SCROLL_STATE_TOUCH_SCROLL){
			mSettilingResumeRunnable = new Runnable() {

				@Override
				public void run() {
					Debug.v("PicassoScrollTest", "Runnable run()");
					picasso.resumeTag(PICASSO_TAG);
				}
			};
			
			listView.postDelayed(mSettilingResumeRunnable, SETTLING_DELAY);
		} else{
			picasso.pauseTag(PICASSO_TAG);
		}
	}
/**
 * Marks one activity entry as read for the logged-in user. On an SK200 JSON reply it stores the
 * new unread count from result.count in the user preferences and broadcasts an intent so receivers
 * can pick up the count.
 */
private void callReadNotificationAPI(String loggedInUserId,String notificationId) {
		
		mApp.getUserServices().markNotificationAsRead(mContext, loggedInUserId, notificationId, new BaseZaltalinServices.IServiceCallBack() {
			@Override
			public void jobDone(final byte errorCode, final String statusCode, final String statusMessage, final Object data) {
				if (errorCode == 0) {
					if (statusCode.equalsIgnoreCase("SK200")) {
						if (data != null && data instanceof JSONObject) {
							try {
								final JSONObject json = (JSONObject) data;
								JSONObject json1 =null;
								// A reply without result leaves json1 null, so the has call below
								// throws and the catch skips storing and broadcasting.
								if(json.has("result"))
								{
									json1 = json.optJSONObject("result");
								}
								// If count is absent, null is written as the unread count.
								String count=null;
								if(json1.has("count"))
									 count = json1.getString("count");
									
									Debug.i("TAG", "notification count ::::::::::::: "+count);
								
									AppSharedPreference.createUserPreference().writeString(mContext, "unread_count", count);
									Intent unreadIntent = new Intent("com.zaltalin.notification.unread.count");
									mContext.sendBroadcast(unreadIntent);
									
							}catch (Exception e) {
								e.printStackTrace();
							 }
							} 
							
						
					} else {
						// Failures are only logged; nothing is retried or shown.
						Debug.v("", "httpError:::::::::"+statusMessage);
					}
				} else {
					final String httpError = AppUtils.returnHttpErrorMessage(mContext, errorCode);
					Debug.v("", "httpError::::::::::111:"+httpError);
				}
			}
		});
	}
}
