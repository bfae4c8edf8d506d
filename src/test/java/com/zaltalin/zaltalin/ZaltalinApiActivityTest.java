/*
 * Signs a user up on the stub server, blanks the stored login, then checks that the API screen's
 * login button stores that user's id again.
 */
package com.zaltalin.zaltalin;

import static org.junit.Assert.assertEquals;

import com.zaltalin.R;
import com.zaltalin.zaltalin.utils.AppSharedPreference;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The API test screen's login button logs its sample user in on the server. */
public class ZaltalinApiActivityTest extends ScreenTest {

	private String userId() {
		return AppSharedPreference.createLoginPreference().readString(mApp, "user_id", null);
	}

	@Test
	public void loginButtonLogsTheSampleUserIn() throws Exception {
		String[] code = new String[1];
		mApp.getAuthenticationServices().zaltalinSignUp(mApp, "tester", "<password-1>", "tester@mail.example",
				"1-02-2000", "Male", (errorCode, statusCode, message, data) -> code[0] = statusCode);
		TestUtils.waitFor(() -> code[0] != null);
		assertEquals("SK200", code[0]);
		// The sign-up stored the new user's id; the blank sign-in overwrites it, so the wait below
		// ends only once the button's login writes it back.
		String tester = userId();
		signIn("", "");

		ZaltalinApiActivity activity = Robolectric.buildActivity(ZaltalinApiActivity.class).setup().get();
		activity.findViewById(R.id.login).performClick();
		TestUtils.waitFor(() -> tester.equals(userId()));
	}
}
