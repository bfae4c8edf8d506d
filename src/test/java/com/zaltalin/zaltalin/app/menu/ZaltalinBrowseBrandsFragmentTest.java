/*
 * Checks the brand list opened from the left menu: filtering it, following a brand, opening a
 * brand's page and then one of its campaigns. Each test starts home signed in and taps the brands
 * menu entry. It then reads list rows and checks the result both on screen and on the test server.
 * Campaign videos are read from the app's screen data list. The network is switched off only
 * around the offline checks and switched back on, so the steps after them run online.
 */
package com.zaltalin.zaltalin.app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltalin.R;
import com.zaltalin.zaltalin.HomeScreenTest;
import com.zaltalin.zaltalin.TestUtils;
import com.zaltalin.zaltalin.ZaltalinHomeActivity;
import com.zaltalin.zaltalin.app.browsebrands.ZaltalinBrandDetailsFragment;
import com.zaltalin.zaltalin.app.browsebrands.ZaltalinCampaignVideosFragment;
import com.zaltalin.zaltalin.models.pojo.screens.CampaignVideosScreen;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** Brands from the left menu: the list, filtering it, following, a brand's page and a campaign's videos. */
public class ZaltalinBrowseBrandsFragmentTest extends HomeScreenTest {

	/**
	 * Brand id sent in the server's brand-details query by brandFollowed.
	 */
	private static final String SUNNY = "5e2b00000000000000000001";

	@Test
	public void filterFollowAndOpenABrandThenItsCampaign() throws Exception {
		ZaltalinHomeActivity home = startHome(BAYO, "bayo");
		tap(home.findViewById(R.id.browsebrands_touch_lyt));
		settle();
		ListView brands = (ListView) home.findViewById(R.id.brandsListView);
		row(brands, R.id.brandName, 1);
		// With no filter, three brands are listed.
		assertEquals(3, brands.getAdapter().getCount());

		((EditText) home.findViewById(R.id.searchEt)).setText("sunny");
		settle();
		// The search filter applies asynchronously, so the count is polled until it drops from 3
		// to 1 rather than asserted straight after settle.
		TestUtils.waitFor(() -> brands.getAdapter().getCount() == 1);
		View sunny = row(brands, R.id.brandName, 0);
		assertEquals("Sunny Drinks", ((TextView) sunny.findViewById(R.id.brandName)).getText().toString());
		sunny.findViewById(R.id.list_follow_icon).performClick();
		settle();
		// The first row is looked up again, and its follower count must read 2 once the follow is
		// applied.
		assertEquals("2", ((TextView) row(brands, R.id.brandName, 0).findViewById(R.id.brandFollowersCount)).getText().toString());
		// The screen alone doesn't prove the follow, so the server's brand details for this user
		// must also report following.
		TestUtils.waitFor(() -> brandFollowed(SUNNY));

		// Offline, the follow icon and the row tap each raise an alert straight away, but with
		// different messages: no-network for the follow and connection error for opening the
		// brand.
		setOnline(false);
		row(brands, R.id.brandName, 0).findViewById(R.id.list_follow_icon).performClick();
		assertEquals(home.getString(R.string.dialog_no_network_error), alertMessage());
		pressOk();
		brands.performItemClick(row(brands, R.id.brandName, 0), 0, 0);
		assertEquals(home.getString(R.string.dialog_http_connection_error), alertMessage());
		pressOk();
		setOnline(true);

		// Back online, the same row tap now opens the brand's page.
		brands.performItemClick(row(brands, R.id.brandName, 0), 0, 0);
		settle();
		assertTrue(shown(home) instanceof ZaltalinBrandDetailsFragment);
		assertEquals("Sunny Drinks", home.mTitleTv.getText().toString());
		ImageView follow = (ImageView) home.findViewById(R.id.following_icon);
		ListView trailers = (ListView) shown(home).getView().findViewById(R.id.pinnedListview);
		View trailer = row(trailers, R.id.campaignNameTv, 0);
		// The page loads its follow state and campaign count in the background. The test waits for
		// the icon to be enabled and the count to read "2 campaigns", so the drawable read next
		// reflects the loaded state.
		TestUtils.waitFor(() -> follow.isEnabled() && "2 campaigns".equals(((TextView) shown(home).getView().findViewById(R.id.followersCountTv)).getText().toString()));
		// The hover drawable marks a followed brand. A tap switches it to the normal drawable, and
		// the server must then report not following.
		assertEquals(R.drawable.list_follow_icon_hover, shadowOf(follow.getDrawable()).getCreatedFromResId());
		tap(follow);
		settle();
		assertEquals(R.drawable.list_follow_icon_normal, shadowOf(follow.getDrawable()).getCreatedFromResId());
		TestUtils.waitFor(() -> !brandFollowed(SUNNY));

		// The trailer row was captured before the unfollow, and tapping its campaign name opens
		// the campaign videos fragment.
		trailer.findViewById(R.id.campaignNameTv).performClick();
		settle();
		assertTrue(shown(home) instanceof ZaltalinCampaignVideosFragment);
		// The videos arrive later in the app's screen data, so both the screen object and its list
		// are polled for non-null before titles are read.
		TestUtils.waitFor(() -> campaignVideos() != null && campaignVideos().getCampaignVideosList() != null);
		assertTrue(titles(campaignVideos().getCampaignVideosList()).contains("Summer Splash trailer"));
	}

