/*
 * Sets up the header behavior lazily from a vertical nested scroll whose target is a
 * ColorRecyclerView, and then drives it from scroll events. Setup records the app bar, toolbar,
 * title and divider views and derives the screen thresholds that updateTitleState uses. Scroll
 * callbacks call updateTitleState as the content moves. When scrolling stops near the top of the
 * list, a spring scrolls the list so the content settles at baseOffset or switchThreshold.
 * SpringUpdateListener applies the spring's progress as scrollBy steps.
 */
package com.coloros.relax.view.behavior;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.ColorRecyclerView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import color.support.design.widget.ColorAppBarLayout;
import color.support.v7.widget.Toolbar;

import com.coloros.relax.R;
import com.coloros.relax.util.DeviceUtils;
import com.coloros.relax.util.LogUtil;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;

/**
 * Scale behavior for nested scroll.
 */
public class HeadScaleRecylerViewBhv extends HeadBaseScroll {

    /**
     * Attached only by the two-argument constructor; the no-argument one leaves the spring without
     * it.
     */
    private HeadScaleRecylerViewBhv.SpringUpdateListener springListener;

    /**
     * Construct.
     */
    public HeadScaleRecylerViewBhv() {
        super();
    }

    /**
     * Construct with context and attrs for behavior xml reference.
     *
     * @param context context
     * @param attrs   attrs
     */
    public HeadScaleRecylerViewBhv(Context context, AttributeSet attrs) {
        super(context, attrs);
        springListener = new HeadScaleRecylerViewBhv.SpringUpdateListener();
        spring.addListener(springListener);
    }

