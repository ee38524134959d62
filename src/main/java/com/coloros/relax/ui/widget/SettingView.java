/*
 * A custom RelativeLayout that draws a capsule behind its child views and animates between a
 * compact circle state and a wider rectangle state that shows two labelled icons and a section
 * seek bar. A tap near the horizontal centre while in the circle state starts the show animation,
 * and the public startHideAnimation runs the reverse. Both animations drive the private
 * rectangleWidth field through the RECTANGLE_WIDTH property, and onDraw repaints the capsule from
 * that width on each frame. The state switches to rectangle when the show animation ends and back
 * to circle when the hide animation starts, and the listener is told of each switch. Child views
 * are looked up once and kept in a map by findCachedView.
 */
package com.coloros.relax.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Property;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.coloros.basic.utils.RelaxLogger;
import com.coloros.map.common.utils.ScreenUtils;
import com.coloros.relax.R;
import com.coloros.relax.ResourceIds;
import com.garberex.appcompat.widget.seekbar.COUISectionSeekBar;

import java.util.HashMap;

/**
 * Capsule-shaped setting view that expands from a circle to show a seek bar
 */
public final class SettingView extends RelativeLayout {
    /**
     * Kept from the constructor and used to read styled attributes, colours and dimensions.
     */
    private final Context context;
    /**
     * State values are fixed at 1 for the rectangle and 0 for the circle, and these are the values
     * the listener receives.
     */
    private final int rectangleState;
    private final int circleState;
    /**
     * Last touch point in view coordinates, updated on down, move and up events, and hit-tested on
     * up.
     */
    private int touchX;
    private int touchY;
    /**
     * Reused for every frame: drawCapsule resets it before rebuilding the outline.
     */
    private final Path path;
    private final Paint borderPaint;
    private int fgColor;
    private final Paint bgPaint;
    private int bgColor;
    private final Paint textPaint;
    /**
     * Starts as circleState; only the two animation listeners change it afterwards.
     */
    private int state;
    /**
     * Half the capsule height and the radius of its rounded ends, in pixels.
     */
    private float radius;
    /**
     * Length of the straight middle part of the capsule; 0 means nothing is drawn, and the
     * animations move it between 0 and getWidth() - 2 * radius.
     */
    private float rectangleWidth;
    private final AttributeSet attributeSet;
    private int borderSize;
    private StateChangeListener stateChangeListener;
    private float density;
    /**
     * Distance the two icon layouts spread apart in total, each moving by half of it.
     */
    private float iconGap;
    private AnimatorSet showAnimatorSet;
    private AnimatorSet hideAnimatorSet;

    /**
     * Set before an animation set starts and cleared in its end listener, so a repeated call in
     * between returns at once.
     */
    private boolean showAnimating;
    private boolean hideAnimating;

    private final long showDuration;
    private final long hideDuration;
    private final PathInterpolator showInterpolator;
    private final PathInterpolator hideInterpolator;
    /**
     * Lazily created in findCachedView; maps a view id to the child found for it.
     */
    private HashMap viewCache;

    public SettingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * init SettingView in layout to show
     *
     * @param context   to set context
     * @param attrs     to set style
     * @param defStyle  to define style
     */
    public SettingView(Context context, AttributeSet attrs, int defStyle) {
        // Fields are assigned before initAttributes because it reads context, and initPaints runs
        // after it because it uses fgColor, borderSize and density.
        super(context, attrs, defStyle);
        this.context = context;
        this.rectangleState = 1;
        this.circleState = 0;
        this.state = circleState;
        this.attributeSet = attrs;
        this.path = new Path();
        this.borderPaint = new Paint();
        this.bgPaint = new Paint();
        this.textPaint = new Paint();
        this.showAnimatorSet = new AnimatorSet();
        this.hideAnimatorSet = new AnimatorSet();

        this.showDuration = 350L;
        this.hideDuration = 300L;
        this.showInterpolator = new PathInterpolator(0.2f, 0f, 0.1f, 1.0f);
        this.hideInterpolator = new PathInterpolator(0.33f, 0f, 0.33f, 1.0f);

        initAttributes(attributeSet);
        initPaints();
        // A ViewGroup skips onDraw by default; this turns drawing back on so the capsule is
        // painted.
        setWillNotDraw(false);
    }

