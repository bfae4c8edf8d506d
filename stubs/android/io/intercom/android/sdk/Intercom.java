package io.intercom.android.sdk;

import android.app.Application;
import android.net.Uri;

import io.intercom.android.sdk.identity.Registration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Intercom support-chat SDK, which no registry serves and whose servers can't be
 * had here. It keeps what it is told (the registered user and the events) and
 * shows nothing.
 */
public class Intercom {

	private static Intercom sClient;

	private final List<String> mEvents = new ArrayList<String>();
	private Registration mRegistration;
	private String mGcmRegistrationId;
	private Map<String, Object> mUserAttributes;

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

	/** Takes the device's GCM registration id, for the chat's own push messages. */
	public void setupGCM(String regId, int smallIcon) {
		mGcmRegistrationId = regId;
	}

	/** Takes attributes of the registered user, custom ones under "custom_attributes". */
	public void updateUser(Map<String, Object> attributes) {
		mUserAttributes = attributes;
	}

	/** Opens the conversation a push message names: the stand-in has none. */
	public void openGCMMessage(Uri uri) {
	}

	/** Opens the message composer: the stand-in shows nothing. */
	public void displayMessageComposer() {
	}
}
