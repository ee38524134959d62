/*
 * Base CoordinatorLayout behavior for an app bar that fades and collapses its header as the
 * content scrolls. It loads pixel dimensions and colors from resources. The view references and
 * screen thresholds it works with (scrollBase, switchThreshold, dividerRangeEnd, titleMarginTopY,
 * toolbarTitleStartY, toolbarTitleRange, and the title and divider views with their params) are
 * filled by the subclass before updateTitleState can run. updateTitleState turns the on-screen top
 * of the content into title alpha and padding, divider margins and alpha, title top margin and
 * toolbar title color. The spring fields are shared with the subclass for snap animations.
 */
package com.coloros.relax.view.behavior;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import color.support.design.widget.ColorAppBarLayout;
import color.support.v7.widget.Toolbar;

import com.coloros.relax.R;
import com.coloros.relax.util.DeviceUtils;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;

/**
 * nestedscroll base
 */
public class HeadBaseScroll extends CoordinatorLayout.Behavior<ColorAppBarLayout> {
    protected Resources resources;
    //scroll view
    protected View scrollView;
    //view.getlocationOnScreen
    protected int[] childLocation = new int[2];
    //view.getlocationOnScreen
    protected int[] dividerLocation = new int[2];
    protected Context context;
    protected ColorAppBarLayout appBarLayout;
    /**
     * Reference screen Y that content positions are compared against; it is 0 until the subclass
     * sets it.
     */
    protected int scrollBase = 0;
    protected Toolbar toolbar;
    /**
     * Scratch distance recomputed in each phase of updateTitleState. The toolbar color step reads
     * the value left by the title margin step.
     */
    protected int offset;
    protected int categoryTopPadding;
    //Effect's  toolbar Start position
    protected int toolbarTitleStartY;
    protected int titleMarginTopY;
    private int titleAlphaRangeHeight;
    private int lineAlphaRangeOffset;
    protected int titleMarginTopOffset;
    //Effect's toolbar  really position(change color)
    private int toolbarTitleStartOffset;
    protected int toolbarTitleRange;
    protected int commonMargin;
    private float lineAlphaProgress;
    private float titleTopMarginProgress;
    private float marginProgress;
    private float titleAlphaProgress;
    private float toolbarAlphaProgress;
    protected TextView titleView;
    protected View firstChildView;
    //titleViewheight
    protected int titleMeasuredHeightBase;
    //titleView's initial top padding
    protected int titlePaddingTopBase;
    protected LinearLayout.LayoutParams titleLayoutParams;
    protected View dividerView;
    protected ColorAppBarLayout.LayoutParams dividerLayoutParams;
    protected int scrollRangeStart;
    protected int scrollRangeEnd;
    protected int dividerRangeEnd;
    protected int baseOffset;
    private int transparentColor;
    private int toolbarTitleColor;
    /**
     * For screen Y values smaller than this, the divider's side margins are 0. It is also one of
     * the subclass's snap targets.
     */
    public int switchThreshold = 0;
    //nestview's titleview init padding Top
    protected int initialTitlePaddingTop;
    //nestview's titleview init height
    protected int titleMeasuredHeight;
    protected int totalScaleRange = 0;
    // enable nestedscroll view Listener.
    protected boolean scrollListenerEnabled = true;
    // fespring for Animation
    protected SpringSystem springSystem = SpringSystem.create();

    protected Spring spring = springSystem.createSpring();

    /**
     * Integer spring value already applied as scrolling, so each spring update scrolls only the
     * difference.
     */
    protected int lastSpringValue = 0;

    protected int startMarker = -1;

    protected int endMarker = -1;

    public HeadBaseScroll() {
    }

