package com.coloros.relax

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import org.robolectric.Robolectric
import com.coloros.basic.utils.DomainPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubserver.StubServer
import java.io.File
import java.io.FileOutputStream

/**
 * The program's start as Android does it, and the README's start command: Robolectric creates
 * BaseApplication from the manifest; the stub server stands in for the app's servers and the app is
 * pointed at it; the launcher activity is brought to RESUMED; the texts of the visible views are
 * printed and the screen is written as a PNG (native graphics).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {

    @Test
    fun launcherActivityStartsAndShowsItsScreen() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is BaseApplication)
        val server = StubServer.start(StubServer.defaultDataDir(), 0)
        try {
            // What the host does: start the manifest's providers, then point the app at this machine.
            app.contentResolver.acquireContentProviderClient("com.coloros.relax.lifecycle-process")?.close()
            DomainPreferences.getSharedPreferences(app).edit().putString("remote_server_url", server.baseUrl()).commit()
            System.setProperty("cloudconfig.url", server.baseUrl())
            println("stub server at ${server.baseUrl()}")

            val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!

            @Suppress("UNCHECKED_CAST")
            val activityClass = Class.forName(launcher.component!!.className) as Class<Activity>
            val activity = Robolectric.buildActivity(activityClass, launcher).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(Lifecycle.State.RESUMED, (activity as LifecycleOwner).lifecycle.currentState)
            println("${activity.javaClass.name} is RESUMED; visible texts:")
            val texts = visibleTexts(activity.window.decorView)
            texts.forEach { println("  $it") }
            assertTrue(texts.isNotEmpty())
            writePng(activity.window.decorView)
        } finally {
            server.stop()
        }
    }

    private fun visibleTexts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }

    private fun writePng(root: View) {
        val file = File(System.getProperty("start.screenshot", "target/screen.png"))
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen written to ${file.absolutePath} (${bitmap.width}x${bitmap.height})")
    }
}
