/*
 * Mixes PCM read from several files into one stereo 16-bit AudioTrack stream, looping each file
 * and cross-fading it with a second reader of the same file. Files occupy paired slots. Each
 * round, a mix coroutine reads one block per unmuted slot, interleaves the blocks into a shared
 * buffer and runs the native mixer. It then hands the previous round's result through a one-slot
 * channel to a writer coroutine that feeds the AudioTrack. Per-slot volumes and TrackStatus
 * changes drive the fades, while pause, resume and release coordinate with the loop through a
 * monitor lock and two mutexes.
 */
package com.coloros.mediaplayer.audio

import android.media.AudioFormat
import android.media.AudioTrack
import com.coloros.basic.utils.RelaxLogger
import com.coloros.mediaplayer.bean.AudioChunk
import com.heytap.libaudioedit.NativeAudioMixer
import java.io.BufferedInputStream
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.RandomAccessFile
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * 基于NativeAudioMixer实现音频多个音源的合成
 *
 * @property channelCount 声道数
 * @property sampleRate 采样率
 */
class AudioEditor(private val channelCount: Int, private val sampleRate: Int) {

	/**
	 * With channelCount 2 this is 8. Passed as channelSize to idx, it makes each interleaved
	 * output frame bufferSize * 2 = 16 bytes: one 4-byte stereo frame for each of the four slots.
	 */
	private val bufferSize = channelCount * 2 * 2
	private var nativeEditor: NativeAudioMixer? = null
	private var audioTrack: AudioTrack? = null
	private var paused = false
	/**
	 * Set by startPlayback so that a second call returns early; release clears it, which makes the
	 * mix loop return.
	 */
	private var started = false

	// 淡入淡出任务标识
	private var fadeInJob: Job? = null
	/**
	 * Jobs of the AudioTrack-wide volume fades started by pause and resume; each is cancelled
	 * before a new fade starts.
	 */
	private var fadeOutJob: Job? = null
	private var playJob: Job? = null
	private var mixJob: Job? = null

	// 是否已销毁
	@Volatile
	private var destroyed = false

	/**
	 * Capacity-one channel between the mix and write coroutines. The end marker below is matched
	 * by identity, so only that exact instance stops the writer.
	 */
	private var mixChannel: Channel<AudioChunk>? = null
	// 结束标记，写入任务收到后退出
	private val endChunk = AudioChunk(ByteArray(0), 0, 0)

	// 音轨索引 -> 音轨信息
	private val mTrackMap = ConcurrentHashMap<Int, TrackInfo>()
	/**
	 * Rebuilt under trackMutex at the start of every mix round, with one entry per unmuted slot.
	 */
	private val mixTracks = mutableListOf<MixTrackInfo>()
	// 音量是否脏
	private var mixDirty = true

	// 初始化播放器与混音器
	init {
		initAudioTrack()
		nativeEditor = NativeAudioMixer(bufferSize, 16, sampleRate, sampleRate, 100, 100, 100)
		nativeEditor?.init()
	}

	// 播放与写入任务使用的2线程调度器
	private val scope = Executors.newFixedThreadPool(2).asCoroutineDispatcher()

	/**
	 * True means the slot is free and forced silent. addTrack and removeTrack always set both
	 * slots of a pair together, so the first free slot's partner half the array away is also free.
	 */
	private val slotMuted = Array(channelCount * 2) { true }

	//计算当前文件数据在多封文件共享内存的实际索引位置
	private fun Int.idx(index: Int, size: Int, pcmSize: Int, channel: Int): Int {
		// With pcmSize 16 (4-byte frames) the result is frame * channelSize * 2 + index * 4 +
		// channel, where frame = this / 4. For channelSize 8, slot 2 and source byte 5 (frame 1,
		// byte 1), it lands at 16 + 8 + 1 = 25.
		return this / (size / 8 * 2) * pcmSize * size / 8 + index * (size / 8 * 2) + channel
	}

