/*
 * Serves a fixed, in-memory catalog of built-in media categories and track categories, gated by a
 * one-time step that copies bundled audio assets to local files. isReady runs that step through a
 * CoroutineRunner and records success as a boolean in the supplied SharedPreferences. After that,
 * later calls only read the flag. Most getters return their data only when isReady or that flag
 * allows it, and return empty or null otherwise. Callers obtain one shared instance via
 * getInstance, which keeps the application context and the first SharedPreferences passed in.
 */
package com.coloros.relax.model.listen

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import com.coloros.basic.utils.CoroutineRunner
import com.coloros.basic.utils.RelaxLogger
import com.coloros.basic.utils.ValueHolder
import com.coloros.basic.utils.FileUtilKt
import com.coloros.mediaplayer.MediaPlayerModule
import com.coloros.relax.R
import com.coloros.relax.bean.Media
import com.coloros.relax.bean.MediaCategory
import com.coloros.relax.bean.MediaCategoryWithMediasAndResources
import com.coloros.relax.bean.MediaResource
import com.coloros.relax.bean.MediaWithResources
import com.coloros.relax.bean.Track
import com.coloros.relax.bean.TrackCategory
import com.coloros.relax.bean.TrackCategoryWithTracksAndResources
import com.coloros.relax.bean.TrackResource
import com.coloros.relax.bean.TrackWithResources
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

/**
 * The constructor is private, so getInstance is the only way to create an instance; every catalog
 * field below is built once, when that instance is constructed.
 */
