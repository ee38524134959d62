/*
 * Drives the listen screen. It shows the selected media's title, background image or video and its
 * controls, and turns each playing state from the listen view model into calls on a bound media
 * player service for video, music and mixed tracks. Each state update enters through
 * applyPlayingState. That method refreshes the views and, once the statement is agreed and the
 * menu has closed, routes PLAYING, PAUSED and STOP to start, resume, pause or stop routines, which
 * first require audio focus. Notification actions, audio focus callbacks and countdown ticks also
 * set the status, and they drive the players directly when the view is not started. Touches wake
 * the screen, open the more panel or the time picker, and restart a ten-second timeout that fades
 * the controls out.
 */
package com.coloros.relax.ui.listen

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Region
import android.graphics.SurfaceTexture
import android.graphics.drawable.Drawable
import android.graphics.drawable.Icon
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.animation.PathInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.coloros.basic.ui.AdapterOPPOSansTextView
import com.coloros.basic.utils.NetworkStateMonitor
import com.coloros.basic.utils.RelaxLogger
import com.coloros.basic.utils.RelaxStatistics
import com.coloros.basic.utils.ScreenStatusUtil
import com.coloros.basic.utils.ToastUtil
import com.coloros.basic.utils.FileUtilKt
import com.coloros.basic.utils.getNavigationBarHeight
import com.coloros.basic.utils.hasNavigationBar
import com.coloros.basic.utils.setImmersiveStatusBar
import com.coloros.basic.utils.setSystemBarsHidden
import com.coloros.basic.utils.setViewVisible
import com.coloros.glviewlib.view.texture.BlurTextureView
import com.coloros.mediaplayer.AudioConfig
import com.coloros.mediaplayer.AudioFile
import com.coloros.mediaplayer.MediaFormat2
import com.coloros.mediaplayer.MediaPlayerController
import com.coloros.mediaplayer.bean.MediaSource
import com.coloros.mediaplayer.service.RelaxMediaPlayerService
import com.coloros.relax.BaseApplication
import com.coloros.relax.R
import com.coloros.relax.bean.ListenLimitedTime
import com.coloros.relax.bean.MediaCustomInfo
import com.coloros.relax.bean.MediaCustomInfoWithVolume
import com.coloros.relax.bean.MediaResource
import com.coloros.relax.bean.MediaWithResources
import com.coloros.relax.bean.PlayingStatus
import com.coloros.relax.bean.TrackResource
import com.coloros.relax.bean.TrackWithResources
import com.coloros.relax.data.SettingsStore
import com.coloros.relax.support.HeadsetPlugReceiver
import com.coloros.relax.ui.BaseFragment
import com.coloros.relax.ui.MainActivity
import com.coloros.relax.ui.listen.custom.PanelFragment
import com.coloros.relax.ui.widget.BackgroundOverlayImageView
import com.coloros.relax.ui.widget.RelaxPicker
import com.coloros.relax.ui.widget.RelaxScrollTextView
import com.coloros.relax.viewmodel.DrawerState
import com.coloros.relax.viewmodel.FollowMode
import com.coloros.relax.viewmodel.ListenViewModel
import com.coloros.relax.viewmodel.ListenViewModelProvider
import com.coloros.relax.viewmodel.RelaxViewModel
import com.coloros.relax.viewmodel.ScrollDirection
import com.garberex.appcompat.dialog.panel.COUIBottomSheetDialogFragment
import com.garberex.appcompat.widget.COUIHintRedDot
import com.garberex.responsiveui.config.UIConfig
import java.io.File
import java.lang.ref.WeakReference
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Implements Observer<Long> so countdown ticks reach onChanged. It is registered with
 * observeForever in onViewCreated and removed in releaseResources, so ticks arrive even while the
 * view is stopped.
 */
class ListenFragment : BaseFragment(), Observer<Long> {

    /**
     * Both view models are activity-scoped, so drawer, assist and player state outlive this
     * fragment's view and are read again after it is recreated.
     */
    private val mActivityViewModel: RelaxViewModel by activityViewModels()
    private val mListenViewModel: ListenViewModel by activityViewModels(ListenViewModelProvider.INSTANCE::provideFactory)

    /**
     * Each get*Animator call builds a new animator and stores it in one of these fields, only so
     * that clearAnimations can cancel the latest one.
     */
    private var mMenuHideAnimator: ValueAnimator? = null
    private var mPickerSlideUpAnimator: ValueAnimator? = null
    private var mMenuShowAnimator: ValueAnimator? = null
    private var mPickerSlideDownAnimator: ValueAnimator? = null
    private var mSpareAnimator: ValueAnimator? = null
    /**
     * Set in onStop. onResume restarts the screen timeout or relights the screen only after at
     * least one stop has happened.
     */
    private var mWasPaused = false
    /**
     * The single pending fade-out job. resetScreenVisibleTime cancels it and replaces it. Opening
     * panels, dialogs and onStop only cancel it.
     */
    private var mScreenTimeoutJob: Job? = null
    /**
     * Set by createNotificationChannel and cleared by stopForegroundService. updateNotification
     * posts nothing while it is null.
     */
    private var mNotificationManager: NotificationManager? = null
    /**
     * Created on the first showNotification call. After that it is only mutated by
     * updateNotificationBuilder and rebuilt for each notify.
     */
    private var mNotificationBuilder: Notification.Builder? = null

    /**
     * Inflated from a stub only when mShowGuide is true in setupBottomViews. Readers check
     * isInitialized, or check mShowGuide, before touching it.
     */
    private lateinit var mGuideView: RelaxScrollTextView
    private lateinit var mListenerReceiver: BroadcastReceiver
    /**
     * Down and latest move positions of the current gesture. A tap counts for a region only when
     * both the down point and the last move point fall inside it.
     */
    private var mDownX = 0f
    private var mDownY = 0f
    private var mMoveX = 0f
    private var mMoveY = 0f
    /**
     * Built from the listenTouchTop value and set back to null in clearAnimations. While it is
     * null, no touch opens the picker.
     */
    private var mTextRegion: Region? = null
    /**
     * Computed once, lazily, by initArrowRegion from the bottom title's bounds, and reused for
     * every later touch.
     */
    private var mArrowRegion: Region? = null
    private var mHeadsetReceiver: HeadsetPlugReceiver? = null
    /**
     * Set true in onViewCreated when the statement is not yet agreed. The dismissed observer
     * consumes it once to play the more-panel guide animation, and a slipped-up player state
     * clears it.
     */
    private var mNeedsAudioFocus = false
    /**
     * Size of the last loaded background bitmap. clearBitmapOnSurface passes it to
     * updateTransform.
     */
    private var mBitmapHeight = 0
    private var mBitmapWidth = 0
    /**
     * Guards against registering the headset receiver twice, and tells onDestroyView whether there
     * is a receiver to unregister.
     */
    private var mHeadsetReceiverRegistered = false
    private val mViewCache = HashMap<Int, View?>()

    /**
     * The foreground service is started once per view. Later notifications only update the builder
     * until stopForegroundService resets this flag.
     */
    private var mIsForegroundStarted = false
    private var mIsServiceBound = false
    /**
     * Becomes true when the assist menuState reaches CLOSED. Until then updatePlaybackUi only
     * logs, and onServiceConnected does not start playback.
     */
    private var mIsMenuHidden = false
    /**
     * Set in onSaveInstanceState and cleared in onResume. While it is true, releaseResources keeps
     * the view model's playing state instead of calling stopPlaying.
     */
    private var mIsStateSaved = false
    // Set when playing was paused because the fragment went to the background
    private var mShouldResumePlay = false
    /**
     * Set when a focus loss paused active players. stopPlayback moves it into mResumeOnFocusGain,
     * which is the only flag processAudioFocusRegain checks before resuming.
     */
    private var mPausedByFocusLoss = false
    private var mResumeOnFocusGain = false
    // State of the "more" panel
    private var mMenuState: DrawerState = DrawerState.CLOSED

    /**
     * Non-null only between surface texture available and destroyed. Video can play only while it
     * is set, and loaded bitmaps go straight to the texture view instead of being parked.
     */
    @Volatile
    private var mSurface: Surface? = null
    /**
     * Background bitmap loaded before the surface existed. onSurfaceTextureAvailable hands it to
     * the texture view and clears it.
     */
    @Volatile
    private var mBlurBitmap: Bitmap? = null
    /**
     * The last applied player state. applyPlayingState assigns it after the update calls, so
     * inside them it still holds the previous state. That is how volumes, tracks, status and media
     * id are compared as old against new.
     */
    private var mPlayingInfo: ListenViewState? = null
    /**
     * Both players come from the service binder. They are null before the connection and after
     * releaseResources, so every use goes through a null-safe call.
     */
    private var mMediaPlayer: MediaPlayerController? = null
    private var mAudioPlayer: AudioConfig? = null
    private var mAudioFocusController: ListenAudioFocusController? = null
    /**
     * Restored by its tag after recreation, so the customize button can dismiss the old sheet
     * before it shows a new one.
     */
    private var mBottomSheet: COUIBottomSheetDialogFragment? = null
    /**
     * The supportCustom value of the previous media. updateMediaViews shifts the control button's
     * bottom margin only when the value flips. releaseResources resets it to true.
     */
    private var mHasCustomSupport = true
    private var mBlurStartOffset = 0
    // State of the time picker
    private var mPickerState: DrawerState = DrawerState.CLOSED
    // Whether the set-time guide is shown
    private var mShowGuide = SettingsStore.instance.isFirstSetListenTime()

    // Whether the screen is active
    private var mIsScreenActive = true // true to show controller or false to hide controller

    /**
     * Passed only with video playback. The holder reaches the fragment through a WeakReference, so
     * the player's reference to the listener does not keep the fragment reachable.
     */
    private val mPlayerCallback: MediaPlayerController.CompletionListener = ServiceAnimationHolder(this)

