/*
 * Walks through SettingActivity's breathing time setting. The row starts at 1 minute with its
 * picker hidden, and a click on the row's parent shows the picker. A picked value updates both the
 * label and the config preference. Closing the activity must leave a breathe time event among
 * c_2's events.
 */
package com.coloros.relax.function.setting

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.calvofen.support.widget.ColorNumberPicker
import com.coloros.relax.R
import com.oplus.d.c_2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {

    @Test
    fun theBreathingTimeIsPickedStoredAndReportedWhenTheScreenCloses() {
        val controller = Robolectric.buildActivity(SettingActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        val activity = controller.get()
        val row = activity.findViewById<View>(R.id.setting_breath_time_minute_preference)
        val minutes = activity.findViewById<TextView>(R.id.assignment)
        val pickerLayout = activity.findViewById<View>(R.id.setting_breath_time_minute_layout)
        assertEquals("1 minute", minutes.text.toString())
        assertEquals(View.GONE, pickerLayout.visibility)

        (row.parent as View).performClick()
        assertEquals(View.VISIBLE, pickerLayout.visibility)

        val picker = activity.findViewById<ColorNumberPicker>(R.id.setting_breath_time_minute_picker)
        // Calls the picker's listener directly with old value 0 and new value 2. Value 2 is shown
        // as "3 minutes" and stored as 3.
        shadowOf(picker).onValueChangeListener.onValueChange(picker, 0, 2)
        assertEquals("3 minutes", minutes.text.toString())
        val prefs = activity.getSharedPreferences("config", Context.MODE_PRIVATE)
        assertEquals(3, prefs.getInt("SETTING_BREATHE_TIME", 0))

        controller.pause().stop().destroy()
        // Checked after destroy, and the value is compared as the string "3", not as an int.
        assertTrue(c_2.events().any {
            it.event == "relax_event_breathe_time" && it.values["relax_key_breathe_time"] == "3"
        })
    }
}
