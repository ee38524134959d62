/*
 * Supplies, as a zero-argument function, the hosting activity's default ViewModelProvider.Factory;
 * requireActivity() throws IllegalStateException when the fragment is unattached, so invoke only
 * while attached.
 */
package com.coloros.relax.ui.game

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelFactory(
    private val fragment: Fragment
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return getActivityViewModelFactory()
    }

    @Suppress("RedundantVisibilityModifier")
    public fun getActivityViewModelFactory(): ViewModelProvider.Factory {
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
