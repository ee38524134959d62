/*
 * Drives a fluid simulation on an OpenGL ES 3 surface. Real touches reach the renderer through a
 * TouchHandler, which calls back into dispatchTouch. A self-posted loop moves a virtual pointer
 * with id 5 across the view and feeds it to the renderer as moves, with a periodic release.
 * onPause and onResume stop and restart that loop, and they shift the turn timer so that time
 * spent paused does not count toward the next turn.
 */
package com.heytap.fluidview;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import com.coloros.common.ContextInit;
import com.coloros.common.util.MotionVector;
import com.coloros.common.util.RandomUtil;

public class FluidSurfaceView extends GLSurfaceView implements TouchListener {

    private TouchHandler touchHandler;
    private FluidRenderer renderer;
    private boolean paused = false;

    /**
     * These values are read once, when the object is created, and are then changed only by
     * frameLoop.
     */
    float posX = RandomUtil.random(0, getWidth());
    float posY = RandomUtil.random(0, getHeight());
    MotionVector velocity = MotionVector.Builder.create().angle(RandomUtil.random(0, 360)).magnitude(25f);
    float turnRate = 0f;
    /**
     * Long.MIN_VALUE makes the first shouldTurn call return true, because adding the interval
     * still leaves a very negative number.
     */
    private long lastTurnTime = Long.MIN_VALUE;

    Runnable frameLoop = new Runnable() {
        private int frameCount = 0;

        @Override
        public void run() {
            if (shouldTurn()) {
                turnRate = RandomUtil.random(-4, 4);
            }

            velocity.rotate(turnRate);
            // Forcing the sign of a velocity component, instead of negating it, keeps the pointer
            // heading back inside even if it stays outside for several frames.
            if (posX < 0) {
                velocity.x = Math.abs(velocity.x);
            } else if (posX > getWidth()) {
                velocity.x = -Math.abs(velocity.x);
            }
            if (posY < 0) {
                velocity.y = Math.abs(velocity.y);
            } else if (posY > getHeight()) {
                velocity.y = -Math.abs(velocity.y);
            }
            posX += velocity.x;
            posY += velocity.y;
            // Id 5 is reserved for this virtual pointer, since dispatchTouch rejects real pointer
            // ids of 5 and above.
            renderer.onTouchMove((int) posX, (int) posY, 5);

            /*
             * Render a glow once per glow interval
             */
            // Number of 32 ms frames in one glow interval
            frameCount++;
            // Keep count from rising indefinitely
            frameCount %= FluidConfig.GLOW_INTERVAL_MS / 32;

            // When the count wraps to zero, the pointer is released and the loop waits
            // GLOW_DELAY_MS instead of 32 ms. For example, an interval of 320 ms gives 320 / 32 =
            // 10 frames per cycle.
            if (frameCount == 0) {
                postDelayed(this, FluidConfig.GLOW_DELAY_MS);
                renderer.onTouchUp((int) posX, (int) posY, 5);
            } else {
                postDelayed(this, 32); // next frame in 32 ms
            }
        }
    };

    public FluidSurfaceView(Context context) {
        super(context);
        initView();
    }

    public FluidSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        ContextInit.init(getContext().getApplicationContext());
        FluidContextInit.init(getContext().getApplicationContext());
        touchHandler = new TouchHandler(FluidSurfaceView.this);
        renderer = new FluidRenderer(FluidSurfaceView.this);
        // GLSurfaceView requires the client version to be set before setRenderer, which starts the
        // render thread.
        setEGLContextClientVersion(3);
        setPreserveEGLContextOnPause(true);
        setRenderer(renderer);
    }

    /*  Returns true if the turn interval has elapsed since the last time this returned true.
    Used to periodically change the direction of travel. */
    boolean shouldTurn() {
        long currentTime = SystemClock.elapsedRealtime();
        // The comparison is strict, so exactly one full interval is not enough.
        if (lastTurnTime + FluidConfig.TURN_INTERVAL_MS < currentTime) {
            lastTurnTime = currentTime;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean dispatchTouch(int x, int y, int id, TouchHandler.TouchAction action) {
        if (id >= 5)
            return false;

        switch (action) {
            case DOWN:
                return this.renderer.onTouchDown(x, y, id);
            case MOVE:
                return this.renderer.onTouchMove(x, y, id);
            case UP:
                return this.renderer.onTouchUp(x, y, id);
            default:
                return false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onPause();
        if (renderer != null) {
            renderer.release();
        }
        // With the handler cleared, onTouchEvent returns false for any later events.
        touchHandler = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (renderer != null)
            renderer.pause();
        if (!paused) {
            paused = true;
            // The paused flag stops repeated pauses from shifting the timer twice. While paused,
            // lastTurnTime holds an offset from the pause moment, and wrapping long overflow is
            // undone by the matching addition in onResume.
            lastTurnTime -= SystemClock.elapsedRealtime();
        }
        removeCallbacks(frameLoop);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (renderer != null)
            renderer.resume();

        if (paused) {
            paused = false;
            lastTurnTime += SystemClock.elapsedRealtime();
        }
        // Removing any pending run before posting keeps a single copy of the loop running.
        removeCallbacks(frameLoop);
        this.post(frameLoop);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return (touchHandler != null) ? touchHandler.handleTouchEvent(event) : false;
    }

    @Override
    public void setAlpha(float alpha) {
        if (renderer != null)
            renderer.setAlpha(alpha);
    }

    public void setDarkMode(boolean isDarkMode) {
        if (renderer != null)
            renderer.setDarkMode(isDarkMode);
    }

}
