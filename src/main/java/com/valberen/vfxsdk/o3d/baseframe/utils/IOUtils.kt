/*
 * Reads a whole asset or file into a heap ByteBuffer that wraps the bytes. Any failure is logged
 * and gives null. Streams are closed in finally whether or not reading succeeded.
 */
package com.valberen.vfxsdk.o3d.baseframe.utils

import android.content.Context
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.nio.ByteBuffer

class IOUtils {
    companion object {
        fun loadBufferFromAssets(fileName: String, context: Context): ByteBuffer? {
            var buffer: ByteBuffer? = null
            var inputStream: InputStream? = null
            try {
                inputStream = context.assets.open(fileName)

                // readBytes reads to the end of the stream, so the array holds the whole asset.
                val bytes = inputStream.readBytes()
                buffer = ByteBuffer.wrap(bytes)
            } catch (e: Exception) {
                LogUtils.printStackTrace(e)
            } finally {
                inputStream?.close()
            }
            return buffer
        }

        fun loadBufferFromFile(path: String): ByteBuffer? {
            val f = File(path)
            // Missing paths and directories return null without logging anything.
            if (!f.exists() || !f.isFile) {
                return null
            }

            var buffer: ByteBuffer? = null
            var inputStream: FileInputStream? = null
            try {
                inputStream = FileInputStream(f)
                // readBytes reads to the end of the stream, so the buffer's capacity equals the
                // file's length.
                buffer = ByteBuffer.wrap(inputStream.readBytes())
            } catch (e: Exception) {
                LogUtils.printStackTrace(e)
            } finally {
                inputStream?.close()
            }
            return buffer
        }
    }
}
