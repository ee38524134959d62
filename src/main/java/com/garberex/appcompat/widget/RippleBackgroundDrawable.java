package com.garberex.appcompat.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;

/**
 * Press ripple behind tappable text: a translucent grey ripple bounded by the view.
 */
public class RippleBackgroundDrawable extends RippleDrawable {
    public RippleBackgroundDrawable(Context context) {
        super(ColorStateList.valueOf(Color.argb(0x33, 0x80, 0x80, 0x80)), null, new ColorDrawable(Color.WHITE));
    }
}
