package com.zaltalin.zaltalin.app.zaltalin;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.zaltalin.zaltalin.utils.Debug;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * Records the microphone as 16-bit mono PCM at 44100 Hz on a thread of its own. The microphone
 * runs from startAudioRecorder to stopAudioRecorder, but a chunk only counts while the audio
 * stream is captured and the camera preview captures frames: each counted chunk goes to the
 * listener, which appends it to the raw audio file, and moves totalBufferSize and
 * currentAudioTime on. copyWaveFile turns that raw file into a WAV file for the AAC encoder.
 */
public class AudioRecorder {

	/** Gets each captured PCM chunk, on the recording thread. */
	public interface AudioListeners {
		void progressUpdate(byte[] audio);
	}

	private static final int RECORDER_SAMPLERATE = 44100;
	private static final int RECORDER_CHANNELS = AudioFormat.CHANNEL_IN_MONO;
	private static final int RECORDER_AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
	private static final int RECORDER_CHANNEL_COUNT = 1;
	private static final int RECORDER_BITS_PER_SAMPLE = 16;
	/** 44100 samples of 2 bytes each: 88200 bytes per second. */
	private static final int RECORDER_BYTES_PER_SECOND = RECORDER_SAMPLERATE * RECORDER_CHANNEL_COUNT
			* RECORDER_BITS_PER_SAMPLE / 8;
	private static final int WAV_HEADER_SIZE = 44;

	/** Bytes of PCM captured in this recording so far, over all its segments. */
	public volatile int totalBufferSize;

	/** Milliseconds of audio captured so far: totalBufferSize in time. */
	public volatile int currentAudioTime;

	private final AudioListeners mListener;
	private CameraPreview mCameraPreview;
	private AudioRecord mAudioRecord;
	private Thread mRecordingThread;
	private int mBufferSize;
	private volatile boolean isRecording = false;
	private volatile boolean mCaptureAudioStream = false;

	public AudioRecorder(AudioListeners listener) {
		mListener = listener;
	}

	/** The preview whose frame capture gates the audio capture. */
	public void setCameraPreview(CameraPreview cameraPreview) {
		mCameraPreview = cameraPreview;
	}

	/** Starts or stops counting and handing on the microphone's chunks. */
	public void setCaptureAudioStream(boolean captureAudioStream) {
		mCaptureAudioStream = captureAudioStream;
	}

	public int getCurrentAudioTime() {
		return currentAudioTime;
	}

	/**
	 * Opens the microphone and starts reading it. totalBufferSize starts from the bytes the raw
	 * audio file already holds, so a resumed recording goes on after them.
	 */
	public void startAudioRecorder(String tempAudioFilePath) {
		stopAudioRecorder();
		File tempAudioFile = new File(tempAudioFilePath);
		totalBufferSize = tempAudioFile.exists() ? (int) tempAudioFile.length() : 0;

		mBufferSize = AudioRecord.getMinBufferSize(RECORDER_SAMPLERATE, RECORDER_CHANNELS, RECORDER_AUDIO_ENCODING);
		mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, RECORDER_SAMPLERATE, RECORDER_CHANNELS,
				RECORDER_AUDIO_ENCODING, mBufferSize);
		mAudioRecord.startRecording();
		isRecording = true;
		Debug.v("AudioRecorder", "startAudioRecorder bufferSize = " + mBufferSize + " totalBufferSize = "
				+ totalBufferSize + " file = " + tempAudioFilePath);

