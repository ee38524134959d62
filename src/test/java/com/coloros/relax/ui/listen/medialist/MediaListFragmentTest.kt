package com.coloros.relax.ui.listen.medialist

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.coloros.relax.ui.listen.ListenTestEnvironment
import com.coloros.relax.ui.listen.ListenTestEnvironment.Companion.findText
import com.coloros.relax.ui.listen.ListenTestEnvironment.Companion.waitFor
import com.coloros.relax.ui.listen.ListenTestEnvironment.Companion.waitUntil
import com.coloros.relax.viewmodel.ListenViewModel
import com.coloros.relax.viewmodel.ListenViewModelProvider
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MediaListFragmentTest {
    private val environment = ListenTestEnvironment(ApplicationProvider.getApplicationContext())

    @After
    fun tearDown() = environment.stop()

    @Test
    fun tappingASceneThatIsNotLocalDownloadsIt() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val listen = ViewModelProvider(activity, ListenViewModelProvider.INSTANCE.provideFactory())
            .get(ListenViewModel::class.java)
        // What the Listen screen does once the statement is agreed; it also shows the notices that
        // run a download only while the network is up.
        listen.initialize()
        listen.loadMedias()
        listen.observeControlState().observe(activity) {}
        val fragment = MediaListFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        // The scene shows its name once its thumbnail has been downloaded.
        val name = waitFor { findText(fragment.requireView(), "Night piano") }
        (name.parent as View).performClick()

        waitUntil { environment.server.requests().contains("GET /files/listen/night_piano.mp3") }
        waitFor {
            listen.getMediaList().value!!.mediasWithDownloadInfoAndSelection.flatMap { it.medias }
                .firstOrNull { it.media.id == "night_piano" && it.media.isDownloaded }
        }
    }
}
