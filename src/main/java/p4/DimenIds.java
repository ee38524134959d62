/*
 * Dimension resources of the space scene views.
 */
package p4;

import com.coloros.relax.R;

public final class DimenIds {
    public static final int EXPAND_RADIUS = R.dimen.space_expand_radius;

    private DimenIds() {
    }
}
