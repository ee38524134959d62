/*
 * Caps a LinearLayout's height at one of two styled limits, chosen by whether the display is
 * taller than it is wide. Children are measured normally first and measured again only when the
 * result is too tall.
 */
package com.calvofen.support.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

import color.support.v7.appcompat.R;

class ColorMaxLinearLayout extends LinearLayout {
	private int portraitMaxHeight;
	private int landscapeMaxHeight;

	public ColorMaxLinearLayout(Context context) {
		super(context);
	}

	public ColorMaxLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ColorMaxLinearLayout);
		// Both limits default to 0 when the attribute is absent, and the one-argument constructor
		// never sets them.
		this.portraitMaxHeight = array.getDimensionPixelSize(R.styleable.ColorMaxLinearLayout_portraitMaxHeight, 0);
		this.landscapeMaxHeight = array.getDimensionPixelSize(R.styleable.ColorMaxLinearLayout_landscapeMaxHeight, 0);
		array.recycle();
	}

	private int getCurrentMaxHeight() {
		int isPortrait = 0;
		DisplayMetrics metrics = this.getContext().getResources().getDisplayMetrics();
		// A square display counts as landscape, since only a width strictly below the height
		// selects portrait.
		if(metrics.widthPixels < metrics.heightPixels) {
			isPortrait = 1;
		}

		int maxHeight = isPortrait != 0 ? this.portraitMaxHeight : this.landscapeMaxHeight;
		return maxHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int w = this.getMeasuredWidth();
		int h = this.getMeasuredHeight();
		int newWidthMeasureSpec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
		int max = this.getCurrentMaxHeight();
		if(h > max) {
			// For example, a portrait limit of 600 and a first-pass height of 800 lead to a second
			// pass with the width fixed at its first result and the height exactly 600.
			super.onMeasure(newWidthMeasureSpec, MeasureSpec.makeMeasureSpec(max, MeasureSpec.EXACTLY));
		}
	}
}
