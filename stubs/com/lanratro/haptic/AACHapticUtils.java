/*
 * Stand-in for the vendor haptics library (the device's haptic engine is not rebuilt here). A
 * haptic effect file is played as one vibration whose length follows the file's size (one
 * millisecond per 16 bytes, 20 to 400 ms) and whose amplitude follows the strength (1 weakest,
 * 255 strongest) on the system vibrator.
 */
package com.lanratro.haptic;

import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;

import java.io.File;

public final class AACHapticUtils {
    private static final AACHapticUtils INSTANCE = new AACHapticUtils();

    private Vibrator mVibrator;
    private File mLastPlayed;

    private AACHapticUtils() {
    }

    public static AACHapticUtils getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        mVibrator = (Vibrator) context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
    }

    public synchronized void playHaptic(File file, int strength) {
        if (mVibrator == null || file == null || !file.isFile()) {
            return;
        }
        long duration = Math.max(20L, Math.min(400L, file.length() / 16));
        int amplitude = Math.max(1, Math.min(255, strength));
        mVibrator.vibrate(VibrationEffect.createOneShot(duration, amplitude));
        mLastPlayed = file;
    }

    /** The effect file last played, or null. */
    public synchronized File getLastPlayed() {
        return mLastPlayed;
    }

    public synchronized void quit() {
        if (mVibrator != null) {
            mVibrator.cancel();
        }
        mVibrator = null;
    }
}
