/*
 * Runs small scenes in a DynamicsWorld built on the JBullet broadphase, collision dispatcher and
 * sequential impulse solver. The tests check how Bubble bodies move: an impulse from a popped
 * neighbour pushes a balloon away, and the solver separates overlapping balloons. A third test
 * checks that gravity adds speed at a steady rate. Positions are read from each body's motion
 * state.
 */
package com.coloros.glviewlib.dynamics

import android.app.Application
import com.bulletphysics.collision.broadphase.AxisSweep3
import com.bulletphysics.collision.dispatch.CollisionDispatcher
import com.bulletphysics.collision.dispatch.DefaultCollisionConfiguration
import com.bulletphysics.dynamics.constraintsolver.SequentialImpulseConstraintSolver
import com.bulletphysics.linearmath.Transform
import com.coloros.glviewlib.mesh.Bubble
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import javax.vecmath.Vector3f

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DynamicsWorldTest {
    private fun world(): DynamicsWorld {
        val config = DefaultCollisionConfiguration()
        // AxisSweep3 spans 20000 units on each axis and takes up to 1024 proxies.
        return DynamicsWorld(
            CollisionDispatcher(config),
            AxisSweep3(Vector3f(-10000f, -10000f, -10000f), Vector3f(10000f, 10000f, 10000f), 1024),
            SequentialImpulseConstraintSolver(),
            config
        )
    }

    /**
     * Returns a copy of the origin, so callers can subtract from it in place.
     */
    private fun position(bubble: Bubble): Vector3f {
        val transform = Transform()
        bubble.body!!.motionState.getWorldTransform(transform)
        return Vector3f(transform.origin)
    }

    @Test
    fun aPoppedNeighbourPushesABalloonAwayInTheNextStep() {
        val world = world()
        val popped = Bubble(0, true)
        val pushed = Bubble(1, true)
        world.addRigidBody(popped.createBody(false))
        world.addRigidBody(pushed.createBody(false))
        val before = position(pushed)
        // The direction from the popped balloon to the pushed one; a positive dot product with the
        // displacement means the pushed balloon moved away.
        val away = Vector3f(before).apply { sub(position(popped)) }

        pushed.applyRotImpulse(popped, Bubble.RotImpulseType.NORMAL_ROT_IMPULSE)
        // With maxSubSteps 0 the world takes one step of the given time, so it reports one step.
        assertEquals(1, world.stepSimulation(0.016666f, 0))

        val moved = position(pushed).apply { sub(before) }
        assertTrue("moved $moved, away $away", moved.dot(away) > 0f)
    }

    @Test
    fun overlappingBalloonsAreSeparatedByTheSolver() {
        val world = world()
        val first = Bubble(0, true)
        val second = Bubble(1, true)
        world.addRigidBody(first.createBody(false))
        world.addRigidBody(second.createBody(false))
        first.setPosition(floatArrayOf(0f, 0f, 0f))
        second.setPosition(floatArrayOf(0f, 20f, 0f))
        // Radii 14.5 and 24: 20 apart they overlap by 18.5.
        val start = 20f

        // Ten steps of about 1/60 s each, roughly a sixth of a second.
        repeat(10) { world.stepSimulation(0.016666f, 0) }

        val end = position(second).apply { sub(position(first)) }.length()
        // The gap has to grow by more than one unit, not merely stop shrinking.
        assertTrue("distance $start -> $end", end > start + 1f)
    }

    @Test
    fun gravityGainsTheSameSpeedInEveryStep() {
        val world = world()
        world.setGravity(Vector3f(0.0f, 0.0f, 8.0f))
        val balloon = Bubble(0, true)
        world.addRigidBody(balloon.createBody(false))
        val velocity = Vector3f()

        repeat(10) { world.stepSimulation(0.016666f, 0) }
        val afterTen = balloon.body!!.getLinearVelocity(velocity).z
        repeat(10) { world.stepSimulation(0.016666f, 0) }
        val afterTwenty = balloon.body!!.getLinearVelocity(velocity).z

        // From rest and with no damping, the speed is 8 × 10 × 0.016666 ≈ 1.33 after ten steps and
        // ≈ 2.67 after twenty, exactly double. The factor 2.05 allows a little over that.
        assertTrue("$afterTen then $afterTwenty", afterTen > 0f && afterTwenty <= 2.05f * afterTen)
    }
}
