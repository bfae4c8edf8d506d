package com.zaltalin.zaltalin.app.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltalin.R;
import com.zaltalin.zaltalin.TestUtils;
import com.zaltalin.zaltalin.utils.AppSharedPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ZaltalinStubServer;

/** Job 12: after a social sign-up the user picks a free username of at least three characters. */
@RunWith(RobolectricTestRunner.class)
public class ZaltalinInterimSocialLoginActivityTest {

	/** dayo signed up with Facebook. */
	private static final String DAYO = "5e1a00000000000000000004";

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
	public void aTakenOrShortNameIsRefusedAndAFreeOneSignsIn() throws Exception {
		AppSharedPreference.createLoginPreference().writeString(RuntimeEnvironment.getApplication(), "user_id", DAYO);
		ZaltalinInterimSocialLoginActivity activity = Robolectric.buildActivity(ZaltalinInterimSocialLoginActivity.class).setup().get();
		EditText name = activity.findViewById(R.id.et_social_username);

		name.setText("ada");
		activity.findViewById(R.id.btn_social_done).performClick();
		String taken = activity.getString(R.string.username_exist);
		TestUtils.waitFor(() -> taken.equals(message()));
		ShadowDialog.getLatestDialog().findViewById(R.id.okTv).performClick();

		name.setText("ab");
		activity.findViewById(R.id.btn_social_done).performClick();
		assertEquals(activity.getString(R.string.dialog_alert_username_range), message());
		assertEquals("", name.getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.okTv).performClick();

		name.setText("dayo_new");
		activity.findViewById(R.id.btn_social_done).performClick();
		TestUtils.waitFor(activity::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("isLoginSuccess", false));
		// The details the screen fetched afterwards carry the name the server now holds.
		assertEquals("dayo_new", AppSharedPreference.createUserPreference().readString(activity, "user_name", null));
	}

	private static String message() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? ((TextView) dialog.findViewById(R.id.messageTv)).getText().toString() : null;
	}
}
