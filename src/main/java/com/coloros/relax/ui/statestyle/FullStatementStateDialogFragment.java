/*
 * Shows a statement as a bottom sheet that can't be dragged or dismissed by touching outside it.
 * onCreateDialog builds the dialog and a full-page statement view, sizes its text, then creates a
 * show listener and calls it at once. That listener wires the statement's buttons and scroll
 * tracking. The statement view is kept in a field that the listener classes read through the
 * static getStatement accessor, so it must be set before the listener runs.
 */
package com.coloros.relax.ui.statestyle;

import android.app.Dialog;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.coloros.relax.R;
import com.garberex.appcompat.widget.COUIButton;
import com.garberex.appcompat.widget.COUIFullPageStatement;
import com.garberex.appcompat.widget.PanelContentLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.HashMap;

/**
 * 底部弹出 DialogFragment 风格
 */
public final class FullStatementStateDialogFragment extends BaseStateDialogFragment {

    private COUIFullPageStatement mStatement;

    public interface OnShowActionListener {

        void onShow();

    }

    private OnShowActionListener mOnShowActionListener;

    private HashMap mViewCache;

    /**
     * Static accessor the listener classes use to reach the statement view; it returns null until
     * onCreateDialog has assigned it.
     */
    public static final COUIFullPageStatement getStatement(FullStatementStateDialogFragment fragment) {
        return fragment.mStatement;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        StatementDialog dialog = new StatementDialog(this, requireContext(), R.style.DefaultBottomSheetDialog);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.animation_dialog);
        }
        // The statement must be assigned before the show listener runs below, because onShow reads
        // it through getStatement.
        mStatement = new COUIFullPageStatement(requireContext());
        mStatement.setExitButtonText(requireContext().getString(R.string.quit));
        mStatement.setTitleText(requireContext().getString(R.string.statement_title));
        TextView textView = mStatement.getAppStatement();
        textView.setText(buildPrivacyStatement());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        // Needed for any clickable spans in the built statement text to react to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        dialog.setCanceledOnTouchOutside(false);
        BottomSheetBehavior<FrameLayout> bottomSheetBehavior = dialog.getBehavior();
        // With dragging off and outside touches ignored, the sheet cannot be swiped or tapped
        // away.
        bottomSheetBehavior.setDraggable(false);
        dialog.setContentView(mStatement);
        PanelContentLayout linearLayout = dialog.getPanelLayout();
        ImageView dragView = linearLayout.getDragView();
        dragView.setVisibility(View.INVISIBLE);
        // Dimension resources are returned in pixels, so the sizes below use COMPLEX_UNIT_PX to
        // avoid scaling them a second time.
        float dimension14 = getResources().getDimension(R.dimen.text_size_14sp);
        float dimension16 = getResources().getDimension(R.dimen.text_size_16sp);
        ((TextView) mStatement.findViewById(R.id.txt_exit)).setTextSize(TypedValue.COMPLEX_UNIT_PX, dimension14);
        ((COUIButton) mStatement.findViewById(R.id.btn_confirm)).setTextSize(TypedValue.COMPLEX_UNIT_PX, dimension14);
        ((TextView) mStatement.findViewById(R.id.txt_statement)).setTextSize(TypedValue.COMPLEX_UNIT_PX, dimension14);
        ((TextView) mStatement.findViewById(R.id.txt_title)).setTextSize(TypedValue.COMPLEX_UNIT_PX, dimension16);
        // Called directly rather than from a show event; it installs the button and scroll
        // listeners on the statement created above.
        mOnShowActionListener = new StatementShowListener(this, dialog);
        mOnShowActionListener.onShow();
        return dialog;
    }

    @Override
    public void clearViewCache() {
        if (mViewCache != null ) {
            mViewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

}