    /**
     * Binding starts only after the video surface exists (see setupVideoTexture), so a play
     * request replayed here can already attach video to the surface.
     */
    private val mServiceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            mIsServiceBound = true
            val binder = service as RelaxMediaPlayerService.MediaPlayerServiceBinder
            mMediaPlayer = binder.getMediaPlayer()
            val audioPlayer = binder.getAudioPlayer()
            // setMaximumAudio(6, 44100) is applied before the audio player is stored.
            // setAudioFiles repeats the same call only when asked to prepare.
            audioPlayer.setMaximumAudio(6, 44100)
            mAudioPlayer = audioPlayer
            val playingInfo = mPlayingInfo
            // A PLAYING state that arrived before binding starts here, under the same gates
            // updatePlaybackUi uses. The !! on playingMedia and customInfo expect a ready state to
            // carry both.
            if (playingInfo != null && playingInfo.playingStatus == PlayingStatus.PLAYING && playingInfo.isMediaReady &&
                SettingsStore.instance.isAgreeStatement() && mIsMenuHidden
            ) {
                startPlayback(
                    playingInfo.playingMedia!!,
                    playingInfo.customInfo!!,
                    playingInfo.selectedTracks,
                    playingInfo.limitedTime
                )
            }
        }

        // Only logs. The player references stay set until releaseResources clears them.
        override fun onServiceDisconnected(name: ComponentName?) {
            RelaxLogger.error(TAG, "Disconnect to media player service")
        }
    }

    /**
     * Both actions are built once, on first use. Play uses request code 0 and pause uses 1.
     * Android does not compare extras when matching PendingIntents, so distinct request codes keep
     * the two broadcasts apart. setPackage keeps delivery inside this app's package.
     */
    private val mNotificationPlayAction: Notification.Action by lazy {
        val playIntent = Intent(ACTION).apply {
            putExtra(NOTIFY_TYPE, ACTION_TYPE_PLAY)
            setPackage(requireContext().packageName)
        }
        val playPendingIntent = PendingIntent.getBroadcast(
            context, 0, playIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        Notification.Action.Builder(
            Icon.createWithResource(requireContext(), R.drawable.notify_btn_play),
            "Play",
            playPendingIntent
        ).build()
    }

    private val mNotificationPauseAction: Notification.Action by lazy {
        val pauseIntent = Intent(ACTION).apply {
            putExtra(NOTIFY_TYPE, ACTION_TYPE_PAUSE)
            setPackage(requireContext().packageName)
        }
        val pausePendingIntent = PendingIntent.getBroadcast(
            context, 1, pauseIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        Notification.Action.Builder(
            Icon.createWithResource(requireContext(), R.drawable.notify_btn_pause),
            "Pause",
            pausePendingIntent
        ).build()
    }

    /**
     * Created lazily and shared by setScreenLit, the touch checks and openTimePicker. Their
     * listeners are added in each onResume and removed in onStop.
     */
    private val mScreenFadeInAnimator: ValueAnimator by lazy { buildFadeAnimator(fadeIn = true) }
    private val mScreenFadeOutAnimator: ValueAnimator by lazy { buildFadeAnimator(fadeIn = false) }
    private val mScreenPathInterpolator by lazy { PathInterpolator(0.3F, 0F, 0.1F, 1F) }
    /**
     * The fade animators translate by this distance times (alpha - 1). At alpha 0 the offset is
     * the full distance, and at alpha 1 it is zero.
     */
    private val mAnimTransDistancePx by lazy {
        BaseApplication.getAppContext().resources.getDimension(R.dimen.listen_anim_trans_distance)
    }

    // Animator for showing custom hint red dot
    private var mCustomDotVisibleAnimatorHolder: Animator? = null
    /**
     * Built on first access and cached in the holder. clearAnimations nulls the holders, so
     * animators bound to views of a destroyed layout are not reused.
     */
    private val mCustomDotVisibleAnimator: Animator
        get() = mCustomDotVisibleAnimatorHolder ?: ListenAnimations.createHintRedDotAnimator(
            findCachedView(R.id.hint_red_dot_custom) as COUIHintRedDot,
            0f,
            1f
        ).also { mCustomDotVisibleAnimatorHolder = it }
    // Animator for hiding custom hint red dot
    private var mCustomDotInvisibleAnimatorHolder: Animator? = null
    private val mCustomDotInvisibleAnimator: Animator
        get() = mCustomDotInvisibleAnimatorHolder ?: ListenAnimations.createHintRedDotAnimator(
            findCachedView(R.id.hint_red_dot_custom) as COUIHintRedDot,
            1f,
            0f
        ).also { mCustomDotInvisibleAnimatorHolder = it }
    /**
     * Computed on first read without locking, because of LazyThreadSafetyMode.NONE.
     */
    private val mIsSupportVideo: Boolean by lazy(LazyThreadSafetyMode.NONE) { BaseApplication.isSupportVideo() }

    /**
     * Caches view lookups by id. A null result is stored too, but a null entry counts as a miss
     * and is looked up again. Without a view it returns null and caches nothing. onDestroyView
     * clears the cache so views of an old layout are never returned.
     */
    private fun findCachedView(id: Int): View? {
        val cached = mViewCache[id]
        if (cached != null) {
            return cached
        }
        val rootView = view ?: return null
        val found: View? = rootView.findViewById(id)
        mViewCache[id] = found
        return found
    }

    /**
     * Example: with a distance of 40 px at alpha 0.5, the top views sit at -20 px and the bottom
     * group, which uses the negated offset, at +20 px. Both groups slide back to 0 as they fade
     * in.
     */
    private fun buildFadeAnimator(fadeIn: Boolean): ValueAnimator {
        val start = if (fadeIn) 0f else 1f
        val end = if (fadeIn) 1f else 0f
        return ValueAnimator.ofFloat(start, end).apply {
            duration = 433L
            interpolator = mScreenPathInterpolator
            addUpdateListener { valueAnimator ->
                val alpha = valueAnimator.animatedValue as Float
                val transDistanceY = mAnimTransDistancePx * (alpha - 1)
                // While the picker is opening or open, the main controls stay as the picker
                // animations left them. Only the guide or the picker below still follows the fade.
                if ((mPickerState != DrawerState.OPENED) && mPickerState != DrawerState.OPENING) {
                    val dolbyImageView = findCachedView(R.id.image_view_dolby) as ImageView
                    dolbyImageView.translationY = transDistanceY
                    dolbyImageView.alpha = alpha

                    val listenText = findCachedView(R.id.text_view_listen) as AdapterOPPOSansTextView
                    listenText.translationY = transDistanceY
                    listenText.alpha = alpha

                    val mediaNameTextView = findCachedView(R.id.text_view_media_name) as AdapterOPPOSansTextView
                    mediaNameTextView.translationY = transDistanceY
                    mediaNameTextView.alpha = alpha

                    val controlBtn = findCachedView(R.id.button_control) as BackgroundOverlayImageView
                    controlBtn.translationY = -transDistanceY
                    controlBtn.alpha = alpha

                    val customizeBtn = findCachedView(R.id.button_customize) as BackgroundOverlayImageView
                    customizeBtn.translationY = -transDistanceY
                    customizeBtn.alpha = alpha

                    val customHintDot = findCachedView(R.id.hint_red_dot_custom) as COUIHintRedDot
                    customHintDot.translationY = -transDistanceY
                    customHintDot.alpha = alpha

                    val blurImg = findCachedView(R.id.image_view_blur) as ImageView
                    // The blur overlay tops out at 15 percent opacity, never full alpha.
                    blurImg.alpha = 0.15f * alpha

                    val titleView = getBottomTitle()
                    titleView.translationY = -transDistanceY
                    titleView.alpha = alpha

                    val moreView = getMenuView()
                    moreView.translationY = transDistanceY
                    moreView.alpha = alpha
                }
                // The set-time guide and the number picker share the same slot, so only the one
                // currently shown is faded.
                if (mShowGuide) {
                    val textSetTimeLayout = findCachedView(R.id.text_view_set_time) as FrameLayout
                    textSetTimeLayout.translationY = transDistanceY
                    textSetTimeLayout.alpha = alpha
                } else {
                    val numberPicker = findCachedView(R.id.listen_number_picker) as RelaxPicker
                    numberPicker.translationY = transDistanceY
                    numberPicker.alpha = alpha
                }
            }
        }
    }

    /**
     * Builds an ongoing media-style notification with one action: pause while playing, play
     * otherwise. That action, index 0, is shown in compact view. Tapping the body opens
     * MainActivity.
     */
    private fun buildNotification(contentText: String, isPlaying: Boolean): Notification.Builder {
        val intent = Intent(context, MainActivity::class.java)
        val pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE)
        val title = resources.getString(R.string.menu_listen)
        val action = if (isPlaying) mNotificationPauseAction else mNotificationPlayAction
        return Notification.Builder(context, CHANNEL_ID)
            .setContentIntent(pendingIntent)
            .setActions(action)
            .setOngoing(true)
            .setContentTitle(title)
            .setContentText(contentText)
            .setSmallIcon(R.mipmap.appicon_relax)
            .setStyle(Notification.MediaStyle().setShowActionsInCompactView(0))
    }

    /**
     * Built-in resources resolve to a raw resource URI. Downloaded ones resolve to their local
     * file. An absent localPath yields null, and the caller then plays nothing for that resource.
     */
    private fun getResourceUri(mediaResource: MediaResource): Uri? {
        return if (mediaResource.isBuiltIn) {
            FileUtilKt.rawResourceUri(mediaResource.getBuiltInResId(), BaseApplication.getAppContext())
        } else {
            mediaResource.localPath?.let { FileUtilKt.fileUri(it) }
        }
    }

    /**
     * Built-in media take their title from a string resource, others from the stored title. The
     * result is used both for statistics and for stop and play logging.
     */
    private fun getMediaName(mediaWithResources: MediaWithResources): String? {
        return if (mediaWithResources.media.isBuiltIn) {
            BaseApplication.getAppContext().getString(mediaWithResources.media.titleResId)
        } else {
            mediaWithResources.media.title
        }
    }

    /**
     * The focus controller is created first because the play paths check it. The touch, texture
     * and bottom-view setup all need the inflated view, so this runs from onViewCreated.
     */
    private fun setupObservers(context: Context, savedInstanceState: Bundle?) {
        mAudioFocusController = ListenAudioFocusController(
            context,
            this::processAudioFocusLoss,
            this::processAudioFocusRegain
        )
        savedInstanceState?.let {
            val bottomSheet = requireActivity().supportFragmentManager.findFragmentByTag("bottom_sheet")
            if (bottomSheet != null) {
                mBottomSheet = (bottomSheet as COUIBottomSheetDialogFragment)
            }
        }
        this.setupTouchListener()
        this.setupVideoTexture()
        this.setupBottomViews(context)

        val maxPaddingTop = resources.getDimensionPixelOffset(R.dimen.media_list_content_top_margin)
        val listenBlurStartHeight = resources.getDimensionPixelOffset(R.dimen.listen_blur_start_height)
        val pathInterpolator = PathInterpolator(0.8F, 0F, 0.7F, 0.5F)
        // Initial panel values are posted before the observers attach, so each observer first sees
        // these defaults.
        mActivityViewModel.apply {
            morePeekHeight.postValue(maxPaddingTop)
            followMode.postValue(FollowMode.MOVE_UP)
            scrollDirection.postValue(ScrollDirection.ANY)
            // Maps the more panel's height to blur strength. Example: maxPaddingTop 100, start
            // height 50, texture height 1000 and moreHeight 575 give startHeight 425, range 850
            // and rate 0.5. The radius is that rate passed through the path interpolator, clamped
            // to 0..1.
            positionInfo.observe(viewLifecycleOwner) {
                if (it.moreHeight == maxPaddingTop) {
                    mActivityViewModel.scrollDirection.postValue(ScrollDirection.ANY)
                }
                val startHeight = (it.moreHeight - maxPaddingTop - listenBlurStartHeight) * 1.0F
                val textureView = findCachedView(R.id.texture_view_video) as BlurTextureView
                val range = (textureView.height - maxPaddingTop - listenBlurStartHeight)
                val rate = (startHeight / range).coerceIn(0F, 1F)
                (findCachedView(R.id.texture_view_video) as BlurTextureView).apply {
                    setBlurRadius(pathInterpolator.getInterpolation(rate))
                }
            }
            // Restarts the guide text's scroll 700 ms after the screen becomes visible, but only
            // if the guide is still shown.
            visible.observe(viewLifecycleOwner) {
                if (it && this@ListenFragment::mGuideView.isInitialized && mGuideView.visibility == View.VISIBLE) {
                    GlobalScope.launch {
                        delay(700L)
                        withContext(Dispatchers.Main) {
                            mGuideView.startScroll()
                        }
                    }
                }
            }
            drawerState.observe(viewLifecycleOwner) {
                // A CLOSING request from the activity runs the reverse animation once. The guard
                // keeps repeated CLOSING values from restarting it. The picker is disabled until
                // CLOSED arrives.
                if (it == DrawerState.CLOSING && mPickerState != DrawerState.CLOSING) {
                    // Start closing animation
                    mPickerState = DrawerState.CLOSING

                    val numberpicker = findCachedView(R.id.listen_number_picker) as RelaxPicker
                    numberpicker.isEnabled = false
                    AnimatorSet().apply {
                        play(getMenuShowAnimator())
                            .with(getPickerSlideDownAnimator())
                        start()
                    }
                }
                // CLOSED unlocks scrolling and re-enables the picker and the controls that
                // openPicker disabled.
                if (it == DrawerState.CLOSED) {
                    mActivityViewModel.scrollDirection.postValue(ScrollDirection.ANY)
                    // Enable everything after closing state
                    mPickerState = DrawerState.CLOSED
                    val numberpicker = findCachedView(R.id.listen_number_picker) as RelaxPicker
                    numberpicker.isEnabled = true
                    enablePickerControls()
                }
            }
            assistStatus.observe(viewLifecycleOwner) {
                // The scenes are loaded again on the first CLOSED→OPENING step of the more panel.
                // On OPENING→OPENED the panel counts as slipped up and its new scenes as seen.
                if (it.moreState == DrawerState.OPENING && mMenuState == DrawerState.CLOSED) {
                    mListenViewModel.loadMedias()
                } else if (it.moreState == DrawerState.OPENED && mMenuState == DrawerState.OPENING) {
                    mListenViewModel.resetBrowsed()
                    mListenViewModel.setMediaDataBrowsed()
                }
                // Stored after the transition checks above, so those checks always compare the new
                // state against the previous one.
                mMenuState = it.moreState
                if (it.moreState == DrawerState.OPENING) {
                    RelaxLogger.info(TOUCH_TAG, "Receive more OPENING")
                    mScreenTimeoutJob?.cancel()
                }
                // When both panels are closed, the headset receiver setup is triggered (through
                // the permission request if needed) and the screen timeout restarts.
                if (it.moreState == DrawerState.CLOSED && it.menuState == DrawerState.CLOSED) {
                    RelaxLogger.info(TOUCH_TAG, "more and menu are closed")
                    requestBluetoothPermission()
                    resetScreenVisibleTime()
                }
                if (it.menuState == DrawerState.OPENING) {
                    RelaxLogger.info(TOUCH_TAG, "Receive menu OPENING")
                    mScreenTimeoutJob?.cancel()
                }
                // A PLAYING state that arrived before any media had played only logged while the
                // menu was open. It is replayed through updatePlaybackUi once the menu closes.
                if (it.menuState == DrawerState.CLOSED) {
                    mIsMenuHidden = true
                    val playingInfo = mPlayingInfo
                    if (playingInfo != null && !playingInfo.hasMediaPlayed && playingInfo.playingStatus == PlayingStatus.PLAYING) {
                        updatePlaybackUi(playingInfo, false)
                    }
                }
            }
            // When the activity enables this screen, the view model is initialized and the media
            // reloaded, matching the agreed-statement path in onViewCreated.
            enabled.observe(viewLifecycleOwner) {
                if (it) {
                    mListenViewModel.initialize()
                    mListenViewModel.loadMedias()
                }
            }
            // The screen never dims while the loading flag is true. The timeout restarts once the
            // flag turns false.
            loading.observe(viewLifecycleOwner) {
                RelaxLogger.info(TOUCH_TAG, "isBottomDialogShowing: $it")
                if (it) {
                    mScreenTimeoutJob?.cancel()
                } else {
                    resetScreenVisibleTime()
                }
            }
            refreshing.observe(viewLifecycleOwner) {
                val playingInfo = mPlayingInfo
                // The headset receiver reports that the sound output went away while playing, so
                // playback is paused.
                if (playingInfo != null && !it && playingInfo.playingStatus == PlayingStatus.PLAYING) {
                    mListenViewModel.setPlayingStatus(PlayingStatus.PAUSED)
                }
            }
            // Builds the tap region for the time picker. Example: text top 200, touchTop 320 and a
            // set-time height of 60 give a height of 180, so the region spans 200..380 vertically
            // and the title width horizontally. The picker also gets the new text top.
            listenTouchTop.observe(viewLifecycleOwner) {
                val listenText = findCachedView(R.id.text_view_listen) as AdapterOPPOSansTextView
                val left = listenText.left.toFloat()
                val top = listenText.top.toFloat()
                val titleWidth = resources.getDimension(R.dimen.listen_title_width)
                val height = it - top + (findCachedView(R.id.text_view_set_time) as FrameLayout).height
                val region = RectF(left, top, titleWidth + left, height + top)
                val rect = Rect()
                region.roundOut(rect)
                mTextRegion = Region(rect)
                (findCachedView(R.id.listen_number_picker) as RelaxPicker).setTextTop(it)
            }
            // Runs the more-panel guide animation once after the dialog dismisses, and only while
            // the picker is closed. If the controls were dimmed, it first relights them and waits
            // 433 ms, the fade-in duration, so the guide plays on visible controls.
            dismissed.observe(viewLifecycleOwner) {
                if (!it && mNeedsAudioFocus) {
                    mNeedsAudioFocus = false
                    if (mPickerState == DrawerState.CLOSED) {
                        if (!mIsScreenActive) {
                            setScreenLit(true)
                            resetScreenVisibleTime()
                            // Wait for the screen fade-in before showing the more panel
                            lifecycleScope.launch {
                                delay(433L)
                                createMoreAnimatorSet().start()
                            }
                        } else {
                            createMoreAnimatorSet().start()
                        }
                    }
                }
            }
        }
        // Player state drives the whole playback path through applyPlayingState. Control state
        // only shows toasts and resets notices.
        mListenViewModel.apply {
            getPlayerState().observe(
                viewLifecycleOwner,
                Observer<ListenViewState> {
                    this@ListenFragment.applyPlayingState(it)
                }
            )
            observeControlState().observe(
                viewLifecycleOwner,
                Observer<NoticeViewState> {
                    showNetworkStatus(requireContext(), it)
                }
            )
        }
        // Any network state change, including the first emitted value, reloads the media list.
        NetworkStateMonitor.networkState().observe(viewLifecycleOwner) {
            mListenViewModel.loadMedias()
        }
    }

    /** Show network status */
    private fun showNetworkStatus(context: Context, it: NoticeViewState) {
        if (it.notifyNetworkUnavailable) {
            // No network prompts
            ToastUtil.showRelaxToast(
                context,
                R.string.relax_no_internet
            )
            mListenViewModel.dismissCustomDialog()
        }
        if (it.notifyErrorDownloadMedia || it.notifyErrorDownloadTrack) {
            ToastUtil.showRelaxToast(
                context,
                R.string.relax_download_failed
            )
            mListenViewModel.resetControls()
        }
    }

    /**
     * Runs once per foreground start. The flag is set even if startForegroundService throws, so no
     * retry happens until stopForegroundService resets it.
     */
    private fun startForegroundNotification(context: Context, contentText: String, isPlaying: Boolean) {
        if (!mIsForegroundStarted) {
            mNotificationBuilder = buildNotification(contentText, isPlaying)
            try {
                val notification = mNotificationBuilder!!.build()
                context.startForegroundService(
                    RelaxMediaPlayerService.createForegroundIntent(context, notification, NOTIFICATION_ID)
                )
            } catch (e: Exception) {
                RelaxLogger.error(TAG, "startForegroundService Exception message: ${e.message}")
            }
            mIsForegroundStarted = true
        }
    }

    /**
     * Loads a downloaded file when the resource is not built in and has a local path, and the
     * built-in resource id otherwise. The bitmap goes straight to the texture view when a surface
     * exists, or is parked in mBlurBitmap for onSurfaceTextureAvailable.
     */
    private fun loadBackgroundImage(mediaResource: MediaResource, context: Context) {
        val requestBuilder: RequestBuilder<Bitmap> =
            Glide.with(context).asBitmap()
        val target = if (!mediaResource.isBuiltIn && mediaResource.localPath != null) {
            requestBuilder.load(File(mediaResource.localPath!!))
        } else {
            requestBuilder.load(mediaResource.getBuiltInResId())
        }
        target.into(
            object : CustomTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    if (mSurface != null) {
                        (findCachedView(R.id.texture_view_video) as? BlurTextureView)
                                ?.setBitmap(resource)
                    } else {
                        mBlurBitmap = resource
                    }
                    mBitmapHeight = resource.height
                    mBitmapWidth = resource.width
                }

                // When Glide clears the load, the parked bitmap is dropped. If a surface exists,
                // the placeholder is rasterized at the texture view's current size and drawn.
                override fun onLoadCleared(placeholder: Drawable?) {
                    mBlurBitmap = null
                    if (placeholder != null && mSurface != null) {
                        (findCachedView(R.id.texture_view_video) as? BlurTextureView)
                            ?.setBitmap(
                                placeholder.toBitmap(
                                    width = (findCachedView(R.id.texture_view_video) as BlurTextureView).width,
                                    height = (findCachedView(R.id.texture_view_video) as BlurTextureView).height
                                )
                            )
                    }
                }
            }
        )
    }

    /** Updates volume and tracks of the media that is already playing */
    private fun updatePlaybackAudio(
        mediaInfo: MediaWithResources,
        customInfo: MediaCustomInfoWithVolume,
        tracks: SparseArray<TrackWithResources>
    ) {
        // The player volume changes only when the media volume differs from the previous state. It
        // goes to the MP4 stream when the video carries the track audio and to MP3 otherwise,
        // scaled from 0..100: 70 becomes 0.7.
        val oldMediaVolume = mPlayingInfo?.customInfo?.mediaVolume
        val newMediaVolume = customInfo.mediaVolume
        if (oldMediaVolume == null || oldMediaVolume != newMediaVolume) {
            val mediaFormat = if (mediaInfo.isVideoContainTracks()) {
                MediaFormat2.MP4
            } else {
                MediaFormat2.MP3
            }
            mMediaPlayer?.setVolume(mediaFormat, customInfo.mediaVolume.toFloat() / 100)
        }

        val oldTracks = mPlayingInfo?.selectedTracks
        // Nothing is done when both the old and new track sets are empty. The set is started on
        // empty→some, ducked on some→empty, and on some→some it takes the added and removed tracks
        // and the new volumes.
        if ((oldTracks != null && oldTracks.size() != 0) || tracks.size() != 0) {
            if (oldTracks == null || oldTracks.size() == 0) {
                // Old tracks had nothing to play, start the new ones
                setAudioFiles(buildTrackAudioMap(customInfo.trackInfo, tracks), false)
            } else if (tracks.size() == 0) {
                RelaxLogger.info(TAG, "Stop audio because of empty tracks")
                mAudioPlayer?.setDucking(true)
            } else {
                setAudioVolumes(buildTrackAudioMap(customInfo.trackInfo, tracks))
            }
        }
    }

    /**
     * Order matters here. The focus check aborts everything. Video and music start next, then the
     * track set, then the countdown and the played flag, and statistics come last. With
     * updatePlayingInfo set, streams the new media lacks are stopped and the previous title is
     * closed in statistics.
     */
    private fun startPlayback(
        info: MediaWithResources,
        customInfo: MediaCustomInfoWithVolume,
        tracks: SparseArray<TrackWithResources>,
        listenLimitedTime: ListenLimitedTime,
        updatePlayingInfo: Boolean = false
    ) {
        val audioFocusController = mAudioFocusController
        // Without focus the state is forced back to PAUSED through the view model. Nothing has
        // been started yet, so nothing needs undoing.
        if (audioFocusController == null || !audioFocusController.hasAudioFocus()) {
            RelaxLogger.error(TAG, "Fail to request audio focus. Force pausing.")
            mListenViewModel.setPlayingStatus(PlayingStatus.PAUSED)
            return
        }
        mShouldResumePlay = false
        // Unfolded foldable displays prefer the fold variant and fall back to the regular video.
        val mediaResource: MediaResource? =
            if (ScreenStatusUtil.instance.isDisplayFold && ScreenStatusUtil.instance.screenStatus == UIConfig.Status.UNFOLD) {
                info.getResource(MediaResource.Type.FOLD_VIDEO) ?: info.getResource(MediaResource.Type.VIDEO)
            } else {
                info.getResource(MediaResource.Type.VIDEO)
            }
        // Video starts only when a surface exists, because playVideo returns false without one.
        // Built-in video is skipped on devices without video support.
        if (mediaResource != null && !shouldSkipVideo(mediaResource)) {
            getResourceUri(mediaResource)?.let { playVideo(it, customInfo.mediaVolume) }
        } else {
            if (updatePlayingInfo) {
                mMediaPlayer?.stopPlayback(MediaFormat2.MP4, TAG)
            }
        }

        // When separate music exists, the media player is muted with setMuted(true). Otherwise
        // setMuted(false) is applied, mirroring resumePlayback, which resumes video sound only
        // when there is no music.
        val musicResource = info.getResource(MediaResource.Type.MUSIC)
        if (musicResource != null) {
            getResourceUri(musicResource)?.let { uri -> playMusic(uri, customInfo.mediaVolume) }
            mMediaPlayer?.setMuted(true)
        } else {
            if (updatePlayingInfo) {
                mMediaPlayer?.stopPlayback(MediaFormat2.MP3, TAG)
            }
            mMediaPlayer?.setMuted(false)
        }

        // Update custom media if has
        if (info.media.supportCustom && tracks.size() != 0) {
            setAudioFiles(buildTrackAudioMap(customInfo.trackInfo, tracks), false)
        } else if (updatePlayingInfo) {
            RelaxLogger.info(TAG, "Stop audio because of empty tracks")
            mAudioPlayer?.setDucking(true)
        }

        // The countdown resumes only for a limited time and only when it is not already running,
        // so a restart does not reset the remaining time.
        if (!mListenViewModel.isCountdownRunning() && listenLimitedTime != ListenLimitedTime.UNLIMITED) {
            mListenViewModel.resumeCountdown()
        }
        mListenViewModel.setHasMediaPlayed(true)

        if (updatePlayingInfo) {
            val previousMediaTitle = mPlayingInfo?.playingMedia?.let { getMediaName(it) }
            RelaxStatistics.instance.stopMedia(previousMediaTitle)
        }
        RelaxStatistics.instance.playMedia(getMediaName(info))
        RelaxStatistics.instance.setPlayPageStartTime(
            getMediaName(info),
            mAudioFocusController?.hasWiredOrOtherOutput() ?: false
        )
    }

    /**
     * Views are refreshed on every state. The background image is reloaded only when the media id
     * changed. The touch top is published only on a change too, so the picker region is not
     * rebuilt for volume or track updates.
     */
    private fun updateMediaViews(playingInfo: ListenViewState, isMediaChanged: Boolean) {
        val context = context ?: return
        val mediaWithResources = playingInfo.playingMedia ?: return
        if (mediaWithResources.media.supportCustom) {
            animateCustomDot(playingInfo.hasNewTrack)
        } else {
            setViewVisible(findCachedView(R.id.hint_red_dot_custom) as COUIHintRedDot, false)
        }
        if (mediaWithResources.media.isBuiltIn) {
            (findCachedView(R.id.text_view_media_name) as AdapterOPPOSansTextView)
                .setText(mediaWithResources.media.titleResId)
        } else {
            (findCachedView(R.id.text_view_media_name) as AdapterOPPOSansTextView).text =
                mediaWithResources.media.title
        }
        (findCachedView(R.id.text_view_media_name) as AdapterOPPOSansTextView).post {
            if (this@ListenFragment.context == null) {
                return@post
            }
            val mediaNameBottom =
                (findCachedView(R.id.text_view_media_name) as? AdapterOPPOSansTextView)?.bottom ?: 0
            val marginTop =
                if (ScreenStatusUtil.instance.isDisplayFold && ScreenStatusUtil.instance.screenStatus == UIConfig.Status.UNFOLD) {
                    resources.getDimensionPixelOffset(R.dimen.text_display_margin_top_fold_screen)
                } else {
                    resources.getDimensionPixelOffset(R.dimen.text_display_margin_top)
                }
            val touchTop = mediaNameBottom + marginTop
            if (isMediaChanged) {
                mActivityViewModel.listenTouchTop.value = touchTop
                mActivityViewModel.listenTitleLayoutDone.postValue(true)
            }
        }
        (findCachedView(R.id.image_view_dolby) as ImageView).visibility =
            if (mediaWithResources.media.isDolby) View.VISIBLE else View.INVISIBLE
        val customControlOffset = resources.getDimensionPixelOffset(R.dimen.listen_custom_control_offset)
        (findCachedView(R.id.button_customize) as BackgroundOverlayImageView).visibility =
            if (mediaWithResources.media.supportCustom) View.VISIBLE else View.INVISIBLE
        // On an unfolded foldable, the control button gets a fixed end margin only when the
        // customize button is shown beside it.
        if (ScreenStatusUtil.instance.isDisplayFold && ScreenStatusUtil.instance.screenStatus == UIConfig.Status.UNFOLD) {
            val controlBtn = findCachedView(R.id.button_control) as BackgroundOverlayImageView
            val layoutParams = controlBtn.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.marginEnd = if (mediaWithResources.media.supportCustom) {
                controlBtn.resources.getDimensionPixelSize(R.dimen.listen_button_margin_fold_screen)
            } else {
                0
            }
            controlBtn.layoutParams = layoutParams
        }
        // Example: bottomMargin 80 with an offset of 40 becomes 40 when moving from custom to
        // non-custom media, and returns to 80 on the way back. Nothing changes when supportCustom
        // stays the same, or on any foldable display.
        if (mediaWithResources.media.supportCustom != mHasCustomSupport && !ScreenStatusUtil.instance.isDisplayFold) {
            val controlBtn = findCachedView(R.id.button_control) as BackgroundOverlayImageView
            val layoutParams = controlBtn.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.bottomMargin = if (mHasCustomSupport) {
                layoutParams.bottomMargin - customControlOffset
            } else {
                layoutParams.bottomMargin + customControlOffset
            }
            controlBtn.layoutParams = layoutParams
        }
        mHasCustomSupport = mediaWithResources.media.supportCustom
        if (!isMediaChanged) {
            return
        }
        val imageResource: MediaResource? =
            if (ScreenStatusUtil.instance.isDisplayFold && ScreenStatusUtil.instance.screenStatus == UIConfig.Status.UNFOLD) {
                mediaWithResources.getResource(MediaResource.Type.FOLD_IMAGE)
                    ?: mediaWithResources.getResource(MediaResource.Type.IMAGE)
            } else {
                mediaWithResources.getResource(MediaResource.Type.IMAGE)
            }
        if (imageResource != null) {
            loadBackgroundImage(imageResource, context)
        } else {
            RelaxLogger.error(
                TAG,
                "Playing media ${mediaWithResources.media.id} has no ${MediaResource.Type.IMAGE.name} resource"
            )
        }
    }

    /**
     * Mutates the shared builder in place. A null contentText keeps the text already set. The
     * caller must notify again for the change to show.
     */
    private fun updateNotificationBuilder(isPlaying: Boolean, contentText: String?) {
        val action = if (isPlaying) mNotificationPauseAction else mNotificationPlayAction
        mNotificationBuilder?.let { builder ->
            builder.setActions(action)
            if (contentText != null) {
                builder.setContentText(contentText)
            }
        }
    }

    /**
     * The float position is truncated to int before the region test, and a missing region counts
     * as outside.
     */
    private fun isTouchInArrow(x: Float, y: Float): Boolean {
        return mArrowRegion?.contains(x.toInt(), y.toInt()) == true
    }

    /**
     * Checks if is in text region
     *
     * @param x x position loc
     * @param y y position loc
     * @return true if in text region
     */
    private fun isInMoveRegion(x: Float, y: Float): Boolean {
        return mTextRegion?.contains(x.toInt(), y.toInt()) == true
    }

    /**
     * Needs both a bound player and a live surface. The completion listener and the volume (0..100
     * scaled to 0..1) go with the MP4 stream. It returns whether playback was requested.
     */
    private fun playVideo(uri: Uri, volume: Int): Boolean {
        val mediaPlayer = mMediaPlayer
        if (mediaPlayer != null) {
            val surface = mSurface
            if (surface != null) {
                RelaxLogger.info(TAG, "Play video $uri")
                mediaPlayer.play(
                    MediaFormat2.MP4,
                    MediaSource(uri, surface),
                    mPlayerCallback,
                    TAG,
                    volume.toFloat() / 100
                )
                return true
            }
        }
        return false
    }

    /**
     * Music has no surface and no completion listener. Like playVideo, it returns false only when
     * the player is not bound.
     */
    private fun playMusic(uri: Uri, volume: Int): Boolean {
        val mediaPlayer = mMediaPlayer
        if (mediaPlayer != null) {
            RelaxLogger.info(TAG, "Play music $uri")
            mediaPlayer.play(
                    MediaFormat2.MP3,
                    MediaSource(uri, null),
                    null,
                    TAG,
                    volume.toFloat() / 100
            )
            return true
        }
        return false
    }

    /**
     * Hands the full map to setAudioPlaylist for a track set that is already playing. This path is
     * used for some→some track changes, so the set is not restarted.
     */
    private fun setAudioVolumes(audioArray: Map<String, AudioFile>): Boolean {
        val audioPlayer = mAudioPlayer
        if (audioPlayer != null) {
            RelaxLogger.info(TAG, "Change audio")
            audioPlayer.setAudioPlaylist(audioArray)
            return true
        }
        return false
    }

    /**
     * Starts a new track set. With prepare true, the same maximum-audio limits used at binding are
     * applied first. Both callers here pass false.
     */
    private fun setAudioFiles(audioArray: Map<String, AudioFile>, prepare: Boolean): Boolean {
        val audioPlayer = mAudioPlayer
        if (audioPlayer != null) {
            if (prepare) {
                audioPlayer.setMaximumAudio(6, 44100)
            }
            RelaxLogger.info(TAG, "Play audio $audioArray")
            audioPlayer.setAudioFiles(audioArray, true)
            return true
        }
        return false
    }

    /**
     * An empty array passes, so onRequestPermissionsResult checks isNotEmpty separately.
     */
    private fun isAllGranted(grantResults: IntArray): Boolean {
        for (result in grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    /**
     * Position i of infoInPosition pairs with key i of tracks. A position is skipped when the
     * track is missing (the let yields null, and != false makes that true), not downloaded,
     * without a music path, or without trackInfo. Keys are the trackId plus "track", so duplicate
     * ids collapse and the last one wins. Example: only position 0 passes with id 12, giving
     * {"12track": its path and volume}.
     */
    private fun buildTrackAudioMap(customInfo: MediaCustomInfo, tracks: SparseArray<TrackWithResources>): Map<String, AudioFile> {
        return customInfo.infoInPosition.mapIndexedNotNull { position, trackInfo ->
                // Skip tracks whose music resource is not downloaded
                val ignoreTrack = tracks[position]?.let { !it.track.isDownloaded || it.getResource(TrackResource.Type.MUSIC)?.localPath == null } != false
                if (ignoreTrack) {
                    null
                } else if (trackInfo != null) {
                    tracks[position]!!.getResource(TrackResource.Type.MUSIC)!! to trackInfo
                } else {
                    null
                }
            }.associate {
                "${it.first.trackId}track" to AudioFile(it.first.localPath!!, it.second.volume)
            }
    }

    /**
     * Built-in videos are skipped where video is not supported.
     */
    private fun shouldSkipVideo(mediaResource: MediaResource): Boolean {
        return mediaResource.isBuiltIn && !mIsSupportVideo
    }

    /**
     * BLUETOOTH_CONNECT is requested at runtime only above API 30. When it is already granted, or
     * on older APIs, the headset receiver registers at once. Otherwise onRequestPermissionsResult
     * registers it.
     */
    private fun requestBluetoothPermission() {
        if (Build.VERSION.SDK_INT > 30) {
            val permissions = arrayOf("android.permission.BLUETOOTH_CONNECT")
            if (ContextCompat.checkSelfPermission(requireContext(), permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(permissions, REQUEST_CODE_BLUETOOTH)
            } else {
                registerHeadsetReceiver(requireContext())
            }
        } else {
            registerHeadsetReceiver(requireContext())
        }
    }

    /**
     * Plays the guide show animator, waits 300 ms, then plays hide. If the layout returns no
     * animators, the set is empty and starting it does nothing.
     */
    private fun createMoreAnimatorSet(): AnimatorSet {
        val animatorSet = AnimatorSet()
        val showAnimator = getRelaxLayout().getGuideShowAnimator()
        val hideAnimator = getRelaxLayout().getGuideHideAnimator()
        if (showAnimator != null && hideAnimator != null) {
            animatorSet.play(showAnimator).after(300L).before(hideAnimator)
        }
        return animatorSet
    }

    /**
     * Runs on every dispatched event of the root layout. Returning true consumes the event. The
     * first down while dimmed is consumed only to wake the controls.
     */
    private fun setupTouchListener() {
        (view as ListenConstraintLayout).mDispatchTouchEventListener = object : TouchEventListener {
            override fun handleTouchEvent(event: MotionEvent?): Boolean {
                initArrowRegion()
                if (event == null) {
                    return false
                }
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        if (!mIsScreenActive) {
                            // First touch only wakes the controls
                            setScreenLit(true)
                            resetScreenVisibleTime()
                            return true
                        }
                        mDownX = event.x
                        mDownY = event.y
                        mMoveX = mDownX
                        mMoveY = mDownY
                    }
                    // Moves are tracked always, but while the picker is not fully open they return
                    // before resetting the timeout. Only moves inside an open picker keep the
                    // controls lit.
                    MotionEvent.ACTION_MOVE -> {
                        mMoveX = event.x
                        mMoveY = event.y
                        if (!mIsScreenActive || mPickerState != DrawerState.OPENED) {
                            return false
                        }
                    }
                    else -> {
                        // Only an up on an active screen is handled. Cancel and other actions
                        // return without resetting the timeout.
                        if (event.action != MotionEvent.ACTION_UP || !mIsScreenActive) {
                            return false
                        }
                        // Both the down and the last move point must hit the same region, so a
                        // drag that leaves the region does not count as a tap.
                        if (isTouchInArrow(mDownX, mDownY) && isTouchInArrow(mMoveX, mMoveY)) {
                            openMoreMenu()
                        }
                        if (isInMoveRegion(mDownX, mDownY) && isInMoveRegion(mMoveX, mMoveY)) {
                            openTimePicker()
                        }
                        return false
                    }
                }
                resetScreenVisibleTime()
                return false
            }
        }
    }

    /**
     * Centers a region of the clickable width over the bottom title. Example: a 400 px title with
     * a 120 px clickable width gives left 140 and right 260. The region uses the title's top and
     * height and is computed only once.
     */
    private fun initArrowRegion() {
        if (mArrowRegion == null) {
            val left = getBottomTitle().width / 2.0F -
                resources.getDimensionPixelOffset(R.dimen.listen_bottom_arrow_clickable_width) / 2.0F
            val top = getBottomTitle().top.toFloat()
            val clickableWidth = resources.getDimensionPixelOffset(R.dimen.listen_bottom_arrow_clickable_width)
            val height = getBottomTitle().height
            val region = RectF(left, top, clickableWidth + left, height + top)
            val rect = Rect()
            region.roundOut(rect)
            mArrowRegion = Region(rect)
        }
    }

    private fun openMoreMenu() {
        // The alpha must be exactly 1, so taps during a fade never open the panel.
        if (getBottomTitle().visibility == View.VISIBLE && getBottomTitle().alpha == 1.0F) {
            getRelaxLayout().animateMoreOpen {
                getMoreBackView().findViewById<FrameLayout>(R.id.img_more_back).visibility = View.VISIBLE
            }
        }
    }

    /**
     * The picker opens only while the more panel is closed, no screen fade is running and the
     * picker is enabled. The first opening swaps the guide for the picker text and stores that the
     * guide was seen.
     */
    private fun openTimePicker() {
        if (mMenuState == DrawerState.CLOSED && !mScreenFadeInAnimator.isRunning && !mScreenFadeOutAnimator.isRunning) {
            val numberPicker = findCachedView(R.id.listen_number_picker) as RelaxPicker
            if (numberPicker.isEnabled) {
                if (mShowGuide) {
                    numberPicker.findViewById<LinearLayout>(R.id.text_display).visibility = View.VISIBLE
                    mGuideView.visibility = View.GONE
                    SettingsStore.instance.setFirstSetListenTime(false)
                    mShowGuide = false
                }
                openPicker()
            }
        }
    }

    /**
     * Only pauses when a media stream is actually playing. The mark lets stopPlayback arm a resume
     * on regain. While the view is not started, the paused state is not delivered to observers, so
     * the players and notification are handled here.
     */
    private fun processAudioFocusLoss() {
        RelaxLogger.info(TAG, "Receive audio focus pause event")
        val mediaPlayer = mMediaPlayer ?: return
        // Only pause when music or video is playing
        if (!mediaPlayer.isPlaying(MediaFormat2.MP3) && !mediaPlayer.isPlaying(MediaFormat2.MP4)) {
            return
        }
        mPausedByFocusLoss = true
        mListenViewModel.setPlayingStatus(PlayingStatus.PAUSED)
        if (!isViewStarted()) {
            stopPlayback()
            updateNotification(false)
        }
    }

    /**
     * Resumes only when a focus-loss pause was armed, and disarms it first. When the view is
     * stopped, playback and the notification are resumed here, and the tracks only if some are
     * selected.
     */
    private fun processAudioFocusRegain() {
        RelaxLogger.info(TAG, "Receive audio focus resume event")
        // Only resume what was paused because of the focus loss
        if (mResumeOnFocusGain) {
            mResumeOnFocusGain = false
            mListenViewModel.setPlayingStatus(PlayingStatus.PLAYING)
            if (!isViewStarted()) {
                val playingInfo = mPlayingInfo
                val tracks = playingInfo?.selectedTracks
                val needsResumeTracks = tracks != null && tracks.size() != 0
                resumePlayback(playingInfo, needsResumeTracks)
                updateNotification(true)
            }
        }
    }

    /**
     * The texture is not opaque, so views behind it can show through. Surface creation, the
     * parked-bitmap hand-off and service binding all happen in this callback, in that order.
     */
    private fun setupVideoTexture() {
        val textureView = findCachedView(R.id.texture_view_video) as BlurTextureView
        textureView.isOpaque = false
        textureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                // If the view is already gone, the parked bitmap is dropped and nothing is bound.
                if (view == null) {
                    mBlurBitmap = null
                    return
                }
                viewLifecycleOwner.lifecycleScope.launch {
                    val context = this@ListenFragment.context
                    if (context != null) {
                        mSurface = Surface(surface)
                        val bitmap = mBlurBitmap
                        if (bitmap != null) {
                            (findCachedView(R.id.texture_view_video) as BlurTextureView).setBitmap(bitmap)
                            mBlurBitmap = null
                        }
                        bindPlayerService(context)
                    }
                }
            }

            // Returning true lets the TextureView release the SurfaceTexture. The wrapper Surface
            // is released first, and the null surface then stops video starts and direct bitmap
            // delivery.
            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                mSurface?.release()
                mSurface = null
                return true
            }

            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
            }
        }
    }

    /**
     * Moves the picker from CLOSED to OPENING, locks scrolling and disables the controls. It then
     * fades the controls out while sliding them up, alongside the picker's own open animation.
     * OPENED is set when the slide-up ends.
     */
    private fun openPicker() {
        if (mPickerState == DrawerState.CLOSED) {
            mPickerState = DrawerState.OPENING
            mActivityViewModel.scrollDirection.postValue(ScrollDirection.NONE)
            disablePickerControls()
            AnimatorSet().apply {
                play(getMenuHideAnimator()).with(getPickerSlideUpAnimator())
                start()
            }
            (findCachedView(R.id.listen_number_picker) as RelaxPicker).createOpenAnimator()?.start()
        }
    }

    private fun disablePickerControls() {
        (findCachedView(R.id.button_control) as BackgroundOverlayImageView).isEnabled = false
        (findCachedView(R.id.button_customize) as BackgroundOverlayImageView).isEnabled = false
        getMenuView().isEnabled = false
    }

    private fun enablePickerControls() {
        (findCachedView(R.id.button_control) as BackgroundOverlayImageView).isEnabled = true
        (findCachedView(R.id.button_customize) as BackgroundOverlayImageView).isEnabled = true
        getMenuView().isEnabled = true
    }

    private fun pauseMediaPlayers() {
        RelaxLogger.info(TAG, "Pause playing")
        stopPlayback()
    }

    /** Pauses the players and remembers whether to resume on audio focus regain */
    private fun stopPlayback() {
        mShouldResumePlay = false
        // Hands the focus-loss mark over to mResumeOnFocusGain, so only a pause caused by focus
        // loss resumes when focus returns.
        mResumeOnFocusGain = mPausedByFocusLoss
        mPausedByFocusLoss = false
        // The flags are reset even when no media is set. Only the players are skipped in that
        // case.
        val mediaWithResources = mPlayingInfo?.playingMedia ?: return
        val tracks = mPlayingInfo?.selectedTracks
        mListenViewModel.pauseCountdown()
        // Only the plain VIDEO resource is checked here, and tracks are paused by ducking the
        // audio player.
        if (mediaWithResources.getResource(MediaResource.Type.VIDEO) != null) {
            mMediaPlayer?.pause(MediaFormat2.MP4, TAG)
        }
        if (tracks != null && tracks.size() != 0) {
            mAudioPlayer?.setDucking(true)
        }
        if (mediaWithResources.getResource(MediaResource.Type.MUSIC) != null) {
            mMediaPlayer?.pause(MediaFormat2.MP3, TAG)
        }
        RelaxStatistics.instance.stopMedia(getMediaName(mediaWithResources))
    }

    /**
     * Fades the main controls from 1 to 0 over 250 ms. It runs together with the picker slide-up
     * in openPicker.
     */
    private fun getMenuHideAnimator(): ValueAnimator {
        val animator = ValueAnimator.ofFloat(1.0F, 0.0F)
        animator.duration = 250L
        animator.interpolator = PathInterpolator(0.3F, 0.0F, 0.1F, 1.0F)
        animator.addUpdateListener {
            val alpha = it.animatedValue as Float
            (findCachedView(R.id.image_view_dolby) as ImageView).alpha = alpha
            (findCachedView(R.id.text_view_listen) as AdapterOPPOSansTextView).alpha = alpha
            (findCachedView(R.id.text_view_media_name) as AdapterOPPOSansTextView).alpha = alpha
            (findCachedView(R.id.button_control) as BackgroundOverlayImageView).alpha = alpha
            (findCachedView(R.id.button_customize) as BackgroundOverlayImageView).alpha = alpha
            getBottomTitle().alpha = alpha
            getMenuView().alpha = alpha
            (findCachedView(R.id.hint_red_dot_custom) as COUIHintRedDot).alpha = alpha
        }
        mMenuHideAnimator = animator
        return animator
    }

    /**
     * Slides the controls up by the picker translation dimension over 380 ms. onAnimationEnd also
     * runs after a cancel, so the picker state becomes OPENED then as well.
     */
    private fun getPickerSlideUpAnimator(): ValueAnimator {
        val animator = ValueAnimator.ofFloat(
            0.0F,
            -resources.getDimension(R.dimen.number_picker_others_translation_y)
        )
        animator.duration = 380L
        animator.interpolator = PathInterpolator(0.3F, 0.0F, 0.1F, 1.0F)
        animator.addUpdateListener {
            val translate = it.animatedValue as Float
            (findCachedView(R.id.image_view_dolby) as ImageView).translationY = translate
            (findCachedView(R.id.text_view_listen) as AdapterOPPOSansTextView).translationY = translate
            (findCachedView(R.id.text_view_media_name) as AdapterOPPOSansTextView).translationY = translate
            (findCachedView(R.id.button_control) as BackgroundOverlayImageView).translationY = translate
            (findCachedView(R.id.button_customize) as BackgroundOverlayImageView).translationY = translate
            (findCachedView(R.id.hint_red_dot_custom) as COUIHintRedDot).translationY = translate
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                mPickerState = DrawerState.OPENED
                mBlurStartOffset = (findCachedView(R.id.text_view_listen) as AdapterOPPOSansTextView).top
            }
        })
        mPickerSlideUpAnimator = animator
        return animator
    }

    /**
     * Fades the controls back to 1 over 380 ms, paired with the slide-down when the drawer closes.
     */
    private fun getMenuShowAnimator(): ValueAnimator {
        val animator = ValueAnimator.ofFloat(0.0F, 1.0F)
        animator.duration = 380L
        animator.interpolator = PathInterpolator(0.3F, 0.0F, 0.1F, 1.0F)
        animator.addUpdateListener {
            val alpha: Float = it.animatedValue as Float
            (findCachedView(R.id.image_view_dolby) as ImageView).alpha = alpha
            (findCachedView(R.id.text_view_listen) as AdapterOPPOSansTextView).alpha = alpha
            (findCachedView(R.id.text_view_media_name) as AdapterOPPOSansTextView).alpha = alpha
            (findCachedView(R.id.button_control) as BackgroundOverlayImageView).alpha = alpha
            (findCachedView(R.id.button_customize) as BackgroundOverlayImageView).alpha = alpha
            getBottomTitle().alpha = alpha
            getMenuView().alpha = alpha
            (findCachedView(R.id.hint_red_dot_custom) as COUIHintRedDot).alpha = alpha
        }
        mMenuShowAnimator = animator
        return animator
    }

    /**
     * Moves the controls from the picker offset back to 0. When it ends, including after a cancel,
     * the picker's value in minutes is committed to the view model as the limited time.
     */
    private fun getPickerSlideDownAnimator(): ValueAnimator {
        val animator = ValueAnimator.ofFloat(
            -resources.getDimension(R.dimen.number_picker_others_translation_y),
            0.0F
        )
        animator.duration = 380L
        animator.interpolator = PathInterpolator(0.3F, 0.0F, 0.1F, 1.0F)
        animator.addUpdateListener {
            val translate: Float = it.animatedValue as Float
            (findCachedView(R.id.image_view_dolby) as ImageView).translationY = translate
            (findCachedView(R.id.text_view_listen) as AdapterOPPOSansTextView).translationY = translate
            (findCachedView(R.id.text_view_media_name) as AdapterOPPOSansTextView).translationY = translate
            (findCachedView(R.id.button_control) as BackgroundOverlayImageView).translationY = translate
            (findCachedView(R.id.button_customize) as BackgroundOverlayImageView).translationY = translate
            (findCachedView(R.id.hint_red_dot_custom) as COUIHintRedDot).translationY = translate
        }
        animator.addListener(
            object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animator: Animator) {
                }

                override fun onAnimationEnd(animator: Animator) {
                    mListenViewModel.setLimitedTime((findCachedView(R.id.listen_number_picker) as RelaxPicker).number.valueInMinute)
                }

                override fun onAnimationCancel(animator: Animator) {
                }

                override fun onAnimationStart(animator: Animator) {
                }
            }
        )
        mPickerSlideDownAnimator = animator
        return animator
    }

    /**
     * Called from the video completion callback. The stored bitmap size is applied as the
     * transform and the bitmap is released, and only while a surface exists.
     */
    private fun clearBitmapOnSurface() {
        if (mSurface != null) {
            RelaxLogger.info(TAG, "Clear bitmap on surface")
            (findCachedView(R.id.texture_view_video) as? BlurTextureView)?.updateTransform(mBitmapWidth, mBitmapHeight)
            (findCachedView(R.id.texture_view_video) as? BlurTextureView)?.releaseBitmap()
        }
    }

    /** Hides the controls after 10 seconds without touch */
    private fun resetScreenVisibleTime() {
        RelaxLogger.info(TOUCH_TAG, "jobScreenTouch resetTime")
        mScreenTimeoutJob?.cancel()
        // Runs on the fragment's lifecycle scope. After 10000 ms it dims the controls unless it
        // was cancelled or replaced first.
        mScreenTimeoutJob = lifecycleScope.launch {
            delay(10000L)
            setScreenLit(false)
        }
    }

    /**
     * Removes the tick observer first so no timeout fires during teardown. Playing state is
     * stopped unless the instance state is being saved. A background pause is turned back into
     * PLAYING, so a recreated view resumes. The players, focus and flags are reset last.
     */
    private fun releaseResources() {
        val viewModel = mListenViewModel
        viewModel.getCountdownTicks().removeObserver(this)
        if (!mIsStateSaved) {
            viewModel.stopPlaying()
        }
        viewModel.cancelCountdown()
        if (mShouldResumePlay) {
            mListenViewModel.setPlayingStatus(PlayingStatus.PLAYING)
        }
        mMediaPlayer?.release(null)
        mMediaPlayer = null
        mAudioPlayer?.setDucking(true)
        mAudioPlayer = null
        mAudioFocusController?.release()
        mAudioFocusController = null
        mPlayingInfo = null
        mMenuState = DrawerState.CLOSED
        mIsMenuHidden = false
        mResumeOnFocusGain = false
        mListenViewModel.releaseTimer()
        mHasCustomSupport = true
    }

    /**
     * Returns an empty string when no media is selected.
     */
    private fun getMediaTitle(playingInfo: ListenViewState?): String {
        val mediaWithResources = playingInfo?.playingMedia
        if (mediaWithResources != null && mediaWithResources.media?.isBuiltIn == true) {
            return resources.getString(mediaWithResources.media.titleResId)
        }
        return mediaWithResources?.media?.title ?: ""
    }

    /**
     * Only senders holding the permission named by listen_control_permission can deliver these
     * broadcasts. The notification actions target this filter's action.
     */
    private fun registerActionReceiver(context: Context) {
        val filter = IntentFilter()
        filter.addAction(ACTION)
        mListenerReceiver = ListenerReceiver()
        context.registerReceiver(
            mListenerReceiver,
            filter,
            context.getString(R.string.listen_control_permission),
            null
        )
    }

    /**
     * Update views after playing status change
     */
    private fun updatePlaybackUi(playingInfo: ListenViewState, isMediaChanged: Boolean) {
        if (!playingInfo.isMediaReady) {
            RelaxLogger.info(TAG, "Unavailable playing information")
            return
        }
        (findCachedView(R.id.listen_number_picker) as RelaxPicker).number = playingInfo.limitedTime
        (findCachedView(R.id.button_control) as BackgroundOverlayImageView).setImageLevel(
            resources.getInteger(
                if (playingInfo.playingStatus == PlayingStatus.PLAYING) {
                    R.integer.listen_ic_control_pause_level
                } else {
                    R.integer.listen_ic_control_play_level
                }
            )
        )
        if (!SettingsStore.instance.isAgreeStatement()) {
            return
        }
        if (mIsMenuHidden) {
            showNotification(getMediaTitle(playingInfo), playingInfo.playingStatus == PlayingStatus.PLAYING)
            when (playingInfo.playingStatus) {
                PlayingStatus.PLAYING -> playMediaFromInfo(playingInfo, isMediaChanged)
                PlayingStatus.STOP -> stopOrShowImage(playingInfo)
                PlayingStatus.PAUSED -> pauseMediaPlayers()
                else -> {
                }
            }
            return
        }
        RelaxLogger.info(TAG, "Wait for menu hided")
    }

    /**
     * The first call starts the foreground service with a new builder. Later calls only update
     * that builder and post it again.
     */
    private fun showNotification(contentText: String, isPlaying: Boolean) {
        if (mNotificationBuilder != null) {
            updateNotification(isPlaying, contentText)
        } else {
            context?.let { startForegroundNotification(it, contentText, isPlaying) }
        }
    }

    /**
     * Posts nothing once stopForegroundService has cleared the manager, even though the builder
     * remains.
     */
    private fun updateNotification(isPlaying: Boolean, contentText: String? = null) {
        val notificationManager = mNotificationManager
        if (notificationManager != null && mNotificationBuilder != null) {
            updateNotificationBuilder(isPlaying, contentText)
            notificationManager.notify(NOTIFICATION_ID, mNotificationBuilder?.build())
        }
    }

    /**
     * The picker lookup needs the view cache, so this runs before the cache is cleared. The
     * red-dot holders are nulled so new animators bind to new views.
     */
    private fun clearAnimations() {
        mBottomSheet = null
        (findCachedView(R.id.listen_number_picker) as RelaxPicker).cancelAnimations()
        mMenuHideAnimator?.cancel()
        mPickerSlideUpAnimator?.cancel()
        mMenuShowAnimator?.cancel()
        mPickerSlideDownAnimator?.cancel()
        mSpareAnimator?.cancel()
        mScreenFadeInAnimator.cancel()
        mScreenFadeOutAnimator.cancel()
        mCustomDotVisibleAnimatorHolder?.cancel()
        mCustomDotInvisibleAnimatorHolder?.cancel()
        mCustomDotVisibleAnimatorHolder = null
        mCustomDotInvisibleAnimatorHolder = null
        mTextRegion = null
    }

    /**
     * A stopped or paused state toggles to PLAYING, and PLAYING toggles to PAUSED.
     */
    private fun getToggledStatus(playingInfo: ListenViewState): PlayingStatus {
        return when (playingInfo.playingStatus) {
            PlayingStatus.PAUSED, PlayingStatus.STOP -> PlayingStatus.PLAYING
            PlayingStatus.PLAYING -> PlayingStatus.PAUSED
        }
    }

    /**
     * The channel uses minimum importance and shows on the lock screen. The manager is stored
     * here, and its presence later gates updateNotification.
     */
    private fun createNotificationChannel(context: Context) {
        val channel = NotificationChannel(
            CHANNEL_ID,
            context.getString(R.string.notification_listen_control),
            NotificationManager.IMPORTANCE_MIN
        )
        channel.enableLights(true)
        channel.lightColor = Color.RED
        channel.setShowBadge(true)
        channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
        mNotificationManager = notificationManager
    }

    /**
     * Compares against the previous state. After a pause it resumes the paused streams. If the
     * previous state was already playing, it only updates audio for custom media whose tracks
     * changed. Otherwise it starts fresh, stopping old streams only when the media changed while
     * the previous state was playing.
     */
    private fun playMediaFromInfo(playingInfo: ListenViewState, isMediaChanged: Boolean) {
        if (playingInfo.hasMediaPlayed && mPlayingInfo?.playingStatus == PlayingStatus.PAUSED) {
            RelaxLogger.info(TAG, "Restart playing")
            resumePlayback(playingInfo, playingInfo.selectedTracks.size() != 0)
            return
        }
        if (playingInfo.hasMediaPlayed && mPlayingInfo?.playingStatus == PlayingStatus.PLAYING) {
            if (playingInfo.playingMedia?.media?.supportCustom == true) {
                // Update playing audio if changed, force-stop/start will stutter playing audio
                if (mPlayingInfo?.selectedTracks != playingInfo.selectedTracks) {
                    RelaxLogger.info(TAG, "Update playing audios")
                    updatePlaybackAudio(playingInfo.playingMedia!!, playingInfo.customInfo!!, playingInfo.selectedTracks)
                }
            }
            return
        }
        RelaxLogger.info(TAG, "Play media $this")
        startPlayback(
                playingInfo.playingMedia!!,
                playingInfo.customInfo!!,
                playingInfo.selectedTracks,
                playingInfo.limitedTime,
                isMediaChanged && mPlayingInfo?.playingStatus == PlayingStatus.PLAYING
        )
    }

    /**
     * Registers once per view for wired plug, audio-becoming-noisy and Bluetooth headset
     * connection broadcasts. The flag is set before registration, and onDestroyView unregisters
     * when the flag is set.
     */
    private fun registerHeadsetReceiver(context: Context) {
        if (mHeadsetReceiverRegistered) {
            return
        }
        val filter = IntentFilter()
        filter.addAction("android.intent.action.HEADSET_PLUG")
        filter.addAction("android.media.AUDIO_BECOMING_NOISY")
        filter.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED")
        val receiver = HeadsetPlugReceiver(activity)
        mHeadsetReceiver = receiver
        mHeadsetReceiverRegistered = true
        context.registerReceiver(receiver, filter)
    }

    /**
     * After playback, STOP stops the view model and the streams and abandons focus. Before any
     * playback, it only loads the background image, and only once a surface exists.
     */
    private fun stopOrShowImage(playingInfo: ListenViewState) {
        if (playingInfo.hasMediaPlayed) {
            RelaxLogger.info(TAG, "Stop playing")
            mListenViewModel.stopPlaying()
            stopMediaPlayback(true)
        } else {
            RelaxLogger.info(TAG, "Stop status without playing $this")
            val context = context ?: return
            if (mSurface != null) {
                val mediaResource: MediaResource?
                if (ScreenStatusUtil.instance.isDisplayFold &&
                    ScreenStatusUtil.instance.screenStatus == UIConfig.Status.UNFOLD
                ) {
                    mediaResource = playingInfo.playingMedia!!.getResource(MediaResource.Type.FOLD_IMAGE)
                        ?: playingInfo.playingMedia!!.getResource(MediaResource.Type.IMAGE)
                } else {
                    mediaResource = playingInfo.playingMedia!!.getResource(MediaResource.Type.IMAGE)
                }
                if (mediaResource != null) {
                    loadBackgroundImage(mediaResource, context)
                } else {
                    RelaxLogger.error(
                        TAG,
                        "Playing media ${playingInfo.playingMedia!!.media.id} has no ${MediaResource.Type.IMAGE.name} resource"
                    )
                }
            }
        }
    }

    /**
     * A null playingInfo throws at the !!. The volume is reapplied before resuming. Music resumes
     * with sound. Video resumes with sound only when there is no music. Tracks restart through
     * setLooping(true) only when asked.
     */
    private fun resumePlayback(playingInfo: ListenViewState?, resumeTracks: Boolean) {
        val mediaWithResources = playingInfo?.playingMedia!!
        val audioFocusController = mAudioFocusController
        if (audioFocusController == null || !audioFocusController.hasAudioFocus()) {
            RelaxLogger.error(TAG, "Fail to request audio focus. Force pausing")
            mListenViewModel.setPlayingStatus(PlayingStatus.PAUSED)
            return
        }
        mShouldResumePlay = false
        val videoResource: MediaResource? =
            if (ScreenStatusUtil.instance.isDisplayFold && ScreenStatusUtil.instance.screenStatus == UIConfig.Status.UNFOLD) {
                mediaWithResources.getResource(MediaResource.Type.FOLD_VIDEO)
                    ?: mediaWithResources.getResource(MediaResource.Type.VIDEO)
            } else {
                mediaWithResources.getResource(MediaResource.Type.VIDEO)
            }
        val musicResource = mediaWithResources.getResource(MediaResource.Type.MUSIC)
        playingInfo!!.customInfo?.let {
            val mediaVolume = it.mediaVolume
            mMediaPlayer?.setVolume(
                if (mediaWithResources.isVideoContainTracks()) MediaFormat2.MP4 else MediaFormat2.MP3,
                mediaVolume.toFloat() / 100
            )
        }
        // Video sound is only resumed when there is no separate music
        val resumeVideoSound: Boolean
        if (musicResource != null) {
            mMediaPlayer?.resume(MediaFormat2.MP3, true)
            resumeVideoSound = false
        } else {
            resumeVideoSound = true
        }
        if (resumeTracks) {
            RelaxLogger.info(TAG, "Resume audio")
            mAudioPlayer?.setLooping(true)
        }
        if (videoResource != null && !shouldSkipVideo(videoResource)) {
            mMediaPlayer?.resume(MediaFormat2.MP4, resumeVideoSound)
        }
        mListenViewModel.resumePlay()
        RelaxStatistics.instance.playMedia(getMediaName(mediaWithResources))
        RelaxStatistics.instance.setPlayPageStartTime(
            getMediaName(mediaWithResources),
            mAudioFocusController?.hasWiredOrOtherOutput() ?: false
        )
    }

    private fun setupBottomViews(context: Context) {
        if (mShowGuide) {
            // The guide replaces the picker's text display until the first picker opening swaps
            // them back.
            mGuideView = view!!.findViewById<ViewStub>(R.id.text_view_set_time_guide_stub)
                .inflate() as RelaxScrollTextView
            (findCachedView(R.id.listen_number_picker) as RelaxPicker)
                .findViewById<LinearLayout>(R.id.text_display).visibility = View.INVISIBLE
        }
        (findCachedView(R.id.button_customize) as BackgroundOverlayImageView).setOnClickListener {
            // Customizing is ignored while the picker is moving or open. A previous sheet is
            // dismissed so only one is shown at a time.
            if (mPickerState != DrawerState.CLOSED) {
                return@setOnClickListener
            }
            mBottomSheet?.dismiss()
            val bottomSheet = ListenBottomSheetDialogFragment()
            bottomSheet.setMainPanelFragment(PanelFragment())
            activity?.supportFragmentManager?.let { bottomSheet.show(it, "bottom_sheet") }
            mBottomSheet = bottomSheet
            RelaxStatistics.instance.customizeClickCount++
        }
        (findCachedView(R.id.button_control) as BackgroundOverlayImageView).setOnClickListener {
            // Toggling is ignored until a state exists and the picker is closed. The view model's
            // state update then drives playback through applyPlayingState.
            val playingInfo = mPlayingInfo
            if (playingInfo != null && mPickerState == DrawerState.CLOSED) {
                mListenViewModel.setPlayingStatus(getToggledStatus(playingInfo))
            }
        }
        val settingSpace = findCachedView(R.id.space_setting_area) as Space
        val params = settingSpace.layoutParams as ViewGroup.MarginLayoutParams
        // The setting area is lifted by the navigation bar height when the device has one.
        params.bottomMargin = if (hasNavigationBar(context)) getNavigationBarHeight(context) else 0
        (findCachedView(R.id.space_setting_area) as Space).layoutParams = params
    }

    /**
     * Stops the service with its stop intent. It clears the manager and the started flag even if
     * the call throws, so a later show starts over.
     */
    private fun stopForegroundService(context: Context) {
        if (mIsForegroundStarted) {
            try {
                context.startService(RelaxMediaPlayerService.createStopIntent(context))
            } catch (e: Exception) {
                RelaxLogger.error(TAG, "Exception message: ${e.message}")
            }
            mNotificationManager = null
            mIsForegroundStarted = false
        }
    }

    private fun bindPlayerService(context: Context) {
        if (!mIsServiceBound) {
            // The bound flag comes from bindService's return value, so a failed bind can be
            // retried on the next surface.
            mIsServiceBound = context.bindService(
                Intent(context, RelaxMediaPlayerService::class.java),
                mServiceConnection,
                Context.BIND_AUTO_CREATE
            )
        }
    }

    private fun unbindPlayerService(context: Context) {
        if (mIsServiceBound) {
            context.unbindService(mServiceConnection)
            mIsServiceBound = false
        }
    }

    /**
     * Scale 1 or 0 counts as already shown or hidden. A running opposite animation is ended before
     * the new one starts, so the two never run together.
     */
    private fun animateCustomDot(show: Boolean) {
        if (show) {
            if (mCustomDotVisibleAnimator.isRunning) {
                return
            }
            if ((findCachedView(R.id.hint_red_dot_custom) as COUIHintRedDot).scaleX == 1f) {
                return
            }
            // If invisible is running, end it
            mCustomDotInvisibleAnimator.end()
            mCustomDotVisibleAnimator.start()
        } else {
            if (mCustomDotInvisibleAnimator.isRunning) {
                return
            }
            if ((findCachedView(R.id.hint_red_dot_custom) as COUIHintRedDot).scaleX == 0f) {
                return
            }
            // If visible is running, end it
            mCustomDotVisibleAnimator.end()
            mCustomDotInvisibleAnimator.start()
        }
    }

    fun setScreenLit(isActive: Boolean) {
        // Start fade animation
        if (mIsScreenActive != isActive) {
            mIsScreenActive = isActive
            var animator = mScreenFadeOutAnimator
            if (isActive) {
                animator.cancel()
                animator = mScreenFadeInAnimator
            }
            animator.start()
        }
        activity?.window?.let { setSystemBarsHidden(it, !isActive) }
    }

    /**
     * Compares the media id with the previous state to decide whether the media changed.
     * mPlayingInfo is assigned last so the update calls still see the old state. A state without
     * media is ignored entirely.
     */
    private fun applyPlayingState(playingInfo: ListenViewState) {
        if (playingInfo.hasSlipUp) {
            mNeedsAudioFocus = false
        }
        val mediaWithResources = playingInfo.playingMedia ?: return
        val isMediaChanged = mediaWithResources.media.id != mPlayingInfo?.playingMedia?.media?.id
        updateMediaViews(playingInfo, isMediaChanged)
        updatePlaybackUi(playingInfo, isMediaChanged)
        val titleView = getBottomTitle()
        titleView.setColor(
            titleView.resources.getColor(R.color.color_white_50, titleView.resources.newTheme())
        )
        titleView.setNoticeVisible(playingInfo.hasNewMedia, true)
        mPlayingInfo = playingInfo
    }

    /**
     * The fade listeners are added again on each resume because onStop removes them. Fade-in end
     * unlocks scrolling only while the picker is closed. Fade-out end hides the menu and locks
     * scrolling.
     */
    override fun onResume() {
        super.onResume()
        mIsStateSaved = false
        mScreenFadeInAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animator: Animator) {
            }

            override fun onAnimationEnd(animator: Animator) {
                if (mPickerState == DrawerState.CLOSED) {
                    mActivityViewModel.scrollDirection.postValue(ScrollDirection.ANY)
                }
            }

            override fun onAnimationCancel(animator: Animator) {
                animator.end()
            }

            override fun onAnimationStart(animator: Animator) {
                getMenuView().visibility = View.VISIBLE
            }
        })

        mScreenFadeOutAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animator: Animator) {
            }

            override fun onAnimationEnd(animator: Animator) {
                getMenuView().visibility = View.GONE
                mActivityViewModel.scrollDirection.postValue(ScrollDirection.NONE)
            }

            override fun onAnimationCancel(animator: Animator) {
                animator.end()
            }

            override fun onAnimationStart(animator: Animator) {
            }
        })
        // After a prior stop, the timeout restarts when the controls are lit, no dialog is loading
        // and both panels are closed. Dimmed controls are relit.
        if (mWasPaused) {
            if (mIsScreenActive && mActivityViewModel.loading.value != true &&
                mActivityViewModel.assistStatus.value?.menuState == DrawerState.CLOSED &&
                mActivityViewModel.assistStatus.value?.moreState == DrawerState.CLOSED
            ) {
                resetScreenVisibleTime()
            }
            if (!mIsScreenActive) {
                setScreenLit(true)
                resetScreenVisibleTime()
            }
        }
        (findCachedView(R.id.listen_number_picker) as RelaxPicker).isEnabled = true
        (findCachedView(R.id.texture_view_video) as BlurTextureView).resume()
    }

    override fun onPause() {
        super.onPause()
        (findCachedView(R.id.texture_view_video) as BlurTextureView).pause()
    }

    /**
     * Unfolded foldable displays get a separate layout. Both layouts must provide every id this
     * fragment looks up.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            if (ScreenStatusUtil.instance.isDisplayFold && ScreenStatusUtil.instance.screenStatus == UIConfig.Status.UNFOLD) {
                R.layout.fragment_listen_fold_screen
            } else {
                R.layout.fragment_listen
            },
            container,
            false
        )
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // The headset receiver registers only after all requested permissions were granted for the
        // Bluetooth request code.
        if (requestCode == REQUEST_CODE_BLUETOOTH &&
            grantResults.isNotEmpty() &&
            isAllGranted(grantResults)
        ) {
            context?.let { this.registerHeadsetReceiver(it) }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * The action receiver and the notification channel are set up before the observers, because
     * any state update may post a notification. Media loads now only when the statement is agreed.
     * Otherwise the enabled observer loads it later.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = view.context
        registerActionReceiver(context)
        createNotificationChannel(context)
        activity?.let {
            setImmersiveStatusBar(it, true, false)
        }

        setupObservers(context, savedInstanceState)

        val viewModel = mListenViewModel
        if (SettingsStore.instance.isAgreeStatement()) {
            viewModel.initialize()
            viewModel.loadMedias()
        } else {
            mNeedsAudioFocus = true
        }
        viewModel.getCountdownTicks().observeForever(this)
    }

    /**
     * A tick equal to the limit's valueInMillion ends playback. When the view is not started, the
     * STOP state is not observed, so the streams are stopped and the notification updated here.
     */
    override fun onChanged(t: Long?) {
        if (t == null) {
            return
        }
        if (t == mPlayingInfo?.limitedTime?.valueInMillion) {
            RelaxLogger.info(TAG, "Change playing status to stop because of $t timeout")
            mListenViewModel.setPlayingStatus(PlayingStatus.STOP)
            if (!isViewStarted()) {
                stopMediaPlayback(true)
                updateNotification(false)
            }
        }
    }

    fun pauseFromUi() {
        mListenViewModel.setPlayingStatus(PlayingStatus.PAUSED)
    }

    /**
     * Marks that state is being saved, so releaseResources keeps the view model's playing state.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        mIsStateSaved = true
    }

    /**
     * Playing media that cannot continue in the background is paused here, and mShouldResumePlay
     * records that so releaseResources can restore PLAYING. The fade listeners and the timeout are
     * removed so nothing animates while stopped.
     */
    override fun onStop() {
        if (mPlayingInfo?.playingStatus == PlayingStatus.PLAYING) {
            val playingInfo = mPlayingInfo
            if (playingInfo != null && playingInfo.hasMediaPlayed) {
                var pausedInBackground = false
                if (!mListenViewModel.canPlayInBackground()) {
                    RelaxLogger.info(TAG, "Pause media playing in background")
                    mListenViewModel.setPlayingStatus(PlayingStatus.PAUSED)
                    updateNotification(false)
                    stopPlayback()
                    pausedInBackground = true
                }
                mShouldResumePlay = pausedInBackground
            }
        }
        mWasPaused = true
        mScreenFadeInAnimator.cancel()
        mScreenFadeInAnimator.removeAllListeners()
        mScreenFadeOutAnimator.cancel()
        mScreenFadeOutAnimator.removeAllListeners()
        mScreenTimeoutJob?.cancel()
        mListenViewModel.refreshSelectedMedia()
        super.onStop()
    }

    /** Stops all players, optionally abandoning the audio focus */
    fun stopMediaPlayback(abandonFocus: Boolean) {
        // Both resume flags are cleared first, so neither a background pause nor a focus-loss
        // pause resumes after an explicit stop.
        mShouldResumePlay = false
        mResumeOnFocusGain = false
        val mediaWithResources = mPlayingInfo?.playingMedia ?: return
        val tracks = mPlayingInfo?.selectedTracks
        val mediaPlayer = mMediaPlayer
        val audioPlayer = mAudioPlayer
        if (mediaPlayer == null) {
            RelaxLogger.error(TAG, "Null value on mediaPlayer when stopping media playing")
        } else {
            if (mediaWithResources.getResource(MediaResource.Type.VIDEO) != null) {
                mediaPlayer.stopPlayback(MediaFormat2.MP4, TAG)
            }
            if (mediaWithResources.getResource(MediaResource.Type.MUSIC) != null) {
                mediaPlayer.stopPlayback(MediaFormat2.MP3, TAG)
            }
        }
        // Tracks are silenced by ducking rather than stopped. Focus is abandoned only when the
        // caller asks for it.
        if (audioPlayer == null) {
            RelaxLogger.error(TAG, "Null value on audioPlayer when stopping media playing")
        } else if (tracks != null && tracks.size() != 0) {
            audioPlayer.setDucking(true)
        }
        if (abandonFocus) {
            mAudioFocusController?.abandonAudioFocus()
        }
        RelaxStatistics.instance.stopMedia(getMediaName(mediaWithResources))
    }

    /**
     * Resources are released while the player references still exist. Receivers, the binding and
     * the foreground service then go, and the notification is cancelled. Animations are cleared
     * before super, and the view cache after it.
     */
    override fun onDestroyView() {
        releaseResources()
        val context = context
        if (context != null) {
            context.unregisterReceiver(mListenerReceiver)
            if (mHeadsetReceiverRegistered) {
                context.unregisterReceiver(mHeadsetReceiver)
                mHeadsetReceiverRegistered = false
            }
            unbindPlayerService(context)
            stopForegroundService(context)
        }
        mNotificationManager?.cancel(NOTIFICATION_ID)
        clearAnimations()
        super.onDestroyView()
        mViewCache.clear()
    }

    /**
     * Handles the notification's play and pause broadcasts. The view model always gets the new
     * status. When the view is not started, the state is not observed, so the players and
     * notification are driven here too.
     */
    private inner class ListenerReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null) {
                return
            }
            if (intent.getStringExtra(NOTIFY_TYPE) == ACTION_TYPE_PLAY) {
                RelaxLogger.info(TAG, "NOTIFY_PLAY")
                mListenViewModel.setPlayingStatus(PlayingStatus.PLAYING)
                if (!isViewStarted()) {
                    val playingInfo = mPlayingInfo
                    val tracks = mPlayingInfo?.selectedTracks
                    resumePlayback(playingInfo, tracks != null && tracks.size() != 0)
                    updateNotification(true)
                }
            } else if (intent.getStringExtra(NOTIFY_TYPE) == ACTION_TYPE_PAUSE) {
                RelaxLogger.info(TAG, "NOTIFY_PAUSE")
                mListenViewModel.setPlayingStatus(PlayingStatus.PAUSED)
                if (!isViewStarted()) {
                    stopPlayback()
                    updateNotification(false)
                }
            }
        }
    }

    /**
     * Extends WeakReference so the listener can reach the fragment without the player keeping it
     * alive. Completion after the fragment is collected does nothing.
     */
    private class ServiceAnimationHolder(fragment: ListenFragment) : WeakReference<ListenFragment>(fragment), MediaPlayerController.CompletionListener {
        override fun onCompletion() {
            get()?.clearBitmapOnSurface()
        }
    }

    /**
     * NOTIFY_TYPE carries one of the two action types in the notification broadcasts.
     * REQUEST_CODE_BLUETOOTH pairs requestPermissions with onRequestPermissionsResult.
     * NOTIFICATION_ID is shared by the foreground start, updates and cancel.
     */
    companion object {
        const val TAG = "ListenFragment"
        private const val TOUCH_TAG = "ListenScreenTouch"
        private const val ACTION = "com.coloros.relax.ui.listen.LISTEN_ACTION"
        private const val NOTIFY_TYPE = "notify_type"
        private const val ACTION_TYPE_PLAY = "com.coloros.relax.notification.play"
        private const val ACTION_TYPE_PAUSE = "com.coloros.relax.notification.pause"
        private const val CHANNEL_ID = "com.coloros.relax.foreground_notification_channel_id"
        private const val NOTIFICATION_ID = 46
        private const val REQUEST_CODE_BLUETOOTH = 10
    }
}
