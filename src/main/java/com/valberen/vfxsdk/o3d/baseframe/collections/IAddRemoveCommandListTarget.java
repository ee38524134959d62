/*
 * Add, removal-flag, remove and clear operations on elements of type T, with flagging kept apart
 * from removal.
 */
package com.valberen.vfxsdk.o3d.baseframe.collections;

public interface IAddRemoveCommandListTarget<T> {
    void trueAdd(T obj);
    boolean isRemoved(T obj);
    void markRemoved(T obj, boolean isRemoved);
    void trueRemove(T obj);
    void trueClear();
}
