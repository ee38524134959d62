/*
 * Shows a position description capped at five lines with an end ellipsis, plus a button and an
 * arrow that appear only when the text overflows. setText resets the text view to that collapsed
 * state and posts an initial check; after that, clicks on the button or on the text call
 * updateExpandButton to toggle. Expanding and collapsing animate the text view's height from its
 * current value to a height measured off-screen, fade the button out and back in while its label
 * swaps, and rotate the arrow. The set that ran last is kept in animatorSet, so the next toggle
 * cancels it and cancelAnimation can hand it on for release.
 */
package com.coloros.relax.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.coloros.basic.ui.AdapterOPPOSansTextView;
import com.coloros.basic.utils.RelaxLogger;
import com.coloros.map.cityvoice.AnimatorUtilKt;
import com.coloros.map.cityvoice.ColorUtils;
import com.coloros.relax.R;
import com.coloros.relax.ResourceIds;

import java.util.HashMap;

public final class PositionDescText extends FrameLayout {
    /**
     * Starts as an empty set so the first toggle can cancel it without a null check; each expand
     * or collapse replaces it with the set it started.
     */
    private AnimatorSet animatorSet;
    /**
     * Context from the constructor, used later to build the off-screen TextView that measures
     * target heights.
     */
    private Context context;
    /**
     * Tint for the arrow and the button text. It starts at a fixed ARGB default and is replaced by
     * setTextColor.
     */
    private int arrowTintColor;

    /**
     * Looks a view up by id and caches it in viewCache, creating the map on first use. A null
     * result is stored too, but because only non-null hits skip the lookup, a missing id is
     * searched again on the next call.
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
     * Lazily created map from Integer id to View, filled by findCachedView.
     */
    private HashMap viewCache;


