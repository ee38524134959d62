/*
 * Reacts to map download notice states for the city voice list fragment by showing toasts and
 * calling the view model's retry, dismiss, pause and refresh operations. onChanged passes each
 * state to onDownloadStateChanged, which checks the flags in order. An invalid city ends handling
 * right after a retry. Otherwise the network-unavailable and download-error flags each act on the
 * centered city, and either one then refreshes that city or reloads it. Toasts and list refreshes
 * wait for the fragment's detail animator to end if it is running, and are skipped entirely when
 * that animator is null.
 */
package com.coloros.relax.ui.cityvoice

import android.animation.Animator
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.coloros.basic.utils.RelaxLogger
import com.coloros.basic.utils.ToastUtil
import com.coloros.map.customview.ItemViewBean
import com.coloros.map.download.MapNoticeItemState
import com.coloros.map.download.MapViewModel
import com.coloros.relax.R
import kotlinx.coroutines.launch

/**
 * Reads the fragment's centerItemView, centerItemIndex, cityItems and detailAnimator on each
 * state, so these must reflect the current list when a state arrives.
 */
internal class DownloadStateObserver(private val viewModel: MapViewModel,
                                     private val fragment: CityVoiceListFragment) : Observer<MapNoticeItemState> {
    override fun onChanged(value: MapNoticeItemState?) {
        // The state must not be null; a null value throws here.
        onDownloadStateChanged(value!!)
    }

    fun onDownloadStateChanged(state: MapNoticeItemState) {
        // An invalid city refreshes the list after the detail animation and retries, then
        // returns so no other flag is handled.
        if (state.notifyInvalidDownloadCity) {
            // This toast is shown at once, whatever the detail animator is doing.
            ToastUtil.showToast(fragment.requireContext(), R.string.city_voice_request_invalid)

            // The list is refreshed only if a detail animator exists. If it is running, the
            // refresh is deferred to its end; otherwise it happens now.
            fragment.detailAnimator?.let {
                if (it.isRunning) {
                    it.addListener(object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(animation: Animator?) {

                        }

                        // Android calls onAnimationEnd after a cancel too, so the refresh also
                        // runs when the animation is cancelled.
                        override fun onAnimationEnd(animation: Animator?) {
                            fragment.cityListAdapter.notifyDataSetChanged()
                        }

                        override fun onAnimationCancel(animation: Animator?) {

                        }

                        override fun onAnimationStart(animation: Animator?) {

                        }
                    })
                } else {
                    fragment.cityListAdapter.notifyDataSetChanged()
                }
            }

            // The retry runs even when no refresh was made.
            viewModel.retryDownload()
            return
        } else if (state.notifyNetworkNetworkUnavailable) {
            // Needs a valid centerItemIndex in cityItems.
            if (fragment.centerItemView != null) {
                // Only the centered entry is examined. An entry without cityWithDownload or city
                // skips both removal and the toast.
                val cityInfo = fragment.cityItems[fragment.centerItemIndex]
                    .cityWithDownload

                if (cityInfo != null) {
                    val city = cityInfo.cityWithResource?.city
                    // Download status 5 marks a city whose data is complete.
                    if (city != null && city.downloadStatus != 5) {
                        // Remove the new added city from database and refresh the list.
                        if (city.isNew) {
                            RelaxLogger.debug("CityVoiceListFragment",
                                "remove new city: ${city.id} because " + "of network unavailable")
                            // Removal happens before, and apart from, the toast.
                            viewModel.removeNewCityFromDatabase(city.id)
                        }
                        // The toast is deferred while the animator runs and is not shown at all if
                        // the detail animator is null.
                        fragment.detailAnimator?.let {
                            if (it.isRunning) {
                                it.addListener(object : Animator.AnimatorListener {
                                    override fun onAnimationRepeat(animation: Animator?) {

                                    }

                                    override fun onAnimationEnd(animation: Animator?) {
                                        ToastUtil.showToast(fragment.requireContext(),
                                            R.string.relax_no_internet)
                                    }

                                    override fun onAnimationCancel(animation: Animator?) {

                                    }

                                    override fun onAnimationStart(animation: Animator?) {

                                    }
                                })
                            } else {
                                ToastUtil.showToast(fragment.requireContext(),
                                    R.string.relax_no_internet)
                            }
                        }
                    }
                }
            }
            // Runs whenever this flag is set, even with no centered item.
            viewModel.dismissDialog()
        }

        // This is not an else branch, so one state with both network and error flags runs both
        // blocks and can show two toasts.
        if (state.notifyErrorDownloadCity) {
            if (fragment.centerItemView != null) {
                val cityInfo = fragment.cityItems[fragment.centerItemIndex]
                    .cityWithDownload

                if (cityInfo != null) {
                    val city = cityInfo.cityWithResource?.city
                    if (city != null && city.downloadStatus != 5) {
                        fragment.detailAnimator?.let {
                            if (it.isRunning) {
                                it.addListener(object : Animator.AnimatorListener {
                                    override fun onAnimationRepeat(animation: Animator?) {

                                    }

                                    override fun onAnimationEnd(animation: Animator?) {
                                        ToastUtil.showToast(fragment.requireContext(),
                                            R.string.relax_download_failed)
                                    }

                                    override fun onAnimationCancel(animation: Animator?) {

                                    }

                                    override fun onAnimationStart(animation: Animator?) {

                                    }
                                })
                            } else {
                                ToastUtil.showToast(fragment.requireContext(),
                                    R.string.relax_download_failed)
                            }
                        }
                    }
                }
            }
            // The pause is requested whenever this flag is set, whether or not a toast was shown.
            viewModel.pauseDownload()
        }

        // Pull the city download info when network becomes unavailable or download failed.
        if (state.notifyNetworkNetworkUnavailable || state.notifyErrorDownloadCity) {
            // Both flags lead here after their own blocks have run, so the refresh or reload comes
            // after the dismiss or pause.
            if (fragment.centerItemView != null) {
                val cityInfo = fragment.cityItems[fragment.centerItemIndex].cityWithDownload
                val status = cityInfo?.cityWithResource?.city?.downloadStatus
                // A status of null (no city) or, for example, 3 triggers a server refresh, while 5
                // reloads the entry locally.
                if (status == null || status != 5) {
                    viewModel.triggerRefresh()
                } else {
                    val cityId = cityInfo?.cityWithResource?.city?.id
                    RelaxLogger.debug("CityVoiceListFragment", "city $cityId complete data in the database")
                    // The work is tied to the fragment's lifecycle and is dropped if that
                    // lifecycle is destroyed first.
                    fragment.lifecycleScope.launch {
                        // Reads cityItems again inside the coroutine, so a position changed
                        // meanwhile binds that entry.
                        fragment.preInitData(fragment.cityItems[fragment.centerItemIndex].cityWithDownload?.cityWithResource)
                    }
                }
            }
        }
    }
}
