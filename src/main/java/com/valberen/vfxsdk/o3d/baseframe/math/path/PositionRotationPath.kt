/*
 * Abstract base for a 3D path that keeps index-aligned lists of node positions and rotations, and
 * leaves it to subclasses to derive control nodes, evaluate a point for a given time and close the
 * path. setNodes replaces the node lists and triggers onCreateControlNodes. buildPath must then
 * run so that the cumulative-length table exists before getPointOnPath or getNearestPoint read it.
 * getPointOnPath turns a distance fraction into a time through that table and hands it to the
 * subclass getPoint. getNearestPoint samples getPointOnPath coarse-to-fine.
 */
package com.valberen.vfxsdk.o3d.baseframe.math.path

import com.valberen.vfxsdk.o3d.baseframe.math.Math
import com.valberen.vfxsdk.o3d.baseframe.math.Quaternion
import com.valberen.vfxsdk.o3d.baseframe.math.Vector3

import java.util.ArrayList

import kotlin.math.pow
import kotlin.math.round

/**
 * A class to calculate 3D paths both positions and rotation paramaters!
 */
abstract class PositionRotationPath {
    // the xyz values of the path nodes
    protected var mNodes: ArrayList<Vector3> = ArrayList()

    // the xyz values of the path control nodes
    protected var mControlNodes: ArrayList<Vector3> = ArrayList()

    // the rotation parameters of path
    protected var mRotations: ArrayList<Quaternion> = ArrayList()

    // the rotation parameters of control path
    protected var mControlRotations: ArrayList<Quaternion> = ArrayList()

    // the length of the path
    protected var mPathLength = 0f

    // how many subdivisions per node in the path to help with lookup (higher the number finer the precision)
    protected var mTotalSubdivisionsPerNodeForLookupTable = 10

    /**
     * Cumulative path length at the end of each subdivision: entry i holds the length from t = 0
     * to t = (i + 1) / size, so the last entry equals mPathLength. Being lateinit, reading it
     * before buildPath throws UninitializedPropertyAccessException.
     */
    protected lateinit var mSegmentTimeForDistance: FloatArray

    /**
     * return the list of nodes (xyz) of the path
     *
     * @return ArrayList<Vector3>
     */
    fun getNodes() = mNodes

    /**
     * return the list of control nodes (xyz) of the path
     *
     * @return ArrayList<Vector3>
     */
    fun getControlNodes() = mControlNodes

    /**
     * return the list of rotation params of the path
     *
     * @return ArrayList<Quaternion>
     */
    fun getRotations() = mRotations

    /**
     * return the list of control rotation params of path
     *
     * @return ArrayList<Quaternion>
     */
    fun getControlRotations() = mControlRotations

    //append a new node and its rotation to the end of path
    open fun append(pos: Vector3, rot: Quaternion) {
        // Position and rotation are added together so index i in both lists describes the same
        // node; the control lists are not touched here.
        mNodes.add(pos)
        mRotations.add(rot)
    }

    open fun insert(index: Int, pos: Vector3, rot: Quaternion) {
        // An index equal to size is rejected, so insert cannot append, and out-of-range indices
        // are ignored without error.
        if (index >= 0 && index < mNodes.size) {
            mNodes.add(index, pos)
            mRotations.add(index, rot)
        }
    }

    open fun removeAt(index: Int) {
        // Same bounds rule as insert; both lists shrink together to stay aligned.
        if (index >= 0 && index < mNodes.size) {
            mNodes.removeAt(index)
            mRotations.removeAt(index)
        }
    }

