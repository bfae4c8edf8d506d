package com.zaltalin.zaltalin.app.zaltalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.zaltalin.R;
import com.zaltalin.zaltalin.ScreenTest;
import com.zaltalin.zaltalin.TestUtils;
import com.zaltalin.zaltalin.utils.AppSharedPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The recorder on the shadow camera and microphone, fed frames and
 * samples, its native encoder, and the preview of what it made.
 */
public class ZaltalinVideoRecordingActivityTest extends ScreenTest {

	/** Frames are fed every 33 ms; the microphone gives 16-bit mono at 44100 Hz. */
	private static final int FRAME_MS = 33;
	private static final long BYTES_PER_SECOND = 88200;

	/** Bytes the shadow microphone has given so far. */
	private volatile long mAudioBytes;
	/** Reads that found no new sound: the recorder has handled each chunk it read before one. */
	private volatile int mIdleReads;
	private ActivityController<ZaltalinVideoRecordingActivity> mController;
	private ZaltalinVideoRecordingActivity mActivity;
	private CameraPreview mPreview;

	@Before
	public void openRecorder() {
		signIn(ADA, "ada");
		mAudioBytes = clockBytes();
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		info.orientation = 90;
		ShadowCamera.addCameraInfo(0, info);
		// A sine tone, as many samples a read as the shadow clock has moved on since the last one.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] b, int off, int size, boolean blocking) {
				int n = (int) Math.min(size & ~1, clockBytes() - mAudioBytes);
				if (n == 0) {
					mIdleReads++;
					try {
						Thread.sleep(1);
					} catch (InterruptedException e) {
						return 0;
					}
				}
				for (int k = 0; k < n; k += 2) {
					short v = (short) (Math.sin(k / 20.0) * 8000);
					b[off + k] = (byte) v;
					b[off + k + 1] = (byte) (v >> 8);
				}
				mAudioBytes += n;
				return n;
			}
		});
		mController = Robolectric.buildActivity(ZaltalinVideoRecordingActivity.class).setup();
		mActivity = mController.get();
		startPreview();
	}

	/** Pausing frees the camera and the microphone, whose thread would go on reading the next test's sound. */
	@After
	public void closeRecorder() {
		mController.pause().stop().destroy();
		ShadowAudioRecord.clearSource();
	}

	/** Waits for the camera the recorder adds on resume, gives it a surface and lets the preview start. */
	private void startPreview() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		ViewGroup parent = mActivity.findViewById(R.id.camera_parent_lay);
		for (int i = 0; i < parent.getChildCount(); i++) {
			if (parent.getChildAt(i) instanceof CameraPreview) {
				mPreview = (CameraPreview) parent.getChildAt(i);
			}
		}
		((ShadowSurfaceView) Shadow.extract(mPreview)).getFakeSurfaceHolder().emitSurfaceChanged(0, 720, 960);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertTrue(mActivity.findViewById(R.id.circleViewInner).isEnabled());
	}

	/** Bytes of 16-bit mono 44100 Hz sound that the shadow clock's time holds. */
	private static long clockBytes() {
		return SystemClock.uptimeMillis() * BYTES_PER_SECOND / 1000 & ~1L;
	}

	/**
	 * Waits until the microphone has given the recorder all the sound up to the shadow clock's time,
	 * and the recorder has handled it (it reads again and finds nothing new).
	 */
	private void awaitAudio() throws Exception {
		TestUtils.waitFor(() -> mAudioBytes >= clockBytes());
		int idleReads = mIdleReads;
		TestUtils.waitFor(() -> mIdleReads > idleReads);
	}

	/** Taps record, feeds count frames 33 ms apart with the sound between them, and taps stop. */
	private void recordSegment(int count) throws Exception {
		ShadowCamera camera = Shadow.extract(mPreview.getCamera());
		byte[] frame = new byte[mPreview.bufferSize];
		int luma = mPreview.getPreviewWidth() * mPreview.getPreviewHeight();
		Arrays.fill(frame, luma, frame.length, (byte) 128);
		awaitAudio();
		mActivity.findViewById(R.id.circleViewInner).performClick();
		for (int i = 0; i < count; i++) {
			Arrays.fill(frame, 0, luma, (byte) (i * 8));
			camera.invokePreviewCallback(frame);
			ShadowSystemClock.advanceBy(Duration.ofMillis(FRAME_MS));
			awaitAudio();
		}
		mActivity.findViewById(R.id.circleViewInner).performClick();
	}

	@Test
	public void recordsInSegmentsThenPreviews() throws Exception {
		recordSegment(30);
		recordSegment(30);
		assertEquals(View.VISIBLE, mActivity.findViewById(R.id.btn_forward).getVisibility());

		mActivity.findViewById(R.id.btn_forward).performClick();
		TestUtils.waitFor(() -> shadowOf(mActivity).peekNextStartedActivity() != null);
		Intent next = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(ZaltalinVideoPreviewActivity.class.getName(), next.getComponent().getClassName());
		File mp4 = new File(next.getStringExtra("VideoPath"));
		Movie movie = MovieCreator.build(mp4.getPath());
		Map<String, Double> seconds = new HashMap<>();
		for (Track track : movie.getTracks()) {
			seconds.put(track.getHandler(), (double) track.getDuration() / track.getTrackMetaData().getTimescale());
		}
		assertEquals(2, seconds.size());
		// Both tracks last as long as the two segments together: up to the end of the last frame,
		// which the recorded duration (that frame's timestamp) leaves out.
		double recorded = AppSharedPreference.createVideoPreference().readInteger(mActivity, "currentRecordedDuration", 0) / 1000.0;
		assertTrue(recorded > 1.9);
		double segments = recorded + FRAME_MS / 1000.0;
		assertEquals(segments, seconds.get("vide"), 0.1);
		assertEquals(segments, seconds.get("soun"), 0.1);

		// The preview plays it and goes on to the publish screen.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		ShadowMediaMetadataRetriever.addMetadata(mp4.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
		ZaltalinVideoPreviewActivity preview = Robolectric.buildActivity(ZaltalinVideoPreviewActivity.class, next).setup().get();
		preview.findViewById(R.id.iv_play).performClick();
		assertEquals(View.VISIBLE, preview.findViewById(R.id.video_preview).getVisibility());
		preview.findViewById(R.id.btn_forward).performClick();
		Intent publish = shadowOf(preview).getNextStartedActivity();
		assertEquals(ZaltalinFeatureBrandAndPublishActivity.class.getName(), publish.getComponent().getClassName());
		assertEquals(mp4.getPath(), publish.getStringExtra("VideoPath"));
	}

	/** The settings button tapped on a screen just opened, before its delayed camera start, waits for the camera. */
	@Test
	public void cameraSettingsBeforeTheCameraStartsDoesNothing() {
		ActivityController<ZaltalinVideoRecordingActivity> opening = Robolectric.buildActivity(ZaltalinVideoRecordingActivity.class).setup();
		View settings = opening.get().findViewById(R.id.camera_settings);
		settings.performClick();
		assertTrue(settings.isEnabled());
		opening.pause().stop().destroy();
	}

	/** No external storage mounted: the platform then lists no external cache directory for the app. */
	@Implements(Environment.class)
	public static class ShadowNoExternalStorage extends ShadowEnvironment {
		@Implementation
		protected static File[] buildExternalStorageAppCacheDirs(String packageName) {
			return new File[0];
		}
	}

	/** Without external storage the recorder (opened in openRecorder) asks for memory, and OK closes it. */
	@Test
	@Config(shadows = ShadowNoExternalStorage.class)
	public void withoutExternalStorageAsksForMemoryAndCloses() {
		assertEquals(null, mActivity.getExternalCacheDir());
		assertEquals("Please make sure you have enough memory.", alertMessage());
		pressOk();
		assertTrue(mActivity.isFinishing());
	}

	@Test
	public void startsAgainOrDiscards() throws Exception {
		recordSegment(40);
		mActivity.findViewById(R.id.close_rec).performClick();
		mActivity.findViewById(R.id.layout_start_again).performClick();
		assertEquals(View.INVISIBLE, mActivity.findViewById(R.id.btn_forward).getVisibility());
		assertEquals("15s", ((TextView) mActivity.findViewById(R.id.tv_timer)).getText().toString());
		assertFalse(new File(mActivity.getExternalCacheDir(), "videoRecording/raw.data").exists());
		assertFalse(mActivity.isFinishing());

		recordSegment(40);
		mActivity.findViewById(R.id.close_rec).performClick();
		mActivity.findViewById(R.id.layout_discard).performClick();
		assertTrue(mActivity.isFinishing());
		assertEquals(0, AppSharedPreference.createVideoPreference().readInteger(mActivity, "audioByteOffset", 0));
	}
}
