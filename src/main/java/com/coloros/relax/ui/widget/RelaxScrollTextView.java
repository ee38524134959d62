/*
 * Scrolls four stacked labels upward by whole multiples of one item height; each label's text
 * comes from a resource array of minute counts formatted through a plurals resource. The
 * constructor inflates the layout, builds labels and writes the first four entries into the views
 * five, ten, twenty and thirty. startScroll runs only one scroll at a time: it clears scrollReady
 * when it starts, and the end listener on the five animator sets it again.
 */
package com.coloros.relax.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.LinearLayout;

import kotlin.collections.ArraysKt;
import kotlin.collections.IntIterator;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.coloros.basic.ui.AdapterOPPOSansTextView;
import com.coloros.relax.R;
import com.coloros.relax.ResourceIds;

import java.util.HashMap;
import java.util.Iterator;

public final class RelaxScrollTextView extends LinearLayout {
    private HashMap viewCache;
    /**
     * Pixel height of one label row, read from listen_guide_text_height; every translation is a
     * whole multiple of it.
     */
    private float itemHeight;
    /**
     * One formatted label for each entry of listen_scroll_time_array; only indices 0 to 3 are
     * shown.
     */
    private String[] labels;
    /**
     * True while no scroll is running; startScroll checks it and clears it.
     */
    private boolean scrollReady = true;