	//读取相对位置数据
	private fun readTrackPart(track: TrackInfo?, stream: ByteArrayOutputStream, size: Int) {
		if (track == null) {
			return
		}
		try {
			val tempBuf = ByteArray(size)
			// Each call reads the next size-byte block at offset size * partCount; for example,
			// the third 4096-byte block starts at 8192.
			track.file.seek((size * track.partCount).toLong())
			val len = track.file.read(tempBuf)
			// At end of file nothing is written and partCount goes back to 0, so this round
			// contributes silence and the next call restarts the file.
			if (len == -1) {
				track.partCount = 0
				return
			}
			// A short final block writes only len bytes, and the mix fills the rest from the
			// zeroed read buffer.
			stream.write(tempBuf, 0, len)
			track.partCount++
		} catch (e: IOException) {
			track.file.close()
			stream.close()
		}
	}

	private fun writeMix(chunk: AudioChunk) {
		// Writes chunk.size bytes starting at chunk.offset.
		writeToTrack(chunk.data, chunk.offset, chunk.size)
	}

	private fun mixTracks(
		tracks: MutableList<MixTrackInfo>,
		readBuffer: ByteArray,
		playBuffer: ByteArray
	) {
		// Every stream shares one read buffer. interleaveChannels zeroes each byte it copies, so
		// bytes past a short read are zeros rather than the previous track's data.
		for (i in tracks.indices) { // 每次读取等大的一段数据
			val bufferedInputStream = tracks[i].bufferedInputStream
			// A negative read means this round's stream is empty; the stream is closed and its
			// slot in playBuffer is overwritten with the zeroed readBuffer, so it stays silent.
			if (bufferedInputStream.read(readBuffer) >= 0) {
				interleaveChannels(
					readBuffer,
					playBuffer,
					tracks[i].index,
					bufferSize,
					16,
					readBuffer.size
				)
			} else {
				interleaveChannels(readBuffer, playBuffer, tracks[i].index, bufferSize, 16, readBuffer.size)
				bufferedInputStream.close()
			}
		}
	}

	// 写入 AudioTrack
	private fun writeToTrack(buffer: ByteArray, offset: Int, size: Int) {
		val track = audioTrack
		// Writes are dropped while the AudioTrack is null, uninitialised or stopped; write
		// exceptions are logged, not rethrown.
		if (track != null && track.state != AudioTrack.STATE_UNINITIALIZED && track.playState != AudioTrack.PLAYSTATE_STOPPED) {
			try {
				track.write(buffer, offset, size)
			} catch (e: Exception) {
				RelaxLogger.instance.debug(TAG, "audio track write ex = $e")
			}
		}
	}

	//音频交织
	private fun interleaveChannels(
		buf: ByteArray,
		destination: ByteArray,
		index: Int,
		channelSize: Int,
		pcmSize: Int,
		length: Int
	) {
		val bytesPerSample = pcmSize / 8
		val frameSize = bytesPerSample * 2
		// Steps over whole 4-byte frames, sends each byte to the slot's column via idx and clears
		// the source byte, leaving buf all zero for the next track.
		for (i in 0 until length step frameSize) {
			for (offset in 0 until frameSize) {
				val destIndex = i.idx(index, pcmSize, channelSize, offset)
				val srcIndex = i + offset
				destination[destIndex] = buf[srcIndex]
				buf[srcIndex] = 0
			}
		}
	}

	// 相同tag地址
	private fun containsTag(tag: String): Int = runBlocking {
		trackMutex.withLock {
			// Returns the slot of the first entry whose tag matches, or -1. A companion tag (tag +
			// "_companion") finds the companion's slot.
			mTrackMap.entries.find { it.value.tag == tag }?.key ?: -1
		}
	}

	/**
	 * Returns the first free slot in index order, or -1 when every slot is taken. It runs under
	 * trackMutex, the same mutex addTrack and removeTrack hold while changing slotMuted.
	 */
	private fun getAccessIndex(): Int = runBlocking {
		trackMutex.withLock {
			for (i in slotMuted.indices) {
				if (slotMuted[i]) return@withLock i
			}
			-1
		}
	}

