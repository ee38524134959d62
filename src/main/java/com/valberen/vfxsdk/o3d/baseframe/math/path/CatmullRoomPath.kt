/*
 * Builds a camera-style path that interpolates both position and orientation through a list of
 * nodes. Positions follow a Catmull-Rom spline. Rotations use squad, which blends a slerp between
 * neighbouring keys with a slerp between their computed tangent quaternions. Two phantom end
 * points, mControlNodes and mControlRotations, stand in for the missing neighbours at the first
 * and last segments. Append, insert, remove and closePath keep these end points in step with the
 * nodes. Percent lookups use the inherited mSegmentTimeForDistance table,
 * mTotalSubdivisionsPerNodeForLookupTable entries per segment, scaled by mPathLength.
 */
package com.valberen.vfxsdk.o3d.baseframe.math.path

import com.valberen.vfxsdk.o3d.baseframe.math.Math
import com.valberen.vfxsdk.o3d.baseframe.math.Quaternion
import com.valberen.vfxsdk.o3d.baseframe.math.Vector3
import com.valberen.vfxsdk.o3d.baseframe.utils.LogUtils
import java.util.ArrayList
import kotlin.math.acos
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.sin
import kotlin.math.sqrt

class CatmullRoomPath : PositionRotationPath() {
    /**
     * Scratch quaternions live in the companion, so every instance shares them and each call
     * overwrites what the previous call left there.
     */
    companion object {
        private val TempCubicQuaternion1 = Quaternion()
        private val TempCubicQuaternion2 = Quaternion()
        private val TempCubicQuaternion3 = Quaternion()
        private val TempCubicQuaternion4 = Quaternion()
        private val TempCubicQuaternion5 = Quaternion()
        private val TempCubicQuaternion6 = Quaternion()
        private val TempCubicQuaternion7 = Quaternion()

        private val TempTangentQuaternion1 = Quaternion()
        private val TempTangentQuaternion2 = Quaternion()
        private val TempTangentQuaternion3 = Quaternion()
        private val TempTangentQuaternion4 = Quaternion()

        private val TempLnDif1 = Quaternion()
        private val TempLnDif2 = Quaternion()
    }

    // 立方函数: 计算旋转
    private fun calculateRotationCubic(
        outResult: Quaternion,
        current: Quaternion,
        prev: Quaternion,
        after: Quaternion,
        next: Quaternion,
        t: Float
    ) {
        Quaternion.fromQuaternion(TempCubicQuaternion1, next)
        Quaternion.fromQuaternion(TempCubicQuaternion2, prev)
        Quaternion.fromQuaternion(TempCubicQuaternion3, after)

        // Flipping a neighbour whose dot with current is negative keeps all keys in one
        // hemisphere, so each slerp takes the shorter arc.
        if (Quaternion.dot(current, next) < 0f) {
            TempCubicQuaternion1.set(-next.x, -next.y, -next.z, -next.w)
        }

        if (Quaternion.dot(current, prev) < 0f) {
            TempCubicQuaternion2.set(-prev.x, -prev.y, -prev.z, -prev.w)
        }

        if (Quaternion.dot(current, after) < 0f) {
            TempCubicQuaternion3.set(-after.x, -after.y, -after.z, -after.w)
        }

        val t1 = TempCubicQuaternion4
        val t2 = TempCubicQuaternion5
        squadTangent(t1, TempCubicQuaternion2, current, TempCubicQuaternion1)
        squadTangent(t2, current, TempCubicQuaternion1, TempCubicQuaternion3)

        val s1 = TempCubicQuaternion6
        val s2 = TempCubicQuaternion7
        Quaternion.slerp(s1, current, TempCubicQuaternion1, t)
        Quaternion.slerp(s2, t1, t2, t)
        // The squad weight 2t(1-t) is 0 at both ends and peaks at 0.5 when t is 0.5, so the curve
        // still passes exactly through current and next.
        Quaternion.slerp(outResult, s1, s2, 2 * t * (1 - t))
    }

    /**
     * Only the vector part of q is read; the small-norm branch keeps x, y and z unscaled because
     * sin(n)/n is about 1 there.
     */
    private fun exp(result: Quaternion, q: Quaternion) {
        val norm = sqrt(q.x*q.x + q.y*q.y + q.z*q.z)
        if (norm < 1e-6) {
            result.set(q.x, q.y, q.z, cos(norm.toDouble()).toFloat())
        } else {
            val scale = sin(norm.toDouble()).toFloat() / norm
            result.set(q.x * scale, q.y * scale, q.z * scale, cos(norm.toDouble()).toFloat())
        }
    }

