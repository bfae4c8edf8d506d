package com.zaltalin.zaltalin.utils.pullandloadmore;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.zaltalin.zaltalin.customviews.ZaltalinPinnedSectionListView.PinnedSectionListAdapter;

/**
 * LoadMoreListView that draws, over its top, the section row of the rows at the top of the screen
 * when that section row itself has scrolled away; the next section row pushes it up. The adapter
 * marks section rows through {@link PinnedSectionListAdapter}; with another adapter nothing is
 * pinned. The pinned copy only shows: touches go to the rows under it.
 */
public class PinnedHeaderListView extends LoadMoreListView {

	private View mPinnedView;
	private int mPinnedPosition = -1;

	public PinnedHeaderListView(Context context) {
		super(context);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void handleDataChanged() {
		super.handleDataChanged();
		// The section rows may have changed: the pinned copy is made again on the next draw.
		mPinnedPosition = -1;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		ListAdapter adapter = getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		if (!(adapter instanceof PinnedSectionListAdapter) || getChildCount() == 0) {
			return;
		}
		// Child i shows the adapter's row first + i; a negative first means a header view shows.
		int first = getFirstVisiblePosition() - getHeaderViewsCount();
		if (first < 0 || first >= adapter.getCount() || (isSection(adapter, first) && getChildAt(0).getTop() >= 0)) {
			return;
		}
		int section = first;
		while (section >= 0 && !isSection(adapter, section)) {
			section--;
		}
		if (section < 0) {
			return;
		}
		if (section != mPinnedPosition) {
			mPinnedView = adapter.getView(section, null, this);
			int width = getWidth() - getPaddingLeft() - getPaddingRight();
			mPinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			mPinnedView.layout(0, 0, width, mPinnedView.getMeasuredHeight());
			mPinnedPosition = section;
		}

		int top = 0;
		for (int i = 1; i < getChildCount() && first + i < adapter.getCount(); i++) {
			if (isSection(adapter, first + i)) {
				top = Math.min(0, getChildAt(i).getTop() - mPinnedView.getHeight());
				break;
			}
		}
		int saveCount = canvas.save();
		canvas.translate(getPaddingLeft(), getPaddingTop() + top);
		canvas.clipRect(0, 0, mPinnedView.getWidth(), mPinnedView.getHeight());
		mPinnedView.draw(canvas);
		canvas.restoreToCount(saveCount);
	}

	private static boolean isSection(ListAdapter adapter, int position) {
		return ((PinnedSectionListAdapter) adapter).isItemViewTypePinned(adapter.getItemViewType(position));
	}
}
