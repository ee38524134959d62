/*
 * Material TabLayout under the library's name, with the three usual view constructors.
 */
package com.garberex.appcompat.widget.tablayout;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

/**
 * Tab strip of the UI library, on Material's TabLayout.
 */
public class COUITabLayout extends TabLayout {

    public COUITabLayout(Context context) {
        this(context, null);
    }

    public COUITabLayout(Context context, AttributeSet attrs) {
        // Both shorter constructors end here, so views built in code or inflated from XML take
        // their defaults from the theme's tabStyle.
        this(context, attrs, com.google.android.material.R.attr.tabStyle);
    }

    public COUITabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
