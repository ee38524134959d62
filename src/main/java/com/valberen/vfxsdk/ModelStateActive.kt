/*
 * Puts the model in its active pose: animation 0 plays from time 0 over its full duration with
 * Clamp, and emission is set fully on. The state never finishes on its own, since onTick returns
 * false.
 */
package com.valberen.vfxsdk

import com.valberen.vfxsdk.o3d.baseframe.world.standard.ComAnimation

class ModelStateActive(type: Int) : ModelState(type) {

    override fun onActive() {
        // 改变数字材质高亮程度/播放动画

        val animator = mModel!!.animation
        animator.play(
            0,
            0, 0f, animator.getAnimationDuration(0), ComAnimation.WrapMode.Clamp
        )
        mModel!!.emissiveFactor = 1.0f
    }

    override fun onDeActive(force: Boolean) {

    }

    override fun onTick(): Boolean {
        return false
    }
}
