/*
 * Shows the fluid surface and plays one raw sound through the media player service while the view
 * exists. onViewCreated sets the fluid colours for dark or light mode and binds the service, and
 * playback starts once the binding connects. onStop mutes and marks the fragment as in the
 * background, onStart plays again after that, and onDestroyView unbinds. The surface view follows
 * onResume and onPause.
 */
package com.coloros.relax.ui.game

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.coloros.basic.utils.RelaxLogger
import com.coloros.basic.utils.FileUtilKt
import com.coloros.mediaplayer.bean.MediaPlayerBean
import com.coloros.mediaplayer.service.RelaxMediaPlayerService
import com.coloros.relax.BaseApplication
import com.coloros.relax.R
import com.coloros.relax.viewmodel.RelaxViewModel
import com.coloros.relax.viewmodel.ScrollDirection
import com.garberex.appcompat.util.DarkModeUtil
import com.sdk.fluidview.FluidSurfaceView
import com.sdk.fluidview.config.FluidConfig

/**
 * fragment for fluid
 */
class FluidFragment : Fragment() {
    /**
     * True from onStop until the next onStart, which tells onStart to play the sound again.
     */
    private var inBackground = false
    private var service: RelaxMediaPlayerService? = null
    /**
     * Taken from the result of bindService, so a refused binding leaves it false and a later call
     * may try again.
     */
    private var bound = false
    /**
     * Built once on first use and shared by the first play and every replay.
     */
    private val mFluidMediaBean by lazy {
        MediaPlayerBean(FileUtilKt.getResourceUri(R.raw.fluid_fragment, BaseApplication.getAppContext()), null)
    }

    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        // Playback begins here, once the binding arrives; the binder is cast to the service's own
        // binder type to reach the service.
        override fun onServiceConnected(componentName: ComponentName?, iBinder: IBinder?) {
            bound = true
            service = (iBinder as RelaxMediaPlayerService.MediaPlayerServiceBinder).service
            service?.play(mFluidMediaBean)
        }

        override fun onServiceDisconnected(componentName: ComponentName?) {
        }
    }

    private fun initFluidView() {

        // The surface and the colours follow the night-mode setting, read once when the view is
        // created.
        val darkMode = DarkModeUtil.isNightMode(requireContext())
        val fluidView: FluidSurfaceView = requireView().findViewById(R.id.fluidView)
        fluidView.setDarkMode(darkMode)
        if (darkMode) {
            // FluidConfig is set through static calls, so these values are shared wherever it is
            // read. The dark colour's first three values are 16/255 and the light colour's are
            // 251/255, each with 1 last.
            FluidConfig.getColor().set(darkColors[0], darkColors[1],
                    darkColors[2], darkColors[3])
        } else {
            FluidConfig.getColor().set(lightColors[0], lightColors[1],
                    lightColors[2], lightColors[3])
        }
        FluidConfig.damping = lightColors[0]
        FluidConfig.aspect = darkColors[0]
        FluidConfig.fadeTime = 1500
        FluidConfig.duration = 6000
        // postValue hands the change to the main thread, so scrollDirection becomes NONE after
        // this call returns.
        val activityViewModel: RelaxViewModel by activityViewModels()
        activityViewModel.scrollDirection.postValue(ScrollDirection.NONE)
    }

    private fun bindMediaService() {
        // Binds only once: while bound is true, further calls do nothing, and with no context the
        // result is false.
        if (!bound) {
            bound = context?.bindService(Intent(context, RelaxMediaPlayerService::class.java),
                    serviceConnection, Context.BIND_AUTO_CREATE) ?: false
        }
    }

    private fun unbindMediaService() {
        // Unbinds only what was bound and drops the service reference, so later onStart or onStop
        // calls reach no service.
        if (bound) {
            context?.unbindService(serviceConnection)
            service = null
            bound = false
        }
    }

    override fun onResume() {
        super.onResume()
        // Keeps the surface view's own rendering in step with the fragment.
        requireView().findViewById<FluidSurfaceView>(R.id.fluidView).onResume()
    }

    override fun onPause() {
        super.onPause()
        requireView().findViewById<FluidSurfaceView>(R.id.fluidView).onPause()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fluid_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initFluidView()
        bindMediaService()
    }

    override fun onStart() {
        super.onStart()
        RelaxLogger.instance.info("FluidFragment", "mIsInTheBackground $inBackground")
        // Only a return from the background plays the sound again; the first start after creation
        // leaves playback to onServiceConnected.
        if (inBackground) {
            inBackground = false
            service?.play(mFluidMediaBean)
        }
    }

    override fun onStop() {
        super.onStop()
        inBackground = true
        // The sound is muted rather than stopped, and onStart plays the bean again when the
        // fragment comes back.
        service?.setMuted()
    }

    override fun onDestroyView() {
        // Unbinds before super runs, and inBackground is cleared so a new view does not replay the
        // sound at its first onStart.
        unbindMediaService()
        inBackground = false
        super.onDestroyView()
    }

    companion object {
        private val darkColors = floatArrayOf(0x10 / 255.0f, 0x10 / 255.0f,
                0x10 / 255.0f, 1.0f)

        private val lightColors = floatArrayOf(0xfb / 255.0f, 0xfb / 255.0f,
                0xfb / 255.0f, 1.0f)
    }
}
