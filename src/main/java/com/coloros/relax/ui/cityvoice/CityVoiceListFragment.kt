/*
 * Hosts the city list page: a vertical snapping list of cities between two side lists, a center
 * logo, two titles, preview audio and a scroll tick sound. On view creation it reads dimensions,
 * builds the three lists, binds to RelaxMediaPlayerService and starts observing MapViewModel and
 * the two activity-scoped view models. Incoming city lists are shown behind three placeholder
 * rows. Tapping the centered city records its neighbours, runs animateFromDetail(true) to push the
 * neighbours and side lists away, calls preInitData when its conditions hold and requests the
 * download, while emissions from cityCache and repository ask the parent CityVoiceFragment to
 * change state. Animators and coroutine jobs are kept in fields so later steps can wait for them
 * and onDestroyView can release them together with the sound pool and the service binding.
 */
package com.coloros.relax.ui.cityvoice

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.res.AssetFileDescriptor
import android.graphics.Rect
import android.media.AudioAttributes
import android.media.SoundPool
import android.net.Uri
import android.os.Bundle
import android.os.IBinder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.PathInterpolator
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.coloros.anim.config.AnimConfig
import com.coloros.basic.ui.AdapterOPPOSansTextView
import com.coloros.basic.utils.RelaxLogger
import com.coloros.basic.utils.ResourceCleaner
import com.coloros.basic.utils.ScreenStatusUtil
import com.coloros.basic.utils.FileUtilKt
import com.coloros.basic.utils.getTranslationY
import com.coloros.map.MapModule
import com.coloros.map.bean.CityWithResource
import com.coloros.map.bean.CityWithResourceAndDownloadInfo
import com.coloros.map.customview.CityListAdapter
import com.coloros.map.customview.ItemViewBean
import com.coloros.map.customview.ScrollYLinearLayoutManager
import com.coloros.map.customview.SlideAdapter
import com.coloros.map.customview.SlideLayoutManager
import com.coloros.map.customview.SlideListener
import com.coloros.map.download.MapViewModel
import com.coloros.map.share.CityVoiceSharedViewModel
import com.coloros.map.share.PageTransition
import com.coloros.map.cityvoice.AnimatorUtilKt
import com.coloros.map.cityvoice.DimenHelper
import com.coloros.mediaplayer.bean.PlayerConfig
import com.coloros.mediaplayer.service.RelaxMediaPlayerService
import com.coloros.relax.LocaleUtils
import com.coloros.relax.R
import com.coloros.relax.ui.BaseFragment
import com.coloros.relax.ui.widget.CityVoiceRecyclerView
import com.coloros.relax.ui.widget.CityVoiceSnapHelper
import com.coloros.relax.viewmodel.RelaxViewModel
import com.coloros.relax.viewmodel.MapViewModelProvider
import com.coloros.relax.viewmodel.ScrollDirection
import com.garberex.responsiveui.config.UIConfig
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.math.roundToInt

class CityVoiceListFragment : BaseFragment() {
    /**
     * Looked up on every access, so it reflects the list's current params object; the entry
     * animator writes topMargin through it and then assigns it back to the view so the new margin
     * is laid out.
     */
    private val layoutParamsDelegate: RelativeLayout.LayoutParams
        get() = requireView().findViewById<View>(R.id.recycler_city_list)
            .layoutParams as RelativeLayout.LayoutParams
    /**
     * Same object as layoutParamsDelegate; playListAnimator reads its topMargin to tell whether
     * the list has already moved up.
     */
    private val layoutParams: RelativeLayout.LayoutParams get() = layoutParamsDelegate
    /**
     * Set in initCityList; observers and click handlers use it, so initCityList must run before
     * observeData.
     */
    internal lateinit var cityListAdapter: CityListAdapter
    /**
     * Also set in initCityList; its findCenterPosition decides which row counts as centered for
     * taps and preview music.
     */
    private lateinit var cityListLayoutManager: ScrollYLinearLayoutManager
    /**
     * Selected row view and index, filled by updateCenterItem and reset to null and 0 by
     * resetViews; the slide callbacks compare positions against centerItemIndex.
     */
    internal var centerItemView: View? = null
    internal var centerItemIndex = 0
    private var previousItemView: View? = null  // 上一个选项
    private var nextItemView: View? = null  // 下一个选项
    /**
     * Replaced by each playEnterAnimator or playListAnimator call and released in stopMusic.
     */
    internal var topAnimator: Animator? = null  // 列表显示动画
    /**
     * Holds the latest set from animateFromDetail; preInitData and the cityItems observer check
     * isRunning on it to defer work until it ends.
     */
    internal var detailAnimator: Animator? = null  // 详情显示动画
    /**
     * Holds the list's upward move from createRecyclerAnimator; the cityItems observer waits for
     * it before replacing the list.
     */
    private var titleAnimator: Animator? = null
    /**
     * Overlay alpha captured when the title fades out, then used as the scale for the overlay
     * during both fade directions.
     */
    private var overlayAlpha: Float = 0f
    private var firstVisiblePosition = 0
    private var lastVisiblePosition = 0
    private var leftLayoutManager: SlideLayoutManager? = null
    private var rightLayoutManager: SlideLayoutManager? = null
    /**
     * Set after the first retry refresh in initRetryClick; while it is true further retry taps are
     * ignored.
     */
    private var hasUserDragged = false  // 用户是否手动点击，仅处理点击事件
    private var soundPool: SoundPool? = null
    /**
     * Sound id from SoundPool.load, or null before loading and after release; 0 is treated as a
     * failed load.
     */
    private var scrollSoundId: Int? = null
    /**
     * Stream id returned by the latest play call; 0 means nothing started and is skipped when
     * stopping.
     */
    private var scrollStreamId: Int? = null
    private var mScreenWidth: Int = 0

    /**
     * Bottom gap given to each city row and, halved on both sides, to side-list rows;
     * initResources shows how it is derived.
     */
    private var scrollCenterOffset = 0

