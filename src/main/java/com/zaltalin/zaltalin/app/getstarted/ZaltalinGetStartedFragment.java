/*
 * Generic onboarding page that picks its content from a page number stored in its arguments.
 * create() puts the number in a Bundle, onCreate reads it back, and onCreateView fills one shared
 * slide layout with the icon, title and description for that index. Only indices 0 to 2 have
 * content; any other number leaves the layout's defaults.
 */
package com.zaltalin.zaltalin.app.getstarted;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltalin.R;

public class ZaltalinGetStartedFragment extends Fragment {
    /**
     * Page indices used in the switch inside onCreateView; create must be passed one of these for
     * the page to get content.
     */
    private static final int TAKE_CREDIT = 0;
	private static final int BE_SOCIAL = 1;
	private static final int JUST_HANG_OUT = 2;
	private static final String ARG_PAGE = "page";

    private int mPageNumber;

    /**
     * The page number is stored in the arguments rather than a field, so it survives when the
     * framework recreates the fragment through the empty constructor.
     */
    public static ZaltalinGetStartedFragment create(int pageNumber) {
    	ZaltalinGetStartedFragment fragment = new ZaltalinGetStartedFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, pageNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework needs a public no-argument constructor to recreate the fragment, and it
     * restores the arguments afterwards.
     */
    public ZaltalinGetStartedFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects arguments set by create; a fragment built with the bare constructor has none, so
        // this call would throw.
        mPageNumber = getArguments().getInt(ARG_PAGE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_getstarted_screen_slide_page, container, false);
        ImageView getStartedIv = (ImageView) rootView.findViewById(R.id.sliderIv);
        TextView sliderTv = (TextView) rootView.findViewById(R.id.sliderTv);
        TextView sliderDescTv = (TextView) rootView.findViewById(R.id.sliderDescTv);
       
        switch(mPageNumber){
        case TAKE_CREDIT:
        	// The icon is set as the background, not the image source.
        	getStartedIv.setBackgroundResource(R.drawable.take_credit_icon);
        	sliderTv.setText(R.string.take_credit);
        	sliderDescTv.setText(R.string.take_credit_desc);
        	break;
        case BE_SOCIAL:
        	getStartedIv.setBackgroundResource(R.drawable.be_social_icon);
        	sliderTv.setText(R.string.be_social);
        	sliderDescTv.setText(R.string.be_social_desc);
        	break;
        case JUST_HANG_OUT:
        	getStartedIv.setBackgroundResource(R.drawable.just_hang_icon);
        	sliderTv.setText(R.string.just_hangout);
        	sliderDescTv.setText(R.string.just_hangout_desc);
        	break;
        }
        
        return rootView;
    }

    
    /**
     * Valid only after onCreate; before that it returns 0.
     */
    public int getPageNumber() {
        return mPageNumber;
    }
}
