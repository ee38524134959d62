/*
 * Robolectric test of the section seek bar's accessibility actions. A bar is measured and laid out
 * at 600 by 60 pixels, given setNumber(4) and placed at thumb index 2. Scroll-forward and
 * scroll-backward actions must then each move the thumb by one index and report each new index to
 * the section listener.
 */
package com.garberex.appcompat.widget.seekbar

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class COUISectionSeekBarTest {

    @Test
    fun accessibilityStepsMoveTheThumbOneSectionAndTellTheListener() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val seekBar = COUISectionSeekBar(activity)
        activity.setContentView(seekBar)
        // Measuring and laying out by hand gives the bar a real width before any thumb position is
        // set.
        seekBar.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY))
        seekBar.layout(0, 0, 600, 60)
        seekBar.setNumber(4)
        val sections = mutableListOf<Int>()
        seekBar.setOnSectionSeekBarChangeListener(object : COUISectionSeekBar.OnSectionSeekBarChangeListener {
            override fun onSectionChanged(seekBar: COUISectionSeekBar, sectionIndex: Int) {
                sections.add(sectionIndex)
            }

            override fun onStartTrackingTouch(seekBar: COUISectionSeekBar) {}

            override fun onStopTrackingTouch(seekBar: COUISectionSeekBar) {}
        })
        // The listener is already attached, so this move without animation is reported too and
        // supplies the leading 2 in the expected list.
        seekBar.setThumbIndexWithAnimation(2, false)

        ViewCompat.performAccessibilityAction(seekBar, AccessibilityNodeInfo.ACTION_SCROLL_FORWARD, null)
        // Idling lets any thumb movement posted to the main looper finish before thumbIndex is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(3, seekBar.thumbIndex)
        ViewCompat.performAccessibilityAction(seekBar, AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD, null)
        ViewCompat.performAccessibilityAction(seekBar, AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD, null)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, seekBar.thumbIndex)
        // Trace: 2 from the setter, 3 from the forward step, then 2 and 1 from the two backward
        // steps, one report per move.
        assertEquals(listOf(2, 3, 2, 1), sections)
    }
}
