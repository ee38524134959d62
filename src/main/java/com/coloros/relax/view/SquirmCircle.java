/*
 * Renders an animated glowing disc into a GLSurfaceView using OpenGL ES. Each frame, two
 * Bezier-shaped colored blobs that drift, spin and pulse are drawn into an offscreen color buffer
 * and blurred over nine passes into a half-size buffer. The result is shown as a disc at a movable
 * center, with two hollow rings drawn beneath it, a mask texture over it and, in dark mode, a star
 * layer. SquirmCircle only forwards calls to its CircleRenderer: most setters write plain fields
 * that the render thread reads on the next frame, setPosition goes through a lock-guarded pending
 * matrix, and setDarkMode is queued onto the render thread because it issues GL calls. The
 * renderer relies on GLSurfaceView's callback order: onSurfaceCreated builds the programs, shapes,
 * textures and random start state, onSurfaceChanged sizes the shapes, buffers and projection, and
 * only then does onDrawFrame run its three layer passes and step the animation.
 */
package com.coloros.relax.view;

import android.content.Context;
import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.AttributeSet;

import com.calvofen.support.util.ViewUtils;
import com.coloros.common.FrameLimiter;
import com.coloros.common.util.RandomUtil;
import com.coloros.relax.R;
import com.coloros.relax.gl.fbo.BlurFbo;
import com.coloros.relax.gl.fbo.ColorBlockFbo;
import com.coloros.relax.gl.shape.BackgroundCircle;
import com.coloros.relax.gl.shape.BezierCircle;
import com.coloros.relax.gl.shape.BlurRect;
import com.coloros.relax.gl.shape.HollowCircle;
import com.coloros.relax.gl.shape.StarGroup;
import com.coloros.relax.gl.program.BezierProgram;
import com.coloros.relax.gl.program.BlurProgram;
import com.coloros.relax.gl.program.DisplayProgram;
import com.coloros.relax.gl.program.HollowCircleProgram;
import com.coloros.relax.gl.program.MaskProgram;
import com.coloros.relax.gl.program.StartProgram;
import com.coloros.relax.gl.util.ColorPalette;
import com.coloros.relax.gl.util.TextureBinder;
import com.coloros.relax.gl.util.TextureLoader;
import com.coloros.relax.gl.util.Vector.Vo2;
import com.coloros.relax.gl.util.Vector.Vo3;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * View that owns one CircleRenderer for its whole life; every public setter passes straight
 * through to it.
 */
public final class SquirmCircle extends GLSurfaceView {

    /**
     * Created in the constructor before setRenderer, so it is never null once the view exists.
     */
    private final CircleRenderer renderer;

