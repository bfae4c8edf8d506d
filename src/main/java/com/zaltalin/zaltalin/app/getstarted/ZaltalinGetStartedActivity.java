/*
 * Runs the first-launch onboarding gate. onCreate reads a saved flag: if it is set, the activity
 * opens the home screen and closes itself, and otherwise it shows a four-page ViewPager. The pages
 * are ZaltalinGetStartedFragmentOne to Four, in that order. A page-change listener keeps four
 * bottom dots in step with the current page, and tapping a dot moves the pager to that page. The
 * bottom bar is hidden on the last page, where that page's own button finishes onboarding.
 */
package com.zaltalin.zaltalin.app.getstarted;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltalin.R;
import com.zaltalin.zaltalin.ZaltalinAppConstants;
import com.zaltalin.zaltalin.ZaltalinHomeActivity;
import com.zaltalin.zaltalin.adapters.ZaltalinGetStartedPagerAdapter;
import com.zaltalin.zaltalin.customviews.ZaltalinSVGFont;
import com.zaltalin.zaltalin.utils.AppSharedPreference;
import com.zaltalin.zaltalin.utils.Debug;

import java.util.ArrayList;
import java.util.List;

public class ZaltalinGetStartedActivity extends FragmentActivity implements
		ZaltalinAppConstants,View.OnClickListener{

	
	private ViewPager mPager;
	/**
	 * Page-indicator dots for pages 0 to 3. They are cast from ZaltalinSVGFont views, and the
	 * highlighted dot is marked only by its text colour.
	 */
	private TextView mBottomCircleFirst,mBottomCircleSec,mBottomCircleThird,mBottomCircleFourth;
	/**
	 * Container for the dots, hidden while the fourth page is showing.
	 */
	private LinearLayout mLayoutBottom;
	private boolean mIsGetStartedViewed;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// ZaltalinGetStartedFragmentFour writes this key, so the two strings must match or onboarding
		// repeats. It defaults to false, so a first run shows the pager.
		mIsGetStartedViewed=AppSharedPreference.createGetStartedPreference().readBoolean(ZaltalinGetStartedActivity.this, 
				"is_get_started_viewed", false);
		if(mIsGetStartedViewed){
			Debug.i("inside ifff....getSt");
			Intent i = new Intent(ZaltalinGetStartedActivity.this,
					ZaltalinHomeActivity.class);
			// REORDER_TO_FRONT brings an existing home activity forward instead of stacking a
			// second copy.
			i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(i);
			// No layout is set in this branch, so every view field stays null and none of the
			// other methods may run.
			finish();
		}  else{
			Debug.i("inside elseee....getSt");
		
			// initViews must run before the next two calls, because both dereference mPager and
			// the dots it assigns.
			setContentView(R.layout.activity_getstarted);
			initViews();
			registerViewListeners();
			initObj();
		}
		
	}

	/**
	 * Each cast needs the layout to declare that id with the named view type; otherwise it throws
	 * ClassCastException.
	 */
	public void initViews() {
		mPager = (ViewPager) findViewById(R.id.pager); 
		mBottomCircleFirst=(ZaltalinSVGFont)findViewById(R.id.bottom_circle_1);
		mBottomCircleSec=(ZaltalinSVGFont)findViewById(R.id.bottom_circle_2);
		mBottomCircleThird=(ZaltalinSVGFont)findViewById(R.id.bottom_circle_3);
		mBottomCircleFourth=(ZaltalinSVGFont)findViewById(R.id.bottom_circle_4);
		mLayoutBottom=(LinearLayout)findViewById(R.id.layout_bottom);
	}

	/**
	 * The four dots share one click handler (this activity), and onClick tells them apart by view
	 * id.
	 */
	public void registerViewListeners() {
		mPager.setOnPageChangeListener(mViewPagerPageChangeListener);
		mBottomCircleFirst.setOnClickListener(this);
		mBottomCircleSec.setOnClickListener(this);
		mBottomCircleThird.setOnClickListener(this);
		mBottomCircleFourth.setOnClickListener(this);
	}

	/**
	 * Builds fresh fragment instances on every onCreate and hands them to the pager adapter along
	 * with the support fragment manager.
	 */
	private void initObj() {
		
		List<Fragment> fragments = getFragmentLayouts();
		ZaltalinGetStartedPagerAdapter pagerAdapter = new ZaltalinGetStartedPagerAdapter(
				getSupportFragmentManager(), fragments);
		mPager.setAdapter(pagerAdapter);
	}

	/**
	 * List position is the page index. The indices 0 to 3 used in onPageSelected and onClick
	 * depend on this exact order.
	 */
	private List<Fragment> getFragmentLayouts() {
		List<Fragment> fList = new ArrayList<Fragment>();
		fList.add(new ZaltalinGetStartedFragmentOne());
		fList.add(new ZaltalinGetStartedFragmentTwo());
		fList.add(new ZaltalinGetStartedFragmentThree());
		fList.add(new ZaltalinGetStartedFragmentFour());
		return fList;

	}

