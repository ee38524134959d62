/*
 * Custom view that draws a filled pie sector whose angle shows progress between a minimum and a
 * maximum. Layout fixes the circle's radius and centre inside the padding and rebuilds the sector
 * path. The min, max and progress setters store the value, rebuild the path and invalidate; the
 * colour setters only invalidate. onDraw paints the full circle in the range colour, then the
 * sector in the progress colour, and nothing happens while the radius is not positive.
 */
package com.coloros.relax.ui.listen.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.coloros.basic.utils.RelaxLogger;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

/**
 * 一个可设置最大最小进度的扇形进度条
 */
public final class SectorProgressBar extends View {
    /**
     * Shared by both draw calls; its colour is set just before each one.
     */
    private final Paint progressPaint;
    private final Path progressPath;
    /**
     * Radius and centre are set by onLayout; the radius stays 0 until the first changed layout,
     * which keeps updatePath and onDraw from doing anything.
     */
    private float radius;
    private float centerX;
    private float centerY;
    /**
     * Lower bound of the sweep, default 0; the setters keep it at or below maxProgress.
     */
    private int minProgress;

    /**
     * 最大进度值，默认100
     */
    private int maxProgress;

    /**
     * 当前进度值
     */
    private int progress;

    /**
     * 进度已完成部分的颜色
     */
    private int progressColor;

    /**
     * 进度范围颜色
     */
    private int progressRangeColor;

    public SectorProgressBar(Context context) {
        this(context, null, 0, 0);
    }

    public SectorProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SectorProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public SectorProgressBar(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        Intrinsics.checkNotNullParameter(context, "context");
        this.maxProgress = 100;
        this.progressColor = Color.DKGRAY;
        this.progressRangeColor = Color.BLACK;
        final Paint paint = new Paint(1);
        paint.setStyle(Paint.Style.FILL);
        this.progressPaint = paint;
        this.progressPath = new Path();
    }

    private void updatePath() {
        // Without a radius the path is left as it was.
        if (radius <= 0) {
            return;
        }

        // Progress above minProgress is divided by the range width; e.g. min
        // 0, max 100, progress 25 gives 90 degrees. A zero-width range divides by zero in float
        // arithmetic.
        final float sweepAngle = ((float) (progress - minProgress))
                / ((float) (maxProgress - minProgress)) * 360.0f;
        final RectF oval = new RectF(centerX - radius, centerY - radius,
                centerX + radius, centerY + radius);
        // Reset first so that a smaller sweep does not leave the old wedge behind.
        progressPath.reset();

        // A full sweep, e.g. progress equal to max, is added as a whole circle. A zero sweep,
        // progress equal to min, leaves the path empty so only the range circle shows.
        if (sweepAngle == 360.0f) {
            progressPath.addCircle(centerX, centerY, radius, Path.Direction.CW);
        } else if (sweepAngle != 0.0f) {
            // The arc starts at -90 degrees, straight up, and runs clockwise by the sweep; the two
            // lines then close the wedge through the centre toward the top edge.
            progressPath.arcTo(oval, -90.0f, sweepAngle);
            progressPath.lineTo(centerX, centerY);
            progressPath.lineTo(centerX, 0.0f);
        }
    }

    public final int getMaxProgress() {
        return this.maxProgress;
    }

    public final int getMinProgress() {
        return this.minProgress;
    }

    public final int getProgress() {
        return this.progress;
    }

    public final int getProgressColor() {
        return this.progressColor;
    }

    public final int getProgressRangeColor() {
        return this.progressRangeColor;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        if (radius <= 0 || canvas == null) {
            return;
        }

        // 绘制进度背景
        progressPaint.setColor(progressRangeColor);
        canvas.drawCircle(centerX, centerY, radius, progressPaint);

        // 绘制进度区域
        progressPaint.setColor(progressColor);
        canvas.drawPath(progressPath, progressPaint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Geometry is rebuilt only when the bounds changed.
        if (changed) {
            final int contentWidth = right - left - getPaddingLeft() - getPaddingRight();
            final int contentHeight = bottom - top - getPaddingTop() - getPaddingBottom();
            // The diameter is the smaller content side, floored at 0 so heavy padding cannot make
            // it negative. e.g. a 200x120 view with 10 padding on each side gives content 180x100,
            // radius 50 and centre (100, 60).
            final int diameter = RangesKt.coerceAtLeast(Math.min(contentWidth, contentHeight), 0);
            radius = diameter / 2.0f;
            centerX = contentWidth / 2.0f
                    + getPaddingLeft();
            centerY = contentHeight / 2.0f
                    + getPaddingTop();
            updatePath();
        }
    }

    /**
     * 设置最大进度值，不能小于最小进度，当前进度超出时随之调节
     *
     * @param value 新的最大进度值
     */
    public final void setMaxProgress(final int value) {
        // A max below min throws rather than being clamped; a max equal to min is allowed.
        if (!(value >= minProgress)) {
            final StringBuilder msg = new StringBuilder();
            msg.append("Param for setMaxProgress ");
            msg.append(value);
            msg.append(" is smaller than current minimum progress ");
            msg.append(minProgress);
            throw new IllegalArgumentException(msg.toString());
        }

        if (this.maxProgress != value) {
            // 值不同才重新绘制
            this.maxProgress = value;
            // e.g. progress 80 with max set to 50 becomes 50 before the path is rebuilt.
            progress = Math.min(progress, value);
            updatePath();
            invalidate();
        }
    }

    /**
     * 设置最小进度值，大于最大进度则不允许，大于当前进度时自动调节当前进度
     *
     * @param value 新的最小进度值
     */
    public final void setMinProgress(final int value) {
        if (!(value <= maxProgress)) {
            final StringBuilder msg = new StringBuilder();
            msg.append("Param for setMinProgress ");
            msg.append(value);
            msg.append(" is larger than current maximum progress ");
            msg.append(maxProgress);
            throw new IllegalArgumentException(msg.toString());
        }

        if (minProgress != value) {
            // 值不同才重新绘制
            minProgress = value;
            // e.g. progress 10 with min set to 20 becomes 20.
            progress = Integer.max(progress, value);
            updatePath();
            invalidate();
        }
    }

    /**
     * 设置当前进度值
     *
     * @param value 新的当前进度值
     */
    public final void setProgress(final int value) {
        // The value is stored as given, without clamping to min and max.
        if (this.progress != value) {
            // 值不同才重新绘制
            RelaxLogger.debug(RelaxLogger.INSTANCE, "SectorProgressBar",
                    "Update progress to " + value, null, 4, null);
            this.progress = value;
            updatePath();
            invalidate();
        }
    }

    /**
     * 设置当前进度的颜色
     *
     * @param value 新的进度颜色
     */
    public final void setProgressColor(final int value) {
        // The colour setters skip updatePath because the path does not depend on colour.
        if (this.progressColor != value) {
            // 值不同才重新绘制
            RelaxLogger.debug(RelaxLogger.INSTANCE, "SectorProgressBar",
                    "Update progress color to " + value, null, 4, null);
            this.progressColor = value;
            invalidate();
        }
    }

    /**
     * 设置当前进度条范围颜色
     *
     * @param value 新的进度范围颜色
     */
    public final void setProgressRangeColor(final int value) {
        if (this.progressRangeColor != value) {
            // 值不同才重新绘制
            RelaxLogger.debug(RelaxLogger.INSTANCE, "SectorProgressBar",
                    "Update progress range color to " + value, null, 4, null);
            this.progressRangeColor = value;
            invalidate();
        }
    }
}
