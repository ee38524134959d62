/*
 * Stores a fixed number of four-point states and blends pairs of them, and also holds sixteen
 * static preset tables of four control points each. The constructor allocates one empty ConfigSet
 * per slot. push fills the slots in order starting at index 0. interpolate reads two filled slots
 * and builds a fresh ConfigSet whose x, y and angle are each blended linearly. A slot must be
 * pushed before it is interpolated, because an unfilled slot holds a null array and reading it
 * throws. Presets can be reached through the static getters or through the single accessor
 * instance, which forwards to them.
 */
package com.coloros.glviewlib.graphics;

import com.coloros.glviewlib.graphics.Geometry.ControlPoint;

public final class BezierCircle {
    private final int stateCount;
    /**
     * One slot per state, all created up front; push swaps in a new array on the existing
     * ConfigSet rather than replacing the slot object.
     */
    private final ConfigSet[] states;
    /**
     * Index of the slot the next push writes. It only ever increases and is never reset, so after
     * stateCount successful pushes a further push throws ArrayIndexOutOfBoundsException.
     */
    private int nextIndex;

    public static final ConfigAccessor accessor = new ConfigAccessor();
    /**
     * Each preset is four ControlPoints given as x, y and an angle value. The getters hand out
     * this same array instance rather than a copy, so replacing an element changes it for every
     * caller.
     */
    private static final Geometry.ControlPoint[] presetA = {new Geometry.ControlPoint(-0.0975F, -0.385F, 0.0d), new Geometry.ControlPoint(0.0F, 0.0F, 0.0d), new Geometry.ControlPoint(0.0F, 0.0F, 0.0d), new Geometry.ControlPoint(0.1336F, -0.11F, 0.0d)};
    private static final Geometry.ControlPoint[] presetB = {new Geometry.ControlPoint(-0.04164F, -0.78799F, 10.5d), new Geometry.ControlPoint(0.00541F, -0.36458F, 56.98383d), new Geometry.ControlPoint(-0.0025F, 0.03F, 0.0d), new Geometry.ControlPoint(0.069177F, -0.4325F, 62.0d)};
    private static final Geometry.ControlPoint[] presetC = {new Geometry.ControlPoint(0.025F, -0.69062F, 0.0d), new Geometry.ControlPoint(-0.0875F, -0.35F, 4.5d), new Geometry.ControlPoint(-0.425F, 0.015F, 36.0d), new Geometry.ControlPoint(-0.075F, -0.71F, 79.5d)};
    private static final Geometry.ControlPoint[] presetD = {new Geometry.ControlPoint(0.19027F, -0.7F, 7.0d), new Geometry.ControlPoint(0.165F, -0.2F, 57.5d), new Geometry.ControlPoint(0.005F, -0.07305F, 17.0d), new Geometry.ControlPoint(0.4575F, -0.65932F, 61.0d)};
    private static final Geometry.ControlPoint[] presetE = {new Geometry.ControlPoint(-0.9175F, 0.02019F, -24.0d), new Geometry.ControlPoint(0.00231F, -0.9251F, 127.71505d), new Geometry.ControlPoint(0.7288F, 0.09761F, -41.0d), new Geometry.ControlPoint(0.14309F, 0.59F, 41.0d)};
    private static final Geometry.ControlPoint[] presetF = {new Geometry.ControlPoint(0.365F, 0.345F, -71.0d), new Geometry.ControlPoint(0.565F, 0.34F, 0.0d), new Geometry.ControlPoint(-0.02F, 0.41F, -34.0d), new Geometry.ControlPoint(0.15F, 0.54639F, -21.0d)};
    private static final Geometry.ControlPoint[] presetG = {new Geometry.ControlPoint(0.65F, 0.88F, -14.0d), new Geometry.ControlPoint(0.23999F, 1.06F, -36.0d), new Geometry.ControlPoint(-0.47F, 0.265F, -23.0d), new Geometry.ControlPoint(-0.29F, -0.26F, -52.0d)};
    private static final Geometry.ControlPoint[] presetH = {new Geometry.ControlPoint(0.4882F, -0.75F, 27.0d), new Geometry.ControlPoint(0.05F, 0.3475F, 40.0d), new Geometry.ControlPoint(0.3F, 0.58F, 30.0d), new Geometry.ControlPoint(0.185F, 0.01F, 0.0d)};
    private static final Geometry.ControlPoint[] presetI = {new Geometry.ControlPoint(0.055F, 0.1601F, 0.0d), new Geometry.ControlPoint(0.145F, 0.17426F, -34.0d), new Geometry.ControlPoint(-0.835F, -0.225F, 17.0d), new Geometry.ControlPoint(-0.57F, -0.17F, -31.0d)};
    private static final Geometry.ControlPoint[] presetJ = {new Geometry.ControlPoint(0.019135F, 0.36586F, -65.2108d), new Geometry.ControlPoint(0.395F, -0.105F, -13.0d), new Geometry.ControlPoint(-0.435F, 0.15F, 0.0d), new Geometry.ControlPoint(-0.345F, 0.29F, -28.5d)};
    private static final Geometry.ControlPoint[] presetK = {new Geometry.ControlPoint(0.0F, 0.0F, -65.0d), new Geometry.ControlPoint(0.1798F, 0.09F, -18.0d), new Geometry.ControlPoint(-0.4067F, -0.155F, -62.0d), new Geometry.ControlPoint(-0.5425F, -0.355F, -42.0d)};
    private static final Geometry.ControlPoint[] presetL = {new Geometry.ControlPoint(-0.0676F, 0.7276F, -76.0d), new Geometry.ControlPoint(0.0575F, 0.3175F, 25.2097d), new Geometry.ControlPoint(-0.28F, 0.305F, -79.0d), new Geometry.ControlPoint(0.0F, 0.1025F, -19.4015d)};
    private static final Geometry.ControlPoint[] presetM = {new Geometry.ControlPoint(0.4F, 0.73F, -48.7264d), new Geometry.ControlPoint(0.32F, 0.72F, 7.5d), new Geometry.ControlPoint(-0.6675F, 0.4825F, -52.5d), new Geometry.ControlPoint(0.305F, -0.145F, -62.0d)};
    private static final Geometry.ControlPoint[] presetN = {new Geometry.ControlPoint(0.0F, 0.0F, -81.0d), new Geometry.ControlPoint(0.17F, -0.6594F, 65.0d), new Geometry.ControlPoint(0.0F, 0.0F, -52.5215d), new Geometry.ControlPoint(-0.3175F, 0.1875F, 0.0d)};
    private static final Geometry.ControlPoint[] presetO = {new Geometry.ControlPoint(0.27F, 0.3548F, -66.0d), new Geometry.ControlPoint(0.3826F, -0.57F, 0.0d), new Geometry.ControlPoint(-0.0574F, -0.03326F, 0.0d), new Geometry.ControlPoint(0.0F, 0.25F, -13.0d)};
    private static final Geometry.ControlPoint[] presetP = {new Geometry.ControlPoint(0.4325F, 0.2773F, 1.0d), new Geometry.ControlPoint(0.5276F, 0.205F, -31.0d), new Geometry.ControlPoint(-0.3049F, -0.0851F, 9.0d), new Geometry.ControlPoint(-0.19F, 0.065F, -24.0d)};

