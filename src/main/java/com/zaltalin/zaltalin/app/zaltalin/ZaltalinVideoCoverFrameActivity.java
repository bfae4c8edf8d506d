/*
 * Lets the user pick a cover frame for a recorded video from raw NV21 frames kept in a data file
 * of records, each an int timestamp, an int length and the frame bytes. On create it reads frame
 * metadata from a serialized file and the duration from the recorded mp4. A background thread then
 * decodes seven evenly spaced frames into rotated 480x480 crops and hands them to the UI thread,
 * which fills the thumbnail strip, saves the first crop as the PNG thumbnail and enables
 * navigation. Touching or dragging across the strip moves a bordered cursor, maps its x position
 * linearly onto the timestamp range and reads the nearest frame through a second file handle that
 * is open between onResume and onPause. Forward saves the chosen frame and opens the publishing
 * screen; back returns to the preview screen.
 */
package com.zaltalin.zaltalin.app.zaltalin;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltalin.R;
import com.zaltalin.zaltalin.ZaltalinAppConstants;
import com.zaltalin.zaltalin.ZaltalinBaseActivity;
import com.zaltalin.zaltalin.customviews.ZaltalinProgressDialog;
import com.zaltalin.zaltalin.customviews.ZaltalinSVGFont;
import com.zaltalin.zaltalin.utils.AppSharedPreference;
import com.zaltalin.zaltalin.utils.AppUtils;
import com.zaltalin.zaltalin.utils.Debug;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * ZaltalinVideoCoverFrameActivity class
 */
public class ZaltalinVideoCoverFrameActivity extends ZaltalinBaseActivity implements View.OnClickListener, View.OnTouchListener {

    /**micro second constant*/
    private final int MICROSECOND_VALUE = 1000;
    
    /**min number of cover frames */
    private final int MIN_COVER_FRAMES_NUMBER = 7;

    /** Class reference */
    private ZaltalinProgressDialog mZaltalinProgressDialog;

    /** variable frames layout */
    private LinearLayout mLayout_frames;

    /** RelativeLayout */
    private RelativeLayout mLayoutCoverImgParent;

    /** Cover frames */
    private ImageView mFirst_cover_frame, mSecond_cover_frame, mThird_cover_frame, mFourth_cover_frame, mFifth_cover_frame,
            mSixth_cover_frame, mSeventh_cover_frame, mCoverFrameImage;

    /** ImageView */
    private ImageView mView;

    /** layout height */
    private int mViewHeight;

    /** layout width */
    private int mViewWidth;

    /** Max left margins of the cursor view */
    private int mMaxLeftMargin, mMaxLeftMarginDOWN;

    /** Forword and backword text */
    private TextView mForwardBtn, mBackBtn;

    /** Bitmaps */
    private Bitmap frameBitmap, mRetrieveBitmap;

    /** ArrayList for storing all bitmaps of video frames and cropped video frames */
    private ArrayList<Bitmap> mArrBitmapList, mArrCroppedBitmapList;

    /** ViewTreeObserver */
    private ViewTreeObserver vto;

    /** Video details */
    private int videoWidth, videoHeight;

    /** Video path */
    private String mVideoPath, mVideoCoverFramePath, mThumbnailPath;

    /** Index of frames */
    private int index;

    /** Video duration */
    private String mVideoDuration;

    /** Length of frames */
    private int frameLength;

    /**
     * Left margin of the cursor view when the current gesture began; ACTION_MOVE adds the finger's
     * travel to it, so a drag moves the cursor relative to where it started instead of jumping to
     * the finger.
     */
    int leftMarginTemp;

    /** RelativeLayout */
    private RelativeLayout layoutBottom, mLayoutBottom;

    /** Top layout */
    private RelativeLayout topLayout;

    /** Timestamps */
    private ArrayList<Integer> timestamps;

    /** Buffer Size */
    private int bufferSize;

    /** Video orientation and duration */
    private int orientation, videoDur;

    /** Duration of each cover frame */
    private long mEachFrameDuration;

    /**
     * Directory under the external cache holding the raw frame data file, the recorded mp4 and the
     * saved cover thumbnail; initObjects sets it before the decode thread or getDataFilePath use
     * it.
     */
    private String mHomePath;
    
    /** Video duration */
    private int mTotalDuration;
    
    /** Height of image*/
    private int imgHeight;
    
