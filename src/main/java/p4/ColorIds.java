/*
 * Colour resources of the space scene views.
 */
package p4;

import com.coloros.relax.R;

public final class ColorIds {
    public static final int TEXT_COLOR = R.color.space_latitude_text;

    private ColorIds() {
    }
}
