/*
 * Exercises a Featured video card for signed-in users against the local test server. startAs signs
 * in and builds Home, and row finds a video's header or card row by title through the Explore
 * test's adapter helper, scrolling it into view. Card controls are clicked directly or through the
 * popup that moreOptions opens. Each result is checked on the opened fragment, the shadow
 * activity's started intents, toasts, the clipboard, or the skit as serverSkit re-reads it from
 * the server. assertOpens presses back after its check, so later lookups start from the list
 * again.
 */
package com.zaltalin.zaltalin.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.sun.net.httpserver.HttpServer;
import com.zaltalin.R;
import com.zaltalin.zaltalin.HomeScreenTest;
import com.zaltalin.zaltalin.TestUtils;
import com.zaltalin.zaltalin.ZaltalinHomeActivity;
import com.zaltalin.zaltalin.ZaltalinTwitterActivity;
import com.zaltalin.zaltalin.app.activity.ZaltalinActivityUsersProfileFragment;
import com.zaltalin.zaltalin.app.activity.ZaltalinPerformanceFragment;
import com.zaltalin.zaltalin.app.browsebrands.ZaltalinCampaignVideosFragment;
import com.zaltalin.zaltalin.app.explore.ZaltalinExploreFragmentTest;
import com.zaltalin.zaltalin.app.explore.ZaltalinHashTagVideosFragment;
import com.zaltalin.zaltalin.app.explore.ZaltalinSkitDetailsFragment;
import com.zaltalin.zaltalin.app.featured.ZaltalinCommentsFragment;
import com.zaltalin.zaltalin.app.featured.ZaltalinFeaturedFragment;
import com.zaltalin.zaltalin.app.registration.ZaltalinLoginActivity;
import com.zaltalin.zaltalin.models.pojo.Skit;
import com.zaltalin.zaltalin.utils.AppSharedPreference;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * A video card of the Featured list: watching counts a view, only a watched video can be liked, and
 * the card's controls open comments, profiles, tags, campaigns and performance, and share, delete,
 * report and edit the video.
 */
public class ZaltalinPinnedSectionAdapterTest extends HomeScreenTest {

	/** Bayo's own "Jollof challenge", the newest featured video: 7 views, liked by Ada only. */
	private static final String JOLLOF = "5e4d00000000000000000002";
	/** Ada's own featured "Morning moves". */
	private static final String MORNING_MOVES = "5e4d00000000000000000001";

	@Test
	public void watchingCountsAViewAndThenTheLikeReachesTheServer() throws Exception {
		signIn(BAYO, "bayo");
		AppSharedPreference.createLoginPreference().writeBoolean(mApp, "is_login", true);
		ZaltalinHomeActivity home = Robolectric.buildActivity(ZaltalinHomeActivity.class).setup().get();
		ListView list = (ListView) home.getFromFragment().getView().findViewById(R.id.pinnedListview);
		// The first laid-out row with a like icon is the Jollof card, the newest featured video.
		TestUtils.waitFor(() -> firstCard(list) != null);
		View card = firstCard(list);
		TextView likeIcon = (TextView) card.findViewById(R.id.likeIcon);
		TextView likesCount = (TextView) card.findViewById(R.id.likes_count);
		TextView viewsCount = (TextView) card.findViewById(R.id.views_count);
		assertEquals("1", likesCount.getText().toString());

		// Before watching, a like only raises the watch-first alert and leaves the count at 1.
		likeIcon.performClick();
		assertEquals(home.getString(R.string.dialog_alert_view_video_before_like), alertMessage());
		pressOk();
		assertEquals("1", likesCount.getText().toString());

		card.findViewById(R.id.playLyt).performClick();
		VideoView videoView = (VideoView) card.findViewById(R.id.video_view);
		assertTrue(shadowOf(videoView).getVideoURIString().endsWith("seed/skits/jollof.mp4"));
		// Firing the prepared listener counts the view: 7 becomes 8 on the card and then on the
		// server.
		shadowOf(videoView).getOnPreparedListener().onPrepared(null);
		TestUtils.waitFor(() -> "8".equals(viewsCount.getText().toString()));
		assertEquals(8, serverSkit(JOLLOF, BAYO).getInt("views"));

		// Once the video is watched, a like turns the icon red and raises the count from 1 to 2 at
		// once, while the server's isLiked and likes catch up later.
		likeIcon.performClick();
		assertEquals(home.getResources().getColor(R.color.gplus_red), likeIcon.getCurrentTextColor());
		assertEquals("2", likesCount.getText().toString());
		TestUtils.waitFor(() -> serverSkit(JOLLOF, BAYO).getBoolean("isLiked"));
		assertEquals(2, serverSkit(JOLLOF, BAYO).getInt("likes"));
	}