    /**
     * when the scrolling view starts nested scrolling.
     *
     * @param coordinatorLayout coordinatorLayout
     * @param coloAppBarLayout  coloAppBarLayout
     * @param child             child
     * @param target            target
     * @param nestedScrollAxes  nestedScrollAxes
     * @param type              type
     * @return false
     */
    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, ColorAppBarLayout coloAppBarLayout, View child, View target, int nestedScrollAxes, int type) {
        // Bit 2 is the vertical scroll axis. Setup also needs scrollable app bar children, and a
        // scrolling child that leaves no more than the app bar's height of the coordinator
        // uncovered.
        boolean isScrollFromField = (nestedScrollAxes & 2) != 0
                && coloAppBarLayout.hasScrollableChildren()
                && coordinatorLayout.getHeight() - child.getHeight() <= coloAppBarLayout.getHeight();
        if (isScrollFromField) {
            //initialize the values once, while they are not set yet
            if (scrollBase <= 0 || totalScaleRange <= 0) {
                totalScaleRange = coloAppBarLayout.getTotalScaleRange();
                context = coordinatorLayout.getContext();
                appBarLayout = coloAppBarLayout;
                //get 3 view,include toolbar,scrollview
                toolbar = (Toolbar) appBarLayout.findViewById(R.id.toolbar);
                // The nested scroll target is later cast to ColorRecyclerView and ViewGroup, so it
                // must be both.
                scrollView = target;
                //find title textview to deal with animation
                titleView = (TextView) appBarLayout.findViewById(R.id.toolbar_title);
                titlePaddingTopBase = titleView.getPaddingTop();
                titleLayoutParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
                //find divider line view to deal with animation
                dividerView = appBarLayout.findViewById(R.id.divider_line);
                dividerLayoutParams = (ColorAppBarLayout.LayoutParams) dividerView.getLayoutParams();

                // A top margin of minus the title height means the title is fully slid away, so
                // its height is added to scrollBase. Example: app bar 200, title 60 and
                // categoryTopPadding 16 give scrollBase 276 here, or 216 otherwise.
                if (titleLayoutParams.topMargin == -titleView.getHeight()) {
                    //scrollBase->|appbarlayout height|title height|categoryTopPadding|
                    scrollBase = appBarLayout.getMeasuredHeight() + titleView.getHeight() + categoryTopPadding;
                    scrollRangeStart = appBarLayout.getMeasuredHeight() - dividerView.getHeight();
                } else {
                    //scrollBase->|appbarlayout height|categoryTopPadding|
                    scrollBase = appBarLayout.getMeasuredHeight() + categoryTopPadding;
                    scrollRangeStart = appBarLayout.getMeasuredHeight() - dividerView.getHeight() - titleView.getHeight();
                }
                baseOffset = scrollBase;
                // Uses integer halving: scrollBase 276 and standardScrollHeight 120 give
                // switchThreshold 216. The other thresholds are scrollBase minus their dimensions,
                // so each sits that many pixels above scrollBase on screen.
                switchThreshold = scrollBase - standardScrollHeight / 2;
                toolbarTitleStartY = (scrollBase - resources.getDimensionPixelOffset(R.dimen.toolbar_title_start_change_offset));
                titleMarginTopY = (scrollBase - resources.getDimensionPixelOffset(R.dimen.title_margin_top_change_offset));
                toolbarTitleRange = toolbarTitleStartY - titleMarginTopY;
                dividerRangeEnd = scrollBase - resources.getDimensionPixelOffset(R.dimen.line_width_range_count_height);
                scrollRangeEnd = scrollRangeStart + titleView.getHeight() / 2;
                initialTitlePaddingTop = titleView.getPaddingTop();
                titleMeasuredHeight = titleView.getMeasuredHeight();
                titleMeasuredHeightBase = titleView.getMeasuredHeight();
                //when scrollview scroll, invoked updateTitleState
                if (Build.VERSION.SDK_INT >= 23) {
                    // From API 23 the view's scroll-change callback drives updateTitleState, and
                    // onScrolled covers older versions, so each version takes exactly one path.
                    scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                        @Override
                        public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                            if (scrollListenerEnabled) {
                                updateTitleState();
                            }
                        }
                    });
                }
                ((ColorRecyclerView) scrollView).a(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        // State 0 is RecyclerView's idle state. The snap is decided only when
                        // scrolling stops, from the screen Y of the divider and of the list's
                        // child at index 1.
                        if (0 == newState) {
                            //get view's location on screen
                            dividerView.getLocationOnScreen(dividerLocation);
                            ((ViewGroup) scrollView).getChildAt(1).getLocationOnScreen(childLocation);
                            RecyclerView.LayoutManager layoutManager = ((ColorRecyclerView) scrollView).getLayoutManager();
                            if (layoutManager instanceof LinearLayoutManager) {
                                LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
                                int firstPosition = llm.n();
                                LogUtil.log("behavior", "first item = " + firstPosition);
                                // Snapping is abandoned when n() returns anything but 0.
                                if (firstPosition != 0) {
                                    return;
                                }
                            }
                            if (DeviceUtils.isTitlePaddingStyle()) {
                                // The padding style splits the band between switchThreshold and
                                // baseOffset at titleMarginTopY + titleMarginTopOffset / 2, and
                                // snaps to the nearer end. The spring runs from 0 to childY -
                                // target. A child at 250 with baseOffset 276 gives -26, which
                                // scrolls the content down 26 pixels back to 276. A positive value
                                // scrolls the content up to switchThreshold.
                                if (childLocation[1] < baseOffset && childLocation[1] >= (titleMarginTopY + titleMarginTopOffset / 2)) {
                                    // if divider is in this range,scroll to initial position by spring.animation
                                    lastSpringValue = 0;
                                    spring.setCurrentValue(0);
                                    spring.setEndValue(childLocation[1] - baseOffset);
                                    return;
                                } else if (childLocation[1] > switchThreshold && childLocation[1] < (titleMarginTopY + titleMarginTopOffset / 2)) {
                                    lastSpringValue = 0;
                                    spring.setCurrentValue(0);
                                    spring.setEndValue(childLocation[1] - switchThreshold);
                                    return;
                                }
                                // if child is in this range,scroll to initial position by spring.animation
                            } else if (scrollListenerEnabled) {
                                // Otherwise the divider's screen Y picks the target. Between
                                // scrollRangeEnd and scrollRangeStart plus the title height, the
                                // list snaps to baseOffset; between scrollRangeStart and
                                // scrollRangeEnd, it snaps to switchThreshold.
                                if (dividerLocation[1] < scrollRangeStart + titleView.getHeight() && dividerLocation[1] >= scrollRangeEnd) {
                                    lastSpringValue = 0;
                                    spring.setCurrentValue(0);
                                    spring.setEndValue(childLocation[1] - baseOffset);
                                } else if (childLocation[1] > switchThreshold && dividerLocation[1] < scrollRangeEnd && dividerLocation[1] >= scrollRangeStart) {
                                    lastSpringValue = 0;
                                    spring.setCurrentValue(0);
                                    spring.setEndValue(childLocation[1] - switchThreshold);
                                }
                            }
                        }
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        //versions below 6.0,deal with compatibility problems
                        if (Build.VERSION.SDK_INT < 23) {
                            if (scrollListenerEnabled) {
                                updateTitleState();
                            }
                        }
                    }
                });
            }
        }
        // Returning false means this behavior never takes the nested scroll itself; the call
        // serves only as the setup hook.
        return false;
    }

    /**
     * Turns the spring's continuous value into whole-pixel scrollBy steps. lastSpringValue holds
     * the truncated value already scrolled, so the steps add up to the end value. With end -26 and
     * values -10, -20.4 and -26, it scrolls -10, -10 and -6. Once lastSpringValue equals the end
     * value, the spring is put at rest.
     */
    private class SpringUpdateListener extends SimpleSpringListener {
        @Override
        public void onSpringUpdate(Spring spring) {
            if (lastSpringValue != (int) HeadScaleRecylerViewBhv.this.spring.getEndValue()) {
                ((ColorRecyclerView) scrollView).scrollBy(0, (int) (spring.getCurrentValue() - lastSpringValue));
            } else {
                HeadScaleRecylerViewBhv.this.spring.setAtRest();
            }
            lastSpringValue = (int) HeadScaleRecylerViewBhv.this.spring.getCurrentValue();
        }
    }
}
