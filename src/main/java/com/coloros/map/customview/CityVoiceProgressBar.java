/*
 * Draws a circular progress ring that starts at 12 o'clock and sweeps clockwise by circleAngle
 * degrees. setProgress turns a percentage into a target angle and animates toward it. Reaching 126
 * degrees while downloading switches to a slow 70-second sweep toward 356.4 degrees. complete()
 * drives the angle to 360, and the setter then starts a fade that shrinks the stroke width to zero
 * and notifies the SlideListener with the item position at the fade's start and end. reset()
 * cancels every animator and restores the INIT state, stroke and alpha.
 */
package com.coloros.map.customview;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;

import com.coloros.map.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class CityVoiceProgressBar extends View {
    public static final Companion Companion = new Companion(null);
    private CityDownloadState state = CityDownloadState.INIT;
    private float paintStrokeWith;
    private float halfSize;
    private float center;
    private float arcRadius;
    private RectF arcRect;
    private Paint paint;
    private Context context;
    /**
     * 255 × 0.4 = 102, the arc alpha applied on each setProgress.
     */
    private int paintAlpha = (int) (255 * 0.4);
    private int trackAlpha = (int)25.5;

    private float progress;
    private float circleAngle;
    private float targetAngle;
    private Animator rotateAnimator;
    private Animator progressAnimator;
    private Animator fadeOutAnimator;

    /**
     * Passed to both SlideListener callbacks when the fade-out starts and ends.
     */
    private int currentItemPosition;  // 当前滑块的位置

    public CityVoiceProgressBar(Context context) {
        this(context, null);
    }

    public CityVoiceProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initDimensions();
        initPaint();
    }

    private SlideListener onDownloadCompleteListener;


    public final SlideListener getMOnDownloadCompleteAnimatorListener() {
        return this.onDownloadCompleteListener;
    }

    public final void setMOnDownloadCompleteAnimatorListener(SlideListener listener) {
        this.onDownloadCompleteListener = listener;
    }

    public final int getMCurrentItemPosition() {
        return this.currentItemPosition;
    }

    public final void setMCurrentItemPosition( int publicPosition) {
        this.currentItemPosition = publicPosition;
    }

    public final float getPaintStrokeWith() {
        return this.paintStrokeWith;
    }

    /**
     * ObjectAnimator finds this setter through the name "paintStrokeWith" during the fade.
     * Renaming it breaks the fade.
     */
    public final void setPaintStrokeWith(float pointStrokeWidth) {
        this.paintStrokeWith = pointStrokeWidth;
        this.paint.setStrokeWidth(this.paintStrokeWith);
        this.invalidate();
    }

    public final float getCircleAngle() {
        return circleAngle;
    }

    /**
     * ObjectAnimator calls this through the name "circleAngle", so every animated frame passes
     * through here and the exact-value checks below decide the next phase.
     */
    public final void setCircleAngle(float angle) {
        circleAngle = angle;
        invalidate();

        // Reaching exactly 360 happens only on the final frame of the completion animation or by
        // direct call from complete().
        if (circleAngle == 360f) {
            startFadeOutAnimation();  // 进度动画完成，消失动画开始
        } else if (circleAngle == 126f) {
            if (state == CityDownloadState.DOWNLOADING) {
                state = CityDownloadState.PREPARING;
                startPreparingAnimation();  // 不显示进度时，转圈动画
            }
        }
    }

    private void initDimensions() {
        paintStrokeWith = getResources().getDimension(R.dimen.city_list_progress_stroke_width);

        halfSize = getResources().getDimension(R.dimen.city_list_item_width) / 2;
        center = halfSize;
        //设置外层圆环半径
        arcRadius = halfSize - paintStrokeWith / 2;
        arcRect = new RectF(halfSize - arcRadius, halfSize - arcRadius, halfSize + arcRadius, halfSize + arcRadius);
    }

    private void initPaint() {
        Paint newPaint = new Paint();
        newPaint.setAntiAlias(true);
        newPaint.setStrokeWidth(paintStrokeWith);
        newPaint.setStyle(Paint.Style.STROKE);
        int color = context.getResources().getColor(R.color.download_progress_bar_color);
        newPaint.setColor(color);

        paint = newPaint;
    }

    private void startProgressAnimation() {
        Animator previous = progressAnimator;
        if (previous != null) {
            previous.cancel();
        }

        // Only animates while DOWNLOADING; in INIT, PREPARING or SUCCESS the target is stored but
        // the arc does not move.
        if (state == CityDownloadState.DOWNLOADING) {
            float angleDelta = targetAngle - circleAngle;
            // Duration scales with the distance left, so a full circle takes 1500 ms; going from 0
            // to 126 degrees takes 525 ms.
            long animDuration = (long)(angleDelta * 1500 / (float)360);
            ObjectAnimator animator = ObjectAnimator.ofFloat(this, "circleAngle", new float[]{targetAngle});
            animator.setInterpolator(new LinearInterpolator());
            animator.setDuration(animDuration);
            animator.start();
            progressAnimator = (Animator)animator;
        }
    }

    private void startPreparingAnimation() {
        Animator previous = progressAnimator;
        if (previous != null) {
            previous.cancel();
        }

        // Continues from 127 to 356.4 degrees, which is 99 percent of the ring (0.99 × 360). This
        // keeps the ring short of 360 so the fade-out is not triggered before complete().
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "circleAngle", new float[]{127.0F, 356.4F});
        animator.setInterpolator(new PathInterpolator(0.3F, 0.0F, 0.3F, 1.0F));
        animator.setDuration(70000L);
        animator.start();
        // Stored as rotateAnimator, not progressAnimator, so a later startProgressAnimation does
        // not cancel it; reset() and complete() cancel it.
        rotateAnimator = animator;

    }

    private void startFadeOutAnimation() {
        ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(this, "paintStrokeWith", new float[]{0.0F});
        fadeAnimator.setInterpolator(new LinearInterpolator());
        fadeAnimator.setDuration(300L);
        fadeAnimator.addListener(  new Animator.AnimatorListener() {
            @Override
            public void onAnimationRepeat(Animator animator) {
            }


            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
                SlideListener listener = getMOnDownloadCompleteAnimatorListener();
                if (listener != null) {
                    listener.onSlideSelected(getMCurrentItemPosition());
                }

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Hides the whole view once the stroke has shrunk to zero. reset() restores alpha
                // to 1.
                setAlpha(0.0F);

                SlideListener listener = getMOnDownloadCompleteAnimatorListener();
                if (listener != null) {
                    listener.onSlideChanged(getMCurrentItemPosition());
                }

                // Returning to INIT lets setProgress accept values again for the next download.
                state = CityDownloadState.INIT;
            }
        });
        fadeAnimator.start();
        fadeOutAnimator = fadeAnimator;
    }

    public final void reset() {
        Animator animator = progressAnimator;
        if (animator != null) {
            animator.cancel();
        }

        animator = rotateAnimator;
        if (animator != null) {
            animator.cancel();
        }

        animator = fadeOutAnimator;
        if (animator != null) {
            // Listeners are removed first because cancel also fires onAnimationEnd, which would
            // hide the view, call onSlideChanged and reset the state.
            animator.removeAllListeners();
            animator.cancel();
        }

        state = CityDownloadState.INIT;
        progress = 0.0F;
        circleAngle = 0.0F;
        targetAngle = 0.0F;
        setAlpha(1.0F);
        // Restores the stroke width from resources, since the fade animated it down to zero.
        setPaintStrokeWith(getResources().getDimension(R.dimen.city_list_progress_stroke_width));
        invalidate();

    }

    public final void complete() {
        // Setting SUCCESS first stops setProgress from restarting progress and stops the
        // 126-degree switch from reentering PREPARING.
        state = CityDownloadState.SUCCESS;
        Animator animator = progressAnimator;
        if (animator != null) {
            animator.cancel();
        }

        animator = rotateAnimator;
        if (animator != null) {
            animator.cancel();
        }

        // If the sweep is already at or past 356.4 degrees, it jumps straight to 360, which starts
        // the fade at once.
        if (circleAngle >= 356.4F) {
            this.setCircleAngle(360.0F);
        } else {
            // Otherwise the arc runs linearly to 360 over 1000 ms. Its last frame calls
            // setCircleAngle(360), which starts the fade.
            ObjectAnimator finishAnimator = ObjectAnimator.ofFloat(this, "circleAngle", new float[]{360.0F});
            finishAnimator.setInterpolator(new LinearInterpolator());
            finishAnimator.setDuration(1000L);
            finishAnimator.start();
            progressAnimator = finishAnimator;
        }

    }

    public final void setProgress( float value) {
        // Input is ignored in PREPARING and SUCCESS, so once the slow sweep starts only complete()
        // or reset() move the ring on.
        if (state == CityDownloadState.DOWNLOADING || state == CityDownloadState.INIT) {
            // Negative values clamp to 0 and values above 100 clamp to 100. Neither case sets
            // DOWNLOADING, so a clamped value does not animate from INIT.
            if (value < 0) {
                value = 0.0F;
            } else if (value == 34.0F) {
                state = CityDownloadState.DOWNLOADING;
                value = 35.0F;
            } else if (value > 100.0F) {
                value = 100.0F;
            } else {
                state = CityDownloadState.DOWNLOADING;
            }

            progress = value;
            targetAngle = value / (float)100 * (float)360;

            paint.setAlpha(this.paintAlpha);
            // Progress only moves forward; a smaller value updates the target but the arc is not
            // animated back.
            if (circleAngle < targetAngle) {
                startProgressAnimation();
            }

        }
    }

    @Override
    protected void onDraw( Canvas canvas) {
        canvas.save();
        // Rotates −90 degrees about the centre so the arc's 0-degree start sits at 12 o'clock
        // instead of 3 o'clock.
        canvas.rotate(-90.0F, halfSize, halfSize);
        RectF rect = arcRect;

        float sweepAngle = circleAngle;
        Paint arcPaint = paint;

        canvas.drawArc(rect, 0.0F, sweepAngle, false, arcPaint);
        canvas.restore();
        super.onDraw(canvas);
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
