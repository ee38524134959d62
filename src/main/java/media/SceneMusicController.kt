/*
 * The media service's scene-music controller. It plays, looped, the direction track the space
 * scenes screen picks among the tracks PreloadManager prepared for its current selection, on one
 * of the service's players. A track already playing is kept; another one replaces it with a
 * fade-out of the old and, when asked, a fade-in of the new. A change of scene type stops the
 * music of the scene before.
 */
package media

import android.net.Uri
import com.coloros.mediaplayer.MediaFormat2
import com.coloros.mediaplayer.bean.PlayerConfig
import com.coloros.mediaplayer.player.AbstractMediaPlayer
import com.coloros.mediaplayer.player.RelaxMediaPlayerImpl
import preload.PreloadManager

class SceneMusicController : MediaController {
    private var sceneType = -1
    private var player: RelaxMediaPlayerImpl? = null
    private var uri: Uri? = null
    private var volume = 1f
    private var fadeIn = false
    private var paused = false

    // Starts a prepared track unless it was replaced, paused or stopped while preparing.
    private val preparedListener = AbstractMediaPlayer.OnSourceChangedListener { prepared, preparedUri, autoPlay ->
        if (prepared != null && preparedUri == uri && autoPlay && !paused) {
            prepared.setVolumeAndPlaying(fadeIn, volume, volume)
        }
    }

    override fun setSceneType(type: Int) {
        if (type != sceneType) {
            stop()
            sceneType = type
        }
    }

    override fun switchTrack(index: Int, fade: Boolean) {
        val track = PreloadManager.audioTracks().getOrNull(index)
        if (track == null) {
            stop()
            return
        }
        val next = Uri.fromFile(track)
        if (next == uri) {
            resume(fade)
            return
        }
        uri = next
        fadeIn = fade
        paused = false
        val current = player ?: RelaxMediaPlayerImpl(MediaFormat2.MP3, preparedListener, null).also { player = it }
        current.prepare(PlayerConfig(next, null), true)
    }

    override fun setVolume(volume: Float) {
        this.volume = volume
        if (player?.isPlaying() == true) player?.setVolume(volume, volume)
    }

    override fun pause(fade: Boolean) {
        paused = true
        player?.pause(fade)
    }

    override fun resume(fade: Boolean) {
        if (!paused || uri == null) return
        paused = false
        player?.setVolumeAndPlaying(fade, volume, volume)
    }

    override fun stop() {
        uri = null
        paused = false
        player?.stop()
    }

    /** Called by the service when it is destroyed. */
    fun release() {
        uri = null
        player?.release()
        player = null
    }
}
