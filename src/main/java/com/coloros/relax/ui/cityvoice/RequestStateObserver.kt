/*
 * Reacts to the result of requesting city info from the server, either by starting the list
 * animation and downloads or by showing a failure prompt. onChanged passes each status to
 * onRequestStateChanged. On success, the list animation waits for the top animator if it is
 * running, and then all cities are downloaded. On error, the stored cities are read off the main
 * thread, and then either the empty-list prompt text is replaced or the list animation is played
 * the same way. Other statuses are ignored.
 */
package com.coloros.relax.ui.cityvoice

import android.animation.Animator
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.coloros.basic.result.ResultStatus
import com.coloros.basic.utils.RelaxLogger
import com.coloros.map.download.MapViewModel
import com.coloros.relax.R
import com.coloros.relax.ResourceIds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class RequestStateObserver(private val viewModel: MapViewModel,
                                    private val fragment: CityVoiceListFragment) : Observer<ResultStatus> {
    /**
     * Called when request city info from server has changed.
     */
    fun onRequestStateChanged(status: ResultStatus) {
        when (status) {
            ResultStatus.SUCCESS -> {
                RelaxLogger.debug("CityVoiceListFragment", "requestData is success! ")
                // With a null topAnimator, the list animation is not played, but downloads still
                // start.
                val animator = fragment.topAnimator
                if (animator != null) {
                    if (animator.isRunning) {
                        // onAnimationEnd also fires after a cancel, so the list animation still
                        // plays. The listener remains attached.
                        animator.addListener(object:Animator.AnimatorListener {
                            override fun onAnimationRepeat(animation: Animator?) {

                            }

                            override fun onAnimationEnd(animation: Animator?) {
                                fragment.playListAnimator()
                            }

                            override fun onAnimationCancel(animation: Animator?) {

                            }

                            override fun onAnimationStart(animation: Animator?) {

                            }
                        })
                    } else {
                        fragment.playListAnimator()
                    }
                }
                // Called at once, without waiting for the top animation.
                viewModel.downloadAllCities()
            }
            ResultStatus.ERROR -> {
                RelaxLogger.error("CityVoiceListFragment", "requestData is failed! ")
                // Runs on the main dispatcher of the fragment's lifecycle scope and is cancelled
                // if that lifecycle is destroyed during the read.
                fragment.lifecycleScope.launch {
                    // If data list is empty, change the prompt text of the recyclerview.
                    val cities = withContext(Dispatchers.IO) { viewModel.cities }
                    // This check also stops the list animation in the non-empty branch.
                    if (fragment.view == null) return@launch
                    if (cities.isEmpty()) {
                        // Needs the fragment view; nothing is updated if the view is gone when the
                        // coroutine resumes.
                        fragment.requireView().findViewById<TextView>(ResourceIds.ViewIds.city_voice_desc)
                            .apply {
                                text = fragment.requireContext().getText(R.string.city_voice_request_failed)
                            }
                    } else {
                        // Same wait-then-play logic as on success, but no download is started
                        // here.
                        val animator = fragment.topAnimator
                        if (animator != null) {
                            if (animator.isRunning) {
                                animator.addListener(object:Animator.AnimatorListener {
                                    override fun onAnimationRepeat(animation: Animator?) {

                                    }

                                    override fun onAnimationEnd(animation: Animator?) {
                                        fragment.playListAnimator()
                                    }

                                    override fun onAnimationCancel(animation: Animator?) {

                                    }

                                    override fun onAnimationStart(animation: Animator?) {

                                    }
                                })
                            } else {
                                fragment.playListAnimator()
                            }
                        }
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * Called on the main thread for each new status of the observed data.
     */
    override fun onChanged(status: ResultStatus) {
        onRequestStateChanged(status)
    }
}
