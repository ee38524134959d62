/*
 * Attached to a ColorAppBarLayout, this behavior fades in and widens the app bar's divider line as
 * the scrolling content moves up under the bar. On the first vertical nested-scroll start it
 * captures the scrolling child, the divider, its base width and thresholds derived from the bar
 * height. It then installs a scroll listener that calls updateDividerLayout: a View scroll-change
 * listener on API 23 and above, or an AbsListView listener below that. It never accepts the nested
 * scroll itself.
 */
package com.calvofen.support.preference;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import color.support.design.widget.ColorAppBarLayout;
import color.support.v7.appcompat.R;

public class SecondToolbarBehavior extends CoordinatorLayout.Behavior<ColorAppBarLayout>
        implements AbsListView.OnScrollListener {
    private int[] location = new int[2];

    private View scrollView;
    private View divider;
    private View visibleChild;
    private int locationTop;
    private int bottomBound;
    private float widthScale;
    private float alpha;

    private int horizontalMargin;
    private int alphaRange;
    private int widthRange;

    private int topThreshold;
    private int widthStart;
    private int widthEnd;

    private int offsetA;
    private int offsetB;
    public int dividerBaseWidth;

    private int screenWidth;
    private Resources resources;
    private ViewGroup.LayoutParams layoutParams;
    private boolean immersive;

    public SecondToolbarBehavior() {
        super();
    }

    public SecondToolbarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The no-argument constructor skips this, so onStartNestedScroll reads the dimensions
        // lazily when resources is null.
        readDimensions(context);
    }

    private void readDimensions(Context context) {
        resources = context.getResources();
        // Doubled so that at full scale the divider grows by the margin on both sides.
        horizontalMargin = 2 * resources.getDimensionPixelOffset(R.dimen.preference_divider_margin_horizontal);
        alphaRange = resources.getDimensionPixelOffset(R.dimen.preference_line_alpha_range_change_offset);
        widthRange = resources.getDimensionPixelOffset(R.dimen.preference_divider_width_change_offset);
        immersive = resources.getBoolean(R.bool.is_dialog_preference_immersive);
    }

    // Fades in and widens the divider line as the scrolled content moves up under the toolbar
    private void updateDividerLayout() {


        visibleChild = null;
        // The first visible child tracks the content's position; an empty or non-group scroll view
        // is measured directly.
        if (scrollView instanceof ViewGroup && ((ViewGroup) scrollView).getChildCount() > 0) {
            final ViewGroup scrollViewGroup = (ViewGroup) scrollView;
            for (int i = 0; i < scrollViewGroup.getChildCount(); i++) {
                if (scrollViewGroup.getChildAt(i).getVisibility() == View.VISIBLE) {
                    visibleChild = scrollViewGroup.getChildAt(i);
                    break;
                }
            }
        }
        if (visibleChild == null) {
            visibleChild = scrollView;
        }
        visibleChild.getLocationOnScreen(location);
        locationTop = location[1];
        if (locationTop < topThreshold) {
            offsetA = alphaRange;
        } else if (locationTop > bottomBound) {
            offsetA = 0;
        } else {
            // Example with bottomBound 200 and alphaRange 40, so topThreshold is 160: a top of 180
            // gives offset 20 and alpha 0.5, a top of 150 gives full 40 and alpha 1, and a top of
            // 210 gives 0.
            offsetA = -(locationTop - bottomBound);
        }
        offsetB = offsetA;
        if (alpha > 1f) {
            // do nothing
        } else {
            alpha = Math.abs(offsetB) / (float) alphaRange;
            divider.setAlpha(alpha);
        }

        if (locationTop < widthStart) {
            offsetA = widthRange;
        } else if (locationTop > widthEnd) {
            offsetA = 0;
        } else {
            offsetA = -(locationTop - widthEnd);
        }
        offsetB = offsetA;
        widthScale = Math.abs(offsetB) / (float) widthRange;

        // Example: base width 300, horizontalMargin 32 and widthScale 0.5 give a width of 316.
        layoutParams.width = (int) (dividerBaseWidth + horizontalMargin * widthScale);
        divider.setLayoutParams(layoutParams);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout,
                                       ColorAppBarLayout abl, View line, View directChildView, int axes, int type) {
        boolean canScroll = (axes & View.SCROLL_AXIS_VERTICAL) != 0;
        if (resources == null) {
            readDimensions(coordinatorLayout.getContext());
        }
        // Only proceeds when the bar plus the scrolling child fill at least the coordinator
        // height.
        canScroll = canScroll && coordinatorLayout.getHeight() - line.getHeight() <= abl.getHeight();
        // In immersive mode the divider is never wired up.
        if (immersive) {
            return false;
        }
        if (canScroll) {
            // Setup happens once, while bottomBound is still unset; later starts keep the first
            // scroll view, divider and thresholds.
            if (bottomBound <= 0) {
                bottomBound = abl.getMeasuredHeight();
                scrollView = directChildView;
                divider = abl.findViewById(R.id.divider_line);
                dividerBaseWidth = divider.getWidth();
                layoutParams = divider.getLayoutParams();
                screenWidth = abl.getMeasuredWidth();
                topThreshold = bottomBound - alphaRange;
                widthEnd = bottomBound -
                        resources.getDimensionPixelOffset(R.dimen.preference_divider_width_start_count_offset);
                widthStart = widthEnd - widthRange;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                directChildView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View view, int x, int y, int oldX, int oldY) {
                       updateDividerLayout();
                    }
                });
            } else if (directChildView instanceof AbsListView) {
                ((AbsListView) directChildView).setOnScrollListener(this);
            }
        }
        // Returning false means the coordinator sends no nested-scroll callbacks here. Divider
        // updates come only from the scroll listeners installed above.
        return false;
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Pre-API 23 list path: each scroll step recomputes the divider's alpha and width.
        updateDividerLayout();
    }
}