    /**
     * Looks a view up by id once and caches it; a null result is stored but is searched again on
     * the next call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    /**
     * Mask 12 makes both style arguments fall back to 0.
     */
    public RelaxScrollTextView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 0, 12, (DefaultConstructorMarker) null);
    }

    /**
     * Mask 8 makes only defStyleRes fall back to 0.
     */
    public RelaxScrollTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        this(context, attributeSet, defStyleAttr, 0, 8, (DefaultConstructorMarker) null);
    }

    public RelaxScrollTextView(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        Intrinsics.checkNotNullParameter(context, "context");
        View.inflate(context, R.layout.relax_scroll_text_view, this);
        // The constructor later reads labels[0] through labels[3], so this array needs at least
        // four entries or an ArrayIndexOutOfBoundsException is thrown.
        int[] intArray = getResources().getIntArray(R.array.listen_scroll_time_array);
        String[] strArr = new String[intArray.length];
        int length = intArray.length - 1;
        if (length >= 0) {
            int index = 0;
            while (true) {
                // Each slot first gets the quantity-0 string so it holds a String; the loop below
                // overwrites every index.
                strArr[index] = getResources().getQuantityString(R.plurals.relax_time_picker_minute, 0, 0);
                if (index == length) {
                    break;
                }
                index++;
            }
        }
        this.labels = strArr;
        Intrinsics.checkNotNullExpressionValue(intArray, "array");
        // Iterates over the array indices; nextInt yields the next index.
        Iterator it = ((Iterable) ArraysKt.getIndices(intArray)).iterator();
        while (it.hasNext()) {
            int index = ((IntIterator) it).nextInt();
            // The entry both picks the plural form and fills the format argument; for example, an
            // entry of 5 selects the form for 5 and formats it with 5.
            String quantityString = getResources().getQuantityString(R.plurals.relax_time_picker_minute, intArray[index], Integer.valueOf(intArray[index]));
            Intrinsics.checkNotNullExpressionValue((Object) quantityString, "resources.getQuantityStr\u2026rray[index]\n            )");
            this.labels[index] = quantityString;
        }
        this.itemHeight = (float) getResources().getDimensionPixelOffset(R.dimen.listen_guide_text_height);
        AdapterOPPOSansTextView adapterOPPOSansTextView = (AdapterOPPOSansTextView) findCachedView(ResourceIds.ViewIds.five);
        Intrinsics.checkNotNullExpressionValue((Object) adapterOPPOSansTextView, "five");
        adapterOPPOSansTextView.setText((CharSequence) this.labels[0]);
        AdapterOPPOSansTextView adapterOPPOSansTextView2 = (AdapterOPPOSansTextView) findCachedView(ResourceIds.ViewIds.ten);
        Intrinsics.checkNotNullExpressionValue((Object) adapterOPPOSansTextView2, "ten");
        adapterOPPOSansTextView2.setText((CharSequence) this.labels[1]);
        AdapterOPPOSansTextView adapterOPPOSansTextView3 = (AdapterOPPOSansTextView) findCachedView(ResourceIds.ViewIds.twenty);
        Intrinsics.checkNotNullExpressionValue((Object) adapterOPPOSansTextView3, "twenty");
        adapterOPPOSansTextView3.setText((CharSequence) this.labels[2]);
        AdapterOPPOSansTextView adapterOPPOSansTextView4 = (AdapterOPPOSansTextView) findCachedView(ResourceIds.ViewIds.thirty);
        Intrinsics.checkNotNullExpressionValue((Object) adapterOPPOSansTextView4, "thirty");
        adapterOPPOSansTextView4.setText((CharSequence) this.labels[3]);
    }

    // Default-arguments constructor: set bits in mask select the default value for that argument
    public RelaxScrollTextView(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes, int mask, DefaultConstructorMarker marker) {
        // Example: with mask 8, (8 & 4) is 0, so defStyleAttr is kept, and (8 & 8) is nonzero, so
        // defStyleRes becomes 0.
        this(context, attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr, (mask & 8) != 0 ? 0 : defStyleRes);
    }

    /**
     * Static setter that the end listener uses to re-arm the private scrollReady flag.
     */
    public static final void setScrollReady(RelaxScrollTextView view, boolean ready) {
        view.scrollReady = ready;
    }

    /**
     * Animates translationY from 0. Five and ten move up 3 item heights over 1800 ms; twenty moves
     * 2 heights over 1200 ms after a 600 ms delay; thirty moves 1 height over 600 ms after a 1200
     * ms delay, so all four finish at 1800 ms. With itemHeight at 40 px, the end offsets are -120,
     * -120, -80 and -40 px.
     */
    public final void startScroll() {
        if (this.scrollReady) {
            this.scrollReady = false;
            AdapterOPPOSansTextView adapterOPPOSansTextView = (AdapterOPPOSansTextView) findCachedView(ResourceIds.ViewIds.five);
            ObjectAnimator ofFloat = ObjectAnimator.ofFloat(adapterOPPOSansTextView, "translationY", new float[]{0.0f, ((float) -3) * this.itemHeight});
            ofFloat.setDuration(1800);
            ofFloat.setInterpolator(new PathInterpolator(0.3f, 0.0f, 0.3f, 1.0f));
            Animator animator = ofFloat;
            // The end callback re-arms scrollReady. Because it sits on the five animator, which
            // starts at once and runs the full 1800 ms, the flag returns only when the whole
            // scroll is over.
            Animator.AnimatorListener listener = new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animator) {
                    Intrinsics.checkNotNullParameter(animator, "animator");
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    Intrinsics.checkNotNullParameter(animator, "animator");
                    RelaxScrollTextView.setScrollReady(RelaxScrollTextView.this, true);
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                    Intrinsics.checkNotNullParameter(animator, "animator");
                }

                @Override
                public void onAnimationStart(Animator animator) {
                    Intrinsics.checkNotNullParameter(animator, "animator");
                }
            };
            animator.addListener(listener);
            ObjectAnimator objectAnimator = ofFloat;
            objectAnimator.addListener(listener);
            AdapterOPPOSansTextView adapterOPPOSansTextView2 = (AdapterOPPOSansTextView) findCachedView(ResourceIds.ViewIds.ten);
            ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(adapterOPPOSansTextView2, "translationY", new float[]{0.0f, ((float) -3) * this.itemHeight});
            ofFloat2.setDuration(1800);
            ofFloat2.setInterpolator(new PathInterpolator(0.3f, 0.0f, 0.3f, 1.0f));
            AdapterOPPOSansTextView adapterOPPOSansTextView3 = (AdapterOPPOSansTextView) findCachedView(ResourceIds.ViewIds.twenty);
            ObjectAnimator ofFloat3 = ObjectAnimator.ofFloat(adapterOPPOSansTextView3, "translationY", new float[]{0.0f, ((float) -2) * this.itemHeight});
            ofFloat3.setDuration(1200);
            ofFloat3.setStartDelay(600);
            ofFloat3.setInterpolator(new PathInterpolator(0.3f, 0.0f, 0.3f, 1.0f));
            AdapterOPPOSansTextView adapterOPPOSansTextView4 = (AdapterOPPOSansTextView) findCachedView(ResourceIds.ViewIds.thirty);
            ObjectAnimator ofFloat4 = ObjectAnimator.ofFloat(adapterOPPOSansTextView4, "translationY", new float[]{0.0f, ((float) -1) * this.itemHeight});
            ofFloat4.setDuration(600);
            ofFloat4.setStartDelay(1200);
            ofFloat4.setInterpolator(new PathInterpolator(0.3f, 0.0f, 0.3f, 1.0f));
            AnimatorSet animatorSet = new AnimatorSet();
            // All four animators start together, and the start delays on twenty and thirty stagger
            // them. Each run starts again from translationY 0.
            AnimatorSet.Builder with = animatorSet.play(ofFloat2).with(objectAnimator);
            with.with(ofFloat3);
            with.with(ofFloat4);
            animatorSet.start();
        }
    }
}
