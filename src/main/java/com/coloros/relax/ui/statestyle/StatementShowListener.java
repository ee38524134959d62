/*
 * Wires up the statement view when the fragment calls onShow. It reads the statement's scroll
 * view, then installs a button listener and a scroll listener. Both share one scroll view holder
 * and one scrolled-to-end flag, and each call creates these afresh. The fragment and dialog fields
 * are package-visible so those listeners can reach the fragment's agree and disagree handlers and
 * dismiss the dialog.
 */
package com.coloros.relax.ui.statestyle;

import android.view.View;
import android.widget.ScrollView;

import com.garberex.appcompat.widget.COUIFullPageStatement;
import com.garberex.appcompat.widget.COUIMaxHeightScrollView;

import kotlin.jvm.internal.Ref;

public final class StatementShowListener implements FullStatementStateDialogFragment.OnShowActionListener {
    final FullStatementStateDialogFragment fragment;
    final StatementDialog dialog;
    @Override
    public void onShow() {
        final Ref.ObjectRef<ScrollView> scrollView = new Ref.ObjectRef<>();
        Ref.BooleanRef scrolledToEnd = new Ref.BooleanRef();
        // Starts false, so the bottom button triggers a scroll until the scroll listener sets the
        // flag.
        scrolledToEnd.element = false;

        COUIMaxHeightScrollView scrollTextView = FullStatementStateDialogFragment.getStatement(this.fragment).getScrollTextView();
        scrollView.element = (ScrollView) scrollTextView;

        COUIFullPageStatement statement = FullStatementStateDialogFragment.getStatement(this.fragment);
        statement.setButtonListener(new StatementButtonListener(statement, this, scrolledToEnd, scrollView));

        ((ScrollView) scrollView.element).setOnScrollChangeListener(
                (View.OnScrollChangeListener) new ScrollToEndListener(this, scrollView, scrolledToEnd));
    }

    StatementShowListener(FullStatementStateDialogFragment fragment, StatementDialog statementDialog) {
        this.fragment = fragment;
        this.dialog = statementDialog;
    }
}
