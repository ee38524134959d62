/*
 * Binds one track cell on the custom listen page: the title, a wave image, a sector progress bar
 * for selection and download state, and a red "new" dot. bindItem sets every view straight to its
 * final look. Before that it stops any running animators, so their end values cannot overwrite the
 * new binding. playPayloadAnimations handles selection, download or new-flag changes by collecting
 * animators and playing them together as mainAnimator. Item clicks are ignored while mainAnimator
 * is non-null. A separate breathe animator, progressAnimator, pulses the bar while a download is
 * PREPARING. An attach listener starts it again on attach and stops both animators on detach.
 */
package com.coloros.relax.ui.listen.custom

import android.animation.Animator
import android.animation.AnimatorSet
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.coloros.basic.result.DownloadInfo
import com.coloros.basic.ui.AdapterOPPOSansTextView
import com.coloros.basic.utils.RelaxLogger
import com.coloros.basic.utils.setVisible
import com.coloros.relax.R
import com.coloros.relax.ResourceIds
import com.coloros.relax.bean.Track
import com.coloros.relax.bean.TrackResource
import com.coloros.relax.bean.TrackWithResourcesAndDownloadInfo
import com.coloros.relax.data.ListenPreferencesProvider
import com.coloros.relax.ui.listen.ListenAnimations
import com.garberex.appcompat.widget.COUIHintRedDot

import java.io.File

/**
 * ViewHolder of a track item on the custom listen page
 */
