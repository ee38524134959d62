package com.garberex.appcompat.widget.popupwindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import coui.resource.appcompat.R;

/**
 * Popup window whose dismissal can be delayed by a DismissCallback, for example to run an exit
 * animation before the window really closes.
 */
public class DismissablePopupWindow extends BasePopupWindow {

    private LayoutParamsListener layoutParamsListener = null;
    private DismissCallback dismissListener2 = null;
    /**
     * True from the first dismiss() until dismissNow(), so repeated dismiss() calls in that time
     * are ignored.
     */
    private boolean dismissing = false;

    /**
     * <p>Create a new empty, non focusable popup window of dimension (0,0).</p>
     */
    public DismissablePopupWindow() {
        this(null, 0, 0);
    }

    /**
     * <p>Create a new empty, non focusable popup window of dimension (0,0).</p>
     *
     * @param context Interface to application's global information
     */
    public DismissablePopupWindow(Context context) {
        this(context, null);
    }

    /**
     * <p>Create a new empty, non focusable popup window of dimension (0,0).</p>
     *
     * @param context Interface to application's global information
     * @param attrs   An AttributeSet of the XML resource associate with this
     *                PopupWindow.
     */
    public DismissablePopupWindow(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.popupWindowStyle);
    }

    /**
     * <p>Create a new empty, non focusable popup window of dimension (0,0).</p>
     *
     * @param context      Interface to application's global information
     * @param attrs        An AttributeSet of the XML resource associate with this
     *                     PopupWindow.
     * @param defStyleAttr The default style to apply to this popup window. If 0,
     *                     no style will be applied (beyond what is included in the
     *                     theme). This may either be an attribute resource,
     *                     whose value will be retrieved from the current theme, or an explicit
     *                     style resource.
     */
    public DismissablePopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * <p>Create a new empty, non focusable popup window of dimension (0,0).
     * The defStyleAttr attribute can be used to reference an explicit style resource.</p>
     *
     * @param context      Interface to application's global information
     * @param attrs        An AttributeSet of the XML resource associate with this
     *                     PopupWindow.
     * @param defStyleAttr The default style to apply to this popup window. If 0,
     *                     no style will be applied (beyond what is included in the
     *                     theme). This may either be an attribute resource,
     *                     whose value will be retrieved from the current theme, or an explicit
     *                     style resource.
     * @param defStyleRes  A resource identifier of a style resource that
     *                     supplies default values for the popup window, used only if
     *                     defStyleAttr is 0
     */
    public DismissablePopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Create a new non focusable popup window which can display the
     * contentView. The dimension of the window must be passed to this
     * constructor.
     * <p>
     * The popup does not provide any background. This should be handled
     * by the content view.
     *
     * @param contentView the popup's content
     * @param width       the popup's width
     * @param height      the popup's height
     */
    public DismissablePopupWindow(View contentView, int width, int height) {
        this(contentView, width, height, false);
    }

    /**
     * Create a new non focusable popup window which can display the
     * contentView. The dimension of the window must be passed to this
     * constructor.
     * <p>
     * The popup does not provide any background. This should be handled
     * by the content view.
     *
     * @param contentView the popup's content
     * @param width       the popup's width
     * @param height      the popup's height
     * @param focusable   true if the popup can be focused, false otherwise
     */
    public DismissablePopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    @Override
    void applyLayoutParams(WindowManager.LayoutParams p) {
        if (layoutParamsListener != null) {
            layoutParamsListener.onApplyLayoutParams(p);
        }
        super.applyLayoutParams(p);
    }

    /**
     * Sets the layout params listener.
     * @param listener the optional listener to use
     */
    public void setLayoutParamsListener(LayoutParamsListener listener) {
        layoutParamsListener = listener;
    }

    /**
     * Sets the dismiss callback.
     * @param callback the optional callback to use
     */
    public void setDismissCallback(DismissCallback callback) {
        dismissListener2 = callback;
    }

    /**
     * Dismiss the popup window instantly.
     */
    public void dismissNow() {
        super.dismiss();
        dismissing = false;
        if (dismissListener2 != null) {
            dismissListener2.onDismissed(this);
        }
    }

    /**
     * Calls {@link #dismissNow()} immediately unless a {@link DismissCallback} is set.
     * In that case the callback is told that dismissing has started, and
     * {@link #dismissNow()} has to be called afterwards.
     */
    @Override
    public void dismiss() {
        // When a callback is set the window stays open until the callback calls dismissNow(). If
        // it never does, every later dismiss() call is ignored.
        if (!dismissing) {
            dismissing = true;
            if (dismissListener2 != null) {
                dismissListener2.onDismissStart(this);
            } else {
                dismissNow();
            }
        }
    }

    /**
     * Callbacks for dismissing the popup window.
     */
    public interface DismissCallback {

        /**
         * This will be called when popup is trying to dismiss.
         * @param popup The popup window calling this
         */
        void onDismissStart(DismissablePopupWindow popup);

        /**
         * This will be called when popup is really dismissed.
         * @param popup The popup window calling this
         */
        void onDismissed(DismissablePopupWindow popup);
    }

    /**
     * Interface definition for a callback to be invoked to apply layout params.
     */
    public interface LayoutParamsListener {

        /**
         * Called with the current {@link WindowManager.LayoutParams} from
         * {@code applyLayoutParams}.
         *
         * @param p The current layout params
         */
        void onApplyLayoutParams(WindowManager.LayoutParams p);
    }
}
