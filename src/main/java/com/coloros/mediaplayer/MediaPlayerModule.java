/*
 * Holds the application context for the media player code and forwards file exports to
 * AudioDecoder.exporter. init must run before getContext, which throws until then.
 */
package com.coloros.mediaplayer;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import com.coloros.mediaplayer.audio.AudioDecoder;

import java.io.File;
import java.io.IOException;

public final class MediaPlayerModule {

    private static Context appContext;

    public static final MediaPlayerModule INSTANCE = new MediaPlayerModule();

    private MediaPlayerModule() {
    }

    public final Context getContext() {
        Context context = appContext;
        if (context == null) {
            throw new IllegalStateException("Using media player without calling RelaxMediaPlayerModule.init");
        }
        return context;
    }

    public final void init(Context context) {
        if (appContext == null) {
            // Only the first call stores a context, and later calls keep the original. The stored
            // value is the application context rather than the context passed in.
            appContext = context.getApplicationContext();
        }
    }

    /**
     * Returns whatever the exporter reports, and can throw IOException as declared.
     */
    public static boolean copySongFile(File songFile, AssetFileDescriptor afd) throws IOException {
        return AudioDecoder.exporter.exportSongFile(songFile, afd);
    }

    public static boolean copyResourceFile(File targetResFile, String originResFileName) {
        return AudioDecoder.exporter.exportResource(targetResFile, originResFileName);
    }
}
