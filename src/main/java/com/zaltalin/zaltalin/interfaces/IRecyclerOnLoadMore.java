/*
 * A no-argument callback that implementers fill in to load more recycler items.
 */
package com.zaltalin.zaltalin.interfaces;

public interface IRecyclerOnLoadMore
{
	public void onRecyclerLoadMore();
}
