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
		// Heights above maxHeight are capped. Any height at or below it becomes WRAP_CONTENT, so
		// short lists shrink to their content.
		if(params.height>maxHeight){
			params.height=maxHeight;
		}else{
			params.height=RelativeLayout.LayoutParams.WRAP_CONTENT;
		}
		setLayoutParams(params);
	}

}
