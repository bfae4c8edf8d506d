/*
 * Shows pending follow requests, each row with a name, a round thumbnail and approve and deny
 * controls. A reused per-row touch listener turns short taps on approve or deny into a request
 * through the application's user services, carrying "true" or "false". Taps on the name or picture
 * open that user's profile through the fragment. While a request runs, the enableIconClicks flag
 * detaches approve and deny and the progress bar is shown. The callback reattaches them, removes
 * the row on success and otherwise shows the shared alert dialog.
 */
package com.zaltalin.zaltalin.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltalin.R;
import com.zaltalin.zaltalin.ZaltalinBaseFragment;
import com.zaltalin.zaltalin.customviews.RoundedTransformation;
import com.zaltalin.zaltalin.customviews.ZaltalinCustomAlertDialog;
import com.zaltalin.zaltalin.customviews.ZaltalinFontHelveticaNeue;
import com.zaltalin.zaltalin.customviews.ZaltalinSVGFont;
import com.zaltalin.zaltalin.interfaces.IDialogCallback;
import com.zaltalin.zaltalin.models.pojo.User;
import com.zaltalin.zaltalin.models.services.BaseZaltalinServices;
import com.zaltalin.zaltalin.models.services.ZaltalinApplication;
import com.zaltalin.zaltalin.utils.AppSharedPreference;
import com.zaltalin.zaltalin.utils.AppUtils;
import com.zaltalin.zaltalin.utils.Debug;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;

