/*
 * Plays a set of keyed audio tracks through one AudioEditor, with `audios` holding the id-to-file
 * map last handed to it. setMaximumAudio builds the player and sets the track limit, so it must
 * run first; until then audioPlayer is null and every player call is skipped. setAudioFiles and
 * setAudioPlaylist check the size against that limit, remove old ids, then pass the new map to
 * playAudios, which adds tracks and applies volumes on a background coroutine. playAudios,
 * stopAudios and release share the instance lock. Enable, ducking and looping map to pause or
 * resume.
 */
package com.coloros.mediaplayer.manager

import com.coloros.basic.utils.RelaxLogger
import com.coloros.mediaplayer.AudioConfig
import com.coloros.mediaplayer.AudioFile
import com.coloros.mediaplayer.audio.AudioEditor
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/*********************************************************************************
 ** Description: 音频播放控制器
 ********************************************************************************/
class AudioPlayerManagerImpl : AudioConfig {

    /**
     * Null before setMaximumAudio succeeds and again after release or a failed rebuild.
     */
    private var audioPlayer: AudioEditor? = null

    /**
     * Read by stopAudios and setAudioPlaylist to pick ids to remove, and by setAudioVolumes to
     * compare volumes.
     */
    private var audios: MutableMap<String, AudioFile>? = null

    private var maxAudioCount = 6

    /**
     * Only the newest playAudios job is kept; each call cancels the one before.
     */
    private var playJob: Job? = null

    /**
     * Runs on GlobalScope, so it returns before any track is added; release() cancels it.
     */
    private fun playAudios(tracks: MutableMap<String, AudioFile>, looping: Boolean, forceStart: Boolean) {
        // Assigned before the coroutine starts, so later calls see the new map.
        audios = tracks
        playJob?.cancel()
        playJob = GlobalScope.launch {
            synchronized(this@AudioPlayerManagerImpl) {
                // A job cancelled while waiting for the lock, for example by release or a newer
                // playAudios, stops here and adds no tracks.
                if (!isActive) return@launch
                val volumes = HashMap<String, Int>()
                for ((id, file) in tracks) {
                    audioPlayer?.addTrack(id, file.filePath, 90L)
                    volumes[id] = file.volume
                }
                // Volumes go out in one batch after every track is added, e.g. {a=50, b=30}.
                audioPlayer?.updateVolume(volumes)
                // setAudioPlaylist passes false, so its tracks are added but the player is not
                // resumed here.
                if (forceStart) {
                    setLooping(looping)
                }
            }
        }
    }

    private fun stopAudios() {
        // Removes every id in the current `audios` under the same lock as the play job, so
        // removals never interleave with a job adding tracks.
        synchronized(this) {
            audios?.forEach { (id, _) ->
                audioPlayer?.removeTrack(id)
            }
        }
    }

    fun release() {
        // Cancelling before taking the lock makes a queued job skip its work once it gets the
        // lock.
        playJob?.cancel()
        synchronized(this) {
            audioPlayer?.release()
            audioPlayer = null
        }
    }

    override fun setMaximumAudio(maxAudio: Int, actualAudio: Int, maxPreload: Int) {
        try {
            // The old player is released and cleared before the new one is built, so if
            // construction throws, audioPlayer is null.
            audioPlayer?.release()
            audioPlayer = null
            AudioEditor(maxAudio, actualAudio).apply {
                startPlayback(maxPreload)
                audioPlayer = this
            }
            // Reached only if construction and startPlayback succeed; on an exception the limit
            // keeps its old value.
            maxAudioCount = maxAudio
        } catch (e: Exception) {
            RelaxLogger.d(TAG, "setMaximumAudio error: $e")
        }
    }

    override fun setAudioVolumes(audioVolumes: Map<String, Int>) {
        // With no tracks set yet there is nothing to compare against, so nothing is sent.
        val now = audios ?: return
        // Ids in audioVolumes that are not loaded are ignored.
        val playing = LinkedHashMap<String, AudioFile>()
        for ((id, audio) in now) {
            if (audioVolumes.containsKey(id)) {
                playing[id] = audio
            }
        }
        val tracks = audios?.toMutableMap()
        val volumes = HashMap<String, Int>()
        for ((id, audio) in playing) {
            val newVolume = audioVolumes.getValue(id)
            // E.g. a loaded at 50 and b at 40, request {a=50, b=20}: only b is replaced and sent.
            if (newVolume != audio.volume) {
                tracks?.replace(id, audio.copy(audio.filePath, audioVolumes.getValue(id)))
                volumes[id] = newVolume
            }
        }
        // A fresh copy replaces `audios`; the map given to an earlier playAudios call is not
        // changed.
        audios = tracks
        audioPlayer?.updateVolume(volumes)
    }

    override fun setAudioFiles(audios: MutableMap<String, AudioFile>, looping: Boolean) {
        // maxAudioCount is 6 until setMaximumAudio changes it.
        if (audios.size > maxAudioCount) {
            throw IllegalArgumentException("Size of audios " + audios.size +
                    " is larger than maximum $maxAudioCount. Calling setMaximumAudio to change the limit first")
        }

        // Must run before playAudios, because playAudios points `audios` at the new map and the
        // old ids would no longer be found.
        stopAudios()
        playAudios(audios, looping, true)
    }

    override fun setAudioEnabled(enabled: Boolean) {
        if (enabled) audioPlayer?.resume() else audioPlayer?.pause()
    }

    /**
     * 设置音频
     */
    override fun setAudioPlaylist(newAudios: MutableMap<String, AudioFile>) {
        //如果音频个数大于最大音频个数，则不允许设置
        if (newAudios.size > maxAudioCount) {
            throw IllegalArgumentException("Size of audios " + newAudios.size
                    + " is larger than maximum $maxAudioCount. Calling setMaximumAudio to change the limit first")
        }
        val oldAudios = audios?.toMutableMap()
        // Only ids missing from newAudios are removed; ids in both maps stay and are passed to
        // addTrack again by playAudios.
        val tobeRemovedAudios = oldAudios?.filterKeys { key -> newAudios.containsKey(key).not() }
        tobeRemovedAudios?.forEach { (id, _) ->
            audioPlayer?.removeTrack(id)
        }
        //播放音频
        audios = newAudios
        playAudios(newAudios, false, false)
    }

    override fun setLooping(looping: Boolean) {
        audioPlayer?.resume()
    }

    /**
     * Preloaded tracks are added at volume 0, so they load without being heard.
     */
    override fun setAudioPreloads(audios: MutableMap<String, AudioFile>) {
        for ((id, file) in audios) {
            audioPlayer?.addTrack(id, file.filePath, 90L)
            audioPlayer?.updateVolume(id, 0)
        }
    }

    override fun setDucking(ducking: Boolean) {
        if (ducking) audioPlayer?.pause() else audioPlayer?.resume()
    }

    companion object {
        private const val TAG = "AudioPlayerManager"
    }
}
