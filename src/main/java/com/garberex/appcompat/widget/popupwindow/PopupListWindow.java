/*
 * Shows a list of PopupListItem rows in a PopupWindow placed next to an anchor view, with scale
 * and fade animations. show() picks an adapter, works out screen rectangles for the anchor, the
 * root view and the visible window frame, and measures every row to size the popup. It then
 * chooses a position and an animation pivot and shows the popup. A layout listener on the anchor's
 * root view dismisses the popup at once when the root view's bounds change. dismiss() fades the
 * popup out first; a second call during that fade closes it at once.
 */
package com.garberex.appcompat.widget.popupwindow;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import coui.resource.appcompat.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A popup window that shows a list of {@link PopupListItem}s next to an anchor view.
 */
public class PopupListWindow extends PopupWindow implements View.OnLayoutChangeListener {

    private List<PopupListItem> items;
    private ViewGroup contentContainer;
    private BaseAdapter defaultAdapter;
    private BaseAdapter customAdapter;
    private BaseAdapter adapter;
    private ListView listView;
    /**
     * A parent passed to adapter.getView only during measurement; it is never attached to the
     * popup.
     */
    private ListView measureListView; // Used to measure sizes of list items

    private Context context;
    private View anchorView; // The anchor view
    private Rect backgroundPadding; // The padding of the background drawable
    private Rect anchorRect; // The anchor view area on the screen
    private Rect rootRect; // The root view area on the screen
    private Rect windowFrame; // The window frame, limited to the root view area
    /**
     * Holds window coordinates, with rootOffset already subtracted, as passed to showAtLocation.
     */
    private Point location; // The final position of the PopupListWindow

    private AdapterView.OnItemClickListener itemClickListener;

    private Interpolator scaleInterpolator;
    private Interpolator alphaInterpolator;
    private int scaleDuration;
    private int alphaDuration;
    private int minWidth;

    private boolean preferAbove;
    private int[] rootLocation; // Current location of root view, updated when show
    private int[] rootOffset; // Current offset of root view, updated when show
    /**
     * Stored in left, top, right, bottom order; show() grows the anchor rectangle outward by these
     * amounts.
     */
    private int[] anchorMargins; // Margins of the anchor view

    private boolean hasSpace; // Whether there is any vertical space beside the anchor
    private boolean fitsWidth;
    private float pivotX, pivotY;
    private boolean dismissing;

