/*
 * Vertical volume control drawn as equal horizontal segments stacked from the view bottom, with
 * gaps between them and a solid block above, and changed by dragging up or down. ProgressState
 * keeps min, max, progress and the segment count, and maps progress to currentLine, the index of
 * the highest lit segment (0 at the bottom, -1 for none). Layout sets the segment count from the
 * height, onDraw paints the background and then the segments, and touch moves turn vertical
 * distance into whole-segment steps that update progress and notify the listener.
 */
package com.coloros.relax.ui.listen.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewOutlineProvider;

import com.coloros.relax.R;
import com.coloros.relax.ResourceIds;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

/**
 * 线段式音轨音量进度条，底部的进度有背景色，上面会有一段进度已经滑过的背景色
 * 最大最小进度可控
 */
public final class TrackVolumeProgressBar extends View {

    /**
     * Outline that covers the whole view with rounded corners; with clipping on, it rounds
     * everything the bar draws.
     */
    private static final class RoundOutlineProvider extends ViewOutlineProvider {
        private float radius;

        public final void setRadius(float radius) {
            this.radius = radius;
        }

        @Override
        public void getOutline(View view, Outline outline) {
            Intrinsics.checkNotNullParameter(view, "view");
            Intrinsics.checkNotNullParameter(outline, "outline");
            int offset = 0;
            outline.setRoundRect(offset, offset, view.getWidth(), view.getHeight(), this.radius);
        }

        public RoundOutlineProvider(float radius) {
            this.radius = radius;
        }
    }

    /**
     * Progress model kept apart from drawing. Each setter validates, clamps progress into the
     * range and returns true only when currentLine changes, and the view uses that result to
     * decide whether to invalidate.
     */
    private static final class ProgressState {
        private int lineCount;
        private int maxProgress = 100;
        private int minProgress;
        private int currentLine;
        private int progress;

        /**
         * Takes the clamped fraction of the range, multiplies it by lineCount, truncates and
         * subtracts 1. e.g. with 5 segments and a range of 0 to 100, progress 50 gives 2.5, so 2 -
         * 1 = 1 and two segments are lit. Progress 100 gives 4, all lit, and progress 19 gives 0 -
         * 1 = -1, none lit.
         */
        private boolean updateLine() {
            int nextLine;
            // An empty range lights all segments, index lineCount - 1, the last segment.
            if (maxProgress == minProgress) {
                nextLine = lineCount - 1;
            } else if (lineCount == 0) {
                nextLine = -1;
            } else {
                nextLine = (int) (lineCount
                        * Math.max(Math.min((progress - minProgress) / ((float) (maxProgress - minProgress)), 1f), 0f)) - 1;
            }
            if (currentLine != nextLine) {
                currentLine = nextLine;
                return true;
            } else {
                return false;
            }
        }

        public final int getProgress() {
            return progress;
        }

        public final boolean setProgress(int value) {
            // Out-of-range values throw rather than being clamped.
            if (!(minProgress <= value && maxProgress >= value)) {
                String sb = "Value of progress " + value + " should in range of min progress " + minProgress
                        + " and max progress " + maxProgress;
                throw new IllegalArgumentException(sb.toString());
            }
            if (progress == value) return false;
            progress = value;
            return updateLine();
        }

        public final int getMaxProgress() {
            return maxProgress;
        }

        public final boolean setMaxProgress(int value) {
            if (!(value >= minProgress)) {
                String sb = "Value of max progress " + value + " should not be smaller than min progress "
                        + minProgress;
                throw new IllegalArgumentException(sb.toString());
            }
            if (maxProgress == value) return false;
            maxProgress = value;
            // Progress is pulled down to the new max, e.g. 80 with max set to 50 becomes 50,
            // before the segment is recomputed.
            progress = Math.min(value, progress);
            return updateLine();
        }

        public final int getMinProgress() {
            return minProgress;
        }

        public final boolean setMinProgress(int value) {
            if (!(value <= maxProgress)) {
                String sb = "Value of min progress " + value + " should not be larger than max progress "
                        + maxProgress;
                throw new IllegalArgumentException(sb.toString());
            }
            if (minProgress == value) return false;
            minProgress = value;
            progress = Math.max(value, progress);
            return updateLine();
        }

