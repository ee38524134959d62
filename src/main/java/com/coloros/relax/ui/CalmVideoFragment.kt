/*
 * Runs a screen of four effect buttons, each with a TextureView, that play short guide videos one
 * after another and then stay as still images. Each button's surface is stored by its index as it
 * becomes available; once all four exist, the media service is bound. Playback starts when both
 * the service is connected and the enter animation has ended, whichever happens last. A coroutine
 * plays the pending indexes in order, and the last button's video is held back until the scroll
 * view reaches it. Pending indexes and the finished flag survive recreation through the saved
 * instance state.
 */
package com.coloros.relax.ui

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.SurfaceTexture
import android.net.Uri
import android.os.Bundle
import android.os.IBinder
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.animation.PathInterpolator
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.coloros.basic.utils.RelaxLogger
import com.coloros.basic.utils.setStatusBarTransparentAndFont
import com.coloros.mediaplayer.bean.PlayerConfig
import com.coloros.mediaplayer.listener.OnFirstFrameListener
import com.coloros.mediaplayer.service.RelaxMediaPlayerService
import com.coloros.relax.R
import com.coloros.relax.viewmodel.EffectType
import com.coloros.relax.viewmodel.RelaxViewModel
import com.coloros.relax.viewmodel.ScrollDirection
import com.coloros.relax.ui.widget.CalmVideoButton
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.yield
import kotlin.coroutines.resume

class CalmVideoFragment : BaseFragment() {

    /**
     * Becomes true once the guide loop has ended; after that only the scroll listener can still
     * play index 3.
     */
    private var playFinished = false
    /**
     * Holds the running enter AnimatorSet and is null otherwise, which tells the service callback
     * whether playback must wait for the animation to end.
     */
    private var animator: Animator? = null
    private var mediaService: RelaxMediaPlayerService? = null
    /**
     * The coroutine currently playing; stays non-null from launch until the coroutine clears it,
     * so the scroll listener can tell that a video is already playing.
     */
    private var playJob: Job? = null
    private var serviceBound = false
    /**
     * This is the scrollY at which the coin button's bottom edge reaches the bottom of the scroll
     * view, e.g. coin bottom 2000 and scroll view height 1500 give 500. Being lazy, it is measured
     * once, on first use.
     */
    private val bottomButtonScrollY by lazy {
        val view = requireView().findViewById<CalmVideoButton>(R.id.coin)
        val scrollView = requireView().findViewById<ScrollView>(R.id.scroll_view)
        view.bottom - scrollView.height
    }

