/*
 * Dimension resources of the scene preview layout.
 */
package res;

import com.coloros.relax.R;

public final class DimenIds {
    public static final int showOffset = R.dimen.space_preview_show_offset;
    public static final int hideOffset = R.dimen.space_preview_hide_offset;

    private DimenIds() {
    }
}
