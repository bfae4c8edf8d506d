/*
 * Drives the home screen's Activity tab through Robolectric in two tests. The first takes a follow
 * notification from unread, through read and followed back, past an offline attempt, to the
 * follower's profile. The second opens one brand's campaigns and follows that brand with a double
 * tap. Each step is checked on the rendered views and in JSON read back from the server.
 * Background work is awaited after every tap with settle or TestUtils.waitFor.
 */
package com.zaltalin.zaltalin.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltalin.R;
import com.zaltalin.zaltalin.HomeScreenTest;
import com.zaltalin.zaltalin.TestUtils;
import com.zaltalin.zaltalin.ZaltalinHomeActivity;
import com.zaltalin.zaltalin.models.pojo.screens.ActivityScreen;

import org.junit.Test;

/** The Activity tab: a follow notification (read, follow back, open the follower) and campaigns by brand. */
public class ZaltalinActivityFragmentTest extends HomeScreenTest {

	/**
	 * Brand id whose campaigns and follow state are checked; it is matched against the ids in the
	 * screen's brand list and sent as brandId.
	 */
	private static final String SUNNY = "5e2b00000000000000000001";

	@Test
	public void followNotificationIsReadFollowedBackAndOpensTheFollower() throws Exception {
		// Registering DAYO as ADA's follower before the home screen starts is what gives the
		// Activity list the follow row asserted below.
		server("users/addFollower?userId=" + ADA + "&followerId=" + DAYO);
		ZaltalinHomeActivity home = startHome(ADA, "ada");
		home.mRadioActivity.performClick();
		settle();
		ListView list = (ListView) home.findViewById(R.id.usersListView);
		View row = row(list, R.id.followingIcon, 0);
		assertEquals("dayo started following you.", ((TextView) row.findViewById(R.id.eventTv)).getText().toString());
		// The notification starts unread, so the log reports one unread entry until the row is
		// tapped.
		assertEquals(1, server("users/getUserLogs?userId=" + ADA + "&page=0&size=10").getInt("unreadCount"));

		tap(row.findViewById(R.id.nonFeaturedLyt));
		settle();
		// Marking the row read happens in the background, so the unread count is polled until it
		// reaches zero instead of being asserted at once.
		TestUtils.waitFor(() -> server("users/getUserLogs?userId=" + ADA + "&page=0&size=10").getInt("unreadCount") == 0);

		tap(row.findViewById(R.id.followingIcon));
		settle();
		// The row is looked up again after the tap because the list may rebind its views. The
		// hover drawable shows ADA now follows back, and the server's following count is awaited
		// to reach 2.
		assertEquals(R.drawable.list_follow_icon_hover, shadowOf(((ImageView) row(list, R.id.followingIcon, 0).findViewById(R.id.followingIcon)).getDrawable()).getCreatedFromResId());
		TestUtils.waitFor(() -> serverUser(ADA).getFollowingCount() == 2);

		// With the network off, a follow tap must stop at the no-network dialog. OK dismisses it
		// before going back online, so the next tap reaches the profile.
		setOnline(false);
		tap(row(list, R.id.followingIcon, 0).findViewById(R.id.followingIcon));
		settle();
		assertEquals(home.getString(R.string.dialog_no_network_error), alertMessage());
		pressOk();
		setOnline(true);

		tap(row(list, R.id.followingIcon, 0).findViewById(R.id.userIv));
		settle();
		assertTrue(shown(home) instanceof ZaltalinActivityUsersProfileFragment);
		assertEquals("dayo", home.mTitleTv.getText().toString());
	}

	@Test
	public void campaignsOfATappedBrandAndADoubleTapFollowsIt() throws Exception {
		ZaltalinHomeActivity home = startHome(BAYO, "bayo");
		home.mRadioActivity.performClick();
		settle();
		home.findViewById(R.id.tv_campaigns).performClick();
		settle();
		RecyclerView brands = (RecyclerView) home.findViewById(R.id.campaigns_recycler_view);
		TestUtils.waitFor(() -> brands.getChildCount() > 1);
		int index = 0;
		while (!SUNNY.equals(screen().getBrandsList().get(index).getId())) index++;
		View sunny = brands.getChildAt(index).findViewById(R.id.brandLogoIv);
		tap(sunny);
		settle();
		TestUtils.waitFor(() -> screen().getCampaignZaltalin() != null);
		assertEquals(java.util.List.of("Summer Splash trailer"), titles(screen().getCampaignZaltalin()));

		// Two down/up pairs start 100 ms apart and each lasts 20 ms. They are dispatched straight
		// to the logo so they arrive as one double tap, and the outcome is read from the brand's
		// following flag on the server.
		long now = SystemClock.uptimeMillis();
		for (long t : new long[] { now, now + 100 }) {
			sunny.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
			sunny.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 1, 1, 0));
		}
		TestUtils.waitFor(() -> server("brands/getBrandDetails?brandId=" + SUNNY + "&userId=" + BAYO).getJSONObject("brand").getBoolean("following"));

		// While offline, onRefresh is called directly on the campaigns child fragment held in
		// activityUsersLyt, and it must raise the HTTP connection error dialog.
		setOnline(false);
		((ZaltalinActivityCampaignsFragment) shown(home).getChildFragmentManager().findFragmentById(R.id.activityUsersLyt)).onRefresh();
		assertEquals(home.getString(R.string.dialog_http_connection_error), alertMessage());
	}

	/**
	 * Returns the first ActivityScreen in the app's cached screen data, or null while none is
	 * stored, so the waitFor lambdas can poll it safely.
	 */
	private ActivityScreen screen() {
		for (Object o : mApp.getScreenData()) {
			if (o instanceof ActivityScreen) return (ActivityScreen) o;
		}
		return null;
	}
}
