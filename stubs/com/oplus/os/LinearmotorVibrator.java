// Stand-in for the vendor's linear-motor vibrator service (com.oplus.os, system service
// "linearmotor"). Devices without it return no service, and the app's callers then fall back to
// android.os.Vibrator; this stand-in plays every waveform effect as a short tick on that vibrator.
package com.oplus.os;

import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;

public class LinearmotorVibrator {
    private final Vibrator vibrator;

    public LinearmotorVibrator(Context context) {
        this.vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void vibrate(WaveformEffect effect) {
        if (vibrator != null) {
            vibrator.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_TICK));
        }
    }
}
