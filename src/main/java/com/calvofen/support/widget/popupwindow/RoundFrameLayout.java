package com.calvofen.support.widget.popupwindow;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import color.support.v7.res.R;

/**
 * Frame layout that draws its children inside a rounded rectangle inset by the padding, with
 * corner radius rfRadius.
 */
public class RoundFrameLayout extends FrameLayout {

    private float radius;

    private Path path;

    private Paint paint;

    private RectF rect;

    public RoundFrameLayout(Context context) {
        this(context, null);
    }

    public RoundFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundFrameLayout);
        radius = ta.getDimension(R.styleable.RoundFrameLayout_rfRadius, 0);
        ta.recycle();
        path = new Path();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rect = new RectF();
        // DST_OUT with the inverse path erases everything outside the rounded rectangle from the
        // layer.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    private Path buildRoundPath() {
        path.reset();
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        return path;
    }

    private void drawWithLayer(Canvas canvas) {
        // Save the layer for rounding the shape.
        canvas.saveLayer(rect, null, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);
        Path mask = buildRoundPath();
        mask.setFillType(Path.FillType.INVERSE_WINDING);
        canvas.drawPath(mask, paint);
        canvas.restore();
    }

    private void drawWithClip(Canvas canvas) {
        // Clip canvas with the round path.
        canvas.save();
        canvas.clipPath(buildRoundPath());
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // From P on, the rounded outline is made by clipping the canvas; older versions use the
        // offscreen layer with DST_OUT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            drawWithClip(canvas);
        } else {
            drawWithLayer(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The rounded area is inset by padding, so children drawn in the padding are cut away.
        // Before the first size change the rect is empty.
        rect.set(getPaddingLeft(),
                getPaddingTop(),
                w - getPaddingRight(),
                h - getPaddingBottom());
    }

    /**
     * Set the radius of corner round shape.
     *
     * @param radius the radius to set for oval corners in pixels.
     */
    public void setRadius(float radius) {
        this.radius = radius;
        // postInvalidate may be called from any thread; the new radius takes effect on the next
        // draw.
        postInvalidate();
    }
}
