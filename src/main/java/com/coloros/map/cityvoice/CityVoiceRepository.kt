/*
 * Selects audio tracks for a city or one of its positions, builds the animated position items for
 * a city, and preloads Lottie zip compositions according to the page transition in progress. The
 * track methods are stateless except for lastPickedIndex, and they work on lists and maps the
 * caller owns and passes back in on each call. setCityData fills pathColors before it starts one
 * buildPositionAsync coroutine per position, and those coroutines read that shared list.
 * preInitLottieData posts the cached animation paths through cityPathLiveData, and
 * clearLottieCache later evicts every path listed there.
 */
package com.coloros.map.cityvoice

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.lifecycle.MutableLiveData
import com.coloros.anim.EffectiveCompositionFactory
import com.coloros.basic.utils.RelaxLogger
import com.coloros.basic.utils.FileUtilKt
import com.coloros.map.bean.CityWithResource
import com.coloros.map.bean.PositionWithResources
import com.coloros.map.customview.AnimationPosition
import com.coloros.map.share.PageTransition
import com.coloros.mediaplayer.AudioFile
import com.coloros.mediaplayer.bean.PlayerConfig
import java.io.FileInputStream
import java.util.zip.ZipInputStream
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.math.roundToInt

object CityVoiceRepository {

    private const val TAG = "LottieUtil"

    /**
     * Lists the Lottie zip paths believed cached; preInitLottieData edits a copy of the current
     * value and posts it, and clearLottieCache evicts each entry and empties the held list in
     * place.
     */
    val cityPathLiveData = MutableLiveData<ArrayList<LottiePathData>>()


    /**
     * Four alpha ranges, built once on first use, handed unchanged to every AnimationPosition
     * through updateAlpha.
     */
    private val mPathAlphaRankLists: ArrayList<RandomRange> by lazy {
        ArrayList<RandomRange>(4).apply {
            add(RandomRange(0.2f, 1.0f))
            add(RandomRange(0.5f, 0.7f))
            add(RandomRange(0.2f, 0.5f))
            add(RandomRange(0f, 0.3f))
        }
    }

    /**
     * Five float triples; buildPositionAsync reads index 0 and 4 for updateRadio and index 2 for
     * updateRank, so reordering changes those calls.
     */
    val mPathColorRankLists: ArrayList<FloatArray> by lazy {
        ArrayList<FloatArray>(5).apply {
            add(floatArrayOf(0.0f, 0.1f, 0.5f))
            add(floatArrayOf(0.0f, 0.2f, 0.6f))
            add(floatArrayOf(0.1f, 0.3f, 0.7f))
            add(floatArrayOf(0.2f, 0.5f, 0.8f))
            add(floatArrayOf(0.3f, 0.6f, 0.9f))
        }
    }

    /**
     * Index returned by the previous random pick in selectMediaByCityId; -1 means nothing picked
     * yet, so the first pick is never shifted.
     */
    private var lastPickedIndex = -1

    /**
     * The city's four path colors in first-to-fourth order, refilled by loadCityPathColors and
     * read by every buildPositionAsync coroutine.
     */
    private val pathColors = ArrayList<Int>()

    /**
     * Keys each track by filePath; if two tracks share a path, the later one in the list wins.
     */
    fun buildAutoMap(currPosAllAutoList: ArrayList<AudioFile>): Map<String, AudioFile> {
        val currPosAutoMap = HashMap<String, AudioFile>()
        currPosAllAutoList.forEach {
            currPosAutoMap[it.filePath] = it
        }
        return currPosAutoMap
    }

    /**
     * For every track in the full list, keeps it as-is when its path is already selected and
     * otherwise substitutes a new AudioFile(path, 0); e.g. list [a, b] with map {b} gives {a:
     * AudioFile(a, 0), b: b}, and map entries absent from the list are dropped.
     */
    fun mergeAutoMap(
        currPosAllAutoList: ArrayList<AudioFile>,
        currPosAutoMap: HashMap<String, AudioFile>
    ): Map<String, AudioFile> {
        val currPosAutoProgressMap = HashMap<String, AudioFile>()
        currPosAllAutoList.forEach {
            if (currPosAutoMap[it.filePath] == null) {
                val player = AudioFile(it.filePath, 0)
                currPosAutoProgressMap[it.filePath] = player
            } else {
                currPosAutoProgressMap[it.filePath] = it
            }
        }
        return currPosAutoProgressMap
    }

    /**
     * Marks each track of the full list 100 if its path is in the selected map and 0 otherwise;
     * e.g. list [a, b, c] with map {b} gives {a: 0, b: 100, c: 0}.
     */
    fun buildAutoProgressMap(
        currPosAllAutoList: ArrayList<AudioFile>,
        currPosAutoMap: HashMap<String, AudioFile>
    ): Map<String, Int> {
        val currPosAutoProgressMap = HashMap<String, Int>()
        currPosAllAutoList.forEach {
            if (currPosAutoMap[it.filePath] == null) {
                currPosAutoProgressMap[it.filePath] = 0
            } else {
                currPosAutoProgressMap[it.filePath] = 100
            }
        }
        return currPosAutoProgressMap
    }

