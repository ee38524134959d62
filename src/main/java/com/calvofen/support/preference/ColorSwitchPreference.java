/*
 * Provides a switch preference that, when bound, wires a ColorSwitch's checked changes through the
 * preference change listener and can make summary links clickable. It also sets the corner radius
 * and border of a ColorRoundImageView icon and shows or hides an assignment text. The constructor
 * reads the styled attributes and a density-based radius range once. Each bind keeps the found
 * ColorSwitch in switchView. onClick and the two feedback setters act on that stored view, so they
 * have no effect until a bind has found a ColorSwitch.
 */
package com.calvofen.support.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;
import androidx.preference.SwitchPreference;

import color.support.v7.appcompat.R;

import com.calvofen.support.widget.ColorRoundImageView;
import com.calvofen.support.widget.ColorSwitch;

public class ColorSwitchPreference extends SwitchPreference {
    /**
     * A single listener instance is reused across every bind, so re-attaching it never piles up
     * listeners on a recycled switch view.
     */
    private final SwitchCheckListener checkListener = new SwitchCheckListener();
    private boolean showDivider = true;
    private Drawable dividerDrawable;
    private boolean enableClickSpan;
    private boolean hasBorder;
    /**
     * Starts from the attribute value (14 px when unset). A bind that can measure the icon
     * drawable overwrites it, and the new value persists for later binds.
     */
    private int iconRadius;
    private int minRadius;
    private int maxRadius;
    private float density;
    private CharSequence assignment;
    /**
     * Holds the ColorSwitch from the most recent bind; stays null until a bind finds one.
     */
    private ColorSwitch switchView;

    public ColorSwitchPreference(Context context) {
        this(context, null);
    }