    /**
     * A stateCount of zero gives an empty slot array, where any push or interpolate throws; a
     * negative count makes the allocation below throw NegativeArraySizeException.
     */
    public BezierCircle(int stateCount) {
        this.stateCount = stateCount;

        ConfigSet[] arr = new ConfigSet[stateCount];
        for (int i = 0; i < stateCount; i++) {
            // Slots start with a null array, which interpolate would dereference, so each slot
            // must be filled by push before it is used.
            arr[i] = new ConfigSet(null);
        }
        this.states = arr;
    }

    /**
     * Returns the shared array itself; every other preset getter behaves the same way.
     */
    public static final Geometry.ControlPoint[] getPresetA() {
        return presetA;
    }

    public static final Geometry.ControlPoint[] getPresetB() {
        return presetB;
    }

    public static final Geometry.ControlPoint[] getPresetC() {
        return presetC;
    }

    public static final Geometry.ControlPoint[] getPresetD() {
        return presetD;
    }

    public static final Geometry.ControlPoint[] getPresetE() {
        return presetE;
    }

    public static final Geometry.ControlPoint[] getPresetF() {
        return presetF;
    }

    public static final Geometry.ControlPoint[] getPresetG() {
        return presetG;
    }

    public static final Geometry.ControlPoint[] getPresetH() {
        return presetH;
    }

    public static final Geometry.ControlPoint[] getPresetI() {
        return presetI;
    }

    public static final Geometry.ControlPoint[] getPresetJ() {
        return presetJ;
    }

    public static final Geometry.ControlPoint[] getPresetK() {
        return presetK;
    }

    public static final Geometry.ControlPoint[] getPresetL() {
        return presetL;
    }

    public static final Geometry.ControlPoint[] getPresetM() {
        return presetM;
    }