	// 初始化播放器
	private fun initAudioTrack() {
		val audioFormat = AudioFormat.Builder()
			.setChannelMask(AudioFormat.CHANNEL_OUT_STEREO)
			.setSampleRate(sampleRate)
			.setEncoding(AudioFormat.ENCODING_PCM_16BIT)
			.build()
		try {
			// If building throws, the error is logged and audioTrack stays null; a built track
			// starts playing at once.
			audioTrack =
				AudioTrack.Builder()
					.setAudioFormat(audioFormat)
					.build()
			audioTrack?.play()
		} catch (e: Exception) {
			RelaxLogger.instance.error(TAG, "Fail to init AudioTrack, ${e.message}")
		}
	}

	// 应用音轨音量
	private fun applyVolumes() {
		// Runs only when mixDirty is set, from the mix loop under trackMutex. An active slot gets
		// its track's scaled volume, e.g. 800 after updateVolume(tag, 80).
		for (i in slotMuted.indices) {
			if (slotMuted[i]) {
				// Every slot feeds two mixer inputs, 2*i and 2*i+1, so both get the same volume;
				// muted slots and waiting tracks (silent until their cross-fade) are forced to zero.
				nativeEditor?.setVolume(i * 2, 0, 0)
				nativeEditor?.setVolume(i * 2 + 1, 0, 0)
			} else {
				val volume = mTrackMap[i]?.takeIf { it.status != TrackStatus.WAIT }?.volume ?: 0
				nativeEditor?.setVolume(i * 2, volume, 0)
				nativeEditor?.setVolume(i * 2 + 1, volume, 0)
			}
		}
	}

	// 淡入、淡出、首尾
	private fun fadeTrackVolume(
		track: TrackInfo,
		fadeIn: Boolean,
		index: Int,
		isTail : Boolean = false,
		onEnd: (() -> Unit)? = null
	) =
		GlobalScope.launch {
			// 尾音使用短时间渐变
			val timer = if (isTail) 600f else 1000f
			// Linear ramp recomputed every 10 ms. With target 800 and a 1000 ms fade-in, 250 ms in
			// gives 200; a fade-out at the same point gives 600. A tail ramp lasts 600 ms.
			val start = System.currentTimeMillis()
			val targetVolume = track.volume
			while ((System.currentTimeMillis() - start - timer) < 0) {
				val currentVolume = if (fadeIn) {
					(System.currentTimeMillis() - start) / timer * targetVolume
				} else {
					targetVolume - ((System.currentTimeMillis() - start) / timer) * targetVolume
				}
				nativeEditor?.setVolume(index * 2, currentVolume.toInt(), 0)
				nativeEditor?.setVolume(index * 2 + 1, currentVolume.toInt(), 0)
				delay(10)
			}

			//最后确保音量达到最终状态
			if (fadeIn) {
				// After the loop the exact end value is set, reading track.volume again so a
				// change made during the ramp is picked up; onEnd then runs on this coroutine.
				nativeEditor?.setVolume(index * 2, track.volume, 0)
				nativeEditor?.setVolume(index * 2 + 1, track.volume, 0)
			} else {
				nativeEditor?.setVolume(index * 2, 0, 0)
				nativeEditor?.setVolume(index * 2 + 1, 0, 0)
			}
			onEnd?.invoke()
		}

	// 定时任务，到时后切换到伴随音轨
	suspend fun fadeTask(trackIndex : Int, durationMs: Long) = GlobalScope.launch {
		val start = System.currentTimeMillis()
		// Waits durationMs in 10 ms steps. If the job is cancelled (by removeTrack or release), no
		// status changes.
		while (System.currentTimeMillis() - start < durationMs && this.isActive) {
			delay(10)
		}
		if (isActive) {
			// Marks this slot END, which the mix loop turns into a 600 ms fade-out ending in WAIT.
			// The partner becomes START and gets a 600 ms fade-in and its own fadeTask, so the two
			// readers keep alternating.
			mTrackMap[trackIndex]?.let {
				it.status = TrackStatus.END
				// Hands playback over to the paired slot half the slot ring away, which the mix loop
				// then fades in as a second segment.
				mTrackMap[(trackIndex + slotMuted.size / 2) % slotMuted.size]?.status = TrackStatus.START
			}
		}
	}