    /**
     * Rejects a null context with an exception, then builds the renderer and configures the
     * surface before handing the renderer over.
     */
    public SquirmCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkParameterIsNotNull(context, "context");
        renderer = new CircleRenderer(context);
        // Requests an OpenGL ES 3 context; GLSurfaceView requires this to be set before
        // setRenderer.
        setEGLContextClientVersion(3);
        // Uses setDarkFlag rather than setDarkMode because no GL context exists yet: it only
        // stores the flag, which onSurfaceCreated later reads to choose colors and textures.
        renderer.setDarkFlag(ViewUtils.isDarkMode(context));
        setRenderer(renderer);
    }

    /**
     * Static accessor used by the anonymous Runnable in setDarkMode to reach the renderer.
     */
    public static final CircleRenderer getRenderer(SquirmCircle circle) {
        return circle.renderer;
    }

    /**
     * Runs on the caller's thread; setCenter guards the shared matrix with its own lock, so no
     * queueEvent is needed here.
     */
    public final void setPosition(float f, float f2) {
        renderer.setCenter(f, f2);
    }

    /**
     * Switching theme reloads textures and sets the clear color, which must happen on the render
     * thread where the GL context is current.
     */
    public final void setDarkMode(boolean darkEnable) {
        // The Runnable runs later on the GL thread, so the new mode takes effect on a frame after
        // this call returns.
        queueEvent(new Runnable() {
            @Override
            public final void run() {
                getRenderer(SquirmCircle.this).setDarkMode(darkEnable);
            }
        });
    }

    /**
     * The host must forward its pause to this view; the frame limiter is detached after
     * GLSurfaceView stops its render thread.
     */
    @Override
    public void onPause() {
        super.onPause();
        renderer.getFrameLimiter().detach();
    }

    /**
     * Re-attaches the frame limiter to this view after the render thread restarts; paired with
     * onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        renderer.getFrameLimiter().attach(SquirmCircle.this);
    }

    /**
     * Does not call the superclass, so the View's own alpha is left unchanged; the value instead
     * becomes outsideAlphaScale, which multiplies the ring alphas and is passed to the
     * blurred-disc and star programs.
     */
    @Override
    public void setAlpha(float alpha) {
        renderer.setAlpha2(alpha);
    }

    public final void setBackgroundAlpha(float f) {
        renderer.setBackgroundAlpha2(f);
    }

    /**
     * Sets displayScale, which scales the blurred disc, scales the mask to 1.063 times that size,
     * and is passed to the star program.
     */
    public final void setCenterBallScaleRange(float f) {
        renderer.setDisplayScale(f);
    }

    /**
     * Multiplied by the setAlpha value to get the middle ring's alpha; it starts at zero, so the
     * ring is transparent until this is called.
     */
    public final void setMiddleCircleAlpha(float f) {
        renderer.setMiddleAlpha(f);
    }

    /**
     * Scales the middle ring around the center; it starts at zero, so the ring has no size until
     * this is called.
     */
    public final void setMiddleCircleScaleRange(float f) {
        renderer.setMiddleScale(f);
    }

    /**
     * Multiplied by the setAlpha value to get the outer ring's alpha; starts at zero.
     */
    public final void setOutsideCircleAlpha(float f) {
        renderer.setOutsideAlpha(f);
    }

    /**
     * Scales the outer ring around the center; starts at zero.
     */
    public final void setOutsideScaleRange(float f) {
        renderer.setOutsideScale(f);
    }

    /**
     * Renderer holding all GL objects and animation state. Its GL-backed fields stay null until
     * onSurfaceCreated, and reads of them check for that and throw
     * UninitializedPropertyAccessException rather than failing later with a null pointer.
     */
    public static final class CircleRenderer implements GLSurfaceView.Renderer {

        public static final Companion COMPANION = new Companion(null);
        /**
         * Read on the render thread; written before rendering starts through setDarkFlag, or on
         * the render thread through setDarkMode.
         */
        private boolean darkMode;
        private int viewWidth;
        private int viewHeight;
        private final Context context;
        private final float[] modelMatrix;
        private final float[] rotationMatrix;
        private final float[] scaleMatrix;
        private final float[] centerMatrix;
        private final float[] projectionMatrix;
        /**
         * Written by setCenter on the caller's thread and copied into centerMatrix at the start of
         * drawFrontLayers. It is also the lock object for both sides, so a frame never sees a
         * half-written matrix.
         */
        private final float[] pendingCenterMatrix = new float[16];
        /**
         * Set only at the end of onSurfaceCreated; lets setDarkMode skip GL work before the shapes
         * and textures exist.
         */
        private boolean initialized;

        /**
         * Last requested center, kept so onSurfaceChanged can rebuild the pending matrix with the
         * new aspect ratio.
         */
        private float centerX;
        private float centerY;

        private BezierProgram bezierProgram;
        private BezierCircle bezierCircle1;
        private BezierCircle bezierCircle2;
        private ColorBlockFbo colorBlockFbo;
        private BlurProgram blurProgram;
        private BlurRect blurRect;
        private BlurFbo blurFbo;
        private DisplayProgram displayProgram;
        private BackgroundCircle backgroundCircle;
        private MaskProgram maskProgram;
        private StartProgram startProgram;
        private StarGroup starGroup;
        private HollowCircleProgram hollowCircleProgram;
        private HollowCircle middleHollowCircle;
        private HollowCircle outsideHollowCircle;
        private TextureBinder textureBinder;

        /**
         * GL texture ids; setDarkMode treats zero as no texture, and starTexture is loaded only in
         * dark mode.
         */
        private int maskTexture;
        private int backgroundTexture;
        private int starTexture;

        /**
         * Rotation angles in degrees, randomised in onSurfaceCreated and increased each frame by
         * angularSpeed1 and angularSpeed2.
         */
        private float rotation1;
        private float rotation2;

        private final ColorPalette palette1;
        private final ColorPalette palette2;
        /**
         * Radii passed to the Bezier shader; radius1 moves between radiusLow and radiusHigh, and
         * radius2 between radiusMin2 and radiusCap.
         */
        private float radius1;
        private float radius2;
        private final Vo3 circleRadiusVector;
        private final Vo2 offsetVectorA;
        private final Vo2 velocityVectorA;
        private final Vo2 directionVectorA;
        private final Vo2 directionVectorB;
        private final Vo2 perpendicularVectorA;
        private final Vo2 perpendicularVectorB;
        /**
         * 1 means the matching offset is moving toward the origin and -1 away from it;
         * updatePhysics flips these at distance thresholds.
         */
        private int direction1;
        private int direction2;
        /**
         * Positions of the two blobs; only x and y are used, and z stays zero.
         */
        private final Vo3 offset1;
        private final Vo3 offset2;
        /**
         * Per-frame distance moved by each blob's offset, followed by the per-frame rotation in
         * degrees.
         */
        private float speedBezier1;
        private float speedBezier2;
        private float angularSpeed1;
        private float angularSpeed2;
        private float aspectRatio;
        /**
         * Per-frame scale of each blob and the signed step that makes it bounce: 1.2 to 1.5 for
         * the first, 0.4 to 1.4 for the second.
         */
        private float scaleFactor1;
        private float scaleStep1;
        private float scaleFactor2;
        private float scaleStep2;
        /**
         * Bounds for radius1 and radius2, set by updateColors per theme; radiusStep1 and
         * radiusStep2 are the signed per-frame changes.
         */
        private float radiusLow;
        private float radiusHigh;
        private float radiusMin2;
        private float radiusStep1;
        private float radiusStep2;
        private float radiusCap;
        private final FrameLimiter frameLimiter;
        /**
         * Scale and alpha inputs from the view setters; apart from displayScale, which the
         * constructor sets to 1, these start at zero.
         */
        private float displayScale;
        private float middleScale;
        private float outsideScale;
        private float middleAlpha;
        private float outsideAlpha;
        private float backgroundAlpha;
        /**
         * Global fade set through setAlpha; starts at 1.
         */
        private float outsideAlphaScale;

        private int circle1ColorA;
        private int circle1ColorB;
        private int circle1ColorC;
        private int circle2ColorA;
        private int circle2ColorB;
        private int circle2ColorC;
        private int clearColor;
        private int middleRingColor;
        private int outsideRingColor;

        /**
         * Sets up matrices, vectors and default animation constants only; no GL calls happen here,
         * so it can run on the UI thread before any context exists.
         */
        public CircleRenderer(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            this.context = context;
            modelMatrix = new float[16];
            rotationMatrix = new float[16];
            scaleMatrix = new float[16];
            centerMatrix = new float[16];
            projectionMatrix = new float[16];
            // Eight-slot palettes filled below; onSurfaceCreated reads each one with getColorAt(0,
            // 0, 0.0f).
            palette1 = new ColorPalette(8);
            palette2 = new ColorPalette(8);
            circleRadiusVector = new Vo3(0.0f, 0.0f, 0.0f);
            offsetVectorA = new Vo2(0.0f, 0.0f);
            velocityVectorA = new Vo2(0.0f, 0.0f);
            directionVectorA = new Vo2(0.0f, 0.0f);
            directionVectorB = new Vo2(0.0f, 0.0f);
            perpendicularVectorA = new Vo2(0.0f, 0.0f);
            perpendicularVectorB = new Vo2(0.0f, 0.0f);
            // Both blobs start in the inward state; updatePhysics keeps it unless the offset is
            // outside a threshold.
            direction1 = 1;
            direction2 = 1;
            offset1 = new Vo3(0.0f, 0.0f, 0.0f);
            offset2 = new Vo3(0.0f, 0.0f, 0.0f);
            speedBezier1 = 0.003f;
            speedBezier2 = 0.005f;
            angularSpeed1 = 0.5f;
            angularSpeed2 = 0.3f;
            scaleFactor1 = 1.0f;
            scaleStep1 = 0.005f;
            scaleFactor2 = 1.0f;
            scaleStep2 = 0.005f;
            radiusLow = 0.6f;
            radiusHigh = 0.9f;
            radiusCap = 0.8f;
            radiusStep1 = 0.001f;
            radiusStep2 = 0.01f;

            displayScale = 1.0f;

            outsideAlphaScale = 1.0f;

            aspectRatio = 1.0f;
            palette1.addColor(ColorPalette.COMPANION.getPalette1Color1());
            palette1.addColor(ColorPalette.COMPANION.getPalette1Color2());
            palette1.addColor(ColorPalette.COMPANION.getPalette1Color3());
            palette1.addColor(ColorPalette.COMPANION.getPalette1Color4());
            palette1.addColor(ColorPalette.COMPANION.getPalette1Color5());
            palette1.addColor(ColorPalette.COMPANION.getPalette1Color6());
            palette1.addColor(ColorPalette.COMPANION.getPalette1Color7());
            palette1.addColor(ColorPalette.COMPANION.getPalette1Color8());
            palette2.addColor(ColorPalette.COMPANION.getPalette2Color1());
            palette2.addColor(ColorPalette.COMPANION.getPalette2Color2());
            palette2.addColor(ColorPalette.COMPANION.getPalette2Color3());
            palette2.addColor(ColorPalette.COMPANION.getPalette2Color4());
            palette2.addColor(ColorPalette.COMPANION.getPalette2Color5());
            palette2.addColor(ColorPalette.COMPANION.getPalette2Color6());
            palette2.addColor(ColorPalette.COMPANION.getPalette2Color7());
            palette2.addColor(ColorPalette.COMPANION.getPalette2Color8());
            // Debug output is turned off; the view attaches and detaches this limiter in onResume
            // and onPause.
            frameLimiter = new FrameLimiter();
            frameLimiter.setDebug(false);
        }

        /**
         * Draws one frame in a fixed order: blobs into the color-block buffer, blur passes into
         * the blur buffer, then the rings, disc, mask and stars onto the screen. Each stage reads
         * the previous stage's texture, so reordering them would sample a buffer that has not been
         * written this frame.
         */
        @Override
        public void onDrawFrame(GL10 gl10) {
            // Brackets the frame together with onFrameEnd below, which is passed 60.
            frameLimiter.onFrameStart();
            TextureBinder textureBinder = this.textureBinder;
            if (textureBinder == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mTextureBinder");
            }
            // All bindTexture calls of the frame happen between begin and end.
            textureBinder.begin();
            // Clears the default framebuffer's color (GL_COLOR_BUFFER_BIT) to the clear color
            // derived from clearColor.
            GLES20.glClear(16384);
            drawBezierLayers();
            drawBlurLayers();
            drawFrontLayers();
            TextureBinder textureBinder2 = this.textureBinder;
            if (textureBinder2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mTextureBinder");
            }
            textureBinder2.end();
            frameLimiter.onFrameEnd(60);
        }

        /**
         * Rebuilds everything that depends on the surface size. It uses bezierCircle1,
         * bezierCircle2 and startProgram, so onSurfaceCreated must have run first, which
         * GLSurfaceView guarantees.
         */
        @Override
        public void onSurfaceChanged(GL10 gl10, int width, int height) {
            // The offscreen work is square and sized by the shorter side: a 1080 by 1920 surface
            // gives size 1080.
            int size = width > height ? height : width;
            GLES20.glViewport(0, 0, width, height);
            Vo3 vo3 = circleRadiusVector;
            float min = (size) / 2.0f;
            vo3.setX(min);
            circleRadiusVector.setY(min);
            BezierCircle bezierCircle1 = this.bezierCircle1;
            if (bezierCircle1 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBezierCircle1");
            }
            // The shapes get new vertices for the new size each time the surface changes.
            bezierCircle1.setSize(size, size);
            BezierCircle bezierCircle12 = this.bezierCircle1;
            if (bezierCircle12 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBezierCircle1");
            }
            bezierCircle12.initVertices();
            BezierCircle bezierCircle2 = this.bezierCircle2;
            if (bezierCircle2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBezierCircle2");
            }
            bezierCircle2.setSize(size, size);
            BezierCircle bezierCircle22 = this.bezierCircle2;
            if (bezierCircle22 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBezierCircle2");
            }
            bezierCircle22.initVertices();
            // A fresh StarGroup is made on every size change and bound to the star program created
            // in onSurfaceCreated.
            starGroup = new StarGroup();
            StarGroup starGroup2 = this.starGroup;
            if (starGroup2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mStarts");
            }
            StartProgram startProgram = this.startProgram;
            if (startProgram == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mStartProgram");
            }
            starGroup2.setProgram(startProgram);
            // The color-block buffer is size by size and the blur buffer is half that in each
            // direction: 1080 gives 1080 by 1080 and 540 by 540 (integer division, so 1081 would
            // also give 540).
            colorBlockFbo = new ColorBlockFbo(size, size, false, false);
            blurFbo = new BlurFbo(size / 2, size / 2, false);
            viewWidth = width;
            viewHeight = height;
            // Always at least 1, the longer side over the shorter: 1080 by 1920 gives 1920 / 1080
            // ≈ 1.778.
            aspectRatio = width > height ? (float) width / height : (float) height / width;
            // The shorter axis spans -1 to 1 and the longer one -aspectRatio to aspectRatio, so a
            // unit circle stays round in either orientation.
            if (width > height) {
                float[] fArr = projectionMatrix;
                float f = aspectRatio;
                Matrix.orthoM(fArr, 0, -f, f, -1.0f, 1.0f, 0.0f, 10.0f);
            } else {
                float[] fArr2 = projectionMatrix;
                float f2 = aspectRatio;
                Matrix.orthoM(fArr2, 0, -1.0f, 1.0f, -f2, f2, 0.0f, 10.0f);
            }
            // setCenter reads aspectRatio, so a center set before the first size change, while
            // aspectRatio was still 1, is recomputed here with the real ratio.
            setCenter(centerX, centerY);
        }

        /**
         * Builds all GL programs, shapes and textures on the render thread and picks a random
         * starting state for both blobs.
         */
        @Override
        public void onSurfaceCreated(GL10 gl10, EGLConfig eGLConfig) {
            // Must run before the clear color and the circle colors are read, since it fills them
            // from darkMode.
            updateColors();

            // Unpacks the packed int into red, green and blue bytes scaled to 0–1: the light clear
            // color (251, 251, 251) gives about 0.984 for each channel.
            int color = clearColor;
            GLES20.glClearColor(
                    ((color >> 16) & 0xFF) / 255f,
                    ((color >> 8) & 0xFF) / 255f,
                    (color & 0xFF) / 255f,
                    1.0f);
            bezierProgram = new BezierProgram(context);
            // Both blobs use the same shape parameters and share one Bezier program; they differ
            // only in colors, transforms and radius.
            bezierCircle1 = new BezierCircle(0.357f, 0, 0);
            BezierCircle bezierCircle = bezierCircle1;
            if (bezierCircle == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBezierCircle1");
            }
            BezierProgram bezierProgram2 = bezierProgram;
            if (bezierProgram2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBezierProgram");
            }
            bezierCircle.setProgram(bezierProgram2);
            BezierCircle bezierCircle3 = bezierCircle1;
            if (bezierCircle3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBezierCircle1");
            }

            bezierCircle3.setColors(circle1ColorA, circle1ColorB, circle1ColorC);
            BezierCircle bezierCircle4 = bezierCircle1;
            if (bezierCircle4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBezierCircle1");
            }
            // The base color comes from the first palette entry: palette1 for the first blob,
            // palette2 for the second.
            bezierCircle4.setBaseColor(palette1.getColorAt(0,0,0.0f));
            bezierCircle2 = new BezierCircle(0.357f, 0, 0);
            BezierCircle bezierCircle5 = bezierCircle2;
            if (bezierCircle5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBezierCircle2");
            }
            BezierProgram bezierProgram3 = bezierProgram;
            if (bezierProgram3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBezierProgram");
            }
            bezierCircle5.setProgram(bezierProgram3);
            BezierCircle bezierCircle6 = bezierCircle2;
            if (bezierCircle6 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBezierCircle2");
            }
            bezierCircle6.setColors(circle2ColorA, circle2ColorB, circle2ColorC);
            BezierCircle bezierCircle7 = bezierCircle2;
            if (bezierCircle7 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBezierCircle2");
            }
            bezierCircle7.setBaseColor(palette2.getColorAt(0, 0,0.0f));
            blurProgram = new BlurProgram(context);
            displayProgram = new DisplayProgram(context);
            blurRect = new BlurRect(1.0f);
            BlurRect blurRect2 = blurRect;
            if (blurRect2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBlurRect");
            }
            BlurProgram blurProgram2 = blurProgram;
            if (blurProgram2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBlurProgram");
            }
            blurRect2.setProgram(blurProgram2);
            // One disc shape serves both the blurred-texture draw and the mask draw in
            // drawFrontLayers.
            backgroundCircle = new BackgroundCircle(0.625f, 100);
            BackgroundCircle backgroundCircle2 = backgroundCircle;
            if (backgroundCircle2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBackgroundCircle");
            }
            DisplayProgram displayProgram2 = displayProgram;
            if (displayProgram2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mDisplayProgram");
            }
            backgroundCircle2.setProgram(displayProgram2);
            hollowCircleProgram = new HollowCircleProgram(context);
            // Two rings of slightly different sizes sharing one program; their on-screen size
            // comes from middleScale and outsideScale.
            middleHollowCircle = new HollowCircle(0.717f, 200);
            outsideHollowCircle = new HollowCircle(0.708f, 200);
            HollowCircle hollowCircle = middleHollowCircle;
            if (hollowCircle == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mMiddleHollowCircle");
            }
            HollowCircleProgram hollowCircleProgram2 = hollowCircleProgram;
            if (hollowCircleProgram2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mHollowCircleProgram");
            }
            hollowCircle.setProgram(hollowCircleProgram2);
            HollowCircle hollowCircle2 = outsideHollowCircle;
            if (hollowCircle2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mOutSideHollowCircle");
            }
            HollowCircleProgram hollowCircleProgram3 = hollowCircleProgram;
            if (hollowCircleProgram3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mHollowCircleProgram");
            }
            hollowCircle2.setProgram(hollowCircleProgram3);
            maskProgram = new MaskProgram(context);
            startProgram = new StartProgram(context);
            textureBinder = new TextureBinder(0, 0, 9);

            // Added to the offsets, which the constructor zeroes, so these become the start
            // positions: each axis within ±0.2 for the first blob and ±0.3 for the second. A start
            // further than 0.2 from the origin makes updatePhysics move the first blob inward on
            // the first frame.
            float f1 = RandomUtil.nextFloat(-0.2f, 0.2f);
            float f2 = RandomUtil.nextFloat(-0.2f, 0.2f);
            float f3 = RandomUtil.nextFloat(-0.3f, 0.3f);
            float f4 = RandomUtil.nextFloat(-0.3f, 0.3f);
            offset1.add(f1, f2, 0);

            offset2.add(f3, f4, 0);
            rotation1 = RandomUtil.nextFloat(0.0f, 360.0f);

            rotation2 = RandomUtil.nextFloat(0.0f, 360.0f);

            // Start scales lie inside the ranges updatePhysics bounces between: 1.2–1.5 and
            // 0.4–1.4.
            scaleFactor1 = RandomUtil.nextFloat(1.2f, 1.5f);

            scaleFactor2 = RandomUtil.nextFloat(0.4f, 1.4f);
            // The mask texture depends on the theme; the star texture is loaded only in dark mode,
            // since only dark mode draws stars.
            maskTexture = TextureLoader.COMPANION.loadTexture(context, darkMode ? R.drawable.mask_dark : R.drawable.mask);
            backgroundTexture = TextureLoader.COMPANION.loadTexture(context, R.drawable.background);
            if (darkMode) {
                starTexture = TextureLoader.COMPANION.loadTexture(context, R.drawable.star);
            }
            // Drawn from the theme bounds updateColors just set: light mode gives radius1 in
            // 0.6–0.9 and radius2 in 0.0–0.8, while dark mode gives 0.4–1.0 for both.
            radius1 = RandomUtil.nextFloat(radiusLow, radiusHigh);
            radius2 = RandomUtil.nextFloat(radiusMin2, radiusCap);

            // Set last, so setDarkMode only touches GL objects after they all exist.
            initialized = true;
        }

        public final FrameLimiter getFrameLimiter() {
            return frameLimiter;
        }

        /**
         * Called through the view's setAlpha; see outsideAlphaScale.
         */
        public final void setAlpha2(float f) {
            outsideAlphaScale = f;
        }

        public final void setBackgroundAlpha2(float f) {
            backgroundAlpha = f;
        }

        /**
         * May run on any thread; the lock on pendingCenterMatrix keeps the render thread's copy in
         * drawFrontLayers from seeing a partial write.
         */
        public final void setCenter(float f, float f2) {
            synchronized (pendingCenterMatrix) {
                centerY = f2;
                centerX = f;
                Matrix.setIdentityM(pendingCenterMatrix, 0);
                // x is used as given; y is shifted up by 0.183 and multiplied by aspectRatio in
                // either orientation. Center (0, 0) on a 1080 by 1920 surface gives a y
                // translation of 0.183 × 1.778 ≈ 0.325.
                Matrix.translateM(pendingCenterMatrix, 0, f, (f2 + 0.183f) * aspectRatio, 0.0f);
            }
        }

        /**
         * Stores the flag with no GL work, for use before the surface exists, as the view's
         * constructor does.
         */
        public final void setDarkFlag(boolean z) {
            darkMode = z;
        }

        /**
         * Runs on the render thread through the view's queueEvent. Repeating the current mode does
         * nothing, and before onSurfaceCreated it only records the flag, which onSurfaceCreated
         * then uses.
         */
        public final void setDarkMode(boolean z) {
            if (darkMode == z) {
                return;
            }
            darkMode = z;
            if (!initialized) {
                return;
            }
            // Refreshes colors and radius bounds. The current radii are not clamped; updatePhysics
            // walks them back inside the new bounds a step at a time.
            updateColors();

            int color = clearColor;
            GLES20.glClearColor(
                    ((color >> 16) & 0xFF) / 255f,
                    ((color >> 8) & 0xFF) / 255f,
                    (color & 0xFF) / 255f,
                    1.0f);

            BezierCircle bezierCircle = bezierCircle1;
            if (bezierCircle == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBezierCircle1");
            }
            // Only the gradient colors are replaced; the base colors from the palettes set in
            // onSurfaceCreated stay.
            bezierCircle.setColors(circle1ColorA, circle1ColorB, circle1ColorC);
            BezierCircle bezierCircle2 = this.bezierCircle2;
            if (bezierCircle2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBezierCircle2");
            }
            bezierCircle2.setColors(circle2ColorA, circle2ColorB, circle2ColorC);
            // The mask is swapped only if one was loaded, deleting the old texture before loading
            // the new theme's one.
            if (maskTexture != 0) {
                TextureLoader.COMPANION.deleteTexture(maskTexture);
                maskTexture = TextureLoader.COMPANION.loadTexture(context, darkMode ? R.drawable.mask_dark : R.drawable.mask);
            }
            // Stars are drawn only in dark mode, so entering it loads the star texture and leaving
            // it deletes the current one.
            if (darkMode) {
                starTexture = TextureLoader.COMPANION.loadTexture(context, R.drawable.star);
            } else if (starTexture != 0) {
                TextureLoader.COMPANION.deleteTexture(starTexture);
            }
        }

        public final void setDisplayScale(float f) {
            displayScale = f;
        }

        public final void setMiddleAlpha(float f) {
            middleAlpha = f;
        }

        public final void setMiddleScale(float f) {
            middleScale = f;
        }

        public final void setOutsideAlpha(float f) {
            outsideAlpha = f;
        }

        public final void setOutsideScale(float f) {
            outsideScale = f;
        }

        /**
         * Renders both blobs into the color-block buffer, then advances the animation, so this
         * frame shows the state from before the step.
         */
        private final void drawBezierLayers() {
            ColorBlockFbo colorBlockFbo2 = colorBlockFbo;
            if (colorBlockFbo2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mColorBlockFBO");
            }
            // Everything until the unbind below draws into the offscreen square buffer, not the
            // screen.
            colorBlockFbo2.bind();
            Matrix.setIdentityM(modelMatrix, 0);
            // Enables GL_BLEND with GL_SRC_ALPHA and GL_ONE_MINUS_SRC_ALPHA, so the second blob
            // blends over the first.
            GLES20.glEnable(3042);
            GLES20.glBlendFunc(770, 771);
            BezierProgram bezierProgram = this.bezierProgram;
            if (bezierProgram == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBezierProgram");
            }
            bezierProgram.bind();
            // Clears the buffer bound above, so blobs from the previous frame do not remain.
            GLES20.glClear(16384);
            // The model matrix is T(offset1) × R(rotation1) × S(scaleFactor1): each vertex is
            // scaled, then rotated about the blob's own origin, then moved to offset1.
            Matrix.setIdentityM(scaleMatrix, 0);
            Matrix.scaleM(scaleMatrix, 0, scaleFactor1, scaleFactor1, 1.0f);
            Matrix.setIdentityM(rotationMatrix, 0);
            Matrix.rotateM(rotationMatrix, 0, rotation1, 0.0f, 0.0f, 1.0f);
            Matrix.multiplyMM(rotationMatrix, 0, rotationMatrix, 0, scaleMatrix, 0);
            Matrix.translateM(modelMatrix, 0, offset1.getX(), offset1.getY(), 0.0f);
            Matrix.multiplyMM(modelMatrix, 0, modelMatrix, 0, rotationMatrix, 0);
            BezierProgram bezierProgram2 = this.bezierProgram;
            if (bezierProgram2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBezierProgram");
            }
            bezierProgram2.setMatrix(modelMatrix);
            BezierCircle bezierCircle = bezierCircle1;
            if (bezierCircle == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBezierCircle1");
            }
            // The shape also receives the rotation and offset; its center and gradient colors are
            // read back right after this for the shader.
            bezierCircle.update(rotation1, offset1.getX(), offset1.getY());
            BezierProgram bezierProgram3 = bezierProgram;
            if (bezierProgram3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBezierProgram");
            }
            BezierCircle bezierCircle2 = bezierCircle1;
            if (bezierCircle2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBezierCircle1");
            }
            float a = bezierCircle2.getCenterX();
            BezierCircle bezierCircle3 = bezierCircle1;
            if (bezierCircle3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBezierCircle1");
            }
            float b = bezierCircle3.getCenterY();
            BezierCircle bezierCircle4 = bezierCircle1;
            if (bezierCircle4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBezierCircle1");
            }
            int c = bezierCircle4.getStartColor();
            BezierCircle bezierCircle5 = bezierCircle1;
            if (bezierCircle5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBezierCircle1");
            }
            int d = bezierCircle5.getMiddleColor();
            BezierCircle bezierCircle6 = bezierCircle1;
            if (bezierCircle6 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBezierCircle1");
            }
            // radius1 is the animated radius, so the blob's shader radius pulses on top of the
            // scaling in the model matrix.
            bezierProgram3.setShapeParams(a, b, c, d, bezierCircle6.getEndColor(), radius1);
            BezierCircle bezierCircle7 = bezierCircle1;
            if (bezierCircle7 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBezierCircle1");
            }
            bezierCircle7.draw();
            // Second blob, built with the same composition T(offset2) × R(rotation2) ×
            // S(scaleFactor2); translating before the rotation matrix is built does not change the
            // product.
            Matrix.setIdentityM(modelMatrix, 0);
            Matrix.setIdentityM(scaleMatrix, 0);
            Matrix.scaleM(scaleMatrix, 0, scaleFactor2, scaleFactor2, 1.0f);
            Matrix.translateM(modelMatrix, 0, offset2.getX(), offset2.getY(), 0.0f);
            Matrix.setIdentityM(rotationMatrix, 0);
            Matrix.rotateM(rotationMatrix, 0, rotation2, 0.0f, 0.0f, 1.0f);
            Matrix.multiplyMM(rotationMatrix, 0, rotationMatrix, 0, scaleMatrix, 0);
            Matrix.multiplyMM(modelMatrix, 0, modelMatrix, 0, rotationMatrix, 0);
            BezierProgram bezierProgram4 = this.bezierProgram;
            if (bezierProgram4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBezierProgram");
            }
            bezierProgram4.setMatrix(modelMatrix);
            BezierCircle bezierCircle8 = this.bezierCircle2;
            if (bezierCircle8 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBezierCircle2");
            }
            bezierCircle8.update(rotation2, offset2.getX(), offset2.getY());
            BezierProgram bezierProgram5 = bezierProgram;
            if (bezierProgram5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBezierProgram");
            }
            BezierCircle bezierCircle9 = this.bezierCircle2;
            if (bezierCircle9 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBezierCircle2");
            }
            float a2 = bezierCircle9.getCenterX();
            BezierCircle bezierCircle10 = this.bezierCircle2;
            if (bezierCircle10 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBezierCircle2");
            }
            float b2 = bezierCircle10.getCenterY();
            BezierCircle bezierCircle11 = this.bezierCircle2;
            if (bezierCircle11 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBezierCircle2");
            }
            int c2 = bezierCircle11.getStartColor();
            BezierCircle bezierCircle12 = this.bezierCircle2;
            if (bezierCircle12 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBezierCircle2");
            }
            int d2 = bezierCircle12.getMiddleColor();
            BezierCircle bezierCircle13 = this.bezierCircle2;
            if (bezierCircle13 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBezierCircle2");
            }
            bezierProgram5.setShapeParams(a2, b2, c2, d2, bezierCircle13.getEndColor(), radius2);
            BezierCircle bezierCircle14 = this.bezierCircle2;
            if (bezierCircle14 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBezierCircle2");
            }
            bezierCircle14.draw();
            BezierProgram bezierProgram6 = bezierProgram;
            if (bezierProgram6 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBezierProgram");
            }
            bezierProgram6.unbind();
            GLES20.glDisable(3042);
            ColorBlockFbo colorBlockFbo3 = colorBlockFbo;
            if (colorBlockFbo3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mColorBlockFBO");
            }
            // Returns to the default framebuffer, passing the full view size, while the buffer
            // itself is only size by size.
            colorBlockFbo3.unbind(0, 0, viewWidth, viewHeight);
            // Steps offsets, scales, radii and rotations for the next frame.
            updatePhysics();
        }

        /**
         * Blurs the color-block texture with nine draws of a full rect into the half-size blur
         * buffer.
         */
        private final void drawBlurLayers() {
            // True only on the first pass, which reads the sharp color-block texture; the other
            // eight read the blur buffer's own texture, so each pass builds on the previous one.
            boolean enableTwo = true;
            BlurProgram blurProgram2 = blurProgram;
            if (blurProgram2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBlurProgram");
            }
            blurProgram2.bind();

            // Nine passes in all, one from the color-block buffer and eight from the blur buffer,
            // each with the same 0.01, 0.01 arguments.
            for (int i = 0; i < 9; i++) {
                BlurFbo blurFbo2 = blurFbo;
                if (blurFbo2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mBlurFBO");
                }
                blurFbo2.bind();
                if (enableTwo) {
                    enableTwo = false;
                    BlurProgram blurProgram3 = blurProgram;
                    if (blurProgram3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mBlurProgram");
                    }
                    TextureBinder textureBinder2 = textureBinder;
                    if (textureBinder2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mTextureBinder");
                    }
                    ColorBlockFbo colorBlockFbo2 = colorBlockFbo;
                    if (colorBlockFbo2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mColorBlockFBO");
                    }
                    blurProgram3.setTexture(textureBinder2.bindTexture(colorBlockFbo2.getTexture()), 0.01f, 0.01f);
                } else {
                    BlurProgram blurProgram4 = blurProgram;
                    if (blurProgram4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mBlurProgram");
                    }
                    TextureBinder textureBinder3 = textureBinder;
                    if (textureBinder3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mTextureBinder");
                    }
                    BlurFbo blurFbo3 = blurFbo;
                    if (blurFbo3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mBlurFBO");
                    }
                    blurProgram4.setTexture(textureBinder3.bindTexture(blurFbo3.getTexture()), 0.01f, 0.01f);
                }
                BlurRect blurRect2 = blurRect;
                if (blurRect2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mBlurRect");
                }
                blurRect2.draw();
                BlurFbo blurFbo4 = blurFbo;
                if (blurFbo4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mBlurFBO");
                }
                // Each pass unbinds back to the default framebuffer with the full view size before
                // the next pass binds the blur buffer again.
                blurFbo4.unbind(0, 0, viewWidth, viewHeight);
            }
            BlurProgram blurProgram5 = blurProgram;
            if (blurProgram5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBlurProgram");
            }
            blurProgram5.unbind();
        }

        /**
         * Draws the on-screen layers at the current center: middle ring, outer ring, blurred disc,
         * mask and, in dark mode, stars. Each model matrix is centerMatrix times a scale.
         */
        private final void drawFrontLayers() {
            // Takes one consistent snapshot of the center for the whole frame, under the same lock
            // setCenter uses.
            synchronized (pendingCenterMatrix) {
                System.arraycopy(pendingCenterMatrix, 0, centerMatrix, 0, 16);
            }
            // Standard alpha blending for the rings and the blurred disc.
            GLES20.glEnable(3042);
            GLES20.glBlendFunc(770, 771);
            HollowCircleProgram hollowCircleProgram2 = hollowCircleProgram;
            if (hollowCircleProgram2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mHollowCircleProgram");
            }
            hollowCircleProgram2.bind();
            HollowCircleProgram hollowCircleProgram3 = hollowCircleProgram;
            if (hollowCircleProgram3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mHollowCircleProgram");
            }
            hollowCircleProgram3.setProjectionMatrix(projectionMatrix);
            HollowCircleProgram hollowCircleProgram4 = hollowCircleProgram;
            if (hollowCircleProgram4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mHollowCircleProgram");
            }
            // Ring alpha is the global fade times the ring's own alpha: 0.5 from setAlpha and 0.8
            // from setMiddleCircleAlpha give 0.4.
            hollowCircleProgram4.setColor(outsideAlphaScale * middleAlpha, middleRingColor);
            Matrix.setIdentityM(scaleMatrix, 0);
            float[] fArr = scaleMatrix;
            float f = middleScale;
            Matrix.scaleM(fArr, 0, f, f, 1.0f);
            // Scales first, then moves to the center, so the ring grows around the center rather
            // than around the origin.
            Matrix.multiplyMM(modelMatrix, 0, centerMatrix, 0, scaleMatrix, 0);
            HollowCircleProgram hollowCircleProgram5 = hollowCircleProgram;
            if (hollowCircleProgram5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mHollowCircleProgram");
            }
            hollowCircleProgram5.setModelMatrix(modelMatrix);
            HollowCircle hollowCircle = middleHollowCircle;
            if (hollowCircle == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mMiddleHollowCircle");
            }
            hollowCircle.draw();
            HollowCircleProgram hollowCircleProgram6 = hollowCircleProgram;
            if (hollowCircleProgram6 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mHollowCircleProgram");
            }
            hollowCircleProgram6.setColor(outsideAlphaScale * outsideAlpha, outsideRingColor);
            Matrix.setIdentityM(scaleMatrix, 0);
            float[] fArr2 = scaleMatrix;
            float f2 = outsideScale;
            Matrix.scaleM(fArr2, 0, f2, f2, 1.0f);
            Matrix.multiplyMM(modelMatrix, 0, centerMatrix, 0, scaleMatrix, 0);
            HollowCircleProgram hollowCircleProgram7 = hollowCircleProgram;
            if (hollowCircleProgram7 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mHollowCircleProgram");
            }
            hollowCircleProgram7.setModelMatrix(modelMatrix);
            HollowCircle hollowCircle2 = outsideHollowCircle;
            if (hollowCircle2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mOutSideHollowCircle");
            }
            hollowCircle2.draw();
            HollowCircleProgram hollowCircleProgram8 = hollowCircleProgram;
            if (hollowCircleProgram8 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mHollowCircleProgram");
            }
            hollowCircleProgram8.unbind();
            // Draws the blurred result on the disc shape, scaled by displayScale around the
            // center, above the two rings drawn before it.
            DisplayProgram displayProgram2 = displayProgram;
            if (displayProgram2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mDisplayProgram");
            }
            displayProgram2.bind();
            DisplayProgram displayProgram3 = displayProgram;
            if (displayProgram3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mDisplayProgram");
            }
            TextureBinder textureBinder2 = textureBinder;
            if (textureBinder2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mTextureBinder");
            }
            BlurFbo blurFbo2 = blurFbo;
            if (blurFbo2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBlurFBO");
            }
            // The blur buffer's texture, bound this frame, plus the global fade value.
            displayProgram3.setTexture(textureBinder2.bindTexture(blurFbo2.getTexture()), outsideAlphaScale);
            Matrix.setIdentityM(scaleMatrix, 0);
            float[] fArr3 = scaleMatrix;
            float f3 = displayScale;
            Matrix.scaleM(fArr3, 0, f3, f3, 1.0f);
            Matrix.multiplyMM(modelMatrix, 0, centerMatrix, 0, scaleMatrix, 0);
            DisplayProgram displayProgram4 = displayProgram;
            if (displayProgram4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mDisplayProgram");
            }
            displayProgram4.setMatrices(projectionMatrix, modelMatrix);
            BackgroundCircle backgroundCircle2 = backgroundCircle;
            if (backgroundCircle2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBackgroundCircle");
            }
            backgroundCircle2.draw();
            DisplayProgram displayProgram5 = displayProgram;
            if (displayProgram5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mDisplayProgram");
            }
            displayProgram5.unbind();
            // Switches to GL_ONE with GL_ONE_MINUS_SRC_ALPHA, so the mask's color is added without
            // being scaled by its own alpha, while its alpha still covers what is beneath.
            GLES20.glEnable(3042);
            GLES20.glBlendFunc(1, 771);
            MaskProgram maskProgram2 = maskProgram;
            if (maskProgram2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mMaskProgram");
            }
            maskProgram2.bind();
            Matrix.setIdentityM(scaleMatrix, 0);
            // The mask disc is 6.3% larger than the blurred disc: displayScale 1 gives a scale of
            // 1.063.
            Matrix.scaleM(scaleMatrix, 0, displayScale * 1.063f, displayScale * 1.063f, 1);
            Matrix.multiplyMM(modelMatrix, 0, centerMatrix, 0, scaleMatrix, 0);
            MaskProgram maskProgram3 = maskProgram;
            if (maskProgram3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mMaskProgram");
            }
            maskProgram3.setMatrices(projectionMatrix, modelMatrix);
            Matrix.setIdentityM(scaleMatrix, 0);
            // The texture coordinates are scaled by a fixed 1.6, independent of displayScale.
            Matrix.scaleM(scaleMatrix, 0, 1.6f, 1.6f, 1.0f);
            MaskProgram maskProgram4 = maskProgram;
            if (maskProgram4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mMaskProgram");
            }
            maskProgram4.setTextureMatrix(scaleMatrix);
            MaskProgram maskProgram5 = maskProgram;
            if (maskProgram5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mMaskProgram");
            }
            TextureBinder textureBinder3 = textureBinder;
            if (textureBinder3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mTextureBinder");
            }
            maskProgram5.setTexture(textureBinder3.bindTexture(maskTexture));
            BackgroundCircle backgroundCircle3 = backgroundCircle;
            if (backgroundCircle3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBackgroundCircle");
            }
            backgroundCircle3.draw();
            MaskProgram maskProgram6 = maskProgram;
            if (maskProgram6 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mMaskProgram");
            }
            maskProgram6.unbind();
            // Stars use standard alpha blending again; their model matrix builds on the mask's,
            // which modelMatrix still holds here.
            if (darkMode) {
                GLES20.glBlendFunc(770, 771);
                StartProgram startProgram2 = startProgram;
                if (startProgram2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mStartProgram");
                }
                startProgram2.bind();
                Matrix.setIdentityM(rotationMatrix, 0);
                // Rotates by a tenth of rotation1, so the stars turn 0.05 degrees per frame
                // against the first blob's 0.5.
                Matrix.rotateM(rotationMatrix, 0, rotation1 / 10.0f, 0.0f, 0.0f, 1.0f);
                Matrix.multiplyMM(modelMatrix, 0, modelMatrix, 0, rotationMatrix, 0);
                StartProgram startProgram3 = startProgram;
                if (startProgram3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mStartProgram");
                }
                float[] fArr4 = projectionMatrix;
                float[] fArr5 = modelMatrix;
                TextureBinder textureBinder4 = textureBinder;
                if (textureBinder4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mTextureBinder");
                }
                // Receives the global fade and displayScale along with the matrices and the star
                // texture.
                startProgram3.setUniforms(fArr4, fArr5, textureBinder4.bindTexture(starTexture), outsideAlphaScale, displayScale);
                StarGroup starGroup2 = starGroup;
                if (starGroup2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mStarts");
                }
                starGroup2.draw();
                StartProgram startProgram4 = startProgram;
                if (startProgram4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mStartProgram");
                }
                startProgram4.unbind();
            }
            // Leaves blending off at the end of the frame; drawBezierLayers enables it again, and
            // the blur passes run without it.
            GLES20.glDisable(3042);
        }

        /**
         * Picks colors and radius bounds for the current darkMode. Callers must then apply the
         * colors to the GL objects, as onSurfaceCreated and setDarkMode do.
         */
        private final void updateColors() {
            circle1ColorA = darkMode ? colorAzure : colorBlueDeep;
            circle1ColorB = darkMode ? colorIndigoDeep : colorBlueMid;
            circle1ColorC = darkMode ? colorLilac : colorBlueLight;

            circle2ColorA = darkMode ? colorNavy : colorTealBright;
            circle2ColorB = darkMode ? colorCyan : colorSkyLight;
            circle2ColorC = darkMode ? colorAqua : colorMintLight;
            clearColor = darkMode ? colorBlack : colorWhiteSoft;
            middleRingColor = darkMode ? colorGreyDark : colorGreyLight;
            outsideRingColor = darkMode ? colorGreyDeeper : colorGreyPale;
            // Dark mode widens both radius ranges: radius1 from 0.6–0.9 to 0.4–1.0, and radius2
            // from 0.0–0.8 to 0.4–1.0.
            radiusLow = darkMode ? 0.4f : 0.6f;
            radiusHigh = darkMode ? 1.0f : 0.9f;
            radiusMin2 = darkMode ? 0.4f : 0.0f;
            radiusCap = darkMode ? 1.0f : 0.8f;
        }

        /**
         * Advances both blobs by one frame. Each offset spirals around the origin, alternating
         * inward and outward between two distances, while scale and radius bounce between bounds
         * and rotation grows steadily.
         */
        private final void updatePhysics() {
            // Distance of the first blob from the origin, used with hysteresis: direction1 changes
            // only at 0.2 or beyond and at 0.02 or below, and keeps its value in between.
            float sqrt = (float) Math.sqrt((offset1.getX() * offset1.getX()) + (offset1.getY() * offset1.getY()));
            if (sqrt >= 0.2f) {
                direction1 = 1;
            } else if (sqrt <= 0.02f) {
                direction1 = -1;
            }
            directionVectorA.set(offset1.getX(), offset1.getY());
            // The perpendicular (-y, x) is taken before any negation, so the turn stays
            // counterclockwise whether the blob moves in or out.
            perpendicularVectorA.set(-directionVectorA.getY(), directionVectorA.getX());
            if (direction1 == 1) {
                directionVectorA.negate();
            }
            // Adds the radial and perpendicular parts, so the blob moves at 45 degrees to the
            // radius. From (0.2, 0), moving inward, the direction (-0.2, 0) plus (0, 0.2)
            // normalizes to (-0.707, 0.707); with speed 0.003 the offset becomes about (0.19788,
            // 0.00212).
            offsetVectorA.set(directionVectorA.getX() + perpendicularVectorA.getX(), directionVectorA.getY() + perpendicularVectorA.getY());
            offsetVectorA.normalize();
            offset1.add(offsetVectorA.getX() * speedBezier1, offsetVectorA.getY() * speedBezier1, 0.0f);
            //大小
            if (scaleFactor1 <= 1.2f) {
                // The scale bounces between 1.2 and 1.5; with step 0.005, one sweep takes 60
                // frames.
                scaleStep1 = Math.abs(scaleStep1);
            } else if (scaleFactor1 >= 1.5f) {
                scaleStep1 = -Math.abs(scaleStep1);
            }
            // Uses strict comparisons on the current value, so radius1 can pass a bound by one
            // step before turning: with radiusHigh 0.9 it can reach about 0.901.
            if (radius1 > radiusHigh) {
                radiusStep1 = -Math.abs(radiusStep1);
            } else if (radius1 < radiusLow) {
                radiusStep1 = Math.abs(radiusStep1);
            }
            // If the range is empty, radius1 is pinned to it instead of stepping.
            if (radiusHigh != radiusLow) {
                radius1 += radiusStep1;
            } else {
                radius1 = radiusHigh;
            }

            scaleFactor1 += scaleStep1;
            // Rotation is in degrees and grows by 0.5 per frame without wrapping.
            rotation1 += angularSpeed1;
            // The same spiral for the second blob, with thresholds 0.3 and 0.01 and speed 0.005.
            float sqrt2 = (float) Math.sqrt((offset2.getX() * offset2.getX()) + (offset2.getY() * offset2.getY()));
            if (sqrt2 >= 0.3f) {
                direction2 = 1;
            } else if (sqrt2 <= 0.01f) {
                direction2 = -1;
            }
            directionVectorB.set(offset2.getX(), offset2.getY());
            perpendicularVectorB.set(-directionVectorB.getY(), directionVectorB.getX());
            if (direction2 == 1) {
                directionVectorB.negate();
            }
            velocityVectorA.set(directionVectorB.getX() + perpendicularVectorB.getX(), directionVectorB.getY() + perpendicularVectorB.getY());
            velocityVectorA.normalize();
            offset2.add(velocityVectorA.getX() * speedBezier2, velocityVectorA.getY() * speedBezier2, 0.0f);
            //大小
            if (scaleFactor2 <= 0.4f) {
                // Bounces between 0.4 and 1.4; with step 0.005, one sweep takes 200 frames.
                scaleStep2 = Math.abs(scaleStep2);
            } else if (scaleFactor2 >= 1.4f) {
                scaleStep2 = -Math.abs(scaleStep2);
            }
            rotation2 += angularSpeed2;
            scaleFactor2 += scaleStep2;
            // Unlike radius1, this tests the value after the step, so radius2 turns before
            // crossing. With radiusCap 0.8 and radius2 at 0.795, the next value 0.805 is over the
            // cap, so the step becomes -0.01 and radius2 goes to 0.785.
            if (radius2 + radiusStep2 > radiusCap) {
                radiusStep2 = -Math.abs(radiusStep2);
            } else if (radius2 + radiusStep2 < radiusMin2) {
                radiusStep2 = Math.abs(radiusStep2);
            }
            // An empty range pins radius2 to radiusCap.
            if (radiusCap != radiusMin2) {
                radius2 += radiusStep2;
            } else {
                radius2 = radiusCap;
            }
        }

        /**
         * Holder for the COMPANION field; it has no members beyond its constructors.
         */
        public static final class Companion {
            private Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }
        }

        /**
         * Theme colors read by updateColors: each light color is paired with a dark one for the
         * same role.
         */
        private static final int colorBlueLight = Color.rgb(150, 222, 255);
        private static final int colorBlueMid = Color.rgb(128, 188, 255);
        private static final int colorBlueDeep = Color.rgb(70, 107, 255);
        private static final int colorMintLight = Color.rgb(207, 252, 202);
        private static final int colorSkyLight = Color.rgb(150, 219, 255);
        private static final int colorTealBright = Color.rgb(48, 223, 215);
        private static final int colorLilac = Color.rgb(149, 144, 255);
        private static final int colorIndigoDeep = Color.rgb(73, 32, 227);
        private static final int colorAzure = Color.rgb(44, 169, 255);
        private static final int colorAqua = Color.rgb(119, 238, 242);
        private static final int colorCyan = Color.rgb(0, 180, 255);
        private static final int colorNavy = Color.rgb(0, 65, 213);
        private static final int colorWhiteSoft = Color.rgb(251, 251, 251);
        private static final int colorBlack = Color.rgb(0, 0, 0);
        private static final int colorGreyLight = Color.rgb(225, 225, 225);
        private static final int colorGreyPale = Color.rgb(238, 238, 238);
        private static final int colorGreyDark = Color.rgb(51, 51, 51);
        private static final int colorGreyDeeper = Color.rgb(39, 39, 39);
    }
}
