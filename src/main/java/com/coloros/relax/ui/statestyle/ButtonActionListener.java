package com.coloros.relax.ui.statestyle;

/**
 * Callbacks for the exit and confirm actions of a statement dialog.
 */
public interface ButtonActionListener {

    void onExit();

    void onConfirm();

}
