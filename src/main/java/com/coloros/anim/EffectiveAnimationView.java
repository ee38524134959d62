package com.coloros.anim;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

/**
 * View that plays an animation composition (Lottie format), on the Lottie library's view.
 */
public class EffectiveAnimationView extends LottieAnimationView {

    public EffectiveAnimationView(Context context) {
        super(context);
    }

    public EffectiveAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EffectiveAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Stops playing and goes back to the first frame.
     */
    public void resetAnimation() {
        cancelAnimation();
        setProgress(0f);
    }
}
