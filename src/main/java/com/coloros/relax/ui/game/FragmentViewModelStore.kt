/*
 * Returns the hosting activity's ViewModelStore rather than one owned by the fragment, so
 * ViewModels obtained through it are shared with the activity; it throws when the fragment is
 * unattached.
 */
package com.coloros.relax.ui.game

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class FragmentViewModelStore(
    private val fragment: Fragment
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return getFragmentViewModelStore()
    }

    @Suppress("RedundantVisibilityModifier")
    public fun getFragmentViewModelStore(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
