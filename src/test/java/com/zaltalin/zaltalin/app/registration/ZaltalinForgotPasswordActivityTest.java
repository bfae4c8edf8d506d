package com.zaltalin.zaltalin.app.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltalin.R;
import com.zaltalin.zaltalin.TestUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ZaltalinStubServer;

/** Job 13: a password reset goes out only for a stored e-mail; the screen says which it was. */
@RunWith(RobolectricTestRunner.class)
public class ZaltalinForgotPasswordActivityTest {

	private ZaltalinStubServer mServer;

	@Before
	public void startServer() throws Exception {
		mServer = ZaltalinStubServer.start(0);
		System.setProperty("zaltalin.server", "http://127.0.0.1:" + mServer.getPort() + "/");
	}

	@After
	public void stopServer() {
		System.clearProperty("zaltalin.server");
		mServer.stop();
	}

	@Test
	public void resetAnswersForAnEmptyAnUnknownAndAStoredEmail() throws Exception {
		ZaltalinForgotPasswordActivity activity = Robolectric.buildActivity(ZaltalinForgotPasswordActivity.class).setup().get();
		EditText email = activity.findViewById(R.id.et_emailId);

		activity.findViewById(R.id.btn_reset_paswd).performClick();
		assertEquals(activity.getString(R.string.dialog_alert_emailid), message());

		email.setText("nobody@example.com");
		activity.findViewById(R.id.btn_reset_paswd).performClick();
		String fail = activity.getString(R.string.dialog_forgot_passwrod_fail);
		TestUtils.waitFor(() -> fail.equals(message()));
		ShadowDialog.getLatestDialog().findViewById(R.id.okTv).performClick();
		assertFalse(activity.isFinishing());

		email.setText("ada@example.com");
		activity.findViewById(R.id.btn_reset_paswd).performClick();
		String success = activity.getString(R.string.dialog_forgot_passwrod_success);
		TestUtils.waitFor(() -> success.equals(message()));
		ShadowDialog.getLatestDialog().findViewById(R.id.okTv).performClick();
		assertTrue(activity.isFinishing());
	}

	private static String message() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? ((TextView) dialog.findViewById(R.id.messageTv)).getText().toString() : null;
	}
}
