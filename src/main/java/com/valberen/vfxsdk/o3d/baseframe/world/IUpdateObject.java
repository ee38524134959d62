/*
 * An object driven by ComUpdate: it takes both update passes and stores its own slot and removed
 * flag for the IndexLinkList that holds it.
 */
package com.valberen.vfxsdk.o3d.baseframe.world;

public interface IUpdateObject extends IUpdate, ILateUpdate {
    int getUpdateIndex();

    void setUpdateIndex(int value);

    boolean getUpdateRemoved();

    void setUpdateRemoved(boolean value);
}
