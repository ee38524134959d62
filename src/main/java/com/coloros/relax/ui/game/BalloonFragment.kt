/*
 * Hosts a balloon game drawn by an OpenGL ES 3 renderer on a GLSurfaceView, with a background
 * track played through a bound media player service. onViewCreated sets up the renderer and
 * forwards finger lifts to it. It passes the status bar plus toolbar height as the X inset and the
 * navigation bar height as the Y inset, then binds the service. Playback first starts when the
 * connection callback delivers the binder. Pausing mutes the service and marks the track for
 * replay, which onResume then performs. onDestroyView unbinds the service and clears that mark.
 */
package com.coloros.relax.ui.game

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.opengl.GLSurfaceView
import android.os.Bundle
import android.os.IBinder
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.coloros.basic.utils.getNavigationBarHeight
import com.coloros.basic.utils.FileUtilKt
import com.coloros.basic.utils.getStatusBarHeight
import com.coloros.basic.utils.hasNavigationBar
import com.coloros.glviewlib.balloon.BalloonWatchFaceRenderer
import com.coloros.mediaplayer.bean.MediaPlayerBean
import com.coloros.mediaplayer.service.RelaxMediaPlayerService
import com.coloros.relax.BaseApplication
import com.coloros.relax.R
import com.coloros.relax.ResourceIds

class BalloonFragment : Fragment() {
    private var mediaService: RelaxMediaPlayerService? = null
    /**
     * Set true as soon as bindService succeeds, which happens before onServiceConnected. It guards
     * against binding twice and against unbinding when nothing is bound.
     */
    private var serviceBound: Boolean = false
    /**
     * Set by onPause so that the next onResume replays the track. It is cleared once used and when
     * the view is destroyed.
     */
    private var toResume: Boolean = false
    /**
     * Created on the first play request and reused for every later replay.
     */
    private val mBalloonMediaBean: MediaPlayerBean by lazy {
        MediaPlayerBean(FileUtilKt.getResourceUri(R.raw.balloon_background, BaseApplication.getAppContext()), null)
    }
    private lateinit var mRender: BalloonWatchFaceRenderer

    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName?, service: IBinder?) {
            serviceBound = true
            // The cast throws ClassCastException if the binder is not the service's own
            // MediaPlayerServiceBinder.
            mediaService = (service as RelaxMediaPlayerService.MediaPlayerServiceBinder).getService()
            mediaService?.play(mBalloonMediaBean)
        }

        override fun onServiceDisconnected(arg0: ComponentName?) {
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.balloon_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val surfaceView = requireView().findViewById<GLSurfaceView>(ResourceIds.ViewIds.surfaceview)
        surfaceView.setEGLContextClientVersion(3)
        // The !! throws NullPointerException if no context is attached when the view is created.
        mRender = context?.let { BalloonWatchFaceRenderer(it) }!!
        surfaceView.setRenderer(mRender)
        surfaceView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                // Only the lift reaches the renderer, with coordinates truncated to whole pixels.
                // Returning true for every event claims the gesture from its down event, and that
                // is what makes the up event arrive.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mRender.handleTouch(event.x.toInt(), event.y.toInt())
                }
                return true
            }
        })
        val statusBarHeight = getStatusBarHeight(requireContext())
        val toolBarHeight = resources.getDimension(R.dimen.relax_toolbar_min_height).toInt()
        // For example, an 80 px status bar and a 56 px toolbar give an X inset of 136.
        val insetX = (statusBarHeight + toolBarHeight)
        // When the device shows no navigation bar, the renderer gets a Y inset of 0.
        val insetY = if (hasNavigationBar(requireContext())) {
            getNavigationBarHeight(requireContext())
        } else {
            0
        }
        mRender.setInsetX(insetX)
        mRender.setInsetY(insetY)
        bindMediaService()
    }

    private fun bindMediaService() {
        // A null context yields false, just like a failed bindService, so the fragment stays
        // marked as unbound.
        if (!serviceBound) {
            serviceBound = context?.bindService(Intent(context, RelaxMediaPlayerService::class.java), serviceConnection,
            Context.BIND_AUTO_CREATE) ?: false
        }
    }

    private fun unbindMediaService() {
        if (serviceBound) {
            context?.unbindService(serviceConnection)
            mediaService = null
            serviceBound = false
        }
    }

    override fun onResume() {
        super.onResume()
        // The first resume after creation does nothing here, because playback starts from the
        // connection callback instead.
        if (toResume) {
            toResume = false
            mediaService?.play(mBalloonMediaBean)
        }
    }

    override fun onPause() {
        super.onPause()
        toResume = true
        mediaService?.setMuted()
    }

    override fun onDestroyView() {
        // Unbinding before super nulls the service reference, so a later resume cannot play
        // through a stale connection. Clearing toResume leaves it to the next connection callback
        // to start playback.
        unbindMediaService()
        toResume = false
        super.onDestroyView()
    }
}
