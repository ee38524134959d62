package com.garberex.appcompat.util;

import android.graphics.Path;
import android.graphics.RectF;

/**
 * Builds the rounded-rectangle outlines that the hint dots are filled with; one shared path is
 * reused, so a returned path is only valid until the next call.
 */
public class TrackPagerAdapter {
    private static TrackPagerAdapter instance;

    private final Path path = new Path();

    private TrackPagerAdapter() {
    }

    public static synchronized TrackPagerAdapter getInstance() {
        if (instance == null) {
            instance = new TrackPagerAdapter();
        }
        return instance;
    }

    public Path getRoundRectPath(RectF rect, int radius) {
        path.reset();
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        return path;
    }
}
