/*
 * Supplies one shared click listener that ignores clicks, for views that must take a tap without
 * acting on it.
 */
package com.coloros.relax.ui.widget;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {
    public static final NoOpClickListener INSTANCE = new NoOpClickListener();

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
    }

}
