/*
 * Returns the hosting activity's default ViewModelProvider.Factory, exactly as
 * ActivityViewModelFactory does; requireActivity() throws when the fragment is not attached.
 */
package com.coloros.relax.ui.game

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class FragmentViewModelFactory(
    private val fragment: Fragment
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return getFragmentViewModelFactory()
    }

    @Suppress("RedundantVisibilityModifier")
    public fun getFragmentViewModelFactory(): ViewModelProvider.Factory {
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