        public final int getLineCount() {
            return lineCount;
        }

        public final boolean setLineCount(int value) {
            // Zero is allowed and always yields currentLine -1.
            if (!(value >= 0)) {
                String sb = "Count of progress line " + value + " must be non-negative";
                throw new IllegalArgumentException(sb.toString());
            }
            if (lineCount == value) return false;
            lineCount = value;
            return updateLine();
        }

        public final int getCurrentLine() {
            return currentLine;
        }

        public final boolean moveByLines(int count) {
            if (count != 0 && ((currentLine != -1 || count >= 0) && (currentLine != lineCount - 1 || count <= 0))) {
                int nextLine = Math.min(lineCount - 1, Math.max(-1, count + currentLine));
                currentLine = nextLine;
                float v = (nextLine + 1) / (float) lineCount;
                progress = minProgress + (int) (v * (maxProgress - minProgress));
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * backgroundColor fills the top block and the gaps, rangeColor the unlit segments and
     * progressColor the lit ones.
     */
    private static final class ColorState {
        private int backgroundColor;
        private int rangeColor;
        private int progressColor;

        public final int getBackgroundColor2() {
            return backgroundColor;
        }

        public final void setBackgroundColor2(int backgroundColor2) {
            this.backgroundColor = backgroundColor2;
        }

        public final int getRangeColor() {
            return rangeColor;
        }

        public final void setRangeColor(int rangeColor) {
            this.rangeColor = rangeColor;
        }

        public final int getProgressColor2() {
            return progressColor;
        }

        public final void setProgressColor2(int progressColor2) {
            this.progressColor = progressColor2;
        }
    }

    /**
     * Scaled system touch slop in pixels, the distance a finger must travel before a gesture
     * counts as moved or dragging.
     */
    private final int touchSlop;
    private final float progressHeight;

    /**
     * 一条进度条在屏幕上占据的像素数
     */
    private final int lineHeight;
    private final Paint paint;
    private final RoundOutlineProvider outlineProvider;
    private final ColorState colorState;
    private final ProgressState progressState;

    /**
     * Called with this view and the new progress only when a drag changes the lit segment; the
     * public setters never call it.
     */
    private Function2<? super TrackVolumeProgressBar, ? super Integer, Unit> onProgressChangeListener;
    private int bottomPadding;
    /**
     * Height of the segment stack measured up from the view bottom: lineCount segments plus the
     * gaps between them, 2 * lineCount - 1 line heights.
     */
    private int bottomOffset;
    private boolean slidingEnabled;
    /**
     * Drag distance in pixels not yet turned into a whole segment step, carried over to the next
     * move event.
     */
    private float remainder;
    private boolean hasMoved;
    private float downX;
    private float downY;
    /**
     * Y of the last processed drag point. It only advances while dragging with sliding on, so the
     * first drag step counts the whole distance since the down event, slop included.
     */
    private float lastY;
    private boolean isDragging;

    /**
     * 根据纵向滑动距离移动进度线段，返回进度是否改变
     */
    private boolean handleMove(MotionEvent event) {
        float dy = lastY - event.getY();
        dy += remainder;

        // One step covers a segment plus its gap, which is two line heights. e.g. lineHeight 10
        // and dy 45 give 2 steps and a remainder of 5, while dy -15 gives 0 steps and keeps -15.
        int deltaLine = (int) (dy / lineHeight / 2);

        boolean hasChanged = progressState.moveByLines(deltaLine);
        remainder = dy - deltaLine * lineHeight * 2;
        return hasChanged;
    }

    private void updateLines(int width, int height) {
        // Without a size there are no segments and no stack.
        if (width <= 0 || height <= 0) {
            bottomOffset = 0;
            progressState.setLineCount(0);
        } else {
            // Rows of lineHeight alternate between segment and gap, and an odd leftover row still
            // gets a segment. e.g. height 115 and lineHeight 10 give 11 rows, 6 segments and
            // bottomOffset 110, leaving 5 pixels for the top block.
            int temp = height / lineHeight;
            progressState.setLineCount(temp / 2 + temp % 2);
            bottomOffset = lineHeight * (2 * progressState.getLineCount() - 1);
        }
    }

    /**
     * 绘制进度背景
     */
    private void drawLines(Canvas canvas, int progressBackgroundColor) {
        paint.setColor(progressBackgroundColor);
        paint.setStyle(Paint.Style.FILL);
        // Solid block from the top down to where the segment stack begins.
        canvas.drawRect(0, 0, getWidth(), getHeight() - bottomOffset, paint);

        // The first gap sits one line height below the stack top; lineCount - 1 gaps lie between
        // lineCount segments, each two line heights apart.
        int lineStart = getHeight() - bottomOffset + lineHeight;

        int lines = progressState.getLineCount();
        for (int i = 1; i < lines; i++) {
            canvas.drawRect(0, lineStart, getWidth(), lineStart + lineHeight, paint);

            lineStart += lineHeight * 2;
        }
    }

    /**
     * 绘制进度
     */
    private void drawProgress(Canvas canvas, int progressRangeBackgroundColor, int progressCurrentProgressColor) {
        int lineStart = getHeight() - bottomOffset;
        paint.setColor(progressRangeBackgroundColor);
        paint.setStyle(Paint.Style.FILL);

        // Walks from the top segment, index lineCount - 1, downward. The colour switches at
        // currentLine and stays, so that segment and every one below it are lit, and currentLine
        // -1 lights none.
        int index = progressState.getLineCount();
        while (true) {
            index -= 1;
            if (index < 0) break;
            if (index == progressState.getCurrentLine()) {
                paint.setColor(progressCurrentProgressColor);
            }

            // draw each line
            canvas.drawRect(0, lineStart, getWidth(), lineStart + lineHeight, paint);
            lineStart += lineHeight * 2;
        }
    }

    public TrackVolumeProgressBar(Context context) {
        this(context, null, 0, 0);
    }

    public TrackVolumeProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 0);
    }

