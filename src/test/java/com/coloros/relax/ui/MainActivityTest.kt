/*
 * Drives MainActivity under Robolectric through the statement dialog, the menu tabs, the settings
 * and about pages, and back handling. JUnit builds a new instance for each test, so each test gets
 * its own stub server, whose URL is saved in the domain preferences, and a bound playback service;
 * tearDown stops the server. Tests set SettingsStore values first, then call start(), which builds
 * the activity and settles its animations; the helpers click views and settle, find the content
 * and menu pages, and check contrast and horizontal bounds.
 */
package com.coloros.relax.ui

import android.content.ComponentName
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.view.WindowManager
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.coloros.basic.utils.DomainPreferences
import com.coloros.mediaplayer.service.RelaxMediaPlayerService
import com.coloros.relax.R
import com.coloros.relax.data.SettingsStore
import com.coloros.relax.support.CacheManager
import com.coloros.relax.ui.cityvoice.CityVoiceFragment
import com.coloros.relax.ui.listen.ListenFragment
import com.coloros.relax.ui.listen.ListenTestEnvironment
import com.coloros.relax.ui.listen.ListenTestEnvironment.Companion.tap
import com.coloros.relax.ui.statestyle.FullStatementStateDialogFragment
import com.coloros.relax.ui.widget.RelaxBaseLayout
import com.coloros.relax.ui.widget.SettingsAdapter
import com.coloros.relax.ui.widget.SettingsAdapter.VersionStatus
import com.sau.sdk.update.SauAppUpdateAgent
import java.io.File
import java.time.Duration
import org.junit.After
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

