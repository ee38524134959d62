/*
 * Holds audio focus for the space scenes screen's media playback. Losing focus, for good or for a
 * while, calls onPause; getting it back calls onResume.
 */
package focus

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager

class AudioFocusHelper(
    context: Context,
    private val onPause: () -> Unit,
    private val onResume: () -> Unit
) : AudioManager.OnAudioFocusChangeListener {

    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    /**
     * This one request serves both requestAudioFocus and abandonAudioFocus, because abandoning
     * must pass the request that asked for focus. Its listener is this helper, so every focus
     * change reaches onAudioFocusChange.
     */
    private val request = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
        .setAudioAttributes(
            AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build()
        )
        .setOnAudioFocusChangeListener(this)
        .build()

    /**
     * True only when focus is granted at once; any other result gives false.
     */
    fun requestAudioFocus(): Boolean =
        audioManager.requestAudioFocus(request) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED

    fun abandonAudioFocus() {
        audioManager.abandonAudioFocusRequest(request)
    }

    /**
     * Every kind of loss, even a transient one where ducking would be allowed, pauses playback,
     * and a regain resumes it; other values are ignored.
     */
    override fun onAudioFocusChange(focusChange: Int) {
        when (focusChange) {
            AudioManager.AUDIOFOCUS_LOSS,
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT,
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> onPause()
            AudioManager.AUDIOFOCUS_GAIN -> onResume()
        }
    }
}