    public static final Geometry.ControlPoint[] getPresetN() {
        return presetN;
    }

    public static final Geometry.ControlPoint[] getPresetO() {
        return presetO;
    }

    public static final Geometry.ControlPoint[] getPresetP() {
        return presetP;
    }

    // Linearly blends the four control points of two stored states.
    public final ConfigSet interpolate(int index1, int index2, float t) {
        // Indices are checked only by Java array bounds, and t is not clamped. t = 0 yields
        // state1's values, t = 1 yields state2's, and values outside 0..1 extrapolate past the two
        // states.
        ConfigSet state1 = states[index1];
        ConfigSet state2 = states[index2];

        ControlPoint[] interpolatedConfigs = new ControlPoint[4];
        // Point i of the result comes only from point i of each state, so both states must list
        // their four points in matching order.
        for (int i = 0; i < 4; i++) {
            float startX = state1.getConfigs()[i].getX();
            float startY = state1.getConfigs()[i].getY();
            double startAngle = state1.getConfigs()[i].getAngle();

            ControlPoint target = state2.getConfigs()[i];
            float endX = target.getX();
            float endY = target.getY();
            double endAngle = target.getAngle();

            // Example: blending presetA point 0 (x -0.0975, angle 0.0) toward presetB point 0 (x
            // -0.04164, angle 10.5) at t = 0.5 gives x = -0.0975 + 0.05586 * 0.5 = -0.06957 and
            // angle = 5.25; angles are blended as plain numbers.
            interpolatedConfigs[i] = new ControlPoint(startX + (endX - startX) * t, startY + (endY - startY) * t, startAngle + (endAngle - startAngle) * t);
        }
        // The result is a new ConfigSet detached from the slots, so calling setConfigs on it
        // leaves the stored states unchanged.
        return new ConfigSet(interpolatedConfigs);
    }

    public final void push(Geometry.ControlPoint[] configs) {
        // The size check runs before anything is written, so a wrong-sized array leaves the slots
        // and nextIndex untouched. A null array throws NullPointerException here instead.
        if (configs.length != 4) {
            throw new RuntimeException("bezier circle state must have 4 config");
        }
        // Stores the caller's array reference, not a copy, so later changes to that array's
        // elements show up in every interpolation that reads this slot.
        states[nextIndex++].setConfigs(configs);
    }

    /**
     * Mutable holder for one state's array. It neither copies nor validates what it is given, so
     * the four-point rule is enforced only by push.
     */
    public static final class ConfigSet {
        private ControlPoint[] configs;

        public ConfigSet(ControlPoint[] controls) {
            this.configs = controls;
        }

        public final void setConfigs(ControlPoint[] controls) {
            this.configs = controls;
        }

        public final ControlPoint[] getConfigs() {
            return this.configs;
        }
    }

    /**
     * Forwards each call to the matching static preset getter and returns the same shared arrays.
     * Its constructor is private, so the accessor field holds the only instance.
     */
    public static final class ConfigAccessor {
        private ConfigAccessor() {
        }

        public final ControlPoint[] getPresetA() {
            return BezierCircle.getPresetA();
        }

        public final ControlPoint[] getPresetB() {
            return BezierCircle.getPresetB();
        }

        public final ControlPoint[] getPresetC() {
            return BezierCircle.getPresetC();
        }

        public final ControlPoint[] getPresetD() {
            return BezierCircle.getPresetD();
        }

        public final ControlPoint[] getPresetE() {
            return BezierCircle.getPresetE();
        }

        public final ControlPoint[] getPresetF() {
            return BezierCircle.getPresetF();
        }

        public final ControlPoint[] getPresetG() {
            return BezierCircle.getPresetG();
        }

        public final ControlPoint[] getPresetH() {
            return BezierCircle.getPresetH();
        }

        public final ControlPoint[] getPresetI() {
            return BezierCircle.getPresetI();
        }

        public final ControlPoint[] getPresetJ() {
            return BezierCircle.getPresetJ();
        }

        public final ControlPoint[] getPresetK() {
            return BezierCircle.getPresetK();
        }

        public final ControlPoint[] getPresetL() {
            return BezierCircle.getPresetL();
        }

        public final ControlPoint[] getPresetM() {
            return BezierCircle.getPresetM();
        }

        public final ControlPoint[] getPresetN() {
            return BezierCircle.getPresetN();
        }

        public final ControlPoint[] getPresetO() {
            return BezierCircle.getPresetO();
        }

        public final ControlPoint[] getPresetP() {
            return BezierCircle.getPresetP();
        }
    }
}
