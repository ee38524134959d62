/*
 * Defines two callbacks, each taking one int, for slide changes and selections.
 */
package com.coloros.map.customview;

public interface SlideListener {
    void onSlideChanged(int i);

    void onSlideSelected(int i);
}
