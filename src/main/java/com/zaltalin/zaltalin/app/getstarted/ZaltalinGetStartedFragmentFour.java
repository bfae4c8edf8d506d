/*
 * Final onboarding page, with a get-started button. A tap saves the flag that
 * ZaltalinGetStartedActivity checks at startup, opens the home screen and finishes the hosting
 * activity. Later launches therefore skip the pager.
 */
package com.zaltalin.zaltalin.app.getstarted;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltalin.R;
import com.zaltalin.zaltalin.ZaltalinBaseFragment;
import com.zaltalin.zaltalin.ZaltalinHomeActivity;
import com.zaltalin.zaltalin.customviews.ZaltalinFontHelveticaNeue;
import com.zaltalin.zaltalin.utils.AppSharedPreference;
import com.zaltalin.zaltalin.utils.Debug;

public class ZaltalinGetStartedFragmentFour extends ZaltalinBaseFragment implements View.OnClickListener{

	private View mView;

	
	private TextView mBtnGetStarted;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is kept so that initViews can look up the button.
		this.mView = inflater.inflate(R.layout.fragment_getstarted_fourth_page, container, false);
		initViews();
		registerViewListeners();
		return mView;
	}
	
	@Override
	public void initViews() {
		
		mBtnGetStarted=(ZaltalinFontHelveticaNeue)mView.findViewById(R.id.btn_getStarted);
		
	}

	@Override
	public void registerViewListeners() {
		mBtnGetStarted.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_getStarted:
			Debug.i("click getStartted............");
			// Written before finishing the activity, so the next onCreate of
			// ZaltalinGetStartedActivity skips onboarding.
			AppSharedPreference.createGetStartedPreference().writeBoolean(getActivity(), 
					"is_get_started_viewed", true);
			Intent i=new Intent(getActivity(),ZaltalinHomeActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(i);
			// Finishing the host activity means pressing back from home does not return to the
			// pager.
			getActivity().finish();
			
			break;
		}
	}

}
