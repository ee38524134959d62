/*
 * Puts the model at rest by playing animation 0 with start and end both 0 and turning emission
 * off. onTick never reports completion.
 */
package com.valberen.vfxsdk

import com.valberen.vfxsdk.o3d.baseframe.world.standard.ComAnimation

class ModelStateIdle(num: Int) : ModelState(num) {

    override fun onActive() {
        mModel!!.animation.play(
            0,
            0, 0f, 0f, ComAnimation.WrapMode.Clamp
        )

        // 改变数字材质高亮程度
        mModel!!.emissiveFactor = 0f
    }

    override fun onDeActive(force: Boolean) {

    }

    override fun onTick(): Boolean {
        return false
    }
}