	// 通过AudioTrack整体音量淡入淡出
	private fun fadeVolume(fadeIn: Boolean,onEnd: (() -> Unit)? = null) =
		GlobalScope.launch {
			// Ramps the AudioTrack's own volume between 0 and 1 over 600 ms (0.5 at 300 ms), then
			// sets the exact end value and runs onEnd.
			val timer = 600f
			val start = System.currentTimeMillis()
			while (System.currentTimeMillis() - start - timer < 0f && (this.isActive || !destroyed)) {
				val targetVolume = if (fadeIn) {
					(System.currentTimeMillis() - start) / timer
				} else {
					1.0f - (System.currentTimeMillis() - start) / timer
				}
				audioTrack.setTrackVolume(targetVolume)
				delay(10)
			}
			// 确保音量达到最终状态
			audioTrack.setTrackVolume(if (fadeIn) 1.0F else 0.0F)
			onEnd?.invoke()
		}

	fun addTrack(tag: String, filePath: String, duration: Long): Int {
		// An existing tag returns its slot without opening any files.
		val findTrackIndex = containsTag(tag)
		if (findTrackIndex != -1) {
			return findTrackIndex
		}

		val freeIndex = getAccessIndex()
		if (freeIndex >= 0) {
			// Both readers open the same path separately, so each keeps its own position. A
			// missing file throws from RandomAccessFile before any slot is claimed. Volume 800 is
			// on the scale updateVolume produces (value times 10).
			val track = TrackInfo(
				tag = tag,
				duration = duration,
				volume = 800,
				file = RandomAccessFile(filePath, "r"),
				status = TrackStatus.FIRST,
				companion = tag + "_companion",
				fadeInJob = null,
				fadeOutJob = null,
				fadeTask = null,
				partCount = 0,
			)
			val trackCompanion = TrackInfo(
				tag = tag + "_companion",
				duration = duration,
				volume = 800,
				file = RandomAccessFile(filePath, "r"),
				status = TrackStatus.WAIT,
				companion = tag,
				fadeInJob = null,
				fadeOutJob = null,
				fadeTask = null,
				partCount = 0,
			)
			// A track and its companion sit half the slot ring apart, so with twelve slots slot 2
			// pairs with 8 and slot 9 pairs with 3; fadeTask and removeTrack rely on the same
			// rule.
			val companionIndex = (freeIndex + slotMuted.size / 2) % slotMuted.size
			// Both slots are claimed in one locked step. The first starts as FIRST, which the mix
			// loop fades in; the companion starts as WAIT, silent until handed over.
			runBlocking {
				trackMutex.withLock {
					mTrackMap[freeIndex] = track
					slotMuted[freeIndex] = false
					mTrackMap[companionIndex] = trackCompanion
					slotMuted[companionIndex] = false
				}
			}
		} else {
			RelaxLogger.instance.debug(TAG, "there are no id available")
		}
		// -1 when no slot was free.
		return freeIndex
	}

	//更新多个音轨音量
	fun updateVolume(fileMap: Map<String, Int>) {
		// Caller values are multiplied by 10, so 50 becomes 500. Matching by tag hits the main
		// reader; matching by companion hits the companion reader, whose companion field holds the
		// original tag. Both halves of a pair therefore change.
		for (entry in fileMap) {
			mTrackMap.values.forEach {
				if (it.tag == entry.key) {
					it.volume = entry.value * 10
				}
				if (it.companion == entry.key) {
					it.volume = entry.value * 10
				}
			}
		}
		// The new values reach the mixer only at the next round's applyVolumes.
		mixDirty = true
		RelaxLogger.instance.debug(TAG, "updateVolume : fileMap = $fileMap")
	}


