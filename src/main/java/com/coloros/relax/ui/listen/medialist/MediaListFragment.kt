/*
 * Shows the media list inside a panel and sets a top overlay's alpha and a scroll-direction hint
 * from the list's scroll offset. Item clicks are forwarded to the view model. initView wires the
 * recycler, adapter and view-model observers once the view exists, and updateTopOverlay is called
 * from scroll and adapter-data callbacks but only acts when the offset changes. clearViewCache and
 * onPanelClosed bracket the panel closing, toggling overlayEnabled so the scroll back to the top
 * leaves the overlay transparent. Vertical scrolling is allowed only while contentFullHeight is
 * true, which the positionInfo observer sets.
 */
package com.coloros.relax.ui.listen.medialist

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import com.coloros.anim.EffectiveAnimationView
import com.coloros.basic.result.ResultStatus
import com.coloros.basic.utils.getNavigationBarHeight
import com.coloros.basic.utils.isNavigationBarVisible
import com.coloros.relax.R
import com.coloros.relax.ResourceIds.ViewIds
import com.coloros.relax.bean.MediaWithResourcesAndDownloadInfo
import com.coloros.relax.ui.widget.ParentNestedColorRecyclerView
import com.coloros.relax.ui.widget.ScrollOffsetLinearLayoutManager
import com.coloros.relax.viewmodel.ListenViewModel
import com.coloros.relax.viewmodel.ListenViewModelProvider
import com.coloros.relax.viewmodel.RelaxViewModel
import com.coloros.relax.viewmodel.ScrollDirection
import kotlin.math.min

class MediaListFragment : Fragment() {

    /**
     * Lazy without synchronization; the first read needs resources, so it can happen only after
     * the fragment is attached.
     */
    private val mScrollYTopOverlayOpaque by lazy(LazyThreadSafetyMode.NONE) {
        resources.getDimension(R.dimen.media_list_top_overlay_opaque_scroll_distance)
    }

    private val mCategoryListTopPadding by lazy(LazyThreadSafetyMode.NONE) {
        resources.getDimensionPixelSize(R.dimen.media_list_content_top_margin_except_label_top_margin)
    }

    /**
     * Last offset applied by updateTopOverlay; repeated callbacks at the same offset do nothing.
     */
    private var lastScrollOffset = 0
    private var categoryAdapter: CategoryListAdapter? = null

    private val mViewModel: ListenViewModel by activityViewModels(
        ListenViewModelProvider.INSTANCE::provideFactory
    )
    private val mActivityViewModel: RelaxViewModel by activityViewModels()

    private var layoutManager: ScrollOffsetLinearLayoutManager? = null

    private var contentFullHeight = false

    // While false, scrolling leaves the top overlay alpha unchanged
    private var overlayEnabled = true

    private fun updateTopOverlay() {
        // A -1 from the layout manager, or a missing layout manager, counts as offset 0.
        val offset = layoutManager?.getScrollOffset().takeIf { it != -1 } ?: 0
        if (offset != lastScrollOffset) {
            if (overlayEnabled) {
                // Alpha rises linearly and caps at 1: with an opaque distance of 100px, offset 40
                // gives 0.4 and offset 250 gives 1.
                listLayout.findViewById<View>(ViewIds.top_overlay).alpha =
                    min(offset.toFloat(), mScrollYTopOverlayOpaque) / mScrollYTopOverlayOpaque
            }
            // VERTICAL is posted only when the list sits at its top; any other offset posts NONE.
            mActivityViewModel.scrollDirection.postValue(
                if (offset == 0) ScrollDirection.VERTICAL else ScrollDirection.NONE
            )
            lastScrollOffset = offset
        }
    }

    /**
     * Called as the panel closes. The overlay is forced transparent and kept disabled, so the
     * smooth scroll back to the top cannot drive its alpha. It stays disabled until onPanelClosed
     * is called.
     */
    fun clearViewCache() {
        overlayEnabled = false
        // Resetting this makes the first nonzero offset during the scroll back count as a change,
        // so the direction hint is posted again.
        lastScrollOffset = 0
        listLayout.findViewById<View>(ViewIds.top_overlay).alpha = 0f
        categoryList.smoothScrollToPosition(0)
    }

