/*
 * Loads a minimal animation JSON, packed into an in-memory zip, through
 * EffectiveCompositionFactory. The test checks the loaded composition, keyframe progress and a
 * view showing it. It then checks the cache keyed by name and failure reporting. Loading is
 * asynchronous: await polls the task while idling the main looper, so results posted there can
 * reach the listeners.
 */
package com.coloros.anim

import android.app.Activity
import android.app.Application
import android.graphics.BitmapFactory
import android.os.Looper
import com.coloros.anim.keyframe.Keyframe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EffectiveCompositionFactoryTest {

    /**
     * In frame 0 and out frame 60 give the 60 durationFrames asserted below; the composition has
     * no layers.
     */
    private val json = """{"v":"5.5.2","fr":30,"ip":0,"op":60,"w":100,"h":100,"layers":[]}"""

    /**
     * Writes one entry of the given name and text into memory, then reopens the bytes as a zip
     * stream.
     */
    private fun zip(name: String, text: String): ZipInputStream {
        val bytes = ByteArrayOutputStream()
        ZipOutputStream(bytes).use {
            it.putNextEntry(ZipEntry(name))
            it.write(text.toByteArray())
            it.closeEntry()
        }
        return ZipInputStream(ByteArrayInputStream(bytes.toByteArray()))
    }

    /**
     * Returns the result or the error, whichever listener fires first; both stay null if neither
     * fires within ten seconds.
     */
    private fun <T> await(task: EffectiveTask<T>): Pair<T?, Throwable?> {
        var result: T? = null
        var error: Throwable? = null
        var done = false
        task.addListener { result = it; done = true }.addFailureListener { error = it; done = true }
        val end = System.currentTimeMillis() + 10_000
        // Sleeping gives the loading work time, and idling the main looper runs whatever it has
        // posted there.
        while (!done && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return result to error
    }

    @Test
    fun loadsAZippedCompositionForTheViewAndKeyframes() {
        val (composition, _) = await(
            EffectiveCompositionFactory.fromZipStream(zip("data.json", json), "city-a", BitmapFactory.Options()))
        assertNotNull(composition)
        assertEquals(60f, composition!!.durationFrames, 0.05f)
        // A keyframe from frame 15 to 30 covers a quarter of the composition, from 0.25 to 0.5.
        val keyframe = Keyframe(composition, 0f, 1f, null, 15f, 30f)
        assertEquals(0.25f, keyframe.startProgress, 1e-3f)
        assertEquals(0.5f, keyframe.endProgress, 1e-3f)

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = EffectiveAnimationView(activity)
        activity.setContentView(view)
        view.setComposition(composition.composition)
        view.progress = 0.5f
        assertEquals(0.5f, view.progress, 1e-3f)
        // Resetting returns the progress to the start, 0.
        view.resetAnimation()
        assertEquals(0f, view.progress)

        // Cached under its key until removed.
        val (again, _) = await(EffectiveCompositionFactory.fromZipStream(zip("data.json", json), "city-a", null))
        assertSame(composition, again)
        // Dropping the entry for the key makes the next load with that key build a new
        // composition.
        EffectiveCompositionFactory.removeCache("city-a")
        val (reloaded, _) = await(EffectiveCompositionFactory.fromZipStream(zip("data.json", json), "city-a", null))
        assertNotSame(composition, reloaded)
    }

    @Test
    fun aZipWithoutAnimationReachesTheFailureListener() {
        // This zip holds only a text entry and no animation JSON.
        val (composition, error) = await(
            EffectiveCompositionFactory.fromZipStream(zip("readme.txt", "no animation"), "broken", null))
        assertEquals(null, composition)
        assertNotNull(error)
    }
}