	@Test
	public void aLikedVideoIsUnlikedWithoutWatchingAndALoggedOutViewerIsAskedToLogIn() throws Exception {
		ZaltalinHomeActivity home = startAs(ADA, "ada");
		// Ada already likes Jollof, so its icon starts red.
		View card = card(home, "Jollof challenge");
		TextView likeIcon = (TextView) card.findViewById(R.id.likeIcon);
		assertEquals(home.getResources().getColor(R.color.gplus_red), likeIcon.getCurrentTextColor());
		// Ada's existing like is removed without watching: the count drops from 1 to 0 and the
		// icon turns gray, then the server follows.
		likeIcon.performClick();
		assertEquals("0", ((TextView) card.findViewById(R.id.likes_count)).getText().toString());
		assertEquals(home.getResources().getColor(R.color.color_mid_lighter_gray), likeIcon.getCurrentTextColor());
		TestUtils.waitFor(() -> serverSkit(JOLLOF, ADA).getInt("likes") == 0);
		assertFalse(serverSkit(JOLLOF, ADA).getBoolean("isLiked"));

		// With is_login false, the like starts login with request code 116.
		AppSharedPreference.createLoginPreference().writeBoolean(mApp, "is_login", false);
		likeIcon.performClick();
		ShadowActivity.IntentForResult login = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(ZaltalinLoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(116, login.requestCode);
	}

	/** Ada follows Bayo; her unfollow from his card fails on the server. */
	@Test
	public void anUnfollowThatFailsShowsAnAlertAndPutsThePostersIconBack() throws Exception {
		ZaltalinHomeActivity home = startAs(ADA, "ada");
		TextView follow = (TextView) header(home, "Jollof challenge").findViewById(R.id.follow_icon);
		assertEquals(home.getString(R.string.icon_following_button), follow.getText().toString());

		// While a server that answers every path with status 500 and an empty body is running, the
		// unfollow fails with the connection alert.
		HttpServer failing = TestUtils.serve(path -> "", path -> 500);
		follow.performClick();
		waitForAlert(home.getString(R.string.dialog_http_connection_error));
		TestUtils.stopServing(failing);
		// The header is looked up again after the alert and still shows the following icon.
		follow = (TextView) header(home, "Jollof challenge").findViewById(R.id.follow_icon);
		assertEquals(home.getString(R.string.icon_following_button), follow.getText().toString());
	}

	@Test
	public void cardControlsOpenCommentsPosterTagCampaignPerformanceAndVideoPage() throws Exception {
		ZaltalinHomeActivity home = startAs(ADA, "ada");
		View card = card(home, "Jollof challenge");
		// Each control is followed by assertOpens, which presses back, so the row is looked up
		// again before the next click.
		card.findViewById(R.id.commentsIcon).performClick();
		assertOpens(home, ZaltalinCommentsFragment.class);

		header(home, "Jollof challenge").findViewById(R.id.profileNameTv).performClick();
		assertOpens(home, ZaltalinActivityUsersProfileFragment.class);

		card = card(home, "Jollof challenge");
		assertEquals("#cookalong", ((TextView) card.findViewById(R.id.campaignNameTv)).getText().toString());
		card.findViewById(R.id.campaignNameTv).performClick();
		assertOpens(home, ZaltalinCampaignVideosFragment.class);

		card = card(home, "Jollof challenge");
		// The #food tag in the description is a clickable span, and the hashtag that the activity
		// records must match it.
		clickSpan((TextView) card.findViewById(R.id.descriptionTv), "#food");
		assertOpens(home, ZaltalinHashTagVideosFragment.class);
		assertEquals("#food", home.getClickedHashTagName());

		card = card(home, "Jollof challenge");
		// The performance area is hidden on Bayo's video; Ada's own Morning moves card shows it
		// for the last click.
		assertEquals(View.GONE, card.findViewById(R.id.performance_lyt).getVisibility());
		card.findViewById(R.id.iv_video_thumbnail).performClick();
		// The thumbnail opens details for this one video, and the wait needs both the fragment and
		// its single-title list.
		TestUtils.waitFor(() -> home.getFromFragment() instanceof ZaltalinSkitDetailsFragment
				&& ZaltalinExploreFragmentTest.titles(home).equals(List.of("Jollof challenge")));
		assertOpens(home, ZaltalinSkitDetailsFragment.class);

		card = card(home, "Morning moves");
		card.findViewById(R.id.performance_lyt).performClick();
		assertOpens(home, ZaltalinPerformanceFragment.class);
	}

	@Test
	public void moreOptionsShareByLinkFacebookAppWhatsAppAndTwitter() throws Exception {
		ZaltalinHomeActivity home = startAs(ADA, "ada");
		View popup = moreOptions(home, "Morning moves");
		// Edit and delete show only on Ada's own video; on Bayo's they are gone.
		assertEquals(View.VISIBLE, popup.findViewById(R.id.layout_Edit).getVisibility());
		assertEquals(View.VISIBLE, popup.findViewById(R.id.layout_delete).getVisibility());

		popup = moreOptions(home, "Jollof challenge");
		assertEquals(View.GONE, popup.findViewById(R.id.layout_Edit).getVisibility());
		assertEquals(View.GONE, popup.findViewById(R.id.layout_delete).getVisibility());
		// Promote is clicked before the link is copied; the copied URL must point to the local
		// server's /v/ path.
		popup.findViewById(R.id.layout_promote).performClick();
		popup.findViewById(R.id.layout_copyURL).performClick();
		TestUtils.waitFor(() -> home.getString(R.string.copied_to_clipboard).equals(ShadowToast.getTextOfLatestToast()));
		ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
		String shareUrl = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
		assertTrue(shareUrl.startsWith("http://127.0.0.1:" + mServer.getPort() + "/v/"));

		moreOptions(home, "Jollof challenge").findViewById(R.id.layout_whatsapp).performClick();
		// With no WhatsApp registered in the shadow package manager, the share ends in this toast.
		TestUtils.waitFor(() -> "WhatsApp is not installed on this phone.".equals(ShadowToast.getTextOfLatestToast()));

		// A resolvable Facebook app for plain-text sends lets the share target its package inside
		// a chooser.
		ResolveInfo facebook = new ResolveInfo();
		facebook.activityInfo = new ActivityInfo();
		facebook.activityInfo.packageName = "com.facebook.katana";
		facebook.activityInfo.name = "com.facebook.composer.shareintent.ImplicitShareIntentHandler";
		shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), facebook);
		moreOptions(home, "Jollof challenge").findViewById(R.id.layout_facebook).performClick();
		TestUtils.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		Intent chooser = shadowOf(home).getNextStartedActivity();
		// The chooser carries the real share intent as EXTRA_INTENT, which must name Facebook and
		// carry the same URL that was copied.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.facebook.katana", share.getPackage());
		assertEquals(shareUrl, share.getStringExtra(Intent.EXTRA_TEXT));
		// The server marks the skit shared some time after the chooser starts.
		TestUtils.waitFor(() -> serverSkit(JOLLOF, ADA).getBoolean("isShared"));

