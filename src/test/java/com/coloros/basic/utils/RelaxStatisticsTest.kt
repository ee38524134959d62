package com.coloros.basic.utils

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RelaxStatisticsTest {

    /** The events the statistics SDK of this UI library version has been handed. */
    private fun sdkEvents(): List<Pair<String, Map<String, String>>> =
        if (com.garberex.appcompat.util.OsVersion.getVersionCode() >= 22) {
            com.oplus.d.c_2.events().map { it.event to it.values }
        } else {
            com.d.a.a_2.events().map { it.event to it.values }
        }

    @Test
    fun listenScreenEventsReachTheSdk() {
        val context = RuntimeEnvironment.getApplication()
        val statistics = RelaxStatistics.instance
        val before = sdkEvents().size // the SDK keeps the events of earlier tests
        // What the listen screen does when a soundscape starts on the headset and then stops.
        statistics.playMedia("Rain")
        statistics.setPlayPageStartTime("Rain", true)
        statistics.stopMedia("Rain")
        // Two more taps on the customise button than earlier tests made.
        val customiseClicks = statistics.customizeClickCount + 2
        statistics.customizeClickCount = customiseClicks
        statistics.reportDeviceInfo(context)
        statistics.reportStatementPage(context, true, 2500)

        val events = sdkEvents().drop(before)
        assertEquals(mapOf("relax_key_device_info" to "{Rain=headset}"), events.single { it.first == "relax_event_device_info" }.second)
        assertEquals(mapOf("relax_key_statement_page_info" to "{ onClick=1 , show time=2 s}"),
            events.single { it.first == "relax_event_statement_page_info" }.second)

        // Device info is sent once and then cleared; the counters go out with the full report.
        statistics.reportDeviceInfo(context)
        statistics.reportAll(context)
        val after = sdkEvents().drop(before)
        assertEquals(1, after.count { it.first == "relax_event_device_info" })
        assertEquals("$customiseClicks", after.single { it.first == "relax_event_enter_custom_times" }.second["relax_key_enter_custom_times"])
        assertEquals(1, after.count { it.first == "relax_event_music_play_duration" })
    }
}
