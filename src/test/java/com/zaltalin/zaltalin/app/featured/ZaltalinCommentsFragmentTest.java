/*
 * Opens the comments of a featured video and checks reading them, posting them with @ and #
 * suggestions, and following a user, tag or avatar out of them. The first test runs signed in as
 * ADA. It waits for the existing comment, then fills the box through the suggestion popup while
 * checking the popup's height cap. It posts, and confirms the new comment both in the list and on
 * the server. The second test runs as a visitor with only a guest id stored, and checks the screen
 * survives the people arriving while the comment box stays hidden.
 */
package com.zaltalin.zaltalin.app.featured;

import static com.zaltalin.zaltalin.adapters.ZaltalinPinnedSectionAdapterTest.clickSpan;
import static com.zaltalin.zaltalin.app.explore.ZaltalinExploreFragmentTest.videos;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltalin.R;
import com.zaltalin.zaltalin.HomeScreenTest;
import com.zaltalin.zaltalin.TestUtils;
import com.zaltalin.zaltalin.ZaltalinHomeActivity;
import com.zaltalin.zaltalin.app.activity.ZaltalinActivityUsersProfileFragment;
import com.zaltalin.zaltalin.app.explore.ZaltalinHashTagVideosFragment;
import com.zaltalin.zaltalin.app.profile.ZaltalinProfileFragment;
import com.zaltalin.zaltalin.models.pojo.Skit;
import com.zaltalin.zaltalin.utils.AppSharedPreference;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.URL;
import java.util.Scanner;

/** A video's comments: reading, posting with @ and # suggestions, and opening a user or tag from one. */
public class ZaltalinCommentsFragmentTest extends HomeScreenTest {

	@Test
	public void readPostWithSuggestionsAndOpenAUserOrTagFromAComment() throws Exception {
		signIn(ADA, "ada");
		// The login flag is written before the activity is built, so the home screen starts as a
		// signed-in user.
		AppSharedPreference.createLoginPreference().writeBoolean(mApp, "is_login", true);
		ZaltalinHomeActivity home = Robolectric.buildActivity(ZaltalinHomeActivity.class).setup().get();
		TestUtils.waitFor(() -> videos(home).getCount() > 0 && "Jollof challenge".equals(((Skit) videos(home).getItem(0)).getTitle()));
		ListView cards = (ListView) home.getFromFragment().getView().findViewById(R.id.pinnedListview);
		TestUtils.waitFor(() -> cards.getChildCount() > 1);
		// Header rows are skipped by adding getHeaderViewsCount to the child index before taking
		// the row's comments icon.
		cards.getChildAt(1 + cards.getHeaderViewsCount()).findViewById(R.id.commentsIcon).performClick();
		settle();
		assertTrue(home.getFromFragment() instanceof ZaltalinCommentsFragment);
		View screen = home.getFromFragment().getView();
		ListView comments = (ListView) screen.findViewById(R.id.commentsListView);
		TestUtils.waitFor(() -> comments.getChildCount() > comments.getHeaderViewsCount()
				&& commentText(comments, 0).contains("Mine is better @bayo"));

		// With an empty box, share shows the empty_comment dialog instead of posting.
		screen.findViewById(R.id.shareViewButton).performClick();
		assertEquals(home.getString(R.string.empty_comment), alertMessage());
		pressOk();

		EditText input = (EditText) screen.findViewById(R.id.shareYourViewsEt);
		ListView suggestions = (ListView) screen.findViewById(R.id.user_referencing_listview);
		// The names to suggest (followers, then the conversation's people) arrive in the background.
		TestUtils.waitFor(() -> {
			// The text is set again on every poll, so the popup is checked against the newest
			// names rather than once before they arrive.
			input.setText("Tasty, @ba");
			return screen.findViewById(R.id.user_referencing_parent_lay).getVisibility() == View.VISIBLE;
		});
		// Picking the first suggestion replaces the partial "@ba" with "@bayo".
		suggestions.performItemClick(null, 0, 0);
		assertEquals("Tasty, @bayo", input.getText().toString());
		// The tags holding an "a" run past the popup's cap; the one name then shrinks it again.
		int cap = (int) home.getResources().getDisplayMetrics().density * 200;
		input.append(" #a");
		TestUtils.waitFor(() -> screen.findViewById(R.id.user_referencing_parent_lay).getVisibility() == View.VISIBLE);
		settle();
		assertTrue("height " + suggestions.getHeight(), suggestions.getHeight() <= cap);
		input.setText("Tasty, @bayo");
		settle();
		assertTrue("height " + suggestions.getHeight(), suggestions.getHeight() < cap);
		input.append(" #foo");
		TestUtils.waitFor(() -> screen.findViewById(R.id.user_referencing_parent_lay).getVisibility() == View.VISIBLE);
		suggestions.performItemClick(null, 0, 0);
		// The first tag suggestion completes "#foo" to "#food" and keeps the text before it.
		assertEquals("Tasty, @bayo #food", input.getText().toString());
		screen.findViewById(R.id.shareViewButton).performClick();
		// Comment rows are counted without header and footer views, and two are expected: the
		// existing comment and the new one.
		TestUtils.waitFor(() -> comments.getCount() - comments.getHeaderViewsCount() - comments.getFooterViewsCount() == 2);
		TestUtils.waitFor(() -> commentText(comments, 1).contains("Tasty, @bayo #food"));
		TestUtils.waitFor(() -> serverComments() == 2);

		// The @bayo span in the first comment opens that user's profile. The #food span in the
		// second opens the tag's videos. The avatar on ADA's own comment opens her profile screen.
		clickSpan((TextView) row(comments, 0).findViewById(R.id.commentsTv), "@bayo");
		settle();
		assertTrue(home.getFromFragment() instanceof ZaltalinActivityUsersProfileFragment);
		pressBack(home);
		clickSpan((TextView) row(comments, 1).findViewById(R.id.commentsTv), "#food");
		settle();
		assertTrue(home.getFromFragment() instanceof ZaltalinHashTagVideosFragment);
		pressBack(home);
		row(comments, 1).findViewById(R.id.profileiv).performClick();
		settle();
		assertTrue(home.getFromFragment() instanceof ZaltalinProfileFragment);
	}

