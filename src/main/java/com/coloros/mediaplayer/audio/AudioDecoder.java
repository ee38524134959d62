/*
 * Decodes the first track of an audio source with the platform MediaExtractor and MediaCodec, one
 * step per call, and can write the decoded bytes to a file. A caller first opens a source with
 * startDecodeFromFd or startDecodeFromPath, which both end in configureCodec. It then calls
 * decodeNextChunk repeatedly until isOutputEnded is true, and finally calls release. The
 * extractor, codec, buffer info and the two end flags are instance state shared across these
 * calls. The nested AudioExporter runs this whole sequence for one source and writes each returned
 * chunk to a new file.
 */
package com.coloros.mediaplayer.audio;

import android.content.res.AssetFileDescriptor;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.coloros.basic.utils.RelaxLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Audio Decoder
 */

public final class AudioDecoder {

    /**
     * Created together with the decoder and released in release; the field is never reassigned, so
     * one instance decodes one source.
     */
    private MediaExtractor extractor = new MediaExtractor();
    private MediaCodec codec;
    /**
     * Reused by every dequeueOutputBuffer call; it stays null until configureCodec has started a
     * codec, so decodeNextChunk reads no output before then.
     */
    private MediaCodec.BufferInfo bufferInfo;

    private int sampleRate, channelCount;
    private long durationUs;
    /**
     * outputEnded turns true once the codec reports end of stream or an unexpected output index;
     * inputEnded stops further samples from being queued after the end-of-stream buffer.
     */
    private boolean outputEnded;
    private boolean inputEnded;
    /**
     * Sum of the decoded bytes handed out, logged when output ends and reset by configureCodec.
     */
    private int totalBytes;

    /**
     * The descriptor is closed on both paths once the extractor has been given its range; a
     * failure here is only logged and codec setup still follows.
     */
    public void startDecodeFromFd(AssetFileDescriptor afd) throws IOException {
        try {
            extractor.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
        } catch (Exception e) {
            RelaxLogger.error$default(RelaxLogger.INSTANCE, "AudioDecoder", "startDecode wrong " + e.getMessage(), null, 4, null);
            afd.close();
        }
        configureCodec(extractor);
    }

    /**
     * As with the descriptor variant, a data source failure is only logged before configureCodec
     * runs.
     */
    public void startDecodeFromPath(String fileName) throws IOException {
        try {
            extractor.setDataSource(fileName);
        } catch (Exception e) {
            RelaxLogger.error$default(RelaxLogger.INSTANCE, "AudioDecoder", "startDecode wrong " + e.getMessage(), null, 4, null);
        }
        configureCodec(extractor);
    }

    public boolean isOutputEnded() {
        return outputEnded;
    }

