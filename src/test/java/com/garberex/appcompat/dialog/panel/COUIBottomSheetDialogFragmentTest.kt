/*
 * Robolectric tests of the bottom-sheet dialog fragment. Each test shows a sheet holding one panel
 * fragment in a bare activity and idles so the dialog and child fragments attach. The tests then
 * check where the panel sits and that both dismiss and the behavior's hidden state remove the
 * fragment. The last checks that the panel state listener hears a state change.
 */
package com.garberex.appcompat.dialog.panel

import android.app.Application
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.garberex.appcompat.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class COUIBottomSheetDialogFragmentTest {

    /**
     * Runs the queued main-looper tasks so the show, dismiss and state changes take effect before
     * assertions.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun showSheet(): Pair<AppCompatActivity, COUIBottomSheetDialogFragment> {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val sheet = COUIBottomSheetDialogFragment()
        // The panel is given before show; the tests later find it in the child fragment manager
        // under the first panel container.
        sheet.setMainPanelFragment(COUIPanelFragment())
        sheet.show(activity.supportFragmentManager, "bottom_sheet")
        idle()
        return activity to sheet
    }

    @Test
    fun showsThePanelInTheSheetAndDismisses() {
        val (activity, sheet) = showSheet()
        // The cast requires the fragment's dialog to be the sheet dialog class, and the next check
        // requires its behavior to be the sheet's behavior subclass.
        val dialog = sheet.dialog as COUIBottomSheetDialog
        assertTrue(dialog.isShowing)
        assertTrue(dialog.behavior is COUIBottomSheetBehavior<*>)
        // The panel fragment sits in the first container, with its own drag handle; the dialog's
        // handle is hidden.
        val panel = sheet.childFragmentManager.findFragmentById(R.id.first_panel_container) as COUIPanelFragment
        // A non-null parent means the panel layout was added to a view tree.
        assertNotNull(panel.panelLayout.parent)
        assertNotNull(panel.view!!.findViewById(R.id.panel_container))
        assertFalse(dialog.panelLayout.dragView.isShown)

        // After dismiss and idle, the dialog must be closed and the tag gone from the activity's
        // manager, showing the remove transaction ran.
        sheet.dismiss()
        idle()
        assertFalse(dialog.isShowing)
        assertNull(activity.supportFragmentManager.findFragmentByTag("bottom_sheet"))
    }

    @Test
    fun sheetHiddenByTheBehaviorRemovesTheFragment() {
        val (activity, sheet) = showSheet()
        val behavior = (sheet.dialog as COUIBottomSheetDialog).behavior
        // Setting the hidden state through the behavior, with no dismiss call, must also remove
        // the fragment once the looper idles.
        behavior.state = BottomSheetBehavior.STATE_HIDDEN
        idle()
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, behavior.state)
        assertNull(activity.supportFragmentManager.findFragmentByTag("bottom_sheet"))
    }

    @Test
    fun panelStateListenerHearsTheSheetStates() {
        val (_, sheet) = showSheet()
        val behavior = (sheet.dialog as COUIBottomSheetDialog).behavior as COUIBottomSheetBehavior<*>
        val states = mutableListOf<Int>()
        // The SAM lambda records every state the behavior reports.
        behavior.setPanelStateListener(PanelStateListener { states.add(it) })
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        idle()
        // last() throws on an empty list, so the test also fails if the listener was never called.
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, states.last())
        // The change came from code, not a drag, so the behavior must not report it as
        // user-dragged.
        assertFalse(behavior.isDraggedByUser())
    }
}