    /**
     * Takes the log of the rotation from base to target; normalizing first keeps w inside acos's
     * domain in log.
     */
    private fun lnDif(result: Quaternion, base: Quaternion, target: Quaternion) {
        Quaternion.inverse(TempLnDif1, base)
        Quaternion.times(TempLnDif2, TempLnDif1, target)
        TempLnDif2.setNormalize()
        log(result, TempLnDif2)
    }

    private fun log(result: Quaternion, q: Quaternion) {
        val norm = sqrt(q.x*q.x + q.y*q.y + q.z*q.z)
        if (norm < 1e-6) {
            result.set(q.x, q.y, q.z, 0f)
        } else {
            // The result is a pure quaternion (w = 0) whose length equals the half-angle acos(w).
            val scale = acos(q.w) / norm
            result.set(q.x * scale, q.y * scale, q.z * scale, 0f)
        }
    }

    /**
     * Computes the squad control point q1 * exp(-(log(q1⁻¹q0) + log(q1⁻¹q2)) / 4) for key q1 with
     * neighbours q0 and q2.
     */
    private fun squadTangent(out: Quaternion, q0: Quaternion, q1: Quaternion, q2: Quaternion) {
        val a = TempTangentQuaternion1
        val b = TempTangentQuaternion2
        lnDif(a, q1, q0)
        lnDif(b, q1, q2)

        val sum = TempTangentQuaternion3
        // Both log results have w = 0, so the w of sum is also 0.
        for (i in 0..3) {
            sum.set(i, -0.25f * (a.get(i) + b.get(i)))
        }

        val exp = TempTangentQuaternion4
        exp(exp, sum)

        Quaternion.times(out, q1, exp)
    }

    override fun append(pos: Vector3, rot: Quaternion) {
        super.append(pos, rot)
        // The new last node becomes the phantom point beyond the end, so the final segment
        // flattens out there.
        mControlNodes[1] = Vector3(pos)
        mControlRotations[1] = Quaternion(rot)
    }

    override fun closePath() {
        // Repeats the first node at the end so the path returns to its start.
        if (mNodes[0] != mNodes[mNodes.size - 1]) {
            mNodes.add(mNodes[0])
            mRotations.add(mRotations[0])
        }

        val distance1 = Vector3.distance(mNodes[0], mNodes[1])
        val distance2 = Vector3.distance(mNodes[0], mNodes[mNodes.size - 2])
        // The end control lies on the ray from node 0 toward node 1, at the length of the closing
        // segment (distance2). A zero-length first segment gives ratio 0, and the control then
        // collapses onto node 0.
        val ratio1 = Vector3.distance(mNodes[1], mNodes[0]).takeIf { it != 0f }?.let { distance2 / it } ?: 0f
        val endControlNode = Vector3()
        endControlNode.set(
            mNodes[0].x + (mNodes[1].x - mNodes[0].x) * ratio1,
            mNodes[0].y + (mNodes[1].y - mNodes[0].y) * ratio1,
            mNodes[0].z + (mNodes[1].z - mNodes[0].z) * ratio1
        )

        // The start control mirrors this along node 0 toward the second-to-last node, at the first
        // segment's length.
        val ratio2 = Vector3.distance(mNodes[mNodes.size - 2], mNodes[0]).takeIf { it != 0f }?.let { distance1 / it } ?: 0f
        val startControlNode = Vector3()
        startControlNode.set(
            mNodes[0].x + (mNodes[mNodes.size - 2].x - mNodes[0].x) * ratio2,
            mNodes[0].y + (mNodes[mNodes.size - 2].y - mNodes[0].y) * ratio2,
            mNodes[0].z + (mNodes[mNodes.size - 2].z - mNodes[0].z) * ratio2
        )

        mControlNodes.clear()
        mControlRotations.clear()
        mControlNodes.add(startControlNode)
        mControlNodes.add(endControlNode)
        mControlRotations.add(Quaternion(mRotations[0]))
        mControlRotations.add(Quaternion(mRotations[0]))
    }

    override fun getPoint(result: Vector3, percent: Float) {
        val clampedPercent = Math.clamp01(percent)
        // Example with 5 nodes and percent 0.6: scaled is 2.4, so index is 2 and t is 0.4, which
        // interpolates node2→node3 with node1 and node4 as outer points. With percent 1, index 4
        // is clamped to 3 and t becomes 1.
        val scaledPosition = clampedPercent * (mNodes.size - 1)
        val indexRaw = floor(scaledPosition.toDouble()).toInt()
        val index = minOf(indexRaw, mNodes.size - 2)
        val tLinear = scaledPosition - index
        val p0 = if (index == 0) mControlNodes[0] else mNodes[index - 1]
        val p1 = mNodes[index]
        val p2 = mNodes[index + 1]
        val p3 = if (index == mNodes.size - 2) mControlNodes[1] else mNodes[index + 2]
        Math.calculateCatmullRomPosition(result, tLinear, p0, p1, p2, p3)
    }

