/*
 * Runs a timed breathing practice as a chain of animator sets, each started through
 * applyAnimatorSet so only one is current at a time. Start moves state from STATE_IDLE to
 * STATE_STARTING and plays the BreatheAnimatorFactory set. Its end moves to STATE_READY and plays
 * the get-ready fade, whose end starts the timer and the first breath cycle. Each cycle either
 * queues the next one or, once practiceMillis has passed, sets STATE_STOPPING and plays the stop
 * set. Listeners check state, currentAnimator and isActive before moving on, so a replaced or
 * cancelled set does nothing, and onResume shifts practiceStartTime so that pauses are not
 * counted.
 */
package com.coloros.relax.ui.game

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.media.AudioAttributes
import android.media.SoundPool
import android.os.Bundle
import android.os.SystemClock
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.PathInterpolator
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelLazy
import com.coloros.basic.ui.AdapterOPPOSansTextView
import com.coloros.basic.utils.RelaxStatistics
import com.coloros.glviewlib.view.SquirmCircle
import com.coloros.relax.R
import com.coloros.relax.ResourceIds
import com.coloros.relax.bean.ListenLimitedTime
import com.coloros.relax.data.SettingsStore
import com.coloros.relax.ui.widget.CalmButton
import com.coloros.relax.ui.widget.RelaxPicker
import com.coloros.relax.ui.widget.RelaxTitleView
import com.coloros.relax.viewmodel.RelaxViewModel
import com.coloros.relax.viewmodel.ScrollDirection

/**
 * The phases of a practice, as the start animation, the breathing cycle and the stop animation
 * move it on.
 */
typealias BreatheState = BreatheFragment.State

/**
 * Guided breathing: pick a practice time, Start shrinks the circle to its ready size, then the
 * circle grows while breathing in and shrinks while breathing out until the time is up or End is
 * pressed. Each phase is guided by a sound and a short vibration when the breathing settings
 * allow them, and the time practised is recorded in the settings.
 */
class BreatheFragment : Fragment() {

    /**
     * A full run goes IDLE, STARTING, READY, then INHALE and EXHALE in turn, then STOPPING;
     * cancelPractice can jump to STOPPING from any phase after IDLE.
     */
    enum class State {
        STATE_IDLE,
        STATE_STARTING,
        STATE_READY,
        STATE_INHALE,
        STATE_EXHALE,
        STATE_STOPPING
    }

    /**
     * The touch interceptor, the picker tap and every animation listener read this. Setting it to
     * STATE_STOPPING before the current set is replaced is what keeps the replaced set's end
     * listener from moving the practice on.
     */
    var state = State.STATE_IDLE

    /** Offsets of the circle's centre, passed to SquirmCircle.setCenterOffset. */
    var ballScale = 1f
    /**
     * Starts at -0.4 and reaches -0.4 + 0.73333335, about 0.333, at the end of the start
     * animation, while ballScale goes from 1 to 0.
     */
    var ballMaxScale = -0.4f

    /** Scale of the centre ball: idle at centerBallScaleTo, ready (breathed out) at centerBallScaleFrom. */
    var centerBallScale = 1f
    val centerBallScaleFrom = 0.6f
    val centerBallScaleTo = 1f

    /** Alphas of the guide texts, kept so that the stop animation fades them from where they are. */
    var inhaleAlpha = 0f
    var exhaleAlpha = 0f
    var getReadyAlpha = 0f

    /** How far the idle controls slide down while a practice runs. */
    var zoomOutOffsetX = 0f

    /**
     * ViewModelLazy creates it on first access rather than at construction, and it is first read
     * from onViewCreated.
     */
    val activityViewModel: RelaxViewModel by ViewModelLazy(
        RelaxViewModel::class, ActivityViewModelStore(this), ActivityViewModelFactory(this)
    )

    /** The main screen's bottom title, close button and menu button, hidden while practising. */
    val titleView: RelaxTitleView
        get() = requireActivity().findViewById(ResourceIds.ViewIds.bottom_title)
    /**
     * Like titleView, this is looked up again through requireActivity on every access.
     */
    val cancelView: View
        get() = requireActivity().findViewById(ResourceIds.ViewIds.img_more_back)
    val backView2: View
        get() = requireActivity().findViewById(ResourceIds.ViewIds.img_menu)

