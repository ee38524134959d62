package com.coloros.relax.ui

import android.os.Bundle
import android.os.Looper
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.coloros.relax.R
import com.coloros.relax.ui.widget.SettingsAdapter
import com.coloros.relax.ui.widget.SettingsAdapter.VersionStatus
import com.customer.feedback.sdk.activity.FeedbackActivity
import com.sau.sdk.update.SauAppUpdateAgent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainSettingsFragmentTest {
    class HostActivity : AppCompatActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(FrameLayout(this).apply { id = R.id.content_container })
        }
    }

    private val app = RuntimeEnvironment.getApplication()

    private fun show(): RecyclerView {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction()
            .add(R.id.content_container, MainSettingsFragment()).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        return activity.findViewById<RecyclerView>(R.id.recycler_view).apply {
            measure(1080, 4000)
            layout(0, 0, 1080, 4000)
        }
    }

    // Without the Dolby rows: 4 is the version row, 8 the feedback row.
    private fun versionRow(list: RecyclerView) = (list.adapter as SettingsAdapter).getItems()[4]

    @Test
    fun versionRowShowsTheUpdateServiceAnswer() {
        SauAppUpdateAgent.publish(app.packageName, 0, "0.1", "old", 10)
        val list = show()
        assertEquals(VersionStatus.NEWEST, versionRow(list).versionStatus)

        SauAppUpdateAgent.publish(app.packageName, Int.MAX_VALUE, "9.0", "new", 3 shl 20)
        assertEquals(VersionStatus.NEED_TO_BE_UPDATED, versionRow(show()).versionStatus)
    }

    @Test
    fun feedbackRowPausesPlaybackAndOpensFeedback() {
        val list = show()
        list.findViewHolderForAdapterPosition(8)!!.itemView.performClick()
        assertEquals(FeedbackActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        val pause = shadowOf(app).broadcastIntents.single { it.action == "com.coloros.relax.ui.listen.LISTEN_ACTION" }
        assertEquals("com.coloros.relax.notification.pause", pause.getStringExtra("notify_type"))
    }
}
