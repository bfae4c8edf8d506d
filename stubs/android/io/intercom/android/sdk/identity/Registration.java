package io.intercom.android.sdk.identity;

/**
 * Stand-in for Intercom's user registration, which no registry serves: it keeps the user id it is
 * given.
 */
public class Registration {

	private String mUserId;

	public Registration withUserId(String userId) {
		mUserId = userId;
		return this;
	}
}
