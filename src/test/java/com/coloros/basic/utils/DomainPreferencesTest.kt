/*
 * Checks that DomainPreferences.init publishes a stored server URL to the domain LiveData, and
 * publishes nothing when no URL is stored. A local stub server supplies the URL. Idling the main
 * looper lets posted values reach the observer.
 */
package com.coloros.basic.utils

import android.app.Application
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DomainPreferencesTest {

    @Test
    fun initServesTheStoredServer() {
        val context = RuntimeEnvironment.getApplication()
        // The preferences and the domain are kept for the whole process: start from none stored.
        DomainPreferences.getSharedPreferences(context).edit().clear().commit()
        val domains = mutableListOf<String>()
        DomainPreferences.getDomainLiveData().observeForever { domains.add(it) }
        // observeForever may deliver a current value at once; clearing it leaves only what init
        // publishes.
        domains.clear()

        DomainPreferences.init(context)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(domains.isEmpty())

        val server = StubServer.start(StubServer.defaultDataDir(), 0)
        try {
            DomainPreferences.getSharedPreferences(context).edit().putString("remote_server_url", server.baseUrl()).commit()
            DomainPreferences.init(context)
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(listOf(server.baseUrl()), domains)
        } finally {
            server.stop()
        }
    }
}
