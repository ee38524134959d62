/*
 * Pauses the GL thread and then calls the empty onRelease hook when the view is detached from its
 * window.
 */
package com.coloros.glviewlib.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class GameSurfaceView extends GLSurfaceView {
    public GameSurfaceView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onPause();
        onRelease();
    }

    /**
     * Does nothing here; subclasses can override it.
     */
    public void onRelease() {
    }
}
