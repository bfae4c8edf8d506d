/*
 * Drives the forgot-password screen under Robolectric through its reset button and reads each
 * answer from the alert dialog it raises. The first test tries an empty field, an address the
 * backend does not hold, and a stored one. The second test cuts the network, then restores it, and
 * resets the same address. Both tests read alert text through message(), which only sees the
 * latest dialog Robolectric recorded and only while it is showing, so a waitFor keeps polling
 * until a fresh alert with the expected text is up.
 */
package com.zaltalin.zaltalin.app.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltalin.R;
import com.zaltalin.zaltalin.ScreenTest;
import com.zaltalin.zaltalin.TestUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** A password reset goes out only for a stored e-mail; the screen says which it was. */
public class ZaltalinForgotPasswordActivityTest extends ScreenTest {

	@Test
	public void resetAnswersForAnEmptyAnUnknownAndAStoredEmail() throws Exception {
		ZaltalinForgotPasswordActivity activity = Robolectric.buildActivity(ZaltalinForgotPasswordActivity.class).setup().get();
		EditText email = activity.findViewById(R.id.et_emailId);

		// With the field empty the alert comes up during the click itself, so it is checked at
		// once without waiting.
		activity.findViewById(R.id.btn_reset_paswd).performClick();
		assertEquals(activity.getString(R.string.dialog_alert_emailid), message());

		email.setText("nobody@example.com");
		activity.findViewById(R.id.btn_reset_paswd).performClick();
		String fail = activity.getString(R.string.dialog_forgot_passwrod_fail);
		// The unknown-address answer only arrives once the backend replies, so the test polls the
		// latest dialog for the failure text.
		TestUtils.waitFor(() -> fail.equals(message()));
		ShadowDialog.getLatestDialog().findViewById(R.id.okTv).performClick();
		// OK on the failure alert leaves the screen open for another try.
		assertFalse(activity.isFinishing());

		email.setText("ada@example.com");
		activity.findViewById(R.id.btn_reset_paswd).performClick();
		String success = activity.getString(R.string.dialog_forgot_passwrod_success);
		TestUtils.waitFor(() -> success.equals(message()));
		ShadowDialog.getLatestDialog().findViewById(R.id.okTv).performClick();
		// OK on the success alert closes the screen.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void afterAnOfflineTryTheResetStillClosesTheScreen() throws Exception {
		ZaltalinForgotPasswordActivity activity = Robolectric.buildActivity(ZaltalinForgotPasswordActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.et_emailId)).setText("ada@example.com");
		ConnectivityManager manager = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The real network info is kept so that it can be put back once the offline try is done.
		NetworkInfo network = manager.getActiveNetworkInfo();
		// With no active network the screen shows its offline alert during the click, before any
		// request, so it is asserted immediately.
		shadowOf(manager).setActiveNetworkInfo(null);
		activity.findViewById(R.id.btn_reset_paswd).performClick();
		assertEquals(activity.getString(R.string.dialog_no_network_error), message());
		ShadowDialog.getLatestDialog().findViewById(R.id.okTv).performClick();

		// Restoring the network and pressing reset again shows that the offline try left nothing
		// behind that would stop the reset from succeeding and closing the screen.
		shadowOf(manager).setActiveNetworkInfo(network);
		activity.findViewById(R.id.btn_reset_paswd).performClick();
		String success = activity.getString(R.string.dialog_forgot_passwrod_success);
		TestUtils.waitFor(() -> success.equals(message()));
		ShadowDialog.getLatestDialog().findViewById(R.id.okTv).performClick();
		assertTrue(activity.isFinishing());
	}

	/**
	 * Returns null when no dialog has been shown or the latest one was dismissed, so conditions
	 * that compare against it stay false until a new alert is on screen.
	 */
	private static String message() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? ((TextView) dialog.findViewById(R.id.messageTv)).getText().toString() : null;
	}
}
