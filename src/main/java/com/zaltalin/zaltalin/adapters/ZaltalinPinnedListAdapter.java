package com.zaltalin.zaltalin.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zaltalin.zaltalin.customviews.ZaltalinPinnedSectionListView;
import com.zaltalin.zaltalin.models.pojo.BaseSkit;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the base for pinned-section lists. getView returns null here, so subclasses must supply
 * the rows.
 */
public class ZaltalinPinnedListAdapter extends BaseAdapter implements ZaltalinPinnedSectionListView.PinnedSectionListAdapter {

	/*
	 * Type of the Items
	 */

	private final static int ITEM = 0; // regular list item
	private final static int SECTION = 1; // pinned section header
	/*
	 * list that save the data to display
	 */
	protected List<BaseSkit> mBaseZaltalinList = null;

	/**
	 * constructor of the adapter
	 * 
	 * @param context
	 */
	protected ZaltalinPinnedListAdapter(Context context) {
		super();
		mBaseZaltalinList = new ArrayList<BaseSkit>();

	}

	/**
	 * Getting the number of the elements on the list
	 */
	@Override
	public int getCount() {
		return (mBaseZaltalinList != null) ? mBaseZaltalinList.size() : 0;
	}

	/**
	 * 
	 * return the count of the type of views to manipulate
	 * 
	 */
	@Override
	public int getViewTypeCount() {
		// There are two view types, ITEM 0 and SECTION 1. getItemViewType must stay within 0 to 1.
		return 2;
	}

	/**
	 * getting the part of the list item associated to the possition in the
	 * list, or null if there is no element
	 */
	@Override
	public BaseSkit getItem(int position) {
		// An empty list gives null. A non-empty list with an index out of range throws.
		return (mBaseZaltalinList != null && mBaseZaltalinList.size() > 0) ? mBaseZaltalinList
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns no view; subclasses provide the rows.
	 */

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		return null;
	}

	@Override
	public int getItemViewType(int position) {
		// A null item is treated as a plain ITEM row.
		return (getItem(position) != null && getItem(position).isHeader()) ? SECTION
				: ITEM;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// Only header rows stay pinned at the top.
		return viewType == SECTION;
	}
}
