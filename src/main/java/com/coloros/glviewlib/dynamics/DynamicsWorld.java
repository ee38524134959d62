package com.coloros.glviewlib.dynamics;

import com.a.a.a.j;
import com.a.a.b.q;
import com.a.a.c.i;
import com.coloros.basic.utils.RelaxLogger;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Physics world whose stepping, collision detection and constraint solving each catch and log
 * exceptions so that a failure inside the simulation does not propagate to the caller.
 */
public final class DynamicsWorld extends com.a.b.b_2 {

    public static final Companion Companion = new Companion(null);
    private final DynamicsWorld.PairCallback pairCallback = new DynamicsWorld.PairCallback();

    // Runs one simulation step; returns 1 on success and 0 after a logged failure.
    @Override
    public int a(float timeStep, int maxSubSteps, float fixedTimeStep) {
        boolean succeeded;
        try {
            // The three calls run in this fixed order; if any of them throws, the rest are skipped
            // and the step counts as failed.
            this.k();
            this.b(timeStep);
            this.l();
            succeeded = true;
        } catch (Exception e) {
            RelaxLogger.debug(RelaxLogger.INSTANCE, "DynamicsWorld", "[stepSimulation] Exception:" + e.getMessage(), null, 4, null);
            succeeded = false;
        }

        // Failure is reported only through this return value; the exception itself has already
        // been logged and discarded.
        byte result = succeeded ? (byte) 1 : (byte) 0;
        return result;
    }

    // Discrete collision detection on the broadphase pairs.
    @Override
    public void a() {
        try {
            this.f();
            j dispatcher = this.b;
            com.a.a.a.c_2 pairCache = this.d;
            // Throws if the pair cache is null; the catch below turns that into a logged message
            // instead of a crash.
            Intrinsics.checkExpressionValueIsNotNull(pairCache, "broadphasePairCache");
            dispatcher.a(pairCache.d(), this.c_4, this.b);
        } catch (Exception e) {
            RelaxLogger.debug(RelaxLogger.INSTANCE, "DynamicsWorld", "[performDiscreteCollisionDetection] Exception:" + e.getMessage(), null, 4, null);
        }

    }

    // Solves the constraints island by island.
    @Override
    protected void a(com.a.b.a.f solverInfo) {
        Intrinsics.checkParameterIsNotNull(solverInfo, "solverInfo");

        try {
            // The callback is reconfigured before every solve, so it always carries the current
            // solver info and collections; the size of this.i is passed as its iteration count.
            this.pairCallback.configure(solverInfo, this.g, this.i, this.i.size(), this.e_3, this.b);
            h_3.a(this.d(), this.i(), (q.a_2) this.pairCallback);
        } catch (Exception e) {
            RelaxLogger.debug(RelaxLogger.INSTANCE, "DynamicsWorld", "[solveConstraints] Exception:" + e.getMessage(), null, 4, null);
        }
    }

    // Single internal simulation step.
    @Override
    protected void b(float timeStep) {
        // Collision detection runs first so that the constraint solve further down works on the
        // contacts found in this step.
        this.a();
        this.m();
        com.a.b.a.f solverInfo = this.s;
        Intrinsics.checkExpressionValueIsNotNull(solverInfo, "solverInfo");
        this.a(solverInfo);
        this.f(timeStep);
        this.e(timeStep);
    }

    public DynamicsWorld(j dispatcher, com.a.a.a.c_2 pairCache, com.a.b.a.b_2 constraintSolver, com.a.a.b.b_2 collisionConfiguration) {
        super(dispatcher, pairCache, constraintSolver, collisionConfiguration);
        // Both step lengths are set to about 1/60 s (0.016666), which is one frame at 60 Hz.
        c_4.a = 0.016666F;
        c_4.b = 0;
        s.d = 0.016666F;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }

    private static final class PairCallback extends q.a_2 {
        private com.a.b.a.f solverInfo;
        private com.a.b.a.b_2 solver;
        private com.a.d.d_2<com.a.b.a.l> bodyPool;
        private int iterations;
        private com.a.c.f dispatcher;
        private j world;

        @Override
        public void a(com.a.d.d_2<com.a.a.b.d_2> bodies, int bodyCount, com.a.d.d_2<i> manifolds, int manifoldCount, int start, int end) {
            Intrinsics.checkParameterIsNotNull(bodies, "bodies");
            Intrinsics.checkParameterIsNotNull(manifolds, "manifolds");
            com.a.b.a.b_2 solver = this.solver;
            // Reaching this with no solver means configure was never called, and the call ends in
            // a NullPointerException.
            if (solver == null) {
                Intrinsics.throwNpe();
            }

            // The start index is passed on, but end is not used; the pool offset is always 0.
            solver.a(bodies, bodyCount, manifolds, manifoldCount, start, this.bodyPool, 0, this.iterations, this.solverInfo, this.dispatcher, this.world);
        }

        public final void configure(com.a.b.a.f solverInfo, com.a.b.a.b_2 solver, com.a.d.d_2<com.a.b.a.l> bodyPool, int iterations, com.a.c.f dispatcher, j world) {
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
