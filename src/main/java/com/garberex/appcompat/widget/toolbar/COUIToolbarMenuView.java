/*
 * Toolbar menu strip that replaces ActionMenuView's measuring and layout with its own packing
 * rules once a menu is attached. It also draws badge dots over item views and shows the overflow
 * items in a PopupListWindow instead of the base overflow menu. onMeasure picks one of two modes.
 * In expanded mode the view is only as wide as its packed children. In collapsed mode, used with
 * centered titles, it takes the full width, and onLayout pins the first child to one edge and
 * stacks the rest from the other. Badge state sits in itemBadgeNumbers and the overflow dot fields
 * and is read in dispatchDraw and when popup rows are built; the popup is created on the first
 * overflow click and refilled from the menu's non-action items each time it is shown or refreshed.
 */
package com.garberex.appcompat.widget.toolbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.ViewUtils;
import androidx.core.view.ViewCompat;

import com.garberex.appcompat.util.HintRedDotDrawer;
import com.garberex.appcompat.widget.popupwindow.PopupListItem;
import com.garberex.appcompat.widget.popupwindow.PopupListWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ui.resources.appcompat.R;

public class COUIToolbarMenuView extends ActionMenuView {
    /**
     * Selects the overflow dot value: 0 makes dispatchDraw pass -1 to drawRedDot for the overflow
     * button, and any other value passes redDotCount.
     */
    private int redDotMode;
    private int redDotCount;
    /**
     * Null until initialize or getMenu runs; while null, onMeasure falls back to ActionMenuView's
     * own measuring.
     */
    private MenuBuilder menu = null;
    private View overflowView;
    private  int textItemMargin;
    private int iconItemMargin;
    /**
     * Created on the first overflow click and reused afterwards; showOverflowMenu and
     * setOverflowReserved act on it only once it exists.
     */
    public PopupListWindow popupWindow;
    /**
     * Badge values: -1 for a dot without a number, 0 for a plain dot, above 0 for a numbered dot.
     * dispatchDraw looks entries up by child view id, while popup rows look them up by menu item
     * id.
     */
    private HashMap<Integer, Integer> itemBadgeNumbers;
    private String redDotDescription;
    private int redDotNumberDescriptionRes;
    private int redDotNumberHorizontalOffset;
    private int redDotNumberVerticalOffset;
    private String overflowDescription;
    /**
     * Rows for the overflow popup, created together with popupWindow and cleared and refilled
     * before each show or refresh. They follow the order of menu.getNonActionItems(), so a clicked
     * position maps back to its item.
     */
    private ArrayList popupItems;
    private PopupWindow.OnDismissListener dismissListener;
    private HintRedDotDrawer redDot;
    private int redDotHorizontalOffset;
    private int redDotVerticalOffset;
    private int redDotBigNumberHorizontalOffset;
    /**
     * Scratch reference to the item currently being turned into a popup row; it carries nothing
     * between calls.
     */
    private MenuItemImpl currentItem;
    private List<Class<?>> excludedClasses = new ArrayList<>();
    /**
     * Recomputed at the start of each custom measure: false when the parent COUIToolbar uses a
     * centered title, which switches onLayout and adjustEdgeMargins to the collapsed arrangement.
     */
    private boolean expandedLayout = true;
    private int menuViewPadding = 0;
    private int iconHorizontalOffset;
    private int menuIconTopPadding;
    private int minItemWidth;
    private int overflowPaddingHorizontal;
    private int itemVerticalOffset;
    private int textExtraPadding;
    private int itemSpacing;

