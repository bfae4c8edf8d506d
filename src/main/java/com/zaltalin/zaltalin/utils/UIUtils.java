package com.zaltalin.zaltalin.utils;

import android.content.Context;

/**
 * Screen measures used to size views.
 */
public class UIUtils {

	private UIUtils() {}

	/**
	 * Pixels per dp: 1.0 on a 160 dpi screen, 3.0 on a 480 dpi one.
	 */
	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	/**
	 * Width of the screen in pixels, in the current orientation.
	 */
	public static int getDeviceWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