/**
 * For pages 0 to 2, colours the matching dot blue and the other three gray. Each of those branches
 * also makes the bar visible again, so swiping from page 3 back to page 2 restores the bar that
 * page 3 hid. Any index above 3 changes nothing.
 */
private final ViewPager.OnPageChangeListener mViewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {
        
        @Override
        public void onPageSelected(int arg0) {
                if(arg0==0){
                	mLayoutBottom.setVisibility(View.VISIBLE);
                	mBottomCircleFirst.setTextColor(getResources().getColor(R.color.color_blue));
                	mBottomCircleSec.setTextColor(getResources().getColor(R.color.color_mid_darker_gray));
                	mBottomCircleThird.setTextColor(getResources().getColor(R.color.color_mid_darker_gray));
                	mBottomCircleFourth.setTextColor(getResources().getColor(R.color.color_mid_darker_gray));
                }else if(arg0==1){
                	mLayoutBottom.setVisibility(View.VISIBLE);
                	mBottomCircleFirst.setTextColor(getResources().getColor(R.color.color_mid_darker_gray));
                	mBottomCircleSec.setTextColor(getResources().getColor(R.color.color_blue));
                	mBottomCircleThird.setTextColor(getResources().getColor(R.color.color_mid_darker_gray));
                	mBottomCircleFourth.setTextColor(getResources().getColor(R.color.color_mid_darker_gray));
            	}else if(arg0==2){
            		mLayoutBottom.setVisibility(View.VISIBLE);
                	mBottomCircleFirst.setTextColor(getResources().getColor(R.color.color_mid_darker_gray));
                	mBottomCircleSec.setTextColor(getResources().getColor(R.color.color_mid_darker_gray));
                	mBottomCircleThird.setTextColor(getResources().getColor(R.color.color_blue));
                	mBottomCircleFourth.setTextColor(getResources().getColor(R.color.color_mid_darker_gray));
            	}else if(arg0==3){
            		// The dot colours are left as they were, because the whole bar is hidden.
            		mLayoutBottom.setVisibility(View.GONE);
            	}
                    
        }
        
        // This method and onPageScrollStateChanged are empty; the interface requires them, but
        // only page selection matters here.
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        
      
        }
        
        @Override
        public void onPageScrollStateChanged(int arg0) {
        
        }
};

	/**
	 * Maps each dot id to its page index. When the page actually changes, setCurrentItem makes the
	 * pager call onPageSelected, which recolours the dots.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.bottom_circle_1:
			mPager.setCurrentItem(0);
			break;
	    case R.id.bottom_circle_2:
	    	mPager.setCurrentItem(1);
			break;
	    case R.id.bottom_circle_3:
	    	mPager.setCurrentItem(2);
			break;
	    case R.id.bottom_circle_4:
	    	mPager.setCurrentItem(3);
			break;
		}
	}

	/**
	 * Closes onboarding without writing the flag, so the pager appears again on the next launch;
	 * it does not step back through pages.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}
}