    /**
     * Mask 12 sets bits 4 and 8, so both defStyleAttr and defStyleRes fall back to 0.
     */
    public PositionDescText(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 0, 12, (DefaultConstructorMarker) null);
    }

    /**
     * Mask 8 makes only defStyleRes fall back to 0 and keeps the given defStyleAttr.
     */
    public PositionDescText(Context context, AttributeSet attributeSet, int defStyleAttr) {
        this(context, attributeSet, defStyleAttr, 0, 8, (DefaultConstructorMarker) null);
    }

    /**
     * Inflates position_desc_text_layout into this frame first, because the listeners below look
     * up its children. Both the button and the description text toggle the expanded state.
     */
    public PositionDescText(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        this.animatorSet = new AnimatorSet();
        this.arrowTintColor = -16777216;
        View.inflate(context, R.layout.position_desc_text_layout, this);
        ((Button) findCachedView(ResourceIds.ViewIds.expand_or_hide_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // false selects the toggle path, not the initial overflow check that setText
                // posts.
                PositionDescText.requestExpandButtonUpdate(PositionDescText.this, false);
            }
        });
        ((AdapterOPPOSansTextView) findCachedView(ResourceIds.ViewIds.position_desc)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PositionDescText.requestExpandButtonUpdate(PositionDescText.this, false);
            }
        });
    }

    // Default-arguments constructor: set bits in mask select the default value for that argument
    public PositionDescText(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes, int mask, DefaultConstructorMarker marker) {
        // Example: with mask 12, both (12 & 4) and (12 & 8) are nonzero, so whatever style values
        // were passed are replaced by 0.
        this(context, attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr, (mask & 8) != 0 ? 0 : defStyleRes);
    }

    /**
     * Measures how tall the text would be in a plain, never-attached TextView. Only the text, the
     * ellipsize mode and the line limit are set on it. The width is fixed at exactly
     * position_desc_width (MeasureSpec.EXACTLY) and the height is left unbounded (mode 0,
     * UNSPECIFIED). The measured height becomes the target of an expand or collapse.
     */
    private final int measureTextHeight(Context context, CharSequence charSequence, int maxLines, TextUtils.TruncateAt truncateAt) {
        TextView textView = new TextView(context);
        textView.setText(charSequence);
        textView.setEllipsize(truncateAt);
        textView.setMaxLines(maxLines);
        textView.measure(View.MeasureSpec.makeMeasureSpec(context.getResources().getDimensionPixelOffset(R.dimen.position_desc_width), 1073741824), View.MeasureSpec.makeMeasureSpec(0, 0));
        return textView.getMeasuredHeight();
    }

    /**
     * Expand set: the text height goes from fromHeight to toHeight over 300 ms and the arrow turns
     * from 0 to 180 degrees over the same 300 ms. The button fades out in 100 ms and then back in
     * over 200 ms, so both tracks finish together at 300 ms.
     */
    private final void animateExpand(int fromHeight, int toHeight) {
        // Animating height on a TextView calls setHeight, which pins both its minimum and maximum
        // height; setText later clears these pins.
        ObjectAnimator ofInt = ObjectAnimator.ofInt((AdapterOPPOSansTextView) findCachedView(ResourceIds.ViewIds.position_desc), "height", new int[]{fromHeight, toHeight});
        ofInt.setDuration(300);
        ofInt.setInterpolator(new PathInterpolator(0.3f, 0.0f, 0.2f, 1.0f));
        Button button = (Button) findCachedView(ResourceIds.ViewIds.expand_or_hide_button);
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(button, "alpha", new float[]{1.0f, 0.0f});
        ofFloat.setDuration(100);
        ofFloat.setInterpolator(new LinearInterpolator());
        Animator animator = ofFloat;
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
                Intrinsics.checkNotNullParameter(animator, "animator");
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                Intrinsics.checkNotNullParameter(animator, "animator");
                Button button = (Button) PositionDescText.this.findCachedView(ResourceIds.ViewIds.expand_or_hide_button);
                // The label swaps only once the fade-out has ended, while the button is fully
                // transparent, so the change is never seen.
                button.setText(button.getResources().getString(R.string.city_voice_hide_position_desc));
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                Intrinsics.checkNotNullParameter(animator, "animator");
            }

            @Override
            public void onAnimationStart(Animator animator) {
                Intrinsics.checkNotNullParameter(animator, "animator");
            }
        });
        Button button2 = (Button) findCachedView(ResourceIds.ViewIds.expand_or_hide_button);
        ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(button2, "alpha", new float[]{0.0f, 1.0f});
        ofFloat2.setDuration(200);
        ofFloat2.setInterpolator(new LinearInterpolator());
        ImageView imageView = (ImageView) findCachedView(ResourceIds.ViewIds.button_arrow);
        ObjectAnimator ofFloat3 = ObjectAnimator.ofFloat(imageView, "rotation", new float[]{0.0f, 180.0f});
        ofFloat3.setDuration(300);
        ofFloat3.setInterpolator(new PathInterpolator(0.3f, 0.0f, 0.2f, 1.0f));
        AnimatorSet animatorSet2 = new AnimatorSet();
        // play(fadeOut).before(fadeIn) makes the fade-in wait for the fade-out to end; with()
        // starts the height and rotation animators together with the fade-out.
        AnimatorSet.Builder before = animatorSet2.play(animator).before(ofFloat2);
        before.with(ofInt);
        before.with(ofFloat3);
        // Cancelling the previous set first keeps its animators from still writing height, alpha
        // or rotation while the new set runs.
        this.animatorSet.cancel();
        animatorSet2.start();
        // Kept so cancelAnimation can release whichever set ran last. The earlier set is
        // cancelled before another one starts.
        this.animatorSet = animatorSet2;
    }

    // initial: check after new text is laid out; otherwise toggle between expanded and collapsed
    private final void updateExpandButton(boolean initial) {
        // Nothing happens until the text view has a Layout (null before its first layout pass)
        // with at least one line.
        Layout layout;
        AdapterOPPOSansTextView adapterOPPOSansTextView = (AdapterOPPOSansTextView) findCachedView(ResourceIds.ViewIds.position_desc);
        if (adapterOPPOSansTextView != null) {
            layout = adapterOPPOSansTextView.getLayout();
        } else {
            layout = null;
        }
        if (layout != null) {
            int lineCount = layout.getLineCount();
            if (lineCount > 0) {
                if (initial) {
                    // A nonzero ellipsis count on the last visible line means the text ran past
                    // the five-line limit set by setText, so the expand controls are shown.
                    // Otherwise both controls are set to GONE, which also turns every later toggle
                    // into a no-op.
                    if (layout.getEllipsisCount(lineCount - 1) > 0) {
                        RelaxLogger.debug$default(RelaxLogger.instance, "PositionDescText", "Desc of position is ellipsized. ", null, 4, null);
                        // The arrow drawable is tinted with arrowTintColor and given a square
                        // bounds of expand_or_hide_image_width on each side.
                        Drawable drawable = androidx.core.graphics.drawable.a_2.g(getResources().getDrawable(R.drawable.expand_position_desc, getResources().newTheme()));
                        drawable.setTint(this.arrowTintColor);
                        drawable.setBounds(0, 0, getResources().getDimensionPixelOffset(R.dimen.expand_or_hide_image_width), getResources().getDimensionPixelOffset(R.dimen.expand_or_hide_image_width));
                        ImageView imageView = (ImageView) findCachedView(ResourceIds.ViewIds.button_arrow);
                        imageView.setImageDrawable(drawable);
                        imageView.setVisibility(0);
                        Button button = (Button) findCachedView(ResourceIds.ViewIds.expand_or_hide_button);
                        button.setTextColor(this.arrowTintColor);
                        button.setText(button.getResources().getString(R.string.city_voice_expand_position_desc));
                        button.setVisibility(0);
                        return;
                    }
                    Button button2 = (Button) findCachedView(ResourceIds.ViewIds.expand_or_hide_button);
                    Intrinsics.checkNotNullExpressionValue(button2, "expand_or_hide_button");
                    button2.setVisibility(8);
                    ImageView imageView2 = (ImageView) findCachedView(ResourceIds.ViewIds.button_arrow);
                    Intrinsics.checkNotNullExpressionValue(imageView2, "button_arrow");
                    imageView2.setVisibility(8);
                } else {
                    Button button3 = (Button) findCachedView(ResourceIds.ViewIds.expand_or_hide_button);
                    Intrinsics.checkNotNullExpressionValue(button3, "expand_or_hide_button");
                    // A GONE button means the initial check found no overflow, so there is nothing
                    // to toggle.
                    if (button3.getVisibility() != 8) {
                        // A still-ellipsized last line means the text is collapsed. The code lifts
                        // the line limit and the ellipsis, measures the full height with no limit,
                        // and animates up to it from the current height. Once expanded, the last
                        // line is no longer ellipsized, so the next click takes the collapse
                        // branch.
                        if (layout.getEllipsisCount(lineCount - 1) > 0) {
                            AdapterOPPOSansTextView adapterOPPOSansTextView2 = (AdapterOPPOSansTextView) findCachedView(ResourceIds.ViewIds.position_desc);
                            adapterOPPOSansTextView2.setMaxLines(Integer.MAX_VALUE);
                            adapterOPPOSansTextView2.setEllipsize((TextUtils.TruncateAt) null);
                            Context context = this.context;
                            AdapterOPPOSansTextView adapterOPPOSansTextView3 = (AdapterOPPOSansTextView) findCachedView(ResourceIds.ViewIds.position_desc);
                            Intrinsics.checkNotNullExpressionValue((Object) adapterOPPOSansTextView3, "position_desc");
                            CharSequence text = adapterOPPOSansTextView3.getText();
                            Intrinsics.checkNotNullExpressionValue((Object) text, "position_desc.text");
                            int measureTextHeight = measureTextHeight(context, text, Integer.MAX_VALUE, null);
                            AdapterOPPOSansTextView adapterOPPOSansTextView4 = (AdapterOPPOSansTextView) findCachedView(ResourceIds.ViewIds.position_desc);
                            Intrinsics.checkNotNullExpressionValue((Object) adapterOPPOSansTextView4, "position_desc");
                            animateExpand(adapterOPPOSansTextView4.getHeight(), measureTextHeight);
                            return;
                        }
                        // No ellipsis means the text is expanded, so the target is the height of
                        // the same text at five lines with an end ellipsis. The line limit itself
                        // comes back only when the collapse set ends, so the text is not cut off
                        // before the height has shrunk.
                        Context context = this.context;
                        AdapterOPPOSansTextView adapterOPPOSansTextView5 = (AdapterOPPOSansTextView) findCachedView(ResourceIds.ViewIds.position_desc);
                        Intrinsics.checkNotNullExpressionValue((Object) adapterOPPOSansTextView5, "position_desc");
                        CharSequence text2 = adapterOPPOSansTextView5.getText();
                        Intrinsics.checkNotNullExpressionValue((Object) text2, "position_desc.text");
                        int measureTextHeight2 = measureTextHeight(context, text2, 5, TextUtils.TruncateAt.END);
                        AdapterOPPOSansTextView adapterOPPOSansTextView6 = (AdapterOPPOSansTextView) findCachedView(ResourceIds.ViewIds.position_desc);
                        Intrinsics.checkNotNullExpressionValue((Object) adapterOPPOSansTextView6, "position_desc");
                        animateCollapse(adapterOPPOSansTextView6.getHeight(), measureTextHeight2);
                    }
                }
            }
        }
    }

    /**
     * Mirror of animateExpand. The height goes from fromHeight down to toHeight in 300 ms and the
     * arrow turns back from 180 to 0 degrees. The button fades out in 100 ms, swaps to the expand
     * label, then fades in over 200 ms; these fades use an eased curve instead of a linear one.
     */
    private final void animateCollapse(int fromHeight, int toHeight) {
        ObjectAnimator ofInt = ObjectAnimator.ofInt((AdapterOPPOSansTextView) findCachedView(ResourceIds.ViewIds.position_desc), "height", new int[]{fromHeight, toHeight});
        ofInt.setDuration(300);
        ofInt.setInterpolator(new PathInterpolator(0.3f, 0.0f, 0.2f, 1.0f));
        Button button = (Button) findCachedView(ResourceIds.ViewIds.expand_or_hide_button);
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(button, "alpha", new float[]{1.0f, 0.0f});
        ofFloat.setDuration(100);
        ofFloat.setInterpolator(new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f));
        Animator animator = ofFloat;
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
                Intrinsics.checkNotNullParameter(animator, "animator");
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                Intrinsics.checkNotNullParameter(animator, "animator");
                Button button = (Button) PositionDescText.this.findCachedView(ResourceIds.ViewIds.expand_or_hide_button);
                button.setText(button.getResources().getString(R.string.city_voice_expand_position_desc));
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                Intrinsics.checkNotNullParameter(animator, "animator");
            }

            @Override
            public void onAnimationStart(Animator animator) {
                Intrinsics.checkNotNullParameter(animator, "animator");
            }
        });
        Button button2 = (Button) findCachedView(ResourceIds.ViewIds.expand_or_hide_button);
        ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(button2, "alpha", new float[]{0.0f, 1.0f});
        ofFloat2.setDuration(200);
        ofFloat2.setInterpolator(new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f));
        ImageView imageView = (ImageView) findCachedView(ResourceIds.ViewIds.button_arrow);
        ObjectAnimator ofFloat3 = ObjectAnimator.ofFloat(imageView, "rotation", new float[]{180.0f, 0.0f});
        ofFloat3.setDuration(300);
        ofFloat3.setInterpolator(new PathInterpolator(0.3f, 0.0f, 0.2f, 1.0f));
        AnimatorSet animatorSet2 = new AnimatorSet();
        AnimatorSet.Builder before = animatorSet2.play(animator).before(ofFloat2);
        before.with(ofInt);
        before.with(ofFloat3);
        // Only the collapse set has an end listener. It restores the five-line limit and the end
        // ellipsis, so the layout again reports an ellipsized last line for the next toggle.
        // Cancelling an AnimatorSet also delivers onAnimationEnd, so the limit is restored even
        // when a later toggle cancels this set.
        animatorSet2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
                Intrinsics.checkNotNullParameter(animator, "animator");
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                Intrinsics.checkNotNullParameter(animator, "animator");
                AdapterOPPOSansTextView view = (AdapterOPPOSansTextView) PositionDescText.this.findCachedView(ResourceIds.ViewIds.position_desc);
                Intrinsics.checkNotNullExpressionValue(view, "position_desc");
                view.setMaxLines(5);
                AdapterOPPOSansTextView view1 = (AdapterOPPOSansTextView) PositionDescText.this.findCachedView(ResourceIds.ViewIds.position_desc);
                Intrinsics.checkNotNullExpressionValue(view1, "position_desc");
                view1.setEllipsize(TextUtils.TruncateAt.END);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                Intrinsics.checkNotNullParameter(animator, "animator");
            }

            @Override
            public void onAnimationStart(Animator animator) {
                Intrinsics.checkNotNullParameter(animator, "animator");
            }
        });
        // Cancels the earlier set before starting this one, for the same reason as in
        // animateExpand.
        this.animatorSet.cancel();
        animatorSet2.start();
        this.animatorSet = animatorSet2;
    }

    /**
     * Static entry point that the click listeners and the posted runnable use to reach the private
     * updateExpandButton.
     */
    public static final void requestExpandButtonUpdate(PositionDescText positionDescText, boolean initial) {
        positionDescText.updateExpandButton(initial);
    }

    /**
     * Hands AnimatorUtilKt.releaseAnimator the set stored by the last expand or collapse, or the
     * initial empty set if neither has run.
     */
    public final void cancelAnimation() {
        AnimatorUtilKt.releaseAnimator(this.animatorSet);
    }

    /**
     * Puts the text view back in the collapsed state before setting the text: no height pins, at
     * most five lines with an end ellipsis, and the arrow back at 0 degrees. Button visibility and
     * label are not touched here; the posted initial check sets them once the new text has a
     * layout.
     */
    public final void setText(CharSequence charSequence) {
        Intrinsics.checkNotNullParameter(charSequence, "text");
        AdapterOPPOSansTextView adapterOPPOSansTextView = (AdapterOPPOSansTextView) findCachedView(ResourceIds.ViewIds.position_desc);
        Intrinsics.checkNotNullExpressionValue((Object) adapterOPPOSansTextView, "position_desc");
        // Clears the minimum height left by an earlier expand or collapse; setMaxLines below
        // replaces the fixed maximum, before the new text is set.
        adapterOPPOSansTextView.setMinHeight(0);
        AdapterOPPOSansTextView adapterOPPOSansTextView2 = (AdapterOPPOSansTextView) findCachedView(ResourceIds.ViewIds.position_desc);
        Intrinsics.checkNotNullExpressionValue((Object) adapterOPPOSansTextView2, "position_desc");
        adapterOPPOSansTextView2.setMaxLines(5);
        AdapterOPPOSansTextView adapterOPPOSansTextView3 = (AdapterOPPOSansTextView) findCachedView(ResourceIds.ViewIds.position_desc);
        Intrinsics.checkNotNullExpressionValue((Object) adapterOPPOSansTextView3, "position_desc");
        adapterOPPOSansTextView3.setEllipsize(TextUtils.TruncateAt.END);
        ImageView imageView = (ImageView) findCachedView(ResourceIds.ViewIds.button_arrow);
        Intrinsics.checkNotNullExpressionValue((Object) imageView, "button_arrow");
        imageView.setRotation(0.0f);
        AdapterOPPOSansTextView adapterOPPOSansTextView4 = (AdapterOPPOSansTextView) findCachedView(ResourceIds.ViewIds.position_desc);
        Intrinsics.checkNotNullExpressionValue((Object) adapterOPPOSansTextView4, "position_desc");
        adapterOPPOSansTextView4.setText(charSequence);
        ((AdapterOPPOSansTextView) findCachedView(ResourceIds.ViewIds.position_desc)).post(new Runnable() {
            public final void run() {
                PositionDescText.requestExpandButtonUpdate(PositionDescText.this, true);
            }
        });
    }

    /**
     * Colors the description text and derives arrowTintColor from the same color through
     * ColorUtils.helper.applyAlpha with 0.5f. The new tint is applied only in the initial check,
     * so it reaches the arrow and button text at the next setText.
     */
    public final void setTextColor(int color) {
        ((AdapterOPPOSansTextView) findCachedView(ResourceIds.ViewIds.position_desc)).setTextColor(color);
        this.arrowTintColor = ColorUtils.helper.applyAlpha(0.5f, color);
    }
}
