/*
 * Adds a mark drawable and three status texts, read from the same attributes as the jump row, to a
 * list preference, along with an assignment text. All are read from XML in the constructor.
 * Binding runs after the superclass bind: the mark becomes the container's background or the
 * container is hidden, and each text view shows its value or is set GONE when the value is null or
 * empty. There is no click style.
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

import color.support.v7.appcompat.R;

import com.calvofen.support.util.ViewUtils;

public class ColorListPreference extends ListPreference {

    Drawable markDrawable;
    CharSequence status1;
    CharSequence status2;
    CharSequence status3;
    Context context;
    private CharSequence assignment;

    public ColorListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Reuses the ColorJumpPreference attribute set, passing 0 for both default style
        // arguments.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ColorJumpPreference, 0, 0);
        markDrawable = array.getDrawable(R.styleable.ColorJumpPreference_color_jump_mark);
        status1 = array.getText(R.styleable.ColorJumpPreference_color_jump_status1);
        status2 = array.getText(R.styleable.ColorJumpPreference_color_jump_status2);
        status3 = array.getText(R.styleable.ColorJumpPreference_color_jump_status3);
        array.recycle();
        array = context.obtainStyledAttributes(attrs, R.styleable.ColorPreference, 0, 0);
        // assignment is set only here; getAssignment returns it unchanged.
        assignment = array.getText(R.styleable.ColorPreference_colorAssignment);
        array.recycle();

    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder view) {
        super.onBindViewHolder(view);

        //set mark
        View jumpMarkContainer = view
                .findViewById(R.id.color_preference_widget_jump);
        if (null != jumpMarkContainer) {
            ViewUtils.setFocusable(jumpMarkContainer, false);
            if (null != markDrawable) {
                jumpMarkContainer.setBackgroundDrawable(markDrawable);
                jumpMarkContainer.setVisibility(View.VISIBLE);
            } else {
                jumpMarkContainer.setVisibility(View.GONE);
            }

        }

        TextView statusText1 = (TextView) view.findViewById(R.id.color_statusText1);
        if (null != statusText1) {
            CharSequence status = status1;
            if (!TextUtils.isEmpty(status)) {
                statusText1.setText(status);
                statusText1.setVisibility(View.VISIBLE);
            } else {
                statusText1.setVisibility(View.GONE);
            }
        }

        TextView statusText2 = (TextView) view.findViewById(R.id.color_statusText2);
        if (null != statusText2) {
            CharSequence status = status2;
            if (!TextUtils.isEmpty(status)) {
                statusText2.setText(status);
                statusText2.setVisibility(View.VISIBLE);
            } else {
                statusText2.setVisibility(View.GONE);
            }
        }

        TextView statusText3 = (TextView) view.findViewById(R.id.color_statusText3);
        if (null != statusText3) {
            CharSequence status = status3;
            if (!TextUtils.isEmpty(status)) {
                statusText3.setText(status);
                statusText3.setVisibility(View.VISIBLE);
            } else {
                statusText3.setVisibility(View.GONE);
            }
        }

        // The assignment view goes through getAssignment, so a subclass that overrides it changes
        // what is shown.
        TextView assignmentText = (TextView) view.findViewById(R.id.assignment);
        if (null != assignmentText) {
            CharSequence status = getAssignment();
            if (!TextUtils.isEmpty(status)) {
                assignmentText.setText(status);
                assignmentText.setVisibility(View.VISIBLE);
            } else {
                assignmentText.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Null when the attribute is absent, which hides the assignment view.
     */
    public CharSequence getAssignment() {
        return assignment;
    }
}