    private final void initAttributes(AttributeSet attrs) {
        // Returns before reading anything, so fgColor, radius, borderSize, density and iconGap
        // keep their Java default values.
        if (attrs == null) {
            return;
        }
        TypedArray array = context.obtainStyledAttributes(attrs,
                ResourceIds.Styleable.SettingView);

        int defaultFgColor = context.getColor(R.color.default_setting_Fg_Color);
        // Index 0 holds the foreground colour, 1 the border size and 2 the radius, each falling
        // back to a resource default.
        fgColor = array.getColor(0, defaultFgColor);
        radius = array.getDimensionPixelOffset(2,
                context.getResources().getDimensionPixelSize(R.dimen.setting_view_radius_size));
        borderSize = array.getDimensionPixelOffset(1,
                context.getResources().getDimensionPixelSize(R.dimen.setting_view_border_size));
        // The TypedArray is recycled as soon as the three values are read; nothing reads it later.
        array.recycle();

        density = ScreenUtils.getDensity(context);
        // Example: a base width of 100 px and a radius of 20 px give an iconGap of 60 px, so each
        // icon slides 30 px.
        iconGap = getResources().getDimensionPixelOffset(R.dimen.setting_view_width)
                - (2 * radius);
    }

    private final void initPaints() {
        // The stroke is twice borderSize because half of it is later covered by the fill, leaving
        // a visible border exactly borderSize wide.
        borderPaint.setStrokeWidth(borderSize * 2f);
        borderPaint.setColor(fgColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);

        bgColor = getContext().getColor(R.color.default_setting_Bg_Color);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setColor(bgColor);
        bgPaint.setAntiAlias(true);

        // The paint size is divided by density, so widths measured with it are in the same scaled
        // units that getTextSize and onMeasure compare against.
        textPaint.setTextSize(getResources().getDimension(
                R.dimen.setting_view_text_size) / density);
    }

    private final void drawCapsule(Canvas canvas) {
        // Reset first so an early return leaves no outline from the last frame.
        path.reset();

        if (rectangleWidth == 0f) {
            return;
        }

        // Coordinates are relative to the view centre, since onDraw translates the canvas there
        // first, and the edges are inset by borderSize.
        float left = -rectangleWidth / 2 - radius + borderSize;
        float top = -radius + borderSize;
        float bottom = radius - borderSize;
        float right = rectangleWidth / 2 + radius - borderSize;
        // Example with rectangleWidth 100, radius 20, borderSize 2: left is -68, right 68, top
        // -18, bottom 18, so the left arc box spans -68..-32 and the right one 32..68.
        RectF leftArcRect = new RectF(left, top,
                (radius - borderSize) * 2 + left, bottom);
        RectF rightArcRect = new RectF(right - 2 * (radius - borderSize), top,
                right, bottom);

        // Starts at the top of the right arc (x 50, y -18 in the example) and sweeps clockwise 180
        // degrees down to its bottom.
        path.moveTo(rightArcRect.left + (radius - borderSize), rightArcRect.top);
        path.arcTo(rightArcRect, 270f, 180f);
        // Bottom straight edge to the left arc, which sweeps from 90 to 270 degrees round the left
        // end; close() adds the top edge.
        path.lineTo(leftArcRect.left + (radius - borderSize), leftArcRect.bottom);
        path.arcTo(leftArcRect, 90f, 180f);
        path.close();

        // Stroke first, fill second: with the stroke centred on a path inset by borderSize, the
        // stroke spans from radius - 2 * borderSize to radius, and the fill covers its inner half,
        // e.g. 16..20 reduced to a ring of 18..20.
        canvas.drawPath(path, borderPaint);
        path.setFillType(Path.FillType.EVEN_ODD);
        canvas.drawPath(path, bgPaint);
    }

