/*
 * Draws a background bitmap on top of the frame layout's children and cuts it away with a
 * horizontal gradient, so the bitmap fades toward one edge. setBg supplies or toggles the bitmap,
 * and updateShader wraps it in a clamped BitmapShader. updateGradient then composes that shader
 * with a black gradient whose strength follows an alpha, and scales it to the view size.
 * dispatchDraw fills the whole view with the result. The paint only picks up a new bitmap once
 * updateGradient runs after setBg.
 */
package com.coloros.relax.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Frame layout.
 */
public class Mp4VideoFirstFrameLayout extends FrameLayout {

    /**
     * All three components are zero, so toColor always yields black and only the alpha varies.
     */
    public final static float[] hsv = new float[]{0.f, 0.f, 0.f};
    /**
     * Holds the last color1 computed while the doubled alpha was at least 0.2. It is reused below
     * that value so the gradient's centre end stops changing. It starts as 0, which is fully
     * transparent.
     */
    private int cachedColor;
    /**
     * Layout size in pixels, written by the layout change listener. Both stay 0 until the first
     * layout, so the rect drawn before then is empty.
     */
    private float width;
    private float height;
    private BitmapDrawable background;
    private Bitmap bitmap;
    /**
     * Rebuilt from bitmap by updateShader. It reaches the paint only inside the composed shader
     * that updateGradient builds.
     */
    private BitmapShader bitmapShader;
    private Paint paint;
    // background image's width and height
    private float bitmapWidth;
    private float bitmapHeight;

    private int offset = 0;
    /**
     * Gates drawing in dispatchDraw together with a non-null bitmap.
     */
    private boolean showBitmap = false;
    private Context context;

    public Mp4VideoFirstFrameLayout(Context context) {
        this(context, null);
    }

    public Mp4VideoFirstFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaint();
    }

    /**
     * Converts a 0..1 alpha to 0..255 by rounding; for example, 0.6 gives 153.
     */
    private int toColor(float alpha) {
        int intAlpha = Math.round(255.0F * alpha);

        return Color.HSVToColor(intAlpha, hsv);
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Keeps width and height in step with every layout, so the gradient and the drawn rect
        // match the view bounds.
        addOnLayoutChangeListener((View v, int l, int t, int r, int b, int oldL, int oldT, int
                oldR, int oldB) -> {
            width = r - l;
            height = b - t;
        });
    }

    private void updateShader() {
        if (bitmap != null) {
            bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        }
        invalidate();
    }

    /**
     * DST_OUT keeps the bitmap only where the gradient is transparent, so a stronger gradient
     * hides more of it. The gradient runs from the outer edge (right for LTR, left for RTL) to the
     * horizontal centre, and is clamped past that. Example in LTR with alpha 0.3: doubled to 0.6,
     * color0 gets alpha 153 and color1 gets alpha 102. Above 0.5 both ends are fixed at 255 and
     * 204.
     */
    public void updateGradient(boolean isRtl, float alpha) {
        if (isRtl) {
            // In RTL the progress is mirrored, so alpha 0.2 behaves as 0.8 does in LTR.
            alpha = 1f - alpha;
        }

        float posX0 = isRtl ? 0 : width;

        int color0;
        int color1;
        if (alpha > 0.5) {
            color0 = toColor(1.0f);
            color1 = toColor(0.8f);
        } else {
            alpha = alpha * 2.0f;
            color0 = toColor(alpha);
            if (alpha >= 0.2) {
                color1 = toColor(alpha - 0.2f);
                cachedColor = color1;
            } else {
                color1 = cachedColor;
            }
        }

        // The colors and cachedColor are updated even before a bitmap shader exists; only the
        // paint is left as it was.
        if (bitmapShader == null) {
            return;
        }

        LinearGradient linearGradient = new LinearGradient(posX0, height / 2, width / 2, height / 2, color0, color1,
                Shader.TileMode.CLAMP);
        Shader shader = new ComposeShader(bitmapShader, linearGradient, PorterDuff.Mode.DST_OUT);

        // Stretches the bitmap to exactly width by height. This is skipped while no bitmap size is
        // known, which leaves the shader unscaled.
        if (bitmapWidth != 0 && bitmapHeight != 0) {
            float scaleX = width / bitmapWidth;
            float scaleY = height / bitmapHeight;
            Matrix matrix = new Matrix();
            matrix.setScale(scaleX, scaleY);
            shader.setLocalMatrix(matrix);
        }

        paint.setShader(shader);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first, so the rect painted below lies over them.
        super.dispatchDraw(canvas);
        if (showBitmap && bitmap != null) {
            canvas.drawRect(0, 0, width, height, paint);
        }
    }

    public BitmapDrawable getBg() {
        return background;
    }

    /**
     * Set background with bitmap drawable.
     *
     * @param bg BitmapDrawable
     */
    public void setBg(BitmapDrawable bg) {
        // A null drawable keeps any earlier bitmap and size, but still turns drawing on.
        background = bg;
        if (background != null) {
            bitmap = background.getBitmap();
            if (null != bitmap) {
                bitmapWidth = bitmap.getWidth();
                bitmapHeight = bitmap.getHeight();
            }
        }
        showBitmap = true;
        updateShader();
    }

    /**
     * Shows or hides the background bitmap.
     *
     * @param isBlack whether to show the background bitmap
     */
    public void setBg(boolean isBlack) {
        // Shows the stored drawable's bitmap only when it is currently hidden. Hiding drops the
        // bitmap reference, so dispatchDraw skips drawing. Any other combination changes no state,
        // and updateShader still runs.
        if (isBlack && !showBitmap && background != null) {
            if (bitmap == null) {
                bitmap = background.getBitmap();
            }
            showBitmap = true;
        } else if (!isBlack && showBitmap) {
            bitmap = null;
            showBitmap = false;
        }
        updateShader();
    }
}
