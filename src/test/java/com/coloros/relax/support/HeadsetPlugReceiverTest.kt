/*
 * Checks how HeadsetPlugReceiver updates RelaxViewModel's refreshing LiveData when audio output
 * changes. A real activity is built for each test, and the receiver is registered on it for wired
 * plug, becoming-noisy and Bluetooth headset connection broadcasts. send broadcasts and then idles
 * the main looper, so the receiver has run before each assertion.
 */
package com.coloros.relax.support

import android.app.Application
import android.bluetooth.BluetoothHeadset
import android.bluetooth.BluetoothProfile
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.coloros.relax.viewmodel.RelaxViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HeadsetPlugReceiverTest {
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    /**
     * The refreshing LiveData of the activity's RelaxViewModel, read directly by the assertions.
     */
    private val refreshing = ViewModelProvider(activity).get(RelaxViewModel::class.java).refreshing

    init {
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_HEADSET_PLUG)
        filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
        filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
        activity.registerReceiver(HeadsetPlugReceiver(activity), filter)
    }

    private fun send(intent: Intent) {
        activity.sendBroadcast(intent)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun audioBecomingNoisyStopsRefreshing() {
        send(Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY))
        // Becoming noisy sets refreshing to false whatever other outputs remain.
        assertEquals(false, refreshing.value)
    }

    @Test
    fun unplugStopsRefreshingOnlyWhenNoOtherOutputRemains() {
        // EXTRA_STATE 2 is BluetoothProfile.STATE_CONNECTED, so a Bluetooth headset is connected
        // before the wire is unplugged.
        send(Intent(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED).putExtra(BluetoothProfile.EXTRA_STATE, 2))
        // A "state" of 0 in a headset plug broadcast means the wired headset was unplugged.
        send(Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0))
        // Null means refreshing was never set: with Bluetooth still connected, the unplug changed
        // nothing.
        assertNull(refreshing.value)

        // EXTRA_STATE 0 is STATE_DISCONNECTED, so now no headset output remains.
        send(Intent(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED).putExtra(BluetoothProfile.EXTRA_STATE, 0))
        assertEquals(false, refreshing.value)
    }
}
