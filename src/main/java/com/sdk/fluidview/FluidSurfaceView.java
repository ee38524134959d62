/*
 * Hosts an OpenGL ES 3 fluid renderer and routes both real touches and a self-driven drift pointer
 * into it. Touch events are mapped to TouchAction values, cached per slot and sent to the renderer
 * under their pointer ids, with only ids 0..4 let through. The view also holds the drift pointer's
 * position, direction and turn rate, which DriftTask reads and updates each frame. onPause and
 * onResume forward to the renderer's frame controller, stop or restart the drift loop, and shift
 * the one-second turn timer so that paused time does not count.
 */
package com.sdk.fluidview;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.sdk.fluidview.config.TouchAction;
import com.sdk.fluidview.render.FluidRenderer;
import com.sdk.math.MathUtils;
import com.sdk.math.Vec2;

public final class FluidSurfaceView extends GLSurfaceView {
    public static final FluidSurfaceCompanion companion = new FluidSurfaceCompanion();
    private FluidRenderer renderer;
    private boolean paused;
    /**
     * Last known position per slot, -1 until first touched. handleMove compares against these
     * values to skip pointers that did not move.
     */
    private final float[] touchX = new float[]{-1.0F, -1.0F, -1.0F, -1.0F, -1.0F, -1.0F};
    private final float[] touchY = new float[]{-1.0F, -1.0F, -1.0F, -1.0F, -1.0F, -1.0F};
    private float degree;
    private float mScreenX;
    private float mScreenY;
    private Vec2 dir;
    private Runnable driftTask;
    /**
     * Time of the last turn-rate change. Long.MIN_VALUE makes the first shouldTick pass. While the
     * view is paused, this field holds an offset from the pause time instead of a timestamp.
     */
    private long lastTickTime;

    public FluidSurfaceView(Context context) {
        super(context);
        this.mScreenX = MathUtils.randomInt(0, this.getWidth());
        this.mScreenY = MathUtils.randomInt(0, this.getHeight());
        // Start heading in a random direction with length 17, which DriftTask adds to the position
        // on every 17 ms frame.
        this.dir = Vec2.COMPANION.getUnitX().copy().setAngleDegrees(MathUtils.INSTANCE.randomFloat(0.0F, 360.0F)).scale(17.0F);
        this.lastTickTime = Long.MIN_VALUE;
        this.driftTask = new DriftTask(this);
        this.setupRenderer();
    }


