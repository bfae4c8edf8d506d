package com.zaltalin.zaltalin.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zaltalin.R;
import com.zaltalin.zaltalin.utils.UIUtils;

public class PopUpListView extends ListView {

	Context context;
	int maxHeight;

	public PopUpListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		// The cap is 200 times the density, so a density of 2 gives 400 px.
		maxHeight=(int)UIUtils.getDensity(context)*200;
		setCacheColorHint(getResources().getColor(R.color.color_white));
		setBackgroundColor(getResources().getColor(R.color.color_white));
	}
	public PopUpListView(Context context) {
		super(context);
		this.context=context;
		maxHeight=(int)UIUtils.getDensity(context)*200;
		setCacheColorHint(getResources().getColor(R.color.color_white));
		setBackgroundColor(getResources().getColor(R.color.color_white));
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Assumes the parent is a RelativeLayout; any other parent makes this cast throw.
		RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams) getLayoutParams());
		// Laid-out heights above maxHeight are capped, and a capped list stays capped while a row is
		// out of view (scrolled away or cut off). Otherwise it becomes WRAP_CONTENT, so short lists
		// shrink to their content.
		int height=params.height, last=getChildCount()-1;
		if(b-t>maxHeight || params.height==maxHeight && last>=0 && (last<getCount()-1
				|| getChildAt(0).getTop()<getListPaddingTop() || getChildAt(last).getBottom()>b-t-getListPaddingBottom())){
			params.height=maxHeight;
		}else{
			params.height=RelativeLayout.LayoutParams.WRAP_CONTENT;
		}
		setLayoutParams(params);
		// The layout that setLayoutParams asks for is dropped while this one runs, so a changed
		// height is asked for again once it ends.
		if(params.height!=height){
			post(new Runnable() {
				@Override
				public void run() {
					requestLayout();
				}
			});
		}
	}

}
