/*
 * Binds one media item to a list row and keeps its download progress ring, new-item red dot,
 * thumbnail, title and playing indicator in step with that item. A full bind first stops any
 * running animations, then fills every view, then installs an attach listener that pauses and
 * resumes animations as the row leaves and re-enters the window. Partial updates go through
 * animateUpdate, which drives the progress ring with animated state changes and fades out the ring
 * or red dot together in one AnimatorSet. Two animator fields are shared across these paths:
 * progressAnimator holds the breathing animation started while preparing, and pendingAnimator
 * holds the fade set currently running.
 */
package com.coloros.relax.ui.listen.medialist

import android.animation.Animator
import android.animation.AnimatorSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.coloros.anim.EffectiveAnimationView
import com.coloros.basic.result.DownloadInfo
import com.coloros.basic.ui.AdapterOPPOSansTextView
import com.coloros.basic.utils.RelaxLogger
import com.coloros.basic.utils.ViewUtils
import com.coloros.relax.R
import com.coloros.relax.ResourceIds
import com.coloros.relax.bean.Media
import com.coloros.relax.bean.MediaResource
import com.coloros.relax.bean.MediaWithResourcesAndDownloadInfo
import com.coloros.relax.ui.listen.ListenAnimations
import com.garberex.appcompat.widget.COUIHintRedDot
import java.io.File

/**
 * placeholderResId is the drawable shown while a thumbnail loads or when no thumbnail file exists.
 */
