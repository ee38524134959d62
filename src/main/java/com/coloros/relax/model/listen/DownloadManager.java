package com.coloros.relax.model.listen;

import androidx.lifecycle.LiveData;

import com.coloros.basic.result.DownloadInfo;
import com.coloros.relax.bean.Media;
import com.coloros.relax.bean.Track;

import java.util.Map;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Downloads are keyed by string in the two LiveData maps; progress and states are observed
 * separately.
 */
public interface DownloadManager {
    public abstract LiveData<Map<String, DownloadInfo<String>>> getDownloadProgress();

    public abstract LiveData<Map<String, DownloadInfo<String>>> getDownloadStates();

    /**
     * Both error lists can be cleared, so callers must not treat them as the same step.
     */
    public abstract void clearTrackDownloadErrors();

    public abstract void testServerConnection();

    public abstract Object downloadMediaThumbnail(Media media, Continuation<? super Unit> continuation);

    public abstract Object pauseDownloadingTrack(Track track, Continuation<? super Unit> continuation);

    public abstract Object pauseDownloadingMedia(Media media, Continuation<? super Unit> continuation);

    public abstract Object resumePausedTrack(Track track, Continuation<? super Unit> continuation);

    public abstract Object resumePausedMedia(Media media, Continuation<? super Unit> continuation);

    public abstract Object downloadTrack(Track track, Continuation<? super Unit> continuation);

    /**
     * clearMediaDownloadErrors is a plain call, while download, pause and resume of a single item
     * are suspend calls.
     */
    public abstract void clearMediaDownloadErrors();

    public abstract Object downloadMedia(Media media, Continuation<? super Unit> continuation);

}
