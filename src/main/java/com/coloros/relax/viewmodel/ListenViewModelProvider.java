/*
 * Wires the Listen data layer together and wraps it in a ViewModelProvider factory. provideFactory
 * takes the application context and gets the domain manager and the Listen preferences. It then
 * builds a local data source over those preferences and the shared RelaxDatabase. That same local
 * source instance goes both to the repository, alongside the remote and built-in sources, and to
 * the download manager.
 */
package com.coloros.relax.viewmodel;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.ViewModelProvider;

import com.coloros.relax.BaseApplication;
import com.coloros.relax.db.RelaxDatabase;
import com.coloros.relax.data.ListenPreferencesProvider;
import com.coloros.relax.data.NetworkDomainManager;
import com.coloros.relax.model.listen.BuiltInListenDataSourceImpl;
import com.coloros.relax.model.listen.DownloadManager;
import com.coloros.relax.model.listen.ListenDataLoader;
import com.coloros.relax.model.listen.ListenDownloadManagerImpl;
import com.coloros.relax.model.listen.ListenRepository;
import com.coloros.relax.model.listen.ListenRepositoryImpl;
import com.coloros.relax.model.listen.LocalListenDataSourceImpl;
import com.coloros.relax.model.listen.MediaRepository;
import com.coloros.relax.model.listen.MediaSource;
import com.coloros.relax.model.listen.RemoteListenDataSourceImpl;

public final class ListenViewModelProvider {
   public static final ListenViewModelProvider INSTANCE = new ListenViewModelProvider();

   private ListenViewModelProvider() {
   }

   /**
    * Each call makes a new factory, but the database comes from RelaxDatabase's shared holder, so
    * every factory works on one database.
    */
   public final ViewModelProvider.Factory provideFactory() {
      Context context = BaseApplication.Companion.getAppContext();
      NetworkDomainManager domainManager = NetworkDomainManager.companion.getInstance(context);
      SharedPreferences preferences = ListenPreferencesProvider.instance.getPreferences(context);
      // Created first because the repository and the download manager below both need this same
      // instance.
      LocalListenDataSourceImpl localDataSource = LocalListenDataSourceImpl.Companion.getInstance(preferences, RelaxDatabase.Companion.getInstance(context));
      BuiltInListenDataSourceImpl builtInDataSource = BuiltInListenDataSourceImpl.Companion.getInstance(context, preferences);
      ListenRepository repository = (ListenRepository) ListenRepositoryImpl.Companion.getInstance((ListenDataLoader) RemoteListenDataSourceImpl.Companion.getInstance(context, domainManager), (MediaRepository) localDataSource, (MediaSource) builtInDataSource);
      ListenViewModelFactory factory = new ListenViewModelFactory(repository, (DownloadManager) ListenDownloadManagerImpl.Companion.getInstance(context, domainManager, (MediaRepository) localDataSource));
      return (ViewModelProvider.Factory) factory;
   }
}
