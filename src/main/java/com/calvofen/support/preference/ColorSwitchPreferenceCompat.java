/*
 * Implements the SwitchPreferenceCompat counterpart of the color switch preference. On bind it
 * routes ColorSwitch checked changes through the preference change listener and, when the
 * attribute is set, makes summary links clickable with a selection-based pressed state. The last
 * bound ColorSwitch is stored so that onClick can enable its sound before the toggle.
 */
package com.calvofen.support.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;
import androidx.preference.SwitchPreferenceCompat;

import color.support.v7.appcompat.R;

import com.calvofen.support.widget.ColorSwitch;

public class ColorSwitchPreferenceCompat extends SwitchPreferenceCompat {
    private final CompatSwitchCheckListener checkListener = new CompatSwitchCheckListener();
    private boolean showDivider = true;
    private Drawable dividerDrawable;
    private boolean enableClickSpan;
    private ColorSwitch switchView;

    public ColorSwitchPreferenceCompat(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.switchPreferenceCompatStyle);
    }

    public ColorSwitchPreferenceCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ColorSwitchPreferenceCompat(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ColorPreference, defStyleAttr, defStyleRes);
        showDivider = a.getBoolean(R.styleable.ColorPreference_colorShowDivider, showDivider);
        dividerDrawable = a.getDrawable(R.styleable.ColorPreference_colorDividerDrawable);
        enableClickSpan = a.getBoolean(R.styleable.ColorPreference_colorEnalbeClickSpan, false);
        a.recycle();
    }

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
            // Only sound effects are turned off on the row; haptic feedback is left as configured.
            colorPreference.setSoundEffectsEnabled(false);
        }
        // The compat layout is searched by R.id.switchWidget rather than the platform switch ID.
        final View switchWidget = holder.findViewById(R.id.switchWidget);
        final boolean isColorSwitch = switchWidget instanceof ColorSwitch;
        if (isColorSwitch) {
            final ColorSwitch colorSwitch = (ColorSwitch) switchWidget;
            colorSwitch.setOnCheckedChangeListener(null);
            switchView = colorSwitch;
        }
        // The listener stays detached while super binds, so state pushed into the switch during
        // binding never reaches checkListener.
        super.onBindViewHolder(holder);
        if (isColorSwitch) {
            final ColorSwitch colorSwitch = (ColorSwitch) switchWidget;
            colorSwitch.refreshState();
            // Reattached only after the binding has synced the switch, so only later user changes
            // are routed through the change listener.
            colorSwitch.setOnCheckedChangeListener(checkListener);
        }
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
                        // The flag is true with no selection or when the touch offset is on or
                        // outside the selection; with selection 2..8, offset 4 sets the pressed
                        // state on ACTION_DOWN.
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
                                return false;
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                summary.setPressed(false);
                                summary.postInvalidateDelayed(70);
                                break;
                        }
                        // Returning false leaves LinkMovementMethod free to handle the touch.
                        return false;
                    }
                });
            }
        }
    }

    @Override
    protected void onClick() {
        // Does nothing before a bind has found a ColorSwitch.
        if (switchView != null) {
            switchView.setShouldPlaySound(true);
        }
        super.onClick();
    }

    private class CompatSwitchCheckListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Returns when the switch already matches the stored value, which also stops the
            // callback raised by the revert below.
            if (isChecked() == isChecked) {
                return;
            }
            if (notifyChangeListener(isChecked)) {
                setChecked(isChecked);
            } else {
                // When the change listener vetoes, the view is set back. That re-entry matches the
                // stored state and returns early.
                buttonView.setChecked(!isChecked);
            }
        }
    }
}