	//更新单个音轨音量
	fun updateVolume(tag: String, volume: Int) {
		// Same scaling and pair matching as the map version, for one tag.
		mTrackMap.values.forEach {
			if (it.tag == tag) {
				it.volume = volume * 10
			}
			if (it.companion == tag) {
				it.volume = volume * 10
			}
		}
		mixDirty = true
		RelaxLogger.instance.debug(TAG, "updateVolume : tag = $tag, volume = $volume")
	}

	fun removeTrack(tag: String) {

		RelaxLogger.instance.debug(TAG, "removeTrack : tag = $tag")
		// Either tag of a pair locates it; the partner is the slot half the ring away.
		val index = containsTag(tag)
		RelaxLogger.instance.debug(TAG, "remove: index = $index")

		if (index != -1) {
			val firstTrackId = index
			val secondTrackId = (index + slotMuted.size / 2) % slotMuted.size
			val firstTrack = mTrackMap[firstTrackId]
			val secondTrack = mTrackMap[secondTrackId]
			if (firstTrack != null && secondTrack != null) {

				// Orders the pair so the WAIT reader comes first; both readers' fade jobs and fade
				// tasks are cancelled before the slots are freed.
				val (track1, track2) = when (firstTrack.status) {
					TrackStatus.WAIT -> Pair(firstTrackId to firstTrack, secondTrackId to secondTrack)
					else -> Pair(secondTrackId to secondTrack, firstTrackId to firstTrack)
				}
				val (track1Id, track1Info) = track1
				val (track2Id, track2Info) = track2
				track1Info.fadeInJob?.cancel()
				track1Info.fadeOutJob?.cancel()
				track1Info.fadeTask?.cancel()

				track2Info.fadeInJob?.cancel()
				track2Info.fadeOutJob?.cancel()
				track2Info.fadeTask?.cancel()

				// Under trackMutex this frees the slots, removes the entries and closes the files
				// between mix rounds. mixDirty makes the next round zero the freed slots' mixer
				// volumes.
				runBlocking {
					trackMutex.withLock {
						slotMuted[track1Id] = true
						track1Info.status = TrackStatus.CANCEL
						slotMuted[track2Id] = true
						track2Info.status = TrackStatus.CANCEL
						mixDirty = true
						mTrackMap.remove(track1Id)
						mTrackMap.remove(track2Id)
						track1Info.file.close()
						track2Info.file.close()
					}
				}
			}
		}
	}

