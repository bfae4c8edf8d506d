/*
 * Checks the user's own profile. It covers the videos and liked-video tabs, the details tab and an
 * offline refresh, changing the cover photo from the gallery, and following and unfollowing from
 * the followers and following lists. The video lists are read from the app's screen data through
 * screen. The follow icons are compared by the drawable resource each was created from, through
 * icon. Failures are forced either by going offline or by a server that answers 500 to everything.
 */
package com.zaltalin.zaltalin.app.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zaltalin.R;
import com.zaltalin.zaltalin.HomeScreenTest;
import com.zaltalin.zaltalin.TestUtils;
import com.zaltalin.zaltalin.ZaltalinHomeActivity;
import com.zaltalin.zaltalin.models.pojo.screens.ProfileScreen;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;

import java.util.List;

/** The own profile: my videos, the videos I liked, my details, my followers and who I follow. */
public class ZaltalinProfileFragmentTest extends HomeScreenTest {

	@Test
	public void myVideosLikedVideosAndDetailsAndOfflineRefresh() throws Exception {
		ZaltalinHomeActivity home = startOnProfile(ADA, "ada");
		ZaltalinProfileFragment profile = (ZaltalinProfileFragment) shown(home);
		View root = profile.getView();
		// titles gives null until the list arrives, so it is polled before the exact titles are
		// compared.
		TestUtils.waitFor(() -> titles(screen().getZaltalinList()) != null);
		assertEquals(List.of("Street food tour", "Morning moves"), titles(screen().getZaltalinList()));
		// The video count label fills in asynchronously and must read 2, like the followers count.
		TestUtils.waitFor(() -> "2".equals(((TextView) root.findViewById(R.id.zaltalinCountValue)).getText().toString()));
		assertEquals("2", ((TextView) root.findViewById(R.id.followersCountValue)).getText().toString());

		tap(root.findViewById(R.id.ll_LikeTab));
		settle();
		// The liked list loads when its tab is opened, so it is polled the same way.
		TestUtils.waitFor(() -> titles(screen().getLikedZaltalinList()) != null);
		assertEquals(List.of("Jollof challenge"), titles(screen().getLikedZaltalinList()));

		tap(root.findViewById(R.id.ll_ProfileTab));
		settle();
		// The details tab shows the user's data as the first row of the same stories list view.
		View details = row((ListView) root.findViewById(R.id.storiesListView), R.id.tv_emailId, 0);
		assertEquals("ada@example.com", ((TextView) details.findViewById(R.id.tv_emailId)).getText().toString());
		assertEquals("Lagos", ((TextView) details.findViewById(R.id.tv_state)).getText().toString());

		setOnline(false);
		// The refresh is called directly, and offline it raises the connection-error alert.
		profile.onRefresh();
		assertEquals(home.getString(R.string.dialog_http_connection_error), alertMessage());
	}

	@Test
	public void newCoverPhotoFromTheGalleryIsSaved() throws Exception {
		ZaltalinHomeActivity home = startOnProfile(ADA, "ada");
		ZaltalinProfileFragment profile = (ZaltalinProfileFragment) shown(home);
		TestUtils.waitFor(() -> profile.getView().findViewById(R.id.rl_pagination) != null);
		profile.getView().findViewById(R.id.rl_pagination).performClick();
		// The cover area opens a chooser dialog, and its gallery option starts an ACTION_PICK for
		// a result.
		ShadowDialog.getLatestDialog().findViewById(R.id.pickFromGalleryTv).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		File photo = new File(mApp.getCacheDir(), "cover.png");
		// An 8 by 8 RGB PNG is written to the cache dir with ImageIO and returned as the picked
		// file URI, so the app gets a real image to decode.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", photo);
		shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		View save = profile.getView().findViewById(R.id.icon_save);
		// A picked photo makes the save icon visible.
		assertEquals(View.VISIBLE, save.getVisibility());
		tap(save);
		settle();
		// Saving hides the save icon again once the upload is done, as INVISIBLE rather than GONE.
		TestUtils.waitFor(() -> save.getVisibility() == View.INVISIBLE);
		// The server's thumbnail field is then non-empty.
		assertTrue(serverUser(ADA).getThumnail().length() > 0);
	}

	@Test
	public void followersAndFollowingsListsFollowAndUnfollow() throws Exception {
		ZaltalinHomeActivity home = startOnProfile(ADA, "ada");
		tap(shown(home).getView().findViewById(R.id.followerCountLayout));
		settle();
		ZaltalinFollowersFragment followers = (ZaltalinFollowersFragment) shown(home);
		ListView list = (ListView) followers.getView().findViewById(R.id.followersListvw);
		// Row 1 of the followers list is a user the signed-in user doesn't yet follow.
		View chioma = row(list, R.id.follow_icon, 1);
		assertEquals("chioma", ((TextView) chioma.findViewById(R.id.tv_userName)).getText().toString());
		tap(chioma.findViewById(R.id.follow_icon));
		settle();
		// The icon turns to the request drawable, not hover, so this follow is sent as a request.
		assertEquals(R.drawable.list_follow_icon_request, icon(row(list, R.id.follow_icon, 1)));

		// Back on the profile, the following list is opened next.
		pressBack(home);
		tap(shown(home).getView().findViewById(R.id.followingCountLayout));
		settle();
		ListView followings = (ListView) shown(home).getView().findViewById(R.id.followingfrndsListvw);
		View bayo = row(followings, R.id.follow_icon, 0);
		assertEquals("bayo", ((TextView) bayo.findViewById(R.id.tv_userName)).getText().toString());
		tap(bayo.findViewById(R.id.follow_icon));
		settle();
		// Unfollowing the only followed user brings the server's following count to 0.
		TestUtils.waitFor(() -> serverUser(ADA).getFollowingCount() == 0);

		setOnline(false);
		// Offline, tapping the same row again gives the no-network alert.
		tap(row(followings, R.id.follow_icon, 0).findViewById(R.id.follow_icon));
		settle();
		assertEquals(home.getString(R.string.dialog_no_network_error), alertMessage());
	}

	@Test
	public void unfollowThatFailsShowsAnAlertAndPutsTheIconBack() throws Exception {
		ZaltalinHomeActivity home = startOnProfile(ADA, "ada");
		tap(shown(home).getView().findViewById(R.id.followingCountLayout));
		settle();
		ListView followings = (ListView) shown(home).getView().findViewById(R.id.followingfrndsListvw);
		// The hover drawable marks a followed user.
		assertEquals(R.drawable.list_follow_icon_hover, icon(row(followings, R.id.follow_icon, 0)));

		// While this server answers 500, the unfollow fails.
		HttpServer failing = TestUtils.serve(path -> "", path -> 500);
		tap(row(followings, R.id.follow_icon, 0).findViewById(R.id.follow_icon));
		waitForAlert(home.getString(R.string.dialog_http_connection_error));
		TestUtils.stopServing(failing);
		// The failed unfollow shows the alert and puts the hover drawable back.
		assertEquals(R.drawable.list_follow_icon_hover, icon(row(followings, R.id.follow_icon, 0)));
	}

	/**
	 * Returns the resource id the follow icon's drawable was created from, read through its
	 * Robolectric shadow.
	 */
	private static int icon(View row) {
		return shadowOf(((ImageView) row.findViewById(R.id.follow_icon)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Returns the first ProfileScreen in the app's screen data, or null before the profile has
	 * loaded.
	 */
	private ProfileScreen screen() {
		for (Object o : mApp.getScreenData()) {
			if (o instanceof ProfileScreen) return (ProfileScreen) o;
		}
		return null;
	}

}
