/*
 * Provides a modal alert dialog for the feedback SDK with an optional title, message and up to two
 * text buttons. A nested Builder collects texts and click listeners, stores the texts in the
 * arguments Bundle and the listeners in fields, then hands back the fragment. When the view is
 * created, each text is shown or hidden according to whether it is empty, click handlers are
 * attached only to visible buttons, and the window is sized to 80% of the screen width. On every
 * resume, light or night colours are applied, and show2 (re)attaches the fragment under a tag.
 */
package com.customer.feedback.sdk.widget;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.customer.feedback.sdk.R;
import com.customer.feedback.sdk.util.AppNameUtils;
import com.customer.feedback.sdk.util.LogUtil;

public final class FeedbackDialogFragment extends DialogFragment {
    private static final String TAG = FeedbackDialogFragment.class.getSimpleName();

    /**
     * Set by buildView from the inflated layout; applyTheme and bindListeners read them, so they
     * are only usable after onCreateView.
     */
    private TextView titleView;
    private TextView messageView;
    private TextView positiveButton;
    private TextView negativeButton;
    private View separatorView;

    /**
     * Receives the themed background drawable; cleared in onDestroyView once the view hierarchy is
     * gone.
     */
    private RelativeLayout rootLayout;
    /**
     * Held only in fields, not in the arguments Bundle, so they exist only on the instance the
     * Builder configured.
     */
    private OnPositiveClickListener positiveListener;
    private OnNegativeClickListener negativeListener;

    /**
     * Inflates with a null parent, so root layout params are not applied; the window size is set
     * afterwards in onViewCreated. Texts must be applied before listeners because bindListeners
     * checks button visibility.
     */
    private View buildView() {
        View view = LayoutInflater.from(getActivity())
                .inflate(R.layout.feedback_alert_dialog, null);

        rootLayout = view.findViewById(R.id.rl_bg);
        titleView = view.findViewById(R.id.tv_title);
        messageView = view.findViewById(R.id.tv_content);
        negativeButton = view.findViewById(R.id.tv_negative);
        positiveButton = view.findViewById(R.id.tv_positive);
        separatorView = view.findViewById(R.id.dialog_separator);

        applyArguments();
        bindListeners();
        return view;
    }

    /**
     * Without arguments, every view keeps the visibility and text declared in the layout.
     */
    private void applyArguments() {
        Bundle args = getArguments();
        if (args == null) {
            return;
        }

        // Builder.create omits empty strings, so a missing key falls back to "" and hides the
        // view, the same as an explicitly empty value.
        String title = args.getString("TITLE", "");
        if (!TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }

        String message = args.getString("MESSAGE", "");
        if (!TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        } else {
            messageView.setVisibility(View.GONE);
        }

        // Example: a Builder given only a positive text yields a dialog showing just that button,
        // with title, message and negative button GONE.
        String positive = args.getString("POSITIVE", "");
        if (!TextUtils.isEmpty(positive)) {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setText(positive);
        } else {
            positiveButton.setVisibility(View.GONE);
        }

        String negative = args.getString("NEGATIVE", "");
        if (!TextUtils.isEmpty(negative)) {
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setText(negative);
        } else {
            negativeButton.setVisibility(View.GONE);
        }
    }

    private void setNegativeListener(OnNegativeClickListener listener) {
        this.negativeListener = listener;
    }

    private void setPositiveListener(OnPositiveClickListener listener) {
        this.positiveListener = listener;
    }

