/*
 * Draws hint badges on a Canvas: a filled circle, an inset circle, or a rounded rect holding a
 * count. Sizes and colors are read from styled attributes and dimension resources at construction.
 * Callers ask getSizeForType and getWidthForType for a badge's extent by type and count, build a
 * RectF from that, and pass it to drawDot or drawDualDot. Types 2 and 3 draw a count, types 1 and
 * 4 draw circles, and any other type measures 0 and draws nothing. The two paints hold the current
 * colors and text size, so their setters take effect on the next draw.
 */
package com.garberex.appcompat.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;

import coui.appcompat.res.R;

public class HintRedDotDrawer {
    /**
     * Draws both the count digits and the three ellipsis circles, so both share the text color and
     * the alpha set in drawCount.
     */
    private TextPaint textPaint;
    private Paint dotPaint;
    private int height;
    /**
     * Width of a type 3 badge whose count is below 10; it comes from a dimension resource, not
     * from the styled attributes, and has no setter.
     */
    private int naviSmallWidth;
    private int smallWidth;
    private int mediumWidth;
    private int largeWidth;
    private int cornerRadius;
    private int dotDiameter;
    private int strokeWidth;
    private int ellipsisDiameter;
    private int ellipsisSpacing;
    private int dotColor;
    private int textColor;
    private int textSize;
    private int rectRadius;

