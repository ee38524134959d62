package com.coloros.relax.ui.listen.medialist;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

/**
 * A bare holder for category rows. Binding happens elsewhere.
 */
public final class CategoryViewHolder2 extends RecyclerView.ViewHolder {
    public CategoryViewHolder2(View view) {
        super(view);
        // The view is passed to super before the null check runs.
        Intrinsics.checkParameterIsNotNull(view, "itemView");
    }
}
