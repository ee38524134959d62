/*
 * Lays out items of varying height in a vertical column that can wrap around. onLayoutChildren
 * stacks items from position 0 downward until one passes the bottom edge. scrollVerticallyBy
 * scales the delta, has fillOnScroll add items on the edge being revealed, shifts all children and
 * then recycles those past the opposite edge. With circular set, going past the last item
 * continues at position 0 and the reverse, so scrolling does not stop; otherwise reaching an end
 * yields a scroll of 0. Children are placed at x = 0 with their measured width.
 */
package com.coloros.map.customview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.coloros.basic.utils.RelaxLogger;

/**
 * Item 高度可变的纵向滚动
 */
public final class SlideLayoutManager extends RecyclerView.LayoutManager {

    private boolean circular = true;

    /**
     * Multiplies every scroll delta; for example, with 0.5 a delta of 30 px becomes 15 px.
     */
    private float scaleFactor = 1;

    /**
     * 滑动距离大于 0 时在底部补充 item，否则在顶部补充，返回实际滑动距离
     */
    private int fillOnScroll(int scrollType, RecyclerView.Recycler recycler) {
        if (scrollType > 0) {
            View lastChild = getChildAt(getChildCount() - 1);
            if (lastChild == null) {
                return 0;
            }
            int pos = getPosition(lastChild);
            // Adds items while the last child's bottom, after the pending shift, would leave a
            // gap; for example, with a height of 1000, bottom 980 and delta 40, 940 < 1000 adds
            // one.
            while (lastChild.getBottom() - scrollType < getHeight()) {
                View newChild = null;

                if (pos == getItemCount() - 1) {
                    if (circular) {
                        newChild = recycler.getViewForPosition(0);
                    } else {
                        // Non-circular end: the scroll becomes 0 and newChild stays null, so 0 is
                        // returned below.
                        scrollType = 0;
                    }
                } else {
                    newChild = recycler.getViewForPosition(pos + 1);
                }
                if (newChild == null) {
                    return scrollType;
                }
                this.addView(newChild);
                this.measureChildWithMargins(newChild, 0, 0);
                int width = getDecoratedMeasuredWidth(newChild);
                int height = getDecoratedMeasuredHeight(newChild);
                RelaxLogger.debug(RelaxLogger.INSTANCE, "SlideLayoutManager", "height " + height, null, 4, null);
                // Each new child is stacked directly under the previous last child's decorated
                // bottom.
                layoutDecorated(newChild, 0, getDecoratedBottom(lastChild), width, getDecoratedBottom(lastChild) + height);
                lastChild = newChild;
                // Taking pos from the new child lets a wrap to 0 continue counting upward from
                // there.
                pos = getPosition(newChild);
            }
        } else {
            View firstChild = getChildAt(0);
            if (firstChild == null) {
                return 0;
            }
            int pos = getPosition(firstChild);
            // Scrolling down adds items while the first child's shifted top would be at or below
            // 0; for example, top 10 and delta −20 gives 30 ≥ 0.
            while (firstChild.getTop() - scrollType >= 0) {
                View newChild = null;

                if (pos == 0) {
                    if (circular) {
                        newChild = recycler.getViewForPosition(getItemCount() - 1);
                    } else {
                        scrollType = 0;
                    }
                } else {
                    newChild = recycler.getViewForPosition(pos - 1);
                }
                if (newChild == null) {
                    return 0;
                }
                // Inserting at index 0 keeps the child order the same as the screen order, which
                // getChildAt(0) and getChildAt(last) rely on.
                this.addView(newChild, 0);
                this.measureChildWithMargins(newChild, 0, 0);
                int width = getDecoratedMeasuredWidth(newChild);
                int height = getDecoratedMeasuredHeight(newChild);
                layoutDecorated(newChild, 0, getDecoratedTop(firstChild) - height, width, getDecoratedTop(firstChild));
                firstChild = newChild;
                pos = getPosition(newChild);
            }
        }
        // When filling succeeds, the full requested delta is consumed.
        return scrollType;
    }

    /**
     * 回收滑出父容器的 Child View
     */
    private void recycleInvisibleViews(int scrollType, RecyclerView.Recycler recycler) {
        int childCount = getChildCount();
        // Walking backwards keeps removals from shifting indices not yet visited.
        for (int i = childCount - 1; i >= 0; i--) {
            View childview = getChildAt(i);
            if (childview == null) {
                continue;
            }

            if (scrollType > 0) {
                //当view的bottom边界在父容器的上边时移除
                if (childview.getBottom() < 0) {
                    this.removeAndRecycleView(childview, recycler);
                }
            } else {
                //当view的top边界在父容器的底部之下时移除
                if (childview.getTop() > getHeight()) {
                    this.removeAndRecycleView(childview, recycler);
                }
            }
        }
    }

    public static final SlideLayoutManager.Companion Companion = new SlideLayoutManager.Companion();

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        // −2 is WRAP_CONTENT for both dimensions.
        return new RecyclerView.LayoutParams(-2, -2);
    }

    public final void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    @Override
    public int scrollVerticallyBy(int scrollType, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The cast truncates toward zero, so a delta of 3 with a factor of 0.3 becomes 0 and
        // nothing scrolls.
        int offsetType = (int) ((float) scrollType * this.scaleFactor);
        int resultScroll = this.fillOnScroll(offsetType, recycler);
        if (resultScroll == 0) {
            return 0;
        }
        // Negated so that a positive delta moves content up.
        this.offsetChildrenVertical(-resultScroll);

        // The sign of scrollType picks which edge is cleared.
        recycleInvisibleViews(scrollType, recycler);

        return resultScroll;
    }

    /**
     * 从 recycler 中依次取出 item，添加、测量并自上而下布局，超出父容器高度后停止
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() <= 0) {
            return;
        } else if (!state.isPreLayout()) {
            // Scrapped views are reused by getViewForPosition instead of being inflated again.
            this.detachAndScrapAttachedViews(recycler);
            int offset = 0;

            for (int i = 0; i < this.getItemCount(); ++i) {
                View view = recycler.getViewForPosition(i);//从 recycler 中获取 Item 的 view

                addView(view);//将 view 添加到父容器中

                this.measureChildWithMargins(view, 0, 0);//测量 child view 的大小
                int bottom = this.getDecoratedMeasuredWidth(view);
                // Holds the item's bottom coordinate; for example, offset 300 and item height 120
                // give 420, which becomes the next offset.
                int height = this.getDecoratedMeasuredHeight(view) + offset;
                this.layoutDecoratedWithMargins(view, 0, offset, bottom, height);;//在 RecyclerView.LayoutManager 层布局 Child

                offset = height;
                // The item that crosses the bottom is kept, so the last laid-out item may be only
                // partly visible.
                if (offset > this.getHeight()) {
                    break;
                }
            }
        }
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
