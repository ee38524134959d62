package com.coloros.relax;

/**
 * View ids that the media-list category rows name through this holder instead of R.
 */
public final class ViewIds {
    private ViewIds() {
    }

    public static final class Id {
        public static final int list_items = R.id.list_items;
        public static final int text_view_desc = R.id.text_view_desc;
        public static final int text_view_name = R.id.text_view_name;
    }
}
