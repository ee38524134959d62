/*
 * Maps a category's display style to the layout resource for its row; getLayoutRes only forwards
 * to the private switch, and any style outside LARGE, DEFAULT and SHORT throws
 * NoWhenBranchMatchedException.
 */
package com.coloros.relax.ui.listen.medialist;

import kotlin.NoWhenBranchMatchedException;

import com.coloros.relax.R;
import com.coloros.relax.bean.MediaCategory;

public final class CategoryLayouts {
    public static final int getLayoutRes(MediaCategory.Style style) {
        return CategoryLayouts.resolveLayoutRes(style);
    }

    private static final int resolveLayoutRes(MediaCategory.Style style) {
        switch (style) {
            case LARGE:
                return R.layout.item_category_large;
            case DEFAULT:
                return R.layout.item_category_default;
            case SHORT:
                return R.layout.item_category_short;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
