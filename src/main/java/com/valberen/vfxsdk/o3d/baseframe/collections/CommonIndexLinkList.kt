/*
 * Stores each item's slot in its own linkListIndex, so IndexLinkList can find and unlink it
 * without searching.
 */
package com.valberen.vfxsdk.o3d.baseframe.collections

/**
 * describe  : IndexLinkList 的 IIndexLinkListItem 通用实现, 可以用于套用去索引化列表
 */
class CommonIndexLinkList : IndexLinkList<IIndexLinkListItem>() {
    override fun getTargetIndex(t: IIndexLinkListItem): Int {
        return t.linkListIndex
    }

    override fun setTargetIndex(t: IIndexLinkListItem, index: Int) {
        t.linkListIndex = index
    }
}
