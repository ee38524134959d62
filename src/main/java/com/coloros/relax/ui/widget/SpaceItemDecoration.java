/*
 * Computes item offsets for a RecyclerView. getItemOffsets first asks the optional matcher whether
 * the item is spaced at all, then uses the first-row and last-row tests to choose among the three
 * spacing values for each side. Instances come only from the companion factories, since the
 * constructor is private. createSpacing treats each item as its own row, and createEdgeSpacing
 * groups edgeCount items per row in a vertical layout.
 */
package com.coloros.relax.ui.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.functions.Function2;

import com.coloros.basic.utils.ViewUtils;

/**
 * Adds gaps between RecyclerView items. Orientation 1 is vertical, 0 is horizontal. Items in the
 * first edgeCount positions get spacing, other items get leftOrTopSpacing, and items in the final
 * row of up to edgeCount items also get trailingSpacing on the far side.
 */
public final class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    public static final Companion Companion = new Companion();
    private final int spacing;
    private final int trailingSpacing;
    private final int leftOrTopSpacing;
    private final int orientation;
    private final int edgeCount;
    /**
     * Receives the adapter position and the RecyclerView; null means every item is spaced.
     */
    private final Function2<? super Integer, ? super RecyclerView, Boolean> matcher;

    private SpaceItemDecoration(int spacing, int trailingSpacing, int leftOrTopSpacing, int orientation, int edgeCount,
                                Function2<? super Integer, ? super RecyclerView, Boolean> matcher) {
        this.spacing = spacing;
        this.trailingSpacing = trailingSpacing;
        this.leftOrTopSpacing = leftOrTopSpacing;
        this.orientation = orientation;
        this.edgeCount = edgeCount;
        this.matcher = matcher;
        // Only 0 and 1 are accepted; any other value throws at construction.
        if (orientation != 0 && orientation != 1) {
            throw new IllegalArgumentException("Invalid orientation. It should be either HORIZONTAL or VERTICAL");
        }
    }

    private final boolean isInFirstRow(int position) {
        return position < edgeCount;
    }

    /**
     * The last row is the leftover part of itemCount divided by edgeCount, or a full row when it
     * divides evenly. For edgeCount 3, 7 items leave remainder 1, so only position 6 qualifies; 6
     * items leave remainder 0, so positions 3 to 5 qualify. With edgeCount 0, no position
     * qualifies.
     */
    private final boolean isInLastRow(int position, int itemCount) {
        int remainder = edgeCount > 0 ? itemCount % edgeCount : 0;
        return position >= itemCount - (remainder == 0 ? edgeCount : remainder);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        Function2<? super Integer, ? super RecyclerView, Boolean> matcher = this.matcher;
        // Items rejected by the matcher get no spacing at all
        if (matcher != null && !matcher.invoke(position, parent).booleanValue()) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        // Vertical sets only top and bottom. Without an adapter the count is 0, which with
        // edgeCount 1 makes every position count as last.
        if (orientation == 1) {
            int top = isInFirstRow(position) ? spacing : leftOrTopSpacing;
            RecyclerView.Adapter<?> adapter = parent.getAdapter();
            outRect.set(0, top, 0, isInLastRow(position, adapter != null ? adapter.getItemCount() : 0) ? trailingSpacing : 0);
        } else {
            // Left and right offsets are mirrored for right-to-left layouts
            boolean rtl = ViewUtils.isRtl(parent);
            boolean first = isInFirstRow(position);
            RecyclerView.Adapter<?> adapter = parent.getAdapter();
            boolean last = isInLastRow(position, adapter != null ? adapter.getItemCount() : 0);
            // Left-to-right puts spacing or leftOrTopSpacing on the left and trailingSpacing on
            // the right of a last item; right-to-left swaps the sides. For example, an RTL middle
            // item gets left 0 and right leftOrTopSpacing, and an RTL last item that isn't first
            // gets left trailingSpacing and right leftOrTopSpacing.
            outRect.set(rtl && last ? trailingSpacing : rtl ? 0 : first ? spacing : leftOrTopSpacing, 0,
                    first && rtl ? spacing : rtl ? leftOrTopSpacing : last ? trailingSpacing : 0, 0);
        }
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * edgeCount is 1, so only position 0 is first and only the final position is last. With 5
         * items, position 0 gets spacing and position 4 gets trailingSpacing.
         */
        public final SpaceItemDecoration createSpacing(int spacing, int trailingSpacing, int leftOrTopSpacing,
                                                       int orientation, Function2<? super Integer, ? super RecyclerView, Boolean> matcher) {
            return new SpaceItemDecoration(spacing, trailingSpacing, leftOrTopSpacing, orientation, 1, matcher);
        }

        /**
         * The orientation is fixed to vertical.
         */
        public final SpaceItemDecoration createEdgeSpacing(int spacing, int trailingSpacing, int leftOrTopSpacing,
                                                           int edgeCount, Function2<? super Integer, ? super RecyclerView, Boolean> matcher) {
            return new SpaceItemDecoration(spacing, trailingSpacing, leftOrTopSpacing, 1, edgeCount, matcher);
        }
    }

    /** The companion's factory, for Kotlin callers that name it on the class. */
    public static SpaceItemDecoration createEdgeSpacing(int spacing, int trailingSpacing, int leftOrTopSpacing,
                                                        int edgeCount, Function2<? super Integer, ? super RecyclerView, Boolean> matcher) {
        return Companion.createEdgeSpacing(spacing, trailingSpacing, leftOrTopSpacing, edgeCount, matcher);
    }
}
