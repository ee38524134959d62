/*
 * Moves a virtual pointer across the view along a wandering path and feeds it to the renderer as
 * pointer 5. Each run turns the view's shared direction, bounces it off the view edges, moves the
 * stored position and sends a drag. It then reposts itself, after 17 ms within a cycle or after
 * the fade time once a cycle ends.
 */
package com.sdk.fluidview;

import com.sdk.fluidview.config.FluidConfig;
import com.sdk.fluidview.render.FluidRenderer;
import com.sdk.math.MathUtils;

public final class DriftTask implements Runnable {
    final FluidSurfaceView owner;
    private int frameCount;

    DriftTask(FluidSurfaceView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.shouldTick()) {
            // shouldTick passes at most once per second, so the same turn, drawn from -4..4
            // degrees, is applied for about 58 frames in a row.
            owner.setDegree(MathUtils.INSTANCE.randomFloat(-4.0F, 4.0F));
        }

        owner.getDir().rotateDegrees(owner.getDegree());
        if (owner.getMScreenX() < (float) 0) {
            // Setting the sign instead of negating it means a point that stays outside for several
            // frames keeps heading back in, rather than flipping direction every frame.
            owner.getDir().x = Math.abs(owner.getDir().x);
        } else if (owner.getMScreenX() > (float) owner.getWidth()) {
            owner.getDir().x = -Math.abs(owner.getDir().x);
        }

        if (owner.getMScreenY() < (float) 0) {
            owner.getDir().y = Math.abs(owner.getDir().y);
        } else if (owner.getMScreenY() > (float) owner.getHeight()) {
            owner.getDir().y = -Math.abs(owner.getDir().y);
        }

        owner.setMScreenX(owner.getMScreenX() + owner.getDir().x);
        owner.setMScreenY(owner.getMScreenY() + owner.getDir().y);
        FluidRenderer renderer = FluidSurfaceView.rendererOf(owner);
        if (renderer != null) {
            renderer.touchDragged(owner.getMScreenX(), owner.getMScreenY(), 5);
        }

        // at the end of each drift cycle, lift the virtual pointer and wait before the next one
        this.frameCount = (this.frameCount + 1) % (FluidConfig.INSTANCE.getDuration() / 17);
        if (this.frameCount == 0) {
            owner.postDelayed(this, FluidConfig.INSTANCE.getFadeTime());
            final FluidRenderer cycleRenderer = FluidSurfaceView.rendererOf(owner);
            if (cycleRenderer != null) {
                cycleRenderer.touchUp(owner.getMScreenX(), owner.getMScreenY(), 5);
            }
        } else {
            owner.postDelayed(this, 17);
        }

    }
}
