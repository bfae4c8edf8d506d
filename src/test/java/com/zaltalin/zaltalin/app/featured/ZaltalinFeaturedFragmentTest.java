/*
 * Checks BAYO's Featured feed, which shows Jollof challenge and Morning moves, with one like on
 * the first. A like from DAYO is posted straight to the server over HTTP, and a refresh must show
 * the new count of 2. The zaltalin.server property is then pointed at a port nothing listens on.
 * The next refresh must show the connection error dialog and leave both cards in place.
 */
package com.zaltalin.zaltalin.app.featured;

import static com.zaltalin.zaltalin.app.explore.ZaltalinExploreFragmentTest.titles;
import static com.zaltalin.zaltalin.app.explore.ZaltalinExploreFragmentTest.videos;
import static org.junit.Assert.assertEquals;

import com.zaltalin.R;
import com.zaltalin.zaltalin.ScreenTest;
import com.zaltalin.zaltalin.TestUtils;
import com.zaltalin.zaltalin.ZaltalinHomeActivity;
import com.zaltalin.zaltalin.models.pojo.Skit;
import com.zaltalin.zaltalin.utils.AppSharedPreference;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** The Featured feed of a signed-in user: the featured videos, a pull to refresh, and a failed one. */
public class ZaltalinFeaturedFragmentTest extends ScreenTest {

	@Test
	public void featuredVideosRefreshWithTheServersCountsAndAFailedRefreshSaysSo() throws Exception {
		signIn(BAYO, "bayo");
		AppSharedPreference.createLoginPreference().writeBoolean(mApp, "is_login", true);
		ZaltalinHomeActivity home = Robolectric.buildActivity(ZaltalinHomeActivity.class).setup().get();
		TestUtils.waitFor(() -> titles(home).equals(List.of("Jollof challenge", "Morning moves")));
		assertEquals(1, ((Skit) videos(home).getItem(0)).getLikes());

		// The like bypasses the app, so only a refresh can bring the new count onto the card.
		HttpURLConnection like = (HttpURLConnection) new URL("http://127.0.0.1:" + mServer.getPort() + "/zaltalin/like").openConnection();
		like.setDoOutput(true);
		like.setRequestMethod("POST");
		try (OutputStream out = like.getOutputStream()) {
			out.write(("{\"userId\":\"" + DAYO + "\",\"skitId\":\"5e4d00000000000000000002\",\"like\":1}").getBytes(StandardCharsets.UTF_8));
		}
		// Reading the response code also makes the test wait for the POST to finish before
		// refreshing.
		assertEquals(200, like.getResponseCode());
		ZaltalinFeaturedFragment featured = (ZaltalinFeaturedFragment) home.getFromFragment();
		featured.onRefresh();
		TestUtils.waitFor(() -> ((Skit) videos(home).getItem(0)).getLikes() == 2);

		int closedPort;
		// Binding port 0 gets a free port from the system. Closing the socket again leaves a port
		// with no listener, so the refresh that follows cannot connect.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		System.setProperty("zaltalin.server", "http://127.0.0.1:" + closedPort + "/");
		featured.onRefresh();
		waitForAlert(home.getString(R.string.dialog_http_connection_error));
		// The failed refresh must keep the cards that were already shown.
		assertEquals(List.of("Jollof challenge", "Morning moves"), titles(home));
	}
}
