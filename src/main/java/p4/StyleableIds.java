/*
 * Styleable attributes of RandomShowTextView.
 */
package p4;

import com.coloros.relax.R;

public final class StyleableIds {
    public static final int[] RANDOM_SHOW_TEXT = R.styleable.RandomShowTextView;
    /**
     * Index of the fontKey attribute within RANDOM_SHOW_TEXT, used to read it from a TypedArray
     * obtained with that array.
     */
    public static final int FONT_KEY = R.styleable.RandomShowTextView_fontKey;

    private StyleableIds() {
    }
}
