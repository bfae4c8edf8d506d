/*
 * libskitsapplication: the native encoder of the video recorder
 * (com.zaltalin.zaltalin.app.zaltalin.ZaltalinVideoRecordingActivity), on FFmpeg's libraries.
 *
 * While recording, the camera's NV21 preview frames are kept in a data file ("raw.data"), one
 * record a frame: a 4-byte big-endian timestamp in milliseconds, a 4-byte big-endian length, then
 * the frame's bytes. The recorder writes those records itself; openDataFile, writeToFile and
 * closeDataFile write the same records from native code.
 *
 * When recording ends, the recorder calls, in this order:
 *   startprogram     sets up the filter graph (the recorder's crop/scale/transpose string) and
 *                    the H.264 encoder (libx264) for an MP4 at the given path;
 *   convertWavToAac  turns the recorded WAV into AAC (FFmpeg's own encoder);
 *   readDataFile     reads every frame of the data file back and encodes it at its timestamp
 *                    (sendframe encodes a single frame handed over from Java);
 *   audiostream      puts the AAC into the MP4 beside the video;
 *   closestream      finishes the MP4 and frees everything.
 * The MP4's header can only be written once both tracks are known, so the encoded video packets
 * are kept in memory until audiostream (or closestream, for a video without sound) writes them.
 *
 * Every method that returns an int returns 0 on success and a negative FFmpeg error code
 * (AVERROR) otherwise; the reason is logged through av_log. The recorder runs one recording at a
 * time from one thread, so the state below is a single static session.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <errno.h>
#include <time.h>

#include <libavcodec/avcodec.h>
#include <libavfilter/avfilter.h>
#include <libavfilter/buffersink.h>
#include <libavfilter/buffersrc.h>
#include <libavformat/avformat.h>
#include <libavutil/audio_fifo.h>
#include <libavutil/display.h>
#include <libavutil/imgutils.h>
#include <libavutil/opt.h>
#include <libswresample/swresample.h>

#define TAG "skitsapplication: "

/* The pace given to the encoder, and the gap after a frame that has no timestamp of its own. */
#define FRAME_RATE 30
#define FRAME_DURATION_MS (1000 / FRAME_RATE)

/* One recording being turned into an MP4: from startprogram to closestream. */
static struct {
	int started;                 /* startprogram succeeded */
	int video_finished;          /* filter graph and encoder flushed */
	int header_written;          /* the MP4 header is out (audiostream or closestream) */

	int width, height;           /* size of the camera's NV21 frames */
	int frame_size;              /* bytes in one NV21 frame */
	int64_t last_pts;            /* timestamp (ms) of the last frame sent, -1 before the first */

	AVFilterGraph *graph;
	AVFilterContext *source, *sink;
	AVCodecContext *encoder;
	AVFormatContext *output;
	AVStream *video_stream;

	AVPacket **packets;          /* encoded video, in the encoder's time base, until muxed */
	int packet_count, packet_capacity;
} rec;

/* The data file that openDataFile / writeToFile / closeDataFile write. */
static struct {
	FILE *file;
	int64_t first_timestamp;     /* timestamp of the first record this opening writes */
	struct timespec opened;
} data;

static void log_error(const char *what, int err)
{
	av_log(NULL, AV_LOG_ERROR, TAG "%s: %s\n", what, av_err2str(err));
}

static void write_be32(uint8_t *p, uint32_t v)
{
	p[0] = v >> 24; p[1] = v >> 16; p[2] = v >> 8; p[3] = v;
}

static uint32_t read_be32(const uint8_t *p)
{
	return (uint32_t)p[0] << 24 | (uint32_t)p[1] << 16 | (uint32_t)p[2] << 8 | p[3];
}

/*
 * Reads the next record's header from the data file. Returns 1 with the timestamp and length,
 * or 0 at the end of the file (a record cut short counts as the end).
 */
static int read_record_header(FILE *f, int32_t *timestamp, uint32_t *length)
{
	uint8_t header[8];
	if (fread(header, 1, sizeof header, f) != sizeof header)
		return 0;
	*timestamp = (int32_t)read_be32(header);
	*length = read_be32(header + 4);
	return 1;
}

/* Frees everything of the current recording and forgets it. */
static void close_session(void)
{
	avfilter_graph_free(&rec.graph);
	avcodec_free_context(&rec.encoder);
	if (rec.output) {
		if (rec.output->pb)
			avio_closep(&rec.output->pb);
		avformat_free_context(rec.output);
	}
	for (int i = 0; i < rec.packet_count; i++)
		av_packet_free(&rec.packets[i]);
	av_freep(&rec.packets);
	memset(&rec, 0, sizeof rec);
}

