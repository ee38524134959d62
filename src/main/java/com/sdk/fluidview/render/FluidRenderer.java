/*
 * Runs a GPU fluid simulation that touch drags stir and renders it with a bloom glow. Touch
 * callbacks record pointer positions in pointers and set splatPending. Each drawScene then
 * allocates buffers if needed, splats dye and velocity for every active pointer, runs a pressure
 * projection and advection on the velocity field, advects the dye, and composites the dye with a
 * bloom pass. onSurfaceInit must run first to create the shader programs and the ScreenQuad, and
 * onResize must run before drawing to size the grids. An IdleTimer switches off continuous
 * rendering 4 seconds after the last pointer lifts.
 */
package com.sdk.fluidview.render;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.sdk.engine.graphics.effect.EffectChain;
import com.sdk.framebuffer.DualFrameBuffer;
import com.sdk.framebuffer.FrameBuffer;
import com.sdk.gl.FloatColor;
import com.sdk.gl.GlFormat;
import com.sdk.engine.graphics.shader.ShaderProgram;
import com.sdk.engine.graphics.texture.Texture;
import com.sdk.engine.graphics.texture.TextureHandle;
import com.sdk.engine.graphics.texture.binding.ScreenQuad;
import com.sdk.math.Vec2;
import com.sdk.util.Logger;
import com.sdk.fluidview.config.FluidConfig;
import com.sdk.fluidview.config.FluidState;
import com.sdk.fluidview.config.SimulationGrid;
import com.sdk.fluidview.util.ColorGenerator;
import com.sdk.fluidview.util.IdleTimer;

import kotlin.ranges.RangesKt;

/**
 *
 * Fluid simulation with bloom effect
 *
 */
public final class FluidRenderer extends BaseRenderer {
    public static final Companion Companion = new Companion();
    /**
     * Dye color field at dyeSize resolution; it is allocated on the first drawScene after
     * initialized becomes false, so it stays null until then.
     */
    private DualFrameBuffer dyeBuffer;
    private DualFrameBuffer velocityBuffer;
    /**
     * Single-target buffer for the divergence pass, read by every pressure iteration in the same
     * frame.
     */
    private FrameBuffer divergenceBuffer;
    private DualFrameBuffer pressureBuffer;
    /**
     * Grid sizes come from computeResolution in onResize; simulationSize sizes the velocity,
     * divergence and pressure buffers, and dyeSize sizes the dye buffer.
     */
    private SimulationGrid simulationSize;
    private SimulationGrid dyeSize;
    private FrameBuffer bloomBuffer;
    /**
     * Up to six downsampled bloom levels; a slot stays null when its level would be narrower or
     * shorter than 2 pixels.
     */
    private FrameBuffer bloomBuffers[];
    /**
     * Number of live pointers, clamped to 0..maxPointers; the idle timer starts when a touchUp or
     * touchCancel brings it to 0.
     */
    private int touchPointerCount;
    private boolean initialized;
    /**
     * Indexed by touch index; a null slot means no active drag. Each FluidState holds the previous
     * position in speedX/speedY and the latest position in intensity/radius.
     */
    private final FluidState[] pointers;
    private final int maxPointers;
    /**
     * Fixed step passed to the advection shader as u_deltaTime.
     */
    private final float deltaTime;
    private final float splatRadius;
    private ShaderProgram displayProgram;
    private ShaderProgram prefilterProgram;
    private ShaderProgram blurProgram;
    private ShaderProgram bloomFinalProgram;
    private ShaderProgram splatProgram;
    private ShaderProgram advectionProgram;
    private ShaderProgram divergenceProgram;
    private ShaderProgram curlProgram;
    private ShaderProgram vorticityProgram;
    private ShaderProgram pressureProgram;
    private ShaderProgram gradientSubtractProgram;
    private EffectChain effectChain;
    /**
     * Chooses the display tint and strength in renderOutput; set through setDarkMode.
     */
    private boolean useAltPalette;
    /**
     * Volatile, so a value written from another thread is seen by the next renderOutput, which
     * passes it as u_alpha.
     */
    private volatile float alpha;
    private Texture ditherTexture;
    private final ColorGenerator colorGenerator = new ColorGenerator();
    private ScreenQuad gpuContext;
    /**
     * After 4000 ms without a cancel, rendering switches from continuous back to on-demand, so an
     * idle view stops redrawing.
     */
    private final IdleTimer idleTimer = new IdleTimer(4000L, new IdleTimer.TimerCallback() {
        @Override
        public void onTimeout() {
            setContinuousRendering(false);
        }
    });

