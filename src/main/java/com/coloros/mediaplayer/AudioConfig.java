/*
 * Configuration contract for an audio player. It covers limits on BGM, loop and effect audio
 * counts, per-name volumes and files, playlists, preloads, looping, ducking and a global enable
 * switch.
 */
package com.coloros.mediaplayer;

import java.util.Map;

/**
 * 用于配置音频的接口函数
 */
public interface AudioConfig {

    Companion COMPANION = Companion.INSTANCE;

    /**
     * 用于最大可能播放音频数量的设置
     */
    void setMaximumAudio(int maximumAudioBGMs, int maximumAudioLoops, int maximumAudioEffects);

    default void setMaximumAudio(int maximumAudioBGMs, int maximumAudioLoops) {
        // Mask 4 marks the effects count as omitted, so the helper substitutes its default and the
        // 0 passed here is never used.
        DefaultImpls.setMaximumAudio$default(this, maximumAudioBGMs, maximumAudioLoops, 0, 4, null);
    }

    /**
     * 用于音频音量设置
     */
    void setAudioVolumes(Map<String, Integer> audioVolumes);

    /**
     * 用于设置一些要用到的音频
     */
    void setAudioFiles(Map<String, Audio> files, boolean overrideFiles);

    /**
     * 用于禁用音频
     */
    void setAudioEnabled(boolean enabled);

    /**
     * 用于配置某些音频资源在某些时刻应该同时播放
     */
    void setAudioPlaylist(Map<String, Audio> playlist);

    /**
     * 用于配置播放器获取正确的音频并进行缓存和加载
     */
    void setAudioPreloads(Map<String, Audio> preloads);

    /**
     * 用于设置循环播放
     */
    void setLooping(boolean looping);

    /**
     * 用于设置用户是否应该在主音频和BGM正在播放的时候听到这些效果
     */
    void setDucking(boolean ducking);

    final class DefaultImpls {
        public static void setMaximumAudio$default(AudioConfig config, int maximumAudioBGMs, int maximumAudioLoops,
                int maximumAudioEffects, int mask, Object marker) {
            // A non-null marker throws UnsupportedOperationException; the overload above always
            // passes null.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: setMaximumAudio");
            }
            // 未传入效果数量时使用默认值
            config.setMaximumAudio(maximumAudioBGMs, maximumAudioLoops, (mask & 4) != 0 ? 8 * 960 : maximumAudioEffects);
        }
    }

    final class Companion {
        static final Companion INSTANCE = new Companion();

        private Companion() {
        }
    }
}
