/*
 * Looks up and conditionally removes the download listener registered for a task id.
 */
package com.oplus.uxsupportlib.uxnetwork.internal.download;

import com.oplus.uxsupportlib.uxnetwork.download.DownloadListener;

public interface ListenerRegistry {
    DownloadListener getListener(long id);

    boolean removeListener(long id, DownloadListener listener);

}
