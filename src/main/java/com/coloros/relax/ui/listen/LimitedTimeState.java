/*
 * Replaces the limitedTime of a ListenViewState with the value it holds and leaves the other eight
 * fields as they are. Two instances are equal when their limitedTime values are equal.
 */
package com.coloros.relax.ui.listen;

import com.coloros.basic.ui.Transformer;
import com.coloros.relax.bean.ListenLimitedTime;

import kotlin.jvm.internal.Intrinsics;

public final class LimitedTimeState implements Transformer<ListenViewState> {
    private final ListenLimitedTime limitedTime;

    public LimitedTimeState(ListenLimitedTime listenLimitedTime) {
        Intrinsics.checkNotNullParameter(listenLimitedTime, "limitedTime");
        this.limitedTime = listenLimitedTime;
    }

    public final ListenLimitedTime getLimitedTime() {
        return this.limitedTime;
    }

    @Override
    public ListenViewState transform(ListenViewState listenViewState) {
        Intrinsics.checkNotNullParameter(listenViewState, "viewState");
        // Mask 383 is 511 with bit 128 clear, so only limitedTime is replaced. A new copy is
        // returned on every call, even when the value already matches.
        return ListenViewState.copy$default(listenViewState, false, false, null, null, false, null, null, this.limitedTime, false, 383, null);
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof LimitedTimeState) && Intrinsics.areEqual(this.limitedTime, ((LimitedTimeState) obj).limitedTime);
        }
        return true;
    }

    @Override
    public int hashCode() {
        ListenLimitedTime listenLimitedTime = this.limitedTime;
        if (listenLimitedTime != null) {
            return listenLimitedTime.hashCode();
        }
        return 0;
    }

    @Override
    public String toString() {
        return "LimitedTimeState(limitedTime=" + this.limitedTime + ")";
    }
}