    /**
     * A button that is hidden or has no listener gets no click handler, so tapping it does nothing
     * and does not dismiss. Requires getDialog() to be non-null, as it is when the fragment is
     * shown as a dialog.
     */
    private void bindListeners() {
        if (negativeButton.getVisibility() == View.VISIBLE && negativeListener != null) {
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs before dismiss(), so it still sees the dialog attached.
                    negativeListener.onNegativeClick();
                    dismiss();
                }
            });
        }
        if (positiveButton.getVisibility() == View.VISIBLE && positiveListener != null) {
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    positiveListener.onPositiveClick();
                    dismiss();
                }
            });
        }
        // Back-key press finishes the host activity as well; returning false still lets the dialog
        // handle the key as it normally would.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    getActivity().finish();
                }
                return false;
            }
        });
    }

    /**
     * If this instance is already added, it is removed first so the add does not fail for a
     * fragment already in the manager. Both commits allow state loss, so they can run after the
     * activity has saved its state; any exception is logged and swallowed.
     */
    public void show2(Activity context, String tag) {
        try {
            FragmentManager cls = context.getFragmentManager();
            if (isAdded()) {
                cls.beginTransaction().remove(this).commitAllowingStateLoss();
            }
            cls.beginTransaction().add(this, tag).commitAllowingStateLoss();
        } catch (Exception e) {
            LogUtil.e(TAG, "show() IllegalAccessException");
        }
    }

    /**
     * Must run after the views are bound, since it dereferences every view field. Night mode uses
     * white text and the night drawable; light mode uses the night dialog-background colour
     * resource for the title and message text and black for the buttons.
     */
    public void applyTheme(Context context, boolean isNight) {
        Resources resources = context.getResources();
        int feedback_progress_color_night = resources.getColor(R.color.feedback_dialog_bg_night);
        if (isNight) {
            AppNameUtils.setBackground(rootLayout, resources.getDrawable(R.drawable.fb_dialog_bg_night));
            titleView.setTextColor(Color.WHITE);
            messageView.setTextColor(Color.WHITE);
            separatorView.setBackgroundColor(resources.getColor(R.color.feedback_dialog_separator_line_night));
            negativeButton.setTextColor(Color.WHITE);
            positiveButton.setTextColor(Color.WHITE);
        } else {
            AppNameUtils.setBackground(rootLayout, resources.getDrawable(R.drawable.fb_dialog_bg_light));
            titleView.setTextColor(feedback_progress_color_night);
            messageView.setTextColor(feedback_progress_color_night);
            separatorView.setBackgroundColor(resources.getColor(R.color.feedback_dialog_separator_line_light));
            negativeButton.setTextColor(Color.BLACK);
            positiveButton.setTextColor(Color.BLACK);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the SDK's dialog style to the Dialog that DialogFragment builds.
        setStyle(STYLE_NORMAL, R.style.Feedback_alert_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return buildView();
    }

    /**
     * Drops the reference to the inflated root so the fragment does not hold the destroyed view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rootLayout != null) {
            rootLayout = null;
        }
    }

    /**
     * Re-evaluated on every resume, so a day/night change made while the dialog was in the
     * background is picked up on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        applyTheme(getActivity().getApplicationContext(),
                AppNameUtils.isNightMode(getActivity().getApplicationContext()));
    }

    /**
     * Example: a 1080-pixel-wide screen gives a window width of 864; height wraps the content.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        getDialog().getWindow().setLayout((int) (screenWidth * 0.80), ViewGroup.LayoutParams.WRAP_CONTENT);
        // A colour value of 0 is fully transparent, so only the rootLayout drawable set by
        // applyTheme shows as the dialog's background.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    public interface OnPositiveClickListener {
        void onPositiveClick();
    }

    public interface OnNegativeClickListener {
        void onNegativeClick();
    }

    /**
     * The context is used only to resolve string resources, so the *Res setters need a non-null
     * context while setTitle and setMessage do not.
     */
    public static class Builder {
        private Context mContext;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private OnPositiveClickListener positiveListener;
        private OnNegativeClickListener negativeListener;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * Each call builds a new fragment from the current builder state, so one builder can
         * produce several dialogs. Null or empty texts are left out of the Bundle.
         */
        public FeedbackDialogFragment create() {
            final FeedbackDialogFragment dialog = new FeedbackDialogFragment();
            Bundle args = new Bundle();
            if (!TextUtils.isEmpty(title)) {
                args.putString("TITLE", title);
            }
            if (!TextUtils.isEmpty(message)) {
                args.putString("MESSAGE", message);
            }
            if (!TextUtils.isEmpty(positiveText)) {
                args.putString("POSITIVE", positiveText);
            }
            if (!TextUtils.isEmpty(negativeText)) {
                args.putString("NEGATIVE", negativeText);
            }
            dialog.setArguments(args);
            if (negativeListener != null) {
                dialog.setNegativeListener(negativeListener);
            }
            if (positiveListener != null) {
                dialog.setPositiveListener(positiveListener);
            }
            return dialog;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTitleRes(int resId) {
            this.title = mContext.getString(resId);
            return this;
        }

        public Builder setMessageRes(int resId) {
            this.message = mContext.getString(resId);
            return this;
        }

        public Builder setPositiveRes(int resId) {
            this.positiveText = mContext.getString(resId);
            return this;
        }

        public Builder setNegativeRes(int resId) {
            this.negativeText = mContext.getString(resId);
            return this;
        }

        /**
         * There are no plain-string setters for button texts; without setPositiveRes or
         * setNegativeRes, the matching button is hidden and this listener is never bound.
         */
        public Builder setPositiveListener(OnPositiveClickListener listener) {
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeListener(OnNegativeClickListener listener) {
            this.negativeListener = listener;
            return this;
        }
    }
}
