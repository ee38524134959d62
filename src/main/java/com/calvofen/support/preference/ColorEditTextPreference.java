/*
 * Edit-text preference that carries the same jump mark, three status texts and assignment text as
 * the list variant, plus a divider drawable and flag read from attributes. On bind it shows each
 * value in the view found by its id in the row. It hides views whose value is null or empty and
 * skips views the layout lacks.
 */
package com.calvofen.support.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.preference.EditTextPreference;
import androidx.preference.PreferenceViewHolder;

import color.support.v7.res.R;

import com.calvofen.support.util.ViewUtils;

public class ColorEditTextPreference extends EditTextPreference {
    private Drawable jumpMark;
    private Context context;
    private Drawable dividerDrawable;
    private CharSequence status1;
    private CharSequence status2;
    private CharSequence status3;
    private CharSequence assignment;
    private boolean showDivider = true;

    public ColorEditTextPreference(Context context, AttributeSet attrs) {
        // This is the only constructor, so the preference is configured through XML attributes
        // alone.
        super(context, attrs);

        this.context = context;

        // Default style and style resource are both 0, so values come only from the XML attributes
        // and the theme.
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ColorJumpPreference, 0, 0);
        jumpMark = a.getDrawable(R.styleable.ColorJumpPreference_color_jump_mark);
        status1 = a.getText(R.styleable.ColorJumpPreference_color_jump_status1);
        status2 = a.getText(R.styleable.ColorJumpPreference_color_jump_status2);
        status3 = a.getText(R.styleable.ColorJumpPreference_color_jump_status3);
        a.recycle();

        a = context.obtainStyledAttributes(attrs, R.styleable.ColorPreference, 0, 0);
        // Defaults to true when the attribute is absent.
        showDivider = a.getBoolean(R.styleable.ColorPreference_colorShowDivider, showDivider);
        // Null when the attribute is not set.
        dividerDrawable = a.getDrawable(
                R.styleable.ColorPreference_colorDividerDrawable);
        assignment = a.getText(R.styleable.ColorPreference_colorAssignment);
        a.recycle();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        // jump mark
        View widgetJump = holder.findViewById(R.id.color_preference_widget_jump);
        // The jump view is hidden when no mark drawable was set, and visibility is set both ways
        // because row views can be reused.
        if (widgetJump != null) {
            ViewUtils.setFocusable(widgetJump, false);
            if (jumpMark != null) {
                widgetJump.setBackgroundDrawable(jumpMark);
                widgetJump.setVisibility(View.VISIBLE);
            } else {
                widgetJump.setVisibility(View.GONE);
            }
        }

        // 状态
        TextView textView = (TextView) holder.findViewById(R.id.color_statusText1);
        if (textView != null) {
            CharSequence statusStr = status1;
            // TextUtils.isEmpty treats null and zero-length text alike, so either one hides the
            // view.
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

    /**
     * 返回分配文字
     */
    public CharSequence getAssignment() {
        return assignment;
    }
}