    /**
     * Each call does at most one input step and one output step, each waiting up to 1000
     * microseconds for a buffer. It returns the bytes of one decoded buffer, or null when no
     * buffer was ready, the output format changed or no codec is set up; callers loop until
     * isOutputEnded returns true.
     */
    public byte[] decodeNextChunk() {
        byte[] buffer = null;
        if (!inputEnded && codec != null) {
            int inputBufferIndex = codec.dequeueInputBuffer(1000);
            if (inputBufferIndex >= 0) {
                ByteBuffer inputBuffer = codec.getInputBuffer(inputBufferIndex);
                if (inputBuffer != null) {
                    int sampleSize = extractor.readSampleData(inputBuffer, 0);
                    // A negative size means the extractor has no more samples, so an empty buffer
                    // flagged end of stream is queued to make the codec drain.
                    if (sampleSize < 0) {
                        RelaxLogger.debug$default(RelaxLogger.INSTANCE, "AudioDecoder", "InputBuffer BUFFER_FLAG_END_OF_STREAM", null, 4, null);
                        inputEnded = true;
                        codec.queueInputBuffer(inputBufferIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    } else {
                        // The sample's presentation time goes with it, and advance moves the
                        // extractor on to the next sample for the following call.
                        codec.queueInputBuffer(inputBufferIndex, 0, sampleSize, extractor.getSampleTime(), 0);
                        extractor.advance();
                    }
                }
            }
        }

        if (bufferInfo != null && codec != null) {
            int outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 1000);
            if (outputBufferIndex >= 0) {
                ByteBuffer outputBuffer = codec.getOutputBuffer(outputBufferIndex);
                if (outputBuffer != null) {
                    // bufferInfo.size gives the count of valid bytes; a copy of that length is
                    // returned so the codec buffer can be released at once.
                    buffer = new byte[bufferInfo.size];
                    totalBytes += bufferInfo.size;
                    outputBuffer.get(buffer);
                    outputBuffer.clear();
                }
                codec.releaseOutputBuffer(outputBufferIndex, false);
                // The end-of-stream flag can arrive on a buffer that still holds data, so that
                // chunk is returned in the same call that sets the ended state.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    RelaxLogger.debug$default(RelaxLogger.INSTANCE, "AudioDecoder", "Sum size read  " + totalBytes, null, 4, null);
                    outputEnded = true;
                }
            } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                MediaFormat outputFormat = codec.getOutputFormat();
                RelaxLogger.debug$default(RelaxLogger.INSTANCE, "AudioDecoder", "output format " + outputFormat, null, 4, null);
            } else if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                RelaxLogger.debug$default(RelaxLogger.INSTANCE, "AudioDecoder", "try again", null, 4, null);
            } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                RelaxLogger.debug$default(RelaxLogger.INSTANCE, "AudioDecoder", "Skip handling MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED", null, 4, null);
            } else {
                // Any other negative index ends both sides, which stops the caller's loop.
                outputEnded = true;
                inputEnded = true;
            }
        }
        return buffer;
    }

    /**
     * After this, codec is null, so later decodeNextChunk calls do no codec work and return null;
     * the extractor is released too, so this object cannot decode again.
     */
    public void release() {
        if (codec != null) {
            codec.stop();
        }
        if (codec != null) {
            codec.release();
        }
        codec = null;
        extractor.release();
    }

    /**
     * Only track 0 is inspected. A null MIME type returns before any codec exists, which leaves
     * codec and bufferInfo unset. For any other MIME type a decoder is created and started, and if
     * the type is not audio no track is selected.
     */
    public void configureCodec(MediaExtractor dataExtractor) throws IOException {
        inputEnded = false;
        outputEnded = false;
        totalBytes = 0;
        MediaFormat mediaFormat = dataExtractor.getTrackFormat(0);
        String mime = mediaFormat.getString(MediaFormat.KEY_MIME);

        if (mime == null) {
            return;
        }

        // Only an audio track is selected and read for sample rate, channel count and duration.
        if (mime.startsWith("audio/")) {
            RelaxLogger.debug$default(RelaxLogger.INSTANCE, "AudioDecoder", "format \uff1a" + mediaFormat, null, 4, null);
            dataExtractor.selectTrack(0);
            sampleRate = mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            channelCount = mediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            durationUs = mediaFormat.getLong(MediaFormat.KEY_DURATION);
            // Integer division logs whole seconds, for example a duration of 3,500,000
            // microseconds logs 3.
            RelaxLogger.debug$default(RelaxLogger.INSTANCE, "AudioDecoder", "length:" + durationUs / 1000000, null, 4, null);
        }

        codec = MediaCodec.createDecoderByType(mime);
        if (codec != null) {
            codec.configure(mediaFormat, null, null, 0);
        }
        if (codec == null) {
            RelaxLogger.error$default(RelaxLogger.INSTANCE, "AudioDecoder", "Can't find video info", null, 4, null);
            return;
        }

        if (codec != null) {
            codec.start();
        }
        // Allocated last, so output is read only once the codec has been started.
        bufferInfo = new MediaCodec.BufferInfo();
    }

    /**
     * Save decode Audio content to export file
     */
    public static final AudioExporter exporter = new AudioExporter();

    /**
     * Its private constructor leaves the static exporter field as the single instance.
     */
    public static final class AudioExporter {

        private AudioExporter() {
        }

        /**
         * Returns false without touching the file if it already exists. Otherwise the whole source
         * is decoded into a new file and true is returned. On any exception the file is deleted if
         * its stream was opened, the decoder is released unless output had already ended, and
         * false is returned.
         */
        public boolean exportSongFile(File songFile, AssetFileDescriptor afd) throws IOException {
            if (songFile.exists()) {
                RelaxLogger.debug$default(RelaxLogger.INSTANCE, "AudioDecoder", "file exit, file path = " + songFile.getAbsolutePath(), null, 4, null);
                return false;
            }

            FileOutputStream fileOutput = null;
            AudioDecoder decoder = null;
            try {
                decoder = new AudioDecoder();
                decoder.startDecodeFromFd(afd);
                fileOutput = new FileOutputStream(songFile);

                do {
                    if (!decoder.isOutputEnded()) {
                        byte[] chunk = decoder.decodeNextChunk();
                        if (decoder.isOutputEnded()) {
                            // The decoder is released as soon as output ends, but the chunk
                            // already copied out of it is still written below.
                            decoder.release();
                        }
                        if (chunk != null) {
                            fileOutput.write(chunk);
                        }
                    }
                } while (!decoder.isOutputEnded());
                fileOutput.flush();
                fileOutput.close();
                return true;
            } catch (Exception e) {
                RelaxLogger.debug$default(RelaxLogger.INSTANCE, "AudioDecoder", "decode error : " + e, null, 4, null);
                if (fileOutput != null) {
                    songFile.delete();
                }
                if (decoder != null && !decoder.isOutputEnded()) {
                    decoder.release();
                }
            } finally {
                // Runs after both the success return and the catch path, so the stream is closed
                // in either case.
                if (fileOutput != null) {
                    fileOutput.flush();
                    fileOutput.close();
                }
            }
            return false;
        }

        /**
         * Follows the same steps as exportSongFile, except that the source is opened by path name.
         */
        public boolean exportResource(File targetResFile, String originResFileName) {
            if (targetResFile.exists()) {
                RelaxLogger.debug$default(RelaxLogger.INSTANCE, "AudioDecoder", "file exit, file path = " + targetResFile.getAbsolutePath(), null, 4, null);
                return false;
            }

            FileOutputStream fileOutput = null;
            AudioDecoder decoder = null;
            try {
                decoder = new AudioDecoder();
                decoder.startDecodeFromPath(originResFileName);
                fileOutput = new FileOutputStream(targetResFile);

                do {
                    if (!decoder.isOutputEnded()) {
                        byte[] chunk = decoder.decodeNextChunk();
                        if (decoder.isOutputEnded()) {
                            decoder.release();
                        }
                        if (chunk != null) {
                            fileOutput.write(chunk);
                        }
                    }
                } while (!decoder.isOutputEnded());
                fileOutput.flush();
                fileOutput.close();
                return true;
            } catch (Exception e) {
                RelaxLogger.debug$default(RelaxLogger.INSTANCE, "AudioDecoder", "decode error : " + e, null, 4, null);
                if (fileOutput != null) {
                    targetResFile.delete();
                }
                if (decoder != null && !decoder.isOutputEnded()) {
                    decoder.release();
                }
            } finally {
                if (fileOutput != null) {
                    try {
                        fileOutput.flush();
                        fileOutput.close();
                    } catch (IOException e) {
                        // This method declares no checked exceptions, so the failure is rethrown unchecked.
                        throw sneakyThrow(e);
                    }
                }
            }
            return false;
        }

        /**
         * The cast to T is erased at runtime, so the original throwable is thrown unchanged; the
         * RuntimeException return type only lets a caller write throw sneakyThrow(e).
         */
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
