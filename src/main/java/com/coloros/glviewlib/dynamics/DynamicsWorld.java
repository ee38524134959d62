/*
 * Runs a JBullet discrete dynamics world one step per stepSimulation call and uses the passed time
 * step as is. Each step applies gravity, then predicts motion, detects collisions, builds islands,
 * solves constraints through the shared PairCallback, integrates transforms and updates actions,
 * then syncs motion states and clears forces. Collision detection and the constraint solve catch
 * and log their own exceptions, so a failure in either lets the step run on from whatever state it
 * reached. Any other failure ends the step and makes stepSimulation return 0.
 */
package com.coloros.glviewlib.dynamics;

import com.bulletphysics.collision.broadphase.BroadphaseInterface;
import com.bulletphysics.collision.broadphase.Dispatcher;
import com.bulletphysics.collision.dispatch.CollisionConfiguration;
import com.bulletphysics.collision.dispatch.CollisionObject;
import com.bulletphysics.collision.dispatch.SimulationIslandManager;
import com.bulletphysics.collision.narrowphase.PersistentManifold;
import com.bulletphysics.dynamics.DiscreteDynamicsWorld;
import com.bulletphysics.dynamics.constraintsolver.ConstraintSolver;
import com.bulletphysics.dynamics.constraintsolver.ContactSolverInfo;
import com.bulletphysics.dynamics.constraintsolver.TypedConstraint;
import com.bulletphysics.linearmath.IDebugDraw;
import com.bulletphysics.util.ObjectArrayList;
import com.coloros.basic.utils.RelaxLogger;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class DynamicsWorld extends DiscreteDynamicsWorld {

    public static final Companion Companion = new Companion(null);
    /**
     * One callback object is reused for every step; solveConstraints reconfigures it before each
     * island pass, so it never holds an older step's references.
     */
    private final DynamicsWorld.PairCallback pairCallback = new DynamicsWorld.PairCallback();

    // Runs one simulation step; returns 1 on success and 0 after a logged failure.
    @Override
    public int stepSimulation(float timeStep, int maxSubSteps, float fixedTimeStep) {
        boolean succeeded;
        try {
            // The four calls run in this fixed order; if any of them throws, the rest are skipped
            // and the step counts as failed.
            this.applyGravity();
            this.internalSingleStepSimulation(timeStep);
            this.synchronizeMotionStates();
            this.clearForces();
            succeeded = true;
        } catch (Exception e) {
            RelaxLogger.debug(RelaxLogger.INSTANCE, "DynamicsWorld", "[stepSimulation] Exception:" + e.getMessage(), null, 4, null);
            succeeded = false;
        }

        // Exceptions inside performDiscreteCollisionDetection or solveConstraints are caught there
        // and never reach this catch, so a result of 1 does not mean those stages succeeded.
        byte result = succeeded ? (byte) 1 : (byte) 0;
        return result;
    }

    // Discrete collision detection on the broadphase pairs.
    @Override
    public void performDiscreteCollisionDetection() {
        try {
            this.updateAabbs();
            Dispatcher dispatcher = this.dispatcher1;
            BroadphaseInterface pairCache = this.broadphasePairCache;
            Intrinsics.checkExpressionValueIsNotNull(pairCache, "broadphasePairCache");
            // The narrowphase runs on every overlapping pair the broadphase holds. Those pairs are
            // based on the bounds that updateAabbs refreshed just before.
            dispatcher.dispatchAllCollisionPairs(pairCache.getOverlappingPairCache(), this.dispatchInfo, this.dispatcher1);
        } catch (Exception e) {
            RelaxLogger.debug(RelaxLogger.INSTANCE, "DynamicsWorld", "[performDiscreteCollisionDetection] Exception:" + e.getMessage(), null, 4, null);
        }

    }

    // Solves the constraints island by island.
    @Override
    protected void solveConstraints(ContactSolverInfo solverInfo) {
        Intrinsics.checkParameterIsNotNull(solverInfo, "solverInfo");

        try {
            // The callback gets the world's constraint list with its current size as the count,
            // plus the debug drawer and dispatcher, so every island in this pass sees the same
            // constraints.
            this.pairCallback.configure(solverInfo, this.constraintSolver, this.constraints, this.constraints.size(), this.debugDrawer, this.dispatcher1);
            // processIsland runs once per island; an exception in any island ends the pass, is
            // logged below, and the remaining islands of this step are skipped.
            islandManager.buildAndProcessIslands(this.getDispatcher(), this.getCollisionObjectArray(), (SimulationIslandManager.IslandCallback) this.pairCallback);
        } catch (Exception e) {
            RelaxLogger.debug(RelaxLogger.INSTANCE, "DynamicsWorld", "[solveConstraints] Exception:" + e.getMessage(), null, 4, null);
        }
    }

    // Single internal simulation step.
    @Override
    protected void internalSingleStepSimulation(float timeStep) {
        // Forces such as gravity are integrated into the velocities first. Collision detection
        // then runs so that the constraint solve further down works on the contacts found in this
        // step.
        this.predictUnconstraintMotion(timeStep);
        this.performDiscreteCollisionDetection();
        this.calculateSimulationIslands();
        ContactSolverInfo solverInfo = this.solverInfo;
        Intrinsics.checkExpressionValueIsNotNull(solverInfo, "solverInfo");
        // The islands built by calculateSimulationIslands are what the solve hands to the
        // callback, so they must exist first.
        this.solveConstraints(solverInfo);
        this.integrateTransforms(timeStep);
        this.updateActions(timeStep);
    }

    public DynamicsWorld(Dispatcher dispatcher, BroadphaseInterface pairCache, ConstraintSolver constraintSolver, CollisionConfiguration collisionConfiguration) {
        super(dispatcher, pairCache, constraintSolver, collisionConfiguration);
        // 0.016666 s is about one frame at 60 Hz; the dispatch info and the solver info both start
        // from it.
        dispatchInfo.timeStep = 0.016666F;
        dispatchInfo.stepCount = 0;
        solverInfo.timeStep = 0.016666F;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }

    private static final class PairCallback extends SimulationIslandManager.IslandCallback {
        private ContactSolverInfo solverInfo;
        private ConstraintSolver solver;
        private ObjectArrayList<TypedConstraint> bodyPool;
        private int iterations;
        private IDebugDraw dispatcher;
        private Dispatcher world;

        @Override
        public void processIsland(ObjectArrayList<CollisionObject> bodies, int bodyCount, ObjectArrayList<PersistentManifold> manifolds, int manifoldCount, int start, int end) {
            Intrinsics.checkParameterIsNotNull(bodies, "bodies");
            Intrinsics.checkParameterIsNotNull(manifolds, "manifolds");
            ConstraintSolver solver = this.solver;
            // If configure has not run, solver is null and throwNpe raises, which solveConstraints
            // catches and logs.
            if (solver == null) {
                Intrinsics.throwNpe();
            }

            // Every island gets the world's full constraint list, from index 0 with the count
            // taken at configure time. The debug drawer and dispatcher pass through unchanged.
            solver.solveGroup(bodies, bodyCount, manifolds, manifoldCount, start, this.bodyPool, 0, this.iterations, this.solverInfo, this.dispatcher, this.world);
        }

        /**
         * Only stores references for later processIsland calls, so it must run before
         * buildAndProcessIslands in each step.
         */
        public final void configure(ContactSolverInfo solverInfo, ConstraintSolver solver, ObjectArrayList<TypedConstraint> bodyPool, int iterations, IDebugDraw dispatcher, Dispatcher world) {
            this.solverInfo = solverInfo;
            this.solver = solver;
            this.bodyPool = bodyPool;
            this.iterations = iterations;
            this.dispatcher = dispatcher;
            this.world = world;
        }

        public PairCallback() {
        }
    }
}
