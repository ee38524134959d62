/*
 * Creates MapViewModel from a download controller and a data repository captured at construction.
 */
package com.coloros.relax.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.coloros.map.download.MapDataRepository;
import com.coloros.map.download.MapDownloadController;
import com.coloros.map.download.MapViewModel;

final class MapViewModelFactory implements ViewModelProvider.Factory {
   private final MapDataRepository mMapDownloadManager;
   private final MapDownloadController mMapRepository;

   public MapViewModelFactory(MapDownloadController mMapRepository, MapDataRepository mMapDownloadManager) {
      this.mMapRepository = mMapRepository;
      this.mMapDownloadManager = mMapDownloadManager;
   }

   @Override
   public <T extends ViewModel> T create(Class<T> modelClass) {
      // modelClass is ignored; each call makes a new MapViewModel from the two stored objects,
      // passed in constructor order with mMapRepository first and mMapDownloadManager second.
      return (T) (new MapViewModel(this.mMapRepository, this.mMapDownloadManager));
   }
}
