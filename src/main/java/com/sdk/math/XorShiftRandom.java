/*
 * Replaces java.util.Random's generator with a xorshift128+ step over two 64-bit state words, and
 * every other output method derives from nextLong. setSeed spreads one 64-bit seed over both words
 * through SeedMixer. The no-arg constructor seeds from a new java.util.Random.
 */
package com.sdk.math;

import java.util.Random;

/**
 * Fast pseudo-random generator based on xorshift128+.
 */
public final class XorShiftRandom extends Random {

    private long state0;
    private long state1;

    public XorShiftRandom() {
        setSeed(new Random().nextLong());
    }

    public final void setState(long seed0, long seed1) {
        state0 = seed0;
        state1 = seed1;
    }

    @Override
    protected int next(int bits) {
        // Keeps the low bits of one 64-bit output, so bits = 32 masks with 0xFFFFFFFF.
        return (int) (nextLong() & ((1L << bits) - 1));
    }

    @Override
    public boolean nextBoolean() {
        return (nextLong() & 1L) != 0L;
    }

    @Override
    public void nextBytes(byte[] bytes) {
        int length = bytes.length;

        // Fills the array from its end backwards, taking up to 8 bytes from each nextLong, lowest
        // byte first; a 10-byte array uses two outputs, 8 bytes and then 2.
        while (length != 0) {
            int n = length < 8 ? length : 8;
            int i = n;
            long bits = nextLong();

            while (true) {
                i--;
                if (n == 0) {
                    break;
                }
                --length;
                int byte_ = (int) bits;
                bytes[length] = (byte) byte_;
                bits >>= 8;
                n = i;
            }
        }

    }

    @Override
    public double nextDouble() {
        // The top 53 bits scaled by 2^-53 give a double in [0, 1); nextFloat does the same with 24
        // bits.
        return (nextLong() >>> 11) * 0x1.0p-53;
    }

    @Override
    public float nextFloat() {
        return (nextLong() >>> 40) * 0x1.0p-24f;
    }

    @Override
    public int nextInt() {
        return (int) nextLong();
    }

    @Override
    public int nextInt(int n) {
        return (int) nextLongBounded(n);
    }

    @Override
    public long nextLong() {
        long s1 = state0;
        long s0 = state1;
        state0 = s0;
        s1 ^= s1 << 23;
        s1 = (s1 ^ s0 ^ (s1 >>> 17) ^ (s0 >>> 26));
        state1 = s1;
        return s1 + s0;
    }

    @Override
    public void setSeed(long seed0) {
        // mix(0) is 0, so a zero seed would leave both state words zero, and nextLong would then
        // return 0 forever.
        if (seed0 == 0L) {
            seed0 = Long.MIN_VALUE;
        }
        long z = MIXER.mix(seed0);
        setState(z, MIXER.mix(z));
    }

    public final long nextLongBounded(long n){
        if (n > 0) {
            long bits, val;
            do {
                // Dropping the sign bit leaves a non-negative value. The loop retries when the sum
                // overflows negative, which means bits fell in the last partial block of n values
                // and would bias the remainder.
                bits = (nextLong() >>> 1);
                val = bits % n;
            } while (bits - val + (n - 1) < 0);
            return val;
        }
        throw new IllegalArgumentException("n must be positive".toString());
    }

    /**
     * Helper for seeding the xorshift state with good entropy.
     */
    public static final class SeedMixer {
        private SeedMixer() {
        }

        /**
         * 64-bit finalizer mix (MurmurHash3 fmix64).
         */
        private long mix(long z) {
            z = (z ^ (z >>> 33)) * -0xae502812aa7333L;
            z = (z ^ (z >>> 33)) * -0x3b314601e57a13adL;
            return z ^ (z >>> 33);
        }
    }

    public static final SeedMixer MIXER = new SeedMixer();
}
