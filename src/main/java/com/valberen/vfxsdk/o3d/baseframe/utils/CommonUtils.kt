/*
 * Stateless helpers for layer masks, file extensions, touch-to-viewport mapping and nanosecond
 * conversion.
 */
package com.valberen.vfxsdk.o3d.baseframe.utils

import com.valberen.vfxsdk.o3d.baseframe.math.Vector2

class CommonUtils {
    companion object {
        /**
         * True when every bit of layerMask is also set in layer; for example, layer 0b110 contains
         * mask 0b010 but not mask 0b001.
         */
        fun isContainsLayer(layer: Int, layerMask: Int) = (layerMask and layer.inv()) == 0

        fun getFileExtension(file: String): String? {
            val index = file.lastIndexOf('.')
            return if (index < 0) {
                null
            }  else {
                file.substring(index + 1)
            }
        }

        fun viewTouchToViewPort(viewPort: Vector2, x: Float, y: Float, width: Float, height: Float) {
            viewPort.x = x / width
            // Flips y, because view coordinates grow downward; y 0 on a view 200 high maps to 1.
            viewPort.y = (height - y) / height
        }

        const val NANO_TO_MS: Double = 0.000001
        fun nanoToMs(time: Long) = (NANO_TO_MS * time).toFloat()

        const val NANO_TO_S: Double = 0.000000001
    }
}
