/*
 * Supplies, as a zero-argument function, the hosting activity's ViewModelStore, so ViewModels live
 * at activity scope; requireActivity() throws if the fragment is unattached.
 */
package com.coloros.relax.ui.game

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStore(
    private val fragment: Fragment
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return getActivityViewModelStore()
    }

    @Suppress("RedundantVisibilityModifier")
    public fun getActivityViewModelStore(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
