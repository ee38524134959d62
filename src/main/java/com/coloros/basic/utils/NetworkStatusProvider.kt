/*
 * Tracks whether the default network is available and exposes it as LiveData under two names.
 * register stores the ConnectivityManager and attaches this object to the process lifecycle.
 * onCreate then registers the network callback, whose onAvailable and onLost go through
 * markAvailable and markUnavailable, and those post only when the state changes.
 */
package com.coloros.basic.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ProcessLifecycleOwner

object NetworkStatusProvider : DefaultLifecycleObserver {
    /**
     * Holds no value until the first post is delivered, so isNetworkAvailable reports false until
     * then.
     */
    private val availability = MutableLiveData<Boolean>()
    private val availabilityCallback = AvailabilityCallback()
    private var connectivityManager: ConnectivityManager? = null

    /**
     * Written from network callbacks and read by any caller; volatile makes the latest write
     * visible across threads.
     */
    @Volatile
    private var lastPosted: Boolean? = null

    val networkAvailable: LiveData<Boolean> = availability

    /** The same state under the name the download manager reads. */
    val networkState: LiveData<Boolean> = availability

    fun register(context: Context) {
        connectivityManager =
            context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val lifecycleOwner = ProcessLifecycleOwner.get()
        // If the process lifecycle is already past CREATED, addObserver delivers onCreate at once,
        // so connectivityManager must be set before this line.
        lifecycleOwner.lifecycle.addObserver(this)
    }

    /**
     * Reads the delivered value, which can lag behind a postValue that is still pending.
     */
    fun isNetworkAvailable(): Boolean = networkAvailable.value ?: false

    fun markAvailable() {
        // The check reads the last posted value, so a post still pending is taken into account.
        if (lastPosted == true) {
            return
        }
        lastPosted = true
        availability.postValue(true)
    }

    fun markUnavailable() {
        // For example, two onLost calls in a row post false once.
        if (lastPosted == false) {
            return
        }
        lastPosted = false
        availability.postValue(false)
    }

    override fun onCreate(owner: LifecycleOwner) {
        connectivityManager?.registerDefaultNetworkCallback(availabilityCallback)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        connectivityManager?.unregisterNetworkCallback(availabilityCallback)
    }

    private class AvailabilityCallback : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            RelaxLogger.debug("NetworkStatusProvider", "onAvailable")
            NetworkStatusProvider.markAvailable()
        }

        override fun onLost(network: Network) {
            RelaxLogger.debug("NetworkStatusProvider", "onLost")
            NetworkStatusProvider.markUnavailable()
        }
    }
}
