/*
 * Implements a toolbar view group that measures and lays out its own children: a navigation
 * button, a collapse button, a logo, a title, a subtitle, an action menu view and an expanded
 * action view, plus optional user views and a search view. The constructor reads styled attributes
 * into margins, insets, text sizes and paddings. Setters create child views lazily and attach them
 * with the system layout role. onMeasure picks a centered-title pass or a start-aligned pass
 * through mIsTitleCenterStyle, and the centered pass fills mMenuInsets, which onLayout reads to
 * place the centered title. mTempMargins carries unused margin from one placement to the next, and
 * an inner presenter hides the other children while a menu item's action view is expanded.
 */
package com.garberex.appcompat.widget.toolbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.view.CollapsibleActionView;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.view.menu.MenuPresenter;
import androidx.appcompat.view.menu.MenuView;
import androidx.appcompat.view.menu.SubMenuBuilder;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.TintTypedArray;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.ViewUtils;
import androidx.core.view.GravityCompat;
import androidx.core.view.MarginLayoutParamsCompat;
import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewCompat;

import com.garberex.appcompat.R;
import com.garberex.appcompat.util.StartEndValues;
import com.garberex.appcompat.util.TextHelper;
import com.garberex.appcompat.widget.COUISearchViewAnimate;

import java.util.ArrayList;
import java.util.List;

public class COUIToolbar extends Toolbar {

    private ActionMenuView mMenuView;
    private TextView mTitleTextView;
    private TextView mSubtitleTextView;
    private ImageButton mNavButtonView;
    private ImageView mLogoView;
    private ImageButton mCollapseButton;
    private ExpandedActionViewMenuPresenter mExpandedMenuPresenter;
    /**
     * Action view of the currently expanded menu item, or null when none is expanded; while it is
     * non-null, updateChildVisibility hides newly attached system children.
     */
    View mExpandedActionView;
    @SuppressWarnings({"UnusedDeclaration", "deprecation"})

    private int mTitleTextAppearance;

    private int mSubtitleTextAppearance;

    /**
     * Only the vertical bits are used; they are combined with START or END for the gravity of the
     * navigation, collapse and menu views. Defaults to TOP when the attribute is absent.
     */
    private int mButtonGravity;

    /**
     * Set to -1 when the attribute is absent, and a negative value makes measureChildExactly skip
     * its height cap.
     */
    private int mMaxButtonHeight;

    /**
     * Pixel title margins. Start and end shrink the title's width in the start-aligned pass and
     * offset it in onLayout; top and bottom enter the title's measured height and vertical
     * placement.
     */
    private int mTitleMarginStart;

    private int mTitleMarginEnd;

    private int mTitleMarginTop;

    private int mTitleMarginBottom;

    /**
     * Holds the content insets: getContentInsetStart and getContentInsetEnd read the resolved
     * values, and onRtlPropertiesChanged updates them when the direction changes.
     */
    private final StartEndValues mContentInsets = new StartEndValues();

    /**
     * Its vertical part decides where the title block sits in onLayout. It is also the fallback
     * vertical gravity for children whose own gravity has no vertical bits.
     */
    private int mGravity = Gravity.START | Gravity.CENTER_VERTICAL;

    private CharSequence mTitleText;
    private CharSequence mSubtitleText;

    /**
     * A value of 0 means unset: a colour of 0 is not applied when the text view is created.
     */
    private int mTitleTextColor;
    private int mSubtitleTextColor;

    /**
     * Style attribute from the XML tag, falling back to defStyleAttr when the tag has none; 0 when
     * the view is built without an AttributeSet.
     */
    private int mStyleAttrId;
    /**
     * When this is 1, title sizes are passed through TextHelper.roundFontSize with the current
     * font scale.
     */
    private int mTitleType;

    private Drawable mCollapseIcon;

    private CharSequence mCollapseDescription;


    /**
     * Context handed to the expanded-view presenter when it joins the menu; it is wrapped in
     * mPopupTheme when that is non-zero.
     */
    private Context mPopupContext;

    private int mPopupTheme;

    private int mMinHeight;

    /**
     * setMinTitleTextSize clamps this so it is never above mTitleTextSize.
     */
    private float mMinTitleTextSize;
    private float mTitleTextSize;

    /**
     * Dimension resources that updatePaddingForMenu writes as the toolbar's horizontal padding on
     * each measure pass in which the menu is visible.
     */
    private int mMenuPaddingLeft;
    private int mMenuPaddingRight;
    /**
     * Replaces mMenuPaddingLeft on the start side when the title is centered.
     */
    private int mCenterTitlePaddingLeft;
    private int mOverFlowMenuPadding;
    /**
     * When true and no visible child has a positive measured size, both measure passes report a
     * height of 0.
     */
    private boolean mCollapsible;


    /**
     * Title size captured after the last setTitle or setTitleTextAppearance; both measure passes
     * reset the title to it before measuring. It stays 0 until a title view exists.
     */
    private float mDefaultTitleTextSize = 0.0F;

    /**
     * Set by addSearchViewChild. Children flagged with searchViewFlag get inset-based measuring
     * and placement only while this is true.
     */
    boolean hasSearchView = false;


    public COUIToolbar(Context context) {
        this(context, null);
    }