    /**
     * Maps a badge value to a drawer mode and paints it near the child's end edge. -1 gives mode
     * 0, 0 gives mode 1, and any other value gives mode 2. Mode 1 uses the plain dot offsets; the
     * other modes use the number offsets, with the big-number horizontal offset for values of 100
     * or more. Coordinates are in this view's space, so the child's x anchors the dot
     * horizontally.
     */
    private void drawRedDot(View child, int badgeNumber, Canvas canvas) {
        // -1：无数字小红点，0：普通红点，其余：带数字红点
        int mode;
        if (badgeNumber == -1) {
            mode = 0;
        } else if (badgeNumber == 0) {
            mode = 1;
        } else {
            mode = 2;
        }
        if (child != null) {
            int dotWidth = redDot.getWidthForType(mode, badgeNumber);
            int dotHeight = redDot.getSizeForType(mode);

            int horizontalOffset;
            int verticalOffset;

            if (mode == 1) {
                horizontalOffset = redDotHorizontalOffset;
                verticalOffset = redDotVerticalOffset;
            } else {
                horizontalOffset =
                        badgeNumber < 100
                                ? redDotNumberHorizontalOffset
                                : redDotBigNumberHorizontalOffset;
                verticalOffset = redDotNumberVerticalOffset;
            }

            RectF location = new RectF();
            float left;
            float right;

            // A text-only ActionMenuItemView anchors the dot at its end edge; every other view,
            // icon items included, moves it inward by iconHorizontalOffset so it overlaps the
            // icon. LTR example with x 100, width 48, horizontalOffset 10, menuViewPadding 4 and
            // iconHorizontalOffset 6: the icon branch gives left 100 + 48 - 10 + 4 - 6 = 136 and
            // right 136 + dotWidth.
            if (child instanceof ActionMenuItemView && ((ActionMenuItemView) child).getItemData().getIcon() == null) {
                // 仅文字模式下
                if(!isLayoutRtl()){
                    left = child.getX() + child.getWidth() - horizontalOffset +menuViewPadding;
                    right = left + dotWidth;
                }else {
                    // In RTL the dot hangs off the child's left edge instead, so right is computed
                    // first and left follows from the dot width.
                    right = child.getX() + horizontalOffset - menuViewPadding;
                    left = right - dotWidth;
                }
            } else {
                if (!isLayoutRtl()){
                    // 计算红点位置，需要包含一部分图片区域
                    left = child.getX() + child.getWidth() - horizontalOffset +menuViewPadding - iconHorizontalOffset;
                    right = left + dotWidth;
                }else {
                    right = child.getX() + horizontalOffset - menuViewPadding + iconHorizontalOffset;
                    left = right - dotWidth;
                }
            }

            // The top ignores the child's y, so every dot sits at the same height however onLayout
            // centered its child.
            float top = menuIconTopPadding - verticalOffset + itemVerticalOffset;

            location.left = (float) left;
            location.top = (float) top;
            location.right = (float) right;
            location.bottom = (float) (top + dotHeight);

            redDot.drawDot(canvas, mode, badgeNumber, location);
        }
    }


    /**
     * Measures one child against the parent specs after reserving this view's padding, the child's
     * margins and the extra horizontalPadding. It returns the measured width plus the left and
     * right margins. onMeasure passes the running total of earlier children as horizontalPadding,
     * so each child only gets what is left. With an exact 1000 px spec, no padding, 300 px used
     * and 16 px of margins, a wrap-content child is offered at most 684 px.
     */
    private int measureChild(
            View child,
            int parentWidthMeasureSpec,
            int horizontalPadding,
            int parentHeightMeasureSpec,
            int verticalPadding) {
        ViewGroup.LayoutParams childParams = child.getLayoutParams();
        // The cast requires margin-capable layout params on every child, which
        // ActionMenuView.LayoutParams provide.
        MarginLayoutParams childMarginParams = (MarginLayoutParams) childParams;
        // 获取左右边距
        int horizontalMargin = childMarginParams.leftMargin + childMarginParams.rightMargin;

        int childWidthSpec =
                getChildMeasureSpec(
                        parentWidthMeasureSpec,
                        getPaddingLeft()
                                + getPaddingRight()
                                + horizontalMargin
                                + horizontalPadding,
                        childParams.width);
        int childHeightSpec =
                getChildMeasureSpec(
                        parentHeightMeasureSpec,
                        getPaddingTop()
                                + getPaddingBottom()
                                + childMarginParams.topMargin
                                + childMarginParams.bottomMargin
                                + verticalPadding,
                        childParams.height);

        child.measure(childWidthSpec, childHeightSpec);
        return child.getMeasuredWidth() + horizontalMargin;
    }