    override fun getPointConstantPercent(index: Int): Float {
        if (index <= 0 || index >= mNodes.size) {
            return 0f
        } else if (index == mNodes.size - 1) {
            return 1f
        }
        // The last table entry of the segment block that ends at node index, divided by the path
        // length, gives that node's fraction of the whole path.
        return mSegmentTimeForDistance[mTotalSubdivisionsPerNodeForLookupTable * index - 1] / mPathLength
    }

    override fun getPreIndex(percent: Float): Int {
        // Returns the node just before the first node whose length fraction exceeds percent.
        for (index in 1 until mNodes.size) {
            val time = mSegmentTimeForDistance[mTotalSubdivisionsPerNodeForLookupTable * index - 1] / mPathLength
            if (time > percent) {
                return index - 1
            }
        }
        return if (percent < 1f) mNodes.size - 2 else mNodes.size - 1
    }

    override fun getRotationOnPath(result: Quaternion, percent: Float) {
        val displacementDuration = percent * mPathLength

        var i = 0
        var rawTimeFraction = 0f
        // A linear scan for the first table entry that reaches the target displacement.
        // rawTimeFraction is that entry's position in the table, from 0 to 1.
        while (i < mSegmentTimeForDistance.size && !(mSegmentTimeForDistance[i] >= displacementDuration)) {
            i++
            rawTimeFraction = i.toFloat() / mSegmentTimeForDistance.size
        }

        // Example: 4 nodes and 10 subdivisions give a 30-entry table. A hit at i = 14 gives 14/30
        // ≈ 0.467, floor(3 × 0.467) = 1, so the segment runs from node1 to node2.
        val rawIndex = floor((mNodes.size - 1) * rawTimeFraction).toInt()
        val startNode = minOf(rawIndex, mNodes.size - 2)
        val endNode = startNode + 1

        val startDisplacement: Float = if (startNode * mTotalSubdivisionsPerNodeForLookupTable - 1 >= 0) mSegmentTimeForDistance[startNode * mTotalSubdivisionsPerNodeForLookupTable - 1] else 0f
        // An out-of-range table index is logged, and 0 is used as the end displacement.
        val endDisplacement = try {
            mSegmentTimeForDistance[endNode * mTotalSubdivisionsPerNodeForLookupTable - 1]
        } catch (e: Exception) {
            LogUtils.e("CatmullRoomPath", e.toString())
            0f
        }

        // Equal start and end displacements give a fraction of 1, which avoids dividing by zero.
        var differentialRotateFraction: Float = if (endDisplacement - startDisplacement == 0f) 1f else (displacementDuration - startDisplacement) / (endDisplacement - startDisplacement)

        val p0 = if (startNode == 0) mControlRotations[0] else mRotations[startNode - 1]
        val p1 = mRotations[startNode]
        val p2 = mRotations[endNode]
        val p3 = if (startNode == mNodes.size - 2) mControlRotations[1] else mRotations[startNode + 2]
        // The argument order is current = p1, prev = p0, after = p3, next = p2, matching
        // calculateRotationCubic's parameters.
        calculateRotationCubic(result, p1, p0, p3, p2, differentialRotateFraction)
    }

    override fun insert(index: Int, pos: Vector3, rot: Quaternion) {
        super.insert(index, pos, rot)

        // Only an insert at the front changes the start phantom point; the end phantom point stays
        // where it was.
        if (index == 0) {
            mControlNodes[0] = Vector3(pos)
            mControlRotations[0] = Quaternion(rot)
        }
    }

    override fun onCreateControlNodes(posNode: ArrayList<Vector3>, rotationNodes: ArrayList<Quaternion>) {
        mControlNodes.clear()
        mControlRotations.clear()
        // By default the phantom end points duplicate the first and last nodes and rotations.
        mControlNodes.add(Vector3(mNodes[0]))
        mControlNodes.add(Vector3(mNodes[mNodes.size - 1]))
        mControlRotations.add(Quaternion(mRotations[0]))
        mControlRotations.add(Quaternion(mRotations[mRotations.size - 1]))
    }

    override fun removeAt(index: Int) {
        super.removeAt(index)
        if (index == 0) {
            mControlNodes[0] = Vector3(mNodes[0])
            mControlRotations[0] = Quaternion(mRotations[0])
        } else if (index == mNodes.size) {
            mControlNodes[1] = Vector3(mNodes[mNodes.size - 1])
            mControlRotations[1] = Quaternion(mRotations[mRotations.size - 1])
        }
    }
}
