/*
 * Turns a list of PopupListItem into rows of a popup menu for a ListView. The constructor reads
 * every size, the font scale and the colors once and keeps them in fields. getView then inflates
 * or reuses a row through a ViewHolder, sets padding from the row's position, and calls the bind
 * helpers in a fixed order. bindTitle runs before bindCheckBox so that a checked item's title
 * color is not reset to the normal text color.
 */
package com.garberex.appcompat.widget.popupwindow;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garberex.appcompat.util.TextHelper;
import com.garberex.appcompat.widget.COUIHintRedDot;

import coui.resource.appcompat.R;

import java.util.List;

/**
 * An adapter for {@link PopupListItem}.
 */
public class PopupListAdapter extends BaseAdapter {

    /**
     * The list is held, not copied, so changes the caller makes to it show up the next time rows
     * are bound.
     */
    private List<PopupListItem> items;
    private Context context;
    private int paddingVertical;
    private int itemPaddingTopBottom;
    private int itemMinHeight;
    private int checkboxMinWidth;
    private int iconlessTitleMargin;
    private int titleMarginLeft;
    private int titleMarginRight;
    /**
     * Kept as a float because TypedValue.COMPLEX_UNIT_PX sizing in bindTitle takes a float, though
     * the source dimension is a whole number of pixels.
     */
    private float titleTextSize;
    private int checkedColor;
    /**
     * Read only in the constructor, so a font scale change after the adapter is built has no
     * effect on its rows.
     */
    private float fontScale;
    /**
     * One shared delegate, attached to every inflated row's CheckBox.
     */
    private View.AccessibilityDelegate accessibilityDelegate;
    private ColorStateList textColor;

