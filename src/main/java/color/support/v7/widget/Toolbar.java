/*
 * Exposes AppCompat's Toolbar under this package; each constructor only passes its arguments to
 * the matching super constructor.
 */
package color.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Toolbar of the support library, on AppCompat's Toolbar.
 */
public class Toolbar extends androidx.appcompat.widget.Toolbar {

    public Toolbar(Context context) {
        super(context);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Toolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
