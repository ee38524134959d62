package com.coloros.relax.ui.listen.medialist;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

/**
 * A bare holder for the list's footer row; it binds nothing.
 */
public final class FooterViewHolder extends RecyclerView.ViewHolder {
    public FooterViewHolder(View view) {
        super(view);
        // The view is passed to super before the null check runs.
        Intrinsics.checkParameterIsNotNull(view, "itemView");
    }
}
