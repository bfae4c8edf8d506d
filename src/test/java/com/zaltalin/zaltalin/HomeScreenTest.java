package com.zaltalin.zaltalin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zaltalin.zaltalin.models.pojo.BaseSkit;
import com.zaltalin.zaltalin.models.pojo.Skit;
import com.zaltalin.zaltalin.utils.AppSharedPreference;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/** Screen tests that go through Home: a signed-in start, taps the touch handlers count, going offline. */
public abstract class HomeScreenTest extends ScreenTest {

	/** Home opened for this signed-in user, with Featured pushed. */
	protected ZaltalinHomeActivity startHome(String userId, String userName) {
		return startHomeController(userId, userName).get();
	}

	/** As startHome, for a test that takes Home through its lifecycle. */
	protected ActivityController<ZaltalinHomeActivity> startHomeController(String userId, String userName) {
		signIn(userId, userName);
		AppSharedPreference.createLoginPreference().writeBoolean(mApp, "is_login", true);
		ActivityController<ZaltalinHomeActivity> controller = Robolectric.buildActivity(ZaltalinHomeActivity.class).setup();
		settle();
		return controller;
	}

	/** Home opened for this signed-in user, on the Explore tab. */
	protected ZaltalinHomeActivity startOnExplore(String userId, String userName) {
		ZaltalinHomeActivity home = startHome(userId, userName);
		home.mRadioExplore.performClick();
		settle();
		return home;
	}

	/** Home opened for this signed-in user, on the Profile tab. */
	protected ZaltalinHomeActivity startOnProfile(String userId, String userName) {
		ZaltalinHomeActivity home = startHome(userId, userName);
		home.mRadioProfile.performClick();
		settle();
		return home;
	}

	/** Stores what a login stores: the server's minimum for redeeming, and the user's details. */
	protected static void storeLoginDetails(ZaltalinHomeActivity home, String userId) throws Exception {
		AppSharedPreference.createLoginPreference().writeInteger(home, "minimum_points", 100);
		boolean[] saved = new boolean[1];
		home.getUserDetails(userId, null, 0, ok -> saved[0] = true, null);
		TestUtils.waitFor(() -> saved[0]);
	}

	/** Presses the hardware back key. */
	protected static void pressBack(ZaltalinHomeActivity home) {
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		settle();
	}

	/** Home's drawer, which holds the left and right menus. */
	protected static DrawerLayout drawer(ZaltalinHomeActivity home) {
		return (DrawerLayout) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Takes the device's network away, or gives it back. */
	protected void setOnline(boolean online) {
		ConnectivityManager manager = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (mNetwork == null) {
			mNetwork = manager.getActiveNetworkInfo();
		}
		shadowOf(manager).setActiveNetworkInfo(online ? mNetwork : null);
	}

	private NetworkInfo mNetwork;

	/** What the server answers to a GET of this path (with its query), as the app would read it. */
	protected JSONObject server(String path) throws Exception {
		URL url = new URL("http://127.0.0.1:" + mServer.getPort() + "/" + path);
		try (InputStream in = url.openStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
			return new JSONObject(scanner.useDelimiter("\\A").next());
		}
	}

	/** The fragment Home shows now. */
	protected static Fragment shown(ZaltalinHomeActivity home) {
		return home.getFromFragment();
	}

	/** The titles of these videos, or null before they are loaded. */
	protected static List<String> titles(ArrayList<BaseSkit> skits) {
		if (skits == null) return null;
		List<String> titles = new ArrayList<String>();
		for (BaseSkit skit : skits) titles.add(((Skit) skit).getTitle());
		return titles;
	}

	/** Waits until the list shows rows with this view id, and returns the row at index. */
	protected static View row(ListView list, int viewId, int index) throws Exception {
		View[] found = new View[1];
		TestUtils.waitFor(() -> {
			int n = 0;
			for (int i = 0; i < list.getChildCount(); i++) {
				if (list.getChildAt(i).findViewById(viewId) != null && n++ == index) {
					found[0] = list.getChildAt(i);
					return true;
				}
			}
			return false;
		});
		return found[0];
	}
}
