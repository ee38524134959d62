/*
 * Binds one category row: its title and description text, plus the media list handed to the nested
 * MediaItemAdapter supplied when the holder is created.
 */
package com.coloros.relax.ui.listen.medialist;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.coloros.relax.ViewIds;
import com.coloros.relax.bean.MediaCategory;
import com.coloros.relax.bean.MediaCategoryWithMediasWithResourcesAndDownloadInfo;
import com.coloros.relax.bean.MediaWithResourcesAndDownloadInfo;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class CategoryViewHolder extends RecyclerView.ViewHolder {
  private final MediaItemAdapter adapter;
  private final TextView nameView;
  private final TextView descView;
  
  public CategoryViewHolder(View itemView, MediaItemAdapter mAdapter) {
    super(itemView);
    adapter = mAdapter;
    nameView = itemView.findViewById(ViewIds.Id.text_view_name);
    descView = itemView.findViewById(ViewIds.Id.text_view_desc);
  }
  
  public final void bindListener(Function1<? super MediaWithResourcesAndDownloadInfo, Unit> listener) {
    adapter.setOnItemClickListener(listener);
  }
  
  public final void bindCategory(MediaCategory category) {
    // Built-in categories supply string resource ids; others carry their text directly.
    if (category.isBuiltIn()) {
      nameView.setText(category.getTitleResId());
      descView.setText(category.getDescResId());
    }
    else {
      nameView.setText(category.getTitle());
      descView.setText(category.getDesc());
    }
  }
  
  /**
   * Full bind used when a row is bound without payloads; the listener is set before the category
   * and the media.
   */
  public final void bindCategoryWithMedias(MediaCategoryWithMediasWithResourcesAndDownloadInfo categoryWithMedias, Function1<? super MediaWithResourcesAndDownloadInfo, Unit> listener) {
    bindListener(listener);
    bindCategory(categoryWithMedias.getCategory());
    bindMedias(categoryWithMedias.getMedias());
  }
  
  public final void bindMedias(List<MediaWithResourcesAndDownloadInfo> medias) {
    // Only the nested adapter's list changes; the row's texts are left untouched.
    adapter.submitList(medias);
  }
}
