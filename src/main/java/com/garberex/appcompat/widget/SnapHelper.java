/*
 * Snaps a COUIRecyclerView horizontally to an item once scrolling settles, and turns fling
 * velocities into pixel distances. attachToRecyclerView stores the view and its context, and
 * setSnapMode must come after it because it registers the scroll listener on that view. The
 * listener calls snapToTarget when scrolling goes idle after movement, and snapToTarget asks
 * findSnapView for a view chosen by mode. Mode 2 snaps to the centre, mode 1 to the start edge,
 * and any other mode does nothing. The layout manager and orientation helper are cached and
 * refreshed when the view's layout manager changes.
 */
package com.garberex.appcompat.widget;

import android.content.Context;
import android.graphics.PointF;
import android.os.Build;
import android.view.View;

import androidx.recyclerview.widget.COUIRecyclerView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

public class SnapHelper {
    /**
     * 0 by default, so snapToTarget and findTargetSnapPosition do nothing until setSnapMode sets 1
     * or 2.
     */
    private int snapMode = 0;
    private COUIRecyclerView recyclerView;
    private Context context;
    private RecyclerView.LayoutManager layoutManager;
    private OrientationHelper orientationHelper;
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        // Set by any nonzero scroll and cleared before snapping. The snap's own smooth scroll sets
        // it again, so one more pass runs when that scroll ends, and the 1-pixel tolerance in
        // snapToTarget lets that pass stop.
        boolean scrolled = false;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE && scrolled) {
                scrolled = false;
                snapToTarget();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dx != 0 || dy != 0) {
                scrolled = true;
            }
        }
    };

    /**
     * 计算可见item（不含首尾item）每个位置平均占用的像素数
     *
     * @param layoutManager RecyclerView 的 LayoutManager.
     * @param helper RecyclerView 方向工具类.
     * @return 每个位置平均占用的像素数，无法计算时返回 1.
     */
    private float computeScaleFactor(RecyclerView.LayoutManager layoutManager,
            OrientationHelper helper) {
        // Takes the attached children with the lowest and highest positions, skipping -1, 0 and
        // K() - 1, and divides the span from the smaller a value to the larger b value by the
        // number of positions covered. For example, positions 2 and 5 spanning 100 to 500 give 400
        // / 4 = 100 px per position. No children, no qualifying child or a zero span give 1.
        int childCount = layoutManager.z();
        if (0 == childCount) {
            return 1.0f;
        }
        int highestPostion = Integer.MIN_VALUE;
        int lowestPostion = Integer.MAX_VALUE;
        View lowestView = null, highestView = null;
        for (int i = 0; i < childCount; ++i) {
            View itemView = layoutManager.i(i);
            int position = layoutManager.d(itemView);
            if (position == -1 || position == layoutManager.K() - 1 || position == 0) {
                continue;
            }
            if (position < lowestPostion) {
                lowestPostion = position;
                lowestView = itemView;
            }
            if (position > highestPostion) {
                highestPostion = position;
                highestView = itemView;
            }
        }
        if (lowestView == null || highestView == null) {
            return 1.0f;
        }
        int lowestViewStart = Math.min(helper.a(lowestView), helper.a(highestView));
        int highestViewEnd = Math.max(helper.b(lowestView), helper.b(highestView));
        if (highestViewEnd - lowestViewStart == 0) {
            return 1.0f;
        }
        return (highestViewEnd - lowestViewStart) * 1.0f / (highestPostion - lowestPostion + 1);
    }

    private boolean isRtl(Context context) {
        // A null context counts as LTR, and so does API level 16 or lower.
        if (context == null) {
            return false;
        }
        return Build.VERSION.SDK_INT > 16
                && context.getResources().getConfiguration().getLayoutDirection()
                == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * 找到起始边缘距离父布局起始位置最近的item，已滑动到最后一个item时返回 null
     *
     * @param layoutManager 每个item的对齐判断需要先得到layoutManager来判定
     * @param helper RecyclerView 方向工具类.
     * @return null：代表没有符合条件的View
     */
    private View findEdgeView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        // For a LinearLayoutManager whose p() equals K() - 1, it returns null, so no edge snap
        // happens. Otherwise it compares each child's b value with helper.e() in RTL, or its a
        // value with helper.d() in LTR, and keeps the first child at the smallest distance.
        int childCount = layoutManager.z();
        if (childCount == 0) {
            return null;
        }
        View closestChild = null;
        if (layoutManager instanceof LinearLayoutManager) {
            boolean isAtBottom = ((LinearLayoutManager) layoutManager).p() ==
                    layoutManager.K() - 1;
            if (isAtBottom) {
                return null;
            }
        }
        final int center;
        if (isRtl(context)) {
            center = helper.e();
        } else {
            center = helper.d();
        }
        int absClosest = Integer.MAX_VALUE;
        for (int i = 0; i < childCount; i++) {
            final View child = layoutManager.i(i);
            int childSideCenter;
            if (isRtl(context)) {
                childSideCenter = helper.b(child);
            } else {
                childSideCenter = helper.a(child);
            }
            int absDistance = Math.abs(childSideCenter - center);
            if (absDistance < absClosest) {
                absClosest = absDistance;
                closestChild = child;
            }
        }
        return closestChild;
    }

    private OrientationHelper getOrientationHelper(RecyclerView.LayoutManager layoutManager) {
        // Recreated when the cached helper's a() is not the given layout manager, so a swapped
        // layout manager gets a fresh helper.
        if (this.orientationHelper == null || this.orientationHelper.a() != layoutManager) {
            this.orientationHelper = OrientationHelper.a(layoutManager);
        }
        return this.orientationHelper;
    }

    private void snapToTarget() {
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        View snapView = findSnapView(layoutManager);
        if (snapView == null) {
            return;
        }
        // Example: d() = 0 and g() = 1000 give a target of 500; a view with a value 420 and e
        // value 200 has its centre at 520, so the list scrolls by 20. Positions 0 and K() - 1 move
        // the target so that view's centre sits half its e value in from d() or e(), swapped in
        // RTL.
        if (snapMode == 2) { // snap to center
            int recyclerViewCenter = getOrientationHelper(layoutManager).d()
                    + getOrientationHelper(layoutManager).g() / 2;
            final int lastItemAdapterPosition = layoutManager.K() - 1;
            int targetDistance = recyclerViewCenter;
            // First Item should snap at its start, else snap at center.
            if (layoutManager.d(snapView) == 0) {
                if (isRtl(context)) {
                    targetDistance =
                            getOrientationHelper(layoutManager).e() - getOrientationHelper(
                                    layoutManager).e(snapView) / 2;
                } else {
                    targetDistance =
                            getOrientationHelper(layoutManager).d() + getOrientationHelper(
                                    layoutManager).e(snapView) / 2;
                }
            }

            // Last Item should snap at its end, else snap at center.
            if (layoutManager.d(snapView) == lastItemAdapterPosition) {
                if (isRtl(context)) {
                    targetDistance =
                            getOrientationHelper(layoutManager).d() + getOrientationHelper(
                                    layoutManager).e(snapView) / 2;
                } else {
                    targetDistance =
                            getOrientationHelper(layoutManager).e() - getOrientationHelper(
                                    layoutManager).e(snapView) / 2;
                }
            }
            final int viewCenter;
            viewCenter = getOrientationHelper(layoutManager).a(snapView) + getOrientationHelper(
                    layoutManager).e(snapView) / 2;
            final int distanceToCenter;
            distanceToCenter = viewCenter - targetDistance;
            // Offsets of 1 pixel or less are skipped, which ends the repeat pass triggered by the
            // snap's own scroll.
            if (Math.abs(distanceToCenter) > 1) {
                recyclerView.smoothScrollBy(distanceToCenter, 0);
            }
        } else if (snapMode == 1) { // snap to start edge
            // Scrolls by the gap between the view's a value and d() in LTR, or between its b value
            // and e() in RTL.
            int distanceToStart = 0;
            if (isRtl(context)) {
                distanceToStart = getOrientationHelper(layoutManager).b(snapView)
                        - getOrientationHelper(layoutManager).e();
            } else {
                distanceToStart = getOrientationHelper(layoutManager).a(snapView)
                        - getOrientationHelper(layoutManager).d();
            }
            if (Math.abs(distanceToStart) > 1) {
                recyclerView.smoothScrollBy(distanceToStart, 0);
            }
        }
    }

    /**
     * Measures from each child's a + e / 2 to d() + g() / 2, the same reference snapToTarget uses
     * for centring; on a tie the first child wins.
     */
    private View findCenterView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        int childCount = layoutManager.z();
        if (childCount == 0) {
            return null;
        }
        View closestChild = null;
        final int center = helper.d() + helper.g() / 2;
        int absClosest = Integer.MAX_VALUE;
        for (int i = 0; i < childCount; i++) {
            final View child = layoutManager.i(i);
            int childSideCenter = helper.a(child)
                    + (helper.e(child) / 2);
            int absDistance = Math.abs(childSideCenter - center);
            if (absDistance < absClosest) {
                absClosest = absDistance;
                closestChild = child;
            }
        }
        return closestChild;
    }

    private RecyclerView.LayoutManager getLayoutManager() {
        // Always returns recyclerView's current manager, so attachToRecyclerView must run first.
        if (this.layoutManager == null || this.layoutManager != recyclerView.getLayoutManager()) {
            this.layoutManager = recyclerView.getLayoutManager();
        }
        return this.layoutManager;
    }

    public int getSnapMode() {
        return snapMode;
    }
    /**
     * 根据对齐模式寻找目标View：居中对齐时找中心距离最近的View，边缘对齐时找起始边缘距离最近的View
     *
     * @return null: 不能水平滑动或没有符合条件的View
     * @param layoutManager 目标View的搜寻是基于layoutManager的
     */
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        // Searches only when layoutManager.f() is true and the mode is 1 or 2.
        if (layoutManager.f()) {
            if (snapMode == 2) {
                return findCenterView(layoutManager, getOrientationHelper(layoutManager));
            } else if (snapMode == 1) {
                return findEdgeView(layoutManager,
                        getOrientationHelper(layoutManager));
            }
        }
        return null;
    }

    public void setSnapMode(int snapMode) {
        this.snapMode = snapMode;
        recyclerView.addOnScrollListener(scrollListener);
    }

    public void attachToRecyclerView(COUIRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.context = recyclerView.getContext();
    }

    /**
     * 根据惯性滑动速度换算目标位置，并计算对齐到该位置还需要滑动的距离
     *
     * @param velocityX 惯性滑动的速度
     * @return 单位：像素px；没有目标位置时返回 NO_POSITION
     */
    public int findTargetSnapPosition(int velocityX) {
        // Converts the fling to whole positions by dividing velocity by scale: 3000 / 100 gives
        // 30, negated when the end vector's x is negative. No items, no snap view, a null vector,
        // a zero jump or a target outside 0 to itemCount - 1 give NO_POSITION.
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        final int itemCount = layoutManager.K();
        if (itemCount == 0) {
            return RecyclerView.NO_POSITION;
        }

        final View currentView = findSnapView(layoutManager);
        if (currentView == null) {
            return RecyclerView.NO_POSITION;
        }

        final int currentPosition = layoutManager.d(currentView);

        // The layout manager must implement ScrollVectorProvider, or this cast throws
        // ClassCastException.
        RecyclerView.SmoothScroller.ScrollVectorProvider vectorForEnd =
                (RecyclerView.SmoothScroller.ScrollVectorProvider) layoutManager;
        PointF vectorForEndPoint = vectorForEnd.computeScrollVectorForPosition(itemCount - 1);
        if (vectorForEndPoint == null) {
            return RecyclerView.NO_POSITION;
        }

        int vDeltaJump;
        float scale = 1.0f;
        if (layoutManager.f()) {
            scale = computeScaleFactor(layoutManager, getOrientationHelper(layoutManager));
            vDeltaJump = Math.round(velocityX / scale);
            if (vectorForEndPoint.x < 0) {
                vDeltaJump = -vDeltaJump;
            }
        } else {
            vDeltaJump = 0;
        }

        int targetPos = currentPosition + vDeltaJump;
        if (targetPos == currentPosition) {
            return RecyclerView.NO_POSITION;
        }
        if (targetPos < 0 || targetPos >= itemCount) {
            return RecyclerView.NO_POSITION;
        }
        // The reference is the current view, or the child at the other end of the attached
        // children when the current view is at position 0 or the last position. The result is the
        // reference's centre plus (targetPos - reference position) * scale, negated in RTL, minus
        // d() + g() / 2. Example in LTR: position 5 with a 400 and e 200 (centre 500), targetPos
        // 8, scale 100 and offset 500 give 500 + 300 - 500 = 300.
        if (snapMode == 2) {
            View targetView = null;
            if (layoutManager.d(currentView) == 0
                    && layoutManager.z() != 0) {
                targetView = layoutManager.i(
                        layoutManager.z() - 1);
            }
            if (layoutManager.d(currentView) == itemCount - 1
                    && layoutManager.z() != 0) {
                targetView = layoutManager.i(
                        0);
            }

            int targetPosistion;
            final int caculatedSnapOffset =
                    getOrientationHelper(layoutManager).d() + getOrientationHelper(
                            layoutManager).g() / 2;
            if (targetView != null) {
                final int jumpDiff;
                if (isRtl(context)) {
                    jumpDiff = -(int) ((targetPos - layoutManager.d(targetView)) * scale);
                } else {
                    jumpDiff = (int) ((targetPos - layoutManager.d(targetView)) * scale);
                }
                targetPosistion = getOrientationHelper(layoutManager).a(targetView)
                        + getOrientationHelper(layoutManager).e(targetView) / 2 + jumpDiff;
            } else {
                final int jumpDiff;
                if (isRtl(context)) {
                    jumpDiff = -(int) ((targetPos - layoutManager.d(currentView)) * scale);
                } else {
                    jumpDiff = (int) ((targetPos - layoutManager.d(currentView)) * scale);
                }
                targetPosistion = getOrientationHelper(layoutManager).a(currentView)
                        + getOrientationHelper(layoutManager).e(currentView) / 2 + jumpDiff;
            }
            return targetPosistion - caculatedSnapOffset;
        } else if (snapMode == 1) {
            // In LTR the result is a(current) + jump * scale - d(), and in RTL it is b(current) -
            // jump * scale - e(). With a value 40, jump 3, scale 100 and d() 0, that gives 340.
            final int positionStart;
            if (isRtl(context)) {
                positionStart = getOrientationHelper(layoutManager).e();
            } else {
                positionStart = getOrientationHelper(layoutManager).d();
            }
            final int jumpDiff;
            if (isRtl(context)) {
                jumpDiff = getOrientationHelper(layoutManager).b(
                        currentView)
                        - (int) ((targetPos - currentPosition) * scale);
            } else {
                jumpDiff =
                        getOrientationHelper(layoutManager).a(currentView)
                                + (int) ((targetPos - currentPosition) * scale);
            }

            return jumpDiff - positionStart;
        }
        return RecyclerView.NO_POSITION;
    }

}