    /**
     * Holds views by id for the current view hierarchy. getOrPut does not keep a null lookup, so a
     * missing id is searched again on the next call.
     */
    private val viewCache = HashMap<Int, View?>()
    /**
     * The one running set. Only applyAnimatorSet replaces it, and onDestroyView sets it to null
     * before cancelling, which is how stale listeners recognise themselves.
     */
    private var currentAnimator: AnimatorSet? = null
    /**
     * The elapsedRealtime at which breathing began, moved forward by pauses; 0 means no timed
     * practice, so stopPracticeStep then records nothing.
     */
    private var practiceStartTime = 0L
    /**
     * The elapsedRealtime of the last onPause, and 0 while resumed. It is set even when no
     * practice runs, and onResume ignores it then because practiceStartTime is 0.
     */
    private var pausedAt = 0L
    /**
     * The chosen practice length, at least one minute: 1 minute gives 60000.
     */
    private var practiceMillis = 0L
    /**
     * Counts phase starts from 0; each breath adds 2, one for breathing in and one for breathing
     * out.
     */
    private var practiceStep = 0
    /**
     * Built in onViewCreated and released in onDestroyView, so it is null outside the view's
     * lifetime and guide then plays no sound.
     */
    private var soundPool: SoundPool? = null
    /**
     * These hold the ids that SoundPool.load returned for the two guide sounds.
     */
    private var inhaleSoundId = 0
    private var exhaleSoundId = 0

    /**
     * Every listener checks this first, so callbacks that still arrive after the view is gone
     * change nothing.
     */
    fun isActive(): Boolean = isAdded && view != null

    fun findCachedViewById(id: Int): View? {
        return viewCache.getOrPut(id) { view?.findViewById(id) }
    }

    /**
     * Runs the set as the screen's one animation, cancelling the one before. Listeners of a
     * replaced set see that it is no longer current and do not move the practice on.
     */
    fun applyAnimatorSet(animatorSet: AnimatorSet) {
        // The new set is made current before the old one is cancelled. Cancelling fires the old
        // set's end listeners, and they must already see that they are not current.
        val previous = currentAnimator
        currentAnimator = animatorSet
        previous?.cancel()
        animatorSet.start()
    }

