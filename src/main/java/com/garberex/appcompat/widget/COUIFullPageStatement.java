/*
 * Inflates its statement layout into itself and wires the confirm button and the exit text to one
 * OnButtonClickListener. Setters fill the title, the button texts and the custom container.
 * Getters hand out the statement TextView and its scroll view, so callers can fill and size them.
 */
package com.garberex.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garberex.appcompat.R;

/**
 * Full-page statement: a title, an optional custom part, the statement text in a scroll view, a
 * confirm button and an exit link below it.
 */
public class COUIFullPageStatement extends LinearLayout {
    /**
     * Button actions: exit and confirm.
     */
    public interface OnButtonClickListener {
        void onExitButtonClick();

        void onBottomButtonClick();
    }

    private final TextView titleView;
    private final TextView appStatement;
    private final COUIMaxHeightScrollView scrollTextView;
    private final FrameLayout container;
    private final COUIButton confirmButton;
    private final TextView exitButton;
    /**
     * May stay null: the click handlers check it, so taps before setButtonListener do nothing.
     */
    private OnButtonClickListener buttonListener;

    public COUIFullPageStatement(Context context) {
        this(context, null);
    }

    public COUIFullPageStatement(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // attachToRoot true adds the layout's views to this LinearLayout; the findViewById calls
        // below depend on this running first.
        LayoutInflater.from(context).inflate(R.layout.coui_full_page_statement, this, true);
        titleView = findViewById(R.id.txt_title);
        appStatement = findViewById(R.id.txt_statement);
        scrollTextView = findViewById(R.id.scroll_text);
        container = findViewById(R.id.statement_container);
        confirmButton = findViewById(R.id.btn_confirm);
        exitButton = findViewById(R.id.txt_exit);
        // Confirm maps to onBottomButtonClick and exit to onExitButtonClick. The listener is read
        // at tap time, so it can be set or replaced later.
        confirmButton.setOnClickListener(v -> {
            if (buttonListener != null) {
                buttonListener.onBottomButtonClick();
            }
        });
        exitButton.setOnClickListener(v -> {
            if (buttonListener != null) {
                buttonListener.onExitButtonClick();
            }
        });
    }

    public void setButtonListener(OnButtonClickListener listener) {
        this.buttonListener = listener;
    }

    public void setTitleText(CharSequence title) {
        titleView.setText(title);
        // Makes the title visible whatever its visibility in the layout, even when the text is
        // empty.
        titleView.setVisibility(VISIBLE);
    }

    public void setButtonText(CharSequence text) {
        confirmButton.setText(text);
    }

    public void setExitButtonText(CharSequence text) {
        exitButton.setText(text);
    }

    /**
     * Callers set the statement text on this view directly.
     */
    public TextView getAppStatement() {
        return appStatement;
    }

    public COUIMaxHeightScrollView getScrollTextView() {
        return scrollTextView;
    }

    /**
     * Shows the given view above the statement text, in place of the one set before.
     */
    public void setContainer(View view) {
        // Clears the container first so at most one custom view is shown; passing null just
        // empties it.
        container.removeAllViews();
        if (view != null) {
            container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
