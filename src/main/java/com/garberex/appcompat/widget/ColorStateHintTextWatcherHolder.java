package com.garberex.appcompat.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.Layout;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;
import android.widget.EditText;

import com.garberex.appcompat.util.ArraySum;

import java.util.ArrayList;

class ColorStateHintTextWatcherHolder {
    /**
     * Scratch rectangle shared by all instances; drawShakingText refills it from getLineBounds(0,
     * ...) on each call before reading its top and bottom.
     */
    private static final Rect lineBoundsRect = new Rect();
    private final EditText editText;
    private final ListenViewState.CollapsingTextHelper textHelper;
    /**
     * dispatchHintState and dispatchHintAnimation walk this list in order, and both do nothing
     * while it is null.
     */
    private ArrayList<COUIEditText.StateChangeListener> listeners;
    /**
     * Accent colour: the target of every blendColor call and the RGB source for alphaColor's
     * highlight and underline colours; setColor2 replaces it, and the new value shows on the next
     * draw.
     */
    private int color;
    private int strokeWidth;
    private ListenViewState strokeDrawable;
    private Paint linePaint;
    private Paint underlinePaint;
    private ColorStateList textColors;
    private int highlightColor;
    private ColorStateList strokeColors;
    private ColorStateList focusedStrokeColors;
    private boolean expanded;
    /**
     * Driven from 0 to 1 by the 217 ms highlight animator, and set to 1 when expanding without
     * animation; drawDividers, drawStrokeBox and drawBoxText blend toward color by this fraction.
     */
    private float colorProgress;
    /**
     * Horizontal shift used by drawShakingText; it moves only when the field was focused at
     * animation start.
     */
    private float shakeOffset;
    /**
     * Alpha fraction of the underline bar, animated from 0 to 0.3 only when focused; alphaColor
     * turns 0.3 into alpha 76.
     */
    private float underlineProgress;
    /**
     * True only from the expand branch of startHintAnimation until the next applyTextColors call;
     * drawShakingText draws nothing outside that window.
     */
    private boolean animating;
    private boolean focused;
    /**
     * Width of the whole current text in the EditText's paint, remeasured after each edit; it sets
     * the underline bar's length and how far long text is shifted.
     */
    private float textWidth;
    /**
     * Cached view height, 0 until first read in beforeTextChanged or in a runnable posted at
     * animation start; drawShakingText clips only while the view height still equals it.
     */
    private float textHeight;
    private AnimatorSet animatorSet;

    /**
     * The local helper gets linear interpolators here; initialize later copies the remaining
     * settings from another helper.
     */
    ColorStateHintTextWatcherHolder(EditText editText) {
        this.editText = editText;
        this.textHelper = new ListenViewState.CollapsingTextHelper(editText);
        this.textHelper.a(new LinearInterpolator());
        this.textHelper.b(new LinearInterpolator());
        this.textHelper.b(8388659);
    }

    /**
     * Keeps the RGB of color and replaces its alpha, so alpha 0.3 gives (int) 76.5 = 76.
     */
    private int alphaColor(float alpha) {
        return Color.argb((int) (alpha * 255), Color.red(this.color), Color.green(this.color), Color.blue(this.color));
    }

    /**
     * Mixes each channel linearly. For example, fraction 0.25 from opaque black to opaque white
     * gives red 0 * 0.75 + 255 * 0.25 = 63.75, truncated to 63, with alpha staying 255. A fraction
     * at or beyond either end returns that end colour unchanged.
     */
    private int blendColor(int from, int to, float fraction) {
        if (fraction <= 0.0f) {
            return from;
        }
        if (fraction >= 1.0f) {
            return to;
        }
        float otherFraction = 1.0f - fraction;
        int a = (int) (Color.alpha(from) * otherFraction + Color.alpha(to) * fraction);
        int r = (int) (Color.red(from) * otherFraction + Color.red(to) * fraction);
        int g = (int) (Color.green(from) * otherFraction + Color.green(to) * fraction);
        int b = (int) (Color.blue(from) * otherFraction + Color.blue(to) * fraction);
        a = a > 255 ? 255 : a;
        r = r > 255 ? 255 : r;
        g = g > 255 ? 255 : g;
        b = b > 255 ? 255 : b;
        return Color.argb(a, r, g, b);
    }

    /**
     * Passes true for isExpandDefaultAnim, so a non-animated expansion through this path selects
     * all text.
     */
    private void setExpanded(boolean expanded, boolean animate) {
        updateExpanded(expanded, animate, true);
    }