    /**
     * set foreground color
     */
    public final void setFgColor(int fgColor) {
        // Also recolours the two labels, the seek bar progress and both icon images so all
        // foreground parts share one colour.
        this.fgColor = fgColor;
        borderPaint.setColor(fgColor);
        TextView noisy = (TextView)findCachedView(ResourceIds.Id.noisy);
        noisy.setTextColor(fgColor);
        TextView calm = (TextView)findCachedView(ResourceIds.Id.calm);
        calm.setTextColor(fgColor);
        COUISectionSeekBar colorSectionSeekBar = (COUISectionSeekBar)findCachedView(ResourceIds.Id.color_section_seek_bar);
        colorSectionSeekBar.setProgressColor(ColorStateList.valueOf(fgColor));
        ImageView calmImage = (ImageView)findCachedView(ResourceIds.Id.calm_image);
        calmImage.setColorFilter(fgColor);
        ImageView noisyImage = (ImageView)findCachedView(ResourceIds.Id.noisy_image);
        noisyImage.setColorFilter(fgColor);
    }

    /**
     * background color is currently not applied
     */
    public final void setBgColor(int bgColor) {
    }

    /**
     * Returns the wider of the two label widths in density-scaled units, and may shrink both
     * labels and the paint to the minimum size first.
     */
    private final float getTextSize() {
        float textMaxWidth = getResources().getDimension(
                R.dimen.setting_view_text_max_width) / density;
        float textHeight = getResources().getDimension(
                R.dimen.setting_view_text_height) / density;
        float textMinSize = getResources().getDimension(
                R.dimen.setting_view_text_min_size);
        // Labels are read each call, so a change of text is picked up on the next measure.
        TextView calm = (TextView)findCachedView(ResourceIds.Id.calm);
        String calmText = calm.getText().toString();
        TextView noisy = (TextView)findCachedView(ResourceIds.Id.noisy);
        String noisyText = noisy.getText().toString();

        float noisyTextWidth = textPaint.measureText(noisyText);
        Paint.FontMetrics noisyTexFm = textPaint.getFontMetrics();
        float noisyTextHeight = Math.abs(noisyTexFm.top - noisyTexFm.bottom);
        float calmTextWidth = textPaint.measureText(calmText);
        Paint.FontMetrics calmTexFm = textPaint.getFontMetrics();
        float calmTextHeight = Math.abs(calmTexFm.top - calmTexFm.bottom);

        // Shrinking is triggered when either label reaches the maximum width or the text height
        // reaches the allowed height.
        if (calmTextWidth >= textMaxWidth ||
                noisyTextWidth >= textMaxWidth ||
                noisyTextHeight >= textHeight ||
                calmTextHeight >= textHeight) {

            calm = (TextView)findCachedView(ResourceIds.Id.calm);
            // Skips the shrink when the calm label already reports the minimum size.
            if (calm.getTextSize() != textMinSize) {
                calm = (TextView)findCachedView(ResourceIds.Id.calm);
                calm.setTextSize(textMinSize / density);
                noisy = (TextView)findCachedView(ResourceIds.Id.noisy);
                noisy.setTextSize(textMinSize / density);
                // The paint size is changed here too, so later calls measure at the reduced size.
                textPaint.setTextSize(textMinSize / density);
                // After shrinking, the label that was wider before is re-measured; on a tie the
                // noisy label is used.
                if (calmTextWidth > noisyTextWidth) {
                    return textPaint.measureText(calmText);
                } else {
                    return textPaint.measureText(noisyText);
                }
            }
        }

        // On a tie the calm width is returned.
        if (!(noisyTextWidth > calmTextWidth)) {
            return calmTextWidth;
        } else {
            return noisyTextWidth;
        }
    }