/* Keeps one encoded video packet until the MP4 header can be written. */
static int keep_packet(AVPacket *packet)
{
	if (rec.packet_count == rec.packet_capacity) {
		int capacity = rec.packet_capacity ? rec.packet_capacity * 2 : 256;
		AVPacket **grown = av_realloc_array(rec.packets, capacity, sizeof *grown);
		if (!grown)
			return AVERROR(ENOMEM);
		rec.packets = grown;
		rec.packet_capacity = capacity;
	}
	AVPacket *copy = av_packet_clone(packet);
	if (!copy)
		return AVERROR(ENOMEM);
	rec.packets[rec.packet_count++] = copy;
	return 0;
}

/* Sends one filtered frame (or NULL to flush) to the H.264 encoder and keeps what comes out. */
static int encode_video(AVFrame *frame)
{
	int ret = avcodec_send_frame(rec.encoder, frame);
	if (ret < 0) {
		log_error("sending a frame to the video encoder", ret);
		return ret;
	}
	AVPacket *packet = av_packet_alloc();
	if (!packet)
		return AVERROR(ENOMEM);
	while ((ret = avcodec_receive_packet(rec.encoder, packet)) >= 0) {
		ret = keep_packet(packet);
		av_packet_unref(packet);
		if (ret < 0)
			break;
	}
	av_packet_free(&packet);
	return ret == AVERROR(EAGAIN) || ret == AVERROR_EOF ? 0 : ret;
}

/* Encodes every frame the filter graph has ready. */
static int drain_filter(void)
{
	AVFrame *filtered = av_frame_alloc();
	if (!filtered)
		return AVERROR(ENOMEM);
	int ret;
	while ((ret = av_buffersink_get_frame(rec.sink, filtered)) >= 0) {
		filtered->pict_type = AV_PICTURE_TYPE_NONE;
		ret = encode_video(filtered);
		av_frame_unref(filtered);
		if (ret < 0)
			break;
	}
	av_frame_free(&filtered);
	return ret == AVERROR(EAGAIN) || ret == AVERROR_EOF ? 0 : ret;
}

/* Passes one NV21 camera frame with its timestamp (ms) through the filter into the encoder. */
static int send_nv21_frame(const uint8_t *nv21, int64_t pts)
{
	if (!rec.started) {
		av_log(NULL, AV_LOG_ERROR, TAG "no recording: startprogram has not succeeded\n");
		return AVERROR(EINVAL);
	}
	if (rec.video_finished) {
		av_log(NULL, AV_LOG_ERROR, TAG "the video is already finished\n");
		return AVERROR_EOF;
	}
	if (pts <= rec.last_pts) {
		/* The encoder takes frames in time order only; an out-of-order frame is left out. */
		av_log(NULL, AV_LOG_WARNING, TAG "frame at %lld ms skipped: not after %lld ms\n",
		       (long long)pts, (long long)rec.last_pts);
		return 0;
	}
	AVFrame *frame = av_frame_alloc();
	if (!frame)
		return AVERROR(ENOMEM);
	frame->format = AV_PIX_FMT_NV21;
	frame->width = rec.width;
	frame->height = rec.height;
	frame->pts = pts;
	av_image_fill_arrays(frame->data, frame->linesize, nv21, AV_PIX_FMT_NV21,
	                     rec.width, rec.height, 1);
	/* KEEP_REF makes the filter copy the pixels, so the Java array can be released after. */
	int ret = av_buffersrc_add_frame_flags(rec.source, frame, AV_BUFFERSRC_FLAG_KEEP_REF);
	av_frame_free(&frame);
	if (ret < 0) {
		log_error("feeding the filter graph", ret);
		return ret;
	}
	rec.last_pts = pts;
	return drain_filter();
}

/* Flushes the filter graph and the encoder, once: no frame can follow. */
static int finish_video(void)
{
	if (rec.video_finished)
		return 0;
	rec.video_finished = 1;
	int ret = av_buffersrc_add_frame_flags(rec.source, NULL, 0);
	if (ret >= 0)
		ret = drain_filter();
	if (ret >= 0)
		ret = encode_video(NULL);
	if (ret < 0)
		log_error("finishing the video", ret);

	/* Each packet lasts until the next one; the last one as long as the one before it. */
	for (int i = 0; i < rec.packet_count; i++) {
		if (i + 1 < rec.packet_count)
			rec.packets[i]->duration = rec.packets[i + 1]->dts - rec.packets[i]->dts;
		else if (i > 0)
			rec.packets[i]->duration = rec.packets[i - 1]->duration;
		else
			rec.packets[i]->duration = av_rescale_q(FRAME_DURATION_MS, (AVRational){1, 1000},
			                                        rec.encoder->time_base);
	}
	return ret;
}

/* Opens the MP4 file and writes its header: after this no stream can be added. */
static int write_header(void)
{
	int ret = avio_open(&rec.output->pb, rec.output->url, AVIO_FLAG_WRITE);
	if (ret < 0) {
		log_error(rec.output->url, ret);
		return ret;
	}
	ret = avformat_write_header(rec.output, NULL);
	if (ret < 0) {
		log_error("writing the MP4 header", ret);
		return ret;
	}
	rec.header_written = 1;
	return 0;
}