    public COUIToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.toolbarStyle);
    }

    @SuppressLint("RestrictedApi")
    public COUIToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Lets children draw into the padding area and outside their own bounds.
        setClipToPadding(false);
        setClipChildren(false);

        //from attr style
        if (attrs != null) {
            // Style attribute given on the tag; it is 0 when the tag has none, and then the
            // default style attribute is recorded instead.
            mStyleAttrId = attrs.getStyleAttribute();
            if (mStyleAttrId == 0) {
                //from default style
                mStyleAttrId = defStyleAttr;
            }
        } else {
            //default style
            mStyleAttrId = 0;
        }

        final TintTypedArray a = TintTypedArray.obtainStyledAttributes(getContext(),
                attrs, R.styleable.COUIToolbar,
                defStyleAttr, 0);
        // mTitleType keeps its default of 0 unless the attribute is present.
        if (a.hasValue(R.styleable.COUIToolbar_titleType)) {
            mTitleType = a.getInt(R.styleable.COUIToolbar_titleType, 0);
        }


        mTitleTextAppearance = a.getResourceId(R.styleable.COUIToolbar_supportTitleTextAppearance, 0);
        mSubtitleTextAppearance = a.getResourceId(R.styleable.COUIToolbar_supportSubtitleTextAppearance, 0);
        mGravity = a.getInteger(R.styleable.COUIToolbar_android_gravity, mGravity);
        mButtonGravity = a.getInteger(R.styleable.COUIToolbar_supportButtonGravity, Gravity.TOP);

        // One shared margin seeds all four sides. Each side-specific attribute is read with -1 as
        // its 'absent' marker and overrides the shared value only when it is non-negative.
        // Example: margins 8px with marginStart 16px gives a start margin of 16 and 8 on the other
        // three sides.
        int margin = a.getDimensionPixelOffset(R.styleable.COUIToolbar_supportTitleMargins, 0);
        mTitleMarginStart = mTitleMarginTop = mTitleMarginEnd = mTitleMarginBottom
                = margin;
        final int marginStart =
                a.getDimensionPixelOffset(R.styleable.COUIToolbar_supportTitleMarginStart, -1);
        if (marginStart >= 0) {
            mTitleMarginStart = marginStart;
        }
        final int marginEnd = a.getDimensionPixelOffset(R.styleable.COUIToolbar_supportTitleMarginEnd, -1);
        if (marginEnd >= 0) {
            mTitleMarginEnd = marginEnd;
        }
        final int marginTop =
                a.getDimensionPixelOffset(R.styleable.COUIToolbar_supportTitleMarginTop, -1);
        if (marginTop >= 0) {
            mTitleMarginTop = marginTop;
        }
        final int marginBottom =
                a.getDimensionPixelOffset(R.styleable.COUIToolbar_supportTitleMarginBottom, -1);
        if (marginBottom >= 0) {
            mTitleMarginBottom = marginBottom;
        }

        mMaxButtonHeight = a.getDimensionPixelSize(R.styleable.COUIToolbar_supportMaxButtonHeight, -1);

        // Integer.MIN_VALUE marks an absent relative inset, so an explicit 0 can still be told
        // apart from no value.
        final int contentInsetStart = a.getDimensionPixelOffset(R.styleable.COUIToolbar_supportContentInsetStart,
                Integer.MIN_VALUE);
        final int contentInsetEnd = a.getDimensionPixelOffset(R.styleable.COUIToolbar_supportContentInsetEnd,
                Integer.MIN_VALUE);

        final int contentInsetLeft = a.getDimensionPixelSize(R.styleable.COUIToolbar_supportContentInsetLeft, 0);
        final int contentInsetRight = a.getDimensionPixelSize(R.styleable.COUIToolbar_supportContentInsetRight, 0);

        // Left and right insets are stored as defaults; the relative start and end values are
        // applied on top only if at least one of them was given.
        mContentInsets.setDefaultValues(contentInsetLeft, contentInsetRight);

        if (contentInsetStart != Integer.MIN_VALUE
                || contentInsetEnd != Integer.MIN_VALUE) {
            mContentInsets.setRawValues(contentInsetStart, contentInsetEnd);
        }

        mCollapseIcon = a.getDrawable(R.styleable.COUIToolbar_supportCollapseIcon);
        mCollapseDescription = a.getText(R.styleable.COUIToolbar_supportCollapseContentDescription);

        // Empty text is skipped, so no title view is created for it; the subtitle is handled the
        // same way below.
        final CharSequence title = a.getText(R.styleable.COUIToolbar_supportTitle);
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }

        final CharSequence subtitle = a.getText(R.styleable.COUIToolbar_supportSubtitle);
        if (!TextUtils.isEmpty(subtitle)) {
            setSubtitle(subtitle);
        }

        // Set the default context, since setPopupTheme() may be a no-op.
        mPopupContext = getContext();
        // setPopupTheme only rebuilds mPopupContext when the id differs from mPopupTheme, so the
        // plain context assigned just above must already be in place.
        setPopupTheme(a.getResourceId(R.styleable.COUIToolbar_supportPopupTheme, 0));

        final Drawable navIcon = a.getDrawable(R.styleable.COUIToolbar_supportNavigationIcon);
        if (navIcon != null) {
            setNavigationIcon(navIcon);
        }
        final CharSequence navDesc = a.getText(R.styleable.COUIToolbar_supportNavigationContentDescription);
        if (!TextUtils.isEmpty(navDesc)) {
            setNavigationContentDescription(navDesc);
        }

        mMinHeight = a.getDimensionPixelSize(R.styleable.COUIToolbar_android_minHeight, 0);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        // The minimum title size defaults to 16sp converted with scaledDensity; with scaledDensity
        // 3.0 that is 48px, whether or not the attribute exists.
        if (a.hasValue(R.styleable.COUIToolbar_minTitleTextSize)) {
            mMinTitleTextSize = a.getDimensionPixelSize(R.styleable.COUIToolbar_minTitleTextSize,
                    (int) (16f * metrics.scaledDensity));
        } else {
            mMinTitleTextSize = 16f * metrics.scaledDensity;
        }
        int[] textSizeAttrs = new int[]{
                android.R.attr.textSize
        };
        // Reads only textSize from the title text appearance, falling back to 24sp in pixels,
        // which is 72px at scaledDensity 3.0.
        TypedArray typedArray = context.obtainStyledAttributes(mTitleTextAppearance, textSizeAttrs);
        if (typedArray != null) {
            mTitleTextSize = typedArray.getDimensionPixelSize(0,
                    (int) (24f * metrics.scaledDensity));
            typedArray.recycle();
        }
        // Both sizes are rounded for the current font scale, using the same third argument, 2, as
        // every other roundFontSize call in this class.
        if (mTitleType == 1) {
            mTitleTextSize = TextHelper
                    .roundFontSize(mTitleTextSize, getResources().getConfiguration().fontScale, 2);
            mMinTitleTextSize = TextHelper
                    .roundFontSize(mMinTitleTextSize, getResources().getConfiguration().fontScale, 2);
        }

        // menu padding
        mMenuPaddingLeft = getContext().getResources()
                .getDimensionPixelOffset(R.dimen.toolbar_normal_menu_padding_left);
        mMenuPaddingRight = getContext().getResources()
                .getDimensionPixelOffset(R.dimen.toolbar_normal_menu_padding_right);

        // center title padding
        mCenterTitlePaddingLeft = getContext().getResources()
                .getDimensionPixelOffset(R.dimen.toolbar_center_title_padding_left);

        mOverFlowMenuPadding = getContext().getResources()
                .getDimensionPixelOffset(R.dimen.toolbar_overflow_menu_padding);
        // Without the attribute, mIsTitleCenterStyle keeps its field default of false.
        if (a.hasValue(R.styleable.COUIToolbar_titleCenter)) {
            mIsTitleCenterStyle = a.getBoolean(R.styleable.COUIToolbar_titleCenter, false);
        }
        // ViewGroups skip onDraw by default; this turns drawing back on for the toolbar.
        setWillNotDraw(false);

        // The TintTypedArray must be recycled after the last read, so this call stays at the end.
        a.recycle();
    }

    /**
     * Calls showOverflowMenu(). Any pending post is removed in onDetachedFromWindow.
     */
    private final Runnable mShowOverflowMenuRunnable = new Runnable() {
        @Override
        public void run() {
            showOverflowMenu();
        }
    };

    /**
     * Scratch list reused by onLayout for children grouped by gravity; it is cleared at the end of
     * each layout.
     */
    private final ArrayList<View> mTempViews = new ArrayList<>();

    /**
     * Scratch pair of collapsing margins indexed [left, right]. Both measure passes and onLayout
     * share it, so its contents are only meaningful within a single pass.
     */
    private final int[] mTempMargins = new int[2];

    @SuppressLint("RestrictedApi")
    private int alignChildVertically(View child, int maxAscent) {
        final ToolbarLayoutParams lp = (ToolbarLayoutParams) child.getLayoutParams();
        final int childHeight = child.getMeasuredHeight();

        final int heightDiff = maxAscent > 0 ? (childHeight - maxAscent) / 2 : 0;
        int vgravity = resolveVerticalGravity(lp.gravity);

        switch (vgravity) {
            case Gravity.TOP:
                return getPaddingTop() - heightDiff;

            case Gravity.BOTTOM:
                return getHeight() - getPaddingBottom() - childHeight
                        - lp.bottomMargin - heightDiff;

            case Gravity.CENTER_VERTICAL:
            default:
                final int paddingTop = getPaddingTop();
                final int paddingBottom = getPaddingBottom();
                final int height = getHeight();
                int centerTopMargin;
                centerTopMargin = (height - paddingTop - paddingBottom - childHeight) / 2;
                int spaceOnBottom =
                        height - paddingBottom - childHeight - centerTopMargin - paddingTop;
                if (centerTopMargin < lp.topMargin) {
                    centerTopMargin = lp.topMargin;
                } else if (spaceOnBottom < lp.bottomMargin) {
                    centerTopMargin = Math.max(0, centerTopMargin
                            - (lp.bottomMargin - spaceOnBottom));
                }
                return paddingTop + centerTopMargin;

        }
    }

    /**
     * Keeps TOP, CENTER_VERTICAL or BOTTOM from the child's gravity. Anything else, including no
     * vertical bits at all, falls back to the vertical bits of mGravity.
     */
    private int resolveVerticalGravity(int val) {
        int vgravity = val & Gravity.VERTICAL_GRAVITY_MASK;
        switch (vgravity) {
            case Gravity.TOP:
            case Gravity.CENTER_VERTICAL:
            case Gravity.BOTTOM:
                return vgravity;
            default:
                return mGravity & Gravity.VERTICAL_GRAVITY_MASK;
        }
    }

    /**
     * Sum of the child's start and end margins. The cast holds because checkLayoutParams only
     * accepts ToolbarLayoutParams, which are MarginLayoutParams.
     */
    private int getHorizontalMargins(View v) {
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        return MarginLayoutParamsCompat.getMarginStart(mlp) + MarginLayoutParamsCompat.getMarginEnd(mlp);
    }

    private int getVerticalMargins(View v) {
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        return mlp.topMargin + mlp.bottomMargin;
    }

    @SuppressLint("RestrictedApi")
    private int measureChildWithInsets(View child, int widthSpec, int widthUsed,
                                       int heightSpec, int heightUsed, int[] consumed) {
        final ViewGroup.MarginLayoutParams lp =
                (ViewGroup.MarginLayoutParams) child.getLayoutParams();

        final int leftDiff = lp.leftMargin - consumed[0];
        final int rightDiff = lp.rightMargin - consumed[1];
        final int horizontalMargins = Math.max(0, leftDiff) + Math.max(0, rightDiff);
        consumed[0] = Math.max(0, -leftDiff);
        consumed[1] = Math.max(0, -rightDiff);

        boolean isSearch = false;
        if (lp instanceof ToolbarLayoutParams && ((ToolbarLayoutParams) lp).searchViewFlag && hasSearchView) {
            isSearch = true;
        }
        // the search view only leaves the content insets on both sides free
        child.measure(isSearch ? getChildMeasureSpec(widthSpec,
                getContentInsetStart()
                        + horizontalMargins
                        + getContentInsetEnd(),
                lp.width) : getChildMeasureSpec(widthSpec,
                getPaddingLeft() + getPaddingRight()
                        + horizontalMargins + widthUsed,
                lp.width),
                getChildMeasureSpec(heightSpec,
                        getPaddingTop() + getPaddingBottom()
                                + lp.topMargin + lp.bottomMargin + heightUsed,
                        lp.height));

        return isSearch ? horizontalMargins
                : horizontalMargins + child.getMeasuredWidth();
    }

    @SuppressLint("RestrictedApi")
    private int layoutChildLeft(View child, int left, int[] consumed, int alignmentHeight) {
        final ToolbarLayoutParams lp = (ToolbarLayoutParams) child.getLayoutParams();
        final int leftDiff = lp.leftMargin - consumed[0];
        left += Math.max(0, leftDiff);
        consumed[0] = Math.max(0, -leftDiff);
        final int top = alignChildVertically(child, alignmentHeight);
        final int childWidth = child.getMeasuredWidth();
        child.layout(left, top, left + childWidth, top + child.getMeasuredHeight());
        return left + (childWidth + lp.rightMargin);
    }

    @SuppressLint("RestrictedApi")
    private int layoutChildRight(View child, int right, int[] consumed, int alignmentHeight) {
        final ToolbarLayoutParams lp = (ToolbarLayoutParams) child.getLayoutParams();
        final int rightDiff = lp.rightMargin - consumed[1];
        right -= Math.max(0, rightDiff);
        consumed[1] = Math.max(0, -rightDiff);
        final int top = alignChildVertically(child, alignmentHeight);
        final int childWidth = child.getMeasuredWidth();
        child.layout(right - childWidth, top, right, top + child.getMeasuredHeight());
        return right - (childWidth + lp.leftMargin);
    }

    @SuppressLint("RestrictedApi")
    private int measureViewsWidth(List<View> views, int[] consumed) {
        int left = consumed[0];
        int right = consumed[1];

        int width = 0;
        for (int i = 0, size = views.size(); i < size; i++) {
            final View v = views.get(i);
            final ToolbarLayoutParams lp = (ToolbarLayoutParams) v.getLayoutParams();

            final int l = lp.leftMargin - left;
            final int r = lp.rightMargin - right;
            final int ll = Math.max(0, l);
            final int lr = Math.max(0, r);
            left = Math.max(0, -l);
            right = Math.max(0, -r);

            width += ll + v.getMeasuredWidth() + lr;
        }
        return width;
    }

    /**
     * Attaches a view owned by the toolbar, converting or creating its params so later casts to
     * ToolbarLayoutParams hold. It tags the view LAYOUT_ROLE_SYSTEM so the gravity-based loops in
     * measure and layout skip it.
     */
    private void addLayoutChild(View view) {
        final ViewGroup.LayoutParams vlp = view.getLayoutParams();
        final ToolbarLayoutParams lp;
        if (vlp == null) {
            lp = generateDefaultLayoutParams();
        } else if (!checkLayoutParams(vlp)) {
            lp = generateLayoutParams(vlp);
        } else {
            lp = (ToolbarLayoutParams) vlp;
        }
        lp.layoutRole = ToolbarLayoutParams.LAYOUT_ROLE_SYSTEM;
        addView(view, lp);
    }

    /**
     * Fills views with visible children of role LAYOUT_ROLE_DIFFERENT whose resolved horizontal
     * gravity equals the absolute form of gravity. In RTL, children are walked from last to first,
     * so the list order is reversed.
     */
    private void collectViewsByGravity(List<View> views, int gravity) {
        final boolean isRtl = ViewCompat.getLayoutDirection(this) == View.LAYOUT_DIRECTION_RTL;
        final int childCount = getChildCount();
        final int absGrav = GravityCompat.getAbsoluteGravity(gravity, ViewCompat.getLayoutDirection(this));

        views.clear();

        if (isRtl) {
            for (int i = childCount - 1; i >= 0; i--) {
                final View child = getChildAt(i);
                final ToolbarLayoutParams lp = (ToolbarLayoutParams) child.getLayoutParams();
                if (lp.layoutRole == ToolbarLayoutParams.LAYOUT_ROLE_DIFFERENT && isChildVisible(child)
                        && resolveHorizontalGravity(lp.gravity) == absGrav) {
                    views.add(child);
                }
            }
        } else {
            for (int i = 0; i < childCount; i++) {
                final View child = getChildAt(i);
                final ToolbarLayoutParams lp = (ToolbarLayoutParams) child.getLayoutParams();
                if (lp.layoutRole == ToolbarLayoutParams.LAYOUT_ROLE_DIFFERENT && isChildVisible(child)
                        && resolveHorizontalGravity(lp.gravity) == absGrav) {
                    views.add(child);
                }
            }
        }
    }

    /**
     * False for null, for views that are detached or belong to another parent, and for GONE views;
     * INVISIBLE views still count and take space.
     */
    private boolean isChildVisible(View child) {
        return child != null && child.getParent() == this
                && child.getVisibility() != View.GONE;
    }

    /**
     * Hides a newly attached child while an action view is expanded and shows it otherwise.
     * Expanded-role views and the menu view are left untouched.
     */
    private void updateChildVisibility(View child) {
        if (((ToolbarLayoutParams) child.getLayoutParams()).layoutRole
                != ToolbarLayoutParams.LAYOUT_ROLE_EXPANDED && child != mMenuView) {
            child.setVisibility(mExpandedActionView != null ? GONE : VISIBLE);
        }
    }

    @SuppressLint("RestrictedApi")
    private int resolveHorizontalGravity(int val) {
        final int ld = ViewCompat.getLayoutDirection(this);
        final int f = GravityCompat.getAbsoluteGravity(val, ld);

        final int hgravity = f & Gravity.HORIZONTAL_GRAVITY_MASK;
        switch (hgravity) {
            case Gravity.LEFT:
            case Gravity.RIGHT:
            case Gravity.CENTER_HORIZONTAL:
                return hgravity;
            default:
                return ld == View.LAYOUT_DIRECTION_RTL ? Gravity.RIGHT : Gravity.LEFT;
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final boolean rtl = ViewCompat.getLayoutDirection(this) == View.LAYOUT_DIRECTION_RTL;
        if (mIsTitleCenterStyle) {
            handleTitleCenterStyleOnMeasure(widthMeasureSpec, heightMeasureSpec, rtl);
        } else {
            handleTitleNotCenterStyleOnMeasure(widthMeasureSpec, heightMeasureSpec, rtl);
        }
    }

    /**
     * Selects the centered-title measure and layout paths, and together with the menu width
     * setting it makes the menu view MATCH_PARENT wide.
     */
    private boolean mIsTitleCenterStyle = false;

    @SuppressLint("RestrictedApi")
    public boolean getIsTitleCenterStyle() {
        return mIsTitleCenterStyle;
    }


    @SuppressLint("RestrictedApi")
    public void setIsTitleCenterStyle(boolean isTitleCenter) {
        ensureMenuView();
        mIsTitleCenterStyle = isTitleCenter;
        ToolbarLayoutParams params = (ToolbarLayoutParams) mMenuView.getLayoutParams();
        params.width = mIsTitleCenterStyle ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT;
        mMenuView.setLayoutParams(params);
        requestLayout();
    }

    @SuppressLint("RestrictedApi")
    private void computeMenuInsets(final int[] menuInsets) {
        boolean isRtl = ViewCompat.getLayoutDirection(this) == View.LAYOUT_DIRECTION_RTL;
        int rightWidth = 0;
        int leftWidth = 0;
        int spacingSize =
                getResources().getDimensionPixelSize(R.dimen.coui_actionbar_menuitemview_item_spacing);
        menuInsets[0] = Math.max(mContentInsets.getStartValue(), getPaddingLeft());
        menuInsets[1] = getMeasuredWidth() - Math
                .max(mContentInsets.getEndValue(), getPaddingRight());
        if (isChildVisible(mMenuView) && mMenuView.getChildCount() != 0) {
            if (mMenuView.getChildCount() == 1) {
                leftWidth = leftWidth + mMenuView.getChildAt(0).getMeasuredWidth() + spacingSize;
            } else {
                rightWidth = rightWidth + mMenuView.getChildAt(0).getMeasuredWidth() + spacingSize;
                for (int i = 1; i < mMenuView.getChildCount(); i++) {
                    leftWidth = leftWidth + mMenuView.getChildAt(i).getMeasuredWidth() + spacingSize;
                }
            }
            if (isRtl) {
                menuInsets[0] = menuInsets[0] + leftWidth;
                menuInsets[1] = menuInsets[1] - rightWidth;
            } else {
                menuInsets[0] = menuInsets[0] + rightWidth;
                menuInsets[1] = menuInsets[1] - leftWidth;
            }
        }
    }

    /**
     * Centered-title measure pass. It reserves the start inset and the wider of the end inset and
     * the menu, then measures the expanded action view and user children into the remaining width.
     * Title and subtitle are measured at wrap-content width against the full width. The measured
     * width adds the title width to all reserved width, and the height comes from the tallest
     * child. Afterwards mMenuInsets is computed, and any text wider than that span is measured
     * again within it.
     */
    private void handleTitleCenterStyleOnMeasure(int widthMeasureSpec, int heightMeasureSpec, boolean rtl) {
        int[] collapsingMargins = mTempMargins;
        int marginStartIndex;
        int marginEndIndex;
        // Collapsing margins are stored by physical side, so in RTL the start and end map to array
        // indices 1 and 0.
        if (ViewUtils.isLayoutRtl(this)) {
            marginStartIndex = 1;
            marginEndIndex = 0;
        } else {
            marginStartIndex = 0;
            marginEndIndex = 1;
        }
        int menuWidthUsed = 0;
        int contentWidthUsed = 0;
        int childState = 0;

        // contentWidthUsed is still 0 here, so the whole start inset is reserved and also becomes
        // the start collapsing margin.
        final int contentInsetStart = getContentInsetStart();
        menuWidthUsed = menuWidthUsed + Math.max(contentInsetStart, contentWidthUsed);
        contentWidthUsed = Math.max(0, contentInsetStart - contentWidthUsed);
        collapsingMargins[marginStartIndex] = contentWidthUsed;

        int menuHeight = 0;
        int menuWidth = 0;
        if (isChildVisible(mMenuView)) {
            updatePaddingForMenu(((MenuBuilder) mMenuView.getMenu()), rtl);
            // The menu is measured with no width used and, when mMaxButtonHeight is set, with an
            // exact height of at most that value; in this mode it is MATCH_PARENT.
            measureChildExactly(mMenuView, widthMeasureSpec, 0,
                    heightMeasureSpec, 0, mMaxButtonHeight);
            menuWidth = mMenuView.getMeasuredWidth() + getHorizontalMargins(mMenuView);
            menuHeight =
                    Math.max(0,
                            mMenuView.getMeasuredHeight() + getVerticalMargins(mMenuView));
            childState = View.combineMeasuredStates(childState, ViewCompat.getMeasuredState(mMenuView));
        }
        final int contentInsetEnd = getContentInsetEnd();
        // The end side reserves the wider of the end inset and the menu, and the inset's excess
        // over the menu becomes the end collapsing margin. Example: inset 16 with no menu reserves
        // 16 and leaves a margin of 16; a 300px menu reserves 300 and leaves 0.
        final int contentBoundaryWidth = Math.max(contentInsetEnd, menuWidth);
        menuWidthUsed = menuWidthUsed + contentBoundaryWidth;
        contentWidthUsed = Math.max(0, contentInsetEnd - menuWidth);
        collapsingMargins[marginEndIndex] = contentWidthUsed;

        int childTop = menuHeight;
        int expandedActionWidth = 0;
        if (isChildVisible(mExpandedActionView)) {
            expandedActionWidth +=
                    measureChildWithInsets(mExpandedActionView, widthMeasureSpec, menuWidthUsed,
                            heightMeasureSpec, 0, collapsingMargins);
            menuWidthUsed = menuWidthUsed + expandedActionWidth;
            childTop = Math.max(childTop, mExpandedActionView.getMeasuredHeight() + getVerticalMargins(mExpandedActionView));
            childState = View.combineMeasuredStates(childState, ViewCompat.getMeasuredState(mExpandedActionView));
        }

        final int childCount = getChildCount();
        int childHeightUsed = 0;
        // Only visible children of role LAYOUT_ROLE_DIFFERENT are measured here; system-role views
        // such as the title and menu have their own steps.
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            if (((ToolbarLayoutParams) child.getLayoutParams()).layoutRole != ToolbarLayoutParams.LAYOUT_ROLE_DIFFERENT
                    || !isChildVisible(child)) {
                continue;
            }
            menuWidthUsed +=
                    measureChildWithInsets(child, widthMeasureSpec, menuWidthUsed,
                            heightMeasureSpec, childHeightUsed, collapsingMargins);
            childTop = Math.max(childTop, child.getMeasuredHeight() + getVerticalMargins(child));
            childState = View.combineMeasuredStates(childState, ViewCompat.getMeasuredState(child));
        }

        // titleTextHeightUsed starts at the title's vertical margins and grows by the title's
        // height, so the subtitle is measured below it.
        final int titleVertMargins = mTitleMarginTop + mTitleMarginBottom;
        int titleTextHeightUsed = childHeightUsed + titleVertMargins;
        int titleUsedWidth = 0;
        if (isChildVisible(mTitleTextView)) {
            // The width goes back to WRAP_CONTENT because the start-aligned pass sets
            // MATCH_PARENT. The text size is reset to mDefaultTitleTextSize before measuring.
            mTitleTextView.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
            mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDefaultTitleTextSize);
            measureChildWithInsets(mTitleTextView, widthMeasureSpec, 0,
                    heightMeasureSpec, titleTextHeightUsed, collapsingMargins);
            titleUsedWidth = mTitleTextView.getMeasuredWidth() + getHorizontalMargins(mTitleTextView);
            titleTextHeightUsed += mTitleTextView.getMeasuredHeight() + getVerticalMargins(mTitleTextView);
            childTop = Math.max(childTop, mTitleTextView.getMeasuredHeight() + getVerticalMargins(mTitleTextView));
            childState = View.combineMeasuredStates(childState, ViewCompat.getMeasuredState(mTitleTextView));
        }
        if (isChildVisible(mSubtitleTextView)) {
            mSubtitleTextView.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
            titleUsedWidth = Math.max(titleUsedWidth, measureChildWithInsets(mSubtitleTextView, widthMeasureSpec, 0,
                    heightMeasureSpec, titleTextHeightUsed, collapsingMargins));
            childState = View.combineMeasuredStates(childState, ViewCompat.getMeasuredState(mSubtitleTextView));
        }

        // Reserved widths plus the wider of title and subtitle plus padding; isLayoutCollapsed can
        // force the height to 0.
        final int width = menuWidthUsed + titleUsedWidth + getPaddingLeft() + getPaddingRight();
        final int height = childTop + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(ViewCompat.resolveSizeAndState(Math.max(width, getSuggestedMinimumWidth()),
                widthMeasureSpec, childState & View.MEASURED_STATE_MASK),
                isLayoutCollapsed() ? 0 : ViewCompat.resolveSizeAndState(
                        Math.max(height, getSuggestedMinimumHeight()),
                        heightMeasureSpec, childState << View.MEASURED_HEIGHT_STATE_SHIFT));

        // limit the centered title and subtitle to the space between the menu items
        computeMenuInsets(mMenuInsets);
        // Example: bounds of 72 and 288 give a 216px span, so a 260px title is measured again with
        // an AT_MOST limit of 216 less the padding and margins that getChildMeasureSpec takes off.
        int titleFixedMeasureWidth = mMenuInsets[1] - mMenuInsets[0];

        if (isChildVisible(mTitleTextView) && mTitleTextView.getMeasuredWidth() > mMenuInsets[1] - mMenuInsets[0]) {
            measureChildWithInsets(mTitleTextView, MeasureSpec.makeMeasureSpec(titleFixedMeasureWidth, MeasureSpec.AT_MOST), 0,
                    heightMeasureSpec, childHeightUsed + titleVertMargins, collapsingMargins);
        }
        // The subtitle is measured again the same way, below the title's height.
        if (isChildVisible(mSubtitleTextView)) {
            int subTitleWidth = mSubtitleTextView.getMeasuredWidth();
            if (subTitleWidth > mMenuInsets[1] - mMenuInsets[0]) {
                measureChildWithInsets(mSubtitleTextView, MeasureSpec.makeMeasureSpec(titleFixedMeasureWidth, MeasureSpec.AT_MOST), 0,
                        heightMeasureSpec, titleTextHeightUsed, collapsingMargins);
            }
        }
    }

    /**
     * Left and right x bounds of the space between menu items. computeMenuInsets writes them in
     * the centered measure pass, and onLayout reads them to place the centered title and subtitle.
     */
    private int[] mMenuInsets = new int[2];

    /**
     * Start-aligned measure pass, in the order children are placed. It measures the navigation and
     * collapse buttons, reserves the start inset, then the menu on the end side, then the expanded
     * action view, the logo and user children. Title and subtitle last fill the remaining width at
     * MATCH_PARENT. The height is the larger of the tallest child and the stacked title and
     * subtitle.
     */
    private void handleTitleNotCenterStyleOnMeasure(int widthMeasureSpec, int heightMeasureSpec, boolean rtl) {
        int[] collapsingMargins = mTempMargins;
        int marginStartIndex;
        int marginEndIndex;
        if (ViewUtils.isLayoutRtl(this)) {
            marginStartIndex = 1;
            marginEndIndex = 0;
        } else {
            marginStartIndex = 0;
            marginEndIndex = 1;
        }
        int menuWidthUsed = 0;
        int measuredWidth = 0;
        int measuredHeight = 0;
        int childState = 0;

        if (isChildVisible(mNavButtonView)) {
            measureChildExactly(mNavButtonView, widthMeasureSpec, 0,
                    heightMeasureSpec, 0, mMaxButtonHeight);
            measuredWidth = mNavButtonView.getMeasuredWidth() + getHorizontalMargins(mNavButtonView);
            measuredHeight = Math.max(0, mNavButtonView.getMeasuredHeight() + getVerticalMargins(mNavButtonView));
            childState = View.combineMeasuredStates(childState, ViewCompat.getMeasuredState(mNavButtonView));
        }

        if (isChildVisible(mCollapseButton)) {
            measureChildExactly(mCollapseButton, widthMeasureSpec, 0, heightMeasureSpec, 0, mMaxButtonHeight);
            measuredWidth = mCollapseButton.getMeasuredWidth() + getHorizontalMargins(mCollapseButton);
            measuredHeight = Math.max(measuredHeight, mCollapseButton.getMeasuredHeight() + getVerticalMargins(mCollapseButton));
            childState = View.combineMeasuredStates(childState, ViewCompat.getMeasuredState(mCollapseButton));
        }

        final int contentInsetStart = getContentInsetStart();
        // The start side reserves the wider of the start inset and the button width, and the
        // inset's excess becomes the start collapsing margin. Example: inset 16 with a 48px button
        // reserves 48 and leaves a margin of 0.
        menuWidthUsed = menuWidthUsed + Math.max(contentInsetStart, measuredWidth);
        measuredWidth = Math.max(0, contentInsetStart - measuredWidth);
        collapsingMargins[marginStartIndex] = measuredWidth;

        int menuHeight = measuredHeight;
        int menuWidth = 0;
        if (isChildVisible(mMenuView)) {
            updatePaddingForMenu(((MenuBuilder) mMenuView.getMenu()), rtl);
            // Unlike the centered pass, the menu is measured with the start reservation already
            // counted as used.
            measureChildExactly(mMenuView, widthMeasureSpec, menuWidthUsed,
                    heightMeasureSpec, 0, mMaxButtonHeight);
            menuWidth = mMenuView.getMeasuredWidth() + getHorizontalMargins(mMenuView);
            menuHeight =
                    Math.max(measuredHeight,
                            mMenuView.getMeasuredHeight() + getVerticalMargins(mMenuView));
            childState = View.combineMeasuredStates(childState, ViewCompat.getMeasuredState(mMenuView));
        }
        final int contentInsetEnd = getContentInsetEnd();
        final int contentBoundaryWidth = Math.max(contentInsetEnd, menuWidth);
        menuWidthUsed = menuWidthUsed + contentBoundaryWidth;
        measuredWidth = Math.max(0, contentInsetEnd - menuWidth);
        collapsingMargins[marginEndIndex] = measuredWidth;

        int childTop = menuHeight;
        int expandedActionWidth = 0;
        if (isChildVisible(mExpandedActionView)) {
            expandedActionWidth +=
                    measureChildWithInsets(mExpandedActionView, widthMeasureSpec, menuWidthUsed,
                            heightMeasureSpec, 0, collapsingMargins);
            menuWidthUsed = menuWidthUsed + expandedActionWidth;
            childTop = Math.max(childTop, mExpandedActionView.getMeasuredHeight() + getVerticalMargins(mExpandedActionView));
            childState = View.combineMeasuredStates(childState, ViewCompat.getMeasuredState(mExpandedActionView));
        }

        int logoWidth = 0;
        if (isChildVisible(mLogoView)) {
            logoWidth += measureChildWithInsets(mLogoView, widthMeasureSpec, menuWidthUsed, heightMeasureSpec, 0, collapsingMargins);
            menuWidthUsed = menuWidthUsed + logoWidth;
            childTop = Math.max(childTop, mLogoView.getMeasuredHeight() + getVerticalMargins(mLogoView));
            childState = View.combineMeasuredStates(childState, ViewCompat.getMeasuredState(mLogoView));
        }

        final int childCount = getChildCount();
        int childHeightUsed = 0;
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            if (((ToolbarLayoutParams) child.getLayoutParams()).layoutRole != ToolbarLayoutParams.LAYOUT_ROLE_DIFFERENT
                    || !isChildVisible(child)) {
                continue;
            }
            menuWidthUsed +=
                    measureChildWithInsets(child, widthMeasureSpec, menuWidthUsed,
                            heightMeasureSpec, childHeightUsed, collapsingMargins);
            childTop = Math.max(childTop, child.getMeasuredHeight() + getVerticalMargins(child));
            childState = View.combineMeasuredStates(childState, ViewCompat.getMeasuredState(child));
        }

        final int titleVertMargins = mTitleMarginTop + mTitleMarginBottom;
        final int titleHorizMargins = mTitleMarginStart + mTitleMarginEnd;
        int titleTextHeightUsed = 0;
        int titleUsedWidth = 0;
        if (isChildVisible(mTitleTextView)) {
            // MATCH_PARENT makes the title take whatever width remains after everything reserved
            // so far and after its own start and end title margins.
            mTitleTextView.getLayoutParams().width = LayoutParams.MATCH_PARENT;
            mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDefaultTitleTextSize);
            measureChildWithInsets(mTitleTextView, widthMeasureSpec, menuWidthUsed + titleHorizMargins,
                    heightMeasureSpec, titleVertMargins, collapsingMargins);
            titleUsedWidth = mTitleTextView.getMeasuredWidth() + getHorizontalMargins(mTitleTextView);
            titleTextHeightUsed = mTitleTextView.getMeasuredHeight() + getVerticalMargins(mTitleTextView);
            childState = View.combineMeasuredStates(childState, ViewCompat.getMeasuredState(mTitleTextView));
        }

        if (isChildVisible(mSubtitleTextView)) {
            mSubtitleTextView.getLayoutParams().width = LayoutParams.MATCH_PARENT;
            // The subtitle is measured below the title's height, and the title row width becomes
            // the wider of the two.
            titleUsedWidth = Math.max(titleUsedWidth, measureChildWithInsets(mSubtitleTextView, widthMeasureSpec, menuWidthUsed + titleHorizMargins,
                    heightMeasureSpec, titleTextHeightUsed + titleVertMargins, collapsingMargins));
            titleTextHeightUsed += mSubtitleTextView.getMeasuredHeight() + getVerticalMargins(mSubtitleTextView);
            childState = View.combineMeasuredStates(childState, ViewCompat.getMeasuredState(mSubtitleTextView));
        }

        final int width = menuWidthUsed + titleUsedWidth + getPaddingLeft() + getPaddingRight();
        // Title and subtitle stack vertically, so their combined height competes with the tallest
        // of the other children.
        final int height = Math.max(childTop, titleTextHeightUsed) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(ViewCompat.resolveSizeAndState(Math.max(width, getSuggestedMinimumWidth()),
                widthMeasureSpec, childState & View.MEASURED_STATE_MASK),
                isLayoutCollapsed() ? 0 : ViewCompat.resolveSizeAndState(
                        Math.max(height, getSuggestedMinimumHeight()),
                        heightMeasureSpec, childState << View.MEASURED_HEIGHT_STATE_SHIFT));
    }

    /**
     * Measures child like a margin-aware measure, with one difference. When the height spec is not
     * EXACTLY and heightReq is non-negative, it forces an EXACTLY height of heightReq, capped by
     * the available height unless the spec is UNSPECIFIED. Example: AT_MOST 56 with heightReq 48
     * gives EXACTLY 48; heightReq -1 leaves the spec unchanged.
     */
    private void measureChildExactly(View child, int widthMeasureSpec, int widthUsed,
                                     int heightMeasureSpec, int heightUsed, int heightReq) {
        final MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

        final int childWidthMeasureSpec = getChildMeasureSpec(widthMeasureSpec,
                getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin
                        + widthUsed, lp.width);
        final int childHeightMeasureSpec = getChildMeasureSpec(heightMeasureSpec,
                getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin
                        + heightUsed, lp.height);
        int heightSize = MeasureSpec.getMode(childHeightMeasureSpec);
        if (heightSize != MeasureSpec.EXACTLY && heightReq >= 0) {
            heightSize = heightSize != MeasureSpec.UNSPECIFIED ? Math.min(MeasureSpec.getSize(childHeightMeasureSpec),
                    heightReq) : heightReq;
            heightSize = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY);
            child.measure(childWidthMeasureSpec, heightSize);
        } else {
            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
        }
    }

    /**
     * Rewrites the toolbar's left and right padding from the menu padding dimensions before the
     * menu is measured. Sides swap in RTL, and the start side uses mCenterTitlePaddingLeft in
     * centered mode. When the menu has no non-action items and the first child is a
     * COUISearchViewAnimate, the current padding is kept instead. Returns at once for a null menu.
     */
    private void updatePaddingForMenu(MenuBuilder rightMenuBuilder, boolean isRtl) {
        if (rightMenuBuilder == null) {
            return;
        }

        boolean isCollapsingMode = false;
        int childCount = getChildCount();
        if (childCount > 0) {
            View child = getChildAt(0);
            if (child instanceof COUISearchViewAnimate) {
                isCollapsingMode = true;
            }
        }
        if (rightMenuBuilder.getNonActionItems().isEmpty()) {
            if (isRtl) {
                setPadding(isCollapsingMode ? getPaddingLeft() : mMenuPaddingRight, getPaddingTop(),
                        isCollapsingMode ? getPaddingRight() : mIsTitleCenterStyle ? mCenterTitlePaddingLeft : mMenuPaddingLeft, getPaddingBottom());
            } else {
                setPadding(isCollapsingMode ? getPaddingLeft() : mIsTitleCenterStyle ? mCenterTitlePaddingLeft : mMenuPaddingLeft, getPaddingTop(),
                        isCollapsingMode ? getPaddingRight() : mMenuPaddingRight, getPaddingBottom());
            }
        } else {
            if (isRtl) {
                setPadding(mMenuPaddingRight, getPaddingTop(),
                        mIsTitleCenterStyle ? mCenterTitlePaddingLeft : mMenuPaddingLeft, getPaddingBottom());
            } else {
                setPadding(mIsTitleCenterStyle ? mCenterTitlePaddingLeft : mMenuPaddingLeft, getPaddingTop(),
                        mMenuPaddingRight, getPaddingBottom());
            }
        }
    }

    /**
     * Left and right read the start and end values stored in mContentInsets, while start and end
     * further down return its resolved values.
     */
    @Override
    public int getContentInsetLeft() {
        return mContentInsets.getStartValue();
    }

    @Override
    public int getContentInsetRight() {
        return mContentInsets.getEndValue();
    }

    @Override
    public int getContentInsetStart() {
        return mContentInsets.getResolvedStart();
    }

    @Override
    public int getContentInsetEnd() {
        return mContentInsets.getResolvedEnd();
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onRtlPropertiesChanged(int layoutDirection) {
        if (Build.VERSION.SDK_INT >= 17) {
            super.onRtlPropertiesChanged(layoutDirection);
        }

        if (mContentInsets != null) {
            mContentInsets.setRtl(layoutDirection == View.LAYOUT_DIRECTION_RTL);
        }
    }

    @Override
    public void setContentInsetsRelative(int contentInsetStart, int contentInsetEnd) {
        mContentInsets.setRawValues(contentInsetStart, contentInsetEnd);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final boolean isRtl = ViewCompat.getLayoutDirection(this) == View.LAYOUT_DIRECTION_RTL;
        final int width = getWidth();
        final int height = getHeight();
        final int paddingLeft = getPaddingLeft();
        final int paddingRight = getPaddingRight();
        final int paddingTop = getPaddingTop();
        final int paddingBottom = getPaddingBottom();
        int left = paddingLeft;
        int right = width - paddingRight;

        int[] collapsingMargins = mTempMargins;
        // Collapsing margins start at zero on both sides in each layout.
        collapsingMargins[1] = 0;
        collapsingMargins[0] = 0;

        // The minimum height is passed to alignChildVertically as maxAscent for the edge views and
        // for user children other than search views.
        final int alignmentHeight = getMinimumHeightCompat();
        if (isChildVisible(mNavButtonView)) {
            if (isRtl) {
                right = layoutChildRight(mNavButtonView, right, collapsingMargins,
                        alignmentHeight);
            } else {
                left = layoutChildLeft(mNavButtonView, left, collapsingMargins,
                        alignmentHeight);
            }
        }

        if (isChildVisible(mCollapseButton)) {
            if (isRtl) {
                right = layoutChildRight(mCollapseButton, right, collapsingMargins,
                        alignmentHeight);
            } else {
                left = layoutChildLeft(mCollapseButton, left, collapsingMargins,
                        alignmentHeight);
            }
        }

        // The menu goes on the end side: the right edge in LTR and the left edge in RTL.
        if (isChildVisible(mMenuView)) {
            if (isRtl) {
                left = layoutChildLeft(mMenuView, left, collapsingMargins,
                        alignmentHeight);
            } else {
                right = layoutChildRight(mMenuView, right, collapsingMargins,
                        alignmentHeight);
            }
        }

        // Any part of a content inset not already covered by the edge views becomes a collapsing
        // margin, and the free span is pulled in to at least the insets. Example: inset 16 with
        // left at 4 gives a collapsing margin of 12 and left 16; left at 60 gives a margin of 0
        // and keeps left at 60.
        collapsingMargins[0] = Math.max(0, getContentInsetLeft() - left);
        collapsingMargins[1] = Math.max(0, getContentInsetRight() - (width - paddingRight - right));

        left = Math.max(left, getContentInsetLeft());
        right = Math.min(right, width - paddingRight - getContentInsetRight());

        if (isChildVisible(mExpandedActionView)) {
            if (isRtl) {
                right = layoutChildRight(mExpandedActionView, right, collapsingMargins,
                        alignmentHeight);
            } else {
                left = layoutChildLeft(mExpandedActionView, left, collapsingMargins,
                        alignmentHeight);
            }
        }

        if (isChildVisible(mLogoView)) {
            if (isRtl) {
                right = layoutChildRight(mLogoView, right, collapsingMargins,
                        alignmentHeight);
            } else {
                left = layoutChildLeft(mLogoView, left, collapsingMargins,
                        alignmentHeight);
            }
        }

        final boolean layoutTitle = isChildVisible(mTitleTextView);
        final boolean layoutSubtitle = isChildVisible(mSubtitleTextView);
        int titleHeight = 0;
        if (layoutTitle) {
            final ToolbarLayoutParams lp = (ToolbarLayoutParams) mTitleTextView.getLayoutParams();
            titleHeight = lp.topMargin + mTitleTextView.getMeasuredHeight() + lp.bottomMargin;
        }
        if (layoutSubtitle) {
            final ToolbarLayoutParams lp = (ToolbarLayoutParams) mSubtitleTextView.getLayoutParams();
            titleHeight += lp.topMargin + mSubtitleTextView.getMeasuredHeight() + lp.bottomMargin;
        }

        if (layoutTitle || layoutSubtitle) {
            // When only one of title and subtitle is visible, both references point at it, so the
            // margin lookups below still find params.
            TextView titleTextView = layoutTitle ? mTitleTextView : mSubtitleTextView;
            TextView subTitleTextView = layoutSubtitle ? mSubtitleTextView : mTitleTextView;
            final ToolbarLayoutParams titleLP = (ToolbarLayoutParams) titleTextView.getLayoutParams();
            final ToolbarLayoutParams subtitleLP =
                    (ToolbarLayoutParams) subTitleTextView.getLayoutParams();
            // The title start margin is applied only when a visible title or subtitle has a
            // positive measured width.
            final boolean titleHasWidth = layoutTitle && mTitleTextView.getMeasuredWidth() > 0
                    || layoutSubtitle && mSubtitleTextView.getMeasuredWidth() > 0;

            // The title block is placed by the toolbar's mGravity, not by the text views' own
            // gravity. It goes at the top padding, against the bottom padding, or centered with
            // the same margin clamping as alignChildVertically. Example: height 56, padding 0,
            // titleHeight 40 and 0 margins give spaceAbove 8.
            final int vgrav = mGravity & Gravity.VERTICAL_GRAVITY_MASK;
            int titleTop;
            switch (vgrav) {
                case Gravity.TOP:
                    titleTop = getPaddingTop() + titleLP.topMargin + mTitleMarginTop;
                    break;
                case Gravity.BOTTOM:
                    titleTop = height - paddingBottom - subtitleLP.bottomMargin - mTitleMarginBottom
                            - titleHeight;
                    break;
                case Gravity.CENTER_VERTICAL:
                default:
                    int spaceAbove = (height - paddingTop - paddingBottom - titleHeight) / 2;
                    if (spaceAbove < titleLP.topMargin + mTitleMarginTop) {
                        spaceAbove = titleLP.topMargin + mTitleMarginTop;
                    } else {
                        final int spaceBelow = height - paddingBottom - titleHeight - spaceAbove - paddingTop;
                        if (spaceBelow < titleLP.bottomMargin + mTitleMarginBottom) {
                            spaceAbove = Math.max(0, spaceAbove
                                    - (subtitleLP.bottomMargin + mTitleMarginBottom - spaceBelow));
                        }
                    }
                    titleTop = paddingTop + spaceAbove;
                    break;
            }

            if (mIsTitleCenterStyle) {
                int selfWidth = Math.max(layoutTitle ? mTitleTextView.getMeasuredWidth() : 0,
                        layoutSubtitle ? mSubtitleTextView.getMeasuredWidth() : 0);
                // paddingLeftDiff is the toolbar width minus twice the wider menu side. When the
                // wider of title and subtitle exceeds it, centering on the whole toolbar would
                // reach into the menu area. Example: width 360 with bounds 72 and 288 gives 360 -
                // 144 = 216.
                int paddingLeftDiff = getWidth() - Math.max(mMenuInsets[0], getWidth() - mMenuInsets[1]) * 2;
                int menuWidth = mMenuInsets[1] - mMenuInsets[0];
                if (layoutTitle) {
                    final ToolbarLayoutParams lp =
                            (ToolbarLayoutParams) mTitleTextView.getLayoutParams();

                    int titleWidth = mTitleTextView.getMeasuredWidth();
                    // Each text is centered on the whole toolbar width by default. If it does not
                    // fit the symmetric space, it is centered within mMenuInsets instead, or
                    // stretched to exactly that span when it is at least as wide. Example: a 216px
                    // span and a 180px title give a margin of 18, so the title sits at 90..270.
                    int layoutLeft = (getWidth() - titleWidth) / 2;
                    int layoutRight = layoutLeft + titleWidth;


                    int titleBottom = titleTop + mTitleTextView.getMeasuredHeight();
                    // when the centered text would overlap the menu, center it between the menu items
                    if (paddingLeftDiff < selfWidth) {
                        if (titleWidth >= menuWidth) {
                            layoutLeft = mMenuInsets[0];
                            layoutRight = mMenuInsets[1];
                        } else {
                            int margin = (menuWidth - titleWidth) / 2;
                            layoutLeft = mMenuInsets[0] + margin;
                            layoutRight = layoutLeft + titleWidth;
                        }
                    }
                    mTitleTextView.layout(layoutLeft,
                            titleTop,
                            layoutRight,
                            titleBottom);
                    // titleTop moves below the title and its bottom margin so the subtitle stacks
                    // under it.
                    titleTop = titleBottom + lp.bottomMargin;

                }
                if (layoutSubtitle) {
                    final ToolbarLayoutParams lp =
                            (ToolbarLayoutParams) mSubtitleTextView.getLayoutParams();
                    titleTop += lp.topMargin;
                    int subTitleWidth = mSubtitleTextView.getMeasuredWidth();
                    int layoutLeft = (getWidth() - subTitleWidth) / 2;
                    int layoutRight = layoutLeft + subTitleWidth;

                    int subTitleBottom = titleTop + mSubtitleTextView.getMeasuredHeight();

                    if (paddingLeftDiff < selfWidth) {
                        if (subTitleWidth >= menuWidth) {
                            layoutLeft = mMenuInsets[0];
                            layoutRight = mMenuInsets[1];
                        } else {
                            int margin = (menuWidth - subTitleWidth) / 2;
                            layoutLeft = mMenuInsets[0] + margin;
                            layoutRight = layoutLeft + subTitleWidth;
                        }
                    }
                    mSubtitleTextView.layout(layoutLeft,
                            titleTop,
                            layoutRight,
                            subTitleBottom);
                }
            } else {
                // In RTL the title block hangs from right: the start title margin is reduced by
                // the right collapsing margin, and both texts are right-aligned at the same edge.
                // Afterwards right moves to the left edge of the wider text minus mTitleMarginEnd.
                // Example: mTitleMarginStart 16 with a collapsing margin of 10 moves right in by 6
                // and clears the margin; a collapsing margin of 20 moves nothing and leaves 4.
                if (isRtl) {
                    int titleMargin = (titleHasWidth ? mTitleMarginStart : 0) - collapsingMargins[1];
                    right -= Math.max(0, titleMargin);
                    collapsingMargins[1] = Math.max(0, -titleMargin);
                    int titleRight;
                    if (layoutTitle) {
                        final ToolbarLayoutParams lp =
                                (ToolbarLayoutParams) mTitleTextView.getLayoutParams();

                        int layoutLeft = right - mTitleTextView.getMeasuredWidth();

                        int titleBottom = titleTop + mTitleTextView.getMeasuredHeight();
                        mTitleTextView.layout(layoutLeft,
                                titleTop,
                                right,
                                titleBottom);
                        titleRight = layoutLeft - mTitleMarginEnd;
                        titleTop = titleBottom + lp.bottomMargin;
                    } else {
                        titleRight = right;
                    }
                    int subtitleRight;
                    if (layoutSubtitle) {
                        final ToolbarLayoutParams lp =
                                (ToolbarLayoutParams) mSubtitleTextView.getLayoutParams();
                        titleTop += lp.topMargin;
                        int layoutLeft = right - mSubtitleTextView.getMeasuredWidth();
                        int subTitleBottom = titleTop + mSubtitleTextView.getMeasuredHeight();

                        mSubtitleTextView.layout(layoutLeft,
                                titleTop,
                                right,
                                subTitleBottom);
                        subtitleRight = layoutLeft - mTitleMarginEnd;
                    } else {
                        subtitleRight = right;
                    }
                    if (titleHasWidth) {
                        right = Math.min(titleRight, subtitleRight);
                    }
                } else {
                    // Mirror of the RTL branch: both texts start at left, and afterwards left ends
                    // past the wider text plus mTitleMarginEnd.
                    int titleMargin = (titleHasWidth ? mTitleMarginStart : 0) - collapsingMargins[0];
                    left += Math.max(0, titleMargin);
                    collapsingMargins[0] = Math.max(0, -titleMargin);
                    int titleLeft;
                    if (layoutTitle) {
                        final ToolbarLayoutParams lp =
                                (ToolbarLayoutParams) mTitleTextView.getLayoutParams();

                        int layoutRight = left + mTitleTextView.getMeasuredWidth();

                        int titleBottom = titleTop + mTitleTextView.getMeasuredHeight();
                        mTitleTextView.layout(left,
                                titleTop,
                                layoutRight,
                                titleBottom);
                        titleLeft = layoutRight + mTitleMarginEnd;
                        titleTop = titleBottom + lp.bottomMargin;
                    } else {
                        titleLeft = left;
                    }
                    int subtitleLeft;
                    if (layoutSubtitle) {
                        final ToolbarLayoutParams lp =
                                (ToolbarLayoutParams) mSubtitleTextView.getLayoutParams();
                        titleTop += lp.topMargin;
                        int layoutRight = left + mSubtitleTextView.getMeasuredWidth();

                        int subTitleBottom = titleTop + mSubtitleTextView.getMeasuredHeight();
                        mSubtitleTextView.layout(left,
                                titleTop,
                                layoutRight,
                                subTitleBottom);
                        subtitleLeft = layoutRight + mTitleMarginEnd;
                    } else {
                        subtitleLeft = left;
                    }
                    if (titleHasWidth) {
                        left = Math.max(titleLeft, subtitleLeft);
                    }
                }
            }
        }
        // Left-gravity user children follow the title block. A flagged search view instead starts
        // at the left content inset, with its own scratch margins and an alignment height of 0.
        // The views after it continue from where it ends.
        final List<View> leftViews = mTempViews;
        collectViewsByGravity(leftViews, Gravity.LEFT);
        final int leftViewsCount = leftViews.size();
        if (hasSearchView) {
            for (int i = 0; i < leftViewsCount; i++) {
                ViewGroup.LayoutParams layoutParams = leftViews.get(i).getLayoutParams();
                if (layoutParams != null && layoutParams instanceof ToolbarLayoutParams
                        && ((ToolbarLayoutParams) layoutParams).searchViewFlag) {
                    left = layoutChildLeft(leftViews.get(i), getContentInsetLeft(), mTempContentInsets, 0);
                } else {
                    left = layoutChildLeft(leftViews.get(i), left, collapsingMargins, alignmentHeight);
                }
            }
        } else {
            for (int i = 0; i < leftViewsCount; i++) {
                left = layoutChildLeft(leftViews.get(i), left, collapsingMargins, alignmentHeight);
            }
        }

        // leftViews is reused for the right-gravity group; a flagged search view is aligned to the
        // right content inset measured from the full width.
        collectViewsByGravity(leftViews, Gravity.RIGHT);
        final int rightViewsCount = leftViews.size();
        if (hasSearchView) {
            for (int i = 0; i < rightViewsCount; i++) {
                ViewGroup.LayoutParams layoutParams = leftViews.get(i).getLayoutParams();
                if (layoutParams != null && layoutParams instanceof ToolbarLayoutParams
                        && ((ToolbarLayoutParams) layoutParams).searchViewFlag) {
                    right = layoutChildRight(leftViews.get(i), width - getContentInsetRight(), mTempContentInsets, 0);
                } else {
                    right = layoutChildRight(leftViews.get(i), right, collapsingMargins, alignmentHeight);
                }

            }
        } else {
            for (int i = 0; i < rightViewsCount; i++) {
                right = layoutChildRight(leftViews.get(i), right, collapsingMargins, alignmentHeight);
            }
        }

        // Centered children are centered as a group within the padded width. If that would pass
        // right, the group is shifted left by the overflow; if it would start before left, it
        // starts at left instead. Example: width 360, padding 0 and a 100px group give 130..230;
        // with right at 200 the group starts at 100.
        collectViewsByGravity(leftViews, Gravity.CENTER_HORIZONTAL);
        final int centerViewsWidth = measureViewsWidth(leftViews, collapsingMargins);
        final int parentWidth = width - paddingLeft - paddingRight;
        final int halfCenterViewsWidth = centerViewsWidth / 2;
        final int centerLeft = paddingLeft + parentWidth / 2 - halfCenterViewsWidth;
        final int centerRight = centerLeft + centerViewsWidth;

        if (centerLeft >= left) {
            if (centerRight > right) {
                left = centerLeft - (centerRight - right);
            } else {
                left = centerLeft;
            }
        }
        final int laidOutLeftViewsCount = leftViews.size();
        for (int i = 0; i < laidOutLeftViewsCount; i++) {
            left = layoutChildLeft(leftViews.get(i), left, collapsingMargins, alignmentHeight);
        }
        // Clears the scratch list so it holds no child references between layouts.
        leftViews.clear();
    }

    /**
     * True only after setCollapsible(true) and only when no visible child has both a positive
     * measured width and a positive measured height; the measure passes then report a height of 0.
     */
    private boolean isLayoutCollapsed() {
        if (!mCollapsible) {
            return false;
        }

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            if (isChildVisible(view)) {
                if (view.getMeasuredWidth() > 0 && view.getMeasuredHeight() > 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * With expand true, hides every child except expanded-role views and the menu view; with
     * false, it sets all of those same children VISIBLE.
     */
    private void setChildVisibilityForExpandedActionView(boolean expand) {
        for (int i = 0, count = getChildCount(); i < count; i++) {
            final View child = getChildAt(i);
            if (((ToolbarLayoutParams) child.getLayoutParams()).layoutRole
                    != ToolbarLayoutParams.LAYOUT_ROLE_EXPANDED &&
                    child != mMenuView) {
                child.setVisibility(expand ? GONE : VISIBLE);
            }
        }
    }

    /**
     * Shows the action view of an expanded menu item inside the toolbar and
     * hides the other toolbar children while it is expanded.
     */
    private class ExpandedActionViewMenuPresenter implements MenuPresenter {
        /**
         * Menu this presenter was last attached to, and the item whose action view is shown, or
         * null when none is expanded.
         */
        MenuBuilder mMenu;
        MenuItemImpl mCurExpandedItem;

        ExpandedActionViewMenuPresenter() {
        }

        @Override
        public void initForMenu(Context context, MenuBuilder menu) {
            // An item still expanded in the previous menu is passed to that menu's collapseItemActionView() before
            // mMenu is replaced.
            if (mMenu != null && mCurExpandedItem != null) {
                mMenu.collapseItemActionView(mCurExpandedItem);
            }
            mMenu = menu;
        }

        @Override
        public void updateMenuView(boolean cleared) {
            if (mCurExpandedItem == null) {
                return;
            }
            boolean found = false;
            if (mMenu != null) {
                final int count = mMenu.size();
                for (int i = 0; i < count; i++) {
                    final MenuItem item = mMenu.getItem(i);
                    if (item == mCurExpandedItem) {
                        found = true;
                        break;
                    }
                }
            }
            if (!found) {
                // the expanded item is no longer in the menu, collapse it
                collapseItemActionView(mMenu, mCurExpandedItem);
            }
        }

        /**
         * Callbacks, submenus, menu close and action-item flags are left to other presenters; this
         * one only manages the expanded action view.
         */
        @Override
        public void setCallback(MenuPresenter.Callback cb) {

        }

        @Override
        public boolean onSubMenuSelected(SubMenuBuilder subMenu) {
            return false;
        }

        @Override
        public void onCloseMenu(MenuBuilder strMenu, boolean toggleMenuMode) {

        }

        @Override
        public boolean flagActionItems() {
            return false;
        }

        @Override
        public boolean expandItemActionView(MenuBuilder menu, MenuItemImpl item) {
            ensureCollapseButton();
            if (mCollapseButton.getParent() != COUIToolbar.this) {
                addView(mCollapseButton);
            }
            mExpandedActionView = item.getActionView();
            mCurExpandedItem = item;

            if (mExpandedActionView.getParent() != COUIToolbar.this) {
                final ToolbarLayoutParams lp = generateDefaultLayoutParams();
                // START plus the vertical part of mButtonGravity, matching the navigation and
                // collapse buttons.
                lp.gravity = Gravity.START | (mButtonGravity & Gravity.VERTICAL_GRAVITY_MASK);
                lp.layoutRole = ToolbarLayoutParams.LAYOUT_ROLE_EXPANDED;
                mExpandedActionView.setLayoutParams(lp);
                addView(mExpandedActionView);
            }

            setChildVisibilityForExpandedActionView(true);
            requestLayout();
            item.setActionViewExpanded(true);

            // A CollapsibleActionView is notified only after the layout request and the item state
            // update.
            if (mExpandedActionView instanceof CollapsibleActionView) {
                ((CollapsibleActionView) mExpandedActionView).onActionViewExpanded();
            }

            return true;
        }

        @SuppressLint("RestrictedApi")
        @Override
        public boolean collapseItemActionView(MenuBuilder menu, MenuItemImpl item) {
            if (mExpandedActionView instanceof CollapsibleActionView) {
                ((CollapsibleActionView) mExpandedActionView).onActionViewCollapsed();
            }

            removeView(mExpandedActionView);
            removeView(mCollapseButton);
            mExpandedActionView = null;

            setChildVisibilityForExpandedActionView(false);
            mCurExpandedItem = null;
            requestLayout();
            item.setActionViewExpanded(false);

            return true;
        }

        /**
         * Offers no menu view, uses id 0 and saves no state, so nothing about the expanded item
         * survives an instance-state save.
         */
        @Override
        public MenuView getMenuView(ViewGroup root) {
            return null;
        }

        @Override
        public int getId() {
            return 0;
        }

        @Override
        public Parcelable onSaveInstanceState() {
            return null;
        }

        @Override
        public void onRestoreInstanceState(Parcelable state) {
        }
    }

    /**
     * Separate collapsing-margin pair for search views in onLayout, so placing them does not
     * consume the margins carried between other children.
     */
    private final int[] mTempContentInsets = new int[2];

    /**
     * Add search view to toolbar
     */
    public void addSearchViewChild(View searchView, ToolbarLayoutParams params) {
        // A null view only clears hasSearchView and attaches nothing.
        if (searchView == null) {
            hasSearchView = false;
            return;
        }
        hasSearchView = searchView != null;
        // The params are copied, flagged as a search view and given the user role, so the measure
        // loops and collectViewsByGravity treat the view as a user child with inset-based
        // handling. It is inserted at index 0, which is the child updatePaddingForMenu inspects.
        ToolbarLayoutParams lp = new ToolbarLayoutParams(params);
        lp.searchViewFlag = true;
        lp.layoutRole = ToolbarLayoutParams.LAYOUT_ROLE_DIFFERENT;
        addView(searchView, 0, lp);
    }

    /**
     * The title view must already exist, which only happens after a non-empty setTitle.
     */
    public void setTitleTextViewTypeface(Typeface typeface) {
        mTitleTextView.setTypeface(typeface);
    }

    @Override
    public void setTitleMarginStart(int titleMarginStart) {
        mTitleMarginStart = titleMarginStart;
        requestLayout();
    }

    /**
     * Toolbar params with a layout role and a search-view flag. DIFFERENT is the default for views
     * attached through addView, which the gravity loops measure and place. SYSTEM marks views this
     * toolbar creates and places itself. EXPANDED marks the collapse button and the expanded
     * action view, which stay visible while an item is expanded.
     */
    public static class ToolbarLayoutParams extends Toolbar.LayoutParams {

        static final int LAYOUT_ROLE_DIFFERENT = 0;

        static final int LAYOUT_ROLE_SYSTEM = 1;

        static final int LAYOUT_ROLE_EXPANDED = 2;

        /**
         * Set only by addSearchViewChild; it matters only while hasSearchView is true.
         */
        boolean searchViewFlag = false;


        int layoutRole = LAYOUT_ROLE_DIFFERENT;

        public ToolbarLayoutParams(@NonNull Context c, @Nullable AttributeSet attrs) {
            super(c, attrs);
        }

        /**
         * Params built from a size default to vertically centered at the start.
         */
        public ToolbarLayoutParams(int width, int height) {
            super(width, height);

            gravity = Gravity.CENTER_VERTICAL | Gravity.START;
        }

        /**
         * Copies the layout role; searchViewFlag is not copied and stays false.
         */
        public ToolbarLayoutParams(@NonNull ToolbarLayoutParams source) {
            super(source);
            this.layoutRole = source.layoutRole;
        }

        /**
         * The margins are copied explicitly after the super constructor, so all four margins of
         * the source carry over.
         */
        public ToolbarLayoutParams(@NonNull ViewGroup.MarginLayoutParams source) {
            super(source);
            copyMargins(source);
        }

        public ToolbarLayoutParams(@NonNull ViewGroup.LayoutParams source) {
            super(source);
        }

        public ToolbarLayoutParams(@NonNull ActionBar.LayoutParams source) {
            super(source);
        }

        void copyMargins(ViewGroup.MarginLayoutParams source) {
            leftMargin = source.leftMargin;
            topMargin = source.topMargin;
            rightMargin = source.rightMargin;
            bottomMargin = source.bottomMargin;
        }
    }

    @Override
    public ToolbarLayoutParams generateLayoutParams(AttributeSet attrs) {
        return new ToolbarLayoutParams(getContext(), attrs);
    }

    @Override
    protected ToolbarLayoutParams generateDefaultLayoutParams() {
        return new ToolbarLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return super.checkLayoutParams(p) && p instanceof ToolbarLayoutParams;
    }

    @Override
    protected ToolbarLayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Picks the most specific copy constructor, so margins and, for toolbar params, the role
        // survive the conversion.
        if (p instanceof ToolbarLayoutParams) {
            return new ToolbarLayoutParams((ToolbarLayoutParams) p);
        } else if (p instanceof ActionBar.LayoutParams) {
            return new ToolbarLayoutParams((ActionBar.LayoutParams) p);
        } else if (p instanceof ViewGroup.MarginLayoutParams) {
            return new ToolbarLayoutParams((ViewGroup.MarginLayoutParams) p);
        } else {
            return new ToolbarLayoutParams(p);
        }
    }


    /**
     * A COUIToolbarMenuView handles this itself through showOverflowMenu().
     */
    @SuppressLint("RestrictedApi")
    @Override
    public boolean showOverflowMenu() {
        if (mMenuView instanceof COUIToolbarMenuView) {
            return mMenuView.showOverflowMenu();
        } else {
            return super.showOverflowMenu();
        }
    }


    /**
     * Dismiss all popup menus - overflow and submenus.
     *
     * <p>See {@link ActionMenuView#dismissPopupMenus()}.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public void dismissPopupMenus() {
        // There is nothing to dismiss before the menu view exists.
        if (mMenuView != null) {
            mMenuView.dismissPopupMenus();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(mShowOverflowMenuRunnable);
    }

    private boolean mHoverIntercepted;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onHoverEvent(MotionEvent event) {
        final int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_HOVER_ENTER) {
            mHoverIntercepted = false;
        }
        if (!mHoverIntercepted) {
            boolean handled = super.onHoverEvent(event);
            if (action == MotionEvent.ACTION_HOVER_ENTER && !handled) {
                mHoverIntercepted = true;
            }
        }

        if (action == MotionEvent.ACTION_HOVER_EXIT || action == MotionEvent.ACTION_CANCEL) {
            mHoverIntercepted = false;
        }

        return true;
    }

    private boolean mTouchIntercepted;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mTouchIntercepted = false;
        }
        if (!mTouchIntercepted) {
            boolean handled = super.onTouchEvent(ev);
            if (action == MotionEvent.ACTION_DOWN && !handled) {
                mTouchIntercepted = true;
            }
        }

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mTouchIntercepted = false;
        }

        return true;
    }

    @Override
    public void setCollapsible(boolean collapsible) {
        mCollapsible = collapsible;
        requestLayout();
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void collapseActionView() {
        final MenuItemImpl item = mExpandedMenuPresenter == null ? null : mExpandedMenuPresenter.mCurExpandedItem;
        if (item != null) {
            item.collapseActionView();
        }
    }

    @Override
    public void setOnMenuItemClickListener(Toolbar.OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    @Override
    public void setMinimumHeight(int minHeight) {
        mMinHeight = minHeight;

        super.setMinimumHeight(minHeight);
    }

    /**
     * Clamped to mTitleTextSize. Example: with a 72px title size, 80 stores 72 and 40 stores 40.
     */
    public void setMinTitleTextSize(float minTitleTextSize) {
        mMinTitleTextSize = minTitleTextSize > mTitleTextSize ? mTitleTextSize : minTitleTextSize;
    }

    private int getMinimumHeightCompat() {
        return Build.VERSION.SDK_INT >= 16
                ? ViewCompat.getMinimumHeight(this)
                : mMinHeight;
    }

    /**
     * Created lazily without layout params; addLayoutChild supplies default ones when setLogo
     * attaches it.
     */
    private void ensureLogoView() {
        if (mLogoView == null) {
            mLogoView = new ImageView(getContext());
        }
    }

    /**
     * The expanded-view presenter is created once and registered, with mPopupContext, only while
     * mMenuView.peekMenu() is null. Menu accessors call this before touching the menu.
     */
    private void ensureMenuAndPresenter() {
        ensureMenuView();
        if (mMenuView.peekMenu() == null) {
            // Need to set up expanded action presenter. Get the menu;
            // MenuBuilder will create it if needed.
            final MenuBuilder menu = (MenuBuilder) mMenuView.getMenu();

            if (mExpandedMenuPresenter == null) {
                mExpandedMenuPresenter = new ExpandedActionViewMenuPresenter();
            }
            // Menu view needs to set to exclusive when used in ToolBar
            mMenuView.setExpandedActionViewsExclusive(true);
            menu.addMenuPresenter(mExpandedMenuPresenter, mPopupContext);
        }
    }

    /**
     * Creates the menu view once, wires it to mMenuItemClickAdapter and the stored menu callbacks,
     * and attaches it at the end side with the button vertical gravity. Callbacks passed to
     * setMenuCallbacks are only stored, and they reach the menu view when it is created here.
     */
    private void ensureMenuView() {
        if (mMenuView == null) {
            mMenuView = new COUIToolbarMenuView(getContext());
            mMenuView.setPopupTheme(mPopupTheme);
            mMenuView.setOnMenuItemClickListener(mMenuItemClickAdapter);
            mMenuView.setMenuCallbacks(mMenuPresenterCallback, mMenuBuilderCallback);
            final ToolbarLayoutParams lp = generateDefaultLayoutParams();
            lp.width = mIsTitleCenterStyle ?
                    LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.END | (mButtonGravity & Gravity.VERTICAL_GRAVITY_MASK);
            mMenuView.setLayoutParams(lp);
            addLayoutChild(mMenuView);
        }
    }

    /**
     * Reads mOnMenuItemClickListener at click time, so a listener set after the menu view exists
     * still applies; returns false when there is none.
     */
    private final ActionMenuView.OnMenuItemClickListener mMenuItemClickAdapter = new ActionMenuView.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            if (mOnMenuItemClickListener != null) {
                return mOnMenuItemClickListener.onMenuItemClick(item);
            }
            return false;
        }
    };

    /**
     * Created once with the toolbar navigation button style and the menu background;
     * setNavigationIcon attaches it, not this method.
     */
    private void ensureNavigationButton() {
        if (mNavButtonView == null) {
            mNavButtonView = new ImageButton(getContext(), null,
                    R.attr.toolbarNavigationButtonStyle);
            final ToolbarLayoutParams lp = generateDefaultLayoutParams();
            lp.gravity = Gravity.START | (mButtonGravity & Gravity.VERTICAL_GRAVITY_MASK);
            mNavButtonView.setLayoutParams(lp);
            mNavButtonView.setBackgroundResource(R.drawable.coui_toolbar_menu_bg);
        }
    }

    /**
     * Created once with the collapse icon and description read in the constructor. Its expanded
     * role keeps it visible while an action view is expanded.
     */
    private void ensureCollapseButton() {
        if (mCollapseButton == null) {
            mCollapseButton = new ImageButton(getContext(), null,
                    R.attr.toolbarNavigationButtonStyle);
            mCollapseButton.setImageDrawable(mCollapseIcon);
            mCollapseButton.setContentDescription(mCollapseDescription);
            final ToolbarLayoutParams lp = generateDefaultLayoutParams();
            lp.gravity = Gravity.START | (mButtonGravity & Gravity.VERTICAL_GRAVITY_MASK);
            lp.layoutRole = ToolbarLayoutParams.LAYOUT_ROLE_EXPANDED;
            mCollapseButton.setLayoutParams(lp);
            // Clicking the collapse button collapses the expanded item through collapseActionView().
            mCollapseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    collapseActionView();
                }
            });
        }
    }

    private Toolbar.OnMenuItemClickListener mOnMenuItemClickListener;

    /**
     * Stored by setMenuCallbacks and handed to the menu view only when ensureMenuView creates it.
     */
    private MenuPresenter.Callback mMenuPresenterCallback;
    private MenuBuilder.Callback mMenuBuilderCallback;

    @SuppressLint("RestrictedApi")
    @Override
    public Menu getMenu() {
        ensureMenuAndPresenter();
        return mMenuView.getMenu();
    }

    @Override
    public Drawable getOverflowIcon() {
        ensureMenuAndPresenter();
        return mMenuView.getOverflowIcon();
    }

    @Override
    public void setOverflowIcon(Drawable icon) {
        ensureMenuAndPresenter();
        mMenuView.setOverflowIcon(icon);
    }

    @Override
    public void setLogo(int resId) {
        setLogo(AppCompatResources.getDrawable(getContext(), resId));
    }


    @Override
    public void setMenuCallbacks(MenuPresenter.Callback pcb, MenuBuilder.Callback mcb) {
        mMenuPresenterCallback = pcb;
        mMenuBuilderCallback = mcb;
    }

    @Override
    public void setTitleTextColor(int titleTextColor) {
        mTitleTextColor = titleTextColor;
        if (mTitleTextView != null) {
            mTitleTextView.setTextColor(titleTextColor);
        }
    }

    @Override
    public void setSubtitleTextColor(int subtitleTextColor) {
        mSubtitleTextColor = subtitleTextColor;
        if (mSubtitleTextView != null) {
            mSubtitleTextView.setTextColor(subtitleTextColor);
        }
    }

    @Override
    public void setNavigationIcon(int resId) {
        setNavigationIcon(AppCompatResources.getDrawable(getContext(), resId));
    }

    @Override
    public void setNavigationIcon(@Nullable Drawable icon) {
        if (icon != null) {
            ensureNavigationButton();
            if (mNavButtonView.getParent() == null) {
                addLayoutChild(mNavButtonView);
                updateChildVisibility(mNavButtonView);
            }
        } else if (mNavButtonView != null && mNavButtonView.getParent() != null) {
            removeView(mNavButtonView);
        }
        if (mNavButtonView != null) {
            mNavButtonView.setImageDrawable(icon);
        }
    }

    @Nullable
    @Override
    public Drawable getNavigationIcon() {
        return mNavButtonView != null ? mNavButtonView.getDrawable() : null;
    }

    @Override
    public void setNavigationOnClickListener(@Nullable OnClickListener listener) {
        ensureNavigationButton();
        mNavButtonView.setOnClickListener(listener);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void inflateMenu(int themeId) {
        super.inflateMenu(themeId);
        ActionMenuView menuView = mMenuView;
        if (menuView instanceof COUIToolbarMenuView) {
            ((COUIToolbarMenuView) menuView).clearRedDots();
        }
    }

    @Override
    public CharSequence getLogoDescription() {
        return mLogoView != null ? mLogoView.getContentDescription() : null;
    }

    @Override
    public void setLogoDescription(int resId) {
        setLogoDescription(getContext().getText(resId));
    }

    @Override
    public void setLogoDescription(CharSequence description) {
        if (!TextUtils.isEmpty(description)) {
            ensureLogoView();
        }
        if (mLogoView != null) {
            mLogoView.setContentDescription(description);
        }
    }

    @Nullable
    @Override
    public CharSequence getNavigationContentDescription() {
        return mNavButtonView != null ? mNavButtonView.getContentDescription() : null;
    }

    @Override
    public void setNavigationContentDescription(int resId) {
        setNavigationContentDescription(resId != 0 ? getContext().getText(resId) : null);
    }

    @Override
    public void setNavigationContentDescription(@Nullable CharSequence description) {
        if (!TextUtils.isEmpty(description)) {
            ensureNavigationButton();
        }
        if (mNavButtonView != null) {
            mNavButtonView.setContentDescription(description);
        }
    }

    @Nullable
    @Override
    public Drawable getLogo() {
        return mLogoView != null ? mLogoView.getDrawable() : null;
    }

    @Override
    public void setLogo(Drawable drawable) {
        if (drawable != null) {
            ensureLogoView();
            if (mLogoView.getParent() == null) {
                addLayoutChild(mLogoView);
                updateChildVisibility(mLogoView);
            }
        } else if (mLogoView != null && mLogoView.getParent() != null) {
            removeView(mLogoView);
        }
        if (mLogoView != null) {
            mLogoView.setImageDrawable(drawable);
        }
    }

    @Nullable
    @Override
    public CharSequence getTitle() {
        return mTitleText;
    }

    @Override
    public void setTitle(int resId) {
        setTitle(getContext().getText(resId));
    }

    @Override
    public void setTitle(CharSequence title) {
        if (!TextUtils.isEmpty(title)) {
            if (mTitleTextView == null) {
                final Context context = getContext();
                mTitleTextView = new TextView(context);
                final ToolbarLayoutParams lp = generateDefaultLayoutParams();
                // The bottom margin is copied from mTitleMarginBottom only when the view is
                // created.
                lp.bottomMargin = mTitleMarginBottom;
                lp.gravity = Gravity.END | (mButtonGravity & Gravity.VERTICAL_GRAVITY_MASK);

                mTitleTextView.setLayoutParams(lp);
                mTitleTextView.setSingleLine();
                mTitleTextView.setEllipsize(TextUtils.TruncateAt.END);
                if (mTitleTextAppearance != 0) {
                    mTitleTextView.setTextAppearance(context, mTitleTextAppearance);
                }
                if (mTitleTextColor != 0) {
                    mTitleTextView.setTextColor(mTitleTextColor);
                }
                if (mTitleType == 1) {
                    float textSize = mTitleTextView.getTextSize();
                    float scaleFontRatio = TextHelper.roundFontSize(textSize,
                            getContext().getResources().getConfiguration().fontScale, 2);
                    mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleFontRatio);
                }
            }
            if (mTitleTextView.getParent() == null) {
                addLayoutChild(mTitleTextView);
                updateChildVisibility(mTitleTextView);
            }
        } else if (mTitleTextView != null && mTitleTextView.getParent() != null) {
            removeView(mTitleTextView);
        }
        if (mTitleTextView != null) {
            if (Build.VERSION.SDK_INT >= 17) {
                mTitleTextView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            }
            mTitleTextView.setText(title);
            mDefaultTitleTextSize = mTitleTextView.getTextSize();
        }
        mTitleText = title;
    }

    @Nullable
    @Override
    public CharSequence getSubtitle() {
        return mSubtitleText;
    }

    @Override
    public void setSubtitle(int resId) {
        setSubtitle(getContext().getText(resId));
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        if (!TextUtils.isEmpty(subtitle)) {
            if (mSubtitleTextView == null) {
                final Context context = getContext();
                mSubtitleTextView = new TextView(context);
                mSubtitleTextView.setSingleLine();
                mSubtitleTextView.setEllipsize(TextUtils.TruncateAt.END);
                if (mSubtitleTextAppearance != 0) {
                    mSubtitleTextView.setTextAppearance(context, mSubtitleTextAppearance);
                }
                if (mSubtitleTextColor != 0) {
                    mSubtitleTextView.setTextColor(mSubtitleTextColor);
                }
            }
            if (mSubtitleTextView.getParent() == null) {
                addLayoutChild(mSubtitleTextView);
                updateChildVisibility(mSubtitleTextView);
            }
        } else if (mSubtitleTextView != null && mSubtitleTextView.getParent() != null) {
            removeView(mSubtitleTextView);
        }
        if (mSubtitleTextView != null) {
            if (Build.VERSION.SDK_INT >= 17) {
                mSubtitleTextView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            }

            mSubtitleTextView.setText(subtitle);
        }
        mSubtitleText = subtitle;
    }


    @Override
    public void setTitleTextAppearance(Context context, int resId) {
        mTitleTextAppearance = resId;
        if (mTitleTextView != null) {
            mTitleTextView.setTextAppearance(context, resId);
            if (mTitleType == 1) {
                float scaleFontRatio = TextHelper.roundFontSize(mTitleTextView.getTextSize(),
                        getContext().getResources().getConfiguration().fontScale, 2);
                mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleFontRatio);
            }
            mTitleTextSize = mTitleTextView.getTextSize();
            mDefaultTitleTextSize = mTitleTextView.getTextSize();
        }
    }

    @Override
    public void setSubtitleTextAppearance(Context context, int resId) {
        mSubtitleTextAppearance = resId;
        if (mSubtitleTextView != null) {
            mSubtitleTextView.setTextAppearance(context, resId);
        }
    }

    @Override
    public void setPopupTheme(int resId) {
        if (mPopupTheme != resId) {
            mPopupTheme = resId;
            if (resId == 0) {
                mPopupContext = getContext();
            } else {
                mPopupContext = new ContextThemeWrapper(getContext(), resId);
            }
        }
    }

    @Override
    public int getPopupTheme() {
        return mPopupTheme;
    }

    /**
     * Has no effect until a COUIToolbarMenuView exists.
     */
    public void setPopupWindowOnDismissListener(PopupWindow.OnDismissListener dismissListener) {
        ActionMenuView menuView = mMenuView;
        if (menuView instanceof COUIToolbarMenuView) {
            ((COUIToolbarMenuView) menuView).setPopupWindowOnDismissListener(dismissListener);
        }
    }

    /**
     * Copies the view's existing params, or defaults, into toolbar params and attaches it at index
     * 0 as a search view. null clears hasSearchView without removing a view added earlier.
     */
    public void setSearchView(View searchView) {

        ToolbarLayoutParams params = null;
        if (searchView != null) {
            ViewGroup.LayoutParams vlp = searchView.getLayoutParams();
            params = vlp != null ? new ToolbarLayoutParams(vlp) : generateDefaultLayoutParams();
        }
        addSearchViewChild(searchView, params);
    }

}
