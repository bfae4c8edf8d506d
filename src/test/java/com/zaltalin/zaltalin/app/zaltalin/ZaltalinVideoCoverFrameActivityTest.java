/*
 * Writes a fake recording where the cover frame screen reads it: eight solid-grey NV21 frames
 * whose brightness rises with the frame index, a serialized timestamps file, and an empty mp4
 * whose duration the metadata shadow reports. It then opens the screen and taps the right end of
 * the frame strip. Forward must hand the publish screen a thumbnail whose grey level matches the
 * last frame. A shadow stands in for the native JPEG encoder so frames can be encoded in the JVM.
 */
package com.zaltalin.zaltalin.app.zaltalin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.MediaMetadataRetriever;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.zaltalin.R;
import com.zaltalin.zaltalin.ScreenTest;
import com.zaltalin.zaltalin.TestUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/**
 * The cover frame strip of a recording (raw.data and the timestamps file as the recorder
 * leaves them), dragged to its end, gives the last frame as the cover passed to the publish screen.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ZaltalinVideoCoverFrameActivityTest.ShadowJpegYuvImage.class)
public class ZaltalinVideoCoverFrameActivityTest extends ScreenTest {

	/**
	 * Eight frames 1000 ms apart span 0 to 7000 ms, matching the 7000 ms duration reported for the
	 * mp4.
	 */
	private static final int WIDTH = 640, HEIGHT = 480, FRAMES = 8;

	/** The platform's JPEG encoder is native: this one writes the NV21 frame's grey plane as a JPEG. */
	@Implements(YuvImage.class)
	public static class ShadowJpegYuvImage {
		@RealObject
		private YuvImage mYuvImage;

		/**
		 * Reads only the Y plane. In NV21 the first width*height bytes are luma, one byte a pixel,
		 * row by row, so pixel (x, y) of the rectangle sits at (top + y) * width + left + x. The
		 * chroma bytes that follow are not read, so the JPEG is greyscale.
		 */
		@Implementation
		protected boolean compressToJpeg(Rect rectangle, int quality, OutputStream stream) throws Exception {
			BufferedImage image = new BufferedImage(rectangle.width(), rectangle.height(), BufferedImage.TYPE_BYTE_GRAY);
			byte[] nv21 = mYuvImage.getYuvData();
			for (int y = 0; y < rectangle.height(); y++) {
				for (int x = 0; x < rectangle.width(); x++) {
					int luma = nv21[(rectangle.top + y) * mYuvImage.getWidth() + rectangle.left + x] & 0xff;
					image.getRaster().setSample(x, y, 0, luma);
				}
			}
			// ImageIO.write returns false when no JPEG writer is available, which the caller sees
			// as a failed compression.
			return ImageIO.write(image, "jpg", stream);
		}
	}

	/** Grey level of frame k. */
	private static int luma(int k) {
		// Levels run 40, 65, ... up to 215 for k = 0 to 7. They are 25 apart, so a JPEG error of a
		// couple of levels cannot make one frame look like its neighbour.
		return 40 + 25 * k;
	}

	@Test
	public void dragsToTheLastFrameAsCover() throws Exception {
		File dir = new File(mApp.getExternalCacheDir(), "videoRecording");
		dir.mkdirs();
		ArrayList<Integer> timestamps = new ArrayList<>();
		// NV21 takes 12 bits a pixel: 640*480 = 307200 luma bytes plus half as many interleaved
		// chroma bytes, 460800 bytes in all.
		int frameSize = WIDTH * HEIGHT * 3 / 2;
		try (RandomAccessFile raw = new RandomAccessFile(new File(dir, "raw.data"), "rw")) {
			for (int k = 0; k < FRAMES; k++) {
				byte[] frame = new byte[frameSize];
				// Luma gets the frame's grey level. A chroma value of 128 is neutral, so every
				// pixel is pure grey.
				java.util.Arrays.fill(frame, 0, WIDTH * HEIGHT, (byte) luma(k));
				java.util.Arrays.fill(frame, WIDTH * HEIGHT, frameSize, (byte) 128);
				// Each record is a 4-byte big-endian timestamp in ms, a 4-byte length, then the
				// frame bytes.
				raw.writeInt(k * 1000);
				raw.writeInt(frameSize);
				raw.write(frame);
				timestamps.add(k * 1000);
			}
		}
		// After the timestamp list come four ints in this order: frame size, 90, width and height.
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(mApp.getExternalCacheDir() + "timestamps"))) {
			out.writeObject(timestamps);
			out.writeInt(frameSize);
			out.writeInt(90);
			out.writeInt(WIDTH);
			out.writeInt(HEIGHT);
		}
		File video = new File(dir, "zaltalin_videocapture_raw.mp4");
		// The file only needs to exist. Its duration comes from the shadow retriever, registered
		// for the same path.
		new FileOutputStream(video).close();
		ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "7000");

		Intent intent = new Intent(mApp, ZaltalinVideoCoverFrameActivity.class);
		intent.putExtra("VideoPath", video.getPath());
		ActivityController<ZaltalinVideoCoverFrameActivity> controller = Robolectric.buildActivity(ZaltalinVideoCoverFrameActivity.class, intent).create();
		ZaltalinVideoCoverFrameActivity activity = controller.get();
		View forward = activity.findViewById(R.id.btn_forward);
		// The activity is held after create until the forward button gets a listener, which
		// happens asynchronously. Only then is it started, resumed and made visible.
		TestUtils.waitFor(forward::hasOnClickListeners);
		controller.start().resume().visible();
		idle();

		View strip = activity.findViewById(R.id.layout_frames);
		View cursor = activity.findViewById(R.id.view);
		// Half a cursor width short of the strip's right edge is the furthest point the cursor's
		// centre can reach, so the touch lands on the last frame.
		float x = strip.getWidth() - cursor.getWidth() / 2f;
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same point make a tap. y = 10 only needs to fall inside the
		// strip.
		strip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
		strip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 10, 0));

		forward.performClick();
		Intent publish = shadowOf(activity).getNextStartedActivity();
		assertEquals(ZaltalinFeatureBrandAndPublishActivity.class.getName(), publish.getComponent().getClassName());
		byte[] png = java.nio.file.Files.readAllBytes(new File(publish.getStringExtra("ThumbnailPath")).toPath());
		Bitmap cover = BitmapFactory.decodeByteArray(png, 0, png.length);
		assertEquals(480, cover.getWidth());
		// (240, 240) is inside the image, and a grey pixel's red channel equals its level. The
		// last frame's 215 is therefore expected, within 2 for JPEG loss.
		assertEquals(luma(FRAMES - 1), Color.red(cover.getPixel(240, 240)), 2);
	}
}