	/** Leaving the app while the first list is on its way (the pause clears the search, cancelling it) and coming back. */
	@Test
	public void listCancelledByLeavingBeforeItArrivesIsFetchedAgain() throws Exception {
		// The controller form lets the test pause and resume the activity while the list request
		// is still pending.
		ActivityController<ZaltalinHomeActivity> controller = startHomeController(BAYO, "bayo");
		ZaltalinHomeActivity home = controller.get();
		tap(home.findViewById(R.id.browsebrands_touch_lyt));
		// the screen shows and asks for the list; the app is left before the reply is handled
		home.getSupportFragmentManager().executePendingTransactions();
		// Pause and resume happen at once. Since the pause cancels the first request, only a fresh
		// request made on return can bring the count to 3.
		controller.pause().resume();
		ListView brands = (ListView) home.findViewById(R.id.brandsListView);
		TestUtils.waitFor(() -> brands.getAdapter().getCount() == 3);
	}

	/** On the default 320 px screen a row lays out its name with room, left of its follow image. */
	@Test
	public void rowShowsNameBesideFollowImage() throws Exception {
		ZaltalinHomeActivity home = startHome(BAYO, "bayo");
		tap(home.findViewById(R.id.browsebrands_touch_lyt));
		settle();
		View row = row((ListView) home.findViewById(R.id.brandsListView), R.id.brandName, 0);
		View name = row.findViewById(R.id.brandName);
		View follow = row.findViewById(R.id.list_follow_icon);
		int[] nameAt = new int[2];
		int[] followAt = new int[2];
		// Positions are in window coordinates, so the name and the image can be compared even
		// though they are separate views.
		name.getLocationInWindow(nameAt);
		follow.getLocationInWindow(followAt);
		// Both views must be visible with a positive width, or the edge check below could pass on
		// views that are collapsed to nothing.
		assertTrue(name.isShown() && name.getWidth() > 0 && follow.isShown() && follow.getWidth() > 0);
		// The name's right edge must not pass the image's left edge. For example, a name at x 10
		// that is 200 wide ends at 210, so it passes only if the image starts at 210 or later.
		assertTrue(nameAt[0] + name.getWidth() <= followAt[0]);
	}

	/**
	 * Returns the first CampaignVideosScreen in the app's screen data, or null while there is none
	 * yet. The polling in the test relies on that null.
	 */
	private CampaignVideosScreen campaignVideos() {
		for (Object o : mApp.getScreenData()) {
			if (o instanceof CampaignVideosScreen) return (CampaignVideosScreen) o;
		}
		return null;
	}

	/**
	 * Asks the test server for the brand's details as seen by this user and reads the following
	 * flag inside brand.
	 */
	private boolean brandFollowed(String brandId) throws Exception {
		return server("brands/getBrandDetails?brandId=" + brandId + "&userId=" + BAYO).getJSONObject("brand").getBoolean("following");
	}
}