    /**
     * Replaces the list with the PCM tracks of the position whose id matches; with no match, or
     * null positions, the list is left untouched, and with several matches the last one wins
     * because each match clears first.
     */
    private fun loadPositionMediaList(
        id: String,
        cityWithResource: CityWithResource,
        currPosAllAutoList: ArrayList<AudioFile>
    ) {
        cityWithResource.positionWithResource?.forEach { positionRes ->
            if (positionRes.position.id == id) {
                currPosAllAutoList.clear()
                val files = TrackUtils.getPcmTracks(positionRes.posTrackMapResource.localPath)
                currPosAllAutoList.addAll(files)
            }
        }
    }

    // Keeps index + 1 randomly chosen, distinct tracks of the position in currPosAutoMap
    fun refreshPositionTracks(
        id: String,
        index: Int,
        cityWithResource: CityWithResource,
        currPosAllAutoList: ArrayList<AudioFile>,
        currPosAutoMap: HashMap<String, AudioFile>
    ) {
        // check city is not equal
        if (cityWithResource.city.id == id) {
            // The full list is loaded only when empty, so repeated calls for the same id reuse the
            // tracks already read.
            if (currPosAllAutoList.isEmpty()) {
                loadPositionMediaList(id, cityWithResource, currPosAllAutoList)
            }
            // Nothing to choose from, so the selected map is left as it was.
            if (currPosAllAutoList.size == 0) {
                RelaxLogger.instance.debug(TAG, "get files tracks is null")
                return
            }
            // fewer tracks selected than requested
            if (currPosAutoMap.size < index + 1) {
                // from 0
                var addSelectIndex = index - currPosAutoMap.size + 1
                // Each pass draws an index in 0..size-1 and retries on a path already selected, so
                // the list must hold at least addSelectIndex unselected distinct paths; with size
                // 4, random × 3 rounded gives 1 or 2 twice as often as 0 or 3.
                while (addSelectIndex > 0) {
                    val selectIndex = (Math.random() * (currPosAllAutoList.size - 1)).roundToInt()
                    if (currPosAutoMap[currPosAllAutoList[selectIndex].filePath] == null) {
                        currPosAutoMap[currPosAllAutoList[selectIndex].filePath] =
                            currPosAllAutoList[selectIndex]
                        addSelectIndex--
                    }
                }
            } else {
                // too many tracks selected: drop the surplus, one key at a time
                val valueStart = 1
                // E.g. five selected with index 1 removes three, leaving two; when the size is
                // exactly index + 1 this is 0 and nothing is removed.
                val removeSize = (currPosAutoMap.size - index - 1)
                var removeSelectIndex = valueStart
                while (removeSelectIndex <= removeSize) {
                    // Removes whatever key the HashMap iterates first, which follows hash order
                    // rather than selection order; the break leaves the loop before the iterator
                    // is used again after the removal.
                    for (key in currPosAutoMap.keys) {
                        currPosAutoMap.remove(key)
                        break
                    }
                    removeSelectIndex++
                }
            }
        } else {
            // A different id discards both the selection and the loaded tracks, so nothing from
            // the previous id survives into the new pick of index + 1 tracks.
            currPosAutoMap.clear()
            currPosAllAutoList.clear()
            loadPositionMediaList(id, cityWithResource, currPosAllAutoList)
            if (currPosAllAutoList.size == 0) {
                RelaxLogger.instance.debug(TAG, "get files tracks is null")
                return
            }
            // from 0
            var addSelectIndex = index + 1
            while (addSelectIndex > 0) {
                // Same draw as above; the map was just cleared, so index + 1 distinct paths must
                // exist for this loop to finish.
                val selectIndex = (Math.random() * (currPosAllAutoList.size - 1)).roundToInt()
                if (currPosAutoMap[currPosAllAutoList[selectIndex].filePath] == null) {
                    currPosAutoMap[currPosAllAutoList[selectIndex].filePath] =
                        currPosAllAutoList[selectIndex]
                    addSelectIndex--
                }
            }
        }
    }

