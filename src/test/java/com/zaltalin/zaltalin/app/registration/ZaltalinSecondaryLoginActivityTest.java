/*
 * Tests the screen that links social accounts to chioma, whose id goes into the login preferences
 * before each test. The Google test first answers the screen's add-account request while the
 * device has no account, then sets an account and waits for the row to show as linked on screen
 * and in the backend. The Facebook and Twitter test cancels or fails each hand-over and checks
 * that the rows stay open for another try. The last test checks that both skip and done close the
 * screen with RESULT_OK and send a sign-up broadcast.
 */
package com.zaltalin.zaltalin.app.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.facebook.LoginActivity;
import com.facebook.Session;
import com.zaltalin.R;
import com.zaltalin.zaltalin.ScreenTest;
import com.zaltalin.zaltalin.TestUtils;
import com.zaltalin.zaltalin.ZaltalinTwitterActivity;
import com.zaltalin.zaltalin.utils.AppSharedPreference;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Linking social accounts to the signed-in user (chioma, who has none yet), and
 * leaving the screen.
 */
public class ZaltalinSecondaryLoginActivityTest extends ScreenTest {

	@Before
	public void signInChioma() {
		// Runs before every test, so each screen starts with chioma signed in.
		AppSharedPreference.createLoginPreference().writeString(mApp, "user_id", CHIOMA);
	}

	@Test
	public void googleIsLinkedOnceTheDeviceHasTheAccount() throws Exception {
		ZaltalinSecondaryLoginActivity activity = Robolectric.buildActivity(ZaltalinSecondaryLoginActivity.class).setup().get();
		View google = activity.findViewById(R.id.rl_googlePlus);

		// No Google account: the device is asked to add one, and the user backs out.
		google.performClick();
		idle();
		IntentForResult addAccount = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_ADD_ACCOUNT, addAccount.intent.getAction());
		shadowOf(activity).receiveResult(addAccount.intent, Activity.RESULT_CANCELED, null);
		// Cancelling leaves no dialog showing, keeps the next arrow visible and links nothing in
		// the backend.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_nextGoogle).getVisibility());
		assertFalse(serverUser(CHIOMA).isConnectedWithGmail());

		// Back from the add-account screen still without an account: it is asked for again.
		google.performClick();
		// Coming back with RESULT_OK but still no account makes the screen start a new add-account
		// request, which the next lines check.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		idle();
		addAccount = shadowOf(activity).getNextStartedActivityForResult();
		assertNotNull(addAccount);
		assertEquals(Settings.ACTION_ADD_ACCOUNT, addAccount.intent.getAction());
		shadowOf(activity).receiveResult(addAccount.intent, Activity.RESULT_CANCELED, null);

		// The account is added this time.
		System.setProperty("zaltalin.google.account", "chioma.eze@gmail.com");
		google.performClick();
		// The tap still opens the add-account request; answering OK lets the link go ahead, and
		// the done icon only appears after the backend replies, hence the wait.
		addAccount = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(addAccount.intent, Activity.RESULT_OK, null);
		TestUtils.waitFor(() -> activity.findViewById(R.id.rl_googleDoneIcon).getVisibility() == View.VISIBLE);
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.btn_nextGoogle).getVisibility());
		assertFalse(google.isEnabled());
		assertTrue(serverUser(CHIOMA).isConnectedWithGmail());
	}

	@Test
	public void facebookAndTwitterHandOverToTheirSdksAndAFailureLeavesTheRows() throws Exception {
		ZaltalinSecondaryLoginActivity activity = Robolectric.buildActivity(ZaltalinSecondaryLoginActivity.class).setup().get();

		activity.findViewById(R.id.rl_facebook).performClick();
		IntentForResult facebook = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), facebook.intent.getComponent().getClassName());
		shadowOf(activity).receiveResult(facebook.intent, Activity.RESULT_CANCELED, null);
		idle();
		// Cancelling the SDK's login closes the active Facebook session, and no progress dialog is
		// left showing.
		assertTrue(Session.getActiveSession().isClosed());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_nextFb).getVisibility());

		activity.findViewById(R.id.ll_twitter).performClick();
		IntentForResult twitter = shadowOf(activity).getNextStartedActivityForResult();
		// Twitter is handed to its own screen with request code 108, and its result is given back
		// under that request's intent.
		assertEquals(108, twitter.requestCode);
		// Twitter's request-token address answers 404 here, as Twitter answers an unknown app.
		System.setProperty("twitter4j.oauth.requestTokenURL", "http://127.0.0.1:" + mServer.getPort() + "/oauth/request_token");
		// The Twitter screen finishes on its own after the failed token request and shows the
		// connection-error toast.
		ZaltalinTwitterActivity twitterScreen = Robolectric.buildActivity(ZaltalinTwitterActivity.class, twitter.intent).setup().get();
		TestUtils.waitFor(twitterScreen::isFinishing);
		assertEquals(activity.getString(R.string.dialog_http_connection_error), ShadowToast.getTextOfLatestToast());
		// Its result code is passed back to the linking screen, as Android would on finishing.
		shadowOf(activity).receiveResult(twitter.intent, shadowOf(twitterScreen).getResultCode(), null);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_nextTw).getVisibility());
		// After the failure the Twitter row keeps its next arrow and stays enabled.
		assertTrue(activity.findViewById(R.id.ll_twitter).isEnabled());
	}

	@Test
	public void skipAndDoneCloseTheScreenAndTellHomeTheSignUpIsOver() {
		ZaltalinSecondaryLoginActivity skipped = Robolectric.buildActivity(ZaltalinSecondaryLoginActivity.class).setup().get();
		TextView skip = skipped.findViewById(R.id.tv_skip);
		((Spanned) skip.getText()).getSpans(0, skip.length(), ClickableSpan.class)[0].onClick(skip);
		ZaltalinSecondaryLoginActivity done = Robolectric.buildActivity(ZaltalinSecondaryLoginActivity.class).setup().get();
		done.findViewById(R.id.tv_getDone).performClick();

		for (Activity activity : new Activity[] { skipped, done }) {
			assertTrue(activity.isFinishing());
			assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		}
		// The app's broadcasts gather both screens' sends, so exactly two sign-up broadcasts means
		// one from each.
		List<String> actions = shadowOf(mApp).getBroadcastIntents().stream().map(Intent::getAction).collect(Collectors.toList());
		assertEquals(2, actions.stream().filter("com.zaltalin.SIGNUP_BROADCAST_INTENT"::equals).count());
	}
}
