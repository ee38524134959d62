/*
 * Handles the statement's two buttons. Exit reports disagreement to the fragment, and the bottom
 * button reports agreement and dismisses the dialog. It shares the scrolled-to-end flag and the
 * scroll view holder with the scroll listener.
 */
package com.coloros.relax.ui.statestyle;

import android.widget.ScrollView;

import com.garberex.appcompat.widget.COUIFullPageStatement;

import kotlin.jvm.internal.Ref;

public final class StatementButtonListener implements COUIFullPageStatement.OnButtonClickListener {

    final COUIFullPageStatement statement;

    final StatementShowListener showListener;

    final Ref.BooleanRef scrolledToEnd;

    final Ref.ObjectRef scrollRef;

    // Exit button
    @Override
    public void onExitButtonClick() {
        showListener.fragment.handleDisagree(statement.getContext());
    }

    // Confirm button: scrolls to the end if not yet reached, then agrees and closes
    @Override
    public void onBottomButtonClick() {
        // If the end hasn't been reached, a smooth scroll to the content height starts, but
        // agreement and dismissal still follow at once in the same call.
        if (!scrolledToEnd.element) {
            ScrollView scrollView = (ScrollView) scrollRef.element;
            scrollView.smoothScrollTo(0, scrollView.getChildAt(0).getHeight());
        }

        showListener.fragment.handleAgree(statement.getContext());
        showListener.dialog.dismiss();
    }

    StatementButtonListener(COUIFullPageStatement statement,
                            StatementShowListener showListener, Ref.BooleanRef scrolledToEnd,
                            Ref.ObjectRef scrollRef) {
        this.statement = statement;
        this.showListener = showListener;
        this.scrolledToEnd = scrolledToEnd;
        this.scrollRef = scrollRef;
    }
}
