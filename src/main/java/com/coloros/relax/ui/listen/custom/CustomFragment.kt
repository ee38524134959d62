/*
 * Drives a panel for customizing a sound mix. It holds a horizontal list of volume sliders, one
 * for the media and one per track slot, and a tabbed pager of track categories to pick tracks
 * from. Views are wired once in onViewCreated. After that, a single observer on the view model's
 * custom-info state does all rebinding: it shows the loading animation or the categories, enables
 * or disables reset, scrolls the slider list and rebuilds it. customViewState keeps the last state
 * applied so each emission can be compared with it. User actions only call the view model, and
 * their results come back through that same observer.
 */
package com.coloros.relax.ui.listen.custom

import android.animation.Animator
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.coloros.anim.EffectiveAnimationView
import com.coloros.basic.utils.RelaxLogger
import com.coloros.basic.utils.ToastUtil
import com.coloros.basic.utils.isRtl
import com.coloros.relax.R
import com.coloros.relax.bean.MediaCustomInfo
import com.coloros.relax.bean.MediaCustomInfoWithVolume
import com.coloros.relax.bean.Track
import com.coloros.relax.bean.TrackWithResourcesAndDownloadInfo
import com.coloros.relax.ui.widget.ParentNestedRecyclerView
import com.coloros.relax.ui.widget.ScrollOffsetLinearLayoutManager
import com.coloros.relax.viewmodel.ListenViewModel
import com.coloros.relax.viewmodel.ListenViewModelProvider
import com.garberex.appcompat.util.ScreenMetrics
import com.garberex.appcompat.util.TrackPlayingWrapper
import com.garberex.appcompat.widget.tablayout.COUITabLayout
import com.garberex.appcompat.widget.tablayout.COUITabLayoutMediator

class CustomFragment : Fragment() {
    /**
     * Shared by the volume and category adapters; setupListeners loads its alphas before either
     * adapter is built.
     */
    private val resourceHolder = CustomizeColors()
    private val listenViewModel: ListenViewModel by activityViewModels(
        ListenViewModelProvider.INSTANCE::provideFactory
    )
    /**
     * Lazy because resources need an attached context; it is the pixel distance per slot past the
     * third, used by findScrollOffset.
     */
    private val volumeViewJumpDistance by lazy {
        resources.getDimensionPixelSize(R.dimen.customize_volume_view_jump_distance)
    }

    private var pagerAdapter: CategoryAdapter? = null
    private var volumeAdapter: VolumeAdapter? = null
    private var layoutManager: ScrollOffsetLinearLayoutManager? = null
    /**
     * Last state applied by the observer. opposeTrack and the slider progress listener look up
     * slot indexes in its trackInfo, so they always match the positions currently shown.
     */
    private var customViewState: CustomViewState? = null

