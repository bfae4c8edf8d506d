package com.zaltalin.zaltalin.utils.pullandloadmore;

import android.view.MotionEvent;

/**
 * Told of a touch on a list, before the list handles it.
 */
public interface onListViewTouchEventListener {

	/**
	 * @return true when the touch is consumed here.
	 */
	boolean onTouch(MotionEvent ev);
}