public class ZaltalinPrivacyListAdapter extends BaseAdapter implements
		IDialogCallback {

	private Context mContext;
	private final LayoutInflater mInflator;
	private ProgressBar progressBar;
	/**
	 * Cleared for the length of a request; getView reads it to take the touch listeners off
	 * approve and deny, so redrawn rows stop responding to those taps until the reply arrives.
	 */
	private boolean enableIconClicks = true;
	/**
	 * Null until setUserPendingRequestList is called; getCount treats null as empty.
	 */
	private ArrayList<User> mData;
	/**
	 * Reread on each tap, so requests carry the current login id.
	 */
	private String loggedInUserId;
	private final ZaltalinApplication mApp;
	private final String mImageBaseUrl;
	private Fragment privacyFrag;
	private ZaltalinCustomAlertDialog mZaltalinCustomAlertDialog;
	
	/**
	 * The fragment must be a ZaltalinBaseFragment for name and picture taps. The progress bar is
	 * shown for the length of each request.
	 */
	public ZaltalinPrivacyListAdapter(Context ctx, ProgressBar progressBar,Fragment fragment) {
		mContext = ctx;
		mInflator = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.progressBar = progressBar;
		mApp = (ZaltalinApplication) ctx.getApplicationContext();
		loggedInUserId = AppSharedPreference.createLoginPreference()
				.readString(mContext, "user_id", null);
		mImageBaseUrl= AppSharedPreference.createLoginPreference().readString(
				mContext, "image_url", null);
		privacyFrag=fragment;
		mZaltalinCustomAlertDialog = new ZaltalinCustomAlertDialog(mContext, false);
		mZaltalinCustomAlertDialog.setDialogCallback(this);
	}

	public void setUserPendingRequestList(ArrayList<User> listData) {
		mData = listData;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (mData != null) ? mData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		// A new row inflates the layout and builds its holder and listener once; a recycled row
		// gets them back from its tag.
		if (convertView == null) {
			convertView = mInflator.inflate(R.layout.settings_privacy_listrow,
					null);
			viewHolder = new ViewHolder();
			viewHolder.mUserName = (ZaltalinFontHelveticaNeue) convertView
					.findViewById(R.id.tv_usrname);
			viewHolder.mProfilePic = (ImageView) convertView
					.findViewById(R.id.profile_iv);
			viewHolder.privacyTouchListener=new PrivacyTouchListener();
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Must be set on every bind, because the reused listener reads this index when tapped.
		viewHolder.privacyTouchListener.setPosition(position);
		viewHolder.mUserName.setText(mData.get(position).getUsername());
		// Picasso shows the placeholder until the thumbnail arrives, then fits, crops and rounds
		// it into the recycled ImageView.
		Picasso.with(mContext)
		.load(mImageBaseUrl+ mData.get(position).getThumnail())
		.placeholder(R.drawable.userpic_placeholder_shape)
		.centerCrop().transform(new RoundedTransformation(100, 0)).fit()
		.into(viewHolder.mProfilePic);
		// Approve and deny are looked up on every bind, not only when the row is inflated, and
		// then stored in the holder.
		viewHolder.mApproveTv = (ZaltalinSVGFont) convertView
				.findViewById(R.id.approveTv);

		viewHolder.mDenyTv = (ZaltalinSVGFont) convertView
				.findViewById(R.id.denyTv);
		viewHolder.mApproveTv.setTag(position);
		viewHolder.mDenyTv.setTag(position);
		
		// approve/deny stay disabled while a request is in progress
		if (!enableIconClicks) {
			viewHolder.mApproveTv.setOnTouchListener(null);
			viewHolder.mDenyTv.setOnTouchListener(null);
		} else {
			viewHolder.mApproveTv.setOnTouchListener(viewHolder.privacyTouchListener);
			viewHolder.mDenyTv.setOnTouchListener(viewHolder.privacyTouchListener);
		}
		viewHolder.mUserName.setOnTouchListener(viewHolder.privacyTouchListener);
		viewHolder.mProfilePic.setOnTouchListener(viewHolder.privacyTouchListener);
		return convertView;
	}

	

	/**
	 * The flag is cleared and the list redrawn before the request starts, so every visible row
	 * drops its approve and deny listeners first.
	 */
	private void apiApproveDenyRequest(String mUserId, String followerId,
			String request, final int position) {

		Debug.i("inside apiSetPrivacyFollowUp:::::::::::" + request
				+ " str req :::: " + request);
		enableIconClicks = false;
		notifyDataSetChanged();
		progressBar.setVisibility(View.VISIBLE);

		mApp.getUserServices().followUnFollowPendingUsers(mContext, mUserId,
				followerId, request, new BaseZaltalinServices.IServiceCallBack() {
					@Override
					public void jobDone(byte errorCode,
							String statusCode, String statusMessage,
							Object object) {

						// Runs whatever the outcome: the progress bar is hidden and approve and
						// deny are re-enabled before the result is read.
						progressBar.setVisibility(View.GONE);
						enableIconClicks = true;
						notifyDataSetChanged();
						try {
							// An errorCode of 0 with SK200 removes the row; 0 with another code
							// shows the server's statusMessage; a non-zero errorCode shows the
							// mapped HTTP error message.
							if (errorCode == 0
									&& statusCode.equalsIgnoreCase("SK200")) {

								// Removes by the index captured at tap time, so that index must
								// still point at the same user when the reply arrives.
								mData.remove(position);
								notifyDataSetChanged();
								
							} else if (errorCode == 0) {
								mZaltalinCustomAlertDialog
								.showDialogWithMessage(mContext,
										statusMessage);
							} else {

								String httpError = AppUtils
										.returnHttpErrorMessage(
												mContext,
												errorCode);
								mZaltalinCustomAlertDialog
										.showDialogWithMessage(
												mContext,
												httpError);
							}
						} catch (Exception e) {
							// An exception while handling the reply is printed and swallowed; the
							// flag and progress bar were already reset above.
							e.printStackTrace();
						}

					}
				});
	}

	
	/**
	 * Times each press from ACTION_DOWN to ACTION_UP against a 500 ms limit: a 300 ms press acts
	 * and a 700 ms press is ignored. Name, picture, approve and deny in one row share this
	 * listener and its timing fields.
	 */
	class PrivacyTouchListener implements View.OnTouchListener
	{

		int position;
		long actionDownTime;
		long actionUpTime;
		final int LONG_PRESS_TIME = 500;
		 public void setPosition(int currPosition) {
			 position=currPosition;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				actionUpTime = Calendar.getInstance().getTimeInMillis();
				// only short taps count as clicks
				if (((actionUpTime - actionDownTime) <= LONG_PRESS_TIME)) {
					// Clearing the down time means an UP without a fresh DOWN measures from 0 and
					// is ignored.
					actionDownTime = 0;
					loggedInUserId = AppSharedPreference.createLoginPreference()
							.readString(mContext, "user_id", null);
					switch (v.getId()) {
					case R.id.denyTv: {
						// Deny sends "false" and approve sends "true", each with the requester's
						// user id and the row index.
						apiApproveDenyRequest(loggedInUserId,
								mData.get(position).getUserId(),"false",position);
						break;
					}
					case R.id.approveTv: {
						apiApproveDenyRequest(loggedInUserId,
								mData.get(position).getUserId(),"true",position);
						
						break;
					}
					case R.id.tv_usrname:
					case R.id.profile_iv: {
						// The fragment passed to the constructor must be a ZaltalinBaseFragment,
						// or this cast throws.
						ZaltalinBaseFragment zaltalinBaseFragment=(ZaltalinBaseFragment)privacyFrag;
						zaltalinBaseFragment.onUserNameClick(mData.get(position).getUserId(),mData.get(position).getUsername());
						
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
	static class ViewHolder {
		private TextView mUserName;
		private ImageView mProfilePic;
		private TextView mApproveTv;
		private TextView mDenyTv;

		private PrivacyTouchListener privacyTouchListener;
	}

	/**
	 * Only OK is handled, by dismissing the shared dialog; any other status does nothing.
	 */
	@Override
	public void dailogCallback(byte dailogStatus) {
		switch (dailogStatus) {
		case OK:
			if (mZaltalinCustomAlertDialog != null) {
				mZaltalinCustomAlertDialog.dismiss();
			}
			break;
		default:

			break;
		}

	}

}
