/*
 * Covers push handling end to end. push wraps a JSON message in the messaging RECEIVE broadcast
 * and then runs the intent service that the receiver started, so Home either updates the badge or
 * wallet or posts notification 100. tap hands that notification's saved intent to the open Home as
 * a new intent, and that is how each push code routes to its screen. Other tests schedule the
 * weekly sign-up alarm, deliver it by hand, and send Home's sign-up and publish broadcasts;
 * featuredTitles polls the cached Featured screen until its titles change.
 */
package com.zaltalin.zaltalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zaltalin.R;
import com.zaltalin.zaltalin.app.activity.ZaltalinPerformanceFragment;
import com.zaltalin.zaltalin.app.explore.ZaltalinExploreFragment;
import com.zaltalin.zaltalin.app.explore.ZaltalinSkitDetailsFragment;
import com.zaltalin.zaltalin.app.featured.ZaltalinFeaturedFragment;
import com.zaltalin.zaltalin.app.registration.ZaltalinLoginActivity;
import com.zaltalin.zaltalin.gcm.GCMIntentService;
import com.zaltalin.zaltalin.models.pojo.BaseSkit;
import com.zaltalin.zaltalin.models.pojo.Skit;
import com.zaltalin.zaltalin.models.pojo.screens.FeaturedScreen;
import com.zaltalin.zaltalin.receivers.AlarmManagerBroadcastReceiver;
import com.zaltalin.zaltalin.utils.AppSharedPreference;
import com.zaltalin.zaltalin.utils.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Push messages of each code, the tap on their notification, the one-week sign-up
 * reminder, the unread badge and the wallet points, and Home's sign-up and publish broadcasts.
 */
public class ZaltalinHomePushTest extends HomeScreenTest {

	/**
	 * Server id of the Morning moves skit; the skit-details title check below relies on it.
	 */
	private static final String MORNING_MOVES = "5e4d00000000000000000001";

