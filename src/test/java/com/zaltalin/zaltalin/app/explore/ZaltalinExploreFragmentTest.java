/*
 * Tests the Explore tab, started through startOnExplore. In the first test ADA's friends feed
 * shows Jollof challenge, then the stories tab opens. Tapping the second thumbnail of the first
 * story opens that tag's videos, scrolled to the tapped video, and every card there must mention
 * the tag. In the second test DAYO, who follows nobody, gets the blank state. The public titles
 * and videos helpers read the cards of whichever fragment is shown, and other tests reuse them.
 */
package com.zaltalin.zaltalin.app.explore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.zaltalin.R;
import com.zaltalin.zaltalin.HomeScreenTest;
import com.zaltalin.zaltalin.TestUtils;
import com.zaltalin.zaltalin.ZaltalinHomeActivity;
import com.zaltalin.zaltalin.models.pojo.Skit;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The Explore tab: friends' videos, the blank state, and stories that open a tag's videos. */
public class ZaltalinExploreFragmentTest extends HomeScreenTest {

	@Test
	public void friendsVideosThenAStoryThumbnailOpensItsTagAtThatVideo() throws Exception {
		ZaltalinHomeActivity home = startOnExplore(ADA, "ada");
		TestUtils.waitFor(() -> titles(home).equals(List.of("Jollof challenge")));

		home.getFromFragment().getView().findViewById(R.id.storiesTv).performClick();
		ListView stories = (ListView) home.getFromFragment().getView().findViewById(R.id.storiesListView);
		// Story rows bind in the background, so the wait lasts until the first row exists and has
		// its hashtag view.
		TestUtils.waitFor(() -> stories.getChildCount() > 0 && stories.getChildAt(0).findViewById(R.id.hashTagsTv) != null);
		View story = stories.getChildAt(0);
		// The tag is kept without its #, for example "#food" becomes "food", and is matched later
		// as "#" plus the tag.
		String tag = ((TextView) story.findViewById(R.id.hashTagsTv)).getText().toString().replace("#", "");
		ViewGroup thumbnails = (ViewGroup) story.findViewById(R.id.storiesEmptyLyt);
		assertEquals(View.VISIBLE, thumbnails.getChildAt(1).getVisibility());
		tap(thumbnails.getChildAt(1));
		settle();
		assertTrue(home.getFromFragment() instanceof ZaltalinHashTagVideosFragment);
		TestUtils.waitFor(() -> titles(home).size() >= 2);
		ListView list = (ListView) home.getFromFragment().getView().findViewById(R.id.pinnedListview);
		// Thumbnail 1 corresponds to adapter position 2 because cards sit at even positions.
		// Header rows are subtracted so the first visible position can be compared with that card.
		TestUtils.waitFor(() -> list.getFirstVisiblePosition() - list.getHeaderViewsCount() == 2);
		// Only even positions hold a Skit. Descriptions are lowercased with Locale.ROOT so the tag
		// matches whatever its case, and each description is passed as the assertion message to
		// show which card failed.
		for (int i = 0; i < videos(home).getCount(); i += 2) {
			String description = ((Skit) videos(home).getItem(i)).getDescription().toString().toLowerCase(Locale.ROOT);
			assertTrue(description, description.contains("#" + tag));
		}
	}

	@Test
	public void someoneWhoFollowsNobodySeesTheBlankStateWithFindFriends() throws Exception {
		ZaltalinHomeActivity home = startOnExplore(DAYO, "dayo");
		View screen = home.getFromFragment().getView();
		// The blank state only appears once the friends request returns, so its visibility is
		// awaited.
		TestUtils.waitFor(() -> screen.findViewById(R.id.swipe_container_blankslate).getVisibility() == View.VISIBLE);
		assertEquals(home.getString(R.string.explore_friends_blank_state_head_txt),
				((TextView) screen.findViewById(R.id.tv_featured_blank_state_head)).getText().toString());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_findyourfriends).getVisibility());
		// The regular feed's container must not be visible at the same time as the blank state.
		assertFalse(screen.findViewById(R.id.swipe_container).getVisibility() == View.VISIBLE);
	}

	/** The titles of the videos on the screen's list. */
	public static List<String> titles(ZaltalinHomeActivity home) {
		List<String> titles = new ArrayList<String>();
		ListAdapter adapter = videos(home);
		// Video cards sit at even adapter positions, so the loop steps by 2; an adapter of 4
		// entries gives the titles at 0 and 2. A null adapter yields an empty list, so waits may
		// poll before the list has one.
		for (int i = 0; adapter != null && i < adapter.getCount(); i += 2) {
			titles.add(((Skit) adapter.getItem(i)).getTitle());
		}
		return titles;
	}

	/** The video cards' adapter of the screen's list, without the list's header and footer. */
	public static ListAdapter videos(ZaltalinHomeActivity home) {
		ListAdapter adapter = ((ListView) home.getFromFragment().getView().findViewById(R.id.pinnedListview)).getAdapter();
		// ListView wraps its adapter once header or footer views are added. Unwrapping makes
		// getItem positions count from the first card.
		return adapter instanceof WrapperListAdapter ? ((WrapperListAdapter) adapter).getWrappedAdapter() : adapter;
	}
}
