/*
 * Immutable view state made of five boolean flags for the map notice item. Transformers such as
 * NetworkAvailableState derive new states from it through copy$default rather than changing it in
 * place. Equality, hash and string form all cover the five flags, so two states with the same
 * flags compare equal.
 */
package com.coloros.map.download;

import com.coloros.basic.ui.Transformable;

/**
 * 点击查看地图的应用提醒时的View State，所有的状态参与判断处理
 */
public final class MapNoticeItemState implements Transformable {

    private final boolean notifyErrorDownloadCity;
    private final boolean notifyNetworkNetworkUnavailable;
    private final boolean notifyInvalidDownloadCity;
    private final boolean isNetworkAvailable;
    /**
     * 是否存在定位正在下载中的城市，存在正在下载的城市，且不再由于网络等原因造成暂停
     */
    private final boolean hasDownloadingItem;

    public MapNoticeItemState(boolean notifyErrorDownloadCity, boolean notifyNetworkNetworkUnavailable,
            boolean notifyInvalidDownloadCity, boolean isNetworkAvailable, boolean hasDownloadingItem) {
        this.notifyErrorDownloadCity = notifyErrorDownloadCity;
        this.notifyNetworkNetworkUnavailable = notifyNetworkNetworkUnavailable;
        this.notifyInvalidDownloadCity = notifyInvalidDownloadCity;
        this.isNetworkAvailable = isNetworkAvailable;
        this.hasDownloadingItem = hasDownloadingItem;
    }

    /**
     * mask 中置位的参数取原对象的值
     */
    public static MapNoticeItemState copy$default(MapNoticeItemState state, boolean notifyErrorDownloadCity,
            boolean notifyNetworkNetworkUnavailable, boolean notifyInvalidDownloadCity, boolean isNetworkAvailable,
            boolean hasDownloadingItem, int mask, Object marker) {
        // Bit 1 selects notifyErrorDownloadCity, 2 notifyNetworkNetworkUnavailable, 4
        // notifyInvalidDownloadCity, 8 isNetworkAvailable and 0x10 hasDownloadingItem. For
        // example, mask 23 (1+2+4+16) keeps four flags from state and takes only
        // isNetworkAvailable from the arguments.
        return state.copy((mask & 1) != 0 ? state.notifyErrorDownloadCity : notifyErrorDownloadCity,
                (mask & 2) != 0 ? state.notifyNetworkNetworkUnavailable : notifyNetworkNetworkUnavailable,
                (mask & 4) != 0 ? state.notifyInvalidDownloadCity : notifyInvalidDownloadCity,
                (mask & 8) != 0 ? state.isNetworkAvailable : isNetworkAvailable,
                (mask & 0x10) != 0 ? state.hasDownloadingItem : hasDownloadingItem);
    }

    /**
     * Always builds a new instance from the five arguments and ignores the receiver's own values,
     * so a caller that wants to keep some fields goes through copy$default.
     */
    public final MapNoticeItemState copy(boolean notifyErrorDownloadCity, boolean notifyNetworkNetworkUnavailable,
            boolean notifyInvalidDownloadCity, boolean isNetworkAvailable, boolean hasDownloadingItem) {
        return new MapNoticeItemState(notifyErrorDownloadCity, notifyNetworkNetworkUnavailable,
                notifyInvalidDownloadCity, isNetworkAvailable, hasDownloadingItem);
    }

    public final boolean getNotifyErrorDownloadCity() {
        return notifyErrorDownloadCity;
    }

    public final boolean getNotifyNetworkNetworkUnavailable() {
        return notifyNetworkNetworkUnavailable;
    }

    public final boolean getNotifyInvalidDownloadCity() {
        return notifyInvalidDownloadCity;
    }

    public final boolean isNetworkAvailable() {
        return isNetworkAvailable;
    }

    public final boolean getHasDownloadingItem() {
        return hasDownloadingItem;
    }

    @Override
    public boolean equals(Object o) {
        // The same reference is equal at once; otherwise the other object must be a
        // MapNoticeItemState whose five flags all match.
        if (this != o) {
            if (o instanceof MapNoticeItemState) {
                MapNoticeItemState other = (MapNoticeItemState) o;
                if (notifyErrorDownloadCity == other.notifyErrorDownloadCity
                        && notifyNetworkNetworkUnavailable == other.notifyNetworkNetworkUnavailable
                        && notifyInvalidDownloadCity == other.notifyInvalidDownloadCity
                        && isNetworkAvailable == other.isNetworkAvailable
                        && hasDownloadingItem == other.hasDownloadingItem) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Each flag counts as 1 or 0 and is folded in with multiplier 31 in field order. All true
        // gives 1, 32, 993, 30784 and finally 954305; all false gives 0.
        int result = notifyErrorDownloadCity ? 1 : 0;
        result = result * 31 + (notifyNetworkNetworkUnavailable ? 1 : 0);
        result = result * 31 + (notifyInvalidDownloadCity ? 1 : 0);
        result = result * 31 + (isNetworkAvailable ? 1 : 0);
        return result * 31 + (hasDownloadingItem ? 1 : 0);
    }

    @Override
    public String toString() {
        // Lists every flag by name, in the same field order that equals and hashCode use.
        return "MapNoticeItemState(notifyErrorDownloadCity=" + notifyErrorDownloadCity
                + ", notifyNetworkNetworkUnavailable=" + notifyNetworkNetworkUnavailable
                + ", notifyInvalidDownloadCity=" + notifyInvalidDownloadCity
                + ", isNetworkAvailable=" + isNetworkAvailable
                + ", hasDownloadingItem=" + hasDownloadingItem + ")";
    }
}
