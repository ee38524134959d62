/*
 * Builds a non-cancelable privacy statement dialog in onCreateDialog. It inflates a content view,
 * fills its message from buildPrivacyStatement, and lets the COUIAlertDialog builder supply the
 * quit and agree buttons. The created dialog is kept in alertDialog, which the agree callback
 * reads through the static getAlertDialog accessor to dismiss it. Builder cancelation and touches
 * outside are blocked, and the back key is routed to handleDisagree, so the user leaves only
 * through the button and back-key handlers.
 */
package com.coloros.relax.ui.statestyle;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.coloros.relax.R;
import com.coloros.relax.ResIds;
import com.garberex.appcompat.dialog.app.COUIAlertDialog;

import java.util.HashMap;

/**
 * Statement dialog whose quit and agree choices are the dialog's own buttons; only agree closes
 * it, quit and back call handleDisagree and leave the dialog up.
 */
public final class CenterHorizontalButtonStateDialogFragment extends BaseStateDialogFragment {
    private HashMap findViewCache;
    /**
     * Assigned once in onCreateDialog and null before that; getAlertDialog returns it without a
     * check.
     */
    private COUIAlertDialog alertDialog;

    public static final COUIAlertDialog getAlertDialog(
            CenterHorizontalButtonStateDialogFragment fragment) {
        COUIAlertDialog dialog = fragment.alertDialog;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        View contentView = LayoutInflater.from(requireContext()).inflate(
                R.layout.center_horizontal_button_custom_content_layout, null);
        TextView message = (TextView) contentView.findViewById(ResIds.id.message);
        message.setText(buildPrivacyStatement());
        // LinkMovementMethod lets clickable spans inside the statement text receive taps.
        message.setMovementMethod(LinkMovementMethod.getInstance());
        String mAgreeStatement = getResources().getString(R.string.agree);
        // The agree label becomes a spannable with one COUIClickableSpan over its full text, from
        // index 0 to its length, and this styled text becomes the positive button's label.
        SpannableString spannableStatement = new SpannableString(mAgreeStatement);
        spannableStatement.setSpan(new com.garberex.appcompat.widget.COUIClickableSpan(getContext()), 0, mAgreeStatement.length(), 33);
        COUIAlertDialog dialog = new COUIAlertDialog.Builder(requireContext()).setTitle(R.string.statement_title).setView(contentView).setNegativeButton(R.string.quit, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int which) {
                handleDisagree(getContext());
            }
        }).setPositiveButton((CharSequence) spannableStatement, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int which) {
                handleAgree(getContext());
                // handleAgree runs while the dialog is still showing, and the dismiss follows only
                // after it returns.
                getAlertDialog(CenterHorizontalButtonStateDialogFragment.this).dismiss();
            }
        }).setCancelable(false).create();
        this.alertDialog = dialog;
        dialog.setCanceledOnTouchOutside(false);
        COUIAlertDialog currentDialog = this.alertDialog;
        // The back key behaves like the quit button
        currentDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Only ACTION_UP calls handleDisagree, so one back press triggers it once,
                    // while the matching ACTION_DOWN is still consumed by returning true.
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        handleDisagree(getContext());
                    }
                    return true;
                }
                // Keys other than back are left to the dialog's default handling.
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