    /**
     * Holds the get-ready texts a moment, fades them out and then starts breathing.
     */
    fun getGetReadyAnimationOf(): AnimatorSet {
        val result = AnimatorSet()
        // Holds for READY_HOLD_MILLIS (1000 ms) at full alpha and then fades over 500 ms, so
        // breathing starts about 1.5 s after the get-ready texts are fully shown.
        val fadeOut = ValueAnimator.ofFloat(1f, 0f).apply {
            startDelay = READY_HOLD_MILLIS
            duration = 500L
            addUpdateListener {
                if (isActive()) {
                    val value = it.animatedValue as Float
                    getReadyAlpha = value
                    findCachedViewById(R.id.get_ready_tv)?.alpha = value
                    findCachedViewById(R.id.practice_tips_top_tv)?.alpha = value
                    findCachedViewById(R.id.practice_tips_bottom_tv)?.alpha = value
                }
            }
        }
        result.play(fadeOut)
        result.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // This also fires when the set is cancelled. It moves on only if this set is still
                // current and nothing, such as a cancel, has changed the state away from
                // STATE_READY.
                if (currentAnimator === result && isActive() && state == State.STATE_READY) {
                    // Timing starts here, after the start and get-ready animations, so those
                    // seconds are not counted as practice.
                    practiceStartTime = SystemClock.elapsedRealtime()
                    practiceStep = 0
                    applyAnimatorSet(createBreathCycle())
                }
            }
        })
        return result
    }

    /**
     * One breath: the ball grows while breathing in, then shrinks while breathing out. At its end
     * the next breath follows until the practice time is up.
     */
    private fun createBreathCycle(): AnimatorSet {
        val result = AnimatorSet()
        val inhale = createPhase(State.STATE_INHALE, INHALE_MILLIS, R.id.inhale_tv)
        val exhale = createPhase(State.STATE_EXHALE, EXHALE_MILLIS, R.id.exhale_tv)
        // Inhale (4000 ms) followed by exhale (6000 ms) makes one 10-second breath.
        result.playSequentially(inhale, exhale)
        result.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // A replaced or cancelled cycle must not queue another one.
                if (currentAnimator !== result || !isActive()) {
                    return
                }
                // The time is checked only between breaths, so a practice ends after a whole
                // breath. With 60000 ms, the check after the fifth breath sees about 50000 and
                // queues another; a later check stops the practice once 60000 is reached, with
                // paused time already removed.
                if (SystemClock.elapsedRealtime() - practiceStartTime >= practiceMillis) {
                    state = State.STATE_STOPPING
                    applyAnimatorSet(BreatheAnimatorSetBuilder(this@BreatheFragment).createAnimatorSet())
                } else {
                    applyAnimatorSet(createBreathCycle())
                }
            }
        })
        return result
    }

    /**
     * Builds one timed phase. At its start the phase takes over state (unless the practice is
     * stopping), counts a step and plays the guide. Each later frame moves the ball scale and the
     * phase text, but only while state still equals this phase, so a stop mid-phase freezes the
     * updates.
     */
    private fun createPhase(phase: State, millis: Long, textId: Int): ValueAnimator {
        val inhale = phase == State.STATE_INHALE
        return ValueAnimator.ofFloat(0f, 1f).apply {
            duration = millis
            interpolator = if (inhale) EaseInOutInterpolatorProvider() else EaseOutInterpolatorProvider()
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    // A phase that starts inside a set being stopped must not pull state back out
                    // of STATE_STOPPING.
                    if (isActive() && state != State.STATE_STOPPING) {
                        state = phase
                        practiceStep++
                        guide(inhale)
                    }
                }
            })
            addUpdateListener {
                if (isActive() && state == phase) {
                    val value = it.animatedValue as Float
                    // grown runs from 0 to 1 while breathing in and from 1 to 0 while breathing
                    // out. With From 0.6 and To 1, value 0.5 gives a scale of 0.8 in either phase,
                    // and exhale value 0.25 gives grown 0.75 and a scale of 0.9.
                    val grown = if (inhale) value else 1f - value
                    centerBallScale = centerBallScaleFrom + (centerBallScaleTo - centerBallScaleFrom) * grown
                    (findCachedViewById(R.id.breathe_view) as SquirmCircle).setCenterBallScaleRange(centerBallScale)
                    // The text fades in over the first fifth of the phase and out over the last.
                    val alpha = minOf(1f, it.animatedFraction * 5f, (1f - it.animatedFraction) * 5f)
                    if (inhale) inhaleAlpha = alpha else exhaleAlpha = alpha
                    findCachedViewById(textId)?.alpha = alpha
                }
            }
        }
    }

    /**
     * The guide of a phase: its sound if guide sound is on, a short vibration if guiding touch is
     * on.
     */
    private fun guide(inhale: Boolean) {
        // The settings are read at every phase, so switching guide sound or touch on or off takes
        // effect from the next phase.
        if (SettingsStore.instance.isGuideSound()) {
            // Plays at full volume on both channels, with priority 0, no loop and normal rate.
            soundPool?.play(if (inhale) inhaleSoundId else exhaleSoundId, 1f, 1f, 0, 0, 1f)
        }
        if (SettingsStore.instance.isGuideTouch()) {
            // Breathing in vibrates for 60 ms and breathing out for 30 ms. With no context the
            // vibrator is null and nothing vibrates.
            val vibrator = context?.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
            vibrator?.vibrate(
                VibrationEffect.createOneShot(
                    if (inhale) INHALE_VIBRATION_MILLIS else EXHALE_VIBRATION_MILLIS,
                    VibrationEffect.DEFAULT_AMPLITUDE
                )
            )
        }
    }

    private fun startPractice() {
        // This only runs from STATE_IDLE, so a second tap on Start while the start animation runs
        // is ignored.
        if (state != State.STATE_IDLE || !isActive()) {
            return
        }
        val minutes = (findCachedViewById(R.id.breath_number_picker) as RelaxPicker).number.valueInMinute
        // A value below 1 is raised to 1, so 0 minutes still gives 60000 ms, and 3 minutes gives
        // 180000.
        practiceMillis = minutes.coerceAtLeast(1) * 60_000L
        // Set before the start set is applied, so the touch interceptor and StateAnimatorListener
        // see STATE_STARTING.
        state = State.STATE_STARTING
        RelaxStatistics.instance.startBreathTimes = RelaxStatistics.instance.startBreathTimes + 1
        // scrollDirection changes from ANY, set in onViewCreated, to NONE for the practice.
        activityViewModel.scrollDirection.value = ScrollDirection.NONE
        cancelView.visibility = View.GONE
        backView2.visibility = View.GONE
        (findCachedViewById(R.id.breath_number_picker) as RelaxPicker).isEnabled = false
        findCachedViewById(R.id.cancel_bt)?.visibility = View.VISIBLE
        applyAnimatorSet(BreatheAnimatorFactory(this).createAnimatorSet())
    }

    private fun cancelPractice() {
        // Ignored when idle or already stopping, so repeated taps on End count only one undone
        // practice.
        if (state == State.STATE_IDLE || state == State.STATE_STOPPING || !isActive()) {
            return
        }
        RelaxStatistics.instance.undoneBreathTimes = RelaxStatistics.instance.undoneBreathTimes + 1
        // STATE_STOPPING is set before applyAnimatorSet cancels the running set, so that set's end
        // listeners see they must not start the next phase.
        state = State.STATE_STOPPING
        applyAnimatorSet(BreatheAnimatorSetBuilder(this).createAnimatorSet())
    }

    /**
     * Ends the practice: the time practised so far is recorded, in seconds, and the step count goes
     * back to the given step.
     */
    fun stopPracticeStep(step: Int) {
        state = State.STATE_STOPPING
        practiceStep = step
        // Only a practice that reached breathing has a start time, so stopping during the start or
        // get-ready animation records nothing.
        if (practiceStartTime != 0L) {
            // While the fragment is paused, the pause moment counts as the end, so time spent in
            // the background is not counted.
            val end = if (pausedAt != 0L) pausedAt else SystemClock.elapsedRealtime()
            // Whole seconds, rounded down: a practice started at 100000 and ended at 145500 gives
            // 45.
            val seconds = (end - practiceStartTime) / 1000
            SettingsStore.instance.setBreathePracticeDuration(seconds.toInt())
            // Reset so that a second call records nothing.
            practiceStartTime = 0L
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_breathe, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each new view starts idle, whatever the previous view left.
        state = State.STATE_IDLE
        zoomOutOffsetX = resources.getDimensionPixelOffset(R.dimen.breath_zoom_out_offset).toFloat()
        val picker = findCachedViewById(R.id.breath_number_picker) as RelaxPicker
        // Each new view starts with one minute picked.
        picker.number = ListenLimitedTime.ONE_MINUTE
        // A tap on the picked time opens the wheel; a tap beside it closes it again.
        picker.findView(ResourceIds.ViewIds.text_display)?.setOnClickListener {
            // The wheel opens only while idle; during a practice the tap does nothing.
            if (state == State.STATE_IDLE) {
                picker.createOpenAnimator().start()
            }
        }
        (findCachedViewById(R.id.start_bt) as CalmButton).setOnClickListener { startPractice() }
        (findCachedViewById(R.id.cancel_bt) as CalmButton).setOnClickListener { cancelPractice() }
        // Touches are held back while the start animation runs.
        (view as BreatheConstraintLayout).setMDispatchTouchEventListener(object : TouchEventListener {
            // Holds touches only in STATE_STARTING, so End and the picker respond again from
            // STATE_READY on.
            override fun interceptTouch(motionEvent: android.view.MotionEvent): Boolean =
                state == State.STATE_STARTING
        })
        (findCachedViewById(R.id.breathe_view) as SquirmCircle).setCenterBallScaleRange(centerBallScaleTo)
        titleView.showArrow(null)
        // The breathing settings rest fully below the screen until dragged up.
        activityViewModel.morePeekHeight.value = 0
        activityViewModel.scrollDirection.value = ScrollDirection.ANY
        // Allows one stream at a time, tagged as media sonification, and both sounds are loaded
        // with priority 1 as soon as the view exists.
        soundPool = SoundPool.Builder().setMaxStreams(1).setAudioAttributes(
            AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build()
        ).build().also {
            inhaleSoundId = it.load(requireContext(), R.raw.breathe_inhale, 1)
            exhaleSoundId = it.load(requireContext(), R.raw.breathe_exhale, 1)
        }
    }

    override fun onResume() {
        super.onResume()
        (findCachedViewById(R.id.breathe_view) as SquirmCircle).onResume()
        // Resumes the set paused in onPause; on a set that is not paused, resume has no effect.
        currentAnimator?.resume()
        if (pausedAt != 0L && practiceStartTime != 0L) {
            // Adds the paused time to the start time so it is not counted. A practice started at
            // 10000, paused at 30000 and resumed at 50000 gets a start of 30000, so 20000 ms have
            // been practised, the same as before the pause.
            practiceStartTime += SystemClock.elapsedRealtime() - pausedAt
        }
        // Cleared so that a later stop uses the current time.
        pausedAt = 0L
    }

    override fun onPause() {
        // Recorded first, so a stop that comes while paused ends the practice at this moment.
        pausedAt = SystemClock.elapsedRealtime()
        currentAnimator?.pause()
        (findCachedViewById(R.id.breathe_view) as SquirmCircle).onPause()
        super.onPause()
    }

    override fun onDestroyView() {
        if (state != State.STATE_IDLE) {
            // Ends a running practice and records its time. This also sets STATE_STOPPING before
            // the set is cancelled, so StateAnimatorListener does not start the get-ready set.
            stopPracticeStep(0)
        }
        val animator = currentAnimator
        // Cleared before cancelling, so the cancelled set's listeners see that they are no longer
        // current.
        currentAnimator = null
        animator?.cancel()
        state = State.STATE_IDLE
        // Releases the loaded sounds; the next view builds a new pool.
        soundPool?.release()
        soundPool = null
        super.onDestroyView()
        // Cleared after super, dropping views of the destroyed hierarchy so the next view's
        // lookups start fresh.
        viewCache.clear()
    }

    /**
     * Builds the start animation: six animators played together, ending 3000 ms after Start, whose
     * end moves a starting practice to STATE_READY. Its listeners write the fragment's fields and
     * views directly and find views through requireView on every frame, not through the cache.
     */
    internal class BreatheAnimatorFactory(
        internal val fragment: BreatheFragment
    ) : () -> AnimatorSet {

        /**
         * For each value v, ballScale is 1 - v and ballMaxScale is -0.4 + 0.73333335 v. At v 0.5
         * these are 0.5 and about -0.033, and both are passed to setCenterOffset.
         */
        private class ScaleUpdateListener(
            private val factory: BreatheAnimatorFactory
        ): ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                val value = animation.animatedValue as Float
                factory.fragment.ballScale = 1F * (1 - value)
                factory.fragment.ballMaxScale = -0.4F + 0.73333335F * value
                factory.fragment.requireView().findViewById<SquirmCircle>(R.id.breathe_view)
                        .setCenterOffset(factory.fragment.ballScale, factory.fragment.ballMaxScale)
            }
        }

        /**
         * Blends the centre ball's scale from its idle scale down to the ready scale.
         */
        private class ScaleRangeListener(
            private val factory: BreatheAnimatorFactory
        ): ValueAnimator.AnimatorUpdateListener {
            /**
             * With a value of 0.5, the scale is 1 - 0.5 * 0.4 = 0.8.
             */
            override fun onAnimationUpdate(animation: ValueAnimator) {
                val value = animation.animatedValue as Float
                // At value 0 this is centerBallScaleTo (idle), at 1 centerBallScaleFrom (ready).
                factory.fragment.centerBallScale = factory.fragment.centerBallScaleTo - value *
                        (factory.fragment.centerBallScaleTo - factory.fragment.centerBallScaleFrom)
                factory.fragment.requireView().findViewById<SquirmCircle>(R.id.breathe_view)
                        .setCenterBallScaleRange(factory.fragment.centerBallScale)
            }
        }

        /**
         * Passes the spin value, which runs from 0 to 360 over 3000 ms, to setCenterBallRotation
         * on each frame.
         */
        private class RotationListener(
            private val factory: BreatheAnimatorFactory
        ): ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                factory.fragment.requireView().findViewById<SquirmCircle>(R.id.breathe_view).setCenterBallRotation(animation.animatedValue as Float)
            }
        }

        /**
         * Fades the picker, its label, the start button, the prompt and the title out (1 - value),
         * while SlideUpdateListener slides them away.
         */
        private class AlphaUpdateListener(
            private val factory: BreatheAnimatorFactory
        ): ValueAnimator.AnimatorUpdateListener {
            /**
             * At value 0.4 every control is at alpha 0.6, and after the 500 ms fade they stay at
             * 0.
             */
            override fun onAnimationUpdate(animation: ValueAnimator) {
                factory.fragment.requireView().findViewById<RelaxPicker>(R.id.breath_number_picker).alpha = (1F - (animation.animatedValue as Float))
                factory.fragment.requireView().findViewById<AdapterOPPOSansTextView>(R.id.picker_breathe).alpha = (1F - (animation.animatedValue as Float))
                factory.fragment.requireView().findViewById<CalmButton>(R.id.start_bt).alpha = (1F - (animation.animatedValue as Float))
                factory.fragment.requireView().findViewById<TextView>(R.id.prompts_text).alpha = (1F - (animation.animatedValue as Float))
                factory.fragment.titleView.alpha = (1F - (animation.animatedValue as Float))
            }
        }

        /**
         * Fades the get-ready text, both tips and the End button in from 0 to 1, keeping
         * getReadyAlpha in step. getGetReadyAnimationOf later fades the texts back out, but not
         * End.
         */
        private class ReadyFadeListener(
            private val factory: BreatheAnimatorFactory
        ): ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                val value = animation.animatedValue as Float
                factory.fragment.getReadyAlpha = value
                factory.fragment.requireView().findViewById<AdapterOPPOSansTextView>(R.id.get_ready_tv).alpha = value
                factory.fragment.requireView().findViewById<TextView>(R.id.practice_tips_top_tv).alpha = value
                factory.fragment.requireView().findViewById<TextView>(R.id.practice_tips_bottom_tv).alpha = value
                factory.fragment.requireView().findViewById<CalmButton>(R.id.cancel_bt).alpha = value
            }
        }

        class StateAnimatorListener(
            private val factory: BreatheAnimatorFactory
        ): Animator.AnimatorListener {
            override fun onAnimationRepeat(animator: Animator) {
                // Unused
            }

            override fun onAnimationEnd(animator: Animator) {
                // onAnimationEnd also follows a cancel. Only a set that ends while the practice is
                // still STATE_STARTING moves it on; a cancel or a destroyed view sets
                // STATE_STOPPING first and so stops the chain here.
                if(factory.fragment.state === BreatheState.STATE_STARTING) {
                    factory.fragment.state = BreatheState.STATE_READY
                    factory.fragment.applyAnimatorSet(factory.fragment.getGetReadyAnimationOf())
                }
            }

            override fun onAnimationCancel(animator: Animator) {
                // Unused
            }

            override fun onAnimationStart(animator: Animator) {
                // Unused
            }
        }

        fun createAnimatorSet(): AnimatorSet {
            val result = AnimatorSet()
            // range, spin and the delayed ready fade (2000 + 1000) all end at 3000 ms, so the set,
            // and with it the move to STATE_READY, ends 3000 ms after Start.
            val duration = 1500L
            val durationRange = 3000L
            val durationLinear = 3000L
            val durationSliding = 1000L
            val durationAlpha = 500L
            val ready = ValueAnimator.ofFloat(0F, 1F).apply {
                this.duration = duration
                interpolator = PathInterpolator(0.5F, 0.3F, 0.3F, 1F)
                addUpdateListener(ScaleUpdateListener(this@BreatheAnimatorFactory))
            }
            val range = ValueAnimator.ofFloat(0F, 1F).apply {
                this.duration = durationRange
                interpolator = PathInterpolator(0.6F, 0.4F, 0.3F, 1F)
                addUpdateListener(ScaleRangeListener(this@BreatheAnimatorFactory))
            }
            val spin = ValueAnimator.ofFloat(0F, 360F).apply {
                this.duration = durationLinear
                interpolator = PathInterpolator(0.51F, 0F, 0F, 1F)
                addUpdateListener(RotationListener(this@BreatheAnimatorFactory))
            }
            val slider = ValueAnimator.ofFloat(0F, 1F).apply {
                interpolator = PathInterpolator(0.3F, 0F, 0.3F, 1F)
                this.duration = durationSliding
                addUpdateListener(SlideUpdateListener(this, this@BreatheAnimatorFactory))
            }
            val alpha = ValueAnimator.ofFloat(0F, 1F).apply {
                interpolator = PathInterpolator(0.3F, 0F, 0.3F, 1F)
                this.duration = durationAlpha
                addUpdateListener(AlphaUpdateListener(this@BreatheAnimatorFactory))
            }
            val readyAnimation = ValueAnimator.ofFloat(0F, 1F).apply {
                this.duration = 1000
                startDelay = 2000L
                addUpdateListener(ReadyFadeListener(this@BreatheAnimatorFactory))
            }
            // Played together, so each animator starts at once except readyAnimation, which waits
            // for its start delay.
            result.playTogether(ready, range, spin, slider, alpha, readyAnimation)
            result.addListener(StateAnimatorListener(this))
            return result
        }

        /**
         * Calling the factory as a function builds a new set each time.
         */
        override fun invoke(): AnimatorSet = createAnimatorSet()
    }

    /**
     * All timings are in milliseconds; one breath is INHALE_MILLIS + EXHALE_MILLIS = 10000.
     */
    companion object {
        private const val READY_HOLD_MILLIS = 1000L
        private const val INHALE_MILLIS = 4000L
        private const val EXHALE_MILLIS = 6000L
        private const val INHALE_VIBRATION_MILLIS = 60L
        private const val EXHALE_VIBRATION_MILLIS = 30L
    }
}