	// 开始音频编辑和播放
	fun startPlayback(pcmSize: Int) {
		// Only the first call starts the coroutines; pcmSize is the byte count read per slot each
		// round.
		if (started) {
			return
		}
		started = true
		// leftData receives the mixer output, rightData is the per-track read buffer, and
		// playBuffer holds one interleaved pcmSize block for every slot.
		val leftData = ByteArray(pcmSize)
		val rightData = ByteArray(pcmSize)
		val playBuffer = ByteArray(pcmSize * channelCount * 2)
		var mixSize: Int? = null
		// 上一轮混音结果，下一轮送入通道
		var pendingChunk: AudioChunk? = null
		// Capacity one lets the mix loop run one round ahead of the writer and then suspend on
		// send, so AudioTrack writes pace the mixing.
		val channel = Channel<AudioChunk>(capacity = 1)
		mixChannel = channel

		// 混音任务：读取音轨并混合后送入通道
		playJob = GlobalScope.launch(scope) {
			while (true) {
				// While paused, the loop blocks on the shared lock until resume or release
				// notifies it.
				synchronized(lock) {
					if (paused) {
						(lock as Object).wait()
					}
				}

				if (!started) {
					RelaxLogger.instance.debug(TAG, "Break with is not started")
					return@launch
				}

				if (audioTrack?.playState == AudioTrack.PLAYSTATE_STOPPED || audioTrack?.state == AudioTrack.STATE_UNINITIALIZED) {
					RelaxLogger.instance.debug(TAG, "Break with stopped or uninitialized")
					return@launch
				}

				mixSize = 0
				// playbackMutex is held for the whole read-and-mix step, so release cannot free
				// the mixer or close files mid-round. When destroyed, the loop sends the end
				// marker instead.
				playbackMutex.withLock {
					if (destroyed) {
						RelaxLogger.instance.debug(TAG, "Break with is not destroyed")
						mixChannel?.send(endChunk)
						mixChannel?.close()
						return@launch
					}
					trackMutex.withLock {
						// 准备混合的音轨列表
						mixTracks.clear()
						for ((track, track1) in mTrackMap) {
							// Every unmuted slot is read, including one in WAIT, so a waiting
							// companion's file advances with its partner even while silent.
							if (!slotMuted[track]) {
								// 读取音轨, 每次是一段pcmSize的输出流
								val outputStream = ByteArrayOutputStream()
								readTrackPart(
									track1,
									outputStream,
									pcmSize
								)
								//pcm的输入流
								val inputStream =
									BufferedInputStream(ByteArrayInputStream(outputStream.toByteArray()))
								//将音存入
								mixTracks.add(MixTrackInfo(inputStream, track))
								// FIRST and START get a fade-in (1000 ms and 600 ms) plus a
								// fadeTask of duration * 1000 - 1000 ms, so a duration of 30 gives
								// 29000 ms. END gets a 600 ms fade-out that sets WAIT when done.
								// Each status becomes PLAYING at once, so it is handled only once.
								when (track1.status) {
									TrackStatus.FIRST -> {
										//第一段音频的淡入
										track1.fadeInJob?.cancel()
										track1.fadeInJob = fadeTrackVolume(track1, true, track)
										track1.status = TrackStatus.PLAYING
										track1.fadeTask = fadeTask(track,(track1.duration)*1000 - 1000)
									}
									TrackStatus.START -> {
										//第二段音频的淡入
										track1.fadeInJob?.cancel()
										track1.fadeInJob = fadeTrackVolume(track1, true, track,true)
										track1.status = TrackStatus.PLAYING
										track1.fadeTask = fadeTask(track,(track1.duration)*1000 - 1000)
									}

									TrackStatus.END -> {
										//第一段音频的淡出
										track1.fadeOutJob?.cancel()
										track1.fadeOutJob = fadeTrackVolume(track1, false, track,true) {
											track1.status = TrackStatus.WAIT
										}
										track1.status = TrackStatus.PLAYING
									}
									else -> {
									}
								}
							}
						}
						if (mixDirty){
							applyVolumes()
							mixDirty = false
						}
					}
					mixTracks(mixTracks, rightData, playBuffer)

					try {
						// If process throws, mixSize stays 0 from the reset above. If the mixer is
						// null, mixSize becomes null and no new chunk is made.
						mixSize = nativeEditor?.process(playBuffer, leftData, playBuffer.size, leftData.size, 1)
					} catch (e: Exception) {
						RelaxLogger.instance.debug(TAG, "audio edit error: $e")
					}
				}
				// Sends the previous round's chunk, so output lags mixing by one round.
				pendingChunk?.let {
					if (!destroyed) {
						mixChannel?.send(it)
					}
				}
				mixSize?.let {
					// leftData is copied because the next round overwrites it while this chunk may
					// still wait in the channel; the chunk's length is mixSize * 4 bytes.
					pendingChunk = AudioChunk(leftData.copyOf(), 0, it * 4)
				}
			}
		}

		// 写入任务：从通道取出数据写入AudioTrack
		mixJob = GlobalScope.launch(scope) {
			while (this.isActive) {
				// A null channel skips the iteration. The end marker is sent before the channel
				// closes, so it ends the loop first.
				val chunk = mixChannel?.receive() ?: continue
				if (chunk === endChunk) {
					break
				}
				writeMix(chunk)
			}
		}
	}

