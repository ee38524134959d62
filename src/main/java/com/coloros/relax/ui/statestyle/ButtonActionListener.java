package com.coloros.relax.ui.statestyle;

/**
 * Callbacks for the links in a statement dialog's text: onConfirm for the privacy policy link,
 * onExit for the user agreement link (the dialog's own buttons agree or disagree directly).
 */
public interface ButtonActionListener {

    void onExit();

    void onConfirm();

}
