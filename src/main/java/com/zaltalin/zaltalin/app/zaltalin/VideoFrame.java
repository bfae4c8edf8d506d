package com.zaltalin.zaltalin.app.zaltalin;

/**
 * One camera preview frame captured while recording: its NV21 bytes, its time in the recording
 * and the position in raw.data where its record starts. The recorder's writer task stores it
 * there as a 4-byte timestamp, a 4-byte length and the bytes, and then drops the bytes.
 */
public class VideoFrame {

	/** NV21 bytes of the frame, a copy of the camera's buffer. Nulled once written. */
	public byte[] frame;

	/** Milliseconds from the start of the recording, across all its segments. */
	public int timestamp;

	/** Byte offset of this frame's record in raw.data. */
	public long offsetInFile;

	public VideoFrame(byte[] frame, int timestamp, long offsetInFile) {
		this.frame = frame;
		this.timestamp = timestamp;
		this.offsetInFile = offsetInFile;
	}

	public int getTimestamp() {
		return timestamp;
	}
}
