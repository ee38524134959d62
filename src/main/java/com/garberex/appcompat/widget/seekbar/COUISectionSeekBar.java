/*
 * Draws a horizontal track split into sectionCount equal sections, with sectionCount + 1 stop
 * positions, and a thumb that settles on one of them. onTouchEvent turns a move past touch slop
 * into a drag. During the drag, updateDragPosition follows the finger with a damped offset and
 * starts positionAnimator whenever the finger crosses a section, and that animator's updates
 * recompute thumbIndex. On release, snapToSection animates to a stop, startReleaseAnimation
 * shrinks the enlarged track and thumb back, and the listener's stop callback runs when the
 * position animation ends through the pendingDragEnd flag. thumbPosition is a pixel offset from
 * the track's start, mirrored in RTL, and the value -1 tells onDraw to rebuild it from thumbIndex.
 * An inner ExploreByTouchHelper exposes the whole view as one item whose scroll actions step the
 * index by one.
 */
package com.garberex.appcompat.widget.seekbar;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Interpolator;

import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.animation.PathInterpolatorCompat;
import androidx.customview.widget.ExploreByTouchHelper;

import com.garberex.appcompat.util.ColorStates;
import com.garberex.appcompat.util.ThemeColors;
import com.garberex.appcompat.util.ViewUtils;
import com.garberex.resources.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * Pixel positions held in this class are measured from x = paddingLeft + thumbShadowRadius, across
 * getSeekBarWidth() pixels.
 */
public class COUISectionSeekBar extends View {
    private final String tag = this.getClass().getSimpleName();
    /**
     * Announced after each accessibility scroll step.
     */
    private String progressContentDescription;
    private ColorStateList thumbColor;
    private ColorStateList progressColor;
    private ColorStateList tickMarkColor;
    private ColorStateList backgroundColor;
    private boolean markEnabled;
    /**
     * Style attribute given in XML, or defStyleAttr when the XML names none.
     */
    private int styleAttr;
    private int thumbRadius;
    private int progressRadius;
    private int backgroundRadius;
    /**
     * Number of equal sections. Stop indices run from 0 to sectionCount inclusive, so the default
     * of 3 gives four stops.
     */
    private int sectionCount = 3;
    private int thumbIndex = 0;
    /**
     * Clamped track x of ACTION_DOWN. Used to test touch slop and to choose the section a drag
     * starts from.
     */
    private float downX;
    /**
     * Clamped track x of the previous move. It gives the drag direction and is the release point
     * for ACTION_CANCEL and for a snap deferred through pendingSyncPosition.
     */
    private float lastX;

    /**
     * 触摸判定最小距离
     */
    private int touchSlop = 0;

    /**
     * 是否开始拖动滑块了
     */
    private boolean isDragging = false;

    /**
     * 进度条的圆角矩形
     */
    private RectF trackRect = new RectF();

    /**
     * 拖动过程中拖动方向
     */
    private int dragDirection;

    /**
     * 按下事件对应的滑块偏移index
     */
    private int pressedIndex = -1;

    /**
     * 按下事件对应的滑块偏移Position
     */
    private float pressedPosition = 0;

    /**
     * 滑块偏移Position（实时更新）
     */
    private float thumbPosition = -1;

    /**
     * 滑块缩放动画集合
     */
    private AnimatorSet pulseAnimatorSet = new AnimatorSet();

    /**
     * 松手后回弹动画集合
     */
    private AnimatorSet settleAnimatorSet;

    /**
     * 回弹动画最后一帧坐标
     */
    private float lastDrawPosition;

    /**
     * 是否等待松手动作
     */
    private boolean pendingDragEnd = false;

    /**
     * 在松手后需要重新将滑块同步到目标位置
     */
    private boolean pendingSyncPosition = false;

    /**
     * 滑块拖动偏移动画
     */
    private ValueAnimator positionAnimator;

    /**
     * 滑块缩放动画
     */
    private ValueAnimator radiusAnimator;
    /**
     * Base position of the current positionAnimator run. The thumb is placed relative to this
     * value.
     */
    private float animationStart;
    /**
     * Last value emitted by positionAnimator, a pixel distance from animationStart. It is used as
     * the start value of the next run so that a restarted run carries on from the same point.
     */
    private float animationFraction;
    /**
     * Target of the current position run. Callers compare against it so they do not restart a run
     * that is already heading to the same place.
     */
    private float animationTarget;
    private RectF activeRect = new RectF();
    private RectF arcRect = new RectF();
    /**
     * Live thumb radius. It rests at progressRadius and is changed by the pulse and release
     * animators.
     */
    private float currentRadius;
    /**
     * Live half-height of the track. It rests at backgroundRadius and doubles during the pulse.
     */
    private float currentBackgroundRadius;
    /**
     * Live shadow radius. It is 0 at rest, so the shadow circle is invisible until a drag pulse
     * grows it.
     */
    private int currentThumbShadowRadius;
    private int thumbScaleRadius;
    private int progressScaleRadius;
    private float displayPosition;

    /**
     * 拖动后期望的最终滑块坐标值
     */
    private float targetOffset;
    /**
     * In the tick-mark layer, SRC mode makes each tick replace the track pixels under it instead
     * of blending with them.
     */
    private final PorterDuffXfermode srcXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
    private int backgroundHighlightColor;
    /**
     * Also the horizontal inset at each end of the track. The usable width therefore loses twice
     * this value.
     */
    private int thumbShadowRadius;
    private int thumbShadowColor;
    private boolean progressHighlightEnabled;
    private Paint paint;
    private COUISectionSeekBar.OnSectionSeekBarChangeListener sectionListener;
    private SectionAccessibilityHelper accessibilityHelper;

    public COUISectionSeekBar(final Context context) {
        this(context, (AttributeSet)null);
    }

    public COUISectionSeekBar(final Context context, final AttributeSet attrs) {
        this(context, attrs, R.attr.couiSectionSeekBarStyle);
    }

