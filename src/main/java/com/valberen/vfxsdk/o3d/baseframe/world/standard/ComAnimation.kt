/*
 * Plays the glTF animations of the entity's node. Each layer holds one clip: play puts a clip on a
 * layer at a speed and start time, replacing what that layer played. Every update advances each
 * clip by speed * deltaTime, wraps or clamps it to the clip length, and applies it to the node's
 * animator. Progress is time over duration; a clip of zero length counts as finished in its
 * direction of play.
 */
package com.valberen.vfxsdk.o3d.baseframe.world.standard

import com.valberen.vfxsdk.o3d.baseframe.common.TimeParam
import com.valberen.vfxsdk.o3d.baseframe.world.IUpdate
import com.valberen.vfxsdk.o3d.baseframe.world.LogicComponent
import com.valberen.vfxsdk.o3d.gltfio.Animator

class ComAnimation : LogicComponent<FNodeEntity<*>>(), IFNodeChangeListener, IUpdate {

    enum class WrapMode {
        Clamp,
        Loop
    }

    private class Clip(
        var index: Int,
        var speed: Float,
        var time: Float,
        var wrapMode: WrapMode
    ) {
        var pendingProgress: Float? = null
    }

    private val mLayers = HashMap<Int, Clip>()
    private var mAnimator: Animator? = null

    fun getAnimationCount(): Int = mAnimator?.animationCount ?: 0

    fun getAnimationDuration(index: Int): Float {
        val animator = mAnimator ?: return 0f
        if (index < 0 || index >= animator.animationCount) {
            return 0f
        }
        return animator.getAnimationDuration(index)
    }

    /**
     * Time over duration of the clip playing animation index, 0 when it is not playing.
     */
    fun getAnimationProgress(index: Int): Float {
        val clip = mLayers.values.firstOrNull { it.index == index } ?: return 0f
        val duration = getAnimationDuration(index)
        if (duration <= 0f) {
            return if (clip.speed >= 0f) 1f else 0f
        }
        return (clip.time / duration).coerceIn(0f, 1f)
    }

    fun play(index: Int, layer: Int, speed: Float, startTime: Float, wrapMode: WrapMode) {
        val clip = Clip(index, speed, startTime, wrapMode)
        wrap(clip)
        mLayers[layer] = clip
        apply()
    }

    fun playByProgress(index: Int, layer: Int, speed: Float, startProgress: Float, wrapMode: WrapMode) {
        if (mAnimator == null) {
            play(index, layer, speed, 0f, wrapMode)
            mLayers[layer]?.pendingProgress = startProgress
            return
        }
        play(index, layer, speed, startProgress * getAnimationDuration(index), wrapMode)
    }

    fun stop(layer: Int) {
        mLayers.remove(layer)
    }

    private fun wrap(clip: Clip) {
        val duration = getAnimationDuration(clip.index)
        if (duration <= 0f) {
            if (mAnimator != null) clip.time = 0f
            return
        }
        clip.time = when (clip.wrapMode) {
            WrapMode.Clamp -> clip.time.coerceIn(0f, duration)
            WrapMode.Loop -> ((clip.time % duration) + duration) % duration
        }
    }

    private fun apply() {
        val animator = mAnimator ?: return
        for (clip in mLayers.values) {
            if (clip.index < animator.animationCount) {
                animator.applyAnimation(clip.index, clip.time)
            }
        }
        animator.updateBoneMatrices()
    }

    override fun update(time: TimeParam) {
        if (mLayers.isEmpty()) return
        for (clip in mLayers.values) {
            clip.time += clip.speed * time.deltaTime
            wrap(clip)
        }
        apply()
    }

    override fun onCatchNode(node: FNode) {
        mAnimator = node.animator
        if (mAnimator != null) {
            for (clip in mLayers.values) {
                clip.pendingProgress?.let { clip.time = it * getAnimationDuration(clip.index) }
                clip.pendingProgress = null
                wrap(clip)
            }
        }
        apply()
    }

    override fun onLoseNode(node: FNode) {
        mAnimator = null
    }

    override fun onCreate() {
    }

    override fun onDestroy() {
        mLayers.clear()
        mAnimator = null
    }

    override fun onEnable() {
    }

    override fun onDisable() {
    }

    override fun onWillDestroy() {
    }
}
