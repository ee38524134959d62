package com.coloros.glviewlib.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The coin game's GL view. Finger strokes scratch the coin sheet (drawn by CoinGameRenderer on the
 * GL thread); startClean sweeps the clean line across, which brings the untouched sheet back. The
 * clean callback is told whether there is anything to clean: true after a stroke, false once a
 * sweep starts.
 */
public final class CoinGameView extends GameSurfaceView {
    private static final long CLEAN_DURATION_MS = 1500L;
    private final CoinGameRenderer renderer;
    private Function1<? super Boolean, Unit> enableCleanCallback;
    private ValueAnimator cleanAnimator;
    private boolean scratched;
    private boolean swept;

    public CoinGameView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.renderer = new CoinGameRenderer(this);
        setEGLContextClientVersion(3);
        setRenderer(this.renderer);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    /** The coin (stroke) size in pixels. */
    public final void setCoinSize(int size) {
        this.renderer.setCoinCount(size);
    }

    /** The width in pixels of the coin grid and the strokes' height-map area. */
    public final void setLineSize(int size) {
        this.renderer.setLineWidth(size);
    }

    public final void setEnableCleanCallback(Function1<? super Boolean, Unit> callback) {
        this.enableCleanCallback = callback;
        notifyCleanEnabled(this.scratched);
    }

    public final boolean isCleaning() {
        return this.cleanAnimator != null;
    }

    /** Sweeps the clean line from where the strokes began to the far corner. */
    public final void startClean() {
        if (isCleaning()) {
            return;
        }
        this.scratched = false;
        notifyCleanEnabled(false);
        queueEvent(this.renderer::resetBounds);
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(CLEAN_DURATION_MS);
        animator.addUpdateListener(animation -> {
            float progress = (float) animation.getAnimatedValue();
            queueEvent(() -> this.renderer.setProgress(progress));
            requestRender();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The last sweep position stays until the next touch, so its frame is drawn.
                cleanAnimator = null;
                swept = true;
            }
        });
        this.cleanAnimator = animator;
        animator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isCleaning()) {
            return true;
        }
        if (this.swept) {
            // Strokes are drawn only at progress 0.
            this.swept = false;
            queueEvent(() -> this.renderer.setProgress(0.0f));
        }
        MotionEvent copy = MotionEvent.obtain(event);
        queueEvent(() -> {
            this.renderer.onTouchEvent(copy, false);
            copy.recycle();
        });
        requestRender();
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !this.scratched) {
            this.scratched = true;
            notifyCleanEnabled(true);
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.cleanAnimator != null) {
            this.cleanAnimator.end();
        }
    }

    @Override
    public void onRelease() {
        super.onRelease();
        queueEvent(this.renderer::release);
    }

    private void notifyCleanEnabled(boolean enabled) {
        if (this.enableCleanCallback != null) {
            this.enableCleanCallback.invoke(enabled);
        }
    }
}
