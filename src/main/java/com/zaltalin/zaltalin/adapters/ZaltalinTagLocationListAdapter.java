/*
 * Shows tag-location results as rows with a name and an address. setTagLocations stores the
 * caller's list and redraws. getItem returns the entry, or null before any list is set, and
 * getItemId uses the row position.
 */
package com.zaltalin.zaltalin.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltalin.R;
import com.zaltalin.zaltalin.customviews.ZaltalinFontHelveticaNeue;
import com.zaltalin.zaltalin.models.pojo.TagLocation;

import java.util.ArrayList;

public class ZaltalinTagLocationListAdapter extends BaseAdapter {
	private final LayoutInflater mInflator;
	private ArrayList<TagLocation> mTagLocaitonList;

	public ZaltalinTagLocationListAdapter(Activity context) {
		mInflator = context.getLayoutInflater();
	}

	/**
	 * The list is kept by reference, so changes the caller makes appear at the next redraw.
	 */
	public void setTagLocations(ArrayList<TagLocation> tagLocaitonList) {
		mTagLocaitonList = tagLocaitonList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Before the first setTagLocations call the list is null, and the count of 0 keeps getView
		// from being called.
		return mTagLocaitonList != null ? mTagLocaitonList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mTagLocaitonList != null ? mTagLocaitonList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup container) {
		final ViewHolder holder;
		if (view == null) {
			view = mInflator.inflate(R.layout.activity_tag_location_listrow,
					null);
			holder = new ViewHolder();
			holder.locationName = (ZaltalinFontHelveticaNeue) view.findViewById(R.id.locationNameTv);
			holder.locationAddress = (ZaltalinFontHelveticaNeue) view.findViewById(R.id.locationAddressTv);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// No null check is needed here, because getView runs only for positions below a non-zero
		// count.
		String name = mTagLocaitonList.get(position).getName();
		String address = mTagLocaitonList.get(position).getAddress();
		holder.locationName.setText(name);
		holder.locationAddress.setText(address);
		return view;
	}

	static class ViewHolder {
		private TextView locationName;
		private TextView locationAddress;
	}
}
