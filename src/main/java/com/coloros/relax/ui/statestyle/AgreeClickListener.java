/*
 * Handles a tap on the vertical statement dialog's agree button. It passes the content view's
 * Context to the fragment's handleAgree, then closes the dialog, which it reads through the
 * fragment's static getAlertDialog accessor.
 */
package com.coloros.relax.ui.statestyle;

import android.content.Context;
import android.view.View;

final class AgreeClickListener implements View.OnClickListener {
    /**
     * The inflated statement layout, held only as the source of the Context passed to handleAgree.
     */
    final View contentView;
    final CenterVerticalButtonStateDialogFragment fragment;

    AgreeClickListener(View contentView, CenterVerticalButtonStateDialogFragment fragment) {
        this.contentView = contentView;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View it) {
        CenterVerticalButtonStateDialogFragment centerVerticalButtonStateDialogFragment = this.fragment;
        Context context = this.contentView.getContext();
        centerVerticalButtonStateDialogFragment.handleAgree(context);
        // handleAgree runs before dismissal; this throws if onCreateDialog has not yet set the dialog.
        CenterVerticalButtonStateDialogFragment.getAlertDialog(this.fragment).dismiss();
    }
}
