package com.zaltalin.zaltalin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.facebook.Session;
import com.zaltalin.R;
import com.zaltalin.zaltalin.customviews.ZaltalinCustomAlertDialog;
import com.zaltalin.zaltalin.models.pojo.User;
import com.zaltalin.zaltalin.models.services.ZaltalinApplication;
import com.zaltalin.zaltalin.utils.AppSharedPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import stubserver.ZaltalinStubServer;

/**
 * Starts a freshly seeded stub server for each test and points the app's requests at it
 * (zaltalin.server), for the screens' tests and, through StubServerTest, the services' tests: the
 * seeded ids, the signed-in user, the alert the screen shows, and what the server holds afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {

	protected static final String GUEST = "53b141b412cde3acd17d03f7";
	protected static final String ADA = "5e1a00000000000000000001";
	protected static final String BAYO = "5e1a00000000000000000002";
	protected static final String CHIOMA = "5e1a00000000000000000003";
	protected static final String DAYO = "5e1a00000000000000000004";

	protected ZaltalinStubServer mServer;
	protected ZaltalinApplication mApp;

	@Before
	public void startServer() throws Exception {
		mServer = ZaltalinStubServer.start(0);
		System.setProperty("zaltalin.server", "http://127.0.0.1:" + mServer.getPort() + "/");
		mApp = (ZaltalinApplication) RuntimeEnvironment.getApplication();
	}

	@After
	public void stopServer() {
		System.clearProperty("zaltalin.server");
		mServer.stop();
	}

	/** Forgets the Google account, Twitter address and Facebook session a social test set. */
	@After
	public void clearSocialSettings() {
		System.clearProperty("zaltalin.google.account");
		System.clearProperty("twitter4j.oauth.requestTokenURL");
		Session.setActiveSession(null);
	}

	/** Stores userId as the logged-in user, and userName in the user details, as a login does. */
	protected void signIn(String userId, String userName) {
		AppSharedPreference.createLoginPreference().writeString(mApp, "user_id", userId);
		AppSharedPreference.createUserPreference().writeString(mApp, "user_name", userName);
	}

	/** Runs what is waiting on the main looper (layout passes, spinner selections). */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets delayed toggles and the fragments' slides finish. */
	protected static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** A press and release quick enough for the app's touch handlers to count as a tap. */
	protected static void tap(View view) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** The message of the app's alert dialog on screen, or null when none shows. */
	protected static String alertMessage() {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (dialogs.get(i) instanceof ZaltalinCustomAlertDialog && dialogs.get(i).isShowing()) {
				return ((TextView) dialogs.get(i).findViewById(R.id.messageTv)).getText().toString();
			}
		}
		return null;
	}

	/** Waits for the alert with this message. */
	protected static void waitForAlert(String message) throws Exception {
		TestUtils.waitFor(() -> message.equals(alertMessage()));
	}

	/** Presses OK on the alert on screen. */
	protected static void pressOk() {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (dialogs.get(i) instanceof ZaltalinCustomAlertDialog && dialogs.get(i).isShowing()) {
				dialogs.get(i).findViewById(R.id.okTv).performClick();
				return;
			}
		}
		throw new AssertionError("no alert on screen");
	}

	/** The user's details as the server now holds them. */
	protected User serverUser(String userId) throws Exception {
		User[] user = new User[1];
		mApp.getUserServices().getUserDetails(mApp, userId, null, (code, status, message, data) -> user[0] = (User) data);
		TestUtils.waitFor(() -> user[0] != null);
		return user[0];
	}
}
