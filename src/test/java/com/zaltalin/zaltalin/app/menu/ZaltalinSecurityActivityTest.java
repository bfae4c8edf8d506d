/*
 * Checks the password change on the security screen. It refuses new passwords that don't match,
 * including a match that differs only in letter case, and then proves a changed password works for
 * a fresh login. The enter helper fills the three fields and taps done on the shared activity.
 */
package com.zaltalin.zaltalin.app.menu;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.zaltalin.R;
import com.zaltalin.zaltalin.ScreenTest;
import com.zaltalin.zaltalin.TestUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Change the password from the security screen. */
public class ZaltalinSecurityActivityTest extends ScreenTest {

	/**
	 * Set in the test before enter is called, and enter uses it on every call.
	 */
	private ZaltalinSecurityActivity mActivity;

	private void enter(String oldPassword, String newPassword, String again) {
		((TextView) mActivity.findViewById(R.id.et_oldpassword)).setText(oldPassword);
		((TextView) mActivity.findViewById(R.id.et_newpassword)).setText(newPassword);
		((TextView) mActivity.findViewById(R.id.et_newpasswordagain)).setText(again);
		mActivity.findViewById(R.id.btn_done).performClick();
	}

	@Test
	public void newPasswordWorksForLoginAndDifferingNewPasswordsAreRefused() throws Exception {
		signIn(ADA, "ada");
		mActivity = Robolectric.buildActivity(ZaltalinSecurityActivity.class).setup().get();

		// The new password and its repeat differ by one character, so the change is refused.
		enter("ada-secret-1", "ada-secret-9", "ada-secret-8");
		assertEquals(mActivity.getString(R.string.dialog_alert_paswd_notmatch), alertMessage());
		pressOk();
		// differing only in letter case is no match either, and the old password stays (used below)
		enter("ada-secret-1", "ada-secret-9", "ADA-SECRET-9");
		assertEquals(mActivity.getString(R.string.dialog_alert_paswd_notmatch), alertMessage());
		pressOk();

		enter("ada-secret-1", "ada-secret-9", "ada-secret-9");
		// The accepted change goes to the server, so the confirming alert is waited for rather
		// than read at once.
		waitForAlert(mActivity.getString(R.string.dialog_alert_change_paswd));

		// A one-slot array lets the callback write the status code, since a lambda can only
		// capture effectively final locals.
		String[] code = new String[1];
		mApp.getAuthenticationServices().login(mApp, "ada@example.com", "ada-secret-9",
				(errorCode, statusCode, message, data) -> code[0] = statusCode);
		TestUtils.waitFor(() -> code[0] != null);
		// A fresh login with the new password must succeed.
		assertEquals("SK200", code[0]);
	}
}