    /**
     * Half the screen width; the vertical offsets below are all measured from it.
     */
    private var mCenterOffset = 0
    /**
     * Bottom gap of the last city row, one pixel smaller on fold displays.
     */
    private var mItemHalfHeight = 0
    private var mSlideHalfDecoration = 0

    /**
     * Distance the selected row's neighbours move away in createTranslationAnimator; also
     * subtracted when deriving scrollCenterOffset.
     */
    private var listTopItemOffset = 0
    /**
     * Passed to CityVoiceSnapHelper as its offset when it is attached.
     */
    private var slideListOffset = 0

    // 列表入场时向上移动的总距离
    private var listScrollDistance = 0

    /**
     * Scoped to this fragment with the factory from MapViewModelProvider, so it lives and dies
     * with this fragment, unlike the two activity-scoped models.
     */
    private val mapViewModel: MapViewModel by viewModels({ this }, { MapViewModelProvider.INSTANCE.provideFactory() })

    internal val activityViewModel: RelaxViewModel by activityViewModels()
    private val cityVoiceSharedViewModel: CityVoiceSharedViewModel by activityViewModels()

    private var mediaPlayerService: RelaxMediaPlayerService? = null

    private var playMusicJob: Job? = null

    private var detailJob: Job? = null

    /**
     * Mirrors what was last submitted to cityListAdapter: three placeholders, then one row per
     * city, so adapter positions index into it directly.
     */
    internal var cityItems: List<ItemViewBean> = mutableListOf()

    /**
     * Path of the last preview started; a repeated request for the same path returns without
     * playing.
     */
    private var lastPreviewPath: String = ""

