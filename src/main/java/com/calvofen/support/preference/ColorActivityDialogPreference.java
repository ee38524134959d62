/*
 * List preference that reads a jump mark drawable, three status texts and an assignment text from
 * its XML attributes and style once, in the constructor. On each bind it finds the matching views
 * in the row by id and shows each one with its value. It hides a view with GONE when the value is
 * null or empty. Views missing from the row layout are skipped, so a layout may contain any subset
 * of them.
 */
package com.calvofen.support.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceViewHolder;

import color.support.v7.res.R;

import com.calvofen.support.util.ViewUtils;

public class ColorActivityDialogPreference extends ListPreference {
    /**
     * Null when the attribute is not set; the jump view is then hidden.
     */
    Drawable jumpMark;
    Context context;

    /**
     * Shown in the three status text views in order; a null or empty value hides its view.
     */
    CharSequence status1;
    CharSequence status2;
    CharSequence status3;
    private CharSequence assignment;
    private boolean showDivider = true;

    public ColorActivityDialogPreference(Context context, AttributeSet attrs) {
        // Passes the preference's own default style attribute, so theme values under it apply.
        this(context, attrs, R.attr.colorActivityDialogPreferenceStyle);
    }

    public ColorActivityDialogPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ColorActivityDialogPreference(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        // defStyleAttr and defStyleRes are not passed to super; they only affect the two attribute
        // reads below.
        super(context, attrs);
        this.context = context;

        // Both attribute reads use the same default style and style resource, so they can be
        // themed together.
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ColorJumpPreference, defStyleAttr, defStyleRes);
        jumpMark = a.getDrawable(R.styleable.ColorJumpPreference_color_jump_mark);
        status1 = a.getText(R.styleable.ColorJumpPreference_color_jump_status1);
        status2 = a.getText(R.styleable.ColorJumpPreference_color_jump_status2);
        status3 = a.getText(R.styleable.ColorJumpPreference_color_jump_status3);
        a.recycle();

        a = context.obtainStyledAttributes(attrs, R.styleable.ColorPreference, defStyleAttr, defStyleRes);
        // Falls back to the field's initial true when the attribute is absent.
        showDivider = a.getBoolean(R.styleable.ColorPreference_colorShowDivider, showDivider);
        assignment = a.getText(R.styleable.ColorPreference_colorAssignment);

        a.recycle();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        // jump mark
        View widgetJump = holder.findViewById(R.id.color_preference_widget_jump);
        // Every branch sets visibility both ways, because a bound row view can be reused for
        // another preference.
        if (widgetJump != null) {
            ViewUtils.setFocusable(widgetJump, false);
            if (jumpMark != null) {
                widgetJump.setBackground(jumpMark);
                widgetJump.setVisibility(View.VISIBLE);
            } else {
                widgetJump.setVisibility(View.GONE);
            }
        }

        // 状态
        TextView textView = (TextView) holder.findViewById(R.id.color_statusText1);
        if (textView != null) {
            CharSequence statusStr = status1;
            // Example: status1 "On" and status2 null leave statusText1 showing "On" and
            // statusText2 gone.
            if (!TextUtils.isEmpty(statusStr)) {
                textView.setText(statusStr);
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.GONE);
            }
        }
        textView = (TextView) holder.findViewById(R.id.color_statusText2);
        if (textView != null) {
            CharSequence statusStr = status2;
            if (!TextUtils.isEmpty(statusStr)) {
                textView.setText(statusStr);
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.GONE);
            }
        }
        textView = (TextView) holder.findViewById(R.id.color_statusText3);
        if (textView != null) {
            CharSequence statusStr = status3;
            if (!TextUtils.isEmpty(statusStr)) {
                textView.setText(statusStr);
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.GONE);
            }
        }

        // assignment
        textView = (TextView) holder.findViewById(R.id.assignment);
        if (textView != null) {
            // Read through getAssignment, so a subclass that overrides it changes what is shown.
            CharSequence assignmentStr = getAssignment();
            if (!TextUtils.isEmpty(assignmentStr)) {
                textView.setText(assignmentStr);
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.GONE);
            }
        }
    }

    public CharSequence getAssignment() {
        return assignment;
    }
}
