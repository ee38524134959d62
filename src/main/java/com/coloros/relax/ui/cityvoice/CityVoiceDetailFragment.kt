/*
 * Shows one city's voice page, using the city the shared view model holds. The page binds to the
 * media player service and, once connected, sizes its mixer and plays the city's sound. Taps
 * reported by the `MarkView` either mix a position's tracks or move the view model between the
 * city and a position. Back stops all sound, and then signals the parent through `denseRank` as it
 * swaps the detail out for the list. The binding is set up in `onViewCreated` and undone in
 * `onDestroyView`.
 */
package com.coloros.relax.ui.cityvoice

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.graphics.ColorUtils as GraphicsColorUtils
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.coloros.anim.EffectiveAnimationView
import com.coloros.anim.EffectiveCompositionFactory
import com.coloros.basic.utils.setStatusBar
import com.coloros.map.cityvoice.ColorUtils
import com.coloros.map.cityvoice.MapMode
import com.coloros.map.cityvoice.TrackUtils
import com.coloros.map.customview.MarkView
import com.coloros.map.share.CityVoiceSharedViewModel
import com.coloros.map.share.PageTransition
import com.coloros.mediaplayer.service.RelaxMediaPlayerService
import com.coloros.relax.R
import com.coloros.relax.ui.BaseFragment
import java.io.FileInputStream
import java.util.zip.ZipInputStream
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The page of the city the list hands over in the shared view model: the city's start animation
 * with its positions drawn over it, the city's sound, and, for a tapped position, that position's
 * tracks mixed together. Back leaves a position, then returns to the list.
 */
class CityVoiceDetailFragment : BaseFragment() {

