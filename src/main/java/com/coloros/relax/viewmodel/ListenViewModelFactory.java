/*
 * Builds ListenViewModel instances from the repository and download manager given at construction.
 */
package com.coloros.relax.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.coloros.relax.model.listen.DownloadManager;
import com.coloros.relax.model.listen.ListenRepository;

final class ListenViewModelFactory implements ViewModelProvider.Factory {
   private final DownloadManager listenDownloadManager;
   private final ListenRepository listenRepository;

   public ListenViewModelFactory(ListenRepository mListenRepository, DownloadManager mListenDownloadManager) {
      this.listenRepository = mListenRepository;
      this.listenDownloadManager = mListenDownloadManager;
   }

   @Override
   public <T extends ViewModel> T create(Class<T> modelClass) {
      // modelClass is not checked, so request only ListenViewModel: each call returns a new one
      // that shares the same two collaborators.
      return (T) (new ListenViewModel(this.listenRepository, this.listenDownloadManager));
   }
}