		moreOptions(home, "Jollof challenge").findViewById(R.id.layout_twitter).performClick();
		// Twitter sharing starts the app's Twitter activity for a result.
		assertEquals(ZaltalinTwitterActivity.class.getName(),
				shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void deleteIsAskedFirstThenTheVideoLeavesTheServerTheListAndTheCachedScreens() throws Exception {
		ZaltalinHomeActivity home = startAs(ADA, "ada");
		// Delete first asks for confirmation; after OK the video leaves the list, the server
		// returns SK501 for its id, and the featured page no longer lists it.
		moreOptions(home, "Morning moves").findViewById(R.id.layout_delete).performClick();
		assertEquals(home.getString(R.string.dialog_alert_delete_video), alertMessage());
		pressOk();
		TestUtils.waitFor(() -> !ZaltalinExploreFragmentTest.titles(home).contains("Morning moves"));
		assertEquals(List.of("Jollof challenge"), ZaltalinExploreFragmentTest.titles(home));
		assertEquals("SK501", server("zaltalin/" + MORNING_MOVES + "?userId=" + ADA).getString("statusCode"));
		assertFalse(server("zaltalin/featuredskits?userId=" + ADA + "&page=0&size=10").toString().contains(MORNING_MOVES));

		// A trip to Explore and back rebuilds Featured from the cached screens, which must have
		// dropped the video too.
		home.mRadioExplore.performClick();
		settle();
		home.mRadioFeatured.performClick();
		settle();
		assertTrue(home.getFromFragment() instanceof ZaltalinFeaturedFragment);
		assertEquals(List.of("Jollof challenge"), ZaltalinExploreFragmentTest.titles(home));
	}

	@Test
	public void reportIsKeptByTheServerAndTheViewerIsTold() throws Exception {
		ZaltalinHomeActivity home = startAs(ADA, "ada");
		moreOptions(home, "Jollof challenge").findViewById(R.id.layout_Report).performClick();
		TestUtils.waitFor(() -> home.getString(R.string.video_reported).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(List.of(ADA), mServer.reporters(JOLLOF));
	}

	@Test
	public void editRefusesAnEmptyDescriptionAndSavesANewOneOnTheServerAndTheCard() throws Exception {
		ZaltalinHomeActivity home = startAs(ADA, "ada");
		moreOptions(home, "Morning moves").findViewById(R.id.layout_Edit).performClick();
		assertEquals(home.getString(R.string.dialog_alert_edit_description), alertMessage());
		// The edit dialog opens filled with the current description.
		EditText description = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edt_description);
		assertEquals("Morning moves for the #danceoff #dance #lagos", description.getText().toString());
		// A description made only of spaces brings up the empty-description alert.
		description.setText("  ");
		pressOk();
		assertEquals(home.getString(R.string.description_empty_dialog), alertMessage());
		pressOk();

		moreOptions(home, "Morning moves").findViewById(R.id.layout_Edit).performClick();
		description = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edt_description);
		// The new text must reach both the card, which is polled, and the server's copy.
		description.setText("Evening moves #dance");
		pressOk();
		TestUtils.waitFor(() -> "Evening moves #dance".equals(
				((TextView) card(home, "Morning moves").findViewById(R.id.descriptionTv)).getText().toString()));
		assertEquals("Evening moves #dance", serverSkit(MORNING_MOVES, ADA).getString("description"));
	}

