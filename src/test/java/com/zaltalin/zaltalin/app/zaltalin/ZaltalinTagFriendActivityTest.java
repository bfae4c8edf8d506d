/*
 * Opens the friend tagging screen for a signed-in user with one friend id already passed in, waits
 * for the backend's two-entry list, taps one more row and leaves by the back button. The result
 * must carry both the preset id and the tapped one, so ids passed in survive the screen.
 */
package com.zaltalin.zaltalin.app.zaltalin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltalin.R;
import com.zaltalin.zaltalin.ScreenTest;
import com.zaltalin.zaltalin.TestUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.HashSet;

/** Tag friends from the backend's list of the user's followers and followings. */
public class ZaltalinTagFriendActivityTest extends ScreenTest {

	@Test
	public void tagsFriendsFromTheBackendsList() throws Exception {
		signIn(ADA, "ada");
		Intent intent = new Intent(mApp, ZaltalinTagFriendActivity.class);
		intent.putExtra("tag_friend_ids", new String[] { BAYO });
		// setup() takes the activity through create, start, resume and visible before the list is
		// looked up.
		ZaltalinTagFriendActivity activity = Robolectric.buildActivity(ZaltalinTagFriendActivity.class, intent).setup().get();
		ListView list = activity.findViewById(R.id.friends_listview);
		// The list fills in asynchronously. idle() then runs the main looper so the rows exist as
		// child views before they are searched.
		TestUtils.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		idle();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Rows are matched by their displayed name rather than by position, so the test does
			// not depend on the order the backend returns.
			if ("chioma".equals(((TextView) list.getChildAt(i).findViewById(R.id.profileNameTv)).getText().toString())) {
				list.performItemClick(list.getChildAt(i), i, 0);
			}
		}
		activity.findViewById(R.id.btn_back).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		String[] ids = shadowOf(activity).getResultIntent().getStringArrayExtra("tag_friend_ids");
		// Compared as sets, so the order of the returned ids does not matter.
		assertEquals(new HashSet<>(Arrays.asList(BAYO, CHIOMA)), new HashSet<>(Arrays.asList(ids)));
	}
}
