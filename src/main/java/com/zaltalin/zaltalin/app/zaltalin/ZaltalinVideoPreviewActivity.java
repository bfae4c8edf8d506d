/*
 * Plays back a just-recorded video and lets the user replay it, return to recording, or move
 * forward to publishing. On creation it reads the video path from the intent and shows any
 * thumbnail that was passed in. It then starts a background thread that reads the duration, builds
 * a cover frame from a raw frame dump in the external cache and saves it as a PNG. It also
 * measures the video length with a synchronous MediaPlayer. While the video plays, a Timer posts
 * to the UI thread every 50 ms to redraw a circular arc from the current position. The isStarted
 * and isPrepared flags decide whether a tap resumes, restarts or is ignored, and completion, pause
 * and stop each cancel the timer.
 */
package com.zaltalin.zaltalin.app.zaltalin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.zaltalin.R;
import com.zaltalin.zaltalin.ZaltalinAppConstants;
import com.zaltalin.zaltalin.customviews.ZaltalinCircularImageView;
import com.zaltalin.zaltalin.customviews.ZaltalinCustomCircularArcView;
import com.zaltalin.zaltalin.customviews.ZaltalinSVGFont;
import com.zaltalin.zaltalin.utils.AppSharedPreference;
import com.zaltalin.zaltalin.utils.AppUtils;
import com.zaltalin.zaltalin.utils.Debug;

