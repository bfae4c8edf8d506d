package com.zaltalin.zaltalin.app.explore;

import static com.zaltalin.zaltalin.app.explore.ZaltalinExploreFragmentTest.settle;
import static com.zaltalin.zaltalin.app.explore.ZaltalinExploreFragmentTest.tap;
import static com.zaltalin.zaltalin.app.explore.ZaltalinExploreFragmentTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltalin.R;
import com.zaltalin.zaltalin.ScreenTest;
import com.zaltalin.zaltalin.TestUtils;
import com.zaltalin.zaltalin.ZaltalinHomeActivity;
import com.zaltalin.zaltalin.app.browsebrands.ZaltalinBrandDetailsFragment;
import com.zaltalin.zaltalin.models.pojo.Brand;
import com.zaltalin.zaltalin.models.pojo.User;
import com.zaltalin.zaltalin.utils.AppSharedPreference;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

/** Explore's search: people (and following one), brands, hashtags, each opening its screen. */
public class ZaltalinExploreSearchFragmentTest extends ScreenTest {

	@Test
	public void searchPeopleAndFollowAPrivateOneThenBrandsAndHashtagsOpenTheirScreens() throws Exception {
		signIn(ADA, "ada");
		AppSharedPreference.createLoginPreference().writeBoolean(mApp, "is_login", true);
		ZaltalinHomeActivity home = Robolectric.buildActivity(ZaltalinHomeActivity.class).setup().get();
		settle();
		home.mRadioExplore.performClick();
		settle();
		tap(home.findViewById(R.id.searchIcon));
		settle();
		assertTrue(home.getFromFragment() instanceof ZaltalinExploreSearchFragment);
		EditText searchEt = (EditText) home.getFromFragment().getView().findViewById(R.id.searchEt);
		ListView list = (ListView) home.getFromFragment().getView().findViewById(R.id.searchListView);

		searchEt.setText("ch");
		home.getFromFragment().getView().findViewById(R.id.searchIcon).performClick();
		assertEquals(home.getString(R.string.minimum_chars), alertMessage());
		pressOk();
		searchEt.setText("chi");
		TestUtils.waitFor(() -> list.getChildCount() > 0 && list.getItemAtPosition(0) instanceof User);
		assertEquals("chioma", ((TextView) list.getChildAt(0).findViewById(R.id.tv_userName)).getText().toString());
		tap(list.getChildAt(0).findViewById(R.id.follow_icon));
		TestUtils.waitFor(() -> "pending".equals(server("search/users?username=chioma&userId=" + ADA)
				.getJSONArray("userList").getJSONObject(0).getString("followstatus")));

		home.getFromFragment().getView().findViewById(R.id.brandsTv).performClick();
		searchEt.setText("sunny");
		TestUtils.waitFor(() -> list.getChildCount() > 0 && list.getItemAtPosition(0) instanceof Brand);
		assertEquals("Sunny Drinks", ((Brand) list.getItemAtPosition(0)).getName());
		list.performItemClick(list.getChildAt(0), 0, 0);
		settle();
		assertTrue(home.getFromFragment() instanceof ZaltalinBrandDetailsFragment);
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		settle();

		ZaltalinExploreSearchFragment search = (ZaltalinExploreSearchFragment) home.getFromFragment();
		EditText searchAgain = (EditText) search.getView().findViewById(R.id.searchEt);
		ListView tags = (ListView) search.getView().findViewById(R.id.searchListView);
		search.getView().findViewById(R.id.hashTagsTv).performClick();
		searchAgain.setText("#foo");
		TestUtils.waitFor(() -> tags.getChildCount() > 0 && "food".equals(String.valueOf(tags.getItemAtPosition(0)).replace("#", "")));
		tags.performItemClick(tags.getChildAt(0), 0, 0);
		settle();
		assertTrue(home.getFromFragment() instanceof ZaltalinHashTagVideosFragment);
		TestUtils.waitFor(() -> titles(home).equals(List.of("Street food tour", "Jollof challenge")));
	}

	/** What the server answers at this path. */
	private JSONObject server(String path) throws Exception {
		URL url = new URL("http://127.0.0.1:" + mServer.getPort() + "/" + path);
		try (InputStream in = url.openStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
			return new JSONObject(scanner.useDelimiter("\\A").next());
		}
	}
}
