/*
 * Alert dialog built through its nested Builder. The setters only record the title, message,
 * custom view, two buttons and cancelability, and create() copies whatever was set onto a new
 * dialog. Nothing is applied before create(), so setter calls made afterwards don't change a
 * dialog that is already built.
 */
package com.garberex.appcompat.dialog.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * Alert dialog of the UI library, on AppCompat's AlertDialog; built with its Builder.
 */
public class COUIAlertDialog extends AlertDialog {

    protected COUIAlertDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private final Context context;
        private final int theme;
        private CharSequence title;
        private CharSequence message;
        private View view;
        private CharSequence positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener negativeListener;
        /**
         * True by default: unless setCancelable(false) is called, the dialog can be dismissed with
         * back and by touching outside it.
         */
        private boolean cancelable = true;

        public Builder(Context context) {
            // Theme 0 is passed on to AlertDialog, which then takes the dialog theme from the
            // context.
            this(context, 0);
        }

        public Builder(Context context, int theme) {
            this.context = context;
            this.theme = theme;
        }

        public Builder setTitle(int titleId) {
            // The resource-id overloads resolve the text at once with the builder's context, then
            // go through the CharSequence setters.
            return setTitle(context.getText(titleId));
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getText(textId), listener);
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getText(textId), listener);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public COUIAlertDialog create() {
            COUIAlertDialog dialog = new COUIAlertDialog(context, theme);
            // Only fields that were set are applied, so a missing title, message or view leaves
            // the dialog's own default.
            if (title != null) {
                dialog.setTitle(title);
            }
            if (message != null) {
                dialog.setMessage(message);
            }
            if (view != null) {
                dialog.setView(view);
            }
            if (positiveText != null) {
                // A button appears only when its text is set. A null listener still shows the
                // button, and AlertDialog dismisses the dialog on tap.
                dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
            }
            if (negativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
            }
            dialog.setCancelable(cancelable);
            // The one cancelable flag drives both cancelling with back and cancelling by a touch
            // outside.
            dialog.setCanceledOnTouchOutside(cancelable);
            return dialog;
        }
    }
}
