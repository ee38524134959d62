/*
 * Number picker that gives white text to each EditText child as it is added. Every addView
 * override passes the new child to styleEditText.
 */
package com.coloros.relax.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

/**
 * Number picker that shows its edit text in white.
 */

public class MusicNumberPicker extends NumberPicker {

        public MusicNumberPicker(Context context) {
            super(context);
        }

        public MusicNumberPicker(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public MusicNumberPicker(Context context, AttributeSet attrs,
                                     int defStyle) {
            super(context, attrs, defStyle);
        }

        /**
         * Only EditText children are recolored; any other view passes through unchanged.
         */
        public void styleEditText(View child) {
            if (child instanceof EditText) {
                ((EditText)child).setTextColor(Color.parseColor("#FFFFFF"));

            }
        }

        /**
         * Each override lets the base class attach the child first, then applies the color.
         */
        @Override
        public void addView(View child) {
            super.addView(child);
            styleEditText(child);
        }

        @Override
        public void addView(View child, int index, ViewGroup.LayoutParams params) {
            super.addView(child, index, params);
            styleEditText(child);
        }

        @Override
        public void addView(View child, ViewGroup.LayoutParams params) {
            super.addView(child, params);
            styleEditText(child);
        }
    }
