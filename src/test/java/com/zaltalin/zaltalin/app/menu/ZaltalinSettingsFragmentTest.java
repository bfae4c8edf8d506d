/*
 * Checks the left menu's feedback and settings entries. Feedback closes the drawer and leaves the
 * featured screen shown. Settings lists its rows, including the version text, and its rate row
 * starts a store intent.
 */
package com.zaltalin.zaltalin.app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltalin.R;
import com.zaltalin.zaltalin.HomeScreenTest;
import com.zaltalin.zaltalin.ZaltalinHomeActivity;
import com.zaltalin.zaltalin.app.featured.ZaltalinFeaturedFragment;

import org.junit.Test;

/** The left menu's feedback chat and settings, and rating the app from settings. */
public class ZaltalinSettingsFragmentTest extends HomeScreenTest {

	@Test
	public void feedbackClosesTheMenuAndSettingsListsTheVersionAndRates() throws Exception {
		ZaltalinHomeActivity home = startHome(ADA, "ada");
		DrawerLayout drawer = drawer(home);
		drawer.openDrawer(GravityCompat.START);
		settle();
		tap(home.findViewById(R.id.feedback_touch_lyt));
		settle();
		settle();
		// After feedback, the drawer is closed and the featured fragment is still the one shown.
		assertFalse(drawer.isDrawerOpen(GravityCompat.START));
		assertTrue(shown(home) instanceof ZaltalinFeaturedFragment);

		tap(home.findViewById(R.id.settings_touch_lyt));
		settle();
		settle();
		assertTrue(shown(home) instanceof ZaltalinSettingsFragment);
		ListView settings = (ListView) home.findViewById(R.id.settings_list_view);
		// Settings has seven rows.
		assertEquals(7, settings.getAdapter().getCount());
		// Row 5 carries the version text in its btn_next view.
		TextView version = (TextView) row(settings, R.id.btn_next, 5).findViewById(R.id.btn_next);
		assertEquals("1.0", version.getText().toString());

		// Row 6 is the rate entry, and it starts an activity.
		settings.performItemClick(null, 6, 6);
		Intent store = shadowOf(home).getNextStartedActivity();
		// The intent's data is a market details link for the app's package.
		assertEquals("market://details?id=com.zaltalin", store.getDataString());
	}
}
