/*
 * Extends a check box preference so the checked state is drawn by a mark at the tail or head of
 * the row, chosen by markStyle, with the other mark hidden. It also sets the corner radius of a
 * ColorRoundImageView icon from the icon's height, clamped to a density-based range. When click
 * spans are enabled, it makes summary links clickable and gives them a pressed state. All settings
 * are read from XML attributes in the constructor and applied in onBindViewHolder.
 */
package com.calvofen.support.preference;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceViewHolder;

import color.support.v7.appcompat.R;

import com.calvofen.support.widget.ColorRoundImageView;

public class ColorMarkPreference extends CheckBoxPreference {

    /**
     * 0 shows the tail mark and 1 the head mark; any other value hides both.
     */
    int markStyle = 0;
    private Drawable dividerDrawable;
    private boolean showDivider = true;
    private boolean clickSpanEnabled;

    /**
     * Starts from the attribute, or 14 pixels if it is absent; a bind with a measured icon
     * overwrites it, and later binds keep the last value.
     */
    private int iconRadius;
    private int maxRadius;
    private int minRadius;
    private float density;
    private boolean hasBorder;

    public ColorMarkPreference(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.colorMarkPreferenceStyle);
    }

    public ColorMarkPreference(Context context, AttributeSet attrs,
                               int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public ColorMarkPreference(Context context, AttributeSet attrs,
                               int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.ColorMarkPreference, defStyleAttr, defStyleRes);
        markStyle = array.getInt(R.styleable.ColorMarkPreference_colorMarkStyle, 0);
        array.recycle();

        array = context.obtainStyledAttributes(attrs,
                R.styleable.ColorPreference, defStyleAttr, defStyleRes);
        showDivider = array.getBoolean(R.styleable.ColorPreference_colorShowDivider,
                showDivider
        );
        dividerDrawable = array
                .getDrawable(R.styleable.ColorPreference_colorDividerDrawable
                );
        hasBorder = array.getBoolean(R.styleable.ColorPreference_hasBorder, false);
        iconRadius = array.getDimensionPixelSize(
                R.styleable.ColorPreference_preference_icon_radius,
                (int) 14
        );
        clickSpanEnabled = array.getBoolean(
                R.styleable.ColorPreference_colorEnalbeClickSpan, false
        );
        array.recycle();
        // The preference starts checked.
        setChecked(true);

        Resources res = context.getResources();
        density = res.getDisplayMetrics().density;
        // The clamp range scales with density: at 3.0 it is 14 to 36 pixels, and at 2.0 it is 9 to
        // 24 after the int cast truncates.
        minRadius = (int) (14 * density / 3);
        maxRadius = (int) (36 * density / 3);

    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder view) {
        super.onBindViewHolder(view);
        View tailMark = view.findViewById(R.id.color_tail_mark);
        // Only a Checkable mark is updated, and it mirrors isChecked on each bind.
        if (null != tailMark && tailMark instanceof Checkable) {
            if (markStyle == 0) {
                tailMark.setVisibility(View.VISIBLE);
                ((Checkable) tailMark).setChecked(isChecked());
            } else {
                tailMark.setVisibility(View.GONE);
            }
        }
        View headMark = view.findViewById(R.id.color_head_mark);
        if (null != headMark && headMark instanceof Checkable) {
            if (markStyle == 1) {
                headMark.setVisibility(View.VISIBLE);
                ((Checkable) headMark).setChecked(isChecked());
            } else {
                headMark.setVisibility(View.GONE);
            }
        }

        // 对于图标mask的处理
        View imageView = view.findViewById(android.R.id.icon);
        if (null != imageView && imageView instanceof ColorRoundImageView) {
            // The radius is recomputed only once the icon view has a height, so a bind before
            // layout keeps the current value. At density 3.0, a 72-pixel intrinsic height gives
            // 12, which is raised to 14, and 300 gives 50, which is lowered to 36.
            if (imageView.getHeight() != 0) {
                Drawable iconDrawable = ((ColorRoundImageView) imageView)
                        .getDrawable();
                if (null != iconDrawable) {
                    iconRadius = iconDrawable.getIntrinsicHeight() / 6;
                    if (iconRadius < minRadius) {
                        iconRadius = minRadius;
                    } else if (iconRadius > maxRadius) {
                        iconRadius = maxRadius;
                    }
                }
            }
            // Border and radius are applied even when the height was 0, using whatever iconRadius
            // currently holds.
            ColorRoundImageView mask = (ColorRoundImageView) imageView;
            mask.setHasBorder(hasBorder);
            mask.setBorderRectRadius(iconRadius);
        }
        if (clickSpanEnabled) {
            final TextView tv = (TextView) view.findViewById(android.R.id.summary);
            if (null != tv) {
                // A transparent highlight hides the selection highlight over tapped links.
                tv.setHighlightColor(getContext().getResources().getColor(android.R.color.transparent));
                tv.setMovementMethod(LinkMovementMethod.getInstance());
                tv.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        int action = event.getActionMasked();
                        int startIndex = tv.getSelectionStart();
                        int endIndex = tv.getSelectionEnd();
                        float x = event.getX();
                        float y = event.getY();
                        int offset = tv.getOffsetForPosition(x, y);
                        boolean isOutOfRange = true;
                        // A touch counts as inside only with a non-empty selection and an offset
                        // strictly between its ends; with selection 5 to 12, offset 8 is inside,
                        // while 5 or 12 is outside.
                        if (startIndex == endIndex || !(offset > startIndex)
                                || !(offset < endIndex)) {
                            isOutOfRange = true;
                        } else {
                            isOutOfRange = false;
                        }
                        switch (action) {
                            case MotionEvent.ACTION_DOWN:
                                // Outside the selection, a down event is passed on without
                                // pressing the view.
                                if (isOutOfRange) {
                                    return false;
                                } else {
                                    tv.setPressed(true);
                                    tv.invalidate();
                                }
                                break;
                            case MotionEvent.ACTION_MOVE:
                                break;
                            case MotionEvent.ACTION_CANCEL:
                            case MotionEvent.ACTION_UP:
                                tv.setPressed(false);
                                // The pressed state is cleared at once, and the redraw follows 70
                                // ms later.
                                tv.postInvalidateDelayed(70);
                                break;
                        }
                        // Returning false lets the TextView's own touch handling, and so the
                        // movement method, still process every event.
                        return false;
                    }
                });
            }
        }
    }
}
