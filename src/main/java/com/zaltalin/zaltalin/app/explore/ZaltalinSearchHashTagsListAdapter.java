/*
 * Adapter listing hash tag strings, one text row each. A quick tap (500 ms or less from down to
 * up) on a row's text passes that tag to the home activity's onHashTagNameClick with scroll
 * position 0, and slower presses do nothing. The adapter also builds an alert dialog wired to its
 * own callback, which dismisses it on OK.
 */
package com.zaltalin.zaltalin.app.explore;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltalin.R;
import com.zaltalin.zaltalin.ZaltalinAppConstants;
import com.zaltalin.zaltalin.ZaltalinHomeActivity;
import com.zaltalin.zaltalin.customviews.ZaltalinCustomAlertDialog;
import com.zaltalin.zaltalin.customviews.ZaltalinCustomSpannableTextView;
import com.zaltalin.zaltalin.interfaces.IDialogCallback;
import com.zaltalin.zaltalin.models.services.ZaltalinApplication;
import com.zaltalin.zaltalin.utils.AppSharedPreference;

import java.util.ArrayList;
import java.util.Calendar;

public class ZaltalinSearchHashTagsListAdapter extends BaseAdapter implements
		ZaltalinAppConstants,IDialogCallback {

	private final Activity mContext;
	/**
	 * May be null until setHashTagsListData is called; getCount then reports 0 rows.
	 */
	private ArrayList<String> mHashTagsListData;
	private final LayoutInflater mInflator;
	private final Fragment mFragment;
	private ZaltalinApplication mApp;
	private String loginUserId;
	private ZaltalinCustomAlertDialog mZaltalinCustomAlertDialog;

	public ZaltalinSearchHashTagsListAdapter(Activity context, Fragment fragment) {
		super();
		mContext = context;
		mFragment = fragment;
		mInflator = context.getLayoutInflater();
		mApp = (ZaltalinApplication) mContext.getApplicationContext();
		loginUserId = AppSharedPreference.createLoginPreference().readString(
				mContext, "user_id", null);
		initializeDialogs();
	}

	private void initializeDialogs() {
		mZaltalinCustomAlertDialog = new ZaltalinCustomAlertDialog(mContext, false);
		mZaltalinCustomAlertDialog.setDialogCallback(this);
	}


	public void setHashTagsListData(
			ArrayList<String> hashTagsListData) {
		this.mHashTagsListData = hashTagsListData;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mHashTagsListData != null ? mHashTagsListData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Throws if called before any data has been set.
		return mHashTagsListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever the data changes.
		return position;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		loginUserId = AppSharedPreference.createLoginPreference().readString(
				mContext, "user_id", null);

		// Recycled rows reuse their ViewHolder, so the row layout is inflated only for new views.
		if (convertView == null) {
			convertView = mInflator.inflate(R.layout.fragment_hastags_listrow, null);
			viewHolder = new ViewHolder();
			viewHolder.hashTagTv = (ZaltalinCustomSpannableTextView) convertView
					.findViewById(R.id.hashTagsTv);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.hashTagTv.setText( mHashTagsListData.get(position));

		// load hashTag fragment on a short tap of the hash tag
		viewHolder.hashTagTv.setOnTouchListener(new View.OnTouchListener() {
			// Times belong to each listener; every getView call gives the row a new listener.
			long actionDownTime;
			long actionUpTime;
			final int LONG_PRESS_TIME = 500;
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_UP) {
					actionUpTime = Calendar.getInstance().getTimeInMillis();

					// E.g. down at 1000 ms and up at 1400 ms opens the tag, while up at 1600 ms is
					// ignored; resetting to 0 means an up with no new down counts as a long press.
					if (actionUpTime - actionDownTime <= LONG_PRESS_TIME) {
						actionDownTime = 0;
						TextView tv = (TextView) v;
						// Trimmed so surrounding whitespace is not passed along with the tag.
						String clickedText = tv.getText().toString().trim();
						// 0 makes the opened video list start at its first item.
						int skitPosToScroll = 0;
						((ZaltalinHomeActivity) mFragment.getActivity())
						.onHashTagNameClick(clickedText, skitPosToScroll);

					} else {
						actionDownTime = 0;
					}
				} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					actionDownTime = Calendar.getInstance().getTimeInMillis();
				}
				// Consuming every event, ACTION_DOWN included, is what makes the view deliver the
				// later ACTION_UP to this listener.
				return true;
			}
		});

		return convertView;
	}

	static class ViewHolder {

		private ZaltalinCustomSpannableTextView hashTagTv;

	}

	@Override
	public void dailogCallback(byte dailogStatus) {
		switch (dailogStatus) {
		// Only OK is handled; any other status leaves the dialog as it is.
		case OK:
			if (mZaltalinCustomAlertDialog != null) {
				mZaltalinCustomAlertDialog.dismiss();
				
			}
			break;
		}

	}
}
