/*
 * Drawable resources of the space scene text views.
 */
package p4;

import com.coloros.relax.R;

public final class DrawableIds {
    public static final int GRADIENT = R.drawable.space_text_gradient;
    public static final int GRADIENT_ALT = R.drawable.space_text_gradient_alt;

    private DrawableIds() {
    }
}
