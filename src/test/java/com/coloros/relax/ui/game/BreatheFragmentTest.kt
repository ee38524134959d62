/*
 * Exercises the Calm tab's breathing practice in MainActivity: opening it, the phase order over
 * one minute, a pause midway, setting the time on the picker wheel, and the guide switches. setUp
 * turns guide sound and touch on and resets the stored practice duration to 0 and the vibrator
 * shadow, so each test starts from the same settings. Time moves only through advance, which idles
 * the main looper by a given number of milliseconds. openBreathing and runUntil build on advance,
 * while the picker test uses ListenTestEnvironment's touch helpers instead of performClick.
 */
package com.coloros.relax.ui.game

import android.media.SoundPool
import android.os.Looper
import android.os.Vibrator
import android.view.View
import android.widget.NumberPicker
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.coloros.relax.R
import com.coloros.relax.bean.ListenLimitedTime
import com.coloros.relax.data.SettingsStore
import com.coloros.relax.ui.CalmFragment
import com.coloros.relax.ui.MainActivity
import com.coloros.relax.ui.game.BreatheFragment.State
import com.coloros.relax.ui.listen.ListenTestEnvironment
import com.coloros.relax.ui.listen.ListenTestEnvironment.Companion.centreOf
import com.coloros.relax.ui.listen.ListenTestEnvironment.Companion.drag
import com.coloros.relax.ui.listen.ListenTestEnvironment.Companion.tap
import com.coloros.relax.ui.listen.ListenTestEnvironment.Companion.waitUntil
import com.coloros.relax.ui.widget.RelaxPicker
import com.coloros.relax.viewmodel.RelaxViewModel
import com.garberex.appcompat.util.OsVersion
import java.time.Duration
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowVibrator

