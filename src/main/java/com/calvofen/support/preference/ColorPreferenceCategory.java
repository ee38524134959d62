/*
 * Extends a preference category so that one marked as first in XML hides its top divider and gets
 * top padding. Every other category shows the divider with zero top padding. The padding size is a
 * dimension resource read once in the constructor.
 */
package com.calvofen.support.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceViewHolder;

import color.support.v7.appcompat.R;

public class ColorPreferenceCategory extends PreferenceCategory {
    private int paddingTop;
    private boolean isFirstCategory;

    public ColorPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ColorPreferenceCategory, 0, 0);
        isFirstCategory = a.getBoolean(R.styleable.ColorPreferenceCategory_isFirstCategory, false);
        paddingTop = context.getResources().getDimensionPixelSize(R.dimen.support_preference_category_padding_top);
        a.recycle();
    }

    /**
     * Padding is changed only when the divider view exists. The root is cast to LinearLayout, and
     * its left, right and bottom padding are all reset to 0.
     */
    private void applyCategoryLayout(PreferenceViewHolder holder, int dividerID, int visibilty, int categoryRootID, int paddingTop) {
        View topDiviver = holder.findViewById(dividerID);
        if (topDiviver != null) {
            topDiviver.setVisibility(visibilty);
            LinearLayout ll = (LinearLayout) holder.findViewById(categoryRootID);
            if (ll != null) {
                ll.setPadding(0, paddingTop, 0, 0);
            }
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        if (isFirstCategory) {
            applyCategoryLayout(holder, R.id.oppo_category_top_divider, View.GONE,
                    R.id.oppo_category_root, paddingTop);
        } else {
            // Setting the divider to VISIBLE and the padding to 0 explicitly matters because a row
            // view reused from a first category would otherwise keep the hidden divider and the
            // padding.
            applyCategoryLayout(holder, R.id.oppo_category_top_divider, View.VISIBLE,
                    R.id.oppo_category_root, 0);
        }
    }
}
