/*
 * Assembles the map download stack and returns a factory for MapViewModel. One local data source,
 * built from the map preferences and the map database, and one remote data source, built with the
 * domain manager, are each passed to both the repository and the download manager. The controller
 * and the data repository given to the factory therefore work over the same two sources.
 */
package com.coloros.relax.viewmodel;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import com.coloros.map.cityvoice.MapPreferences;
import com.coloros.map.download.MapDataRepository;
import com.coloros.map.download.MapDatabase;
import com.coloros.map.download.MapDownloadController;
import com.coloros.map.download.MapDownloadManagerImpl;
import com.coloros.map.download.MapLocalDataSourceImpl;
import com.coloros.map.download.MapNetworkDomainManager;
import com.coloros.map.download.MapRemoteDataSourceImpl;
import com.coloros.map.download.MapRepository;
import com.coloros.map.download.MapRepositoryImpl;
import com.coloros.map.download.MapResourceRepository;
import com.coloros.relax.BaseApplication;

public final class MapViewModelProvider {
   public static final MapViewModelProvider INSTANCE = new MapViewModelProvider();

   private MapViewModelProvider() {
   }

   public final ViewModelProvider.Factory provideFactory() {
      Context context = BaseApplication.getAppContext();
      MapNetworkDomainManager domainManager = MapNetworkDomainManager.Companion.getInstance(context);
      MapLocalDataSourceImpl localDataSource = MapLocalDataSourceImpl.Companion.getInstance(context, MapPreferences.instance.getPreferences(context), MapDatabase.instance.getDatabase(context));
      MapRemoteDataSourceImpl remoteDataSource = MapRemoteDataSourceImpl.Companion.getInstance(context, domainManager);
      // Each call returns a new factory; MapRepositoryImpl's result is cast to
      // MapDownloadController and MapDownloadManagerImpl's to MapDataRepository to fit the
      // factory's two parameters.
      return (ViewModelProvider.Factory) (new MapViewModelFactory((MapDownloadController) MapRepositoryImpl.Factory.create((MapRepository) remoteDataSource, (MapResourceRepository) localDataSource), (MapDataRepository) MapDownloadManagerImpl.Factory.create(context, domainManager, (MapResourceRepository) localDataSource, (MapRepository) remoteDataSource)));
   }
}