    /**
     * Sets dismissing while the fade-out runs, so that a dismiss() call during the fade closes the
     * window at once.
     */
    private Animation.AnimationListener dismissAnimListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            dismissing = true;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            dismissImmediately();
            dismissing = false;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    public PopupListWindow(Context context) {
        super(context);
        this.location = new Point();
        this.rootLocation = new int[2];
        this.rootOffset = new int[2];
        this.anchorMargins = new int[4];
        this.context = context;
        this.items = new ArrayList<>();
        this.scaleDuration = context.getResources().getInteger(R.integer.coui_animation_time_move_veryfast);
        // Scale and fade share one duration and, below, one interpolator.
        this.alphaDuration = context.getResources().getInteger(R.integer.coui_animation_time_move_veryfast);
        this.alphaInterpolator = AnimationUtils.loadInterpolator(context, R.anim.coui_curve_opacity_inout);
        this.scaleInterpolator = alphaInterpolator;
        this.minWidth = context.getResources().getDimensionPixelSize(R.dimen.coui_popup_list_window_min_width);

        measureListView = new ListView(context);
        measureListView.setDivider(null);
        measureListView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        contentContainer = inflateContent(context);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setClippingEnabled(false); // Allow popup window to go outside anchor's body

        // The window's own transitions are cleared so only the view animations started on the
        // content play.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            setExitTransition(null);
            setEnterTransition(null);
        }
    }

    private ViewGroup inflateContent(Context context) {
        FrameLayout content = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.coui_popup_list_window_layout, null);
        listView = content.findViewById(R.id.coui_popup_list_view);

        // The theme's background attribute is used when set; otherwise a fixed drawable is loaded.
        TypedArray ta = context.getTheme().obtainStyledAttributes(new int[]{R.attr.couiPopupListWindowBackground});
        Drawable background = ta.getDrawable(0);
        if (background == null) {
            background = context.getResources().getDrawable(R.drawable.coui_popup_list_window_bg);
        }
        backgroundPadding = new Rect();
        // The padding is read once here and later added to the measured size and subtracted from
        // the available width.
        background.getPadding(backgroundPadding);
        content.setBackground(background);
        ta.recycle();
        return content;
    }

    /**
     * Stores the gap between the root view's screen position and its window position;
     * computePosition and computePivot subtract it to turn screen coordinates into the window
     * coordinates that showAtLocation uses.
     */
    private void updateRootOffset() {
        anchorView.getRootView().getLocationOnScreen(rootLocation);
        int decorX = rootLocation[0];
        int decorY = rootLocation[1];

        anchorView.getRootView().getLocationInWindow(rootLocation);
        int windowX = rootLocation[0];
        int windowY = rootLocation[1];

        rootOffset[0] = decorX - windowX;
        rootOffset[1] = decorY - windowY;
    }

    // Available width inside the window frame, minus the background padding
    private int getAvailableWidth() {
        return windowFrame.right - windowFrame.left - backgroundPadding.left - backgroundPadding.right;
    }

    /**
     * Requires measureContent to have set the size. The popup is centered on the anchor and then
     * kept inside the frame. For example, with anchor center 300, width 200 and a frame from 0 to
     * 1080, x = max(0, min(200, 880)) = 200.
     */
    private void computePosition() {
        fitsWidth = true;
        hasSpace = true;
        // The popup cannot be narrowed here, so a frame narrower than the measured width leaves
        // fitsWidth false and show() does not display it.
        if ((windowFrame.right - windowFrame.left) < getWidth()) {
            fitsWidth = false;
            return;
        }

        int x = Math.min(anchorRect.centerX() - getWidth() / 2, windowFrame.right - getWidth());
        x = Math.max(windowFrame.left, x) - rootOffset[0];

        int heightAbove = anchorRect.top - windowFrame.top;
        int heightBelow = windowFrame.bottom - anchorRect.bottom;
        int height = getHeight();
        boolean hasEnoughSpaceAbove = heightAbove >= height;
        boolean hasEnoughSpaceBelow = heightBelow >= height;

        int yAbove = anchorRect.top - height;
        int yBelow = anchorRect.bottom;
        int y;
        // The preferred side is used if it fits, then the other side; if neither fits, the popup
        // takes the larger side and its height shrinks to that side's space.
        if (heightBelow > 0 || heightAbove > 0) {
            if ((preferAbove && hasEnoughSpaceAbove) || (!preferAbove && hasEnoughSpaceBelow)) {
                y = preferAbove ? yAbove : yBelow;
            } else if ((preferAbove && hasEnoughSpaceBelow) || (!preferAbove && hasEnoughSpaceAbove)) {
                y = preferAbove ? yBelow : yAbove;
            } else if (heightAbove > heightBelow) { // Choose where there has more space
                y = windowFrame.top;
                setHeight(heightAbove);
            } else {
                y = anchorRect.bottom;
                setHeight(heightBelow);
            }
        } else {
            hasSpace = false;
            return;
        }
        location.set(x, y - rootOffset[1]);
    }

    /**
     * Sets the pivot as a fraction of the popup's width at the anchor's center. For example, an
     * anchor center 150 pixels into a 200-wide popup gives 0.75; the value is capped at 1.0 when
     * the center lies beyond the right edge.
     */
    private void computePivot() {
        if ((anchorRect.centerX() - rootOffset[0] - location.x) >= getWidth()) {
            pivotX = 1.0f;
        } else {
            pivotX = (float) (anchorRect.centerX() - rootOffset[0] - location.x) / (float) (getWidth());
        }

        // A popup placed at or below the anchor's top grows from its top edge; otherwise it grows
        // from its bottom edge.
        if (location.y >= (anchorRect.top - rootOffset[1])) { // Show below anchor
            pivotY = 0.0f;
        } else { // Show above anchor
            pivotY = 1.0f;
        }
    }

    private void startShowAnimation() {
        ScaleAnimation scaleAnim = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f, Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, pivotY);
        AlphaAnimation alphaAnim = new AlphaAnimation(0.0f, 1.0f);
        scaleAnim.setDuration(scaleDuration);
        scaleAnim.setInterpolator(scaleInterpolator);
        alphaAnim.setDuration(alphaDuration);
        alphaAnim.setInterpolator(alphaInterpolator);

        // false lets each animation keep its own interpolator instead of a shared one.
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(scaleAnim);
        set.addAnimation(alphaAnim);
        contentContainer.startAnimation(set);
    }

    private void startDismissAnimation() {
        AlphaAnimation alphaAnim = new AlphaAnimation(1.0f, 0.0f);
        alphaAnim.setDuration(alphaDuration);
        alphaAnim.setInterpolator(alphaInterpolator);
        alphaAnim.setAnimationListener(dismissAnimListener);
        contentContainer.startAnimation(alphaAnim);
    }

    /**
     * Requires show() to have set the adapter and windowFrame first. Each row is measured with a
     * fresh view, no wider than the available width. For example, the widest row at 180 with
     * minWidth 200 and background padding 16 on each side gives a width of 232.
     */
    public void measureContent() {
        ListAdapter adapter = this.adapter;
        int availableWidth = getAvailableWidth();

        int maxWidth = 0;
        int totalHeight = 0;
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(availableWidth, View.MeasureSpec.AT_MOST);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Passing null as convertView makes the adapter inflate a new row for every position, so
        // every row is measured.
        for (int i = 0, count = adapter.getCount(); i < count; i++) {
            View child = adapter.getView(i, null, measureListView);
            AbsListView.LayoutParams lp = (AbsListView.LayoutParams) child.getLayoutParams();
            // An item with a fixed height is measured at that height; an item that wraps its
            // content is measured without a height limit.
            if (lp.height != ViewGroup.LayoutParams.WRAP_CONTENT) { // Use given height
                heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY);
            } else {
                heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            }
            child.measure(widthMeasureSpec, heightMeasureSpec);

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            if (childWidth > maxWidth) {
                maxWidth = childWidth;
            }
            totalHeight += childHeight;
        }
        // The minimum width is applied before the background padding is added.
        maxWidth = Math.max(maxWidth, minWidth);
        int width = maxWidth + backgroundPadding.left + backgroundPadding.right;
        int height = totalHeight + backgroundPadding.top + backgroundPadding.bottom;
        setWidth(width);
        setHeight(height);
    }

    public void show(View anchor) {
        // Nothing happens without an anchor, without any adapter, or while the popup is already
        // showing.
        if (anchor == null || (defaultAdapter == null && customAdapter == null) || isShowing()) {
            return;
        }

        anchorView = anchor;
        // Listen to layout changes of the root view, so the popup is dismissed when it changes.
        anchorView.getRootView().removeOnLayoutChangeListener(this);
        anchorView.getRootView().addOnLayoutChangeListener(this);

        // A custom adapter, when set, takes precedence over the one built from setItems.
        adapter = (customAdapter != null) ? customAdapter : defaultAdapter;
        listView.setAdapter(adapter);
        if (itemClickListener != null) {
            listView.setOnItemClickListener(itemClickListener);
        }

        windowFrame = new Rect();
        anchorRect = new Rect();
        rootRect = new Rect();
        anchorView.getWindowVisibleDisplayFrame(windowFrame);
        anchorView.getGlobalVisibleRect(anchorRect);
        anchorView.getRootView().getGlobalVisibleRect(rootRect);

        anchorRect.left -= anchorMargins[0];
        anchorRect.top -= anchorMargins[1];
        anchorRect.right += anchorMargins[2];
        anchorRect.bottom += anchorMargins[3];

        anchorView.getRootView().getLocationOnScreen(rootLocation);
        // Offsetting by the root view's screen position brings these rectangles into the same
        // coordinates as windowFrame.
        anchorRect.offset(rootLocation[0], rootLocation[1]);
        rootRect.offset(rootLocation[0], rootLocation[1]);

        // Clamping the visible frame to the root view's bounds keeps the popup inside the root
        // view.
        windowFrame.left = Math.max(windowFrame.left, rootRect.left);
        windowFrame.top = Math.max(windowFrame.top, rootRect.top);
        windowFrame.right = Math.min(windowFrame.right, rootRect.right);
        windowFrame.bottom = Math.min(windowFrame.bottom, rootRect.bottom);

        // The order matters: the root offset and the frame are needed by measureContent and
        // computePosition, and the pivot needs the final location.
        updateRootOffset();
        measureContent();
        computePosition();
        // The popup is not shown when it does not fit.
        if (!hasSpace || !fitsWidth) {
            return;
        }
        // The content view is set again here because dismissImmediately clears it.
        setContentView(contentContainer);
        computePivot();
        startShowAnimation();
        showAtLocation(anchorView, Gravity.NO_GRAVITY, location.x, location.y);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * A null list is ignored and the previous items and adapter are kept.
     */
    public void setItems(List<PopupListItem> items) {
        if (items == null) {
            return;
        }
        this.items = items;
        defaultAdapter = new PopupListAdapter(context, items);
    }

    /**
     * Turning modal on also makes the window touchable, but turning it off leaves touchability as
     * it was; update() applies the change to a showing window.
     */
    public void setModal(boolean modal) {
        boolean enable = modal;
        if (enable) {
            setTouchable(true);
        }
        setFocusable(enable);
        setOutsideTouchable(enable);
        update();
    }

    /**
     * Closes the window with no animation, stops listening to the root view and detaches the
     * content view.
     */
    public void dismissImmediately() {
        super.dismiss();
        dismissing = false;
        anchorView.getRootView().removeOnLayoutChangeListener(this);
        setContentView(null);
    }

    public ListView getListView() {
        return listView;
    }

    // Show an animation when dismissing
    @Override
    public void dismiss() {
        if (!dismissing) {
            // The first call only starts the fade-out, and the window closes when the fade ends; a
            // call while the fade runs closes it at once.
            startDismissAnimation();
        } else {
            dismissImmediately();
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        Rect newRect = new Rect(left, top, right, bottom);
        Rect oldRect = new Rect(oldLeft, oldTop, oldRight, oldBottom);
        // Any change to the root view's bounds while showing closes the popup at once, since its
        // position was computed for the old layout.
        if (isShowing() && !newRect.equals(oldRect)) {
            dismissImmediately();
        }
    }

}
