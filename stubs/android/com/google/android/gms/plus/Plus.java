package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.model.people.Person;

/**
 * Stand-in for the Google+ API (the sign-in stand-in): the people and account calls answer for the
 * account that the stand-in {@link GoogleApiClient} signed in.
 */
public class Plus {

	public static final Object API = new Object();
	public static final String SCOPE_PLUS_LOGIN = "https://www.googleapis.com/auth/plus.login";

	public static final PeopleApi PeopleApi = new PeopleApi();
	public static final AccountApi AccountApi = new AccountApi();

	public static class PeopleApi {
		/** The signed-in person, or null when the client is not connected. */
		public Person getCurrentPerson(GoogleApiClient client) {
			return client.isConnected() ? new Person() : null;
		}
	}

	public static class AccountApi {
		public String getAccountName(GoogleApiClient client) {
			return client.getAccountName();
		}

		/** Forgets the account: the next connection signs in again. */
		public void clearDefaultAccount(GoogleApiClient client) {
			client.disconnect();
		}

		public PendingResult<Status> revokeAccessAndDisconnect(GoogleApiClient client) {
			client.disconnect();
			return new PendingResult<Status>(new Status());
		}
	}
}