    /**
     * Returns early when the state is unchanged, so listeners hear only real transitions, and they
     * hear them before any animation starts. isExpandDefaultAnim reaches the select-all step only
     * on the non-animated path; the animation's end callback selects all text regardless.
     */
    private void updateExpanded(boolean expanded, boolean animate, boolean isExpandDefaultAnim) {
        if (this.expanded == expanded) {
            return;
        }
        this.expanded = expanded;
        dispatchHintState(expanded);
        if (animate) {
            startHintAnimation(expanded, isExpandDefaultAnim);
        } else {
            applyHintWithoutAnimation(expanded, isExpandDefaultAnim);
        }
    }

    /**
     * Maps the view's text alignment to a Layout alignment for placing the underline bar.
     * VIEW_START and unlisted values give ALIGN_NORMAL. Under TEXT_ALIGNMENT_GRAVITY, absolute
     * LEFT and RIGHT are swapped in RTL, and a horizontal gravity matching none of the listed
     * values falls through to default.
     */
    private Layout.Alignment resolveAlignment() {
        switch (editText.getTextAlignment()) {
            case View.TEXT_ALIGNMENT_TEXT_START:
                return Layout.Alignment.ALIGN_NORMAL;
            case View.TEXT_ALIGNMENT_TEXT_END:
            case View.TEXT_ALIGNMENT_VIEW_END:
                return Layout.Alignment.ALIGN_OPPOSITE;
            case View.TEXT_ALIGNMENT_CENTER:
                return Layout.Alignment.ALIGN_CENTER;
            case View.TEXT_ALIGNMENT_GRAVITY:
                int gravity = editText.getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK;
                if (gravity == Gravity.START) {
                    return Layout.Alignment.ALIGN_NORMAL;
                } else if (gravity == Gravity.END) {
                    return Layout.Alignment.ALIGN_OPPOSITE;
                } else if (gravity == Gravity.LEFT) {
                    return isRtl() ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_NORMAL;
                } else if (gravity == Gravity.RIGHT) {
                    return isRtl() ? Layout.Alignment.ALIGN_NORMAL : Layout.Alignment.ALIGN_OPPOSITE;
                } else if (gravity == Gravity.CENTER_HORIZONTAL) {
                    return Layout.Alignment.ALIGN_CENTER;
                }
            default:
                return Layout.Alignment.ALIGN_NORMAL;
        }
    }

    private void dispatchHintState(boolean expanded) {
        if (this.listeners != null) {
            for (int i = 0; i < this.listeners.size(); i++) {
                COUIEditText.StateChangeListener listener = this.listeners.get(i);
                listener.onStateChanged(expanded);
            }
        }
    }

    /**
     * Shake curve over five keyframes, offsets 0, -1, 0.5, -0.5, 0, separated by segments whose
     * lengths follow weights. ValueAnimator.ofFloat(0, shakeWidth) scales these into pixels, and
     * because shakeAnim's duration is totalWeight, each weight is that segment's length in
     * milliseconds.
     */
    private static class ShakeInterpolator implements Interpolator {
        private static final float[] offsets = new float[]{0, -1, 0.5f, -0.5f, 0};
        private static final int[] weights = new int[]{83, 133, 117, 117};
        static final int totalWeight = ArraySum.sum(weights);
        private static final float[] cumulativeWeights = new float[weights.length + 1];

        static {
            // Turns weights into normalised boundaries: the running sums 83, 216, 333 and 450 are
            // divided by totalWeight, and slot 0 stays 0.
            for (int i = 0, w = 0; i < weights.length; i++) {
                w += weights[i];
                cumulativeWeights[i + 1] = w / (float) totalWeight;
            }
        }

        private final Interpolator easing = new PathInterpolator(0.33f, 0, 0.67f, 1);

        @Override
        public float getInterpolation(float input) {
            // Finds the first segment whose upper boundary reaches input, rescales input to t
            // within that segment, eases t and mixes the two neighbouring offsets. Halfway through
            // the first segment t is 0.5, the symmetric easing gives 0.5, and the result is 0.5 *
            // -1 + 0.5 * 0 = -0.5. Input past the last boundary returns 0.
            for (int i = 1; i < cumulativeWeights.length; i++) {
                if (input <= cumulativeWeights[i]) {
                    float w = input - cumulativeWeights[i - 1];
                    float t = w / (cumulativeWeights[i] - cumulativeWeights[i - 1]);
                    float y = easing.getInterpolation(t);
                    return y * offsets[i] + (1 - y) * offsets[i - 1];
                }
            }
            return 0;
        }
    }