class BuiltInListenDataSourceImpl private constructor(
    private val mContext: Context, private val preferences: SharedPreferences
) : MediaSource {

    /**
     * 需要解码的歌曲信息
     *
     * K -> 在assets的歌曲名
     * V -> 歌曲的本地地址
     */
    private val builtInFiles = mapOf(
        "beach.mp3" to buildLocalPath(mContext, "beach", TrackResource.Type.MUSIC, "pcm"),
        "walk_grove.mp3" to buildLocalPath(
            mContext, "walk_grove", TrackResource.Type.MUSIC, "pcm"
        )
    )

    /**
     * Static catalog rebuilt per instance; every entry in it uses an empty defaultTracks list,
     * which matters for getMedia and getMediaIds.
     */
    private val mediaCategories = listOf(
        // 环境聆听
        MediaCategoryWithMediasAndResources(
            MediaCategory.newBuiltInInstance(
                id = "environment",
                titleResId = R.string.relax_surround_sound,
                descResId = R.string.listen_nature,
                style = MediaCategory.Style.DEFAULT
            ), listOf(
                // 夏日海滨
                MediaWithResources(
                    Media.newBuiltInInstance(
                        id = "summer_seashore",
                        titleResId = R.string.relax_summer_seaside,
                        categoryId = "environment",
                        supportCustom = true,
                        isDolby = false,
                        defaultTracks = emptyList()
                    ), listOf(
                        MediaResource.newBuiltInInstance(
                            mediaId = "summer_seashore",
                            type = MediaResource.Type.THUMB,
                            resId = R.drawable.summer_seashore_thumb
                        ), MediaResource.newBuiltInInstance(
                            mediaId = "summer_seashore",
                            type = MediaResource.Type.VIDEO,
                            resId = R.raw.summer_seashore
                        ), MediaResource.newBuiltInInstance(
                            mediaId = "summer_seashore",
                            type = MediaResource.Type.IMAGE,
                            resId = R.drawable.summer_seashore_image
                        ), MediaResource.newBuiltInInstance(
                            mediaId = "summer_seashore",
                            type = MediaResource.Type.MUSIC,
                            resId = R.raw.summer_seashore_music
                        ), MediaResource.newBuiltInInstance(
                            mediaId = "summer_seashore",
                            type = MediaResource.Type.FOLD_VIDEO,
                            resId = R.raw.fold_screen_summer_seashare
                        ), MediaResource.newBuiltInInstance(
                            mediaId = "summer_seashore",
                            type = MediaResource.Type.FOLD_IMAGE,
                            resId = R.drawable.fold_screen_summer_seashore_image
                        )
                    )
                )
            )
        ),
        // 音乐
        MediaCategoryWithMediasAndResources(
            MediaCategory.newBuiltInInstance(
                id = "music",
                titleResId = R.string.relax_music,
                descResId = R.string.listen_soul,
                style = MediaCategory.Style.DEFAULT
            ), listOf(
                // 探索星际
                MediaWithResources(
                    Media.newBuiltInInstance(
                        id = "space_cruise",
                        titleResId = R.string.space_cruise,
                        categoryId = "music",
                        supportCustom = true,
                        isDolby = false,
                        defaultTracks = emptyList()
                    ), listOf(
                        MediaResource.newBuiltInInstance(
                            mediaId = "space_cruise",
                            type = MediaResource.Type.THUMB,
                            resId = R.drawable.space_cruise_thumb
                        ), MediaResource.newBuiltInInstance(
                            mediaId = "space_cruise",
                            type = MediaResource.Type.VIDEO,
                            resId = R.raw.space_cruise
                        ), MediaResource.newBuiltInInstance(
                            mediaId = "space_cruise",
                            type = MediaResource.Type.IMAGE,
                            resId = R.drawable.space_cruise_image
                        ), MediaResource.newBuiltInInstance(
                            mediaId = "space_cruise",
                            type = MediaResource.Type.MUSIC,
                            resId = R.raw.space_cruise_music
                        ), MediaResource.newBuiltInInstance(
                            mediaId = "space_cruise",
                            type = MediaResource.Type.FOLD_VIDEO,
                            resId = R.raw.fold_screen_space_cruise
                        ), MediaResource.newBuiltInInstance(
                            mediaId = "space_cruise",
                            type = MediaResource.Type.FOLD_IMAGE,
                            resId = R.drawable.fold_screen_space_cruise_image
                        )
                    )
                )
            )
        )
    )

    /**
     * associateBy keeps insertion order, so the keys follow category order (summer_seashore, then
     * space_cruise); a duplicate id would keep only the last media.
     */
    private val mediaById =
        mediaCategories.flatMap { it.medias }.associateBy { it.media.id }

    /**
     * Each track's MUSIC resource points to the local file that isReady writes, so the track is
     * only playable once that copy has succeeded.
     */
    private val trackCategories = listOf(
        TrackCategoryWithTracksAndResources(
            TrackCategory.newBuiltInInstance(
                id = "life", titleId = R.string.life
            ), listOf(
                // 漫步树林
                TrackWithResources(
                    Track.newBuiltInInstance(
                        id = "walk_grove",
                        titleId = R.string.walk_grove,
                        color = mContext.getColor(R.color.track_walk_grove),
                        categoryId = "life",
                        defaultVolume = 60,
                    ), listOf(
                        TrackResource.newBuiltInInstance(
                            trackId = "walk_grove",
                            type = TrackResource.Type.IMAGE,
                            builtInResId = R.drawable.wave_walk_grove
                        ), TrackResource.newBuiltInLocalInstance(
                            trackId = "walk_grove",
                            type = TrackResource.Type.MUSIC,
                            localPath = builtInFiles.getValue("walk_grove.mp3")
                        )
                    )
                ),
                // 海边
                TrackWithResources(
                    Track.newBuiltInInstance(
                        id = "beach",
                        titleId = R.string.beach,
                        color = mContext.getColor(R.color.track_beach),
                        categoryId = "life",
                        defaultVolume = 60,
                    ), listOf(
                        TrackResource.newBuiltInInstance(
                            "beach", TrackResource.Type.IMAGE, R.drawable.wave_beach
                        ), TrackResource.newBuiltInLocalInstance(
                            "beach", TrackResource.Type.MUSIC, builtInFiles.getValue("beach.mp3")
                        )
                    )
                )
            )
        )
    )

    /**
     * Reads the persisted flag only; unlike isReady it never starts the copy.
     */
    private fun isBuiltInPreProcessed() =
        preferences.getBoolean(BUILT_IN_PRE_PROCESS_SPEC, false)

    /**
     * Calling this on a fresh install suspends until isReady finishes the asset copy; if the copy
     * fails the caller gets an empty list and a later call tries again.
     */
    override suspend fun getMediaCategories() = if (isReady()) {
        mediaCategories
    } else {
        emptyList()
    }

    override suspend fun getMediaCategory(categoryId: String): MediaCategoryWithMediasAndResources? =
        if (isReady()) {
            mediaCategories.firstOrNull { it.category.id == categoryId }
        } else {
            null
        }

    /**
     * Checks the stored flag instead of calling isReady, so this stays empty until some other call
     * has made isReady succeed.
     */
    override suspend fun getMediaCategoriesForTracks(): List<MediaCategoryWithMediasAndResources> =
        if (isBuiltInPreProcessed()) {
            mediaCategories
        } else {
            emptyList()
        }

    override suspend fun getTrackCategory(categoryId: String): TrackCategoryWithTracksAndResources? =
        if (isReady()) {
            trackCategories.firstOrNull { it.category.id == categoryId }
        } else {
            null
        }

    override suspend fun getTrackCategories() = if (isReady()) {
        trackCategories
    } else {
        emptyList()
    }

    /**
     * Returns media whose defaultTracks is empty without waiting for pre-processing; a media with
     * default tracks is withheld until the flag is set.
     */
    override suspend fun getMedia(mediaId: String): MediaWithResources? =
        mediaById[mediaId]?.takeIf { media ->
            media.media.defaultTracks.isEmpty() || isBuiltInPreProcessed()
        }

    /**
     * This applies the same rule as getMedia to the whole id list, so the ids listed here and the
     * lookups there stay consistent.
     */
    override suspend fun getMediaIds(): List<String> = if (isBuiltInPreProcessed()) {
        // Example: with the flag set, or with both shown medias having empty defaultTracks, either
        // branch yields ["summer_seashore", "space_cruise"].
        mediaById.keys.toList()
    } else {
        mediaById.filterValues { it.media.defaultTracks.isEmpty() }.keys.toList()
    }

    /**
     * Holds the work of isReady; how concurrent or repeated calls share a run is decided by
     * CoroutineRunner.joinPreviousOrRun.
     */
    private val preProcessResult = CoroutineRunner<Boolean>()

    override suspend fun isReady(): Boolean = preProcessResult.joinPreviousOrRun {
        // Fast path: once a copy has succeeded, the flag makes every later call return true
        // without touching files.
        if (isBuiltInPreProcessed()) {
            true
        } else {
            withContext(Dispatchers.IO) {
                // Starts one async copy per builtInFiles entry on the IO dispatcher, pairing each
                // Deferred with its asset name for logging.
                val deferredDecodes = builtInFiles.map {
                    it.key to async {
                        // 解码到指定路径
                        val targetFile = File(it.value)
                        // An existing file is deleted so the copy writes a fresh file; when the
                        // file is absent, the parent directory is created if needed.
                        if (targetFile.exists()) {
                            targetFile.delete()
                        } else if (targetFile.parentFile?.exists() != true) {
                            targetFile.parentFile?.mkdirs()
                        }
                        // AssetManager.openFd only works for assets stored uncompressed in the APK
                        // and throws otherwise; a thrown exception cancels the sibling copies and
                        // propagates out of isReady.
                        val afd = mContext.assets.openFd(it.key)
                        // The Boolean from copySongFile becomes this entry's result, with true
                        // treated as success.
                        return@async MediaPlayerModule.copySongFile(targetFile, afd)
                    }
                }

                RelaxLogger.debug(TAG, "Wait for built-in data decode")
                // Results are awaited in map order; the first false stops the check, and
                // withContext still waits for the remaining copies before returning.
                deferredDecodes.forEach {
                    if (!it.second.await()) {
                        RelaxLogger.error(TAG, "Fail to decode ${it.first}")
                        // The flag is not written on failure, so the next isReady call deletes the
                        // partial files and copies again.
                        return@withContext false
                    }
                }
                RelaxLogger.debug(TAG, "Decode built-in data finish")
                // apply() commits to memory at once and writes to disk in the background, so later
                // reads in this process see true immediately.
                preferences.edit().putBoolean(BUILT_IN_PRE_PROCESS_SPEC, true).apply()
                return@withContext true
            }
        }
    }

    /**
     * Returns a fixed string; the value does not depend on whether pre-processing has run.
     */
    override suspend fun getVersion(): String {
        return "summer_seashore"
    }

    companion object {
        private const val TAG = "BuiltInListenDataSource"
        /**
         * Preferences key for the flag that isReady sets after all copies succeed.
         */
        private const val BUILT_IN_PRE_PROCESS_SPEC = "listen_built_in_pre_process"

        /**
         * Storing only the application context in this static holder avoids keeping an Activity
         * alive; the lint check is suppressed for that reason.
         */
        @SuppressLint("StaticFieldLeak")
        private val instanceHolder = ValueHolder<BuiltInListenDataSourceImpl>()

        /**
         * Double-checked creation: the unsynchronized read returns an existing instance, and the
         * second read inside the lock stops two threads from both creating one. Arguments of later
         * calls are ignored once an instance exists.
         */
        fun getInstance(
            extractContext: Context, preferences: SharedPreferences
        ): BuiltInListenDataSourceImpl = instanceHolder.value ?: synchronized(
            instanceHolder
        ) {
            instanceHolder.value ?: BuiltInListenDataSourceImpl(
                extractContext.applicationContext,
                preferences
            ).also {
                instanceHolder.value = it
            }
        }

        /**
         * 创建本地存储地址
         *
         * @param context Context
         * @param filename 文件名
         * @param type 文件类型
         * @param extension 文件后缀
         *
         * @return 文件路径
         */
        private fun buildLocalPath(
            context: Context,
            filename: String,
            type: TrackResource.Type,
            extension: String
        ) = FileUtilKt.getTrackLocalDir(context, filename) + File.separator +
                TrackResource.generateLocalFileName(type, extension)
    }
}
