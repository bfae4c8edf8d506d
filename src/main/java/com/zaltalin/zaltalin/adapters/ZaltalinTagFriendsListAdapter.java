/*
 * Lists friends that can be tagged, each row with a round profile image, a name and a checkbox
 * drawn as an icon-font glyph. One shared click listener flips a friend's check flag and adds or
 * removes that friend's ID in tagFriendIds, which getTaggedFriendsList returns. The row position
 * is stored as the checkbox tag so the listener finds the right item after views are recycled.
 * setData replaces the list but does not reset the collected IDs.
 */
package com.zaltalin.zaltalin.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zaltalin.R;
import com.zaltalin.zaltalin.customviews.RoundedTransformation;
import com.zaltalin.zaltalin.customviews.ZaltalinFontHelveticaNeue;
import com.zaltalin.zaltalin.customviews.ZaltalinSVGFont;
import com.zaltalin.zaltalin.models.pojo.TagFriends;
import com.zaltalin.zaltalin.utils.AppSharedPreference;
import com.zaltalin.zaltalin.utils.Debug;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ZaltalinTagFriendsListAdapter extends BaseAdapter {
	ArrayList<TagFriends> tagFriends = null;
	Context mContext;
	private final LayoutInflater mInflator;
	/**
	 * Holds only IDs toggled on by clicks; flags already true on items passed to setData do not
	 * appear here.
	 */
	private ArrayList<String> tagFriendIds;
	private final Resources resources;
	private final String mVideoBaseUrl;
	private final String mImageBaseUrl;

	public ZaltalinTagFriendsListAdapter(Activity context) {
		mContext = context;
		mInflator = context.getLayoutInflater();
		tagFriends = new ArrayList<TagFriends>();
		tagFriendIds = new ArrayList<String>();
		resources = mContext.getResources();
		mVideoBaseUrl = AppSharedPreference.createLoginPreference().readString(mContext, "video_url",null);
		mImageBaseUrl = AppSharedPreference.createLoginPreference().readString(mContext, "image_url",null);

	}

	public void setData(ArrayList<TagFriends> tagFriends) {
		// The caller's list is kept by reference, and null gives a count of 0.
		this.tagFriends = tagFriends;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return tagFriends == null ? 0 : tagFriends.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup container) {
		final FriendsViewHolder holder;
		if (view == null) {
			view = mInflator.inflate(R.layout.activity_tag_friends_listrow,
					null);
			holder = new FriendsViewHolder();
			holder.profileImage = (ImageView) view.findViewById(R.id.profileImageiv);
			holder.profileName = (ZaltalinFontHelveticaNeue) view.findViewById(R.id.profileNameTv);
			holder.profileCheckStatus = (ZaltalinSVGFont) view.findViewById(R.id.profileSelectCb);
			// The listener is attached once, when the row is created; recycled rows keep it, and
			// only the position tag changes.
			holder.profileCheckStatus.setOnClickListener(profileCheckListener);
			view.setTag(holder);
		} else {
			holder = (FriendsViewHolder) view.getTag();
		}
		// loading profile image
		Debug.v("TagFriendsListAdapter", "profile image url:::::::::::::" + mImageBaseUrl + tagFriends.get(position).getProfileImgPath());

		Picasso.with(mContext)
		.load(mImageBaseUrl + tagFriends.get(position).getProfileImgPath())
		.placeholder(R.drawable.userpic_placeholder_shape)
		.centerCrop()
		.transform(new RoundedTransformation(100, 0))
		.fit()
		.into(holder.profileImage);
		// loading profile name
		holder.profileName.setText(tagFriends.get(position).getProfileName());
		// loading profile checkbox status
		if (tagFriends.get(position).getProfileCheckStatus()) {
			holder.profileCheckStatus.setTextColor(resources.getColor(R.color.color_blue));
			holder.profileCheckStatus.setText(resources.getString(R.string.icon_ckeckbox_checked));
		} else {
			holder.profileCheckStatus.setTextColor(resources.getColor(R.color.new_color_black_opacity74));
			holder.profileCheckStatus.setText(resources.getString(R.string.icon_ckeckbox_unchecked));
		}
		// The tag must be reset on every bind, because a recycled checkbox may still hold the
		// position of another row.
		holder.profileCheckStatus.setTag(position);
		return view;
	}

	static class FriendsViewHolder {
		ImageView profileImage;
		ZaltalinFontHelveticaNeue profileName;
		ZaltalinSVGFont profileCheckStatus;
	}

	View.OnClickListener profileCheckListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The model's flag is flipped first and the clicked view is restyled directly, without
			// notifyDataSetChanged, so the state survives the row being recycled.
			int position = (Integer) v.getTag();
			TagFriends currentObject = tagFriends.get(position);
			currentObject.setProfileCheckStatus(!currentObject.getProfileCheckStatus());
			if (currentObject.getProfileCheckStatus()) {
				tagFriendIds.add(currentObject.getProfileID());
				((ZaltalinSVGFont) v).setText(resources.getString(R.string.icon_ckeckbox_checked));
				((ZaltalinSVGFont) v).setTextColor(resources.getColor(R.color.color_blue));
			} else {
				// ArrayList.remove(Object) removes only the first equal ID and does nothing if the
				// ID is absent.
				tagFriendIds.remove(currentObject.getProfileID());
				((ZaltalinSVGFont) v).setText(resources.getString(R.string.icon_ckeckbox_unchecked));
				((ZaltalinSVGFont) v).setTextColor(resources.getColor(R.color.new_color_black_opacity74));
			}
		}
	};

	/**
	 * Returns the live list rather than a copy, so later clicks change what the caller holds.
	 */
	public ArrayList<String> getTaggedFriendsList() {
		return tagFriendIds;
	}
}