    /**
     * Cancels a running set first, so its end callback sees the canceled flag and skips restoring
     * colours. On expand, text and highlight colours become 0 (transparent), so only
     * drawShakingText's copy of the text shows. Focus is sampled once because the shake and
     * underline listeners read it for the whole run. animatorSet exists only after initialize.
     */
    private void startHintAnimation(boolean expanded, boolean isExpandDefaultAnim) {
        cancelAnimation();
        if (expanded) {
            editText.setTextColor(0);
            editText.setHighlightColor(0);
            colorProgress = 0.0f;
            shakeOffset = 0.0f;
            underlineProgress = 0.0f;
            animating = true;
            focused = editText.isFocused();
            animatorSet.start();
        } else {
            applyTextColors(false, false, isExpandDefaultAnim);
        }
    }

    private void applyTextColors(boolean expanded, boolean animating, boolean isExpandDefaultAnim) {
        // The animating parameter shadows this field. The field is cleared on every call, which
        // ends drawShakingText's output.
        this.animating = false;
        if (expanded) {
            // Only the animated path cleared the text colour, so only a call from the animation
            // end needs to restore it; the highlight becomes the accent at alpha 76.
            if (animating) {
                editText.setTextColor(textColors);
            }
            editText.setHighlightColor(alphaColor(0.3f));
            // 是否选中全部文本
            if (isExpandDefaultAnim) {
                editText.setSelection(0, editText.getText().length());
            }
        } else {
            // Collapsing restores the text colours and highlight captured in initialize.
            editText.setTextColor(textColors);
            editText.setHighlightColor(highlightColor);
        }
    }

