/*
 * View ids of the scene preview layout.
 */
package res;

import com.coloros.relax.R;

/**
 * Each field gives one view of the preview layout a short name by holding its R.id value.
 */
public final class IdIds {
    public static final int animationView = R.id.space_preview_animation;
    public static final int eclosionView = R.id.space_preview_eclosion;
    public static final int imageView = R.id.space_preview_image;
    public static final int relativeLayout = R.id.space_preview_content;
    public static final int textView = R.id.space_preview_text;

    /**
     * Private, so the class is never instantiated and serves only as a holder of these constants.
     */
    private IdIds() {
    }
}
