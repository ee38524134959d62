/*
 * Colour resources of the eclosion (preview exit) view.
 */
package res;

import com.coloros.relax.R;

public final class ColorRes {
    public static final int start = R.color.space_eclosion_start;
    public static final int end = R.color.space_eclosion_end;

    private ColorRes() {
    }
}