/** The Calm tab's breathing exercise as MainActivity shows it; the circle's drawing (OpenGL) does not run here. */
@RunWith(RobolectricTestRunner::class)
class BreatheFragmentTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // The circle asks for frames without end; paused, the clock runs them only when moved on.
        ShadowChoreographer.setPaused(true)
        SettingsStore.instance.setGuideSound(true)
        SettingsStore.instance.setGuideTouch(true)
        SettingsStore.instance.setBreathePracticeDuration(0)
        ShadowVibrator.reset()
    }

    private fun advance(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * single throws unless exactly one fragment of type T is present, so each lookup also asserts
     * there is just one.
     */
    private inline fun <reified T> fragmentOf(activity: MainActivity): T =
        activity.supportFragmentManager.fragments.filterIsInstance<T>().single()

    /** MainActivity started, the menu's Calm entry and then the Calm tab's breath button pressed. */
    private fun openBreathing(): Pair<ActivityController<MainActivity>, BreatheFragment> {
        // setup creates, starts and resumes the activity. The clicks that follow skip touch
        // events, and each is followed by 1000 ms of looper time so fragment transitions settle.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        activity.findViewById<View>(R.id.menu_calm).performClick()
        advance(1000)
        fragmentOf<CalmFragment>(activity).requireView().findViewById<View>(R.id.breath).performClick()
        advance(1000)
        return controller to fragmentOf<BreatheFragment>(activity)
    }

    /**
     * Checks the state before each of up to 2000 steps of 10 ms, 20 s of looper time. On failure,
     * it reports the state actually reached.
     */
    private fun runUntil(breathe: BreatheFragment, state: State) {
        repeat(2000) {
            if (breathe.state == state) return
            advance(10)
        }
        throw AssertionError("${breathe.state}, not $state")
    }

    @Test
    fun theCalmTabsBreathButtonOpensTheExerciseWithItsSettingsInTheMorePanel() {
        val (controller, breathe) = openBreathing()
        assertTrue(breathe.isResumed)
        assertTrue(controller.get().supportFragmentManager.findFragmentById(R.id.more_container) is BreathSettingsFragment)
    }

    @Test
    fun aPracticeBreathesInAndOutUntilItsMinuteIsUpAndTheActivityReportsTheTime() {
        val (controller, breathe) = openBreathing()
        breathe.requireView().findViewById<View>(R.id.start_bt).performClick()
        val phases = ArrayList<State>()
        // 800 steps of 100 ms cover 80 s, more than the minute plus start and stop. A state is
        // recorded only when it differs from the last one, so each phase appears once per
        // occurrence.
        repeat(800) {
            advance(100)
            if (phases.lastOrNull() != breathe.state) phases.add(breathe.state)
        }
        // Start, get ready, six breaths of 4 s in and 6 s out (the picked minute), back to the picker.
        assertEquals(
            listOf(State.STATE_STARTING, State.STATE_READY) +
                List(6) { listOf(State.STATE_INHALE, State.STATE_EXHALE) }.flatten() +
                listOf(State.STATE_STOPPING, State.STATE_IDLE),
            phases
        )
        // MainActivity reads the practice time from the Calm tab when it stops and reports it.
        controller.pause().stop()
        val reported = if (OsVersion.getVersionCode() >= 22) {
            com.oplus.d.c_2.events().last { it.event == "relax_event_breath_duration" }.values
        } else {
            com.d.a.a_2.events().last { it.event == "relax_event_breath_duration" }.values
        }
        // The value is the practice time in seconds as a string: six breaths of 4 s plus 6 s give
        // 6 × 10 = 60.
        assertEquals("60", reported["relax_key_breath_duration"])
    }

    @Test
    fun aPracticePausedMidwayStillBreathesItsWholeMinuteAndRecordsOnlyThePractisedTime() {
        val (controller, breathe) = openBreathing()
        breathe.requireView().findViewById<View>(R.id.start_bt).performClick()
        runUntil(breathe, State.STATE_INHALE)
        // The screen goes to the background for half a minute, then comes back.
        controller.pause()
        advance(30_000)
        controller.resume()
        // Starts at 1 because runUntil already reached the first breath in, and only changes into
        // STATE_INHALE are counted after that.
        var breaths = 1
        repeat(800) {
            val before = breathe.state
            advance(100)
            if (before != State.STATE_INHALE && breathe.state == State.STATE_INHALE) breaths++
        }
        assertEquals(State.STATE_IDLE, breathe.state)
        assertEquals(6, breaths)
        // The stored duration is 60, not 90, so the 30 s spent in the background is not added.
        assertEquals(60, SettingsStore.instance.getBreathePracticeDuration())
    }

    @Test
    @Config(qualifiers = "w360dp-h740dp-xxhdpi")
    fun aTapOnTheShownTimeOpensItsWheelWhichTurnsByTouchToSetThePracticeTime() {
        // Consent given, the main screen plays its enter animation and then takes touches.
        val environment = ListenTestEnvironment(app)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Touches are sent only once the view model reports the main screen visible.
        waitUntil { ViewModelProvider(activity).get(RelaxViewModel::class.java).visible.value == true }
        tap(activity.findViewById(R.id.img_menu))
        advance(1000)
        tap(activity.findViewById(R.id.menu_calm))
        advance(1000)
        tap(fragmentOf<CalmFragment>(activity).requireView().findViewById(R.id.breath))
        advance(1000)
        val picker = fragmentOf<BreatheFragment>(activity).requireView().findViewById<RelaxPicker>(R.id.breath_number_picker)
        val wheel = picker.findViewById<NumberPicker>(R.id.number_picker)

        tap(picker.findViewById(R.id.text_display))
        advance(1000)
        // A tap on the picked value leaves the wheel open; drawn up by a row it turns from 1 to 3
        // minutes; a tap below it closes it.
        tap(wheel)
        advance(1000)
        assertTrue(wheel.isShown && wheel.isEnabled)
        val (x, y) = centreOf(wheel)
        // The drag goes upward by height / 3 × 4 / 3, which is 4/9 of the wheel's height; for
        // example, a 900 px wheel gives 400 px.
        drag(wheel, x to y, x to y - wheel.height / 3f * 4 / 3)
        tap(picker.findViewById(R.id.bottom_view))
        advance(1000)
        assertFalse(wheel.isShown)
        assertEquals(ListenLimitedTime.THREE_MINUTE, picker.number)
        // The shown value on fake_number must match the picked three minutes.
        assertEquals("3", picker.findViewById<TextView>(R.id.fake_number).text.toString())
        environment.stop()
    }

    @Test
    fun theGuideSwitchesTurnEachPhasesSoundAndVibrationOnAndOff() {
        val (controller, breathe) = openBreathing()
        val rows = controller.get().supportFragmentManager.findFragmentById(R.id.more_container)!!.requireView()
            .findViewById<RecyclerView>(R.id.recycler_view).apply {
                // Measuring and laying out the list with a 1080 × 2000 size gives it view holders,
                // which findViewHolderForAdapterPosition needs.
                measure(1080, 2000)
                layout(0, 0, 1080, 2000)
            }
        val sounds = shadowOf(
            BreatheFragment::class.java.getDeclaredField("soundPool").apply { isAccessible = true }.get(breathe) as SoundPool
        )
        val vibrator = shadowOf(app.getSystemService(Vibrator::class.java))
        breathe.requireView().findViewById<View>(R.id.start_bt).performClick()
        runUntil(breathe, State.STATE_INHALE)
        assertTrue(sounds.wasResourcePlayed(R.raw.breathe_inhale))
        // With both guides on, breathing in plays its sound and runs the vibrator for 60 ms.
        assertEquals(60L, vibrator.milliseconds)

        // Guide sound off: breathing out only vibrates.
        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Earlier records are cleared so only the next phase is checked.
        sounds.clearPlayed()
        ShadowVibrator.reset()
        runUntil(breathe, State.STATE_EXHALE)
        assertFalse(sounds.wasResourcePlayed(R.raw.breathe_exhale))
        // Breathing out vibrates for 30 ms.
        assertEquals(30L, vibrator.milliseconds)

        // Guiding touch off and sound on again: the next breath in only sounds.
        rows.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        sounds.clearPlayed()
        ShadowVibrator.reset()
        runUntil(breathe, State.STATE_INHALE)
        assertTrue(sounds.wasResourcePlayed(R.raw.breathe_inhale))
        // No vibration time is recorded once guide touch is off.
        assertEquals(0L, vibrator.milliseconds)
    }
}
