/*
 * A scene object whose visibility a cull component decides: the culler reads and sets the flag
 * and calls onVisible or onInvisible when it changes.
 */
package com.valberen.vfxsdk.o3d.baseframe.world.standard;

public interface ISceneCullObject {
    boolean isVisible();

    void setVisible(boolean visible);

    void onVisible();

    void onInvisible();
}