    /**
     * mediaPlayerService stays null until onServiceConnected runs, and every use goes through ?.,
     * so playback calls made before then do nothing.
     */
    private val serviceConnection = object : ServiceConnection {

        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            RelaxLogger.debug(TAG, "onServiceConnected")
            val mediaPlayerServiceBinder = service as RelaxMediaPlayerService.MediaPlayerServiceBinder
            mediaPlayerService = mediaPlayerServiceBinder.service
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            RelaxLogger.debug(TAG, "onServiceDisconnected")
            stopMediaPlayer()
            mediaPlayerService = null
        }
    }

    /**
     * Builds a TranslationY animator for one neighbour row. With showDirectly the row moves away
     * from the selected one in 300 ms: the previous row (isEnter) to -listTopItemOffset, the next
     * row to +listTopItemOffset; otherwise it returns to 0 over 500 ms after a 200 ms delay. The
     * factor becomes the second control point's x of the curve, 0.3 versus 0.2. A null view yields
     * null, which animateFromDetail skips. Example: an offset of 40 gives targets -40 and 40.
     */
    private fun createTranslationAnimator(
        view: View?,
        isEnter: Boolean,
        showDirectly: Boolean
    ): Animator? {
        val yStart: Float
        val factor: Float
        if (showDirectly) {
            yStart = if (isEnter) {
                -listTopItemOffset.toFloat()
            } else {
                listTopItemOffset.toFloat()
            }
            factor = 0.3f
        } else {
            factor = 0.2f
            yStart = 0f
        }
        if (view == null) {
            return null
        }
        // ofFloat with a single value animates from the view's current translation, so the same
        // call serves both for moving out and for coming back.
        val animatorSet = ObjectAnimator.ofFloat(view, "TranslationY", yStart)
        animatorSet.interpolator = PathInterpolator(0.3f, 0.0f, factor, 1.0f)
        if (!showDirectly) {
            animatorSet.startDelay = 200
            animatorSet.duration = 500
        } else {
            animatorSet.duration = 300
        }
        return animatorSet
    }

    /**
     * Plays a preview clip and caps it at three seconds: the earlier stop job is cancelled first
     * so an old timer cannot cut the new clip short, then a new job stops the player after 3000
     * ms. The timer is started even when the service is not bound yet.
     */
    private fun playMusic(musicPath: Uri?) {
        playMusicJob?.cancel()
        mediaPlayerService?.run {
            play(PlayerConfig(musicPath, null))
        }
        playMusicJob = lifecycleScope.launch {
            delay(3000)
            stopMediaPlayer()
        }
    }

    /**
     * Prepares the shared selection for a city and starts the loads that lead to the detail page.
     * Null only resets cityCache. Otherwise a coroutine prepares the shared model and applies the
     * selection; cityCache starts at once unless the screen is unfolded, in which case it starts
     * together with repository. Both cityCache and repository are observed in observeData, where
     * the page transitions are triggered.
     */
    internal fun preInitData(cityWithResource: CityWithResource?) {
        if (cityWithResource == null) {
            RelaxLogger.debug(
                TAG,
                "when preInitData, cityWithResource == null"
            )
            mapViewModel.cityCache.reset()
            return
        }
        lifecycleScope.launch {
            cityVoiceSharedViewModel.preInitData(cityWithResource)
            cityVoiceSharedViewModel.applyVoiceSelection(
                cityWithResource,
                PageTransition.LIST_TO_CITY,
                null
            )
            if (ScreenStatusUtil.instance.getScreenStatus() != UIConfig.Status.UNFOLD) {
                mapViewModel.cityCache.start()
            }
            // If detailAnimator is null this block is skipped and repository is not started by
            // this call. A running animator defers the start to its onAnimationEnd, which Android
            // also calls after a cancel.
            detailAnimator?.let { animator ->
                if (animator.isRunning) {
                    animator.addListener(object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(animation: Animator) {
                        }

                        override fun onAnimationEnd(animation: Animator) {
                            // The selection may be cleared while the animation runs, so it is
                            // checked again before anything starts.
                            if (cityVoiceSharedViewModel.cityWithResource == null) {
                                return
                            }
                            cityVoiceSharedViewModel.repository.start()
                            if (ScreenStatusUtil.instance.getScreenStatus() == UIConfig.Status.UNFOLD) {
                                mapViewModel.cityCache.start()
                            }
                        }

                        override fun onAnimationStart(animation: Animator) {
                        }

                        override fun onAnimationCancel(animation: Animator) {
                        }

                    })
                } else {
                    if (cityVoiceSharedViewModel.cityWithResource == null) {
                        return@launch
                    }
                    cityVoiceSharedViewModel.repository.start()
                    if (ScreenStatusUtil.instance.getScreenStatus() == UIConfig.Status.UNFOLD) {
                        mapViewModel.cityCache.start()
                    }
                }
            }
        }
    }

    private fun stopScrollMusic() {
        // Nothing happens when no tick was played or the pool was released.
        val stream: Int = scrollStreamId ?: return
        if (stream != 0) {
            soundPool?.stop(stream)
        }
    }

    /**
     * Plays the tick loaded in initResources once, at full volume, without looping and at normal
     * rate. The previous stream is stopped first, and the pool allows one stream, so at most one
     * tick plays at a time.
     */
    internal fun playScrollMusic() {
        stopScrollMusic()
        val musicId = scrollSoundId
        if (musicId == null || musicId == 0) {
            RelaxLogger.debug(
                TAG,
                "load scroll music failed."
            )
        } else {
            // play returns 0 on failure, which stopScrollMusic then skips; once the pool is
            // released the id becomes null.
            scrollStreamId = soundPool?.play(musicId, 1.0f, 1.0f, 1, 0, 1.0f)
        }
    }

    // 将中心图标放到屏幕宽度一半的位置
    private fun initViews() {
        val screenWidth = DimenHelper.getScreenWidth(requireContext())
        val logoLayout =
            requireView().findViewById<FrameLayout>(R.id.city_voice_center_logo_layout)
        // If the logo's params are not RelativeLayout params, the logo stays where the layout
        // placed it.
        val logoLayoutParams = logoLayout.layoutParams as? RelativeLayout.LayoutParams
        if (logoLayoutParams != null) {
            val logoName =
                requireView().findViewById<AdapterOPPOSansTextView>(R.id.city_voice_center_logo_name)
            // post runs after layout, when logoName has a width. The margin puts the name's top
            // screenWidth/2 minus half its width down, less its own top margin: width 1080, name
            // width 200 and margin 20 give 540 - 100 - 20 = 420.
            logoName.post {
                val top = screenWidth / 2 - logoName.width / 2
                val nameLayoutParams = logoName.layoutParams as? ViewGroup.MarginLayoutParams
                logoLayoutParams.topMargin = top - (nameLayoutParams?.topMargin ?: 0)
                logoLayout.layoutParams = logoLayoutParams
            }
        }
    }

    /**
     * Derives every offset from half the screen width and two dimens. Example: width 1080, item
     * half height 100 and top offset 40 give mCenterOffset 540, scrollCenterOffset 540 - 100 - 40
     * = 400, slideListOffset 400 + 200 = 600, mItemHalfHeight 440 (439 on a fold display) and
     * listScrollDistance 800 + 400 = 1200. It also builds the one-stream SoundPool and loads the
     * tick from assets. Must run before the lists are built, since decorations and the snap helper
     * read these values.
     */
    private fun initResources() {
        mScreenWidth = DimenHelper.getScreenWidth(requireContext())
        mCenterOffset = mScreenWidth / 2

        listTopItemOffset =
            resources.getDimensionPixelOffset(R.dimen.city_list_top_item_offset)
        val itemHeight = resources.getDimension(R.dimen.city_list_item_half_height).roundToInt()
        mSlideHalfDecoration =
            resources.getDimensionPixelOffset(R.dimen.slide_list_half_item_decoration)
        scrollCenterOffset = mCenterOffset - itemHeight - listTopItemOffset
        slideListOffset = scrollCenterOffset + (itemHeight * 2)
        mItemHalfHeight = mCenterOffset - itemHeight
        if (ScreenStatusUtil.instance.isDisplayFold()) {
            mItemHalfHeight -= 1
        }
        listScrollDistance = scrollCenterOffset * 2 + itemHeight * 4
        AnimConfig.getInstance().setScaleDuration(8)
        val builder =
            AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build()
        soundPool = SoundPool.Builder().setMaxStreams(1).setAudioAttributes(builder).build()
        val scrollMusic: AssetFileDescriptor = requireContext().assets.openFd("scroll_music.mp3")
        scrollSoundId = soundPool?.load(scrollMusic, 1)
        scrollMusic.close()
        DimenHelper.updateOffsets(requireContext())
    }

    /**
     * Sets up the two side lists, each with a three-slot SlideAdapter. The layout managers are
     * kept in fields because the damping listener scales them and stopMusic drops them; they are
     * created only when absent.
     */
    private fun initSlideLists() {
        if (leftLayoutManager == null) {
            leftLayoutManager = SlideLayoutManager()
        }
        if (rightLayoutManager == null) {
            rightLayoutManager = SlideLayoutManager()
        }
        val leftGradientRecyclerView =
            requireView().findViewById<COUIRecyclerView>(R.id.color_recycler_view_left)
        val slideAdapterLeft = SlideAdapter(arrayOfNulls(3))
        leftGradientRecyclerView.adapter = slideAdapterLeft
        leftLayoutManager?.let {
            leftGradientRecyclerView.layoutManager = it
        }
        leftGradientRecyclerView.addItemDecoration(sideDecoration)

        val rightGradientRecyclerView =
            requireView().findViewById<COUIRecyclerView>(R.id.color_recycler_view_right)
        val slideAdapterRight = SlideAdapter(arrayOfNulls(3))
        rightGradientRecyclerView.adapter = slideAdapterRight
        rightLayoutManager?.let {
            rightGradientRecyclerView.layoutManager = it
        }
        rightGradientRecyclerView.addItemDecoration(sideDecoration)
    }

    // 城市列表区域
    private fun initCityList() {
        // The list starts with three placeholders so it has rows before data arrives; setCityItems
        // puts the same three at the top.
        cityItems = createEmptyItems()
        val cityListAdapter = CityListAdapter(requireContext(), slideListenerInstance)
        cityListAdapter.submitList(cityItems)
        // Only rows with viewType 1 react, and only when the tapped row is the centered one; taps
        // on other rows, or on a row without download info, are ignored.
        cityListAdapter.itemClickListener = click@{ adapterPosition, item ->
            when (item.viewType) {
                1 -> {
                    if (cityListLayoutManager.findCenterPosition() != adapterPosition) {
                        return@click
                    }
                    val selectedWithDownload = item.cityWithDownload ?: return@click
                    // Preview and tick are stopped, the neighbours recorded and the open animation
                    // started before any loading begins.
                    stopAllMusic()
                    selectPosition(adapterPosition)
                    val cityWithResource = selectedWithDownload.cityWithResource
                    // preInitData runs only for a city in status 5 whose resource language matches
                    // the current map language. Otherwise the city's resources are fetched.
                    if (cityWithResource.city.downloadStatus == 5
                        && cityWithResource.city.positionLanguage == MapModule.INSTANCE.language) {
                        mapViewModel.cityCache.start()
                        preInitData(cityWithResource)
                    }
                    // Called in both branches, so every accepted tap requests the city's resource
                    // download.
                    mapViewModel.performCityResourceDownload(selectedWithDownload)
                }
            }
        }

        this.cityListAdapter = cityListAdapter
        val layoutManager = ScrollYLinearLayoutManager(requireContext(), false)

        cityListLayoutManager = layoutManager
        val recyclerView =
            requireView().findViewById<CityVoiceRecyclerView>(R.id.recycler_city_list)
        recyclerView.adapter = cityListAdapter
        recyclerView.layoutManager = layoutManager
        // Over-scroll from the main list is forwarded to the side lists through
        // scrollRecyclerViewsBy, while the list's own over-scroll effect is switched off.
        recyclerView.onOverScrollListener = overScrollListener
        recyclerView.setOverScrollEnable(false)
        // Without an item animator, submitList changes apply with no default add or remove
        // animations.
        recyclerView.itemAnimator = null
        recyclerView.addItemDecoration(itemDecoration)
        // Both side lists receive the same damping scale, so they react identically.
        recyclerView.mOnDampingCoefficientChangeListener = (object :
            CityVoiceRecyclerView.OnDampingCoefficientChangeListener {
            override fun onDampingCoefficientChanged(scale: Float) {
                leftLayoutManager?.setScaleFactor(scale)
                rightLayoutManager?.setScaleFactor(scale)
            }
        })
        recyclerView.addOnScrollListener(
            ScrollListener(recyclerView, this)
        )
        // The snap helper gets slideListOffset as its offset and this dimen as its threshold; it
        // is attached to the same list view, looked up again by id.
        val offset = resources.getDimensionPixelOffset(R.dimen.city_list_scroll_threshold)
        CityVoiceSnapHelper().attachToRecyclerView(
            requireView().findViewById(
                R.id.recycler_city_list
            ), slideListOffset, offset.toFloat()
        )
    }

    /**
     * Gives each city row a bottom gap of scrollCenterOffset, except the last row, which gets
     * mItemHalfHeight. With only the three placeholders the last index is 2, so the exception does
     * not apply there. A missing adapter makes itemCount -1, so no row matches the last-row case.
     * Offsets are read at layout time, so initResources must have run.
     */
    private val itemDecoration by lazy {
        object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                val adapterPosition = parent.getChildAdapterPosition(view)
                val itemCount = parent.adapter?.itemCount ?: -1
                if (adapterPosition == itemCount - 1 && adapterPosition != 2) {
                    outRect.bottom = mItemHalfHeight
                } else {
                    outRect.bottom = scrollCenterOffset
                }
            }
        }
    }

    /**
     * Splits scrollCenterOffset evenly above and below each side row, e.g. 400 gives 200 and 200,
     * so adjacent side rows are spaced like city rows; an odd 401 also gives 200 and 200 through
     * integer division.
     */
    private val sideDecoration by lazy {
        object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                outRect.set(0, scrollCenterOffset / 2, 0, scrollCenterOffset / 2)
            }
        }
    }

    /**
     * Callbacks from CityListAdapter; both compare the reported position with centerItemIndex,
     * which updateCenterItem sets on a tap.
     */
    private val slideListenerInstance = object : SlideListener {
        override fun onSlideChanged(position: Int) {
            if (position == centerItemIndex) {
                mapViewModel.cityCache.start()
            }
        }

        override fun onSlideSelected(position: Int) {
            // centerItemView is null before a tap and after resetViews, so selection events are
            // dropped then.
            if (position != centerItemIndex || centerItemView == null) {
                return
            }
            val description = cityItems[centerItemIndex].cityWithDownload ?: return
            val cityWithResource = description.cityWithResource
            // Only status 5 leads to preInitData here; other statuses do nothing.
            if (cityWithResource.city.downloadStatus == 5) {
                preInitData(cityItems[centerItemIndex].cityWithDownload?.cityWithResource)
            }
        }
    }

    /**
     * Both directions forward to scrollRecyclerViewsBy, which flips the sign before scrolling the
     * side lists.
     */
    private val overScrollListener by lazy {
        object : CityVoiceRecyclerView.OnOverScrollListener {
            override fun onScrolledUp(overScrolledY: Int) {
                scrollRecyclerViewsBy(overScrolledY)
            }

            override fun onScrolledDown(overScrolledY: Int) {
                scrollRecyclerViewsBy(overScrolledY)
            }
        }
    }

    private fun stopAllMusic() {
        stopScrollMusic()
        stopPreviewMusic()
    }

    /**
     * Cancels the three-second stop job before stopping, so no stale job fires after a new preview
     * starts.
     */
    private fun stopPreviewMusic() {
        playMusicJob?.cancel()
        stopMediaPlayer()
    }

    /**
     * Plays the preview for the row findCenterPosition reports. Out-of-range positions,
     * placeholders without download info, and a missing resource or path all return silently.
     * Example: with cityItems of size 5, center 4 passes and 5 returns.
     */
    internal fun playCenterPreviewMusic() {
        val firstVisible: Int = cityListLayoutManager.findCenterPosition()
        if (firstVisible < 0 || firstVisible > cityItems.size - 1) {
            return
        }
        cityItems[firstVisible].cityWithDownload?.let {
            val previewMusicMapResource =
                it.cityWithResource.previewMusicMapResource ?: return
            val localPath = previewMusicMapResource.localPath ?: return
            // Stopping playback does not clear lastPreviewPath, so coming back to the city whose
            // preview played last does not replay it.
            if (lastPreviewPath == localPath) {
                return
            }
            lastPreviewPath = localPath
            playMusic(FileUtilKt.filePathToUri(localPath))
        }
    }

    /**
     * The logo acts as a retry button: a tap refreshes only when the description shows the
     * request-failed text, compared against the string resource.
     */
    private fun initRetryClick() {
        requireView().findViewById<FrameLayout>(R.id.city_voice_center_logo_layout)
            .setOnClickListener {
                val descTextView =
                    requireView().findViewById<TextView>(R.id.city_voice_desc)
                if (descTextView.text != requireContext().getText(R.string.city_voice_request_failed)) {
                    return@setOnClickListener
                } else {
                    if (hasUserDragged) {
                        return@setOnClickListener
                    }
                    mapViewModel.triggerRefresh()
                    // Set after the refresh; while it is true later taps return early, and this
                    // listener does not clear it.
                    hasUserDragged = true
                }
            }
    }

    /**
     * Announces the horizontal scroll direction to the activity model, then binds each observer to
     * viewLifecycleOwner so it stops with the view.
     */
    private fun observeData() {
        activityViewModel.scrollDirection.postValue(ScrollDirection.HORIZONTAL)
        // The value 200 runs the closing animation and 300 resets the tracked views; other values
        // are ignored.
        cityVoiceSharedViewModel.denseRank.observe(
            viewLifecycleOwner,
            Observer<Int> { t ->
                when (t) {
                    200 -> {
                        RelaxLogger.debug(
                            TAG,
                            "DO_FROM_CITY_TO_LIST_ANIM"
                        )
                        animateFromDetail(false)
                    }

                    300 -> {
                        RelaxLogger.debug(
                            TAG,
                            "DETAIL_FRAGMENT_REMOVED"
                        )
                        resetViews()
                    }
                }
            }
        )
        // Any non-null repository value asks the parent to hide the list.
        cityVoiceSharedViewModel.repository.observe(
            viewLifecycleOwner,
            Observer<Int> {
                if (it != null) {
                    (parentFragment as? CityVoiceFragment)?.transition(
                        CityVoiceState.HIDE_LIST
                    )
                }
            }
        )
        // Each cityCache emission either opens the detail page through the parent or, if the
        // shared selection is already gone, clears that selection instead.
        mapViewModel.cityCache.observe(
            viewLifecycleOwner,
            Observer {
                if (cityVoiceSharedViewModel.cityWithResource == null) {
                    RelaxLogger.debug(
                        TAG,
                        "preInit value of cityWithResource failed."
                    )
                    cityVoiceSharedViewModel.clearSelection()
                    return@Observer
                }
                (parentFragment as? CityVoiceFragment)?.transition(CityVoiceState.LIST_TO_DETAIL)
            }
        )

        // A new city list is not applied while the list's upward move or a detail animation runs:
        // a pending wait is cancelled and replaced, and the job waits for titleAnimator and then
        // detailAnimator before calling setCityItems, so only the latest list is applied.
        mapViewModel.cityItems.observe(viewLifecycleOwner, Observer { cities ->
            if (titleAnimator?.isRunning == true || detailAnimator?.isRunning == true) {
                detailJob?.cancel()
                detailJob = lifecycleScope.launch {
                    titleAnimator?.let { awaitAnimatorEnd(it) }
                    detailAnimator?.let { awaitAnimatorEnd(it) }
                    setCityItems(cities)
                }
            } else {
                setCityItems(cities)
            }
        })
        // Download request state and UI state are handled by separate observer classes that
        // receive this fragment.
        mapViewModel.downloadStatusLiveData.observe(viewLifecycleOwner, RequestStateObserver(mapViewModel, this))
        mapViewModel.getUiState().observe(viewLifecycleOwner, DownloadStateObserver(mapViewModel, this))
    }

    /**
     * Suspends until the animator ends. If it is not running, it returns at once. Cancelling the
     * waiting coroutine removes its listener and leaves the animator running.
     */
    private suspend fun awaitAnimatorEnd(animator: Animator) {
        if (animator.isRunning) {
            // Android calls onAnimationEnd after a cancel too, so cancelling the animator also
            // resumes the waiter; the isActive check avoids resuming a continuation that was
            // already cancelled.
            suspendCancellableCoroutine<Unit> { cont ->
                val listener = object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {}
                    override fun onAnimationRepeat(animation: Animator) {}
                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationEnd(animation: Animator) {
                        animation.removeListener(this)
                        if (cont.isActive) {
                            cont.resume(Unit)
                        }
                    }
                }
                cont.invokeOnCancellation { animator.removeListener(listener) }
                animator.addListener(listener)
            }
        }
    }

    /**
     * Fades the center logo in while it rises; the set is kept in topAnimator so stopMusic can
     * release it.
     */
    private fun playEnterAnimator() {
        val animators = ArrayList<Animator>()
        val animatorAlpha = createCenterLogoAnimator(true)
        animators.add(animatorAlpha)
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(animators)
        animatorSet.start()
        topAnimator = animatorSet
    }

    /**
     * Runs the list entry: the logo sinks and fades, the list moves up with the side lists, and
     * the titles swap. It returns early once topMargin is below the start margin, that is after
     * the list has moved up, so a second call does not move it again. Row clicks are disabled from
     * the set's start until its end.
     */
    internal fun playListAnimator() {
        val layoutParams = layoutParams
        val marginTop =
            requireContext().resources.getDimensionPixelOffset(R.dimen.city_list_start_margin_top)
        if (layoutParams.topMargin < marginTop) {
            return
        }

        val animators = ArrayList<Animator>()
        val animatorAlpha = createCenterLogoAnimator(false)
        animators.add(animatorAlpha)

        titleAnimator = createRecyclerAnimator()

        // The !! holds because titleAnimator was assigned just above.
        animators.add(titleAnimator!!)
        val titleAnimatorSet = createTitleAnimator()
        animators.add(titleAnimatorSet)
        val animatorSet = AnimatorSet()
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                cityListAdapter.clickEnabled = true
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
                cityListAdapter.clickEnabled = false
            }
        })
        animatorSet.playTogether(animators)
        animatorSet.start()
        topAnimator = animatorSet

    }

    // 城市列表上移，两侧列表同步滚动
    private fun createRecyclerAnimator(): Animator {
        val marginTop =
            requireContext().resources.getDimensionPixelOffset(R.dimen.city_list_start_margin_top)
        // Animates an int from 0 to -listScrollDistance and adds it to the start margin: a start
        // margin of 1500 and a distance of 1200 end at topMargin 300. On start the side lists get
        // smoothScrollBy with the same distance, curve and 1000 ms duration, so all three move
        // together after the 700 ms delay.
        val animator = ObjectAnimator.ofInt(0, -listScrollDistance)
        animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                val animatedValue = animation.animatedValue as Int
                layoutParamsDelegate.topMargin = animatedValue + marginTop
                val recyclerView =
                    requireView().findViewById<CityVoiceRecyclerView>(R.id.recycler_city_list)
                recyclerView.layoutParams = layoutParamsDelegate
            }
        })
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                // The list's own scrolling is turned on once the move ends.
                cityListLayoutManager.setScrollEnabled(true)
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
                val leftRecyclerView =
                    requireView().findViewById<COUIRecyclerView>(R.id.color_recycler_view_left)
                leftRecyclerView.smoothScrollBy(
                    0,
                    -listScrollDistance,
                    PathInterpolator(0.3f, 0.0f, 0.3f, 1.0f),
                    1000
                )
                val rightRecyclerView =
                    requireView().findViewById<COUIRecyclerView>(R.id.color_recycler_view_right)
                rightRecyclerView.smoothScrollBy(
                    0,
                    -listScrollDistance,
                    PathInterpolator(0.3f, 0.0f, 0.3f, 1.0f),
                    1000
                )
            }
        })
        animator.interpolator = PathInterpolator(0.3f, 0.0f, 0.3f, 1.0f)
        animator.duration = 1000
        animator.startDelay = 700
        return animator
    }

    /**
     * Both titles rise by city_list_title_distance over 200 ms, the discover title at 1000 ms and
     * the city voice title at 1200 ms. Alpha follows translation from a start of 0: the discover
     * title uses 1 + y/d, going from 1 to 0, and the other title uses y/-d, going from 0 to 1.
     * With d 60, at y -30 both are 0.5.
     */
    private fun createTitleAnimator(): Animator {
        val animatorList = ArrayList<Animator>()
        val distance =
            requireContext().resources.getDimensionPixelOffset(R.dimen.city_list_title_distance).toFloat()
        val translationYUpStart = -distance
        val animator = ObjectAnimator.ofFloat(
            requireView().findViewById<AdapterOPPOSansTextView>(R.id.title_discover),
            "TranslationY",
            translationYUpStart
        )
        animator.interpolator = PathInterpolator(0.3f, 0.0f, 0.3f, 1.0f)
        animator.duration = 200
        animator.startDelay = 1000
        animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                val animatedValue = animation.animatedValue as Float
                val alpha = 1f + (animatedValue / distance)
                val textView =
                    requireView().findViewById<AdapterOPPOSansTextView>(R.id.title_discover)
                textView.alpha = alpha
            }
        })
        val animator1 = ObjectAnimator.ofFloat(
            requireView().findViewById<AdapterOPPOSansTextView>(R.id.title_city_voice),
            "TranslationY",
            translationYUpStart
        )
        animator1.interpolator = PathInterpolator(0.3f, 0.0f, 0.3f, 1.0f)
        animator1.duration = 200
        animator1.startDelay = 1200
        animator1.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                val animatedValue = animation.animatedValue as Float
                val textView =
                    requireView().findViewById<AdapterOPPOSansTextView>(R.id.title_city_voice)
                textView.alpha = animatedValue / -distance
            }
        })
        animatorList.add(animator)
        animatorList.add(animator1)
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(animatorList)
        return animatorSet
    }

    /**
     * Three viewType 0 placeholders with no data; both initCityList and setCityItems begin with
     * these, so the first city sits at index 3.
     */
    private fun createEmptyItems(): List<ItemViewBean> {
        val items = ArrayList<ItemViewBean>(3)
        for (i in 0..2) {
            items.add(ItemViewBean(0, null))
        }
        return items
    }

    private fun resetDetail() {
        detailAnimator?.run {
            if (isRunning) {
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator) {
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        if (centerItemView != null) {
                            animateFromDetail(false)
                        }
                        resetViews()
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationStart(animation: Animator) {
                    }
                })
            } else {
                if (centerItemView != null) {
                    animateFromDetail(false)
                }
                resetViews()
            }
        }
    }

    /**
     * Re-enables clicks and scrolling and forgets the selection, so animateFromDetail has no
     * neighbour views until the next tap.
     */
    private fun resetViews() {
        cityListAdapter.clickEnabled = true
        cityListLayoutManager.setScrollEnabled(true)
        centerItemView = null
        previousItemView = null
        nextItemView = null
        centerItemIndex = 0
    }

    private fun stopMediaPlayer() {
        mediaPlayerService?.stopPlayback()
    }

    /**
     * Tears down everything the fragment holds, not only audio: animators are released and nulled,
     * jobs cancelled, playback stopped, the service reference and sound pool dropped, the side
     * layout managers cleared, then ResourceCleaner and Glide's memory cache are cleared. Runs
     * from onDestroyView, while requireContext still works.
     */
    private fun stopMusic() {
        detailAnimator?.let { AnimatorUtilKt.releaseAnimator(it) }
        detailAnimator = null
        topAnimator?.let { AnimatorUtilKt.releaseAnimator(it) }
        topAnimator = null
        titleAnimator?.let { AnimatorUtilKt.releaseAnimator(it) }
        titleAnimator = null
        playMusicJob?.cancel()
        playMusicJob = null
        detailJob?.cancel()
        detailJob = null
        stopMediaPlayer()
        mediaPlayerService = null
        soundPool?.release()
        soundPool = null
        scrollSoundId = null
        scrollStreamId = null
        leftLayoutManager = null
        rightLayoutManager = null
        ResourceCleaner.clear(requireContext())
        RelaxLogger.debug(TAG, "Glide clear cache")
        Glide.get(requireContext()).clearMemory()
    }

    /**
     * The side lists move by the negated amount, e.g. an over-scroll of 30 scrolls both by -30.
     */
    private fun scrollRecyclerViewsBy(scrolledDy: Int) {
        val dy = -scrolledDy
        requireView().findViewById<COUIRecyclerView>(R.id.color_recycler_view_left)
            .scrollBy(0, dy)
        requireView().findViewById<COUIRecyclerView>(R.id.color_recycler_view_right)
            .scrollBy(0, dy)
    }

    /**
     * Neighbours are recorded first because animateFromDetail reads previousItemView and
     * nextItemView.
     */
    private fun selectPosition(position: Int) {
        updateCenterItem(position)
        animateFromDetail(true)
    }

    /**
     * Finds the tapped row's neighbours among the visible rows. The lower bound starts two past
     * the first visible position and moves one further when that row's translation is beyond -2
     * times the half height. Example: first visible 4 gives 6; tapping 7 with last visible 9 takes
     * the views at 6 and 8, while tapping 6 leaves previous null. findViewByPosition returns null
     * for rows that are not laid out.
     */
    private fun updateCenterItem(position: Int) {
        val manager: ScrollYLinearLayoutManager = cityListLayoutManager
        firstVisiblePosition = manager.findFirstVisibleItemPosition() + 2
        lastVisiblePosition = manager.findLastVisibleItemPosition()
        val view = manager.findViewByPosition(firstVisiblePosition)
        val translationOffset =
            2 * resources.getDimensionPixelOffset(R.dimen.city_list_item_half_height)
        val translationY = if (view != null) {
            getTranslationY(view)
        } else {
            0.0f
        }
        if (translationY < -translationOffset) {
            firstVisiblePosition++
        }
        previousItemView = if (firstVisiblePosition < position) {
            manager.findViewByPosition(position - 1)
        } else {
            null
        }
        nextItemView = if (position < lastVisiblePosition) {
            manager.findViewByPosition(position + 1)
        } else {
            null
        }
        centerItemView = manager.findViewByPosition(position)
        centerItemIndex = position
    }

    /**
     * With animationUp the logo rises to minus the start distance over 300 ms and its alpha
     * follows translation divided by minus that distance, from 0 at rest to 1 at the top; a
     * distance of 80 gives 0.5 at -40. Otherwise, after 800 ms, it moves to minus the end distance
     * over 500 ms while alpha drops to 0 over 300 ms, and it becomes GONE when the move ends, so
     * it no longer receives taps.
     */
    private fun createCenterLogoAnimator(animationUp: Boolean): Animator {
        val animatorList = ArrayList<Animator>()
        val animator: ObjectAnimator
        val topMarginUp =
            requireContext().resources.getDimensionPixelOffset(R.dimen.city_voice_center_logo_start_distance)
        if (animationUp) {
            animator = ObjectAnimator.ofFloat(
                requireView().findViewById<FrameLayout>(R.id.city_voice_center_logo_layout),
                "TranslationY",
                -topMarginUp.toFloat()
            )
            animator.interpolator = PathInterpolator(0.0f, 0.0f, 0.0f, 1.0f)
            animator.duration = 300
            animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(animation: ValueAnimator) {
                    val animatedValue = animation.animatedValue as Float
                    val alpha = animatedValue / -topMarginUp.toFloat()
                    val frameLayout =
                        requireView().findViewById<FrameLayout>(R.id.city_voice_center_logo_layout)
                    frameLayout.alpha = alpha
                }
            })
            animatorList.add(animator)
        } else {
            val topMarginDown =
                requireContext().resources.getDimensionPixelOffset(R.dimen.city_voice_center_logo_end_distance)
            animator = ObjectAnimator.ofFloat(
                requireView().findViewById<FrameLayout>(R.id.city_voice_center_logo_layout),
                "TranslationY",
                -topMarginDown.toFloat()
            )
            animator.interpolator = PathInterpolator(0.3f, 0.0f, 1.0f, 1.0f)
            animator.duration = 500
            animator.startDelay = 800
            animator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    val frameLayout =
                        requireView().findViewById<FrameLayout>(R.id.city_voice_center_logo_layout)
                    frameLayout.visibility = View.GONE
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }
            })
            val animatorAlpha = ObjectAnimator.ofFloat(
                requireView().findViewById<FrameLayout>(R.id.city_voice_center_logo_layout),
                "alpha",
                0.0f
            )
            animatorAlpha.interpolator = PathInterpolator(0.3f, 0.0f, 1.0f, 1.0f)
            animatorAlpha.duration = 300
            animatorAlpha.startDelay = 800
            animatorList.add(animator)
            animatorList.add(animatorAlpha)
        }

        val animatorSet = AnimatorSet()
        animatorSet.playTogether(animatorList)
        return animatorSet
    }

    /**
     * true pushes the neighbours apart, slides the side lists out and fades the title and overlay
     * within about 300 ms; false brings them back with an extra 200 ms set delay on top of the
     * animators' own delays. The set replaces detailAnimator, which other code checks with
     * isRunning.
     */
    private fun animateFromDetail(showDirectly: Boolean) {
        val animators = ArrayList<Animator>()
        createTranslationAnimator(previousItemView, true, showDirectly)?.let { animators.add(it) }
        createTranslationAnimator(nextItemView, false, showDirectly)?.let { animators.add(it) }
        // The side-list and title animators are added in every case; only the neighbour animators
        // depend on having views.
        animators.add(createHorizontalRecyclerAnimator(showDirectly))
        animators.add(createTextAlphaAnimator(showDirectly))
        val animatorSet = AnimatorSet()
        if (!showDirectly) {
            animatorSet.startDelay = 200
        }
        animatorSet.addListener(ResetFlagsAnimatorListener(animators, this, showDirectly))
        animatorSet.playTogether(animators)
        animatorSet.start()
        detailAnimator = animatorSet
    }

    /**
     * With animationEnter the left list slides to minus the exit distance and the right to plus
     * it, mirrored for RTL, in 300 ms; otherwise both return to 0 in 500 ms after 200 ms. Example:
     * an exit distance of 200 in LTR gives -200 and 200.
     */
    private fun createHorizontalRecyclerAnimator(animationEnter: Boolean): Animator {
        val translationXEnter: Float
        val duration: Long
        val startDelay: Long
        val factor: Float
        if (animationEnter) {
            // In a right-to-left layout the side lists leave in the opposite horizontal
            // direction. The right list always moves opposite to the left list.
            translationXEnter = if (DimenHelper.isRtl(context)) {
                requireContext().resources.getDimensionPixelOffset(R.dimen.slide_list_exit_distance)
                    .toFloat()
            } else {
                -requireContext().resources.getDimensionPixelOffset(R.dimen.slide_list_exit_distance)
                    .toFloat()
            }
            startDelay = 0
            duration = 300
            factor = 0.3f
        } else {
            translationXEnter = 0.0f
            startDelay = 200
            duration = 500
            factor = 0.2f
        }
        val translationXLeft = -translationXEnter
        val animatorLeft = ObjectAnimator.ofFloat(
            requireView().findViewById<COUIRecyclerView>(R.id.color_recycler_view_left),
            "TranslationX",
            translationXEnter
        )
        animatorLeft.interpolator = PathInterpolator(0.3f, 0.0f, factor, 1.0f)
        animatorLeft.duration = duration
        animatorLeft.startDelay = startDelay
        val animatorRight = ObjectAnimator.ofFloat(
            requireView().findViewById<COUIRecyclerView>(R.id.color_recycler_view_right),
            "TranslationX",
            translationXLeft
        )
        animatorRight.interpolator = PathInterpolator(0.3f, 0.0f, factor, 1.0f)
        animatorRight.duration = duration
        animatorRight.startDelay = startDelay
        val list = ArrayList<Animator>()
        list.add(animatorLeft)
        list.add(animatorRight)
        val set = AnimatorSet()
        set.playTogether(list)
        return set
    }

    /**
     * 为城市播报标题创建动画
     *
     * @param animationDirectly 为 true 时淡出标题文字，否则淡入
     */
    private fun createTextAlphaAnimator(animationDirectly: Boolean): Animator {
        val startDuration: Long
        val endAlpha: Float
        if (animationDirectly) {
            startDuration = 200L
            endAlpha = 0f
        } else {
            startDuration = 300L
            endAlpha = 1f
        }
        val animator =
            ObjectAnimator.ofFloat(
                requireView().findViewById<AdapterOPPOSansTextView>(R.id.title_city_voice),
                "alpha",
                1 - endAlpha,
                endAlpha
            )
        animator.interpolator = PathInterpolator(0.3f, 0.0f, 0.3f, 1.0f)
        animator.duration = startDuration
        animator.startDelay = 100

        // The overlay's alpha is captured only when fading out; the fade in reuses it, so the
        // overlay returns to its earlier value. Example: captured 0.8 and title alpha 0.5 give an
        // overlay alpha of 0.4.
        if (animationDirectly) {
            overlayAlpha = requireView().findViewById<View>(R.id.city_list_top_overlay).alpha
        }

        animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                val alpha = animation.animatedValue as Float
                // Uses the nullable view, so an update arriving after the view is gone does
                // nothing instead of throwing.
                val view = this@CityVoiceListFragment.view?.findViewById<View>(R.id.city_list_top_overlay)
                view?.alpha = overlayAlpha * alpha
            }
        })

        return animator
    }

    /**
     * Builds a fresh list of three placeholders plus one viewType 1 row per city and submits it,
     * then replaces cityItems; an empty city list leaves only the placeholders.
     */
    private fun setCityItems(cities: List<CityWithResourceAndDownloadInfo>) {
        val items = createEmptyItems().toMutableList()
        cities.forEach {
            items.add(
                ItemViewBean(
                    1,
                    it
                )
            )
        }
        cityListAdapter.submitList(items)
        cityItems = items
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The map language is set from the current locale before triggerRefresh, so it is in place
        // when the refresh is requested; the click handler compares city languages against it.
        MapModule.INSTANCE.setLanguage(LocaleUtils.getLanguageName(requireContext()))
        mapViewModel.triggerRefresh()
        return inflater.inflate(R.layout.city_voice_list_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: initResources fills the offsets that decorations and the snap helper
        // read, initCityList creates cityListAdapter and cityListLayoutManager, which the
        // observers need, and observeData comes after, since LiveData that already holds a value
        // delivers it on observe.
        initResources()
        initSlideLists()
        initCityList()
        initViews()
        initRetryClick()
        val intent = Intent(requireContext(), RelaxMediaPlayerService::class.java)
        // Binding is asynchronous; until onServiceConnected runs, preview playback calls do
        // nothing.
        requireContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
        observeData()
        playEnterAnimator()
    }

    override fun onDestroyView() {
        // onServiceDisconnected is not called for an explicit unbind, so stopMusic stops playback
        // and drops the service reference itself.
        requireContext().unbindService(serviceConnection)
        resetViews()
        stopMusic()
        super.onDestroyView()
    }

    companion object {
        private const val TAG = "CityVoiceListFragment"
    }
}
