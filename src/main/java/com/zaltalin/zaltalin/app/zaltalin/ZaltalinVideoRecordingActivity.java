/*
 * Records a square short video with sound, up to 15 seconds over one or more takes, then hands the
 * encoded file to a preview screen. CameraPreview delivers frames and AudioRecorder delivers audio
 * buffers through the two progressUpdate callbacks. Each is written to disk on its own
 * single-thread executor, while the timer text and progress arc follow the latest frame timestamp.
 * Forward, or reaching the limit, runs FinalProcessAsync: it drains the executors, saves the
 * running offsets to preferences and drives the native encoder to build the video and add the
 * audio. The offsets audioByteOffset, videoOffset, currentRecordedDuration and the timestamps list
 * are shared among the callbacks, preferences, saved instance state and the preview, and
 * onPause/onResume tear down and rebuild the preview around them.
 */
package com.zaltalin.zaltalin.app.zaltalin;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltalin.R;
import com.zaltalin.zaltalin.customviews.ZaltalinCameraSettingsDialog;
import com.zaltalin.zaltalin.customviews.ZaltalinCustomAlertDialog;
import com.zaltalin.zaltalin.customviews.ZaltalinCustomCircularArcView;
import com.zaltalin.zaltalin.customviews.ZaltalinFontHelveticaNeue;
import com.zaltalin.zaltalin.customviews.ZaltalinProgressDialog;
import com.zaltalin.zaltalin.customviews.ZaltalinSVGFont;
import com.zaltalin.zaltalin.customviews.ZaltalinVideoRecDialog;
import com.zaltalin.zaltalin.interfaces.IDialogCallback;
import com.zaltalin.zaltalin.models.pojo.VideoDraft;
import com.zaltalin.zaltalin.models.services.ZaltalinApplication;
import com.zaltalin.zaltalin.utils.AppSharedPreference;
import com.zaltalin.zaltalin.utils.AppUtils;
import com.zaltalin.zaltalin.utils.Debug;
import com.zaltalin.zaltalin.utils.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Every click, preview touch, dialog answer and camera or audio event is routed into this one
 * instance through the implemented listener interfaces.
 */