import io.intercom.android.sdk.Intercom;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ZaltalinVideoPreviewActivity extends Activity implements View.OnClickListener, View.OnTouchListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
    private ZaltalinCircularImageView mCircleViewInner;
    private ImageView mVideoThumbnail;
    private TextView mClosePrev, mBtnForward, mVideoPlay;
    private VideoView mVideoPreview;
    private ZaltalinCustomCircularArcView mProgressArcView;
    private int mWidth, mHeight;
    private Bitmap croppedBmp;
    private String mVideoPath, mVideoDuration, mPreviewThumbnailPath;
    private RelativeLayout mVideoViewLayout;
    /**
     * One full circle in degrees. The arc sweep is the position times 360 divided by 15000 ms, so
     * a 15 s clip fills the circle.
     */
    private final int MAX_SWEEP_ANGLE = 360;
    private final float mStartAngle = -90;
    /**
     * The sweep passed to the arc view. It is computed in integer milliseconds before the cast, so
     * 7500 ms gives 7500*360/15000 = 180 degrees.
     */
    private float anglee;
    /**
     * mTotalVideoDuration holds the length in milliseconds read from metadata by the thumbnail
     * thread. The forward button sends it on as a string.
     */
    private int pausedAt, videoDur, sweepDuration, mTotalVideoDuration;
    private boolean isStarted;
    /**
     * Degrees per second of video, 360 divided by the rounded length in seconds. It is only
     * changed when the rounded length is not 15, so a 12 s clip gives 30 and a 15 s clip keeps
     * 1.0.
     */
    private double mSweepAngleIncrementor = 1.0;
    private int mCounter = 15;
    private float mSweepAngle = 0;
    private int mCurrentPosition;
    private boolean isPaused = false;
    private Timer timer;
    private TimerTask task;
    private double MAX_VIDEO_DURATION = 15;
    /**
     * Set true in onPrepared. It is set false on completion and whenever startVideoProgress loads
     * the URI again. The timer redraws the arc only while it, or isPaused, is true.
     */
    boolean isPrepared = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zaltalin_video_preview);
        Intercom.client().logEvent("recorded-video");
        Debug.i("preview createeeeeeeeeeeeee");
        initViews();
        // Listeners are registered before initObjects, which can hand work to a background thread
        // and load the video.
        registerViewListeners();
        initObjects();
    }

    public void initViews() {
        mVideoPreview = (VideoView) findViewById(R.id.video_preview);
        mClosePrev = (ZaltalinSVGFont) findViewById(R.id.close_prev);
        mBtnForward = (ZaltalinSVGFont) findViewById(R.id.btn_forward);
        mCircleViewInner = (ZaltalinCircularImageView) findViewById(R.id.circleViewInner);
        mProgressArcView = (ZaltalinCustomCircularArcView) findViewById(R.id.progressArcView);
        mVideoPlay = (ZaltalinSVGFont) findViewById(R.id.iv_play);
        mVideoThumbnail = (ImageView) findViewById(R.id.video_thumbnail);
        mVideoViewLayout = (RelativeLayout) findViewById(R.id.layout_camera);

        ViewGroup.LayoutParams videoViewLayoutParams = mVideoViewLayout.getLayoutParams();
        // Sets the container height to the device width reported by AppUtils.
        videoViewLayoutParams.height = AppUtils.getDeviceWidth(this);
        mVideoViewLayout.setLayoutParams(videoViewLayoutParams);

    }

    private void initObjects() {
        Intent intent = getIntent();
        mVideoPath = intent.getStringExtra("VideoPath");
        mVideoDuration = intent.getStringExtra("VideoDuration");

        String thumbnailPath = intent.getStringExtra("ThumbnailPath");
        // The passed thumbnail is optional. The background thread may later replace it in both
        // image views with the generated cover frame.
        if (thumbnailPath != null) {
            File file = new File(thumbnailPath);
            if (file.exists()) {
                Bitmap previewThumbnailBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                mVideoThumbnail.setImageBitmap(previewThumbnailBitmap);
                mCircleViewInner.setImageBitmap(previewThumbnailBitmap);
            }
        }
        // This runs on its own thread, so mTotalVideoDuration and mPreviewThumbnailPath keep their
        // default values until it finishes.
        getPreviewVideoThumbnail();

        Paint p = new Paint();
        p.setColor(getResources().getColor(R.color.color_blue));
        mProgressArcView.setArcColor(p);
        mVideoPlay.bringToFront();
        sweepDuration = mVideoPreview.getDuration() / MAX_SWEEP_ANGLE;
        // Prepares a MediaPlayer synchronously on the UI thread to read the length before the
        // screen is shown.
        calculateSweepAngle();
    }


    public void registerViewListeners() {
        mClosePrev.setOnClickListener(this);
        mBtnForward.setOnClickListener(this);
        mVideoPreview.setOnTouchListener(this);
        mVideoPreview.setOnCompletionListener(this);
        mVideoPreview.setOnPreparedListener(this);
        mVideoPlay.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_forward:
                // Playback is stopped before leaving so the player is released.
                mVideoPreview.stopPlayback();
                Intent intentForward = new Intent(this,
                        ZaltalinFeatureBrandAndPublishActivity.class);
                intentForward.putExtra("VideoPath", mVideoPath);
                intentForward.putExtra("ThumbnailPath", mPreviewThumbnailPath);
                // Appending "" turns the millisecond count into a string. This matches how the
                // VideoDuration extra is read as a string at the top of initObjects.
                intentForward.putExtra("VideoDuration", mTotalVideoDuration + "");
                startActivity(intentForward);
                finish();

                break;

            case R.id.close_prev:
                callBackFunctionality();
                break;
            case R.id.iv_play:
                // Swaps the thumbnail and play icon for the video view, then starts or resumes
                // playback with the blue arc.
                mVideoThumbnail.setVisibility(View.INVISIBLE);
                mVideoPlay.setVisibility(View.INVISIBLE);
                mVideoPreview.setVisibility(View.VISIBLE);
                startVideoProgress(getResources().getColor(R.color.color_blue));
                break;

        }
    }

    private void getDeviceScreenDefaultDimensions() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        mHeight = size.y;
        mWidth = size.x;

        // aspect ratio setup
        mWidth = (int) (mWidth * 1.0);
        // Height is 4/3 of the screen width, so a width of 1080 gives 1440. Only
        // setPreviewDimensions calls this.
        mHeight = (mWidth * 4) / 3;
    }

    /**
     * Left empty so the default finish does not run. The back key is handled in onKeyDown instead.
     */
    @Override
    public void onBackPressed() {
    }

    private void callBackFunctionality() {
        Intent intent = new Intent(ZaltalinVideoPreviewActivity.this, ZaltalinVideoRecordingActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Debug.i("inside onKeyDown:::::::::::::::::");
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                callBackFunctionality();
                handled = true;
                break;
            }
        }
        // Keys other than back return false without calling the superclass.
        return handled;
    }

    private RelativeLayout.LayoutParams setPreviewDimensions() {
        getDeviceScreenDefaultDimensions();
        RelativeLayout.LayoutParams rlParms = (RelativeLayout.LayoutParams) mVideoPreview.getLayoutParams();
        rlParms.height = mHeight;
        rlParms.width = mWidth;
        rlParms.addRule(RelativeLayout.CENTER_HORIZONTAL);

        return rlParms;
    }

    private void setVideoPreview() {
        // Loads the path as a URI, then pauses or starts depending on whether the view reports
        // that it is playing at that moment.
        mVideoPreview.setVideoURI(Uri.parse(mVideoPath));

        if (mVideoPreview.isPlaying()) {
            mVideoPreview.pause();
        } else {
            mVideoPreview.start();
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_UP acts, toggling between pause and start or resume. Returning true for
        // every event, including DOWN, is what makes the view keep receiving the later UP.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;

            case MotionEvent.ACTION_MOVE:
                break;

            case MotionEvent.ACTION_UP:
                if (mVideoPreview.isPlaying()) {
                    pauseVideoPlayback();
                } else {

                    startVideoProgress(getResources().getColor(R.color.color_blue));
                }
                break;
        }
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        isPrepared = true;
        mVideoPreview.start();
        Debug.e("pauseVideoPlayback == " + "prepared");
        mProgressArcView.resetRecordingSplits();
        mProgressArcView.splitArc();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        isPrepared = false;
        isStarted = false;
        if (mp != null) {
            if (timer != null) {
                // Both the task and the timer are cancelled so no more redraws are posted after
                // the end.
                task.cancel();
                timer.cancel();
            }
            // This local value hides the field of the same name and resets mCounter to 15.
            final int MAX_VIDEO_DURATION = 15;
            mCounter = MAX_VIDEO_DURATION;
            mSweepAngle = 0;
            mProgressArcView.setArcColor(setPaintColor(getResources().getColor(R.color.color_outer_rec_icon)));
            // The final arc reflects the whole clip on the 15 s scale, so a 10000 ms video gives
            // 10000*360/15000 = 240 degrees.
            anglee = (float) (((mVideoPreview.getDuration() * MAX_SWEEP_ANGLE) / 15000));
            mProgressArcView.setAngles(mStartAngle, anglee);
            mProgressArcView.invalidate();
        }

        // Restores the thumbnail and play icon so the next tap replays from the start.
        mVideoThumbnail.setVisibility(View.VISIBLE);
        mVideoPlay.setVisibility(View.VISIBLE);
        mVideoPreview.setVisibility(View.INVISIBLE);
    }

    private Paint setPaintColor(int colorId) {
        Paint p = new Paint();
        p.setColor(colorId);
        return p;
    }

    private String getDataFilePath() {
        // Points to videoRecording/raw.data under the external cache, the raw frame dump that the
        // cover-frame thread reads.
        String vioeoRecHomePath = getExternalCacheDir().getAbsolutePath() + File.separator + "videoRecording";
        return String.format(vioeoRecHomePath + File.separator + "raw.data");
    }

    private void getPreviewVideoThumbnail() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                MediaMetadataRetriever mRetriever = new MediaMetadataRetriever();
                try {
                    mRetriever.setDataSource(mVideoPath);
                    // A missing duration makes parseInt throw NumberFormatException, a
                    // RuntimeException. The thread then returns without building a cover frame,
                    // and the finally block still releases the retriever.
                    mTotalVideoDuration = Integer.parseInt(mRetriever
                            .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                } catch (RuntimeException e) {
                    Debug.e("Problem in reading the video duration ***** " + e.getMessage());
                    return;
                } finally {
                    try {
                        mRetriever.release();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                int imageSize = 0;
                int cameraOrientation = -1,mVideodimenWidth = 0,mVideodimenHeight = 0;
                try {
                    FileInputStream fis = new FileInputStream(getExternalCacheDir()+"timestamps");
                    try {
                        // Reads a serialized ArrayList<Long> followed by four ints: frame byte
                        // size, camera orientation, frame width and frame height. The order must
                        // match the writer. If the read fails, imageSize stays 0 and the
                        // orientation stays -1.
                        ObjectInputStream ois = new ObjectInputStream(fis);
                        ArrayList<Long> in = (ArrayList<Long>) ois.readObject();
                        imageSize = ois.readInt();
                        cameraOrientation = ois.readInt();
                        mVideodimenWidth = ois.readInt();
                        mVideodimenHeight = ois.readInt();
                        ois.close();
                    } finally {
                        fis.close();
                    }
                    Debug.i("mVideodimen :::: " + mVideodimenWidth + "===" + mVideodimenHeight);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }

                RandomAccessFile raf = null;
                try {
                    raf = new RandomAccessFile(getDataFilePath(), "rw");
                    Debug.e("RandomAccessFile ==== opened");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                int index = 0;
                // skip header, first frame info
                try {
                    raf.readUTF();
                    byte[] data = new byte[imageSize];
                    Debug.e("VideoCoverFrame seek = " + index + "===" + (index * (data.length + 8) + 8));
                    // Each frame slot is taken as imageSize + 8 bytes after an 8-byte offset.
                    // Index 0 seeks to byte 8, and with imageSize 1000, index 1 would seek to
                    // 1016.
                    raf.seek(index * (data.length + 8) + 8);
                    int length = raf.read(data);

                    Debug.e("VideoCoverFrame read data = " + length + "===" + data.length);
                    // The raw bytes are read as NV21, compressed to a JPEG at quality 50 and
                    // decoded back into a Bitmap.
                    YuvImage image = new YuvImage(data, ImageFormat.NV21, mVideodimenWidth, mVideodimenHeight, null);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    image.compressToJpeg(new Rect(0, 0, mVideodimenWidth, mVideodimenHeight), 50, baos);
                    Matrix matrix = new Matrix();
                    matrix.postRotate(cameraOrientation);

                    Bitmap temp = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.size());

                    Debug.e("VideoCoverFrame read bitmap = " + temp);

                    // Takes a 480x480 region from the top edge and rotates it by the camera
                    // orientation with filtering. The x offset is 0 for orientation 90; otherwise
                    // it is width minus 480, so a 640-wide frame gives 160. A region outside the
                    // bitmap throws, and that exception is caught below.
                    final Bitmap croppedBmp = Bitmap.createBitmap(temp,
                            cameraOrientation == 90 ? 0 : mVideodimenWidth - 480, 0, 480, 480, matrix, true);
                    baos.flush();
                    baos.close();
                    // The PNG is written on this background thread before the views are updated on
                    // the UI thread.
                    saveCoverFrameThumbnailToDisk(croppedBmp);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mCircleViewInner != null && mVideoThumbnail != null) {
                                mCircleViewInner.setImageDrawable(new BitmapDrawable(getResources(), croppedBmp));
                                mVideoThumbnail.setImageDrawable(new BitmapDrawable(getResources(), croppedBmp));
                            }
                        }
                    });
                } catch (Exception e) {
                    // Any failure while building the frame is only logged. The raw file is still
                    // closed below.
                    Debug.e("Problem in getting the cropped bitmap from last frame ***** " + e.getMessage());
                }

                if (raf != null) {
                    try {
                        raf.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Sets mPreviewThumbnailPath, which the forward button passes on. Any existing file at that
     * path is deleted, then the bitmap is written.
     */
    private void saveCoverFrameThumbnailToDisk(Bitmap frameBitmap) {
        // With no stored id, the file is named zaltalin_coverframe_null.png.
        final String videoRecordingUniqueId = AppSharedPreference.createVideoPreference().readString(this,
                "recordingUniqueId", null);
        String vioeoRecHomePath = getExternalCacheDir().getAbsolutePath() + File.separator + "videoRecording";
        mPreviewThumbnailPath = vioeoRecHomePath + File.separator + "zaltalin_coverframe_"
                + videoRecordingUniqueId + ".png";


        File myDir = new File(ZaltalinAppConstants.VideoPaths.VIDEO_ROOT_PATH);
        if (!myDir.exists()) {
            myDir.mkdirs();
        }
        File file = new File(mPreviewThumbnailPath);
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect.
            frameBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void calculateSweepAngle() {
        File yourFile = new File(mVideoPath);
        MediaPlayer mp = new MediaPlayer();
        FileInputStream fs = null;
        try {
            fs = new FileInputStream(yourFile);
            FileDescriptor fd = fs.getFD();
            mp.setDataSource(fd);
            mp.prepare();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The rounding goes to whole seconds, so 12400 ms becomes 12 and the incrementor becomes
        // 360/12 = 30.
        int length = mp.getDuration();
        mp.release();
        videoDur = length;
        double videoDuration = Math.round(videoDur / 1000.0);
        if (!(videoDuration == MAX_VIDEO_DURATION)) {
            mSweepAngleIncrementor = (float) (MAX_SWEEP_ANGLE / videoDuration);
            Debug.i("mSweepAngleIncrementor :::::::::::: " + mSweepAngleIncrementor);
        }
    }

    private void startVideoProgress(int colorId) {
        // A tap after starting but before onPrepared has fired is ignored.
        if (isStarted && !isPrepared) {
            Debug.e("pauseVideoPlayback == " + "not prepared");
        } else {
            // A nonzero position means the video was paused partway, so playback resumes.
            // Otherwise the URI is loaded again, and onPrepared then starts playback.
            if (mVideoPreview.getCurrentPosition() != -1 && mVideoPreview.getCurrentPosition() != 0) {
                mVideoPreview.start();
                Debug.e("pauseVideoPlayback == " + "resume");
            } else {
                mVideoPreview.setVideoURI(Uri.parse(mVideoPath));
                Debug.e("pauseVideoPlayback == " + "start");
                isPrepared = false;
            }
            isStarted = true;
            mProgressArcView.setArcColor(setPaintColor(colorId));
            mProgressArcView.splitArc();
            // A new Task and Timer are created on each call because a cancelled Timer cannot be
            // scheduled again. The task runs with no delay and then every 50 ms.
            task = new TimerTask() {

                @Override
                public void run() {
                    ZaltalinVideoPreviewActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isPrepared || isPaused) {
                                mSweepAngle = ((mVideoPreview.getCurrentPosition() * MAX_SWEEP_ANGLE) / mVideoPreview
                                        .getDuration());
                                // At 3000 ms the arc is 3000*360/15000 = 72 degrees.
                                anglee = (float) (((mVideoPreview.getCurrentPosition() * MAX_SWEEP_ANGLE) / 15000));
                                mProgressArcView.setAngles(mStartAngle, anglee);
                                mProgressArcView.invalidate();
                            }
                        }
                    });
                }
            };
            timer = new Timer();
            timer.scheduleAtFixedRate(task, 0, 50);
        }
    }

    private void pauseVideoPlayback() {
        if (timer != null) {
            Debug.e("pauseVideoPlayback == " + task.cancel());
            timer.cancel();
        }
        // Saves the current position in pausedAt just before pausing.
        pausedAt = mVideoPreview.getCurrentPosition();
        mVideoPreview.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (timer != null) {
            Debug.e("stopVideoPlayback == " + task.cancel());
            timer.cancel();
        }
        mVideoPreview.stopPlayback();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseVideoPlayback();
    }
}
