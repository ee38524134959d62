/*
 * Text appearance styles of the typed-out text spans.
 */
package res;

import com.coloros.relax.R;

public final class StyleRes {
    public static final int span1 = R.style.SpaceText_Span1;
    public static final int span2 = R.style.SpaceText_Span2;
    public static final int span3 = R.style.SpaceText_Span3;

    private StyleRes() {
    }
}
