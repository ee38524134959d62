/*
 * A Builder collects the title, items, summaries, buttons and listeners, and build() turns them
 * into a COUIBottomSheetDialog holding a vertical COUIRecyclerView driven by SelectDialogAdapter.
 * Single- or multi-choice mode is set by whichever items setter ran last. Row clicks from the
 * adapter go to the DialogInterface listeners with the holder's dialog as the source. The returned
 * holder keeps that dialog so callers can dismiss it later.
 */
package com.garberex.appcompat.dialog.panel;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.COUIPanelPreferenceLinearLayoutManager;
import androidx.recyclerview.widget.COUIRecyclerView;
import androidx.recyclerview.widget.RecyclerView;

import com.garberex.appcompat.R;
import com.garberex.appcompat.widget.toolbar.COUIToolbar;

public class PanelDialogHolder {
    /**
     * Stays null until Builder.build() assigns it, so dismiss before then does nothing.
     */
    private COUIBottomSheetDialog dialog;

    /**
     * 关闭弹窗
     */
    public void dismiss() {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }

    /**
     * PanelDialogHolder Builder
     */
    public static class Builder extends AlertDialog.Builder {

        /**
         * Inflated in the constructor and again at the start of build(), so each build gets a
         * fresh view tree.
         */
        private View customView;
        private PanelDialogHolder holder;
        private CharSequence title;
        private String firstButtonText;
        private View.OnClickListener firstButtonListener;
        private String middleButtonText;
        private View.OnClickListener middleButtonListener;
        private String lastButtonText;
        private View.OnClickListener lastButtonListener;
        /**
         * Defaults to false and is passed to the dialog's setCancelable in build().
         */
        private boolean cancelableOnTouchOutside;
        private CharSequence[] summaries;
        // bottom sheet behavior 参数
        private int peekHeight;
        private Context context;

        public DialogInterface.OnClickListener clickListener;
        private CharSequence[] items;
        public boolean[] checkedItems;
        /**
         * -1 matches no row position, so no radio button starts checked.
         */
        public int checkedItem = -1;
        private boolean isMultiChoice = false;
        public DialogInterface.OnMultiChoiceClickListener multiChoiceListener;

        public Builder(Context context) {
            super(context);
            holder = new PanelDialogHolder();
            initView(context);
        }

        private void initView(Context context) {
            this.context = context;
            customView = LayoutInflater.from(context).inflate(R.layout.coui_list_bottom_sheet_dialog_layout, null);
        }

        /**
         * The inherited method a forwards the title to setDialogTitle and returns this builder.
         */
        @Override
        public AlertDialog.Builder a(CharSequence pTitle) {
            return setDialogTitle(pTitle);
        }

        /**
         * The single-choice form of a forwards to setSingleChoiceItems.
         */
        @Override
        public AlertDialog.Builder a(CharSequence[] items, int checkedItem,
                                        DialogInterface.OnClickListener listener) {
            return setSingleChoiceItems(items, checkedItem, listener);
        }

        /**
         * The multi-choice form of a forwards to setMultiChoiceItems.
         */
        @Override
        public AlertDialog.Builder a(CharSequence[] items, boolean[] checkedItems,
                                         DialogInterface.OnMultiChoiceClickListener listener) {
            return setMultiChoiceItems(items, checkedItems, listener);
        }

        public Builder setFirstButton(String text, View.OnClickListener listener) {
            this.firstButtonText = text;
            this.firstButtonListener = listener;
            return this;
        }

        public Builder setSummaries(CharSequence[] summaries) {
            this.summaries = summaries;
            return this;
        }

        public Builder setLastButton(String text, View.OnClickListener listener) {
            this.lastButtonText = text;
            this.lastButtonListener = listener;
            return this;
        }

        /**
         * Replaces any earlier items and switches to single-choice mode, so the last items setter
         * called decides the mode.
         */
        public Builder setSingleChoiceItems(CharSequence[] items, int checkedItem,
                                            DialogInterface.OnClickListener listener) {
            this.items = items;
            this.clickListener = listener;
            this.checkedItem = checkedItem;
            this.isMultiChoice = false;
            return this;
        }

        /**
         * In multi-choice mode build() passes -1 as the checked position, so any earlier
         * checkedItem is ignored.
         */
        public Builder setMultiChoiceItems(CharSequence[] items,
                                           boolean[] checkedItems, DialogInterface.OnMultiChoiceClickListener listener) {
            this.items = items;
            this.checkedItems = checkedItems;
            this.isMultiChoice = true;

            this.multiChoiceListener = listener;
            return this;
        }

        /**
         * Returns null before build(), and the latest dialog after it.
         */
        public Dialog getDialog() {
            return holder.dialog;
        }

        public Builder setDialogTitle(CharSequence pTitle) {
            this.title = pTitle;
            return this;
        }

        public PanelDialogHolder build() {
            // Re-inflating lets build() be called more than once without reusing a view that
            // already has a parent.
            initView(context);
            holder.dialog = new COUIBottomSheetDialog(context, R.style.DefaultBottomSheetDialog);
            holder.dialog.setContentView(customView);
            holder.dialog.setCancelable(cancelableOnTouchOutside);
            holder.dialog.setPeekHeight(peekHeight);

            // The list and toolbar are looked up through the dialog after setContentView, so they
            // come from the new customView.
            COUIRecyclerView listView = holder.dialog.findViewById(R.id.select_dialog_listview);
            COUIPanelPreferenceLinearLayoutManager layoutManager = new COUIPanelPreferenceLinearLayoutManager(context);
            layoutManager.b(RecyclerView.VERTICAL);
            listView.setLayoutManager(layoutManager);
            // No item animator, so rows change state without an animation.
            listView.setItemAnimator(null);

            COUIToolbar toolbar = holder.dialog.findViewById(R.id.toolbar);
            toolbar.setTitle(title);
            toolbar.setIsTitleCenterStyle(true);

            SelectDialogAdapter  adpater;
            // Multi-choice mode passes the three button texts and listeners to the dialog, zeroes
            // the list's bottom margin and seeds the adapter from checkedItems. Single-choice mode
            // seeds it from checkedItem.
            if (isMultiChoice) {
                holder.dialog.a(true, firstButtonText, firstButtonListener,
                        middleButtonText, middleButtonListener, lastButtonText, lastButtonListener);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) listView.getLayoutParams();
                layoutParams.bottomMargin = 0;
                adpater = new SelectDialogAdapter(context, R.layout.coui_select_dialog_multichoice,
                        items, summaries, -1, checkedItems, true);
            } else {
                adpater = new SelectDialogAdapter(context, R.layout.coui_select_dialog_singlechoice,
                        items, summaries, checkedItem);
            }
            // 隐藏拖动条
            holder.dialog.getPanelLayout().getDragView().setVisibility(View.INVISIBLE);

            listView.setAdapter(adpater);
            // The adapter attaches row click handlers only while a listener is set, so this must
            // be set for rows to react.
            adpater.setOnItemClickListener(new SelectDialogAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position, int selecteState) {
                    if (isMultiChoice) {
                        if (multiChoiceListener != null) {
                            // The adapter reports state 2 for a row that is now checked, so true
                            // means checked and 0 means unchecked.
                            multiChoiceListener.onClick(holder.dialog, position, selecteState == 2);
                        }
                    } else {
                        if (clickListener != null) {
                            // The adapter calls back even when the already checked row is tapped
                            // again, so this listener also fires for a repeated selection.
                            clickListener.onClick(holder.dialog, position);
                        }
                    }
                }
            });
            return holder;
        }
    }
}
