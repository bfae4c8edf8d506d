/*
 * Feeds a FragmentPagerAdapter the given fragments in list order: page i shows element i of the
 * list, and the number of pages is the list's size.
 */
package com.zaltalin.zaltalin.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the get-started pager: the given fragments, in their order.
 */
public class ZaltalinGetStartedPagerAdapter extends FragmentPagerAdapter {

	private final List<Fragment> mFragments;

	public ZaltalinGetStartedPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		// The list is held, not copied, so getItem and getCount read it as it stands at each call.
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}
}
