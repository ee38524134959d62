package com.coloros.relax.viewmodel;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import com.coloros.map.cityvoice.MapPreferences;
import com.coloros.map.download.MapDataRepository;
import com.coloros.map.download.MapDatabase;
import com.coloros.map.download.MapDownloadController;
import com.coloros.map.download.MapDownloadManagerFactory;
import com.coloros.map.download.MapLocalDataSourceImpl;
import com.coloros.map.download.MapNetworkDomainManager;
import com.coloros.map.download.MapRemoteDataSourceImpl;
import com.coloros.map.download.MapRepository;
import com.coloros.map.download.MapRepositoryFactory;
import com.coloros.map.download.MapResourceDao;
import com.coloros.relax.BaseApplication;

/**
 * Stateless singleton that builds the map ViewModel factory from the application context.
 */
public final class MapViewModelProvider {
   public static final MapViewModelProvider INSTANCE = new MapViewModelProvider();

   private MapViewModelProvider() {
   }

   /**
    * Each call builds a new set of data sources and a new factory.
    */
   public final ViewModelProvider.Factory provideFactory() {
      Context context = BaseApplication.Companion.getAppContext();
      // The domain manager is created first because both the remote source and the download
      // manager use it.
      MapNetworkDomainManager domainManager = MapNetworkDomainManager.Companion.setAppContext(context);
      MapLocalDataSourceImpl localDataSource = MapLocalDataSourceImpl.Companion.create(context, MapPreferences.INSTANCE.getPreferences(context), MapDatabase.instance.getInstance(context));
      MapRemoteDataSourceImpl remoteDataSource = MapRemoteDataSourceImpl.Companion.create(context, domainManager);
      // The remote and local sources are shared by the repository and the download manager, so
      // both work on the same data.
      return (ViewModelProvider.Factory) (new MapViewModelFactory((MapDownloadController) MapRepositoryFactory.INSTANCE.create((MapRepository) remoteDataSource, (MapResourceDao) localDataSource), (MapDataRepository) MapDownloadManagerFactory.Companion.create(context, domainManager, (MapResourceDao) localDataSource, (MapRepository) remoteDataSource)));
   }
}
