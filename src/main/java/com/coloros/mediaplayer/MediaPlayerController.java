/*
 * Playback contract keyed by MediaFormat2: every call names a format, and stop and pause also
 * carry a tag. DefaultImpls holds static helpers that fill in omitted arguments before calling the
 * real methods.
 */
package com.coloros.mediaplayer;

import com.coloros.mediaplayer.bean.PlayerConfig;

/**
 * 用于提供合适的接口来处理媒体文件的播放等功能
 */
public interface MediaPlayerController {

    Companion COMPANION = Companion.INSTANCE;

    /**
     * 文件播放完成时的回调
     */
    interface CompletionListener {
        void onCompletion();
    }

    /**
     * maximumVolume is the last argument; play$default supplies 1.0F for it when bit 0x10 is set.
     */
    void play(MediaFormat2 mediaFormat, PlayerConfig playerConfig, CompletionListener playbackComplete,
            String playFilePath, float maximumVolume);

    /**
     * Stops the format's player; a tag other than the one of the last play is ignored.
     */
    void stopPlayback(MediaFormat2 mediaFormat, String stopTag);

    /**
     * Pauses the format's player; a tag other than the one of the last play is ignored.
     */
    void pause(MediaFormat2 mediaFormat, String pauseTag);

    void setVolume(MediaFormat2 mediaFormat, float volume);

    void resume(MediaFormat2 mediaFormat, boolean withFadeIn);

    /**
     * 用于判断某音频是否正在播放
     */
    boolean isPlaying(MediaFormat2 mediaFormat);

    /**
     * 用于释放某音频
     */
    void release(MediaFormat2 mediaFormat);

    /**
     * @param muted 用于判断是否禁用所有效果
     */
    void setMuted(boolean muted);

    final class DefaultImpls {
        public static void release$default(MediaPlayerController controller, MediaFormat2 mediaFormat, int mask,
                Object marker) {
            // Both helpers reject a non-null marker with UnsupportedOperationException before they
            // call the controller.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: release");
            }
            // With bit 1 set, the format argument is replaced by null, so release receives null
            // instead of a format; otherwise mediaFormat passes through unchanged.
            controller.release((mask & 1) != 0 ? (MediaFormat2) null : mediaFormat);
        }

        public static void play$default(MediaPlayerController controller, MediaFormat2 mediaFormat,
                PlayerConfig playerConfig, CompletionListener playbackComplete, String playFilePath,
                float maximumVolume, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: play");
            }
            // Only bit 0x10, the fifth parameter, is honoured. For example, mask 0x10 with
            // maximumVolume 0.3F still passes 1.0F, while mask 0 keeps 0.3F.
            controller.play(mediaFormat, playerConfig, playbackComplete, playFilePath,
                    (mask & 0x10) != 0 ? 1.0F : maximumVolume);
        }
    }

    final class Companion {
        static final Companion INSTANCE = new Companion();

        private Companion() {
        }
    }
}