	fun release() {
		// Wakes a paused mix loop first; otherwise it would stay blocked on the lock.
		synchronized(lock) {
			(lock as Object).notify()
		}
		runBlocking {
			// Taking playbackMutex waits for any mix round in progress; setting destroyed and
			// started here stops the loop at its next check.
			playbackMutex.withLock {
				fadeOutJob?.cancel()
				fadeInJob?.cancel()
				destroyed = true
				started = false
				nativeEditor?.release()
				nativeEditor = null
				audioTrack?.release()
				audioTrack = null
				mTrackMap.forEach { track ->
					track.value.let {
						it.fadeInJob?.cancel()
						it.fadeOutJob?.cancel()
						it.fadeTask?.cancel()
						it.file.close()
					}
				}
				mixTracks.forEach { it.bufferedInputStream.close() }
				// Shuts down the two-thread executor that both coroutines run on.
				scope.close()
				mixTracks.clear()
				mTrackMap.clear()
				playJob?.cancel()
				mixJob?.cancel()
			}
		}
	}

	fun resume() {
		synchronized(lock) {
			if (paused) {
				paused = false
				(lock as Object).notify()
			}
		}
		// paused is cleared under the lock before notify, so the mix task cannot miss it.
		fadeInJob?.cancel()
		fadeOutJob?.cancel()
		// The AudioTrack restarts at once, and its volume then rises from 0 to 1 over 600 ms.
		audioTrack?.play()
		fadeInJob = fadeVolume(true)
	}

	fun pause() {
		fadeInJob?.cancel()
		fadeOutJob?.cancel()
		// Pausing waits for the 600 ms fade-out. Only then is paused set, which halts the mix loop
		// at its next round, and the AudioTrack paused.
		fadeOutJob = fadeVolume(false) {
			paused = true
			try {
				audioTrack?.pause()
			} catch (e: Exception) {
				RelaxLogger.instance.error(TAG, "pause error : $e")
			}
		}
	}

	/**
	 * Per-reader state: partCount is the block number of the next read, volume is on the mixer's
	 * scale (caller value times 10), and companion holds the partner reader's tag.
	 */
	data class TrackInfo(
		val tag: String,
		val duration: Long,
		@Volatile
		var volume: Int,
		val file: RandomAccessFile,
		@Volatile
		var status: TrackStatus,
		val companion: String,
		var fadeInJob: Job?,
		var fadeOutJob: Job?,
		var fadeTask: Job?,
		var partCount: Int,
	)

	/**
	 * The mix loop and fadeTask drive the cycle. FIRST or START becomes PLAYING with a fade-in;
	 * fadeTask sets END here and START on the partner; END is PLAYING during the fade-out and WAIT
	 * afterwards. CANCEL marks a removed reader.
	 */
	enum class TrackStatus {
		FIRST, //第一段
		START,      //第二段开始
		PLAYING,//播放中
		END,        //第一段结束
		WAIT,       //等待
		CANCEL      //取消播放
	}

	/**
	 * index is the slot number, which picks the 4-byte column in the interleaved buffer.
	 */
	data class MixTrackInfo(val bufferedInputStream: BufferedInputStream, val index: Int)

	companion object {
		private const val TAG = "AudioEditor"
		/**
		 * The monitor and both mutexes live in the companion object, so all AudioEditor instances
		 * share them. A mix round in one instance therefore blocks release in another, and
		 * trackMutex does the same for addTrack or removeTrack.
		 */
		private val lock = Object() //锁
		private val playbackMutex = Mutex()
		private val trackMutex = Mutex()
		/**
		 * A null AudioTrack is ignored, and a failing setVolume is logged.
		 */
		private fun AudioTrack?.setTrackVolume(volume: Float) {
			try {
				this?.setVolume(volume)
			} catch (e: Exception) {
				RelaxLogger.instance.error(
					TAG,
					"Fail to set volume of AudioTrack, ${e.message}"
				)
			}
		}
	}
}
