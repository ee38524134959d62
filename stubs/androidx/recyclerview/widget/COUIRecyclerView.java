// Stand-in for the UI vendor's COUIRecyclerView, a vendor class shipped in the AndroidX package:
// here a plain RecyclerView with its three constructors and the choice of the platform's over-scroll.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;

public class COUIRecyclerView extends RecyclerView {

    public COUIRecyclerView(Context context) {
        this(context, null);
    }

    public COUIRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, androidx.recyclerview.R.attr.recyclerViewStyle);
    }

    public COUIRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The vendor's spring over-scroll at the list's ends; here the platform's over-scroll effect is
     * switched on or off instead.
     */
    public void setOverScrollEnable(boolean enable) {
        setOverScrollMode(enable ? OVER_SCROLL_ALWAYS : OVER_SCROLL_NEVER);
    }

    /**
     * The vendor list bounces with its own spring when not native; a plain RecyclerView has only the
     * platform's edge effect, which this turns on (true) or off.
     */
    public void setIsUseNativeOverScroll(boolean useNative) {
        setOverScrollMode(useNative ? OVER_SCROLL_IF_CONTENT_SCROLLS : OVER_SCROLL_NEVER);
    }
}