    /**
     * measure the layout size
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Called first so the children get measured; only the width is then replaced.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        // Also applies the shrink step, so label sizes can change during measuring.
        float textWidth = getTextSize();
        RelaxLogger.INSTANCE.debug("SettingView", "textWidth dp: " + textWidth + ", " +
                "textPaint size: " + textPaint.getTextSize(), null);

        int width;
        // Labels that fit the calm layout width keep the base view width.
        if (textWidth <= (getResources().getDimension(
                R.dimen.setting_view_clam_layout_width) / density)) {
            width = getResources().getDimensionPixelOffset(R.dimen.setting_view_width);
        } else if (textWidth <= (getResources().getDimension(
                R.dimen.setting_view_text_max_width) / density)) {
            // Extra text width is added twice, once per side. Example: base 200 px, density 2,
            // calm layout 40 dp (80 px), text 50 dp: 200 + 2 * (100 - 80) = 240.
            width = getResources().getDimensionPixelOffset(R.dimen.setting_view_width) +
                    2 * (int) (textWidth * density -
                    getResources().getDimension(R.dimen.setting_view_clam_layout_width));
        } else {
            // Wider text is capped: the growth uses the maximum text width instead of the measured
            // one.
            width = getResources().getDimensionPixelOffset(R.dimen.setting_view_width) +
                    2 * (getResources().getDimensionPixelOffset(R.dimen.setting_view_text_max_width) -
                    getResources().getDimensionPixelOffset(R.dimen.setting_view_clam_layout_width));
        }
        RelaxLogger.INSTANCE.debug("SettingView", "SettingView width: " + width, null);

        // Height is taken straight from the spec size, whatever its mode.
        setMeasuredDimension(width, height);
    }

    /**
     * set state change listener
     */
    public final void setStateChangeListener(StateChangeListener listener) {
        // Stored as given and called by both animations when the state switches.
        this.stateChangeListener = listener;
    }

    /**
     * Notified when the view switches between circle and rectangle state
     */
    public static interface StateChangeListener {
        /**
         * Receives getRECTANGLE() when the show animation ends and getCIRCLE() when the hide
         * animation starts.
         */
        public void onStateChanged(int state);
    }