/* Writes one kept video packet into the MP4. */
static int write_video_packet(AVPacket *packet)
{
	av_packet_rescale_ts(packet, rec.encoder->time_base, rec.video_stream->time_base);
	packet->stream_index = rec.video_stream->index;
	int ret = av_interleaved_write_frame(rec.output, packet);
	if (ret < 0)
		log_error("writing a video packet", ret);
	return ret;
}

/* Builds "buffer -> the caller's filter -> scale to the output size -> yuv420p -> buffersink". */
static int open_filter(const char *filter, int output_width, int output_height)
{
	char args[256], chain[1024];
	AVFilterInOut *outputs = NULL, *inputs = NULL;
	int ret;

	rec.graph = avfilter_graph_alloc();
	if (!rec.graph)
		return AVERROR(ENOMEM);
	snprintf(args, sizeof args, "video_size=%dx%d:pix_fmt=%d:time_base=1/1000:pixel_aspect=1/1",
	         rec.width, rec.height, AV_PIX_FMT_NV21);
	ret = avfilter_graph_create_filter(&rec.source, avfilter_get_by_name("buffer"), "in",
	                                   args, NULL, rec.graph);
	if (ret < 0)
		return ret;
	ret = avfilter_graph_create_filter(&rec.sink, avfilter_get_by_name("buffersink"), "out",
	                                   NULL, NULL, rec.graph);
	if (ret < 0)
		return ret;

	/* The scale step is a no-op when the caller's filter already gives the output size. */
	snprintf(chain, sizeof chain, "%s%sscale=%d:%d,format=yuv420p",
	         filter, filter[0] ? "," : "", output_width, output_height);

	outputs = avfilter_inout_alloc();
	inputs = avfilter_inout_alloc();
	if (!outputs || !inputs) {
		ret = AVERROR(ENOMEM);
		goto end;
	}
	outputs->name = av_strdup("in");
	outputs->filter_ctx = rec.source;
	inputs->name = av_strdup("out");
	inputs->filter_ctx = rec.sink;
	ret = avfilter_graph_parse_ptr(rec.graph, chain, &inputs, &outputs, NULL);
	if (ret < 0)
		goto end;
	ret = avfilter_graph_config(rec.graph, NULL);
end:
	avfilter_inout_free(&inputs);
	avfilter_inout_free(&outputs);
	if (ret < 0)
		av_log(NULL, AV_LOG_ERROR, TAG "filter \"%s\": %s\n", chain, av_err2str(ret));
	return ret;
}

/* Sets up the H.264 encoder for the filter's output, and the MP4's video stream. */
static int open_video_output(const char *path, int orientation)
{
	int ret = avformat_alloc_output_context2(&rec.output, NULL, "mp4", path);
	if (ret < 0)
		return ret;

	const AVCodec *codec = avcodec_find_encoder_by_name("libx264");
	if (!codec)
		codec = avcodec_find_encoder(AV_CODEC_ID_H264);
	if (!codec) {
		av_log(NULL, AV_LOG_ERROR, TAG "no H.264 encoder in this libavcodec\n");
		return AVERROR_ENCODER_NOT_FOUND;
	}
	rec.encoder = avcodec_alloc_context3(codec);
	if (!rec.encoder)
		return AVERROR(ENOMEM);
	rec.encoder->width = av_buffersink_get_w(rec.sink);
	rec.encoder->height = av_buffersink_get_h(rec.sink);
	rec.encoder->pix_fmt = av_buffersink_get_format(rec.sink);
	rec.encoder->sample_aspect_ratio = av_buffersink_get_sample_aspect_ratio(rec.sink);
	rec.encoder->time_base = av_buffersink_get_time_base(rec.sink);
	rec.encoder->framerate = (AVRational){FRAME_RATE, 1};
	rec.encoder->gop_size = FRAME_RATE;  /* a key frame every second, to cut the video at */
	if (rec.output->oformat->flags & AVFMT_GLOBALHEADER)
		rec.encoder->flags |= AV_CODEC_FLAG_GLOBAL_HEADER;
	/* The phone encodes while the user waits: the fastest preset. */
	av_opt_set(rec.encoder->priv_data, "preset", "ultrafast", 0);
	ret = avcodec_open2(rec.encoder, codec, NULL);
	if (ret < 0)
		return ret;

	rec.video_stream = avformat_new_stream(rec.output, NULL);
	if (!rec.video_stream)
		return AVERROR(ENOMEM);
	ret = avcodec_parameters_from_context(rec.video_stream->codecpar, rec.encoder);
	if (ret < 0)
		return ret;
	rec.video_stream->time_base = rec.encoder->time_base;

	if (orientation) {
		/* Clockwise degrees for the player to turn the picture; the matrix counts the other way. */
		int32_t *matrix = (int32_t *)av_stream_new_side_data(rec.video_stream,
		                                                     AV_PKT_DATA_DISPLAYMATRIX,
		                                                     9 * sizeof(int32_t));
		if (!matrix)
			return AVERROR(ENOMEM);
		av_display_rotation_set(matrix, -orientation);
	}
	return 0;
}

