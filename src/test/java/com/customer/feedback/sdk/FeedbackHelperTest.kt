/*
 * Robolectric tests of the feedback library against a local test server. Each test starts the
 * server on a free port and points the cloud config URL property at it. Most tests open the
 * feedback screen and poll the main looper for its WebView or error view. They then check the
 * loaded URL and the requests the server logged. The last test uploads the log and reads back what
 * the server stored.
 */
package com.customer.feedback.sdk

import android.Manifest
import android.app.DialogFragment
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import com.coloros.relax.ui.listen.ListenTestEnvironment
import com.customer.feedback.sdk.activity.FeedbackActivity
import com.customer.feedback.sdk.config.UrlConfig
import com.customer.feedback.sdk.log.LogUploader
import com.customer.feedback.sdk.util.LogUtil
import com.oplus.cloudconfig.CloudConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.FeedbackEndpoints
import stubserver.StubServer
import java.io.File
import java.net.URL
import java.security.KeyPairGenerator
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FeedbackHelperTest {
    private lateinit var server: StubServer
    private lateinit var host: String
    /**
     * Read on each access, because Robolectric provides a new application for every test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Port 0 lets the system choose a free port; baseUrl reports the one chosen.
        server = StubServer.start(StubServer.defaultDataDir(), 0)
        host = server.baseUrl().trimEnd('/')
        System.setProperty("cloudconfig.url", server.baseUrl())
        // Config objects are kept in a shared map between tests; clearing it makes the next
        // request build a config against this server's URL.
        CloudConfig.instances.clear()
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Polls every 20 ms, running main-looper tasks between polls so results posted to the main
     * thread get delivered. It fails with the given label after 10 s of wall-clock time.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun openFeedbackStartsTheFeedbackScreen() {
        FeedbackHelper.getInstance(app).openFeedback(app)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(FeedbackActivity::class.java.name, intent.component?.className)
        // The call passes the application context, and starting an activity from a non-activity
        // context requires FLAG_ACTIVITY_NEW_TASK.
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }

    @Test
    fun screenTakesHostsFromCloudConfigAndOpensTheFeedbackHome() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        // With network agreement already set, the screen loads straight away, without the reminder
        // dialog the signature test has to click through.
        FeedbackHelper.setNetworkUserAgree(true)
        val activity = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        val container = activity.findViewById<FrameLayout>(R.id.container)
        waitFor("the feedback page") { container.childCount > 0 }
        val url = URL(shadowOf(container.getChildAt(0) as WebView).lastLoadedUrl)
        // The hosts come from the "swithUrl" config; the stub has FAQ categories, so the page
        // opens on the home and not on the bare form.
        assertEquals(server.baseUrl().substringAfterLast(':').trimEnd('/').toInt(), url.port)
        assertEquals("", url.path)
        // The checkUpdate request shows the config was fetched from this server.
        assertTrue(server.requests().any { it.endsWith("/v2/checkUpdate") })
    }

    @Test
    fun screenShowsErrorWhenTheHostsCannotBeHad() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        FeedbackHelper.setNetworkUserAgree(true)
        // With the server refusing requests, the host lookup fails and the screen must switch to
        // its error view.
        server.setDown(true)
        val activity = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        val error = activity.findViewById<View>(R.id.error_rl)
        waitFor("the error view") { error.visibility == View.VISIBLE }
    }

    @Test
    fun screenShowsErrorWhenTheNetworkIsDisconnected() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        FeedbackHelper.setNetworkUserAgree(true)
        // A disconnected Wi-Fi network makes the error view visible during setup, so no waiting is
        // needed.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED)
        )
        val activity = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.error_rl).visibility)
    }

    @Test
    fun aConfigWithABadSignatureShowsTheErrorOnTheMainThread() {
        // The server signs the config's file with a key that is not the one the app trusts.
        val dataDir = createTempDir("server-data")
        StubServer.defaultDataDir().copyRecursively(dataDir, overwrite = true)
        // A new 2048-bit RSA private key is written base64-encoded; encoded yields the PKCS#8
        // bytes that the .pk8 file name names.
        val key = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.genKeyPair().private
        File(dataDir, "cloudconfig/signing-key.pk8.b64").writeText(Base64.getEncoder().encodeToString(key.encoded))
        // The server is restarted on the copied data directory, and the property is reset because
        // the new server gets a new port.
        server.stop()
        server = StubServer.start(dataDir, 0)
        System.setProperty("cloudconfig.url", server.baseUrl())
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        // False makes the screen show the network reminder dialog instead of loading at once.
        FeedbackHelper.setNetworkUserAgree(false)
        val activity = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        // The config is asked for once the user agrees to the network, into the shown screen.
        (activity.fragmentManager.findFragmentByTag("networkRemindDIALOG") as DialogFragment).dialog!!
            .findViewById<View>(R.id.tv_positive).performClick()
        val error = activity.findViewById<View>(R.id.error_rl)
        // Frames are drawn while waiting: a view changed off the main thread throws, and the error view never shows.
        ListenTestEnvironment.waitUntil { error.visibility == View.VISIBLE }
        // The loading view must be hidden once the error shows.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.rl_loading).visibility)
        // Shows the signed file was downloaded, so the error came from checking the signature and
        // not from an unreachable server.
        assertTrue(server.requests().any { it.startsWith("GET /cloudconfig/file") })
        dataDir.deleteRecursively()
    }

    @Test
    fun logUploadReachesServerGzipped() {
        FeedbackHelper.getInstance(app)
        // Both hosts point at the local server, so the upload goes there.
        UrlConfig.setHosts(host, host)
        LogUtil.e("PlayerTest", "playback stopped unexpectedly")
        LogUploader(app).startUpload("fid-42")
        // The upload completes asynchronously; FeedbackEndpoints records each upload the server
        // receives, and the wait ends once one carries this feedback id.
        waitFor("the upload") { FeedbackEndpoints.uploads().any { it.id == "fid-42" } }
        val upload = FeedbackEndpoints.uploads().first { it.id == "fid-42" }
        assertTrue(upload.name.endsWith(".log.gz"))
        // The logged tag and message must appear in the stored text together with the .log.gz file
        // name.
        assertTrue(upload.text.contains("PlayerTest: playback stopped unexpectedly"))
    }
}
