package com.zaltalin.zaltalin.app.zaltalin;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zaltalin.zaltalin.customviews.ZaltalinCameraSettingsDialog;
import com.zaltalin.zaltalin.utils.Debug;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The camera's preview surface in the recorder. init opens a camera, picks its preview size and
 * starts the preview once the surface exists. While captureFrames is on, every preview frame
 * (NV21) is copied into a VideoFrame that carries its time in the recording and its place in
 * raw.data, and is handed to the activity, which must implement CameraListeners. A recording is
 * at most 15 s long: the frame that reaches that time stops the capture and tells the listener.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {

	/** What the recorder hears from the preview, all on the main thread. */
	public interface CameraListeners {
		void onRecordStart();

		void onRecordStop();

		/** The preview has run for the start duration, so recording can be offered. */
		void onPreviewStarted();

		void progressUpdate(VideoFrame videoFrame);

		/** The recording reached 15 s; capture has already stopped. */
		void maxLimitReached();
	}

	/**
	 * FitToParent shows the whole preview inside the parent; NoBlank fills the parent and lets
	 * the preview run over its edges.
	 */
	public enum LayoutMode {
		FitToParent, NoBlank
	}

	private static final int MAX_VIDEO_DURATION_IN_MILLIS = 15 * 1000;
	/** Preview sizes wider than this are not used. */
	private static final int PREVIEW_SIZE_MAX_WIDTH = 1280;
	/** Frames are cut into 480 x 480 squares later on, so the preview must be at least that high. */
	private static final int PREVIEW_SIZE_MIN_HEIGHT = 480;
	private static final int PREVIEW_CALLBACK_BUFFERS = 3;
	/** A frame's record in raw.data starts with its timestamp and its length, 4 bytes each. */
	private static final int FRAME_HEADER_SIZE = 8;

	/** True while frames are being recorded. */
	public volatile boolean captureFrames = false;

	/** Where the next frame's record goes in raw.data. */
	public long offsetInFile = 0;

	/** The timestamp of every recorded frame, in order. */
	public ArrayList<Integer> timestamps = new ArrayList<Integer>();

	/** Bytes in one NV21 preview frame. */
	public int bufferSize;

	private final Activity mActivity;
	private final CameraListeners mListener;
	private final LayoutMode mLayoutMode;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private Camera mCamera;
	private final Camera.CameraInfo mCameraInfo = new Camera.CameraInfo();
	private int mPreviewWidth, mPreviewHeight;
	private int mDisplayOrientation;
	private boolean mSurfaceCreated = false;
	private boolean isPreviewRunning = false;
	private long mPreviewDisplayStartDuration = 0;
	/** Recording time at the start of the current segment. */
	private int mCurrentFrameDuration = 0;
	private long mCaptureStartTime;
	private AudioRecorder mAudioRecorder;
	private ZaltalinCameraSettingsDialog mCameraSettingsDialog;

	private final Runnable mPreviewStartedRunnable = new Runnable() {
		@Override
		public void run() {
			if (mCamera != null && mListener != null) {
				mListener.onPreviewStarted();
			}
		}
	};

	/**
	 * A preview for the recorder activity, which gets the CameraListeners calls. The camera
	 * itself (cameraId) is opened by init.
	 */
	public CameraPreview(Activity activity, int cameraId, LayoutMode layoutMode) {
		super(activity);
		mActivity = activity;
		mLayoutMode = layoutMode;
		mListener = (activity instanceof CameraListeners) ? (CameraListeners) activity : null;
		getHolder().addCallback(this);
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	/**
	 * Opens the camera cameraId, sets its preview size (NV21), focus and orientation, and starts
	 * the preview if the surface is already there (otherwise surfaceCreated starts it).
	 */
	public void init(int cameraId) {
		mCamera = Camera.open(cameraId);
		Camera.getCameraInfo(cameraId, mCameraInfo);

		Camera.Parameters parameters = mCamera.getParameters();
		Camera.Size previewSize = choosePreviewSize(parameters.getSupportedPreviewSizes());
		mPreviewWidth = previewSize.width;
		mPreviewHeight = previewSize.height;
		parameters.setPreviewSize(mPreviewWidth, mPreviewHeight);
		parameters.setPreviewFormat(ImageFormat.NV21);
		List<String> focusModes = parameters.getSupportedFocusModes();
		if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
		}
		mCamera.setParameters(parameters);

		mDisplayOrientation = calculateDisplayOrientation();
		mCamera.setDisplayOrientation(mDisplayOrientation);
		bufferSize = mPreviewWidth * mPreviewHeight * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8;
		if (mCameraSettingsDialog != null) {
			mCameraSettingsDialog.setExpValue(parameters.getExposureCompensation());
		}
		Debug.v("CameraPreview", "init cameraId = " + cameraId + " preview = " + mPreviewWidth + "x" + mPreviewHeight
				+ " orientation = " + mDisplayOrientation + " bufferSize = " + bufferSize);
		requestLayout();
		if (mSurfaceCreated) {
			startCameraPreview();
		}
	}

	/**
	 * The largest size no wider than 1280 and at least 480 high (640x480 on most cameras gives
	 * way to 1280x720), or the first size when none fits.
	 */
	private Camera.Size choosePreviewSize(List<Camera.Size> sizes) {
		Camera.Size best = null;
		for (Camera.Size size : sizes) {
			if (size.width <= PREVIEW_SIZE_MAX_WIDTH && size.height >= PREVIEW_SIZE_MIN_HEIGHT
					&& (best == null || size.width * size.height > best.width * best.height)) {
				best = size;
			}
		}
		return best != null ? best : sizes.get(0);
	}

	/** The rotation that shows the camera upright on the current display; the front camera is mirrored. */
	private int calculateDisplayOrientation() {
		int degrees = 0;
		switch (mActivity.getWindowManager().getDefaultDisplay().getRotation()) {
		case Surface.ROTATION_90:
			degrees = 90;
			break;
		case Surface.ROTATION_180:
			degrees = 180;
			break;
		case Surface.ROTATION_270:
			degrees = 270;
			break;
		default:
			break;
		}
		if (mCameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			return (360 - (mCameraInfo.orientation + degrees) % 360) % 360;
		}
		return (mCameraInfo.orientation - degrees + 360) % 360;
	}

	private void startCameraPreview() {
		if (mCamera == null || isPreviewRunning) {
			return;
		}
		try {
			mCamera.setPreviewDisplay(getHolder());
		} catch (IOException e) {
			Debug.e("CameraPreview", "setPreviewDisplay failed " + e.getMessage());
			return;
		}
		mCamera.setPreviewCallbackWithBuffer(this);
		for (int i = 0; i < PREVIEW_CALLBACK_BUFFERS; i++) {
			mCamera.addCallbackBuffer(new byte[bufferSize]);
		}
		mCamera.startPreview();
		isPreviewRunning = true;
		// The first frames of a camera are dark while its exposure settles, so the recorder is
		// told a while later.
		mHandler.postDelayed(mPreviewStartedRunnable, mPreviewDisplayStartDuration);
	}

	/** Stops the preview and releases the camera. */
	public void stop() {
		mHandler.removeCallbacks(mPreviewStartedRunnable);
		if (mCamera != null) {
			mCamera.setPreviewCallbackWithBuffer(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
		isPreviewRunning = false;
	}

	/**
	 * Starts or stops recording frames. A recording's time runs on over its segments; one that
	 * starts with an empty raw.data (offsetInFile 0) starts at 0.
	 */
	public void captureFrames(boolean capture) {
		if (capture == captureFrames) {
			return;
		}
		if (capture) {
			if (offsetInFile == 0) {
				mCurrentFrameDuration = 0;
			}
			mCaptureStartTime = SystemClock.elapsedRealtime();
			captureFrames = true;
			if (mListener != null) {
				mListener.onRecordStart();
			}
		} else {
			captureFrames = false;
			mCurrentFrameDuration += (int) (SystemClock.elapsedRealtime() - mCaptureStartTime);
			if (mListener != null) {
				mListener.onRecordStop();
			}
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (data == null) {
			return;
		}
		VideoFrame videoFrame = null;
		if (captureFrames) {
			int timestamp = mCurrentFrameDuration + (int) (SystemClock.elapsedRealtime() - mCaptureStartTime);
			videoFrame = new VideoFrame(Arrays.copyOf(data, data.length), timestamp, offsetInFile);
			offsetInFile += data.length + FRAME_HEADER_SIZE;
			timestamps.add(timestamp);
		}
		// The frame is copied, so the camera can fill its buffer again.
		if (camera != null) {
			camera.addCallbackBuffer(data);
		}
		if (videoFrame != null && mListener != null) {
			mListener.progressUpdate(videoFrame);
			if (videoFrame.getTimestamp() >= MAX_VIDEO_DURATION_IN_MILLIS) {
				captureFrames(false);
				if (mAudioRecorder != null) {
					mAudioRecorder.setCaptureAudioStream(false);
				}
				mListener.maxLimitReached();
			}
		}
	}

	/**
	 * Applies the camera settings panel's choice: the ISO value under the camera's own ISO key
	 * (none when the camera has none) and the exposure compensation.
	 */
	public void updateCameraProperties(String isoKey, String isoValue, String exposureValue) {
		if (mCamera == null) {
			return;
		}
		Camera.Parameters parameters = mCamera.getParameters();
		if (isoKey != null && isoValue != null) {
			parameters.set(isoKey, isoValue);
		}
		if (exposureValue != null) {
			int exposure = Integer.parseInt(exposureValue);
			parameters.setExposureCompensation(exposure);
			if (mCameraSettingsDialog != null) {
				mCameraSettingsDialog.setExpValue(exposure);
			}
		}
		mCamera.setParameters(parameters);
		Debug.v("CameraPreview", "updateCameraProperties " + isoKey + "=" + isoValue + " exposure = " + exposureValue);
	}

	/** Sizes the view to the preview's shape, turned as the display shows it, within the parent. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
		int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
		if (mPreviewWidth == 0 || mPreviewHeight == 0 || parentWidth == 0 || parentHeight == 0) {
			setMeasuredDimension(parentWidth, parentHeight);
			return;
		}
		boolean isTurned = mDisplayOrientation % 180 != 0;
		int previewWidth = isTurned ? mPreviewHeight : mPreviewWidth;
		int previewHeight = isTurned ? mPreviewWidth : mPreviewHeight;
		float widthScale = (float) parentWidth / previewWidth;
		float heightScale = (float) parentHeight / previewHeight;
		float scale = (mLayoutMode == LayoutMode.FitToParent) ? Math.min(widthScale, heightScale) : Math.max(
				widthScale, heightScale);
		setMeasuredDimension((int) (previewWidth * scale), (int) (previewHeight * scale));
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mSurfaceCreated = true;
		startCameraPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		mSurfaceCreated = true;
		startCameraPreview();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mSurfaceCreated = false;
		mHandler.removeCallbacks(mPreviewStartedRunnable);
		if (mCamera != null) {
			mCamera.stopPreview();
		}
		isPreviewRunning = false;
	}

	public Camera getCamera() {
		return mCamera;
	}

	public Camera.CameraInfo getCameraInfo() {
		return mCameraInfo;
	}

	public int getPreviewWidth() {
		return mPreviewWidth;
	}

	public int getPreviewHeight() {
		return mPreviewHeight;
	}

	/** Recording time the next segment starts from, for a resumed recording. */
	public void setCurrentFrameDuration(int currentFrameDuration) {
		mCurrentFrameDuration = currentFrameDuration;
	}

	/** Milliseconds the preview runs before onPreviewStarted. */
	public void setPreviewDisplayStartDuration(long previewDisplayStartDuration) {
		mPreviewDisplayStartDuration = previewDisplayStartDuration;
	}

	/** The recorder whose audio capture stops with the frames at the 15 s limit. */
	public void setAudioRecorder(AudioRecorder audioRecorder) {
		mAudioRecorder = audioRecorder;
	}

	/** The settings panel that is told the camera's exposure compensation. */
	public void setCameraSettingDialog(ZaltalinCameraSettingsDialog cameraSettingsDialog) {
		mCameraSettingsDialog = cameraSettingsDialog;
	}
}
