/*
 * An object whose enable state ComEnableControl drives through the controller flag; it stores its
 * own slot and removed flag for the IndexLinkList that holds it.
 */
package com.valberen.vfxsdk.o3d.baseframe.world;

public interface IEnableControlObject {
    int getEnableIndex();

    void setEnableIndex(int value);

    boolean getEnableRemoved();

    void setEnableRemoved(boolean value);

    void enableByController(boolean value);
}
