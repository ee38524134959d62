/*
 * A gyroscope camera whose only setup is in onCreate. All of its other lifecycle, render-target
 * and touch overrides are empty and do not call super.
 */
package com.valberen.vfxsdk.start

import android.view.MotionEvent
import android.view.View
import com.valberen.vfxsdk.GyroscopeCamera
import com.valberen.vfxsdk.o3d.baseframe.common.TimeParam
import com.valberen.vfxsdk.o3d.baseframe.world.display.RenderTarget
import com.valberen.vfxsdk.o3d.baseframe.world.standard.FScene

class StartCamera(scene: FScene<*>) : GyroscopeCamera(scene) {


    override fun onCreate() {
        super.onCreate()

        addComponent(1)
        // Limits vertical travel to the range −60 to 60.
        mVerticalRestrict.set(-60f, 60f)
        // Scales how strongly the gyroscope moves the camera.
        mGyroscopeStrength = 0.1f
    }

    override fun onDestroy() {

    }

    override fun onUpdate(time: TimeParam) {
    }

    override fun onCatchRenderTarget(renderTarget: RenderTarget) {
    }

    override fun onLoseRenderTarget(renderTarget: RenderTarget) {

    }

    override fun onTouchEvent(view: View, event: MotionEvent) {

    }
}