    /**
     * Only this constructor loads resources. With the no-argument one, resources and every
     * dimension stay unset.
     */
    public HeadBaseScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initFromContext(context);
    }

    private void initFromContext(Context context) {
        this.resources = context.getResources();
        this.context = context;
        this.categoryTopPadding = this.resources.getDimensionPixelOffset(R.dimen.category_top_padding);
        this.titleAlphaRangeHeight = this.resources.getDimensionPixelOffset(R.dimen.title_alpha_rang_min_count_height);
        this.lineAlphaRangeOffset = this.resources.getDimensionPixelOffset(R.dimen.line_alpha_range_change_offset);
        this.toolbarTitleStartOffset = this.resources.getDimensionPixelOffset(R.dimen.toolbar_title_start_change_offset);
        this.titleMarginTopOffset = this.resources.getDimensionPixelOffset(R.dimen.title_margin_top_change_offset);
        this.commonMargin = this.context.getResources().getDimensionPixelOffset(R.dimen.common_margin);
        // In the subclass, switchThreshold is scrollBase minus half of this height.
        this.standardScrollHeight = this.context.getResources().getDimensionPixelOffset(R.dimen.standard_scroll_height);
        this.transparentColor = context.getResources().getColor(R.color.oppo_transparence);
        this.toolbarTitleColor = context.getResources().getColor(R.color.color_toolbar_title_text_color);
    }

    protected int standardScrollHeight;

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, ColorAppBarLayout child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        return super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes, type);
    }

    /**
     * Must only run after the subclass has filled the view and threshold fields, because
     * titleView, dividerView, both sets of layout params and toolbar are used without null checks.
     * Every step works from y, the screen top of scrollView's first visible child. When scrollView
     * is not a ViewGroup or has no visible child, scrollView itself is used.
     */
    public void updateTitleState() {
        this.firstChildView = null;
        if (this.scrollView instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) this.scrollView;
            if (viewGroup.getChildCount() > 0) {
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    if (viewGroup.getChildAt(i).getVisibility() == View.VISIBLE) {
                        this.firstChildView = viewGroup.getChildAt(i);
                        break;
                    }
                }
            }
        }
        if (this.firstChildView == null) {
            this.firstChildView = this.scrollView;
        }
        int[] position = new int[2];
        this.firstChildView.getLocationOnScreen(position);
        // Title fade: offset is scrollBase - y clamped to 0..titleAlphaRangeHeight. Example:
        // scrollBase 300, range 100 and y 260 give offset 40, alpha 0.6, and top padding at 60% of
        // its base.
        if (position[1] >= this.scrollBase - this.titleAlphaRangeHeight) {
            if (position[1] > this.scrollBase) {
                this.offset = 0;
            } else {
                this.offset = this.scrollBase - position[1];
            }
        } else {
            this.offset = this.titleAlphaRangeHeight;
        }
        // The comparison is strict, so at exactly scrollBase - titleAlphaRangeHeight the title is
        // already fully transparent.
        if (position[1] > this.scrollBase - this.titleAlphaRangeHeight) {
            this.titleAlphaProgress = ((float) Math.abs(this.offset)) / (float) this.titleAlphaRangeHeight;
            this.titleView.setAlpha(1.0f - this.titleAlphaProgress);
            if (DeviceUtils.isTitlePaddingStyle()) {
                this.titleView.setPadding(this.titleView.getPaddingLeft(), (int) (((float) this.titlePaddingTopBase) * (1.0f - this.titleAlphaProgress)), this.titleView.getPaddingRight(), this.titleView.getPaddingBottom());
            }
        } else {
            this.titleView.setAlpha(0.0f);
        }
        // Divider width: offset is dividerRangeEnd - y clamped to 0..(dividerRangeEnd -
        // switchThreshold), and the side margins shrink from commonMargin to 0 across that span.
        // Example: commonMargin 24, dividerRangeEnd 280, switchThreshold 200 and y 240 give
        // progress 0.5 and margins of 12. The span must not be zero.
        if (position[1] < this.switchThreshold) {
            this.offset = this.dividerRangeEnd - this.switchThreshold;
        } else if (position[1] > this.dividerRangeEnd) {
            this.offset = 0;
        } else {
            this.offset = this.dividerRangeEnd - position[1];
        }
        if (position[1] >= this.switchThreshold) {
            this.marginProgress = ((float) Math.abs(this.offset)) / (float) (this.dividerRangeEnd - this.switchThreshold);
            this.dividerLayoutParams.setMargins((int) (((float) this.commonMargin) * (1.0f - this.marginProgress)), this.dividerLayoutParams.topMargin, (int) (((float) this.commonMargin) * (1.0f - this.marginProgress)), this.dividerLayoutParams.bottomMargin);
        } else {
            this.dividerLayoutParams.setMargins(0, this.dividerLayoutParams.topMargin, 0, this.dividerLayoutParams.bottomMargin);
        }
        this.dividerView.setLayoutParams(this.dividerLayoutParams);
        // Title slide: offset is scrollBase - y, 0 when y is above scrollBase, and
        // titleMarginTopOffset once y drops below titleMarginTopY.
        if (position[1] >= this.titleMarginTopY) {
            if (position[1] > this.scrollBase) {
                this.offset = 0;
            } else {
                this.offset = this.scrollBase - position[1];
            }
        } else {
            this.offset = this.titleMarginTopOffset;
        }
        this.offset = Math.abs(this.offset);
        // Without the padding style, the title slides up under a negative top margin and reaches
        // its full height at titleMarginTopY. The divider fades in over the lineAlphaRangeOffset
        // pixels just above scrollBase, and is fully opaque beyond them.
        if (!DeviceUtils.isTitlePaddingStyle()) {
            if (position[1] > this.titleMarginTopY) {
                this.titleTopMarginProgress = ((float) this.offset) / ((float) this.titleMarginTopOffset);
                this.titleLayoutParams.topMargin = (int) (((float) (this.titleView.getHeight() * -1)) * this.titleTopMarginProgress);
            } else {
                this.titleLayoutParams.topMargin = this.titleView.getHeight() * -1;
            }
            this.titleView.setLayoutParams(this.titleLayoutParams);
            if (position[1] >= this.scrollBase - this.lineAlphaRangeOffset) {
                this.lineAlphaProgress = ((float) this.offset) / ((float) this.lineAlphaRangeOffset);
                this.dividerView.setAlpha(this.lineAlphaProgress);
            } else {
                this.dividerView.setAlpha(1.0f);
            }
        }
        Toolbar toolbar = this.toolbar;
        if (position[1] > this.toolbarTitleStartY) {
            // when scroll Y offset position > Start change position,set toolbar title text color transparent.
            toolbar.setTitleTextColor(this.transparentColor);
            return;
        }
        // achieve a smooth alpha toolbar text color change
        this.toolbarAlphaProgress = ((float) (this.offset - this.toolbarTitleStartOffset)) / ((float) this.toolbarTitleRange);
        // With the subclass's setup, toolbarTitleRange equals titleMarginTopOffset -
        // toolbarTitleStartOffset. Progress therefore runs 0..1 as y moves from toolbarTitleStartY
        // to titleMarginTopY, and stays 1 beyond. Example: scrollBase 300 with offsets 40 and 80,
        // and y 240, gives offset 60, progress 0.5 and alpha 127. The title keeps its RGB.
        toolbar.setTitleTextColor(Color.argb((int) (this.toolbarAlphaProgress * 255.0f), Color.red(this.toolbarTitleColor), Color.green(this.toolbarTitleColor), Color.blue(this.toolbarTitleColor)));
    }
}
