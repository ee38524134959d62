/*
 * Builds an alert dialog's views inside a window from stored title, icon, message, buttons, list
 * and custom view. A caller fills AlertParams, whose apply() pushes those values into the
 * controller and builds the list through createListView(). installContent() then picks a layout,
 * sets it on the dialog and runs setupView(), which fills the custom, content, button and title
 * panels in that order. Button clicks all go through one listener: it sends a copy of the button's
 * stored Message, then queues a dismiss message on ButtonHandler. The title, message and icon
 * setters update live views only once setupView has looked them up; before that they only store
 * values for setup to read.
 */
package com.garberex.appcompat.dialog.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import androidx.appcompat.app.g;

import com.garberex.appcompat.util.ContextHelper;
import com.garberex.appcompat.widget.SummaryListAdapter;

import java.lang.ref.WeakReference;

import support.ui.appcompat.res.attr;
import support.ui.appcompat.res.dimen;
import support.ui.appcompat.res.drawable;
import support.ui.appcompat.res.id;
import support.ui.appcompat.res.styleable;

/**
 * Holds the dialog's content state between configuration and setup. Fields are filled by setters
 * or AlertParams.apply before installContent(), and setupView reads them once to build the views.
 * Panel views are looked up through the window, so no setup method may run before the content view
 * is installed.
 */
public class AlertDialogController {

    /**
     * Receives the content view and dismiss calls, and is passed to item and button listeners as
     * their DialogInterface.
     */
    final g dialog;

    /**
     * All panel, title, icon and scroll-indicator lookups go through this window's findViewById.
     */
    final Window window;
    /**
     * Created in the constructor as a ButtonHandler. setButton builds button messages from it, and
     * the click listener posts the dismiss message through it.
     */
    Handler handler;
    CharSequence title;
    CharSequence message;
    ListView listView;
    Button buttonPositive;

    CharSequence positiveButtonText;
    /**
     * Copied on every click rather than sent itself, because a Message cannot be sent twice and
     * the button may be clicked again.
     */
    Message positiveButtonMessage;

    Button buttonNegative;
    CharSequence negativeButtonText;
    Message negativeButtonMessage;

    Button buttonNeutral;
    CharSequence neutralButtonText;
    Message neutralButtonMessage;

    ScrollView scrollView;
    boolean cancelable;
    /**
     * Both choice flags are copied from AlertParams in apply().
     */
    boolean singleChoice;
    boolean multiChoice;
    ListAdapter adapter;
    private boolean showTitle;

    /**
     * Resource id of the default dialog layout; selectLayout falls back to it.
     */
    protected int alertDialogLayout;
    int backgroundTint;
    int listItemLayoutId;
    private int buttonPanelSideLayoutId;
    int listLayoutId;
    int multiChoiceItemLayoutId;
    int singleChoiceItemLayoutId;
    /**
     * Index to check and scroll to once the adapter is attached; -1 means no item, since setupView
     * acts only on values above -1.
     */
    int checkedItem = -1;
    /**
     * Chooses between the default and the side-button layout in selectLayout. It starts at 0,
     * which selects the default layout.
     */
    private int buttonLayoutMode = 0;
    private int scrollIndicators = 0;
    boolean forceInverseBackground = false;
    /**
     * Width and height, in pixels, that each button icon is bounded to before it is set as a
     * compound drawable.
     */
    private final int buttonIconDimen;

    private Drawable icon;
    private int iconId;
    private ImageView iconView;
    private TextView titleView;
    private TextView messageView;
    private View customTitleView;
    private View customView;
    private int viewSpacingLeft;
    private int viewSpacingTop;
    private int viewSpacingRight;
    private int viewSpacingBottom;
    /**
     * True only after the spaced setView overload is used; setupCustomContent applies the four
     * spacing values as padding only when it is set.
     */
    private boolean viewSpacingSpecified = false;
    private final Context context;
    private int customViewLayoutId;
    private Drawable positiveButtonIcon;
    private Drawable negativeButtonIcon;
    private Drawable neutralButtonIcon;

    /**
     * Shared by all three buttons. Clicking a button whose message is null still dismisses the
     * dialog.
     */
    private final View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Message message;
            if (view == buttonPositive && positiveButtonMessage != null) {
                final Message positiveButtonMessage1 = positiveButtonMessage;
                // Message.obtain(Message) returns a new message with the same target, what and
                // obj, so the stored template stays usable for later clicks.
                message = Message.obtain(positiveButtonMessage1);
            } else if (view == buttonNegative && negativeButtonMessage != null) {
                final Message negativeButtonMessage1 = negativeButtonMessage;
                message = Message.obtain(negativeButtonMessage1);
            } else if (view == buttonNeutral && neutralButtonMessage != null) {
                final Message neutralButtonMessage1 = neutralButtonMessage;
                message = Message.obtain(neutralButtonMessage1);
            } else {
                message = null;
            }

            if (message != null) {
                // For messages built by setButton the target is the ButtonHandler, which calls the
                // listener stored in obj.
                message.sendToTarget();
            }

