/*
 * Holds one list row: a view type plus an optional city record with resource and download data,
 * which ItemDiffCallback reads through the two getters. Equality and hashing use both fields, so
 * beans with equal types and equal records are interchangeable in hashed collections.
 */
package com.coloros.map.customview;

import kotlin.jvm.internal.Intrinsics;

import com.coloros.map.bean.CityWithResourceAndDownloadInfo;

public final class ItemViewBean {
    private final CityWithResourceAndDownloadInfo cityWithDownload;
    private int viewType;

    public ItemViewBean(int viewType, CityWithResourceAndDownloadInfo cityWithDownload) {
        this.viewType = viewType;
        this.cityWithDownload = cityWithDownload;
    }

    public final int getViewType() {
        return this.viewType;
    }

    public final CityWithResourceAndDownloadInfo getCityWithDownload() {
        return this.cityWithDownload;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ItemViewBean)) {
            return false;
        }
        ItemViewBean itemViewBean = (ItemViewBean) other;
        // A null record equals only another null record.
        return this.viewType == itemViewBean.viewType && Intrinsics.areEqual(this.cityWithDownload, itemViewBean.cityWithDownload);
    }

    @Override
    public int hashCode() {
        // The hash is 31 × viewType plus the record's hash, or 0 when there is no record. For
        // example, view type 2 with no record gives 62.
        int result = Integer.hashCode(this.viewType) * 31;
        CityWithResourceAndDownloadInfo cityWithResourceAndDownloadInfo = this.cityWithDownload;
        return result + (cityWithResourceAndDownloadInfo != null ? cityWithResourceAndDownloadInfo.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "ItemViewBean(viewType=" + this.viewType + ", cityWithDownload=" + this.cityWithDownload + ")";
    }
}