    private val activityViewModel: RelaxViewModel by activityViewModels()
    /**
     * Click count per button index, increased by each button's click listener.
     */
    private val buttonClickCounts = Array(4) { 0 }
    /**
     * Holds the indexes that still have to be played: an index is removed once
     * its video completes.
     */
    private val pendingIndexes = mutableSetOf<Int>()
    private val buttonIds = listOf(R.id.balloon, R.id.breath, R.id.fireworks, R.id.coin)
    private val videoUris by lazy {
        emptyArray<Uri>()
    }
    private val buttonImagePairs = emptyArray<Pair<Int, Int>>()
    /**
     * Keyed by button index (0 to 3), filled and emptied by each TextureView's surface callbacks.
     */
    private val buttonSurfaces = SparseArray<Surface>(4)
    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            serviceBound = true
            val serviceBinder = binder as RelaxMediaPlayerService.MediaPlayerServiceBinder
            // Either this callback or the enter animation's end starts playback, whichever comes
            // last, so neither order of events skips the videos.
            mediaService = serviceBinder.getService()
            // Start right away only when the enter animation is not running
            if (animator == null) {
                startGuideVideos()
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            RelaxLogger.debug("CalmVideoFragment", "Disconnect to media service")
        }
    }

    /**
     * Slides the view up by distance pixels while fading it in.
     */
    private fun createSlideAnimator(duration: Long, view: View, distance: Int): Animator {
        val animator = ValueAnimator.ofInt(0, distance)
        animator.duration = duration
        animator.interpolator = PathInterpolator(0.3f, 0f, 0.1f, 1f)

        animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                val value = animation.animatedValue as Int
                // With distance 100 and animated value 25, the view sits 75 px below its place and
                // has alpha 0.25; at the end both reach 0 and 1.
                view.translationY = (distance - value).toFloat()
                view.alpha = value.toFloat() * (1.0f) / distance
            }
        })

        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(p0: Animator) {
                // Puts the view at its lowest position as soon as the animation starts.
                view.translationY = distance.toFloat()
            }

            override fun onAnimationEnd(animation: Animator) = Unit

            override fun onAnimationCancel(animation: Animator) = Unit

            override fun onAnimationRepeat(animation: Animator) = Unit

        })

        return animator
    }

    private fun restoreState(savedInstanceState: Bundle?) {
        // Without saved state, nothing is marked finished and all four indexes are pending; with
        // it, only the saved indexes stay pending.
        playFinished = savedInstanceState?.getBoolean(KEY_VIDEO_PLAYED, false) ?: false
        pendingIndexes.clear()
        val indexes: IntArray? = savedInstanceState?.getIntArray(KEY_INDEXES)
        if (indexes == null) {
            for (i in 0..3) {
                pendingIndexes.add(i)
            }
        } else {
            pendingIndexes.addAll(indexes.toList())
        }
    }

    /**
     * The index is taken from the button's position in buttonIds, so the surface is stored under
     * the same key used for videoUris and buttonImagePairs.
     */
    private fun attachSurfaceListener(button: CalmVideoButton) {
        val index = buttonIds.indexOf(button.id)
        button.textureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                buttonSurfaces.put(index, Surface(surface))
                RelaxLogger.debug(TAG, "Surface available on button ${this}")
                // Binding waits for the fourth surface, so the service never connects while a
                // button still lacks a surface.
                if (isAllSurfacesReady()) {
                    context?.let {
                        bindService(it)
                    }
                }
            }

            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) = Unit

            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                buttonSurfaces.get(index)?.release()
                buttonSurfaces.remove(index)
                RelaxLogger.debug(TAG, "Surface destroyed on button ${this}")
                // Returning true lets the TextureView release the SurfaceTexture itself.
                return true
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) = Unit

        }
    }

    /**
     * Makes the image visible again because the first video frame hides it.
     */
    private fun CalmVideoButton.setImageResource2(equal: Int) {
        this.imageView.setImageResource(equal)
        showButtonImage(this)
    }

    private fun bindButton(button: CalmVideoButton, effectType: EffectType) {

        val index = buttonIds.indexOf(button.id)

        button.setOnClickListener {
            activityViewModel.itemType.value = effectType
            // Cancelling the job also stops the current video through the cancellation handler in
            // playVideoOnSurface.
            buttonClickCounts[index]++
            playJob?.cancel()
        }

        attachSurfaceListener(button)

        // The first image of a pair is shown while the index is still pending and the second after
        // its video has played, the same image playback leaves behind on completion.
        if (pendingIndexes.contains(index)) {
            button.setImageResource2(buttonImagePairs[index].first)
        } else {
            button.setImageResource2(buttonImagePairs[index].second)
        }
    }

    /**
     * Returns 3 only when the scroll view is scrolled to at least bottomButtonScrollY and index 3
     * is pending. Otherwise it returns the first pending index other than 3, or -1 if none is
     * left. With {0,1,2,3} pending at the top it returns 0; with only {3} left at the top it
     * returns -1.
     */
    private fun pickNextIndex(): Int {
        val scrollView = requireView().findViewById<ScrollView>(R.id.scroll_view)
        return if (scrollView.scrollY < bottomButtonScrollY || !pendingIndexes.contains(3)) {
            (pendingIndexes.filter { it != 3 }).firstOrNull() ?: -1
        } else {
            3
        }
    }

    private fun initViews() {
        bindButton(requireView().findViewById(R.id.balloon), EffectType.BALLOON)
        bindButton(requireView().findViewById(R.id.breath), EffectType.BREATH)
        bindButton(requireView().findViewById(R.id.fireworks), EffectType.FIREWORKS)
        bindButton(requireView().findViewById(R.id.coin), EffectType.COIN)

        requireView().findViewById<ScrollView>(R.id.scroll_view).setOnScrollChangeListener(object : View.OnScrollChangeListener {
                override fun onScrollChange(view: View, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                    // Plays index 3 only after the guide loop has finished, so the two never play
                    // at the same time; the playJob check keeps repeated scroll events from
                    // starting it twice.
                    if (view.scrollY >= bottomButtonScrollY && playFinished && pendingIndexes.contains(3) && playJob == null) {
                        // Play coin background
                        playJob = viewLifecycleOwner.lifecycleScope.launch {
                            val uri = videoUris[3]
                            val surface = buttonSurfaces[3]
                            val ballonButton = requireView().findViewById<CalmVideoButton>(R.id.coin)
                            playVideoOnSurface(uri, surface, ballonButton)
                            pendingIndexes.remove(3)
                            playJob = null
                        }
                    }
                }

            })
    }

    /**
     * True only when all four button surfaces exist.
     */
    private fun isAllSurfacesReady(): Boolean {
        return buttonSurfaces.size() == 4
    }

    private fun createEnterAnimatorSet(): AnimatorSet {
        val calmTitle = requireView().findViewById<TextView>(R.id.calm_title)
        val titleAnimator = createSlideAnimator(
            550, calmTitle, resources.getDimensionPixelOffset(R.dimen.calm_enter_move_height)
        )

        val calmSubTitle = requireView().findViewById<TextView>(R.id.calm_sub_title)
        val subTitleAnimator = createSlideAnimator(
            550, calmSubTitle, resources.getDimensionPixelOffset(R.dimen.calm_enter_move_height)
        )

        val invisibleSubTitle = requireView().findViewById<TextView>(R.id.calm_sub_title_invisible)
        val invisibleSubtitleAnimator = createSlideAnimator(
            550, invisibleSubTitle, resources.getDimensionPixelOffset(R.dimen.calm_enter_move_height)
        )

        val firstButton = requireView().findViewById<CalmVideoButton>(R.id.balloon)
        val firstButtonAnimator = createSlideAnimator(
            750, firstButton, resources.getDimensionPixelOffset(R.dimen.calm_enter_move_height)
        )

        val secondButton = requireView().findViewById<CalmVideoButton>(R.id.breath)
        val secondButtonAnimator = createSlideAnimator(
            950, secondButton, resources.getDimensionPixelOffset(R.dimen.calm_second_enter_move_height)
        )

        val thirdButton = requireView().findViewById<CalmVideoButton>(R.id.fireworks)
        val thirdButtonAnimator = createSlideAnimator(
            1150, thirdButton, resources.getDimensionPixelOffset(R.dimen.calm_third_enter_move_height)
        )

        val forthButton = requireView().findViewById<CalmVideoButton>(R.id.coin)
        val forthButtonAnimator = createSlideAnimator(
            1350, forthButton, resources.getDimensionPixelOffset(R.dimen.calm_forth_enter_move_height)
        )

        // All seven slides start together, and their different durations and distances make the
        // buttons arrive one after another.
        val animatorSet = AnimatorSet().apply {
            play(titleAnimator)
                .with(subTitleAnimator)
                .with(invisibleSubtitleAnimator)
                .with(firstButtonAnimator)
                .with(secondButtonAnimator)
                .with(thirdButtonAnimator)
                .with(forthButtonAnimator)
        }
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(p0: Animator) {
                animator = animatorSet
            }

            override fun onAnimationEnd(p0: Animator) {
                // Clears the field only if it still points at this set, so a newer set stored by a
                // later onStart is not cleared.
                if (animator == animatorSet) {
                    animator = null
                }
            }

            override fun onAnimationCancel(p0: Animator) = Unit

            override fun onAnimationRepeat(p0: Animator) = Unit

        })
        return animatorSet
    }

    /**
     * Play video on each surface, when serviceConnected.
     */
    private fun startGuideVideos() {
        if (playFinished) {
            RelaxLogger.debug(TAG, "Return because playing finished")
            return
        }
        // Starting with {0,1,2,3} pending at the top of the scroll view, the loop plays 0, 1 and
        // 2, then gets -1 and marks playback finished with only 3 pending for the scroll listener.
        playJob?.cancel()
        playJob = viewLifecycleOwner.lifecycleScope.launch {
            try {
                var index = pickNextIndex()
                // When index is -1, there's no available index to play
                while (index != -1 && isAllSurfacesReady()) {
                    RelaxLogger.debug(TAG, "Playing video for index $index")
                    val uri = videoUris[index]
                    val surface = buttonSurfaces[index]
                    val button = findButtonById(buttonIds[index])
                    playVideoOnSurface(uri, surface, button)
                    pendingIndexes.remove(index)
                    index = pickNextIndex()
                    // Gives the coroutine a cancellation point between videos, so a click cancels it
                    // before the next one starts.
                    yield()
                }
            } finally {
                RelaxLogger.debug(TAG, "Playing video finish")
                playFinished = true
                if (playJob === coroutineContext[Job]) {
                    playJob = null
                }
            }

        }
    }

    private fun bindService(context: Context) {
        if (!serviceBound) {
            val intent = Intent(this.context, RelaxMediaPlayerService::class.java)
            // serviceBound takes the result of the bind call, so a failed bind leaves it false and
            // a later call may try again.
            serviceBound = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
        }
    }

    private fun showButtonImage(button: CalmVideoButton) {
        button.imageView.visibility = View.VISIBLE
    }

    private fun hideImage(button: CalmVideoButton) {
        button.imageView.visibility = View.GONE
    }

    private fun unbindService(context: Context) {
        if (serviceBound) {
            // Clears the service reference first, so nothing starts new playback on it during and
            // after the unbind.
            mediaService = null
            context.unbindService(serviceConnection)
            serviceBound = false
        }
    }

    /**
     * Throws for any id that is not one of the four buttons.
     */
    private fun findButtonById(id: Int): CalmVideoButton {
        val button = when (id) {
            R.id.balloon -> requireView().findViewById<CalmVideoButton>(R.id.balloon)
            R.id.breath -> requireView().findViewById<CalmVideoButton>(R.id.breath)
            R.id.coin -> requireView().findViewById<CalmVideoButton>(R.id.coin)
            R.id.fireworks -> requireView().findViewById<CalmVideoButton>(R.id.fireworks)
            else -> throw IllegalArgumentException("Illegal id $id for buttons on calm surface")
        }

        return button
    }

    private suspend fun playVideoOnSurface(uri: Uri, surface: Surface, button: CalmVideoButton) {
        // Suspends until the service reports completion, so the loop in startGuideVideos plays one
        // video at a time.
        suspendCancellableCoroutine { continuation: CancellableContinuation<Unit> ->
            continuation.invokeOnCancellation {
                RelaxLogger.debug(TAG, "Stop video because scope cancel")
                mediaService?.stopPlayback()
            }

            mediaService?.playOnSurface(
                PlayerConfig(uri, surface),
                object : OnFirstFrameListener {
                    override fun onFirstFrame() {
                        RelaxLogger.debug(TAG, "Play first frame on surface $surface. Clear ${button} bitmap")
                        // Hides the still image only once real video content is drawn, so the
                        // button never shows an empty surface.
                        hideImage(button)
                    }
                },
                {
                    RelaxLogger.debug(TAG, "Play video on surface $surface completed")
                    val index = buttonIds.indexOf(button.id)

                    // Leaves the button showing the second image of its pair, the one bindButton
                    // uses for indexes already played.
                    button.setImageResource2(buttonImagePairs[index].second)
                    continuation.resume(Unit)
                }
            )
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_calm_video, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activityViewModel.scrollDirection.value = ScrollDirection.HORIZONTAL
        // Must run before initViews, since bindButton chooses each button's image from the
        // restored pending set.
        restoreState(savedInstanceState)
        initViews()

        activity?.setStatusBarTransparentAndFont(false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(KEY_VIDEO_PLAYED, playFinished)
        // The pending indexes are stored so restoreState can rebuild the same set.
        outState.putIntArray(KEY_INDEXES, pendingIndexes.toIntArray())
    }

    override fun onStart() {
        super.onStart()

        // This local set only has the end listener added here; the field of the same name is set
        // by the listener added in createEnterAnimatorSet.
        val animator = createEnterAnimatorSet()
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(p0: Animator) {

            }

            override fun onAnimationEnd(p0: Animator) {
                // Plays only if the service is already connected; otherwise onServiceConnected
                // starts playback itself, since the animation is no longer running by then.
                if (isViewStarted() && mediaService != null) {
                    startGuideVideos()
                }
            }

            override fun onAnimationCancel(p0: Animator) {}

            override fun onAnimationRepeat(p0: Animator) {}

        })
        animator.start()
    }

    override fun onDestroyView() {
        animator?.cancel()
        context?.let {
            unbindService(it)
        }
        // Emptying the map makes isAllSurfacesReady false, so a new view binds the service again
        // only after all four of its own surfaces are available.
        for (i in 0 until buttonSurfaces.size()) {
            buttonSurfaces.valueAt(i)?.release()
        }
        buttonSurfaces.clear()

        super.onDestroyView()
    }

    companion object {
        private const val KEY_VIDEO_PLAYED: String = "play_video_finished"
        /**
         * Key for the pending indexes that restoreState reads back.
         */
        private const val KEY_INDEXES: String = "index"
        private const val TAG: String = "CalmVideoFragment"
    }
}
