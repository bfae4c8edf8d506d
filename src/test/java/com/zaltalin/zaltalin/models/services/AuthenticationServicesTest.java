/*
 * Exercises sign-up, login, social login, guest user and password calls against the seeded stub
 * server. Each goes through call(), which waits for the service callback and keeps its status code
 * and data. Codes are compared as strings: SK200 for the successful calls, and SK501, SK504, SK507
 * or SK509 for the failures each test provokes. Several tests also read what the services wrote
 * into the login preferences, such as the user id and the local server's media URL.
 */
package com.zaltalin.zaltalin.models.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zaltalin.zaltalin.models.pojo.User;

import org.json.JSONObject;
import org.junit.Test;

/** Sign-up, login, guest user and passwords through AuthenticationServices. */
public class AuthenticationServicesTest extends StubServerTest {

	private AuthenticationServices auth() {
		return mApp.getAuthenticationServices();
	}

	@Test
	public void signUpThenLogIn() throws Exception {
		// Before sign-up, checking the new email as the guest passes with SK200.
		assertEquals("SK200", call(cb -> auth().isUserEmailExist(mContext, GUEST, "efe@example.com", cb)).mCode);
		assertEquals("SK200", call(cb -> auth().zaltalinSignUp(mContext, "efe", "efe-secret-5", "efe@example.com",
				"1-02-2000", "Male", cb)).mCode);
		// Sign-up stores the new account's id, which differs from the guest id. The stored media
		// URL points at the stub server.
		String id = loginPref("user_id");
		assertNotEquals(GUEST, id);
		assertEquals(mediaUrl(), loginPref("video_url"));
		// The same email now gives SK507, so the stub has kept the registered account.
		assertEquals("SK507", call(cb -> auth().isUserEmailExist(mContext, id, "efe@example.com", cb)).mCode);

		Reply login = call(cb -> auth().login(mContext, "efe@example.com", "efe-secret-5", cb));
		assertEquals("SK200", login.mCode);
		// Login hands back a User whose id equals the one sign-up stored.
		assertEquals(id, ((User) login.mData).getId());
		assertEquals(mediaUrl(), loginPref("image_url"));
	}

	@Test
	public void wrongPasswordUnknownAccountAndSocialOnlyAccountGiveTheirCodes() throws Exception {
		Reply wrong = call(cb -> auth().login(mContext, "ada@example.com", "not-her-password", cb));
		assertEquals("SK509", wrong.mCode);
		Reply unknown = call(cb -> auth().login(mContext, "nobody@example.com", "whatever-1", cb));
		assertEquals("SK501", unknown.mCode);
		// An unknown email gives SK501 with a JSON object as data. An account with only a social
		// platform gives the same code but returns a User naming that platform.
		assertTrue(unknown.mData instanceof JSONObject);
		Reply social = call(cb -> auth().login(mContext, "dayo@example.com", "whatever-1", cb));
		assertEquals("SK501", social.mCode);
		assertEquals("facebook", ((User) social.mData).getPlatform());
	}

	@Test
	public void aRefusedSocialLoginComesWithoutTheUserBefore() throws Exception {
		assertEquals(DAYO, ((User) call(cb -> auth().socialLogin(mContext, "fb-1004", "fb-token", "facebook", true, cb)).mData).getId());
		// The same id and token under another platform name are refused with SK504 and null data.
		Reply refused = call(cb -> auth().socialLogin(mContext, "fb-1004", "fb-token", "myspace", true, cb));
		assertEquals("SK504", refused.mCode);
		assertNull(refused.mData);
	}

	@Test
	public void guestUserComesFromTheServer() throws Exception {
		assertEquals("SK200", call(cb -> auth().guestUser(mContext, cb)).mCode);
		// The guest id and media URL come from the server's reply and are saved in the login
		// preferences.
		assertEquals(GUEST, loginPref("user_id"));
		assertEquals(mediaUrl(), loginPref("image_url"));
	}

	@Test
	public void forgotPasswordKnowsRegisteredEmails() throws Exception {
		assertEquals("SK200", call(cb -> auth().forgotPassword(mContext, "bayo@example.com", cb)).mCode);
		// Only a registered email gets SK200; an unknown one gets SK507.
		assertEquals("SK507", call(cb -> auth().forgotPassword(mContext, "nobody@example.com", cb)).mCode);
	}

	@Test
	public void changedPasswordReplacesTheOldOne() throws Exception {
		assertEquals("SK200", call(cb -> auth().changePassword(mContext, ADA, "ada-secret-1", "ada-secret-9", cb)).mCode);
		// After the change, the old password gives SK509 and the new one logs in, so the stub has
		// replaced the stored password.
		assertEquals("SK509", call(cb -> auth().login(mContext, "ada@example.com", "ada-secret-1", cb)).mCode);
		assertEquals("SK200", call(cb -> auth().login(mContext, "ada@example.com", "ada-secret-9", cb)).mCode);
	}
}
