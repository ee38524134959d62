/*
 * Transformer that applies a change in network availability to MapNoticeItemState. It returns null
 * when availability already matches, and otherwise returns a copy carrying the new flag.
 */
package com.coloros.map.download;

import com.coloros.basic.ui.Transformer;

public final class NetworkAvailableState implements Transformer<MapNoticeItemState> {

    private final boolean isAvailable;

    public NetworkAvailableState(boolean isAvailable) {
        this.isAvailable = isAvailable;
    }

    @Override
    public MapNoticeItemState transform(MapNoticeItemState viewState) {
        if (viewState.isNetworkAvailable() == isAvailable) {
            return null;
        }
        // Going offline with no downloading item also raises notifyNetworkNetworkUnavailable: mask
        // 21 (1+4+16) takes that flag and isNetworkAvailable from the arguments. Otherwise mask 23
        // (1+2+4+16) changes only isNetworkAvailable and leaves the unavailable notice as it was.
        if (!isAvailable && !viewState.getHasDownloadingItem()) {
            // 更新 notifyNetworkNetworkUnavailable 和 isNetworkAvailable
            return MapNoticeItemState.copy$default(viewState, false, true, false, isAvailable, false, 21, null);
        } else {
            // 只更新 isNetworkAvailable
            return MapNoticeItemState.copy$default(viewState, false, false, false, isAvailable, false, 23, null);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof NetworkAvailableState) {
                NetworkAvailableState other = (NetworkAvailableState) o;
                if (isAvailable == other.isAvailable) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return isAvailable ? 1 : 0;
    }

    @Override
    public String toString() {
        return "NetworkAvailableState(isAvailable=" + isAvailable + ")";
    }
}