    public HintRedDotDrawer(Context context, AttributeSet attrs, int[] styleableRes, int defStyleAttr, int defStyleRes) {
        // The R.styleable indices below are positions in styleableRes, so callers must pass the
        // matching styleable array; any attribute left unset reads as 0.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, styleableRes, defStyleAttr, defStyleRes);
        this.dotColor = typedArray.getColor(R.styleable.COUIHintRedDot_couiHintRedDotColor, 0);
        this.textColor = typedArray.getColor(R.styleable.COUIHintRedDot_couiHintRedDotTextColor, 0);
        this.textSize = typedArray.getDimensionPixelSize(R.styleable.COUIHintRedDot_couiHintTextSize, 0);
        this.smallWidth = typedArray.getDimensionPixelSize(R.styleable.COUIHintRedDot_couiSmallWidth, 0);
        this.mediumWidth = typedArray.getDimensionPixelSize(R.styleable.COUIHintRedDot_couiMediumWidth, 0);
        this.largeWidth = typedArray.getDimensionPixelSize(R.styleable.COUIHintRedDot_couiLargeWidth, 0);
        this.height = typedArray.getDimensionPixelSize(R.styleable.COUIHintRedDot_couiHeight, 0);
        this.cornerRadius = typedArray.getDimensionPixelSize(R.styleable.COUIHintRedDot_couiCornerRadius, 0);
        this.dotDiameter = typedArray.getDimensionPixelSize(R.styleable.COUIHintRedDot_couiDotDiameter, 0);
        this.ellipsisDiameter = typedArray.getDimensionPixelSize(R.styleable.COUIHintRedDot_couiEllipsisDiameter, 0);
        typedArray.recycle();
        this.rectRadius = context.getResources().getDimensionPixelSize(R.dimen.coui_hint_red_dot_rect_radius);
        this.naviSmallWidth = context.getResources().getDimensionPixelSize(R.dimen.coui_hint_red_dot_navi_small_width);
        this.ellipsisSpacing = context.getResources().getDimensionPixelSize(R.dimen.coui_hint_red_dot_ellipsis_spacing);
        this.strokeWidth = context.getResources().getDimensionPixelSize(R.dimen.coui_dot_stroke_width);
        this.textPaint = new TextPaint();
        this.textPaint.setAntiAlias(true);
        this.textPaint.setColor(this.textColor);
        this.textPaint.setTextSize((float) this.textSize);
        this.textPaint.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        this.dotPaint = new Paint();
        this.dotPaint.setAntiAlias(true);
        this.dotPaint.setColor(this.dotColor);
        this.dotPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Size by type: dotDiameter for 1 and 4, the configured height for 2, half of mediumWidth for
     * 3, and 0 for anything else.
     */
    public int getSizeForType(int style) {
        switch (style) {
            case 4:
            case 1:
                return this.dotDiameter;
            case 2:
                return this.getHeight();
            case 3:
                return this.mediumWidth / 2;
            default:
                return 0;
        }
    }

    private int getHeight() {
        return this.height;
    }

    /**
     * Width counterpart of getSizeForType; only types 2 and 3 depend on the count.
     */
    public int getWidthForType(int style, int count) {
        switch (style) {
            default:
                return 0;
            case 2:
                return this.widthForCount(count);
            case 3:
                return this.naviWidthForCount(count);
            case 4:
            case 1:
                return this.dotDiameter;
        }
    }

    /**
     * Example: 5 gives smallWidth, 42 gives mediumWidth, 512 gives largeWidth, and 1000 or more
     * falls back to mediumWidth, since drawCount then draws three ellipsis dots instead of digits.
     */
    private int widthForCount(int count) {
        if (count < 0x0a) {
            return this.smallWidth;
        } else if (count < 0x64) {
            return this.mediumWidth;
        } else {
            return count < 1000 ? this.largeWidth : this.mediumWidth;
        }
    }

    /**
     * Example: 7 gives naviSmallWidth, 42 gives smallWidth, and 100 or more gives mediumWidth,
     * including counts drawn as an ellipsis.
     */
    private int naviWidthForCount(int count) {
        if (count < 0x0a) {
            return this.naviSmallWidth;
        } else {
            return count < 100 ? this.smallWidth : this.mediumWidth;
        }
    }

    /**
     * Fills the getRoundRectPath shape with the unclamped corner radius, then draws both counts
     * centered in the same rect, so they overlap. The count with the higher alpha is drawn first,
     * and the lower one is painted over it. When the alphas are equal, countOne is drawn last.
     */
    public void drawDualDot(Canvas canvas, int countOne, int alphaOne, int countTwo, int alphaTwo, RectF rect) {
        Path path = TrackPagerAdapter.getInstance().getRoundRectPath(rect, this.cornerRadius);
        canvas.drawPath(path, this.dotPaint);
        if (alphaOne > alphaTwo) {
            this.drawCount(canvas, countOne, alphaOne, rect);
            this.drawCount(canvas, countTwo, alphaTwo, rect);
        } else {
            this.drawCount(canvas, countTwo, alphaTwo, rect);
            this.drawCount(canvas, countOne, alphaOne, rect);
        }
    }

    public void drawDot(Canvas canvas, int type, int count, RectF rect) {
        switch (type) {
            default:
                break;
            case 3:
            case 2:
                this.drawRoundRectDot(canvas, count, rect);
                break;
            case 1:
                this.drawCircleDot(canvas, rect);
                break;
            case 4:
                this.drawRingDot(canvas, rect);
        }

    }

    /**
     * A count of zero or below draws neither the background nor the text.
     */
    private void drawRoundRectDot(Canvas canvas, int count, RectF rect) {
        if (count > 0) {
            Path path;
            // clamp the corner radius to half of the shorter side
            if (Math.min(rect.right - rect.left, rect.bottom - rect.top) < (float) (this.cornerRadius << 1)) {
                // Example: a 30 by 16 rect with cornerRadius 10 has a shorter side of 16, which is
                // below 20, so the radius becomes 8 and the short ends turn into full semicircles.
                path = TrackPagerAdapter.getInstance().getRoundRectPath(rect, (int) Math.min(rect.right - rect.left, rect.bottom - rect.top) / 2);
            } else {
                path = TrackPagerAdapter.getInstance().getRoundRectPath(rect, this.cornerRadius);
            }

            canvas.drawPath(path, this.dotPaint);
            // A single count is always drawn fully opaque.
            this.drawCount(canvas, count, 0xff, rect);
        }

    }

    private void drawCircleDot(Canvas canvas, RectF rect) {
        // The radius comes from the rect height, and the circle touches the left edge, centered
        // vertically; any width beyond the height is left unused.
        float radius = (rect.bottom - rect.top) / 2.0F;
        canvas.drawCircle(rect.left + radius, rect.top + radius, radius, this.dotPaint);
    }

    private void drawRingDot(Canvas canvas, RectF rect) {
        float radius = (rect.bottom - rect.top) / 2.0F;
        // Same circle as drawCircleDot, with its radius reduced by strokeWidth and filled with the
        // dot paint.
        canvas.drawCircle(rect.left + radius, rect.top + radius, radius - this.strokeWidth, this.dotPaint);
    }

    private void drawCount(Canvas canvas, int count, int alpha, RectF rect) {
        if (count > 0) {
            // Keeps alpha within 0..255; for example, 300 becomes 255 and -20 becomes 0.
            int caculatedAlpha = Math.max(0, Math.min(0xff, alpha));
            this.textPaint.setAlpha(caculatedAlpha);
            float x;
            if (count < 1000) {
                String countStr = String.valueOf(count);
                Paint.FontMetricsInt fm = this.textPaint.getFontMetricsInt();
                int textWidth = (int) this.textPaint.measureText(countStr);
                // Left edge that centers the measured, int-truncated text width across the rect.
                x = (float) (rect.right - rect.left - textWidth) / 2.0F + rect.left;
                // Baseline that centers the glyph box vertically, using a negative ascent. For top
                // 0, bottom 20, ascent -15 and descent 4 it is (20 + 15 - 4) / 2 = 15.5, which
                // leaves 0.5 px above and below.
                float y = ((float) rect.top + (float) rect.bottom - (float) fm.ascent - (float) fm.descent) / 2.0F;
                canvas.drawText(countStr, x, y, this.textPaint);
            } else {
                // counts of 1000 and above are drawn as three ellipsis dots
                x = ((float) rect.left + (float) rect.right) / 2.0F;
                float y = ((float) rect.top + (float) rect.bottom) / 2.0F;

                for (int i = -1; i <= 1; ++i) {
                    // Centers are one diameter plus one spacing apart, so neighboring circles are
                    // exactly ellipsisSpacing apart and the middle circle sits at the rect center.
                    int step = this.ellipsisSpacing + this.ellipsisDiameter;
                    float centerX = x + (float) (step * i);
                    canvas.drawCircle(centerX, y, (float) this.ellipsisDiameter / 2.0F, this.textPaint);
                }
            }

        }
    }

    /**
     * Color setters must update the paint as well, because drawing reads only the paints, not the
     * color fields.
     */
    public void setDotColor(int color) {
        this.dotColor = color;
        this.dotPaint.setColor(color);
    }

    public void setTextColor(int color) {
        this.textColor = color;
        this.textPaint.setColor(color);
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        this.textPaint.setTextSize((float) textSize);
    }

    /**
     * Width and size setters only change what later getWidthForType or getSizeForType calls
     * return; callers must measure again and rebuild the rect.
     */
    public void setSmallWidth(int smallWidth) {
        this.smallWidth = smallWidth;
    }

    public void setMediumWidth(int mediumWidth) {
        this.mediumWidth = mediumWidth;
    }

    public void setLargeWidth(int largeWidth) {
        this.largeWidth = largeWidth;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public void setDotDiameter(int dotDiameter) {
        this.dotDiameter = dotDiameter;
    }

    /**
     * Affects only the ellipsis drawn for counts of 1000 or more, not the width chosen for them.
     */
    public void setEllipsisDiameter(int ellipsisDiameter) {
        this.ellipsisDiameter = ellipsisDiameter;
    }
}