/*
 * Starts a recording's MP4: camera frames of videoWidth x videoHeight (NV21) go through filter
 * (an FFmpeg filter string such as "crop=in_h:in_h:0:0,scale=480:480,transpose=1"), are scaled to
 * outputWidth x outputHeight and encoded as H.264 for outputFilePath. orientation (clockwise
 * degrees) is stored for players when not 0. The file itself is written by audiostream and
 * closestream. On failure nothing is started and the calls that follow return an error.
 */
JNIEXPORT void JNICALL
Java_com_zaltalin_zaltalin_app_zaltalin_ZaltalinVideoRecordingActivity_startprogram(
		JNIEnv *env, jobject thiz, jint videoWidth, jint videoHeight, jint outputWidth,
		jint outputHeight, jint orientation, jstring filter, jstring outputFilePath)
{
	close_session();
	if (videoWidth <= 0 || videoHeight <= 0 || outputWidth <= 0 || outputHeight <= 0
	    || !filter || !outputFilePath) {
		av_log(NULL, AV_LOG_ERROR, TAG "startprogram: bad arguments %dx%d -> %dx%d\n",
		       videoWidth, videoHeight, outputWidth, outputHeight);
		return;
	}
	rec.width = videoWidth;
	rec.height = videoHeight;
	rec.frame_size = av_image_get_buffer_size(AV_PIX_FMT_NV21, videoWidth, videoHeight, 1);
	rec.last_pts = -1;

	const char *filter_chars = (*env)->GetStringUTFChars(env, filter, NULL);
	const char *path = (*env)->GetStringUTFChars(env, outputFilePath, NULL);
	int ret = open_filter(filter_chars, outputWidth, outputHeight);
	if (ret >= 0)
		ret = open_video_output(path, orientation);
	(*env)->ReleaseStringUTFChars(env, filter, filter_chars);
	(*env)->ReleaseStringUTFChars(env, outputFilePath, path);

	if (ret < 0) {
		log_error("startprogram", ret);
		close_session();
		return;
	}
	rec.started = 1;
}

/*
 * Encodes every frame of the data file at dataFilePath at its timestamp, in file order, into the
 * MP4 that startprogram set up; outputFilePath is that MP4 (the recorder passes the same path;
 * another path moves the output there). Reading stops at the end of the file or at a record cut
 * short. A record shorter than one camera frame is an error.
 */
JNIEXPORT jint JNICALL
Java_com_zaltalin_zaltalin_app_zaltalin_ZaltalinVideoRecordingActivity_readDataFile(
		JNIEnv *env, jobject thiz, jstring dataFilePath, jstring outputFilePath)
{
	if (!rec.started) {
		av_log(NULL, AV_LOG_ERROR, TAG "readDataFile: startprogram has not succeeded\n");
		return AVERROR(EINVAL);
	}
	const char *output = (*env)->GetStringUTFChars(env, outputFilePath, NULL);
	if (strcmp(output, rec.output->url) != 0) {
		av_free(rec.output->url);
		rec.output->url = av_strdup(output);
	}
	(*env)->ReleaseStringUTFChars(env, outputFilePath, output);

	const char *path = (*env)->GetStringUTFChars(env, dataFilePath, NULL);
	FILE *f = fopen(path, "rb");
	int ret = f ? 0 : AVERROR(errno);
	if (!f)
		log_error(path, ret);
	(*env)->ReleaseStringUTFChars(env, dataFilePath, path);
	if (!f)
		return ret;

	uint8_t *frame = NULL;
	int32_t timestamp;
	uint32_t length;
	int frames = 0;
	while (ret >= 0 && read_record_header(f, &timestamp, &length)) {
		if (length < (uint32_t)rec.frame_size) {
			av_log(NULL, AV_LOG_ERROR, TAG "record of %u bytes, a %dx%d frame needs %d\n",
			       length, rec.width, rec.height, rec.frame_size);
			ret = AVERROR_INVALIDDATA;
			break;
		}
		uint8_t *grown = av_realloc(frame, length);
		if (!grown) {
			ret = AVERROR(ENOMEM);
			break;
		}
		frame = grown;
		if (fread(frame, 1, length, f) != length)
			break;
		ret = send_nv21_frame(frame, timestamp);
		frames++;
	}
	fclose(f);
	av_free(frame);
	av_log(NULL, AV_LOG_VERBOSE, TAG "readDataFile: %d frames\n", frames);
	return ret < 0 ? ret : 0;
}

/*
 * Opens the data file at dataFilePath for writeToFile, appending to the records already there;
 * the new records' timestamps go on from the last one.
 */
