/*
 * Applies each incoming Transformer to the mediator's current value and publishes the result.
 */
package com.coloros.relax.viewmodel

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import com.coloros.basic.ui.Transformable
import com.coloros.basic.ui.Transformer

class PartialStateObserver(
    private val liveData: MediatorLiveData<Transformable>
) : Observer<Transformer<Transformable>> {

    fun applyPartialState(partialState: Transformer<Transformable>) {
        // With no current value, the update is dropped.
        liveData.value?.let {
            val newVal = partialState.transform(it)
            // A null result leaves the value unchanged.
            if (newVal != null) {
                liveData.value = newVal
            }
        }
    }

    override fun onChanged(partialState: Transformer<Transformable>) {
        applyPartialState(partialState)
    }
}
