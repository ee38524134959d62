/*
 * Prepares the sound of the space scene being shown. The scene (with its resources and
 * positions) is handed in by the screen that opens it. select chooses the scene itself or one of
 * its positions by id; preload reads the chosen one's resources: its 3D track directory holds one
 * track per direction, played through the media controller, and its normal track is the sound
 * played over it. beginPreload prepares the scene's own normal track, the music played while the
 * scene loads. angleIndexOf maps a camera angle to a direction sector. The three LiveData objects
 * carry the screen's stage count, the latest prepared state and the preview's loading flag.
 * setExiting(true) drops everything prepared.
 */
package preload

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.coloros.mediaplayer.bean.PlayerConfig
import com.coloros.spacevoice.bean.PositionResource
import com.coloros.spacevoice.bean.ScenesResource
import com.coloros.spacevoice.bean.SpaceScenesWithResource
import java.io.File

object PreloadManager {

    /**
     * Counts the stages the screen reports and notifies once both are in: its world's first scene
     * and its sound preload. reset starts a new count without notifying.
     */
    class StageSignal : LiveData<Int>() {
        private var count = 0

        fun increase(step: Int) {
            count += step
            if (count >= 2) value = count
        }

        fun reset() {
            count = 0
        }
    }

    private val AUDIO_EXTENSIONS = setOf("mp3", "ogg", "wav", "m4a", "aac", "flac")

    private var scenes: SpaceScenesWithResource? = null
    private var selectedId: String? = null
    private val tracks = ArrayList<File>()
    private var normalTrack: File? = null
    private var angleIndex = 0
    private var loadMusic: File? = null
    private var stage = StageSignal()
    private val state = MutableLiveData(PreloadState.NONE)
    private val loading = MutableLiveData(false)

    fun scenesWithResource(): SpaceScenesWithResource? = scenes

    /**
     * Called by the screen that opens a scene, before it starts the space scenes screen.
     */
    fun setScenesWithResource(value: SpaceScenesWithResource?) {
        scenes = value
        selectedId = null
        tracks.clear()
        normalTrack = null
        angleIndex = 0
        loadMusic = null
        // A new signal: LiveData hands its last value to each new observer, so the last screen's
        // notification would finish the new screen's preview before its start scene is in.
        stage = StageSignal()
    }

    fun setExiting(value: Boolean) {
        if (value) {
            selectedId = null
            tracks.clear()
            normalTrack = null
            loadMusic = null
        }
    }

    fun select(id: String?) {
        selectedId = id
    }

    /**
     * Reads the tracks of id, which must be the selected scene or position.
     */
    fun preload(id: String?) {
        if (id == null || id != selectedId) return
        val data = scenes ?: return
        val trackDir: String?
        val normalDir: String?
        if (id == data.spaceScenes.id) {
            trackDir = data.resources.find { it.type == ScenesResource.Type.THREE_MODEL_TRACK }?.localPath
            normalDir = data.resources.find { it.type == ScenesResource.Type.NORMAL_TRACK }?.localPath
        } else {
            val position = data.positionWithResource.find { it.position.id == id } ?: return
            trackDir = position.resources.find { it.type == PositionResource.Type.THREE_MODEL_TRACK }?.localPath
            normalDir = position.resources.find { it.type == PositionResource.Type.NORMAL_TRACK }?.localPath
        }
        tracks.clear()
        tracks.addAll(audioFiles(trackDir))
        normalTrack = audioFiles(normalDir).firstOrNull()
    }

    fun beginPreload() {
        val dir = scenes?.resources?.find { it.type == ScenesResource.Type.NORMAL_TRACK }?.localPath
        loadMusic = audioFiles(dir).firstOrNull()
    }

    /**
     * Sector of angle (degrees, any range) among the selection's direction tracks, 0 with one or
     * no track. With four tracks, 0..90 is 0, 90..180 is 1, and 350 is 3.
     */
    fun angleIndexOf(angle: Float): Int {
        val sectors = tracks.size.coerceAtLeast(1)
        val a = ((angle % 360f) + 360f) % 360f
        return (a / (360f / sectors)).toInt().coerceIn(0, sectors - 1)
    }

    fun saveAngleIndex(index: Int) {
        angleIndex = index
    }

    fun currentAudioIndex(): Int = angleIndex

    /** The selection's direction tracks, for the media service's scene-music controller. */
    fun audioTracks(): List<File> = tracks.toList()

    /**
     * Full volume while the saved direction has a track, silence otherwise.
     */
    fun currentVolume(): Float = if (angleIndex in tracks.indices) 1f else 0f

    /** The selection's normal track. */
    fun currentAudioSource(): PlayerConfig? = normalTrack?.let { PlayerConfig(Uri.fromFile(it), null) }

    /** The scene's own normal track prepared by beginPreload, whatever is selected. */
    fun preloadAudioSource(): PlayerConfig? = loadMusic?.let { PlayerConfig(Uri.fromFile(it), null) }

    fun stageSignal(): StageSignal = stage

    fun stateLiveData(): MutableLiveData<PreloadState> = state

    fun loadingFlag(): MutableLiveData<Boolean> = loading

    private fun audioFiles(dirPath: String?): List<File> {
        val dir = dirPath?.let { File(it) } ?: return emptyList()
        return dir.walkTopDown()
            .filter { it.isFile && it.extension.lowercase() in AUDIO_EXTENSIONS }
            .sortedBy { it.name }
            .toList()
    }
}
