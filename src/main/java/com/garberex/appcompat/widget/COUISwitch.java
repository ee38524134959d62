/*
 * Switch on SwitchCompat that plays the system click on the next real change of state after
 * setShouldPlaySound(true), then disarms itself.
 */
package com.garberex.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;

import androidx.appcompat.widget.SwitchCompat;

/**
 * On/off switch of the UI library. A change of state made after setShouldPlaySound(true) plays the
 * system click once.
 */
public class COUISwitch extends SwitchCompat {
    private boolean shouldPlaySound = false;

    public COUISwitch(Context context) {
        this(context, null);
    }

    public COUISwitch(Context context, AttributeSet attrs) {
        this(context, attrs, androidx.appcompat.R.attr.switchStyle);
    }

    public COUISwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setShouldPlaySound(boolean shouldPlaySound) {
        this.shouldPlaySound = shouldPlaySound;
    }

    @Override
    public void setChecked(boolean checked) {
        // Compared before super changes the state. Setting the same value is no change, and the
        // flag stays armed.
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        if (changed && shouldPlaySound) {
            // Cleared before playing, so the sound plays once; later changes stay silent until
            // setShouldPlaySound(true) is called again.
            shouldPlaySound = false;
            playSoundEffect(SoundEffectConstants.CLICK);
        }
    }
}