    /**
     * Runs in GlobalScope rather than the caller's scope and reloads the colors only when
     * pathColors is empty; setCityData fills them first, so the fallback is normally skipped.
     */
    private fun buildPositionAsync(
        positionRes: PositionWithResources,
        cityWithResource: CityWithResource
    ): Deferred<AnimationPosition> {
        return GlobalScope.async {
            val item = AnimationPosition()
            item.setPosition(positionRes.position)

            // load position colors
            if (pathColors.isEmpty()) {
                RelaxLogger.instance.debug(TAG, "get city path color list is null")
                loadCityPathColors(cityWithResource)
            }
            item.updateColors(pathColors)
            item.updateAlpha(mPathAlphaRankLists)
            item.updateRadio(
                4, 6,
                mPathColorRankLists[0],
                mPathColorRankLists[4]
            )
            item.setColors(
                ColorUtils.helper.hexToColor(cityWithResource.city.positionTitleBgColor),
                ColorUtils.helper.hexToColor(cityWithResource.city.positionTitleTextColor)
            )
            item.updateRank(2, mPathColorRankLists[2])
            item
        }
    }

    /**
     * All four colors are parsed before the list is cleared, so if a parse throws, the previous
     * colors stay in place.
     */
    private fun loadCityPathColors(cityWithResource: CityWithResource) {
        // load city colors
        val firstColor = ColorUtils.helper.hexToColor(cityWithResource.city.pathFirstColor)
        val secondColor = ColorUtils.helper.hexToColor(cityWithResource.city.pathSecondColor)
        val thirdColor = ColorUtils.helper.hexToColor(cityWithResource.city.pathThirdColor)
        val fourthColor = ColorUtils.helper.hexToColor(cityWithResource.city.pathFourthColor)
        pathColors.clear()
        pathColors.add(firstColor)
        pathColors.add(secondColor)
        pathColors.add(thirdColor)
        pathColors.add(fourthColor)
        RelaxLogger.instance.debug(
            TAG,
            "city path color first :$firstColor, second　:$secondColor, third : $thirdColor, fourth: $fourthColor"
        )
    }

    /**
     * Starts decoding the zip at path with RGB_565 bitmaps and returns without waiting; a failure
     * is only logged, and a null path does nothing.
     */
    private fun preloadComposition(path: String?) {
        if (null != path) {
            val inputStream = FileInputStream(path)
            val options = BitmapFactory.Options()
            options.inPreferredConfig = Bitmap.Config.RGB_565
            EffectiveCompositionFactory.fromZipStream(ZipInputStream(inputStream), path, options)
                .addFailureListener {
                    RelaxLogger.instance.error(TAG, "error preload composition and file name :$path")
                }
        }
    }

    // Picks the selected position's audio, or a random city track other than the last one picked
    fun selectMediaByCityId(
        selected: Boolean,
        currentSelectedId: String,
        cityWithResource: CityWithResource,
        currCityMediaList: ArrayList<PlayerConfig>
    ): PlayerConfig? {
        // Returns the unmixed audio of the first position whose id matches, as a URI config; null
        // when no position matches or that position has no such path, since the first match
        // returns either way.
        if (selected) {
            cityWithResource.positionWithResource?.forEach {
                if (it.position.id == currentSelectedId) {
                    return it.posTrackMapResource.noMixAudioPath?.let { no ->
                        PlayerConfig(FileUtilKt.filePathToUri(no), null)
                    }
                }
            }
            return null
        } else {
            if (currCityMediaList.isEmpty()) {
                RelaxLogger.instance.error(TAG, "current city media list is null")
                return null
            }
            // Draws 0..size-1 and steps away from the previous pick; e.g. size 3, last 2, draw 2
            // gives 1, while size 1 always gives 0 and so repeats.
            var index = (Math.random() * (currCityMediaList.size - 1)).roundToInt()
            if (index == lastPickedIndex) {
                index = when {
                    index + 1 < currCityMediaList.size -> index + 1
                    index - 1 >= 0 -> index - 1
                    else -> 0
                }
            }
            lastPickedIndex = index
            // selected by index
            return currCityMediaList[index]
        }
    }

    /**
     * Colors are loaded before any position is built, every position is built in parallel, and
     * results are awaited in list order so deferredList follows positionWithResource; a null
     * position list throws on the non-null assertion.
     */
    suspend fun setCityData(
        cityWithResource: CityWithResource,
        deferredList: ArrayList<AnimationPosition>
    ) {
        // Runs on a background dispatcher and suspends until deferredList is complete, so callers
        // can read it once this returns.
        withContext(Dispatchers.Default) {
            deferredList.clear()
            loadCityPathColors(cityWithResource)
            val positionList = cityWithResource.positionWithResource!!
            val asyncList = ArrayList<Deferred<AnimationPosition>>()
            repeat(positionList.size) {
                val posDefer = buildPositionAsync(positionList[it], cityWithResource)
                asyncList.add(posDefer)
            }
            asyncList.forEach {
                val animPostItem = it.await()
                deferredList.add(animPostItem)
            }
        }
    }

