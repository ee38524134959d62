package com.garberex.appcompat.util;

import android.widget.TextView;

/**
 * Names the view class whose hidden paragraph-spacing setter ParaSpacingHelper looks up when the
 * vendor base view is absent: the platform TextView.
 */
public class ViewClassResolver {
    private static final ViewClassResolver INSTANCE = new ViewClassResolver();

    public static ViewClassResolver getInstance() {
        return INSTANCE;
    }

    public String getViewClassName() {
        return TextView.class.getName();
    }
}
