/*
 * Checks the profile edit screen. One test covers refusing a mobile number another user already
 * holds, then saving a valid profile and reading every changed field back from the server. The
 * other puts a failing HTTP server in front and expects an alert and a stopped progress bar. Both
 * tests seed profile fields in the user preferences before building the screen and wait for the
 * country list first.
 */
package com.zaltalin.zaltalin.app.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zaltalin.R;
import com.zaltalin.zaltalin.ScreenTest;
import com.zaltalin.zaltalin.TestUtils;
import com.zaltalin.zaltalin.models.pojo.User;
import com.zaltalin.zaltalin.utils.AppSharedPreference;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Edit the profile, with the country list from the server and a mobile number no one else has. */
public class ZaltalinProfileEditActivityTest extends ScreenTest {

	@Test
	public void savedProfileReachesTheServerAndATakenNumberIsRefused() throws Exception {
		signIn(BAYO, "bayo");
		// The profile fields are written into the user preferences before the screen is built.
		AppSharedPreference user = AppSharedPreference.createUserPreference();
		user.writeString(mApp, "first_name", "Bayo");
		user.writeString(mApp, "gender", "Male");
		user.writeString(mApp, "dataOfBirth", "12-07-1988");
		user.writeString(mApp, "country", "Nigeria");
		ZaltalinProfileEditActivity activity = Robolectric.buildActivity(ZaltalinProfileEditActivity.class).setup().get();
		TestUtils.waitFor(() -> mApp.getCountryList() != null);
		TextView mobile = (TextView) activity.findViewById(R.id.edit_MobileNumber);

		// ada's number
		mobile.setText("08012345678");
		activity.findViewById(R.id.save_icon).performClick();
		// The server refuses a number already held by another user with this alert text.
		waitForAlert("Sorry, this mobile number already exists.");
		pressOk();

		((TextView) activity.findViewById(R.id.edit_FirstName)).setText("Adebayo");
		mobile.setText("08098765432");
		((Spinner) activity.findViewById(R.id.networkSpinner)).setSelection(2);
		// Tapping the country row fills the country spinner.
		activity.findViewById(R.id.rl_CountrySpinner).performClick();
		idle();
		Spinner countries = (Spinner) activity.findViewById(R.id.countrySpinner);
		// The entry at position 1 is read before it is selected, so the assertion doesn't depend
		// on the list's order.
		String country = (String) countries.getItemAtPosition(1);
		countries.setSelection(1);
		((TextView) activity.findViewById(R.id.edit_State)).setText("Central");
		activity.findViewById(R.id.save_icon).performClick();
		TestUtils.waitFor(activity::isFinishing);

		// A successful save finishes the activity with RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		User bayo = serverUser(BAYO);
		assertEquals("Adebayo", bayo.getFirstName());
		// The number is stored in its long form: 08098765432 becomes 2348098765432.
		assertEquals("2348098765432", bayo.getMobileNumber());
		assertEquals("Glo", bayo.getMobileNetwork());
		assertEquals(country, bayo.getCountry());
		assertEquals("Central", bayo.getState());
	}

	/** With no mobile number the save goes straight to the server, which fails. */
	@Test
	public void aSaveTheServerFailsShowsAnAlertAndStopsTheSpinner() throws Exception {
		signIn(BAYO, "bayo");
		AppSharedPreference user = AppSharedPreference.createUserPreference();
		// With no mobile number seeded or entered, the save skips the uniqueness check.
		user.writeString(mApp, "gender", "Male");
		user.writeString(mApp, "dataOfBirth", "12-07-1988");
		ZaltalinProfileEditActivity activity = Robolectric.buildActivity(ZaltalinProfileEditActivity.class).setup().get();
		TestUtils.waitFor(() -> mApp.getCountryList() != null);
		((TextView) activity.findViewById(R.id.edit_FirstName)).setText("Adebayo");

		// While this server runs, every path answers status 500 with an empty body.
		HttpServer failing = TestUtils.serve(path -> "", path -> 500);
		activity.findViewById(R.id.save_icon).performClick();
		waitForAlert(activity.getString(R.string.dialog_http_connection_error));
		// The failing server is stopped before the next assertion so it doesn't outlive this test.
		TestUtils.stopServing(failing);
		// After the failure, the progress bar must be GONE.
		assertEquals(View.GONE, activity.findViewById(R.id.progressbar).getVisibility());
	}
}
