package com.coloros.relax.ui.cityvoice

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.coloros.basic.utils.DomainPreferences
import com.coloros.basic.utils.NetworkStatusProvider
import com.coloros.basic.utils.ValueHolder
import com.coloros.map.cityvoice.MapPreferences
import com.coloros.map.customview.CityListAdapter
import com.coloros.map.download.MapDatabase
import com.coloros.map.download.MapDownloadManagerImpl
import com.coloros.map.download.MapLocalDataSourceImpl
import com.coloros.map.download.MapNetworkClient
import com.coloros.map.download.MapNetworkDomainManager
import com.coloros.map.download.MapRemoteDataSourceImpl
import com.coloros.map.download.MapRepositoryImpl
import com.coloros.mediaplayer.service.RelaxMediaPlayerService
import com.coloros.relax.R
import com.coloros.relax.ui.MainActivity
import com.coloros.relax.viewmodel.RelaxViewModel
import com.coloros.relax.viewmodel.TabType
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import stubserver.StubServer

/** The Discover tab as MainActivity shows it: the list of the stub server's cities. */
@RunWith(RobolectricTestRunner::class)
class CityVoiceFragmentTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        ShadowChoreographer.setPaused(true)
        listOf(
            MapNetworkDomainManager::class.java to "instanceHolder",
            MapNetworkClient::class.java to "client",
            MapDatabase::class.java to "instanceHolder",
            MapLocalDataSourceImpl::class.java to "instanceHolder",
            MapRemoteDataSourceImpl::class.java to "instanceHolder",
            MapRepositoryImpl::class.java to "sInstanceHolder",
            MapDownloadManagerImpl::class.java to "instanceHolder",
            MapPreferences::class.java to "preferencesCache",
            DomainPreferences::class.java to "sharedPreferencesCache",
        ).forEach { (owner, name) ->
            @Suppress("UNCHECKED_CAST")
            (owner.getDeclaredField(name).apply { isAccessible = true }.get(null) as ValueHolder<Any?>).value = null
        }
        server = StubServer.start(StubServer.defaultDataDir(), 0)
        DomainPreferences.getSharedPreferences(app).edit().putString("remote_server_url", server.baseUrl()).commit()
        NetworkStatusProvider.markAvailable()
        val service = Robolectric.buildService(RelaxMediaPlayerService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            Intent(app, RelaxMediaPlayerService::class.java),
            ComponentName(app, RelaxMediaPlayerService::class.java), service.onBind(null)
        )
    }

    @After
    fun tearDown() = server.stop()

    private fun <T : Any> waitFor(timeoutMs: Long = 30_000, find: () -> T?): T {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            find()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    @Test
    fun theDiscoverTabListsTheServersCities() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ViewModelProvider(activity).get(RelaxViewModel::class.java).itemType.value = TabType.DISCOVER
        val fragment = waitFor { activity.supportFragmentManager.fragments.firstOrNull { it is CityVoiceFragment && it.isResumed } as? CityVoiceFragment }
        val list = activity.findViewById<RecyclerView>(R.id.recycler_city_list)
        // The server's cities, highest position first, after the list's three placeholder rows.
        waitFor { (list.adapter as CityListAdapter).currentList.takeIf { it.size == 5 } }
        assertEquals(listOf("Harbor", "Forest"),
            (list.adapter as CityListAdapter).currentList.mapNotNull { it.cityWithDownload?.cityWithResource?.city?.name })
    }
}
