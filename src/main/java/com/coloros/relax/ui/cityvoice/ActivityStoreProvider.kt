package com.coloros.relax.ui.cityvoice

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

/**
 * Provide store owned by activity from the attached view model fragment.
 */
class ActivityStoreProvider(private val fragment: Fragment) : () -> ViewModelStore {
    /**
     * Resolved on each call, so it throws if the fragment is not attached to an activity.
     */
    override operator fun invoke(): ViewModelStore
            = fragment.requireActivity().viewModelStore
}
