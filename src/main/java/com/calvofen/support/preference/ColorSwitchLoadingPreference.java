/*
 * A switch preference whose switch shows a loading state. A tap on the row starts loading on the
 * switch instead of flipping the stored value, and any checked change the switch then reports is
 * vetoed or committed through the preference change listener. onBindViewHolder detaches the
 * checked listener before super binds the stored value and reattaches it afterwards, so binding
 * itself does not go through the veto. onClick uses the switch reference captured at the last
 * bind.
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

public class ColorSwitchLoadingPreference extends SwitchPreferenceCompat {

    /**
     * One listener instance is shared across every bind.
     */
    private final CheckedChangeListener checkedListener = new CheckedChangeListener();
    private boolean showDivider = true;
    private Drawable dividerDrawable;
    private boolean enableClickSpan;
    View switchView;
    private ColorSwitch colorSwitch;
    private ColorSwitch.OnLoadingStateChangedListener loadingStateListener;

    public ColorSwitchLoadingPreference(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.colorSwitchLoadPreferenceStyle);
    }


    public ColorSwitchLoadingPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ColorSwitchLoadingPreference(Context context, AttributeSet attrs,
            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ColorPreference,
                defStyleAttr, defStyleRes);
        this.showDivider = ta.getBoolean(R.styleable.ColorPreference_colorShowDivider, showDivider);
        this.dividerDrawable = ta.getDrawable(R.styleable.ColorPreference_colorDividerDrawable);
        this.enableClickSpan = ta.getBoolean(R.styleable.ColorPreference_colorEnalbeClickSpan,
                false);
        ta.recycle();
    }

    /**
     * With no change listener every new value is accepted; otherwise the listener's answer
     * decides.
     */
    private boolean shouldChange(Object newValue) {
        if (getOnPreferenceChangeListener() == null) {
            return true;
        }
        return getOnPreferenceChangeListener().onPreferenceChange(this, newValue);
    }

    @Override
    public void onBindViewHolder(final PreferenceViewHolder holder) {
        View preferenceRoot = holder.findViewById(R.id.color_preference);
        if (preferenceRoot != null) {
            // Sound and haptics are turned off on the row; onClick() turns them on at the switch itself
            // on click.
            preferenceRoot.setSoundEffectsEnabled(false);
            preferenceRoot.setHapticFeedbackEnabled(false);
        }

        switchView = holder.findViewById(R.id.switchWidget);
        if (switchView instanceof ColorSwitch) {
            colorSwitch = (ColorSwitch) switchView;
            // The super bind sets the switch to the stored value. Without detaching first, that
            // setChecked would reach the old listener and run the veto logic on a value the user
            // did not change.
            colorSwitch.setOnCheckedChangeListener(null);
        }

        // Called only after the row has been muted and the listener detached, so neither affects
        // what super does.
        super.onBindViewHolder(holder);

        if (switchView instanceof ColorSwitch) {
            colorSwitch = (ColorSwitch) switchView;
            colorSwitch.setLoadingStyle(true);
            colorSwitch.resetLoading();
            colorSwitch.setOnLoadingStateChangedListener(loadingStateListener);
            // Reattached last, after loading style and the bound checked state are in place, so
            // only later changes reach it.
            colorSwitch.setOnCheckedChangeListener(checkedListener);
        }

        // The same link-span touch handling as in ColorPreference, active only when the click-span
        // attribute is true.
        if (enableClickSpan) {
            final TextView summary = (TextView) holder.findViewById(android.R.id.summary);
            if (summary != null) {
                summary.setHighlightColor(getContext().getResources().getColor(android.R.color.transparent));
                summary.setMovementMethod(LinkMovementMethod.getInstance());
                summary.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch (View v, MotionEvent event) {
                        int action = event.getActionMasked();
                        int start = summary.getSelectionStart();
                        int end = summary.getSelectionEnd();

                        float x = event.getX();
                        float y = event.getY();
                        int off = summary.getOffsetForPosition(x, y);
                        // Out of range when nothing is selected or the touch offset is not
                        // strictly inside the selected link.
                        boolean isOutOfRange = start == end || off <= start
                                || off >= end;

                        switch (action) {

                            case MotionEvent.ACTION_DOWN:
                                if (isOutOfRange) {
                                    return false;
                                }
                                summary.setPressed(true);
                                summary.invalidate();
                                break;

                            case MotionEvent.ACTION_CANCEL:
                            case MotionEvent.ACTION_UP:
                                summary.setPressed(false);
                                summary.postInvalidateDelayed(70);
                                break;
                            default:
                                break;
                        }

                        // Always false, so the TextView and its movement method still process the
                        // touch.
                        return false;
                    }
                });
            }
        }
    }

    @Override
    protected void onClick(){
        if (colorSwitch != null) {
            colorSwitch.setShouldPlaySound(true);
            colorSwitch.setTactileFeedbackEnabled(true);
            colorSwitch.startLoading();

        }
    }

    /**
     * Routes every switch change through shouldChange before it reaches the stored value.
     */
    private class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
     
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (!shouldChange(isChecked)) {
                // A rejected value puts the switch back. Because this listener is still attached,
                // the call re-enters onCheckedChanged with the previous value.
                buttonView.setChecked(!isChecked);
                return;
            }
            // An accepted value is stored through the preference, keeping its state in line with
            // the switch.
            setChecked(isChecked);
        }
    }
}
