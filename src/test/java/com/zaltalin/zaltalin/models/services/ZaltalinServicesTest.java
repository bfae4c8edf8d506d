/*
 * Writes to skits through ZaltalinServices (a like, a comment, an upload) and then reads each back
 * with a separate fetch, checking the Skit or Comment objects the service builds from the reply.
 * Each test writes once to a skit that starts empty, so the counts it checks are exact.
 */
package com.zaltalin.zaltalin.models.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaltalin.zaltalin.models.pojo.Comment;
import com.zaltalin.zaltalin.models.pojo.Skit;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/** Likes, comments and uploads through ZaltalinServices. */
public class ZaltalinServicesTest extends StubServerTest {

	/** Ada's street-food skit: no likes and no comments in the seed data. */
	private static final String STREET_FOOD = "5e4d00000000000000000005";

	private ZaltalinServices skits() {
		return mApp.getZaltalinServices();
	}

	@Test
	public void likeThenReadTheCount() throws Exception {
		// The details fetch leaves the skit first in getFeaturedZaltalinList, which is where the
		// assertions read it.
		assertEquals("SK200", call(cb -> skits().zaltalinLike(mContext, BAYO, STREET_FOOD, 1, cb)).mCode);
		assertEquals("SK200", call(cb -> skits().getSkitDetails(mContext, STREET_FOOD, BAYO, "0", "10", false, cb)).mCode);
		Skit skit = (Skit) skits().getFeaturedZaltalinList().get(0);
		assertEquals(1, skit.getLikes());
		assertTrue(skit.isLiked());
	}

	@Test
	public void postCommentThenReadItBack() throws Exception {
		assertEquals("SK200", call(cb -> skits().postComment(mContext, BAYO, STREET_FOOD, "Suya is life", cb)).mCode);
		// getComments hands back the raw JSON page; parseSkitComments turns it into Comment
		// objects.
		Reply page = call(cb -> skits().getComments(mContext, STREET_FOOD, "0", "10", false, cb));
		ArrayList<Comment> comments = skits().parseSkitComments((JSONObject) page.mData, 1);
		assertEquals(1, comments.size());
		// The parsed message carries the author's username ahead of the text.
		assertEquals("bayo Suya is life", comments.get(0).getMessage().toString());
		assertEquals(BAYO, comments.get(0).getUserData().getId());
	}

	@Test
	public void uploadedVideoIsInTheUploadersList() throws Exception {
		// The upload needs real files on disk; a few bytes each are enough for these assertions.
		File cover = File.createTempFile("cover", ".jpg"), video = File.createTempFile("clip", ".mp4");
		Files.write(cover.toPath(), new byte[] { 1, 2, 3 });
		Files.write(video.toPath(), new byte[] { 4, 5, 6, 7 });
		try {
			assertEquals("SK200", call(cb -> skits().postVideo(mContext, ADA, cover.getPath(), video.getPath(), "00:04",
					"4", "Fresh moves #upload", "Yaba Market", null, null, null, null, null, cb)).mCode);
			// The new upload is expected first in getProfileZaltalinList after this fetch with 3
			// as its last argument.
			call(cb -> skits().getUserLikedZaltalin(mContext, ADA, "0", "10", false, 3, cb));
			Skit skit = (Skit) skits().getProfileZaltalinList().get(0);
			assertEquals("Fresh moves #upload", skit.getDescription().toString());
			assertEquals("Yaba Market", skit.getLocation());
			assertEquals(ADA, skit.getUserId());
			// Only the extension is checked, because the stored file name is not known to the
			// test.
			assertTrue(skit.getUrl().endsWith(".mp4"));
		} finally {
			// Deleting in finally removes both temp files even when an assertion fails.
			cover.delete();
			video.delete();
		}
	}
}
