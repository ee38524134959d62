/*
 * Measures a dialog title, and when its last line ends in an ellipsis, switches it to at most two
 * lines at the medium text appearance size and measures it again.
 */
package color.support.v7.internal.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import color.support.v7.res.R;

/**
 * A title widget for dialogs.
 */
public class DialogTitle extends AppCompatTextView {
    public DialogTitle(Context context) {
        super(context);
    }

    public DialogTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogTitle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 标题最后一行被省略时,改为最多显示2行,并使用中号文字外观的字号
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final Layout layout = this.getLayout();
        if (layout != null) {
            final int lineCount = layout.getLineCount();
            if (lineCount > 0) {
                // Only the last line is checked; a count above zero means text was cut off there.
                final int ellipsisCount = layout.getEllipsisCount(lineCount - 1);
                if (ellipsisCount > 0) {
                    this.setSingleLine(false);
                    this.setMaxLines(2);
                    // The size comes from the theme's textAppearanceMedium attribute, with the
                    // platform medium style as the fallback.
                    final TypedArray a = this.getContext().obtainStyledAttributes(null,
                            R.styleable.TextAppearance, android.R.attr.textAppearanceMedium,
                            android.R.style.TextAppearance_Medium);
                    int textSize = a.getDimensionPixelSize(R.styleable.TextAppearance_android_textSize, 0);
                    // Zero is the default for a missing size, and in that case the current size is
                    // kept.
                    if (textSize != 0) {
                        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    }
                    a.recycle();
                    // The view is measured again because the first pass used the old line and size
                    // settings; these settings stay on the view for later measures.
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            }
        }
    }

}
