/*
 * Drives the venue tagging screen. A simulated GPS fix makes it list five nearby venues. A
 * two-letter search is refused with the minimum-characters alert. A longer search then replaces
 * the list with three results, and tapping the first returns its name as the chosen venue. The
 * waits cover the backend replies, which arrive asynchronously.
 */
package com.zaltalin.zaltalin.app.zaltalin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListView;

import com.zaltalin.R;
import com.zaltalin.zaltalin.ScreenTest;
import com.zaltalin.zaltalin.TestUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The venues near the user, a venue search the backend answers, and the chosen venue. */
public class ZaltalinTagLocationActivityTest extends ScreenTest {

	@Test
	public void searchesAndTagsAVenue() throws Exception {
		ZaltalinTagLocationActivity activity = Robolectric.buildActivity(ZaltalinTagLocationActivity.class).setup().get();
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(6.6);
		here.setLongitude(3.35);
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		ListView list = activity.findViewById(R.id.location_listview);
		TestUtils.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);

		EditText search = activity.findViewById(R.id.searchEt);
		search.setText("ma");
		activity.findViewById(R.id.searchBrandsIcon).performClick();
		// "ma" is two characters, which the screen rejects with an alert. pressOk dismisses it so
		// the next search can run.
		assertEquals(activity.getString(R.string.minimum_chars), alertMessage());
		pressOk();

		search.setText("market");
		activity.findViewById(R.id.searchBrandsIcon).performClick();
		// Waiting for a count of three, not merely a non-null adapter, tells the search results
		// apart from the five nearby venues already shown.
		TestUtils.waitFor(() -> list.getAdapter().getCount() == 3);
		idle();
		list.performItemClick(list.getChildAt(0), 0, 0);
		// Tapping a row ends the screen with RESULT_OK and the venue's name under loc_name. The
		// expected name is that of the first of the three matches.
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("Yaba Market", shadowOf(activity).getResultIntent().getStringExtra("loc_name"));
	}
}
