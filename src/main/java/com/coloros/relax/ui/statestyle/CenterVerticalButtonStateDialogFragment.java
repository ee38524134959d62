/*
 * Builds a non-cancelable privacy statement dialog whose agree and exit controls are views inside
 * the inflated layout, not dialog buttons. onCreateDialog gets that layout from createContentView,
 * which attaches AgreeClickListener and ExitClickListener bound to this fragment and fills the
 * statement text. The created dialog is stored in alertDialog. AgreeClickListener reads it through
 * the static getAlertDialog accessor to dismiss it, so that field must be set before any click.
 */
package com.coloros.relax.ui.statestyle;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.coloros.relax.R;
import com.coloros.relax.ResIds;
import com.garberex.appcompat.dialog.app.COUIAlertDialog;
import com.garberex.appcompat.widget.COUIButton;

import java.util.HashMap;

public final class CenterVerticalButtonStateDialogFragment extends BaseStateDialogFragment {
    private HashMap findViewCache;
    /**
     * Null until onCreateDialog assigns it; getAlertDialog returns it without a check.
     */
    private COUIAlertDialog alertDialog;

    public static final COUIAlertDialog getAlertDialog(
            CenterVerticalButtonStateDialogFragment fragment) {
        COUIAlertDialog dialog = fragment.alertDialog;
        return dialog;
    }

    /**
     * Agree dismisses the dialog after handleAgree; exit only calls handleDisagree and leaves the dialog
     * showing.
     */
    private final View createContentView() {
        // Inflated with a null parent, because the dialog builder, not a container, hosts this
        // view.
        View view = LayoutInflater.from(requireContext()).inflate(
                R.layout.center_vertical_button_statement_layout, null);
        ((COUIButton) view.findViewById(ResIds.id.state_agree)).setOnClickListener(
                new AgreeClickListener(view, this));
        ((TextView) view.findViewById(ResIds.id.state_exit)).setOnClickListener(
                new ExitClickListener(view, this));
        TextView tv = (TextView) view.findViewById(ResIds.id.state_content);
        tv.setText(buildPrivacyStatement());
        // LinkMovementMethod lets the clickable spans in the statement respond to taps.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        // createContentView runs inside the builder chain, so its listeners exist before the
        // dialog does. They read alertDialog only when clicked, after the assignment below.
        COUIAlertDialog dialog = new COUIAlertDialog.Builder(requireContext()).setTitle(R.string.statement_title).setCancelable(false).setView(
                createContentView()).create();
        this.alertDialog = dialog;
        // Together with the builder's setCancelable(false), this keeps a touch outside the dialog
        // from closing it.
        dialog.setCanceledOnTouchOutside(false);
        COUIAlertDialog currentDialog = this.alertDialog;
        // The back key behaves like the exit button
        currentDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // Back is consumed so it cannot cancel the dialog; it runs handleDisagree instead.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Acting only on ACTION_UP runs handleDisagree once per press.
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        handleDisagree(getContext());
                    }
                    return true;
                }
                return false;
            }
        });
        COUIAlertDialog resultDialog = this.alertDialog;
        return resultDialog;
    }

    @Override
    public void clearViewCache() {
        HashMap hashMap = this.findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }
}
