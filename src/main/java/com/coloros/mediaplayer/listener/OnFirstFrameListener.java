package com.coloros.mediaplayer.listener;

import com.coloros.mediaplayer.MediaPlayerController;

/**
 * Told when a video's first frame is rendered; the players report that moment through
 * CompletionListener.onCompletion, which is routed here.
 */
public interface OnFirstFrameListener extends MediaPlayerController.CompletionListener {

    void onFirstFrame();

    @Override
    default void onCompletion() {
        onFirstFrame();
    }
}
