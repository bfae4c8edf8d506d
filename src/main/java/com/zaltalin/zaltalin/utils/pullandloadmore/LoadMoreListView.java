package com.zaltalin.zaltalin.utils.pullandloadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.zaltalin.R;
import com.zaltalin.zaltalin.utils.Debug;

/**
 * ListView that asks its {@link OnLoadMoreListener} for the next page once its last row is on
 * screen, and asks no more until {@link #onLoadMoreComplete()}. With {@link #addFooter()} a spinner
 * row under the rows shows while a page loads; {@link #removeFooter()} takes it away when there are
 * no more pages.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Told when the list has scrolled to its end and wants the next page.
	 */
	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	private OnLoadMoreListener mOnLoadMoreListener;
	private OnScrollListener mOnScrollListener;
	private View mFooterView;
	private ProgressBar mProgressBar;
	private boolean mIsLoading;

	public LoadMoreListView(Context context) {
		super(context);
		init(context);
	}

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mFooterView = LayoutInflater.from(context).inflate(R.layout.load_more_footer, this, false);
		mProgressBar = (ProgressBar) mFooterView.findViewById(R.id.load_more_progressBar);
		super.setOnScrollListener(this);
	}

	/**
	 * The list listens to its own scrolling; a listener set here is told of every scroll after it.
	 */
	@Override
	public void setOnScrollListener(OnScrollListener onScrollListener) {
		mOnScrollListener = onScrollListener;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
		mOnLoadMoreListener = onLoadMoreListener;
	}

	/**
	 * Adds the spinner row under the rows, once.
	 */
	public void addFooter() {
		if (getFooterViewsCount() == 0) {
			addFooterView(mFooterView, null, false);
		}
	}

	public void removeFooter() {
		removeFooterView(mFooterView);
	}

	/**
	 * The page asked for has arrived (or failed): the spinner hides and the end of the list may ask
	 * again.
	 */
	public void onLoadMoreComplete() {
		mIsLoading = false;
		mProgressBar.setVisibility(View.GONE);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mOnScrollListener != null) {
			mOnScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		// The counts include header and footer views; a list with no rows of its own asks for
		// nothing, since its first page is still to come.
		boolean hasRows = totalItemCount > getHeaderViewsCount() + getFooterViewsCount();
		if (mOnLoadMoreListener != null && !mIsLoading && hasRows
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			Debug.v("LoadMoreListView", "onScroll() end reached, totalItemCount = " + totalItemCount);
			mIsLoading = true;
			mProgressBar.setVisibility(View.VISIBLE);
			mOnLoadMoreListener.onLoadMore();
		}
	}
}