    private var listener: CityVoiceListener? = null
    private val sharedViewModel: CityVoiceSharedViewModel by activityViewModels()
    /**
     * Stays null until the service connects, so every call through it is null-safe and does
     * nothing before then.
     */
    private var binder: RelaxMediaPlayerService.MediaPlayerServiceBinder? = null
    private var markView: MarkView? = null
    /**
     * Set only when `bindService` has run, so `onDestroyView` unbinds only after a real bind. If
     * there was no city, no bind took place.
     */
    private var bound = false

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            binder = service as RelaxMediaPlayerService.MediaPlayerServiceBinder
            // The mixer is sized before anything plays: up to `MAX_TRACKS` tracks at
            // `SAMPLE_RATE`.
            binder?.audioPlayer?.setMaximumAudio(MAX_TRACKS, SAMPLE_RATE)
            playCitySound()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            binder = null
        }
    }

    private val positionListener = object : MarkView.ClickPositionListener {
        override fun onBlankClick() {
        }

        override fun onPositionTouched(id: String) {
            playPosition(id)
        }

        override fun onEnterPosition(id: String) {
            selectVoice(PageTransition.CITY_TO_POSITION, id)
        }

        override fun onPositionLeave(id: String) {
            // An empty map empties the mixer, which silences the position's tracks.
            binder?.audioPlayer?.setAudioFiles(HashMap(), false)
        }

        override fun onEnterCity() {
            selectVoice(PageTransition.POSITION_TO_CITY, null)
            // The city sound starts again after the selection has switched back to the city.
            playCitySound()
        }

        override fun onReturnToCity() {
        }
    }

    fun setListener(listener: CityVoiceListener?) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.city_voice_detail_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a city the page stays empty: no listeners are set, no service is bound, and
        // `bound` stays false.
        val city = sharedViewModel.cityWithResource ?: return
        view.findViewById<TextView>(R.id.city_voice_detail_name).text = city.city.name
        view.findViewById<View>(R.id.city_voice_detail_back).setOnClickListener { handleBack() }
        val positions = view.findViewById<MarkView>(R.id.city_voice_detail_positions)
        positions.setOnClickPositionListener(positionListener)
        positions.setData(city, sharedViewModel.positions)
        markView = positions
        lifecycleScope.launch {
            // The positions are built in the background by the list's preInitData.
            val count = city.positionWithResource?.size ?: 0
            var waits = 0
            // The size check comes first, so no wait is counted once all positions exist.
            // `waits++` allows at most 50 delays of 20 ms, about one second, before the map
            // switches to the city state either way. Example: with 4 positions ready after 3
            // waits, it proceeds after about 60 ms.
            while (sharedViewModel.positions.size < count && waits++ < POSITION_WAITS) {
                delay(POSITION_WAIT_MS)
            }
            positions.updateState(MapMode.CITY_STATE)
        }
        sharedViewModel.mapItemLiveData.observe(viewLifecycleOwner, Observer { resources ->
            val start = resources?.firstOrNull { it.selectedId == city.city.id && it.isEnter } ?: return@Observer
            val path = start.lottieZipPath ?: return@Observer
            EffectiveCompositionFactory.fromZipStream(ZipInputStream(FileInputStream(path)), path, null)
                .addListener { composition ->
                    view.findViewById<EffectiveAnimationView>(R.id.city_voice_detail_animation).apply {
                        setComposition(composition.composition)
                        playAnimation()
                    }
                    // The list under the page is hidden once the page shows its city.
                    sharedViewModel.repository.start()
                }
        })
        listener?.onSelected(ColorUtils.helper.hexToColor(city.city.statusBarTextColor))
        updateStatusBar()
        // BIND_AUTO_CREATE starts the service if needed; playback begins in `onServiceConnected`,
        // not here.
        requireContext().bindService(
            Intent(requireContext(), RelaxMediaPlayerService::class.java), serviceConnection, Context.BIND_AUTO_CREATE
        )
        bound = true
    }

    /**
     * The status bar text takes the city's colour: light text on a city whose status bar colour is
     * light.
     */
    fun updateStatusBar() {
        val city = sharedViewModel.cityWithResource ?: return
        val color = ColorUtils.helper.hexToColor(city.city.statusBarTextColor)
        // Example: white has luminance 1.0 and passes true. Mid grey 0x808080 has luminance about
        // 0.22 and passes false.
        activity?.setStatusBar(GraphicsColorUtils.calculateLuminance(color) > 0.5)
    }

    /**
     * Leaves a position for its city, or else closes the page and shows the list again; true when
     * the back press was taken.
     */
    fun handleBack(): Boolean {
        val positions = markView
        if (positions != null && positions.state == MapMode.POSITION_STATE) {
            positions.onCityClick()
            return true
        }
        // Sound is stopped before the check on the parent, so it stops even when the method then
        // returns false.
        binder?.service?.stopPlayback()
        binder?.audioPlayer?.setAudioFiles(HashMap(), false)
        val parent = parentFragment as? CityVoiceFragment ?: return false
        // Each transition is followed by its `denseRank` signal, in this order: the list is shown
        // and animated back first, then the detail is removed.
        parent.transition(CityVoiceState.SHOW_LIST)
        sharedViewModel.denseRank.value = FROM_CITY_TO_LIST
        parent.transition(CityVoiceState.REMOVE_DETAIL)
        sharedViewModel.denseRank.value = DETAIL_REMOVED
        sharedViewModel.clearSelection()
        sharedViewModel.cityWithResource = null
        // -1 tells the listener that no city is selected any more, undoing the colour sent in
        // `onViewCreated`.
        listener?.onSelected(-1)
        activity?.setStatusBar(true)
        return true
    }

    private fun playCitySound() {
        if (sharedViewModel.cityWithResource == null) {
            return
        }
        sharedViewModel.findItem(false, "")?.let { binder?.service?.play(it) }
    }

    /**
     * Mixes up to three of the position's tracks, as many as it has.
     */
    private fun playPosition(id: String) {
        val city = sharedViewModel.cityWithResource ?: return
        val position = city.positionWithResource?.firstOrNull { it.position.id == id } ?: return
        val count = TrackUtils.getPcmTracks(position.posTrackMapResource.localPath).size
        if (count == 0) {
            return
        }
        binder?.service?.stopPlayback()
        // The rank is capped at `count - 1`. Example: 1 track gives 0, 2 give 1, and 5 give 2. The
        // service's own playback is stopped first, so only the mixer sounds.
        sharedViewModel.onItemSelected(id, minOf(DENSE_RANK, count - 1))
        // A copy of `allTracks` goes to the mixer, so later changes to the view model's map do not
        // reach it.
        binder?.audioPlayer?.setAudioFiles(HashMap(sharedViewModel.allTracks), true)
    }

    private fun selectVoice(transition: PageTransition, id: String?) {
        val city = sharedViewModel.cityWithResource ?: return
        // Launched in `lifecycleScope`, so the selection work is cancelled if the fragment is
        // destroyed first.
        lifecycleScope.launch {
            sharedViewModel.applyVoiceSelection(city, transition, id)
        }
    }

    override fun onDestroyView() {
        if (bound) requireContext().unbindService(serviceConnection)
        bound = false
        // `onServiceDisconnected` is not called on unbind, so the binder is cleared here by hand.
        binder = null
        markView?.resetPositions()
        markView = null
        super.onDestroyView()
    }

    companion object {
        private const val MAX_TRACKS = 6
        private const val SAMPLE_RATE = 44100
        private const val DENSE_RANK = 2
        /**
         * Together with `POSITION_WAIT_MS`, this caps the wait for positions at 50 × 20 ms = 1000
         * ms.
         */
        private const val POSITION_WAITS = 50
        private const val POSITION_WAIT_MS = 20L

        /**
         * The list's one-shot signals: animate back from the city, and the page is gone.
         */
        private const val FROM_CITY_TO_LIST = 200
        private const val DETAIL_REMOVED = 300
    }
}
