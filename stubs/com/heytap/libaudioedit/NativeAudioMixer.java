package com.heytap.libaudioedit;

/**
 * Stand-in for the vendor's native PCM mixer library (libaudioedit), written in Java: mixes the
 * 16-bit inputs of each interleaved frame into one stereo 16-bit frame, even inputs to the left
 * channel and odd ones to the right, each scaled by its volume (1000 = as is, the scale of
 * AudioEditor's track volumes) and clipped; the master, left and right volumes take 100 as is.
 */
public final class NativeAudioMixer {
    private final int inputCount;
    private final int masterVolume;
    private final int leftVolume;
    private final int rightVolume;
    private int[] volumes;

    /**
     * @param inputCount the 16-bit inputs of one frame (AudioEditor's slots, a stereo pair each)
     * @param bitsPerSample 16
     */
    public NativeAudioMixer(int inputCount, int bitsPerSample, int inSampleRate, int outSampleRate,
                            int masterVolume, int leftVolume, int rightVolume) {
        this.inputCount = inputCount;
        this.masterVolume = masterVolume;
        this.leftVolume = leftVolume;
        this.rightVolume = rightVolume;
    }

    public void init() {
        volumes = new int[inputCount];
        java.util.Arrays.fill(volumes, 1000);
    }

    public void setVolume(int input, int volume, int rampMillis) {
        if (volumes != null && input >= 0 && input < inputCount) {
            volumes[input] = volume;
        }
    }

    /**
     * Mixes the frames of {@code input} into {@code output} and returns the number of stereo frames
     * written.
     */
    public int process(byte[] input, byte[] output, int inputSize, int outputSize, int mode) {
        if (volumes == null) {
            return 0;
        }
        int frameBytes = inputCount * 2;
        int frames = Math.min(inputSize / frameBytes, outputSize / 4);
        for (int frame = 0; frame < frames; frame++) {
            long left = 0;
            long right = 0;
            int base = frame * frameBytes;
            for (int i = 0; i < inputCount; i++) {
                int sample = (short) ((input[base + i * 2] & 0xff) | (input[base + i * 2 + 1] << 8));
                long scaled = (long) sample * volumes[i] / 1000;
                if (i % 2 == 0) {
                    left += scaled;
                } else {
                    right += scaled;
                }
            }
            write(output, frame * 4, left * masterVolume / 100 * leftVolume / 100);
            write(output, frame * 4 + 2, right * masterVolume / 100 * rightVolume / 100);
        }
        return frames;
    }

    private static void write(byte[] output, int offset, long value) {
        int sample = (int) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, value));
        output[offset] = (byte) sample;
        output[offset + 1] = (byte) (sample >> 8);
    }

    public void release() {
        volumes = null;
    }
}
