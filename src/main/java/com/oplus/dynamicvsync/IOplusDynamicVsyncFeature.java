/*
 * Declares a feature hook that receives fling events by package name and type; its DEFAULT
 * instance throws on every call instead of acting.
 */
package com.oplus.dynamicvsync;

import android.common.IOplusCommonFeature;

public interface IOplusDynamicVsyncFeature extends IOplusCommonFeature {
    IOplusDynamicVsyncFeature DEFAULT = new IOplusDynamicVsyncFeature() {
        @Override
        public void flingEvent(String pkgname, int type) {
            throw new IllegalStateException("MUST keep this class in proguard file");
        }
    };

    void flingEvent(String pkgname, int type);
}
