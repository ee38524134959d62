/*
 * Layout resources of the scene preview.
 */
package res;

import com.coloros.relax.R;

public final class LayoutIds {
    public static final int scenesPreview = R.layout.space_scenes_preview;

    private LayoutIds() {
    }
}