    suspend fun preInitLottieData(
        cityWithResource: CityWithResource,
        transition: PageTransition,
        currentSelectedCityId: String?
    ) {
        withContext(Dispatchers.IO) {
            val assertList =
                ArrayList<LottiePathData>()

            // Entries are copied into new objects, so the list held by the LiveData is unchanged
            // until the new one is posted.
            cityPathLiveData.value?.forEach {
                assertList.add(LottiePathData(it.lottieZipPath, it.selectedId, it.isEnter))
            }

            val removedList =
                ArrayList<LottiePathData>()
            when (transition) {
                PageTransition.LIST_TO_CITY -> {
                    var city = LottiePathData(
                        cityWithResource.startAnimationMapResource.localPath,
                        cityWithResource.city.id,
                        isEnter = true
                    )
                    // Only paths that pass the zip check are listed; the city start animation is
                    // the only one whose preload is awaited, while the others are started without
                    // waiting.
                    if (!city.isNotZip()) {
                        assertList.add(city)
                        //  preload animation to cache
                        val asyncDefer = async {
                            // The coroutine stays suspended until
                            // AnimatorUtilKt.preloadComposition resumes the continuation it
                            // receives, or continues at once if that call returns a value.
                            suspendCoroutineUninterceptedOrReturn<Unit> { AnimatorUtilKt.preloadComposition(city, it) }
                        }
                        asyncDefer.await()
                    }

                    city = LottiePathData(
                        cityWithResource.endAnimationMapResource.localPath,
                        cityWithResource.city.id,
                        isEnter = false
                    )
                    if (!city.isNotZip()) {
                        preloadComposition(city.lottieZipPath)
                        assertList.add(city)
                    }

                    // Every position's start animation is preloaded and listed, whichever position
                    // is selected.
                    cityWithResource.positionWithResource?.forEach {
                        city = LottiePathData(
                            it.posStartAnimMapResource.localPath,
                            selectedId = it.position.id,
                            isEnter = true
                        )
                        if (!city.isNotZip()) {
                            preloadComposition(city.lottieZipPath)
                            assertList.add(city)
                        }
                    }
                    RelaxLogger.instance.debug(TAG, "post value")
                    cityPathLiveData.postValue(assertList)
                }
                PageTransition.CITY_TO_POSITION -> {
                    // Entries not tied to the selected id are evicted and collected first, then
                    // removed in one step so the list isn't changed while forEach walks it.
                    assertList.forEach {
                        if (it.selectedId != currentSelectedCityId) {
                            EffectiveCompositionFactory.removeCache(it.lottieZipPath)
                            removedList.add(it)
                        }
                    }
                    assertList.removeAll(removedList)
                    // Adds only the selected position's end animation, matched against position
                    // ids.
                    cityWithResource.positionWithResource?.forEach {
                        if (it.position.id == currentSelectedCityId) {
                            val res = LottiePathData(
                                it.posEndAnimMapResource.localPath,
                                selectedId = it.position.id,
                                isEnter = false
                            )
                            if (!res.isNotZip()) {
                                preloadComposition(res.lottieZipPath)
                                assertList.add(res)
                            }
                        }
                    }
                    RelaxLogger.instance.debug(TAG, "post value")
                    cityPathLiveData.postValue(assertList)
                }
                // Appends the city end animation and the start animation of every position except
                // the selected one, without checking for entries already in the list.
                PageTransition.POSITION_TO_CITY -> {
                    val cityRes = LottiePathData(
                        cityWithResource.endAnimationMapResource.localPath,
                        cityWithResource.city.id,
                        isEnter = false
                    )
                    if (!cityRes.isNotZip()) {
                        preloadComposition(cityRes.lottieZipPath)
                        assertList.add(cityRes)
                    }

                    cityWithResource.positionWithResource?.forEach {
                        if (it.position.id != currentSelectedCityId) {
                            val res = LottiePathData(
                                it.posStartAnimMapResource.localPath,
                                selectedId = it.position.id,
                                isEnter = true
                            )
                            if (!res.isNotZip()) {
                                preloadComposition(res.lottieZipPath)
                                assertList.add(res)
                            }
                        }
                    }
                    RelaxLogger.instance.debug(TAG, "post value")
                    cityPathLiveData.postValue(assertList)
                }
                else -> {
                    // Other transitions repost the unchanged copy.
                    RelaxLogger.instance.debug(TAG, "post value")
                    cityPathLiveData.postValue(assertList)
                }
            }
        }
    }

    /**
     * Evicts every listed composition, then empties the LiveData's list in place without posting,
     * so observers are not notified of the change.
     */
    fun clearLottieCache() {
        // clear city path lottie
        RelaxLogger.instance.debug(TAG, "Clear other Lottie cache.")
        cityPathLiveData.value?.forEach {
            EffectiveCompositionFactory.removeCache(it.lottieZipPath)
        }
        cityPathLiveData.value?.clear()
    }

}