JNIEXPORT jint JNICALL
Java_com_zaltalin_zaltalin_app_zaltalin_ZaltalinVideoRecordingActivity_openDataFile(
		JNIEnv *env, jobject thiz, jstring dataFilePath)
{
	if (data.file) {
		fclose(data.file);
		data.file = NULL;
	}
	const char *path = (*env)->GetStringUTFChars(env, dataFilePath, NULL);
	int ret = 0;

	/* Timestamps go on from the last record already in the file. */
	data.first_timestamp = 0;
	FILE *existing = fopen(path, "rb");
	if (existing) {
		int32_t timestamp;
		uint32_t length;
		while (read_record_header(existing, &timestamp, &length)
		       && fseek(existing, length, SEEK_CUR) == 0)
			data.first_timestamp = (int64_t)timestamp + FRAME_DURATION_MS;
		fclose(existing);
	}

	data.file = fopen(path, "ab");
	if (!data.file) {
		ret = AVERROR(errno);
		log_error(path, ret);
	}
	clock_gettime(CLOCK_MONOTONIC, &data.opened);
	(*env)->ReleaseStringUTFChars(env, dataFilePath, path);
	return ret;
}

/*
 * Appends one NV21 frame of videoWidth x videoHeight from buf to the open data file, stamped with
 * the milliseconds since openDataFile (plus where the file's earlier records ended).
 */
JNIEXPORT jint JNICALL
Java_com_zaltalin_zaltalin_app_zaltalin_ZaltalinVideoRecordingActivity_writeToFile(
		JNIEnv *env, jobject thiz, jint videoWidth, jint videoHeight, jbyteArray buf)
{
	if (!data.file) {
		av_log(NULL, AV_LOG_ERROR, TAG "writeToFile: no data file open\n");
		return AVERROR(EINVAL);
	}
	int size = av_image_get_buffer_size(AV_PIX_FMT_NV21, videoWidth, videoHeight, 1);
	if (size <= 0 || !buf || (*env)->GetArrayLength(env, buf) < size) {
		av_log(NULL, AV_LOG_ERROR, TAG "writeToFile: no %dx%d frame in the buffer\n",
		       videoWidth, videoHeight);
		return AVERROR(EINVAL);
	}

	struct timespec now;
	clock_gettime(CLOCK_MONOTONIC, &now);
	int64_t elapsed = (int64_t)(now.tv_sec - data.opened.tv_sec) * 1000
	                  + (now.tv_nsec - data.opened.tv_nsec) / 1000000;
	uint8_t header[8];
	write_be32(header, (uint32_t)(data.first_timestamp + elapsed));
	write_be32(header + 4, (uint32_t)size);

	jbyte *bytes = (*env)->GetByteArrayElements(env, buf, NULL);
	int ok = fwrite(header, 1, sizeof header, data.file) == sizeof header
	         && fwrite(bytes, 1, size, data.file) == (size_t)size;
	(*env)->ReleaseByteArrayElements(env, buf, bytes, JNI_ABORT);
	if (!ok) {
		log_error("writeToFile", AVERROR(EIO));
		return AVERROR(EIO);
	}
	return 0;
}

/* Closes the data file that openDataFile opened. */
JNIEXPORT jint JNICALL
Java_com_zaltalin_zaltalin_app_zaltalin_ZaltalinVideoRecordingActivity_closeDataFile(
		JNIEnv *env, jobject thiz)
{
	if (!data.file)
		return 0;
	int ret = fclose(data.file) == 0 ? 0 : AVERROR(EIO);
	data.file = NULL;
	return ret;
}

/*
 * Encodes one NV21 camera frame from buf, of the width startprogram was given and videoHeight
 * rows, one frame duration (1/30 s) after the frame before.
 */
JNIEXPORT jint JNICALL
Java_com_zaltalin_zaltalin_app_zaltalin_ZaltalinVideoRecordingActivity_sendframe(
		JNIEnv *env, jobject thiz, jbyteArray buf, jint videoHeight)
{
	if (!rec.started) {
		av_log(NULL, AV_LOG_ERROR, TAG "sendframe: startprogram has not succeeded\n");
		return AVERROR(EINVAL);
	}
	if (videoHeight != rec.height || !buf || (*env)->GetArrayLength(env, buf) < rec.frame_size) {
		av_log(NULL, AV_LOG_ERROR, TAG "sendframe: not a %dx%d frame\n", rec.width, rec.height);
		return AVERROR(EINVAL);
	}
	jbyte *bytes = (*env)->GetByteArrayElements(env, buf, NULL);
	int ret = send_nv21_frame((const uint8_t *)bytes,
	                          rec.last_pts < 0 ? 0 : rec.last_pts + FRAME_DURATION_MS);
	(*env)->ReleaseByteArrayElements(env, buf, bytes, JNI_ABORT);
	return ret;
}

/* Opens an audio file's decoder: the first audio stream of the file at path. */
static int open_audio_input(const char *path, AVFormatContext **input, int *stream_index)
{
	int ret = avformat_open_input(input, path, NULL, NULL);
	if (ret < 0)
		return ret;
	ret = avformat_find_stream_info(*input, NULL);
	if (ret < 0)
		return ret;
	ret = av_find_best_stream(*input, AVMEDIA_TYPE_AUDIO, -1, -1, NULL, 0);
	if (ret < 0)
		return ret;
	*stream_index = ret;
	return 0;
}

