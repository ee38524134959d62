package color.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.appbar.AppBarLayout;

/**
 * App bar of the support library, on Material's AppBarLayout (its LayoutParams included).
 */
public class ColorAppBarLayout extends AppBarLayout {

    public ColorAppBarLayout(Context context) {
        super(context);
    }

    public ColorAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