	@Test
	public void pushMessagesUpdateTheBadgeAndWalletOrNotifyAndATapOpensTheirScreen() throws Exception {
		ActivityController<ZaltalinHomeActivity> controller = startHomeController(ADA, "ada");
		ZaltalinHomeActivity home = controller.get();

		// Code 5 sets the unread badge to the message, and code 6 sets the wallet points with a
		// grouping separator: 1250.5 shows as 1,250.5.
		push("{code:5, receiverId:'" + ADA + "', message:'3'}");
		assertEquals(View.VISIBLE, home.mTextViewNotification.getVisibility());
		assertEquals("3", home.mTextViewNotification.getText().toString());
		push("{code:6, receiverId:'" + ADA + "', message:'1250.5'}");
		assertEquals("1,250.5", home.mWalletPoints.getText().toString());
		// A message meant for another user is dropped.
		push("{code:3, receiverId:'" + BAYO + "', message:'Hi', commenterUserId:'ada', skitId:'" + MORNING_MOVES + "'}");
		// Codes 5 and 6 post no notification, and a code 3 for Bayo is dropped, so notification
		// 100 is still absent.
		assertNull(notification());

		push("{code:3, receiverId:'" + ADA + "', message:'Nice moves', commenterUserId:'bayo', skitId:'" + MORNING_MOVES + "'}");
		// Code 3 builds its text from commenterUserId and the message, and its tap opens the
		// skit's details.
		assertEquals("bayo said: Nice moves.", notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		tap(controller);
		assertTrue(home.getFromFragment() instanceof ZaltalinSkitDetailsFragment);
		TestUtils.waitFor(() -> "Morning moves".equals(home.mTitleTv.getText().toString()));
		// Code 2 opens the performance screen, and code 1 with an empty skitId switches to the
		// Explore tab.
		push("{code:2, receiverId:'" + ADA + "', message:'Your video is trending', skitId:'" + MORNING_MOVES + "'}");
		tap(controller);
		assertTrue(home.getFromFragment() instanceof ZaltalinPerformanceFragment);
		push("{code:1, receiverId:'" + ADA + "', message:'Welcome', skitId:''}");
		tap(controller);
		assertTrue(home.mRadioExplore.isChecked());
		assertTrue(home.getFromFragment() instanceof ZaltalinExploreFragment);
	}

	@Test
	public void theSignUpReminderIsSetOnceForAWeekAndItsTapOpensFeatured() throws Exception {
		ZaltalinHomeActivity home = Robolectric.buildActivity(ZaltalinHomeActivity.class).setup().get();
		settle();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		// The alarm fires one week out, 7 × 24 × 3600 × 1000 = 604,800,000 ms after now, with a
		// minute of slack for the run time.
		assertTrue(Math.abs(alarm.triggerAtTime - System.currentTimeMillis() - 604800000L) < 60000);
		// The user leaves the app; starting it again sets no second alarm.
		pressBack(home);
		pressOk();
		Robolectric.buildActivity(ZaltalinHomeActivity.class).setup().get().finish();
		assertEquals(1, alarms.getScheduledAlarms().size());

		// The app's stack list is emptied before the alarm's saved intent is handed straight to
		// the receiver.
		mApp.getStackList().clear();
		new AlarmManagerBroadcastReceiver().onReceive(mApp, shadowOf(alarm.operation).getSavedIntent());
		assertEquals("Signup", notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Home built from the notification's saved intent opens on Featured.
		Intent tap = shadowOf(notification().contentIntent).getSavedIntent();
		ActivityController<ZaltalinHomeActivity> controller = Robolectric.buildActivity(ZaltalinHomeActivity.class, tap).setup();
		ZaltalinHomeActivity fromTap = controller.get();
		settle();
		assertTrue(fromTap.mRadioFeatured.isChecked());
		assertTrue(fromTap.getFromFragment() instanceof ZaltalinFeaturedFragment);

		// A sign-up push tapped by a guest asks to log in first; backing out closes Home.
		controller.newIntent(new Intent(mApp, ZaltalinHomeActivity.class).putExtra("NOTIFICATION_MESSAGE", "{code:1}"));
		IntentForResult login = shadowOf(fromTap).getNextStartedActivityForResult();
		assertEquals(ZaltalinLoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(112, login.requestCode);
		shadowOf(fromTap).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
		assertTrue(fromTap.isFinishing());
	}

	@Test
	public void aFinishedSignUpRefreshesTheScreenAndSendsThePushIdAndAPublishShowsExplore() throws Exception {
		// The push id is stored before Home starts, so the sign-up broadcast has it to send to the
		// server.
		AppUtils.storeGCMRegistrationId(mApp, "gcm-ada-2");
		ZaltalinHomeActivity home = Robolectric.buildActivity(ZaltalinHomeActivity.class).setup().get();
		// The guest list is captured so the next wait can tell when the signed-in list replaces
		// it.
		List<String> guestTitles = featuredTitles(null);
		// The guest signs in as ada and finishes signing up.
		signIn(ADA, "ada");
		AppSharedPreference.createLoginPreference().writeBoolean(mApp, "is_login", true);
		// Login state is written before the sign-up broadcast, which refreshes Featured for Ada.
		mApp.sendBroadcast(new Intent("com.zaltalin.SIGNUP_BROADCAST_INTENT"));
		List<String> adaTitles = featuredTitles(guestTitles);
		assertTrue(home.getFromFragment() instanceof ZaltalinFeaturedFragment);
		assertEquals(List.of("Jollof challenge", "Morning moves"), adaTitles);
		TestUtils.waitFor(() -> mServer.deviceIds(ADA).contains("gcm-ada-2"));

		// After a trip to Explore and back, a publish broadcast still switches Home to the Explore
		// tab.
		home.mRadioExplore.performClick();
		settle();
		home.mRadioFeatured.performClick();
		settle();
		mApp.sendBroadcast(new Intent("com.zaltalin.PUBLISH_BROADCAST_INTENT"));
		settle();
		assertTrue(home.mRadioExplore.isChecked());
		assertTrue(home.getFromFragment() instanceof ZaltalinExploreFragment);
	}

	/** Google's services deliver the JSON message to the app, through its receiver and push service. */
	private void push(String json) throws Exception {
		// Passing the message through JSONObject turns the relaxed quoting of the test strings
		// into strict JSON.
		mApp.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.zaltalin")
				.putExtra("message", new org.json.JSONObject(json).toString()));
		idle();
		// The broadcast leaves a started service intent; the test builds that service from it and
		// runs its handler directly.
		Robolectric.buildIntentService(GCMIntentService.class, shadowOf(mApp).getNextStartedService()).create().handleIntent();
		idle();
	}

	private Notification notification() {
		// All checks read notification id 100; the shadow returns null when nothing is posted
		// under that id.
		return shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(100);
	}

	/** The user taps the notification while Home is open. */
	private void tap(ActivityController<ZaltalinHomeActivity> controller) {
		// newIntent delivers the tap to the running Home instead of building a new one.
		controller.newIntent(shadowOf(notification().contentIntent).getSavedIntent());
		settle();
	}

	/** The Featured titles once they differ from before (null: once loaded). */
	private List<String> featuredTitles(List<String> before) throws Exception {
		List<String> titles = new ArrayList<String>();
		TestUtils.waitFor(() -> {
			titles.clear();
			FeaturedScreen screen = (FeaturedScreen) mApp.checkObjectInScreenData(new FeaturedScreen());
			if (screen != null && screen.getZaltalinList() != null)
				for (BaseSkit skit : screen.getZaltalinList())
					if (skit instanceof Skit)
						titles.add(((Skit) skit).getTitle());
			// Titles are rebuilt on every poll; the wait ends on a non-empty list that differs
			// from before, and a null before accepts the first non-empty list.
			return !titles.isEmpty() && !titles.equals(before);
		});
		return titles;
	}
}
