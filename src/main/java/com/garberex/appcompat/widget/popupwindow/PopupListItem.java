/*
 * Holds the data for one popup menu row: an icon, a title, checkbox state, a red-dot number and
 * whether the row is enabled. It has only getters, so the values cannot change after construction.
 */
package com.garberex.appcompat.widget.popupwindow;

import android.graphics.drawable.Drawable;

public class PopupListItem {

    private int iconResId;
    private Drawable icon;
    private String title;
    private boolean checkable;
    private boolean checked;
    private boolean enabled;
    private int pointNumber = -1;// The default pointNumber of point is -1.

    public PopupListItem(Drawable icon, String title, boolean checkable, boolean checked, int pointNumber, boolean enabled) {
        this.icon = icon;
        this.title = title;
        this.checkable = checkable;
        this.checked = checked;
        this.enabled = enabled;
        this.pointNumber = pointNumber;
    }

    public int getIconResId() {
        return iconResId;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isCheckable() {
        return checkable;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * PopupListAdapter treats -1 as no number; 0 and other values pick different red-dot modes.
     */
    public int getPointNumber() {
        return pointNumber;
    }
}
