/*
 * Returns, on each call, the hosting activity's default view model factory; requireActivity throws
 * if the fragment is not attached.
 */
package com.coloros.relax.ui.cityvoice

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

/**
 * The activity view model's default factory provider.
 */
class ActivityViewModelFactoryProvider(private val fragment: Fragment) : () -> ViewModelProvider.Factory {
    override operator fun invoke(): ViewModelProvider.Factory
            = fragment.requireActivity().defaultViewModelProviderFactory
}
