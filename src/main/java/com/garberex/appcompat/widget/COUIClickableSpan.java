package com.garberex.appcompat.widget;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.garberex.appcompat.R;

/**
 * Clickable link span of the UI library: drawn in its link colour, which reads on its light panels, without underline,
 * and hands a tap to the listener set with setClickListener().
 */
public class COUIClickableSpan extends ClickableSpan {
    /**
     * Called when the linked text is tapped.
     */
    public interface OnClickListener {
        void onClick();
    }

    private final int linkColor;
    private OnClickListener listener;

    public COUIClickableSpan(Context context) {
        linkColor = context != null ? context.getColor(R.color.coui_link_text_color) : 0;
    }

    public void setClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onClick();
        }
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        super.updateDrawState(paint);
        if (linkColor != 0) {
            paint.setColor(linkColor);
        }
        paint.setUnderlineText(false);
    }
}
