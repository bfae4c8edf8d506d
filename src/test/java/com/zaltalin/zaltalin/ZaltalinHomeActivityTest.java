/*
 * Drives Home and the get-started pager under Robolectric through the helpers of the shared
 * home-screen base: tab clicks, back presses, drawer taps, the camera, a redeem and a logout. Each
 * is checked against the current fragment, the title, the login preference, the started intents
 * and the app's stack list. Guest cases start Home with no sign-in, and signed-in cases pass a
 * user to startHome. Drawer motion is run by hand through slide, which steps the main looper and
 * the drawer's scroll together.
 */
package com.zaltalin.zaltalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltalin.R;
import com.zaltalin.zaltalin.app.explore.ZaltalinExploreFragment;
import com.zaltalin.zaltalin.app.featured.ZaltalinFeaturedFragment;
import com.zaltalin.zaltalin.app.getstarted.ZaltalinGetStartedActivity;
import com.zaltalin.zaltalin.app.menu.ZaltalinMenuRightFragment;
import com.zaltalin.zaltalin.app.menu.ZaltalinSettingsFragment;
import com.zaltalin.zaltalin.app.profile.ZaltalinProfileFragment;
import com.zaltalin.zaltalin.app.registration.ZaltalinLoginActivity;
import com.zaltalin.zaltalin.models.pojo.BaseSkit;
import com.zaltalin.zaltalin.models.pojo.Skit;
import com.zaltalin.zaltalin.models.pojo.screens.FeaturedScreen;
import com.zaltalin.zaltalin.utils.AppSharedPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Home and the way to it: the get-started pages, the tabs, back, the menus, the camera, logout. */
public class ZaltalinHomeActivityTest extends HomeScreenTest {

	@Test
	public void getStartedPagesLeadToFeaturedFilledForAGuest() throws Exception {
		ZaltalinGetStartedActivity getStarted = Robolectric.buildActivity(ZaltalinGetStartedActivity.class).setup().get();
		ViewPager pager = (ViewPager) getStarted.findViewById(R.id.pager);
		// There are four pages; moving to the last one, index 3, hides the bottom bar before the
		// get-started button is pressed.
		assertEquals(4, pager.getAdapter().getCount());
		pager.setCurrentItem(3);
		idle();
		assertEquals(View.GONE, getStarted.findViewById(R.id.layout_bottom).getVisibility());
		getStarted.findViewById(R.id.btn_getStarted).performClick();
		assertTrue(getStarted.isFinishing());
		Intent homeIntent = shadowOf(getStarted).getNextStartedActivity();
		assertEquals(ZaltalinHomeActivity.class.getName(), homeIntent.getComponent().getClassName());

		// Home is built from the very intent that get-started sent, so it starts as the launch
		// path would.
		ZaltalinHomeActivity home = Robolectric.buildActivity(ZaltalinHomeActivity.class, homeIntent).setup().get();
		FeaturedScreen featured = new FeaturedScreen();
		// The wait needs both the cached Featured screen and its list to exist before any title is
		// read.
		TestUtils.waitFor(() -> mApp.checkObjectInScreenData(featured) != null
				&& ((FeaturedScreen) mApp.checkObjectInScreenData(featured)).getZaltalinList() != null);
		List<String> titles = new ArrayList<String>();
		for (BaseSkit skit : ((FeaturedScreen) mApp.checkObjectInScreenData(featured)).getZaltalinList()) {
			titles.add(((Skit) skit).getTitle());
		}
		assertEquals(List.of("Street food tour", "Jollof challenge", "Morning moves", "Summer Splash trailer", "Sample title"), titles);
		// With no sign-in, the stored login user id is the guest id.
		assertEquals(GUEST, AppSharedPreference.createLoginPreference().readString(mApp, "user_id", null));
		assertTrue(home.getFromFragment() instanceof ZaltalinFeaturedFragment);
		assertEquals("Featured", home.mTitleTv.getText().toString());
	}

	@Test
	public void tabsSwitchAndProfileAsksAGuestToLogIn() {
		ZaltalinHomeActivity home = startHome();
		home.mRadioExplore.performClick();
		settle();
		assertTrue(home.getFromFragment() instanceof ZaltalinExploreFragment);
		assertEquals("EXPLORE", home.mTitleTv.getText().toString());
		assertEquals(View.VISIBLE, home.findViewById(R.id.searchIcon).getVisibility());

		home.mRadioProfile.performClick();
		ShadowActivity.IntentForResult login = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(ZaltalinLoginActivity.class.getName(), login.intent.getComponent().getClassName());
		// Request code 110 marks the login started from the profile tab; the camera uses 111
		// below.
		assertEquals(110, login.requestCode);
		// A cancelled login must put the selection back on the tab the guest was on, which is
		// Explore here.
		shadowOf(home).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
		settle();
		assertTrue(home.mRadioExplore.isChecked());
		assertTrue(home.getFromFragment() instanceof ZaltalinExploreFragment);
	}

	@Test
	public void backReturnsToTheLastTabThenAsksToExit() {
		ZaltalinHomeActivity home = startHome();
		home.mRadioExplore.performClick();
		settle();
		pressBack(home);
		assertTrue(home.mRadioFeatured.isChecked());
		assertTrue(home.getFromFragment() instanceof ZaltalinFeaturedFragment);
		// Back from Explore returns to Featured and leaves a single entry in the app's stack list.
		assertEquals(1, mApp.getStackList().size());

		pressBack(home);
		// On Featured with nothing behind it, back asks before exiting; confirming finishes Home
		// and empties the stack list.
		assertEquals(home.getString(R.string.dialog_alert_exit), alertMessage());
		pressOk();
		assertTrue(home.isFinishing());
		assertTrue(mApp.getStackList().isEmpty());
	}

