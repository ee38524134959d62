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
     * Both release and destroy exist, so callers must not treat them as the same step.
     */
    public abstract void release();

    public abstract void destroy();

    public abstract Object pauseMediaDownload(Media media, Continuation<? super Unit> continuation);

    public abstract Object pauseTrackDownload(Track track, Continuation<? super Unit> continuation);

    public abstract Object resumeMediaDownload(Media media, Continuation<? super Unit> continuation);

    public abstract Object resumeTrackDownload(Track track, Continuation<? super Unit> continuation);

    public abstract Object cancelMediaDownload(Media media, Continuation<? super Unit> continuation);

    public abstract Object cancelTrackDownload(Track track, Continuation<? super Unit> continuation);

    /**
     * stopAll is a plain call, while pause, resume and cancel of a single item are suspend calls.
     */
    public abstract void stopAll();

    public abstract Object deleteMediaDownload(Media media, Continuation<? super Unit> continuation);

}
