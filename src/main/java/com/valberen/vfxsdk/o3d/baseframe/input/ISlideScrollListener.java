/*
 * Callbacks for a slide's start, its moves with offsets and its end per id, plus a vertical scroll
 * offset.
 */
package com.valberen.vfxsdk.o3d.baseframe.input;

public interface ISlideScrollListener {
    // watch onSlideStart, onSlide, onSlideEnd, onScroll, event.
    void onSlideStart(int id, float x, float y);
    void onSlide(int id, float x, float y, float xOffset, float yOffset);
    void onSlideEnd(int id, float x, float y);
    void onScroll(float yOffset);
}
