package com.coloros.relax

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import androidx.lifecycle.ProcessLifecycleOwner
import com.coloros.basic.utils.DomainPreferences
import com.coloros.basic.utils.NetworkStatusProvider
import com.coloros.map.MapModule
import com.coloros.relax.data.SettingsStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class BaseApplicationTest {

    @Test
    fun startPreparesTheModulesAndTheServerOnlyAfterConsent() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is BaseApplication)
        // Android creates the manifest's providers at start; Robolectric when one is first reached.
        app.contentResolver.acquireContentProviderClient("com.coloros.relax.lifecycle-process")!!.close()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("en-US", MapModule.INSTANCE.language)
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        assertEquals(1, shadowOf(connectivity).networkCallbacks.size)

        val server = StubServer.start(StubServer.defaultDataDir(), 0)
        try {
            DomainPreferences.getSharedPreferences(app).edit()
                .putString("remote_server_url", server.baseUrl()).commit()
            // No consent yet: the stored server is not handed on.
            app.onCreate()
            shadowOf(Looper.getMainLooper()).idle()
            assertNotEquals(server.baseUrl(), DomainPreferences.getDomainLiveData().value)

            SettingsStore.instance.setAgreeStatement(true)
            app.onCreate()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(server.baseUrl(), DomainPreferences.getDomainLiveData().value)
        } finally {
            server.stop()
        }
    }

    @After
    fun stopMonitor() {
        ProcessLifecycleOwner.get().lifecycle.removeObserver(NetworkStatusProvider)
    }
}
