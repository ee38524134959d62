/*
 * Image view that applies the background and src XML attributes itself and loads resource ids
 * through AppCompatResources when setImageResource is called.
 */
package color.support.v7.internal.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.TintTypedArray;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view whose drawables set by resource id are created through
 * AppCompat's resources.
 */
public class TintImageView extends AppCompatImageView {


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
        // Indices 0 and 1 follow the order of ATTRS, background first and then src.
        if (a.length() > 0) {
            if (a.hasValue(0)) {
                setBackgroundDrawable(a.getDrawable(0));
            }
            if (a.hasValue(1)) {
                setImageDrawable(a.getDrawable(1));
            }
        }
        a.recycle();

    }

    @Override
    public void setImageResource(int resId) {
        // AppCompat's resources load the drawable, tinted where the theme asks for it
        setImageDrawable(AppCompatResources.getDrawable(getContext(), resId));
    }

    /**
     * Order matters here: the constructor reads entries by position, so reordering them changes
     * which value goes where.
     */
    private static final int[] ATTRS = new int[] {
            android.R.attr.background,
            android.R.attr.src,
    };
}
