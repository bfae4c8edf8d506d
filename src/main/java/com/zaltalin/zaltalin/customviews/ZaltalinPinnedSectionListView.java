package com.zaltalin.zaltalin.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

import com.zaltalin.zaltalin.utils.pullandloadmore.PinnedHeaderListView;

/**
 * List whose section rows stay pinned at its top while the rows under them scroll (see
 * {@link PinnedHeaderListView}). Its adapter says which rows are sections through
 * {@link PinnedSectionListAdapter}.
 */
public class ZaltalinPinnedSectionListView extends PinnedHeaderListView {

	/**
	 * Adapter of a pinned-section list.
	 */
	public interface PinnedSectionListAdapter extends ListAdapter {

		/**
		 * True when the rows of this view type are section rows, which stay pinned.
		 */
		boolean isItemViewTypePinned(int viewType);
	}

	public ZaltalinPinnedSectionListView(Context context) {
		super(context);
	}

	public ZaltalinPinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
