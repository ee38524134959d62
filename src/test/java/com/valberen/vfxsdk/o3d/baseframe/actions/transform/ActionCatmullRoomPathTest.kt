/*
 * Checks that ActionCatmullRoomPath applies its easing to progress along a path. The target is an
 * ITransformObject whose only live members store and return a position.
 */
package com.valberen.vfxsdk.o3d.baseframe.actions.transform

import com.valberen.vfxsdk.o3d.baseframe.common.ITransformObject
import com.valberen.vfxsdk.o3d.baseframe.math.Easing
import com.valberen.vfxsdk.o3d.baseframe.math.Quaternion
import com.valberen.vfxsdk.o3d.baseframe.math.Vector3
import org.junit.Assert.assertTrue
import org.junit.Test

class ActionCatmullRoomPathTest {
    @Test
    fun theChosenEasingShapesTheMoveAlongThePath() {
        val position = Vector3()
        val target = object : ITransformObject {
            override fun setPosition(pos: Vector3) { position.set(pos) }
            override fun setRotation(rot: Quaternion) {}
            override fun setEulerAngle(angle: Vector3) {}
            override fun setScale(sc: Vector3) {}
            override fun getPosition(out: Vector3) { out.set(position) }
            override fun getRotation(out: Quaternion) {}
            override fun getEulerAngle(out: Vector3) {}
            override fun getScale(out: Vector3) {}
        }
        val action = ActionCatmullRoomPath()
        action.setTransformTarget(target)
        action.setEasingType(Easing.EaseType.easeInCubic)
        action.duration = 1f
        // Three points evenly spaced on the x axis from 0 to 10, with identity rotations,
        // travelled over one second.
        action.setPath(
            arrayListOf(Vector3(0f, 0f, 0f), Vector3(5f, 0f, 0f), Vector3(10f, 0f, 0f)),
            arrayListOf(Quaternion(), Quaternion(), Quaternion())
        )
        action.active()

        // Half way through, an ease-in cubic has covered an eighth of the way, not half.
        action.tick(0.5f)
        // Linear timing would put x at 5, while an eighth of this 10-unit path is 1.25. The bound
        // of 2.5 allows for the spline's uneven spacing and still rejects linear motion.
        assertTrue("at ${position.x}", position.x > 0f && position.x < 2.5f)
    }
}
