/*
 * Robolectric tests of the cloud config client, reached through CloudCtrl as the feedback screen
 * reaches it. Each test starts the local test server, points the config URL property at it and
 * clears the shared instances, then asks for the hosts and waits for callbacks. Cases covered: a
 * fresh fetch stored as a versioned database, a read-back from that database while the server is
 * down, a failure reported as two "null" strings, and forced rechecks that deliver hosts once the
 * server answers again.
 */
package com.oplus.cloudconfig

import android.os.Looper
import com.customer.feedback.sdk.request.CloudCtrl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.StubServer
import java.net.URL
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CloudConfigTest {
    private lateinit var server: StubServer
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The port is the text after the last colon of the base URL with the trailing slash removed;
     * for example, ":51000/" gives 51000.
     */
    private val port get() = server.baseUrl().substringAfterLast(':').trimEnd('/').toInt()

    @Before
    fun setUp() {
        server = StubServer.start(StubServer.defaultDataDir(), 0)
        System.setProperty("cloudconfig.url", server.baseUrl())
        CloudConfig.instances.clear()
    }

    @After
    fun tearDown() = server.stop()

    private fun waitFor(what: String, done: () -> Boolean) {
        // Same polling as the feedback tests but with a 15 s limit, since these waits can span
        // several failed rounds.
        val end = System.currentTimeMillis() + 15_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** Asks for the feedback hosts as the feedback screen does. */
    private fun requestHosts(): MutableList<Pair<String, String>> {
        // The callback may append while the test's polling loop reads the list; a copy-on-write
        // list allows that without locking.
        val results = CopyOnWriteArrayList<Pair<String, String>>()
        // Each call registers a new callback; every result, failures included, is appended as a
        // server URL and REST URL pair.
        CloudCtrl(app).init { serverUrl, restUrl -> results.add(serverUrl to restUrl) }
        return results
    }

    @Test
    fun configUpdateIsFetchedStoredAndReadBack() {
        val first = requestHosts()
        waitFor("the fetched config") { first.isNotEmpty() }
        // Both hosts must point at this server's port.
        assertEquals(port, URL(first[0].first).port)
        assertEquals(port, URL(first[0].second).port)
        // Stored as the config's database, version 3 of the server's file.
        assertTrue(app.databaseList().toList().toString(), app.databaseList().any { it.endsWith("swithUrl@3") })

        // Read back from the stored database while the server is unreachable.
        server.setDown(true)
        val again = requestHosts()
        waitFor("the stored config") { again.isNotEmpty() }
        // The same pair while the server is down shows the values came from the stored database.
        assertEquals(first[0], again[0])
    }

    @Test
    fun failedCheckIsReportedAndRetriedCheckDelivers() {
        server.setDown(true)
        val results = requestHosts()
        waitFor("the failure") { results.isNotEmpty() }
        // The failure arrives as the text "null" for both hosts.
        assertEquals("null" to "null", results[0])

        server.setDown(false)
        // A forced check is skipped while the failed round is still in flight, so it is repeated.
        var lastCheck = 0L
        waitFor("the hosts after the retry") {
            if (System.currentTimeMillis() - lastCheck > 500) {
                lastCheck = System.currentTimeMillis()
                // single() requires that the one hosts request created exactly one config
                // instance.
                CloudConfig.instances.values.single().get()!!.checkUpdate(true)
            }
            // More than one result means a callback arrived after the reported failure.
            results.size > 1
        }
        assertEquals(port, URL(results.last().first).port)
    }

    @Test
    fun checkThatCannotReachTheServerIsRetriedOnceItIsBack() {
        // The port is saved before stopping so the restarted server reuses it, leaving the
        // config's base URL valid.
        val port = port
        server.stop()
        val results = requestHosts()
        val config = CloudConfig.instances.values.single().get()!!
        Thread.sleep(1000) // the first check fails to connect
        server = StubServer.start(StubServer.defaultDataDir(), port)
        var lastCheck = 0L
        waitFor("the hosts once the server is back") {
            if (System.currentTimeMillis() - lastCheck > 500) {
                lastCheck = System.currentTimeMillis()
                config.checkUpdate(true)
            }
            // Earlier callbacks may be failure pairs, so the wait looks for any pair with a real
            // host.
            results.any { it.first != "null" }
        }
        assertEquals(port, URL(results.last().first).port)
    }
}