    public FluidSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mScreenX = MathUtils.randomInt(0, this.getWidth());
        this.mScreenY = MathUtils.randomInt(0, this.getHeight());
        this.dir = Vec2.COMPANION.getUnitX().copy().setAngleDegrees(MathUtils.INSTANCE.randomFloat(0.0F, 360.0F)).scale(17.0F);
        this.lastTickTime = Long.MIN_VALUE;
        this.driftTask = new DriftTask(this);
        this.setupRenderer();
    }

    private boolean handleMove(MotionEvent event) {
        boolean changed = false;
        // Only the first six pointers are tracked, matching the size of the cache arrays.
        int count = kotlin.ranges.RangesKt.coerceAtMost(event.getPointerCount(), 6);

        for (int i = 0; i < count; ++i) {
            float x = event.getX(i);
            float y = event.getY(i);
            if (this.touchX[i] != x || this.touchY[i] != y) {
                this.touchX[i] = x;
                this.touchY[i] = y;
                this.dispatchTouch(this.touchX[i], this.touchY[i], event.getPointerId(i),  TouchAction.MOVE);
                changed = true;
            }
        }

        return changed;
    }

    private boolean handlePointer(MotionEvent event, TouchAction action) {
        int actionIndex = event.getActionIndex();
        // The slot is the action index, not the pointer id. Indexes of 6 or more have no slot and
        // are dropped.
        if (actionIndex >= 0 && actionIndex < 6) {
            this.touchX[actionIndex] = event.getX(actionIndex);
            this.touchY[actionIndex] = event.getY(actionIndex);
            return this.dispatchTouch(this.touchX[actionIndex], this.touchY[actionIndex], event.getPointerId(actionIndex), action);
        } else {
            return false;
        }
    }

    private boolean handleTouch(MotionEvent event) {
        TouchAction action;
        switch (event.getActionMasked()) {
            // If onTouchEvent returns false for ACTION_DOWN, Android stops sending the rest of
            // that gesture. So the renderer's touchDown result decides whether later moves arrive.
            case MotionEvent.ACTION_DOWN:
                action = TouchAction.DOWN;
                break;
            case MotionEvent.ACTION_UP:
                action = TouchAction.UP;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                action = TouchAction.DOWN;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                action = TouchAction.UP;
                break;
            case MotionEvent.ACTION_CANCEL:
                action = TouchAction.CANCEL;
                break;
            case MotionEvent.ACTION_MOVE:
                return this.handleMove(event);
            default:
                return false;
        }

        return this.handlePointer(event, action);
    }

    private boolean dispatchTouch(float x, float y, int pointerId, TouchAction action) {
        // pointer id 5 is reserved for the automatic drift pointer
        if (pointerId >= 5) {
            return false;
        } else {
            FluidRenderer r = this.renderer;
            // CANCEL ignores the coordinates and the pointer id.
            if (r != null && action != null) {
                switch (action) {
                    case MOVE:
                        return r.touchDragged(x, y, pointerId);
                    case UP:
                        return r.touchUp(x, y, pointerId);
                    case DOWN:
                        return r.touchDown(x, y, pointerId);
                    case CANCEL:
                        return r.touchCancel();
                    default:
                        break;
                }
            }

            return false;
        }
    }

    private void setupRenderer() {
        this.renderer = new FluidRenderer(this);
        // GLSurfaceView needs the client version set before setRenderer, which also starts the GL
        // thread.
        this.setEGLContextClientVersion(3);
        // Keeps the EGL context across pauses where the device allows it, so GL resources need not
        // be rebuilt on resume.
        this.setPreserveEGLContextOnPause(true);
        this.setRenderer(this.renderer);
    }

    public final boolean shouldTick() {
        long now = SystemClock.elapsedRealtime();
        // Example: with the last tick at 5000 ms, the next true comes on the first call after 6000
        // ms, and that call's time is recorded.
        if (lastTickTime + 1000L < now) {
            lastTickTime = now;
            return true;
        }
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pausing first removes the drift callback and pauses the controller, and only then is the
        // controller released.
        this.onPause();
        FluidRenderer r = this.renderer;
        if (r != null) {
            r.releaseController();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        FluidRenderer r = this.renderer;
        if (r != null) {
            r.pauseController();
        }

        // The paused flag makes repeated pauses subtract the clock only once. Example: last tick
        // at 5000, a pause at 5400 leaves -400, and a resume at 9000 gives 8600. The next tick
        // then comes 600 ms after resume, as it would have without the pause.
        if (!this.paused) {
            this.paused = true;
            this.lastTickTime -= SystemClock.elapsedRealtime();
        }

        this.removeCallbacks(this.driftTask);
    }

    @Override
    public void onResume() {
        super.onResume();
        FluidRenderer r = this.renderer;
        if (r != null) {
            r.resumeController();
        }

        if (this.paused) {
            this.paused = false;
            this.lastTickTime += SystemClock.elapsedRealtime();
        }

        // Removing the callback first keeps a repeated resume from running two drift loops at
        // once.
        this.removeCallbacks(this.driftTask);
        this.post(this.driftTask);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return this.handleTouch(event);
    }

    @Override
    public void setAlpha(float alpha) {
        // Alpha goes only to the renderer. super is not called, so the view's own alpha property
        // stays unchanged.
        FluidRenderer r = this.renderer;
        if (r != null) {
            r.setAlpha(alpha);
        }
    }


    public final void setDarkMode(boolean darkMode) {
        FluidRenderer r = this.renderer;
        if (r != null) {
            r.setDarkMode(darkMode);
        }
    }

    public final float getDegree() {
        return this.degree;
    }

    public final void setDegree(float degree) {
        this.degree = degree;
    }

    public final float getMScreenX() {
        return this.mScreenX;
    }

    public final void setMScreenX(float mScreenX) {
        this.mScreenX = mScreenX;
    }

    public final float getMScreenY() {
        return this.mScreenY;
    }

    public final void setMScreenY(float mScreenY) {
        this.mScreenY = mScreenY;
    }

    public final Vec2 getDir() {
        return this.dir;
    }

    public final void setDir(Vec2 dir) {
        this.dir = dir;
    }

    /**
     * Static accessor that DriftTask uses to reach the renderer; DriftTask null-checks the result
     * before each call.
     */
    public static final FluidRenderer rendererOf(FluidSurfaceView view) {
        return view.renderer;
    }

    public static final class FluidSurfaceCompanion {
        private FluidSurfaceCompanion() {
        }
    }
}
