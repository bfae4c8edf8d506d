/*
 * Drives the publish screen with ada signed in, starting it with a video and a cover written into
 * the external cache, as the preview starts it. One test publishes a description and then finds it
 * in the uploads the backend lists for ada. The other saves a draft through the back dialog,
 * reopens it from the gallery and checks that the publish screen reloads the description and the
 * video path.
 */
package com.zaltalin.zaltalin.app.zaltalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltalin.R;
import com.zaltalin.zaltalin.ScreenTest;
import com.zaltalin.zaltalin.TestUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Publishing, or saving a draft, and reopening the draft from the gallery on the publish
 * screen, against the backend.
 */
public class ZaltalinFeatureBrandAndPublishActivityTest extends ScreenTest {

	/** The publish screen for a recorded video and its cover, as the preview starts it. */
	private ZaltalinFeatureBrandAndPublishActivity openPublish() throws Exception {
		// Signs ada in before the screen starts.
		signIn(ADA, "ada");
		Intent intent = new Intent(mApp, ZaltalinFeatureBrandAndPublishActivity.class);
		// The files hold the given number of zero bytes; only their paths go into the intent.
		intent.putExtra("VideoPath", file("zaltalin_videocapture_raw.mp4", 4000).getPath());
		intent.putExtra("ThumbnailPath", file("cover.png", 100).getPath());
		// The duration is passed as a string, "7000".
		intent.putExtra("VideoDuration", "7000");
		return Robolectric.buildActivity(ZaltalinFeatureBrandAndPublishActivity.class, intent).setup().get();
	}

	private File file(String name, int size) throws Exception {
		File file = new File(mApp.getExternalCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[size]);
		}
		return file;
	}

	/** What the backend lists as the user's uploads. */
	private String uploadsOf(String userId) throws Exception {
		// A one-element array lets the callback store its data for the test; the test then polls
		// until the data has arrived.
		JSONObject[] uploads = new JSONObject[1];
		mApp.getZaltalinServices().getUserLikedZaltalin(mApp, userId, "0", "20", false, 3,
				(code, status, message, data) -> uploads[0] = (JSONObject) data);
		TestUtils.waitFor(() -> uploads[0] != null);
		return uploads[0].toString();
	}

	@Test
	public void publishesTheVideo() throws Exception {
		ZaltalinFeatureBrandAndPublishActivity activity = openPublish();
		ListView campaigns = activity.findViewById(R.id.campaigns_listview);
		// The campaign list fills from the backend, so the test waits for at least one entry
		// before posting.
		TestUtils.waitFor(() -> campaigns.getAdapter().getCount() > 0);
		((EditText) activity.findViewById(R.id.edt_description)).setText("Rooftop #dance at dusk");
		activity.findViewById(R.id.postBt).performClick();
		TestUtils.waitFor(activity::isFinishing);
		// The first broadcast the app sent is the publish one.
		assertEquals("com.zaltalin.PUBLISH_BROADCAST_INTENT", shadowOf(mApp).getBroadcastIntents().get(0).getAction());
		assertTrue(uploadsOf(ADA).contains("Rooftop #dance at dusk"));
	}

	@Test
	public void savesADraftThatTheGalleryReopens() throws Exception {
		ZaltalinFeatureBrandAndPublishActivity activity = openPublish();
		((EditText) activity.findViewById(R.id.edt_description)).setText("Draft for later");
		// Back raises a dialog whose save option stores the draft and closes the screen.
		activity.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.layout_save).performClick();
		assertTrue(activity.isFinishing());

		ZaltalinVideoGalleryActivity gallery = Robolectric.buildActivity(ZaltalinVideoGalleryActivity.class).setup().get();
		ListView drafts = gallery.findViewById(R.id.video_list);
		// Lets the gallery load the saved drafts before the list is read.
		idle();
		assertEquals(1, drafts.getAdapter().getCount());
		assertEquals("Draft for later", ((TextView) drafts.getChildAt(0).findViewById(R.id.tv_video_desc)).getText().toString());
		// Tapping the only draft starts the publish screen with comingFrom set to the gallery
		// text.
		drafts.performItemClick(drafts.getChildAt(0), 0, 0);
		Intent reopened = shadowOf(gallery).getNextStartedActivity();
		assertEquals(gallery.getString(R.string.gallery_txt), reopened.getStringExtra("comingFrom"));

		ZaltalinFeatureBrandAndPublishActivity draft = Robolectric.buildActivity(ZaltalinFeatureBrandAndPublishActivity.class, reopened).setup().get();
		assertEquals("Draft for later", ((EditText) draft.findViewById(R.id.edt_description)).getText().toString());
		// The reopened intent's VideoPath still points to a file that exists.
		assertTrue(new File(reopened.getStringExtra("VideoPath")).exists());
	}
}
