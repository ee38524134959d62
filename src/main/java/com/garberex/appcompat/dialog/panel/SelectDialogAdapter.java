/*
 * RecyclerView adapter for a choice list where each row shows a title and an optional summary,
 * plus a check box in multi-choice mode or a radio button in single-choice mode. Multi-choice
 * state lives in checkedSet and single-choice state in checkedPosition. A row click updates that
 * state and the row's widget, then reports the position and the new state to OnItemClickListener.
 * The inherited methods named a and b delegate to bindViewHolder, createViewHolder and the item
 * array.
 */
package com.garberex.appcompat.dialog.panel;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garberex.appcompat.R;
import com.garberex.appcompat.widget.COUICheckBox;

import java.util.HashSet;

class SelectDialogAdapter extends RecyclerView.Adapter {

    public interface OnItemClickListener {
        /**
         * selecteState is 2 for a row now checked and 0 otherwise in multi-choice mode; in
         * single-choice mode it is 1 when a different row becomes checked and 0 when the current
         * row is tapped.
         */
        void onItemClick(View view, int position, int selecteState);
    }

    /**
     * Inner class so it can read the adapter's isMultiChoice and context; it looks up only the
     * widget for the current mode, leaving the other field null.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView summaryText;
        COUICheckBox checkBox;
        RadioButton radioButton;
        View itemView;

        public ViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(android.R.id.text1);
            summaryText = itemView.findViewById(R.id.summary_text2);
            if (isMultiChoice) {
                checkBox = itemView.findViewById(R.id.checkbox);
            } else {
                radioButton = itemView.findViewById(R.id.radio_button);
            }
            itemView.setBackground(context.getDrawable(R.drawable.coui_list_selector_background));
            this.itemView = itemView;
        }
    }

    private Context context;
    private int layoutId;
    private CharSequence[] items;
    private CharSequence[] summaries;
    private OnItemClickListener itemClickListener;
    private boolean isMultiChoice;
    /**
     * Row positions checked in multi-choice mode.
     */
    private HashSet<Integer> checkedSet;
    /**
     * -1 means no row is checked in single-choice mode.
     */
    private int checkedPosition = -1;

    public SelectDialogAdapter(Context context,
                               int layoutId,
                               CharSequence[] items,
                               CharSequence[] summaries,
                               int checkedPosition) {
        // Single-choice form: no checked array and isMultiChoice false.
        this(context, layoutId, items, summaries, checkedPosition, null, false);
    }

    public SelectDialogAdapter(Context context,
                               int layoutId,
                               CharSequence[] items,
                               CharSequence[] summaries,
                               int checkedPosition,
                               boolean[] checkedItems,
                               boolean isMultiChoice) {
        this.context = context;
        this.layoutId = layoutId;
        this.items = items;
        this.summaries = summaries;
        this.isMultiChoice = isMultiChoice;
        checkedSet = new HashSet<>();
        this.checkedPosition = checkedPosition;
        // With null checkedItems the set stays empty, so every row starts unchecked.
        if (null != checkedItems) {
            initCheckedItems(checkedItems);
        }
    }

    /**
     * Collects the indices of true entries; for example {false, true, true} gives {1, 2}.
     */
    private void initCheckedItems(boolean checkedItems[]) {
        for (int i = 0; i < checkedItems.length; i++) {
            if (checkedItems[i]) {
                checkedSet.add(i);
            }
        }
    }

    /**
     * Inflates the row layout with the parent for its layout params, without attaching it;
     * b(ViewGroup, int) calls this.
     */
    public ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Returns null when there are no summaries or the array is shorter than the list; with 3 items
     * and 1 summary, rows 1 and 2 get none.
     */
    public CharSequence getSummary(int position) {
        if (null != summaries && position < summaries.length) {
            return summaries[position];
        }
        return null;
    }

    /**
     * Casts to this adapter's ViewHolder, which createViewHolder always produces.
     */
    @Override
    public void a(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ViewHolder) holder, position);
    }

    @Override
    public long b(int position) {
        return position;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void bindViewHolder(ViewHolder holder, int position) {
        if (isMultiChoice) {
            // A checked row gets check box state 2 and any other row 0, the same values sent to
            // the listener.
            int state = checkedSet.contains(position) ? 2 : 0;
            holder.checkBox.setState(state);
        } else {
            holder.radioButton.setChecked(checkedPosition == position);
        }
        CharSequence title = getTitle(position);
        CharSequence summary = getSummary(position);
        holder.titleText.setText(title);
        // isEmpty is true for both null and "", so either hides the summary.
        if (TextUtils.isEmpty(summary)) {
            holder.summaryText.setVisibility(View.GONE);
            // With no summary, the title is centered in the row. The rule is removed again when
            // the view is recycled for a row with a summary.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.titleText.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            holder.titleText.setLayoutParams(params);
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.titleText.getLayoutParams();
            // A value of 0 for the rule removes the centering that a summary-less row may have
            // left on this recycled view.
            params.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            holder.titleText.setLayoutParams(params);
            holder.summaryText.setVisibility(View.VISIBLE);
            holder.summaryText.setText(summary);
        }
        if (null != itemClickListener) {
            // The click handler is rebuilt on every bind and captures the position from that bind.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int newSelectState = 0;
                    if (isMultiChoice) {
                        // The toggle follows the check box's current state, then stores the result
                        // in the set, so row and set stay in step.
                        if (holder.checkBox.getState() != 2) {
                            checkedSet.add(position);
                        } else {
                            checkedSet.remove(position);
                        }
                        newSelectState = checkedSet.contains(position) ? 2 : 0;
                        holder.checkBox.setState(newSelectState);
                    } else {
                        if (position != checkedPosition) {
                            // 如果点击的是当前已经选中的项，不进行后续操作
                            newSelectState = holder.radioButton.isChecked() ? 0 : 1;
                            holder.radioButton.setChecked(newSelectState != 0);
                            d(checkedPosition);
                            checkedPosition = position;
                        }
                    }
                    // Called on every tap, including a tap on the row that is already checked in
                    // single-choice mode, which reports state 0.
                    itemClickListener.onItemClick(v, position, newSelectState);
                }
            });
        }
    }

    @Override
    public int b() {
        // An empty list when no items were given.
        return null == items ? 0 : items.length;
    }

    @Override
    public RecyclerView.ViewHolder b(ViewGroup parent, int viewType) {
        return createViewHolder(parent, viewType);
    }

    /**
     * Returns null for a missing array or an out-of-range position.
     */
    public CharSequence getTitle(int position) {
        if (null != items && position < items.length) {
            return items[position];
        }
        return null;
    }
}
