package com.coloros.relax.ui

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.coloros.basic.utils.DomainPreferences
import com.coloros.mediaplayer.service.RelaxMediaPlayerService
import com.coloros.relax.R
import com.coloros.relax.data.SettingsStore
import com.coloros.relax.ui.cityvoice.CityVoiceFragment
import com.coloros.relax.ui.listen.ListenFragment
import com.coloros.relax.ui.statestyle.FullStatementStateDialogFragment
import com.coloros.relax.ui.widget.RelaxBaseLayout
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

/** The main screen as the launcher starts it: the statement, the menu with its tabs and pages, and back. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = StubServer.start(StubServer.defaultDataDir(), 0).also {
        DomainPreferences.getSharedPreferences(app).edit().putString("remote_server_url", it.baseUrl()).commit()
    }

    init {
        // What Android does on bindService: the screens reach the playback service.
        val service = Robolectric.buildService(RelaxMediaPlayerService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(Intent(app, RelaxMediaPlayerService::class.java),
            ComponentName(app, RelaxMediaPlayerService::class.java), service.onBind(null))
    }

    @After
    fun tearDown() = server.stop()

    /** Runs the main looper far enough for the panels' and fragments' animations to end. */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    private fun start(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { settle() }

    private fun MainActivity.content(): Fragment? = supportFragmentManager.findFragmentById(R.id.content)

    private fun MainActivity.menuPage(): Fragment? =
        supportFragmentManager.fragments.lastOrNull { it.id == R.id.menu_container && !it.isHidden }

    private fun MainActivity.click(id: Int) {
        findViewById<View>(id).performClick()
        settle()
    }

    private fun MainActivity.menuOpened() = findViewById<RelaxBaseLayout>(R.id.relax).isMenuOpened()

    @Test
    fun aFreshStartShowsTheStatementThenTheListenTab() {
        SettingsStore.instance.setAgreeStatement(false)
        val activity = start()
        val statement = activity.supportFragmentManager.findFragmentByTag("StatementDialogFragment") as FullStatementStateDialogFragment
        FullStatementStateDialogFragment.getStatement(statement).findViewById<View>(R.id.btn_confirm).performClick()
        settle()
        assertTrue(SettingsStore.instance.isAgreeStatement())
        assertFalse(statement.isAdded)
        assertTrue(activity.content() is ListenFragment)
    }

    @Test
    fun theMenuOpensEachTabAndBackClosesOneLayerAtATimeThenExitsOnASecondPress() {
        SettingsStore.instance.setAgreeStatement(true)
        val activity = start()
        activity.click(R.id.img_menu)
        assertTrue(activity.menuOpened())
        activity.click(R.id.menu_calm)
        assertTrue(activity.content() is CalmFragment)
        assertFalse(activity.menuOpened())
        activity.click(R.id.img_menu)
        activity.click(R.id.menu_discover)
        assertTrue(activity.content() is CityVoiceFragment)
        activity.click(R.id.img_menu)
        activity.click(R.id.menu_listen)
        assertTrue(activity.content() is ListenFragment)

        activity.click(R.id.img_menu)
        activity.click(R.id.button_settings)
        assertTrue(activity.menuPage() is MainSettingsFragment)
        // The about row (9 less the two rows of Dolby, which this device lacks) opens the about page.
        val settings = activity.menuPage()!!.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        settings.findViewHolderForAdapterPosition(7)!!.itemView.performClick()
        settle()
        assertTrue(activity.menuPage() is MenuAboutFragment)
        // Its rows: the user agreement, the system privacy page (this device has none: the built-in
        // one is the fallback that Android's resolver would pick), the open-source notices.
        val about = activity.menuPage()!!.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        val started = (1..3).map { row ->
            about.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
            shadowOf(app).nextStartedActivity
        }
        assertEquals(listOf(1, null, 2), started.map { it.extras?.get("intent_type") })
        assertEquals("com.coloros.bootreg.activity.statementpage", started[1].action)

        activity.onBackPressed()
        settle()
        assertTrue(activity.menuPage() is MainSettingsFragment)
        activity.onBackPressed()
        settle()
        assertTrue(activity.menuPage() is MenuFragment)
        assertTrue(activity.menuOpened())
        activity.onBackPressed()
        settle()
        assertFalse(activity.menuOpened())
        activity.onBackPressed()
        assertEquals(activity.getString(R.string.relax_double_back_pressed), ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
