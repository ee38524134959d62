/*
 * Draws a full-size layer in the mask colour with a transparent circle cut out at its centre, and
 * animates that circle's radius. expand() grows the hole from the base radius dimension to 5.3
 * times it and then hides the view; fold() makes the view visible and shrinks the hole back. Each
 * frame, ObjectAnimator writes the radius through setMRadius and the update listener calls
 * invalidate, so onDraw repaints with the new size. Both animations call the MaskAnimListener at
 * start and end, so setMaskAnimListener must be called before expand or fold.
 */
package com.coloros.map.customview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.PathInterpolator;

import com.coloros.map.R;

public final class MaskView extends View {

    public interface MaskAnimListener {
        void onExpandStart();
        void onExpandEnd();
        void onFoldStart();
        void onFoldEnd();
    }

    /**
     * Shared by both animators, in milliseconds.
     */
    private long duration = 500L;
    private ObjectAnimator expandAnimator;
    private ObjectAnimator foldAnimator;
    /**
     * Radius of the cleared circle in pixels; it starts at the base dimension and the animators
     * change it.
     */
    private float radius;
    private int maskColor;
    private MaskAnimListener maskAnimListener;
    /**
     * One paint serves both the filled rectangle and the clearing circle, so onDraw must reset its
     * xfermode after the circle.
     */
    private final Paint paint = new Paint();

    public MaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The chained assignment keeps maskColor and the paint colour equal from construction on.
        paint.setColor(maskColor = context.getColor(R.color.mask_view_background));
        paint.setStyle(Paint.Style.FILL);
        radius = context.getResources().getDimensionPixelOffset(R.dimen.mask_view_item_radius);
    }

    /**
     * 供属性动画通过 "mRadius" 设置圆形半径
     */
    public void setMRadius(float radius) {
        // ObjectAnimator finds this method from the property name "mRadius", so renaming it
        // silently stops the animation; it does not redraw, and the update listeners do.
        this.radius = radius;
    }

    /**
     * 展开
     */
    public final void expand() {
        Context context = getContext();
        float mContactRadius = context.getResources().getDimensionPixelOffset(R.dimen.mask_view_item_radius);
        // For example, a 20 px base radius gives an end radius of 106 px.
        float mExpandEndRadius = 5.3f * mContactRadius;
        // 属性动画改变自定义属性
        expandAnimator = ObjectAnimator.ofFloat(this, "mRadius", mContactRadius, mExpandEndRadius);
        // 动画时长
        expandAnimator.setDuration(duration);
        // 设置插值器（此处使用的是PathInterpolator类. 传出的参数代表： 贝塞尔三阶曲线的另外两个点）
        expandAnimator.setInterpolator(new PathInterpolator(0.6f, 0.0f, 0.2f, 1.0f));
        // 就动画过程中参数值变化监听（即更新UI）
        expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                // Needed because setMRadius only stores the value.
                invalidate();
            }
        });
        expandAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // Hiding the view after the hole reaches full size leaves nothing of the mask on
                // screen.
                maskAnimListener.onExpandEnd();
                setVisibility(GONE);
            }

            @Override
            public void onAnimationStart(Animator animation, boolean isReverse) {
                super.onAnimationStart(animation, isReverse);

                maskAnimListener.onExpandStart();
            }
        });

        expandAnimator.start();
    }

    /**
     * 折叠
     */
    public final void fold() {
        Context context = getContext();
        float mContactRadius = context.getResources().getDimensionPixelOffset(R.dimen.mask_view_item_radius);
        // Same two radii as expand(), animated in the opposite direction.
        float mExpandEndRadius = 5.3f * mContactRadius;
        // 属性动画改变自定义属性
        foldAnimator = ObjectAnimator.ofFloat(this, "mRadius", mExpandEndRadius, mContactRadius);
        // 动画时长
        foldAnimator.setDuration(duration);
        // 设置插值器（此处使用的是PathInterpolator类. 传出的参数代表： 贝塞尔三阶曲线的另外两个点）
        foldAnimator.setInterpolator(new PathInterpolator(0.6f, 0.0f, 0.2f, 1.0f));
        // 就动画过程中参数值变化监听（即更新UI）
        foldAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                invalidate();
            }
        });
        foldAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                maskAnimListener.onFoldEnd();
            }

            @Override
            public void onAnimationStart(Animator animation, boolean isReverse) {
                super.onAnimationStart(animation, isReverse);

                maskAnimListener.onFoldStart();
                // The view is made visible at the start, so the shrinking hole is seen even after
                // expand() has set it to GONE.
                setVisibility(VISIBLE);
            }
        });

        foldAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canvas == null) {
            return;
        }

        // An offscreen layer makes CLEAR erase only this layer's pixels, so the circle shows
        // whatever lies behind the view once the layer is composited.
        int count = canvas.saveLayer(0f, 0f,
                (float) getWidth(),
                (float) getHeight(), paint);
        //移动到View的中心
        canvas.translate(getWidth() / 2f, getHeight() / 2f);
        //绘制矩形
        canvas.drawRect(new RectF(-(float) getWidth() / 2, -(float) getHeight() / 2, (float) getWidth() / 2, (float) getHeight() / 2),
                paint);

        //设置混合模式
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // The earlier translate puts (0, 0) at the view centre, so the hole is centred.
        canvas.drawCircle(0f, 0f, radius, paint);
        // Without this reset, the next frame's rectangle would also clear pixels instead of
        // filling them.
        paint.setXfermode(null);

        // 还原画布
        canvas.restoreToCount(count);
    }

    public final void setMaskAnimListener(MaskAnimListener listener) {
        maskAnimListener = listener;
    }

    /**
     * Updates the paint as well as the field and redraws at once, because onDraw reads only the
     * paint.
     */
    public final void setMaskColor(int color) {
        maskColor = color;
        paint.setColor(color);
        invalidate();
    }
}
