/*
 * Checks that an upload-finish broadcast with code 0 gets the named file deleted, while code 5
 * leaves its file in place.
 */
package com.oplus.statistics.eap

import android.content.Intent
import android.os.Looper
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FileUploadReceiverTest {
    private fun finish(file: File, code: Int) {
        val app = RuntimeEnvironment.getApplication()
        app.sendBroadcast(Intent("oplus.intent.action.EAP_FILE_UPLOAD_FINISH")
            .putExtra("filePath", file.path).putExtra("taskId", "t1").putExtra("code", code))
        // Broadcasts are delivered on the main looper, so it is drained here so that any receiver
        // for the action has run before the file checks.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun uploadedFileIsDeletedAndFailedOneKept() {
        val dir = RuntimeEnvironment.getApplication().cacheDir
        val sent = File(dir, "sent.log").apply { writeText("a") }
        val failed = File(dir, "failed.log").apply { writeText("b") }
        finish(sent, 0)
        finish(failed, 5)
        assertFalse(sent.exists())
        assertTrue(failed.exists())
    }
}
