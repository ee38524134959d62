package com.coloros.map.customview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.coloros.basic.utils.RelaxLogger;

/**
 * Item 高度可变的纵向滚动
 */
public final class SlideLayoutManager extends RecyclerView.i {

    /**
     * When true, the item list wraps around: past the last item it continues at position 0, and
     * before position 0 it continues at the last position.
     */
    private boolean circular = true;

    private float scaleFactor = 1;

    /**
     * 滑动距离大于 0 时在底部补充 item，否则在顶部补充，返回实际滑动距离
     */
    private int fillOnScroll(int scrollType, RecyclerView.p recycler) {
        // Positive values add items at the end, and zero or negative values add at the start; the
        // returned value is the distance the caller actually scrolls.
        if (scrollType > 0) {
            View lastChild = i(z() - 1);
            if (lastChild == null) {
                return 0;
            }
            int pos = d(lastChild);
            if (lastChild.getBottom() < D()) {
                View newChild = null;

                if (pos == K() - 1) {
                    if (circular) {
                        newChild = recycler.c(0);
                    } else {
                        // Without wrapping, the end of the list returns 0, which makes the scroll
                        // call consume nothing and stop.
                        scrollType = 0;
                    }
                } else {
                    newChild = recycler.c(pos + 1);
                }
                if (newChild == null) {
                    return scrollType;
                }
                this.b(newChild);
                this.a(newChild, 0, 0);
                int width = f(newChild);
                int height = g(newChild);
                RelaxLogger.debug(RelaxLogger.INSTANCE, "SlideLayoutManager", "height " + height, null, 4, null);
                // The new item is placed directly below the previous last item.
                b(newChild, 0, k(lastChild), width, k(lastChild) + height);
            }
        } else {
            View firstChild = i(0);
            if (firstChild == null) {
                return 0;
            }
            int pos = d(firstChild);
            if (firstChild.getTop() >= 0) {
                View newChild = null;

                if (pos == 0) {
                    if (circular) {
                        newChild = recycler.c(K() - 1);
                    } else {
                        scrollType = 0;
                    }
                } else {
                    newChild = recycler.c(pos - 1);
                }
                if (newChild == null) {
                    return 0;
                }
                this.b(newChild, 0);
                this.a(newChild, 0, 0);
                int width = f(newChild);
                int height = g(newChild);
                // The new item is placed directly above the previous first item, ending where that
                // item begins.
                b(newChild, 0, i(firstChild) - height, width, i(firstChild));
            }
        }
        return scrollType;
    }

    /**
     * 回收滑出父容器的 Child View
     */
    private void recycleInvisibleViews(int scrollType, RecyclerView.p recycler) {
        int childCount = z();
        for (int i = 0; i < childCount; i++) {
            View childview = i(i);
            if (childview == null) {
                continue;
            }

            if (scrollType > 0) {
                //当view的bottom边界在父容器的上边时移除
                if (childview.getBottom() < 0) {
                    this.a(childview, recycler);
                }
            } else {
                //当view的top边界在父容器的底部之下时移除
                if (childview.getTop() > D()) {
                    this.a(childview, recycler);
                }
            }
        }
    }

    public static final SlideLayoutManager.Companion Companion = new SlideLayoutManager.Companion();

    @Override
    public boolean g() {
        return true;
    }

    @Override
    public boolean f() {
        return false;
    }

    @Override
    public RecyclerView.j a() {
        return new RecyclerView.j(-2, -2);
    }

    public final void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    @Override
    public int b(int scrollType, RecyclerView.p recycler, RecyclerView.u state) {
        // The cast truncates toward zero, so a step of 1 with a scale of 0.5 becomes 0 and
        // produces no scroll; a step of 10 with a scale of 1.5 becomes 15.
        int offsetType = (int) ((float) scrollType * this.scaleFactor);
        int resultScroll = this.fillOnScroll(offsetType, recycler);
        if (resultScroll == 0) {
            return 0;
        }
        // Views are moved opposite to the scroll distance, so a positive scroll moves content up.
        this.k(-resultScroll);

        // The unscaled value is passed here; only its sign picks which edge to recycle from, and
        // that sign stays the same while scaleFactor is positive.
        recycleInvisibleViews(scrollType, recycler);

        return resultScroll;
    }

    /**
     * 从 recycler 中依次取出 item，添加、测量并自上而下布局，超出父容器高度后停止
     */
    @Override
    public void c(RecyclerView.p recycler, RecyclerView.u state) {
        // With no items there is nothing to lay out.
        if (K() <= 0) {
            return;
        } else if (!state.a()) {
            this.a(recycler);
            int offset = 0;

            for (int i = 0; i < this.K(); ++i) {
                View view = recycler.c(i);//从 recycler 中获取 Item 的 view

                b(view);//将 view 添加到父容器中

                this.a(view, 0, 0);//测量 child view 的大小
                int bottom = this.f(view);
                int height = this.g(view) + offset;
                // Each item is stacked directly under the previous one, starting at the top.
                this.a(view, 0, offset, bottom, height);;//在 RecyclerView.LayoutManager 层布局 Child

                offset = height;
                // Layout stops after the first item that extends past the limit; later items are
                // added by fillOnScroll as the list scrolls.
                if (offset > this.D()) {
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
