package com.zaltalin.zaltalin.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.zaltalin.R;
import com.zaltalin.zaltalin.ScreenTest;
import com.zaltalin.zaltalin.TestUtils;
import com.zaltalin.zaltalin.ZaltalinHomeActivity;
import com.zaltalin.zaltalin.utils.AppSharedPreference;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/** A video card of the Featured list: watching counts a view, and only a watched video can be liked. */
public class ZaltalinPinnedSectionAdapterTest extends ScreenTest {

	/** Bayo's own "Jollof challenge", the newest featured video: 7 views, liked by Ada only. */
	private static final String JOLLOF = "5e4d00000000000000000002";

	@Test
	public void watchingCountsAViewAndThenTheLikeReachesTheServer() throws Exception {
		signIn(BAYO, "bayo");
		AppSharedPreference.createLoginPreference().writeBoolean(mApp, "is_login", true);
		ZaltalinHomeActivity home = Robolectric.buildActivity(ZaltalinHomeActivity.class).setup().get();
		ListView list = (ListView) home.getFromFragment().getView().findViewById(R.id.pinnedListview);
		TestUtils.waitFor(() -> firstCard(list) != null);
		View card = firstCard(list);
		TextView likeIcon = (TextView) card.findViewById(R.id.likeIcon);
		TextView likesCount = (TextView) card.findViewById(R.id.likes_count);
		TextView viewsCount = (TextView) card.findViewById(R.id.views_count);
		assertEquals("1", likesCount.getText().toString());

		likeIcon.performClick();
		assertEquals(home.getString(R.string.dialog_alert_view_video_before_like), alertMessage());
		pressOk();
		assertEquals("1", likesCount.getText().toString());

		card.findViewById(R.id.playLyt).performClick();
		VideoView videoView = (VideoView) card.findViewById(R.id.video_view);
		assertTrue(shadowOf(videoView).getVideoURIString().endsWith("seed/skits/jollof.mp4"));
		shadowOf(videoView).getOnPreparedListener().onPrepared(null);
		TestUtils.waitFor(() -> "8".equals(viewsCount.getText().toString()));
		assertEquals(8, serverSkit(JOLLOF, BAYO).getInt("views"));

		likeIcon.performClick();
		assertEquals(home.getResources().getColor(R.color.gplus_red), likeIcon.getCurrentTextColor());
		assertEquals("2", likesCount.getText().toString());
		TestUtils.waitFor(() -> serverSkit(JOLLOF, BAYO).getBoolean("isLiked"));
		assertEquals(2, serverSkit(JOLLOF, BAYO).getInt("likes"));
	}

	/** The card row (odd row) of the list's first video, once laid out. */
	private static View firstCard(ListView list) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i).findViewById(R.id.likeIcon) != null) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** The skit as the server now holds it for the viewer. */
	private JSONObject serverSkit(String skitId, String viewer) throws Exception {
		URL url = new URL("http://127.0.0.1:" + mServer.getPort() + "/zaltalin/" + skitId + "?userId=" + viewer);
		try (InputStream in = url.openStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
			return new JSONObject(scanner.useDelimiter("\\A").next()).getJSONObject("skitDetails");
		}
	}
}
