package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' pending result (the sign-in stand-in): the result is known at
 * once and handed to the callback on the main thread.
 */
public class PendingResult<R> {

	private final R mResult;

	public PendingResult(R result) {
		mResult = result;
	}

	public void setResultCallback(final ResultCallback<R> callback) {
		GoogleApiClient.post(new Runnable() {
			@Override
			public void run() {
				callback.onResult(mResult);
			}
		});
	}
}
