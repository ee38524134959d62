/*
 * Stand-in for the graphics-processing library's GPU blur (not rebuilt here): a plain CPU box
 * blur. f() sets up the output, g() takes the source bitmap, c() blurs it (optionally scaled
 * down first) and adds a small ordered dither in [maskMin, maskMax] to each colour channel, and
 * b() releases the buffers.
 */
package com.sdk.graphicsprocessing.utils;

import android.graphics.Bitmap;

public class BlurUtil {
    private Bitmap mSource;
    private Bitmap.Config mConfig = Bitmap.Config.ARGB_8888;

    /** Prepares for sources of the given size (0 = the source's own) and config. */
    public void f(int width, int height, Bitmap.Config config) {
        if (config != null) {
            mConfig = config;
        }
    }

    public void g(Bitmap source) {
        mSource = source;
    }

    /** Returns a new blurred bitmap of the source's size, or null without a source. */
    public Bitmap c(float radius, float scale, float maskMin, float maskMax) {
        Bitmap source = mSource;
        if (source == null || source.isRecycled()) {
            return null;
        }
        float s = scale > 0f && scale <= 1f ? scale : 1f;
        int w = Math.max(1, Math.round(source.getWidth() * s));
        int h = Math.max(1, Math.round(source.getHeight() * s));
        Bitmap work = (w == source.getWidth() && h == source.getHeight())
            ? source : Bitmap.createScaledBitmap(source, w, h, true);
        int[] pixels = new int[w * h];
        work.getPixels(pixels, 0, w, 0, 0, w, h);
        int r = Math.round(radius * s);
        if (r > 0) {
            int[] temp = new int[w * h];
            box(pixels, temp, w, h, r, true);
            box(temp, pixels, w, h, r, false);
        }
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float offset = ((x + y) & 1) == 0 ? maskMin : maskMax;
                int d = Math.round(offset * 255f);
                int c = pixels[y * w + x];
                pixels[y * w + x] = (c & 0xFF000000) | (clamp(((c >> 16) & 0xFF) + d) << 16)
                    | (clamp(((c >> 8) & 0xFF) + d) << 8) | clamp((c & 0xFF) + d);
            }
        }
        Bitmap out = Bitmap.createBitmap(w, h, mConfig == null ? Bitmap.Config.ARGB_8888 : mConfig);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        if (w != source.getWidth() || h != source.getHeight()) {
            out = Bitmap.createScaledBitmap(out, source.getWidth(), source.getHeight(), true);
        }
        return out;
    }

    public void b() {
        mSource = null;
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : Math.min(255, v);
    }

    private static void box(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int c = src[horizontal ? line * w + k : k * w + line];
                    a += c >>> 24;
                    red += (c >> 16) & 0xFF;
                    g += (c >> 8) & 0xFF;
                    b += c & 0xFF;
                    n++;
                }
                dst[horizontal ? line * w + i : i * w + line] =
                    ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }
}
