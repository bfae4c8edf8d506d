package io.intercom.android.sdk;

import android.app.Application;
import android.net.Uri;

import io.intercom.android.sdk.identity.Registration;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Intercom support-chat SDK, which no registry serves and whose servers can't be
 * had here. It keeps what it is told (the registered user and the events) and
 * shows nothing.
 */
public class Intercom {

	private static Intercom sClient;

	private final List<String> mEvents = new ArrayList<String>();
	private Registration mRegistration;

	public static void initialize(Application application, String apiKey, String appId) {
		sClient = new Intercom();
	}

	public static Intercom client() {
		if (sClient == null) {
			sClient = new Intercom();
		}
		return sClient;
	}

	public void registerIdentifiedUser(Registration registration) {
		mRegistration = registration;
	}

	public void logEvent(String eventName) {
		mEvents.add(eventName);
	}

	/** Opens the conversation a push message names: the stand-in has none. */
	public void openGCMMessage(Uri uri) {
	}

	/** Opens the message composer: the stand-in shows nothing. */
	public void displayMessageComposer() {
	}
}
