/*
 * Fills a list with one row per referenced user, showing the user's name and a round profile
 * thumbnail. Each image URL is the base URL read once from the login preferences plus the item's
 * relative thumbnail path, and Picasso loads it. setData copies the supplied entries into the
 * adapter's own list and redraws, and getView reuses row views through a holder stored as the view
 * tag. getItem returns null and getItemId returns 0, so callers that need an entry must read it
 * from getData.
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
import com.zaltalin.zaltalin.models.pojo.UserReferencing;
import com.zaltalin.zaltalin.utils.AppSharedPreference;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class UserReferencingAdapter extends BaseAdapter {
	/**
	 * The adapter owns this list for its whole life, and setData refills it rather than replacing
	 * it, so the caller's list object is never kept.
	 */
	ArrayList<UserReferencing> userReferencingFilteredList = null;
	Context mContext;
	private final LayoutInflater inflater;
	private final Resources resources;
	private final String imageBaseUrl;

	public UserReferencingAdapter(Activity context) {
		mContext = context;
		inflater = context.getLayoutInflater();
		userReferencingFilteredList = new ArrayList<UserReferencing>();
		resources = mContext.getResources();
		// Read once here, so a later change to the stored preference only takes effect in a new
		// adapter; a missing value gives null, which string concatenation in getView turns into
		// the text "null".
		imageBaseUrl = AppSharedPreference.createLoginPreference().readString(mContext, "image_url",null);

	}

	@Override
	public int getCount() {
		return userReferencingFilteredList == null ? 0 : userReferencingFilteredList
				.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public ArrayList<UserReferencing> getData(){
		return userReferencingFilteredList;
	}
	
	public void setData( ArrayList<UserReferencing> userReferencings) {
		// A null argument is ignored and leaves the current rows and the screen unchanged, while
		// an empty list clears every row and redraws.
		if(userReferencings!=null){
			userReferencingFilteredList.clear();
			userReferencingFilteredList.addAll(userReferencings);
		notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View view, ViewGroup container) {
		final ViewHolderUserReferencing holder;
		// A view is inflated and its children looked up only when the list has no recycled row to
		// offer; otherwise the holder saved in the tag avoids repeated findViewById calls.
		if (view == null) {
			view = inflater.inflate(
					R.layout.user_referencing_row_layout, null);
			holder = new ViewHolderUserReferencing();
			holder.userName = (ZaltalinFontHelveticaNeue) view.findViewById(R.id.user_ref_username);
			holder.profileImage = (ImageView) view.findViewById(R.id.profileiv);
			view.setTag(holder);
		} else {
			holder = (ViewHolderUserReferencing) view.getTag();
		}
		UserReferencing referencing = userReferencingFilteredList.get(position);
		holder.userName.setText(referencing.getUserName());

		// The same ImageView is targeted on every bind, so a recycled row first shows the
		// placeholder and then this position's image.
		Picasso.with(mContext)
		.load( imageBaseUrl + referencing.getThumbnailURL())
		.placeholder(R.drawable.userpic_placeholder_shape)
		.centerCrop()
		.transform(new RoundedTransformation(100, 0))
		.fit()
		.into(holder.profileImage);
		return view;
	}

	static class ViewHolderUserReferencing {
		ZaltalinFontHelveticaNeue userName = null;
		ImageView profileImage;
	}

}
