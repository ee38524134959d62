package com.coloros.basic.utils

import androidx.lifecycle.LiveData

/**
 * The network state of [NetworkStatusProvider] for the screens that watch it.
 */
object NetworkStateMonitor {
    fun networkState(): LiveData<Boolean> = NetworkStatusProvider.networkState
}
