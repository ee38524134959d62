/*
 * Runs a deferred action when the network is up, or raises the network-unavailable notice when it
 * is down. The action runs inside transform as a side effect, once per call made while
 * isNetworkAvailable is true, and the state is then left unchanged.
 */
package com.coloros.relax.ui.listen;

import com.coloros.basic.ui.Transformer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ExecutorStateReducer implements Transformer<NoticeViewState> {
    private final Function0<Unit> executor;

    public ExecutorStateReducer(Function0<Unit> function0) {
        Intrinsics.checkNotNullParameter(function0, "executor");
        this.executor = function0;
    }

    @Override
    public NoticeViewState transform(NoticeViewState noticeViewState) {
        Intrinsics.checkNotNullParameter(noticeViewState, "viewState");
        // Offline with the notice already raised gives null; offline without it falls through and
        // raises the notice with mask 59.
        if (noticeViewState.isNetworkAvailable() || noticeViewState.getNotifyNetworkUnavailable()) {
            if (noticeViewState.isNetworkAvailable()) {
                this.executor.invoke();
                return null;
            }
            return null;
        }
        return NoticeViewState.copy$default(noticeViewState, false, false, true, false, false, false, 59, null);
    }
}