		mRecordingThread = new Thread(new Runnable() {
			@Override
			public void run() {
				readAudioData();
			}
		}, "AudioRecorder Thread");
		mRecordingThread.start();
	}

	/**
	 * Stops capturing, waits for the reading thread, so that no chunk comes after this returns,
	 * and frees the microphone. Does nothing when it is not open.
	 */
	public void stopAudioRecorder() {
		mCaptureAudioStream = false;
		if (mAudioRecord == null) {
			return;
		}
		isRecording = false;
		try {
			// stop() makes a blocked read return.
			mAudioRecord.stop();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		if (mRecordingThread != null) {
			try {
				mRecordingThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mRecordingThread = null;
		}
		mAudioRecord.release();
		mAudioRecord = null;
		Debug.v("AudioRecorder", "stopAudioRecorder totalBufferSize = " + totalBufferSize);
	}

	private void readAudioData() {
		byte[] data = new byte[mBufferSize];
		while (isRecording) {
			int read = mAudioRecord.read(data, 0, mBufferSize);
			if (read < 0) {
				Debug.e("AudioRecorder", "readAudioData read error = " + read);
				break;
			}
			if (read > 0 && mCaptureAudioStream && (mCameraPreview == null || mCameraPreview.captureFrames)) {
				byte[] audio = Arrays.copyOf(data, read);
				totalBufferSize += read;
				currentAudioTime = calculateRecordedDuration(totalBufferSize);
				if (mListener != null) {
					mListener.progressUpdate(audio);
				}
			}
		}
	}

	/**
	 * Milliseconds that the given number of PCM bytes last: 88200 bytes give 1000.
	 */
	public int calculateRecordedDuration(int bufferSize) {
		return (int) (bufferSize * 1000L / RECORDER_BYTES_PER_SECOND);
	}

	/**
	 * Writes the raw PCM of inFilename to outFilename as a WAV file: a 44-byte RIFF header for
	 * 16-bit mono at 44100 Hz, then the samples as they are.
	 */
	public void copyWaveFile(String inFilename, String outFilename) {
		FileInputStream in = null;
		FileOutputStream out = null;
		byte[] data = new byte[8192];
		try {
			in = new FileInputStream(inFilename);
			out = new FileOutputStream(outFilename);
			long totalAudioLen = in.getChannel().size();
			out.write(wavHeader(totalAudioLen));
			int read;
			while ((read = in.read(data)) != -1) {
				out.write(data, 0, read);
			}
			Debug.v("AudioRecorder", "copyWaveFile pcm bytes = " + totalAudioLen);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/** RIFF/WAVE header with a 16-byte PCM fmt chunk, for totalAudioLen bytes of samples. */
	private byte[] wavHeader(long totalAudioLen) {
		long totalDataLen = totalAudioLen + WAV_HEADER_SIZE - 8;
		long byteRate = RECORDER_BYTES_PER_SECOND;
		int blockAlign = RECORDER_CHANNEL_COUNT * RECORDER_BITS_PER_SAMPLE / 8;
		byte[] header = new byte[WAV_HEADER_SIZE];
		header[0] = 'R';
		header[1] = 'I';
		header[2] = 'F';
		header[3] = 'F';
		putLittleEndianInt(header, 4, totalDataLen);
		header[8] = 'W';
		header[9] = 'A';
		header[10] = 'V';
		header[11] = 'E';
		header[12] = 'f';
		header[13] = 'm';
		header[14] = 't';
		header[15] = ' ';
		putLittleEndianInt(header, 16, 16);
		// Format 1: PCM.
		header[20] = 1;
		header[21] = 0;
		header[22] = (byte) RECORDER_CHANNEL_COUNT;
		header[23] = 0;
		putLittleEndianInt(header, 24, RECORDER_SAMPLERATE);
		putLittleEndianInt(header, 28, byteRate);
		header[32] = (byte) blockAlign;
		header[33] = 0;
		header[34] = (byte) RECORDER_BITS_PER_SAMPLE;
		header[35] = 0;
		header[36] = 'd';
		header[37] = 'a';
		header[38] = 't';
		header[39] = 'a';
		putLittleEndianInt(header, 40, totalAudioLen);
		return header;
	}

	private static void putLittleEndianInt(byte[] buffer, int offset, long value) {
		buffer[offset] = (byte) (value & 0xff);
		buffer[offset + 1] = (byte) ((value >> 8) & 0xff);
		buffer[offset + 2] = (byte) ((value >> 16) & 0xff);
		buffer[offset + 3] = (byte) ((value >> 24) & 0xff);
	}
}