	@Test
	public void eachMenuSlidesInAndBackClosesIt() {
		ZaltalinHomeActivity home = startHome();
		DrawerLayout drawer = drawer(home);
		tap(home.findViewById(R.id.slider_menu_left));
		// The tap only starts the drawer's animation; slide runs it to the end before the open
		// state is checked.
		slide(drawer);
		assertTrue(drawer.isDrawerOpen(GravityCompat.START));
		// Back is sent as a raw key-down event; with the left drawer open it closes the drawer and
		// leaves Featured in place.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		slide(drawer);
		assertFalse(drawer.isDrawerVisible(GravityCompat.START));
		assertTrue(home.getFromFragment() instanceof ZaltalinFeaturedFragment);

		tap(home.findViewById(R.id.slider_menu_right));
		slide(drawer);
		assertTrue(drawer.isDrawerOpen(GravityCompat.END));
		// The right drawer holds the right-menu fragment in its container.
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.right_menu_frag_container) instanceof ZaltalinMenuRightFragment);
	}

	/** A finger that moves a pixel while tapping a lower row of the left menu still taps it. */
	@Test
	public void aMenuRowTappedWithASlightMoveOpensItsScreen() {
		ZaltalinHomeActivity home = startHome(ADA, "ada");
		View settings = home.findViewById(R.id.settings_touch_lyt);
		long now = SystemClock.uptimeMillis();
		// Down at (1,1), a move to (2,2) and up at (2,2), all at the same timestamp: a one-pixel
		// slip must not cancel the tap.
		settings.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		settings.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 2, 2, 0));
		settings.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 2, 2, 0));
		settle();
		assertTrue(home.getFromFragment() instanceof ZaltalinSettingsFragment);
	}

	@Test
	public void cameraAsksAGuestToLogIn() {
		ZaltalinHomeActivity home = startHome();
		tap(home.findViewById(R.id.im_camera));
		ShadowActivity.IntentForResult login = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(ZaltalinLoginActivity.class.getName(), login.intent.getComponent().getClassName());
		// 111 is the login request code for the camera.
		assertEquals(111, login.requestCode);
	}

	@Test
	public void signedInUserOpensOwnProfileFromTheMenuAndLogsOut() throws Exception {
		// The device that Ada's login registered for her pushes.
		AppSharedPreference.createGCMPreference().writeString(mApp, "regId", "gcm-ada-1");
		// The server is told of Ada's device first, so the logout below has a stored id to remove.
		server("users/storeDeviceId?userId=" + ADA + "&deviceId=gcm-ada-1&isLogin=true");
		ZaltalinHomeActivity home = startHome(ADA, "ada");
		tap(home.findViewById(R.id.profileName_tv2));
		settle();
		assertTrue(home.mRadioProfile.isChecked());
		assertTrue(home.getFromFragment() instanceof ZaltalinProfileFragment);

		tap(home.findViewById(R.id.logout_touch_lyt));
		settle();
		assertEquals(home.getString(R.string.are_you_sure_you_want_to_logout), alertMessage());
		pressOk();
		// Confirming logout clears is_login and user_id, finishes Home and starts a fresh Home.
		assertFalse(AppSharedPreference.createLoginPreference().readBoolean(mApp, "is_login", false));
		assertNull(AppSharedPreference.createLoginPreference().readString(mApp, "user_id", null));
		assertTrue(home.isFinishing());
		assertEquals(ZaltalinHomeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// The device id leaves the server's list some time after the dialog closes, so it is
		// polled for.
		TestUtils.waitFor(() -> !mServer.deviceIds(ADA).contains("gcm-ada-1"));
	}

	@Test
	public void redeemingAllThePointsShowsZeroInTheTopBar() throws Exception {
		ZaltalinHomeActivity home = startHome(ADA, "ada");
		// The stored login details carry the 500 wallet points that the first check expects.
		storeLoginDetails(home, ADA);
		TextView wallet = (TextView) home.findViewById(R.id.tv_wallet_points);
		// the top bar shows the 500 points the login stored
		home.updateWalletPoints();
		settle();
		// Comparing against formatWalletPoints keeps the test independent of the exact number
		// format.
		assertEquals(home.formatWalletPoints(500), wallet.getText().toString());

		tap(home.findViewById(R.id.slider_menu_right));
		settle();
		((EditText) home.findViewById(R.id.edt_points)).setText("500");
		home.findViewById(R.id.btn_redeem).performClick();
		TestUtils.waitFor(() -> home.getString(R.string.done).equals(ShadowToast.getTextOfLatestToast()));
		settle();
		assertEquals(home.formatWalletPoints(0), wallet.getText().toString());
	}

	/** Home as the launcher opens it for a guest, with Featured pushed. */
	private ZaltalinHomeActivity startHome() {
		// setup() drives the activity through create, start and resume before the caller sees it.
		ZaltalinHomeActivity home = Robolectric.buildActivity(ZaltalinHomeActivity.class).setup().get();
		settle();
		return home;
	}

	/** Runs the drawer's slide as a screen's frames would, one scroll step a frame. */
	private static void slide(DrawerLayout drawer) {
		// Twenty frames of 50 ms give one second of main-looper time; computeScroll after each
		// frame advances the drawer's scroller as a drawn frame would.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			drawer.computeScroll();
		}
	}
}
