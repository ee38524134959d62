package com.coloros.relax.ui.listen.custom;

import com.coloros.basic.ui.Transformer;

import kotlin.jvm.internal.Intrinsics;

/**
 * 准备完成，将隐藏loading
 */

public final class HideLoadingEvent implements Transformer<ListenViewState> {
    public static final HideLoadingEvent INSTANCE = new HideLoadingEvent();

    private HideLoadingEvent() {
    }

    @Override
    public ListenViewState transform(ListenViewState viewState) {
        Intrinsics.checkParameterIsNotNull(viewState, "viewState");
        if (!viewState.isReset()) {
            return null;
        }

        return ListenViewState.copy(viewState, null, null,
                null, null, null,
                null, false, false, false, 447, null);
    }
}