    /** Device width*/
    private int device_width;
    
    /** Top layout height*/
    private int topHt;
    
    /**
     * Right edge of the cursor view at ACTION_DOWN; a touch between the cursor's left edge and
     * this value grabs the cursor for dragging instead of moving it.
     */
    int maxLeftRange;

    /** Screen resolution */
    private int margin, density;

    /**
     * List of all timestamps
     */
    private List<Integer> mTimeStamps;

    /**
     * onCreate of the ZaltalinVideoCoverFrameActivity class
     * @param savedInstanceState : savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zaltalin_video_cover_frame);
        Debug.i("inside create::::::::");
        // The dialog stays up until the decode thread posts its result back to the UI thread, or
        // until onDestroy.
        mZaltalinProgressDialog = new ZaltalinProgressDialog(this, false);
        mZaltalinProgressDialog.setMessage(getString(R.string.progress_please_wait));
        mZaltalinProgressDialog.showProgressDialog();
        // initViews must run first: initObjects reads mLayoutCoverImgParent and starts the decode
        // thread whose UI callback fills the views found here.
        initViews();
        registerViewListeners();
        initObjects();

    }

    /**
     * onDestroy 
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Debug.i("inside onDestroy ::::SVCFA:::: ");
        // The decode thread may still be running when the activity is destroyed, so the dialog is
        // dismissed here as well as in the UI callback.
        if (mZaltalinProgressDialog != null) {
            mZaltalinProgressDialog.dismissProgressDialog();
        }
    }

    /**
     * Opens the handle used by touch-driven frame reads; the decode thread opens and closes its
     * own handle, so each thread moves its own file pointer.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            mRaf = new RandomAccessFile(getDataFilePath(), "rw");
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pairs with onResume; mRaf is not set to null, so it stays closed until the next onResume
     * reopens it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (mRaf != null) {
                mRaf.close();
                Debug.e("RandomAccessFile ==== closed");
            }
            
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the views, builds the square preview image, reads the video path and duration from
     * the launching intent, and registers a pre-draw listener that sizes the cursor once both
     * layout and the decoded frames are ready.
     */
    @Override
    public void initViews(){
        Debug.i("inside initViews::::::::");
        startY = AppSharedPreference.createVideoRecordingPreferences().readInteger(this, "start_y", 0);
        mBackBtn = (ZaltalinSVGFont) findViewById(R.id.bt_back);
        mFirst_cover_frame = (ImageView) findViewById(R.id.first_cover_frame);
        mSecond_cover_frame = (ImageView) findViewById(R.id.second_cover_frame);
        mThird_cover_frame = (ImageView) findViewById(R.id.third_cover_frame);
        mFourth_cover_frame = (ImageView) findViewById(R.id.fourth_cover_frame);
        mFifth_cover_frame = (ImageView) findViewById(R.id.fifth_cover_frame);
        mSixth_cover_frame = (ImageView) findViewById(R.id.sixth_cover_frame);
        mSeventh_cover_frame = (ImageView) findViewById(R.id.seventh_cover_frame);
        mForwardBtn = (ZaltalinSVGFont) findViewById(R.id.btn_forward);
        mView = (ImageView) findViewById(R.id.view);
        mLayout_frames = (LinearLayout) findViewById(R.id.layout_frames);
        mLayoutCoverImgParent = (RelativeLayout) findViewById(R.id.layout_cover_img_parent);
        mCoverFrameImage = new ImageView(this);
        // The preview is a square whose side is the device width, matching the square 480x480
        // crops it shows scaled.
        mCoverFrameImage.setLayoutParams(new RelativeLayout.LayoutParams(AppUtils.getDeviceWidth(this),
                AppUtils.getDeviceWidth(this)));
        topLayout = (RelativeLayout) findViewById(R.id.layout_top);
        layoutBottom = (RelativeLayout) findViewById(R.id.layout_bottom);
        mLayoutCoverImgParent.addView(mCoverFrameImage);

        Intent intent = getIntent();
        mVideoPath = intent.getStringExtra("VideoPath");
        videoDur = intent.getIntExtra("video_dur", -1);
        Debug.i("mVideoPath :::: " + mVideoPath + " videoDur::::::: " + videoDur);
        
        // Getting height and width of first coverframe image
        ViewTreeObserver vto = mFirst_cover_frame.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Layout is not finished until the first frame view reports a width, and the
                // frames are not ready until frameBitmap is set on the UI thread. The listener
                // removes itself on the first pass where both hold, so the sizing below runs only once.
                if (mFirst_cover_frame.getMeasuredWidth() != 0 && frameBitmap != null) {
                    mFirst_cover_frame.getViewTreeObserver().removeOnPreDrawListener(this);
                    // The cursor view takes the size of one thumbnail slot, so it covers exactly
                    // one frame of the strip.
                    mViewHeight = mFirst_cover_frame.getMeasuredHeight();
                    mViewWidth = mFirst_cover_frame.getMeasuredWidth();
                    topHt = topLayout.getMeasuredHeight();
                    int bottomHt = layoutBottom.getMeasuredHeight();
                    DisplayMetrics displayMetrics = ZaltalinVideoCoverFrameActivity.this.getResources().getDisplayMetrics();
                    int totalHt = displayMetrics.heightPixels;
                    int parent_ht = mLayoutCoverImgParent.getMeasuredHeight();
                    // Space left for the preview between the bars, e.g. 1920 - (150 + 400) = 1370.
                    imgHeight = totalHt - (topHt + bottomHt );
                    Debug.i("parent_ht :::::::: " + parent_ht +" :::::::: " + bottomHt + " mViewHeight::::: " + mViewHeight + 
                            "mViewHeight ::::: " + mViewHeight);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mView.getLayoutParams();
                    layoutParams.height =  mViewHeight;
                    layoutParams.width = mViewWidth;
                    mView.setLayoutParams(layoutParams);
                    // setting the max margin for the cursor view
                    mMaxLeftMargin = mLayout_frames.getWidth() - mViewWidth;
                    mMaxLeftMarginDOWN = mLayout_frames.getWidth() - (mViewWidth / 2);
                    //Added cover frame with borders for the first time
                    mView.setBackgroundDrawable(new BitmapDrawable(getResources(),
                            addBorderToImage(mArrCroppedBitmapList.get(0), BORDER_SIZE)));
                    mCoverFrameImage.setBackgroundDrawable(new BitmapDrawable(getResources(), mArrCroppedBitmapList.get(0)));
                }
                // Returning true lets every draw pass go ahead; the listener only delays its own
                // work.
                return true;
            }
        });
        Debug.i("ViewTreeObserver h:::: " + mViewHeight + " w::::" + mViewWidth);
    }

    /**
     * Back and forward get null listeners, so they do nothing until the decode callback installs
     * this activity as their listener; the strip's touch listener is active at once.
     */
    @Override
    public void registerViewListeners() {
        Debug.i("inside registerViewListeners::::::::");
        mBackBtn.setOnClickListener(null);
        mForwardBtn.setOnClickListener(null);
        mLayout_frames.setOnTouchListener(this);
    }

    /**
     * Method called from onCreate.
     * Reads the frame metadata and the video duration and starts generating the cover frames.
     */
    private void initObjects() {
        Debug.i("inside initObjects::::::::" + mLayoutCoverImgParent.getX());

        /**
         * For storing timestamps from raw data.
         */
        try {
            // The file holds a serialized ArrayList of Integer timestamps followed by four ints in
            // this order: frame buffer size in bytes, rotation in degrees, frame width and frame
            // height; the reads must keep that order.
            FileInputStream fis = new FileInputStream(getExternalCacheDir() + "timestamps");
            try {
                ObjectInputStream ois = new ObjectInputStream(fis);
                timestamps = (ArrayList<Integer>)ois.readObject();
                bufferSize = ois.readInt();
                orientation = ois.readInt();
                videoWidth = ois.readInt();
                videoHeight = ois.readInt();
                ois.close();
            } finally {
                fis.close();
            }
            Debug.i("mVideodimen :::: " + videoWidth + "===" + videoHeight);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        mHomePath = getExternalCacheDir().getAbsolutePath() + File.separator + "videoRecording";

        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        device_width = displayMetrics.widthPixels;

        mVideoCoverFramePath = mHomePath + File.separator + "zaltalin_videocapture_raw" + ".mp4";
        Debug.v("ZaltalinVideoCoverFrameActivity", "mVideoCoverFramePath ***= " + mVideoCoverFramePath);
        // The total duration in milliseconds comes from the mp4's container metadata, not the
        // frame timestamps; it spaces the seven cover frames and is passed on by the forward
        // button.
        MediaMetadataRetriever mRetriever = new MediaMetadataRetriever();
        mRetriever.setDataSource(mVideoCoverFramePath);
        mTotalDuration = Integer.parseInt(mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        try {
            mRetriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Debug.i("mVideoDuration :::: " + mVideoDuration);
        // Decoding runs on its own thread, so density and margin below are set while it may still
        // be in progress.
        retrieveAllPicsFromVideo();
        density = (int) getResources().getDisplayMetrics().density;

        margin =
                (int) (getResources().getDimension(R.dimen.tv_choose_cover_frame_marginTop) + getResources().getDimension(
                        R.dimen.layout_frames_margin_top));
    }

    /**
     * Creates the bitmap lists and starts generating the cover frames.
     */
    private void retrieveAllPicsFromVideo() {
        // Both lists exist before the thread starts, so the thread and the UI callback find them
        // non-null.
        mArrBitmapList = new ArrayList<Bitmap>();
        mArrCroppedBitmapList = new ArrayList<Bitmap>();
        Debug.i("inside retrieveAllPicsFromVideo::::::::");
        generateVideoFrames();
    }

    /**
     * Draws a border of the given size around the bitmap.
     */
    private Bitmap addBorderToImage(Bitmap bmp, int borderSize){
        Debug.i("inside addBorderToImage::::::::");
        // The new bitmap is borderSize larger on every side and filled blue, then the source is
        // drawn offset by borderSize so only the rim stays blue; a 480x480 frame with a 16-pixel
        // border gives 512x512.
        Bitmap bmpWithBorder = Bitmap.createBitmap(bmp.getWidth() + borderSize * 2, bmp.getHeight() + borderSize * 2, bmp.getConfig());
        Canvas canvas = new Canvas(bmpWithBorder);
        canvas.drawColor(getResources().getColor(R.color.color_blue));
        canvas.drawBitmap(bmp, borderSize, borderSize, null);
        Debug.i("bitmap wd :::: " + bmpWithBorder.getWidth() + " ht ::::: "+ bmpWithBorder.getHeight());
        return bmpWithBorder;
    }
    
    /**
     * Runs on a new thread because reading and JPEG round-tripping frames is slow; results reach
     * the views only through runOnUiThread.
     */
    private void generateVideoFrames() {

        AppUtils.getDeviceWidth(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
            
                try {
                    // The first record's header is read: its timestamp is skipped and its length
                    // becomes frameLength, which readFrame later uses as the size of every record.
                    raf = new RandomAccessFile(getDataFilePath(), "rw");
                    raf.seek(0);
                    raf.readInt();
                    frameLength = raf.readInt();
                    Debug.e("RandomAccessFile ==== opened ==== frameLength = " + frameLength);
                } catch(FileNotFoundException e) {
                    e.printStackTrace();
                    
                } catch(Exception e){
                    e.printStackTrace();
                    
                }
                // Integer division spaces the sample times evenly from zero: a 7000 ms video gives
                // 1000, so frames are taken at 0, 1000, ..., 6000 ms.
                int eachFrameDuration = mTotalDuration/MIN_COVER_FRAMES_NUMBER;
                for (int j = 0;j< MIN_COVER_FRAMES_NUMBER; j++) {
                        Debug.e("VideoCoverFrame position = " + j + "==duration=" + mTotalDuration);
                        try {
                            byte[] data = new byte[bufferSize];
                            int index = getFrameIndex(j * eachFrameDuration);
                            Debug.e("VideoCoverFrame seek = " + index + "===" + ((data.length + 8)*index+8));
                            // Records are taken as a fixed stride of buffer size plus 8 header
                            // bytes, and the extra 8 skips the chosen record's own header; with
                            // bufferSize 460800 and index 3 the seek is 3 * 460808 + 8 = 1382432.
                            raf.seek((data.length + 8L)*index+8);
                            int read = raf.read(data);
                            Debug.e("VideoCoverFrame read data = " + read + "===" + data.length);
                            // NV21 bytes become a Bitmap by compressing them to a full-quality
                            // JPEG and decoding that again.
                            YuvImage image = new YuvImage(data, ImageFormat.NV21, videoWidth, videoHeight, null);
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            int quality = 100;
                            image.compressToJpeg(new Rect(0, 0, videoWidth, videoHeight), quality, baos);
                            Matrix matrix = new Matrix();
                            matrix.postRotate(orientation);
                            Bitmap temp = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.size());
                            Debug.e("VideoCoverFrame read bitmap = " + temp);
                            // Crops a 480x480 square from the top of the frame, starting at x 0
                            // when the rotation is 90 and otherwise at the right edge, e.g. x 160
                            // for a 640-wide frame, then rotates it by the recorded orientation
                            // with filtering; frames must be at least 480 pixels in both
                            // dimensions.
                            Bitmap croppedBmp = Bitmap.createBitmap(temp, orientation == 90 ? 0: videoWidth-480, 0, 480, 480, matrix, true);
                            baos.flush();
                            baos.close();
                            mArrCroppedBitmapList.add(croppedBmp);
                        
                        } catch (Exception e) {
                            Debug.e("Problem in getting the cropped bitmap from last frame ***** " +e.getMessage());
                        }
                }
                // mArrBitmapList ends up holding the same bitmap objects as the cropped list.
                mArrBitmapList.addAll(mArrCroppedBitmapList);
                try {
                    // The timestamps used for touch selection come from walking the record
                    // headers, separately from the serialized list used for the seven samples.
                    mTimeStamps = readAllTimestamps(raf);
                    Debug.v("", "timestamps size = "  + mTimeStamps.size());
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (raf != null) {
                            raf.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // frameBitmap becomes non-null here, on the UI thread, which is the signal
                        // the pre-draw listener in initViews waits for; this needs at least one
                        // decoded frame.
                        frameBitmap = mArrCroppedBitmapList.get(0);
                        setImageToCoverFrameThumbnail();
                        // The first frame is saved as the default thumbnail, so a thumbnail path
                        // exists even if the user never picks another frame.
                        saveCoverFrameThumbnailToDisk(frameBitmap);
                        // Back and forward respond only from here on, after a thumbnail has been
                        // saved and mThumbnailPath set.
                        mBackBtn.setOnClickListener(ZaltalinVideoCoverFrameActivity.this);
                        mForwardBtn.setOnClickListener(ZaltalinVideoCoverFrameActivity.this);
                        Debug.i("inside mZaltalinProgressDialog != null::::::::::::::::isFinishing = " + isFinishing());
                        if (mZaltalinProgressDialog != null) {
                            mZaltalinProgressDialog.dismissProgressDialog();
                        }
                    }
                });
            }
        }).start();

    }

    /**
     * Reads the timestamp of every frame record in the raw data file.
     */
    private List<Integer> readAllTimestamps(RandomAccessFile raf) throws IOException {
        // Hops from header to header using each record's own length field, so unlike readFrame's
        // fixed stride it follows records of any size; two 100-byte records give offsets 0 and
        // 108, and 216 ends the loop for a 216-byte file.
        List<Integer> timestamps = new ArrayList<Integer>();
        raf.seek(0);
        long length = raf.length();
        long offset = 0;
        while (offset < length) {
            raf.seek(offset);
            // A record whose header is cut off before the file end makes readInt throw
            // EOFException, which propagates to the caller.
            int ts = raf.readInt();
            Debug.v("", "readAllTimestamps() ts = " + ts);
            timestamps.add(ts);
            int len = raf.readInt();
            offset += (len + 8);
        }
        return timestamps;
    }

    /**
     * Handle for UI-thread reads from onTouch, opened in onResume and closed in onPause.
     */
    private RandomAccessFile mRaf = null;
    /**
     * Handle owned by the decode thread, opened and closed inside generateVideoFrames.
     */
    RandomAccessFile raf = null;

    /**
     * Maps viewOffset linearly from [viewMin, viewMax] onto [tsMin, tsMax]; with timestamps 0 to
     * 7000, a view range of 77 to 1003 and a touch at 540, the result is 7000 * 463 / 926 = 3500.
     * Offsets outside the view range give timestamps outside the range, which nearbyIndex clamps.
     */
    private static int calculateTimestamp(int tsMin, int tsMax, int viewMin, int viewMax, float viewOffset) {
        Debug.i("", "calculateTimestamp :::: tsMin == " + tsMin + " tsMax == " + tsMax + " viewMax == " + viewMax
        						+ " viewOffset == " + viewOffset);
        int dstLen = tsMax - tsMin;
        int srcLen = viewMax - viewMin;
        // Equal first and last timestamps, as with a single recorded frame, are rejected with an
        // exception.
        if (tsMax - tsMin == 0) {
            throw new IllegalArgumentException("Destination mBound length is zero");
        }
        return (int)(((float)dstLen * (viewOffset - viewMin)) / (srcLen * 1.0f) + tsMin);
    }
    
    /**
     * Returns the index of the entry closest to reqTimestamp in an ascending list; values outside
     * the list's range clamp to the ends, which also keeps lo and hi inside the list after the
     * search.
     */
    private int nearbyIndex(List<Integer> timestamps, int reqTimestamp) {
        int MIN = timestamps.get(0);
        int MAX = timestamps.get(timestamps.size() - 1);
        int index = 0;
        if (reqTimestamp < MIN) {
            index = 0;
        } else if (reqTimestamp > MAX) {
            index = timestamps.size() - 1;
        } else {
            // Binary search
            int lo = 0;
            int hi = timestamps.size() - 1;
            while (lo <= hi) {
                // Key is in a[lo..hi] or not present.
                int mid = lo + (hi - lo) / 2;
                index = mid;
                if      (reqTimestamp < timestamps.get(mid)) hi = mid - 1;
                else if (reqTimestamp > timestamps.get(mid)) lo = mid + 1;
                else return mid;
            }
            // With no exact match the loop ends with hi = lo - 1, the neighbours on either side of
            // reqTimestamp; the nearer wins and a tie goes to hi, the earlier frame. For [0, 33,
            // 66] and 40 the loop ends at lo 2, hi 1 with differences 26 and 7, so index 1.
            int loTs = timestamps.get(lo);
            int hiTs = timestamps.get(hi);
            int loDiff = Math.abs(reqTimestamp - loTs);
            int hiDiff = Math.abs(reqTimestamp - hiTs);
            if (loDiff < hiDiff) {
                index = lo;
            } else {
                index = hi;
            }
        }
        return index;
    }

    private Bitmap readFrame(int index, RandomAccessFile raf, int frameLength) {
        // Decodes one record the way the startup thread does: fixed-stride offset past the 8-byte
        // header, frameLength bytes of NV21, a JPEG round trip, then the same 480x480 crop and
        // rotation; the method returns null only on an IOException.
        long offset = (frameLength + 8L) * (index) + 8L;
        byte[] frame = new byte[frameLength];
        Bitmap bitmap = null;
        try {
            raf.seek(offset);
            int read = raf.read(frame);
            Debug.v("", "readFrame() read = " + read + " frameLength == " + frameLength);
            YuvImage image = new YuvImage(frame, ImageFormat.NV21, videoWidth, videoHeight, null);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int quality = 100;
            image.compressToJpeg(new Rect(0, 0, videoWidth, videoHeight), quality, baos);
            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);
            Bitmap temp = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.size());
            Debug.e("VideoCoverFrame read bitmap = " + temp);
            bitmap = Bitmap.createBitmap(temp, orientation == 90 ? 0: videoWidth-480, 0, 480, 480, matrix, true);
            baos.flush();
            baos.close();
        } catch(IOException e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }
    private String getDataFilePath() {
        // The raw data file sits beside the mp4 in mHomePath, so mHomePath must be set before this
        // is called.
        return String.format(mHomePath + File.separator + "raw.data");
    }
    /**
     * Linear scan for the first timestamp at or after timeStamp; with [0, 40, 80], 50 gives 2. If
     * every timestamp is earlier, the result stays 0, the first frame.
     */
    private int getFrameIndex(int timeStamp) {
        int index = 0;
        for (int i = 0,size = timestamps.size(); i < size; i++) {
            if (timeStamp <= timestamps.get(i)) {
                index = i;
                break;
            }
        }
        return index;
    }

    private void setImageToCoverFrameThumbnail() {
        // The seven slot views take indices 0 to 6 in order, so a non-empty list must hold all
        // seven frames; the preview also shows frame 0.
        if (mArrCroppedBitmapList.size() != 0) {
            mCoverFrameImage.setBackgroundDrawable(new BitmapDrawable(getResources(), mArrCroppedBitmapList.get(0)));
            mCoverFrameImage.invalidate();
            mFirst_cover_frame.setBackgroundDrawable(new BitmapDrawable(getResources(), mArrCroppedBitmapList.get(0)));
            mSecond_cover_frame.setBackgroundDrawable(new BitmapDrawable(getResources(), mArrCroppedBitmapList.get(1)));
            mThird_cover_frame.setBackgroundDrawable(new BitmapDrawable(getResources(), mArrCroppedBitmapList.get(2)));
            mFourth_cover_frame.setBackgroundDrawable(new BitmapDrawable(getResources(), mArrCroppedBitmapList.get(3)));
            mFifth_cover_frame.setBackgroundDrawable(new BitmapDrawable(getResources(), mArrCroppedBitmapList.get(4)));
            mSixth_cover_frame.setBackgroundDrawable(new BitmapDrawable(getResources(), mArrCroppedBitmapList.get(5)));
            mSeventh_cover_frame.setBackgroundDrawable(new BitmapDrawable(getResources(), mArrCroppedBitmapList.get(6)));
        }
    }

    /**
     * Back returns to the preview screen; forward re-saves whichever frame is selected now,
     * replacing the default thumbnail, then opens the publishing screen with the video path,
     * thumbnail path and duration as a string, and finishes this screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.bt_back:
            callBackFunctionality();
            break;

        case R.id.btn_forward:
            Debug.i("btn_forward ::::: " + mVideoPath);
            saveCoverFrameThumbnailToDisk(frameBitmap);
            Intent intent_forward = new Intent(this, ZaltalinFeatureBrandAndPublishActivity.class);
            intent_forward.putExtra("VideoPath", mVideoPath);
            intent_forward.putExtra("ThumbnailPath", mThumbnailPath);
            intent_forward.putExtra("VideoDuration", "" + mTotalDuration);
            startActivity(intent_forward);
            finish();
            break;
        }
    }

    /**
     * The empty body keeps the system back action from running; the back key is handled in
     * onKeyDown.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Only the back key is consumed and sent down the same path as the back button; other keys
     * return false without reaching the superclass handler.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean eventHandled = false;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            callBackFunctionality();
            eventHandled = true;
            break;

        default:
            break;
        }
        return eventHandled;
    }

    private void callBackFunctionality() {

        // The preview screen gets the video path and the current thumbnail path, which is null if
        // no thumbnail has been saved yet.
        Intent intent = new Intent(ZaltalinVideoCoverFrameActivity.this, ZaltalinVideoPreviewActivity.class);
        intent.putExtra("VideoPath", mVideoPath);
        intent.putExtra("ThumbnailPath", mThumbnailPath);
        startActivity(intent);
        finish();
    }

    /**
     * Method is to save the cover image thumbnail in the local disk.
     * 
     * @param frameBitmap : Cover frame image thumbnail.
     */
    private void saveCoverFrameThumbnailToDisk(Bitmap frameBitmap) {
        // The file name embeds the recording's unique id from preferences; if none is stored,
        // string concatenation puts the text "null" into the name.
        String videoRecordingUniqueId = AppSharedPreference.createVideoPreference().readString(this,
                "recordingUniqueId", null);
        mThumbnailPath = mHomePath + File.separator + "zaltalin_coverframe_" + videoRecordingUniqueId + ".png";
        File myDir = new File(ZaltalinAppConstants.VideoPaths.VIDEO_ROOT_PATH);
        if (!myDir.exists()) {
            myDir.mkdirs();
        }
        File file = new File(mThumbnailPath);
        // An earlier thumbnail for the same recording is deleted first, so each call replaces the
        // previous choice.
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value has no effect here.
            frameBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Empty override: focus changes trigger nothing on this screen.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    /**
     * Width in pixels of the blue rim drawn around the cursor's image; it grows a 480x480 frame to
     * 512x512, which the cursor view scales into its slot.
     */
    private final int BORDER_SIZE = 16;
    private int startY = 0;
    /**
     * x of the ACTION_DOWN that began the gesture; each MOVE measures the finger's travel from it.
     */
    float layout_x = 0;
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // startOffset and endOffset are where the cursor's centre sits at its two extremes, so
        // that stretch of the strip spans the whole timestamp range; the timestamp is taken from
        // the finger's x even while dragging.
        int startOffset = mView.getWidth() / 2;
        int endOffset = mLayout_frames.getWidth() - startOffset;
        float viewOffset = event.getX();
        int tsMin = mTimeStamps.get(0);
        int tsMax = mTimeStamps.get(mTimeStamps.size()-1);
        Debug.v("", "ONTOUCH startOffset == " + startOffset + " endOffset == " + endOffset + " viewOffSet == " + viewOffset
           + " tsMin == " + tsMin + " tsMax == " + tsMax);
        // Fresh params are built on each event and only leftMargin is set, so the cursor takes the
        // slot size and the parent's default placement.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mViewWidth, mViewHeight);
        Debug.i("ACTION ::::mViewWidth== " + mViewWidth + " mViewHeight :::: " + mViewHeight);
        float left_margin;
        switch (event.getAction()) {

        case MotionEvent.ACTION_DOWN:
            layout_x = event.getX();
            Debug.i("ACTION_DOWN :::::x== " + event.getX() + " mView :::: " + mView.getX());
            leftMarginTemp = (int) mView.getX();
            maxLeftRange = (int) (mView.getX() + mViewWidth);
            // A DOWN on the cursor only records the start positions and is consumed, ready for a
            // drag; a DOWN elsewhere jumps the cursor so its centre sits under the finger, e.g.
            // 154-pixel slots and a tap at 500 give a left margin of 423.
            if(event.getX()<mView.getX()||event.getX()> maxLeftRange){
                left_margin = layout_x;
                if(left_margin>0){
                    // Taps within half a slot of either end return false, which under Android
                    // touch dispatch means this listener gets no more events for that gesture.
                    if( left_margin <= mMaxLeftMarginDOWN && left_margin >= mView.getWidth()/2) {
                        lp.leftMargin = (int) left_margin - mView.getWidth()/2;
                        mView.setLayoutParams(lp);

                        // The jumped margin becomes the drag base, so a drag that follows this tap
                        // starts from the new position.
                        leftMarginTemp = lp.leftMargin;
                        int reqTimeStamp = calculateTimestamp(tsMin, tsMax, startOffset, endOffset, viewOffset);
                        int index = nearbyIndex(mTimeStamps, reqTimeStamp);
                        Debug.v("", "ONTOUCH DOWN reqTimeStamp === " + reqTimeStamp + " index = " + index);
                        frameBitmap = readFrame(index, mRaf, frameLength);
                        mView.setBackgroundDrawable(new BitmapDrawable(getResources(), addBorderToImage(frameBitmap,BORDER_SIZE)));
                        mCoverFrameImage.setBackgroundDrawable(new BitmapDrawable(getResources(), frameBitmap));
                        break;
                    }
                    else {
                        Debug.i("inside DOWN NOT-VALID:::::::::"+left_margin);
                        return false;
                    }
                }
            }
            break;
        case MotionEvent.ACTION_UP:
            Debug.i("ACTION_UP");
            break;
        case MotionEvent.ACTION_MOVE:
            Debug.i("MOVE :::ACTION_MOVE::x== " + event.getX() + " layout_x :::: " + layout_x);
            Debug.i("leftMarginTemp ::::::: " + leftMarginTemp);
            // The margin follows the finger's travel since DOWN: starting at margin 200 with DOWN
            // at 260, a move to 300 gives 240.
            int leftMargin = (int) (leftMarginTemp + (event.getX() - layout_x));
            Debug.i("MOVE :::::leftMargin=="+mView.getWidth());
            //Checking If any place cursor can be dragged
            if(leftMargin>0){
                if( leftMargin <= mMaxLeftMargin) {
                    Debug.i("inside VALID:::::::::");
                    lp.leftMargin = leftMargin;
                    mView.setLayoutParams(lp);
                    int reqTimeStamp = calculateTimestamp(tsMin, tsMax, startOffset, endOffset, viewOffset);
                    int index = nearbyIndex(mTimeStamps, reqTimeStamp);
                    Debug.v("", "ONTOUCH MOVE reqTimeStamp === " + reqTimeStamp + " index = " + index);
                    frameBitmap = readFrame(index, mRaf, frameLength);
                    mView.setBackgroundDrawable(new BitmapDrawable(getResources(), addBorderToImage(frameBitmap,BORDER_SIZE)));
                    mCoverFrameImage.setBackgroundDrawable(new BitmapDrawable(getResources(), frameBitmap));
                }
                else {
                    Debug.i("inside NOT-VALID:::::::::");
                    return false;
                }
            }



            break;
        default:
            break;
        }
        // Returning true claims the gesture, so MOVE and UP events keep arriving.
        return true;
    }
}