            // Post a message so we dismiss after the above handlers are
            // executed
            handler.obtainMessage(ButtonHandler.MSG_DISMISS_DIALOG, dialog)
                    .sendToTarget();
        }
    };

    /**
     * Reads the dialog's layout ids, tint, title flag and button icon size from the
     * COUIAlertDialog styleable, using couiAlertDialogStyle as the default style attribute. Any
     * missing layout id or dimension becomes 0, and showTitle defaults to true.
     */
    public AlertDialogController(Context context, g dialog, Window window) {
        this.context = context;
        this.dialog = dialog;

        this.window = window;
        this.handler = new ButtonHandler(dialog);
        TypedArray a = context.obtainStyledAttributes(null, styleable.COUIAlertDialog,
                attr.couiAlertDialogStyle, 0);
        this.alertDialogLayout =
                a.getResourceId(styleable.COUIAlertDialog_android_layout, 0);
        this.backgroundTint =
                a.getColor(styleable.COUIAlertDialog_layoutBackgroundTint, 0);
        this.buttonPanelSideLayoutId =
                a.getResourceId(styleable.COUIAlertDialog_buttonPanelSideLayout, 0);
        this.listLayoutId =
                a.getResourceId(styleable.COUIAlertDialog_listLayout, 0);
        this.multiChoiceItemLayoutId =
                a.getResourceId(styleable.COUIAlertDialog_multiChoiceItemLayout, 0);
        this.singleChoiceItemLayoutId =
                a.getResourceId(styleable.COUIAlertDialog_singleChoiceItemLayout, 0);
        this.listItemLayoutId =
                a.getResourceId(styleable.COUIAlertDialog_listItemLayout, 0);
        this.showTitle = a.getBoolean(styleable.COUIAlertDialog_showTitle, true);
        this.buttonIconDimen =
                a.getDimensionPixelSize(styleable.COUIAlertDialog_buttonIconDimen, 0);
        // The TypedArray must be recycled after the last read and must not be used afterward.
        a.recycle();
        dialog.a(1);
    }

    /**
     * Returns the panel to fill: the custom panel's view if the custom content supplies one,
     * otherwise the default. A ViewStub is inflated and its inflated view is returned instead.
     * When the custom one wins, the default is removed from its parent so the two panels do not
     * both show. Returns null when both are null.
     */
    private ViewGroup resolveContainer(View customViewGroup, View defaultViewGroup) {
        View view = null;
        if (customViewGroup == null) {
            view = defaultViewGroup;
            if (defaultViewGroup instanceof ViewStub) {
                view = ((ViewStub) defaultViewGroup).inflate();
            }

            return (ViewGroup) view;
        } else {
            if (defaultViewGroup != null) {
                ViewParent parent = defaultViewGroup.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(defaultViewGroup);
                }
            }

            view = customViewGroup;
            if (customViewGroup instanceof ViewStub) {
                view = ((ViewStub) customViewGroup).inflate();
            }

            return (ViewGroup) view;
        }
    }

    /**
     * Shows each arrow only when the view can still scroll that way. canScrollVertically(-1) asks
     * about content above and (1) about content below. Example: at the top of a long list the up
     * arrow gets 4 (INVISIBLE) and the down arrow 0 (VISIBLE). INVISIBLE keeps the arrow's space,
     * so the layout does not jump.
     */
    static void updateScrollIndicators(View scrollView, View arrowUp, View arrowDown) {
        int flag = 0;
        if (arrowUp != null) {
            if (scrollView.canScrollVertically(-1)) {
                flag = 0;
            } else {
                flag = 4;
            }
            arrowUp.setVisibility(flag);
        }

        if (arrowDown != null) {
            if (scrollView.canScrollVertically(1)) {
                flag = 0;
            } else {
                flag = 4;
            }

            arrowDown.setVisibility(flag);
        }
    }

    /**
     * On API 23 and later, both indicator views are removed and nothing else is done. Below 23,
     * bit 1 of upIndicator keeps the up arrow and bit 2 keeps the down arrow. Example: a title but
     * no buttons gives 1, so only the down arrow is removed. The remaining arrows are then updated
     * once after layout for a message, or on every scroll for a list. With neither, both are
     * removed.
     */
    private void attachScrollIndicators(ViewGroup contentPanel, View scrollView, int upIndicator,
                                        int downIndicator) {
        View scrollIndicatorUp = window.findViewById(id.scrollIndicatorUp);
        View scrollIndicatorDown = window.findViewById(id.scrollIndicatorDown);
        if (Build.VERSION.SDK_INT < 23) {
            if (scrollIndicatorUp != null && (upIndicator & 1) == 0) {
                contentPanel.removeView(scrollIndicatorUp);
                scrollIndicatorUp = null;
            }

            if (scrollIndicatorDown != null && (upIndicator & 2) == 0) {
                contentPanel.removeView(scrollIndicatorDown);
                scrollIndicatorDown = null;
            }

            if (scrollIndicatorUp == null && scrollIndicatorDown == null) {
                return;
            }
        } else {
            if (scrollIndicatorUp != null) {
                contentPanel.removeView(scrollIndicatorUp);
            }

            if (scrollIndicatorDown == null) {
                return;
            }

            contentPanel.removeView(scrollIndicatorDown);
            return;
        }

        // The check is on the message text, because setupContent keeps the scroll view only when
        // there is a message.
        if (message != null) {
            View finalScrollIndicatorUp = scrollIndicatorUp;
            View finalScrollIndicatorDown = scrollIndicatorDown;
            // Posted so the check runs after layout, when canScrollVertically reflects the real
            // content height.
            this.scrollView.post(new Runnable() {
                public void run() {
                    updateScrollIndicators(AlertDialogController.this.scrollView, finalScrollIndicatorUp, finalScrollIndicatorDown);
                }
            });
        } else {
            final ListView viewInternal = listView;
            if (viewInternal != null) {
                final View finalScrollIndicatorUp2 = scrollIndicatorUp;
                final View finalScrollIndicatorDown2 = scrollIndicatorDown;
                // A list scrolls without a ScrollView, so the arrows are refreshed from its own
                // scroll callback.
                viewInternal.setOnScrollListener(new ListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {

                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        updateScrollIndicators(view, finalScrollIndicatorUp2, finalScrollIndicatorDown2);
                    }
                });
                // Sets the arrows' first state after layout, before any scroll has happened.
                listView.post(new Runnable() {
                    public void run() {
                        updateScrollIndicators(AlertDialogController.this.listView, finalScrollIndicatorUp2, finalScrollIndicatorDown2);
                    }
                });
            } else {
                if (scrollIndicatorUp != null) {
                    contentPanel.removeView(scrollIndicatorUp);
                }
                if (scrollIndicatorDown == null) {
                    return;
                }
                contentPanel.removeView(scrollIndicatorDown);
            }
        }
    }

    /**
     * Assumes the button's parent is a LinearLayout; any other layout params make the cast throw
     * ClassCastException.
     */
    private void centerButton(Button button) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button.getLayoutParams();
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.weight = 0.5f;
        button.setLayoutParams(params);
    }

    /**
     * Reads the theme's alertDialogCenterButtons attribute. An unresolved attribute leaves data at
     * 0, which counts as false.
     */
    private static boolean shouldCenterButtons(Context context) {
        final TypedValue out = new TypedValue();
        context.getTheme().resolveAttribute(attr.alertDialogCenterButtons,
                out, true);
        return (out.data != 0);
    }

    /**
     * Depth-first search for any view that reports itself as a text editor, starting at v itself.
     */
    static boolean containsEditText(View v) {
        return v.onCheckIsTextEditor() ? true : (!(v instanceof ViewGroup) ? false : containsEditText((ViewGroup) v));
    }

    private static boolean containsEditText(ViewGroup vg) {

        // Walks the children from last to first and stops at the first match.
        for (int i = vg.getChildCount(); i > 0;) {
            i--;
            if (containsEditText(vg.getChildAt(i)))
                return true;
        }
        return false;
    }

    /**
     * Picks a custom view instance over a layout id and inflates the layout without attaching it.
     * The window gets FLAG_ALT_FOCUSABLE_IM unless custom content holds a text editor, so the
     * input method behaves differently for plain dialogs and for dialogs with an editor. The panel
     * is added to the custom frame at full size; with no custom content the container is hidden.
     */
    private void setupCustomContent(ViewGroup container) {
        View customPanel = null;
        if (customView != null) {
            customPanel = customView;
        } else if (customViewLayoutId != 0) {
            LayoutInflater inflater = LayoutInflater.from(context);
            customPanel = inflater.inflate(customViewLayoutId, container, false);
        }

        final boolean hasCustomPanel = customPanel != null;
        if (!hasCustomPanel || !containsEditText(customPanel)) {
            window.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }

        if (hasCustomPanel) {
            FrameLayout custom = (FrameLayout) window.findViewById(id.custom);
            custom.addView(customPanel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            if (viewSpacingSpecified) {
                custom.setPadding(viewSpacingLeft, viewSpacingTop, viewSpacingRight,
                        viewSpacingBottom);
            }
            // With both a list and a custom panel, the container's weight drops to 0 so the list
            // keeps the extra height. This needs the container's parent to be a LinearLayout.
            if (listView != null) {
                ((LinearLayout.LayoutParams) container.getLayoutParams()).weight = 0;
            }
        } else {
            container.setVisibility(View.GONE);
        }
    }

    /**
     * Order matters: the layout must be set on the dialog before setupView, which finds every
     * panel through the window. All configuration, including the list from AlertParams.apply, must
     * be done before this call.
     */
    public void installContent() {
        int contentView = selectLayout();
        ContextHelper.getInstance().apply(context);
        dialog.setContentView(contentView);
        setupView();
    }

    /**
     * Switches to a layout-id custom view. It clears any view instance and spacing, because
     * setupCustomContent prefers the instance whenever one is set.
     */
    public void setView(int layoutResId) {
        this.customView = null;
        this.customViewLayoutId = layoutResId;
        this.viewSpacingSpecified = false;
    }

    /**
     * When no Message is given but a listener is, a message is built on the ButtonHandler with
     * what set to the button constant and obj set to the listener. Example: BUTTON_NEGATIVE with a
     * listener stores a message that handleMessage routes to listener.onClick(dialog,
     * BUTTON_NEGATIVE). Any other whichButton throws IllegalArgumentException.
     */
    public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener, Message msg, Drawable drawable) {
        if (msg == null && listener != null) {
            msg = handler.obtainMessage(whichButton, listener);
        }

        switch (whichButton) {
            case DialogInterface.BUTTON_POSITIVE:
                this.positiveButtonText = text;
                this.positiveButtonMessage = msg;
                this.positiveButtonIcon = drawable;
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                this.negativeButtonText = text;
                this.negativeButtonMessage = msg;
                this.negativeButtonIcon = drawable;
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                this.neutralButtonText = text;
                this.neutralButtonMessage = msg;
                this.neutralButtonIcon = drawable;
                break;
            default:
                throw new IllegalArgumentException("Button does not exist");
        }
    }

    /**
     * Clears iconId, because setupTitle checks iconId before icon and a leftover id would win. A
     * null icon hides an already-found icon view.
     */
    public void setIcon(Drawable icon) {
        this.icon = icon;
        this.iconId = 0;

        if (iconView != null) {
            if (icon != null) {
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageDrawable(icon);
            } else {
                iconView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets a view instance as the custom view and marks the four spacing values to be applied as
     * padding to the custom frame.
     */
    public void setView(View view, int viewSpacingLeft, int viewSpacingTop, int viewSpacingRight, int viewSpacingBottom) {
        this.customView = view;
        this.customViewLayoutId = 0;
        this.viewSpacingSpecified = true;
        this.viewSpacingLeft = viewSpacingLeft;
        this.viewSpacingTop = viewSpacingTop;
        this.viewSpacingRight = viewSpacingRight;
        this.viewSpacingBottom = viewSpacingBottom;
    }

    /**
     * A custom title is inserted at index 0 of the top panel, and the built-in title template is
     * hidden. Without one, the text title shows only when the title is non-empty and showTitle is
     * true. The icon comes from iconId, then icon; with neither, the title takes the icon's
     * padding and the icon is hidden. With no text title, the whole top panel is hidden, even if
     * an icon was set.
     */
    protected void setupTitle(ViewGroup topPanel) {

        if (customTitleView != null) {
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            topPanel.addView(customTitleView, 0, lp);

            View topTitle = window.findViewById(id.title_template);
            topTitle.setVisibility(View.GONE);
        } else {
            // Kept in a field so later setIcon calls can update the live view.
            iconView = (ImageView) window.findViewById(android.R.id.icon);

            final boolean hasTextTitle = !TextUtils.isEmpty(title) && showTitle;
            if (hasTextTitle) {
                titleView = (TextView) window.findViewById(id.alertTitle);
                titleView.setText(title);

                if (iconId != 0) {
                    iconView.setImageResource(iconId);
                } else if (icon != null) {
                    iconView.setImageDrawable(icon);
                } else {
                    titleView.setPadding(iconView.getPaddingLeft(),
                            iconView.getPaddingTop(),
                            iconView.getPaddingRight(),
                            iconView.getPaddingBottom());
                    iconView.setVisibility(View.GONE);
                }
            } else {
                View topTitle = window.findViewById(id.title_template);
                topTitle.setVisibility(View.GONE);
                iconView.setVisibility(View.GONE);
                topPanel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Before setupTitle runs, titleView is null and only the stored text changes; setupTitle reads
     * it later.
     */
    public void setTitle(CharSequence title) {
        this.title = title;

        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * Passes key events to the message scroll view so keys can scroll it. Returns false when there
     * is no scroll view or it does not handle the key.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return scrollView != null && scrollView.executeKeyEvent(event);
    }

    /**
     * The side-button layout is used only when the style supplies one and buttonLayoutMode is 1.
     * Example: side layout id 0 returns alertDialogLayout in any mode. A nonzero id with mode 0
     * returns alertDialogLayout too.
     */
    protected int selectLayout() {
        if (buttonPanelSideLayoutId == 0) {
            return alertDialogLayout;
        }

        // Mode 1 puts the buttons at the side
        switch (buttonLayoutMode) {
            case 1:
                return buttonPanelSideLayoutId;
            default:
                return alertDialogLayout;
        }
    }

    /**
     * Clears the drawable icon. A resource id of 0 hides a live icon view.
     */
    public void setIcon(int iconResId) {
        this.icon = null;
        this.iconId = iconResId;

        if (iconView != null) {
            if (iconResId != 0) {
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageResource(iconId);
            } else {
                iconView.setVisibility(View.GONE);
            }
        }
    }

    public void setCustomTitle(View customTitleView) {
        this.customTitleView = customTitleView;
    }

    /**
     * The scroll view is found through the window and is always stored, even if the message view
     * is then removed. Its focus and nested scrolling are turned off. With no message, the message
     * view is removed. A list then takes the scroll view's exact slot in its parent at full size;
     * without a list the whole content panel is hidden.
     */
    protected void setupContent(ViewGroup contentPanel) {
        ScrollView scrollView = window.findViewById(id.scrollView);
        this.scrollView = scrollView;
        scrollView.setFocusable(false);
        scrollView.setNestedScrollingEnabled(false);

        messageView = contentPanel.findViewById(android.R.id.message);
        if (messageView == null) {
            return;
        }

        if (message != null) {
            messageView.setText(message);
        } else {
            messageView.setVisibility(View.GONE);
            scrollView.removeView(messageView);

            if (listView != null) {
                ViewGroup scrollParent = (ViewGroup) scrollView.getParent();
                int childIndex = scrollParent.indexOfChild(scrollView);
                scrollParent.removeViewAt(childIndex);
                scrollParent.addView(listView, childIndex, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                contentPanel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Takes effect on screen only once setupContent has found the message view; before that it
     * only stores the text.
     */
    public void setMessage(CharSequence message) {
        this.message = message;

        if (messageView != null) {
            messageView.setText(message);
        }
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return scrollView != null && scrollView.executeKeyEvent(event);
    }

    /**
     * Returns the resource id that a theme attribute points to. The value stays 0 if the attribute
     * does not resolve, and apply() passes it to setIcon(int), where 0 hides the icon.
     */
    public int resolveResId(int attr) {
        TypedValue tv = new TypedValue();
        context.getTheme().resolveAttribute(attr, tv, true);
        return tv.resourceId;
    }

    public ListView getListView() {
        return listView;
    }

    /**
     * Sets a view instance as the custom view without spacing, so the custom frame's padding is
     * left as the layout defines it.
     */
    public void setCustomView(View customView) {
        this.customView = customView;
        this.customViewLayoutId = 0;
        this.viewSpacingSpecified = false;
    }

    /**
     * Each button is shown if it has non-empty text or an icon, and its bit is added to
     * whichButtons. The click listener is set even on hidden buttons. Icon bounds are set by hand
     * because setCompoundDrawables uses the drawable's current bounds. The panel is hidden when no
     * bit is set.
     */
    protected void setupButtons(ViewGroup buttonPanel) {
        int BIT_BUTTON_POSITIVE = 1;
        int BIT_BUTTON_NEGATIVE = 2;
        int BIT_BUTTON_NEUTRAL = 4;
        int whichButtons = 0;
        buttonPositive = (Button) buttonPanel.findViewById(android.R.id.button1);
        buttonPositive.setOnClickListener(buttonClickListener);

        if (!TextUtils.isEmpty(positiveButtonText) || positiveButtonIcon != null) {
            buttonPositive.setText(positiveButtonText);
            if (positiveButtonIcon != null) {
                positiveButtonIcon.setBounds(0, 0, buttonIconDimen, buttonIconDimen);
                buttonPositive.setCompoundDrawables(positiveButtonIcon, null, null, null);
            }
            buttonPositive.setVisibility(View.VISIBLE);
            whichButtons = whichButtons | BIT_BUTTON_POSITIVE;
        } else {
            buttonPositive.setVisibility(View.GONE);
        }

        buttonNegative = (Button) buttonPanel.findViewById(android.R.id.button2);
        buttonNegative.setOnClickListener(buttonClickListener);
        if (!TextUtils.isEmpty(negativeButtonText) || negativeButtonIcon != null) {
            buttonNegative.setText(negativeButtonText);
            if (negativeButtonIcon != null) {
                negativeButtonIcon.setBounds(0, 0, buttonIconDimen, buttonIconDimen);
                buttonNegative.setCompoundDrawables(negativeButtonIcon, null, null, null);
            }
            buttonNegative.setVisibility(View.VISIBLE);
            whichButtons |= BIT_BUTTON_NEGATIVE;
        } else {
            buttonNegative.setVisibility(View.GONE);
        }
        buttonNeutral = (Button) buttonPanel.findViewById(android.R.id.button3);
        buttonNeutral.setOnClickListener(buttonClickListener);
        if (!TextUtils.isEmpty(neutralButtonText) || neutralButtonIcon != null) {
            buttonNeutral.setText(neutralButtonText);
            if (neutralButtonIcon != null) {
                neutralButtonIcon.setBounds(0, 0, buttonIconDimen, buttonIconDimen);
                buttonNeutral.setCompoundDrawables(neutralButtonIcon, null, null, null);
            }
            buttonNeutral.setVisibility(View.VISIBLE);
            whichButtons |= BIT_BUTTON_NEUTRAL;
        } else {
            buttonNeutral.setVisibility(View.GONE);
        }

        // Centering applies only when exactly one button is shown. Example: only the negative
        // button gives whichButtons 2, which matches BIT_BUTTON_NEGATIVE. Two buttons give 3,
        // which matches no case.
        if (shouldCenterButtons(context)) {
            if (whichButtons == BIT_BUTTON_POSITIVE) {
                centerButton(buttonPositive);
            } else if (whichButtons == BIT_BUTTON_NEGATIVE) {
                centerButton(buttonNegative);
            } else if (whichButtons == BIT_BUTTON_NEUTRAL) {
                centerButton(buttonNeutral);
            }
        }

        final boolean hasButtons = whichButtons != 0;
        if (!hasButtons) {
            buttonPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Custom content is added first, so its own topPanel, contentPanel or buttonPanel can replace
     * the defaults found here. Content, buttons and title are then filled, and visibility results
     * decide spacers, divider, list padding and scroll arrows. The adapter is attached last.
     */
    protected void setupView() {
        View parentPanel = window.findViewById(id.parentPanel);
        // Top panel
        View topPanel = parentPanel.findViewById(id.topPanel);
        // Content panel
        View contentPanel = parentPanel.findViewById(id.contentPanel);
        // Button panel
        View buttonPanel = parentPanel.findViewById(id.buttonPanel);
        // Custom panel
        ViewGroup customPanel = (ViewGroup) parentPanel.findViewById(id.customPanel);

        // Must come before the custom lookups below, which search inside the custom content this
        // call adds. It also hides customPanel when there is no custom content.
        setupCustomContent(customPanel);
        View customTopPanel = customPanel.findViewById(id.topPanel);
        View customContentPanel = customPanel.findViewById(id.contentPanel);
        View customButtonPanel = customPanel.findViewById(id.buttonPanel);
        ViewGroup topPanelViewGroup = resolveContainer(customTopPanel, topPanel);
        ViewGroup contentViewGroup = resolveContainer(customContentPanel, contentPanel);
        ViewGroup buttonViewGroup = resolveContainer(customButtonPanel, buttonPanel);

        // Runs before the title and buttons are set up. It may swap the scroll view for the list,
        // which later steps then find in the content panel.
        setupContent(contentViewGroup);

        setupButtons(buttonViewGroup);
        setupTitle(topPanelViewGroup);
        // Visibility is read after setup, because each setup step may hide its own panel.
        boolean hasCustomPanel = customPanel != null
                && customPanel.getVisibility() != View.GONE;
        final boolean hasTopPanel = topPanelViewGroup != null
                && topPanelViewGroup.getVisibility() != View.GONE;
        final boolean hasButtonPanel = buttonViewGroup != null
                && buttonViewGroup.getVisibility() != View.GONE;

        // With no buttons, a spacer is shown so the text does not meet the dialog's bottom edge.
        if (!hasButtonPanel && contentViewGroup != null) {
            View textSpacerNoButtons = contentViewGroup.findViewById(id.textSpacerNoButtons);
            if (textSpacerNoButtons != null) {
                textSpacerNoButtons.setVisibility(View.VISIBLE);
            }
        }

        if (hasTopPanel) {
            if (scrollView != null) {
                // With a title present, the scroll view clips its content to its padding.
                scrollView.setClipToPadding(true);
            }

            View divider = null;
            // The title divider is shown only when a message or list sits under the title.
            if (message != null || listView != null) {
                divider = topPanelViewGroup.findViewById(id.titleDividerNoCustom);
            }

            if (divider != null) {
                divider.setVisibility(View.VISIBLE);
            }
        } else {
            if (contentViewGroup != null) {
                View spacer = contentViewGroup.findViewById(id.textSpacerNoTitle);
                if (spacer != null) {
                    spacer.setVisibility(View.VISIBLE);
                }
            }
        }

        // Uses the list's no-title and no-button paddings for whichever panel is missing.
        if (listView instanceof RecycleListView) {
            ((RecycleListView) listView).updatePadding(hasTopPanel, hasButtonPanel);
        }

        // Scroll arrows are added only without custom content, and for whichever scrolling view
        // stayed in the layout.
        if (!hasCustomPanel) {
            View content = listView != null ? listView : scrollView;
            if (content != null) {
                // Example: title and buttons both shown gives 1 | 2 = 3. Only a title gives 1.
                final int
                        indicators = (hasTopPanel ? View.SCROLL_INDICATOR_TOP : 0) |
                        (hasButtonPanel ? View.SCROLL_INDICATOR_BOTTOM : 0);
                attachScrollIndicators(contentViewGroup, content, indicators,
                        View.SCROLL_INDICATOR_TOP | View.SCROLL_INDICATOR_BOTTOM);
            }
        }

        // Setting the adapter after the views are set up means setItemChecked and setSelection act
        // on a laid-out list with its choice mode already set.
        final ListView listView = this.listView;
        if (listView != null && adapter != null) {
            listView.setAdapter(adapter);
            final int checkedItem = this.checkedItem;
            if (checkedItem > -1) {
                listView.setItemChecked(checkedItem, true);
                listView.setSelection(checkedItem);
            }
        }
    }

    /**
     * Stores the value copied from AlertParams.apply; getScrollIndicators returns it.
     */
    public void setScrollIndicators(int vertical) {
        this.scrollIndicators = vertical;
    }

    public int getScrollIndicators() {
        return scrollIndicators;
    }

    /**
     * Mutable holder that a caller fills with dialog settings before apply() copies them into a
     * controller. All fields are public and unchecked, and it keeps no link to the controller
     * after apply.
     */
    public static class AlertParams {
        public final Context context;
        public final LayoutInflater inflater;
        public int iconId;
        public Drawable icon;
        /**
         * Theme attribute for the icon. It is resolved against the controller's theme at apply
         * time, and 0 means unset.
         */
        public int iconAttr =0;
        public CharSequence title;
        public View customTitleView;
        public CharSequence message;
        public CharSequence positiveButtonText;
        public Drawable positiveButtonIcon;
        public DialogInterface.OnClickListener positiveButtonListener;
        public CharSequence negativeButtonText;
        public Drawable negativeButtonIcon;
        public DialogInterface.OnClickListener negativeButtonListener;
        public CharSequence neutralButtonText;
        public Drawable neutralButtonIcon;
        public DialogInterface.OnClickListener neutralButtonListener;
        public boolean cancelable;
        public DialogInterface.OnCancelListener onCancelListener;
        public DialogInterface.OnDismissListener onDismissListener;
        public DialogInterface.OnKeyListener onKeyListener;
        public CharSequence[] items;
        public ListAdapter adapter;
        public DialogInterface.OnClickListener itemClickListener;
        public int viewLayoutResId;
        public View view;
        public int viewSpacingLeft;
        public int viewSpacingTop;
        public int viewSpacingRight;
        public int viewSpacingBottom;
        public boolean viewSpacingSpecified = false;
        /**
         * Indexed like items. In multi-choice mode it seeds each row's checked state and is
         * updated in place as rows are clicked.
         */
        public boolean[] checkedItems;
        public boolean isMultiChoice;
        public boolean isSingleChoice;
        /**
         * Index of the item to check first; -1 means none. It is copied to the controller in
         * createListView.
         */
        public int checkedItem = -1;
        public DialogInterface.OnMultiChoiceClickListener multiChoiceListener;
        /**
         * Cursor column names. In multi-choice mode both must exist or getColumnIndexOrThrow
         * throws IllegalArgumentException.
         */
        public String isCheckedColumn;
        public String labelColumn;
        public Cursor cursor;
        public boolean forceInverseBackground;
        public AdapterView.OnItemSelectedListener onItemSelectedListener;
        public OnPrepareListViewListener prepareListViewListener;
        public boolean recycleOnMeasure;
        public CharSequence[] summaryItems;
        public boolean canceledOnTouchOutside = true;
        public int scrollIndicators;

        /**
         * The inflater comes from the context's LAYOUT_INFLATER_SERVICE and is used for the list
         * and the cursor rows.
         */
        public AlertParams(Context context) {
            this.context = context;
            this.recycleOnMeasure = true;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Inflates the list from listLayoutId, which must have a RecycleListView root or the cast
         * throws. The adapter is picked by mode: multi-choice from items or cursor, single-choice
         * from cursor, adapter or items, and otherwise the given adapter or a SummaryListAdapter.
         * It then wires listeners and choice mode and hands the list, adapter and checked index to
         * the controller.
         */
        private void createListView(final AlertDialogController dialog) {
            final RecycleListView listView = (RecycleListView) inflater.inflate(dialog.listLayoutId, null);

            ListAdapter adapter;
            if (this.isMultiChoice) {
                if (this.cursor == null) {
                    adapter = new ArrayAdapter<CharSequence>(this.context, dialog.multiChoiceItemLayoutId, android.R.id.text1, this.items) {
                        // Each time a row is bound, it checks the list item when checkedItems
                        // marks it true. It never unchecks here.
                        public View getView(int position, View convertView, ViewGroup parent) {
                            View view = super.getView(position, convertView, parent);
                            if (checkedItems != null) {
                                boolean isItemChecked = checkedItems[position];
                                if (isItemChecked) {
                                    listView.setItemChecked(position, true);
                                }
                            }
                            return view;
                        }
                    };
                } else {
                    adapter = new CursorAdapter(this.context, this.cursor, false) {
                        private final int labelIndex;
                        private final int checkedIndex;

                        {
                            Cursor cursor = getCursor();
                            labelIndex = cursor.getColumnIndexOrThrow(labelColumn);
                            checkedIndex = cursor.getColumnIndexOrThrow(isCheckedColumn);
                        }

                        public void bindView(View view, Context context, Cursor cursor) {
                            ((CheckedTextView) view.findViewById(android.R.id.text1)).setText(
                                    cursor.getString(labelIndex));
                            // A row counts as checked only when the checked column holds exactly
                            // 1.
                            listView.setItemChecked(cursor.getPosition(),
                                    cursor.getInt(checkedIndex) == 1);
                        }

                        public View newView(Context context, Cursor cursor, ViewGroup parent) {
                            return inflater.inflate(dialog.multiChoiceItemLayoutId, parent, false);
                        }
                    };
                }
            } else if (this.isSingleChoice) {
                int layout = dialog.singleChoiceItemLayoutId;

                if (cursor != null) {
                    // Binds labelColumn to text1 in the single-choice row layout.
                    adapter = new SimpleCursorAdapter(this.context, layout, cursor,
                            new String[]{labelColumn}, new int[]{android.R.id.text1});
                } else {
                    adapter = this.adapter;
                    if (adapter == null) {
                        adapter = new SingleChoiceAdapter(this.context, layout,
                                android.R.id.text1, this.items);
                    }
                }
            } else {
                adapter = this.adapter;
                if (adapter == null) {
                    // The list adapter is told whether a title and a message are present; both
                    // count only when non-empty.
                    final boolean hasTitle = !TextUtils.isEmpty(title);
                    final boolean hasMessage = !TextUtils.isEmpty(message);
                    adapter = new SummaryListAdapter(context, hasTitle, hasMessage,
                            items, summaryItems);
                }
            }

            // Runs before listeners and choice mode are set here, so any settings it makes for
            // those can be replaced.
            if (this.prepareListViewListener != null) {
                this.prepareListViewListener.onPrepareListView(listView);
            }

            dialog.adapter = adapter;
            dialog.checkedItem = this.checkedItem;
            // itemClickListener takes precedence, and multiChoiceListener is wired only when it is
            // null. Plain and multi-choice lists close on any click, while single-choice lists
            // stay open so the choice can change.
            if (this.itemClickListener != null) {
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        AlertParams.this.itemClickListener.onClick(dialog.dialog, position);
                        if (!AlertParams.this.isSingleChoice) {
                            dialog.dialog.dismiss();
                        }
                    }
                });
            } else if (this.multiChoiceListener != null) {
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (checkedItems != null) {
                            // Keeps the caller's array in line with the list's own checked state
                            // before the listener is told.
                            checkedItems[position] = listView.isItemChecked(position);
                        }
                        multiChoiceListener.onClick(dialog.dialog, position, listView.isItemChecked(position));
                    }
                });
            }

            if (this.onItemSelectedListener != null) {
                listView.setOnItemSelectedListener(this.onItemSelectedListener);
            }

            // Choice mode is set before setupView attaches the adapter, so the setItemChecked
            // calls made during binding take effect.
            if (this.isSingleChoice) {
                listView.setSelector(drawable.coui_alert_dialog_item_background);
                listView.setItemsCanFocus(false);
                listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
            } else if (this.isMultiChoice) {
                listView.setSelector(drawable.coui_alert_dialog_item_background);
                listView.setItemsCanFocus(false);
                listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
            }

            // Assigned last; setupContent and setupView use this field to decide between list and
            // message layouts.
            dialog.listView = listView;
        }

        /**
         * Copies every set value into the controller through its setters. A custom title skips the
         * title and icon. Icons are applied in order drawable, id, theme attribute, and each
         * setIcon clears the other kind, so the last one set wins. Example: both icon and iconId
         * set leaves only iconId. A view instance takes precedence over viewLayoutResId. Call this
         * before installContent.
         */
        public void apply(AlertDialogController dialog) {
            if (this.customTitleView != null) {
                dialog.setCustomTitle(this.customTitleView);
            } else {
                if (this.title != null) {
                    dialog.setTitle(this.title);
                }

                if (this.icon != null) {
                    dialog.setIcon(this.icon);
                }

                if (this.iconId != 0) {
                    dialog.setIcon(this.iconId);
                }

                if (this.iconAttr != 0) {
                    dialog.setIcon(dialog.resolveResId(this.iconAttr));
                }
            }

            dialog.forceInverseBackground = this.forceInverseBackground;
            if (this.message != null) {
                dialog.setMessage(message);
            }

            // A button is added when it has text or an icon. Passing a null Message makes
            // setButton build one from the listener.
            if (this.positiveButtonText != null || this.positiveButtonIcon != null) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, this.positiveButtonText,
                        this.positiveButtonListener, null,positiveButtonIcon);
            }

            if (this.negativeButtonText != null || this.negativeButtonIcon != null) {
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, this.negativeButtonText,
                        this.negativeButtonListener, null, negativeButtonIcon);
            }

            if (this.neutralButtonText != null || this.neutralButtonIcon != null) {
                dialog.setButton(DialogInterface.BUTTON_NEUTRAL, this.neutralButtonText,
                        this.neutralButtonListener, null, neutralButtonIcon);
            }

            // A list is built only when there is something to show: items, a cursor or an adapter.
            if (this.items != null || this.cursor != null || this.adapter != null) {
                this.createListView(dialog);
            }

            if (this.view != null) {
                if (this.viewSpacingSpecified) {
                    dialog.setView(this.view, this.viewSpacingLeft, this.viewSpacingTop,
                            this.viewSpacingRight, this.viewSpacingBottom);
                } else {
                    dialog.setCustomView(this.view);
                }
            }else{
                if (this.viewLayoutResId != 0) {
                    dialog.setView(this.viewLayoutResId);
                }
            }

            dialog.setScrollIndicators(scrollIndicators);

            dialog.singleChoice = this.isSingleChoice;
            dialog.multiChoice = this.isMultiChoice;

            dialog.cancelable = this.cancelable;
        }

        public interface OnPrepareListViewListener {
            void onPrepareListView(ListView listView);
        }

    }

    /**
     * ListView whose top and bottom padding can switch to styled values when the title or buttons
     * are absent. Both values default to -1 when the style does not set them.
     */
    public static class RecycleListView extends ListView {
        private final int paddingBottomNoButtons;
        private final int paddingTopNoTitle;
        public RecycleListView(Context context) {
            this(context, (AttributeSet)null);
        }

        public RecycleListView(Context context, AttributeSet attrs) {
            super(context, attrs);
            TypedArray a = context.obtainStyledAttributes(attrs, styleable.RecycleListView);
            this.paddingBottomNoButtons = a.getDimensionPixelOffset(styleable.RecycleListView_paddingBottomNoButtons, -1);
            this.paddingTopNoTitle = a.getDimensionPixelOffset(styleable.RecycleListView_paddingTopNoTitle, -1);
            a.recycle();
        }

        /**
         * Padding changes only when a panel is missing. Example: no title but buttons present sets
         * top to paddingTopNoTitle and keeps the current bottom. With both panels present the
         * padding is left unchanged.
         */
        public void updatePadding(boolean hasTitle, boolean hasButtons) {
            if (!hasButtons || !hasTitle) {
                int recyclePaddingTop = hasTitle ? this.getPaddingTop() : this.paddingTopNoTitle;
                int recyclePaddingBottom = hasButtons ? this.getPaddingBottom() : this.paddingBottomNoButtons;
                this.setPadding(this.getPaddingLeft(), recyclePaddingTop, this.getPaddingRight(), recyclePaddingBottom);
            }
        }
    }

    /**
     * Runs button listeners and dismissals on the thread of the handler's looper. Because one
     * handler receives both, a click's own message is handled before the dismiss message queued
     * right after it.
     */
    private static final class ButtonHandler extends Handler {
        // Button clicks have Message.what as the BUTTON{1,2,3} constant
        private static final int MSG_DISMISS_DIALOG = 1;
        /**
         * Weak, so the handler does not keep the dialog reachable. get() can return null once the
         * dialog is collected, and the listener then receives null.
         */
        private WeakReference<DialogInterface> dialogRef;

        public ButtonHandler(DialogInterface dialog) {
            this.dialogRef = new WeakReference<DialogInterface>(dialog);
        }

        /**
         * Button constants are negative and MSG_DISMISS_DIALOG is 1, so the cases cannot collide.
         * Button messages carry the listener in obj, while the dismiss message carries the dialog
         * itself.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DialogInterface.BUTTON_POSITIVE:
                case DialogInterface.BUTTON_NEGATIVE:
                case DialogInterface.BUTTON_NEUTRAL:
                    ((DialogInterface.OnClickListener) msg.obj).onClick(dialogRef.get(), msg.what);
                    break;

                case MSG_DISMISS_DIALOG:
                    ((DialogInterface) msg.obj).dismiss();
            }
        }
    }

    /**
     * ArrayAdapter for single-choice items, with sizes read once from dimension resources when it
     * is built.
     */
    private static class SingleChoiceAdapter extends ArrayAdapter<CharSequence> {
        private int paddingLeft;
        private int paddingRight;
        private int paddingTop;
        private int paddingBottom;
        private int itemPaddingOffset;
        private int minItemHeight;

        public SingleChoiceAdapter(Context context, int resource, int textViewResourceId, CharSequence[] objects) {
            super(context, resource, textViewResourceId, objects);
            this.paddingLeft = context.getResources().getDimensionPixelOffset(dimen.alert_dialog_single_list_padding_left);
            this.paddingRight = context.getResources().getDimensionPixelOffset(dimen.alert_dialog_single_list_padding_right);
            this.paddingBottom = context.getResources().getDimensionPixelOffset(dimen.alert_dialog_single_list_padding_vertical);
            this.itemPaddingOffset = context.getResources().getDimensionPixelOffset(dimen.alert_dialog_item_padding_offset);
            this.paddingTop = context.getResources().getDimensionPixelOffset(dimen.alert_dialog_single_list_padding_vertical);
            this.minItemHeight = context.getResources().getDimensionPixelOffset(dimen.alert_dialog_list_item_min_height);
        }

        /**
         * Uses the position as the item id, which hasStableIds reports as stable.
         */
        public long getItemId(int position) {
            return (long)position;
        }

        public boolean hasStableIds() {
            return true;
        }

        /**
         * Sets minimum height and relative padding on every bind, so a recycled row always ends up
         * with the same values.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            view.setMinimumHeight(this.minItemHeight);
            view.setPaddingRelative(this.paddingLeft, this.paddingTop, this.paddingRight, this.paddingBottom);
            return view;
        }
    }
}
