/*
 * Bottom sheet dialog that turns the back key into a disagreement: onBackPressed calls the
 * fragment's handleDisagree instead of the default close behaviour.
 */
package com.coloros.relax.ui.statestyle;

import android.content.Context;

import com.garberex.appcompat.dialog.panel.COUIBottomSheetDialog;

public final class StatementDialog extends COUIBottomSheetDialog {
    final FullStatementStateDialogFragment fragment;

    @Override
    public void onBackPressed() {
        fragment.handleDisagree(getContext());
    }

    StatementDialog(FullStatementStateDialogFragment fragment, Context context, int theme) {
        super(context, theme);
        this.fragment = fragment;
    }
}