    public TrackVolumeProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public TrackVolumeProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.slidingEnabled = true;
        Intrinsics.checkNotNullParameter(context, "context");
        ViewConfiguration configuration = ViewConfiguration.get(context);
        Intrinsics.checkNotNullExpressionValue(configuration, "ViewConfiguration.get(context)");
        this.touchSlop = configuration.getScaledTouchSlop();
        this.progressHeight = context.getResources().getDimension(R.dimen.customize_track_volume_progress_height);
        // Truncated to whole pixels; every segment and gap uses this integer height.
        this.lineHeight = (int) this.progressHeight;
        Paint paint2 = new Paint();
        paint2.setAntiAlias(true);
        this.paint = paint2;
        this.outlineProvider = new RoundOutlineProvider(0f);
        this.colorState = new ColorState();
        this.progressState = new ProgressState();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.TrackVolumeProgressBar, defStyleAttr, defStyleRes);
        this.bottomPadding = typedArray.getDimensionPixelSize(8, 0);
        this.outlineProvider.setRadius(typedArray.getDimension(6, 0f));
        this.colorState.setBackgroundColor2(typedArray.getColor(2, 0));
        this.colorState.setProgressColor2(typedArray.getColor(3, 0));
        this.colorState.setRangeColor(typedArray.getColor(4, 0));
        // Checked against the default 0 to 100 range, since min and max are not read from
        // attributes here, so a value outside that range throws.
        this.progressState.setProgress(typedArray.getInt(0, 0));
        this.slidingEnabled = typedArray.getBoolean(7, true);
        typedArray.recycle();
        setOutlineProvider(this.outlineProvider);
        setClipToOutline(true);
    }

    public final int getBackgroundColor() {
        return this.colorState.getBackgroundColor2();
    }

    public final int getMaxProgress() {
        return this.progressState.getMaxProgress();
    }

    public final int getMinProgress() {
        return this.progressState.getMinProgress();
    }

    public final int getProgress() {
        return this.progressState.getProgress();
    }

    public final int getProgressColor() {
        return this.colorState.getProgressColor2();
    }

    public final int getProgressRangeColor() {
        return this.colorState.getRangeColor();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        if (getWidth() == 0 || getHeight() == 0) return;
        drawLines(canvas, this.colorState.getBackgroundColor2());
        drawProgress(canvas, this.colorState.getRangeColor(), this.colorState.getProgressColor2());
    }

    /**
     * 布局变化时按可用高度重新计算要绘制的线段数量，不足一条的补足整数
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (changed) {
            // The counted height leaves out bottomPadding, which can reduce the segment count,
            // while drawing still anchors the stack at the view bottom.
            updateLines(right - left, bottom - top - this.bottomPadding);
        }
    }

    /**
     * 计算实际进度所占的线段百分比，并通过回调通知新的进度结果
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        // A disabled bar still consumes every event while ignoring it.
        if (!isEnabled()) return true;
        Function2<? super TrackVolumeProgressBar, ? super Integer, Unit> it = this.onProgressChangeListener;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                this.downY = event.getY();
                this.downX = event.getX();
                this.lastY = event.getY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // hasMoved trips on slop along either axis but isDragging only on vertical slop,
                // so a horizontal swipe blocks the click yet never changes progress.
                if (!this.hasMoved || !this.isDragging) {
                    float dx = Math.abs(event.getX() - this.downX);
                    float dy = Math.abs(event.getY() - this.downY);
                    if (!this.hasMoved && (dx > this.touchSlop || dy > this.touchSlop)) {
                        this.hasMoved = true;
                    }
                    if (!this.isDragging && dy > this.touchSlop) {
                        this.isDragging = true;
                    }
                }
                // With sliding off, a vertical drag is still tracked for click suppression but
                // changes nothing.
                if (this.isDragging && this.slidingEnabled) {
                    boolean hasChanged = handleMove(event);
                    if (hasChanged) {
                        invalidate();

                        if (it != null) {
                            it.invoke(this, getProgress());
                        }
                    }
                    lastY = event.getY();
                }
                return true;
            }
            case MotionEvent.ACTION_UP: {
                // Only a tap that stayed within the slop counts as a click.
                if (this.hasMoved) {
                    this.hasMoved = false;
                    this.isDragging = false;
                } else {
                    if (isClickable()) {
                        performClick();
                    }
                }
                return true;
            }
            // Other actions, cancel included, are consumed without touching the gesture flags; the
            // next down clears them.
            default:
                return true;
        }
        // Reached only from ACTION_DOWN, so each gesture starts with both flags cleared.
        this.hasMoved = false;
        this.isDragging = false;
        return true;
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        if (this.colorState.getBackgroundColor2() != backgroundColor) {
            this.colorState.setBackgroundColor2(backgroundColor);
            invalidate();
        }
    }

    public final void setMaxProgress(int maxProgress) {
        if (this.progressState.setMaxProgress(maxProgress)) invalidate();
    }

    public final void setMinProgress(int minProgress) {
        if (this.progressState.setMinProgress(minProgress)) invalidate();
    }

    public final void setOnProgressChangeListener(Function2<? super TrackVolumeProgressBar, ? super Integer, Unit> onProgressChangeListener) {
        this.onProgressChangeListener = onProgressChangeListener;
    }

    /**
     * Redraws only when the lit segment changes; a progress change inside the same segment leaves
     * the picture as it is.
     */
    public final void setProgress(int progress) {
        if (this.progressState.setProgress(progress)) invalidate();
    }

    public final void setProgressColor(int progressColor) {
        if (this.colorState.getProgressColor2() != progressColor) {
            this.colorState.setProgressColor2(progressColor);
            invalidate();
        }
    }

    public final void setProgressRangeColor(int progressRangeColor) {
        if (this.colorState.getRangeColor() != progressRangeColor) {
            this.colorState.setRangeColor(progressRangeColor);
            invalidate();
        }
    }

    public final void setSlidingEnable(boolean slidingEnable) {
        this.slidingEnabled = slidingEnable;
    }
}
