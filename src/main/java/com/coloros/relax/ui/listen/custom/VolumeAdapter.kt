package com.coloros.relax.ui.listen.custom

import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.coloros.basic.utils.RelaxLogger
import com.coloros.relax.R
import com.coloros.relax.ui.listen.custom.TrackVolumeViewHolder.MediaItemViewHolder
import com.coloros.relax.ui.listen.custom.TrackVolumeViewHolder.TrackItemViewHolder
import com.coloros.relax.ui.listen.custom.VolumeViewItem.MediaVolumeViewItem
import com.coloros.relax.ui.listen.custom.VolumeViewItem.TrackVolumeViewItem
import com.oplus.os.LinearmotorVibrator
import com.oplus.os.WaveformEffect
import java.lang.ref.WeakReference

private const val MEDIA_ITEM_VIEW_TYPE = 1

private const val TRACK_ITEM_VIEW_TYPE = 2

private const val TAG = "VolumeViewAdapter"

private const val WATER_RIPPLE_EFFECT_TYPE = 152

/**
 * ListAdapter for customized items - media and tracks. Customize view items are updated when customized volume changes,
 * volume or customize colors changes.
 *
 * @param mColorHelper Customize color helper
 */
class VolumeAdapter(
    private val mColorHelper: CustomizeColors,
) : ListAdapter<VolumeViewItem, TrackVolumeViewHolder>(VolumeItemDiffCallback.instance) {

    /**
     * Animator tracker. To check if tracks animation is in progress.
     */
    private val animationTracker: AnimationTracker = AnimationTracker(this)

    /**
     * Number of track animations currently running, updated by [animationTracker].
     */
    private var activeAnimatorCount = 0

    /**
     * Disable background color. Calculate once for each adapter.
     */
    private var disabledBackgroundColor: Int? = null

    /**
     * Disable progress color. Calculate once for each adapter.
     */
    private var disabledProgressColor: Int? = null

    /**
     * Progress change callback function.
     */
    private var progressListener: ((VolumeViewItem, Int) -> Unit)? = null

    /**
     * Primary action click callback function.
     */
    private var primaryClickListener: ((TrackVolumeViewItem) -> Unit)? = null

    /**
     * Secondary action click callback.
     */
    private var secondaryClickListener: ((TrackVolumeViewItem) -> Unit)? = null

    private var vibrator: LinearmotorVibrator? = null

    private var context: Context? = null

    /**
     * VolumeViewItem has two subclasses, so every item that is no track item is the media item.
     */
    override fun getItemViewType(position: Int): Int = when (getItem(position)) {
        is TrackVolumeViewItem -> TRACK_ITEM_VIEW_TYPE
        else -> MEDIA_ITEM_VIEW_TYPE
    }

    /**
     * Create a new [TrackVolumeViewHolder] by [parent] viewGroup and specific [viewType].
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): TrackVolumeViewHolder {
        // The parent's context is kept so that vibrate() can reach the system service later. It is
        // overwritten on every holder creation.
        context = parent.context
        when (viewType) {
            MEDIA_ITEM_VIEW_TYPE -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_media_volume, parent, false)
                return MediaItemViewHolder(view)
            }
            TRACK_ITEM_VIEW_TYPE -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_track_volume, parent, false)
                // The disabled colors are resolved from resources on the first track holder only
                // and then cached for this adapter, so later holders reuse the same values.
                return TrackItemViewHolder(view,
                    disabledBackgroundColor ?: context!!.resources.getColor(
                        R.color.customize_volume_background_disable, context!!.theme).also {
                        disabledBackgroundColor = it
                    },
                    disabledProgressColor ?: context!!.resources.getColor(
                        R.color.customize_volume_progress_range_disable, context!!.theme).also {
                        disabledProgressColor = it
                    },
                    animationTracker::doOnAnimatorStart,
                    animationTracker::doOnAnimatorEnd)
            }
            else -> throw IllegalStateException("Illegal view type $viewType for VolumeViewAdapter")
        }
    }

    /**
     * Bind media or track view item with [position]
     */
    override fun onBindViewHolder(holder: TrackVolumeViewHolder, position: Int) {
        val volumeViewItem = getItem(position)
        when (volumeViewItem) {
            is TrackVolumeViewItem -> {
                // This cast holds because getItemViewType maps each item class to its own holder
                // type.
                val trackVolumeViewHolder = holder as TrackItemViewHolder
                trackVolumeViewHolder.bindListeners(
                    volumeViewItem,
                    { _, volume ->
                        trackVolumeViewHolder.hideCancelButton()
                        // Invoke progress change callback
                        progressListener?.invoke(volumeViewItem, volume)
                    },
                    // Secondary action button
                    View.OnClickListener { secondaryClickListener?.invoke(volumeViewItem) },
                    // Primary action button
                    View.OnClickListener { primaryClickListener?.invoke(volumeViewItem) }
                )

                trackVolumeViewHolder.bindItem(
                    volumeViewItem,
                    mColorHelper
                )
            }
            is MediaVolumeViewItem -> {
                val mediaVolumeViewHolder = holder as MediaItemViewHolder
                mediaVolumeViewHolder.setProgressChangeListener { _, volume ->
                    progressListener?.invoke(volumeViewItem, volume)
                }
                mediaVolumeViewHolder.bindVolume(volumeViewItem)
            }
        }
    }

    /**
     * Bind with payloads, or bind the whole item when there are none.
     */
    override fun onBindViewHolder(holder: TrackVolumeViewHolder, position: Int, payloads: MutableList<Any>) {
        // With no payloads, the whole item is rebound, including its listeners and colors.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            val volumeViewItem = getItem(position)
            when (volumeViewItem) {
                // Rebind media volume progress listener
                is MediaVolumeViewItem -> {
                    val mediaVolumeViewHolder = holder as MediaItemViewHolder
                    mediaVolumeViewHolder.setProgressChangeListener { _, volume ->
                        progressListener?.invoke(volumeViewItem, volume)
                        // Only listeners rebound through a payload vibrate. A full bind in the
                        // two-argument onBindViewHolder attaches listeners without haptics.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            vibrate()
                        }
                    }
                }

                // Bind track item with additional payload information
                is TrackVolumeViewItem -> {
                    val trackItemViewHolder = holder as TrackItemViewHolder
                    // Payloads queued for the same position are merged by OR-ing their bit flags,
                    // so a volume change (4) and a color change (2) arriving together give 6 and
                    // both apply. Every payload must be an Int; reduce throws on an empty list,
                    // which the isEmpty check above rules out.
                    val payload = payloads.map { it as Int }.reduce { acc, i -> acc or i }
                    bindTrackVolume(volumeViewItem, trackItemViewHolder, payload)
                }
            }
        }
    }

    private fun bindTrackVolume(
        trackViewItem: TrackVolumeViewItem,
        viewHolder: TrackItemViewHolder,
        payload: Int
    ) {
        // Payload bits: 4 means volume changed, 2 means colors changed, 8 means a reset sequence.
        // Any other bit is ignored here.
        val volumeRefreshed = payload.and(4) != 0
        val colorRefresh = payload.and(2) != 0

        viewHolder.bindListeners(
            trackViewItem,
            { _, volume ->
                viewHolder.hideCancelButton()
                progressListener?.invoke(trackViewItem, volume)
                // Invoke vibrate when progress changed on O or higher
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrate()
                }
            },
            View.OnClickListener { secondaryClickListener?.invoke(trackViewItem) },
            View.OnClickListener { primaryClickListener?.invoke(trackViewItem) }
        )

        // The reset flag (8) takes priority. When it is set and the item is marked reset, only the
        // sequence animation runs, even if the volume or color bits are also present.
        if (payload.and(8) != 0 && trackViewItem.isReset) {
            // start color sequence animation
            viewHolder.animateItemSequence(trackViewItem.customInfo, mColorHelper)
        } else if (volumeRefreshed || colorRefresh) {
            // Animate the item to its refreshed volume or colors
            viewHolder.animateItem(trackViewItem.customInfo, mColorHelper)
        }
    }

    private fun vibrate() {
        try {
            if (vibrator == null) {
                // The vibrator is looked up once and then cached. If the service is missing, the
                // cast of null fails and is logged below, so the lookup is retried on the next
                // call. If the class is absent at runtime, NoClassDefFoundError is caught and
                // logged instead of crashing the progress callback.
                vibrator = context?.getSystemService("linearmotor") as LinearmotorVibrator
            }
            if (vibrator != null) {
                val waveformEffect = WaveformEffect.Builder()
                    .setEffectType(WATER_RIPPLE_EFFECT_TYPE)
                    .build()
                vibrator?.vibrate(waveformEffect)
            }
        } catch (e: NoClassDefFoundError) {
            RelaxLogger.error(TAG, "vibrate: No class found!")
        } catch (e: Exception) {
            RelaxLogger.error(TAG, "vibrate: exception: $e")
        }
    }

    fun hasActiveTracks(): Boolean {
        // This is true while at least one track animation has started and not yet ended. The count
        // is only balanced if every start is followed by exactly one end.
        return activeAnimatorCount > 0
    }

    /**
     * Set primary action for each view item.
     */
    fun setPrimaryClickListener(listener: (TrackVolumeViewItem) -> Unit) {
        primaryClickListener = listener
    }

    /**
     * Set secondary action for each view item.
     */
    fun setSecondaryClickListener(listener: (TrackVolumeViewItem) -> Unit) {
        secondaryClickListener = listener
    }

    /**
     * Set callback function for progress change.
     */
    fun setProgressListener(listener: (VolumeViewItem, Int) -> Unit) {
        progressListener = listener
    }

    /**
     * Animation tracker. For tracking how many tracks animations are playing at the same time.
     */
    private class AnimationTracker(
        adapter: VolumeAdapter
    ) {
        private val adapterRef = WeakReference(adapter)

        fun doOnAnimatorStart() {
            // The tracker holds the adapter only weakly, so a view holder's animator callbacks
            // never keep a discarded adapter alive. Once the adapter has been collected, start and
            // end events are dropped.
            adapterRef.get()?.let { it.activeAnimatorCount++ }
        }

        fun doOnAnimatorEnd() {
            adapterRef.get()?.let { it.activeAnimatorCount-- }
        }
    }
}
