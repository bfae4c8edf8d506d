package com.zaltalin.zaltalin.interfaces;

import android.view.View;

import com.zaltalin.zaltalin.models.pojo.Brand;

/**
 * An interface to provide callbacks for RecyclerView items
 */
public interface IRecyclerListener
{
	/**
	 * Invoked on short press of a recycler item
	 */
	public void onItemClick(View item, int position, Brand brand);
}