/** The main screen as the launcher starts it: the statement, the menu with its tabs and pages, and back. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * commit() writes the URL synchronously, so it is stored before any activity reads the
     * preferences.
     */
    private val server = StubServer.start(StubServer.defaultDataDir(), 0).also {
        DomainPreferences.getSharedPreferences(app).edit().putString("remote_server_url", it.baseUrl()).commit()
    }

    init {
        // What Android does on bindService: the screens reach the playback service.
        val service = Robolectric.buildService(RelaxMediaPlayerService::class.java).create().get()
        // Registers the service's binder for this intent, so a bindService from the screens gets
        // that binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(Intent(app, RelaxMediaPlayerService::class.java),
            ComponentName(app, RelaxMediaPlayerService::class.java), service.onBind(null))
    }

    @After
    fun tearDown() = server.stop()

    /** Runs the main looper far enough for the panels' and fragments' animations to end. */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    /**
     * setup() takes the activity through create, start and resume; settle then lets its opening
     * animations end.
     */
    private fun start(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { settle() }

    private fun MainActivity.content(): Fragment? = supportFragmentManager.findFragmentById(R.id.content)

    /**
     * Takes the last added fragment in the menu container that is not hidden; the back test treats
     * it as the page on top.
     */
    private fun MainActivity.menuPage(): Fragment? =
        supportFragmentManager.fragments.lastOrNull { it.id == R.id.menu_container && !it.isHidden }

    /**
     * Settles after every click, so the next lookup sees the page the click opened.
     */
    private fun MainActivity.click(id: Int) {
        findViewById<View>(id).performClick()
        settle()
    }

    private fun MainActivity.menuOpened() = findViewById<RelaxBaseLayout>(R.id.relax).isMenuOpened()

    /** Opens the menu's settings page and returns its list of rows. */
    private fun MainActivity.openSettings(): RecyclerView {
        click(R.id.img_menu)
        click(R.id.button_settings)
        return menuPage()!!.requireView().findViewById(R.id.recycler_view)
    }

    /** The text's colour (or [color] in it) stands out (3:1 at least) from the first opaque background under it. */
    private fun assertReadable(text: TextView, color: Int = text.currentTextColor) {
        // Walks up from the text through its parents, reading each background as a ColorDrawable
        // colour or a GradientDrawable's default colour. It skips translucent ones, because
        // ColorUtils.calculateContrast rejects a background that is not opaque, and first fails
        // when there is no opaque background at all.
        val background = generateSequence<View>(text) { it.parent as? View }
            .mapNotNull { (it.background as? ColorDrawable)?.color ?: (it.background as? GradientDrawable)?.color?.defaultColor }
            .first { Color.alpha(it) == 255 }
        // The contrast ratio ranges from 1 (same colour) to 21 (black on white); 3 is the least
        // accepted here.
        assertTrue("'${text.text}'", ColorUtils.calculateContrast(color, background) >= 3)
    }

    /** Every text and switch under [root] lies across the window's width. */
    private fun MainActivity.assertInsideWindow(root: View) {
        if (root.visibility != View.VISIBLE) return
        // A group is not checked itself; each child is, and an invisible subtree is skipped by the
        // first check.
        if (root is ViewGroup) return (0 until root.childCount).forEach { assertInsideWindow(root.getChildAt(it)) }
        // Views other than switches are checked only when they are TextViews with text.
        // CompoundButton is a TextView, so the cast below holds for every view that reaches it.
        if (root !is CompoundButton && (root as? TextView)?.text.isNullOrEmpty()) return
        val at = IntArray(2).also { root.getLocationInWindow(it) }
        // Only the horizontal extent is compared with the decor view's width; vertical position is
        // not checked.
        assertTrue("${root.javaClass.simpleName} '${(root as TextView).text}' at ${at[0]}..${at[0] + root.width}",
            at[0] >= 0 && at[0] + root.width <= window.decorView.width)
    }

    @Test
    fun aFreshStartShowsTheStatementThenTheListenTab() {
        // With the statement not agreed, start() shows the statement dialog first.
        SettingsStore.instance.setAgreeStatement(false)
        val activity = start()
        val statement = activity.supportFragmentManager.findFragmentByTag("StatementDialogFragment") as FullStatementStateDialogFragment
        listOf(R.id.txt_title, R.id.txt_statement).forEach { assertReadable(statement.dialog!!.findViewById(it)) }
        // Its links, too, are drawn readably.
        val text = statement.dialog!!.findViewById<TextView>(R.id.txt_statement)
        val links = (text.text as Spanned).getSpans(0, text.length(), ClickableSpan::class.java)
        // Two clickable links in the statement text.
        assertEquals(2, links.size)
        links.forEach { link ->
            assertReadable(text, TextPaint().also { link.updateDrawState(it) }.color)
        }
        FullStatementStateDialogFragment.getStatement(statement).findViewById<View>(R.id.btn_confirm).performClick()
        settle()
        assertTrue(SettingsStore.instance.isAgreeStatement())
        // Confirming both stores the agreement and removes the dialog, and the listen tab is what
        // the content shows.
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
        // Picking a tab also closes the menu, so the menu is opened again before each of the next
        // tabs.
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
        // nextStartedActivity returns and removes the oldest started intent, so each row's click
        // is paired with its own intent.
        val started = (1..3).map { row ->
            about.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
            shadowOf(app).nextStartedActivity
        }
        // intent_type 1 and 2 are the extras SettingAboutContentActivity reads for the user
        // agreement and the open-source notices; the system page's intent carries no extras.
        assertEquals(listOf(1, null, 2), started.map { it.extras?.get("intent_type") })
        assertEquals("com.coloros.bootreg.activity.statementpage", started[1].action)

        // Each back closes one layer: about, then settings, then the menu itself.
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
        // With nothing left to close, the first back only shows the toast and keeps the activity.
        activity.onBackPressed()
        assertEquals(activity.getString(R.string.relax_double_back_pressed), ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    @Config(qualifiers = "w360dp-h740dp-xxhdpi")
    fun theOpenMenusSettingsAndAboutRowsLieInsideTheWindowAndTheirSwitchesTakeATap() {
        SettingsStore.instance.setAgreeStatement(true)
        // Starts with the screen-on setting off, so the switch tap below turns it on.
        SettingsStore.instance.setScreenAlwaysOn(false)
        val activity = start()
        val settings = activity.openSettings()
        activity.assertInsideWindow(settings)
        // Row 1 is the keep-screen-on setting; the tap goes to the switch itself rather than to
        // the row.
        tap(settings.findViewHolderForAdapterPosition(1)!!.itemView.findViewById(R.id.switch_widget))
        assertTrue(SettingsStore.instance.isScreenAlwaysOn())
        // Row 7 is the about row; its page is then checked the same way.
        settings.findViewHolderForAdapterPosition(7)!!.itemView.performClick()
        settle()
        activity.assertInsideWindow(activity.menuPage()!!.requireView())
    }

    @Test
    fun theVersionSheetShowsTheNewVersionReadably() {
        SettingsStore.instance.setAgreeStatement(true)
        // A version code of Int.MAX_VALUE is newer than any installed build, so the update sheet
        // shows; 3 shl 20 is a 3 MiB size.
        SauAppUpdateAgent.publish(app.packageName, Int.MAX_VALUE, "9.0", "Fixes", 3 shl 20)
        // Row 4 is the version row when the device lacks the optional feature rows.
        val row = start().openSettings().findViewHolderForAdapterPosition(4)!!.itemView
        row.performClick()
        // The latest dialog is the version sheet the row opened.
        val sheet = ShadowDialog.getLatestDialog()
        listOf(R.id.version_information_name, R.id.version_information_size, R.id.version_information_description)
            .forEach { assertReadable(sheet.findViewById(it)) }
    }

    @Test
    @Config(qualifiers = "w360dp-h740dp-xxhdpi")
    fun theBuiltInPrivacyPolicyShowsItsTextBelowTheToolbar() {
        SettingsStore.instance.setAgreeStatement(true)
        val activity = start()
        activity.openSettings().findViewHolderForAdapterPosition(7)!!.itemView.performClick()
        settle()
        // This device has no system privacy page: Android refuses it and the app opens its own.
        shadowOf(app).checkActivities(true)
        val about = activity.menuPage()!!.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // Row 2 is the system privacy page row; its intent fails to resolve, so the app's own page
        // starts instead.
        about.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        // Builds the page the click started, from that exact intent.
        val page = Robolectric.buildActivity(SettingAboutContentActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        settle()
        val text = page.findViewById<TextView>(R.id.statement_text)
        val at = IntArray(2).also { text.getLocationInWindow(it) }
        // The text's top in the window is at or below the app bar's bottom, and it has text.
        assertTrue(text.text.isNotEmpty() && at[1] >= page.findViewById<View>(R.id.appBarLayout).bottom)
        // The text also begins inside the window's height, not below it.
        assertTrue(at[1] < page.window.decorView.height)
    }

    // Without the Dolby rows: 4 is the version row, 5 clear cache.
    private fun versionRow(list: RecyclerView) = (list.adapter as SettingsAdapter).getItems()[4]

    @Test
    fun theVersionRowShowsTheUpdateServiceAnswer() {
        SettingsStore.instance.setAgreeStatement(true)
        // Version code 0 is never newer than the installed build, so the row shows NEWEST.
        SauAppUpdateAgent.publish(app.packageName, 0, "0.1", "old", 10)
        assertEquals(VersionStatus.NEWEST, versionRow(start().openSettings()).versionStatus)

        SauAppUpdateAgent.publish(app.packageName, Int.MAX_VALUE, "9.0", "new", 3 shl 20)
        // A new activity is started, so its settings ask the update service again and see the
        // newer version.
        assertEquals(VersionStatus.NEED_TO_BE_UPDATED, versionRow(start().openSettings()).versionStatus)
    }

    @Test
    fun theSwitchesKeepTheScreenOnAndLetPlaybackGoOnInTheBackground() {
        SettingsStore.instance.setAgreeStatement(true)
        SettingsStore.instance.setScreenAlwaysOn(false)
        SettingsStore.instance.setWorkOnBackgroundProcess(false)
        val activity = start()
        val list = activity.openSettings()
        // Reads the window's own flags, so the check covers the window as well as the stored
        // setting.
        fun screenKeptOn() = activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // Rows 1 and 2 are keep-screen-on and background playback; a click on the row toggles its
        // setting.
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        assertTrue(SettingsStore.instance.isScreenAlwaysOn() && screenKeptOn())
        assertTrue(SettingsStore.instance.isWorkOnBackgroundProcess())

        // A second click on row 1 turns both the setting and the window flag off again.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertFalse(SettingsStore.instance.isScreenAlwaysOn() || screenKeptOn())
    }

    @Test
    fun clearCacheEmptiesTheCacheAndShowsItsNewSize() {
        SettingsStore.instance.setAgreeStatement(true)
        // CacheManager keeps the application of the test that first loaded it; this test's has its own folders.
        CacheManager::class.java.getDeclaredField("appContext").apply { isAccessible = true }.set(null, app)
        // A 1 MiB file under the cache folder, so the size shown before clearing is not "0 MB".
        File(app.cacheDir, "images/a.bin").apply { parentFile!!.mkdirs() }.writeBytes(ByteArray(1 shl 20))
        val list = start().openSettings()
        // Row 5 is the clear-cache row when the optional feature rows are absent.
        val row = (list.adapter as SettingsAdapter).getItems()[5]
        assertNotEquals("0 MB", row.summary)
        list.findViewHolderForAdapterPosition(5)!!.itemView.performClick()
        // The summary changes some time after the click, so this polls until it reads "0 MB".
        ListenTestEnvironment.waitUntil { row.summary == "0 MB" }
        assertFalse(File(app.cacheDir, "images").exists())
    }

    @Test
    fun onADolbyDeviceTheDolbyRowOpensItsSettings() {
        SettingsStore.instance.setAgreeStatement(true)
        // With this system feature on, the extra rows appear, and row 4 becomes the feature's own
        // settings row instead of the version row.
        shadowOf(app.packageManager).setSystemFeature("oppo.multimedia.dolby.effect.support", true)
        start().openSettings().findViewHolderForAdapterPosition(4)!!.itemView.performClick()
        assertEquals("com.oppo.dolby.DolbyMainActivity", shadowOf(app).nextStartedActivity.action)
    }
}
