/*
 * Decides the loading step from network state: with a network it runs the supplied executor and
 * returns null; without one it returns a copy with the network-unavailable notice raised, or null
 * if that notice is already set.
 */
package com.coloros.map.download;

import com.coloros.basic.ui.Transformer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Get loading state for the given [viewState]
 */
public final class LoadingStateReducer implements Transformer<MapNoticeItemState> {

    private final Function0<Unit> executor;

    public LoadingStateReducer(Function0<Unit> executor) {
        this.executor = executor;
    }

    @Override
    public MapNoticeItemState transform(MapNoticeItemState viewState) {
        if (viewState.isNetworkAvailable() || viewState.getNotifyNetworkNetworkUnavailable()) {
            if (viewState.isNetworkAvailable()) {
                executor.invoke();
            }
            return null;
        }
        return MapNoticeItemState.copy$default(viewState, false, true, false, false, false, 29, null);
    }
}
