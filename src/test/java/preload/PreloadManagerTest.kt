/*
 * Builds a scene and one of its positions from real files in a temporary folder. It then walks the
 * PreloadManager singleton through selecting the scene, selecting the position, a preload for
 * another id, and exiting. The assertions cover direction-index lookup, the current and loading
 * audio files, and the volume.
 */
package preload

import com.coloros.spacevoice.bean.PositionResource
import com.coloros.spacevoice.bean.ScenesResource
import com.coloros.spacevoice.bean.SpacePosition
import com.coloros.spacevoice.bean.SpacePositionWithResource
import com.coloros.spacevoice.bean.SpaceScenes
import com.coloros.spacevoice.bean.SpaceScenesWithResource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PreloadManagerTest {
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Creates a new subfolder holding the named files, each containing x, and returns its path.
     * newFolder throws if a name is reused within one test.
     */
    private fun dir(name: String, vararg files: String): String {
        val d = folder.newFolder(name)
        files.forEach { File(d, it).writeText("x") }
        return d.path
    }

    @Test
    fun selectionPicksTheDirectionTracksAndSoundOfTheSceneOrAPosition() {
        // The scene's folder holds four .ogg files in unsorted order plus a .txt, and the
        // assertions below expect four direction tracks.
        val scene = SpaceScenesWithResource(
            SpaceScenes("s1", "1", "Space", "desc", null, 1, null),
            listOf(
                ScenesResource("s1", ScenesResource.Type.THREE_MODEL_TRACK, "u", "m",
                    dir("s3d", "b.ogg", "a.ogg", "d.ogg", "c.ogg", "notes.txt")),
                ScenesResource("s1", ScenesResource.Type.NORMAL_TRACK, "u", "m", dir("snormal", "scene.mp3"))
            ),
            listOf(
                SpacePositionWithResource(
                    SpacePosition("p1", "s1", 0, 0, "Stone", "Stone", "desc", null),
                    listOf(
                        PositionResource("p1", PositionResource.Type.THREE_MODEL_TRACK, "u", "m", dir("p3d", "x.ogg", "y.ogg")),
                        PositionResource("p1", PositionResource.Type.NORMAL_TRACK, "u", "m", dir("pnormal", "stone.mp3"))
                    )
                )
            )
        )
        // The resources are handed over, then the same id is selected and preloaded before
        // beginPreload.
        PreloadManager.setScenesWithResource(scene)
        PreloadManager.select("s1")
        PreloadManager.preload("s1")
        PreloadManager.beginPreload()
        // Four direction tracks: 90 degree sectors, any angle range.
        assertEquals(0, PreloadManager.angleIndexOf(0f))
        assertEquals(2, PreloadManager.angleIndexOf(180f))
        // -10 is expected to wrap to 350 degrees, which falls in the last 90-degree sector, index
        // 3.
        assertEquals(3, PreloadManager.angleIndexOf(-10f))
        assertEquals("scene.mp3", File(PreloadManager.currentAudioSource()!!.uri.path!!).name)
        // With the scene selected and index 3 saved, full volume 1 is expected. After switching to
        // the position it is expected to be 0.
        PreloadManager.saveAngleIndex(3)
        assertEquals(1f, PreloadManager.currentVolume())

        PreloadManager.select("p1")
        PreloadManager.preload("p1")
        // The position has two tracks, so 180 degrees falls in the second of two 180-degree
        // sectors, index 1.
        assertEquals(1, PreloadManager.angleIndexOf(180f))
        assertEquals(0f, PreloadManager.currentVolume())
        assertEquals("stone.mp3", File(PreloadManager.currentAudioSource()!!.uri.path!!).name)
        // The loading music stays the scene's own sound.
        assertEquals("scene.mp3", File(PreloadManager.preloadAudioSource()!!.uri.path!!).name)

        // A preload for anything but the selection is ignored, and leaving drops what was prepared.
        PreloadManager.preload("s1")
        assertEquals("stone.mp3", File(PreloadManager.currentAudioSource()!!.uri.path!!).name)
        PreloadManager.setExiting(true)
        assertNull(PreloadManager.currentAudioSource())
        assertNull(PreloadManager.preloadAudioSource())
    }
}
