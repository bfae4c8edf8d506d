/*
 * Opens the performance screen of the first video card on BAYO's profile and checks its counters
 * and brand link. The shares value shows first, and the top button switches the screen to likes.
 * The brand icon leads to the brand's details only while the network is up.
 */
package com.zaltalin.zaltalin.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltalin.R;
import com.zaltalin.zaltalin.HomeScreenTest;
import com.zaltalin.zaltalin.TestUtils;
import com.zaltalin.zaltalin.ZaltalinHomeActivity;
import com.zaltalin.zaltalin.app.browsebrands.ZaltalinBrandDetailsFragment;

import org.junit.Test;

/** The performance of my own video, from its card on my profile: shares, likes, and its brand. */
public class ZaltalinPerformanceFragmentTest extends HomeScreenTest {

	@Test
	public void sharesThenLikesAndTheTaggedBrand() throws Exception {
		ZaltalinHomeActivity home = startOnProfile(BAYO, "bayo");
		ListView videos = (ListView) shown(home).getView().findViewById(R.id.pinnedListview);
		row(videos, R.id.performance_lyt, 0).findViewById(R.id.performance_lyt).performClick();
		settle();
		View root = shown(home).getView();
		assertTrue(shown(home) instanceof ZaltalinPerformanceFragment);
		View likes = root.findViewById(R.id.performance_top_btn);
		// The top button stays hidden until the video's figures arrive, so its visibility is
		// awaited before the first value of 0 is read.
		TestUtils.waitFor(() -> likes.getVisibility() == View.VISIBLE);
		assertEquals("0", text(root, R.id.performance_value_txt));
		likes.performClick();
		assertEquals(home.getString(R.string.performance_likes_txt), text(root, R.id.performance_txt));
		assertEquals("1", text(root, R.id.performance_value_txt));

		// Offline, the brand icon raises the connection error dialog and stays on this screen.
		// After OK and going back online, the same tap opens Kola Foods' details.
		setOnline(false);
		root.findViewById(R.id.brand_icon).performClick();
		assertEquals(home.getString(R.string.dialog_http_connection_error), alertMessage());
		pressOk();
		setOnline(true);
		root.findViewById(R.id.brand_icon).performClick();
		settle();
		assertTrue(shown(home) instanceof ZaltalinBrandDetailsFragment);
		assertEquals("Kola Foods", home.mTitleTv.getText().toString());
	}

	/**
	 * Reads the text of the TextView with the given id under root.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
