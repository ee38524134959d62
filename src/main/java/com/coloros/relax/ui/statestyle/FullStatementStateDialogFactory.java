/*
 * Keeps one eagerly created instance in INSTANCE, and a static method that builds a new full
 * statement dialog fragment, typed as the base fragment, on each call.
 */
package com.coloros.relax.ui.statestyle;

public final class FullStatementStateDialogFactory {

    public static final FullStatementStateDialogFactory INSTANCE;

    public static BaseStateDialogFragment createFragment() {
        return (BaseStateDialogFragment) (new FullStatementStateDialogFragment());
    }

    private FullStatementStateDialogFactory() {
    }

    static {
        FullStatementStateDialogFactory factory = new FullStatementStateDialogFactory();
        INSTANCE = factory;
    }
}
