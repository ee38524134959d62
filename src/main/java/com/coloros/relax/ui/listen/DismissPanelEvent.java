/*
 * Stateless transformer, shared through INSTANCE, that returns null for a view state whose
 * getHasSlipUp() is true, and otherwise a copy of that state with one boolean argument set to
 * true.
 */
package com.coloros.relax.ui.listen;

import com.coloros.basic.ui.Transformer;

import kotlin.jvm.internal.Intrinsics;

public final class DismissPanelEvent implements Transformer<ListenViewState> {
    public static final DismissPanelEvent INSTANCE = new DismissPanelEvent();

    private DismissPanelEvent() {
    }

    @Override
    public ListenViewState transform(ListenViewState viewState) {
        Intrinsics.checkNotNullParameter(viewState, "viewState");
        return viewState.getHasSlipUp()
                ? null
                : ListenViewState.copy$default(viewState, false, false, null, null,
                        false, null, null, null, true, 255, null);
    }
}
