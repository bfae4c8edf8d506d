/*
 * Checks the base activity on a bare subclass under Robolectric: a local HTTP server answers a
 * user-details request, and the test then reads the user and login preferences that the fetch
 * filled. A second case passes an empty stored rewards value to the Intercom update.
 */
package com.zaltalin.zaltalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.zaltalin.zaltalin.utils.AppSharedPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A login's user details, fetched through the base activity, land in the preferences the screens read. */
@RunWith(RobolectricTestRunner.class)
public class ZaltalinBaseActivityTest {

	/** The smallest screen on the base activity. */
	public static class PlainActivity extends ZaltalinBaseActivity {
		/**
		 * Both hooks stay empty, so the activity builds with no views or listeners of its own.
		 */
		@Override
		public void initViews() {
		}

		@Override
		public void registerViewListeners() {
		}
	}

	private HttpServer mServer;
	private String mLastPath;
	private boolean mLoggedIn;

	@Before
	public void startServer() throws Exception {
		// Every request records its path and gets the same success body with status 200, so the
		// first test can assert which path was hit.
		mServer = TestUtils.serve(path -> {
			mLastPath = path;
			return "{\"statusCode\":\"SK200\",\"userDetails\":{\"id\":\"u1\",\"username\":\"ada\","
					+ "\"profileValue\":\"40\",\"state\":\"Lagos\",\"country\":\"Nigeria\",\"noofFollowers\":3,"
					+ "\"connectedWithFb\":true,\"rewards\":\"12.5\"}}";
		}, path -> 200);
	}

	@After
	public void stopServer() {
		TestUtils.stopServing(mServer);
	}

	@Test
	public void loginDetailsAreStoredAndTheUserIsLoggedIn() throws Exception {
		PlainActivity activity = Robolectric.buildActivity(PlainActivity.class).setup().get();
		// The last callback sets the flag that the next line polls, before any preference is read.
		activity.getUserDetails("u1", null, 0, null, () -> mLoggedIn = true);
		TestUtils.waitFor(() -> mLoggedIn);

		assertEquals("/users/u1", mLastPath);
		AppSharedPreference user = AppSharedPreference.createUserPreference();
		assertEquals("ada", user.readString(activity, "user_name", null));
		assertEquals("40", user.readString(activity, "profile_value", null));
		// The stored location joins the reply's state and country with a comma and a space: Lagos
		// and Nigeria give "Lagos, Nigeria".
		assertEquals("Lagos, Nigeria", user.readString(activity, "geoLocation", null));
		assertEquals(3, user.readInteger(activity, "followers_count", 0));
		assertTrue(user.readBoolean(activity, "connected_fb", false));
		assertEquals("12.5", user.readString(activity, "rewards", null));
		assertTrue(AppSharedPreference.createLoginPreference().readBoolean(activity, "is_login", false));
	}

	@Test
	public void emptyStoredRewardsGoToIntercomWithoutACrash() {
		PlainActivity activity = Robolectric.buildActivity(PlainActivity.class).setup().get();
		// Only the absence of an exception is checked here; no assertion follows the update.
		AppSharedPreference.createUserPreference().writeString(activity, "rewards", "");
		activity.updateIntercomCustomAttributes();
	}
}
