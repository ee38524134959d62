/*
 * Tells a RecyclerView's DiffUtil how ItemViewBean rows changed between two lists. Two rows are
 * the same item when their view types match and their city ids match after the '#' suffix is
 * removed. Their contents are the same only if all the listed city, download and start-picture
 * fields are equal. When contents differ, getChangePayload returns an int bit set that names the
 * changed parts. DiffUtil calls areItemsTheSame first, then areContentsTheSame on matched pairs,
 * and asks for a payload only when contents differ. The class keeps no state, so the single
 * INSTANCE can serve every list.
 */
package com.coloros.map.customview;

import androidx.recyclerview.widget.DiffUtil;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import com.coloros.basic.result.DownloadInfo;
import com.coloros.map.bean.City;
import com.coloros.map.bean.CityWithResource;
import com.coloros.map.bean.CityWithResourceAndDownloadInfo;
import com.coloros.map.bean.MapResource;

final class ItemDiffCallback extends DiffUtil.ItemCallback<ItemViewBean> {

    /**
     * Shared singleton; with the private constructor, this is the only instance.
     */
    public static final ItemDiffCallback INSTANCE = new ItemDiffCallback();

    private ItemDiffCallback() {
    }

    // Drops everything from the first '#' on.
    private final String stripFragment(String str) {
        // A missing id stays null, and areEqual treats two nulls as equal.
        if (str == null) {
            return null;
        }
        // Only the first '#' counts, so "1001#2" becomes "1001", "a#b#c" becomes "a", and "1001"
        // is returned unchanged.
        int index = StringsKt.indexOf((CharSequence) str, "#", 0, false);
        if (index != -1) {
            String it = str.substring(0, index);
            return it;
        }
        return str;
    }

    @Override
    public boolean areItemsTheSame(ItemViewBean oldItem, ItemViewBean newItem) {
        // Each link in the chain is null-checked, so a row with no record, resource or city ends
        // with a null id.
        CityWithResourceAndDownloadInfo oldCityWithDownload = oldItem.getCityWithDownload();
        CityWithResource oldCityWithResource = oldCityWithDownload != null ? oldCityWithDownload.getCityWithResource() : null;
        City oldCity = oldCityWithResource != null ? oldCityWithResource.getCity() : null;
        String oldId = stripFragment(oldCity != null ? oldCity.getId() : null);
        CityWithResourceAndDownloadInfo newCityWithDownload = newItem.getCityWithDownload();
        CityWithResource newCityWithResource = newCityWithDownload != null ? newCityWithDownload.getCityWithResource() : null;
        City newCity = newCityWithResource != null ? newCityWithResource.getCity() : null;
        // Two rows with no city both have null ids, so they match if their view types also match.
        boolean sameId = Intrinsics.areEqual(oldId, stripFragment(newCity != null ? newCity.getId() : null));
        return oldItem.getViewType() == newItem.getViewType() && sameId;
    }

    @Override
    public boolean areContentsTheSame(ItemViewBean oldItem, ItemViewBean newItem) {
        CityWithResourceAndDownloadInfo oldCityWithDownload = oldItem.getCityWithDownload();
        CityWithResourceAndDownloadInfo newCityWithDownload = newItem.getCityWithDownload();
        CityWithResource oldCityWithResource = oldCityWithDownload != null ? oldCityWithDownload.getCityWithResource() : null;
        CityWithResource newCityWithResource = newCityWithDownload != null ? newCityWithDownload.getCityWithResource() : null;
        City oldCity = oldCityWithResource != null ? oldCityWithResource.getCity() : null;
        City newCity = newCityWithResource != null ? newCityWithResource.getCity() : null;
        DownloadInfo<String> oldDownloadInfo = oldCityWithDownload != null ? oldCityWithDownload.getDownloadInfo() : null;
        DownloadInfo<String> newDownloadInfo = newCityWithDownload != null ? newCityWithDownload.getDownloadInfo() : null;
        MapResource oldStartPicture = oldCityWithResource != null ? oldCityWithResource.getStartPictureMapResource() : null;
        MapResource newStartPicture = newCityWithResource != null ? newCityWithResource.getStartPictureMapResource() : null;
        // The city version is checked here but has no payload bit, so a change to the version
        // alone makes contents differ while getChangePayload returns 0.
        return Intrinsics.areEqual(oldCity != null ? oldCity.getVersion() : null, newCity != null ? newCity.getVersion() : null)
                && Intrinsics.areEqual(oldDownloadInfo != null ? oldDownloadInfo.getProgress() : null, newDownloadInfo != null ? newDownloadInfo.getProgress() : null)
                && (oldDownloadInfo != null ? oldDownloadInfo.getStatus() : null) == (newDownloadInfo != null ? newDownloadInfo.getStatus() : null)
                && Intrinsics.areEqual(oldCity != null ? oldCity.getDownloadStatus() : null, newCity != null ? newCity.getDownloadStatus() : null)
                && Intrinsics.areEqual(oldCity != null ? oldCity.getPositionLanguage() : null, newCity != null ? newCity.getPositionLanguage() : null)
                && Intrinsics.areEqual(oldCity != null ? oldCity.isNew() : null, newCity != null ? newCity.isNew() : null)
                && Intrinsics.areEqual(oldCity != null ? oldCity.getName() : null, newCity != null ? newCity.getName() : null)
                && Intrinsics.areEqual(oldCity != null ? oldCity.getCountryName() : null, newCity != null ? newCity.getCountryName() : null)
                && Intrinsics.areEqual(oldCity != null ? oldCity.getTextColor() : null, newCity != null ? newCity.getTextColor() : null)
                && Intrinsics.areEqual(oldStartPicture != null ? oldStartPicture.getNoMixAudioPath() : null, newStartPicture != null ? newStartPicture.getNoMixAudioPath() : null)
                && Intrinsics.areEqual(oldStartPicture != null ? oldStartPicture.isPrepared() : null, newStartPicture != null ? newStartPicture.isPrepared() : null);
    }