    /**
     * Set by touchDragged and cleared by applyPointerSplats, so splats are applied at most once
     * per frame however many drag events arrive.
     */
    private boolean splatPending;

    /**
     * Alpha starts at 1, so the fluid is fully opaque until setAlpha is called.
     */
    public FluidRenderer(GLSurfaceView view) {
        super(view);
        maxPointers = 6;
        deltaTime = 6.0E-3F;
        splatRadius = 0.07F;
        pointers = new FluidState[maxPointers];
        alpha = 1.0F;
    }

    /**
     * Divides a pixel size by the texture size; for a 1080x2340 view and a 64x64 texture this
     * gives (16.875, 36.5625), the number of texture repeats across the view.
     */
    private final Vec2 normalizePoint(Texture texture, int i, int j) {
        return new Vec2((float) i / texture.getWidth(), (float) j / texture.getHeight());
    }

    /**
     * Keeps the shorter side at resolution and scales the longer side by the view's aspect with
     * integer division; a 1080x2340 view with 242 gives (242, 524), since 242*2340/1080 = 524.33
     * is truncated.
     */
    private final SimulationGrid computeResolution(int resolution) {
        return getViewWidth() > getViewHeight()
                ? new SimulationGrid(resolution * getViewWidth() / getViewHeight(), resolution)
                : new SimulationGrid(resolution, resolution * getViewHeight() / getViewWidth());
    }

    /**
     * Draws one dye splat into the dye buffer with the shared splat shader. The buffer is
     * bracketed by reset() before the pass and resize() after it, the same order every write pass
     * in this class uses.
     */
    private final void splatDye(float strength, Vec2 point, Vec2 px, FloatColor color, float radius) {
        // A zero or negative radius is raised to 1e-4 before it reaches the shader.
        float radius2 = RangesKt.coerceAtLeast(radius, 1.0E-4F);
        if (dyeBuffer == null) return;
        dyeBuffer.reset();
        if (splatProgram != null) {
            splatProgram.use();
            ScreenQuad gpu = gpuContext;
            if (gpu != null) {
                Object obj = dyeBuffer.getTexture();
                splatProgram.setUniform("u_target", gpu.bindTexture((TextureHandle) obj));
            }
            splatProgram.setUniform("u_aspectRatio", dyeBuffer.getAspectRatio());
            splatProgram.setUniform("u_point", point.x, point.y, px.x, px.y);
            // Color channels are multiplied by strength; applyPointerSplats passes 2, so a red of
            // 0.4 is sent as 0.8.
            float r = color.getRed() * strength;
            float g = color.getGreen() * strength;
            float b = color.getBlue() * strength;
            splatProgram.setUniform("u_color", r, g, b);
            splatProgram.setUniform("u_radius", radius2);
            // Hardness 30 here against 0 for velocity splats, so the dye and velocity splats are
            // drawn with different values of one shader uniform.
            splatProgram.setUniform("u_hardness", 30.0F);
            if (effectChain != null) {
                effectChain.apply(splatProgram);
            }
            splatProgram.unbind();
        }
        dyeBuffer.resize(0, 0, getViewWidth(), getViewHeight());
    }

