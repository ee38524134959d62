/*
 * Masks a Lottie animation view to a circle and animates that circle's radius to open or close it.
 * Two lazily built ObjectAnimators write the radius through one shared Property: expand runs from
 * baseRadius to maxRadius, fold runs back. Each frame rebuilds the circular clip path and
 * invalidates the view, and onDraw clips to that path before the superclass draws. The start and
 * end callbacks call the mask listener directly, so setMaskAnimListener must be called before
 * either animation starts.
 */
package com.coloros.map.customview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Property;
import android.view.animation.PathInterpolator;

import com.coloros.anim.EffectiveAnimationView;
import com.coloros.basic.utils.ScreenStatusUtil;
import com.coloros.map.R;
import com.coloros.map.cityvoice.DimenHelper;
import com.garberex.responsiveui.config.UIConfig;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

/**
 * 通过圆形裁剪区域的半径动画，实现展开/收起效果的动画视图
 */
public final class CityVoiceLottieView extends EffectiveAnimationView {
    /**
     * Created once in initSizes and then refilled in place by setMRadius, so frames do not
     * allocate new paths.
     */
    private Path clipPath;
    /**
     * Current clip radius in pixels. It starts at maxRadius when the screen status is UNFOLD and
     * at baseRadius otherwise.
     */
    private float radius;
    /**
     * Circle centre, set to half the screen width and height and used as coordinates on the view's
     * own canvas.
     */
    private float centerX;
    private float centerY;
    /**
     * Fixed at 3.8 times baseRadius; a base of 40 px gives 152 px.
     */
    private float maxRadius;
    private float baseRadius;
    private long animDuration;
    /**
     * Each animator is built on first access and then reused, so its start and end radii are read
     * from baseRadius and maxRadius when it is first built.
     */
    private final Lazy<ObjectAnimator> expandLottieAnim$delegate;
    private final Lazy<ObjectAnimator> foldLottieAnim$delegate;
    private MaskView.MaskAnimListener maskAnimListener;
    /**
     * Lets ObjectAnimator drive the private radius field directly. Writes go through setMRadius so
     * the clip path always matches the radius.
     */
    private static final Property<CityVoiceLottieView, Float> MRADIUS_PROPERTY = new Property<CityVoiceLottieView, Float>(Float.class, "mRadius") {
        @Override
        public Float get(CityVoiceLottieView view) {
            return view.radius;
        }

        @Override
        public void set(CityVoiceLottieView view, Float value) {
            view.setMRadius(value);
        }
    };

    public CityVoiceLottieView(Context context) {
        this(context, (AttributeSet)null);
    }

    public CityVoiceLottieView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The constructor only registers the lazy factories and does not build the animators.
     * initSizes runs last, so the radius and clip path exist before the first draw.
     */
    public CityVoiceLottieView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.animDuration = 600L;
        this.expandLottieAnim$delegate = LazyKt.lazy(new Function0<ObjectAnimator>() {
            @Override
            public ObjectAnimator invoke() {
                // ObjectAnimator sets the radius through MRADIUS_PROPERTY, which calls setMRadius.
                // Both animators share that property.
                final ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(CityVoiceLottieView.this, MRADIUS_PROPERTY, new float[]{baseRadius, maxRadius});
                objectAnimator.setDuration(animDuration);
                // A cubic-Bezier ease-in-out curve with control points (0.6, 0) and (0.2, 1). The
                // fold animator uses the same curve.
                objectAnimator.setInterpolator((TimeInterpolator)(new PathInterpolator(0.6F, 0.0F, 0.2F, 1.0F)));
                objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Redraw on every frame so onDraw clips with the path just rebuilt by
                        // setMRadius.
                        CityVoiceLottieView.this.invalidate();
                    }
                });
                objectAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        maskAnimListener.onExpandEnd();
                    }

                    @Override
                    public void onAnimationStart(Animator animation, boolean isReverse) {
                        super.onAnimationStart(animation, isReverse);
                        maskAnimListener.onExpandStart();
                    }
                });
                return objectAnimator;
            }
        });
        this.foldLottieAnim$delegate = LazyKt.lazy(new Function0<ObjectAnimator>() {
            @Override
            public ObjectAnimator invoke() {
                // Same setup as the expand animator but with the range reversed, from maxRadius
                // down to baseRadius.
                final ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(CityVoiceLottieView.this, MRADIUS_PROPERTY, new float[]{maxRadius, baseRadius});
                objectAnimator.setDuration(animDuration);
                objectAnimator.setInterpolator((TimeInterpolator)(new PathInterpolator(0.6F, 0.0F, 0.2F, 1.0F)));
                objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        CityVoiceLottieView.this.invalidate();
                    }
                });
                objectAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        maskAnimListener.onFoldEnd();
                    }

                    @Override
                    public void onAnimationStart(Animator animation, boolean isReverse) {
                        super.onAnimationStart(animation, isReverse);
                        maskAnimListener.onFoldStart();
                    }
                });
                return objectAnimator;
            }
        });
        this.initSizes();
    }

    /**
     * The first call builds the animator; later calls return the same instance.
     */
    private final ObjectAnimator getMExpandLottieAnim() {
        return this.expandLottieAnim$delegate.getValue();
    }

    private final ObjectAnimator getMFoldLottieAnim() {
        return this.foldLottieAnim$delegate.getValue();
    }

    private final void initSizes() {
        Context context = this.getContext();
        // getDimensionPixelOffset truncates the dimension to whole pixels before the float
        // multiplication.
        this.baseRadius = context.getResources().getDimensionPixelOffset(R.dimen.mask_view_item_radius);
        this.maxRadius = this.baseRadius * 3.8F;
        this.radius = ScreenStatusUtil.instance.getScreenStatus() == UIConfig.Status.UNFOLD ? this.maxRadius : this.baseRadius;
        this.centerX = DimenHelper.Companion.getScreenWidth(this.getContext()) / 2.0F;
        this.centerY = DimenHelper.Companion.getScreenHeight(this.getContext()) / 2.0F;
        Path path = new Path();
        path.addCircle(this.centerX, this.centerY, this.radius, Path.Direction.CW);
        this.clipPath = path;
    }

    /**
     * Called for every animation frame through MRADIUS_PROPERTY.
     */
    private final void setMRadius(float mRadius) {
        this.radius = mRadius;
        Path path = this.clipPath;
        // Without reset, each frame would add another circle contour to the path instead of
        // replacing the old one.
        path.reset();
        path.addCircle(this.centerX, this.centerY, this.radius, Path.Direction.CW);
    }

    /**
     * Always starts from baseRadius, whatever the current radius is, and does not stop a running
     * fold animator; callers can check isAnimating first.
     */
    public final void startExpandAnim() {
        this.getMExpandLottieAnim().start();
    }

    public final void startFoldAnim() {
        this.getMFoldLottieAnim().start();
    }

    /**
     * True while either animator is running. Calling it builds both animators if they do not exist
     * yet.
     */
    public final boolean isAnimating() {
        ObjectAnimator animator = this.getMExpandLottieAnim();
        if (!animator.isRunning()) {
            animator = this.getMFoldLottieAnim();
            if (!animator.isRunning()) {
                return false;
            }
        }

        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The clip must be set before super.onDraw so the content drawn by the superclass is
        // confined to the circle.
        canvas.clipPath(this.clipPath);
        super.onDraw(canvas);
    }

    public final void setMaskAnimListener(MaskView.MaskAnimListener listener) {
        this.maskAnimListener = listener;
    }
}
