/*
 * Robolectric test of the listen view model's sleep timer. The test environment is stopped after
 * each test. A view model from the provider's factory is initialized, a one-minute limit is chosen
 * while playing, and fake main-looper time is then advanced. This checks that time spent paused
 * does not count toward the limit.
 */
package com.coloros.relax.viewmodel

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.coloros.relax.bean.ListenLimitedTime
import com.coloros.relax.ui.listen.ListenTestEnvironment
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ListenViewModelTest {
    private val environment = ListenTestEnvironment(ApplicationProvider.getApplicationContext())

    @After
    fun tearDown() = environment.stop()

    /**
     * Advances fake main-looper time by whole seconds, running every task that falls due in that
     * span.
     */
    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Test
    fun theSleepTimerEndsListeningAfterTheChosenMinutesLeavingOutPauses() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val listen = ViewModelProvider(activity, ListenViewModelProvider.INSTANCE.provideFactory())
            .get(ListenViewModel::class.java)
        listen.initialize()
        // An empty observer keeps the player state LiveData active so its updates are delivered.
        listen.getPlayerState().observe(activity) {}
        // The stored limit (none) is read first.
        repeat(100) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(10) }

        // Chosen while playing, as the time picker does.
        listen.setLimitedTime(1)
        assertEquals(ListenLimitedTime.ONE_MINUTE, listen.getPlayerState().value!!.limitedTime)
        assertTrue(listen.isCountdownRunning())
        idle(40)
        listen.pauseCountdown()
        idle(60)
        // Still null after 60 paused seconds, which shows the paused time did not end the
        // countdown.
        assertNull(listen.getCountdownTicks().value)
        listen.resumePlay()
        idle(19)
        assertNull(listen.getCountdownTicks().value)
        // 40 s played before the pause plus 19 s after the resume is 59 s, so the value is still
        // null. Two more seconds make 61 s, past the minute, and the value becomes 60000.
        idle(2)
        assertEquals(60_000L, listen.getCountdownTicks().value)
    }
}
