/*
 * A preference whose summary always handles link spans, plus an optional assignment line read from
 * XML. It uses the same touch handling as ColorPreference's click-span mode without needing a
 * flag: the movement method and touch listener are installed on every bind.
 */
package com.calvofen.support.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import color.support.v7.appcompat.R;

public class ColorSpannablePreference extends Preference {

    private CharSequence assignment;


    public ColorSpannablePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Zero style arguments mean only values written on the XML tag are read.
        loadAssignment(context, attrs, 0, 0);
	}

    private void loadAssignment(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ColorPreference,
                defStyleAttr, defStyleRes);
        assignment = a.getText(R.styleable.ColorPreference_colorAssignment);
        a.recycle();
	}

    @Override
    public void onBindViewHolder(final PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        final TextView summary = (TextView) holder.findViewById(android.R.id.summary);
        if (summary != null) {
            // A transparent highlight hides the selection that LinkMovementMethod makes over the
            // touched link span.
            summary.setHighlightColor(getContext().getResources().getColor(android.R.color.transparent));
            summary.setMovementMethod(LinkMovementMethod.getInstance());
            summary.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch (View v, MotionEvent event) {
                    int action = event.getActionMasked();
                    // While a link is touched, the selection spans that link, so start and end
                    // bound its characters.
                    int start = summary.getSelectionStart();
                    int end = summary.getSelectionEnd();

                    float x = event.getX();
                    float y = event.getY();
                    int off = summary.getOffsetForPosition(x, y);
                    // Example: with a link selected over 3..9, a touch at offset 6 is in range,
                    // while offset 3, offset 9, or no selection (start == end) is out of range.
                    boolean isOutOfRange = start == end || off <= start
                            || off >= end;

                    switch (action) {

                        case MotionEvent.ACTION_DOWN:
                            if (isOutOfRange) {
                                // A press outside a link leaves the pressed state unchanged and
                                // lets the event pass on.
                                return false;
                            }
                            summary.setPressed(true);
                            summary.invalidate();
                            break;

                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            summary.setPressed(false);
                            // The redraw that clears the pressed look is posted 70 ms later.
                            summary.postInvalidateDelayed(70);
                            break;
                        default:
                            break;
                    }

                    // Returning false on every path lets the TextView and its movement method
                    // handle the touch and open the link.
                    return false;
                }
            });
        }

        // Shown only when getAssignment returns non-empty text; otherwise set to GONE.
        final TextView assignmentSummary = (TextView) holder.findViewById(R.id.assignment);
        if (assignmentSummary != null) {
            final CharSequence newAssignmentSummary = getAssignment();
            if (!TextUtils.isEmpty(newAssignmentSummary)) {
                assignmentSummary.setText(newAssignmentSummary);
                assignmentSummary.setVisibility(View.VISIBLE);
            } else {
                assignmentSummary.setVisibility(View.GONE);
            }
        }
    }

    /**
     * @return The assignment text.
     */
    public CharSequence getAssignment() {
        // Null when the colorAssignment attribute was not set.
        return assignment;
    }
}
