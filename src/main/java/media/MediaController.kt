/*
 * Control of a scene's spatial sound, handed out by the media player service: the scene type,
 * the track for the listener's direction, volume, and pause, resume and stop of the whole scene.
 */
package media

interface MediaController {
    fun setSceneType(type: Int)

    /** Plays the track at index, fading over when fade is true. */
    fun switchTrack(index: Int, fade: Boolean)

    fun setVolume(volume: Float)

    fun pause(fade: Boolean)

    fun resume(fade: Boolean)

    fun stop()
}
