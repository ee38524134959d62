/*
 * Watches the statement's scroll view. Once it reaches the very bottom, it relabels the statement
 * button with the allow text and sets a flag it shares with the button listener. The scroll view
 * and the flag come in as Kotlin Ref holders created by the show listener, so both listeners see
 * the same objects.
 */
package com.coloros.relax.ui.statestyle;

import android.view.View;
import android.widget.ScrollView;

import com.coloros.relax.R;

import kotlin.jvm.internal.Ref;

final class ScrollToEndListener implements View.OnScrollChangeListener {

    final StatementShowListener showListener;

    final Ref.ObjectRef scrollRef;

    final Ref.BooleanRef scrolledToEnd;

    @Override
    public final void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX,
                                     int oldScrollY) {
        View child = ((ScrollView) this.scrollRef.element).getChildAt(0);
        Integer childHeight = child != null ? Integer.valueOf(child.getHeight()) : null;
        if (childHeight == null) {
            return;
        }
        int contentHeight = childHeight;
        int scrollViewHeight = ((ScrollView) this.scrollRef.element).getHeight();
        // This is an exact match. For example, content of 1200 px in an 800 px view matches only
        // at scrollY 400. Once set, the flag is never cleared here.
        if (contentHeight == scrollViewHeight + scrollY) {
            FullStatementStateDialogFragment.getStatement(showListener.fragment)
                    .setButtonText(showListener.fragment.getResources().getString(R.string.coui_allow_text));
            this.scrolledToEnd.element = true;
        }
    }

    ScrollToEndListener(StatementShowListener showListener, Ref.ObjectRef scrollRef,
                        Ref.BooleanRef scrolledToEnd) {
        this.showListener = showListener;
        this.scrollRef = scrollRef;
        this.scrolledToEnd = scrolledToEnd;
    }
}
