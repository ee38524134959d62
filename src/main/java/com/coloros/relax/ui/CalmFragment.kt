/*
 * Shows four CalmButtons whose clicks write an EffectType into the activity-scoped RelaxViewModel
 * and count presses per button. On the first resume after the view is created, it plays a
 * slide-and-fade entrance in which all parts start together but finish one after another. The
 * running entrance is kept in currentAnimator, so onDestroyView can cancel it. The layout file
 * depends on whether a foldable screen is unfolded.
 */
package com.coloros.relax.ui

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.PathInterpolator
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.coloros.basic.ui.AdapterOPPOSansTextView
import com.coloros.basic.utils.ActivityUtil
import com.coloros.basic.utils.ScreenStatusUtil
import com.coloros.relax.R
import com.coloros.relax.ResourceIds
import com.coloros.relax.data.SettingsStore
import com.coloros.relax.ui.widget.CalmButton
import com.coloros.relax.viewmodel.EffectType
import com.coloros.relax.viewmodel.RelaxViewModel
import com.garberex.responsiveui.config.UIConfig

class CalmFragment : Fragment() {
    /**
     * Scoped to the activity, so other fragments sharing RelaxViewModel see each itemType value
     * written here.
     */
    private val mActivityViewModel: RelaxViewModel by activityViewModels()
    /**
     * Holds the entrance set from its start until its end, so onDestroyView can cancel it.
     */
    private var currentAnimator: Animator? = null

    /**
     * Set by every onCreateView and cleared by onPause, so the entrance plays only on the first
     * resume of a new view, not when coming back from a pause.
     */
    private var shouldAnimateOnResume = false

    /**
     * Index 0 counts balloon, 1 breath, 2 fireworks and 3 coin; it is never reset, so counts
     * persist across view recreation while this fragment instance lives.
     */
    private val clickCounts = Array(4) { 0 }

    /**
     * The default distance is read from resources at each call, so this needs an attached
     * fragment.
     */
    private fun createSlideAnimator(
        duration: Long,
        view: View,
        distance: Int = resources.getDimensionPixelOffset(R.dimen.calm_enter_move_height)
    ): Animator {
        return ValueAnimator.ofInt(0, distance).apply {
            this.duration = duration
            interpolator = PathInterpolator(0.3f, 0.0f, 0.1f, 1.0f)
            addUpdateListener { animator ->
                (animator.animatedValue as Int).let { offset ->
                    view.translationY = (distance - offset).toFloat()
                    view.alpha = offset * 1.0f / distance
                }
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animator: Animator) {
                }

                override fun onAnimationEnd(animator: Animator) {
                }

                override fun onAnimationCancel(animator: Animator) {
                }

                override fun onAnimationStart(animator: Animator) {
                    // Puts the view at the bottom of its path as soon as it starts, before the
                    // first update frame.
                    view.translationY = distance.toFloat()
                }
            })
        }
    }

    /**
     * No start delays are used; the stagger comes only from durations of 550 to 1350 ms and from
     * the longer travel of the lower buttons.
     */
    private fun createEnterAnimations(): AnimatorSet {
        val unit1 = createSlideAnimator(
            550, requireView().findViewById<AdapterOPPOSansTextView>(ResourceIds.ViewIds.calm_title)
        )
        val unit2 = createSlideAnimator(
            550, requireView().findViewById<TextView>(ResourceIds.ViewIds.calm_sub_title)
        )
        val unit3 = createSlideAnimator(
            550, requireView().findViewById<TextView>(ResourceIds.ViewIds.calm_sub_title_invisible)
        )
        val unit4 = createSlideAnimator(
            750, requireView().findViewById<CalmButton>(ResourceIds.ViewIds.balloon)
        )
        val unit5 = createSlideAnimator(
            950, requireView().findViewById<CalmButton>(ResourceIds.ViewIds.breath),
            resources
                .getDimensionPixelOffset(R.dimen.calm_second_enter_move_height)
        )
        val unit6 = createSlideAnimator(
            1150, requireView().findViewById<CalmButton>(ResourceIds.ViewIds.fireworks),
            resources
                .getDimensionPixelOffset(R.dimen.calm_third_enter_move_height)
        )
        val unit7 = createSlideAnimator(
            1350, requireView().findViewById<CalmButton>(ResourceIds.ViewIds.coin),
            resources
                .getDimensionPixelOffset(R.dimen.calm_forth_enter_move_height)
        )

        return AnimatorSet().apply {
            // Chaining with() makes all seven animators start at the same moment.
            play(unit1).with(unit2).with(unit3).with(unit4).with(unit5).with(unit6).with(unit7)
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animator: Animator) {
                }

                override fun onAnimationEnd(animator: Animator) {
                    // The identity check stops an older set that ends late from clearing a newer
                    // running one.
                    if (currentAnimator == this@apply) {
                        currentAnimator = null
                    }
                }

                override fun onAnimationCancel(animator: Animator) {
                }

                override fun onAnimationStart(animator: Animator) {
                    // Recorded on start, not on creation, so only a set that actually ran can be
                    // cancelled later.
                    currentAnimator = this@apply
                }
            })
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        shouldAnimateOnResume = true
        return inflater.inflate(
            if (ScreenStatusUtil.instance.isDisplayFold() && ScreenStatusUtil.instance.getScreenStatus() == UIConfig.Status.UNFOLD) {
                R.layout.fragment_calm_fold_screen
            } else {
                R.layout.fragment_calm
            }, container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<CalmButton>(ResourceIds.ViewIds.balloon).apply {
            setOnClickListener {
                mActivityViewModel.itemType.value = EffectType.BALLOON
                clickCounts[0]++
            }
        }
        requireView().findViewById<CalmButton>(ResourceIds.ViewIds.breath).apply {
            setOnClickListener {
                mActivityViewModel.itemType.value = EffectType.BREATH
                clickCounts[1]++
            }
        }
        requireView().findViewById<CalmButton>(ResourceIds.ViewIds.fireworks).apply {
            setOnClickListener {
                mActivityViewModel.itemType.value = EffectType.FIREWORKS
                clickCounts[2]++
            }
        }
        requireView().findViewById<CalmButton>(ResourceIds.ViewIds.coin).apply {
            setOnClickListener {
                mActivityViewModel.itemType.value = EffectType.COIN
                clickCounts[3]++
            }
        }
        activity?.let { ActivityUtil.applyWindowFlags(it, false) }
    }

    /**
     * Returns the live array, not a copy, so callers see later increments and can change the
     * counts.
     */
    fun getClickCounts(): Array<Int> = clickCounts

    /**
     * Seconds of the last breathing practice, as the breathing screen recorded them.
     */
    fun getBreathePracticeDuration(): Int = SettingsStore.instance.getBreathePracticeDuration()

    override fun onDestroyView() {
        // Cancelling a running AnimatorSet also fires onAnimationEnd, which clears currentAnimator
        // before the view goes away.
        currentAnimator?.cancel()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        if (shouldAnimateOnResume) {
            // Builds a fresh set each time; requireView holds here because onResume comes after
            // onViewCreated.
            createEnterAnimations().start()
        }
    }

    override fun onPause() {
        super.onPause()
        shouldAnimateOnResume = false
    }

    companion object
}