    /**
     * Builds the three animators played together on expand: colorProgress 0 to 1 over 217 ms, the
     * shake 0 to shakeWidth over totalWeight ms, and underlineProgress 0 to 0.3 over 133 ms after
     * an 80 ms delay. Of the three listeners only the shake one calls invalidate, so the other two
     * values are picked up by the redraws it requests.
     */
    private void setupShakeAnimation() {
        float shakeWidth = editText.getResources().getDimension(com.garberex.resources.R.dimen.coui_edit_text_shake_amplitude);
        Interpolator easing = new PathInterpolator(0.33f, 0, 0.67f, 1);
        ValueAnimator highlightColorAnim = ValueAnimator.ofFloat(0f, 1f);
        highlightColorAnim.setInterpolator(easing);
        highlightColorAnim.setDuration(217);
        highlightColorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                colorProgress = (float) animation.getAnimatedValue();
            }
        });
        ValueAnimator shakeAnim = ValueAnimator.ofFloat(0f, shakeWidth);
        shakeAnim.setInterpolator(new ShakeInterpolator());
        shakeAnim.setDuration(ShakeInterpolator.totalWeight);
        shakeAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                // An unfocused field keeps the offset at 0 but still redraws.
                if (focused) {
                    shakeOffset = (float) animation.getAnimatedValue();
                }
                editText.invalidate();
            }
        });
        ValueAnimator underlineColorAnim = ValueAnimator.ofFloat(0f, 0.3f);
        underlineColorAnim.setInterpolator(easing);
        underlineColorAnim.setDuration(133);
        underlineColorAnim.setStartDelay(80);
        underlineColorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                if (focused) {
                    underlineProgress = (float) animation.getAnimatedValue();
                }
            }
        });
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(highlightColorAnim, shakeAnim, underlineColorAnim);
        animatorSet.addListener(new Animator.AnimatorListener() {
            // Reset on each start because a canceled AnimatorSet still delivers onAnimationEnd
            // after onAnimationCancel.
            private boolean canceled;

            @Override
            public void onAnimationStart(Animator animation) {
                canceled = false;
                // Puts the cursor after the last character while the shaken copy is shown.
                editText.setSelection(editText.length());
                if (textHeight <= 0) {
                    editText.post(new Runnable() {
                        @Override
                        public void run() {
                            // 延迟获取文本高度
                            textHeight = editText.getHeight();
                        }
                    });
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A collapse without animation does not cancel the set, so the expanded check
                // keeps the end callback from applying expanded colours after such a collapse.
                if (canceled || !expanded) {
                    return;
                }
                applyTextColors(true, true, true);
                dispatchHintAnimation(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    private void dispatchHintAnimation(boolean end) {
        if (listeners != null) {
            for (int i = 0; i < listeners.size(); i++) {
                COUIEditText.StateChangeListener listener = listeners.get(i);
                listener.onStateChangeAnimationEnd(end);
            }
        }
    }

    /**
     * Jumps straight to the end state: full blend, no shake or underline. Text colours were never
     * cleared on this path, so applyTextColors sets only the highlight and, when
     * isExpandDefaultAnim is true, the selection.
     */
    private void applyHintWithoutAnimation(boolean expanded, boolean isExpandDefaultAnim) {
        if (expanded) {
            colorProgress = 1.0f;
            shakeOffset = 0.0f;
            underlineProgress = 0.0f;
            applyTextColors(true, false, isExpandDefaultAnim);
        } else {
            applyTextColors(false, false, isExpandDefaultAnim);
        }
    }

    private void cancelAnimation() {
        if (animatorSet.isStarted()) {
            animatorSet.cancel();
        }
    }

    private boolean isRtl() {
        return editText.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    void setColor2(int color) {
        this.color = color;
    }

    /**
     * Must run before drawing or any animated expansion. It captures the current text and
     * highlight colours as the collapsed values, creates the stroke drawable, paints and animator
     * set, and registers the text watcher. A boxType of 2 gives the local helper a
     * sans-serif-medium typeface. The closing applyTypeface and updateColors calls fill
     * strokeColors and focusedStrokeColors for drawBoxText.
     */
    void initialize(int color, int strokeWidth, int boxType,
            float[] radii, ListenViewState.CollapsingTextHelper textHelper) {
        this.textColors = editText.getTextColors();
        this.highlightColor = editText.getHighlightColor();
        this.color = color;
        this.strokeWidth = strokeWidth;
        if (boxType == 2) {
            Typeface typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
            this.textHelper.a(typeface);
        }
        this.textHelper.a(textHelper.k());
        this.textHelper.b(textHelper.g());
        this.textHelper.a(textHelper.f());
        this.strokeDrawable = new ListenViewState();
        this.strokeDrawable.setCornerRadii(radii);
        this.linePaint = new Paint();
        this.linePaint.setStrokeWidth(this.strokeWidth);
        this.underlinePaint = new Paint();
        setupShakeAnimation();
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Caches the height once, before the edit can change it; a positive cached value
                // is kept.
                if (textHeight <= 0) {
                    textHeight = editText.getHeight();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit collapses the state without animation, notifying listeners if it was
                // expanded, then remeasures textWidth over the whole text.
                updateExpanded(false, false, false);
                CharSequence text = editText.getText();
                int len = text.length();
                textWidth = editText.getPaint().measureText(text, 0, len);
            }
        });
        applyTypeface(textHelper);
        updateColors(textHelper);
    }

    void setHelperColor(int index, ColorStateList color) {
        this.textHelper.a(index, color);
    }

    void drawShakingText(Canvas canvas) {
        if (animating && expanded) {
            int sc = canvas.save();
            canvas.translate(isRtl() ? -shakeOffset : shakeOffset, 0);
            int start = editText.getCompoundPaddingStart();
            int end = editText.getCompoundPaddingEnd();
            int width = editText.getWidth();
            // Example: width 400 with both paddings 20 gives innerWidth 360. With textWidth 500
            // and scrollX 0, excess is 140, so in LTR the layout is pulled 140 px left to show the
            // end of the text.
            int innerWidth = width - end - start;
            float right = width - end + editText.getX() + editText.getScrollX();
            float excess = textWidth - editText.getScrollX() - innerWidth;
            editText.getLineBounds(0, lineBoundsRect);
            int sc2 = canvas.save();
            canvas.translate(isRtl() ? end : start, lineBoundsRect.top);
            int sc3 = canvas.save();
            // Shifts and clips only when the view height equals the cached textHeight and the text
            // is wider than the inner area; in RTL the text is clipped to innerWidth from scrollX
            // without shifting.
            if (editText.getBottom() - editText.getTop() == textHeight && textWidth > innerWidth) {
                if (!isRtl()) {
                    canvas.translate(-excess, 0);
                    canvas.clipRect(editText.getScrollX(), 0,
                        right, textHeight);
                } else {
                    canvas.clipRect(editText.getScrollX(), 0, editText.getScrollX() + innerWidth, textHeight);
                }
            }
            Layout layout = editText.getLayout();
            // The layout paint is coloured directly because the EditText's own text colour is
            // transparent during the animation.
            layout.getPaint().setColor(textColors.getDefaultColor());
            layout.draw(canvas);
            canvas.restoreToCount(sc3);
            canvas.restoreToCount(sc2);
            Layout.Alignment align = resolveAlignment();
            underlinePaint.setColor(alphaColor(underlineProgress));
            float left1, right1;
            // Left-placed text gets a textWidth bar from the left padding, right-placed text one
            // ending at the right padding, and centered text a centered textWidth bar.
            if (align == Layout.Alignment.ALIGN_NORMAL && !isRtl()
                    || align == Layout.Alignment.ALIGN_OPPOSITE && isRtl()) {
                left1 = isRtl() ? end : start;
                right1 = left1 + textWidth;
            } else if (align == Layout.Alignment.ALIGN_NORMAL && isRtl()
                    || align == Layout.Alignment.ALIGN_OPPOSITE && !isRtl()) {
                right1 = width - (isRtl() ? start : end);
                left1 = right1 - textWidth;
            } else {
                float center = (start + width - end) / 2f;
                left1 = center - textWidth / 2f;
                right1 = left1 + textWidth;
            }
            canvas.drawRect(left1, lineBoundsRect.top, right1,
                lineBoundsRect.bottom, underlinePaint);
            canvas.restoreToCount(sc);
        }
    }

    /**
     * Both lines are drawn at y = left. The second, from x 0 to center, is drawn over part of the
     * first with a blend of normalTextColor, and each colour moves toward color as colorProgress
     * goes from 0 to 1.
     */
    void drawDividers(Canvas canvas, int left, int right, int center, Paint focusedTextColor,
        Paint normalTextColor) {
        linePaint.setColor(blendColor(focusedTextColor.getColor(), this.color, colorProgress));
        canvas.drawLine(0, left, right, left, linePaint);
        linePaint.setColor(blendColor(normalTextColor.getColor(), this.color, colorProgress));
        canvas.drawLine(0, left, center, left, linePaint);
    }

    void drawStrokeBox(Canvas canvas, GradientDrawable box, int color) {
        // Reuses one drawable: it takes the passed box's bounds and, when the box is a
        // ListenViewState, its draw options, then strokes with the passed colour blended toward
        // the accent.
        strokeDrawable.setBounds(box.getBounds());
        if (box instanceof ListenViewState) {
            ListenViewState boxDrawable = (ListenViewState) box;
            strokeDrawable.setDrawOptions(boxDrawable.getDrawOptions());
        }
        strokeDrawable.setStroke(this.strokeWidth, blendColor(color, this.color, colorProgress));
        strokeDrawable.draw(canvas);
    }

    void drawBoxText(Canvas canvas, ListenViewState.CollapsingTextHelper helper) {
        // Replaces the local helper's two colour lists with single-colour lists blended from the
        // cached default colours before handing it the canvas; strokeColors and
        // focusedStrokeColors must already be set by updateColors.
        textHelper.a(ColorStateList.valueOf(blendColor(strokeColors.getDefaultColor(),
            this.color, colorProgress)));
        textHelper.b(ColorStateList.valueOf(blendColor(focusedStrokeColors.getDefaultColor(),
            this.color, colorProgress)));
        textHelper.b(helper.h());
        textHelper.a(canvas);
    }

    void updateColors(ListenViewState.CollapsingTextHelper helper) {
        // Caches the other helper's p() and o() lists; drawBoxText blends their default colours on
        // every draw.
        this.strokeColors = helper.p();
        this.focusedStrokeColors = helper.o();
        textHelper.a(strokeColors);
        textHelper.b(focusedStrokeColors);
    }

    void setHintExpanded(boolean expanded) {
        // Public entry that always takes the animated path.
        setExpanded(expanded, true);
    }

    void setDrawableState(int[] state) {
        textHelper.a(state);
    }

    boolean isExpanded() {
        return expanded;
    }

    void applyTypeface(ListenViewState.CollapsingTextHelper helper) {
        textHelper.a(helper.n());
    }

    void updateBounds(ListenViewState.CollapsingTextHelper collapsingTextHelper) {
        Rect nBounds = collapsingTextHelper.a();
        Rect bBounds = collapsingTextHelper.b();
        textHelper.a(nBounds.left, nBounds.top, nBounds.right, nBounds.bottom);
        textHelper.b(bBounds.left, bBounds.top, bBounds.right, bBounds.bottom);
        textHelper.m();
    }

}
