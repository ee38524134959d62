/*
 * Passes each DownloadInfo change to the handler's updateDownloadInfo, tagged with the key fixed
 * at construction.
 */
package com.coloros.relax.model.listen

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import com.coloros.basic.result.DownloadInfo

class DownloadInfoObserver(
    private val key: String,
    private val data: MediatorLiveData<Any>,
    private val manager: MediaWithTrackDownloadHandler
) : Observer<DownloadInfo<String>> {

    override fun onChanged(downloadInfo: DownloadInfo<String>) {
        manager.updateDownloadInfo(key, downloadInfo)
    }

}