	@Test
	public void aVisitorWithoutAUserNameOpensTheCommentsOfAVideoWithCommenters() throws Exception {
		// Logged out: only the guest id is stored, no user name.
		AppSharedPreference.createLoginPreference().writeString(mApp, "user_id", GUEST);
		ZaltalinHomeActivity home = Robolectric.buildActivity(ZaltalinHomeActivity.class).setup().get();
		ListView cards = (ListView) home.getFromFragment().getView().findViewById(R.id.pinnedListview);
		TestUtils.waitFor(() -> videos(home).getCount() > 0 && cards.getChildCount() > 1);
		cards.getChildAt(1 + cards.getHeaderViewsCount()).findViewById(R.id.commentsIcon).performClick();
		settle();
		assertTrue(home.getFromFragment() instanceof ZaltalinCommentsFragment);
		// The conversation's people arrive (and are merged into the suggestions) without a crash.
		TestUtils.waitFor(() -> !mApp.getUserServices().getConversationFollowersList().isEmpty());
		settle();
		// A visitor gets no comment box: shareYourViewsLyt stays GONE.
		assertEquals(View.GONE, home.getFromFragment().getView().findViewById(R.id.shareYourViewsLyt).getVisibility());
	}

	private static View row(ListView comments, int index) {
		// Maps a comment index to its child view: headers plus index minus the first visible
		// position. With 1 header, index 1 and nothing scrolled, that is child 2. The result is
		// null when the row is off screen.
		return comments.getChildAt(comments.getHeaderViewsCount() + index - comments.getFirstVisiblePosition());
	}

	private static String commentText(ListView comments, int index) {
		View row = row(comments, index);
		// An off-screen row reads as an empty string, so a wait keeps polling instead of failing
		// on null.
		return row == null ? "" : ((TextView) row.findViewById(R.id.commentsTv)).getText().toString();
	}

	/** How many comments the server holds on Jollof challenge. */
	private int serverComments() throws Exception {
		// The comments of Jollof challenge are read straight from the test server on mServer's
		// port, page 0 with size 10.
		URL url = new URL("http://127.0.0.1:" + mServer.getPort() + "/zaltalin/5e4d00000000000000000002/comments?page=0&size=10");
		try (Scanner scanner = new Scanner(url.openStream(), "UTF-8")) {
			// The \A delimiter reads the whole body as one token. Splitting on the "message" key
			// with limit -1 keeps trailing empty pieces, so the number of pieces minus one is the
			// number of keys: two keys give three pieces, which gives 2.
			return scanner.useDelimiter("\\A").next().split("\"message\"", -1).length - 1;
		}
	}
}
