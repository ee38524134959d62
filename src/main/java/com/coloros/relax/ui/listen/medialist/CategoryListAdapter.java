/*
 * Shows a list of media categories, each row holding its own horizontal list of media, with one
 * footer row after the last category. getItemViewType picks a row layout from the category style,
 * or the footer resource for the last position. onCreateViewHolder builds the matching nested
 * adapter and list once per holder. The two onBindViewHolder overloads push category text and
 * media into a CategoryViewHolder. Media clicks reach the listener from setOnItemClickListener
 * together with the owning category, and payload binds refresh only the parts their keys name.
 */
package com.coloros.relax.ui.listen.medialist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.COUIRecyclerView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.coloros.basic.utils.ViewUtils;
import com.coloros.relax.R;
import com.coloros.relax.ViewIds;
import com.coloros.relax.bean.MediaCategory;
import com.coloros.relax.bean.MediaCategoryWithMediasWithResourcesAndDownloadInfo;
import com.coloros.relax.bean.MediaWithResourcesAndDownloadInfo;
import com.coloros.relax.ui.widget.SpaceItemDecoration;

import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;

public final class CategoryListAdapter extends
                                       ListAdapter<MediaCategoryWithMediasWithResourcesAndDownloadInfo, RecyclerView.ViewHolder> {
  /**
   * Layout resource that doubles as the footer's view type: getItemViewType returns it for the
   * last position and onCreateViewHolder inflates it directly.
   */
  private final int layoutResId;
  
  private final int largeItemWidth;
  
  private final int horizontalMargin;
  
  /**
   * A single decoration instance shared by every nested list this adapter creates.
   */
  private final SpaceItemDecoration itemDecoration;
  
  /**
   * Read at click time, not at bind time, so a listener set later also applies to rows already on
   * screen; while it is null, clicks are dropped.
   */
  private Function2<? super MediaCategory, ? super MediaWithResourcesAndDownloadInfo, Unit> itemClickListener;
  
  public CategoryListAdapter(Context context, int loadMoreResId) {
    super(MediaCategoryDiffCallback.INSTANCE);
    layoutResId = loadMoreResId;
    largeItemWidth = context.getResources()
            .getDimensionPixelSize(R.dimen.media_list_large_item_width);
    horizontalMargin = context.getResources()
            .getDimensionPixelSize(R.dimen.media_list_content_horizontal_margin);
    itemDecoration = SpaceItemDecoration.Companion.createSpacing(
        horizontalMargin, horizontalMargin,
        context.getResources().getDimensionPixelSize(R.dimen.media_list_item_margin),
        0, null);
  }
  
  private final void bindLargeItem(View view, int width, MediaItemAdapter adapter) {
    COUIRecyclerView recyclerView = (COUIRecyclerView) view.findViewById(ViewIds.Id.list_items);
    setupRecyclerView(recyclerView, adapter);
    ViewUtils.bindAdapter(adapter, recyclerView);
    // Pad the end side by the width a large item leaves free
    int padding = width - horizontalMargin * 2 - largeItemWidth;
    // In right-to-left layouts the end side is the left, so the padding moves there.
    if (ViewUtils.isRtl(view)) {
      recyclerView.setPadding(padding, 0, 0, 0);
    }
    else {
      recyclerView.setPadding(0, 0, padding, 0);
    }
    // Snaps the nearest item into place when scrolling stops.
    new PagerSnapHelper().attachToRecyclerView(recyclerView);
  }
  
  private final void bindDefaultItem(View view, MediaItemAdapter adapter) {
    COUIRecyclerView recyclerView = (COUIRecyclerView) view.findViewById(ViewIds.Id.list_items);
    setupRecyclerView(recyclerView, adapter);
    ViewUtils.bindAdapter(adapter, recyclerView);
  }
  
  /**
   * Runs once per created holder rather than per bind, so each nested list gets its layout manager
   * and the shared decoration only once; orientation 0 is horizontal and not reversed.
   */
  private final void setupRecyclerView(RecyclerView recyclerView, MediaItemAdapter adapter) {
    recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(),
                                                          0,
                                                          false));
    recyclerView.addItemDecoration(itemDecoration);
    recyclerView.setHasFixedSize(true);
    recyclerView.setAdapter(adapter);
  }
  
  private final void bindShortItem(View view, MediaItemAdapter adapter) {
    COUIRecyclerView recyclerView = (COUIRecyclerView) view.findViewById(ViewIds.Id.list_items);
    setupRecyclerView(recyclerView, adapter);
    ViewUtils.bindAdapter(adapter, recyclerView);
  }
  
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    MediaCategoryWithMediasWithResourcesAndDownloadInfo categoryWithMedias = getItem(position);
    if (holder instanceof CategoryViewHolder) {
      CategoryViewHolder categoryHolder = (CategoryViewHolder) holder;
      // The lambda captures this position's item, so a click reports the category the media
      // belongs to.
      categoryHolder.bindCategoryWithMedias(categoryWithMedias, media -> {
        Function2<? super MediaCategory, ? super MediaWithResourcesAndDownloadInfo, Unit> listener = itemClickListener;
        if (listener != null) {
          listener.invoke(categoryWithMedias.getCategory(), media);
        }
        return Unit.INSTANCE;
      });
    }
  }
  
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
    if (!(holder instanceof CategoryViewHolder)) {
      return;
    }
    // An empty payload list means a full rebind.
    if (payloads.isEmpty()) {
      onBindViewHolder(holder, position);
      return;
    }
    MediaCategoryWithMediasWithResourcesAndDownloadInfo categoryWithMedias = getItem(position);
    CategoryViewHolder categoryHolder = (CategoryViewHolder) holder;
    // The listener is rebound on every partial update because the previous lambda captured the
    // item previously bound at this position.
    categoryHolder.bindListener(media -> {
      Function2<? super MediaCategory, ? super MediaWithResourcesAndDownloadInfo, Unit> listener = itemClickListener;
      if (listener != null) {
        listener.invoke(categoryWithMedias.getCategory(), media);
      }
      return Unit.INSTANCE;
    });
    // Payloads collapse into a set, so repeated keys act once and both keys may apply in one pass;
    // unrecognised payloads change only the listener.
    Set refreshKeySet = CollectionsKt.toSet(payloads);
    if (refreshKeySet.contains("refresh_category")) {
      categoryHolder.bindCategory(categoryWithMedias.getCategory());
    }
    if (refreshKeySet.contains("refresh_media")) {
      categoryHolder.bindMedias(categoryWithMedias.getMedias());
    }
  }
  
  public final void setOnItemClickListener(Function2<? super MediaCategory, ? super MediaWithResourcesAndDownloadInfo, Unit> listener) {
    itemClickListener = listener;
  }
  
  @Override
  public int getItemCount() {
    int size = super.getItemCount();
    // One extra footer item when the list is not empty
    return size + ((size > 0) ? 1 : 0);
  }
  
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    if (viewType == layoutResId) {
      View v = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
      return new FooterViewHolder(v);
    }
    else {
      MediaItemAdapter adapter;
      View v;
      View view;
      switch (viewType) {
        case R.layout.item_category_large:
          MediaItemAdapter mediaAdapter = new MediaItemAdapter.LargeItemAdapter();
          view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
          // The parent's width at creation time sets the end padding of the large list.
          bindLargeItem(view, parent.getWidth(), mediaAdapter);
          return new CategoryViewHolder(view, mediaAdapter);
        case R.layout.item_category_short:
          adapter = new MediaItemAdapter.ShortItemAdapter();
          v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
          bindShortItem(v, adapter);
          return new CategoryViewHolder(v, adapter);
        case R.layout.item_category_default:
          adapter = new MediaItemAdapter.DefaultItemAdapter();
          v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
          bindDefaultItem(v, adapter);
          return new CategoryViewHolder(v, adapter);
        default:
          // Any style layout other than the three handled here fails at once.
          throw new IllegalArgumentException("Illegal view type for adapter " + viewType);
      }
    }
  }
  
  @Override
  public int getItemViewType(int position) {
    // Example: with three categories getItemCount is 4, so position 3 is the footer and positions
    // 0 to 2 map through their category's style.
    if (position == (getItemCount() - 1)) {
      return layoutResId;
    }
    return CategoryLayouts.getLayoutRes(getItem(position).getCategory().getStyle());
  }
}
