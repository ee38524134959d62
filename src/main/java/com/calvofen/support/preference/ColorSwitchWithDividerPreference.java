/*
 * Extends the color switch preference so that its row has two separate tap targets. Tapping the
 * main layout calls a registered DividerClickListener. Tapping the switch layout runs the
 * inherited click that enables feedback and toggles the value. Both targets are rebound and made
 * clickable on every bind.
 */
package com.calvofen.support.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.preference.PreferenceViewHolder;

import color.support.v7.appcompat.R;

public class ColorSwitchWithDividerPreference extends ColorSwitchPreference {
    private LinearLayout mainLayout;
    private LinearLayout switchLayout;
    private DividerClickListener clickListener;

    public ColorSwitchWithDividerPreference(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.colorSwitchWithDividerPreferenceStyle);
    }

    public ColorSwitchWithDividerPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ColorSwitchWithDividerPreference(Context context, AttributeSet attrs,
                                            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Both layouts are looked up after super binds, so the inherited switch and icon setup has
        // already run.
        mainLayout = (LinearLayout) holder.itemView.findViewById(R.id.main_layout);
        if (mainLayout != null) {
            mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onDividerClick();
                    }
                }
            });
            // Clickability follows isEnabled() as read at this bind.
            mainLayout.setClickable(isEnabled());
        }
        switchLayout = (LinearLayout) holder.itemView.findViewById(R.id.switch_layout);
        if (switchLayout != null) {
            switchLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Qualified super runs ColorSwitchPreference.onClick, which enables sound and
                    // tactile feedback before the toggle.
                    ColorSwitchWithDividerPreference.super.onClick();
                }
            });
            switchLayout.setClickable(isEnabled());
        }
    }

    public void setDividerClickListener(DividerClickListener listener) {
        // The listener is read when the click happens, so it can be set or replaced after binding;
        // null makes main-layout taps do nothing.
        clickListener = listener;
    }

    public interface DividerClickListener {
        void onDividerClick();
    }
}
