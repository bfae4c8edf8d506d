/*
 * Checks the find-friends screen reached from settings. It covers the per-network friend counts,
 * following Google friends one by one and then all at once, and handing over to the Facebook and
 * Twitter login screens. The test runner doesn't launch the activities the app starts, so results
 * are fed back by hand through the activity shadow. One test puts a separate HTTP server in front
 * that blocks its replies on a latch. That lets home be destroyed before the user's details come
 * back. Server state is polled because follow calls finish in the background.
 */
package com.zaltalin.zaltalin.app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.LoginActivity;
import com.facebook.Session;
import com.sun.net.httpserver.HttpServer;
import com.zaltalin.R;
import com.zaltalin.zaltalin.HomeScreenTest;
import com.zaltalin.zaltalin.TestUtils;
import com.zaltalin.zaltalin.ZaltalinHomeActivity;
import com.zaltalin.zaltalin.ZaltalinTwitterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;

/** Find Your Friends from settings: counts per network, Google friends to follow, the Facebook and Twitter hand-overs. */
public class ZaltalinFindYourFriendsFragmentTest extends HomeScreenTest {

	@Test
	public void googleFriendsAreFollowedOneThenAll() throws Exception {
		ZaltalinHomeActivity home = openFindYourFriends();
		// The Facebook count text arrives asynchronously and must read "2 friends". The Google row
		// still shows its connect prompt.
		TestUtils.waitFor(() -> "2 friends".equals(text(home, R.id.tv_connectfb)));
		assertEquals(home.getString(R.string.connect_with_google), text(home, R.id.tv_connectgplus));

		// The Google account property is set before the Google row is tapped.
		System.setProperty("zaltalin.google.account", "ada.okafor@gmail.com");
		home.findViewById(R.id.rl_gplus).performClick();
		settle();
		TestUtils.waitFor(() -> home.findViewById(R.id.findfriends_list_view) != null);
		// Once the friend list appears, the server must record the user as connected with Gmail.
		assertTrue(serverUser(ADA).isConnectedWithGmail());
		ListView friends = (ListView) home.findViewById(R.id.findfriends_list_view);
		View bayo = row(friends, R.id.iv_follow, 0);
		assertEquals("bayo", ((TextView) bayo.findViewById(R.id.tv_userName)).getText().toString());
		bayo.findViewById(R.id.iv_follow).performClick();
		// The follow tap completes in the background, so the server's following count is polled.
		TestUtils.waitFor(() -> serverUser(ADA).getFollowingCount() == 0);

		setOnline(false);
		// Offline, a follow tap raises the no-network alert at once.
		row(friends, R.id.iv_follow, 0).findViewById(R.id.iv_follow).performClick();
		assertEquals(home.getString(R.string.dialog_no_network_error), alertMessage());
		pressOk();
		setOnline(true);

		home.findViewById(R.id.rl_followall).performClick();
		// Follow-all asks for confirmation first, and OK sends it.
		assertEquals(home.getString(R.string.dialog_follow_all_msg), alertMessage());
		pressOk();
		TestUtils.waitFor(() -> serverUser(ADA).getFollowingCount() == 1);
		// After all friends are followed, the follow-all row is no longer clickable.
		assertFalse(home.findViewById(R.id.rl_followall).isClickable());
	}