    // Payload is a bit set of the parts that changed.
    @Override
    public Object getChangePayload(ItemViewBean oldItem, ItemViewBean newItem) {
        CityWithResourceAndDownloadInfo oldInfo = oldItem.getCityWithDownload();
        CityWithResourceAndDownloadInfo newInfo = newItem.getCityWithDownload();
        CityWithResource oldCityWithResource = oldInfo != null ? oldInfo.getCityWithResource() : null;
        CityWithResource newCityWithResource = newInfo != null ? newInfo.getCityWithResource() : null;
        City oldCity = oldCityWithResource != null ? oldCityWithResource.getCity() : null;
        City newCity = newCityWithResource != null ? newCityWithResource.getCity() : null;
        DownloadInfo<String> oldDownloadInfo = oldInfo != null ? oldInfo.getDownloadInfo() : null;
        DownloadInfo<String> newDownloadInfo = newInfo != null ? newInfo.getDownloadInfo() : null;
        MapResource oldStartPicture = oldCityWithResource != null ? oldCityWithResource.getStartPictureMapResource() : null;
        MapResource newStartPicture = newCityWithResource != null ? newCityWithResource.getStartPictureMapResource() : null;
        // Bit 1 groups four fields: download progress, download status, the city's download status
        // and position language.
        int diff;
        if (Intrinsics.areEqual(oldDownloadInfo != null ? oldDownloadInfo.getProgress() : null, newDownloadInfo != null ? newDownloadInfo.getProgress() : null)
                && (oldDownloadInfo != null ? oldDownloadInfo.getStatus() : null) == (newDownloadInfo != null ? newDownloadInfo.getStatus() : null)
                && Intrinsics.areEqual(oldCity != null ? oldCity.getDownloadStatus() : null, newCity != null ? newCity.getDownloadStatus() : null)
                && Intrinsics.areEqual(oldCity != null ? oldCity.getPositionLanguage() : null, newCity != null ? newCity.getPositionLanguage() : null)) {
            diff = 0;
        } else {
            diff = 1;
        }
        // Bit 2 is set when the start picture's prepared flag differs, including a change between
        // null and a value.
        if (!Intrinsics.areEqual(oldStartPicture != null ? oldStartPicture.isPrepared() : null, newStartPicture != null ? newStartPicture.isPrepared() : null)) {
            diff |= 2;
        }
        // Bit 32 is set only when the no-mix audio path goes from non-null to null. A change from
        // one path to another, or from null to a path, sets no bit.
        if ((oldStartPicture != null ? oldStartPicture.getNoMixAudioPath() : null) != null) {
            if ((newStartPicture != null ? newStartPicture.getNoMixAudioPath() : null) == null) {
                diff |= 32;
            }
        }
        // Bit 4 is set when the city's new flag changed.
        if (!Intrinsics.areEqual(oldCity != null ? oldCity.isNew() : null, newCity != null ? newCity.isNew() : null)) {
            diff |= 4;
        }
        // Bit 8 is set when the name or the country name changed, so a bound view cannot tell
        // which of the two changed.
        if (!Intrinsics.areEqual(oldCity != null ? oldCity.getName() : null, newCity != null ? newCity.getName() : null)
                || !Intrinsics.areEqual(oldCity != null ? oldCity.getCountryName() : null, newCity != null ? newCity.getCountryName() : null)) {
            diff |= 8;
        }
        // Bit 16 is for text color. For example, a changed progress plus a changed name gives 1|8
        // = 9, and adding a color change gives 25.
        Long textColor = oldCity != null ? oldCity.getTextColor() : null;
        Long newTextColor = newCity != null ? newCity.getTextColor() : null;
        if (!Intrinsics.areEqual(textColor, newTextColor)) {
            // The early return gives the same value as falling through with bit 16 set.
            return diff | 16;
        }
        return diff;
    }
}
