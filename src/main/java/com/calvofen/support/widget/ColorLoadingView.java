/*
 * Shows an indeterminate spinner: a stroked background circle with an arc on top whose position
 * and length change on each draw. A repeating ValueAnimator is created on attach or when the view
 * becomes visible, and released on detach. It only invalidates the view each frame, while onDraw
 * itself advances the angle, so the speed follows the frame rate rather than the animator
 * fraction. The size comes from styled attributes, the geometry is derived from the laid-out size,
 * and one accessibility virtual view covers the whole area.
 */
package com.calvofen.support.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.view.ViewCompat;

import color.support.v7.appcompat.R;

import com.calvofen.support.util.ThemeAttrs;
import com.calvofen.support.util.ViewUtils;
import com.calvofen.support.view.accessibility.AccessibilityHelper;

import java.lang.ref.WeakReference;

public class ColorLoadingView extends View {
	/**
	 * Holds the view weakly so the endlessly repeating animator does not keep a detached view from
	 * being collected; each update only asks for a redraw.
	 */
	private static class AnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
		WeakReference<ColorLoadingView> viewRef;

		public AnimationUpdateListener(ColorLoadingView view) {
			this.viewRef = new WeakReference<ColorLoadingView>(((ColorLoadingView)view));
		}

		@Override  // android.animation.ValueAnimator$AnimatorUpdateListener
		public void onAnimationUpdate(ValueAnimator animator) {
			animator.getAnimatedFraction();
			ColorLoadingView view = this.viewRef.get();
			if(view != null) {
				view.invalidate();
			}
		}
	}

	/**
	 * True once initAnimator has built the animator; cleared on detach so the next attach builds a
	 * new one.
	 */
	private boolean attached;
	/**
	 * Current arc position in degrees, kept in the range 0 to below 360 by onDraw.
	 */
	private float angle;
	private float arcSweepDegrees;
	private RectF arcBounds;
	private ValueAnimator animator;
	private int bgCircleColor;
	private Paint bgPaint;
	private int centerX;
	private int centerY;
	private int color;
	private float halfWidth;
	private float halfHeight;
	private int halfStroke;
	private Paint strokePaint;
	private float radius;
	/**
	 * Prevents starting the animator twice; cleared when the view is hidden or detached.
	 */
	private boolean running;
	private static final String TAG = "ColorLoadingView";
	private AccessibilityHelper accessibilityHelper;
	private int loadingType;
	private int strokeWidth;
	private int strokeWidthSmall;
	private int strokeWidthMedium;
	private int strokeWidthLarge;
	private AccessibilityHelper.VirtualViewCallback accessibilityCallback;
	private int halfStrokeWidth;
	private int viewHeight;
	private int viewWidth;
	private float innerRatio;
	private float outerRatio;
	private String accessibilityText;

	public ColorLoadingView(Context context) {
		this(context, null);
	}

	public ColorLoadingView(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.colorLoadingViewStyle);
	}

	public ColorLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
		this(context, attrs, defStyleAttr, 0);
	}
	private float[] tmpPoints;

	public ColorLoadingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		this.tmpPoints = new float[6];
		this.viewWidth = 0;
		this.viewHeight = 0;
		this.loadingType = 1;
		this.strokeWidth = 0;
		this.halfStrokeWidth = 0;
		this.arcSweepDegrees = 60f;
		this.accessibilityText = null;
		this.innerRatio = 0.1f;
		this.outerRatio = 0.4f;
		this.attached = false;
		this.running = false;
		// Exposes a single virtual view, id 0, spanning the configured width and height, so
		// accessibility services see the spinner as one item described by accessibilityText.
		this.accessibilityCallback = new AccessibilityHelper.VirtualViewCallback() {
			private int hoveredId = -1;

			@Override  // com.calvofen.support.view.accessibility.AccessibilityHelper$VirtualViewCallback
			public int getFocusedVirtualView() {
				return -1;
			}

			@Override  // com.calvofen.support.view.accessibility.AccessibilityHelper$VirtualViewCallback
			public int getHoveredVirtualView() {
				return -1;
			}

			@Override  // com.calvofen.support.view.accessibility.AccessibilityHelper$VirtualViewCallback
			public void getVirtualViewBounds(int id, Rect rect) {
				if(id == 0) {
					rect.set(0, 0, ColorLoadingView.this.viewWidth, ColorLoadingView.this.viewHeight);
				}
			}

			@Override  // com.calvofen.support.view.accessibility.AccessibilityHelper$VirtualViewCallback
			public int getVirtualViewAt(float x, float y) {
				// Both ends of each range count as inside, and the test uses the configured size,
				// not the laid-out size.
				if(x >= 0f && (x <= ColorLoadingView.this.viewWidth && (y >= 0f && y <= ColorLoadingView.this.viewHeight))) {
					return 0;
				}

				return -1;
			}

			@Override  // com.calvofen.support.view.accessibility.AccessibilityHelper$VirtualViewCallback
			public int getVirtualViewCount() {
				return 1;
			}

			@Override  // com.calvofen.support.view.accessibility.AccessibilityHelper$VirtualViewCallback
			public CharSequence getVirtualViewDescription(int id) {
				if(ColorLoadingView.this.accessibilityText != null) {
					return ColorLoadingView.this.accessibilityText;
				}

				return this.getClass().getSimpleName();
			}

			@Override  // com.calvofen.support.view.accessibility.AccessibilityHelper$VirtualViewCallback
			public CharSequence getVirtualViewText() {
				return null;
			}

			@Override  // com.calvofen.support.view.accessibility.AccessibilityHelper$VirtualViewCallback
			public void onVirtualViewEvent(int id, int action, boolean handled) {
			}
		};
		ViewUtils.setFocusable(((View)this), false);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.colorLoadingView, defStyleAttr, defStyleRes);
		int defaultLength = this.getResources().getDimensionPixelSize(R.dimen.color_loading_view_default_length);
		this.viewWidth = array.getDimensionPixelSize(R.styleable.colorLoadingView_colorLoadingViewWidth, defaultLength);
		this.viewHeight = array.getDimensionPixelSize(R.styleable.colorLoadingView_colorLoadingViewHeight, defaultLength);
		this.loadingType = array.getInteger(R.styleable.colorLoadingView_colorLoadingViewType, 1);
		int defaultColor = ThemeAttrs.getThemeColor(context, R.attr.colorLoadingViewColor, 0);
		int defaultBgCircleColor = ThemeAttrs.getThemeColor(context, R.attr.colorLoadingViewBgCircleColor, 0);

		this.color = array.getColor(R.styleable.colorLoadingView_colorLoadingViewColor, defaultColor);
		this.bgCircleColor = array.getColor(R.styleable.colorLoadingView_colorLoadingViewBgCircleColor, defaultBgCircleColor);
		array.recycle();
		this.strokeWidthSmall = context.getResources().getDimensionPixelSize(R.dimen.color_circle_loading_strokewidth);
		this.strokeWidthMedium = context.getResources().getDimensionPixelSize(R.dimen.color_circle_loading_medium_strokewidth);
		this.strokeWidthLarge = context.getResources().getDimensionPixelSize(R.dimen.color_circle_loading_large_strokewidth);
		this.strokeWidth = this.strokeWidthSmall;
		// Type 1 uses the medium stroke and type 2 the large one; any other value keeps the small
		// stroke.
		if(1 == this.loadingType) {
			this.strokeWidth = this.strokeWidthMedium;
			this.innerRatio = 0.1f;
			this.outerRatio = 0.4f;
		}
		else if(2 == this.loadingType) {
			this.strokeWidth = this.strokeWidthLarge;
			this.innerRatio = 0.215f;
			this.outerRatio = 1f;
		}

		this.halfStrokeWidth = this.strokeWidth >> 1;
		this.halfWidth = ((float)(this.viewWidth >> 1));
		this.halfHeight = ((float)(this.viewHeight >> 1));
		this.accessibilityHelper = new AccessibilityHelper(((View)this));
		this.accessibilityHelper.setVirtualViewCallback(this.accessibilityCallback);
		ViewCompat.setAccessibilityDelegate(((View)this), this.accessibilityHelper);
		// Marks the view as important for accessibility even though it was made not focusable.
		ViewCompat.setImportantForAccessibility(((View)this), 1);
		this.accessibilityText = context.getString(R.string.color_loading_view_access_string);
		this.initStrokePaint();
		this.initBgPaint();
	}

	private void initStrokePaint() {
		// Flag 1 turns on anti-aliasing; the round cap gives the moving arc rounded ends.
		this.strokePaint = new Paint(1);
		this.strokePaint.setStyle(Paint.Style.STROKE);
		this.strokePaint.setColor(this.color);
		this.strokePaint.setStrokeWidth(((float)this.strokeWidth));
		this.strokePaint.setStrokeCap(Paint.Cap.ROUND);
	}

	private void drawBackgroundCircle(Canvas canvas) {
		canvas.drawCircle(((float)this.centerX), ((float)this.centerY), this.radius, this.bgPaint);
	}

	private void initAnimator() {
		// Drawing never reads the 0 to 1 values; the animator serves only as a per-frame tick that
		// triggers invalidate.
		this.animator = ValueAnimator.ofFloat(new float[]{0f, 1f});
		this.animator.setDuration(480);
		this.animator.setInterpolator(new LinearInterpolator());
		this.animator.addUpdateListener(new AnimationUpdateListener(this));
		this.animator.setRepeatMode(ValueAnimator.RESTART);
		this.animator.setRepeatCount(ValueAnimator.INFINITE);
		this.animator.setInterpolator(new LinearInterpolator());
	}

	/**
	 * Cancels the animator, drops its listeners and nulls the field, so only initAnimator can make
	 * the spinner run again.
	 */
	private void releaseAnimator() {
		if(this.animator != null) {
			this.animator.cancel();
			this.animator.removeAllListeners();
			this.animator.removeAllUpdateListeners();
			this.animator = null;
		}
	}

	private void startAnimation() {
		if(this.animator != null) {
			// If the animator is already running, it restarts from its first frame.
			if(this.animator.isRunning()) {
				this.animator.cancel();
			}

			this.animator.start();
		}
	}

	private void stopAnimation() {
		if(this.animator != null) {
			this.animator.cancel();
		}
	}

	private void initBgPaint() {
		this.bgPaint = new Paint(1);
		this.bgPaint.setColor(this.bgCircleColor);
		this.bgPaint.setStyle(Paint.Style.STROKE);
		this.bgPaint.setStrokeWidth(((float)this.strokeWidth));
	}

	/**
	 * The radius is half the width minus half the stroke, so the stroke stays inside the view
	 * horizontally. For example, width 48, height 48 and stroke 4 give center (24, 24), radius 22
	 * and arc bounds (2, 2, 46, 46).
	 */
	private void updateGeometry() {
		this.halfStroke = this.strokeWidth / 2;
		this.centerX = this.getWidth() / 2;
		this.centerY = this.getHeight() / 2;
		this.radius = ((float)(this.centerX - this.halfStroke));
		this.arcBounds = new RectF(((float)this.centerX) - this.radius, ((float)this.centerY) - this.radius, ((float)this.centerX) + this.radius, ((float)this.centerY) + this.radius);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Builds the animator once per attachment; onDetachedFromWindow resets both flags.
		if(!this.attached) {
			this.initAnimator();
			this.attached = true;
		}

		if(!this.running) {
			this.startAnimation();
			this.running = true;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		this.releaseAnimator();
		this.attached = false;
		this.running = false;
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Each frame advances the angle; the arc length swells and shrinks over one turn.
		float half = 180f;
		float angle = this.angle;
		// Each draw adds 6 degrees, so one turn takes 60 frames; the modulo wraps 354 + 6 back to
		// 0.
		this.angle = angle + 6f;
		this.angle = this.angle % 360f;
		this.drawBackgroundCircle(canvas);
		canvas.save();
		// Rotating by -90 around the center moves 0 degrees from the right edge to the top.
		canvas.rotate(-90f, ((float)this.centerX), ((float)this.centerY));
		// Computes the geometry lazily if neither onLayout nor onSizeChanged has set it yet.
		if(this.arcBounds == null) {
			this.updateGeometry();
		}

		RectF bounds = this.arcBounds;
		// Starts the arc 30 degrees behind the current angle.
		float startAngle = this.angle - 30f;
		angle = this.angle;
		// The sweep grows linearly from 60 degrees at angle 0 to 120 at angle 180, then falls
		// back; at angle 90 it is (2 - 0.5) * 60 = 90.
		float sweepAngle = (2f - Math.abs((half - angle) / half)) * this.arcSweepDegrees;
		canvas.drawArc(bounds, startAngle, sweepAngle, false, strokePaint);
		canvas.restore();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Fills in the geometry only the first time; later size changes are handled by
		// onSizeChanged.
		if(this.arcBounds == null) {
			this.updateGeometry();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the parent's specs and always reports the styled size, which defaults to the
		// color_loading_view_default_length dimension.
		this.setMeasuredDimension(this.viewWidth, this.viewHeight);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Recomputes the center, radius and arc bounds for every new size.
		this.updateGeometry();
	}

	@Override
	protected void onVisibilityChanged(View view, int visibility) {
		super.onVisibilityChanged(view, visibility);
		// This view has no children, so the check passes only for its own visibility changes; an
		// ancestor being hidden does not stop the animator here.
		if(!(view instanceof ColorLoadingView)) {
			return;
		}

		// 0 is View.VISIBLE, which runs the same create-then-start steps as onAttachedToWindow;
		// any other value cancels the animator but keeps it for reuse.
		if(visibility == 0) {
			if(!this.attached) {
				this.initAnimator();
				this.attached = true;
			}

			if(!this.running) {
				this.startAnimation();
				this.running = true;
			}
		}
		else {
			this.stopAnimation();
			this.running = false;
		}
	}
}