	@Test
	public void facebookAndTwitterHandOverToTheirSdksAndAFailureLeavesTheRows() throws Exception {
		ZaltalinHomeActivity home = openFindYourFriends();
		home.findViewById(R.id.rl_facebook).performClick();
		// The Facebook row starts the SDK's login activity for a result.
		IntentForResult facebook = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), facebook.intent.getComponent().getClassName());
		// A cancelled login result is handed back by hand. Afterwards the session must be closed,
		// the latest dialog must not be showing, and the screen must stay on find-friends.
		shadowOf(home).receiveResult(facebook.intent, Activity.RESULT_CANCELED, null);
		idle();
		assertTrue(Session.getActiveSession().isClosed());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(shown(home) instanceof ZaltalinFindYourFriendsFragment);

		setOnline(false);
		// Offline, the Twitter row raises the no-network alert instead of starting anything.
		home.findViewById(R.id.rl_twitter).performClick();
		assertEquals(home.getString(R.string.dialog_no_network_error), alertMessage());
		pressOk();
		setOnline(true);
		home.findViewById(R.id.rl_twitter).performClick();
		IntentForResult twitter = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(ZaltalinTwitterActivity.class.getName(), twitter.intent.getComponent().getClassName());
		// Twitter's request-token address answers 404 here, as Twitter answers an unknown app.
		System.setProperty("twitter4j.oauth.requestTokenURL", "http://127.0.0.1:" + mServer.getPort() + "/oauth/request_token");
		// The Twitter activity is built by hand from the intent home tried to start, because the
		// runner doesn't launch it.
		ZaltalinTwitterActivity twitterScreen = Robolectric.buildActivity(ZaltalinTwitterActivity.class, twitter.intent).setup().get();
		// The failed request-token call makes that activity finish on its own with a
		// connection-error toast.
		TestUtils.waitFor(twitterScreen::isFinishing);
		assertEquals(home.getString(R.string.dialog_http_connection_error), ShadowToast.getTextOfLatestToast());
		// Its result code goes back to home, which must keep the Twitter connect label and stay on
		// this screen.
		shadowOf(home).receiveResult(twitter.intent, shadowOf(twitterScreen).getResultCode(), null);
		idle();
		assertEquals(home.getString(R.string.connect_with_twitter), text(home, R.id.tv_connecttw));
		assertTrue(shown(home) instanceof ZaltalinFindYourFriendsFragment);
	}

	@Test
	public void countsArrivingAfterHomeIsClosedAreDropped() throws Exception {
		// The controller form lets the test destroy home while a request is still in flight.
		ActivityController<ZaltalinHomeActivity> controller = startHomeController(ADA, "ada");
		ZaltalinHomeActivity home = controller.get();
		tap(home.findViewById(R.id.settings_touch_lyt));
		settle();
		// The user's details are held back until Home has been closed.
		CountDownLatch closed = new CountDownLatch(1);
		// Every request to this server waits on the latch, so a reply can only come after home is
		// closed. An interrupt ends the wait early and sets the thread's interrupt flag again
		// before the bare success body is returned.
		HttpServer slow = TestUtils.serve(path -> {
			try {
				closed.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			return "{\"statusCode\":\"SK200\"}";
		}, path -> 200);
		((ListView) home.findViewById(R.id.settings_list_view)).performItemClick(null, 0, 0);
		idle();
		// The progress bar view is captured before the destroy so it can still be checked
		// afterwards.
		View progress = shown(home).getView().findViewById(R.id.progressbar);
		// Home is torn down first and only then is the latch released, so the reply reaches a
		// fragment whose activity is gone.
		controller.pause().stop().destroy();
		closed.countDown();
		// The late reply must still end the loading state, turning the captured progress bar GONE.
		TestUtils.waitFor(() -> progress.getVisibility() == View.GONE);
		// The blocking server is stopped so that it doesn't outlive this test.
		TestUtils.stopServing(slow);
	}

	/**
	 * Signs in, opens settings and taps its first row, which must show the find-friends fragment.
	 */
	private ZaltalinHomeActivity openFindYourFriends() {
		ZaltalinHomeActivity home = startHome(ADA, "ada");
		tap(home.findViewById(R.id.settings_touch_lyt));
		settle();
		((ListView) home.findViewById(R.id.settings_list_view)).performItemClick(null, 0, 0);
		settle();
		assertTrue(shown(home) instanceof ZaltalinFindYourFriendsFragment);
		return home;
	}

	/**
	 * Reads the text of a TextView found in home by id.
	 */
	private static String text(ZaltalinHomeActivity home, int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}
}