    /**
     * Resolves the style, reads every attribute with dp fallbacks, then sets up paint,
     * accessibility and the pulse animators.
     */
    public COUISectionSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            this.styleAttr = attrs.getStyleAttribute();
        }

        if (this.styleAttr == 0) {
            this.styleAttr = defStyleAttr;
        }

        ViewUtils.configure(this, false);
        // Attributes missing from XML and the theme style come from Widget_COUI_SectionSeekBar.
        // The dp values in the calls below apply only when neither source supplies a value.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.COUISectionSeekBar, defStyleAttr, R.style.Widget_COUI_SectionSeekBar);
        this.thumbColor = a.getColorStateList(R.styleable.COUISectionSeekBar_couiSectionSeekBarThumbColor);
        this.thumbRadius = a.getDimensionPixelSize(R.styleable.COUISectionSeekBar_couiSectionSeekBarThumbRadius, (int)this.dpToPxFloat(4.0F));
        this.thumbScaleRadius = a.getDimensionPixelSize(R.styleable.COUISectionSeekBar_couiSectionSeekBarThumbScaleRadius, (int)this.dpToPxFloat(3.67F));
        this.progressScaleRadius = a.getDimensionPixelSize(R.styleable.COUISectionSeekBar_couiSectionSeekBarProgressScaleRadius, (int)this.dpToPxFloat(2.0F));
        // On API levels below 23, the progress color is not read from the attribute. It is built
        // from the theme's couiTintControlNormal color and a fixed disabled color.
        if (Build.VERSION.SDK_INT >= 23) {
            this.progressColor = a.getColorStateList(R.styleable.COUISectionSeekBar_couiSectionSeekBarProgressColor);
        } else {
            this.progressColor = ColorStates.createTwoStateColors(ThemeColors.getThemeColor(context, R.attr.couiTintControlNormal, 0), this.getResources().getColor(R.color.coui_seekbar_progress_color_disabled));
        }

        this.progressRadius = a.getDimensionPixelSize(R.styleable.COUISectionSeekBar_couiSectionSeekBarProgressRadius, (int)this.dpToPxFloat(1.0F));
        this.backgroundColor = a.getColorStateList(R.styleable.COUISectionSeekBar_couiSectionSeekBarBackgroundColor);
        this.backgroundRadius = a.getDimensionPixelSize(R.styleable.COUISectionSeekBar_couiSectionSeekBarBackgroundRadius, (int)this.dpToPxFloat(1.0F));
        this.backgroundHighlightColor = a.getColor(R.styleable.COUISectionSeekBar_couiSectionSeekBarBackgroundHighlightColor, this.getResources().getColor(R.color.coui_seekbar_background_highlight_color));
        this.thumbShadowRadius = a.getDimensionPixelOffset(R.styleable.COUISectionSeekBar_couiSectionSeekBarThumbShadowRadius, (int)this.dpToPxFloat(14.0F));
        this.thumbShadowColor = a.getColor(R.styleable.COUISectionSeekBar_couiSectionSeekBarThumbShadowColor, this.getResources().getColor(R.color.coui_seekbar_thumb_shadow_color));
        this.markEnabled = a.getBoolean(R.styleable.COUISectionSeekBar_couiSectionMarkEnable, false);
        this.tickMarkColor = a.getColorStateList(R.styleable.COUISectionSeekBar_couiSectionSeekBarTickMarkColor);
        this.progressHighlightEnabled = a.getBoolean(R.styleable.COUISectionSeekBar_couiSectionSeekBarSupportProgressHighlight, this.getResources().getBoolean(R.bool.is_seek_bar_support_progress_highlight));
        a.recycle();
        // The live animated sizes start at their rest values.
        this.currentRadius = (float)this.progressRadius;
        this.currentBackgroundRadius = (float)this.backgroundRadius;
        this.currentThumbShadowRadius = 0;
        this.touchSlop = ViewConfiguration.get(this.getContext()).getScaledTouchSlop();
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setDither(true);
        this.accessibilityHelper = new SectionAccessibilityHelper(this);
        ViewCompat.setAccessibilityDelegate(this, this.accessibilityHelper);
        if (Build.VERSION.SDK_INT >= 16) {
            ViewCompat.setImportantForAccessibility(this, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES);
        }

        this.accessibilityHelper.invalidateRoot();
        // Must run after the attributes are read, because the pulse animators capture
        // backgroundRadius and thumbShadowRadius as they stand now.
        this.initAnimators();
    }

    /**
     * Subtracts the two floats as BigDecimals built from their shortest decimal strings. The
     * decimal difference is then rounded to float once.
     */
    private float subtract2(float a, float b) {
        BigDecimal b1 = new BigDecimal(Float.toString(a));
        BigDecimal b2 = new BigDecimal(Float.toString(b));
        return b1.subtract(b2).floatValue();
    }

    /**
     * Converts raw x to track coordinates by removing the left padding and one shadow radius, then
     * clamps the result to [0, seekBarWidth]. Example: paddingLeft 10, shadow 14 and raw x 20 give
     * -4, which clamps to 0.
     */
    private float clampTouchX(MotionEvent event) {
        return Math.min(Math.max(0.0F, event.getX() - (float)this.getPaddingLeft() - (float)this.thumbShadowRadius), (float)this.getSeekBarWidth());
    }

    /**
     * The cast truncates the scaled value toward zero.
     */
    private int dpToPx(int dp) {
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float)dp, this.getResources().getDisplayMetrics());
    }

    private float dpToPxFloat(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, this.getResources().getDisplayMetrics());
    }

    /**
     * Counts whole sections crossed since the press point and either animates to the new stop or
     * lets the thumb trail the finger. Example: sectionWidth 100, pressedPosition 100 and moveX
     * 250 give delta 150, offset 1 and snap 100. If thumbIndex is still 1 (pressedIndex 1), the
     * thumb animates toward 200. Once the index is 2, the thumb trails at 100 + 100 + 0.6 × 50 =
     * 230.
     */
    private void updateDragPosition(float moveX) {
        float delta = this.subtract2(moveX, this.pressedPosition);
        float sectionWidth = this.getSectionWidth();
        BigDecimal b = new BigDecimal(Float.toString(delta));
        BigDecimal b2 = new BigDecimal(Float.toString(sectionWidth));
        // Division rounds toward negative infinity, so any leftward delta counts as at least one
        // section: delta -50 gives offset -1 and snap -100.
        int offset = (int)b.divide(b2, RoundingMode.FLOOR).floatValue();
        float snap = (float)offset * sectionWidth;
        // Positions are mirrored in RTL while indices still count from the start edge, so the
        // index step flips sign. snap keeps its pixel sign.
        if (this.isLayoutRtl()) {
            offset = -offset;
        }

        // The position animator blends 60% of this raw finger offset into every frame.
        this.targetOffset = delta;
        if (Math.abs(this.pressedIndex + offset - this.thumbIndex) > 0) {
            this.animateThumb(this.pressedPosition, this.pressedPosition + snap, this.animationFraction, 100);
        } else {
            this.thumbPosition = this.pressedPosition + snap + (this.targetOffset - snap) * 0.6F;
            this.invalidate();
        }

    }

    /**
     * Runs positionAnimator from position toward target, with fraction as the starting distance.
     * Nothing restarts when the thumb is already at target or a run toward the same target is
     * active. In that case a pending drag end is completed at once so the stop callback still
     * fires.
     */
    private void animateThumb(final float position, final float target, float fraction, final int duration) {
        if (this.thumbPosition != target && (this.positionAnimator == null || !this.positionAnimator.isRunning() || this.animationTarget != target)) {
            this.animationTarget = target;
            this.animationStart = position;
            // Built once with its listeners. Later calls only change its duration and values.
            if (this.positionAnimator == null) {
                this.positionAnimator = new ValueAnimator();
                if (Build.VERSION.SDK_INT > 21) {
                    this.positionAnimator.setInterpolator(PathInterpolatorCompat.create(0.0F, 0.0F, 0.25F, 1.0F));
                }

                this.positionAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        COUISectionSeekBar.this.animationFraction = (float)animation.getAnimatedValue();
                        // The thumb sits at animationStart + 0.4 × value + 0.6 × targetOffset. For
                        // a release snap, targetOffset equals the final value, so the last frame
                        // lands exactly on target. Example: start 200, final value 100 and
                        // targetOffset 100 give 200 + 40 + 60 = 300.
                        COUISectionSeekBar.this.thumbPosition = COUISectionSeekBar.this.animationStart + (COUISectionSeekBar.this.animationFraction * 0.4F + COUISectionSeekBar.this.targetOffset * 0.6F);
                        COUISectionSeekBar.this.displayPosition = COUISectionSeekBar.this.thumbPosition;
                        COUISectionSeekBar.this.invalidate();
                        int newIndex = COUISectionSeekBar.this.thumbIndex;
                        boolean flag = false;
                        // Moving forward, the position is truncated to a section. Moving backward,
                        // it is rounded up. Either way the index changes only when the thumb
                        // reaches the next stop in its direction of travel. Example: going down
                        // from 300 with width 100, the index stays 3 until the position reaches
                        // 200.
                        if (COUISectionSeekBar.this.animationTarget - COUISectionSeekBar.this.animationStart > 0.0F) {
                            newIndex = (int)(COUISectionSeekBar.this.thumbPosition / COUISectionSeekBar.this.getSectionWidth());
                            flag = true;
                        } else if (COUISectionSeekBar.this.animationTarget - COUISectionSeekBar.this.animationStart < 0.0F) {
                            newIndex = (int)Math.ceil((double)((int)COUISectionSeekBar.this.thumbPosition / COUISectionSeekBar.this.getSectionWidth()));
                            flag = true;
                        }

                        // Positions are mirrored in RTL, so the index computed from them is
                        // mirrored back.
                        if (COUISectionSeekBar.this.isLayoutRtl() && flag) {
                            newIndex = COUISectionSeekBar.this.sectionCount - newIndex;
                        }

                        COUISectionSeekBar.this.updateThumbIndex(newIndex);
                    }
                });
                this.positionAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        // A run cut short still ends the drag if a release was waiting on it.
                        if (COUISectionSeekBar.this.pendingDragEnd) {
                            COUISectionSeekBar.this.onDragStop();
                            COUISectionSeekBar.this.pendingDragEnd = false;
                        }

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (COUISectionSeekBar.this.pendingDragEnd) {
                            COUISectionSeekBar.this.onDragStop();
                            COUISectionSeekBar.this.pendingDragEnd = false;
                        }

                        // The finger was lifted while this run was active, so the deferred snap
                        // happens now from the last move position.
                        if (COUISectionSeekBar.this.pendingSyncPosition) {
                            COUISectionSeekBar.this.pendingSyncPosition = false;
                            COUISectionSeekBar.this.snapToSection(COUISectionSeekBar.this.lastX, true);
                        }

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                    }
                });
            }

            // cancel() also fires the cancel and end listeners of a run that is active. A
            // pendingDragEnd set by the caller may therefore complete here.
            this.positionAnimator.cancel();
            if (!this.positionAnimator.isRunning()) {
                this.positionAnimator.setDuration((long)duration);
                // Animates a distance measured from position: it starts at the previous emitted
                // value and ends at target - position.
                this.positionAnimator.setFloatValues(new float[]{fraction, target - position});
                this.positionAnimator.start();
            }

        } else if (this.pendingDragEnd) {
            this.onDragStop();
            this.pendingDragEnd = false;
        }
    }

    /**
     * A real drag snaps to a stop and shrinks the thumb back. A tap on the thumb with no drag runs
     * a start/stop pair around an instant nearest-stop snap plus a settle animation.
     */
    private void onTouchRelease(float touchX, MotionEvent event) {
        if (this.isDragging) {
            // While a run is still active, snapping waits for its end listener, which uses lastX.
            if (this.positionAnimator != null && this.positionAnimator.isRunning()) {
                this.pendingSyncPosition = true;
            }

            if (!this.pendingSyncPosition) {
                this.snapToSection(touchX, true);
            }

            this.setPressed(false);
            this.startReleaseAnimation();
        } else if (SeekBarUtils.isTouchOnThumb(event, this)) {
            this.onDragStart();
            // Cleared straight after onDragStart, so snapToSection rounds to the nearest stop
            // instead of truncating.
            this.isDragging = false;
            this.snapToSection(touchX, false);
            this.startSettleAnimation();
        }

    }

    /**
     * Moves the thumb to a stop relative to the current index and flags pendingDragEnd so
     * onDragStop runs when the animation finishes. Example: width 100, base 100 and touchX 260. A
     * drag truncates 1.6 to 1 and goes to 200. A tap rounds it to 2 and goes to 300.
     */
    private void snapToSection(float touchX, boolean smooth) {
        float base = this.sectionToPosition(this.thumbIndex);
        float delta = this.subtract2(touchX, base);
        float sectionWidth = this.getSectionWidth();
        float snap;
        if (this.isDragging) {
            snap = (float)((int)(delta / sectionWidth));
        } else {
            snap = (float)Math.round(delta / sectionWidth);
        }

        // No restart when a run toward this exact stop is already active.
        if (this.positionAnimator == null || !this.positionAnimator.isRunning() || this.animationTarget != base + snap * sectionWidth) {
            // Setting targetOffset to the full distance makes the 0.4/0.6 blend end exactly on the
            // stop. fromNow starts the run at the thumb's current displacement, so it does not
            // jump.
            this.targetOffset = snap * sectionWidth;
            this.displayPosition = base;
            this.animationTarget = base;
            float fromNow = this.thumbPosition - base;
            this.pendingDragEnd = true;
            this.animateThumb(base, base + snap * sectionWidth, fromNow, smooth ? 100 : 0);
        }
    }

    /**
     * Maps an index to its pixel position. Example: width 300 and count 3 give 200 for section 2,
     * or 100 in RTL. The result is clamped to the track.
     */
    private float sectionToPosition(int section) {
        int width = this.getSeekBarWidth();
        float offset = (float)(section * width) / (float)this.sectionCount;
        offset = Math.max(0.0F, Math.min(offset, (float)width));
        if (this.isLayoutRtl()) {
            offset = (float)width - offset;
        }

        return offset;
    }

    /**
     * Inverse of sectionToPosition: rounds to the nearest stop and clamps to 0..sectionCount.
     * Example: width 300, count 3 and position 160 give round(1.6) = 2.
     */
    private int positionToSection(float position) {
        int width = this.getSeekBarWidth();
        if (this.isLayoutRtl()) {
            position = (float)width - position;
        }

        return Math.max(0, Math.min(Math.round(position * (float)this.sectionCount / (float)width), this.sectionCount));
    }

    /**
     * Builds the pulse played when a drag starts. Over 115 ms the track half-height doubles and
     * the thumb grows to 1.722 × progressRadius. Over the next 87 ms the thumb eases to
     * progressScaleRadius, while the shadow grows from 0 to thumbShadowRadius across the full 202
     * ms. Example: progressRadius 10 peaks at 17.22.
     */
    private void initAnimators() {
        Interpolator interpolator = PathInterpolatorCompat.create(0.3F, 0.0F, 0.1F, 1.0F);
        long firstDuration = 115L;
        long secondDuration = 87L;
        long totalDuration = 202L;
        this.pulseAnimatorSet.setInterpolator(interpolator);
        ValueAnimator growAnimator = ValueAnimator.ofFloat(new float[]{(float)this.backgroundRadius, (float)(this.backgroundRadius * 2)});
        growAnimator.setDuration(firstDuration);
        growAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                COUISectionSeekBar.this.currentBackgroundRadius = (Float)animation.getAnimatedValue();
                float fraction = animation.getAnimatedFraction();
                COUISectionSeekBar.this.currentRadius = COUISectionSeekBar.this.progressRadius + fraction * (1.722F * (float)COUISectionSeekBar.this.progressRadius - (float)COUISectionSeekBar.this.progressRadius);
                COUISectionSeekBar.this.invalidate();
            }
        });
        ValueAnimator shrinkAnimator = ValueAnimator.ofFloat(new float[]{(float)(this.backgroundRadius * 2), (float)this.backgroundRadius});
        shrinkAnimator.setStartDelay(firstDuration);
        shrinkAnimator.setDuration(secondDuration);
        // This listener does not read its own animated value. The track half-height therefore
        // stays doubled until startReleaseAnimation brings it back.
        shrinkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                COUISectionSeekBar.this.currentRadius = COUISectionSeekBar.this.progressScaleRadius + (1.0F - fraction) * (1.722F * (float)COUISectionSeekBar.this.progressRadius - (float)COUISectionSeekBar.this.progressScaleRadius);
                COUISectionSeekBar.this.invalidate();
            }
        });
        ValueAnimator enlargeShadowAnimator = ValueAnimator.ofInt(new int[]{0, this.thumbShadowRadius});
        enlargeShadowAnimator.setDuration(totalDuration);
        enlargeShadowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                COUISectionSeekBar.this.currentThumbShadowRadius = (Integer)animation.getAnimatedValue();
            }
        });
        this.pulseAnimatorSet.play(growAnimator).with(shrinkAnimator).with(enlargeShadowAnimator);
    }

    /**
     * Has no effect when the index is unchanged, so the listener and the haptic fire once per
     * change. The index is not range-checked here.
     */
    private void updateThumbIndex(int index) {
        if (this.thumbIndex != index) {
            this.thumbIndex = index;
            if (this.sectionListener != null) {
                this.sectionListener.onSectionChanged(this, index);
            }

            this.performSectionHaptic();
        }

    }

    /**
     * Animates integer positions from where onDraw last drew the thumb to the thumbPosition the
     * caller just set. The first frame moves the thumb back to the old spot, and it then glides
     * forward. Duration scales as 400 ms per full track width, with a minimum of 150 ms. Example:
     * 100 of 300 px gives 133 ms, which is raised to 150 ms.
     */
    private void startSettleAnimation() {
        if (this.settleAnimatorSet == null) {
            this.settleAnimatorSet = new AnimatorSet();
        }

        // The old set is cancelled before it is replaced, so two settle runs never write
        // thumbPosition together.
        this.settleAnimatorSet.cancel();
        this.settleAnimatorSet = new AnimatorSet();
        int start = (int)this.lastDrawPosition;
        int finish = (int)this.thumbPosition;
        ValueAnimator settleAnimator = ValueAnimator.ofInt(new int[]{start, finish});
        Interpolator interpolator = PathInterpolatorCompat.create(0.33F, 0.0F, 0.67F, 1.0F);
        settleAnimator.setInterpolator(interpolator);
        settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                COUISectionSeekBar.this.thumbPosition = (float)(Integer)animation.getAnimatedValue();
                COUISectionSeekBar.this.invalidate();
            }
        });
        long duration = (long)((float)Math.abs(finish - start) / (float)this.getSeekBarWidth() * 400.0F);
        if (duration < 150L) {
            duration = 150L;
        }

        this.settleAnimatorSet.setDuration(duration);
        this.settleAnimatorSet.play(settleAnimator);
        this.settleAnimatorSet.start();
    }

    private void performSectionHaptic() {
        // falls back to the generic feedback constant when the first one is not handled
        if (!this.performHapticFeedback(308)) {
            this.performHapticFeedback(302);
        }

    }

    /**
     * Stops a scrolling parent from intercepting the rest of the horizontal drag.
     */
    private void beginTouch() {
        this.setPressed(true);
        this.onDragStart();
        this.requestDisallowParentIntercept();
    }

    private void requestDisallowParentIntercept() {
        if (this.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup)this.getParent();
            parent.requestDisallowInterceptTouchEvent(true);
        }

    }

    /**
     * Right padding is used as the end inset whatever the layout direction.
     */
    private int getEnd() {
        return this.getPaddingRight();
    }

    private float getSectionWidth() {
        return (float)this.getSeekBarWidth() / (float)this.sectionCount;
    }

    /**
     * Usable travel of the thumb centre. Example: width 300, padding 10 + 10 and shadow 14 give
     * 300 - 20 - 28 = 252.
     */
    private int getSeekBarWidth() {
        return this.getWidth() - this.getStart() - this.getEnd() - (this.thumbShadowRadius << 1);
    }

    private int getStart() {
        return this.getPaddingLeft();
    }

    private void startPulseAnimation() {
        if (this.pulseAnimatorSet.isRunning()) {
            this.pulseAnimatorSet.cancel();
        }

        this.pulseAnimatorSet.start();
    }

    /**
     * Cancels the pulse and animates all three live sizes from their current values back to rest
     * in 120 ms. The PropertyValuesHolder names are the keys the listener reads.
     */
    private void startReleaseAnimation() {
        this.pulseAnimatorSet.cancel();
        if (this.radiusAnimator == null) {
            this.radiusAnimator = new ValueAnimator();
            this.radiusAnimator.setDuration(120L);
            if (Build.VERSION.SDK_INT > 21) {
                Interpolator interpolator = PathInterpolatorCompat.create(0.0F, 0.0F, 0.2F, 1.0F);
                this.radiusAnimator.setInterpolator(interpolator);
            }

            this.radiusAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    COUISectionSeekBar.this.currentRadius = (Float)animation.getAnimatedValue("radiusOut");
                    COUISectionSeekBar.this.currentThumbShadowRadius = (Integer)animation.getAnimatedValue("thumbShadowRadius");
                    COUISectionSeekBar.this.currentBackgroundRadius = (Float)animation.getAnimatedValue("backgroundRadius");
                    COUISectionSeekBar.this.invalidate();
                    // On the last frame the index is recomputed by rounding the final thumb
                    // position, so the index matches where the thumb rests.
                    if (animation.getAnimatedFraction() == 1.0F) {
                        int newIndex = COUISectionSeekBar.this.positionToSection(COUISectionSeekBar.this.thumbPosition);
                        COUISectionSeekBar.this.updateThumbIndex(newIndex);
                    }

                }
            });
        }

        PropertyValuesHolder radiusOut = PropertyValuesHolder.ofFloat("radiusOut", new float[]{this.currentRadius, (float)this.progressRadius});
        PropertyValuesHolder shadowRadius = PropertyValuesHolder.ofInt("thumbShadowRadius", new int[]{this.currentThumbShadowRadius, 0});
        PropertyValuesHolder backgroundRadius = PropertyValuesHolder.ofFloat("backgroundRadius", new float[]{this.currentBackgroundRadius, (float)this.backgroundRadius});
        this.radiusAnimator.setValues(new PropertyValuesHolder[]{radiusOut, shadowRadius, backgroundRadius});
        this.radiusAnimator.start();
    }

    /**
     * Integer arithmetic truncates. Example: width 250, index 1 and count 3 give 83, mirrored to
     * 167 in RTL.
     */
    private void updateThumbPositionFromIndex() {
        int offset = this.getSeekBarWidth() * this.thumbIndex / this.sectionCount;
        this.thumbPosition = (float)offset;
        if (this.isLayoutRtl()) {
            this.thumbPosition = (float)this.getSeekBarWidth() - this.thumbPosition;
        }

    }

    /**
     * isDragging switches move handling in onTouchEvent and makes snapToSection truncate.
     */
    void onDragStart() {
        this.isDragging = true;
        if (this.sectionListener != null) {
            this.sectionListener.onStartTrackingTouch(this);
        }

    }

    /**
     * Indices outside 0..sectionCount are ignored. The animated path settles from the last drawn
     * spot. The plain path stores only the index until the view has a width, and leaves the
     * position for onDraw to derive while thumbPosition is still -1.
     */
    public void setThumbIndexWithAnimation(int thumbIndex, boolean withAnimation) {
        if (thumbIndex >= 0 && thumbIndex <= this.sectionCount) {
            this.updateThumbIndex(thumbIndex);
            if (withAnimation) {
                this.updateThumbPositionFromIndex();
                this.startSettleAnimation();
            } else if (this.getWidth() != 0) {
                this.updateThumbPositionFromIndex();
                this.animationTarget = this.displayPosition = this.thumbPosition;
                this.invalidate();
            }

        }
    }

    void onDragStop() {
        this.isDragging = false;
        if (this.sectionListener != null) {
            this.sectionListener.onStopTrackingTouch(this);
        }

    }

    @Override
    protected boolean dispatchHoverEvent(MotionEvent event) {
        return super.dispatchHoverEvent(event);
    }

    public int getThumbIndex() {
        return this.thumbIndex;
    }

    public boolean isLayoutRtl() {
        // A layout direction of 1 is View.LAYOUT_DIRECTION_RTL.
        return Build.VERSION.SDK_INT > 16 && this.getLayoutDirection() == 1;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The -1 sentinel makes the next onDraw rebuild the position from the index using the new
        // width.
        this.thumbPosition = -1.0F;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Sentinel set at construction and on configuration change: the pixel position is rebuilt
        // from thumbIndex.
        if (this.thumbPosition == -1.0F) {
            this.updateThumbPositionFromIndex();
            this.animationTarget = this.displayPosition = this.thumbPosition;
        }

        float verticalCenter = (float)(this.getPaddingTop() + (this.getHeight() - this.getPaddingBottom() - this.getPaddingTop() >> 1));
        // The track is inset so that its rounded caps of radius backgroundRadius are centred on
        // stop 0 and on the last stop. size is the right edge x.
        int diff = this.thumbShadowRadius - this.backgroundRadius;
        int start = this.getStart() + diff;
        int size = this.getWidth() - this.getEnd() - diff;
        this.trackRect.set((float)start, verticalCenter - this.currentBackgroundRadius, (float)size, verticalCenter + this.currentBackgroundRadius);
        this.paint.setColor(SeekBarUtils.resolveColor(this, this.backgroundColor));
        if (this.markEnabled) {
            // Ticks are drawn into an offscreen layer over the track with SRC mode, so they
            // replace the track pixels. The layer is restored afterwards.
            int saveCount = canvas.saveLayer((RectF)null, (Paint)null, 31);
            canvas.drawRoundRect(this.trackRect, this.currentBackgroundRadius, this.currentBackgroundRadius, this.paint);
            this.paint.setXfermode(this.srcXfermode);

            for(int i = 0; i <= this.sectionCount; ++i) {
                if (this.progressHighlightEnabled) {
                    // Ticks past thumbIndex, mirrored in RTL, take the track color and the rest
                    // take the progress color. Any tick lying beyond the thumb's current drawn x
                    // is also reset to the track color, so ticks change color as the thumb passes
                    // them mid-drag. Tick i sits at start + i × trackWidth / sectionCount.
                    boolean shouldHighlight = this.isLayoutRtl() ? i < this.sectionCount - this.thumbIndex : i > this.thumbIndex;
                    this.paint.setColor(shouldHighlight ? SeekBarUtils.resolveColor(this, this.backgroundColor) : SeekBarUtils.resolveColor(this, this.progressColor, SeekBarUtils.ALPHA_FACTOR));
                    if (this.isLayoutRtl() ? (float)(this.getStart() + this.thumbShadowRadius) + this.thumbPosition > (float)i * this.trackRect.width() / (float)this.sectionCount + (float)start : (float)(this.getStart() + this.thumbShadowRadius) + this.thumbPosition < (float)i * this.trackRect.width() / (float)this.sectionCount + (float)start) {
                        this.paint.setColor(SeekBarUtils.resolveColor(this, this.backgroundColor));
                    }
                }

                float tickMarkRadius = (float)this.getResources().getDimensionPixelSize(R.dimen.coui_section_seekbar_tick_mark_radius);
                canvas.drawCircle((float)i * this.trackRect.width() / (float)this.sectionCount + (float)start, verticalCenter, tickMarkRadius, this.paint);
            }

            this.paint.setXfermode(null);
            canvas.restoreToCount(saveCount);
        } else {
            canvas.drawRoundRect(this.trackRect, this.currentBackgroundRadius, this.currentBackgroundRadius, this.paint);
        }

        // x of position 0. Every thumb coordinate is offset by it.
        int thumbOffset = this.getStart() + this.thumbShadowRadius;
        // The filled part runs from the track start to the thumb in LTR, or from the thumb to the
        // track end in RTL. minProgressWidth equals getSeekBarWidth().
        if (this.progressHighlightEnabled) {
            float minProgressWidth = (float)(this.getWidth() - this.getEnd() - this.thumbShadowRadius * 2 - this.getStart());
            float left;
            float right;
            if (this.isLayoutRtl()) {
                right = minProgressWidth + (float)thumbOffset;
                left = (float)thumbOffset + this.thumbPosition;
            } else {
                left = (float)thumbOffset;
                right = this.thumbPosition + (float)thumbOffset;
            }

            this.paint.setColor(SeekBarUtils.resolveColor(this, this.progressColor, SeekBarUtils.ALPHA_FACTOR));
            this.activeRect.set(left, (float)(this.getHeight() >> 1) - this.currentBackgroundRadius, right, (float)(this.getHeight() >> 1) + this.currentBackgroundRadius);
            canvas.drawRect(this.activeRect, this.paint);
            // drawArc measures angles clockwise from 3 o'clock. A 180° sweep from 90 fills the
            // left half circle at the LTR start, and a sweep from -90 fills the right half circle
            // at the RTL end, rounding the start-edge end of the fill.
            float mark = 90.0F;
            if (this.isLayoutRtl()) {
                this.arcRect.set((float)size - (float)this.backgroundRadius - this.currentBackgroundRadius, this.activeRect.top, (float)size - (float)this.backgroundRadius + this.currentBackgroundRadius, this.activeRect.bottom);
                mark = -90.0F;
            } else {
                this.arcRect.set(left - this.currentBackgroundRadius, this.activeRect.top, left + this.currentBackgroundRadius, this.activeRect.bottom);
            }

            canvas.drawArc(this.arcRect, mark, 180.0F, true, this.paint);
        }

        // The shadow is drawn first so the thumb covers its centre. The shadow is invisible at
        // rest because its radius is 0.
        this.paint.setColor(this.thumbShadowColor);
        canvas.drawCircle((float)thumbOffset + this.thumbPosition, verticalCenter, (float)this.currentThumbShadowRadius, this.paint);
        this.paint.setColor(SeekBarUtils.resolveColor(this, this.progressColor, SeekBarUtils.ALPHA_FACTOR));
        canvas.drawCircle((float)thumbOffset + this.thumbPosition, verticalCenter, this.currentRadius, this.paint);
        // Starting point for the next startSettleAnimation.
        this.lastDrawPosition = this.thumbPosition;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthSize = widthSpecSize;
        int heightSize = heightSpecSize;
        // Any mode other than MeasureSpec.EXACTLY gets a 252dp width, and a height that
        // just fits the padding plus the shadow diameter.
        if (widthSpecMode != MeasureSpec.EXACTLY) {
            widthSize = this.dpToPx(252);
        }

        if (heightSpecMode != MeasureSpec.EXACTLY) {
            // Example: padding 8 + 8 and shadow 14 give 44.
            heightSize = this.getPaddingTop() + this.getPaddingBottom() + (this.thumbShadowRadius << 1);
        }

        this.setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar consumes no events.
        if (!this.isEnabled()) {
            return false;
        }
        int action = event.getAction();
        float touchX;
        switch(action) {
            // ACTION_DOWN. A new touch first completes a drag end still waiting on an animation,
            // so start and stop callbacks stay paired.
            case 0:
                if (this.pendingDragEnd) {
                    this.pendingDragEnd = false;
                    this.onDragStop();
                }

                this.downX = this.clampTouchX(event);
                break;
            // ACTION_UP.
            case 1:
                touchX = this.clampTouchX(event);
                this.onTouchRelease(touchX, event);
                break;
            // ACTION_MOVE.
            case 2:
                touchX = this.clampTouchX(event);
                if (this.isDragging) {
                    int direction;
                    if (touchX - this.lastX > 0.0F) {
                        direction = 1;
                    } else if (touchX - this.lastX < 0.0F) {
                        direction = -1;
                    } else {
                        direction = 0;
                    }

                    // On a reversal, the press anchor moves to the section reached so far, so
                    // later deltas are measured from it, and any active run is cancelled.
                    // dragDirection changes only on reversals.
                    if (direction == -this.dragDirection) {
                        this.dragDirection = direction;
                        if (this.pressedIndex != this.thumbIndex) {
                            this.pressedIndex = this.thumbIndex;
                            this.pressedPosition = this.sectionToPosition(this.thumbIndex);
                            this.animationFraction = 0.0F;
                        }

                        if (this.positionAnimator != null) {
                            this.positionAnimator.cancel();
                        }
                    }

                    this.updateDragPosition(touchX);
                } else {
                    // Before a drag starts, moves that are not on the thumb are left unconsumed.
                    if (!SeekBarUtils.isTouchOnThumb(event, this)) {
                        return false;
                    }

                    // Past touch slop the drag begins. The pulse starts, the thumb jumps to the
                    // stop nearest the press point (notifying the listener if that changes the
                    // index), and it then follows the finger. The initial direction comes from the
                    // sign of the travel.
                    if (Math.abs(touchX - this.downX) > (float)this.touchSlop) {
                        this.beginTouch();
                        this.startPulseAnimation();
                        this.pressedIndex = this.positionToSection(this.downX);
                        this.updateThumbIndex(this.pressedIndex);
                        this.pressedPosition = this.sectionToPosition(this.pressedIndex);
                        this.animationFraction = 0.0F;
                        this.thumbPosition = this.pressedPosition;
                        this.invalidate();
                        this.updateDragPosition(touchX);
                        this.dragDirection = touchX - this.downX > 0.0F ? 1 : -1;
                    }
                }

                this.lastX = touchX;
                break;
            // ACTION_CANCEL releases at the last move position, because the cancel event's own x
            // is not used for snapping.
            case 3:
                this.onTouchRelease(this.lastX, event);
        }

        return true;
    }

    public void setMarkEnable(boolean mark) {
        this.markEnabled = mark;
        this.invalidate();
    }

    /**
     * Counts below 1 become 1, which keeps getSectionWidth from dividing by zero. An index beyond
     * the new count is pulled down, with the listener notified. The position is recomputed only
     * once the view has a width.
     */
    public void setNumber(int number) {
        if (number < 1) {
            number = 1;
        }

        this.sectionCount = number;
        if (this.thumbIndex > this.sectionCount) {
            this.updateThumbIndex(this.sectionCount);
        }

        if (this.getWidth() != 0) {
            this.updateThumbPositionFromIndex();
            this.invalidate();
        }

    }

    public void setOnSectionSeekBarChangeListener(COUISectionSeekBar.OnSectionSeekBarChangeListener listener) {
        this.sectionListener = listener;
    }

    public void setProgressColor(ColorStateList color) {
        if (this.progressColor != color) {
            this.progressColor = color;
            this.invalidate();
        }

    }

    public void setProgressContentDescription(String description) {
        this.progressContentDescription = description;
    }

    public void setSeekBarBackgroundColor(ColorStateList color) {
        if (this.backgroundColor != color) {
            this.backgroundColor = color;
            this.invalidate();
        }

    }

    public void setThumbColor(ColorStateList color) {
        if (this.thumbColor != color) {
            this.thumbColor = color;
            this.invalidate();
        }

    }

    public void setThumbIndex(int thumbIndex) {
        this.setThumbIndexWithAnimation(thumbIndex, false);
    }

    public void setThumbShadowColor(int color) {
        if (this.thumbShadowColor != color) {
            this.thumbShadowColor = color;
            this.invalidate();
        }

    }

    public void setTickMarkColor(ColorStateList color) {
        if (this.tickMarkColor != color) {
            this.tickMarkColor = color;
        }

    }

    /**
     * Exposes the whole view as a single virtual item with id 0 and handles stepwise scroll
     * actions.
     */
    private final class SectionAccessibilityHelper extends ExploreByTouchHelper {
        private Rect bounds = new Rect();

        public SectionAccessibilityHelper(View host) {
            super(host);
        }

        /**
         * Returns one reused Rect covering the full view, whatever id is passed.
         */
        private Rect getItemBounds(int virtualViewId) {
            Rect bounds = this.bounds;
            bounds.left = 0;
            bounds.top = 0;
            bounds.right = COUISectionSeekBar.this.getWidth();
            bounds.bottom = COUISectionSeekBar.this.getHeight();
            return bounds;
        }

        @Override
        protected int getVirtualViewAt(float x, float y) {
            // Any point inside the view maps to item 0. Points outside map to -1, the helper's
            // host id.
            return x >= 0.0F && x <= (float)COUISectionSeekBar.this.getWidth() && y >= 0.0F && y <= (float)COUISectionSeekBar.this.getHeight() ? 0 : -1;
        }

        @Override
        protected void onPopulateEventForVirtualView(int virtualViewId, AccessibilityEvent event) {
            String itemName = this.getClass().getSimpleName();
            event.getText().add(itemName);
            // Reports sectionCount as the item count and thumbIndex as the current item.
            event.setItemCount(COUISectionSeekBar.this.sectionCount);
            event.setCurrentItemIndex(COUISectionSeekBar.this.thumbIndex);
        }

        @Override
        protected void onPopulateNodeForVirtualView(int virtualViewId, AccessibilityNodeInfoCompat node) {
            node.setText("");
            node.setClassName(COUISectionSeekBar.class.getName());
            node.setBoundsInParent(this.getItemBounds(virtualViewId));
        }

        @Override
        public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
            super.onInitializeAccessibilityNodeInfo(host, info);
            if (Build.VERSION.SDK_INT >= 24) {
                info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SET_PROGRESS);
            }

            // Range type 0 is integer, running from 0 to sectionCount at the current index. 8192
            // and 4096 are the scroll-backward and scroll-forward action ids. Each is offered only
            // while enabled and while thumbPosition is on the proper side of a threshold built
            // from padding and radii.
            info.setRangeInfo(AccessibilityNodeInfoCompat.RangeInfoCompat.obtain(0, 0.0F, COUISectionSeekBar.this.sectionCount, COUISectionSeekBar.this.getThumbIndex()));
            if (COUISectionSeekBar.this.isEnabled()) {
                if (COUISectionSeekBar.this.thumbPosition > (float)(COUISectionSeekBar.this.getStart() + COUISectionSeekBar.this.thumbShadowRadius) - (float)COUISectionSeekBar.this.backgroundRadius) {
                    info.addAction(8192);
                }

                if (COUISectionSeekBar.this.thumbPosition < (float)(COUISectionSeekBar.this.getWidth() - COUISectionSeekBar.this.getEnd()) - ((float)COUISectionSeekBar.this.thumbShadowRadius - (float)COUISectionSeekBar.this.backgroundRadius)) {
                    info.addAction(4096);
                }
            }

        }

        @Override
        protected void getVisibleVirtualViews(List<Integer> virtualViewIds) {
            // Adds the single virtual item id, 0.
            for(int i = 0; i < 1; ++i) {
                virtualViewIds.add(i);
            }

        }

        @Override
        public boolean performAccessibilityAction(View host, int action, Bundle args) {
            // Actions the base helper handles come first. Scroll steps then move the index by one
            // without animation. At either end the step is ignored by the range check in
            // setThumbIndexWithAnimation, but the announcement is still made and true is returned.
            if (super.performAccessibilityAction(host, action, args)) {
                return true;
            } else if (!COUISectionSeekBar.this.isEnabled()) {
                return false;
            } else {
                int newIndex;
                boolean handled;
                switch(action) {
                    case 4096:
                        newIndex = COUISectionSeekBar.this.getThumbIndex() + 1;
                        COUISectionSeekBar.this.setThumbIndexWithAnimation(newIndex, false);
                        COUISectionSeekBar.this.announceForAccessibility(COUISectionSeekBar.this.progressContentDescription);
                        handled = true;
                        break;
                    case 8192:
                        newIndex = COUISectionSeekBar.this.getThumbIndex() - 1;
                        COUISectionSeekBar.this.setThumbIndexWithAnimation(newIndex, false);
                        COUISectionSeekBar.this.announceForAccessibility(COUISectionSeekBar.this.progressContentDescription);
                        handled = true;
                        break;
                    default:
                        handled = false;
                }

                return handled;
            }
        }

        @Override
        protected boolean onPerformActionForVirtualView(int virtualViewId, int action, Bundle args) {
            // Event type 4 is AccessibilityEvent.TYPE_VIEW_SELECTED. The action itself is reported
            // as not handled.
            this.sendEventForVirtualView(virtualViewId, 4);
            return false;
        }

        @Override
        public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
            super.onInitializeAccessibilityEvent(host, event);
        }
    }

    /**
     * onSectionChanged comes from updateThumbIndex, onStartTrackingTouch from onDragStart and
     * onStopTrackingTouch from onDragStop, usually after the release animation ends.
     */
    public interface OnSectionSeekBarChangeListener {
        void onSectionChanged(COUISectionSeekBar seekBar, int sectionIndex);

        void onStartTrackingTouch(COUISectionSeekBar seekBar);

        void onStopTrackingTouch(COUISectionSeekBar seekBar);
    }
}
