package color.support.v7.internal.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.TintTypedArray;
import androidx.appcompat.widget.n;

/**
 * An image view whose drawables set by resource id are created through
 * {@link TintManager}.
 */
public class TintImageView extends n {

    // Widget tint helper
    private final TintManager tintManager;

    public TintImageView(Context context) {
        this(context, null);
    }

    public TintImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TintImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final TintTypedArray a = TintTypedArray.obtainStyledAttributes(getContext(), attrs,
                ATTRS, defStyleAttr, 0);
        // Index 0 and 1 follow the order of ATTRS: background, then src.
        if (a.length() > 0) {
            if (a.hasValue(0)) {
                setBackgroundDrawable(a.getDrawable(0));
            }
            if (a.hasValue(1)) {
                setImageDrawable(a.getDrawable(1));
            }
        }
        a.recycle();

        // Use the tint manager to create any tinted Drawables
        tintManager = TintManager.get(context);
    }

    @Override
    public void setImageResource(int resId) {
        // If we get a resource id, see if the tint manager should tint it
        setImageDrawable(tintManager.getDrawable(resId));
    }

    /**
     * Order matters: the constructor reads entries by index.
     */
    private static final int[] ATTRS = new int[] {
            android.R.attr.background,
            android.R.attr.src,
    };
}
