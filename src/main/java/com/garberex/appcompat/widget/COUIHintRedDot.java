/*
 * Red hint dot view that keeps only the point mode and number. HintRedDotDrawer, set up from the
 * COUIHintRedDot styleable and the small style, gives the size for them and draws into the view's
 * full bounds.
 */
package com.garberex.appcompat.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.garberex.appcompat.util.HintRedDotDrawer;

import ui.resources.appcompat.R;

/**
 * Red hint dot that marks something new: point mode 0 draws nothing, 1 a solid dot, 2 a rounded
 * badge with the point number. Sizes and colours come from the COUIHintRedDot styleable.
 */
public class COUIHintRedDot extends View {
    private final HintRedDotDrawer drawer;
    /**
     * Starts in mode 1 with number 0.
     */
    private int pointMode = 1;
    private int pointNumber = 0;
    private final RectF rect = new RectF();

    public COUIHintRedDot(Context context) {
        this(context, null);
    }

    public COUIHintRedDot(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public COUIHintRedDot(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        drawer = new HintRedDotDrawer(context, attrs, R.styleable.COUIHintRedDot, defStyleAttr,
                R.style.Widget_COUI_COUIHintRedDot_Small);
    }

    public void setPointMode(int pointMode) {
        this.pointMode = pointMode;
        // Both calls are needed: the size can change with the mode or the number, and the content
        // must be drawn again.
        requestLayout();
        invalidate();
    }

    public void setPointNumber(int pointNumber) {
        this.pointNumber = pointNumber;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs: the width depends on mode and number, the height
        // only on mode.
        setMeasuredDimension(drawer.getWidthForType(pointMode, pointNumber), drawer.getSizeForType(pointMode));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The rect is a reused field, reset to the current size on each draw so onDraw allocates
        // nothing.
        rect.set(0, 0, getWidth(), getHeight());
        drawer.drawDot(canvas, pointMode, pointNumber, rect);
    }
}
