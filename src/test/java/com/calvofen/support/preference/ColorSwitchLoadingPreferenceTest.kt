/*
 * Checks under Robolectric how ColorSwitchLoadingPreference drives the ColorSwitch bound to it. A
 * click puts the switch into a loading state that disables it until resetLoading. The preference
 * change listener decides whether a toggle of the switch sticks. Both tests bind the preference to
 * a hand-built row before acting on it.
 */
package com.calvofen.support.preference

import android.app.Application
import android.widget.LinearLayout
import androidx.appcompat.view.ContextThemeWrapper
import androidx.preference.PreferenceViewHolder
import androidx.test.core.app.ApplicationProvider
import com.calvofen.support.widget.ColorSwitch
import com.coloros.relax.R
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ColorSwitchLoadingPreferenceTest {

    private val context = ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.AppTheme)

    /**
     * Builds a row holding only a ColorSwitch with the switchWidget id, binds the preference to it
     * through a test view holder and returns that switch.
     */
    private fun bind(preference: ColorSwitchLoadingPreference): ColorSwitch {
        val row = LinearLayout(context)
        val switch = ColorSwitch(context).apply { id = R.id.switchWidget }
        row.addView(switch)
        preference.onBindViewHolder(PreferenceViewHolder.createInstanceForTests(row))
        return switch
    }

    @Test
    fun aTapShowsTheSwitchLoadingUntilItIsReset() {
        val preference = ColorSwitchLoadingPreference(context, null)
        val switch = bind(preference)
        val states = mutableListOf<Boolean>()
        switch.setOnLoadingStateChangedListener { states.add(it) }

        preference.performClick()
        assertFalse(switch.isEnabled)
        switch.resetLoading()
        assertTrue(switch.isEnabled)
        // Loading is reported exactly twice, first on and then off.
        assertTrue(states == listOf(true, false))
    }

    @Test
    fun aVetoedChangeTurnsTheSwitchBack() {
        val preference = ColorSwitchLoadingPreference(context, null)
        val switch = bind(preference)
        // A listener returning false rejects the new value, so the switch is turned back off.
        preference.setOnPreferenceChangeListener { _, _ -> false }
        switch.isChecked = true
        assertFalse(switch.isChecked)
        assertFalse(preference.isChecked)

        // Once the listener accepts, the same toggle is kept by the preference as well.
        preference.setOnPreferenceChangeListener { _, _ -> true }
        switch.isChecked = true
        assertTrue(preference.isChecked)
    }
}
