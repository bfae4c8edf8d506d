/*
 * Opens another user's profile from ADA's followers list and checks its videos tab, its likes tab,
 * and the follow icon in the top bar. The first test also likes a video behind the fragment's back
 * through the app's own service and expects a refresh to show it, then unfollows both online and
 * offline. The second posts ten videos as BAYO beforehand, so the videos tab holds more than one
 * page and a further page can be loaded after switching tabs. screen reads what the fragment
 * stored so the assertions do not depend on row views.
 */
package com.zaltalin.zaltalin.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.zaltalin.R;
import com.zaltalin.zaltalin.HomeScreenTest;
import com.zaltalin.zaltalin.TestUtils;
import com.zaltalin.zaltalin.ZaltalinHomeActivity;
import com.zaltalin.zaltalin.app.explore.ZaltalinExploreFragmentTest;
import com.zaltalin.zaltalin.models.pojo.screens.AnotherUsersProfileScreen;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** Another user's profile, opened from my followers: their videos, their likes, unfollowing them. */
public class ZaltalinActivityUsersProfileFragmentTest extends HomeScreenTest {

	/** Ada's "Street food tour", which no one likes yet. */
	private static final String STREET_FOOD_TOUR = "5e4d00000000000000000005";

	@Test
	public void theirVideosAndLikesThenUnfollowFromTheTopBar() throws Exception {
		ZaltalinHomeActivity home = startOnProfile(ADA, "ada");
		tap(shown(home).getView().findViewById(R.id.followerCountLayout));
		settle();
		// The test opens the first row of ADA's followers; the title bar later confirms that this
		// row is bayo.
		View bayo = row((ListView) shown(home).getView().findViewById(R.id.followersListvw), R.id.tv_userName, 0);
		tap(bayo.findViewById(R.id.tv_userName));
		settle();
		ZaltalinActivityUsersProfileFragment profile = (ZaltalinActivityUsersProfileFragment) shown(home);
		TestUtils.waitFor(() -> titles(screen().getZaltalinList()) != null);
		assertEquals(List.of("Jollof challenge"), titles(screen().getZaltalinList()));
		assertEquals("bayo", home.mTitleTv.getText().toString());
		ImageView follow = (ImageView) home.findViewById(R.id.following_icon);
		// Follow state arrives after the profile opens, so the hover drawable, which means ADA
		// already follows this user, is awaited rather than asserted.
		TestUtils.waitFor(() -> shadowOf(follow.getDrawable()).getCreatedFromResId() == R.drawable.list_follow_icon_hover);

		tap(profile.getView().findViewById(R.id.ll_LikeTabActivity));
		settle();
		TestUtils.waitFor(() -> titles(screen().getLikedZaltalinList()) != null);
		assertEquals(List.of("Morning moves"), titles(screen().getLikedZaltalinList()));
		// back from one of their liked videos, a refresh still fills the likes tab, now with one more
		ListView videos = (ListView) profile.getView().findViewById(R.id.pinnedListview);
		row(videos, R.id.iv_video_thumbnail, 0).findViewById(R.id.iv_video_thumbnail).performClick();
		settle();
		pressBack(home);
		boolean[] liked = new boolean[1];
		// The like is posted as BAYO through the app's service, so the server's liked list changes
		// while the fragment still holds the old one. The callback only flips the flag the wait
		// polls.
		mApp.getZaltalinServices().zaltalinLike(mApp, BAYO, STREET_FOOD_TOUR, 1, (code, status, message, data) -> liked[0] = true);
		TestUtils.waitFor(() -> liked[0]);
		// The likes tab is still selected, so the refresh must reload it with the new like first,
		// ahead of Morning moves.
		profile.onRefresh();
		TestUtils.waitFor(() -> List.of("Street food tour", "Morning moves").equals(ZaltalinExploreFragmentTest.titles(home)));

		// Tapping the hover icon unfollows: the drawable returns to normal at once, and ADA's
		// following count on the server drops to 0.
		tap(follow);
		settle();
		assertEquals(R.drawable.list_follow_icon_normal, shadowOf(follow.getDrawable()).getCreatedFromResId());
		TestUtils.waitFor(() -> serverUser(ADA).getFollowingCount() == 0);

		// Offline, this follow tap is expected to raise the HTTP connection error dialog, not the
		// no-network one used on the Activity tab.
		setOnline(false);
		tap(follow);
		settle();
		assertEquals(home.getString(R.string.dialog_http_connection_error), alertMessage());
	}

	@Test
	public void backOnTheirVideosFromTheirLikesLoadsTheNextPage() throws Exception {
		// Two small files in the external cache give postVideo a cover path and a video path to
		// upload.
		File cover = new File(mApp.getExternalCacheDir(), "cover.png"), video = new File(mApp.getExternalCacheDir(), "clip.mp4");
		Files.write(cover.toPath(), new byte[] { 1, 2, 3 });
		Files.write(video.toPath(), new byte[] { 4, 5, 6, 7 });
		// Each of the ten posts is awaited until its callback reports SK200. Together with the
		// existing Jollof challenge they make eleven videos, one more than the first page of ten
		// shown.
		for (int i = 0; i < 10; i++) {
			boolean[] posted = new boolean[1];
			mApp.getZaltalinServices().postVideo(mApp, BAYO, cover.getPath(), video.getPath(), "00:04", "4", "Clip " + i,
					null, null, null, null, null, null, (code, status, message, data) -> posted[0] = "SK200".equals(status));
			TestUtils.waitFor(() -> posted[0]);
		}
		ZaltalinHomeActivity home = startOnProfile(ADA, "ada");
		tap(shown(home).getView().findViewById(R.id.followerCountLayout));
		settle();
		tap(row((ListView) shown(home).getView().findViewById(R.id.followersListvw), R.id.tv_userName, 0).findViewById(R.id.tv_userName));
		settle();
		ZaltalinActivityUsersProfileFragment profile = (ZaltalinActivityUsersProfileFragment) shown(home);
		TestUtils.waitFor(() -> titles(screen().getZaltalinList()) != null);
		assertEquals(10, screen().getZaltalinList().size());
		// Switching to likes and back to videos before loading more checks that the videos tab
		// keeps its paging after the detour.
		tap(profile.getView().findViewById(R.id.ll_LikeTabActivity));
		TestUtils.waitFor(() -> titles(screen().getLikedZaltalinList()) != null);
		tap(profile.getView().findViewById(R.id.ll_ZaltalinTabActivity));
		settle();

		// loadMoreCallback is called directly. The list must grow from 10 to 11, and the older
		// Jollof challenge only appears on that second page.
		profile.loadMoreCallback();
		TestUtils.waitFor(() -> screen().getZaltalinList().size() == 11);
		assertTrue(titles(screen().getZaltalinList()).contains("Jollof challenge"));
	}

	/**
	 * Returns the cached AnotherUsersProfileScreen, or null before the opened profile has stored
	 * one.
	 */
	private AnotherUsersProfileScreen screen() {
		for (Object o : mApp.getScreenData()) {
			if (o instanceof AnotherUsersProfileScreen) return (AnotherUsersProfileScreen) o;
		}
		return null;
	}

}
