/*
 * Starts one track's download unless its id already has a handler. The handler is built on the IO
 * dispatcher. It is then registered with putIfAbsent, and only the caller that registers it
 * executes it and publishes its status LiveData.
 */
package com.coloros.relax.model.listen

import com.coloros.relax.bean.Track
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DownloadTrackCoroutine constructor(
    private val track: Track,
    private val manager: ListenDownloadManagerImpl
) {

    suspend fun run() {
        val id = track.id
        val trackHandlers = manager.trackHandlers
        if (trackHandlers.containsKey(id)) {
            //如果已经存在Handlers队列中就直接返回
            return
        } else {
            val handler = withContext(Dispatchers.IO) {
                PrepareTrackCoroutine(track, manager).run()
            }
            // Another run for the same id may register first while this one prepares; then this
            // new handler is dropped without executing.
            val last = trackHandlers.putIfAbsent(id, handler)
            if (last == null) {
                handler.execute()
                manager.trackDownloadState[id] = handler.statusLiveData
            } else {
                // This clears isPaused on the handler already stored.
                last.isPaused = false
            }
        }
    }

}
