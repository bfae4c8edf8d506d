/*
 * Answers whether the device can reach a network now, going by the active network the platform's
 * connectivity service reports.
 */
package com.zaltalin.zaltalin.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network helpers
 */
public class NetworkUtils {

	/**
	 * Tells whether the device has a connected network.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// A null active network, as when nothing is connected, counts as offline.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
}