/* Sends samples (or NULL to flush) to the AAC encoder and writes its packets to the output. */
static int encode_audio(AVCodecContext *encoder, AVFrame *frame, AVFormatContext *output)
{
	int ret = avcodec_send_frame(encoder, frame);
	if (ret < 0)
		return ret;
	AVPacket *packet = av_packet_alloc();
	if (!packet)
		return AVERROR(ENOMEM);
	while ((ret = avcodec_receive_packet(encoder, packet)) >= 0) {
		av_packet_rescale_ts(packet, encoder->time_base, output->streams[0]->time_base);
		packet->stream_index = 0;
		ret = av_interleaved_write_frame(output, packet);
		if (ret < 0)
			break;
	}
	av_packet_free(&packet);
	return ret == AVERROR(EAGAIN) || ret == AVERROR_EOF ? 0 : ret;
}

/*
 * Encodes the samples waiting in the FIFO in frames of the encoder's size; with flush set, the
 * last short frame as well. pts counts the samples encoded so far.
 */
static int encode_fifo(AVAudioFifo *fifo, AVCodecContext *encoder, AVFormatContext *output,
                       int64_t *pts, int flush)
{
	int ret = 0;
	while (ret >= 0 && (av_audio_fifo_size(fifo) >= encoder->frame_size
	                    || (flush && av_audio_fifo_size(fifo) > 0))) {
		AVFrame *frame = av_frame_alloc();
		if (!frame)
			return AVERROR(ENOMEM);
		frame->nb_samples = FFMIN(av_audio_fifo_size(fifo), encoder->frame_size);
		frame->format = encoder->sample_fmt;
		frame->sample_rate = encoder->sample_rate;
		ret = av_channel_layout_copy(&frame->ch_layout, &encoder->ch_layout);
		if (ret >= 0)
			ret = av_frame_get_buffer(frame, 0);
		if (ret >= 0 && av_audio_fifo_read(fifo, (void **)frame->data, frame->nb_samples)
		                < frame->nb_samples)
			ret = AVERROR(EIO);
		if (ret >= 0) {
			frame->pts = *pts;
			*pts += frame->nb_samples;
			ret = encode_audio(encoder, frame, output);
		}
		av_frame_free(&frame);
	}
	return ret;
}

/* Converts decoded samples (or, with none, what the resampler still holds) into the FIFO. */
static int resample_into_fifo(SwrContext *swr, AVAudioFifo *fifo, AVCodecContext *encoder,
                              const AVFrame *decoded)
{
	const uint8_t **in = decoded ? (const uint8_t **)decoded->extended_data : NULL;
	int in_samples = decoded ? decoded->nb_samples : 0;
	int out_samples = swr_get_out_samples(swr, in_samples);
	uint8_t **converted = NULL;
	if (out_samples <= 0)
		return out_samples;
	int ret = av_samples_alloc_array_and_samples(&converted, NULL, encoder->ch_layout.nb_channels,
	                                             out_samples, encoder->sample_fmt, 0);
	if (ret < 0)
		return ret;
	ret = swr_convert(swr, converted, out_samples, in, in_samples);
	if (ret > 0 && av_audio_fifo_write(fifo, (void **)converted, ret) < ret)
		ret = AVERROR(ENOMEM);
	av_freep(&converted[0]);
	av_freep(&converted);
	return ret < 0 ? ret : 0;
}

/* Decodes what the decoder has ready into the FIFO. */
static int decode_into_fifo(AVCodecContext *decoder, SwrContext *swr, AVAudioFifo *fifo,
                            AVCodecContext *encoder)
{
	AVFrame *decoded = av_frame_alloc();
	if (!decoded)
		return AVERROR(ENOMEM);
	int ret;
	while ((ret = avcodec_receive_frame(decoder, decoded)) >= 0) {
		ret = resample_into_fifo(swr, fifo, encoder, decoded);
		av_frame_unref(decoded);
		if (ret < 0)
			break;
	}
	av_frame_free(&decoded);
	return ret == AVERROR(EAGAIN) || ret == AVERROR_EOF ? 0 : ret;
}

/*
 * Turns the WAV at wavPath into AAC at aacPath (FFmpeg's own AAC encoder, at the WAV's rate and
 * channels; the container follows aacPath's name: MP4 for ".mp4", ADTS for ".aac").
 * The Java declaration names its parameters (destPath, filePath), but the recorder passes the
 * WAV first and the AAC file second, and that is what they are.
 */