    /**
     * Create a new {@code PopupListAdapter}, create a view adapter which will be set to
     * {@link android.widget.ListView#setAdapter(android.widget.ListAdapter)}.
     *
     * @param context The context used by this adapter for create menu item.
     * @param items   The menu items to bind
     */
    public PopupListAdapter(Context context, List<PopupListItem> items) {
        this.context = context;
        this.items = items;
        Resources res = context.getResources();
        // All dimensions are read once here in pixels and reused for every row that getView binds.
        paddingVertical = res.getDimensionPixelSize(R.dimen.coui_popup_list_padding_vertical);
        itemPaddingTopBottom = res.getDimensionPixelSize(R.dimen.coui_popup_list_window_item_padding_top_and_bottom);
        itemMinHeight = res.getDimensionPixelSize(R.dimen.coui_popup_list_window_item_min_height);
        checkboxMinWidth = res.getDimensionPixelOffset(R.dimen.coui_popup_list_window_content_min_width_with_checkbox);
        iconlessTitleMargin = this.context.getResources().getDimensionPixelSize(R.dimen.coui_popup_list_window_item_title_margin_with_no_icon);
        titleMarginLeft = this.context.getResources().getDimensionPixelSize(R.dimen.coui_popup_list_window_item_title_margin_left);
        titleMarginRight = this.context.getResources().getDimensionPixelSize(R.dimen.coui_popup_list_window_item_title_margin_right);
        titleTextSize = this.context.getResources().getDimensionPixelSize(R.dimen.coui_popup_list_window_item_title_text_size);
        fontScale = this.context.getResources().getConfiguration().fontScale;
        accessibilityDelegate = new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClassName("");// Hide the CheckBox class name from accessibility services
            }
        };

        // Index 0 of the returned array is the text color and index 1 is the checked color, in the
        // same order as the attributes in this array.
        TypedArray ta = context.obtainStyledAttributes(new int[]{
                R.attr.couiPopupListWindowTextColor,
                R.attr.couiTintControlNormal
        });
        textColor = ta.getColorStateList(0);
        // Falls back to a fixed tint color when the theme does not define the checked-color
        // attribute.
        checkedColor = ta.getColor(1, this.context.getResources().getColor(R.color.couiGreenTintControlNormal));
        // getColorStateList returns null when the theme has no text color, so a fixed light color
        // list is used instead.
        if (textColor == null) {
            textColor = this.context.getResources().getColorStateList(R.color.coui_popup_list_window_text_color_light);
        }
        // Recycled only after both values have been read out of the array.
        ta.recycle();
    }

    private void bindIcon(ImageView icon, TextView title, PopupListItem item, boolean visible) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) title.getLayoutParams();
        // An item counts as having no icon only when both the resource id is 0 and no Drawable is
        // set.
        if ((item.getIconResId() == 0) && (item.getIcon() == null)) {
            icon.setVisibility(View.GONE);
            layoutParams.setMarginStart(iconlessTitleMargin);
            // The end margin is kept only when nothing follows the title; a red dot (pointNumber
            // other than -1) or a checkbox gets a zero end margin so it sits right after the
            // title.
            if ((item.getPointNumber() == -1) && !item.isCheckable()) {
                layoutParams.setMarginEnd(iconlessTitleMargin);
            } else {
                layoutParams.setMarginEnd(0);
            }
        } else {
            icon.setVisibility(View.VISIBLE);
            layoutParams.setMarginStart(titleMarginLeft);
            if ((item.getPointNumber() == -1) && !item.isCheckable()) {
                layoutParams.setMarginEnd(titleMarginRight);
            } else {
                layoutParams.setMarginEnd(0);
            }

            // A Drawable set on the item takes precedence over its resource id.
            icon.setImageDrawable(
                    item.getIcon() == null
                            ? context.getResources().getDrawable(item.getIconResId())
                            : item.getIcon()
            );
        }
        // The params are mutated in place, but set again so the title is laid out with the new
        // margins.
        title.setLayoutParams(layoutParams);
    }

    private void bindCheckBox(LinearLayout content, CheckBox checkbox, TextView title, PopupListItem item, boolean visible) {
        if (item.isCheckable()) {
            // Checkable rows widen the row to checkboxMinWidth; rows without a checkbox reset the
            // width to 0 only when it still holds checkboxMinWidth, so any other minimum width is
            // left unchanged.
            int minWidth = content.getMinimumWidth();
            if (minWidth != checkboxMinWidth) {
                content.setMinimumWidth(checkboxMinWidth);
            }
            checkbox.setVisibility(View.VISIBLE);
            checkbox.setChecked(item.isChecked());
            // The flag passed in is the item's enabled state, so a disabled item's checkbox cannot
            // be toggled.
            checkbox.setEnabled(visible);
            if (item.isChecked()) {
                // Checked items show their title in the checked color.
                title.setTextColor(checkedColor);
            }
        } else {
            int tempDimen = content.getMinimumWidth();
            if (tempDimen == checkboxMinWidth) {
                content.setMinimumWidth(0);
            }
            checkbox.setVisibility(View.GONE);
        }
    }

    private void bindTitle(TextView title, PopupListItem item, boolean visible) {
        title.setEnabled(visible);
        title.setText(item.getTitle());
        // Resets the color on every bind; a recycled row that had been checked would otherwise
        // keep the checked color.
        title.setTextColor(textColor);
        // The size in pixels, the captured font scale and the value 5 go to
        // TextHelper.roundFontSize, and the result is applied as a pixel size.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextHelper.roundFontSize(titleTextSize, fontScale, 5));
    }

    private void bindRedDot(PopupListItem item, COUIHintRedDot redDot) {
        // The mode depends only on the number: -1 gives mode 0 and leaves visibility as it is, 0
        // gives mode 1, and any other value gives mode 2; both of those make the dot visible.
        redDot.setPointNumber(item.getPointNumber());
        switch (item.getPointNumber()) {
            case -1:
                redDot.setPointMode(0);
                break;
            case 0:
                redDot.setPointMode(1);
                redDot.setVisibility(View.VISIBLE);
                break;
            default:
                redDot.setPointMode(2);
                redDot.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its child views are looked up once and stored in the tag;
        // recycled rows read them back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.coui_popup_list_window_item, parent, false);
            holder.icon = convertView.findViewById(R.id.popup_list_window_item_icon);
            holder.title = convertView.findViewById(R.id.popup_list_window_item_title);
            holder.content = convertView.findViewById(R.id.content);
            holder.redDot = convertView.findViewById(R.id.red_dot);
            holder.checkBox = convertView.findViewById(R.id.checkbox);
            // The checkbox lookup is guarded because the row layout may not contain one.
            if (holder.checkBox != null) {
                holder.checkBox.setAccessibilityDelegate(accessibilityDelegate);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Set padding and minimum height
        if (getCount() == 1) {
            convertView.setMinimumHeight(itemMinHeight + paddingVertical * 2);
            convertView.setPadding(
                    0, itemPaddingTopBottom + paddingVertical,
                    0, itemPaddingTopBottom + paddingVertical
            );
        } else {
            if (position == 0) {
                convertView.setMinimumHeight(itemMinHeight + paddingVertical);
                convertView.setPadding(
                        0, itemPaddingTopBottom + paddingVertical,
                        0, itemPaddingTopBottom
                );
            } else if (position == (getCount() - 1)) {
                convertView.setMinimumHeight(itemMinHeight + paddingVertical);
                convertView.setPadding(
                        0, itemPaddingTopBottom,
                        0, itemPaddingTopBottom + paddingVertical
                );
            } else {
                convertView.setMinimumHeight(itemMinHeight);
                convertView.setPadding(
                        0, itemPaddingTopBottom,
                        0, itemPaddingTopBottom
                );
            }
        }

        // The enabled state is read once and passed to every bind helper.
        boolean isEnabled = items.get(position).isEnabled();
        convertView.setEnabled(isEnabled);
        bindRedDot(items.get(position), holder.redDot);
        bindIcon(holder.icon, holder.title, items.get(position), isEnabled);
        bindTitle(holder.title, items.get(position), isEnabled);
        // The row root is cast to LinearLayout so bindCheckBox can change its minimum width; the
        // row layout's root must therefore be a LinearLayout.
        bindCheckBox((LinearLayout) convertView, holder.checkBox, holder.title, items.get(position), isEnabled);
        return convertView;
    }

    /**
     * Caches the child views of one inflated row so recycled rows skip findViewById.
     */
    static class ViewHolder {
        LinearLayout content;
        ImageView icon;
        TextView title;
        COUIHintRedDot redDot;
        CheckBox checkBox;
    }
}
