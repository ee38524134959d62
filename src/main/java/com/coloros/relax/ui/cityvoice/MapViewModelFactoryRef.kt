/*
 * Adapts a MapViewModelProvider into a no-argument function that returns the provider's
 * ViewModelProvider.Factory, so callers can either invoke the object or call the named method.
 */
package com.coloros.relax.ui.cityvoice

import androidx.lifecycle.ViewModelProvider
import com.coloros.relax.viewmodel.MapViewModelProvider

internal class MapViewModelFactoryRef(
    private val provider: MapViewModelProvider
) : () -> ViewModelProvider.Factory {

    fun getMapViewModelFactory(): ViewModelProvider.Factory {
        return provider.provideFactory()
    }

    override fun invoke(): ViewModelProvider.Factory {
        return getMapViewModelFactory()
    }
}
