/*
 * Draws the frame's children inside a rounded rectangle that is inset by the padding, with the
 * corner radius read from the rfRadius attribute or set later. onSizeChanged fills bounds, and
 * each dispatchDraw rebuilds the shared path from bounds and radius. On API 28 and above it clips
 * the canvas to that path; on older versions it draws the children into a layer and erases
 * everything outside the path with a DST_OUT paint.
 */
package com.garberex.appcompat.widget.popupwindow;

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

import coui.support.appcompat.res.Styleable;

/**
 * 用于按照指定的 {@link #radius} 裁剪出圆角的 {@link android.widget.FrameLayout}
 */
public class RoundFrameLayout extends FrameLayout {

    /**
     * 路径{@link #path}的半径
     */
    private float radius;
    /**
     * Reused by every draw: buildRoundPath resets and refills it, so no Path is allocated per
     * frame.
     */
    private Path path;
    private Paint paint;
    /**
     * Empty until the first onSizeChanged, so the round path is empty before then.
     */
    private RectF bounds;

    public RoundFrameLayout(Context context) {
        this(context, null);
    }

    public RoundFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, Styleable.RoundFrameLayout);
        radius = a.getDimension(Styleable.RoundFrameLayout_rfRadius, 0);
        a.recycle();

        // 构建路径、画笔和绘制区域
        path = new Path();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bounds = new RectF();

        // DST_OUT: 擦除与路径重叠的内容
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    private Path buildRoundPath() {
        path.reset();
        path.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        return path;
    }

    private void drawLayerMask(Canvas canvas) {
        // The layer is needed so DST_OUT clears only the content pixels outside the round path.
        // Drawing the mask straight onto the canvas would wipe whatever lies beneath this view
        // too.
        canvas.saveLayer(bounds, null, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);
        Path mask = buildRoundPath();
        // INVERSE_WINDING makes the paint cover the area outside the rounded rectangle, which
        // DST_OUT then turns transparent.
        mask.setFillType(Path.FillType.INVERSE_WINDING);
        canvas.drawPath(mask, paint);
        canvas.restore();
    }

    private void drawClipped(Canvas canvas) {
        canvas.save();
        canvas.clipPath(buildRoundPath());
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Android 9.0 及以上直接按路径裁剪画布
            drawClipped(canvas);
        } else {
            // 采用 Canvas.saveLayer() API 按照指定路径裁剪
            drawLayerMask(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // For example, w=200, h=100 and padding 10 give bounds (10,10)-(190,90), so children drawn
        // in the padding are cut off.
        bounds.set(
                getPaddingLeft(),
                getPaddingTop(),
                w - getPaddingRight(),
                h - getPaddingBottom()
        );
    }

    /**
     * No path work is done here, because the next dispatchDraw rebuilds the path with the new
     * radius. postInvalidate may be called off the UI thread.
     */
    public void setRadius(float r) {
        radius = r;
        postInvalidate();
    }
}