JNIEXPORT jint JNICALL
Java_com_zaltalin_zaltalin_app_zaltalin_ZaltalinVideoRecordingActivity_convertWavToAac(
		JNIEnv *env, jobject thiz, jstring destPath, jstring filePath)
{
	const char *wav_path = (*env)->GetStringUTFChars(env, destPath, NULL);
	const char *aac_path = (*env)->GetStringUTFChars(env, filePath, NULL);
	AVFormatContext *input = NULL, *output = NULL;
	AVCodecContext *decoder = NULL, *encoder = NULL;
	SwrContext *swr = NULL;
	AVAudioFifo *fifo = NULL;
	AVPacket *packet = NULL;
	int64_t pts = 0;
	int stream_index, ret;

	/* The WAV and its decoder. */
	ret = open_audio_input(wav_path, &input, &stream_index);
	if (ret < 0) {
		log_error(wav_path, ret);
		goto end;
	}
	AVCodecParameters *in_params = input->streams[stream_index]->codecpar;
	const AVCodec *decoder_codec = avcodec_find_decoder(in_params->codec_id);
	decoder = avcodec_alloc_context3(decoder_codec);
	if (!decoder_codec || !decoder) {
		ret = AVERROR_DECODER_NOT_FOUND;
		goto end;
	}
	ret = avcodec_parameters_to_context(decoder, in_params);
	if (ret >= 0)
		ret = avcodec_open2(decoder, decoder_codec, NULL);
	if (ret < 0)
		goto end;

	/* The AAC encoder, at the WAV's rate and channels. */
	const AVCodec *aac = avcodec_find_encoder_by_name("aac");
	encoder = avcodec_alloc_context3(aac);
	if (!aac || !encoder) {
		ret = AVERROR_ENCODER_NOT_FOUND;
		goto end;
	}
	ret = avformat_alloc_output_context2(&output, NULL, NULL, aac_path);
	if (ret < 0)
		ret = avformat_alloc_output_context2(&output, NULL, "adts", aac_path);
	if (ret < 0)
		goto end;
	encoder->sample_fmt = AV_SAMPLE_FMT_FLTP;
	encoder->sample_rate = decoder->sample_rate;
	ret = av_channel_layout_copy(&encoder->ch_layout, &decoder->ch_layout);
	if (ret < 0)
		goto end;
	if (encoder->ch_layout.order == AV_CHANNEL_ORDER_UNSPEC)
		av_channel_layout_default(&encoder->ch_layout, decoder->ch_layout.nb_channels);
	encoder->bit_rate = 64000 * encoder->ch_layout.nb_channels;
	encoder->time_base = (AVRational){1, encoder->sample_rate};
	if (output->oformat->flags & AVFMT_GLOBALHEADER)
		encoder->flags |= AV_CODEC_FLAG_GLOBAL_HEADER;
	ret = avcodec_open2(encoder, aac, NULL);
	if (ret < 0)
		goto end;

	/* The AAC file. */
	AVStream *stream = avformat_new_stream(output, NULL);
	if (!stream) {
		ret = AVERROR(ENOMEM);
		goto end;
	}
	ret = avcodec_parameters_from_context(stream->codecpar, encoder);
	if (ret < 0)
		goto end;
	stream->time_base = encoder->time_base;
	ret = avio_open(&output->pb, aac_path, AVIO_FLAG_WRITE);
	if (ret < 0) {
		log_error(aac_path, ret);
		goto end;
	}
	ret = avformat_write_header(output, NULL);
	if (ret < 0)
		goto end;

	/* PCM samples to the encoder's float planes, collected into frames of its size. */
	ret = swr_alloc_set_opts2(&swr, &encoder->ch_layout, encoder->sample_fmt, encoder->sample_rate,
	                          &decoder->ch_layout, decoder->sample_fmt, decoder->sample_rate,
	                          0, NULL);
	if (ret >= 0)
		ret = swr_init(swr);
	if (ret < 0)
		goto end;
	fifo = av_audio_fifo_alloc(encoder->sample_fmt, encoder->ch_layout.nb_channels,
	                           encoder->frame_size);
	packet = av_packet_alloc();
	if (!fifo || !packet) {
		ret = AVERROR(ENOMEM);
		goto end;
	}

	while ((ret = av_read_frame(input, packet)) >= 0) {
		if (packet->stream_index == stream_index) {
			ret = avcodec_send_packet(decoder, packet);
			if (ret >= 0)
				ret = decode_into_fifo(decoder, swr, fifo, encoder);
			if (ret >= 0)
				ret = encode_fifo(fifo, encoder, output, &pts, 0);
		}
		av_packet_unref(packet);
		if (ret < 0)
			goto end;
	}
	if (ret != AVERROR_EOF)
		goto end;

	/* The end: what the decoder and the resampler still hold, the last short frame, the
	 * encoder's delayed packets. */
	ret = avcodec_send_packet(decoder, NULL);
	if (ret >= 0)
		ret = decode_into_fifo(decoder, swr, fifo, encoder);
	if (ret >= 0)
		ret = resample_into_fifo(swr, fifo, encoder, NULL);
	if (ret >= 0)
		ret = encode_fifo(fifo, encoder, output, &pts, 1);
	if (ret >= 0)
		ret = encode_audio(encoder, NULL, output);
	if (ret >= 0)
		ret = av_write_trailer(output);

end:
	if (ret < 0)
		log_error("convertWavToAac", ret);
	av_packet_free(&packet);
	av_audio_fifo_free(fifo);
	swr_free(&swr);
	avcodec_free_context(&decoder);
	avcodec_free_context(&encoder);
	avformat_close_input(&input);
	if (output) {
		avio_closep(&output->pb);
		avformat_free_context(output);
	}
	(*env)->ReleaseStringUTFChars(env, destPath, wav_path);
	(*env)->ReleaseStringUTFChars(env, filePath, aac_path);
	return ret < 0 ? ret : 0;
}

