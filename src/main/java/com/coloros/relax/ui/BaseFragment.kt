/*
 * Supplies subclasses with a check on whether their own view is at least started, and with lookups
 * of shared views that live in the host activity's layout rather than in the fragment's.
 */
package com.coloros.relax.ui

import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import com.coloros.relax.ResourceIds
import com.coloros.relax.ui.widget.RelaxBaseLayout
import com.coloros.relax.ui.widget.RelaxTitleView

open class BaseFragment : Fragment() {
    //是否该页面正在被显示中
    protected fun isViewStarted(): Boolean {
        // The null check must come first, because reading viewLifecycleOwner with no view present
        // throws IllegalStateException.
        return (view != null && viewLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED))
    }

    /**
     * Each lookup casts the activity to MainActivity, so it needs an attached MainActivity host;
     * any other host makes the cast throw.
     */
    protected fun getMenuView(): View {
        return (activity as MainActivity).findViewById<FrameLayout>(ResourceIds.ViewIds.img_menu)
    }

    protected fun getMoreBackView(): View {
        return (activity as MainActivity).findViewById<FrameLayout>(ResourceIds.ViewIds.img_more_back)
    }

    protected fun getBottomTitle(): RelaxTitleView {
        return (activity as MainActivity).findViewById(ResourceIds.ViewIds.bottom_title)
    }

    protected fun getRelaxLayout(): RelaxBaseLayout {
        return (activity as MainActivity).findViewById(ResourceIds.ViewIds.relax)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
