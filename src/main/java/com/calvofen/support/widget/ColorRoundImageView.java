/*
 * On each draw, builds a rounded-rectangle path the size of the view, draws the image through it
 * as a clip, and then, if hasBorder is set, strokes a thin outline along the same shape. Both
 * setters store their value and invalidate, so the next draw uses it.
 */
package com.calvofen.support.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view that clips its picture to a rounded rectangle of the given corner radius, with an
 * optional thin border.
 */
public class ColorRoundImageView extends AppCompatImageView {
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Corner radius in pixels, used for both x and y; 0 gives square corners.
     */
    private int radius;
    private boolean hasBorder;

    public ColorRoundImageView(Context context) {
        this(context, null);
    }

    public ColorRoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorRoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(1f);
        // Alpha 0x1A is 26 of 255, so the outline is black at about 10% opacity.
        borderPaint.setColor(Color.argb(0x1A, 0, 0, 0));
    }

    public void setBorderRectRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    public void setHasBorder(boolean hasBorder) {
        this.hasBorder = hasBorder;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        // Rebuilt on every draw, so the clip follows any change of size or radius.
        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        // Restored before the border is drawn, so the stroke is not cut by the clip.
        canvas.restore();
        if (hasBorder) {
            // Insets by half the 1px stroke so the whole line falls inside the view: on a 100x40
            // view it is centred on the rectangle 0.5..99.5 by 0.5..39.5.
            rect.inset(0.5f, 0.5f);
            canvas.drawRoundRect(rect, radius, radius, borderPaint);
        }
    }
}