/*
 * Puts the audio of the file at audioFile (the AAC from convertWavToAac) into the MP4 as its
 * sound track, copied as it is, interleaved by time with the encoded video, which is finished
 * first: no frame can be sent after this. A file that can't be opened changes nothing.
 */
JNIEXPORT jint JNICALL
Java_com_zaltalin_zaltalin_app_zaltalin_ZaltalinVideoRecordingActivity_audiostream(
		JNIEnv *env, jobject thiz, jstring audioFile)
{
	if (!rec.started || rec.header_written) {
		av_log(NULL, AV_LOG_ERROR, TAG "audiostream: no recording waiting for its sound\n");
		return AVERROR(EINVAL);
	}
	const char *path = (*env)->GetStringUTFChars(env, audioFile, NULL);
	AVFormatContext *input = NULL;
	AVPacket *audio = NULL;
	int stream_index;
	int ret = open_audio_input(path, &input, &stream_index);
	if (ret < 0) {
		log_error(path, ret);
		goto end;
	}
	ret = finish_video();
	if (ret < 0)
		goto end;

	AVStream *in_stream = input->streams[stream_index];
	AVStream *audio_stream = avformat_new_stream(rec.output, NULL);
	if (!audio_stream) {
		ret = AVERROR(ENOMEM);
		goto end;
	}
	ret = avcodec_parameters_copy(audio_stream->codecpar, in_stream->codecpar);
	if (ret < 0)
		goto end;
	audio_stream->codecpar->codec_tag = 0;
	audio_stream->time_base = in_stream->time_base;
	ret = write_header();
	if (ret < 0)
		goto end;

	/* Video and audio packets, the earlier one first. */
	audio = av_packet_alloc();
	if (!audio) {
		ret = AVERROR(ENOMEM);
		goto end;
	}
	int have_audio = 0, next_video = 0;
	for (;;) {
		while (!have_audio && (ret = av_read_frame(input, audio)) >= 0) {
			if (audio->stream_index == stream_index)
				have_audio = 1;
			else
				av_packet_unref(audio);
		}
		if (!have_audio && ret != AVERROR_EOF)
			break;
		if (!have_audio && next_video == rec.packet_count) {
			ret = 0;
			break;
		}
		AVPacket *video = next_video < rec.packet_count ? rec.packets[next_video] : NULL;
		int64_t audio_time = audio->dts != AV_NOPTS_VALUE ? audio->dts : audio->pts;
		if (have_audio && (!video || av_compare_ts(audio_time, in_stream->time_base,
		                                           video->dts, rec.encoder->time_base) < 0)) {
			av_packet_rescale_ts(audio, in_stream->time_base, audio_stream->time_base);
			audio->stream_index = audio_stream->index;
			audio->pos = -1;
			ret = av_interleaved_write_frame(rec.output, audio);
			have_audio = 0;
		} else {
			ret = write_video_packet(video);
			next_video++;
		}
		if (ret < 0)
			break;
	}

end:
	if (ret < 0)
		log_error("audiostream", ret);
	av_packet_free(&audio);
	avformat_close_input(&input);
	(*env)->ReleaseStringUTFChars(env, audioFile, path);
	return ret < 0 ? ret : 0;
}

/*
 * Finishes the MP4: a recording that got no sound from audiostream is written now with its video
 * alone. Then the file is closed and the recording forgotten.
 */
JNIEXPORT jint JNICALL
Java_com_zaltalin_zaltalin_app_zaltalin_ZaltalinVideoRecordingActivity_closestream(
		JNIEnv *env, jobject thiz)
{
	if (!rec.started) {
		av_log(NULL, AV_LOG_ERROR, TAG "closestream: no recording\n");
		return AVERROR(EINVAL);
	}
	int ret = 0;
	if (!rec.header_written) {
		ret = finish_video();
		if (ret >= 0)
			ret = write_header();
		for (int i = 0; ret >= 0 && i < rec.packet_count; i++)
			ret = write_video_packet(rec.packets[i]);
	}
	if (rec.header_written) {
		int trailer = av_write_trailer(rec.output);
		if (ret >= 0)
			ret = trailer;
	}
	if (ret < 0)
		log_error("closestream", ret);
	close_session();
	return ret;
}

/* FFmpeg speaks of warnings and errors only. */
JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	av_log_set_level(AV_LOG_WARNING);
	return JNI_VERSION_1_6;
}
