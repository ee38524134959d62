package com.coloros.relax.ui.statestyle;

import android.content.Context;
import android.view.View;

/**
 * Exit handler for the vertical layout; it calls handleDisagree with the content view's Context and does
 * not dismiss the dialog.
 */
final class ExitClickListener implements View.OnClickListener {
    final View contentView;
    final CenterVerticalButtonStateDialogFragment fragment;

    ExitClickListener(View contentView, CenterVerticalButtonStateDialogFragment fragment) {
        this.contentView = contentView;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View it) {
        CenterVerticalButtonStateDialogFragment centerVerticalButtonStateDialogFragment = this.fragment;
        Context context = this.contentView.getContext();
        centerVerticalButtonStateDialogFragment.handleDisagree(context);
    }
}
