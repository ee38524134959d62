/*
 * Draws a hint dot through a shared RedDotRenderer. It sizes and paints itself from two integers,
 * a mode and a number, which are read from styled attributes and can be changed through setters.
 * The renderer supplies both the measured size and the drawing, so the view keeps only that state
 * and a reusable bounds rectangle.
 */
package com.calvofen.support.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import color.support.v7.appcompat.R;

import com.calvofen.support.util.RedDotRenderer;

public class ColorHintRedDot extends View {
	private int pointMode = 0;
	private int pointNumber = 0;
	private RedDotRenderer dotRenderer;
	/**
	 * Reused on every draw, so onDraw allocates nothing per frame.
	 */
	private RectF bounds;

	public ColorHintRedDot(Context context) {
		this(context, null);
	}

	public ColorHintRedDot(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.colorHintRedDotStyle);
	}

	public ColorHintRedDot(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ColorHintRedDot, defStyleAttr, 0);
		this.pointMode = array.getInteger(R.styleable.ColorHintRedDot_colorHintRedPointMode, 0);
		this.pointNumber = array.getInteger(R.styleable.ColorHintRedDot_colorHintRedPointNum, 0);
		array.recycle();
		// The renderer gets the same attribute set, styleable and default style attribute that
		// were just read for mode and number.
		this.dotRenderer = new RedDotRenderer(context, attrs, R.styleable.ColorHintRedDot, defStyleAttr, 0);
		this.bounds = new RectF();
	}

	public int getPointMode() {
		return this.pointMode;
	}

	public int getPointNumber() {
		return this.pointNumber;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		this.bounds.left = 0f;
		this.bounds.top = 0f;
		this.bounds.right = ((float)this.getWidth());
		this.bounds.bottom = ((float)this.getHeight());
		this.dotRenderer.draw(canvas, this.pointMode, this.pointNumber, this.bounds);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's measure specs are ignored: the width depends on both mode and number, the
		// height on mode alone.
		this.setMeasuredDimension(this.dotRenderer.measureWidth(this.pointMode, this.pointNumber), this.dotRenderer.measureHeight(this.pointMode));
	}

	public void setPointMode(int pointMode) {
		this.pointMode = pointMode;
		// requestLayout makes onMeasure run again, because the measured size depends on this
		// value.
		this.requestLayout();
	}

	public void setPointNumber(int pointNumber) {
		this.pointNumber = pointNumber;
		this.requestLayout();
	}
}