    /**
     * Builds the bloom into fbo from texture. A prefilter pass writes fbo, then blur passes walk
     * down the bloomBuffers chain and back up with additive blending, and a final pass draws the
     * smallest level reached back into fbo.
     */
    private final void applyBloom(Texture texture, FrameBuffer fbo) {
        if (bloomBuffers != null) {
            FrameBuffer[] levels = bloomBuffers;
            // A level array with fewer than 2 slots skips the bloom entirely; a null array does
            // not return here and only runs the prefilter and final passes.
            if (levels.length < 2) {
                return;
            }
        }
        if (fbo == null) return;
        fbo.bind();
        if (prefilterProgram != null) {
            prefilterProgram.use();
            // With intensity 0 the knee is raised to 1e-4, so u_curve becomes (-0.0001, 0.0002,
            // 2500) and u_threshold is 0.
            float intensity = 0F;
            float knee = RangesKt.coerceAtLeast(intensity, 1.0E-4F);
            prefilterProgram.setUniform("u_curve", (intensity - knee), (2.0F * knee), (0.25F / knee));
            prefilterProgram.setUniform("u_threshold", intensity);
            ScreenQuad gpu = gpuContext;
            if (gpu != null) {
                Object texture0 = texture;
                prefilterProgram.setUniform("u_tex0", gpu.bindTexture((TextureHandle) texture0));
            }
            if (effectChain != null) {
                effectChain.apply(prefilterProgram);
            }
            prefilterProgram.unbind();
        }
        // Tracks the buffer written last; each pass reads it as its source, so the order of the
        // loops below matters.
        FrameBuffer lastBuffer = fbo;
        fbo.setViewport(0, 0, fbo.getWidth(), fbo.getHeight());
        if (blurProgram != null) {
            blurProgram.use();
            FrameBuffer[] buffers = bloomBuffers;
            if (buffers != null) {
                // Downsample through the mip chain
                for (FrameBuffer frameBuffer : buffers) {
                    if (frameBuffer == null) {
                        continue;
                    }
                    frameBuffer.bind();
                    // Texel size comes from the source level, not the target; going from a 128x277
                    // level to 64x138 this is (1/128, 1/277).
                    blurProgram.setUniform("u_texelSize", (1.0f / lastBuffer.getWidth()), (1.0f / lastBuffer.getHeight()));
                    ScreenQuad gpu2 = gpuContext;
                    if (gpu2 != null) {
                        Object obj = lastBuffer.getTexture();
                        blurProgram.setUniform("u_tex0", gpu2.bindTexture((TextureHandle) obj));
                    }
                    if (effectChain != null) {
                        effectChain.apply(blurProgram);
                    }
                    frameBuffer.setViewport(0, 0, frameBuffer.getWidth(), frameBuffer.getHeight());
                    lastBuffer = frameBuffer;
                }
                // Upsample back with additive blending
                GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE);
                GLES20.glEnable(GLES20.GL_BLEND);
                // Starts one above the deepest level, since that level is the source of the first
                // upsample pass; null slots are skipped without changing the source.
                for (int i = buffers.length - 2; i >= 0; i--) {
                    FrameBuffer frameBuffer = buffers[i];
                    if (frameBuffer == null) {
                        continue;
                    }
                    frameBuffer.bind();
                    blurProgram.setUniform("u_texelSize", (1.0f / lastBuffer.getWidth()), (1.0f / lastBuffer.getHeight()));
                    ScreenQuad gpu3 = gpuContext;
                    if (gpu3 != null) {
                        Object obj = lastBuffer.getTexture();
                        blurProgram.setUniform("u_tex0", gpu3.bindTexture((TextureHandle) obj));
                    }
                    if (effectChain != null) {
                        effectChain.apply(blurProgram);
                    }
                    frameBuffer.setViewport(0, 0, frameBuffer.getWidth(), frameBuffer.getHeight());
                    lastBuffer = frameBuffer;
                }
            }

            blurProgram.unbind();
        }
        // Additive blending is turned off before the final pass so it overwrites fbo instead of
        // adding to the prefiltered image.
        fbo.bind();
        GLES20.glDisable(GLES20.GL_BLEND);
        if (bloomFinalProgram != null) {
            bloomFinalProgram.use();
            bloomFinalProgram.setUniform("u_texelSize", (1.0f / lastBuffer.getWidth()), (1.0f / lastBuffer.getHeight()));
            ScreenQuad gpu4 = gpuContext;
            if (gpu4 != null) {
                Object obj4 = lastBuffer.getTexture();
                bloomFinalProgram.setUniform("u_tex0", gpu4.bindTexture((TextureHandle) obj4));
            }
            // Fixed strength for the final bloom pass.
            bloomFinalProgram.setUniform("u_intensity", 0.3f);
            if (effectChain != null) {
                effectChain.apply(bloomFinalProgram);
            }
            bloomFinalProgram.unbind();
        }
        // Restores the full view viewport for the passes drawn after the bloom.
        fbo.setViewport(0, 0, getViewWidth(), getViewHeight());
    }

    /**
     * Writes a velocity splat with the same shader and uniforms as splatDye; the velocity goes
     * into the red and green channels and blue is 0.
     */
    private final void splatVelocity(Vec2 point, Vec2 px, Vec2 velocity, float radius) {
        float radius2 = RangesKt.coerceAtLeast(radius, 1.0E-4F);
        if(velocityBuffer == null) return;
        velocityBuffer.reset();
        if(splatProgram != null) {
            splatProgram.use();
            ScreenQuad gpu = gpuContext;
            if (gpu != null) {
                splatProgram.setUniform("u_target", gpu.bindTexture((TextureHandle) velocityBuffer.getTexture()));
            }
            splatProgram.setUniform("u_aspectRatio", velocityBuffer.getAspectRatio());
            splatProgram.setUniform("u_point", point.x, point.y, px.x, px.y);
            splatProgram.setUniform("u_color", velocity.x, velocity.y, 0.0F);
            splatProgram.setUniform("u_radius", radius2);
            splatProgram.setUniform("u_hardness", 0.0F);
            if(effectChain != null) {
                effectChain.apply(splatProgram);
            }
            splatProgram.unbind();
        }
        velocityBuffer.resize(0, 0, getViewWidth(), getViewHeight());
    }

    /**
     * Allocates every framebuffer once from the current simulationSize and dyeSize, then sets
     * initialized. releaseBuffers clears the flag, so a resize or surface init causes a fresh
     * allocation on the next drawScene.
     */
    private void allocateBuffers() {
        if(!initialized) {
            if(dyeSize != null)
                dyeBuffer = new DualFrameBuffer(GlFormat.companion.getRGBA16F(), dyeSize.getWidth(), dyeSize.getHeight(),
                        false);
            SimulationGrid newBuf = null;
            if(simulationSize != null) {
                velocityBuffer = new DualFrameBuffer(GlFormat.companion.getRG16F(), simulationSize.getWidth(), simulationSize.getHeight(),
                        false);
                // Divergence and pressure use nearest filtering, so shaders reading neighbouring
                // cells get exact cell values rather than blends.
                FrameBuffer divergence = new FrameBuffer(GlFormat.companion.getR16F(), simulationSize.getWidth(), simulationSize.getHeight(), false);
                divergence.getTexture().setFilters(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
                divergenceBuffer = divergence;
                pressureBuffer = new DualFrameBuffer(GlFormat.companion.getR16F(), simulationSize.getWidth(), simulationSize.getHeight(), false);
                pressureBuffer.setFilters(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
            }

            // Bloom runs at a fixed base of 256 on the short side, separate from the simulation
            // grid.
            newBuf = this.computeResolution(256);
            bloomBuffer = new FrameBuffer(GlFormat.companion.getRGBA16F(), newBuf.getWidth(), newBuf.getHeight(), false);
            bloomBuffers = new FrameBuffer[6];
            FrameBuffer[] bloomBuffer2 = bloomBuffers;
            if(bloomBuffers != null) {
                for (int level = 0; level < 6; ++level) {
                    // Shift binds looser than +, so level 0 halves the size; a 256x554 base gives
                    // levels 128x277, 64x138, 32x69, 16x34, 8x17 and 4x8.
                    int levelWidth = newBuf.getWidth() >> level + 1;
                    int levelHeight = newBuf.getHeight() >> level + 1;
                    // Stops at the first level under 2 pixels; the remaining slots stay null,
                    // which the bloom loops and releaseBuffers skip.
                    if(levelWidth < 2 || levelHeight < 2) break;
                    bloomBuffer2[level] = new FrameBuffer(GlFormat.companion.getRGBA16F(), levelWidth, levelHeight, false);
                }
            }

            initialized=true;
        }
    }

    /**
     * Advances the fields one step: divergence of velocity, 20 pressure iterations, gradient
     * subtraction from velocity, self-advection of velocity, then dye advection by the new
     * velocity. Each stage reads the output of the one before it, so the order must be kept.
     */
    private final void updateSimulation() {
        this.idleTimer.stop();
        GLES20.glDisable(GLES20.GL_BLEND);
        if(divergenceBuffer != null) {
            divergenceBuffer.bind();
            if(divergenceProgram != null) {
                divergenceProgram.use();
                if(simulationSize != null)
                    divergenceProgram.setUniform("u_texelSize", simulationSize.getScale());
                ScreenQuad gpu = gpuContext;
                if(gpu != null) {
                    divergenceProgram.setUniform("u_velocity",
                            gpu.bindTexture((TextureHandle) (velocityBuffer != null ? velocityBuffer.getTexture() : null)));
                }
                if(effectChain != null) {
                    effectChain.apply(divergenceProgram);
                }
                divergenceProgram.unbind();
            }
            // The pressure pass reads the divergence texture, so the divergence pass must finish
            // before it.
            divergenceBuffer.setViewport(0, 0, getViewWidth(), getViewHeight());
            if(pressureProgram != null) {
                pressureProgram.use();
                if(simulationSize != null)
                    pressureProgram.setUniform("u_texelSize", simulationSize.getScale());
                ScreenQuad gpu2 = gpuContext;
                if(gpu2 != null) {
                    pressureProgram.setUniform("u_divergence",
                            gpu2.bindTexture((TextureHandle) (divergenceBuffer.getTexture())));
                    int i = 0;
                    // Each iteration reads the pressure written by the one before, so more
                    // iterations solve the pressure further at a higher GPU cost per frame.
                    int iterations = 20;
                    while(i < iterations) {
                        if(pressureBuffer != null) {
                            pressureBuffer.reset();
                            pressureProgram.setUniform("u_pressure", gpu2.bindTexture((TextureHandle) pressureBuffer.getTexture()));
                            if(effectChain != null) {
                                effectChain.apply(pressureProgram);
                            }
                            pressureBuffer.resize(0, 0, getViewWidth(), getViewHeight());
                        }
                        ++i;
                    }
                }
                pressureProgram.unbind();
            }
        }

        // Gradient subtraction reads the final pressure, so it must follow the pressure loop.
        if(velocityBuffer != null) {
            velocityBuffer.reset();
            if(gradientSubtractProgram != null) {
                gradientSubtractProgram.use();
                if(simulationSize != null)
                    gradientSubtractProgram.setUniform("u_texelSize", simulationSize.getScale());
                ScreenQuad gpu3 = gpuContext;
                if(gpu3 != null) {
                    gradientSubtractProgram.setUniform("u_pressure",
                            gpu3.bindTexture((TextureHandle) (pressureBuffer != null ? pressureBuffer.getTexture() : null)));
                    gradientSubtractProgram.setUniform("u_velocity", gpu3.bindTexture((TextureHandle) velocityBuffer.getTexture()));
                }
                if(effectChain != null) {
                    effectChain.apply(gradientSubtractProgram);
                }
                gradientSubtractProgram.unbind();
            }
            velocityBuffer.resize(0, 0, getViewWidth(), getViewHeight());
            // Velocity is advected by itself, with u_velocity and u_mainTex both bound to the
            // velocity texture.
            velocityBuffer.reset();
            if(advectionProgram != null) {
                advectionProgram.use();
                if(simulationSize != null)
                    advectionProgram.setUniform("u_texelSize", simulationSize.getScale());
                ScreenQuad gpu4 = gpuContext;
                if(gpu4 != null) {
                    advectionProgram.setUniform("u_velocity", gpu4.bindTexture((TextureHandle) velocityBuffer.getTexture()));
                    advectionProgram.setUniform("u_mainTex", gpu4.bindTexture((TextureHandle) velocityBuffer.getTexture()));
                }
                advectionProgram.setUniform("u_deltaTime", deltaTime);//0.006F
                // Dissipation 0 for velocity against 8 for dye, so the two advection passes give
                // the same shader different dissipation values.
                advectionProgram.setUniform("u_dissipation", 0.0F);
                if(effectChain != null) {
                    effectChain.apply(advectionProgram);
                }
                advectionProgram.unbind();
            }
            velocityBuffer.resize(0, 0, getViewWidth(), getViewHeight());
        }

        // Dye is advected after velocity, so it moves with the velocity produced by this frame's
        // projection and advection.
        if(dyeBuffer != null) {
            dyeBuffer.reset();
            if(advectionProgram != null) {
                advectionProgram.use();
                if(simulationSize != null)
                    advectionProgram.setUniform("u_texelSize", simulationSize.getScale());
                if(gpuContext != null) {
                    advectionProgram.setUniform("u_velocity",
                            gpuContext.bindTexture((TextureHandle) (velocityBuffer != null ? velocityBuffer.getTexture() : null)));
                    advectionProgram.setUniform("u_mainTex", gpuContext.bindTexture((TextureHandle) dyeBuffer.getTexture()));
                }
                // u_deltaTime is not set again here; GL keeps uniform values in the program
                // object, so this pass reuses the value set during velocity advection.
                advectionProgram.setUniform("u_dissipation", 8.0F);
                if(effectChain != null) {
                    effectChain.apply(advectionProgram);
                }
                advectionProgram.unbind();
            }
            dyeBuffer.resize(0, 0, getViewWidth(), getViewHeight());
        }
    }

    /**
     * Composites the frame: bloom is built from the dye into bloomBuffer, then the display shader
     * combines dye, bloom and dither under the blend mode set here.
     */
    private final void renderOutput() {
        applyBloom(dyeBuffer != null ? dyeBuffer.getTexture() : null, this.bloomBuffer);
        GLES20.glViewport(0, 0, getViewWidth(), getViewHeight());
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glEnable(GLES20.GL_BLEND);
        if(displayProgram != null) {
            displayProgram.use();
            ScreenQuad gpu = gpuContext;
            if(gpu != null) {
                displayProgram.setUniform("u_mainTex", gpu.bindTexture((TextureHandle) (dyeBuffer != null ? dyeBuffer.getTexture() : null)));
                displayProgram.setUniform("u_bloom",
                        gpu.bindTexture((TextureHandle) (bloomBuffer != null ? bloomBuffer.getTexture() : null)));
                displayProgram.setUniform("u_dithering", gpu.bindTexture((TextureHandle) ditherTexture));
            }

            // useAltPalette picks both the tint source in FluidConfig and a strength of 0.8
            // instead of 1.0.
            float u_color = (useAltPalette ? FluidConfig.INSTANCE.getAspect() : FluidConfig.INSTANCE.getDamping());
            displayProgram.setUniform("u_color", u_color);
            displayProgram.setUniform("u_strength", (useAltPalette ? 0.8f : 1.0f));
            displayProgram.setUniform("u_alpha", alpha);
            if(ditherTexture != null) {
                // The scale is the view size divided by the dither texture size, so the texture
                // tiles at one texel per screen pixel under its Repeat wrap.
                displayProgram.setUniform("u_ditherScale", normalizePoint(ditherTexture, getViewWidth(), getViewHeight()));
            }
            if (effectChain != null) {
                effectChain.apply(displayProgram);
            }
            displayProgram.unbind();
        }
        // Blending is switched off again so the next frame's simulation passes run without it.
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    /**
     * Turns the recorded pointer motion into splats, once per frame and only when touchDragged has
     * set splatPending since the last frame.
     */
    private final void applyPointerSplats() {
        if(!splatPending) return;
        splatPending = false;
        int count = pointers.length;
        for(int i=0; i<count; i++){
            Vec2 velocity;
            FluidState pointer = pointers[i];
            if(pointer != null) {
                // Positions are divided by the view size and y is flipped; y = 1000 on a
                // 2200-pixel-high view becomes 1 - 0.4545 = 0.5455.
                Vec2 start = new Vec2(pointer.getSpeedX() / this.getViewWidth(), 1.0f - (pointer.getSpeedY() / this.getViewHeight()));
                Vec2 end = new Vec2(pointer.getIntensity() / this.getViewWidth(), 1.0f - (pointer.getRadius() / this.getViewHeight()));
                // The previous position is moved up to the latest one, so the next frame only
                // splats motion made since this frame.
                pointer.setSpeedX(pointer.getIntensity());
                pointer.setSpeedY(pointer.getRadius());
                float factor = 10;
                // Velocity is the normalized move times 10, with x also times the aspect ratio,
                // before scale(532.5F); moving y from 1000 to 978 on a 2200-pixel-high view gives
                // a difference of 0.01, so 0.1 before scaling.
                velocity = new Vec2((end.x - start.x) * factor * this.getAspectRatio(), (end.y - start.y) * factor).scale(532.5F);
                // Only the last slot, index 5, uses radius 0.1; every other pointer uses
                // splatRadius 0.07.
                float radius = i == this.maxPointers - 1 ? 0.1f : this.splatRadius;
                this.splatVelocity(start, end, velocity, radius);
                this.splatDye(2.0F, start, end, pointer.getColor(), radius);
            }
        }

        // While the generator reports that it is generating, every active pointer gets a new color
        // each frame, after this frame's splats have used the old one.
        if(!this.colorGenerator.isGenerating()) {
            return;
        }

        FluidState[] states = this.pointers;
        int length = states.length;
        for(int j=0; j<length; j++){
            FluidState state = states[j];
            if(state != null) {
                Logger.INSTANCE.debug("generateColor", "processInput generateColor");
                state.setColor(this.colorGenerator.nextColor());
            }
        }
    }

    /**
     * Disposes every program, the effect chain and the dither texture, then all framebuffers.
     * Callers must recreate them through onSurfaceInit before drawing again.
     */
    private final void releaseShaders() {
        if(displayProgram != null)
            displayProgram.dispose();
        if(prefilterProgram != null)
            prefilterProgram.dispose();
        if(blurProgram != null)
            blurProgram.dispose();
        if(bloomFinalProgram != null)
            bloomFinalProgram.dispose();
        if(splatProgram != null)
            splatProgram.dispose();
        if(advectionProgram != null)
            advectionProgram.dispose();
        if(divergenceProgram != null)
            divergenceProgram.dispose();
        if(curlProgram != null)
            curlProgram.dispose();
        if(vorticityProgram != null)
            vorticityProgram.dispose();
        if(pressureProgram != null)
            pressureProgram.dispose();
        if(gradientSubtractProgram != null)
            gradientSubtractProgram.dispose();
        if(effectChain != null)
            effectChain.dispose();
        if(ditherTexture != null)
            ditherTexture.dispose();
        releaseBuffers();
    }

    private final void releaseBuffers() {
        if(dyeBuffer != null)
            dyeBuffer.dispose();
        if(velocityBuffer != null)
            velocityBuffer.dispose();
        if(divergenceBuffer != null)
            divergenceBuffer.dispose();
        if(pressureBuffer != null)
            pressureBuffer.dispose();
        if(bloomBuffer != null)
            bloomBuffer.dispose();

        FrameBuffer[] levels = bloomBuffers;
        if(levels != null) {
            int length = levels.length;
            for(int i=0; i<length; i++){
                FrameBuffer level = levels[i];
                if(level != null)
                    level.dispose();
            }
        }

        // Clearing the flag makes the next drawScene allocate the buffers again from the current
        // grid sizes.
        initialized = false;
    }

    public final void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    /**
     * Drops the old buffers and computes new grids: 242 on the short side for velocity and
     * pressure, 484 for dye. Allocation waits until the next drawScene.
     */
    @Override
    protected void onResize(int width, int height) {
        this.releaseBuffers();
        this.simulationSize = this.computeResolution(242);
        this.dyeSize = this.computeResolution(484);
    }

    /**
     * Only cancels the idle timer and starts continuous rendering; the pointer slot is created by
     * the first touchDragged.
     */
    public boolean touchDown(float screenX, float screenY, int index) {
        this.idleTimer.cancel();
        this.setContinuousRendering(true);
        Logger.INSTANCE.debug("generateColor", "touchDown index = " + index);
        return true;
    }

    public void setDarkMode(boolean enable) {
        this.useAltPalette = enable;
    }

    /**
     * Records the latest position for a touch index; an out-of-range index is rejected with false.
     * A new slot starts with previous and latest positions equal, so its first splat has zero
     * motion, and it gets a color from the generator.
     */
    public boolean touchDragged(float screenX, float screenY, int index) {
        this.idleTimer.cancel();
        if (index < 0 || index >= this.maxPointers) {
            return false;
        }
        this.splatPending = true;
        FluidState pointerInfo = pointers[index];
        if (pointerInfo == null) {
            pointerInfo = new FluidState();
            pointerInfo.setSpeedX(screenX);
            pointerInfo.setSpeedY(screenY);
            pointerInfo.setIntensity(screenX);
            pointerInfo.setRadius(screenY);
            pointerInfo.setColor(colorGenerator.nextColor());
            Logger.INSTANCE.debug("FluidView", "touchDragged screenX = " + screenX + ",screenY = " + screenY + " pointerColor = " + pointerInfo.getColor().getRed() + "," + pointerInfo.getColor().getGreen() + "," + pointerInfo.getColor().getBlue() + "," + pointerInfo.getColor().getAlpha());
            pointers[index] = pointerInfo;
            // The count only grows when a slot is created, and it is clamped to maxPointers.
            touchPointerCount = RangesKt.coerceAtMost(touchPointerCount + 1, maxPointers);
        } else {
            Logger.INSTANCE.debug("FluidView", "touchDragged screenX = " + screenX + ",screenY = " + screenY);
            pointerInfo.setIntensity(screenX);
            pointerInfo.setRadius(screenY);
        }
        return true;
    }

    /**
     * Clears the slot and lowers the count, clamped at 0, even if the slot was already empty.
     * Reaching 0 starts the idle timer.
     */
    public boolean touchUp(float screenX, float screenY, int index) {
        if (index < 0 || index >= this.maxPointers) {
            return false;
        }
        if (index != 5){
            Logger.INSTANCE.debug("generateColor", "touchUp index = " + index);
        }
        pointers[index] = null;
        touchPointerCount = RangesKt.coerceAtLeast(touchPointerCount - 1, 0);
        if (touchPointerCount == 0) {
            idleTimer.start();
        }
        return true;
    }

    /**
     * Releases any old GL objects, sets the clear color from FluidConfig and builds the programs,
     * effect chain, ScreenQuad and dither texture. Buffers are not created here; the next
     * drawScene allocates them.
     */
    @Override
    protected void onSurfaceInit() {
        this.releaseShaders();
        GLES20.glClearColor(FluidConfig.INSTANCE.getColor().getRed(), FluidConfig.INSTANCE.getColor().getGreen(),
                FluidConfig.INSTANCE.getColor().getBlue(), FluidConfig.INSTANCE.getColor().getAlpha());
        displayProgram = new ShaderProgram("base.vert", "display_bloom_view.frag");
        prefilterProgram = new ShaderProgram("base.vert", "bloom_prefilter.frag");
        blurProgram = new ShaderProgram("base.vert", "bloom_blur.frag");
        bloomFinalProgram = new ShaderProgram("base.vert", "bloom_final.frag");
        splatProgram = new ShaderProgram("base.vert", "splat_line.frag");
        advectionProgram = new ShaderProgram("base.vert", "advection.frag");
        divergenceProgram = new ShaderProgram("base.vert", "divergence.frag");
        curlProgram = new ShaderProgram("base.vert", "curl.frag");
        vorticityProgram = new ShaderProgram("base.vert", "vorticity.frag");
        pressureProgram = new ShaderProgram("base.vert", "pressure.frag");
        gradientSubtractProgram = new ShaderProgram("base.vert", "gradient_subtract.frag");
        this.effectChain = new EffectChain(true);
        this.gpuContext = new ScreenQuad(0, 0, 6);
        Texture dither = new Texture(getView().getContext().getAssets(), "dithering.png");
        // Nearest filtering with Repeat wrap keeps dither texels exact while the texture tiles
        // across the view.
        dither.setFilters(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
        dither.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
        this.ditherTexture = dither;
    }

    /**
     * drawScene needs gpuContext from onSurfaceInit; until then it only clears the screen. Splats
     * go before the simulation step so this frame's touches are advected and shown immediately.
     */
    @Override
    public void drawScene() {
        allocateBuffers();
        // Uses the clear color set in onSurfaceInit.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        ScreenQuad gpu = gpuContext;
        if(gpu != null) {
            gpu.begin();
            applyPointerSplats();
            updateSimulation();
            renderOutput();
            gpu.end();
        }
    }

    /**
     * Empties all pointer slots so no stale drag is splatted after resuming; touchPointerCount
     * is reset to 0.
     */
    @Override
    public void pauseController() {
        super.pauseController();
        colorGenerator.pause();
        //Reset touch state
        int count = pointers.length;
        for(int i=0; i<count; i++) {
            pointers[i] = null;
        }
        touchPointerCount = 0;
    }

    /**
     * Restarts continuous rendering so the fluid animates again without waiting for a touch.
     */
    @Override
    public void resumeController() {
        super.resumeController();
        colorGenerator.resume();
        setContinuousRendering(true);
    }

    @Override
    public void releaseController() {
        super.releaseController();
        releaseShaders();
    }

    /**
     * Clears every touch pointer slot but the last, the drift pointer's, lowering the count for each
     * slot that was set and starting the idle timer when the count reaches 0. Always returns true.
     */
    public final boolean touchCancel() {
        for(int i=0; i<maxPointers - 1; i++) {
            if(this.pointers[i] != null) {
                pointers[i] = null;
                Logger.INSTANCE.debug("FluidRenderer", "touchCancel mTouchPointerCount = " + touchPointerCount);
                touchPointerCount = RangesKt.coerceAtLeast(touchPointerCount - 1, 0);
                if(touchPointerCount == 0) {
                    this.idleTimer.start();
                }
            }
        }
        return true;
    }

    public static final class Companion {

        private Companion() {}
    }
}
