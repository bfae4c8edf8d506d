/*
 * A RelativeLayout that, once enabled, slides a child container up or down with the finger so that
 * a header scrolls out of view. All the work happens in dispatchTouchEvent. On each move, the
 * finger travel since the previous event changes the offset `top`, which is clamped to 0..header
 * height, and the container is translated by -top. On release, the container snaps to fully hidden
 * or fully shown. Every event still goes on to the children through super, and resetHeader puts
 * the container back and turns the behaviour off.
 */
package com.zaltalin.zaltalin.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.zaltalin.R;
import com.zaltalin.zaltalin.utils.Debug;
import com.zaltalin.zaltalin.utils.pullandloadmore.onListViewTouchEventListener;

/**
 * 头部的联动动画：根据触摸滑动，顶部的布局滚动退出
 */
public class ListViewHeader extends RelativeLayout implements
		AbsListView.OnScrollListener, onListViewTouchEventListener {

	private RelativeLayout mHeaderLayout = null, mScrollerParent;
	private int titleHeight;
	private float preEventY;
	private ListView listView;
	/**
	 * Current upward offset in pixels, from 0 (header fully shown) to the header height (fully
	 * hidden).
	 */
	int top=0;
	boolean enableScrollableHeader=false;
	int count=0;
	private boolean scrollUp=true;
	Scroller mScroller;

	public ListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context, new LinearInterpolator());
	}

	public int getTopValue(){
		return top;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}
	
	public void enableScrollableHeader(boolean flag){
		enableScrollableHeader = flag;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if(!enableScrollableHeader)
			return super.dispatchTouchEvent(event);
		
		// The child views are looked up on the first enabled event, so the three ids must exist
		// under this layout by then.
		if(mHeaderLayout==null) {
			mScrollerParent = (RelativeLayout) findViewById(R.id.scrollabel_parent);
			mHeaderLayout = (RelativeLayout) findViewById(R.id.list_header);
			listView = (ListView) findViewById(R.id.pinnedListview);
		}
		
		float eventY = event.getY();
		titleHeight = mHeaderLayout.getHeight();
		
		// A preEventY of 0 means no earlier event in this gesture, since up and cancel reset it,
		// so the first event counts as zero travel.
		if(preEventY==0){
			preEventY = eventY;
		}

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				top = (int) mScrollerParent.getY();
				Debug.i("LISTHEADER","ACTION_DOWN TOP :::::::::: "+top);			
				break;
			case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int translationY = 0;
                // Snap rule using integer half height. With a 200 px header, a container at y -120
                // (≤ -100) snaps to -200, while one at -80 returns to 0.
                if(mScrollerParent.getY()<=-mHeaderLayout.getHeight()/2)
                	translationY = -mHeaderLayout.getHeight();
                mScrollerParent.animate().cancel();
		        mScrollerParent.animate().translationY(translationY).setDuration(200);
				preEventY = 0;
				return super.dispatchTouchEvent(event);
			case MotionEvent.ACTION_MOVE:
				// Finger moving up or holding still. For example, top 50 with preEventY 300 and
				// eventY 280 gives top 70, capped at the header height.
				if(eventY<=preEventY){
							top = (int) (Math.abs(top)+Math.abs((preEventY-eventY)));
							if(top>mHeaderLayout.getHeight())
								top = mHeaderLayout.getHeight();
						}else{
							// Finger moving down, so the offset is rebuilt from the container's
							// real y. For example, y -70 with 20 px of travel gives -(-70+20) =
							// 50, floored at 0.
							top=(int)mScrollerParent.getY();
							top = (int) -(top+Math.abs((preEventY-eventY)));
							if(top<0)
								top=0;
						}
						Debug.i("LISTHEADER","ACTION_MOVE TOP :::::::::: "+top);					

				mScrollerParent.animate().cancel();
		        // Duration 0 makes the container follow the finger at once, and the cancel first
		        // stops any running snap animation.
		        mScrollerParent.animate().translationY(-top).setDuration(0);
				

				break;
		}
		preEventY=eventY;
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onTouch(MotionEvent ev) {
		return false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}
	
	/**
	 * Does nothing until the views have been looked up. Afterwards the header stays fixed until
	 * enableScrollableHeader(true) is called.
	 */
	public void resetHeader(){
		if(mScrollerParent!=null){
		mScrollerParent.animate().cancel();
        mScrollerParent.animate().translationY(0).setDuration(0);
			enableScrollableHeader(false);
		}
	}
}