public class ZaltalinVideoRecordingActivity extends Activity implements
		View.OnClickListener, View.OnTouchListener, IDialogCallback,
		ZaltalinVideoRecDialog.IDialogRecOptions, CameraPreview.CameraListeners,
		AudioRecorder.AudioListeners{

	private ViewGroup layoutCamera;
	private ImageView mCircleViewInner;
	private ZaltalinFontHelveticaNeue mTvVideoRec, mTvRecStopMotion, mTvRecDone;
	private ZaltalinSVGFont mCloseRec;
	private ZaltalinSVGFont mCameraSettingsBtn;
	private ZaltalinFontHelveticaNeue mTvTimer;
	private TextView mToggleCamera;
	private View optionsView;
	private TextView mCameraFlash, mBtnForward;
	private TextView mBtnGallery;
	private boolean isLandscapeMode = false;
	private Camera mCamera;
	private CameraPreview mCameraPreview;
	private ZaltalinCameraSettingsDialog mCameraSettingsDialog;
	private int mDisplayOrientation;
	private RelativeLayout mCameraParentLay;
	private View mSquareReferenceView;

	/* Arc View implementation */
	private ZaltalinCustomCircularArcView mProgressArcView;

	long lastUpdatedCount = 15 * 1000;
	long timeInMilliseconds = 0;
	long timeSwapBuff = 0L;
	long updatedTime = 0L;
	boolean mAutoFocus = true;
	boolean mInitialized = false;
	private long mLeftProgressTimeInMillis = 15 * 1000;
	private int mCounter = MAX_VIDEO_DURATION;
	private CountDownTimer countDownTimer;
	/**
	 * 15 * 1000 = 15000 ms. It is the divisor that maps a timestamp onto the 360 degrees of the
	 * arc, and the cap checked by setRemainingDuration and the record button. The static constants
	 * it uses are compile-time constants, so declaration order does not matter.
	 */
	private long MAX_VIDEO_DURATION_IN_MILLIS = MAX_VIDEO_DURATION * MILLI_SECS;
	private int mPartRecordingIncrementor = 1;
	private int currentRecordedDuration = 0;
	private boolean isRecordStarted = false;
	private float mSweepAngle = 0;
	private boolean isVideoRecording = false;
	private ZaltalinProgressDialog mZaltalinProgressDialog;
	private boolean isMinimumVideoRecorded = true;

	/**
	 * Camera index passed to CameraPreview. toggleCamera only ever produces 0 or 1, and
	 * openPreviewActivity picks its second crop and rotation for 1. It is persisted in both
	 * preferences and the instance bundle.
	 */
	private int mCameraId = 0;
	private boolean isFlashOn = false;
	private boolean isOrientationChanged = false;
	private boolean isFrameRecorded = false;
	private boolean isTapAndHoldRecordingModeEnabled = false;
	private boolean mIsRemainderZero = true;
	private String audioFilePath;
	/**
	 * Running count of raw audio bytes captured so far, copied from AudioRecorder.totalBufferSize
	 * on every audio buffer. Zero means nothing recorded this session, which allows the camera
	 * toggle and makes checkIfDataChanged report unprocessed data.
	 */
	private int audioByteOffset;
	private AudioRecorder audioRecorder;
	private String mVideoRecordingHomePath;
	private String mAudioRecordingHomePath;
	/**
	 * One thread each, so frames are written, and audio appended, strictly in submission order;
	 * stopExecutors waits for both queues to drain.
	 */
	private ExecutorService videoExecutor;
	private ExecutorService audioExecutor;
	/**
	 * Byte offset in raw.data, mirrored from CameraPreview.offsetInFile after each frame and
	 * handed back to a new preview in addCamera, so a later take continues after the earlier ones.
	 */
	private long videoOffset;
	private final int PICTURE_SIZE_MAX_WIDTH = 1280;
	private long previewDelay = 1000;
	Handler handler = new Handler();
	private MediaRecorder mRecorder;
	private String videoPath;
	/**
	 * When true, onResume skips resetRecording, so a take restored from preferences or instance
	 * state survives. It is set by readVideoPrefValues and by both instance-state callbacks.
	 */
	private boolean isRestored;
	/**
	 * Free space, in whole megabytes, that isStorageSpaceAvailable must exceed.
	 */
	final int SPACE_LIMIT_IN_MB = 15;
	/**
	 * Measured size of the first option panel shown on Lollipop and later. 0 by 0 means not yet
	 * measured; once set, the same size is reused for the reveal of both the settings panel and
	 * the recording-options panel.
	 */
	int popupViewWidth = 0;
	int popupViewHeight = 0;
	int frameCount = 0;
	private File mFile;
	private File[] mChildren;
	/**
	 * Checked in onResume so the camera is not restarted while final processing is still running.
	 */
	private FinalProcessAsync finalProcessAsync;

	// CUSTOM ACCELEROMETER
	float mLastX, mLastY, mLastZ;
	boolean mInvalidate;
	private SensorManager sensorManager;
	List<Sensor> list;
	private int mSystemRingerMode;
	private AudioManager mAudioManager;
	private ZaltalinCustomAlertDialog mCustomDialog;

	private static final int MILLI_SECS = 1000;
	private static final long TOTAL_SECS = 15 * MILLI_SECS;
	private static final int MAX_VIDEO_DURATION = 15;
	private static final int ENABLE_FWD_BTN_DURATION = 14;
	private static final int MIN_VIDEO_DURATION = 4;
	private static final double mSweepAngleIncrementor = 1.0;
	private static final String zeroSecText = "0s";
	/**
	 * Fixed start angle given to the arc view on every update; only the sweep changes.
	 */
	private static final float mStartAngle = -90f;
	public ArrayList<VideoDraft> videoDrafts;
	/**
	 * Per-frame timestamps shared by reference with CameraPreview. onPause copies the preview's
	 * list back, and FinalProcessAsync serialises it to a file.
	 */
	ArrayList<Integer> timestamps;

	private double mTimerCount;
	protected ZaltalinApplication mApp;
	private double actualRecordDuration;
	private SurfaceHolder mHolder;
	private SurfaceHolder mSurfaceHolder;

	/**
	 * Kept in a field so the dialog's own callback can dismiss it.
	 */
	ZaltalinCustomAlertDialog insufficientStorageDialog;

	// Load the native libraries on class initialisation.
	static {
		// Runs once when the class is first initialised. It redirects logging to external storage
		// and loads every native library before any native method below can be called. A missing
		// library makes loadLibrary throw UnsatisfiedLinkError and the class fails to initialise.
		Debug.writeLogsToFile(Environment.getExternalStorageDirectory());
		System.loadLibrary("x264");
		System.loadLibrary("avutil-54");
		System.loadLibrary("opencore-amrnb");
		System.loadLibrary("opencore-amrwb");
		System.loadLibrary("swresample-1");
		System.loadLibrary("avcodec-56");
		System.loadLibrary("avformat-56");
		System.loadLibrary("avresample-2");
		System.loadLibrary("postproc-53");
		System.loadLibrary("swscale-3");
		System.loadLibrary("avfilter-5");
		System.loadLibrary("skitsapplication");
	}

	/**
	 * Sets up views, listeners, storage paths and the recorder, then restores any saved take.
	 * readVideoPrefValues must come after initObjects because it writes into the AudioRecorder
	 * created there.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().getDecorView();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zaltalin_video_recording);

		Debug.i("ONcreateeeeeeeee::::::::::::::::::::::::::::");

		// Below the free-space limit only a dialog is shown. The setup below still runs, and the
		// activity finishes when the dialog is answered.
		if (!isStorageSpaceAvailable()) {
			insufficientStorageDialog = new ZaltalinCustomAlertDialog(
					ZaltalinVideoRecordingActivity.this, false,
					"Please make sure you have enough memory.", (byte) 7, new IDialogCallback() {
						@Override
						public void dailogCallback(byte dailogStatus) {
							insufficientStorageDialog.dismiss();
							finish();
						}
					});
			insufficientStorageDialog.showDialog();
		}

		initViews();
		registerViewListeners();
		initObjects();
		readVideoPrefValues();
		// The reveal needs real sizes, so it waits for the first global layout and unregisters
		// itself at once so it runs a single time.
		final ViewTreeObserver viewTreeObserver = layoutCamera
				.getViewTreeObserver();
		if (viewTreeObserver.isAlive()) {
			viewTreeObserver
					.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							layoutCamera.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
							circularRevealActivity();
						}
					});
		}
	}

	/**
	 * Reads free space on the external cache volume and truncates it to whole megabytes before
	 * comparing, so 15.9 MB counts as 15 and fails the check, which needs more than 15. A null
	 * cache directory or any exception also yields false.
	 */
	boolean isStorageSpaceAvailable() {
		boolean isAvailable = false;
		try {
			File internalStorageFile = getExternalCacheDir();
			if (internalStorageFile != null) {
				final long freeSpace = internalStorageFile.getFreeSpace();
				final long freeSpaceInMb = freeSpace / 1024 / 1024;
				if (freeSpaceInMb > SPACE_LIMIT_IN_MB) {
					isAvailable = true;
				} else {
					Debug.v("","VideoRecordingActivity freeSpace = " + freeSpace + " freeSpaceInMb = " + freeSpaceInMb);
				}
			}
		} catch (Exception ex) {
		}
		return isAvailable;
	}

	/**
	 * Only on API 21 and later: grows a circle from the bottom-centre point (width/2, height) to a
	 * radius equal to the larger side, so 1080 by 1920 gives a radius of 1920. Below 21 nothing
	 * happens and the layout keeps its inflated visibility.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void circularRevealActivity() {

		if (Build.VERSION.SDK_INT >= 21) {
			Debug.v("","circularRevealActivity() layoutCamera.getWidth() = "+layoutCamera.getWidth()+" layoutCamera.getHeight() = "+layoutCamera.getHeight());
			int cx = layoutCamera.getWidth();
			int cy = layoutCamera.getHeight();

			float finalRadius = Math.max(layoutCamera.getWidth(),
					layoutCamera.getHeight());

			Debug.v("","circularRevealActivity() finalRadius = "+finalRadius);

			Animator circularReveal = ViewAnimationUtils.createCircularReveal(
					layoutCamera, cx / 2, cy, 0, finalRadius);

			circularReveal.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					Debug.v("CircularRevealAnim", "ENTER onAnimationEnd test");
				}
			});

			layoutCamera.setVisibility(View.VISIBLE);
			circularReveal.start();
		}
	}

	/**
	 * Reverse of the entry reveal: after finishAfterTransition is requested, it shrinks a circle
	 * from the layout height to zero at the bottom centre and hides the layout when done. Below
	 * API 21 it simply finishes.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void circularExitActivity() {

		if (Build.VERSION.SDK_INT >= 21) {
			Debug.v("","circularRevealActivity() layoutCamera.getWidth() = "+layoutCamera.getWidth()+" layoutCamera.getHeight() = "+layoutCamera.getHeight());
			finishAfterTransition();
			int cx = layoutCamera.getWidth();
			int cy = layoutCamera.getHeight();

			int finalRadius = layoutCamera.getHeight();

			Animator circularReveal = ViewAnimationUtils.createCircularReveal(
					layoutCamera, cx / 2, cy, finalRadius, 0);

			circularReveal.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					layoutCamera.setVisibility(View.GONE);
				}
			});

			layoutCamera.setVisibility(View.VISIBLE);
			circularReveal.start();
		} else {
			finish();

		}

	}

	/**
	 * Initialise all views
	 */
	public void initViews() {

		// Finds every control and builds the settings dialog up front. The square reference view
		// gets a height equal to the device width. The record button and camera toggle start
		// disabled and are enabled only by onPreviewStarted, once the camera shows frames.
		mCameraSettingsDialog = new ZaltalinCameraSettingsDialog(
				ZaltalinVideoRecordingActivity.this);

		layoutCamera =(ViewGroup) findViewById(R.id.parent_lay);
		mCloseRec = (ZaltalinSVGFont) findViewById(R.id.close_rec);
		mCameraSettingsBtn = (ZaltalinSVGFont) findViewById(R.id.camera_settings);
		mCircleViewInner = (ImageView) findViewById(R.id.circleViewInner);
		mProgressArcView = (ZaltalinCustomCircularArcView) findViewById(R.id.progressArcView);
		mTvTimer = (ZaltalinFontHelveticaNeue) findViewById(R.id.tv_timer);
		mCameraFlash = (ZaltalinSVGFont) findViewById(R.id.camera_flash);
		mToggleCamera = (ZaltalinSVGFont) findViewById(R.id.toggle_camera);
		mTvVideoRec = (ZaltalinFontHelveticaNeue) findViewById(R.id.tv_video_rec);
		mTvRecStopMotion = (ZaltalinFontHelveticaNeue) findViewById(R.id.tv_rec_stop_motion);
		mTvRecDone = (ZaltalinFontHelveticaNeue) findViewById(R.id.tv_video_rec_done);

		mCameraParentLay = (RelativeLayout) findViewById(R.id.camera_parent_lay);
		mSquareReferenceView = findViewById(R.id.camera_view_square_reference);
		ViewGroup.LayoutParams mSquareReferenceViewLayoutParams = mSquareReferenceView
				.getLayoutParams();
		mSquareReferenceViewLayoutParams.height = AppUtils.getDeviceWidth(this);
		mSquareReferenceView
				.setLayoutParams(mSquareReferenceViewLayoutParams);
		mSquareReferenceView.setBackgroundColor(Color.TRANSPARENT);

		mBtnForward = (ZaltalinSVGFont) findViewById(R.id.btn_forward);
		mBtnGallery = (ZaltalinSVGFont) findViewById(R.id.btn_gallery);

		Paint p = new Paint();
		p.setColor(getResources().getColor(R.color.color_blue));
		mProgressArcView.setArcColor(p);
		mCircleViewInner.setEnabled(false);
		mToggleCamera.setEnabled(false);

	}

	/**
	 * Opens the chosen camera in the current CameraPreview and hands it the state of any earlier
	 * take: duration so far, write offset in raw.data and the timestamps list. Audio recording
	 * starts on the raw temp file, with its byte counter set to audioByteOffset so counting
	 * resumes where the previous take stopped. Does nothing if no preview view exists.
	 */
	public void addCamera(long previewDelay) {
		if(mCameraPreview != null) {
			Debug.e("camera===addCamera==start");
			mCameraPreview.init(mCameraId);

			mHolder = mCameraPreview.getHolder();
			mCamera = mCameraPreview.getCamera();
			mCameraPreview.setCurrentFrameDuration(currentRecordedDuration);
			mCameraPreview.offsetInFile = videoOffset;
			Debug.e("camera===timestamps==" + (timestamps == null ? "null"
					: timestamps.size()));
			// Restored instance state can yield a null list, so the preview is always given a
			// non-null one.
			if (timestamps == null){
				timestamps = new ArrayList<>();
			}
			mCameraPreview.timestamps = timestamps;
			Debug.e("camera===addCamera==done");
			audioRecorder.startAudioRecorder(getTempAudioFilename());
			audioRecorder.totalBufferSize = audioByteOffset;
			Debug.e("camera===removeCamera==end");
		}
	}

	/**
	 * Stops audio, then frame capture, then the camera preview. The view stays in place;
	 * removeCameraView detaches it afterwards.
	 */
	public void removeCamera() {
		Debug.e("camera===removeCamera==start");
		mAutoFocus = false;
		audioRecorder.stopAudioRecorder();
		if(mCameraPreview != null) {
			mCameraPreview.captureFrames(false);
			mCameraPreview.stop();
		}
		Debug.e("camera===removeCamera==end");
	}
	/**
	 * Must follow removeCamera, since after this mCameraPreview is null until onResume adds a new
	 * one.
	 */
	private void removeCameraView(){
		mCameraParentLay.removeView(mCameraPreview);
		mCameraPreview.setOnTouchListener(null);
		mCameraPreview = null;
		mHolder = null;
	}

	/**
	 * Restores a take processed earlier from the video preferences; zero defaults mean a fresh
	 * start. The arc sweep comes from the audio byte count as duration in ms * 360 / 15000, so
	 * 7500 ms gives 180 degrees. When audio exists, isRestored is set and the timestamps list is
	 * read back from the file FinalProcessAsync wrote; only the leading list object is read, not
	 * the integers after it, and on a read failure the empty list stays.
	 */
	private void readVideoPrefValues() {
		audioByteOffset =  AppSharedPreference.createVideoPreference().readInteger(this,"audioByteOffset", 0);
		videoOffset = AppSharedPreference.createVideoPreference().readLong(this,"videoOffset", 0);
		currentRecordedDuration = AppSharedPreference.createVideoPreference().readInteger(this,"currentRecordedDuration", 0);
		audioRecorder.currentAudioTime = AppSharedPreference.createVideoPreference().readInteger(this,"currentAudioTime", 0);
		mCameraId = AppSharedPreference.createVideoPreference().readInteger(this,"mCameraId", 0);
		timestamps = new ArrayList<>();
		mSweepAngle = audioRecorder.calculateRecordedDuration(audioByteOffset)*360/MAX_VIDEO_DURATION_IN_MILLIS;
		mProgressArcView.resetRecordingSplits();
		mProgressArcView.splitArc();
		mProgressArcView.setAngles(mStartAngle, mSweepAngle);
		mProgressArcView.invalidate();
		if(audioByteOffset!=0) {
			isRestored = true;
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(getExternalCacheDir()+"timestamps");
				ObjectInputStream ois = new ObjectInputStream(fis);
				timestamps = (ArrayList) ois.readObject();
				ois.close();

			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		Debug.i("read mPartRecordingIncrementor:::::::::::::::"+mPartRecordingIncrementor);
		mTvTimer.setVisibility(View.VISIBLE);
		// With no recorded duration the timer shows the full 15 s and forward stays hidden; the
		// gallery button shows only if drafts exist.
		if(currentRecordedDuration == 0){
			Debug.i("inside read elseeeeeeeee " + mCounter);
			mTvVideoRec.setVisibility(View.INVISIBLE);
			mTvRecDone.setVisibility(View.VISIBLE);
			mTvTimer.setText("15s");
			mBtnForward.setVisibility(View.INVISIBLE);

			if(videoDrafts != null && videoDrafts.size() > 0 ){
				Debug.i("DraftsIconTest","VideoRecording readVideoPrefValues() IF ::::SHOWING ICON::: drafts size = "+videoDrafts.size());
				mBtnGallery.setVisibility(View.VISIBLE);

			}
		} else {
			Debug.i("inside read iffffffff");
			setRemainingDuration();

			mBtnForward.setVisibility(View.VISIBLE);
			Debug.i("DraftsIconTest","VideoRecording readVideoPrefValues() ELSE ::::HIDING ICON::: drafts size = "+videoDrafts.size());
			mBtnGallery.setVisibility(View.INVISIBLE);

		}
	}

	/**
	 * Converts milliseconds recorded into whole seconds left, truncating: 7400 ms gives 7.4, cast
	 * to 7, so "8s". At 15000 ms or more it shows "0s" and draws the arc as a full circle.
	 */
	private void setRemainingDuration() {
		Debug.e("currentRecordedDuration==="+currentRecordedDuration);
		String timeLeft;
		int remainingSecs;
		if(currentRecordedDuration >= MAX_VIDEO_DURATION_IN_MILLIS){
			timeLeft = zeroSecText;
			mProgressArcView.setAngles(mStartAngle, 360);
			mProgressArcView.invalidate();
		} else{
			float time = (float)currentRecordedDuration/MILLI_SECS;
			remainingSecs = MAX_VIDEO_DURATION - (int)time;
			timeLeft = remainingSecs + "s";
		}
		mTvTimer.setText(timeLeft);
	}

	/**
	 * Method to make Directory for saving video files in the external cache
	 */
	public void makeDirectory() {
		// Lists the children before creating the directory, so mChildren is null when the
		// directory did not exist yet; clearRecordedVideos checks for that.
		mFile = new File(mVideoRecordingHomePath);
		mChildren = mFile.listFiles();
		if (!mFile.exists()) {
			mFile.mkdirs();
		}
	}

	void initObjects(){
		// With no external storage the internal cache is used. onCreate has then shown the storage dialog.
		File cacheDir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
		// Every file path helper below depends on the two home paths set here. The writer
		// executors and the AudioRecorder must also exist before addCamera or readVideoPrefValues
		// runs.
		mAudioRecordingHomePath = cacheDir.getAbsolutePath() + File.separator + "audioRecording";
		mVideoRecordingHomePath = cacheDir.getAbsolutePath() + File.separator + "videoRecording";
		videoExecutor = Executors.newFixedThreadPool(1);
		audioExecutor = Executors.newFixedThreadPool(1);
		audioRecorder  = new AudioRecorder(this);

		File audioDirectory =  new File(mAudioRecordingHomePath);
		if(!audioDirectory.exists()){
			audioDirectory.mkdir();
		}

		makeDirectory();
		mBtnForward.setVisibility(View.INVISIBLE);
		String draftsPath = cacheDir.getAbsolutePath() + File.separator + "videoDrafts" + File.separator + "draftVideoListFile";

		// A null result or an empty list leaves the gallery button as the layout set it.
		videoDrafts = IOUtils.readListFromFile(draftsPath);
		if(videoDrafts != null && videoDrafts.size() > 0){
			Debug.i("DraftsIconTest","VideoRecording initObjects() ::::SHOWING ICON::: drafts size = "+videoDrafts.size());
			mBtnGallery.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * Used to register view listener
	 */
	public void registerViewListeners() {
		// Every button goes to onClick; the preview's touch listener is set separately in
		// addCameraView.
		mCloseRec.setOnClickListener(this);
		mCircleViewInner.setOnClickListener(this);
		mCameraFlash.setOnClickListener(this);
		mToggleCamera.setOnClickListener(this);
		mBtnForward.setOnClickListener(this);
		mBtnGallery.setOnClickListener(this);
		mCameraSettingsBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_forward:
			// Disabled so a second tap cannot start another processing run while this one is in
			// progress.
			mBtnForward.setEnabled(false);
			audioRecorder.stopAudioRecorder();
			if(mCameraPreview != null) {
				mCameraPreview.captureFrames(false);
			}
			processFrames();
			break;
		case R.id.circleViewInner:

			Debug.e("DraftsIconTest","VideoRecording onClick() circleViewInner ::::HIDING ICON::: drafts size = "+videoDrafts.size());
			mBtnGallery.setVisibility(View.INVISIBLE);

			// The record button toggles capture. When idle, a full-length take that was already
			// processed and is unchanged goes straight to preview. Otherwise recorder and preview
			// are linked both ways and capture starts, with splitArc marking the start of a new
			// segment on the arc.
			if (!mCameraPreview.captureFrames) {
				if (!checkIfDataChanged() && currentRecordedDuration >= MAX_VIDEO_DURATION_IN_MILLIS){
					openPreviewActivity();
				} else {
					audioRecorder.setCameraPreview(mCameraPreview);
					mCameraPreview.setAudioRecorder(audioRecorder);
					mBtnForward.setVisibility(View.GONE);
					mCameraPreview.captureFrames(true);
					audioRecorder.setCaptureAudioStream(true);
					mProgressArcView.splitArc();
				}
			} else {
				audioRecorder.setCaptureAudioStream(false);
				mCameraPreview.captureFrames(false);
				// Forward appears only after more than one second; stopping at exactly 1000 ms
				// keeps it hidden.
				if (currentRecordedDuration > 1000) {
					mBtnForward.setVisibility(View.VISIBLE);
				}
			}
			break;
		case R.id.close_rec:
			v.setEnabled(false);
			closeRecorder();
			break;
		case R.id.camera_settings:
			Debug.i("CAMERA_SETTINGS_TEST", "camera_settings ===========OPEN SETTINGS DAILOG======= ");
			// The settings panel needs the open camera's parameters.
			if (mCamera == null) {
				break;
			}
			// Disabled until the settings callback re-enables it, so the panel cannot open twice.
			// A running capture is stopped first through the record button.
			v.setEnabled(false);
			if (mCameraPreview.captureFrames) {
				mCircleViewInner.performClick();
			}

			// The dialog receives the flattened parameter string and the exposure compensation
			// range.
			mCameraSettingsDialog.setCameraFlatten(mCamera.getParameters().flatten(), mCamera.getParameters().getMinExposureCompensation(), mCamera.getParameters().getMaxExposureCompensation());

			mCameraSettingsDialog.setDialogCameraSettingsCallback(new ZaltalinCameraSettingsDialog.IDialogCameraSettings() {
				@Override
				public void dialogCameraSettingsCallback(String isoKey, String isoValue, String exposureValue){
					Debug.v("CAMERA_SETTINGS_TEST", "camera_settings ===========CALLBACK======= isoKey = "+isoKey+" isoValue = "+isoValue+" exposureValue = "+exposureValue);
					mCameraSettingsBtn.setEnabled(true);
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
						preLollipopRevealClose();
					} else {
						lollipopRevealClose(optionsView);

					}
					if(mCameraPreview != null) {
						mCameraPreview.updateCameraProperties(isoKey, isoValue, exposureValue);
					}
				}
			});

			optionsView = mCameraSettingsDialog.getCameraSettingsView();
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				preLollipopReveal(optionsView);
			} else {
				// On Lollipop and later the panel is added invisible into options_lay. The first
				// time, its size is unknown, so a one-shot pre-draw listener reads it, cancels
				// that frame by returning false, and then starts the reveal.
				ViewGroup optionsLayout = (ViewGroup) findViewById(R.id.options_lay);
				optionsView.setVisibility(View.INVISIBLE);
				optionsLayout.addView(optionsView);
				if (popupViewWidth == 0 && popupViewHeight == 0) {
					final ViewTreeObserver optionsViewObserver = optionsView
							.getViewTreeObserver();
					if (optionsViewObserver.isAlive()) {
						optionsViewObserver
								.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
									@Override
									public boolean onPreDraw() {
										optionsView.getViewTreeObserver()
												.removeOnPreDrawListener(this);
										popupViewWidth = optionsView
												.getWidth();
										popupViewHeight = optionsView
												.getHeight();

										lollipopReveal(optionsView, true, null);
										return false;
									}
								});
					}
				} else {
					lollipopReveal(optionsView, true, null);
				}
			}
			break;
		case R.id.btn_gallery:
			Debug.i("videoDrafts ================== "+videoDrafts.size());
			if(videoDrafts != null && videoDrafts.size() > 0){
				clearAndStartActivity(ZaltalinVideoGalleryActivity.class);
			}
			break;
		case R.id.camera_flash:
			toggleFlash();
			break;
		case R.id.toggle_camera:
			// Switching cameras resets the recording, so it is allowed only before any audio has
			// been captured.
			if(audioByteOffset == 0) {
				toggleCamera(v);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Compares the audio offset saved by the last FinalProcessAsync run with the current one. It
	 * is true when nothing was ever processed (saved 0) or new audio arrived since. With saved
	 * 96000 and current 96000 it is false, so the existing output is reused.
	 */
	private boolean checkIfDataChanged(){
		int preAudioByteOffset = AppSharedPreference.createVideoPreference().readInteger(this, "audioByteOffset", 0);
		return (preAudioByteOffset == 0 || preAudioByteOffset != audioByteOffset);
	}

	/**
	 * Yields 100000 plus a value in 0..899999, so always six digits, from 100000 to 999999.
	 */
	private String getSixDigitRandomNum(){
		Random random = new Random();
		int randomNum = 100000 + random.nextInt(900000);
		return ""+randomNum;
	}

	/**
	 * Stores rotation and filter strings for the preview screen: 90 with the default crop for
	 * camera 0, or 270 with a crop anchored to the other edge for camera 1. Then it finishes this
	 * screen and opens the preview.
	 */
	private void openPreviewActivity(){
		String videoFilter;

		int startY = 0;
		int videoRotation = 90;

		videoFilter = "crop=in_h:in_h:"+startY+":0,scale=480:480";
		if(mCameraId == 1){
			videoFilter = "crop=in_h:in_h:in_w-in_h-"+startY+":0,scale=480:480";
			videoRotation = 270;
		}

		AppSharedPreference videoRecordingPreferences = AppSharedPreference.createVideoRecordingPreferences();
		videoRecordingPreferences.writeInteger(this, "video_rotation", videoRotation);
		videoRecordingPreferences.writeString(this, "video_filter", videoFilter);
		clearAndStartActivity(ZaltalinVideoPreviewActivity.class);
	}

	/**
	 * Stops the preview and disables recording, then either rebuilds the output in the background
	 * or, when the saved offset still matches, goes straight to preview.
	 */
	private void processFrames() {

		mCameraPreview.getCamera().stopPreview();

		mCameraPreview.setEnabled(false);
		mCircleViewInner.setEnabled(false);

		if (checkIfDataChanged())
		{
			finalProcessAsync = new FinalProcessAsync();
			finalProcessAsync.execute();
		} else {
			openPreviewActivity();
		}
	}

	/**
	 * Reads a whole file into memory in 10240-byte chunks until read returns no more bytes, then
	 * closes the stream; an empty file gives an empty array.
	 */
	public static byte[] convertStreamToByteArray(String filePath)
			throws IOException {
		InputStream is = new FileInputStream(filePath);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buff = new byte[10240];
		int i = Integer.MAX_VALUE;
		while ((i = is.read(buff, 0, buff.length)) > 0) {
			baos.write(buff, 0, i);
		}

		is.close();
		return baos.toByteArray();
	}

	/**
	 * Show progress alert dialog
	 */
	public void showProgressAlertDialog(String dialogMsg) {
		// Kept in a field so dismissProgressAlertDialog can close it later.
		mZaltalinProgressDialog = new ZaltalinProgressDialog(this, false);
		mZaltalinProgressDialog.setMessage("Processing...");
		mZaltalinProgressDialog.showProgressDialog();
	}

	/**
	 * Dismiss dialog
	 */
	public void dismissProgressAlertDialog() {
		// Skipped once the activity is finishing; the reference is cleared, so a second call does
		// nothing.
		if (mZaltalinProgressDialog != null && !isFinishing()) {
			mZaltalinProgressDialog.dismissProgressDialog();
			mZaltalinProgressDialog = null;
		}
	}

	/**
	 * Toggle the camera from front to back and vice versa
	 */
	private void toggleCamera(View v) {
		// Disables the toggle until onPreviewStarted re-enables it. With an open camera, it flips
		// the id between 0 and 1 and restarts the camera, which also discards any recording.
		Debug.e("camera===toggleCamera start==" + mCameraId);
		v.setEnabled(false);
		if (mCamera != null) {
			if (mCameraId == 0) {
				mCameraId = 1;
			} else {
				mCameraId = 0;
			}
			resetCamForToggle();
		}

		Debug.e("camera===toggleCamera end==");

	}

	/**
	 * Turn on or off flash
	 */
	private void toggleFlash() {
		// Flash is driven only for camera 0. Torch mode keeps the light on continuously during
		// capture. The flag flips only after setParameters returns.
		Debug.e("camera===toggleFlash start==");
		if (mCameraId == 0) {
			Debug.e("camera===toggleFlash status==" + isFlashOn);
			if (!isFlashOn) {
				Camera.Parameters p = mCamera.getParameters();
				p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				mCamera.setParameters(p);
			} else {
				Camera.Parameters p = mCamera.getParameters();
				p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				mCamera.setParameters(p);
			}
			isFlashOn = !isFlashOn;
			Debug.e("camera===toggleFlash end==");

		}
	}

	/**
	 * Deletes only the files listed when makeDirectory ran; files created after that are not in
	 * the snapshot.
	 */
	private void clearRecordedVideos() {
		if (null != mFile && null != mChildren && mFile.isDirectory() && mChildren.length > 0) {
			for (int i = 0; i < mChildren.length; i++) {
				if (mChildren[i].exists()) {
					mChildren[i].delete();
				}
			}
		}
	}

	/**
	 * Reset the camera id changes when toggling
	 */
	private void resetCamForToggle() {
		// Order matters: recording state and files are cleared first, then the old camera is
		// stopped and the new id opened by addCamera, which therefore restarts from zero offsets.
		resetRecording();
		removeCamera();
		addCamera(0);
	}

	/**
	 * Gives press-and-hold recording on the preview: a press toggles through the record button,
	 * and release or cancel stops only if capture is running. Returning true keeps the gesture, so
	 * the up event arrives here.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			mCircleViewInner.performClick();

			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:

			if (mCameraPreview.captureFrames) {
				mCircleViewInner.performClick();
			}

			break;

		default:
			break;
		}
		return true;
	}

	/**
	 * Back goes through closeRecorder so a recorded take can be kept or discarded instead of the
	 * screen just closing.
	 */
	@Override
	public void onBackPressed() {
		Debug.i("inside onBackPressed:::::::::::::::::::::::::::");
		closeRecorder();
	}

	/**
	 * To add reveal animation on closing options dialog
	 */
	private void lollipopRevealClose(final View view) {
		// Shrinks the panel, then empties options_lay and hides the touch blocker so the camera
		// controls respond again.
		lollipopReveal(view, false, new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				view.setVisibility(View.INVISIBLE);
				((ViewGroup) findViewById(R.id.options_lay)).removeAllViews();

				findViewById(R.id.transparent_blocker).setVisibility(
						View.INVISIBLE);
			}
		});
	}

	/**
	 * Only valid after preLollipopReveal has created mCustomDialog.
	 */
	private void preLollipopRevealClose() {
		mCustomDialog.dismiss();
	}

	/**
	 * Below Lollipop the panel is shown inside a custom dialog instead of a reveal animation.
	 */
	private void preLollipopReveal(View view) {
		mCustomDialog = new ZaltalinCustomAlertDialog(
				ZaltalinVideoRecordingActivity.this, view,
				false, 1, 3);
		mCustomDialog.showDialog();
	}

	/**
	 * To add reveal animation on opening or closing options dialog
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void lollipopReveal(View view, boolean open, final AnimatorListenerAdapter animatorListenerAdapter) {
		// The blocker behind the panel is shown first so touches do not reach the camera. The
		// circle is centred at the bottom middle of the measured panel: a 600 by 400 panel gives
		// centre (300, 400) and radius hypot(300, 400) = 500, growing from 0 to open or shrinking
		// to 0 to close.
		if (open) {
			findViewById(R.id.transparent_blocker).setVisibility(View.VISIBLE);
			view.setVisibility(View.VISIBLE);
		}
		int cx = (popupViewWidth / 2);
		int cy = popupViewHeight;
		Log.v("XXXAnim","cx:"+cx+" cy:"+cy);
		float radius = (float) Math.hypot(cx, cy);
		Animator anim;

		if (open) {
			anim = ViewAnimationUtils.createCircularReveal(view, cx, cy, 0,
					radius);
		} else {
			anim = ViewAnimationUtils.createCircularReveal(view, cx, cy, radius,
					0);
		}

		if(animatorListenerAdapter != null) {
			anim.addListener(animatorListenerAdapter);
		}
		anim.start();
	}

	/**
	 * Stops capture on both streams. If any audio was recorded, it shows the options panel (start
	 * again or discard), answered in dialogRecOptionCallback; with nothing recorded it exits with
	 * the reveal animation.
	 */
	private void closeRecorder(){
		mCameraPreview.captureFrames(false);
		audioRecorder.setCaptureAudioStream(false);
		Debug.i("inside closeRecording::2::::::::::::::::::");

		if(audioRecorder.getCurrentAudioTime() > 0){
			ZaltalinVideoRecDialog zaltalinVideoRecDialog = new ZaltalinVideoRecDialog(
					ZaltalinVideoRecordingActivity.this);
			zaltalinVideoRecDialog.setDialogRecOptionsCallback(this);
			optionsView = zaltalinVideoRecDialog.getVideoRecordingOptionsView();
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				preLollipopReveal(optionsView);

			} else {
				ViewGroup optionsLayout = (ViewGroup) findViewById(R.id.options_lay);
				optionsLayout.addView(optionsView);
				if (popupViewWidth == 0 && popupViewHeight == 0) {
					final ViewTreeObserver optionsViewObserver = optionsView
							.getViewTreeObserver();
					if (optionsViewObserver.isAlive()) {
						optionsViewObserver
								.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
									@Override
									public boolean onPreDraw() {
										optionsView.getViewTreeObserver()
												.removeOnPreDrawListener(this);
										popupViewWidth = optionsView
												.getWidth();
										popupViewHeight = optionsView
												.getHeight();

										lollipopReveal(optionsView, true, null);
										return false;
									}
								});
					}
				} else {
					lollipopReveal(optionsView, true, null);
				}
			}
		} else {
			getIntent().addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			circularExitActivity();
		}
	}

	/**
	 * To set formatted text in timer
	 */
	private CharSequence setSpannableText(int value) {
		// Builds the number and the "s" with separate absolute sizes, 21 and 13 scaled by display
		// density. At density 2.0, "8s" gets 42 px for "8" and 26 px for "s".
		String strTimer = String.valueOf(value), strSec = "s";
		SpannableString span1 = new SpannableString(strTimer);
		span1.setSpan(
				new AbsoluteSizeSpan((int) (21 * getResources()
						.getDisplayMetrics().density)), 0, strTimer.length(),
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		SpannableString span2 = new SpannableString(strSec);
		span2.setSpan(
				new AbsoluteSizeSpan((int) (13 * getResources()
						.getDisplayMetrics().density)), 0, strSec.length(),
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		return TextUtils.concat(span1, "", span2);
	}

	/**
	 * Finishes this screen first, then starts the target with the raw video path and the duration
	 * in whole seconds, so 7400 ms sends "7". The path names the same file FinalProcessAsync
	 * encodes to.
	 */
	private void clearAndStartActivity(Class destinationClasss){
		getIntent().addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		finish();
		Intent i = new Intent(this, destinationClasss);
		i.putExtra("VideoPath",mVideoRecordingHomePath+ File.separator + "zaltalin_videocapture_raw.mp4");
		String seconds = ""+(MAX_VIDEO_DURATION - mCounter - 1);
		if(MAX_VIDEO_DURATION - mCounter < 10) {
			seconds = "0".concat(String.valueOf(MAX_VIDEO_DURATION - mCounter - 1));
		}
		i.putExtra("VideoDuration",String.valueOf(currentRecordedDuration / MILLI_SECS));
		i.putExtra("ActualDuration", actualRecordDuration);
		startActivity(i);
	}

	/**
	 * OK and CANCEL close the panel the same way; other statuses are ignored.
	 */
	@Override
	public void dailogCallback(byte dailogStatus) {

		switch (dailogStatus) {
		case OK:
		case CANCEL:
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				preLollipopRevealClose();
			} else {
				lollipopRevealClose(optionsView);

			}
			break;
		default:
			break;
		}
	}


	/**
	 * The preview's timestamps list is copied back before the view is discarded, so a later
	 * addCamera or save keeps it. Then audio, capture and camera are stopped and the view removed.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Debug.i("onPause called ::::::::::::: ");
		timestamps = mCameraPreview.timestamps;
		removeCamera();
		removeCameraView();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * A fresh preview view is added on every resume. After the next layout pass, the listener
	 * removes itself, fetching the observer again if the captured one is no longer alive and using
	 * the older removal call up to API 15. 500 ms later it resets the take unless restored and
	 * starts the camera.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Debug.e("Bundle===onResume==");

		addCameraView();
		final ViewTreeObserver viewTreeObserver = layoutCamera.getViewTreeObserver();
		onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener(){
			@Override
			public void onGlobalLayout() {
				if (Build.VERSION.SDK_INT > 15) {
					if (viewTreeObserver.isAlive()) {
						viewTreeObserver.removeOnGlobalLayoutListener(this);
					} else {
						final ViewTreeObserver viewTreeObserver = layoutCamera.getViewTreeObserver();
						viewTreeObserver.removeOnGlobalLayoutListener(this);
					}
				} else {
					if (viewTreeObserver.isAlive()) {
						viewTreeObserver.removeGlobalOnLayoutListener(this);
					} else {
						final ViewTreeObserver viewTreeObserver = layoutCamera.getViewTreeObserver();
						viewTreeObserver.removeGlobalOnLayoutListener(this);
					}
				}
				Runnable r = new Runnable() {
					@Override
					public void run() {
						if (!isRestored) {
							resetRecording();
						}
						// Skipped while FinalProcessAsync is still running, so camera and audio
						// recording do not restart during background processing.
						if(finalProcessAsync == null || finalProcessAsync.getStatus() == AsyncTask.Status.FINISHED){
							addCamera(previewDelay);
						}
					}
				};
				handler.postDelayed(r, 500);
			}
		};
		viewTreeObserver.addOnGlobalLayoutListener(onGlobalLayoutListener);
	}

	ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;
	/**
	 * Creates the preview with the current camera id and the FitToParent layout mode. This
	 * activity receives its touches for press-and-hold recording.
	 */
	private void addCameraView(){
		mCameraPreview = new CameraPreview(ZaltalinVideoRecordingActivity.this, mCameraId, CameraPreview.LayoutMode.FitToParent);
		mCameraPreview.setPreviewDisplayStartDuration(previewDelay);
		mCameraPreview.setOnTouchListener(this);
		mCameraPreview.setCameraSettingDialog(mCameraSettingsDialog);
		mCameraParentLay.addView(mCameraPreview);
	}

	/**
	 * Returns everything to an empty take: preview offset and timestamps, recorder counters, the
	 * UI (timer "15s", empty arc, forward hidden, gallery only with drafts), the offset fields and
	 * the saved preferences. It then deletes the raw data, temp audio, WAV, AAC, MP3 and raw video
	 * files.
	 */
	private void resetRecording(){
		if(mCameraPreview != null) {
			mCameraPreview.offsetInFile = 0;
			mCameraPreview.captureFrames(false);
			mCameraPreview.timestamps = new ArrayList<>();
		}
		if(audioRecorder != null) {
            audioRecorder.totalBufferSize = 0;
            audioRecorder.setCaptureAudioStream(false);
            audioRecorder.currentAudioTime = 0;
        }
		mBtnForward.setVisibility(View.INVISIBLE);
		mBtnGallery.setVisibility(View.INVISIBLE);
		if (videoDrafts != null && videoDrafts.size() > 0) {
			Debug.i("DraftsIconTest", "VideoRecording resetRecording() ::::SHOWING ICON::: drafts size = " + videoDrafts.size());
			mBtnGallery.setVisibility(View.VISIBLE);
		}
		mTvTimer.setText("15s");
		mProgressArcView.setAngles(mStartAngle, 0);
		mProgressArcView.invalidate();
		videoOffset = 0;
		audioByteOffset = 0;
		currentRecordedDuration = 0;
		timestamps = new ArrayList<>();
		AppSharedPreference.clearVideoPreferenceData(this);
		Debug.e("Bundle===onresetRecording==");
		deleteDataFile();
		deleteTempAudioFile();
		deleteWavAudioFile();
		deleteAACAudioFile();
		deleteMp3File();
		deleteVideoFile();
		mProgressArcView.resetRecordingSplits();

	}



	/**
	 * Saves the take's offsets, timestamps, camera id and duration. isRestored makes the following
	 * onResume keep the take instead of resetting it.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		isRestored = true;
		outState.putInt("audio_recorded_duration", audioByteOffset);
		outState.putLong("last_recorded_offset", videoOffset);
		outState.putIntegerArrayList("timestamps", timestamps);
		outState.putInt("cameraID", mCameraId);
		outState.putInt("currentRecordedDuration",currentRecordedDuration);
		Debug.e("Bundle===onSaveInstanceState=="+ audioRecorder.totalBufferSize);
	}

	/**
	 * Restores the same keys and redraws arc and timer from them, using the same audio-based sweep
	 * formula as readVideoPrefValues.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		isRestored = true;
		audioByteOffset = savedInstanceState.getInt("audio_recorded_duration", 0);
		videoOffset = savedInstanceState.getLong("last_recorded_offset", 0);
		timestamps = savedInstanceState.getIntegerArrayList("timestamps");
		mCameraId =  savedInstanceState.getInt("cameraID"  , 0);
		currentRecordedDuration = savedInstanceState.getInt("currentRecordedDuration",0);
		mSweepAngle = audioRecorder.calculateRecordedDuration(audioByteOffset)*360/MAX_VIDEO_DURATION_IN_MILLIS;
		mProgressArcView.resetRecordingSplits();
		mProgressArcView.splitArc();
		mProgressArcView.setAngles(mStartAngle, mSweepAngle);
		mProgressArcView.invalidate();
		setRemainingDuration();
		Debug.e("Bundle===onRestoreInstanceState" + audioRecorder.totalBufferSize);
	}


	/**
	 * Blocks until every queued frame and audio write has finished.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopExecutors();
	}

	/**
	 * Shuts each executor down and polls every 100 ms until every queued write has finished, so
	 * callers can rely on raw.data and the temp audio file being complete. An interrupt is logged
	 * and polling continues. Both executors are left null afterwards.
	 */
	private void stopExecutors() {
		if(videoExecutor != null) {
			videoExecutor.shutdown();
			while (true) {
				if (!videoExecutor.isTerminated()) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					break;
				}
			}
			Debug.e("processFrames video wirting done");
			videoExecutor = null;
		}
		if(audioExecutor != null) {
			audioExecutor.shutdown();
			while (true) {
				if (!audioExecutor.isTerminated()) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					break;
				}
			}
			audioExecutor = null;
			Debug.e("processFrames audio wirting done");
		}
	}

	/**
	 * Closes the panel and re-enables the close button that onClick disabled. Start again clears
	 * the take and stays on this screen; discard clears it and leaves.
	 */
	@Override
	public void dialogRecOptionCallback(View view) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			preLollipopRevealClose();
		} else {
			lollipopRevealClose(optionsView);

		}
		mCloseRec.setEnabled(true);
		switch (view.getId()) {
		case R.id.layout_start_again:
			audioByteOffset = 0;
			videoOffset = 0;
			timestamps = new ArrayList<>();
			AppSharedPreference.clearVideoPreferenceData(this);
			resetRecording();
			break;
		case R.id.layout_discard:
			AppSharedPreference.clearVideoPreferenceData(this);
			resetRecording();
			circularExitActivity();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRecordStart() {
	}

	@Override
	public void onRecordStop() {
	}

	/**
	 * The camera is now showing frames, so recording and camera switching are enabled.
	 */
	@Override
	public void onPreviewStarted() {
		Debug.e("onPreviewStarted");
		mCircleViewInner.setEnabled(true);
		mToggleCamera.setEnabled(true);
	}

	/**
	 * Called per captured frame. It queues the write to the data file, mirrors the offset from the
	 * preview and redraws arc and timer from the frame timestamp: 3750 ms gives a sweep of 3750 *
	 * 360 / 15000 = 90 degrees and "12s".
	 */
	@Override
	public void progressUpdate(final VideoFrame videoFrame) {
		videoExecutor.execute(new VideoWriterTask(videoFrame, getDataFilePath()));
		videoOffset = mCameraPreview.offsetInFile;
		frameCount++;
		currentRecordedDuration = videoFrame.getTimestamp();
		mSweepAngle = videoFrame.getTimestamp() * 360 / MAX_VIDEO_DURATION_IN_MILLIS;
		Debug.i("mSweepAngle::::::::::: " + mSweepAngle);
		mProgressArcView.setAngles(mStartAngle, mSweepAngle);
		mProgressArcView.invalidate();
		setRemainingDuration();
	}
	/**
	 * Called per audio buffer. The byte offset is taken from the recorder's running total, and the
	 * buffer is appended to temp_audio.raw in arrival order.
	 */
	@Override
	public void progressUpdate(final byte[] audio) {
		audioByteOffset = audioRecorder.totalBufferSize;
		audioExecutor.execute(new AudioWriterTask(audio, getTempAudioFilename()));
	}
	/**
	 * Same stop-and-process path as the forward button, taken when the preview reports that the
	 * length limit is reached.
	 */
	@Override
	public void maxLimitReached() {
		audioRecorder.stopAudioRecorder();
		if(mCameraPreview != null) {
			mCameraPreview.captureFrames(false);
		}
		processFrames();
	}

	/**
	 * Writes one frame record into raw.data at the frame's own offset: a 4-byte timestamp, a
	 * 4-byte length (both big-endian, as RandomAccessFile writes ints) and the frame bytes, so a
	 * 1000-byte frame takes 1008 bytes. Mode "rw" creates the file if it is missing. Failures are
	 * only logged. raw.data is later passed to readDataFile.
	 */
	private static final class VideoWriterTask implements Runnable {
		private VideoFrame frame;
		private String path;
		public VideoWriterTask(VideoFrame videoFrame, String dataFilePath) {
			this.frame = videoFrame;
			path = dataFilePath;
		}

		@Override
		public void run() {
			RandomAccessFile raf = null;
			try {
				raf = new RandomAccessFile(path, "rw");
				raf.seek(frame.offsetInFile);
				raf.writeInt(frame.timestamp);
				raf.writeInt(frame.frame.length);
				raf.write(frame.frame);
				// References are dropped so the frame bytes can be collected once written.
				frame.frame = null;
				frame = null;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (raf != null) {
					try {
						raf.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Appends one raw audio buffer to the temp file, creating it on the first write. Buffers stay
	 * in order only because a single audio thread runs these tasks.
	 */
	private static final class AudioWriterTask implements Runnable {
		byte[] audio;
		private String path;

		public AudioWriterTask(byte[] audio, String tempAudioFilename) {
			this.audio = audio;
			path = tempAudioFilename;
		}

		@Override
		public void run() {
			FileOutputStream outStream = null;
			try {
				if(!new File(path).exists()){
					new File(path).createNewFile();
				}
				outStream = new FileOutputStream(path, true);
				outStream.write(audio);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (outStream != null) {
					try {
						outStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Turns the recorded take into the encoded video and then opens the preview.
	 */
	private class FinalProcessAsync extends AsyncTask<String, Void, Integer> {
		Camera.CameraInfo cameraInfo;
		private int previewWidth;
		private int previewHeight;
		ArrayList<Integer> timestamps;
		private int bufferSize;

		/**
		 * Runs on the UI thread: shows the progress dialog and copies preview size, camera info,
		 * timestamps and buffer size, so the background step does not read the preview.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressAlertDialog("");
			previewWidth = mCameraPreview.getPreviewWidth();
			previewHeight = mCameraPreview.getPreviewHeight();
			cameraInfo = mCameraPreview.getCameraInfo();
			timestamps = mCameraPreview.timestamps;
			bufferSize = mCameraPreview.bufferSize;
		}

		/**
		 * First drains the writers so raw.data and the temp audio are complete, and removes old
		 * outputs. It then saves the offsets, so checkIfDataChanged returns false for this take
		 * and readVideoPrefValues can restore it.
		 */
		@Override
		protected Integer doInBackground(String... params) {
			int result = 0;
			Debug.e("processFrames exec Stop== ");
			stopExecutors();
			deleteWavAudioFile();
			deleteAACAudioFile();
			deleteMp3File();
			deleteVideoFile();
			deleteFinalVideoFile();

			AppSharedPreference.createVideoPreference().writeInteger(ZaltalinVideoRecordingActivity.this, "audioByteOffset", audioByteOffset);
			AppSharedPreference.createVideoPreference().writeLong(ZaltalinVideoRecordingActivity.this, "videoOffset", videoOffset);
			AppSharedPreference.createVideoPreference().writeInteger(ZaltalinVideoRecordingActivity.this, "currentRecordedDuration", currentRecordedDuration);
			AppSharedPreference.createVideoPreference().writeInteger(ZaltalinVideoRecordingActivity.this, "currentAudioTime", audioRecorder.currentAudioTime);
			AppSharedPreference.createVideoPreference().writeInteger(ZaltalinVideoRecordingActivity.this, "mCameraId", mCameraId);

			String loggedInUserId = AppSharedPreference.createLoginPreference().readString(ZaltalinVideoRecordingActivity.this,"user_id","");

			// The recording id is created once per take as user id, six random digits and the
			// current time in milliseconds, such as "42_123456_" followed by the millis, and
			// reused while the preference holds it.
			String recordedSkitUniqueId = AppSharedPreference.createVideoPreference().readString(ZaltalinVideoRecordingActivity.this,"recordingUniqueId",null);
			Debug.v("RECORDING_TEST", "recordedSkitUniqueId 1 = " + recordedSkitUniqueId);
			if(TextUtils.isEmpty(recordedSkitUniqueId)) {
				recordedSkitUniqueId = loggedInUserId + "_" + getSixDigitRandomNum() + "_" + System.currentTimeMillis();
				Debug.v("RECORDING_TEST", "recordedSkitUniqueId 2 = " + recordedSkitUniqueId);
				AppSharedPreference.createVideoPreference().writeString(ZaltalinVideoRecordingActivity.this, "recordingUniqueId", recordedSkitUniqueId);

			}

			int deviceHeight = AppUtils.getDeviceHeight(ZaltalinVideoRecordingActivity.this);
			int dpH = (int)( 50 * getResources().getDisplayMetrics().density);
			String videoFilter;
			String transpose;
			int startY = 0;
			int videoRotation = 90;

			// Facing 1 is Camera.CameraInfo.CAMERA_FACING_FRONT. It gets the crop anchored to the
			// other edge, transpose=2 and rotation -90; the back camera gets transpose=1 and 90.
			// Crop and transpose are joined into one filter string.
			if(cameraInfo.facing == 1){
				videoFilter = "crop=in_h:in_h:in_w-in_h-"+startY+":0,scale=480:480";
				transpose = "transpose=2";
				videoRotation = -90;
			} else{
				videoFilter = "crop=in_h:in_h:"+startY+":0,scale=480:480";
				transpose = "transpose=1";
				videoRotation = 90;
			}

			// Native steps run in order: set up the encoder from the preview size to a 480 by 480
			// output, wrap the raw audio in a WAV file, then convert it to AAC. Only when
			// conversion returns 0 are frames encoded from raw.data, the AAC stream added and the
			// output closed.
			startprogram(previewWidth, previewHeight, 480,480,0,videoFilter+","+transpose,getVideoFilePath());
			Debug.e("processFrames convert pcm to wav== ");
			audioRecorder.copyWaveFile(getTempAudioFilename(),getWavAudioFilePath());

			Debug.e("processFrames convert wav to aac== ");
			result = convertWavToAac(getWavAudioFilePath(), getAacAudioFilePath());
			if (result == 0) {
				Debug.e("processFrames convert frames Start== ");
				readDataFile(getDataFilePath(), getVideoFilePath());
				Debug.e("processFrames frames== ");
				result = audiostream(getAacAudioFilePath());
				Debug.e("processFrames audiostream== ");
				closestream();
				Debug.e("processFrames closestream== ");
				FileOutputStream fos = null;
				try {

					// The list is written first, then four integers, so a reader must take them in
					// that order; readVideoPrefValues reads only the list.
					fos = new FileOutputStream(getExternalCacheDir()+"timestamps");
					ObjectOutputStream oos = new ObjectOutputStream(fos);
					oos.writeObject(timestamps);
					oos.writeInt(bufferSize);
					oos.writeInt(videoRotation);
					oos.writeInt(previewWidth);
					oos.writeInt(previewHeight);
					oos.close();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}

			return result;
		}

		/**
		 * Runs on the UI thread once the background step ends, closing the dialog and opening the
		 * preview whatever result code was returned.
		 */
		@Override
		protected void onPostExecute(Integer integer) {
			super.onPostExecute(integer);
			dismissProgressAlertDialog();
			openPreviewActivity();
		}
	}

	/**
	 * WritableByteChannel that collects writes in a one-million-byte array and passes them to the
	 * wrapped stream only when the array fills up or the channel closes.
	 */
	private static class BufferedWritableFileByteChannel implements WritableByteChannel {
		private static final int BUFFER_CAPACITY = 1000000;
		private final byte[] rawBuffer = new byte[BUFFER_CAPACITY];
		private final OutputStream outputStream;
		private final ByteBuffer byteBuffer;
		private boolean isOpen = true;
		private BufferedWritableFileByteChannel(OutputStream outputStream) {
			this.outputStream = outputStream;
			byteBuffer = ByteBuffer.wrap(rawBuffer);
		}

		@Override
		public int write(ByteBuffer inputBuffer) throws IOException {
			// If the input exceeds the space left, buffered bytes are flushed and the buffer
			// cleared; input larger than the whole capacity still throws BufferOverflowException.
			// With 600,000 bytes held, a 500,000-byte write flushes the 600,000 and then fits,
			// while a 1,200,000-byte write throws.
			int inputBytes = inputBuffer.remaining();
			// if there is not enough room in our buffer...
			if (inputBytes > byteBuffer.remaining()) {
				//dump to file, and reset our buffer
				dumpToFile();
				((Buffer) byteBuffer).clear();
				// still too big after flushing
				if (inputBytes > byteBuffer.remaining()) {
					throw new BufferOverflowException();
				}
			}
			byteBuffer.put(inputBuffer);
			return inputBytes;
		}

		@Override
		public boolean isOpen() {
			return isOpen;
		}
		/**
		 * Flushes what is buffered, then marks the channel closed; the wrapped stream itself is
		 * not closed here.
		 */
		@Override
		public void close() throws IOException {
			dumpToFile();
			isOpen = false;
		}

		/**
		 * Writes bytes 0 up to the buffer position; an IOException is wrapped in RuntimeException
		 * so it can pass through callers that do not declare it.
		 */
		private void dumpToFile() {
			try {
				outputStream.write(rawBuffer, 0, byteBuffer.position());
			}
			catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
	}

	//---native functions----//
	public native void startprogram(int videoWidth, int videoHeight, int outputWidth, int outputHeight, int orientation, String filter, String outputFilePath);
	/**
	 * Native entry points implemented in the libraries loaded by the static block.
	 * FinalProcessAsync calls startprogram, convertWavToAac, readDataFile, audiostream and
	 * closestream, and treats a return of 0 from convertWavToAac as success.
	 */
	public native int readDataFile(String dataFilePath, String outputFilePath);
	public native int openDataFile(String dataFilePath);
	public native int writeToFile(int videoWidth, int videoHegith, byte[] buf);
	public native int sendframe(byte[] buf, int videoHegith);
	public native int audiostream(String audioFile);
	public native int closestream();
	public native int closeDataFile();
	/**
	 * Called with the WAV input first and the AAC output second, whatever the parameter names say.
	 */
	public native int convertWavToAac(String destPath, String filePath);

	/**
	 * File.delete returns false when the file does not exist, so these helpers just return false
	 * on a fresh take.
	 */
	private boolean deleteTempAudioFile(){
		File file = new File(getTempAudioFilename());
		return file.delete();
	}
	private boolean deleteWavAudioFile(){
		File file = new File(getWavAudioFilePath());
		return file.delete();
	}
	private boolean deleteAACAudioFile(){
		File file = new File(getAacAudioFilePath());
		boolean b = file.delete();
		Debug.e("isFileDeleted==="+b);
		return b;
	}
	private boolean deleteMp3File(){
		File file = new File(getmp3AudioFilePath());
		return file.delete();
	}
	private boolean deleteFinalVideoFile(){
		File file = new File(getFinalVideoFilePath());
		return file.delete();
	}
	private boolean deleteVideoFile(){
		File file = new File(getVideoFilePath());
		return file.delete();
	}

	private boolean deleteDataFile(){
		File file = new File(getDataFilePath());
		return file.delete();
	}

	/**
	 * All intermediate audio files live in the audioRecording cache directory; the AAC output uses
	 * an .mp4 name.
	 */
	private String getAacAudioFilePath(){
		String path = mAudioRecordingHomePath + File.separator + "audio.mp4";
		return path;
	}
	private String getmp3AudioFilePath(){
		String path = mAudioRecordingHomePath + File.separator + "audio1.mp3";
		return path;
	}
	private String getTempAudioFilename(){
		String path = mAudioRecordingHomePath + File.separator + "temp_audio.raw";
		return path;
	}
	private String getWavAudioFilePath(){
		String path = mAudioRecordingHomePath + File.separator + "final_audio.wav";
		return path;
	}
	/**
	 * Same name as the VideoPath extra sent by clearAndStartActivity, so the preview screen
	 * receives the encoded output.
	 */
	private String getVideoFilePath(){
		String path = String.format(mVideoRecordingHomePath + File.separator + "zaltalin_videocapture_raw.mp4");
		return path;
	}
	private String getFinalVideoFilePath(){
		String path = String.format(mVideoRecordingHomePath + File.separator + "video.mp4");
		return path;
	}
	/**
	 * Holds the frame records VideoWriterTask writes at per-frame offsets; readDataFile reads it
	 * during final processing.
	 */
	private String getDataFilePath(){
		String path = String.format(mVideoRecordingHomePath + File.separator + "raw.data");
		return path;
	}
}
