/*
 * A no-argument callback that implementers fill in to load more items.
 */
package com.zaltalin.zaltalin.interfaces;

public interface IPullAndLoadMoreCallback
{
	public void loadMoreCallback();
}
