/*
 * Robolectric tests of the custom toolbar. The first installs it as the activity's support action
 * bar and checks that the title and up navigation set there reach the toolbar. The second adds an
 * item never shown as an action. Clicking the overflow button must open a popup list, and a click
 * on the list row must reach the menu item listener with that item.
 */
package com.garberex.appcompat.widget.toolbar

import android.app.Application
import android.os.Looper
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class COUIToolbarTest {

    @Test
    fun actionBarTitleAndNavigationGoThroughTheToolbar() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val toolbar = COUIToolbar(activity)
        activity.setContentView(toolbar, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200))
        // After this, title and home-as-up calls on supportActionBar are applied to this toolbar.
        activity.setSupportActionBar(toolbar)
        activity.supportActionBar!!.title = "About"
        activity.supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        var navigated = false
        toolbar.setNavigationOnClickListener { navigated = true }
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("About", toolbar.title)
        // The navigation button is the first child that has a content description or is an
        // ImageButton; clicking it must reach the listener set above.
        val navButton = (0 until toolbar.childCount).map { toolbar.getChildAt(it) }
            .first { it.contentDescription != null || it is android.widget.ImageButton }
        navButton.performClick()
        assertTrue(navigated)
    }

    @Test
    fun overflowItemsOpenInThePopupListAndReachTheListener() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val toolbar = COUIToolbar(activity)
        // A fixed 1080-pixel width, with explicit measure and layout below, places the menu view
        // and its overflow button before the click.
        activity.setContentView(toolbar, ViewGroup.LayoutParams(1080, 200))
        val feedback = toolbar.menu.add(0, 7, 0, "Feedback")
        // SHOW_AS_ACTION_NEVER keeps the item off the bar, so the overflow popup is the only way
        // to reach it.
        feedback.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
        var clicked: MenuItem? = null
        toolbar.setOnMenuItemClickListener { clicked = it; true }
        toolbar.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        toolbar.layout(0, 0, 1080, 200)
        shadowOf(Looper.getMainLooper()).idle()

        val menuView = (0 until toolbar.childCount).map { toolbar.getChildAt(it) }
            .filterIsInstance<COUIToolbarMenuView>().single()
        // The overflow button is taken to be the menu view's last child.
        val overflow = (0 until menuView.childCount).map { menuView.getChildAt(it) }.last()
        overflow.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val popup = menuView.popupWindow
        assertNotNull(popup)
        assertTrue(popup.isShowing)
        val list: ListView = popup.listView
        // The popup lists only the one item added above.
        assertEquals(1, list.adapter.count)
        list.performItemClick(list.adapter.getView(0, null, list), 0, 0)
        // assertSame requires the exact MenuItem object returned by menu.add, not just one with
        // the same id.
        assertSame(feedback, clicked)
    }
}