    /**
     * set the path nodes and rotations, then create the control nodes
     *
     * @param posNode       the node of path
     * @param rotationNodes the rotation of path
     */
    fun setNodes(posNode: ArrayList<Vector3>, rotationNodes: ArrayList<Quaternion>) {
        // The mismatch check runs before any state changes, so a rejected call leaves the old path
        // intact.
        if (posNode.size != rotationNodes.size) {
            throw RuntimeException("path's position size and rotation size not equal")
        }
        // A single node is duplicated so the path has at least one segment; buildPath would
        // otherwise get zero subdivisions from (size - 1) * precision.
        if (posNode.size == 1) {
            posNode.add(posNode[0])
        }
        if (rotationNodes.size == 1) {
            rotationNodes.add(rotationNodes[0])
        }
        // The caller's lists, including any duplicated entry, are stored by reference rather than
        // copied.
        mNodes = posNode
        mRotations = rotationNodes
        onCreateControlNodes(posNode, rotationNodes)
    }

    abstract fun closePath()

    /**
     * reverse the path
     */
    open fun reverseNodes() {
        // All four lists are reversed so their indices stay aligned; the length table is not
        // rebuilt here.
        mNodes.reverse()
        mRotations.reverse()
        mControlNodes.reverse()
        mControlRotations.reverse()
    }

    /**
     * create the control points to the path(nodes and control nodes)
     */
    protected abstract fun onCreateControlNodes(
        nodes: ArrayList<Vector3>,
        rotations: ArrayList<Quaternion>
    )


    /**
     * Set how precise the path LUT (higher the number = greater precision) default 10 per node
     *
     * @param amount the number of subdivisions per node
     */
    fun setPrecision(amount: Int) {
        // No validation happens here; a value of 0 makes buildPath produce an empty table.
        mTotalSubdivisionsPerNodeForLookupTable = amount
    }

    /**
     * Compute the path length tables
     */
    open fun buildPath() {
        // Example: 4 nodes at precision 10 give 3 * 10 = 30 subdivisions and a timeStep of 1/30.
        val numberOfSubdivisions = (mNodes.size - 1) * mTotalSubdivisionsPerNodeForLookupTable

        // recalculate the path length
        mPathLength = 0f
        val timeStep = 1f / numberOfSubdivisions

        //array for time to distance lookup
        mSegmentTimeForDistance = FloatArray(numberOfSubdivisions)
        val lastPos = Vector3()
        val temp = Vector3()
        getPoint(lastPos, 0f)
        // Each step adds the straight-line chord from the previous sample, so the table is a
        // running sum of chord lengths ending at t = 1.
        for (i in 1..numberOfSubdivisions) {
            getPoint(temp, i * timeStep)
            mPathLength += Vector3.distance(temp, lastPos)
            Vector3.fromVector3(lastPos, temp)
            mSegmentTimeForDistance[i - 1] = mPathLength
        }

    }


    /**
     * Default stub that always returns 0 unless a subclass overrides it.
     */
    open fun getPointConstantPercent(percent: Int): Float {
        return 0f
    }

    /**
     * Get the xyz coordinates of a point on the path at the given time, where time is typically between 0 and 1
     * the time value will be adjusted to represent that fact that we have more than
     * 2 points which will have the affect of making the speed appear non-constant
     * if you want to find points along a uniform distance apart then use getPointOnPath
     *
     * @param outPos the output position
     * @param t      the time
     */
    abstract fun getPoint(outPos: Vector3, t: Float)

    /**
     * Default leaves result as the identity rotation; subclasses may override it to interpolate
     * mRotations.
     */
    open fun getRotationOnPath(result: Quaternion, fraction: Float) {
        result.setIdentity()
    }

    /**
     * Return the preIndex of the given slider position
     *
     * @param slider the slider
     * @return int the index
     */
    open fun getPreIndex(slider: Float): Int {
        // Default always returns index 0.
        return 0
    }