	@Test
	public void theEndOfAVideoOffersSharingReplayAndClose() throws Exception {
		ZaltalinHomeActivity home = startAs(ADA, "ada");
		View card = card(home, "Jollof challenge");
		VideoView videoView = (VideoView) card.findViewById(R.id.video_view);
		card.findViewById(R.id.playLyt).performClick();
		// Firing the completion listener ends the video: the replay icon shows and the share
		// overlay opens over the card.
		shadowOf(videoView).getOnCompletionListener().onCompletion(null);
		idle();
		card = card(home, "Jollof challenge");
		View overlay = card.findViewById(R.id.dialog_share_parent_rl);
		assertEquals(View.VISIBLE, card.findViewById(R.id.replay_icon).getVisibility());
		assertTrue(overlay.isShown());

		tap(overlay.findViewById(R.id.twitterLyt));
		assertEquals(ZaltalinTwitterActivity.class.getName(),
				shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());
		// Facebook sharing from the overlay starts Facebook's login activity for a result.
		tap(overlay.findViewById(R.id.facebookLyt));
		TestUtils.waitFor(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
		assertEquals("com.facebook.LoginActivity",
				shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());
		// Replay hides the overlay and leaves the video view visible; a second completion then
		// reopens the overlay for the close check.
		tap(overlay.findViewById(R.id.replayLyt));
		assertFalse(overlay.isShown());
		assertEquals(View.VISIBLE, videoView.getVisibility());

		shadowOf(videoView).getOnCompletionListener().onCompletion(null);
		idle();
		// Close hides the overlay and restores the play button with the replay icon hidden.
		tap(card(home, "Jollof challenge").findViewById(R.id.closeLyt));
		assertFalse(overlay.isShown());
		assertEquals(View.VISIBLE, card.findViewById(R.id.playLyt).getVisibility());
		assertEquals(View.GONE, card.findViewById(R.id.replay_icon).getVisibility());
	}

	/** Home for this signed-in user, on Featured. */
	private ZaltalinHomeActivity startAs(String userId, String userName) {
		signIn(userId, userName);
		// The login flag is set as well; the like test later clears it to act as a logged-out
		// viewer.
		AppSharedPreference.createLoginPreference().writeBoolean(mApp, "is_login", true);
		return Robolectric.buildActivity(ZaltalinHomeActivity.class).setup().get();
	}

	/** The card row of the video with this title on the screen's list, scrolled into sight. */
	private static View card(ZaltalinHomeActivity home, String title) throws Exception {
		// Offset 1 picks the card row, the one after a video's header row.
		return row(home, title, 1);
	}

	private static View header(ZaltalinHomeActivity home, String title) throws Exception {
		return row(home, title, 0);
	}

	private static View row(ZaltalinHomeActivity home, String title, int offset) throws Exception {
		ListView list = (ListView) home.getFromFragment().getView().findViewById(R.id.pinnedListview);
		int[] position = new int[1];
		TestUtils.waitFor(() -> {
			ListAdapter videos = ZaltalinExploreFragmentTest.videos(home);
			// Only even adapter indexes are read as videos, and each is followed by its card row
			// one index on.
			for (int i = 0; videos != null && i < videos.getCount(); i += 2) {
				if (title.equals(((Skit) videos.getItem(i)).getTitle())) {
					// The list position adds the list's own header views: with one header view, a
					// title at item 2 and offset 1 give position 4.
					position[0] = list.getHeaderViewsCount() + i + offset;
					// A match counts only once the list has laid-out children.
					return list.getChildCount() > 0;
				}
			}
			return false;
		});
		list.setSelection(position[0]);
		TestUtils.waitFor(() -> list.getFirstVisiblePosition() <= position[0] && position[0] <= list.getLastVisiblePosition());
		// The child index is relative to the first visible row: position 4 with row 3 first
		// visible gives child 1.
		return list.getChildAt(position[0] - list.getFirstVisiblePosition());
	}

	/** The more-options popup of the video, opened from its card. */
	private static View moreOptions(ZaltalinHomeActivity home, String title) throws Exception {
		card(home, title).findViewById(R.id.moreIcon).performClick();
		// The popup is read back as the latest popup window the shadow application saw.
		return shadowOf(home.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** The screen the tap opened, then back to the list. */
	private static void assertOpens(ZaltalinHomeActivity home, Class<?> screen) {
		settle();
		// The failure message names the fragment actually shown.
		assertTrue(home.getFromFragment().getClass().getSimpleName(), screen.isInstance(home.getFromFragment()));
		// Back returns to the list so the next lookup finds its rows.
		pressBack(home);
	}

	/** Taps the clickable span that covers this text. */
	public static void clickSpan(TextView view, String text) {
		Spanned spanned = (Spanned) view.getText();
		// The text must occur in the view; the spans covering its first character are fetched and
		// the first one is clicked.
		int start = spanned.toString().indexOf(text);
		ClickableSpan[] spans = spanned.getSpans(start, start + 1, ClickableSpan.class);
		spans[0].onClick(view);
	}

	/** The card row (odd row) of the list's first video, once laid out. */
	private static View firstCard(ListView list) {
		for (int i = 0; i < list.getChildCount(); i++) {
			// Header rows have no like icon, so the first row with one is a card.
			if (list.getChildAt(i).findViewById(R.id.likeIcon) != null) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** The skit as the server now holds it for the viewer. */
	private JSONObject serverSkit(String skitId, String viewer) throws Exception {
		// Re-reads the skit for this viewer, so per-viewer fields such as isLiked reflect that
		// user.
		return server("zaltalin/" + skitId + "?userId=" + viewer).getJSONObject("skitDetails");
	}
}
