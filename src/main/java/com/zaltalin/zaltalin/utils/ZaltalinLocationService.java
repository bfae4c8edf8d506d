package com.zaltalin.zaltalin.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.zaltalin.zaltalin.interfaces.ILocationCallBack;

/**
 * Finds the device's current location once, on the platform's LocationManager. A last known fix
 * younger than two minutes is handed back at once; otherwise updates are asked from the enabled
 * GPS and network providers, and the first fix is handed back. When none comes within ten
 * seconds, the best last known fix (or null) is handed back instead. The callback runs once per
 * getCurrentLocation, on the main thread.
 */
public class ZaltalinLocationService implements LocationListener {

	private static final String TAG = "ZaltalinLocationService";
	private static final long LAST_LOCATION_MAX_AGE_IN_MILLIS = 2 * 60 * 1000;
	private static final long LOCATION_TIMEOUT_IN_MILLIS = 10 * 1000;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private LocationManager mLocationManager;
	private ILocationCallBack mLocationCallBack;
	private Location mLastKnownLocation;

	private final Runnable mTimeoutRunnable = new Runnable() {
		@Override
		public void run() {
			Debug.v(TAG, "no fix in time, last known = " + mLastKnownLocation);
			deliverLocation(mLastKnownLocation);
		}
	};

	public ZaltalinLocationService() {
	}

	/**
	 * Looks up the current location and passes it to callBack. A lookup still running is given
	 * up first.
	 */
	public void getCurrentLocation(Context context, ILocationCallBack callBack) {
		stopLocationUpdates();
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		mLocationCallBack = callBack;
		mLastKnownLocation = getBestLastKnownLocation();

		if (mLastKnownLocation != null
				&& System.currentTimeMillis() - mLastKnownLocation.getTime() < LAST_LOCATION_MAX_AGE_IN_MILLIS) {
			deliverLocation(mLastKnownLocation);
			return;
		}
		requestUpdates(LocationManager.GPS_PROVIDER);
		requestUpdates(LocationManager.NETWORK_PROVIDER);
		mHandler.postDelayed(mTimeoutRunnable, LOCATION_TIMEOUT_IN_MILLIS);
	}

	/** Stops asking for fixes; a pending callback is dropped. */
	public void stopLocationUpdates() {
		mHandler.removeCallbacks(mTimeoutRunnable);
		if (mLocationManager != null) {
			mLocationManager.removeUpdates(this);
		}
		mLocationCallBack = null;
	}

	private void requestUpdates(String provider) {
		try {
			if (mLocationManager.isProviderEnabled(provider)) {
				mLocationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
			}
		} catch (SecurityException e) {
			Debug.e(TAG, "no permission for " + provider + ": " + e.getMessage());
		} catch (IllegalArgumentException e) {
			Debug.e(TAG, "no provider " + provider);
		}
	}

	/** The newest fix the GPS and network providers still hold, or null. */
	private Location getBestLastKnownLocation() {
		Location best = null;
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			try {
				Location location = mLocationManager.getLastKnownLocation(provider);
				if (location != null && (best == null || location.getTime() > best.getTime())) {
					best = location;
				}
			} catch (SecurityException e) {
				Debug.e(TAG, "no permission for " + provider + ": " + e.getMessage());
			} catch (IllegalArgumentException e) {
				Debug.e(TAG, "no provider " + provider);
			}
		}
		return best;
	}

	private void deliverLocation(Location location) {
		ILocationCallBack callBack = mLocationCallBack;
		stopLocationUpdates();
		if (callBack != null) {
			callBack.newLocation(location);
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		Debug.v(TAG, "onLocationChanged " + location);
		deliverLocation(location);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
