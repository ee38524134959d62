/*
 * Opens SettingAboutContentActivity for each of its intent_type pages: 0 shows the privacy policy
 * text, 1 the user agreement, 2 the open-source notices. setUp starts a stub server, saves its
 * URL, clears any agreement an earlier test stored and turns network use off; tearDown clears the
 * agreement request manager and stops the server. The pages that load a WebView are checked with
 * loadedUrl, which polls for the first WebView in a container and its last loaded URL.
 */
package com.coloros.relax.ui

import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.coloros.basic.utils.DomainPreferences
import com.coloros.relax.R
import com.coloros.relax.data.SettingsStore
import com.coloros.relax.ui.agreement.UserAgreementConfigPreferenceUtil
import com.coloros.relax.ui.agreement.UserAgreementRequestManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class SettingAboutContentActivityTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer.start(StubServer.defaultDataDir(), 0)
        val context = RuntimeEnvironment.getApplication()
        DomainPreferences.getSharedPreferences(context).edit().putString("remote_server_url", server.baseUrl()).commit()
        // The app keeps the agreement in the preferences of the first test's context: no copy from an earlier test.
        val prefs = UserAgreementConfigPreferenceUtil::class.java.getDeclaredMethod("getMSharePreferences")
            .apply { isAccessible = true }.invoke(UserAgreementConfigPreferenceUtil) as SharedPreferences
        // Without this, the agreement stored by an earlier test would be reused instead of fetched
        // or asked for again.
        prefs.edit().remove("user_agreement_data").commit()
        // With network use off, the agreement page asks before going online.
        SettingsStore.instance.setAllowUseNetwork(false)
    }

    @After
    fun tearDown() {
        // Clears the request manager's instance so the next test does not reuse the one built
        // against this server.
        UserAgreementRequestManager.clearInstance()
        server.stop()
    }

    /**
     * allowUseNetwork is passed as an extra; setup() runs the activity through create, start and
     * resume.
     */
    private fun open(type: Int, allowUseNetwork: Boolean = false): ActivityController<SettingAboutContentActivity> {
        val intent = Intent(RuntimeEnvironment.getApplication(), SettingAboutContentActivity::class.java)
            .putExtra("intent_type", type).putExtra("allow_use_network", allowUseNetwork)
        return Robolectric.buildActivity(SettingAboutContentActivity::class.java, intent).setup()
    }

    /** Idles the main looper until the page has a WebView that loaded something (the request runs off it). */
    private fun loadedUrl(container: ViewGroup): String? {
        // At most 100 passes with a 50 ms sleep, about five seconds; a null result then fails the
        // URL assertion.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            // The WebView is looked for only among the container's direct children, since it is
            // added there at runtime.
            val webView = (0 until container.childCount).map { container.getChildAt(it) }.filterIsInstance<WebView>().firstOrNull()
            val url = webView?.let { shadowOf(it).lastLoadedUrl }
            if (url != null) return url
            Thread.sleep(50)
        }
        return null
    }

    /** The page's WebView, inside its container's padding, starts below the toolbar's app bar, inside the window. */
    private fun assertBelowTheToolbar(activity: SettingAboutContentActivity, container: ViewGroup) {
        shadowOf(Looper.getMainLooper()).idle()
        // The window position of the container's top plus its top padding is where the WebView
        // begins.
        val top = IntArray(2).also { container.getLocationInWindow(it) }[1] + container.paddingTop
        assertTrue(top >= activity.findViewById<View>(R.id.appBarLayout).bottom && top < activity.window.decorView.height)
    }

    @Test
    fun privacyPolicyShowsTheAssetWithItsPlaceholdersFilled() {
        val activity = open(0).get()
        val text = activity.findViewById<TextView>(R.id.statement_text).text.toString()
        // The text holds the first part of the policy and has no "@string/" placeholder left
        // unfilled.
        assertTrue(text.contains(activity.getString(R.string.privacy_policy_part_1)))
        assertFalse(text.contains("@string/"))
        assertEquals(activity.getString(R.string.relax_privacy_detail), activity.supportActionBar!!.title)
    }

    @Test
    fun openSourceNoticesLoadTheBundledPage() {
        val activity = open(2).get()
        assertEquals("file:///android_asset/notice_source/notice.html", loadedUrl(activity.findViewById(R.id.container)))
        assertBelowTheToolbar(activity, activity.findViewById(R.id.container))
    }

    @Test
    fun userAgreementAsksBeforeUsingTheNetworkThenShowsTheServersCopy() {
        // The first open shows the network question, since network use is off.
        val declined = open(1).get()
        val ask = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(ask.isShowing)
        // Declining closes the page and leaves network use off.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(declined.isFinishing)
        assertFalse(SettingsStore.instance.isAllowUseNetwork())

        val activity = open(1).get()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(SettingsStore.instance.isAllowUseNetwork())
        assertEquals(server.fileHost() + "agreement/exp.userAgreement.html",
            loadedUrl(activity.findViewById(R.id.user_agreement_container)))
    }

    @Test
    fun userAgreementFallsBackToTheBundledCopyWhenTheServerFails() {
        // With the server down, the page falls back to the agreement bundled in the app's assets.
        server.setDown(true)
        val activity = open(1, allowUseNetwork = true).get()
        assertEquals("file:///android_asset/user_agreement/exp.userAgreement.html",
            loadedUrl(activity.findViewById(R.id.user_agreement_container)))
        // The fallback WebView is placed below the toolbar, like the notices page.
        assertBelowTheToolbar(activity, activity.findViewById(R.id.user_agreement_container))
    }
}
