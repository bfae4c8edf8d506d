/*
 * Tests Explore's search, opened from ADA's Explore tab. Searches shorter than three letters are
 * refused from the search icon and from the keyboard's Done action. "chi" finds chioma, whose
 * follow ends up pending on the server. The brands tab finds Sunny Drinks and opens its details.
 * After going back, the hashtags tab completes "#foo" to food and opens that tag's two videos.
 */
package com.zaltalin.zaltalin.app.explore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltalin.R;
import com.zaltalin.zaltalin.HomeScreenTest;
import com.zaltalin.zaltalin.TestUtils;
import com.zaltalin.zaltalin.ZaltalinHomeActivity;
import com.zaltalin.zaltalin.app.browsebrands.ZaltalinBrandDetailsFragment;
import com.zaltalin.zaltalin.models.pojo.Brand;
import com.zaltalin.zaltalin.models.pojo.User;

import org.junit.Test;

import java.util.List;

/** Explore's search: people (and following one), brands, hashtags, each opening its screen. */
public class ZaltalinExploreSearchFragmentTest extends HomeScreenTest {

	@Test
	public void searchPeopleAndFollowAPrivateOneThenBrandsAndHashtagsOpenTheirScreens() throws Exception {
		ZaltalinHomeActivity home = startOnExplore(ADA, "ada");
		tap(home.findViewById(R.id.searchIcon));
		settle();
		assertTrue(home.getFromFragment() instanceof ZaltalinExploreSearchFragment);
		EditText searchEt = (EditText) home.getFromFragment().getView().findViewById(R.id.searchEt);
		ListView list = (ListView) home.getFromFragment().getView().findViewById(R.id.searchListView);

		searchEt.setText("ch");
		home.getFromFragment().getView().findViewById(R.id.searchIcon).performClick();
		assertEquals(home.getString(R.string.minimum_chars), alertMessage());
		pressOk();
		// Done on the keyboard is held to the same minimum as the search icon and shows the same
		// dialog.
		searchEt.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals(home.getString(R.string.minimum_chars), alertMessage());
		pressOk();
		// No button is pressed after this: the test relies on typing three letters alone to start
		// the search, and waits for User rows.
		searchEt.setText("chi");
		TestUtils.waitFor(() -> list.getChildCount() > 0 && list.getItemAtPosition(0) instanceof User);
		assertEquals("chioma", ((TextView) list.getChildAt(0).findViewById(R.id.tv_userName)).getText().toString());
		tap(list.getChildAt(0).findViewById(R.id.follow_icon));
		// Following chioma leaves followstatus at "pending" on the server rather than following
		// outright. The request runs in the background, so the status is polled.
		TestUtils.waitFor(() -> "pending".equals(server("search/users?username=chioma&userId=" + ADA)
				.getJSONArray("userList").getJSONObject(0).getString("followstatus")));

		home.getFromFragment().getView().findViewById(R.id.brandsTv).performClick();
		searchEt.setText("sunny");
		TestUtils.waitFor(() -> list.getChildCount() > 0 && list.getItemAtPosition(0) instanceof Brand);
		assertEquals("Sunny Drinks", ((Brand) list.getItemAtPosition(0)).getName());
		list.performItemClick(list.getChildAt(0), 0, 0);
		settle();
		assertTrue(home.getFromFragment() instanceof ZaltalinBrandDetailsFragment);
		pressBack(home);

		// Coming back from the brand details, the search fragment and its views are looked up
		// again from what is now shown, instead of reusing searchEt and list.
		ZaltalinExploreSearchFragment search = (ZaltalinExploreSearchFragment) home.getFromFragment();
		EditText searchAgain = (EditText) search.getView().findViewById(R.id.searchEt);
		ListView tags = (ListView) search.getView().findViewById(R.id.searchListView);
		search.getView().findViewById(R.id.hashTagsTv).performClick();
		searchAgain.setText("#foo");
		// "#foo" is typed with its #, and the first suggestion, once its # is stripped, must be
		// food.
		TestUtils.waitFor(() -> tags.getChildCount() > 0 && "food".equals(String.valueOf(tags.getItemAtPosition(0)).replace("#", "")));
		tags.performItemClick(tags.getChildAt(0), 0, 0);
		settle();
		assertTrue(home.getFromFragment() instanceof ZaltalinHashTagVideosFragment);
		TestUtils.waitFor(() -> ZaltalinExploreFragmentTest.titles(home).equals(List.of("Street food tour", "Jollof challenge")));
	}
}