    private final void startShowAnimation() {
        // Ignored while hiding runs, while a show is already under way, or when already expanded.
        if (hideAnimatorSet.isRunning() || showAnimating || state == rectangleState) {
            return;
        }

        showAnimating = true;

        // Fades out the init_background image that stands for the circle while the capsule grows.
        ObjectAnimator oldIconAlphaAnim = ObjectAnimator.ofInt(
                (ImageView) findCachedView(ResourceIds.Id.init_background), "alpha",
                255, 0);
        oldIconAlphaAnim.setDuration(167L);
        oldIconAlphaAnim.setInterpolator(new PathInterpolator(0.33f, 0f, 0.67f, 1.0f));

        // The animated property RECTANGLE_WIDTH calls setMRectangleWidth directly, so the capsule
        // width follows the animation.
        ObjectAnimator backgroundBorderAnim = ObjectAnimator.ofFloat(this,
                RECTANGLE_WIDTH, 0f, getWidth() - 2 * radius);
        backgroundBorderAnim.setDuration(showDuration);
        backgroundBorderAnim.setInterpolator(showInterpolator);

        ObjectAnimator backgroundRectAlphaAnim = ObjectAnimator.ofInt(bgPaint, "alpha",
                0, 255);
        backgroundRectAlphaAnim.setDuration(showDuration);
        backgroundRectAlphaAnim.setInterpolator(new PathInterpolator(0.33f, 0f, 0.67f, 1.0f));

        ObjectAnimator backgroundBorderAlphaAnim = ObjectAnimator.ofInt(borderPaint, "alpha",
                0, 255);
        backgroundBorderAlphaAnim.setDuration(showDuration);
        backgroundBorderAlphaAnim.setInterpolator(new PathInterpolator(0.33f, 0f, 0.67f, 1.0f));

        // Each layout slides outward from its current X by iconGap / 2 while fading in.
        ObjectAnimator newFirstIconPositionAnim = ObjectAnimator.ofFloat(
                findCachedView(ResourceIds.Id.calm_layout), "X",
                findCachedView(ResourceIds.Id.calm_layout).getX(),
                findCachedView(ResourceIds.Id.calm_layout).getX() - iconGap / 2);
        newFirstIconPositionAnim.setDuration(showDuration);
        newFirstIconPositionAnim.setInterpolator(showInterpolator);

        ObjectAnimator newFirstIconAlphaAnim = ObjectAnimator.ofFloat(
                findCachedView(ResourceIds.Id.calm_layout), "alpha", 0f, 1f);
        newFirstIconAlphaAnim.setDuration(showDuration);
        newFirstIconAlphaAnim.setInterpolator(showInterpolator);

        ObjectAnimator newSecondIconPositionAnim = ObjectAnimator.ofFloat(
                findCachedView(ResourceIds.Id.noisy_layout), "X",
                findCachedView(ResourceIds.Id.noisy_layout).getX(),
                findCachedView(ResourceIds.Id.noisy_layout).getX() + iconGap / 2);
        newSecondIconPositionAnim.setDuration(showDuration);
        newSecondIconPositionAnim.setInterpolator(showInterpolator);

        ObjectAnimator newSecondIconAlphaAnim = ObjectAnimator.ofFloat(
                findCachedView(ResourceIds.Id.noisy_layout), "alpha", 0f, 1f);
        newSecondIconAlphaAnim.setDuration(showDuration);
        newSecondIconAlphaAnim.setInterpolator(showInterpolator);

        ObjectAnimator seekBarAlphaAnim = ObjectAnimator.ofFloat(
                findCachedView(ResourceIds.Id.color_section_seek_bar), "alpha", 0f, 1f);
        seekBarAlphaAnim.setDuration(300L);
        seekBarAlphaAnim.setInterpolator(showInterpolator);
        // With the 183 ms delay the seek bar finishes at 483 ms, later than the 350 ms parts, so
        // the set ends and the state switches only then.
        seekBarAlphaAnim.setStartDelay(183L);

        showAnimatorSet.playTogether(oldIconAlphaAnim, backgroundBorderAnim,
                newFirstIconAlphaAnim, newFirstIconPositionAnim,
                newSecondIconAlphaAnim, newSecondIconPositionAnim,
                seekBarAlphaAnim, backgroundRectAlphaAnim,
                backgroundBorderAlphaAnim);
        // Earlier listeners are removed before a new one is added to the same reused AnimatorSet,
        // so only one listener fires per run.
        showAnimatorSet.removeAllListeners();
        showAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
                super.onAnimationEnd(animation, isReverse);
                // The state only changes on end if it is still circle, and the seek bar becomes
                // usable only once fully shown.
                if (state == getCIRCLE()) {
                    state = getRECTANGLE();
                    stateChangeListener.onStateChanged(state);
                    findCachedView(ResourceIds.Id.color_section_seek_bar).setEnabled(true);
                }
                showAnimating = false;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Made visible at alpha 0 before the fade so it does not flash at full opacity on
                // the first frame.
                findCachedView(ResourceIds.Id.color_section_seek_bar).setVisibility(View.VISIBLE);
                findCachedView(ResourceIds.Id.color_section_seek_bar).setAlpha(0f);
                findCachedView(ResourceIds.Id.noisy_layout).setVisibility(View.VISIBLE);
                findCachedView(ResourceIds.Id.calm_layout).setVisibility(View.VISIBLE);
            }
        });

        // invalidate() starts the redraw loop; onDraw then keeps requesting frames while either
        // set runs, since the width setter and paint alphas do not invalidate the view.
        showAnimatorSet.start();
        invalidate();
    }

    private final boolean isAnimationIdle() {
        // True only when neither set is running; onDraw uses this to stop its redraw loop.
        return !showAnimatorSet.isRunning()
                && !hideAnimatorSet.isRunning();
    }

    /**
     * start hide seek bar animation
     */
    public final void startHideAnimation() {
        // Ignored while showing runs, while a hide is already under way, or when already in the
        // circle state.
        if (showAnimatorSet.isRunning() || hideAnimating || state == circleState) {
            return;
        }

        hideAnimating = true;

        ObjectAnimator oldIconAlphaAnim = ObjectAnimator.ofInt(
                (ImageView) findCachedView(ResourceIds.Id.init_background), "alpha",
                0, 255);
        oldIconAlphaAnim.setDuration(360L);
        // The circle image returns from 180 ms to 540 ms, so this set ends after 540 ms, later
        // than its 300 ms parts.
        oldIconAlphaAnim.setStartDelay(180L);
        oldIconAlphaAnim.setInterpolator(new PathInterpolator(0.33f, 0f, 0.67f, 1.0f));

        ObjectAnimator backgroundBorderAnim = ObjectAnimator.ofFloat(this,
                RECTANGLE_WIDTH, getWidth() - 2 * radius, 0f);
        backgroundBorderAnim.setDuration(hideDuration);
        backgroundBorderAnim.setInterpolator(hideInterpolator);

        ObjectAnimator backgroundRectAlphaAnim = ObjectAnimator.ofInt(bgPaint, "alpha",
                255, 0);
        backgroundRectAlphaAnim.setDuration(hideDuration);
        backgroundRectAlphaAnim.setInterpolator(new PathInterpolator(0.33f, 0f, 0.67f, 1.0f));

        ObjectAnimator backgroundBorderAlphaAnim = ObjectAnimator.ofInt(borderPaint, "alpha",
                255, 0);
        backgroundBorderAlphaAnim.setDuration(hideDuration);
        backgroundBorderAlphaAnim.setInterpolator(new PathInterpolator(0.33f, 0f, 0.67f, 1.0f));

        // Each layout slides back inward by iconGap / 2, undoing the show movement.
        ObjectAnimator newFirstIconPositionAnim = ObjectAnimator.ofFloat(
                findCachedView(ResourceIds.Id.calm_layout), "X",
                findCachedView(ResourceIds.Id.calm_layout).getX(),
                findCachedView(ResourceIds.Id.calm_layout).getX() + iconGap / 2);
        newFirstIconPositionAnim.setDuration(hideDuration);
        newFirstIconPositionAnim.setInterpolator(hideInterpolator);

        ObjectAnimator newFirstIconAlphaAnim = ObjectAnimator.ofFloat(
                findCachedView(ResourceIds.Id.calm_layout), "alpha", 1f, 0f);
        newFirstIconAlphaAnim.setDuration(183L);
        newFirstIconAlphaAnim.setInterpolator(hideInterpolator);

        ObjectAnimator newSecondIconPositionAnim = ObjectAnimator.ofFloat(
                findCachedView(ResourceIds.Id.noisy_layout), "X",
                findCachedView(ResourceIds.Id.noisy_layout).getX(),
                findCachedView(ResourceIds.Id.noisy_layout).getX() - iconGap / 2);
        newSecondIconPositionAnim.setDuration(hideDuration);
        newSecondIconPositionAnim.setInterpolator(hideInterpolator);

        ObjectAnimator newSecondIconAlphaAnim = ObjectAnimator.ofFloat(
                findCachedView(ResourceIds.Id.noisy_layout), "alpha", 1f, 0f);
        newSecondIconAlphaAnim.setDuration(183L);
        newSecondIconAlphaAnim.setInterpolator(hideInterpolator);

        ObjectAnimator seekBarAlphaAnim = ObjectAnimator.ofFloat(
                findCachedView(ResourceIds.Id.color_section_seek_bar), "alpha", 1f, 0f);
        // The seek bar vanishes in 67 ms, well before the capsule finishes shrinking.
        seekBarAlphaAnim.setDuration(67L);
        seekBarAlphaAnim.setInterpolator(new PathInterpolator(0.33f, 0f, 0.67f, 1.0f));

        hideAnimatorSet.playTogether(oldIconAlphaAnim, backgroundBorderAnim,
                newFirstIconAlphaAnim, newFirstIconPositionAnim,
                newSecondIconAlphaAnim, newSecondIconPositionAnim,
                seekBarAlphaAnim, backgroundRectAlphaAnim,
                backgroundBorderAlphaAnim);
        hideAnimatorSet.removeAllListeners();
        hideAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
                super.onAnimationEnd(animation, isReverse);
                // Children are hidden with INVISIBLE, so they keep their place in the layout.
                findCachedView(ResourceIds.Id.color_section_seek_bar).setVisibility(View.INVISIBLE);
                findCachedView(ResourceIds.Id.noisy_layout).setVisibility(View.INVISIBLE);
                findCachedView(ResourceIds.Id.calm_layout).setVisibility(View.INVISIBLE);
                hideAnimating = false;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The state switches at the start of hiding, so a tap during the hide fails the
                // circle check only after the running-hide check has already blocked it.
                if (state == getRECTANGLE()) {
                    state = getCIRCLE();
                    stateChangeListener.onStateChanged(state);
                    // Disabled at once so the seek bar cannot be dragged while it fades out.
                    findCachedView(ResourceIds.Id.color_section_seek_bar).setEnabled(false);
                }
            }
        });
        hideAnimatorSet.start();
        invalidate();
    }

    /**
     * set rectangleWidth on the animation
     */
    private final void setMRectangleWidth(float mRectangleWidth) {
        // Only stores the value; repainting comes from the onDraw loop.
        this.rectangleWidth = mRectangleWidth;
    }

    /**
     * Lets ObjectAnimator read and write the private rectangleWidth field directly through these
     * get and set methods.
     */
    private static final Property<SettingView, Float> RECTANGLE_WIDTH =
            new Property<SettingView, Float>(Float.class, "mRectangleWidth") {
                @Override
                public Float get(SettingView view) {
                    return view.rectangleWidth;
                }

                @Override
                public void set(SettingView view, Float value) {
                    view.setMRectangleWidth(value);
                }
            };

    /**
     * onTouch event to start the show animation when the circle is tapped
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every non-null event returns true below, so this view keeps receiving the rest of each
        // gesture after ACTION_DOWN.
        if (event == null) {
            return false;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                touchX = (int) event.getX();
                touchY = (int) event.getY();
                break;

            case MotionEvent.ACTION_UP:
                touchX = (int) event.getX();
                touchY = (int) event.getY();
                // Hit area is a vertical strip one circle wide at the horizontal centre; for a 200
                // px view and radius 20 it accepts x in (80, 120] at any height.
                if (state == circleState
                        && touchX > getWidth() / 2 - radius
                        && touchX <= getWidth() / 2 + radius
                        && touchY >= 0 && touchY <= getHeight()) {

                    startShowAnimation();
                }
                break;

            default:
                break;
        }
        return true;
    }

    /**
     * get CIRCLE state for the layout
     */
    public final int getCIRCLE() {
        // Returns 0, the circle state value.
        return circleState;
    }

    /**
     * get RECTANGLE state for the layout
     */
    public final int getRECTANGLE() {
        // Returns 1, the rectangle state value.
        return rectangleState;
    }

    /**
     * draw layout
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canvas == null) {
            return;
        }

        canvas.save();
        // Moves the origin to the view centre, which drawCapsule's symmetric coordinates rely on.
        canvas.translate(getWidth() / 2f, getHeight() / 2f);

        drawCapsule(canvas);

        canvas.translate(-(float) getWidth() / 2f, -(float) getHeight() / 2f);
        // restore() returns the canvas to the state saved above, undoing the translation as well.
        canvas.restore();

        // Requests another frame while an animation runs, so the capsule follows the animated
        // width and alpha values.
        if (!isAnimationIdle()) {
            invalidate();
        }
    }

    public View findCachedView(int id) {
        if (viewCache == null) {
            this.viewCache = new HashMap();
        }
        // A lookup that found nothing stores null, which reads the same as a missing entry, so it
        // is searched again next time.
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }
}