    public ColorSwitchPreference(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.switchPreferenceStyle);
    }

    public ColorSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ColorSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ColorPreference, defStyleAttr, defStyleRes);
        showDivider = a.getBoolean(R.styleable.ColorPreference_colorShowDivider, showDivider);
        dividerDrawable = a.getDrawable(R.styleable.ColorPreference_colorDividerDrawable);
        enableClickSpan = a.getBoolean(R.styleable.ColorPreference_colorEnalbeClickSpan, false);
        hasBorder = a.getBoolean(R.styleable.ColorPreference_hasBorder, false);
        iconRadius = a.getDimensionPixelSize(R.styleable.ColorPreference_preference_icon_radius, 14);
        assignment = a.getText(R.styleable.ColorPreference_colorAssignment);
        a.recycle();

        density = context.getResources().getDisplayMetrics().density;
        // For density 3 this gives minRadius 14 and maxRadius 36 px; for density 2 it gives 9 and
        // 24.
        minRadius = (int) (14 * density / 3);
        maxRadius = (int) (36 * density / 3);
    }

    /**
     * Returns true when no change listener is registered; otherwise returns the listener's
     * verdict, which decides whether a toggle is kept.
     */
    private boolean notifyChangeListener(Object newValue) {
        if (getOnPreferenceChangeListener() == null) {
            return true;
        }
        return getOnPreferenceChangeListener().onPreferenceChange(this, newValue);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        View colorPreference = holder.findViewById(R.id.color_preference);
        if (colorPreference != null) {
            colorPreference.setSoundEffectsEnabled(false);
            colorPreference.setHapticFeedbackEnabled(false);
        }
        final View switchWidget = holder.findViewById(android.R.id.switch_widget);
        final boolean isColorSwitch = switchWidget instanceof ColorSwitch;
        if (isColorSwitch) {
            final ColorSwitch colorSwitch = (ColorSwitch) switchWidget;
            // Detaching first means reading or adjusting the switch here cannot reach the old
            // listener before the view is stored.
            colorSwitch.setOnCheckedChangeListener(null);
            switchView = colorSwitch;
        }

        if (isColorSwitch) {
            final ColorSwitch colorSwitch = (ColorSwitch) switchWidget;
            colorSwitch.refreshState();
            // The listener is attached before super binds the view, so any state the binding
            // pushes into the switch reaches it. The early return in SwitchCheckListener then
            // ignores such pushes, because they match the stored value.
            colorSwitch.setOnCheckedChangeListener(checkListener);
        }
        super.onBindViewHolder(holder);
        if (enableClickSpan) {
            final TextView summary = (TextView) holder.findViewById(android.R.id.summary);
            if (summary != null) {
                int color = getContext().getResources().getColor(android.R.color.transparent);
                summary.setHighlightColor(color);
                summary.setMovementMethod(LinkMovementMethod.getInstance());
                // Shows the pressed state only while touching inside the current selection
                summary.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        boolean clickableSpan = false;
                        int action = event.getActionMasked();
                        int selStart = summary.getSelectionStart();
                        int selEnd = summary.getSelectionEnd();
                        float eventX = event.getX();
                        float eventY = event.getY();
                        int offset = summary.getOffsetForPosition(eventX, eventY);
                        // The flag is set when there is no selection, or when the touched offset
                        // lies on or outside the selection bounds. With selection 5..10, offset 7
                        // leaves it false and offset 10 sets it.
                        if (selStart == selEnd || offset <= selStart || offset >= selEnd) {
                            clickableSpan = true;
                        }
                        switch (action) {
                            case MotionEvent.ACTION_DOWN:
                                if (!clickableSpan) {
                                    summary.setPressed(true);
                                    summary.invalidate();
                                    break;
                                }
                                // Every path returns false, so the summary's own touch handling,
                                // including LinkMovementMethod, still runs.
                                return false;
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                summary.setPressed(false);
                                // The pressed state is cleared at once, but the redraw is posted
                                // 70 ms later.
                                summary.postInvalidateDelayed(70);
                                break;
                        }
                        return false;
                    }
                });
            }
        }
        View icon = holder.itemView.findViewById(android.R.id.icon);
        if (icon != null && (icon instanceof ColorRoundImageView)) {
            // A height of zero means the icon has not been laid out yet. In that case the previous
            // iconRadius is kept rather than derived from the drawable.
            if (icon.getHeight() != 0) {
                final Drawable drawable = ((ColorRoundImageView) icon).getDrawable();
                if (drawable != null) {
                    // Corner radius follows the icon size, clamped to the density-based range
                    iconRadius = drawable.getIntrinsicHeight() / 6;
                    if (iconRadius < minRadius) {
                        iconRadius = minRadius;
                    } else if (iconRadius > maxRadius) {
                        iconRadius = maxRadius;
                    }
                }
            }
            ColorRoundImageView mImageView = (ColorRoundImageView) icon;
            mImageView.setHasBorder(hasBorder);
            mImageView.setBorderRectRadius(iconRadius);
        }
        TextView assignTextView = (TextView) holder.itemView.findViewById(R.id.assignment);
        if (assignTextView != null) {
            CharSequence assignText = getAssignment();
            // A null or empty assignment hides the view with GONE, so it takes no layout space.
            if (!TextUtils.isEmpty(assignText)) {
                assignTextView.setText(assignText);
                assignTextView.setVisibility(View.VISIBLE);
            } else {
                assignTextView.setVisibility(View.GONE);
            }
        }
    }

    public CharSequence getAssignment() {
        return assignment;
    }

    public void setShouldPlaySound(boolean shouldPlaySound) {
        if (switchView != null) {
            switchView.setShouldPlaySound(shouldPlaySound);
        }
    }

    @Override
    protected void onClick() {
        // Feedback is enabled on the stored switch before super toggles the state, so the toggle
        // that follows can play sound and haptics.
        setShouldPlaySound(true);
        setTactileFeedbackEnabled(true);
        super.onClick();
    }

    public void setTactileFeedbackEnabled(boolean tactileFeedbackEnabled) {
        if (switchView != null) {
            switchView.setTactileFeedbackEnabled(tactileFeedbackEnabled);
        }
    }

    private class SwitchCheckListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Ignores changes that only repeat the stored value. This also ends the callback
            // caused by the revert below.
            if (isChecked() == isChecked) {
                return;
            }
            if (notifyChangeListener(isChecked)) {
                setChecked(isChecked);
            } else {
                // A rejected change flips the view back. That call re-enters this method with the
                // stored value and returns at the equality check.
                buttonView.setChecked(!isChecked);
            }
        }
    }
}
