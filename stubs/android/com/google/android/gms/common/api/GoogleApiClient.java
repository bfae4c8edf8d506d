package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

/**
 * Stand-in for Google Play services' API client, the core of the sign-in stand-in: connecting
 * signs in the Google account that the system property {@code zaltalin.google.account} names, and
 * fails with {@link ConnectionResult#SIGN_IN_REQUIRED}, like a device without that account, when
 * none is set. Callbacks come on the main thread, as the real client's do.
 */
public class GoogleApiClient {

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	private final ConnectionCallbacks mConnectionCallbacks;
	private final OnConnectionFailedListener mFailedListener;
	private String mAccountName;
	private boolean mConnecting;

	private GoogleApiClient(Builder builder) {
		mConnectionCallbacks = builder.mConnectionCallbacks;
		mFailedListener = builder.mFailedListener;
	}

	static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	public void connect() {
		if (isConnected() || mConnecting) {
			return;
		}
		mConnecting = true;
		post(new Runnable() {
			@Override
			public void run() {
				mConnecting = false;
				String account = System.getProperty("zaltalin.google.account");
				if (account != null && account.length() > 0) {
					mAccountName = account;
					if (mConnectionCallbacks != null)
						mConnectionCallbacks.onConnected(null);
				} else if (mFailedListener != null) {
					mFailedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED));
				}
			}
		});
	}

	public void disconnect() {
		mAccountName = null;
	}

	public boolean isConnected() {
		return mAccountName != null;
	}

	public boolean isConnecting() {
		return mConnecting;
	}

	/** The signed-in account's name, or null when not connected. */
	public String getAccountName() {
		return mAccountName;
	}

	public static class Builder {
		private ConnectionCallbacks mConnectionCallbacks;
		private OnConnectionFailedListener mFailedListener;

		public Builder(Context context) {
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			mConnectionCallbacks = callbacks;
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			mFailedListener = listener;
			return this;
		}

		public Builder addApi(Object api) {
			return this;
		}

		public Builder addScope(String scope) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(this);
		}
	}
}
