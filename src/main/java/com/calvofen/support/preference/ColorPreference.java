/*
 * Adds to a plain preference row an assignment line, a rounded icon with an optional border, and
 * optionally clickable link spans in the summary. All configuration comes from XML in
 * loadAssignment, which every constructor reaches and which also derives the icon radius bounds
 * from screen density. On each bind, the icon radius is recomputed from the icon drawable once the
 * icon view has a height, clamped to those bounds and kept in the field for later binds. The
 * assignment view is shown only when its text is non-empty.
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
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import color.support.v7.appcompat.R;
import com.calvofen.support.widget.ColorRoundImageView;

public class ColorPreference extends Preference {

    private CharSequence assignment;

    private float density;
    private int maxRadius;
    private int minRadius;
    /**
     * The true default is passed back as the fallback in loadAssignment, so a divider is on unless
     * the XML turns it off.
     */
    private boolean showDivider = true;
    private boolean hasBorder;
    /**
     * Starts as the XML value, or 14 px when absent. It is replaced on bind by the icon drawable's
     * height divided by 6, clamped to minRadius..maxRadius.
     */
    private int iconRadius;
    private boolean enableClickSpan;

    public ColorPreference(Context context) {
        // With null attrs and no default style, every attribute read in loadAssignment takes its
        // fallback value.
        this(context, null);
    }

    /**
     * Every constructor reads the divider, border, icon radius and click-span attributes and
     * computes the radius bounds through loadAssignment.
     */
    public ColorPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAssignment(context, attrs, 0, 0);
    }

    public ColorPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAssignment(context, attrs, defStyleAttr, 0);
    }

    public ColorPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        loadAssignment(context, attrs, defStyleAttr, defStyleRes);
    }

    private void loadAssignment(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ColorPreference,
                defStyleAttr, defStyleRes);
        assignment = a.getText(R.styleable.ColorPreference_colorAssignment);
        this.showDivider = a.getBoolean(R.styleable.ColorPreference_colorShowDivider, showDivider);
        this.hasBorder = a.getBoolean(R.styleable.ColorPreference_hasBorder, false);
        // getDimensionPixelSize returns pixels, so the fallback 14 is 14 px regardless of density.
        this.iconRadius = a.getDimensionPixelSize(R.styleable.ColorPreference_preference_icon_radius,
                        14);
        this.enableClickSpan = a.getBoolean(R.styleable.ColorPreference_colorEnalbeClickSpan,
				false);
        a.recycle();

        density = context.getResources().getDisplayMetrics().density;
        // The bounds scale with density: at 3.0 they are 14 and 36, and at 2.0 they are (int) 9.33
        // = 9 and 24.
        minRadius = (int) (14 * density / 3);
        maxRadius = (int) (36 * density / 3);
	}

    @Override
    public void onBindViewHolder(final PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        View view = holder.findViewById(android.R.id.icon);
        if (view != null
                && view instanceof ColorRoundImageView) {
            // A height of 0 means the icon view has not been laid out yet, so the radius from the
            // XML or an earlier bind is kept.
            if (view.getHeight() != 0) {
                ColorRoundImageView imageView = (ColorRoundImageView) view;
                Drawable d = imageView.getDrawable();
                if (d != null) {
                    // Example at density 3.0: a 90 px drawable gives 15, which is in range; a 300
                    // px one gives 50, clamped to 36. A drawable with no intrinsic height (-1)
                    // gives 0, which is raised to minRadius.
                    this.iconRadius = (d.getIntrinsicHeight() / 6);
                    if (this.iconRadius < minRadius) {
                        this.iconRadius = minRadius;
                    } else if (this.iconRadius > maxRadius) {
                        this.iconRadius = maxRadius;
                    }
                }
            }
            // Border and radius are applied on every bind, including before layout, using whatever
            // iconRadius currently holds.
            ColorRoundImageView imageView = (ColorRoundImageView) view;
            imageView.setHasBorder(this.hasBorder);
            imageView.setBorderRectRadius(this.iconRadius);
        }
        if (enableClickSpan) {
            final TextView summary = (TextView) holder.findViewById(android.R.id.summary);
            if (summary != null) {
                // A transparent highlight keeps the link span that LinkMovementMethod selects on
                // touch from being painted with a selection color.
                summary.setHighlightColor(getContext().getResources().getColor(android.R.color.transparent));
                summary.setMovementMethod(LinkMovementMethod.getInstance());
                summary.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch (View v, MotionEvent event) {
                        int action = event.getActionMasked();
                        // While a link is being touched, LinkMovementMethod selects its span, so
                        // the selection bounds give the link's character range.
                        int start = summary.getSelectionStart();
                        int end = summary.getSelectionEnd();

                        float x = event.getX();
                        float y = event.getY();
                        int off = summary.getOffsetForPosition(x, y);
                        // Out of range when nothing is selected or the touch offset is not
                        // strictly inside the selection. Example: with selection 5..12, offset 8
                        // is inside, while offsets 5 or 12 are outside.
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
                                // The redraw after release is posted 70 ms later instead of
                                // running at once.
                                summary.postInvalidateDelayed(70);
                                break;
                            default:
                                break;
                        }

                        // Always returning false lets the TextView and its movement method still
                        // receive every event, which is what opens the link.
                        return false;
                    }
                });
            }
        }

        // The assignment view is set to GONE when the text is null or empty, so the row does not
        // keep a blank line.
        final TextView summary = (TextView) holder.findViewById(R.id.assignment);
        if (summary != null) {
            final CharSequence newSummary = getAssignment();
            if (!TextUtils.isEmpty(newSummary)) {
                summary.setText(newSummary);
                summary.setVisibility(View.VISIBLE);
            } else {
                summary.setVisibility(View.GONE);
            }
        }
    }

    /**
     * @return The assignment text.
     */
    public CharSequence getAssignment() {
        return assignment;
    }
}
