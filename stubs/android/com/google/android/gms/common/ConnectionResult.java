package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.provider.Settings;

/**
 * Stand-in for Google Play services' connection result (part of the sign-in stand-in that
 * stubs/android gives for Google Play services, which can't take the stand-in Plus API).
 */
public class ConnectionResult {

	public static final int SUCCESS = 0;
	public static final int SIGN_IN_REQUIRED = 4;

	private final int mErrorCode;

	public ConnectionResult(int errorCode) {
		mErrorCode = errorCode;
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	/** As on a device without the account: a missing sign-in is resolved by adding a Google account. */
	public boolean hasResolution() {
		return mErrorCode == SIGN_IN_REQUIRED;
	}

	/** Opens the system's add-account screen for Google accounts; its result comes back under requestCode. */
	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
		if (!hasResolution())
			throw new IntentSender.SendIntentException("No resolution for error " + mErrorCode);
		activity.startActivityForResult(new Intent(Settings.ACTION_ADD_ACCOUNT)
				.putExtra(Settings.EXTRA_ACCOUNT_TYPES, new String[] { "com.google" }), requestCode);
	}
}