    private var animator: Animator? = null
    /**
     * Set to true after the observer is registered, so the first delivered state rebuilds the
     * sliders even if it equals the stored customViewState.
     */
    private var pendingUpdate = false
    /**
     * Gates the reset click handler on top of the button's enabled flag.
     */
    private var canReset = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_custom, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val context = view.context
        setupListeners(context)
        pendingUpdate = true
    }

    override fun onStop() {
        // Marks the track data as browsed every time the fragment stops, before the superclass
        // handles the stop.
        listenViewModel.setTrackDataBrowsed()
        super.onStop()
    }

    override fun onDestroyView() {
        animator?.cancel()
        super.onDestroyView()
    }

    private fun updateVolumes(
        old: MediaCustomInfoWithVolume?,
        new: MediaCustomInfoWithVolume,
        viewState: CustomViewState
    ) {
        // Previous slot list with empty slots dropped; it is null when there was no earlier info,
        // so on the first bind updateVolume is false.
        val oldTracks = old?.trackInfo?.infoInPosition?.filterNotNull()
        val updateVolume = viewState.isReset && oldTracks != null && oldTracks.isNotEmpty()

        // Item 0 is the media slider and each later item maps to one slot, so the adapter position
        // is the slot index plus 1. Example: five slots with tracks in slots 0 and 2 give six
        // items; positions 1 and 3 are track sliders and the other three slot items are
        // placeholders.
        val volumeList = mutableListOf<VolumeViewItem>().apply {
            this += VolumeViewItem.MediaVolumeViewItem(new.mediaVolume)
            this += new.trackInfo.infoInPosition.mapIndexed { index, playingTrack ->
                val selectedTrack = viewState.selectedTracks[index]
                if (playingTrack != null && selectedTrack != null) {
                    VolumeViewItem.TrackVolumeViewItem(
                        TrackCustomInfoItem(playingTrack, selectedTrack.track), updateVolume
                    )
                } else {
                    VolumeViewItem.factory.createTrackItem(updateVolume)
                }
            }
        }

        volumeAdapter?.submitList(volumeList)
        // The dialog is requested after the new list is submitted, on each reset state that
        // reaches this method.
        if (viewState.isReset) {
            listenViewModel.showCustomDialog()
        }
    }

    private fun opposeTrack(track: Track) {
        RelaxLogger.debug(TAG, "Oppose track ${track.id}")
        // The slot is found by matching the track id against the playing positions. It is -1 when
        // there is no state, no trackInfo or no match, and then the view model is not called.
        val index = customViewState?.customInfo?.trackInfo?.infoInPosition?.indexOfFirst {
            it?.trackId == track.id
        } ?: -1
        if (index != -1) {
            listenViewModel.opposeTrack(track, index)
        } else {
            RelaxLogger.error(TAG, "Can find track ${track.id} in playing tracks")
        }
    }

    private fun onTrackItemSelected(item: TrackWithResourcesAndDownloadInfo) {
        listenViewModel.selectTrack(item.track)
    }

    private fun bindTracks(viewState: CustomViewState) {
        // An empty category list is treated as still loading.
        if (viewState.tracksWithDownloadInfoAndSelection.isEmpty()) {
            requireView().findViewById<FrameLayout>(R.id.layout_loading).apply {
                visibility = View.VISIBLE
                requireView().findViewById<EffectiveAnimationView>(R.id.image_view_track_loading).playAnimation()
            }
        } else {
            requireView().findViewById<EffectiveAnimationView>(R.id.image_view_track_loading).cancelAnimation()
            requireView().findViewById<FrameLayout>(R.id.layout_loading).visibility = View.GONE
            pagerAdapter?.submitList(viewState.tracksWithDownloadInfoAndSelection)
        }
    }

    private fun scrollIfNeeded(old: MediaCustomInfo, new: MediaCustomInfo): Boolean {
        val preOffset = findScrollOffset(old, new)
        // Target offset minus the distance already scrolled, so the list only scrolls forward.
        // Example: a target of 2×J with J already scrolled moves by J; with 3×J already scrolled
        // the result is negative and nothing moves.
        val scrollOffset = preOffset - (layoutManager?.getScrollOffset() ?: 0)
        return if (scrollOffset > 0) {
            requireView().findViewById<ParentNestedRecyclerView>(R.id.recycler_view_volume).apply {
                // In right-to-left layouts the horizontal list runs the other way, so the distance
                // is negated.
                val distance = if (isRtl(requireView().findViewById(R.id.recycler_view_volume))) {
                    -scrollOffset
                } else {
                    scrollOffset
                }
                smoothScrollBy(distance, 0)
            }
            true
        } else {
            false
        }
    }

    // Offset needed to reveal the last slot (from index 3 on) that has just been filled
    private fun findScrollOffset(old: MediaCustomInfo, new: MediaCustomInfo): Int {
        // Scans from the end down to slot 3, so the furthest newly filled slot wins. Example: with
        // six slots, if slot 4 is newly filled and slot 5 is not, the result is 2×J. new must have
        // at least as many positions as old.
        for (i in old.infoInPosition.lastIndex downTo 3) {
            if (old.infoInPosition[i] == null && new.infoInPosition[i] != null) {
                return (i - 3 + 1) * volumeViewJumpDistance
            }
        }
        return 0
    }

    private fun setupListeners(context: Context) {
        val resources = context.resources
        resourceHolder.loadAlphas(resources)
        // The click only asks the view model to reset; the button and sliders change when the
        // resulting state is observed.
        requireView().findViewById<TextView>(R.id.button_reset).setOnClickListener {
            if (canReset) {
                listenViewModel.resetCustom()
            }
        }
        // The volume list is built first because the pager's track click listener reads
        // volumeAdapter.
        setupVolumeList(context)
        setupTrackPager(context)

        // bindTracks runs on every emission, whether or not media is playing.
        listenViewModel.getCustomInfoState().observe(viewLifecycleOwner) { viewState ->
            bindTracks(viewState)
            val customInfo = viewState.customInfo

            if (viewState.playingMedia != null && customInfo != null) {
                // Skips the rebuild when neither the custom info nor the selection changed. The
                // newer state is still stored so other fields, such as isReset, stay current.
                if (!pendingUpdate && customInfo == customViewState?.customInfo &&
                    viewState.selectedTracks == customViewState?.selectedTracks
                ) {
                    customViewState = viewState
                    pendingUpdate = false
                    return@observe
                }

                val oldCustomInfo = customViewState?.customInfo
                // A reset scrolls the sliders back to the start and disables reset. Otherwise
                // reset stays enabled only while the mix differs from the default.
                if (viewState.isReset) {
                    scrollVolumeToTop()
                    setResetEnabled(false)
                } else {
                    setResetEnabled(!customInfo.trackInfo.isDefault)
                }
                // The scroll is computed against the previous state, before customViewState is
                // overwritten below.
                if (oldCustomInfo != null) {
                    scrollIfNeeded(oldCustomInfo.trackInfo, customInfo.trackInfo)
                }
                updateVolumes(oldCustomInfo, customInfo, viewState)
                customViewState = viewState
                pendingUpdate = false
            } else {
                // Without playing media or custom info, the sliders keep their last list and
                // pendingUpdate is left unchanged, so a pending rebuild still happens on the next
                // full state.
                setResetEnabled(false)
                customViewState = viewState
            }
        }
    }

    private fun setupVolumeList(context: Context) {
        volumeAdapter = VolumeAdapter(resourceHolder).apply {
            // The secondary click removes the slot's track; the primary click only shows a hint
            // toast.
            setSecondaryClickListener {
                opposeTrack(it.customInfo.track)
            }
            setPrimaryClickListener {
                ToastUtil.showToast(context, R.string.select_sound)
            }
            setProgressListener { item, volume ->
                if (item is VolumeViewItem.MediaVolumeViewItem) {
                    listenViewModel.setVolume(volume)
                } else if (item is VolumeViewItem.TrackVolumeViewItem) {
                    val changedTrackId = item.customInfo.playingInfo.trackId
                    val trackIndex = customViewState?.customInfo?.trackInfo?.infoInPosition
                        ?.indexOfFirst { it?.trackId == changedTrackId } ?: -1
                    if (trackIndex != -1) {
                        listenViewModel.changeTrackVolume(changedTrackId, trackIndex, volume)
                    } else {
                        RelaxLogger.error(TAG, "Find no track $changedTrackId in selected track")
                    }
                }
            }
        }

        requireView().findViewById<ParentNestedRecyclerView>(R.id.recycler_view_volume).apply {
            // Kept in a field because scrollIfNeeded and scrollVolumeToTop read its scroll offset.
            layoutManager = ScrollOffsetLinearLayoutManager(
                context, RecyclerView.HORIZONTAL, false
            ).also { this@CustomFragment.layoutManager = it }
            adapter = volumeAdapter
            setHasFixedSize(true)

            setOrientation(RecyclerView.HORIZONTAL)
            setRatio(2f)
            setIsUseNativeOverScroll(true)
        }
    }

    private fun setupTrackPager(context: Context) {
        // Child 0 of a ViewPager2 is its internal RecyclerView; this turns off its overscroll
        // effect.
        requireView().findViewById<ViewPager2>(R.id.view_pager_track)
            .getChildAt(0).overScrollMode = RecyclerView.OVER_SCROLL_NEVER
        requireView().findViewById<ViewPager2>(R.id.view_pager_track).apply {
            // Keeps two pages on each side of the current page alive.
            offscreenPageLimit = 2
        }
        // The pager height is the usable screen height minus the divider margin, tab-to-divider
        // margin and tab height. When the navigation bar shows, the drag view size is also
        // subtracted, and a further navigation bar height is subtracted.
        val screenUsableHeight = ScreenMetrics.getUsableHeight(context, null)
        requireView().findViewById<ViewPager2>(R.id.view_pager_track)
            .let { it.layoutParams as ConstraintLayout.LayoutParams }
            .apply {
                val usableHeight = if (TrackPlayingWrapper.isNavigationBarShown(context)) {
                    (screenUsableHeight -
                            context.resources
                                .getDimensionPixelSize(R.dimen.customize_divider_top_margin_enable) -
                            context.resources
                                .getDimensionPixelSize(R.dimen.customize_track_pager_tab_to_divider_margin) -
                            context.resources
                                .getDimensionPixelSize(R.dimen.customize_track_pager_tab_height) -
                            context.resources
                                .getDimensionPixelSize(R.dimen.coui_panel_drag_view_size))
                } else {
                    (screenUsableHeight -
                            context.resources
                                .getDimensionPixelSize(R.dimen.customize_divider_top_margin_enable) -
                            context.resources
                                .getDimensionPixelSize(R.dimen.customize_track_pager_tab_to_divider_margin) -
                            context.resources
                                .getDimensionPixelSize(R.dimen.customize_track_pager_tab_height))
                }
                height = usableHeight -
                        if (TrackPlayingWrapper.isNavigationBarShown(context)) {
                            TrackPlayingWrapper.getNavigationBarHeight(context)
                        } else {
                            // Without a navigation bar, only the drag view size is subtracted,
                            // once.
                            context.resources
                                .getDimensionPixelSize(R.dimen.coui_panel_drag_view_size)
                        }
            }

        val adapter = CategoryAdapter(context, resourceHolder).apply {
            trackClickListener = { _, item ->
                if (volumeAdapter?.hasActiveTracks() == false) {
                    if (item.track.isSelected) {
                        opposeTrack(item.track)
                    } else {
                        onTrackItemSelected(item)
                    }
                }
            }
        }
        requireView().findViewById<ViewPager2>(R.id.view_pager_track).apply {
            this.adapter = adapter
            // Every kind of change to the adapter's data rebuilds the tabs, so tab titles follow
            // the categories.
            adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                override fun onChanged() {
                    updateTabs()
                }

                override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
                    // Refresh only for full updates or payloads carrying flag 2
                    if (payload == null || ((payload as Int) and 2) != 0) {
                        onItemRangeChanged(positionStart, itemCount)
                    }
                }

                override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                    updateTabs()
                }

                override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
                    updateTabs()
                }

                override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                    updateTabs()
                }

                override fun onItemRangeRemoved(positionStart: Int, count: Int) {
                    updateTabs()
                }
            })
        }
        // The mediator sets the initial titles from the adapter; updateTabs later rebuilds the
        // tabs itself.
        COUITabLayoutMediator(
            requireView().findViewById(R.id.tab_layout_track),
            requireView().findViewById(R.id.view_pager_track),
            false,
            COUITabLayoutMediator.TabConfigurationStrategy { tab, position ->
                tab.text = adapter.getCategoryTitle(context, position)
            }).attach()
        pagerAdapter = adapter
    }

    private fun scrollVolumeToTop() {
        val offset = layoutManager?.getScrollOffset() ?: 0
        if (offset != 0) {
            requireView().findViewById<ParentNestedRecyclerView>(R.id.recycler_view_volume).smoothScrollBy(-offset, 0)
        }
    }

    private fun updateTabs() {
        // Returns silently once the fragment is detached.
        val context = context ?: return
        requireView().findViewById<COUITabLayout>(R.id.tab_layout_track).apply {
            // Tabs are cleared before the adapter check, so with no pagerAdapter the tab layout is
            // left empty.
            removeAllTabs()
            val adapter = pagerAdapter ?: return@apply
            val pageCount = adapter.itemCount
            for (i in 0 until pageCount) {
                newTab().apply {
                    text = adapter.getCategoryTitle(context, i)
                    addTab(this, false)
                }
            }
            if (pageCount > 0) {
                val lastPosition = tabCount - 1
                requireView().findViewById<ViewPager2>(R.id.view_pager_track)
                    .run {
                        // Keeps the selection within range after rebuilding. Example: with three
                        // tabs and the pager on item 5, tab 2 is selected.
                        val position = currentItem.coerceAtMost(lastPosition)
                        if (position != selectedTabPosition) {
                            selectTab(getTabAt(position))
                        }
                    }
            }
        }
    }

    /**
     * The enabled flag and text color are always set together, so a disabled button also looks
     * disabled.
     */
    private fun setResetEnabled(enable: Boolean) {
        if (enable) {
            requireView().findViewById<TextView>(R.id.button_reset).isEnabled = true
            requireView().findViewById<TextView>(R.id.button_reset)
                .setTextColor(resources.getColor(R.color.primary_text_in_panel, null))
        } else {
            requireView().findViewById<TextView>(R.id.button_reset).isEnabled = false
            requireView().findViewById<TextView>(R.id.button_reset)
                .setTextColor(resources.getColor(R.color.customize_reset_button_disable, null))
        }
    }

    companion object {
        private const val TAG = "CustomFragment"
    }
}
