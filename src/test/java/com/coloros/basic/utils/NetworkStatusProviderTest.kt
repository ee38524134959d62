/*
 * Drives NetworkStatusProvider through Robolectric's ConnectivityManager. register installs one
 * network callback, and that callback's onLost and onAvailable calls change isNetworkAvailable
 * once the main looper has run. The second test queues a lost-then-available pair before the main
 * thread runs and expects the state to end as available. After each test the provider is removed
 * from the process lifecycle, since the provider is one object for the whole process.
 */
package com.coloros.basic.utils

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import androidx.lifecycle.ProcessLifecycleOwner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetwork

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NetworkStatusProviderTest {

    @Test
    fun registerFollowsTheDefaultNetwork() {
        val context = RuntimeEnvironment.getApplication()
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The monitor is process-wide: let it start as in a new process.
        ProcessLifecycleOwner.get().lifecycle.removeObserver(NetworkStatusProvider)
        NetworkStatusProvider.register(context)
        // Android creates the manifest's providers at start; Robolectric does so when one is first
        // reached. The lifecycle-process provider starts the process lifecycle the monitor follows.
        context.contentResolver.acquireContentProviderClient("com.coloros.relax.lifecycle-process")!!.close()
        // The test treats the first callback as the provider's, which holds only because exactly
        // one is registered.
        val callbacks = shadowOf(connectivityManager).networkCallbacks
        assertEquals(1, callbacks.size)

        callbacks.first().onLost(ShadowNetwork.newInstance(1))
        // The state is read only after idling, once the queued update has run.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(NetworkStatusProvider.isNetworkAvailable())

        callbacks.first().onAvailable(ShadowNetwork.newInstance(1))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(NetworkStatusProvider.isNetworkAvailable())
        assertEquals(true, NetworkStateMonitor.networkState().value)
        // networkState and networkAvailable are the same object, so observers of either see the
        // same values.
        assertSame(NetworkStatusProvider.networkAvailable, NetworkStatusProvider.networkState)
    }

    @Test
    fun networkLostAndRegainedBeforeTheMainThreadRunsStaysAvailable() {
        NetworkStatusProvider.markAvailable()
        shadowOf(Looper.getMainLooper()).idle()

        // With no idle between them both updates are queued, and the later one, available, has to
        // decide the state.
        NetworkStatusProvider.markUnavailable()
        NetworkStatusProvider.markAvailable()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(NetworkStatusProvider.isNetworkAvailable())
    }

    /**
     * Runs after every test, so the next test starts with the provider detached from the process
     * lifecycle.
     */
    @After
    fun stopMonitor() {
        ProcessLifecycleOwner.get().lifecycle.removeObserver(NetworkStatusProvider)
    }
}
