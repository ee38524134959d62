/*
 * Adapts a list of ItemViewBean entries into RecyclerView rows, each either an empty slide row or
 * a body row showing a city name, a country name, a Glide-loaded background picture, a download
 * progress bar and an animated red dot. A full bind runs every BodyViewHolder bind step in a fixed
 * order. Partial updates arrive as Int payloads whose bits are OR-ed together, and each set bit
 * re-runs only its matching bind method. Clicks reach itemClickListener only while clickEnabled is
 * true, and bindProgress hands the SlideListener given to the constructor to the row's progress
 * bar.
 */
package com.coloros.map.customview

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.PathInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey
import com.coloros.basic.result.DownloadInfo
import com.coloros.map.R
import com.coloros.map.bean.CityWithResourceAndDownloadInfo
import com.coloros.map.cityvoice.ColorUtils
import com.garberex.appcompat.widget.COUIHintRedDot

class CityListAdapter(
    val context: Context,
    private val mDownloadCompleteAnimatorListener: SlideListener
) :
    ListAdapter<ItemViewBean, RecyclerView.ViewHolder>(ItemDiffCallback.INSTANCE) {

    companion object {
        /**
         * A viewType of 0 inflates the slide layout; onCreateViewHolder turns every other value
         * into a BodyViewHolder.
         */
        const val ITEM_TYPE_SLIDE = 0
     }
    /**
     * Gets the holder's adapterPosition at click time rather than the position it was bound at,
     * together with the item captured when the listener was bound.
     */
    var itemClickListener: ((position: Int, data: ItemViewBean) -> Unit)? = null

    inner class BodyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val cityNameView: TextView = itemView.findViewById(R.id.list_item_city_name)
        private val countryNameView: TextView = itemView.findViewById(R.id.list_item_country_name)
        private val backgroundView: ImageView = itemView.findViewById(R.id.list_item_background)
        private val progressBar: CityVoiceProgressBar = itemView.findViewById(R.id.list_item_progress_bar)
        val redDot: COUIHintRedDot = itemView.findViewById(R.id.hint_red_dot)
        /**
         * Each animator is built lazily once per holder and then reused on every bind, so a
         * recycled row keeps whatever scale its dot last reached.
         */
        private val redDotVisibleAnimator by lazy { buildScaleAnimator(redDot, 0f, 1f) }
        private val redDotInvisibleAnimator by lazy { buildScaleAnimator(redDot, 1f, 0f) }

        /**
         * Animates scaleX and scaleY together from startValue to endValue over 300 ms, so the dot
         * grows or shrinks evenly.
         */
        private fun buildScaleAnimator(dot: COUIHintRedDot, startValue: Float, endValue: Float): Animator {
            val animator = ValueAnimator.ofFloat(startValue, endValue).setDuration(300).apply {
                addUpdateListener { animation ->
                    val scaleValue = animation.animatedValue as Float
                    dot.scaleX = scaleValue
                    dot.scaleY = scaleValue
                }
            }
            animator.interpolator = PathInterpolator(0.4f, 0.0f, 1.0f, 1.0f)
            return animator
        }

        /**
         * Does nothing when the wanted animator is already running or when scaleX already sits at
         * the target. Otherwise it ends the opposite animator first, which snaps the dot to that
         * animator's end value, so the two never drive the scale at once. For example, hiding
         * during a show jumps the dot to 1 and then runs 1 to 0.
         */
        private fun animateRedDot(visible: Boolean) {
            val animator = if (visible) {
                if (redDotVisibleAnimator.isRunning or (redDot.scaleX == 1f)) return // if is running or already shown
                redDotInvisibleAnimator.end()
                redDotVisibleAnimator
            } else {
                if (redDotInvisibleAnimator.isRunning or (redDot.scaleX == 0f)) return // if is running or already hidden
                redDotVisibleAnimator.end()
                redDotInvisibleAnimator
            }
            animator.start()
        }


        /**
         * Resets the bar up front, so a city with downloadStatus 5, a missing downloadInfo or an
         * ERROR status all leave it empty; unlike bindProgress it never calls complete().
         * DOWNLOADING shows a third of the progress (60 shows 20), and PREPARING shows a fixed 34.
         */
        private fun updateDownloadProgress(data: ItemViewBean)  {
            if (data.cityWithDownload == null) return
            progressBar.reset()
            val download = data.cityWithDownload.downloadInfo
            // 5: download completed
            if (data.cityWithDownload.cityWithResource.city.downloadStatus == 5) {
                return
            }
            download ?: return
            when (download.status) {
                DownloadInfo.Status.DOWNLOADING -> {
                    progressBar.setProgress(download.progress/3f)
                }

                DownloadInfo.Status.ERROR -> {
                    progressBar.reset()
                }

                DownloadInfo.Status.PREPARING -> {
                    progressBar.setProgress(34f)
                }

                else -> {}
            }
        }
        /**
         * Also puts both text colors back to the default, which clears any per-city color left on
         * a recycled row; bindBackground may then apply the city's own color.
         */
        fun bindCityName(data: ItemViewBean) {
            data.cityWithDownload?.let {
                cityNameView.text = it.cityWithResource.city.name
                countryNameView.text = it.cityWithResource.city.countryName
                cityNameView.setTextColor(context.resources.getColor(R.color.default_city_list_item_text_color))
                countryNameView.setTextColor(context.resources.getColor(R.color.default_city_list_item_text_color))
            }
        }

        /**
         * bindBackground must run after bindCityName, or the default color would overwrite the
         * city's textColor. Passing 1 picks the plain cache signature.
         */
        fun bind(data: ItemViewBean, position: Int) {
            bindCityName(data)
            bindClickListener(data, position)
            bindBackground(data, 1)
            updateDownloadProgress(data)
            bindRedDot(data)
        }
        fun bindRedDot(data: ItemViewBean) {
            data.cityWithDownload?.let {
                animateRedDot(it.cityWithResource.city.isNew)
            }
        }

        /**
         * The row keeps the click listener from its last bind. adapterPosition is read when the
         * click happens, so a moved row reports where it is now, and a row that is being removed
         * (NO_POSITION) is ignored.
         */
        fun bindClickListener(data: ItemViewBean, position: Int) {
            data.cityWithDownload?.let {
                itemView.setOnClickListener {
                    val currentPosition = adapterPosition
                    if (clickEnabled && currentPosition != RecyclerView.NO_POSITION) {
                        itemClickListener?.invoke(currentPosition, data)
                    }
                }
            }
        }

        fun bindTextColor(data: ItemViewBean) {
            data.cityWithDownload?.let {
                cityNameView.setTextColor(ColorUtils.helper.hexToColor(it.cityWithResource.city.textColor))
                countryNameView.setTextColor(ColorUtils.helper.hexToColor(it.cityWithResource.city.textColor))
            }
        }

        /**
         * The listener and position are set again on every call because holders are recycled
         * between rows. downloadStatus 5 calls complete(). A null downloadInfo resets the bar, and
         * any status not listed leaves it unchanged.
         */
        fun bindProgress(data: ItemViewBean, position: Int) {
            data.cityWithDownload?.let {
                progressBar.mOnDownloadCompleteAnimatorListener = mDownloadCompleteAnimatorListener
                progressBar.mCurrentItemPosition = position
                // 5: download completed
                if (it.cityWithResource.city.downloadStatus == 5) {
                    progressBar.complete()
                } else {
                    when (it.downloadInfo?.status) {
                        DownloadInfo.Status.DOWNLOADING -> {
                            progressBar.setProgress(it.downloadInfo.progress/3f)
                        }
                        DownloadInfo.Status.ERROR -> {
                            progressBar.reset()
                        }
                        DownloadInfo.Status.PREPARING -> {
                            progressBar.setProgress(34f)
                        }
                        null -> {
                            progressBar.reset()
                        }
                        else -> {}
                    }
                }
            }
        }

        // position 为 2 时以 md5 加后缀作为缓存签名
        fun bindBackground(data: ItemViewBean, position: Int) {
            // Nothing is drawn, and the previous row's picture stays, when cityWithDownload is
            // null.
            data.cityWithDownload?.let {
                if (it.cityWithResource.startPictureMapResource.isPrepared) {
                    val picture = it.cityWithResource.startPictureMapResource
                    // A different signature value gives Glide a different cache key, so changing
                    // from 1 to md5 plus 2 forces a fresh decode of the same localPath.
                    // DiskCacheStrategy.DATA caches only the source data.
                    Glide.with(context)
                        .load(picture.localPath)
                        .apply(RequestOptions.bitmapTransform(CenterCrop()))
                        .placeholder(R.drawable.item_body_default_background)
                        .skipMemoryCache(false)
                        .signature(
                            ObjectKey(
                                if
                                    (position == 2) picture.md5 + position
                                else
                                    position
                            )
                        )
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .dontAnimate()
                        .into(backgroundView)
                    // The city's textColor is applied only once a prepared picture is shown;
                    // otherwise the default color from bindCityName stays.
                    bindTextColor(data)

                } else {
                    // Clearing first cancels any pending Glide load for this view, so a late
                    // result cannot replace the default background.
                    Glide.with(context).clear(backgroundView)
                    backgroundView.setImageResource(R.drawable.item_body_default_background)
                }
            }
        }
    }

    /**
     * Has no views to bind, and onBindViewHolder leaves it untouched.
     */
    inner class SlideViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is BodyViewHolder -> {
                val getItem = getItem(position)
                holder.bind(getItem, position)
            }
            is SlideViewHolder -> {
            }
        }
    }

    /**
     * Every payload must be an Int, or the cast throws. Pending payloads are OR-ed together, so
     * [8, 1] gives 9, which re-binds the name and the progress only.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            val sum = payloads.map { it as Int }.reduce { total, next -> total or next }
            val item = getItem(position)
           if (holder is BodyViewHolder) { // Fixme: Maybe use cast?
                // The click listener is rebound on every partial update, so it captures the
                // current item.
                holder.bindClickListener(item, position)
                // payload bits: 8 city name, 2 / 0x20 background, 0x10 text color, 4 red dot, 1 progress
                if (sum and 8 != 0) {
                    holder.bindCityName(item)
                }
                if (sum and 2 != 0) {
                    holder.bindBackground(item, 1)
                }
                if (sum and 0x20 != 0) {
                    // Bits 2 and 0x20 can both be set; the 0x20 load then runs last and its
                    // signature wins.
                    holder.bindBackground(item, 2)
                }
                if (sum and 0x10 != 0) {
                    holder.bindTextColor(item)
                }
                if (sum and 4 != 0) {
                    holder.bindRedDot(item)
                }
                if (sum and 1 != 0) {
                    holder.bindProgress(item, position)
                }
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflate = when (viewType) {
            ITEM_TYPE_SLIDE -> {
                val slideView = LayoutInflater.from(parent.context).inflate(R.layout.recycler_item_slide, parent, false)
                SlideViewHolder(slideView)
            }
            else -> {
                val bodyView = LayoutInflater.from(parent.context).inflate(R.layout.recycler_item_body, parent, false)
                BodyViewHolder(bodyView)
            }
        }
        return inflate
    }


    /**
     * The view type comes from each item, so the list's contents decide which rows are slides.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position).viewType
    }

    /**
     * Read at click time, so turning it off affects rows that are already bound without rebinding
     * them.
     */
    var clickEnabled = true
}