    fun onPanelClosed() {
        // The overlay stays at alpha 0 until the next offset change recomputes it.
        overlayEnabled = true
    }

    private lateinit var categoryList: ParentNestedColorRecyclerView
    private lateinit var listLayout: View

    private fun initView(context: Context) {
        mActivityViewModel.positionInfo.observe(viewLifecycleOwner) { location ->
            val layout = listLayout.findViewById<FrameLayout>(ViewIds.layout_content)
            // Scrolling is enabled only when the reported moreHeight equals the content layout's
            // current height; any mismatch blocks vertical scrolling.
            contentFullHeight = location.moreHeight == layout.height
        }
        categoryList = listLayout.findViewById(ViewIds.list_category)
        layoutManager = object : ScrollOffsetLinearLayoutManager(
            context, RecyclerView.VERTICAL, false
        ) {
            override fun canScrollVertically() = super.canScrollVertically() && contentFullHeight
        }
        categoryList.run {
            setRatio(CATEGORY_LIST_HEIGHT_RATIO)
            this.layoutManager = this@MediaListFragment.layoutManager
            (this.layoutManager as ScrollOffsetLinearLayoutManager).run {
                setScrollEnabled(true)
            }
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    updateTopOverlay()
                }
            })
        }
        categoryAdapter = CategoryListAdapter(context, R.layout.item_category_footer)
        categoryAdapter?.run {
            setOnItemClickListener { _, mediaItem: MediaWithResourcesAndDownloadInfo ->
                val media = mediaItem.media
                // Downloaded media is selected; otherwise the whole item is passed to
                // performMediaDownload.
                if (media.isDownloaded) {
                    mViewModel.selectMedia(media)
                } else {
                    mViewModel.performMediaDownload(mediaItem)
                }
            }
            // Structural list changes can shift the scroll offset without a scroll gesture, so the
            // overlay and direction hint are recomputed after each one.
            registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                override fun onChanged() {
                    updateTopOverlay()
                }

                override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
                    updateTopOverlay()
                }

                override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                    updateTopOverlay()
                }

                override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                    updateTopOverlay()
                }
            })
        }

        categoryList.adapter = categoryAdapter
        // Top padding is a fixed dimension, and bottom padding equals the navigation bar height
        // only while the bar is visible.
        categoryList.setPadding(0, mCategoryListTopPadding, 0,
                if (isNavigationBarVisible(context)) getNavigationBarHeight(context) else 0
        )

        mViewModel.getMediaList().observe(viewLifecycleOwner) { state ->
            state ?: return@observe
            val loadingImage = listLayout.findViewById<EffectiveAnimationView>(ViewIds.image_view_ic_loading)
            val contentList = listLayout.findViewById<ParentNestedColorRecyclerView>(ViewIds.list_category)
            // The loading animation replaces the list only while loading with nothing to show. A
            // load that already has items, or any other status, shows the list and submits the
            // data.
            if (
                state.requestStatus == ResultStatus.LOADING &&
                state.mediasWithDownloadInfoAndSelection.isEmpty()
            ) {
                loadingImage.visibility = View.VISIBLE
                loadingImage.playAnimation()
                contentList.visibility = View.GONE
            } else {
                loadingImage.cancelAnimation()
                loadingImage.visibility = View.GONE
                contentList.visibility = View.VISIBLE
                categoryAdapter?.submitList(state.mediasWithDownloadInfoAndSelection)
                // Posted on every state that reaches this branch, whatever its status.
                mActivityViewModel.dismissed.postValue(false)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        listLayout = inflater.inflate(
            R.layout.fragment_media_list, container, false
        )
        return listLayout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view.context)
    }

    override fun onDestroyView() {
        // The adapter is detached before the fields are nulled. Both it and the layout manager are
        // created again in the next initView.
        categoryList.adapter = null
        categoryAdapter = null
        layoutManager = null
        super.onDestroyView()
    }

    companion object {
        private const val CATEGORY_LIST_HEIGHT_RATIO: Float = 0.8F
    }
}
