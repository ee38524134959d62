package com.coloros.basic.utils

import android.app.Application
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
        val domains = mutableListOf<String>()
        DomainPreferences.INSTANCE.getDomainLiveData().observeForever { domains.add(it) }

        DomainPreferences.INSTANCE.init(context)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(DomainPreferences.INSTANCE.getDomainLiveData().value)

        val server = StubServer.start(StubServer.defaultDataDir(), 0)
        try {
            context.getSharedPreferences("domain", 0).edit().putString("remote_server_url", server.baseUrl()).commit()
            DomainPreferences.INSTANCE.init(context)
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(listOf(server.baseUrl()), domains)
            assertEquals(server.baseUrl(), DomainPreferences.INSTANCE.getSharedPreferences(context).getString("remote_server_url", null))
        } finally {
            server.stop()
        }
    }
}
