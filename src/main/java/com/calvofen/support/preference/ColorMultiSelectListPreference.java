/*
 * Adds a jump-mark drawable, up to three status texts and an assignment text to a multi-select
 * list preference row. The constructor reads all of these once from XML attributes, and each bind
 * pushes them into the row's views. Every optional view is looked up by id and skipped when the
 * layout lacks it. When the view exists, it is shown with its value, or set to GONE when the value
 * is null or empty, so it takes no space.
 */
package com.calvofen.support.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.preference.MultiSelectListPreference;
import androidx.preference.PreferenceViewHolder;

import color.support.v7.appcompat.R;
import com.calvofen.support.util.ViewUtils;

import java.util.HashSet;
import java.util.Set;

public class ColorMultiSelectListPreference extends MultiSelectListPreference {

    Context context;
    Drawable jumpMark;
    CharSequence status1, status2, status3;
    private CharSequence assignment;

    public ColorMultiSelectListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // No default style is passed, so only values written on the XML tag apply, and any
        // attribute left unset reads back as null.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ColorJumpPreference, 0, 0);
        jumpMark = a.getDrawable(R.styleable.ColorJumpPreference_color_jump_mark);
        status1 = a.getText(R.styleable.ColorJumpPreference_color_jump_status1);
        status2 = a.getText(R.styleable.ColorJumpPreference_color_jump_status2);
        status3 = a.getText(R.styleable.ColorJumpPreference_color_jump_status3);
        // The array is recycled before the variable is reused for the second styleable lookup.
        a.recycle();

        a = context.obtainStyledAttributes(attrs, R.styleable.ColorPreference, 0, 0);
        // The assignment attribute comes from the ColorPreference styleable, so the same XML
        // attribute name works here and on ColorPreference.
        assignment = a.getText(R.styleable.ColorPreference_colorAssignment);
        a.recycle();
    }

    private Set<String> selectedValues = new HashSet<String>();

    @Override
    public void onBindViewHolder(PreferenceViewHolder view) {
        super.onBindViewHolder(view);

        View widgetLayout = view.findViewById(R.id.color_preference_widget_jump);
        if (widgetLayout != null) {
            ViewUtils.setFocusable(widgetLayout, false);
            Drawable d = jumpMark;
            // A null jump mark hides the widget with GONE rather than INVISIBLE, so the row
            // reserves no space for it.
            if (d != null) {
                widgetLayout.setBackgroundDrawable(d);
                widgetLayout.setVisibility(View.VISIBLE);
            } else {
                widgetLayout.setVisibility(View.GONE);
            }
        }
        // The three status texts follow the same rule: text that is null or empty hides the view,
        // and any other text is set and shown.
        TextView statusText1 = (TextView)view.findViewById(R.id.color_statusText1);
        if (statusText1 != null) {
            final CharSequence status = status1;
            if (!TextUtils.isEmpty(status)) {
                statusText1.setText(status);
                statusText1.setVisibility(View.VISIBLE);
            } else {
                statusText1.setVisibility(View.GONE);
            }
        }
		
        TextView statusText2 = (TextView)view.findViewById(R.id.color_statusText2);
        if (statusText2 != null) {
            final CharSequence status = status2;
            if (!TextUtils.isEmpty(status)) {
                statusText2.setText(status);
                statusText2.setVisibility(View.VISIBLE);
            } else {
                statusText2.setVisibility(View.GONE);
            }
        }
		
        TextView statusText3 = (TextView)view.findViewById(R.id.color_statusText3);
        if (statusText3 != null) {
            final CharSequence status = status3;
            if (!TextUtils.isEmpty(status)) {
                statusText3.setText(status);
                statusText3.setVisibility(View.VISIBLE);
            } else {
                statusText3.setVisibility(View.GONE);
            }
        }
        TextView assignmentText = (TextView) view.findViewById(R.id.assignment);
        if (assignmentText != null) {
            // The text is read through getAssignment rather than the field, so a subclass
            // overriding it changes what is bound.
            final CharSequence status = getAssignment();
            if (!TextUtils.isEmpty(status)) {
                assignmentText.setText(status);
                assignmentText.setVisibility(View.VISIBLE);
            } else {
                assignmentText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * @return The assignment text.
     */
    public CharSequence getAssignment() {
        // Null when the colorAssignment attribute was not set in XML.
        return assignment;
    }
}
