package com.coloros.relax.ui

import android.os.Bundle
import android.os.Looper
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.coloros.relax.R
import com.coloros.relax.data.SettingsStore
import com.coloros.relax.support.CacheManager
import com.coloros.relax.ui.listen.ListenTestEnvironment
import com.coloros.relax.ui.widget.SettingsAdapter
import com.coloros.relax.ui.widget.SettingsAdapter.VersionStatus
import com.sau.sdk.update.SauAppUpdateAgent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MainSettingsFragmentTest {
    class HostActivity : AppCompatActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(FrameLayout(this).apply { id = R.id.content_container })
        }
    }

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var activity: HostActivity

    private fun show(): RecyclerView {
        activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction()
            .add(R.id.content_container, MainSettingsFragment()).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        return activity.findViewById<RecyclerView>(R.id.recycler_view).apply {
            measure(1080, 4000)
            layout(0, 0, 1080, 4000)
        }
    }

    // Without the Dolby rows: 4 is the version row, 8 the feedback row.
    private fun versionRow(list: RecyclerView) = (list.adapter as SettingsAdapter).getItems()[4]

    @Test
    fun versionRowShowsTheUpdateServiceAnswer() {
        SauAppUpdateAgent.publish(app.packageName, 0, "0.1", "old", 10)
        val list = show()
        assertEquals(VersionStatus.NEWEST, versionRow(list).versionStatus)

        SauAppUpdateAgent.publish(app.packageName, Int.MAX_VALUE, "9.0", "new", 3 shl 20)
        assertEquals(VersionStatus.NEED_TO_BE_UPDATED, versionRow(show()).versionStatus)
    }

    @Test
    fun theSwitchesKeepTheScreenOnAndLetPlaybackGoOnInTheBackground() {
        SettingsStore.instance.setScreenAlwaysOn(false)
        SettingsStore.instance.setWorkOnBackgroundProcess(false)
        val list = show()
        fun screenKeptOn() = activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        assertTrue(SettingsStore.instance.isScreenAlwaysOn() && screenKeptOn())
        assertTrue(SettingsStore.instance.isWorkOnBackgroundProcess())

        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertFalse(SettingsStore.instance.isScreenAlwaysOn() || screenKeptOn())
    }

    @Test
    fun clearCacheEmptiesTheCacheAndShowsItsNewSize() {
        // CacheManager keeps the application of the test that first loaded it; this test's has its own folders.
        CacheManager::class.java.getDeclaredField("appContext").apply { isAccessible = true }.set(null, app)
        File(app.cacheDir, "images/a.bin").apply { parentFile!!.mkdirs() }.writeBytes(ByteArray(1 shl 20))
        val list = show()
        // Row 7 less the two Dolby rows.
        val row = (list.adapter as SettingsAdapter).getItems()[5]
        assertNotEquals("0 MB", row.summary)
        list.findViewHolderForAdapterPosition(5)!!.itemView.performClick()
        ListenTestEnvironment.waitUntil { row.summary == "0 MB" }
        assertFalse(File(app.cacheDir, "images").exists())
    }

    @Test
    fun onADolbyDeviceTheDolbyRowOpensItsSettings() {
        shadowOf(app.packageManager).setSystemFeature("oppo.multimedia.dolby.effect.support", true)
        show().findViewHolderForAdapterPosition(4)!!.itemView.performClick()
        assertEquals("com.oppo.dolby.DolbyMainActivity", shadowOf(app).nextStartedActivity.action)
    }
}