    /**
     * Builds the spoken badge text for the overflow button's content description. It is empty for
     * -1 and the generic red dot text for 0. For a count it formats the plural resource with that
     * count, so 3 picks the plural form for 3 and inserts 3.
     */
    private String getRedDotDescription(int redDotCount) {
        if (redDotCount == -1) {
            return "";
        } else if (redDotCount == 0) {
            return redDotDescription;
        } else {
            return getResources().getQuantityString(redDotNumberDescriptionRes, redDotCount, redDotCount);
        }
    }
    public COUIToolbarMenuView(Context context) {
        this(context, null);
    }

    /**
     * All spacing, offset and dot dimensions are read once here. The dot drawer uses the small red
     * dot style, and the two description strings are cached for dispatchDraw.
     */
    public COUIToolbarMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        menuViewPadding =getResources().getDimensionPixelSize(R.dimen.coui_actionbar_menuview_padding);
        minItemWidth = getResources().getDimensionPixelSize(R.dimen.coui_action_menu_item_min_width);
        overflowPaddingHorizontal = getResources().getDimensionPixelSize(R.dimen.overflow_button_padding_horizontal);
        textItemMargin = getResources().getDimensionPixelSize(R.dimen.toolbar_edge_text_menu_item_margin);
        iconItemMargin = getResources().getDimensionPixelSize(R.dimen.toolbar_edge_icon_menu_item_margin);
        iconHorizontalOffset = getResources().getDimensionPixelSize(R.dimen.toolbar_icon_item_horizontal_offset);
        itemVerticalOffset = getResources().getDimensionPixelSize(R.dimen.toolbar_item_vertical_offset);
        textExtraPadding = getResources().getDimensionPixelSize(R.dimen.coui_action_menu_text_extra_padding);
        itemSpacing = getResources().getDimensionPixelSize(R.dimen.coui_actionbar_menuitemview_item_spacing);
        // 初始化配置
        itemBadgeNumbers = new HashMap<>();
        redDotHorizontalOffset =
                getResources().getDimensionPixelSize(R.dimen.coui_toolbar_menu_red_dot_horizontal_offset);
        redDotVerticalOffset =
                getResources().getDimensionPixelSize(R.dimen.coui_toolbar_menu_red_dot_vertical_offset);
        redDotNumberVerticalOffset =
                getResources().getDimensionPixelSize(R.dimen.coui_toolbar_menu_red_dot_with_number_vertical_offset);
        redDotNumberHorizontalOffset =
                getResources()
                        .getDimensionPixelSize(R.dimen.coui_toolbar_menu_red_dot_with_number_horizontal_offset);
        redDotBigNumberHorizontalOffset =
                getResources()
                        .getDimensionPixelSize(R.dimen.coui_toolbar_menu_red_dot_with_big_number_horizontal_offset);
        menuIconTopPadding =getResources().getDimensionPixelSize(R.dimen.coui_toolbar_menu_icon_top_padding);
        redDot =
                new HintRedDotDrawer(
                        getContext(),
                        null,
                        R.styleable.COUIHintRedDot,
                        0,
                        R.style.Widget_COUI_COUIHintRedDot_Small);
        overflowDescription = getResources().getString(R.string.abc_action_menu_overflow_description);
        redDotDescription = getResources().getString(R.string.red_dot_description);
        redDotNumberDescriptionRes = R.plurals.red_dot_with_number_description;
    }

    /**
     * Places visible children centered on the vertical midline. With more than five visible
     * children, ActionMenuView's own layout is used. Expanded mode packs children from the start
     * edge with itemSpacing between them, matching the width onMeasure reported. Collapsed mode
     * packs them from the end edge in reverse order. The exception is child 0: when more than one
     * child is visible, it is pinned alone to the start edge.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int childCount = getChildCount();
        // Holds the number of visible children; GONE children take no slot.
        int allWidth=0;
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            if(child.getVisibility() != GONE){
                allWidth++;
            }
        }
        if (allWidth > 5) {
            super.onLayout(changed, left, top, right, bottom);
            return;
        }
        final boolean isLayoutRtl = ViewUtils.isLayoutRtl(this);

        // Half the view height; each child is centered on this line, so a 40 px child in a 56 px
        // view gets top 28 - 20 = 8.
        int childTop = (bottom - top) / 2;
        if (expandedLayout) {
            // 布局计算逻辑
            if (isLayoutRtl) {
                // RTL 布局：从右向左
                int rightX = getWidth() - getPaddingRight();
                for (int i = 0; i < childCount; i++) {
                    final View child = getChildAt(i);
                    final ActionMenuView.LayoutParams lp = (ActionMenuView.LayoutParams) child.getLayoutParams();
                    if (child.getVisibility() == GONE) continue;

                    rightX -= lp.rightMargin;
                    int childWidth = child.getMeasuredWidth();
                    int childHeight = child.getMeasuredHeight();
                    int childLeft = rightX - childWidth;
                    int childRight = rightX;

                    child.layout(childLeft, childTop - childHeight / 2,
                            childRight, childTop - childHeight / 2 + childHeight);

                    // Step past this child's left margin and one gap so the next child ends just
                    // left of it.
                    rightX = childLeft - lp.leftMargin - itemSpacing;
                }
            } else {
                // LTR 布局：从左向右
                int leftX = getPaddingLeft();
                for (int i = 0; i < childCount; i++) {
                    final View child = getChildAt(i);
                    final ActionMenuView.LayoutParams lp = (ActionMenuView.LayoutParams) child.getLayoutParams();
                    if (child.getVisibility() == GONE) continue;

                    leftX += lp.leftMargin;
                    int childWidth = child.getMeasuredWidth();
                    int childHeight = child.getMeasuredHeight();
                    int childLeft = leftX;
                    int childRight = leftX + childWidth;

                    child.layout(childLeft, childTop - childHeight / 2,
                            childRight, childTop - childHeight / 2 + childHeight);

                    // Advance past the right margin and one gap: from padding 0, two 48 px icons
                    // with zero margins and 8 px spacing land at 0..48 and 56..104.
                    leftX = childRight + lp.rightMargin + itemSpacing;
                }
            }
        } else {
            if (isLayoutRtl) {
                // RTL 布局：从左到右收缩
                int leftX = getPaddingLeft();
                boolean isFirstItem = true;
                // Walks from the last child to the first, so the last child takes the left end
                // edge and earlier ones follow to its right. The first visible child met here gets
                // textExtraPadding before it when it shows text.
                for (int i = childCount - 1; i >= 0; i--) {
                    final View child = getChildAt(i);
                    final ActionMenuView.LayoutParams lp = (ActionMenuView.LayoutParams) child.getLayoutParams();
                    if (child.getVisibility() == GONE) continue;

                    leftX += lp.leftMargin;
                    if (isFirstItem) {
                        if (child instanceof TextView) {
                            String text = ((TextView) child).getText() != null ? ((TextView) child).getText().toString() : "";
                            if (!TextUtils.isEmpty(text)) {
                                leftX += textExtraPadding;
                            }
                        }
                        isFirstItem = false;
                    }
                    int childWidth = child.getMeasuredWidth();
                    int childHeight = child.getMeasuredHeight();
                    int childTop_ = childTop - childHeight / 2;

                    // Child 0 is pinned to the right start edge, with menuViewPadding extra inset
                    // when it shows text, and does not advance leftX. With only one visible child
                    // it stays in the row.
                    if (i == 0 && allWidth > 1) {
                        // 第一个子项与末尾对齐
                        int rightAlignedX = getWidth() - getPaddingRight() - lp.rightMargin - childWidth;
                        if (child instanceof TextView) {
                            String text = ((TextView) child).getText()!= null ? ((TextView) child).getText().toString() : "";
                            if (!TextUtils.isEmpty(text)) {
                                rightAlignedX -= menuViewPadding;
                            }
                        }
                        child.layout(rightAlignedX, childTop_,
                                rightAlignedX + childWidth, childTop_ + childHeight);
                    } else {
                        child.layout(leftX, childTop_,
                                leftX + childWidth, childTop_ + childHeight);

                        leftX += childWidth + lp.rightMargin + itemSpacing;
                    }
                }
            } else {
                // LTR 布局：从右到左收缩
                int rightX = getWidth() - getPaddingRight();
                boolean isFirstItem = true;
                for (int i = childCount - 1; i >= 0; i--) {
                    final View child = getChildAt(i);
                    final ActionMenuView.LayoutParams lp = (ActionMenuView.LayoutParams) child.getLayoutParams();
                    if (child.getVisibility() == GONE) continue;

                    rightX -= lp.rightMargin;
                    if (isFirstItem) {
                        if (child instanceof TextView) {
                            String text = ((TextView) child).getText() != null ? ((TextView) child).getText().toString() : "";
                            if (!TextUtils.isEmpty(text)) {
                                rightX -= textExtraPadding;
                            }
                        }
                        isFirstItem = false;
                    }

                    int childWidth = child.getMeasuredWidth();
                    int childHeight = child.getMeasuredHeight();
                    int childRight = rightX;
                    int childLeft = rightX - childWidth;
                    int childTop_ = childTop - childHeight / 2;

                    // Example with a 1000 px view, no padding or margins, itemSpacing 8 and three
                    // 48 px icons: child 2 lands at 952..1000, child 1 at 896..944, and child 0 is
                    // pinned at 0..48.
                    if (i == 0 && allWidth > 1) {
                        // 第一个子项与起始对齐
                        int leftAlignedX = getPaddingLeft() + lp.leftMargin;
                        if (child instanceof TextView) {
                            String text = ((TextView) child).getText() != null ? ((TextView) child).getText().toString() : "";
                            if (!TextUtils.isEmpty(text)) {
                                leftAlignedX += menuViewPadding;
                            }
                        }
                        child.layout(leftAlignedX, childTop_,
                                leftAlignedX + childWidth, childTop_ + childHeight);
                    } else {
                        child.layout(childLeft, childTop_, childRight, childTop_ + childHeight);

                        rightX = childLeft - lp.leftMargin - itemSpacing;
                    }
                }
            }
        }
    }

    /**
     * Without a menu, measuring is left to ActionMenuView. Otherwise the mode is re-read from the
     * parent, horizontal padding is zeroed, edge margins are adjusted, and each child is measured
     * in turn. Expanded mode reports the summed child widths plus gaps, and collapsed mode reports
     * the full width from the spec. In both modes the height is the spec size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (menu == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // 重置状态
            expandedLayout = true;
            if (getParent() instanceof COUIToolbar) {
                COUIToolbar parent = (COUIToolbar) getParent();
                expandedLayout = !parent.getIsTitleCenterStyle();
            }
            // Zeroing left and right padding keeps the widths below free of ActionMenuView
            // padding; top and bottom padding stay.
            setPadding(0, getPaddingTop(), 0, getPaddingBottom());

            int width = 0;
            boolean isRtl = ViewCompat.getLayoutDirection(this) == View.LAYOUT_DIRECTION_RTL;
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);

            int count = 0;
            // Must run before measuring so the margins it writes count in each child's returned
            // width.
            adjustEdgeMargins();

            // 计算所有子视图宽度
            for (int i = 0; i < getChildCount(); i++) {
                // count doubles as the width already used, so later children are measured against
                // what remains. Children are measured whatever their visibility.
                count += measureChild(getChildAt(i), widthMeasureSpec, count, heightMeasureSpec, 0);
            }
            if (expandedLayout) {
                final int childCount = getChildCount();
                if (childCount > 0) {
                    // 统计可见子 View
                    int visibleItems = 0;
                    int lastVisibleIndex = -1;
                    for (int i = 0; i < childCount; i++) {
                        final View child = getChildAt(i);
                        if (child.getVisibility() != GONE) {
                            // 计算可见的子 View
                            visibleItems++;
                            lastVisibleIndex = i;
                        }
                    }
                    // Example: three visible 48 px children with zero margins and 8 px spacing
                    // give 144 + 2 × 8 = 160.
                    width = count + (visibleItems - 1) * itemSpacing; // 子 View 之间的间距

                    // 检查最后一个可见项是否为文本视图
                    if (lastVisibleIndex != -1) {
                        // A last visible item with non-empty text gets textExtraPadding more
                        // width. ActionMenuItemView is a TextView, so text items of the menu count
                        // here.
                        final View child = getChildAt(lastVisibleIndex);
                        if (child instanceof TextView) {
                            String text = ((TextView) child).getText() != null ? ((TextView) child).getText().toString() : "";
                            if (!TextUtils.isEmpty(text)) {
                                width += textExtraPadding;
                            }
                        }
                    }
                }
                if (isRtl) {
                    setPadding(getPaddingLeft(), getPaddingTop(), 0, getPaddingBottom());
                }
            }else {
                // Collapsed mode takes all the offered width so onLayout can split children
                // between both edges.
                width = widthSize;
            }

            setMeasuredDimension(width, heightSize);
        }
    }
    /**
     * Besides the base behaviour, this refreshes an open overflow popup from the menu's current
     * non-action items. If none remain, the popup is dismissed; otherwise its rows are rebuilt and
     * the window resized in place. Row badges come from itemBadgeNumbers by menu item id, with -1
     * when absent.
     */
    @Override
    public void setOverflowReserved(boolean reserved) {
        super.setOverflowReserved(reserved);

        if (popupWindow != null && popupWindow.isShowing()) {
            popupItems.clear();
            if(menu.getNonActionItems().size()==0){
                ((BaseAdapter) popupWindow.getListView().getAdapter()).notifyDataSetChanged();
                popupWindow.dismiss();
            }else {
                for(int i=0;i<menu.getNonActionItems().size();++i) {
                    currentItem=(MenuItemImpl)menu.getNonActionItems().get(i);
                    popupItems.add(new PopupListItem(
                            currentItem.getIcon(),
                            currentItem.getTitle() != null ? currentItem.getTitle().toString() : "",
                            currentItem.isCheckable(),
                            currentItem.isChecked(),
                            itemBadgeNumbers.containsKey(currentItem.getItemId()) ? itemBadgeNumbers.get(currentItem.getItemId()) : -1,
                            currentItem.isEnabled()
                    ));
                }
                ((BaseAdapter) popupWindow.getListView().getAdapter()).notifyDataSetChanged();
                // Row count or widths may have changed, so content is remeasured before update
                // resizes the window.
                popupWindow.measureContent();
                popupWindow.update(popupWindow.getWidth(), popupWindow.getHeight());
            }

        }
    }
    /**
     * Once the popup exists, rebuilds its rows and shows it anchored on the overflow button,
     * keeping the item click listener set by an earlier click. Before that, a click on the
     * overflow button runs the listener that creates the popup. The base overflow menu opens only
     * when there is no overflow button.
     */
    @Override
    public boolean showOverflowMenu() {
        if (popupWindow != null) {
            popupItems.clear();
            // 构建弹窗菜单列表项
            for (int i = 0; i < menu.getNonActionItems().size(); ++i) {
                currentItem = (MenuItemImpl) menu.getNonActionItems().get(i);
                popupItems.add(new PopupListItem(
                        currentItem.getIcon(),
                        currentItem.getTitle() != null ? currentItem.getTitle().toString() : "",
                        currentItem.isCheckable(),
                        currentItem.isChecked(),
                        itemBadgeNumbers.containsKey(currentItem.getItemId()) ? itemBadgeNumbers.get(currentItem.getItemId()) : -1,
                        currentItem.isEnabled()
                ));
            }
            ((BaseAdapter) popupWindow.getListView().getAdapter()).notifyDataSetChanged();
            popupWindow.show(overflowView);
            return true;
        }
        return overflowView != null ? overflowView.performClick() : super.showOverflowMenu();
    }

    /**
     * Stores the menu before the base class gets it, which turns on the custom path in onMeasure.
     */
    @Override
    public void initialize(MenuBuilder menu) {
        this.menu = menu;
        super.initialize(menu);
    }

    /**
     * Every child gets a long-click listener that consumes the event, and loses haptic feedback,
     * so a long press does nothing. The overflow button is kept in overflowView, restyled,
     * stretched to full height and stripped of any touch listener. It also gets a click handler
     * that shows this view's popup.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // 禁用长按效果
        child.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        child.setHapticFeedbackEnabled(false);

        if (((ActionMenuView.LayoutParams) params).isOverflowButton) {
            overflowView = child;
            overflowView.setBackgroundResource(R.drawable.coui_toolbar_menu_bg);
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;

            overflowView.setMinimumWidth(minItemWidth);
            overflowView.setPadding(overflowPaddingHorizontal, overflowView.getPaddingTop(),
                    overflowPaddingHorizontal, overflowView.getPaddingBottom());

            // 移除触摸监听器
            overflowView.setOnTouchListener(null);

            // 添加点击监听
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is built once and reused; a dismiss listener passed to
                    // setPopupWindowOnDismissListener earlier is attached here.
                    if (popupWindow == null) {
                        popupWindow = new PopupListWindow(COUIToolbarMenuView.this.getContext());
                        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
                        popupWindow.setModal(true);
                        popupWindow.setOnDismissListener(dismissListener);
                        popupItems=new ArrayList();
                    }

                    popupItems.clear();
                    if (menu != null) {
                        for (int i = 0; i < menu.getNonActionItems().size(); ++i) {
                            currentItem = (MenuItemImpl) menu.getNonActionItems().get(i);
                            popupItems.add(new PopupListItem(
                                    currentItem.getIcon(),
                                    currentItem.getTitle() != null ? currentItem.getTitle().toString() : "",
                                    currentItem.isCheckable(),
                                    currentItem.isChecked(),
                                    itemBadgeNumbers.containsKey(currentItem.getItemId()) ? itemBadgeNumbers.get(currentItem.getItemId()) : -1,
                                    currentItem.isEnabled()
                            ));
                        }
                        // Rows and the item click listener are set only when a menu is attached.
                        popupWindow.setItems(popupItems);
                        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // position indexes the same non-action list the rows were built
                                // from, so the tapped row runs its own menu item, with no flags,
                                // before the popup closes.
                                menu.performItemAction((MenuItem) menu.getNonActionItems().get(position), 0);
                                popupWindow.dismiss();
                            }
                        });
                    }
                    popupWindow.show(overflowView);
                }
            });
        }
        super.addView(child, index, params);
    }

    @Override
    public Menu getMenu() {
        // Caches the MenuBuilder the base class returns, so calling getMenu also enables the
        // custom measure path.
        menu = (MenuBuilder) super.getMenu();
        return menu;
    }

    /**
     * Closes this view's overflow popup as well as the base class's menus.
     */
    @Override
    public void dismissPopupMenus() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        super.dismissPopupMenus();
    }

    // 工具方法：判断是否为RTL布局
    public boolean isLayoutRtl() {
        // drawRedDot and adjustEdgeMargins mirror their edge choices on this result.
        return ViewCompat.getLayoutDirection(this) == View.LAYOUT_DIRECTION_RTL;
    }


    /**
     * Removes every item badge and makes the overflow dot fall back to -1. No redraw is requested
     * here, so the change shows on the next draw.
     */
    public void clearRedDots() {
        redDotCount = 0;
        redDotMode = 0;
        itemBadgeNumbers.clear();
    }

    /**
     * Writes edge margins into the layout params of the first and last visible
     * ActionMenuItemViews: textItemMargin for items without an icon, iconItemMargin otherwise. The
     * end margin of the last visible item (right in LTR, left in RTL) is set in both modes. The
     * start margin of the first visible item is set only in collapsed mode with more than one
     * visible child. Views that are not ActionMenuItemView keep their margins.
     */
    private void adjustEdgeMargins() {
        ViewGroup.MarginLayoutParams layoutParams;
        int visibleCount=0;
        int firstVisibleIndex = -1;
        int lastVisibleIndex = -1;
        // 获取所有可见项
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() != View.GONE) {
                // The first visible child sets both indices; later visible children move only the
                // last one.
                if (++visibleCount == 1) {
                    firstVisibleIndex = lastVisibleIndex = i;
                } else {
                    lastVisibleIndex = i;
                }
            }
        }
        // 应用边距修正
        if (firstVisibleIndex != -1 && !expandedLayout &&visibleCount>1) {
            View firstChild = getChildAt(firstVisibleIndex);
            if (firstChild instanceof ActionMenuItemView) {
                ViewGroup.LayoutParams firstLayoutParams =
                        firstChild.getLayoutParams();
                layoutParams = (ViewGroup.MarginLayoutParams) firstLayoutParams;
                if (((ActionMenuItemView)firstChild).getItemData().getIcon() == null) {
                    if(!isLayoutRtl()){
                        layoutParams.leftMargin = textItemMargin;
                    }else{
                        layoutParams.rightMargin = textItemMargin;
                    }

                } else {
                    if(!isLayoutRtl()){
                        layoutParams.leftMargin = iconItemMargin;
                    }else{
                        layoutParams.rightMargin = iconItemMargin;
                    }

                }
            }
        }

        if (lastVisibleIndex != -1) {
            View lastChild = getChildAt(lastVisibleIndex);
            if (lastChild instanceof ActionMenuItemView) {
                ViewGroup.LayoutParams lastLayoutParams = lastChild.getLayoutParams();
                layoutParams = (ViewGroup.MarginLayoutParams) lastLayoutParams;
                if (((ActionMenuItemView)lastChild).getItemData().getIcon() == null) {
                    if(isLayoutRtl()){
                          layoutParams.leftMargin = textItemMargin;
                    }else{
                        layoutParams.rightMargin = textItemMargin;
                    }

                } else {
                    if(isLayoutRtl()){
                        layoutParams.leftMargin = iconItemMargin;
                    }else{
                        layoutParams.rightMargin = iconItemMargin;
                    }

                }
            }
        }
    }
    /**
     * Dots are drawn after the children so they appear on top. An item gets a dot when its view id
     * has an entry in itemBadgeNumbers. drawRedDot is called for the overflow button on every
     * pass.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (int i = 0; i < getChildCount(); ++i) {
            View child = getChildAt(i);
            // 为需要显示红点的子项绘制红点
            if (itemBadgeNumbers.containsKey(child.getId())) {
                int badgeNumber = itemBadgeNumbers.get(child.getId());
                drawRedDot(child, badgeNumber, canvas);
            }
            // 溢出按钮：绘制红点并更新无障碍描述
            if (((ActionMenuView.LayoutParams) child.getLayoutParams()).isOverflowButton) {
                // With redDotMode 0 the overflow button takes the no-number value -1; otherwise it
                // shows redDotCount.
                int overflowBadgeNumber = redDotMode == 0 ? -1 : redDotCount;
                drawRedDot(child, overflowBadgeNumber, canvas);

                // The description is rebuilt on each draw. With -1 it is the overflow text, a
                // comma and the empty dot text; with 5 it ends with the plural text for 5.
                child.setContentDescription(overflowDescription + "," + getRedDotDescription(overflowBadgeNumber));
            }
        }
    }
    /**
     * Stored so a popup created later picks it up, and applied at once to a popup that already
     * exists.
     */
    public void setPopupWindowOnDismissListener(PopupWindow.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
        if (popupWindow != null) {
            popupWindow.setOnDismissListener(dismissListener);
        }
    }
}
