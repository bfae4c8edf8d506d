/*
 * Runs the username step that follows a social sign-up, with dayo's id written into the login
 * preferences before the screen starts. The single test offers a name the backend already holds,
 * then one that is too short once trimmed, then a free one, and reads each refusal from the latest
 * alert dialog. On success it checks the result the screen returns and the username that ends up
 * in the user preferences.
 */
package com.zaltalin.zaltalin.app.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltalin.R;
import com.zaltalin.zaltalin.ScreenTest;
import com.zaltalin.zaltalin.TestUtils;
import com.zaltalin.zaltalin.utils.AppSharedPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** After a social sign-up the user picks a free username of at least three characters. */
public class ZaltalinInterimSocialLoginActivityTest extends ScreenTest {

	@Test
	public void aTakenOrShortNameIsRefusedAndAFreeOneSignsIn() throws Exception {
		// dayo signed up with Facebook.
		AppSharedPreference.createLoginPreference().writeString(mApp, "user_id", DAYO);
		ZaltalinInterimSocialLoginActivity activity = Robolectric.buildActivity(ZaltalinInterimSocialLoginActivity.class).setup().get();
		EditText name = activity.findViewById(R.id.et_social_username);

		// "ada" already has three characters, so this refusal comes from the backend's check; it
		// arrives later, hence the wait.
		name.setText("ada");
		activity.findViewById(R.id.btn_social_done).performClick();
		String taken = activity.getString(R.string.username_exist);
		TestUtils.waitFor(() -> taken.equals(message()));
		ShadowDialog.getLatestDialog().findViewById(R.id.okTv).performClick();

		// The spaces around it don't count towards the three characters.
		name.setText("  ab  ");
		activity.findViewById(R.id.btn_social_done).performClick();
		assertEquals(activity.getString(R.string.dialog_alert_username_range), message());
		// When it rejects the length, the screen also empties the field.
		assertEquals("", name.getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.okTv).performClick();

		name.setText("dayo_new");
		activity.findViewById(R.id.btn_social_done).performClick();
		// A free name is sent to the backend before the screen closes, so the test waits for it to
		// finish, then checks the RESULT_OK code and the isLoginSuccess extra in the result
		// intent.
		TestUtils.waitFor(activity::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("isLoginSuccess", false));
		// The details the screen fetched afterwards carry the name the server now holds.
		assertEquals("dayo_new", AppSharedPreference.createUserPreference().readString(activity, "user_name", null));
	}

	/**
	 * Null until a dialog is showing, so a waitFor on it only passes once a fresh alert is up.
	 */
	private static String message() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? ((TextView) dialog.findViewById(R.id.messageTv)).getText().toString() : null;
	}
}