    /**
     * get the xyz coordinates of a point on the path at the given fraction slider, where fraction slider is typically between 0 and 1
     * differs from getPoint because this will give points along the path evenly with respect to distance
     *
     * @param result
     * @param fraction the fraction slider
     */
    open fun getPointOnPath(result: Vector3, fraction: Float) {
        // The target distance is found in the table, and the time is linearly interpolated between
        // the two neighbouring entries.
        val distanceToCover = mPathLength * fraction
        var curDistance = 0f
        var lastDistance = 0f
        var lastTime = 0f
        var curTime = 0f

        run StopBlock@{
            // Stops at the first entry at or beyond the target. Example: entries 1..10, fraction
            // 0.25 gives distance 2.5, the stop is at index 2 (value 3, curTime 0.3), lastTime is
            // 0.2 and lastDistance is 2, so the time is 0.2 + 0.5 * 0.1 = 0.25.
            mSegmentTimeForDistance.forEachIndexed { index, it ->
                if (it >= distanceToCover) {
                    // look how far we are between the two closest distance measurements
                    curTime = index + 1f
                    curTime /= mSegmentTimeForDistance.size
                    curDistance = it
                    return@StopBlock
                }
                lastTime = index + 1f
                lastTime /= mSegmentTimeForDistance.size
                lastDistance = it
            }
        }
        val diff = curTime - lastTime
        // A zero-length gap would divide by zero, so curTime is used directly.
        val percentToUse = if (curDistance - lastDistance == 0f) {
            lastTime + diff
        } else {
            lastTime + (distanceToCover - lastDistance) / (curDistance - lastDistance) * diff
        }
        getPoint(result, percentToUse)
    }

    /**
     * finds the closest point on a path to the given point
     *
     * @param fromPosition the given point
     * @return t
     */
    open fun getNearestPoint(fromPosition: Vector3): Float {
        // The coarse pass samples t = 0, 0.1, ... 1 by distance fraction and keeps the smallest
        // squared distance.
        var bestTime = 0F    //the nearest time
        var recurse: Float = 10f //how deep to go on calculation

        var from = 0f //the beginning of the test
        var to = 0f //the end of the test
        var step: Float = 1f / recurse //the increment for the subdivisions

        val sampleLocation: Vector3 = Vector3()
        val offset: Vector3 = Vector3()

        // Starting at infinity guarantees that the first sample becomes the current best.
        var lastNearestLengthSq: Float = Float.POSITIVE_INFINITY

        var t = 0f
        var sample = 0
        while (sample <= recurse.toInt()) {
            t = sample / recurse
            getPointOnPath(sampleLocation, t)
            Vector3.minus(offset, sampleLocation, fromPosition)
            val dst = offset.length2()

            if (lastNearestLengthSq > dst) {
                bestTime = t
                lastNearestLengthSq = dst
            }
            sample++
        }


        // The number of refinement rounds grows with the fifth root of ten times the length: a
        // path of length 100 gives 1000^0.2 ≈ 3.98, rounded to 4 rounds.
        val precision = round((mPathLength * recurse).pow(0.2f)).toInt()

        var currentPrecision = 0

        // the second nearest sample, used to interpolate the result
        var secondNearestLengthSq = lastNearestLengthSq
        var secondBestTime = bestTime

       // Each round searches plus or minus half the previous step around bestTime at a tenth of
       // that step, so the step goes 0.01, 0.001 and so on.
       while ( currentPrecision < precision){
          val  previousSteps = step
          step = step / recurse
          from = bestTime - previousSteps /2
          to = bestTime + previousSteps /2

          t = from
          while ( t < to) {
              getPointOnPath(sampleLocation, t)
              Vector3.minus(offset, sampleLocation, fromPosition)
              val dst = offset.length2()

              // A new best pushes the old best into second place, so the two closest samples are
              // always tracked for the final blend.
              if (lastNearestLengthSq > dst) {
                  secondBestTime = bestTime
                  secondNearestLengthSq = lastNearestLengthSq
                  bestTime = t
                  lastNearestLengthSq = dst
              } else if (secondNearestLengthSq > dst) {
                  secondBestTime = t
                  secondNearestLengthSq = dst
              }

              t += step
          }

          currentPrecision++
        }
        // The weight is nearest / (nearest + second) in squared distance. For example, 1 and 3
        // give 0.25, keeping the result closer to bestTime. The result is then clamped to [0, 1].
        return Math.clamp01(
            Math.lerp(bestTime, secondBestTime, lastNearestLengthSq / (secondNearestLengthSq + lastNearestLengthSq))
        )
    }
}
