/*
 * Second pager page (index 1). It only inflates a fixed layout. The initViews and
 * registerViewListeners overrides of the base fragment's hooks are empty and are never called from
 * onCreateView.
 */
package com.zaltalin.zaltalin.app.getstarted;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltalin.R;
import com.zaltalin.zaltalin.ZaltalinBaseFragment;

public class ZaltalinGetStartedFragmentTwo extends ZaltalinBaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_getstarted_second_page, container, false);
	}

	@Override
	public void initViews() {

	}

	@Override
	public void registerViewListeners() {

	}

}