class TrackViewHolder2 constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val disabledProgressColor =
        itemView.context.getColor(R.color.track_download_progress_disable)
    private val disabledRangeColor =
        itemView.context.getColor(R.color.track_download_progress_range_disable)
    private val disabledWaveColor = itemView.context.getColor(R.color.track_wave_disable)
    /**
     * Same RGB as the disabled progress colour but with zero alpha, so fading to it keeps the hue
     * instead of passing through black.
     */
    private val transparentProgressColor =
        Color.valueOf(disabledProgressColor).run { Color.argb(0f, red(), green(), blue()) }

    private val trackNameView: TextView =
        itemView.findViewById<AdapterOPPOSansTextView>(ResourceIds.ViewIds.text_view_track_name)
    private val waveImageView: ImageView = itemView.findViewById(ResourceIds.ViewIds.image_view_wave)
    private val defaultWaveView: ImageView =
        itemView.findViewById(ResourceIds.ViewIds.image_view_default_wave)
    private val progressBar: SectorProgressBar =
        itemView.findViewById(ResourceIds.ViewIds.progress_bar)
    private val hintRedDot: COUIHintRedDot =
        itemView.findViewById(ResourceIds.ViewIds.hint_red_dot_custom)

    /**
     * The AnimatorSet of the running payload animations. A non-null value both blocks clicks and
     * marks an animation as still in progress.
     */
    private var mainAnimator: Animator? = null
    /**
     * Breathe animator of the progress bar. Detaching only cancels it, so the kept reference lets
     * a later attach start it again.
     */
    private var progressAnimator: Animator? = null
    /**
     * Glide target of the not-downloaded wave image. It is cleared before each new load so a
     * recycled holder does not receive an older request's image.
     */
    private var waveTarget: CustomTarget<Drawable>? = null

    /**
     * Re-registers the attach listener of [itemView]: the breathe animator starts when the view
     * is attached, running animations stop when it is detached.
     */
    private fun updateAttachListener() {
        // The previous listener is kept as a view tag under the item layout id. Removing it here
        // leaves only one listener per view however often the holder is rebound.
        val tag = itemView.getTag(R.layout.item_track)
        if (tag != null) itemView.removeOnAttachStateChangeListener(tag as View.OnAttachStateChangeListener)

        val listener = object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                if (v != itemView) {
                    v.removeOnAttachStateChangeListener(this)
                    return
                }

                progressAnimator?.start()
            }

            override fun onViewDetachedFromWindow(v: View) {
                if (v != itemView) {
                    v.removeOnAttachStateChangeListener(this)
                    return
                }

                // end() jumps the set to its final values, which keeps the bound look consistent
                // when the view is detached mid-animation.
                mainAnimator?.end()
                mainAnimator = null
                progressAnimator?.cancel()
            }
        }
        itemView.setTag(R.layout.item_track, listener)
        itemView.addOnAttachStateChangeListener(listener)
    }

    private fun applyTrackColor(track: Track, colorHelper: CustomizeColors) {
        if (track.isSelected) {
            // The helper must hold this track's colour before its derived colours are read.
            colorHelper.setColor(track.color)
            progressBar.progressRangeColor = colorHelper.progressRangeColor
            waveImageView.imageTintList =
                    ColorStateList.valueOf(colorHelper.primaryColor)
        } else {
            progressBar.progressRangeColor = disabledRangeColor
            waveImageView.imageTintList =
                    ColorStateList.valueOf(disabledWaveColor)
        }
    }

    private fun loadWaveImage(resource: TrackResource) {
        // Cancels any earlier wave load for this holder before starting the new one.
        Glide.with(itemView).clear(waveTarget)
        Glide.with(itemView).asDrawable().run {
            val hostUrl =
                ListenPreferencesProvider.instance.getPreferences(itemView.context).getString(
                    "listen_local_source_file_host", null
                )
            // Non-built-in resources load from the stored host prefix plus the resource url.
            // Built-in ones load by resource id. The placeholder, error and fallback images are
            // all the default wave.
            waveTarget = (if (!resource.isBuiltIn()) load(hostUrl + resource.url) else load(resource.builtInResId))
                .placeholder(com.coloros.relax.R.drawable.ic_default_wave)
                .error(com.coloros.relax.R.drawable.ic_default_wave)
                .fallback(com.coloros.relax.R.drawable.ic_default_wave)
                .into(object : CustomTarget<Drawable>() {
                    override fun onLoadCleared(placeholder: Drawable?) {
                        if (placeholder != null) defaultWaveView.setImageDrawable(placeholder)
                    }

                    override fun onResourceReady(
                        resource: Drawable, transition: Transition<in Drawable>?
                    ) {
                        // The loaded wave is tinted white in night mode and black otherwise, at
                        // 15% alpha, and shown in defaultWaveView rather than waveImageView.
                        val color = if (com.garberex.appcompat.util.DarkModeUtil.isNightMode(itemView.context)) 1f else 0f
                        resource.setTint(Color.argb(0.15f, color, color, color))
                        defaultWaveView.setImageDrawable(resource)
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        if (errorDrawable != null) defaultWaveView.setImageDrawable(errorDrawable)
                    }

                    override fun onLoadStarted(placeholder: Drawable?) {
                        super.onLoadStarted(placeholder)
                        if (placeholder != null) defaultWaveView.setImageDrawable(placeholder)
                    }
                })
        }
    }

    private fun bindWave(item: TrackWithResourcesAndDownloadInfo) {
        val track = item.track
        val waveResource = item.getResource(TrackResource.Type.IMAGE)
        // Without an image resource it only logs, so both wave views keep whatever they showed
        // before.
        if (waveResource == null) {
            RelaxLogger.error("TrackAdapter", "Bind track ${track.id} with no image resource")
            return
        }

        // A downloaded track shows the wave from its local file, or its built-in id, in
        // waveImageView. Otherwise the faint remote or default wave is shown in defaultWaveView.
        if (item.track.isDownloaded) {
            Glide.with(itemView).run {
                (if (!waveResource.isBuiltIn() && waveResource.localPath != null) load(
                    File(waveResource.localPath!!)
                ) else load(waveResource.builtInResId)).into(waveImageView)
            }
            defaultWaveView.visibility = View.GONE
            waveImageView.visibility = View.VISIBLE
        } else {
            loadWaveImage(waveResource)
            defaultWaveView.visibility = View.VISIBLE
            waveImageView.visibility = View.GONE
        }
    }

    private fun addScaleAnimation(
        animators: MutableList<Animator>,
        track: Track,
        playProgressAnimation: Boolean
    ) {
        // Selected but not yet downloaded tracks shrink the bar to 0.85. For example, a bar at 1
        // animates from 1 to 0.85. An animator is added only when either axis differs from the
        // target.
        val targetScale = if (track.isSelected && !track.isDownloaded) 0.85f else 1f
        if (targetScale != progressBar.scaleX || targetScale != progressBar.scaleY) {
            val scaleAnimator = ListenAnimations
                .createSectorProgressAnimator(
                    progressBar, progressBar.scaleX, targetScale, playProgressAnimation
                )
            animators.add(scaleAnimator)
        }
    }

    private fun addDownloadedAnimation(
        animators: MutableList<Animator>,
        item: TrackWithResourcesAndDownloadInfo
    ) {
        if (item.track.isDownloaded) {
            // Sets the wave flat first, so the animator grows it vertically to full height.
            waveImageView.scaleY = 0f
            animators.add(ListenAnimations.createWaveScaleAnimator(waveImageView, 1f))
        } else {
            RelaxLogger.error(
                "TrackAdapter",
                "Receive downloaded change payload in not downloaded status $item"
            )
        }
    }

    private fun addProgressAnimation(
        animators: MutableList<Animator>,
        item: TrackWithResourcesAndDownloadInfo,
        playProgressAnimation: Boolean,
        colorHelper: CustomizeColors
    ) {
        // Selected tracks fade the wave tint from the disabled colour to the track's primary
        // colour. Unselected tracks fade it the other way. Downloaded tracks use the alpha or
        // transparent progress colour so the finished sector fades out.
        var wasDownloaded: Boolean = item.track.isDownloaded
        val progressColorTo: Int
        val progressRangeTo: Int
        val waveTintColorFrom: Int
        val waveTintColorTo: Int
        if (item.track.isSelected) {
            progressColorTo =
                if (item.track.isDownloaded) colorHelper.alphaColor
                else colorHelper.progressColor
            progressRangeTo = colorHelper.progressRangeColor
            waveTintColorFrom = disabledWaveColor
            waveTintColorTo = colorHelper.primaryColor
        } else {
            progressColorTo =
                if (item.track.isDownloaded) transparentProgressColor else disabledProgressColor
            progressRangeTo = disabledRangeColor
            waveTintColorFrom = colorHelper.primaryColor
            waveTintColorTo = disabledWaveColor
        }

        // Without progress animation the progress colour is set at once, so the animator below is
        // added only if the range colour still differs.
        if (!playProgressAnimation) {
            progressBar.progressColor = progressColorTo
        }

        if (progressColorTo != progressBar.progressColor ||
            progressRangeTo != progressBar.progressRangeColor
        ) {
            val sectorProgressAnimator = ListenAnimations.createSectorColorAnimator(
                progressBar, progressColorTo, progressRangeTo
            )
            // For downloaded tracks the progress sector is reset to 0 once the colour animation
            // ends.
            if (wasDownloaded) {
                sectorProgressAnimator.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {}
                    override fun onAnimationEnd(animation: Animator) {
                        progressBar.progress = 0
                    }

                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationRepeat(animation: Animator) {}
                })
            }
            animators.add(sectorProgressAnimator)
        }

        // Tints whichever wave view bindWave made visible.
        val tintedWaveView = if(item.track.isDownloaded) this.waveImageView else this.defaultWaveView
        animators.add(
            ListenAnimations.createWaveTintAnimator(
                tintedWaveView, waveTintColorFrom, waveTintColorTo
            )
        )
    }

    /**
     * @param isSelected whether the track is selected
     * @param isDownloaded whether the track is downloaded
     * @param downloadInfo download progress
     * @param colorHelper provide color of tracks in [this]
     */
    private fun applyProgressState(
        isSelected: Boolean,
        isDownloaded: Boolean,
        downloadInfo: DownloadInfo<String>?,
        colorHelper: CustomizeColors
    ) {
        // Outside the PREPARING state the scale is set directly. It is 0.85 when the track is
        // selected and its download has not succeeded, and 1 otherwise, including when there is no
        // download info. A track that is PREPARING and not downloaded gets the breathe animation
        // instead.
        if (isDownloaded || downloadInfo == null || downloadInfo.status != DownloadInfo.Status.PREPARING) {
            val scale = if (isSelected && downloadInfo != null && downloadInfo.status != DownloadInfo.Status.SUCCESS) 0.85f
            else 1f
            progressBar.scaleX = scale
            progressBar.scaleY = scale
        } else {
            playProgressAnimation(isSelected)
        }

        val progressColor = if (isSelected) {
            if (isDownloaded) colorHelper.alphaColor else colorHelper.progressColor
        } else {
            if (isDownloaded) transparentProgressColor else disabledProgressColor
        }

        progressBar.progressColor = progressColor
    }

    private fun addNewHintAnimation(
        animators: MutableList<Animator>,
        item: TrackWithResourcesAndDownloadInfo
    ) {
        // The dot fades from 1 to 0 only when the track stopped being new. A payload that still
        // says new only logs.
        if (!item.track.isNew) {
            val hintAnimator = ListenAnimations.createHintRedDotAnimator(
                hintRedDot, 1f, 0f
            )
            animators.add(hintAnimator)
        } else {
            RelaxLogger.error(
                "TrackAdapter", "Receive is new changed payload in new status $item"
            )
        }
    }

    private fun setHintVisible(isNew: Boolean) {
        hintRedDot.setVisible(isNew)
    }

    /**
     * Starts the breathe animation of the progress bar unless one is already running
     */
    fun playProgressAnimation(playing: Boolean) {
        // A running breathe animator is left alone, so repeated calls do not restart the pulse. A
        // stopped one is replaced by a new animator.
        if (progressAnimator == null || !progressAnimator!!.isRunning)
            progressAnimator = ListenAnimations.createBreatheAnimator(progressBar, playing).also{
                it.start()
            }
    }

    /**
     * Set on click listener of item view
     */
    fun setOnItemClickListener(listener: View.OnClickListener) {
        itemView.setOnClickListener {
            // Clicks during a payload animation are dropped.
            if (mainAnimator == null) {
                listener.onClick(it)
            }
        }
    }

    /**
     * @param downloadInfo update progress of download
     */
    fun updateDownloadProgress(downloadInfo: DownloadInfo<String>?) {
        if (downloadInfo == null) {
            progressBar.progress = 0
            return
        }
        // ERROR resets the bar to 0. Statuses not listed leave the current progress unchanged.
        when (downloadInfo.status) {
            DownloadInfo.Status.DOWNLOADING,
            DownloadInfo.Status.PAUSED,
            DownloadInfo.Status.SUCCESS,
            DownloadInfo.Status.PREPARING -> progressBar.progress = downloadInfo.progress
            DownloadInfo.Status.ERROR -> progressBar.progress = 0
            else -> Unit
        }
    }

    /**
     * @param track get name of track
     */
    fun bindTrackName(track: Track) {
        // Built-in tracks take their title from a string resource, and other tracks from their
        // title text.
        if (track.isBuiltIn()) {
            trackNameView.setText(track.titleResId)
        } else {
            trackNameView.text = track.title
        }
    }

    /**
     * Update holder to instance [item]
     */
    fun bindItem(
        item: TrackWithResourcesAndDownloadInfo,
        colorHelper: CustomizeColors,
        onClickListener: View.OnClickListener
    ) {
        // Animators are stopped and cleared first, so a recycled holder never animates the
        // previous item. After this, playProgressAnimation always creates a fresh breathe
        // animator.
        mainAnimator?.end()
        mainAnimator = null
        progressAnimator?.cancel()
        progressAnimator = null
        setOnItemClickListener(onClickListener)
        // Sets the track colour before any step that reads colours from the helper.
        colorHelper.setColor(item.track.color)
        bindTrackName(item.track)
        bindWave(item)
        updateDownloadProgress(item.downloadInfo)
        applyTrackColor(item.track, colorHelper)
        applyProgressState(
            item.track.isSelected, item.track.isDownloaded, item.downloadInfo, colorHelper
        )
        setHintVisible(item.track.isNew)
        // Runs last, so the listener watches the animators set up by this binding.
        updateAttachListener()
    }

    /**
     * 执行动画
     * @param selectionChanged 选中状态发生了变化
     * @param downloadedChanged 下载状态发生了变化
     * @param newChanged true 新增就执行new动画
     * */
    fun playPayloadAnimations(
        item: TrackWithResourcesAndDownloadInfo,
        selectionChanged: Boolean,
        downloadedChanged: Boolean,
        newChanged: Boolean,
        colorHelper: CustomizeColors
    ) {
        colorHelper.setColor(item.track.color)
        /** Collect all animations */
        val animators = ArrayList<Animator>()
        // The progress colour animates unless the track was already downloaded and only its
        // selection changed. In that case the colour is applied directly.
        if (selectionChanged || downloadedChanged) {
            addProgressAnimation(
                animators, item,
                !item.track.isDownloaded || downloadedChanged,
                colorHelper
            )
        }

        // the breathe animation only keeps running while preparing
        if (item.downloadInfo?.status != DownloadInfo.Status.PREPARING){
            // Cancelled here, before any scale animator is added, so the pulse and the scale
            // change do not both drive the bar.
            progressAnimator?.cancel()
            progressAnimator = null
        }

        // The scale animates on a selection change of a not-downloaded track outside PREPARING, or
        // when a download has just finished, which returns the bar to 1.
        if (selectionChanged && !item.track.isDownloaded &&
                    item.downloadInfo?.status != DownloadInfo.Status.PREPARING) {
            addScaleAnimation(animators, item.track, downloadedChanged)
        } else if (downloadedChanged && item.track.isDownloaded) {
            addScaleAnimation(animators, item.track, downloadedChanged)
        }

        if (downloadedChanged) {
            // Rebinds the wave first, so waveImageView is visible before its grow animation is
            // added.
            bindWave(item)
            addDownloadedAnimation(animators, item)
        }
        if (newChanged) {
            addNewHintAnimation(animators, item)
        }

        if (animators.isNotEmpty()) {
            // Ending the previous set fires its end listener while it is still mainAnimator, which
            // clears the field. It is then nulled here in any case.
            mainAnimator?.end()
            mainAnimator = null
            val animatorSet = AnimatorSet()
            animatorSet.playTogether(animators)
            animatorSet.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    // Only clears the field if no newer set has replaced this one, so an old set
                    // finishing late cannot unblock clicks for a newer animation.
                    if (this@TrackViewHolder2.mainAnimator == animation) {
                        this@TrackViewHolder2.mainAnimator = null
                    }
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            mainAnimator = animatorSet
            animatorSet.start()
        }
    }
}