internal class MediaViewHolder(itemView: View, private val placeholderResId: Int) :
    RecyclerView.ViewHolder(itemView) {
    private val progressBar: CircleProgressBar =
        itemView.findViewById(ResourceIds.ViewIds.progress_bar_download)
    private val hintRedDot: COUIHintRedDot =
        itemView.findViewById(ResourceIds.ViewIds.hint_red_dot_custom)
    private val nameView: TextView =
        itemView.findViewById<AdapterOPPOSansTextView>(ResourceIds.ViewIds.text_view_media_name)
    private val thumbnailView: ImageView =
        itemView.findViewById(ResourceIds.ViewIds.image_view_thumbnail)
    private val playingView: EffectiveAnimationView =
        itemView.findViewById(ResourceIds.ViewIds.image_music_playing)

    /**
     * Drawable levels applied to the thumbnail foreground for selected and unselected rows, read
     * once per holder from integer resources.
     */
    private val selectedLevel =
        itemView.context.resources.getInteger(R.integer.media_list_item_selected_level)
    private val defaultLevel =
        itemView.context.resources.getInteger(R.integer.media_list_item_default_level)

    /**
     * Breathing animation on the progress ring, created when a download is preparing; cancelled on
     * each bind, on error and when the ring is faded out, and restarted on reattach.
     */
    private var progressAnimator: Animator? = null
    /**
     * Fade set started by animateUpdate; set when the set starts and cleared when it ends, so bind
     * and detach can end it and jump its views to their final values.
     */
    private var pendingAnimator: Animator? = null
    /**
     * Gates clicks on the row: true only after a thumbnail request was issued for a built-in or
     * local file.
     */
    private var thumbLoaded = false

    private fun setHintDotVisible(visible: Boolean) {
        ViewUtils.setVisible(hintRedDot, visible)
    }

    /**
     * Called on each bind, so the wrapper replaces the previous listener rather than adding to it.
     */
    fun setClickListener(listener: View.OnClickListener) {
        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (thumbLoaded) {
                    listener.onClick(v)
                }
            }
        })
    }

    /**
     * The foreground level and indicator visibility follow isSelected, while the animation itself
     * follows selectedStatus, so a selected but paused item shows a frozen indicator.
     */
    fun updateSelection(media: Media) {
        if (media.isSelected) {
            thumbnailView.foreground.level = selectedLevel
            playingView.visibility = View.VISIBLE
        } else {
            thumbnailView.foreground.level = defaultLevel
            playingView.visibility = View.GONE
        }
        when (media.selectedStatus) {
            Media.SelectStatus.UNSELECTED -> {
                playingView.resetAnimation()
            }

            Media.SelectStatus.PLAYING -> {
                playingView.playAnimation()
            }

            Media.SelectStatus.STOP,
            Media.SelectStatus.PAUSED -> {
                playingView.pauseAnimation()
            }
        }
    }

    /**
     * Three outcomes: no THUMB resource shows the placeholder, a downloadable thumbnail without a
     * local path shows the placeholder and hides the name, and a built-in or local thumbnail is
     * loaded by Glide with the placeholder shown until it arrives.
     */
    fun bindThumbnail(item: MediaWithResourcesAndDownloadInfo) {
        val thumb = item.getResource(MediaResource.Type.THUMB)
        if (thumb == null) {
            RelaxLogger.error("MediaAdapter", "Media ${item.media.id} has no thumbnail resource")
            // Clearing first cancels any request still loading into this recycled view, so a late
            // result from an earlier item cannot replace the placeholder.
            Glide.with(itemView).clear(thumbnailView)
            thumbnailView.setImageResource(placeholderResId)
            thumbLoaded = false
            return
        }
        val path = thumb.localPath
        if (path == null && !thumb.isBuiltIn) {
            Glide.with(itemView).clear(thumbnailView) // cancel any pending request
            thumbnailView.setImageResource(placeholderResId)
            nameView.visibility = View.GONE
            thumbLoaded = false
        } else {
            val builder = if (thumb.isBuiltIn) {
                Glide.with(itemView).load(thumb.getBuiltInResId())
            } else {
                Glide.with(itemView).load(File(path!!))
            }
            builder.placeholder(placeholderResId).centerCrop().into(thumbnailView)
            nameView.visibility = View.VISIBLE

            // Runs after bindProgress in bind, so for an undownloaded item with a loadable
            // thumbnail the ring is made visible here as well.
            if (!item.media.isDownloaded) {
                setProgressAlpha(progressBar, true)
            }

            thumbLoaded = true
        }
    }

    /**
     * Shows the ring only when the media is not downloaded and its thumbnail is available; a null
     * downloadInfo resets the ring to state 0 with progress 0. Every other case hides it by alpha.
     */
    private fun bindProgress(info: MediaWithResourcesAndDownloadInfo) {
        val progressBar = progressBar
        if (!info.media.isDownloaded) {
            val thumb = info.getResource(MediaResource.Type.THUMB)
            if (thumb != null && thumb.isAvailable) {
                val downloadInfo = info.downloadInfo
                if (downloadInfo != null) {
                    // Not animated, so a rebind jumps straight to the status's resting state
                    // instead of a transition.
                    updateDownloadProgress(progressBar, downloadInfo, false)
                } else {
                    progressBar.setState(0, 0)
                }
                setProgressAlpha(progressBar, true)
                return
            }
        }
        setProgressAlpha(progressBar, false)
    }

    /**
     * Built-in media take their title from a string resource; others use the stored text.
     */
    fun bindTitle(media: Media) {
        if (media.isBuiltIn) {
            nameView.setText(media.titleResId)
        } else {
            nameView.text = media.title
        }
    }

    /**
     * The listener is stored in the row's tag under the layout id so the next bind can remove it
     * first; without that each rebind would add another listener and run the pause and resume
     * logic several times.
     */
    private fun bindAttachListener() {
        val itemView = itemView
        itemView.getTag(R.layout.item_media_default)?.let {
            itemView.removeOnAttachStateChangeListener(it as View.OnAttachStateChangeListener)
        }
        val listener = object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // Guards against being called for a view other than itemView; such a call detaches
                // the listener from that view.
                if (v != itemView) {
                    v.removeOnAttachStateChangeListener(this)
                    return
                }
                // Restarts the breathing animation cancelled on detach; a null animator, when no
                // download is preparing, does nothing.
                progressAnimator?.start()
                if (playingView.tag == true) {
                    playingView.playAnimation()
                }
            }

            override fun onViewDetachedFromWindow(v: View) {
                if (v != itemView) {
                    v.removeOnAttachStateChangeListener(this)
                    return
                }
                // Ending jumps the fades to their final alpha so the row is not reattached half
                // faded.
                pendingAnimator?.end()
                pendingAnimator = null
                progressAnimator?.cancel()
                // Remembers in the view's tag whether the indicator was animating and visible,
                // pausing it; on reattach only a true tag resumes playback.
                playingView.apply {
                    tag =
                        if (isAnimating && visibility == View.VISIBLE) {
                            pauseAnimation()
                            true
                        } else false
                }
            }
        }
        itemView.setTag(R.layout.item_media_default, listener)
        itemView.addOnAttachStateChangeListener(listener)
    }

    // the first argument of setState and mDownLoadState are CircleProgressBar download states
    private fun updateDownloadProgress(
        progressBar: CircleProgressBar,
        info: DownloadInfo<String>, animated: Boolean
    ) {
        // The target ring state depends on the status, on animated and, for DOWNLOADING, on the
        // ring's current state. For example, an animated DOWNLOADING update at 40 moves a ring in
        // state 0 to state 6, one in state 5 to state 1, and any other to state 4, each with
        // progress 40. Statuses not listed leave the ring unchanged.
        when (info.status) {
            DownloadInfo.Status.DOWNLOADING -> {
                if (animated && progressBar.mDownLoadState == 0) {
                    progressBar.setState(6, info.progress)
                } else if (animated && progressBar.mDownLoadState == 5) {
                    progressBar.setState(1, info.progress)
                } else {
                    progressBar.setState(4, info.progress)
                }
            }
            DownloadInfo.Status.PAUSED -> {
                if (animated) {
                    progressBar.setState(2, info.progress)
                } else {
                    progressBar.setState(5, info.progress)
                }
            }
            // Errors stop the breathing animation and restore scale 1 before resetting the ring to
            // state 0.
            DownloadInfo.Status.ERROR -> {
                progressAnimator?.cancel()
                progressAnimator = null
                progressBar.apply {
                    scaleX = 1f
                    scaleY = 1f
                }.setState(0, 0)
            }
            DownloadInfo.Status.SUCCESS -> {
                progressBar.setState(3, 100)
            }
            // PREPARING is the only status that starts the breathing animation.
            DownloadInfo.Status.PREPARING -> {
                progressBar.setState(4, info.progress)
                startProgressAnimation()
            }
            else -> Unit
        }
    }

    /**
     * Hides by transparency only, so the ring keeps its layout space and can be faded back by
     * animators.
     */
    private fun setProgressAlpha(progressBar: CircleProgressBar, isShow: Boolean) {
        progressBar.apply { if (isShow) alpha = 1f else alpha = 0f }
    }

    private fun startProgressAnimation() {
        // Avoids stacking a second breathing animator when PREPARING arrives repeatedly.
        if (progressAnimator?.isRunning == true) {
            return
        }
        progressAnimator = ListenAnimations.createBreatheAnimator(progressBar, false).apply {
            start()
        }
    }

    /**
     * Full bind for a new or recycled row. Animators left from the previous item are stopped first
     * so they cannot act on the new item's views; bindAttachListener comes last so its listener
     * sees the freshly bound state.
     */
    fun bind(item: MediaWithResourcesAndDownloadInfo, listener: View.OnClickListener) {
        pendingAnimator?.end()
        pendingAnimator = null
        progressAnimator?.cancel()
        progressAnimator = null

        setClickListener(listener)
        bindProgress(item)
        bindTitle(item.media)
        bindThumbnail(item)

        updateSelection(item.media)
        setHintDotVisible(item.media.isNew)
        bindAttachListener()
    }

    /**
     * Applies a partial update: needAnimProgress refreshes the ring with animated state changes or
     * fades it out, and needAnimRedDot fades the red dot from 1 to 0. The fades are collected and
     * played together as one set.
     */
    fun animateUpdate(
        item: MediaWithResourcesAndDownloadInfo,
        needAnimProgress: Boolean,
        needAnimRedDot: Boolean
    ) {
        val animators = mutableListOf<Animator>()
        if (needAnimProgress) {
            // need to check the thumbnail status, then update the progress accordingly
            val progressBar = progressBar
            val thumb = if (!item.media.isDownloaded) {
                item.getResource(MediaResource.Type.THUMB)
            } else null
            // Same condition as bindProgress: not downloaded and thumbnail available.
            if (thumb != null && thumb.isAvailable) {
                val info = item.downloadInfo
                if (info != null) {
                    updateDownloadProgress(progressBar, info, true)
                } else {
                    progressAnimator?.cancel()
                    progressAnimator = null
                    progressBar.apply {
                        scaleX = 1f
                        scaleY = 1f
                    }.setState(0, 0)
                }
                setProgressAlpha(progressBar, true)
            } else {
                progressAnimator?.cancel()
                progressAnimator = null

                animators.add(
                    ListenAnimations.createDownloadAlphaAnimator(progressBar, 0f).apply {
                        addListener(object : Animator.AnimatorListener {
                            override fun onAnimationStart(animation: Animator) {}

                            // Restores scale 1 once the fade has finished.
                            override fun onAnimationEnd(animation: Animator) {
                                progressBar.run { scaleX = 1f; scaleY = 1f }
                            }

                            override fun onAnimationCancel(animation: Animator) {}
                            override fun onAnimationRepeat(animation: Animator) {}
                        })
                    })
            }
        }
        if (needAnimRedDot) {
            // A red-dot update for an item that is still new has nothing to fade, so it is only
            // logged.
            if (item.media.isNew) {
                RelaxLogger.error("MediaAdapter", "Receive is new payload with new status")
            } else
                animators.add(
                    ListenAnimations.createHintRedDotAnimator(hintRedDot, 1f, 0f),
                )
        }
        if (animators.isNotEmpty()) {
            // Ends a set still running from an earlier update so two sets never animate the same
            // views at once.
            pendingAnimator?.end()
            pendingAnimator = null

            AnimatorSet().apply {
                playTogether(animators)
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                        pendingAnimator = animation
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        // Clears only if no newer set has taken the field, so an older set ending
                        // late does not drop the reference to the current one.
                        if (pendingAnimator === animation) {
                            pendingAnimator = null
                        }
                    }

                    override fun onAnimationCancel(animation: Animator) = Unit

                    override fun onAnimationRepeat(animation: Animator) = Unit
                })
            }.start()
        }
    }
}
