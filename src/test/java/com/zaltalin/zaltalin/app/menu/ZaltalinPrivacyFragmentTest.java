/*
 * Checks the privacy screen opened as settings row 2. It covers approving a pending follow
 * request, and turning privacy off through the request dialog and back on. Each change is checked
 * on the server and on the toggle drawable. A second test edits the profile's birth date through
 * the edit activity, built by hand from the intent the profile started. It then reopens privacy to
 * check that the setting survived.
 */
package com.zaltalin.zaltalin.app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltalin.R;
import com.zaltalin.zaltalin.HomeScreenTest;
import com.zaltalin.zaltalin.TestUtils;
import com.zaltalin.zaltalin.ZaltalinHomeActivity;
import com.zaltalin.zaltalin.app.profile.ZaltalinProfileEditActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/**
 * Privacy from settings: pending follow requests, answering one, and turning privacy off and on;
 * an edited profile leaves privacy as it was.
 */
public class ZaltalinPrivacyFragmentTest extends HomeScreenTest {

	@Test
	public void requestsAreAnsweredOneThenAllAsPrivacyGoesOffAndOn() throws Exception {
		// An extra follower request is added on the server before login, so the list holds two
		// requests and drops to one after an approval.
		server("users/addFollower?userId=" + CHIOMA + "&followerId=" + DAYO);
		ZaltalinHomeActivity home = startHome(CHIOMA, "chioma");
		storeLoginDetails(home, CHIOMA);
		tap(home.findViewById(R.id.settings_touch_lyt));
		settle();
		((ListView) home.findViewById(R.id.settings_list_view)).performItemClick(null, 2, 2);
		settle();
		ListView requests = (ListView) home.findViewById(R.id.privacy_list_view);
		ImageView toggle = (ImageView) home.findViewById(R.id.toggle_privacy);
		View bayo = row(requests, R.id.approveTv, 0);
		assertEquals("bayo", ((TextView) bayo.findViewById(R.id.tv_usrname)).getText().toString());
		// The toggle_on drawable shows that privacy starts on.
		assertEquals(R.drawable.toggle_on, shadowOf(toggle.getDrawable()).getCreatedFromResId());

		tap(bayo.findViewById(R.id.approveTv));
		settle();
		// Approving removes that request's row and adds a follower on the server, and both changes
		// are polled.
		TestUtils.waitFor(() -> requests.getAdapter().getCount() == 1);
		TestUtils.waitFor(() -> serverUser(CHIOMA).getFollowersCount() == 1);

		toggle.performClick();
		// Turning privacy off first asks what to do with the pending requests.
		assertEquals(home.getString(R.string.dialog_approve_requests), alertMessage());
		ShadowDialog.getLatestDialog().findViewById(R.id.cancelTv).performClick();
		// Cancel leaves the toggle on.
		assertEquals(R.drawable.toggle_on, shadowOf(toggle.getDrawable()).getCreatedFromResId());
		toggle.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.denyTv).performClick();
		// Deny turns privacy off on the server and the toggle off.
		TestUtils.waitFor(() -> !serverUser(CHIOMA).isPrivacyOn());
		assertEquals(R.drawable.toggle_off, shadowOf(toggle.getDrawable()).getCreatedFromResId());
		// The follower count stays at 1, so denying adds no followers.
		assertEquals(1, serverUser(CHIOMA).getFollowersCount());

		// Turning privacy back on shows no dialog here and goes straight to the server.
		toggle.performClick();
		TestUtils.waitFor(() -> serverUser(CHIOMA).isPrivacyOn());
		setOnline(false);
		toggle.performClick();
		// Offline, turning it off fails with the connection-error alert and the server keeps
		// privacy on.
		assertEquals(home.getString(R.string.dialog_http_connection_error), alertMessage());
		assertTrue(serverUser(CHIOMA).isPrivacyOn());
		// The request list is empty because the earlier deny left no requests.
		assertFalse(requests.getAdapter().getCount() > 0);
	}

	@Test
	public void privacyStaysOnAfterAPrivateUserEditsTheProfile() throws Exception {
		ZaltalinHomeActivity home = startOnProfile(CHIOMA, "chioma");
		storeLoginDetails(home, CHIOMA);
		tap(home.findViewById(R.id.edit_icon));
		// The profile fragment starts the edit screen for a result, and the test builds that
		// screen by hand from the intent.
		IntentForResult edit = shadowOf(shown(home).getActivity()).getNextStartedActivityForResult();
		ZaltalinProfileEditActivity screen = Robolectric.buildActivity(ZaltalinProfileEditActivity.class, edit.intent).setup().get();
		// The country list must have arrived before the form is used.
		TestUtils.waitFor(() -> mApp.getCountryList() != null);
		screen.findViewById(R.id.rl_dob).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so month 2 here is March.
		picker.updateDate(1990, 2, 14);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		screen.findViewById(R.id.save_icon).performClick();
		TestUtils.waitFor(screen::isFinishing);
		// Finishing doesn't prove the save reached the server, so the birth date is polled there.
		TestUtils.waitFor(() -> serverUser(CHIOMA).getDataOfBirth() != null);
		// RESULT_OK is handed back to home so it handles the return as it would after a real edit.
		shadowOf(home).receiveResult(edit.intent, Activity.RESULT_OK, null);
		settle();

		tap(home.findViewById(R.id.settings_touch_lyt));
		settle();
		((ListView) home.findViewById(R.id.settings_list_view)).performItemClick(null, 2, 2);
		settle();
		ImageView toggle = (ImageView) home.findViewById(R.id.toggle_privacy);
		// Privacy must still show on after the profile save.
		assertEquals(R.drawable.toggle_on, shadowOf(toggle.getDrawable()).getCreatedFromResId());
	}
}
