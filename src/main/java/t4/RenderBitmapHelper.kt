/*
 * Blurs screenshots for the space scene background on devices below API 29: a box blur of the
 * given pixel radius, run horizontally then vertically, into a bitmap that is reused while the
 * size stays the same.
 */
package t4

import android.content.Context
import android.graphics.Bitmap

class RenderBitmapHelper(context: Context) {
    /**
     * The last result: blur hands back this same object for every call of equal size, so an
     * earlier result is overwritten by the next call.
     */
    private var output: Bitmap? = null

    fun blur(radius: Int, bitmap: Bitmap): Bitmap? {
        val w = bitmap.width
        val h = bitmap.height
        // A zero-sized bitmap gives null instead of an empty output.
        if (w == 0 || h == 0) return null
        val pixels = IntArray(w * h)
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h)
        // A radius of zero or below skips both passes and copies the pixels out unchanged.
        if (radius > 0) {
            val temp = IntArray(w * h)
            boxPass(pixels, temp, w, h, radius, true)
            boxPass(temp, pixels, w, h, radius, false)
        }
        // Reused only when the size matches and it is not recycled; otherwise a new ARGB_8888
        // bitmap replaces it.
        val out = output?.takeIf { it.width == w && it.height == h && !it.isRecycled }
            ?: Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).also { output = it }
        out.setPixels(pixels, 0, w, 0, 0, w, h)
        return out
    }

    /**
     * Any result returned earlier is recycled here, and the next blur creates a fresh bitmap.
     */
    fun release() {
        output?.recycle()
        output = null
    }

    /**
     * Each pixel becomes the per-channel mean over i-r to i+r along its line, clipped at the edges
     * so fewer samples count there: with r 2, pixel 0 averages pixels 0 to 2, so n is 3.
     */
    private fun boxPass(src: IntArray, dst: IntArray, w: Int, h: Int, r: Int, horizontal: Boolean) {
        val lines = if (horizontal) h else w
        val len = if (horizontal) w else h
        for (line in 0 until lines) {
            for (i in 0 until len) {
                var a = 0
                var red = 0
                var g = 0
                var b = 0
                var n = 0
                for (k in maxOf(0, i - r)..minOf(len - 1, i + r)) {
                    val c = src[if (horizontal) line * w + k else k * w + line]
                    // ushr keeps alpha unsigned; shr would sign-extend an alpha of 128 or more.
                    a += c ushr 24
                    red += (c shr 16) and 0xFF
                    g += (c shr 8) and 0xFF
                    b += c and 0xFF
                    n++
                }
                dst[if (horizontal) line * w + i else i * w + line] =
                    ((a / n) shl 24) or ((red / n) shl 16) or ((g / n) shl 8) or (b / n)
            }
        }
    }
}
