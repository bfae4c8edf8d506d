/*
 * Checks that the legal screen's web view starts on the terms page and that its two option tabs
 * switch the loaded page both ways. The plain Robolectric runner is used without the shared
 * screen-test base.
 */
package com.zaltalin.zaltalin.app.menu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.zaltalin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The legal screen shows the terms of use and the privacy policy. */
@RunWith(RobolectricTestRunner.class)
public class ZaltalinLegalActivityTest {

	@Test
	public void eachTabLoadsItsPage() {
		ZaltalinLegalActivity activity = Robolectric.buildActivity(ZaltalinLegalActivity.class).setup().get();
		WebView page = (WebView) activity.findViewById(R.id.terms_privacy_view);
		// The first page is loaded during setup, before any tab is touched. The last loaded URL is
		// read from the web view's shadow.
		assertEquals("https://m.vendor.example/license.html", shadowOf(page).getLastLoadedUrl());

		activity.findViewById(R.id.tv_option_privacy).performClick();
		assertEquals("https://m.vendor.example/privacy.html", shadowOf(page).getLastLoadedUrl());
		// Tapping terms again brings back the first page.
		activity.findViewById(R.id.tv_option_tou).performClick();
		assertEquals("https://m.vendor.example/license.html", shadowOf(page).getLastLoadedUrl());
	}
}
