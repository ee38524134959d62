package com.coloros.anim;

import com.airbnb.lottie.LottieComposition;

/**
 * A parsed animation (Lottie format): frames, layers and images, ready to be played.
 */
public class EffectiveComposition {
    private final LottieComposition composition;

    public EffectiveComposition(LottieComposition composition) {
        this.composition = composition;
    }

    public LottieComposition getComposition() {
        return composition;
    }

    public float getStartFrame() {
        return composition.getStartFrame();
    }

    public float getDurationFrames() {
        return composition.getDurationFrames();
    }
}
