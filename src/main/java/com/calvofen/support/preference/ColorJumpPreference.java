/*
 * Shows a preference row with an optional mark drawable, up to three status texts and a click
 * style, all read once from XML attributes in the constructor. Each bind applies them: the mark
 * container gets the drawable as its background or is hidden, the row's clickability follows
 * clickStyle, and each status TextView shows its text or is removed from layout when the text is
 * null or empty.
 */
package com.calvofen.support.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

import color.support.v7.appcompat.R;

import com.calvofen.support.util.ViewUtils;

public class ColorJumpPreference extends ColorPreference {

    /**
     * Null when the attribute is absent, which hides the mark container.
     */
    Drawable markDrawable;
    CharSequence status1;
    CharSequence status2;
    CharSequence status3;
    /**
     * 0 leaves the row's clickability as the superclass bind set it, 1 makes the row non-clickable
     * and 2 makes it clickable; other values act like 0.
     */
    private int clickStyle = 0;
    Context context;

    public ColorJumpPreference(Context context, AttributeSet attrs) {
        // The shorter constructors pass colorJumpPreferenceStyle as the style attribute and 0 as
        // the style resource to the four-argument one.
        this(context, attrs, R.attr.colorJumpPreferenceStyle);
    }

    public ColorJumpPreference(Context context, AttributeSet attrs,
                               int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public ColorJumpPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Values not set in the XML element can come from the given style attribute or style
        // resource, through obtainStyledAttributes.
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ColorJumpPreference,
                defStyleAttr, defStyleRes);
        markDrawable = a.getDrawable(R.styleable.ColorJumpPreference_color_jump_mark);
        status1 = a.getText(R.styleable.ColorJumpPreference_color_jump_status1);
        status2 = a.getText(R.styleable.ColorJumpPreference_color_jump_status2);
        status3 = a.getText(R.styleable.ColorJumpPreference_color_jump_status3);
        clickStyle = a.getInt(R.styleable.ColorJumpPreference_colorClickStyle, 0);
        a.recycle();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder view) {
        super.onBindViewHolder(view);

        //set mark
        View jumpMarkContainer = view
                .findViewById(R.id.color_preference_widget_jump);
        // Views missing from the layout are skipped, so layouts without the mark or status views
        // still bind.
        if (null != jumpMarkContainer) {
            ViewUtils.setFocusable(jumpMarkContainer, false);
            if (null != markDrawable) {
                jumpMarkContainer.setBackgroundDrawable(markDrawable);
                jumpMarkContainer.setVisibility(View.VISIBLE);
            } else {
                jumpMarkContainer.setVisibility(View.GONE);
            }

        }

        View container = view
                .findViewById(R.id.color_preference);
        if (null != container) {
            // Only the container's clickable flag is changed here; case 0 and unknown values keep
            // what the superclass bind left.
            switch (clickStyle) {
                case 0:
                    break;
                case 1:
                    container.setClickable(false);
                    break;
                case 2:
                    container.setClickable(true);
                    break;
                default:
                    break;
            }
        }
        TextView statusText1 = (TextView) view
                .findViewById(R.id.color_statusText1);
        // Each status view is shown only for non-empty text, and GONE frees its space in the row.
        if (null != statusText1) {
            CharSequence status = status1;
            if (!TextUtils.isEmpty(status)) {
                statusText1.setText(status);
                statusText1.setVisibility(View.VISIBLE);
            } else {
                statusText1.setVisibility(View.GONE);
            }
        }

        TextView statusText2 = (TextView) view
                .findViewById(R.id.color_statusText2);
        if (null != statusText2) {
            CharSequence status = status2;
            if (!TextUtils.isEmpty(status)) {
                statusText2.setText(status);
                statusText2.setVisibility(View.VISIBLE);
            } else {
                statusText2.setVisibility(View.GONE);
            }
        }

        TextView statusText3 = (TextView) view
                .findViewById(R.id.color_statusText3);
        if (null != statusText3) {
            CharSequence status = status3;
            if (!TextUtils.isEmpty(status)) {
                statusText3.setText(status);
                statusText3.setVisibility(View.VISIBLE);
            } else {
                statusText3.setVisibility(View.GONE);
            }
        }

    }
}
