/*
 * Draws a circular download indicator: a faint ring, a progress arc that starts at the top and
 * grows clockwise with the percentage, and a pause icon and a download arrow whose transparencies
 * cross-fade. setState is the entry point. It clamps the progress, and on a state change it either
 * sets the paints and ring width at once or starts a short AnimatorSet. The animators reach the
 * public setPausePaintAlpha, setDownloadPaintAlpha and setProgressBarWidth methods by property
 * name, so those names must stay. CircleProgressBarAnimatorListener records the running set in
 * animator, so the next state change can cancel it and detachment can end it.
 */
package com.coloros.relax.ui.listen.medialist;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.coloros.relax.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Circle progress bar for downloading.
 */
public final class CircleProgressBar extends View {
  public static final CircleProgressBarCompanion Companion = new CircleProgressBarCompanion(null);
  
  /**
   * Ring width while the pause icon shows.
   */
  private float strokeWidth;
  
  /**
   * Ring width while the download icon shows; it is also the initial width.
   */
  private float pendingStrokeWidth;
  
  /**
   * Taken from the size resource, not the measured size; both axes use the same value.
   */
  private float centerPos;
  
  private float halfSize;
  
  /**
   * Radius of the stroke's centre line, kept inside the view by subtracting half the current
   * width.
   */
  private float progressRadius;
  
  private float pendingRadius;
  
  /**
   * Arc length in degrees, 0 to 360.
   */
  private float sweepAngle;
  
  private float progressValue;
  
  private RectF arcRectF;
  
  /**
   * The last state passed to setState, except that 1 and 6 are stored as 4, and 2 is stored as 5.
   */
  private int downloadState;
  
  private Paint backgroundPaint;
  
  private Paint progressBarPaint;
  
  private Paint pausePaint;
  
  private Paint downloadPaint;
  
  /**
   * The AnimatorSet currently running, if any; the listener sets and clears it.
   */
  private Animator animator;
  
  private Path pausePath;
  
  private Path downloadPath;
  
  private final IconPathFactory iconPaths = new IconPathFactory();
  
  public CircleProgressBar(Context context) throws Throwable {
    this(context, (AttributeSet) null);
  }
  
  public CircleProgressBar(Context context, AttributeSet attrs) throws Throwable {
    this(context, attrs, 0);
  }
  
