/*
 * Lets an item store and report its own index within a link list.
 */
package com.valberen.vfxsdk.o3d.baseframe.collections;

public interface IIndexLinkListItem {
    int getLinkListIndex();

    void setLinkListIndex(int index);
}
