/*
 * Draws an alert dialog panel in three layers: an optional shadow drawable as the view background,
 * a second background drawable inset by the shadow padding, and the children on top. setHasShadow
 * (or setType) takes the shadow insets from the view padding. onSizeChanged turns those insets
 * into an outline rectangle, which both dispatchDraw and the optional round-rect clip use. Call
 * setNeedClip and setHasShadow before layout, because the rectangle and clip are set up only when
 * the size changes.
 */
package color.support.v7.internal.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;

import color.support.v7.res.R;

/**
 * The inner LinearLayout of AlertDialog.
 */
public class ColorAlertLinearLayout extends LinearLayout {
    /**
     * False until setHasShadow(true) is called, so by default dispatchDraw swaps in the portrait
     * background on every draw.
     */
    private boolean hasShadow;
    private Drawable shadowDrawable;
    private Drawable backgroundDrawable;

    /**
     * Insets copied from the view padding while the shadow is shown; all zero otherwise.
     */
    private int shadowPaddingLeft = 0;
    private int shadowPaddingTop = 0;
    private int shadowPaddingRight = 0;
    private int shadowPaddingBottom = 0;

    private int cornerRadius;
    private boolean needClip;

    /**
     * Outline rectangle in view coordinates, set in onSizeChanged; both the clip and the inner
     * background use it.
     */
    private int outlineLeft;
    private int outlineTop;
    private int outlineRight;
    private int outlineBottom;

    public ColorAlertLinearLayout(Context context) {
        this(context, null);
    }

    public ColorAlertLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorAlertLinearLayout(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);

        // Fallback radius used when the alertCornerRadius attribute is absent.
        int defaultRadius = context.getResources().getDimensionPixelSize(R.dimen.color_alert_dialog_bg_radius);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ColorAlertLinearLayout, defStyle, 0);
        cornerRadius = a.getDimensionPixelSize(R.styleable.ColorAlertLinearLayout_alertCornerRadius, defaultRadius);
        // The built-in drawables are loaded first and replaced only when the matching attribute is
        // present.
        shadowDrawable = context.getResources().getDrawable(R.drawable.color_bottom_alert_dialog_bg_with_shadow);
        if (a.hasValue(R.styleable.ColorAlertLinearLayout_alertShadowDrawable)) {
            shadowDrawable = a.getDrawable(R.styleable.ColorAlertLinearLayout_alertShadowDrawable);
        }

        backgroundDrawable = context.getDrawable(R.drawable.color_bottom_alert_dialog_bg_landscape);
        if (a.hasValue(R.styleable.ColorAlertLinearLayout_alertBackgroundDrawable)) {
            backgroundDrawable = a.getDrawable(R.styleable.ColorAlertLinearLayout_alertBackgroundDrawable);
        }
        a.recycle();
    }

    private void applyRoundRectOutline() {
        ViewOutlineProvider provider = new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The fields are read each time the outline is queried, not when the provider is
                // built, so values from a later onSizeChanged take effect.
                outline.setRoundRect(outlineLeft, outlineTop, outlineRight, outlineBottom, cornerRadius);
            }
        };
        setClipToOutline(true);
        setOutlineProvider(provider);
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Saving and restoring around the background draw keeps any canvas state it changes out of
        // the children's drawing.
        canvas.save();

        // Without a shadow the portrait background replaces the stored one
        if (!hasShadow) {
            backgroundDrawable = getContext().getDrawable(R.drawable.color_bottom_alert_dialog_bg_portrait);
        }
        Drawable background = backgroundDrawable;

        if (background != null) {
            // Bounds are set on every draw, so the inner background follows the current outline
            // rectangle.
            background.setBounds(outlineLeft, outlineTop, outlineRight, outlineBottom);
            backgroundDrawable.draw(canvas);
        }
        canvas.restore();

        // Children are drawn after the background, so they appear above it; the shadow set as the
        // view background is drawn before this method runs.
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Example: w=400, h=300 and 16 px shadow padding on each side give the rectangle (16, 16,
        // 384, 284).
        outlineLeft = shadowPaddingLeft;
        outlineTop = shadowPaddingTop;
        outlineRight = w - shadowPaddingRight;
        outlineBottom = h - shadowPaddingBottom;

        // needClip is read only here, so a change takes effect at the next size change.
        if (needClip) {
            applyRoundRectOutline();
        } else {
            setClipToOutline(false);
        }
    }

    public void setHasShadow(boolean hasShadow) {
        this.hasShadow = hasShadow;
        if (hasShadow) {
            // Padding is read after setBackground, so it includes any padding the shadow drawable
            // gives the view.
            setBackground(shadowDrawable);

            shadowPaddingLeft = getPaddingLeft();
            shadowPaddingRight = getPaddingRight();
            shadowPaddingTop = getPaddingTop();
            shadowPaddingBottom = getPaddingBottom();
        } else {
            setBackground(null);
            // Clearing the padding lets the background and children use the whole view.
            setPadding(0, 0, 0, 0);

            shadowPaddingLeft = 0;
            shadowPaddingRight = 0;
            shadowPaddingTop = 0;
            shadowPaddingBottom = 0;
        }

        // The new insets reach the outline rectangle only through onSizeChanged.
        requestLayout();
    }

    public void setNeedClip(boolean needClip) {
        this.needClip = needClip;
    }

    // type 0 shows the shadow, any other type hides it
    public void setType(int type) {
        boolean hasShadow = type == 0;
        setHasShadow(hasShadow);
    }
}