  public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) throws Throwable {
    super(context, attrs, defStyleAttr);
    // initSizes must run before initPaints, whose setProgressBarWidth call reads centerPos and
    // pendingStrokeWidth.
    float size = getResources().getDimension(R.dimen.circle_progress_bar_size);
    initSizes(size);
    initPaints(size);
    initPaths(size);
  }
  
  private final void initSizes(float size) {
    halfSize = size / 2;
    centerPos = halfSize;
    pendingStrokeWidth =
        getResources().getDimension(R.dimen.circle_progress_bar_pending_stroke_width);
    pendingRadius = centerPos - (this.pendingStrokeWidth / 2);
    arcRectF = new RectF(centerPos - pendingRadius,
                         centerPos - pendingRadius,
                         centerPos + pendingRadius,
                         centerPos + pendingRadius);
    strokeWidth = getResources().getDimension(R.dimen.circle_progress_bar_stroke_width);
    // Example: size 48 and stroke 4 give centre 24, radius 22 and an arc rectangle from 2 to 46,
    // keeping the stroke inside the view.
    progressRadius = centerPos - (this.strokeWidth / 2);
    arcRectF = new RectF(centerPos - progressRadius,
                         centerPos - progressRadius,
                         centerPos + progressRadius,
                         centerPos + progressRadius);
  }
  
  private final void setPaintAlphas(float pauseAlpha, float downloadAlpha) {
    // Fractions scale to 0..255 and truncate, so 0.2 becomes 51.
    pausePaint.setAlpha((int) (pauseAlpha * 255));
    downloadPaint.setAlpha((int) (downloadAlpha * 255));
    invalidate();
  }
  
  private final void animateState(float finalValue, long duration) {
    ObjectAnimator paintAnimator;
    // With finalValue 1 the pause icon fades 0 to 1, the download icon fades 0.2 to 0 and the ring
    // grows from pending to full width; with 0 the pause icon fades 1 to 0, the download icon
    // fades 0 to 0.2 and the ring shrinks back.
    paintAnimator =
        ObjectAnimator.ofFloat(this, "pausePaintAlpha", 1 - finalValue, finalValue);
    ObjectAnimator downlaodPaintAniamtor = ObjectAnimator.ofFloat(this,
                                                                  "downloadPaintAlpha",
                                                                  Math.min(finalValue, 0.2f),
                                                                  0.2f - Math.min(finalValue, 0.2f));
    ObjectAnimator widthAnimtor = ObjectAnimator.ofFloat(this,
                                                         "progressBarWidth",
                                                         finalValue == 0.0f ? strokeWidth :
                                                             pendingStrokeWidth,
                                                         finalValue == 1.0f ? strokeWidth :
                                                             pendingStrokeWidth);
    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.playTogether(paintAnimator, downlaodPaintAniamtor, widthAnimtor);
    animatorSet.setDuration(duration);
    animatorSet.addListener(new CircleProgressBarAnimatorListener(animatorSet, this, paintAnimator,
                                                                  downlaodPaintAniamtor,
                                                                  widthAnimtor, duration));
    animatorSet.start();
  }
  
  private final void setProgressValue(int value, boolean refresh) {
    // Clamps to 0..100: 25 gives a 90 degree sweep, -5 gives 0 and 150 gives a full circle.
    progressValue = (value < 0) ? 0 : ((value > 100) ? 100 : (float) value);
    sweepAngle = (progressValue / 100) * 360;
    // Callers that start an animation pass false, since the alpha setters invalidate on every
    // frame.
    if (refresh) {
      invalidate();
    }
  }
  
  private final void drawBackground(Canvas canvas) {
    canvas.drawCircle(centerPos, centerPos, progressRadius, backgroundPaint);
  }
  
  public static final void setAnimator(CircleProgressBar progressBar, Animator animator) {
    progressBar.animator = animator;
  }
  
  private final void initPaints(float dimension) throws Throwable {
    Paint paint;
    paint = new Paint();
    paint.setAntiAlias(true);
    paint.setStyle(Paint.Style.STROKE);
    // -1 is opaque white; the alpha is then lowered to 51 for a faint ring.
    paint.setColor(-1);
    paint.setAlpha((int) (0.2f * 255));
    backgroundPaint = paint;
    // Copying keeps the stroke style; setColor(-1) also restores full alpha, so the arc is opaque
    // while the ring stays faint.
    paint = new Paint(backgroundPaint);
    paint.setAntiAlias(true);
    paint.setStyle(Paint.Style.STROKE);
    paint.setColor(-1);
    progressBarPaint = paint;
    paint = new Paint(progressBarPaint);
    paint.setStrokeJoin(Paint.Join.BEVEL);
    paint.setStrokeWidth(iconPaths.getPauseStrokeWidth(dimension));
    // The pause icon starts hidden.
    paint.setAlpha(0);
    pausePaint = paint;
    // Copied from the pause paint, so it keeps the bevel join but gets its own width and a faint
    // alpha.
    paint = new Paint(pausePaint);
    paint.setStrokeWidth(iconPaths.getDownloadStrokeWidth(dimension));
    paint.setAlpha((int) (0.2f * 255));
    downloadPaint = paint;
    // Needs both ring paints and the sizes to be set already.
    setProgressBarWidth(pendingStrokeWidth);
  }
  
  private final void initPaths(float dimension) throws Throwable {
    pausePath = iconPaths.createPausePath(dimension);
    downloadPath = iconPaths.createDownloadPath(dimension);
  }
  
  public final void setState(int state, int progress) {
    // Same state: only the progress changes, and any running animation keeps going.
    if (downloadState == state) {
      setProgressValue(progress, true);
      return;
    }
    // A new state stops any unfinished transition before the new look is applied.
    if (animator != null) {
      animator.cancel();
    }
    animator = null;
    // Stored before the switch, so an unrecognised state is recorded while progress and drawing
    // stay unchanged.
    downloadState = state;
    switch (state) {
      // Download icon faint, pause icon hidden, thin ring, no animation.
      case 0:
        setPaintAlphas(0.0f, 0.2f);
        setProgressBarWidth(pendingStrokeWidth);
        setProgressValue(progress, true);
        return;
      
      // Animated switch to the pause icon and full width over 60 ms; it is recorded below as 4,
      // the state it ends in.
      case 1:
        setProgressValue(progress, false);
        animateState(1.0f, 60);
        break;
      
      case 2:
        setProgressValue(progress, false);
        animateState(0.0f, 60);
        // Recorded as 5, which looks like the animation's end, so a later setState(5) only updates
        // progress.
        downloadState = 5;
        return;
      
      case 3:
      // Pause icon fully shown, download icon hidden and full width, all at once.
      case 4:
        setProgressValue(progress, true);
        setPaintAlphas(1.0f, 0.0f);
        setProgressBarWidth(strokeWidth);
        return;
      
      // Same look as state 0, applied at once.
      case 5:
        setProgressValue(progress, true);
        setPaintAlphas(0.0f, 0.2f);
        setProgressBarWidth(pendingStrokeWidth);
        return;
      
      // Same transition as state 1, but over 100 ms.
      case 6:
        setProgressValue(progress, false);
        animateState(1.0f, 100);
        break;
      
      default:
        return;
    }
    // States 1 and 6 animate into state 4
    downloadState = 4;
  }
  
  public final int getMDownLoadState() {
    return downloadState;
  }
  
  @Override
  protected void onDetachedFromWindow() {
    // end jumps the animation to its final values, so the view shows the target look rather than a
    // midway one.
    if (animator != null) {
      animator.end();
    }
    animator = null;
    super.onDetachedFromWindow();
  }
  
  @Override
  protected void onDraw(Canvas canvas) {
    // Nothing is drawn when the size resource gave no positive size.
    if (centerPos <= 0) {
      return;
    }
    drawBackground(canvas);
    canvas.save();
    // Start the progress arc at the top of the circle
    canvas.rotate(-90.0f, centerPos, centerPos);
    // A positive sweep runs clockwise from the top.
    canvas.drawArc(arcRectF, 0f, sweepAngle, false, progressBarPaint);
    canvas.restore();
    // The icons are drawn after restore, so the rotation does not turn them; their alpha decides
    // which one is visible.
    canvas.drawPath(pausePath, pausePaint);
    canvas.drawPath(downloadPath, downloadPaint);
  }
  
  public final void setDownloadPaintAlpha(float alpha) {
    downloadPaint.setAlpha((int) (255 * alpha));
    invalidate();
  }
  
  /**
   * Writes the state without changing paints, width or progress.
   */
  public final void setMDownLoadState(int state) {
    downloadState = state;
  }
  
  public final void setPausePaintAlpha(float alpha) {
    pausePaint.setAlpha((int) (255 * alpha));
    invalidate();
  }
  
  /**
   * Also called by the width animator on each frame; it changes both ring paints and the arc
   * rectangle but does not invalidate.
   */
  public final void setProgressBarWidth(float width) {
    backgroundPaint.setStrokeWidth(width);
    progressBarPaint.setStrokeWidth(width);
    progressRadius = centerPos - (width / 2);
    arcRectF = new RectF(centerPos - progressRadius,
                         centerPos - progressRadius,
                         centerPos + progressRadius,
                         centerPos + progressRadius);
  }
  
  public static final class CircleProgressBarCompanion {
    private CircleProgressBarCompanion() {
    }
    
    public CircleProgressBarCompanion(DefaultConstructorMarker marker) {
      this();
    }
  }
  
  /**
   * Icons are laid out on a 24-unit grid scaled to the view size.
   */
  private static final class IconPathFactory {
    
    private final void validateSize(float size) throws Throwable {
      // Rejects zero, negative and NaN sizes, because the negated comparison is true for NaN.
      if (!(size > 0)) {
        throw new IllegalArgumentException("Icon size must be larger than 0");
      }
    }
    
    public final Path createPausePath(float size) throws Throwable {
      validateSize(size);
      // Example: size 48 gives 2 pixels per unit, so the bars sit at x 20 and 28, running from y
      // 16 to 32.
      float space = size / 24.0f;
      float left = 10 * space;
      float top = 8 * space;
      float bottom = 16 * space;
      float right = 14 * space;
      Path path = new Path();
      path.moveTo(left, top);
      path.lineTo(left, bottom);
      path.moveTo(right, top);
      path.lineTo(right, bottom);
      return path;
    }
    
    public final Path createDownloadPath(float size) throws Throwable {
      validateSize(size);
      float space = size / 24.0f;
      float arrowTop = 6 * space;
      float arrowBottom = 14 * space;
      float arrowLeft = 8.5f * space;
      float arrowRight = 15.5f * space;
      float arrowCenter = 12 * space;
      float arrowDivide = 11.5f * space;
      float baseTop = 17 * space;
      float baseStart = 8 * space;
      float baseStop = 16 * space;
      Path path = new Path();
      // The stem runs down to the tip, then two strokes run up to the arrowhead's ends, then a
      // separate base line is drawn below.
      path.moveTo(arrowCenter, arrowTop);
      path.lineTo(arrowCenter, arrowBottom);
      path.lineTo(arrowLeft, arrowDivide);
      path.moveTo(arrowCenter, arrowBottom);
      path.lineTo(arrowRight, arrowDivide);
      path.moveTo(baseStart, baseTop);
      path.lineTo(baseStop, baseTop);
      return path;
    }
    
    public final float getPauseStrokeWidth(float size) throws Throwable {
      validateSize(size);
      // Two grid units, which is 4 pixels at size 48.
      return 2f * size / 24.0f;
    }
    
    public final float getDownloadStrokeWidth(float size) throws Throwable {
      validateSize(size);
      // 1.5 grid units, which is 3 pixels at size 48.
      return 1.5f * size / 24.0f;
    }
  }
}
